package norvora.graphql.infrastructure;

/**
 * The value of a GraphQL field carrying the code directive: the code, its description and its
 * code table.
 */
public class CodeItem {

  private String code;

  private String description;

  private String tableName;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }
}
