/*
 * Runs LocationAdapter with a faked Wi-Fi scan to see which provider answers first. It also runs
 * SingleUpdateTask on its own, first timing out and then taking a simulated GPS position. setUp
 * grants location permission and sets the key the tile hashes use.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.unwiredlabs.locationapi.Location.LocationAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Location updates through the adapter, and the platform's single fix. */
@RunWith(RobolectricTestRunner.class)
public class LocationAdapterTest
{
  private final Application context = RuntimeEnvironment.getApplication();

  @Before
  public void setUp()
  {
    UnwiredLocator.apiKey = "test-key";
    shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
  }

  /**
   * Starts updates with a one-minute interval, so only the first round can deliver within the wait
   * of at most about 10 s (200 × 50 ms); the list comes back empty if nothing arrived.
   */
  private List<Location> firstFix(String bssid) throws InterruptedException
  {
    shadowOf((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).setScanResults(
        Arrays.asList(PositionProviderTest.scan(bssid, 2412, -55)));
    List<Location> fixes = new ArrayList<Location>();
    LocationAdapter adapter = new LocationAdapter(context);
    adapter.requestLocationUpdates(60000, fixes::add);
    for (int i = 0; i < 200 && fixes.isEmpty(); i++)
    {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    adapter.removeUpdates();
    return fixes;
  }

  @Test
  public void adapterDeliversTheStoredTileFix() throws Exception
  {
    // Stored under the hash of BSSID ...:01, so the first provider answers with this point.
    TileLocateTest.storeTile(context, TileLocateTest.WIFI_1, 52.52, 13.40, 30, 1);
    Location fix = firstFix("00:1a:2b:3c:4d:01").get(0);
    assertEquals(52.52, fix.getLatitude(), 1e-9);
    assertEquals(13.40, fix.getLongitude(), 1e-9);
  }

  @Test
  public void adapterFallsBackToTheLocateService() throws Exception
  {
    // No tile is stored in this test, so the tile lookups give null and the round reaches the
    // service, which knows BSSID 03.
    HttpServer service = LocateService.start();
    try
    {
      AddressedLocation fix = (AddressedLocation)firstFix("00:1a:2b:3c:4d:03").get(0);
      assertEquals(48.85837, fix.getLatitude(), 1e-9);
      assertEquals("Champ de Mars, 75007 Paris", fix.address);
    }
    finally
    {
      service.stop(0);
    }
  }

  @Test
  public void singleUpdateTaskWaitsForOneGpsFixOrGivesNull() throws Exception
  {
    assertNull(new SingleUpdateTask(context).getLocation(50));

    // Waits on another thread, because the fix reaches the task through the main looper that this
    // thread keeps idling.
    Future<Location> task = Executors.newSingleThreadExecutor().submit(() -> new SingleUpdateTask(context).getLocation(10000));
    Location gps = new Location(LocationManager.GPS_PROVIDER);
    gps.setLatitude(47.3769);
    gps.setLongitude(8.5417);
    for (int i = 0; i < 200 && !task.isDone(); i++)
    {
      // Simulated on every pass, because the task's request may register after an earlier
      // simulation.
      shadowOf((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertEquals(47.3769, task.get().getLatitude(), 1e-9);
    assertEquals(8.5417, task.get().getLongitude(), 1e-9);
  }
}
