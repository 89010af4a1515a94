package norvora.util.resources;

/** String helpers. */
public final class StringUtil {

  private StringUtil() {
  }

  /** True for null or "". */
  public static boolean isNullOrEmpty(String value) {
    return value == null || value.isEmpty();
  }
}
