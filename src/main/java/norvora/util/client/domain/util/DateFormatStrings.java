package norvora.util.client.domain.util;

/** The server's date format and separator, set at start-up from the application's configuration. */
public final class DateFormatStrings {

  private static volatile String format;
  private static volatile String separator;

  private DateFormatStrings() {
  }

  public static void setFormat(String dateFormat) {
    format = dateFormat;
  }

  public static void setSeparator(String dateSeparator) {
    separator = dateSeparator;
  }
}
