/*
 * Runs the whole library on Robolectric's simulated device. It sets up four stored tiles, a
 * three-AP scan, one GSM cell and the local locate service, then requests updates every second and
 * prints each fix until two arrive or the wait runs out.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.unwiredlabs.locationapi.Location.LocationAdapter;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example, run by `mvn -q test -Dtest=LocateExample`: Robolectric is the host that gives the
 * library its device, and this class does the host's part.
 */
@RunWith(RobolectricTestRunner.class)
public class LocateExample
{
  @Test
  public void printFixes() throws Exception
  {
    Application context = RuntimeEnvironment.getApplication();
    HttpServer service = LocateService.start();
    // Tile hashes include this key, so it must match the one the tiles were made with.
    UnwiredLocator.apiKey = "test-key";
    // WIFI_1 and WIFI_2 form a Berlin group in tile 1, against WIFI_3 in Paris, so the first fix
    // should come from the Wi-Fi tiles.
    TileLocateTest.storeTile(context, TileLocateTest.WIFI_1, 52.52, 13.40, 30, 1);
    TileLocateTest.storeTile(context, TileLocateTest.WIFI_2, 52.521, 13.401, 30, 1);
    TileLocateTest.storeTile(context, TileLocateTest.WIFI_3, 48.8584, 2.2945, 30, 2);
    TileLocateTest.storeTile(context, TileLocateTest.CELL_1, 52.516275, 13.377704, 900, 3);
    shadowOf((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
        PositionProviderTest.scan("00:1a:2b:3c:4d:01", 2412, -48), PositionProviderTest.scan("00:1a:2b:3c:4d:02", 2437, -63),
        PositionProviderTest.scan("00:1a:2b:3c:4d:03", 5180, -80)));
    shadowOf((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(Arrays.asList(PositionProviderTest.gsmCell(4321, 17001)));
    // The cell read and the GPS fallback both need this permission.
    shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

    AtomicInteger fixes = new AtomicInteger();
    LocationAdapter adapter = new LocationAdapter(context);
    adapter.requestLocationUpdates(1000, location -> {
      AddressedLocation fix = (AddressedLocation)location;
      System.out.printf("fix %d: %.6f, %.6f within %.0f m, address %s%n",
          fixes.incrementAndGet(), fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), fix.address);
    });
    // At most 100 passes of 50 ms sleep, so the run ends after about 5 s even with no fix. idleFor
    // delivers what the worker posted to the main thread and advances Robolectric's clock by 100
    // ms.
    for (int i = 0; i < 100 && fixes.get() < 2; i++)
    {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    adapter.removeUpdates();
    service.stop(0);
  }
}
