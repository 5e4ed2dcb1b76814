/*
 * Single-method callback that receives a fix; LocationListenerAdapter forwards Android location
 * updates into it.
 */
package unnamed;

import android.location.Location;

public abstract interface LocationCallback
{
  public abstract void onLocation(Location paramLocation);
}
