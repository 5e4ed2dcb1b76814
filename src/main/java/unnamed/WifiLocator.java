/*
 * Estimates a position offline from scanned access points. Each BSSID is normalised and hashed
 * with the API key into a 10-character key, and matching rows are looked up in the local TileData
 * table, whose request counters are then incremented. largestCluster keeps the biggest group of
 * matches whose seeds lie within 500 m, and centroid averages that group on the sphere. It gives
 * the first point 16 times the weight and reports the distance to the farthest point as accuracy.
 * The static clustering and centroid helpers are also used by LocationClient for cell lookups.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WifiLocator
{
  private static String providerName = "Wifi";
  private final String apiKey;
  private final Context context;
  private UnwiredLogger logger = null;
  
  public WifiLocator(Context paramContext, String paramString)
  {
    this.context = paramContext;
    this.apiKey = paramString;
    this.logger = new UnwiredLogger(paramContext);
  }
  
  /**
   * Degrees to radians, for example 180 gives π.
   */
  private static double toRadians(double paramDouble)
  {
    return Math.PI * paramDouble / 180.0D;
  }
  
  /**
   * Great-circle distance by the spherical law of cosines, taking the arguments as lat1, lon1,
   * lat2, lon2 in degrees.
   */
  private static double distanceMeters(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4)
  {
    double d1 = Math.sin(toRadians(paramDouble1)) * Math.sin(toRadians(paramDouble3)) + Math.cos(toRadians(paramDouble1)) * Math.cos(toRadians(paramDouble3)) * Math.cos(toRadians(paramDouble2 - paramDouble4));
    // Rounding can push the cosine just past 1 for equal points; kept within acos's range.
    double distance = Math.acos(Math.max(-1.0D, Math.min(1.0D, d1)));
    // The angle in degrees times 60 gives nautical miles, times 1.1515 statute miles, times
    // 1.609344 kilometres and times 1000 metres, so one degree of arc is about 111,189 m.
    double dd = distance * 180.0D / Math.PI * 60.0D * 1.1515D * 1.609344D * 1000.0D;
    return dd;
  }
  
  /**
   * Quotes each string and joins them with the separator for a SQL IN list, so ["ab","cd"] gives
   * 'ab', 'cd'. A null list gives null.
   */
  private static String joinQuoted(List paramList, String paramString)
  {
    if (paramList == null) {
      return null;
    }
    boolean bool = true;
    StringBuilder localStringBuilder = new StringBuilder();
    Iterator localIterator = paramList.iterator();
    for (;;)
    {
      if (!localIterator.hasNext()) {
        return localStringBuilder.toString();
      }
      String str = (String)localIterator.next();
      if (bool)
        bool = false;
      else
        localStringBuilder.append(paramString);
      localStringBuilder.append("'" + str + "'");
    }
  }
  
  /**
   * Groups the fixes greedily in input order. Each fix is compared with the first member, the
   * seed, of every existing cluster and added to each one within 500 m. A fix that matches none
   * starts a new cluster. Given A, B 300 m from A, and C 2 km away, the clusters are [A,B] and
   * [C], and [A,B] is returned.
   */
  public static List largestCluster(List paramList)
  {
    if (paramList == null) {
      return null;
    }
    ArrayList localArrayList = new ArrayList();
    try
    {
      Iterator localIterator1 = paramList.iterator();
      while (localIterator1.hasNext())
      {
        AddressedLocation localLocation1 = (AddressedLocation)localIterator1.next();
        boolean bool = false;
        Iterator localIterator2 = localArrayList.iterator();
        while (localIterator2.hasNext())
        {
          List localCluster = (List)localIterator2.next();
          // Only the seed is compared, so a cluster can hold members more than 500 m apart from
          // one another if each is within 500 m of the seed.
          AddressedLocation localLocation2 = (AddressedLocation)localCluster.get(0);
          double d1 = localLocation2.getLatitude();
          double d2 = localLocation2.getLongitude();
          double d3 = localLocation1.getLatitude();
          double d4 = localLocation1.getLongitude();
          if (distanceMeters(d1, d2, d3, d4) < 500.0D)
          {
            localCluster.add(localLocation1);
            bool = true;
          }
        }
        // A fix that joined at least one cluster is not seeded again; otherwise it becomes the
        // seed of a new cluster.
        if ((localArrayList.size() != 0) && bool)
          continue;
        List localCluster = new ArrayList();
        localCluster.add(localLocation1);
        localArrayList.add(localCluster);
      }
    }
    catch (Exception localException)
    {
    }
    // Reached only when the loop failed before forming any cluster, for example on the first
    // element; the input is then returned unchanged.
    if (localArrayList.isEmpty())
    {
      return paramList;
    }
    int i = ((List)localArrayList.get(0)).size();
    int j = 0;
    // The comparison is strict, so among clusters of equal size the earliest one formed wins.
    for (int k = 1; k < localArrayList.size(); k++)
    {
      if (i < ((List)localArrayList.get(k)).size())
      {
        i = ((List)localArrayList.get(k)).size();
        j = k;
      }
    }
    return (List)localArrayList.get(j);
  }
  
  /**
   * Returns one AddressedLocation per matching TileData row, then bumps the TileData counters and
   * raises each matched TileSummary row by its number of matching hashes. Any failure returns the
   * fixes collected so far, and the result is never null.
   */
  private static List loadLocationsFromDb(List paramList, Context paramContext)
  {
    Cursor cursor = null;

    ArrayList localArrayList = new ArrayList();
    try
    {
      SQLiteDatabase localSQLiteDatabase = new TileDatabaseHelper(paramContext).getWritableDatabase();
      String str1 = joinQuoted(paramList, ", ");
      cursor = localSQLiteDatabase.rawQuery("SELECT * FROM TileData WHERE hash IN (" + str1 + ")", null);
      while(cursor.moveToNext())
        {
          double d1 = cursor.getDouble(cursor.getColumnIndex("lat"));
          double d2 = cursor.getDouble(cursor.getColumnIndex("lon"));
          // Rows with lat or lon exactly 0.0 are skipped.
          if ((d1 != 0.0D) && (d2 != 0.0D))
          {
            Location localLocation = new Location("");
            localLocation.setLatitude(d1);
            localLocation.setLongitude(d2);
            localLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("accuracy")));
            localArrayList.add(new AddressedLocation(localLocation));
          }
        }
        cursor.close();
        localSQLiteDatabase.execSQL("update TileData set requests_counter=requests_counter+1 WHERE hash IN (" + str1 + ")");
        // The grouped query counts matches per tile_id. Three hashes in tile 7 add 3 to that
        // TileSummary row.
        cursor = localSQLiteDatabase.rawQuery("SELECT tile_id, COUNT(*) AS coun FROM TileData WHERE hash IN (" + str1 + ")  GROUP BY tile_id", null);
        int i = cursor.getCount();
        for (int j = 0; j < i; j++)
        {
          cursor.moveToNext();
          String str2 = "UPDATE TileSummary set requests_counter=requests_counter+" + cursor.getInt(cursor.getColumnIndex("coun")) + " where id=" + cursor.getInt(cursor.getColumnIndex("tile_id"));
          localSQLiteDatabase.execSQL(str2);
        }
        cursor.close();
        localSQLiteDatabase.close();
     }
    catch (Exception localException)
      {
        UnwiredLogger.flush();
      }
      return localArrayList;
  }
  
  /**
   * Turns each entry's "bssid" into a 10-character lookup key; entries that are not objects, lack
   * a bssid, or fail to hash are skipped.
   */
  private List computeBssidHashes(JSONArray paramJSONArray)
  {
    if (paramJSONArray == null) {
      return null;
    }
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; ; i++)
    {
      if (i >= paramJSONArray.length()) {
        return localArrayList;
      }
      JSONObject localJSONObject = null;
      try
      {
        localJSONObject = paramJSONArray.getJSONObject(i);
      }
      catch (JSONException localJSONException1)
      {
        UnwiredLogger.flush();
      }
      if (localJSONObject != null)
      {
        String localObject = null;
        try
        {
          localObject = localJSONObject.getString("bssid");
        }
        catch (JSONException localJSONException2)
        {
          UnwiredLogger.flush();
        }
        if (localObject != null)
        {
          // Colons are removed and the result lowercased before hashing, so "AA:BB:CC:DD:EE:FF"
          // and "aabbccddeeff" give the same key.
          localObject = localObject.replaceAll(":", "").toLowerCase();
          String str2 = null;
          try
          {
            str2 = Sha1Hex.sha1Hex(localObject + "-" + this.apiKey);
          }
          catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
          {
            UnwiredLogger.flush();
          }
          catch (UnsupportedEncodingException localUnsupportedEncodingException)
          {
            UnwiredLogger.flush();
          }
          // A SHA-1 hex digest is 40 characters; characters 0-4 and 10-14 are joined into the key,
          // for example "abcde12345fghij…" gives "abcdefghij".
          if ((str2 != null) && (str2.length() == 40)) {
            localArrayList.add(str2.substring(0, 5) + str2.substring(10, 15));
          }
        }
      }
    }
  }
  
  /**
   * Weighted spherical mean of the fixes. A null list gives null, and an empty list gives a new
   * fix with default coordinates. A single element is returned as the same object, untouched, so
   * it keeps the accuracy it already had.
   */
  public static AddressedLocation centroid(List paramList)
  {
    AddressedLocation addressedLocation = null;
    if (paramList == null) {
      return null;
    }
    if (paramList.size() == 0) {
      return new AddressedLocation("");
    }
    if (paramList.size() == 1) {
      return (AddressedLocation)paramList.get(0);
    }
    double d1 = 0.0D;
    boolean bool1 = true;
    double d2 = 0.0D;
    double d3 = 0.0D;
    double d4 = 0.0D;

    Iterator localIterator1 = paramList.iterator();
    while (localIterator1.hasNext())
    {
          addressedLocation = (AddressedLocation)localIterator1.next();
          // Each fix becomes a unit vector (cos lat·cos lon, cos lat·sin lon, sin lat) so that
          // averaging works across the ±180° longitude seam.
          double d5 = Math.toRadians(addressedLocation.getLatitude());
          double d6 = Math.toRadians(addressedLocation.getLongitude());
          double d7 = Math.sin(d5);
          double d8 = Math.cos(d5);
          // the first location weighs 16 times as much as the others
          double d9;
          if (bool1)
            d9 = 16.0D;
          else
            d9 = 1.0D;
          d1 += d9;
          double d10 = Math.cos(d6);
          double d11 = d8 * d10;
          double d12 = Math.sin(d6);
          double d13 = d8 * d12;
          d2 += d9 * d11;
          d3 += d13 * d9;
          d4 = d4 + d9 * d7;
          bool1 = false;
    }
    // The weighted mean vector is turned back into degrees. For a first point at 0°,0° and a
    // second at 0°,17°, the longitude is atan2(sin17°, 16+cos17°), about 0.988°.
    double d14 = d2 / d1;
    double d15 = d3 / d1;
    double d16 = Math.atan2(d15, d14);
    double d17 = d4 / d1;
    double d18 = Math.sqrt(d14 * d14 + d15 * d15);
    double d19 = Math.atan2(d17, d18);
    AddressedLocation localLocation = new AddressedLocation("");
    double d17a = Math.toDegrees(d19);
    // Latitude and longitude are rounded to 6 decimal places, so 51.5074567 becomes 51.507457.
    d17a = Math.round(1000000.0D * d17a);
    double d19a = 1000000.0D;
    double d17b = d17a / d19a;
    localLocation.setLatitude(d17b);
    double d16a = Math.toDegrees(d16);
    d16a = Math.round(1000000.0D * d16a);
    d19a = 1000000.0D;
    double d16b = d16a / d19a;
    localLocation.setLongitude(d16b);
    // accuracy is the distance to the farthest location
    double d19b = 0.0D;
    Iterator localIterator2 = paramList.iterator();
    while (localIterator2.hasNext())
    {
    	  addressedLocation = (AddressedLocation)localIterator2.next();
          double d20 = addressedLocation.getLatitude();
          double d21 = addressedLocation.getLongitude();
          double d22 = localLocation.getLatitude();
          double d23 = localLocation.getLongitude();
          // The accuracy is the distance from the rounded centre to the farthest input fix, in
          // metres; in the two-point example above it is roughly 1,780 km.
          double d25 = distanceMeters(d20, d21, d22, d23);

          if (d25 > d19b) {
            d19b = d25;
          }
    }
    localLocation.setAccuracy((float)d19b);


    return localLocation;

  }
  
  /**
   * Returns null when the payload is null, has no "wifi" array, or no hashed BSSID matches a
   * stored row. Otherwise it returns the centroid of the largest cluster.
   */
  public final AddressedLocation locate(JSONObject paramJSONObject)
  {
	  AddressedLocation localObject1 = null;
    if (paramJSONObject != null)
    {
      JSONArray localJSONArray = null;
      try
      {
        localJSONArray = paramJSONObject.getJSONArray("wifi");
      }
      catch (JSONException localJSONException1)
      {
        UnwiredLogger.flush();
      }
      if (localJSONArray != null)
      {
        List localList2 = computeBssidHashes(localJSONArray);
        List localList1 = loadLocationsFromDb(localList2, this.context);
        // loadLocationsFromDb never returns null, so emptiness is the only check needed before
        // clustering.
        if (!localList1.isEmpty())
        {
          List localObject2 = largestCluster(localList1);
          localObject1 = centroid(localObject2);
        }
      }
    }
    return localObject1;
  }
}
