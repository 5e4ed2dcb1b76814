package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

/**
 * One fix from the platform's GPS provider, waited for on the calling thread; LocationWaiter
 * copies the platform's position into fix and wakes the task. Needs ACCESS_FINE_LOCATION.
 */
public final class SingleUpdateTask
{
  final Location fix = new Location(LocationManager.GPS_PROVIDER);
  private final Context context;

  public SingleUpdateTask(Context paramContext)
  {
    this.context = paramContext;
  }

  /**
   * Waits at most the given time; returns null when no fix came. Not for the main thread, which
   * delivers the fix.
   */
  public final Location getLocation(long paramTimeoutMillis)
  {
    LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    LocationListenerAdapter localListener = new LocationListenerAdapter(new LocationWaiter(this));
    // The fix arrives on the main looper; called there, the wait blocks its own delivery until the
    // timeout.
    lm.requestSingleUpdate(LocationManager.GPS_PROVIDER, localListener, Looper.getMainLooper());
    boolean gotFix;
    synchronized (this)
    {
      try
      {
        // Checking first catches a fix copied in before this thread took the lock.
        if (!hasFix()) {
          // A timeout of 0 waits with no limit. There is one wait only, so hasFix decides the
          // result.
          wait(paramTimeoutMillis);
        }
      }
      catch (InterruptedException localInterruptedException)
      {
        // Keeps the interrupt visible to the caller; the result is whatever fix came so far.
        Thread.currentThread().interrupt();
      }
      gotFix = hasFix();
    }
    // Ends the request either way, so a late GPS fix reaches no one.
    lm.removeUpdates(localListener);
    return gotFix ? fix : null;
  }

  // Like the stored tiles, a position of 0, 0 counts as none.
  private boolean hasFix()
  {
    return (fix.getLatitude() != 0.0D) || (fix.getLongitude() != 0.0D);
  }
}
