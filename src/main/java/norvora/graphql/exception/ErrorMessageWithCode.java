/*
 * Pairs a localized message with its numeric code in error_messages entries.
 */
package norvora.graphql.exception;

public class ErrorMessageWithCode {
  public String message;
  public int code;
  
  public ErrorMessageWithCode(String error_message, int code) {
    this.message = error_message;
    this.code = code;
  }

  
}
