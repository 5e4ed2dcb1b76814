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
    // Copies the coordinates before it wakes the thread waiting on the task.
    synchronized (this.holder)
    {
      this.holder.fix.setLatitude(paramLocation.getLatitude());
      this.holder.fix.setLongitude(paramLocation.getLongitude());
      this.holder.notify();
    }
  }
}
