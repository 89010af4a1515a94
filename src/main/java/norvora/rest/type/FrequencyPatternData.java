package norvora.rest.type;

/**
 * A FREQUENCY_PATTERN value as REST writes it: the pattern and its description. The declared
 * fields are the JSON property names, which field selection lists.
 */
public class FrequencyPatternData {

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
