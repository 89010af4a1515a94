package norvora.rest.swagger;

/**
 * Model for API Operation. The main data structures used by this class are
 * two Strings and two APIOperationParameter objects.
 */
public class APIOperation {

  /**
   * String that holds the name of the operation.
   */
  private String name;

  /**
   * String that holds the description of the operation.
   */
  private String description;

  /**
   * APIOperationParameter object that holds the input parameter of the
   * operation.
   */
  private APIOperationParameter inputParam;

  /**
   * APIOperationParameter object that holds the output parameter of the
   * operation.
   */
  private APIOperationParameter outputParam;

  /**
   * Returns the name of the operation.
   *
   * @return the operation name
   */
  public String getName() {

    // All fields start null; nothing here checks that a name or parameters were set.
    return name;
  }

  /**
   * Sets the name of the operation.
   *
   * @param name the operation name
   */
  public void setName(String name) {

    this.name = name;
  }

  /**
   * Returns the description of the operation.
   *
   * @return the operation description
   */
  public String getDescription() {

    return description;
  }

  /**
   * Returns the operation input parameter.
   *
   * @return the operation input parameter
   */
  public APIOperationParameter getInputParam() {

    return inputParam;
  }

  /**
   * Sets the operation input parameter.
   *
   * @param inputParam the operation input parameter
   */
  public void setInputParam(APIOperationParameter inputParam) {

    // Parameters are held by reference, so later changes to the parameter object show through this
    // operation.
    this.inputParam = inputParam;
  }

  /**
   * Returns the operation output parameter.
   *
   * @return the operation output parameter
   */
  public APIOperationParameter getOutputParam() {

    return outputParam;
  }

  /**
   * Sets the operation output parameter.
   *
   * @param outputParam the operation output parameter
   */
  public void setOutputParam(APIOperationParameter outputParam) {

    // An output parameter may be left null when none is set.
    this.outputParam = outputParam;
  }

  /**
   * Sets the operation description.
   *
   * @param description the operation description
   */
  public void setDescription(String description) {

    this.description = description;
  }

}
