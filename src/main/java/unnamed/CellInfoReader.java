/*
 * Turns each recognised cell into a CellRecord with its radio name and skips cell types other than
 * the three handled. readCells appends to one list that is never cleared, so calling it twice
 * lists each cell twice. getCellRecords hands out that list itself.
 */
package unnamed;

import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the GSM, UMTS and LTE cells that the telephony manager sees into CellRecords; needs
 * ACCESS_FINE_LOCATION. An unknown area code or cell id becomes -1, which the cell payload leaves
 * out.
 */
final class CellInfoReader
{
  private final Context context;
  private final List<CellRecord> cellRecords = new ArrayList<CellRecord>();

  CellInfoReader(Context paramContext)
  {
    this.context = paramContext;
  }

  final void readCells()
  {
    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    List<CellInfo> localList = tm.getAllCellInfo();
    // Null, as when no cell info is available, leaves the list as it was.
    if (localList == null) {
      return;
    }
    for (CellInfo localCellInfo : localList)
    {
      if (localCellInfo instanceof CellInfoGsm)
      {
        CellIdentityGsm id = ((CellInfoGsm)localCellInfo).getCellIdentity();
        cellRecords.add(new CellRecord("gsm", id.getMcc(), id.getMnc(), known(id.getLac()), known(id.getCid())));
      }
      else if (localCellInfo instanceof CellInfoWcdma)
      {
        CellIdentityWcdma id = ((CellInfoWcdma)localCellInfo).getCellIdentity();
        cellRecords.add(new CellRecord("umts", id.getMcc(), id.getMnc(), known(id.getLac()), known(id.getCid())));
      }
      else if (localCellInfo instanceof CellInfoLte)
      {
        CellIdentityLte id = ((CellInfoLte)localCellInfo).getCellIdentity();
        // For LTE, the tracking area code and cell identity fill the lac and cellId slots.
        cellRecords.add(new CellRecord("lte", id.getMcc(), id.getMnc(), known(id.getTac()), known(id.getCi())));
      }
    }
  }

  private static int known(int paramInt)
  {
    // UNAVAILABLE is Integer.MAX_VALUE; a cid given as that becomes -1, while 17001 passes through
    // unchanged.
    return paramInt == CellInfo.UNAVAILABLE ? -1 : paramInt;
  }

  final List<CellRecord> getCellRecords()
  {
    return cellRecords;
  }
}
