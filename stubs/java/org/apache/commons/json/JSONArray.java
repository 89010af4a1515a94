/*
 * Stand-in for the JSON array of org.apache.commons.json, which no registry serves: the members the
 * engine calls, with the parsing and writing handed on to Jackson.
 */
package org.apache.commons.json;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.List;

/** A JSON array; nested objects and arrays are held as JSONObject and JSONArray. */
public class JSONArray extends ArrayList<Object> {

  private static final long serialVersionUID = 1L;

  public JSONArray() {
  }

  public JSONArray(List<?> list) {
    for (Object element : list) {
      add(element);
    }
  }

  @Override
  public boolean add(Object element) {
    return super.add(JSONObject.wrap(element));
  }

  /** The array as JSON text. */
  @Override
  public String toString() {
    try {
      return JSONObject.MAPPER.writeValueAsString(this);
    } catch (JsonProcessingException e) {
      throw new IllegalStateException(e);
    }
  }
}
