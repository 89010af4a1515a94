package norvora.util.common.message;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A message of a catalogue: its numeric id and its arguments. The text is looked up later, in the
 * locale of the reader, by a {@link MessageLocalizer}.
 */
public class Message implements Serializable {

  private static final long serialVersionUID = 1L;

  /** Severity of an error. */
  public static final String SEVERITY_ERROR = "1";

  /** Severity of a warning. */
  public static final String SEVERITY_WARNING = "2";

  private final int messageID;

  private String[] arguments;

  public Message(int messageID, String... arguments) {
    this.messageID = messageID;
    this.arguments = arguments == null ? new String[0] : arguments;
  }

  public int getMessageID() {
    return messageID;
  }

  /** The key of the message in its catalogue. */
  public String getMessageIDString() {
    return Integer.toString(messageID);
  }

  /** The catalogue that holds the text, or null for the localizer's own catalogues. */
  public String getCatalog() {
    return null;
  }

  public String getSeverity() {
    return SEVERITY_ERROR;
  }

  public String[] getArguments() {
    return arguments;
  }

  /**
   * Replaces argument 0, the name of the field the message is about, so that the next
   * localization names it.
   */
  public void setZeroArgument(String argument) {
    if (arguments.length == 0) {
      arguments = new String[1];
    }
    arguments[0] = argument;
  }

  @Override
  public String toString() {
    return getMessageIDString() + Arrays.toString(arguments);
  }
}
