/*
 * Pairs a localized message with its string ID for each unpacked message in error_messages.
 */
package norvora.graphql.exception;

public class ErrorMessageWithStringID {
    public String message;
    public String message_id;
    
    public ErrorMessageWithStringID(String error_message, String message_id) {
      this.message = error_message;
      this.message_id = message_id;
    }

}
