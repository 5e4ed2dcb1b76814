/*
 * Runnable whose run calls LocationAdapter.queryProviders on the adapter given at construction, so
 * that call can be queued as a task.
 */
package unnamed;

import com.unwiredlabs.locationapi.Location.LocationAdapter;

public final class AdapterRefresher
  implements Runnable
{
  final LocationAdapter adapter;
  
  public AdapterRefresher(LocationAdapter paramLocationAdapter)
  {
    this.adapter = paramLocationAdapter;
  }
  
  @Override
  public final void run()
  {
    LocationAdapter.queryProviders(this.adapter);
  }
}
