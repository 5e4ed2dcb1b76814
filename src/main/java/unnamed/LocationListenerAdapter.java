/*
 * Bridges Android's LocationListener to LocationCallback. Each onLocationChanged is passed
 * unchanged to the wrapped callback, while provider enable, disable and status events are ignored.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationListenerAdapter
  implements LocationListener
{
  final LocationCallback callback;
  
  LocationListenerAdapter(LocationCallback paramLocationCallback)
  {
    this.callback = paramLocationCallback;
  }
  
  @Override
  public final void onLocationChanged(Location paramLocation)
  {
    // There is no null check, so the callback given to the constructor must be non-null or every
    // update throws.
    this.callback.onLocation(paramLocation);
  }
  
  @Override
  public final void onProviderDisabled(String paramString) {}
  
  @Override
  public final void onProviderEnabled(String paramString) {}
  
  @Override
  public final void onStatusChanged(String paramString, int paramInt, Bundle paramBundle) {}
}
