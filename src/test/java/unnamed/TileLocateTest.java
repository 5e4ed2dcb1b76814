/*
 * Fills the tile tables directly through storeTile, then runs WifiLocator and LocationClient on
 * JSON payloads. It checks the chosen point, its accuracy, the request counters and that no
 * database is left open. The last two tests call WifiLocator's clustering and centroid helpers on
 * hand-made points. The helpers and keys are reused by the adapter tests and the example.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDebug;
import android.location.Location;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored-tile Wi-Fi and cell locates, and the clustering they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TileLocateTest
{
  // Keys of "test-key": SHA-1 hex 0-4 and 10-14 of "001a2b3c4d0N-test-key" and "262-1-4321-1700N-test-key".
  static final String WIFI_1 = "0a6fea943b", WIFI_2 = "3d6d866ae3", WIFI_3 = "c20a1a8384", WIFI_4 = "ce8ef52a46";
  static final String CELL_1 = "96fa394d7f", CELL_2 = "4579c99642";

  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void setKey()
  {
    UnwiredLocator.apiKey = "test-key";
  }

  /**
   * TileData rows start with requests_counter 0; CONFLICT_IGNORE keeps an existing TileSummary row
   * and its counter when another tile shares the id.
   */
  static void storeTile(Context context, String hash, double lat, double lon, float accuracy, int tileId)
  {
    SQLiteDatabase db = new TileDatabaseHelper(context).getWritableDatabase();
    ContentValues tile = new ContentValues();
    tile.put("hash", hash);
    tile.put("lat", lat);
    tile.put("lon", lon);
    tile.put("accuracy", accuracy);
    tile.put("tile_id", tileId);
    db.insert("TileData", null, tile);
    ContentValues summary = new ContentValues();
    summary.put("id", tileId);
    db.insertWithOnConflict("TileSummary", null, summary, SQLiteDatabase.CONFLICT_IGNORE);
    db.close();
  }

  /**
   * longForQuery throws when no row matches, so it suits only rows known to exist.
   */
  private long counter(String sql, String arg)
  {
    try (SQLiteDatabase db = new TileDatabaseHelper(context).getReadableDatabase()) {
      return DatabaseUtils.longForQuery(db, sql, new String[] { arg });
    }
  }

  private static AddressedLocation at(double lat, double lon)
  {
    AddressedLocation location = new AddressedLocation("");
    location.setLatitude(lat);
    location.setLongitude(lon);
    return location;
  }

  @Test
  public void wifiLocateGivesWeightedCentroidOfLargestClusterAndCountsRequests() throws Exception
  {
    storeTile(context, WIFI_1, 52.52, 13.40, 30, 1);
    storeTile(context, WIFI_2, 52.521, 13.401, 30, 1);
    storeTile(context, WIFI_3, 48.8584, 2.2945, 30, 2);
    // Zero latitude keeps WIFI_4's point out of the result, though it is still looked up and
    // counted.
    storeTile(context, WIFI_4, 0.0, 13.4, 30, 2);
    // Counted first, so the check after the locate shows that the locate left no database open.
    int openDatabases = SQLiteDebug.getDatabaseInfo().dbStats.size();

    // The BSSIDs mix case and drop colons, yet the Berlin pair matches keys made from
    // "001a2b3c4d0N", so the locator normalises them before hashing.
    Location fix = new WifiLocator(context, "test-key").locate(new JSONObject(
        "{wifi:[{bssid:'00:1A:2B:3C:4D:01'},{bssid:'001a2b3c4d02'},{bssid:'00:1a:2b:3c:4d:03'},{bssid:'00:1a:2b:3c:4d:04'}]}"));

    assertEquals(openDatabases, SQLiteDebug.getDatabaseInfo().dbStats.size());
    // The Berlin pair outweighs Paris; the first of it weighs 16 times the second.
    assertEquals(52.520059, fix.getLatitude(), 2e-6);
    assertEquals(13.400059, fix.getLongitude(), 2e-6);
    assertEquals(122.5, fix.getAccuracy(), 1.0);
    assertEquals(1, counter("SELECT requests_counter FROM TileData WHERE hash=?", WIFI_4));
    // Each hit adds to its tile's summary: WIFI_1 and WIFI_2 give tile 1 a count of two, and
    // WIFI_3 and WIFI_4 give tile 2 a count of two.
    assertEquals(2, counter("SELECT requests_counter FROM TileSummary WHERE id=?", "1"));
    assertEquals(2, counter("SELECT requests_counter FROM TileSummary WHERE id=?", "2"));
  }

  @Test
  public void cellLocateSkipsZeroPositionsAndCountsRequests() throws Exception
  {
    // Stored first, this cell would win the tie of two clusters of one if its zero latitude counted.
    storeTile(context, CELL_2, 0.0, 13.377704, 500, 3);
    storeTile(context, CELL_1, 52.516275, 13.377704, 900, 4);

    Location fix = new LocationClient(context, "test-key").locate(new JSONObject(
        "{mcc:262, mnc:1, cells:[{lac:'4321', cid:'17001'},{lac:4321, cid:17002}]}"));

    assertEquals(52.516275, fix.getLatitude(), 1e-9);
    assertEquals(13.377704, fix.getLongitude(), 1e-9);
    assertEquals(900, fix.getAccuracy(), 0);
    assertEquals(1, counter("SELECT requests_counter FROM TileData WHERE hash=?", CELL_2));
    assertEquals(1, counter("SELECT requests_counter FROM TileSummary WHERE id=?", "4"));
  }

  @Test
  public void locatesGiveNullForMissingEmptyOrUnknownInput() throws Exception
  {
    storeTile(context, WIFI_1, 52.52, 13.40, 30, 1);
    storeTile(context, CELL_1, 52.516275, 13.377704, 900, 4);
    WifiLocator wifi = new WifiLocator(context, "test-key");
    LocationClient cells = new LocationClient(context, "test-key");

    // Each null has a separate cause: no payload, no wifi key, an empty list, or a key other than
    // the one the tiles were hashed with; for cells, no mcc, no cells, or an mnc that changes the
    // hash.
    assertNull(wifi.locate(null));
    assertNull(wifi.locate(new JSONObject("{cells:[]}")));
    assertNull(wifi.locate(new JSONObject("{wifi:[]}")));
    assertNull(new WifiLocator(context, "other-key").locate(new JSONObject("{wifi:[{bssid:'00:1a:2b:3c:4d:01'}]}")));
    assertNull(cells.locate(null));
    assertNull(cells.locate(new JSONObject("{mnc:1, cells:[{lac:'4321', cid:'17001'}]}")));
    assertNull(cells.locate(new JSONObject("{mcc:262, mnc:1}")));
    assertNull(cells.locate(new JSONObject("{mcc:262, mnc:2, cells:[{lac:'4321', cid:'17001'}]}")));
  }

  @Test
  public void largestClusterTakesTheBiggestGroupAndCentroidWeighsItsFirstPoint()
  {
    AddressedLocation berlin1 = at(52.52, 13.40), paris = at(48.8584, 2.2945), berlin2 = at(52.521, 13.401);
    // Paris comes first yet loses to the two Berlin points, which lie close enough to group.
    List cluster = WifiLocator.largestCluster(Arrays.asList(paris, berlin1, berlin2));
    assertEquals(Arrays.asList(berlin1, berlin2), cluster);
    AddressedLocation centroid = WifiLocator.centroid(cluster);
    assertEquals(52.520059, centroid.getLatitude(), 2e-6);
    assertEquals(13.400059, centroid.getLongitude(), 2e-6);

    // On a tie the earliest cluster wins.
    assertEquals(Arrays.asList(paris), WifiLocator.largestCluster(Arrays.asList(paris, berlin1)));
    // Null gives null, and a single point comes back as that very object.
    assertNull(WifiLocator.centroid(null));
    assertSame(paris, WifiLocator.centroid(Arrays.asList(paris)));
  }

  @Test
  public void equalPointsFallInOneCluster()
  {
    // Identical points lie 0 m apart, and the size of 2 shows that zero distance counts as close.
    AddressedLocation first = at(40.008, 10), second = at(40.008, 10);
    assertEquals(2, WifiLocator.largestCluster(Arrays.asList(first, second)).size());
  }
}
