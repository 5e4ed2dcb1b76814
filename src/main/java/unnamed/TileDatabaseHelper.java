package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stored tiles: TileData holds each hashed Wi-Fi or cell key with its position, and TileSummary
 * counts the requests of each tile.
 */
public final class TileDatabaseHelper extends SQLiteOpenHelper
{
  public TileDatabaseHelper(Context paramContext)
  {
    // Version 1. Raising it runs the empty onUpgrade and keeps the tables as they are.
    super(paramContext, "tiles.db", null, 1);
  }

  @Override
  public final void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    // Hash is neither unique nor keyed, so one key may be stored twice. tile_id points at
    // TileSummary.id.
    paramSQLiteDatabase.execSQL("CREATE TABLE TileData (hash TEXT, lat REAL, lon REAL, accuracy REAL, requests_counter INTEGER DEFAULT 0, tile_id INTEGER)");
    paramSQLiteDatabase.execSQL("CREATE TABLE TileSummary (id INTEGER PRIMARY KEY, requests_counter INTEGER DEFAULT 0)");
  }

  @Override
  public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {}
}
