/*
 * Runnable that, when run, hands the stored fix to onLocationChanged on the listener
 * LocationAdapter.getLocationListener returns for the stored adapter.
 */
package unnamed;

import android.location.Location;

import com.unwiredlabs.locationapi.Location.LocationAdapter;

public final class AdapterLocationNotifier
  implements Runnable
{
  final LocationAdapter adapter;
  final Location location;
  
  public AdapterLocationNotifier(LocationAdapter paramLocationAdapter, Location paramLocation)
  {
    this.adapter = paramLocationAdapter;
    this.location = paramLocation;
  }
  
  @Override
  public final void run()
  {
    LocationAdapter.getLocationListener(this.adapter).onLocationChanged(this.location);
  }
}
