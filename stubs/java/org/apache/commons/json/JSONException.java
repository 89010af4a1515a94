/*
 * Stand-in for the exception of org.apache.commons.json, which no registry serves.
 */
package org.apache.commons.json;

/** JSON text that cannot be read. */
public class JSONException extends Exception {

  private static final long serialVersionUID = 1L;
}
