package unnamed;

/**
 * Keeps the library's hidden strings as they are: decodeBase64 hands its argument back undecoded,
 * so the locate service's address stays a relative reference that HttpPoster resolves.
 */
public final class Base64Strings
{
  public static String decodeBase64(String paramString)
  {
    // A null argument comes back as null.
    return paramString;
  }
}
