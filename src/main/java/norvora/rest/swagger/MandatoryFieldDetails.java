/*
 * Holds one node of a tree of field names, each flagged mandatory or not, with child nodes keyed
 * by name; toString prints the whole subtree through the map's own toString.
 */
package norvora.rest.swagger;

import java.util.HashMap;
import java.util.Map;

/**
 * Class which defines field details as to whether they should be mandatory etc.
 */
public class MandatoryFieldDetails {
  
  private String fieldName;
  
  private boolean isMandatory;
  
  /**
   * getSubFields returns this live map, so callers can add children directly.
   */
  private Map<String, MandatoryFieldDetails>subFields = new HashMap<>();
  
  public MandatoryFieldDetails(String name, boolean mandatory) {
    fieldName = name;
    isMandatory = mandatory;
    
  }
  
  public void setIsMandatory(boolean mandatory) {
    isMandatory = mandatory;
  }
  
  public String getFieldName() {
    return fieldName;
  }
  
  public boolean isMandatory() {
    return isMandatory;
  }
  
  public Map<String, MandatoryFieldDetails> getSubFields() {
    return subFields;
  }
  
  public void addSubField(MandatoryFieldDetails subField) {
    // A child with an existing name replaces the earlier one.
    subFields.put(subField.getFieldName(), subField);
  }
  
  @Override
  public String toString() {
    return fieldName + ": " + isMandatory + " [" + subFields.toString() + "]" ;
  }
}
