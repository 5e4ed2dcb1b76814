/*
 * Plain holder whose constructor stores its five arguments as given, with no checks or conversion.
 */
package unnamed;

/**
 * One access point of a Wi-Fi scan.
 */
final class WifiReading
{
  final String ssid;
  final String bssid;
  final int channel;
  final int frequency;
  final int signal;

  WifiReading(String paramSsid, String paramBssid, int paramChannel, int paramFrequency, int paramSignal)
  {
    this.ssid = paramSsid;
    this.bssid = paramBssid;
    this.channel = paramChannel;
    this.frequency = paramFrequency;
    this.signal = paramSignal;
  }
}
