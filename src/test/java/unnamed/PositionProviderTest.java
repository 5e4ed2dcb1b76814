/*
 * Checks the inputs PositionProvider builds for the lookup chain, namely the Wi-Fi array and the
 * cell payload. It also checks the service lookup that turns a reply into an AddressedLocation.
 * scan and gsmCell also fake hardware for the adapter tests and the example.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;

/** The Wi-Fi and cell payloads, and the remote locate through the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class PositionProviderTest
{
  private final Application context = RuntimeEnvironment.getApplication();

  @Before
  public void setKey()
  {
    UnwiredLocator.apiKey = "test-key";
  }

  /**
   * SSID is fixed to "net", which the expected Wi-Fi JSON leaves out.
   */
  static ScanResult scan(String bssid, int frequency, int level)
  {
    ScanResult result = new ScanResult();
    result.SSID = "net";
    result.BSSID = bssid;
    result.frequency = frequency;
    result.level = level;
    return result;
  }

  /**
   * Uses network 262/01; a cid of CellInfo.UNAVAILABLE makes a cell with an unknown id.
   */
  static CellInfo gsmCell(int lac, int cid)
  {
    return CellInfoGsmBuilder.newBuilder().setCellIdentity(
        CellIdentityGsmBuilder.newBuilder().setMcc("262").setMnc("01").setLac(lac).setCid(cid).build()).build();
  }

  @Test
  public void scanWifiListsEachAccessPointWithItsChannel() throws Exception
  {
    WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    PositionProvider provider = new PositionProvider(context);
    shadowOf(wifiManager).setScanResults(new ArrayList<ScanResult>());
    // An empty scan gives null rather than an empty array, which keeps "wifi" out of the adapter's
    // payload.
    assertNull(provider.scanWifi());

    shadowOf(wifiManager).setScanResults(Arrays.asList(
        scan("00:1a:2b:3c:4d:01", 2437, -50), scan("00:1a:2b:3c:4d:02", 2484, -60), scan("00:1a:2b:3c:4d:03", 5180, -70)));
    // Channels follow the 2.4 GHz plan: 2437 MHz is (2437 - 2407) / 5 = 6, 2484 MHz is the special
    // channel 14, and 5180 MHz gives -1 here.
    assertEquals("[{\"bssid\":\"00:1a:2b:3c:4d:01\",\"channel\":6,\"frequency\":2437,\"signal\":-50},"
        + "{\"bssid\":\"00:1a:2b:3c:4d:02\",\"channel\":14,\"frequency\":2484,\"signal\":-60},"
        + "{\"bssid\":\"00:1a:2b:3c:4d:03\",\"channel\":-1,\"frequency\":5180,\"signal\":-70}]",
        provider.scanWifi().toString());
  }

  @Test
  public void buildCellPayloadListsCellsWithKnownAreaAndId() throws Exception
  {
    shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    // The middle cell's unknown cid drops it from the payload.
    shadowOf(telephonyManager).setAllCellInfo(Arrays.asList(
        gsmCell(4321, 17001), gsmCell(4321, CellInfo.UNAVAILABLE), gsmCell(4322, 17003)));

    JSONObject payload = new PositionProvider(context).buildCellPayload();

    // Radio, mcc and mnc appear once at the top, with mnc "01" as the number 1, while lac and cid
    // appear as strings in each cell.
    assertEquals("{\"radio\":\"gsm\",\"mnc\":1,\"mcc\":262,\"cells\":[{\"lac\":\"4321\",\"cid\":\"17001\"},"
        + "{\"lac\":\"4322\",\"cid\":\"17003\"}]}", payload.toString());
  }

  @Test
  public void requestLocationGivesTheServiceAnswerOrNull() throws Exception
  {
    HttpServer service = LocateService.start();
    try
    {
      PositionProvider provider = new PositionProvider(context);
      // With one match, the service's accuracy is that entry's own radius, 50 here, and the
      // address is that entry's.
      AddressedLocation fix = provider.requestLocation(new JSONObject("{wifi:[{bssid:'00:1a:2b:3c:4d:03'}]}"));
      assertEquals(48.85837, fix.getLatitude(), 1e-9);
      assertEquals(2.294481, fix.getLongitude(), 1e-9);
      assertEquals(50, fix.getAccuracy(), 0);
      assertEquals("Champ de Mars, 75007 Paris", fix.address);

      // An unknown BSSID brings back the service's error object, which has no lat or lon, and so
      // the result is null.
      assertNull(provider.requestLocation(new JSONObject("{wifi:[{bssid:'00:1a:2b:3c:4d:99'}]}")));
    }
    finally
    {
      service.stop(0);
    }
  }
}
