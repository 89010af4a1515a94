package norvora.rest.swagger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Model for data required by the editable external API. The main data structures
 * used by this object are a map of operations and a map of object definitions.
 */
public class APIModelData {

  /**
   * Map that holds the Operations defined in the external API.
   */
  private Map<String, APIOperation> operationMap;

  /**
   * Map that holds the Object Definitions defined in the external API.
   */
  private Map<String, ArrayList<APIField>> objDefMap;

  /**
   * Creates the model with empty maps.
   */
  public APIModelData() {

    // Both maps start empty, not null, until a setter replaces them.
    operationMap = new HashMap<String, APIOperation>();
    objDefMap = new HashMap<String, ArrayList<APIField>>();
  }

  /**
   * Returns a map that holds the Object Definitions defined in the external
   * API.
   *
   * @return a Map of ArrayLists of APIField objects, which are unique by
   *         string name
   */
  public Map<String, ArrayList<APIField>> getObjDefMap() {

    // The live map is returned; callers add definitions through it directly.
    return objDefMap;
  }

  /**
   * Sets the map that holds the Object Definitions defined in the external
   * API.
   *
   * @param map of ArrayLists of APIField objects
   */
  public void setObjDefMap(Map<String, ArrayList<APIField>> map) {

    // The given map is stored as is, so later changes by the caller show here; null is accepted.
    objDefMap = map;
  }

  /**
   * Returns a map that holds the Operations defined in the external API.
   *
   * @return a Map of APIOperation Objects, which are unique by string name
   */
  public Map<String, APIOperation> getOperationMap() {

    return operationMap;
  }

  /**
   * Sets the map that holds the Operations defined in the external API.
   *
   * @param map of APIOperation objects
   */
  public void setOperationMap(Map<String, APIOperation> map) {

    operationMap = map;
  }
}
