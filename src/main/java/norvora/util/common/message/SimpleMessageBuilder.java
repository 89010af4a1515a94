/*
 * Copies a localized message with each "{n}" of its text replaced by argument n. The id, severity,
 * arguments and locale carry over unchanged.
 */
package norvora.util.common.message;

/** Replaces each {n} of the text with argument n. */
public class SimpleMessageBuilder implements MessageBuilder {

  @Override
  public LocalizedMessage substituteArguments(LocalizedMessage message)
    throws MessageException {
    if (message.getMessage() == null) {
      throw new MessageException(MessageException.ERR_NO_TEXT, message.getMessageIDString());
    }
    String text = message.getMessage();
    String[] arguments = message.getArguments();
    for (int i = 0; i < arguments.length; i++) {
      // With arguments ["x", null], "{0} is {1}" becomes "x is null".
      text = text.replace("{" + i + "}", String.valueOf(arguments[i]));
    }
    return new DefaultLocalizedMessage(message, text);
  }
}
