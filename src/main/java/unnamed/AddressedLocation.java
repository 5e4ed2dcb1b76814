/*
 * Location subclass that adds a public address string, null until a caller assigns it, which
 * toString appends after the standard Location text.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.location.Location;

 /**
  * Android lint's ParcelCreator check is suppressed because Location is Parcelable and this
  * subclass declares no CREATOR of its own.
  */
 @SuppressLint({"ParcelCreator"})
public final class AddressedLocation extends Location
{
  public String address;

  public AddressedLocation(Location paramLocation)
  {
    super(paramLocation);
  }

  public AddressedLocation(String paramString)
  {
    super(paramString);
  }

  @Override
  public final String toString()
  {
    return "[" + super.toString() + ", Address : " + this.address + "]";
  }
}
