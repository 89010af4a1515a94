package norvora.rest.swagger;

/**
 * One field or aggregation of a struct in the text helper file: its name, its type and, for an
 * aggregation, the struct it refers to.
 */
public class APIField {

  /** Name of the struct field. */
  private String name;

  /** Description of the field; may be null. */
  private String description;

  /**
   * Domain name of a field, or SwaggerGeneratorConstants.ARRAY_TYPE / OBJECT_TYPE for an
   * aggregation.
   */
  private String type;

  /** Name of the aggregated struct type. */
  private String ref;

  /** True when the field must be given. */
  private boolean mandatory;

  public String getName() {
    return name;
  }

  public void setName(final String fieldName) {
    name = fieldName;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(final String fieldDescription) {
    description = fieldDescription;
  }

  public String getType() {
    return type;
  }

  public void setType(final String fieldType) {
    type = fieldType;
  }

  public String getRef() {
    return ref;
  }

  public void setRef(final String structType) {
    ref = structType;
  }

  public void setMandatory(final boolean isMandatory) {
    mandatory = isMandatory;
  }
}
