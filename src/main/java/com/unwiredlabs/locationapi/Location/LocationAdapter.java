/*
 * Runs a lookup loop on a private worker thread. requestLocationUpdates replaces any earlier
 * worker and posts an AdapterRefresher to the new one. queryProviders builds one shared payload,
 * tries the providers in turn, posts any fix to the main thread and schedules the next round. The
 * adapter's monitor guards worker, so removeUpdates and the end of a round cannot interleave, and
 * a round whose worker was quit or replaced drops its result and schedules nothing.
 */
package com.unwiredlabs.locationapi.Location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdapterLocationNotifier;
import unnamed.AdapterRefresher;
import unnamed.LocationClient;
import unnamed.PositionProvider;
import unnamed.SingleUpdateTask;
import unnamed.UnwiredLocator;
import unnamed.UnwiredLogger;
import unnamed.WifiLocator;

/**
 * Gives a listener a fix on the main thread once each interval: from the stored Wi-Fi tiles, else
 * the stored cell tiles, else the locate service, else the platform's GPS. The providers are
 * queried on a worker thread.
 */
public final class LocationAdapter
{
  private final Context context;
  /**
   * Bound to the main looper so the listener runs there; removeUpdates clears any fixes posted
   * here that have not been delivered.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private Handler worker;
  private LocationListener listener;
  /**
   * Serves both as the delay between rounds and as the longest GPS wait, so two fixes can lie up
   * to twice this apart, plus lookup time.
   */
  private long intervalMillis;

  public LocationAdapter(Context paramContext)
  {
    this.context = paramContext;
  }

  public final synchronized void requestLocationUpdates(long paramIntervalMillis, LocationListener paramLocationListener)
  {
    removeUpdates();
    this.intervalMillis = paramIntervalMillis;
    this.listener = paramLocationListener;
    // Each request gets a fresh thread, since a quit looper cannot run again.
    HandlerThread localHandlerThread = new HandlerThread("LocationAdapter");
    localHandlerThread.start();
    this.worker = new Handler(localHandlerThread.getLooper());
    this.worker.post(new AdapterRefresher(this));
  }

  public final synchronized void removeUpdates()
  {
    if (this.worker != null)
    {
      this.worker.getLooper().quit();
      this.worker = null;
    }
    this.mainHandler.removeCallbacksAndMessages(null);
  }

  public static LocationListener getLocationListener(LocationAdapter paramLocationAdapter)
  {
    return paramLocationAdapter.listener;
  }

  /**
   * Runs on the worker thread: finds one fix, posts it to the listener, and queries again after
   * the interval, unless the updates were removed meanwhile.
   */
  public static void queryProviders(LocationAdapter paramLocationAdapter)
  {
    Context localContext = paramLocationAdapter.context;
    PositionProvider localPositionProvider = new PositionProvider(localContext);
    JSONObject localJSONObject = localPositionProvider.buildCellPayload();
    JSONArray localJSONArray = localPositionProvider.scanWifi();
    try
    {
      // A null scan leaves "wifi" out of the payload, so the Wi-Fi tile lookup finds nothing.
      if (localJSONArray != null) {
        localJSONObject.put("wifi", localJSONArray);
      }
    }
    catch (JSONException localJSONException)
    {
      UnwiredLogger.flush();
    }
    Location localLocation = new WifiLocator(localContext, UnwiredLocator.apiKey).locate(localJSONObject);
    if (localLocation == null) {
      localLocation = new LocationClient(localContext, UnwiredLocator.apiKey).locate(localJSONObject);
    }
    if (localLocation == null) {
      localLocation = localPositionProvider.requestLocation(localJSONObject);
    }
    if (localLocation == null) {
      localLocation = new SingleUpdateTask(localContext).getLocation(paramLocationAdapter.intervalMillis);
    }
    synchronized (paramLocationAdapter)
    {
      Handler localHandler = paramLocationAdapter.worker;
      // Null means updates were removed; another looper means a newer request replaced this
      // worker.
      if ((localHandler == null) || (localHandler.getLooper() != Looper.myLooper())) {
        return;
      }
      // A round without a fix posts nothing but still schedules the next round.
      if (localLocation != null) {
        paramLocationAdapter.mainHandler.post(new AdapterLocationNotifier(paramLocationAdapter, localLocation));
      }
      localHandler.postDelayed(new AdapterRefresher(paramLocationAdapter), paramLocationAdapter.intervalMillis);
    }
  }
}
