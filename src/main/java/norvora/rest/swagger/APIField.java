package norvora.rest.swagger;

/**
 * One field or aggregation of a struct in the text helper file: its name, its type and, for an
 * aggregation, the struct it refers to.
 */
public class APIField {

  /**
   * Name of the struct field.
   */
  private String name;

  /**
   * Description of the field; may be null.
   */
  private String description;

  /**
   * Domain name of a field, or SwaggerGeneratorConstants.ARRAY_TYPE / OBJECT_TYPE for an
   * aggregation.
   */
  private String type;

  /**
   * Name of the aggregated struct type.
   */
  private String ref;

  /**
   * True when the field must be given.
   */
  private boolean mandatory;

  /**
   * @return the field name
   */
  public String getName() {

    return name;
  }

  /**
   * @param fieldName the field name
   */
  public void setName(final String fieldName) {

    name = fieldName;
  }

  /**
   * @return the description, or null
   */
  public String getDescription() {

    return description;
  }

  /**
   * @param fieldDescription the description
   */
  public void setDescription(final String fieldDescription) {

    description = fieldDescription;
  }

  /**
   * @return the very String instance given to setType: callers compare the aggregation
   *         constants by reference
   */
  public String getType() {

    return type;
  }

  /**
   * @param fieldType the domain name, or the array or object aggregation constant
   */
  public void setType(final String fieldType) {

    type = fieldType;
  }

  /**
   * @return the aggregated struct type name
   */
  public String getRef() {

    return ref;
  }

  /**
   * @param structType the aggregated struct type name
   */
  public void setRef(final String structType) {

    ref = structType;
  }

  /**
   * @param isMandatory true when the field must be given
   */
  public void setMandatory(final boolean isMandatory) {

    mandatory = isMandatory;
  }

}
