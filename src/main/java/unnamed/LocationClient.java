/*
 * Estimates a position offline from the serving network codes and visible cells. Each cell's codes
 * and the API key are hashed into a short key. Matching rows are read from the local TileData
 * table, and their request counters are bumped. The positions found are then reduced to the
 * largest 500 m cluster, and WifiLocator computes that cluster's weighted centre.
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

public final class LocationClient
{
  private final String apiKey;
  private final Context context;
  private UnwiredLogger logger;
  
  public LocationClient(Context paramContext, String paramString)
  {
    this.context = paramContext;
    this.apiKey = paramString;
    this.logger = new UnwiredLogger(paramContext);
  }
  
  /**
   * Wraps each string in single quotes and separates them with the separator to build a SQL IN
   * list, so ["ab","cd"] with ", " gives 'ab', 'cd'. A null list gives null, and an empty list
   * gives "".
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
      {
        bool = false;
      }
      else
      {
        localStringBuilder.append(paramString);
      }
      localStringBuilder.append("'" + str + "'");
    }
  }
  
  /**
   * Returns one AddressedLocation per matching TileData row, then records the lookup in both
   * TileData and TileSummary. The same quoted hash list is reused in all three statements, so each
   * one covers the same set of rows.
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
      while (cursor.moveToNext())
      {
        double d1 = cursor.getDouble(cursor.getColumnIndex("lat"));
        double d2 = cursor.getDouble(cursor.getColumnIndex("lon"));
        // Rows whose lat or lon is exactly 0.0 are skipped, so a fix on the equator or the prime
        // meridian is dropped as well.
        if ((d1 != 0.0D) && (d2 != 0.0D))
        {
          Location localLocation = new Location("");
          localLocation.setLatitude(d1);
          localLocation.setLongitude(d2);
          localLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("accuracy")));
          localArrayList.add(new AddressedLocation(localLocation));
        }
      }
      // The first cursor must be closed before the variable is reused for the grouped query.
      cursor.close();
      localSQLiteDatabase.execSQL("update TileData set requests_counter=requests_counter+1 WHERE hash IN (" + str1 + ")");
      // Counts the matched rows per tile_id so each TileSummary row is raised by its own match
      // count. Three hashes in tile 7 raise tile 7's counter by 3.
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
      // Any failure ends the lookup, and the fixes collected up to that point are still returned;
      // the list is never null.
      UnwiredLogger.flush();
    }
    return localArrayList;
  }
  
  /**
   * Turns each cell object's cid and lac into a 10-character lookup key. Entries that are not
   * objects, lack cid or lac, or arrive with a null mcc or mnc are skipped, so the list can be
   * shorter than the array.
   */
  private List computeTileHashes(JSONArray paramJSONArray, String paramString1, String paramString2)
  {
    if (paramJSONArray == null) {
      return null;
    }
    List localList = new ArrayList();
    for (int i = 0;; i++)
    {
      if (i >= paramJSONArray.length())
        return localList;
      JSONObject localJSONObject = null;
      try
      {
        localJSONObject = paramJSONArray.getJSONObject(i);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
        UnwiredLogger.flush();
      }
      if (localJSONObject != null)
      {
        String str1 = null;
        String str2 = null;
        try
        {
          str1 = localJSONObject.getString("cid");
          str2 = localJSONObject.getString("lac");
          if ((str1 != null) && (str2 != null) && (paramString1 != null) && (paramString2 != null))
          {
            String str3 = null;
            try
            {
              // hash input: mcc-mnc-lac-cid-apiKey
              str3 = Sha1Hex.sha1Hex(paramString2 + "-" + paramString1 + "-" + str2 + "-" + str1 + "-" + this.apiKey);
            }
            catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
            {
              UnwiredLogger.flush();
            }
            catch (UnsupportedEncodingException localUnsupportedEncodingException) {
              UnwiredLogger.flush();
            }
            // A SHA-1 hex digest is 40 characters. Characters 0-4 and 10-14 are joined, so a
            // digest beginning "abcde12345fghij…" yields "abcdefghij".
            if ((str3 != null) && (str3.length() == 40)) {
              localList.add(str3.substring(0, 5) + str3.substring(10, 15));
            }
          }
        }
        catch (JSONException localJSONException2) {
          UnwiredLogger.flush();
        }
      }
    }
  }
  
  /**
   * Returns null when the payload is null or lacks mcc or mnc, when "cells" is missing, or when no
   * stored tile matches. Otherwise it returns the centroid of the largest cluster of matched
   * positions.
   */
  public final AddressedLocation locate(JSONObject paramJSONObject)
  {
	  AddressedLocation localObject1 = null;
    if (paramJSONObject != null)
    {
      String str1 = null;
      String str2 = null;
      try
      {
        // Both network codes are part of every hash, so without them no key can be built and the
        // method returns null at once.
        if (!paramJSONObject.has("mcc") || !paramJSONObject.has("mnc"))
        {
          return localObject1;
        }
        str1 = paramJSONObject.getString("mnc");
        str2 = paramJSONObject.getString("mcc");
      }
      catch (JSONException localJSONException)
      {
        UnwiredLogger.flush();
      }
      JSONArray localJSONArray = null;
      try
      {
        localJSONArray = paramJSONObject.getJSONArray("cells");
      }
      catch (JSONException localJSONException2)
      {
        UnwiredLogger.flush();
      }
      List localList2;
      if (localJSONArray != null)
      {
        List localList1 = computeTileHashes(localJSONArray, str1, str2);
        List localLocationList = loadLocationsFromDb(localList1, this.context);
        // largestCluster and centroid are shared with WifiLocator; the matched rows already arrive
        // as AddressedLocation objects, which is the type largestCluster casts to.
        if (!localLocationList.isEmpty()) {
          localList2 = WifiLocator.largestCluster(localLocationList);
          localObject1 = WifiLocator.centroid(localList2);
        }
      }
    }
    return localObject1;
  }
}
