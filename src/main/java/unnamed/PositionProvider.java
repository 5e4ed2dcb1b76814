/*
 * Builds the scan payloads and asks the online service for a position. scanWifi turns Wi-Fi scan
 * results into a JSON array of access points. buildCellPayload turns the current cell records into
 * a JSON object holding the radio type, network codes and a "cells" array. requestLocation adds
 * the API token, an address request and a stored advertising id to a payload, posts it, and parses
 * the reply into an AddressedLocation. Every parse or I/O failure is swallowed and shows up only
 * as a null or partial result.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PositionProvider
{
	  /**
	   * Index i holds the centre frequency in MHz of 2.4 GHz channel i, and slot 0 is a
	   * placeholder so indexes line up with channel numbers, for example 2437 at index 6.
	   */
	  private static final ArrayList channelFrequencies = new ArrayList(Arrays.asList(new Integer[] { Integer.valueOf(0), Integer.valueOf(2412), Integer.valueOf(2417), Integer.valueOf(2422), Integer.valueOf(2427), Integer.valueOf(2432), Integer.valueOf(2437), Integer.valueOf(2442),Integer.valueOf(2447), Integer.valueOf(2452), Integer.valueOf(2457), Integer.valueOf(2462), Integer.valueOf(2467), Integer.valueOf(2472), Integer.valueOf(2484) }));
	  private static String cellTag = "WifiCell";
	  private CellInfoReader cellReader;
	  private final Context context;
	  private final SharedPreferences prefs ;
	  private final SharedPreferences.Editor prefsEditor ;
	  private UnwiredLogger logger;
  
  public PositionProvider(Context paramContext)
  {
    this.context = paramContext;
    // Private app preferences; requestLocation reads the advertising id stored here under
    // "google_ad_id".
    this.prefs = this.context.getSharedPreferences("com.unwiredlabs.locationapi", Context.MODE_PRIVATE);
    this.prefsEditor = this.prefs.edit();
    this.logger = new UnwiredLogger(paramContext);
  }
  
  /**
   * Returns null when the payload is null, the POST fails or returns nothing, the reply is not
   * JSON, lat or lon is missing, or they do not parse as numbers. The payload object passed in is
   * modified in place.
   */
  public final AddressedLocation requestLocation(JSONObject paramJSONObject)
  {
    Object localObject3 = null;
    String str8 = null;
    if (paramJSONObject != null)
    {
      // The adid field is sent only if some other code has already saved a value under this key.
      String str4 = this.prefs.getString("google_ad_id", null);
      try
      {
        paramJSONObject.put("token", UnwiredLocator.apiKey);
        // Sets "address" to "1" in the request; the reply's "address" field is read below.
        paramJSONObject.put("address", "1");
        if (str4 != null)
          paramJSONObject.put("adid", str4);
      }
      catch (JSONException localJSONException7)
      {
        UnwiredLogger.flush();
      }
      HttpPoster localHttpPoster = new HttpPoster(context);
      try
      {
        String baseUrl = Base64Strings.decodeBase64("aHR0cHM6Ly91czIudW53aXJlZGxhYnMuY29tL3YyLw==");
        String endpoint = Base64Strings.decodeBase64("bC5waHA=");
        String t = "?t=";
        // The URL is the decoded base string, then the decoded endpoint, then "?t=" and the API
        // key. The key is also passed to HttpPoster separately.
        String url = baseUrl + "" + endpoint + "" + t + UnwiredLocator.apiKey;
        str8 = HttpPoster.post(paramJSONObject.toString(), UnwiredLocator.apiKey, url);
      }
      catch (IOException localIOException2)
      {
        UnwiredLogger.flush();
      }  
      if (str8 != null)
      {
        JSONObject localJSONObject8 = null;
        try
        {
          localJSONObject8 = new JSONObject(str8);
        }
        catch (JSONException localJSONException4)
        {
          UnwiredLogger.flush();
        }
        if (localJSONObject8 != null)
        {

          int i = 0;
          String localObject1 = null;
          String localObject2 = null;
          String localObject4 = null;
          try
          {
            localObject1 = localJSONObject8.getString("lat");
            localObject2 = localJSONObject8.getString("lon");
            // optInt returns 0 when accuracy is absent or not a number, and 0 is later treated as
            // "no accuracy given".
            i = localJSONObject8.optInt("accuracy");
            // getString throws if "address" is missing. Because lat and lon were read first, the
            // fix is still built, just without an address.
            localObject4 = localJSONObject8.getString("address");
          }
          catch (JSONException localJSONException6)
          {
            UnwiredLogger.flush();
          }
          if ((localObject1 != null) && (localObject2 != null))
          {
            try
            {
              Location localLocation = new Location("");
              double d1 = Double.parseDouble(localObject1);

              localLocation.setLatitude(d1);
              double d2 = Double.parseDouble(localObject2);

              localLocation.setLongitude(d2);
              AddressedLocation localAddressedLocation = new AddressedLocation(localLocation);
              // Accuracy is set only when non-zero, so a fix without one keeps the default that
              // the Location constructor gives.
              if (i != 0)
                localAddressedLocation.setAccuracy(i);
              if (localObject4 != null)
                localAddressedLocation.address = localObject4;
              localObject3 = localAddressedLocation;
            }
            catch (NumberFormatException localNumberFormatException)
            {
              UnwiredLogger.flush();
            }
          }
        }
      }
    }
    return (AddressedLocation) localObject3;
  }
  
  /**
   * Returns null when there are no scan results, or when no reading could be put into JSON. Only
   * bssid, channel, frequency and signal go into each entry.
   */
  public final JSONArray scanWifi()
  {
    ArrayList localArrayList = new ArrayList();
    WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    List localList = wm.getScanResults();
    if (localList == null)
    {
      localArrayList = null;
    }
    else if (localList.size() == 0)
    {
      localArrayList = null;
    }
    else
    {
          Iterator localIterator = localList.iterator();
          while (localIterator.hasNext())
          {
            ScanResult localScanResult = (ScanResult)localIterator.next();
            String str1 = localScanResult.SSID;
            String str2 = localScanResult.BSSID;
            int i = localScanResult.frequency;
            // indexOf maps a 2.4 GHz centre frequency to its channel number, so 2412 gives 1 and
            // 2484 gives 14. Any other frequency, such as a 5 GHz one, gives -1.
            int j = channelFrequencies.indexOf(Integer.valueOf(i));
            int k = localScanResult.frequency;
            int l = localScanResult.level;
            localArrayList.add(new WifiReading(str1, str2, j, k, l));
          }
    }
    JSONArray localJSONArray = null;
    if (localArrayList != null)
    {
      localJSONArray = new JSONArray();
      final int i = localArrayList.size();

      for (int j = 0; j < i; j++)
      {
          JSONObject localJSONObject = new JSONObject();
          WifiReading localWifiReading = (WifiReading)localArrayList.get(j);
          try
          {
            localJSONObject.put("bssid", localWifiReading.bssid);
            localJSONObject.put("channel", localWifiReading.channel);
            localJSONObject.put("frequency", localWifiReading.frequency);
            localJSONObject.put("signal", localWifiReading.signal);
            localJSONArray.put(localJSONObject);
          }
          catch (JSONException localJSONException)
          {
            UnwiredLogger.flush();
          }
      }
      // This check matters only if every put failed, since a non-empty scan adds one entry per
      // reading.
      if (localJSONArray.length() <= 0) {
        localJSONArray = null;
      }
    }
    return localJSONArray;
  }
  
  /**
   * Reads fresh cell records on every call. radio, mnc and mcc are taken from the first record
   * only, and "cells" lists lac and cid as strings for every record whose values are both
   * non-negative.
   */
  public final JSONObject buildCellPayload()
  {
    this.cellReader = new CellInfoReader(context);
    this.cellReader.readCells();
    JSONObject localJSONObject = new JSONObject();
    List localObject4 = null;
    try
    {
      localObject4 = this.cellReader.getCellRecords();
    }
    catch (Exception localException2)
    {
      UnwiredLogger.flush();

      // When the records cannot be read, an empty object is returned without "cells" or network
      // codes, which LocationClient.locate answers with null.
      return localJSONObject;
    }
    JSONArray localJSONArray = new JSONArray();
    // With no records, no mcc or mnc is written, though "cells" is still added below as an empty
    // array.
    if (localObject4.size() > 0)
    {
      CellRecord localCellRecord2 = (CellRecord)localObject4.get(0);
      try
      {
        localJSONObject.put("radio", localCellRecord2.radio);
        localJSONObject.put("mnc", localCellRecord2.mnc);
        localJSONObject.put("mcc", localCellRecord2.mcc);
      }
      catch (JSONException localJSONException2)
      {
        UnwiredLogger.flush();
      }
    }
    Iterator localIterator = localObject4.iterator();

    while (localIterator.hasNext())
    {
        CellRecord localCellRecord1 = (CellRecord)localIterator.next();
        JSONObject localJSONObject2 = new JSONObject();

          try
          {
            // Negative ids are left out entirely, so a record with cellId -1 contributes nothing
            // to the array.
            if (localCellRecord1.cellId >= 0 && localCellRecord1.lac >= 0) {
              String str1 = "" + localCellRecord1.lac;
              localJSONObject2.put("lac", str1);
              String str5 = "" + localCellRecord1.cellId;
              localJSONObject2.put("cid", str5);
              localJSONArray.put(localJSONObject2);
            }
          }
          catch (JSONException localJSONException3)
          {
            UnwiredLogger.flush();
          }
    }
    try
    {
      localJSONObject.put("cells", localJSONArray);
    }
    catch (JSONException localJSONException4)
    {
      UnwiredLogger.flush();
    }
    return localJSONObject;
  }
}
