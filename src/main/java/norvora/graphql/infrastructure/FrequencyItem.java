package norvora.graphql.infrastructure;

/**
 * The value of a GraphQL field carrying the frequency directive: the frequency pattern and its
 * description.
 */
public class FrequencyItem {

  private String value;

  private String description;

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
}
