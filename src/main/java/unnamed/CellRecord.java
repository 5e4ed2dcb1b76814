/*
 * Immutable holder filled by CellInfoReader; lac and cellId are -1 when the telephony manager did
 * not know them.
 */
package unnamed;

/**
 * One cell that the telephony manager sees.
 */
final class CellRecord
{
  final String radio;
  final int mcc;
  final int mnc;
  final int lac;
  final int cellId;

  CellRecord(String paramRadio, int paramMcc, int paramMnc, int paramLac, int paramCellId)
  {
    this.radio = paramRadio;
    this.mcc = paramMcc;
    this.mnc = paramMnc;
    this.lac = paramLac;
    this.cellId = paramCellId;
  }
}
