package norvora.util.common.util;

/** One item of a code table: its code and, in the table's locale, its description. */
public class CodeItem {

  private final String code;
  private final String description;
  private final boolean enabled;
  private final int sortOrder;

  public CodeItem(String code, String description, boolean enabled, int sortOrder) {
    this.code = code;
    this.description = description;
    this.enabled = enabled;
    this.sortOrder = sortOrder;
  }

  public String getCode() {
    return code;
  }

  public String getDescription() {
    return description;
  }

  /** False for an item that is no longer offered; its code stays valid. */
  public boolean isEnabled() {
    return enabled;
  }

  /** The item's place when the items are listed for choice. */
  public int getSortOrder() {
    return sortOrder;
  }
}
