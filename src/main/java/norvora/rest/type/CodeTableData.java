package norvora.rest.type;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * A code table as GET /v1/codetables/{table_name} answers it: its enabled items, each with the
 * child table under it in a hierarchy. The nested classes are the forms of a code value inside a
 * resource.
 */
public class CodeTableData {

  private String tableName;
  private String defaultValue;
  private final List<CodeItem> codeItems = new ArrayList<CodeItem>();

  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  /** The live list of items. */
  public List<CodeItem> getCodeItems() {
    return codeItems;
  }

  /** One item of the table. */
  public static class CodeItem {

    private String value;
    private String description;
    private int sortOrder;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private CodeTableData childCodeTable;

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }

    public String getDescription() {
      return description;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public int getSortOrder() {
      return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
      this.sortOrder = sortOrder;
    }

    /** The items under this one in the next table of the hierarchy; null at the bottom. */
    public CodeTableData getChildCodeTable() {
      return childCodeTable;
    }

    public void setChildCodeTable(CodeTableData childCodeTable) {
      this.childCodeTable = childCodeTable;
    }
  }

  /**
   * A code value inside a resource. The declared fields are the JSON property names, which field
   * selection lists.
   */
  public static class Selection {

    private String tableName;
    private String value;
    private String description;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String parentCodeTable;

    public String getTableName() {
      return tableName;
    }

    public void setTableName(String tableName) {
      this.tableName = tableName;
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }

    public String getDescription() {
      return description;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    /** The table above this value's table in its hierarchy; null at the top or outside one. */
    public String getParentCodeTable() {
      return parentCodeTable;
    }

    public void setParentCodeTable(String parentCodeTable) {
      this.parentCodeTable = parentCodeTable;
    }
  }

  /** A code value inside an open-api resource. */
  public static class OpenAPICode {

    private String system;
    private String code;
    private String display;

    /** The URL of the value's code table. */
    public String getSystem() {
      return system;
    }

    public void setSystem(String system) {
      this.system = system;
    }

    public String getCode() {
      return code;
    }

    public void setCode(String code) {
      this.code = code;
    }

    public String getDisplay() {
      return display;
    }

    public void setDisplay(String display) {
      this.display = display;
    }
  }
}
