package unnamed;

import android.content.Context;

/**
 * Logger of the library's classes; after each caught exception they flush it, which flushes
 * System.err.
 */
public final class UnwiredLogger
{
  public UnwiredLogger(Context paramContext) {}

  public static void flush()
  {
    // Writes nothing itself; it only pushes out what System.err buffered.
    System.err.flush();
  }
}
