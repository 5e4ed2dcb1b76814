/*
 * Each of the 20 SHA-1 digest bytes becomes two hex digits, in digest order.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of a string's UTF-8 bytes as 40 lowercase hex characters.
 */
public final class Sha1Hex
{
  public static String sha1Hex(String paramString)
    throws NoSuchAlgorithmException, UnsupportedEncodingException
  {
    byte[] digest = MessageDigest.getInstance("SHA-1").digest(paramString.getBytes("UTF-8"));
    StringBuilder localStringBuilder = new StringBuilder();
    for (byte b : digest) {
      // Masking stops sign extension: byte -1 prints "ff", not "ffffffff".
      localStringBuilder.append(String.format("%02x", b & 0xff));
    }
    return localStringBuilder.toString();
  }
}
