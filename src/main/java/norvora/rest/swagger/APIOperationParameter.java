package norvora.rest.swagger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The model for API Operation Parameters. The main data structures used by
 * this object are three Strings, an ArrayList of Strings and a Map of
 * String/MandatoryFieldDetails pairs.
 */
public class APIOperationParameter {

  /**
   * String name of the operation parameter.
   */
  private String name;

  /**
   * String reference to the operation parameter.
   */
  private String paramRef;

  /**
   * String description of the operation parameter.
   */
  private String description;

  /**
   * ArrayList of Strings holding the mandatory fields detected for the operation
   * parameter.
   */
  private ArrayList<String> mandatoryFieldsList = new ArrayList<String>();

  /**
   * Map of String, MandatoryFieldDetails entries. This Map is designed to hold
   * all of the mandatory fields, removing duplicates, and holding a count of
   * the number of time a field appears. It is used as a transitional data
   * structure to enable the aggregated list of mandatory fields to be merged
   * into the original fields.
   */
  private Map<String, MandatoryFieldDetails> aggregatedMandatoryFieldsList = new HashMap<String, MandatoryFieldDetails>();

  /**
   * Returns the description of the operation parameter.
   *
   * @return the description
   */
  public String getDescription() {

    return description;
  }

  /**
   * Sets the description of the operation parameter.
   *
   * @param description String description
   */
  public void setDescription(String description) {

    this.description = description;
  }

  /**
   * Returns the name of the operation parameter.
   *
   * @return String name
   */
  public String getName() {

    return name;
  }

  /**
   * Sets the name of the operation parameter.
   *
   * @param name String name
   */
  public void setName(String name) {

    this.name = name;
  }

  /**
   * Returns the reference to the object definition of the operation parameter.
   *
   * @return String reference
   */
  public String getParamRef() {

    return paramRef;
  }

  /**
   * Sets the reference to the object definition of the operation parameter
   *
   * @param paramRef String reference
   */
  public void setParamRef(String paramRef) {

    this.paramRef = paramRef;
  }

  /**
   * Returns the list of mandatory fields for the operation parameter.
   *
   * @return an ArrayList of Strings
   */
  public ArrayList<String> getMandatoryFieldsList() {

    // return a clone of the list to prevent the internal data structure from
    // being modified
    return (ArrayList<String>) mandatoryFieldsList.clone();
  }

  /**
   * Sets the list of mandatory fields for the operation parameter.
   *
   * @param mandatoryFieldsList an ArrayList of Strings
   */
  public void setMandatoryFieldsList(ArrayList<String> mandatoryFieldsList) {

    // The caller's list is stored by reference, so the caller can still change it; only the getter
    // copies. The copy is shallow, which suffices for String elements. A null list makes the
    // getter throw NullPointerException.
    this.mandatoryFieldsList = mandatoryFieldsList;
  }

  /**
   * Returns a Map containing a list of the mandatory fields for the operation
   * parameter. In this Map Entry, names of mandatory fields
   * are stored as the key, and the values are MandatoryFieldDetails objects
   * that hold information on the number of fields detected and their
   * initialization value (an integer of 1). This is one of several attributes
   * in a series that track the mandatory fields defined in domains versus
   * message parts - in this instance, it tracks the fields required
   * aggregated from the original list. If a field is not in this Map, then it
   * is either an optional field that is not included in a domain, or an
   * invented field.
   *
   * @return a Map containing a list of the mandatory fields
   */
  public Map<String, MandatoryFieldDetails> getAggregatedMandatoryFieldsList() {

    // Unlike the list getter, the live map is returned; entries put by the caller change this
    // object.
    return aggregatedMandatoryFieldsList;
  }

  /**
   * Sets the Map of mandatory fields for the operation parameter.
   *
   * @param fieldsList a Map of String, MandatoryFieldDetails pairs
   */
  public void setAggregatedMandatoryFieldsList(
      Map<String, MandatoryFieldDetails> fieldsList) {

    // The map is stored by reference without copying; counts updated through either reference are
    // shared.
    aggregatedMandatoryFieldsList = fieldsList;
  }
}
