/*
 * Stand-in for the JSON object of org.apache.commons.json, which no registry serves: the members the
 * engine calls, with the parsing and writing handed on to Jackson.
 */
package org.apache.commons.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A JSON object; nested objects and arrays are held as JSONObject and JSONArray. */
public class JSONObject extends LinkedHashMap<String, Object> {

  private static final long serialVersionUID = 1L;

  static final ObjectMapper MAPPER = new ObjectMapper();

  public JSONObject() {
  }

  public JSONObject(Map<?, ?> map) {
    for (Map.Entry<?, ?> entry : map.entrySet()) {
      put(String.valueOf(entry.getKey()), entry.getValue());
    }
  }

  @Override
  public Object put(String key, Object value) {
    return super.put(key, wrap(value));
  }

  static Object wrap(Object value) {
    if (value instanceof Map && !(value instanceof JSONObject)) {
      return new JSONObject((Map<?, ?>) value);
    }
    if (value instanceof List && !(value instanceof JSONArray)) {
      return new JSONArray((List<?>) value);
    }
    return value;
  }

  /** The object as JSON text. */
  @Override
  public String toString() {
    try {
      return MAPPER.writeValueAsString(this);
    } catch (JsonProcessingException e) {
      throw new IllegalStateException(e);
    }
  }
}
