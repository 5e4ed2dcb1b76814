package unnamed;

import android.location.Location;

final class LocationWaiter
  implements LocationCallback
{
  final SingleUpdateTask holder;
  
  LocationWaiter(SingleUpdateTask paramSingleUpdateTask)
  {
    this.holder = paramSingleUpdateTask;
  }
  
  @Override
  public final void onLocation(Location paramLocation)
  {
    // Wakes a thread waiting on the task before the coordinates are copied, so that thread may
    // read the callback before latitude and longitude are set.
    synchronized (this.holder)
    {
      this.holder.notify();
    }
    this.holder.callback.setLatitude(paramLocation.getLatitude());
    this.holder.callback.setLongitude(paramLocation.getLongitude());
  }
}
