package norvora.util.common.util;

import norvora.util.resources.StringUtil;

/** String helpers of the common layer. */
public final class StringUtils {

  private StringUtils() {
  }

  /** True for null or "". */
  public static boolean isNullOrEmpty(String value) {
    return StringUtil.isNullOrEmpty(value);
  }
}
