package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON to the locate service. The url it is given is resolved against the service address
 * in the system property "locate.service.url".
 */
public final class HttpPoster
{
  public HttpPoster(Context paramContext) {}

  /**
   * Returns the reply's body; throws IOException when the address is unset or the post fails.
   */
  public static String post(String paramBody, String paramApiKey, String paramUrl)
    throws IOException
  {
    // An unset property gives new URL(null), which throws MalformedURLException, an IOException.
    URL url = new URL(new URL(System.getProperty("locate.service.url")), paramUrl);
    HttpURLConnection connection = (HttpURLConnection)url.openConnection();
    try
    {
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      connection.setDoOutput(true);
      OutputStream out = connection.getOutputStream();
      out.write(paramBody.getBytes("UTF-8"));
      out.close();
      // Throws IOException on an HTTP error status, so only a successful reply's body is returned.
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream reply = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) != -1; ) {
        reply.write(buffer, 0, n);
      }
      in.close();
      return reply.toString("UTF-8");
    }
    finally
    {
      // Runs on failure too, so no connection is left open.
      connection.disconnect();
    }
  }
}
