package norvora.util.client.domain.util;

/** The server's time format and separator, set at start-up from the application's configuration. */
public final class TimeFormatStrings {

  private static volatile String format;
  private static volatile String separator;

  private TimeFormatStrings() {
  }

  public static void setFormat(String timeFormat) {
    format = timeFormat;
  }

  public static void setSeparator(String timeSeparator) {
    separator = timeSeparator;
  }
}
