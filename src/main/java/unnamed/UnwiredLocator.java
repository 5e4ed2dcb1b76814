package unnamed;

/**
 * Holds the token of the locate service, which the library's caller sets; the stored-tile
 * lookups hash with the same key.
 */
public final class UnwiredLocator
{
  /**
   * Static and shared by every locator; set it before requesting updates.
   */
  public static String apiKey;
}
