/*
 * Holds one message's text in one locale, with its id, severity and arguments.
 * FallbackCatalogMessageLocalizer builds one from a catalogue Message and its looked-up text.
 * SimpleMessageBuilder then copies it with the arguments put into the text. The setters let a
 * caller fill in or change an instance after construction.
 */
package norvora.util.common.message;

import java.util.Locale;

/** A localized message that is filled in by its setters. */
public class DefaultLocalizedMessage implements LocalizedMessage {

  private String message;
  private int messageID;
  private String messageIDString;
  private String severity = Message.SEVERITY_ERROR;
  /**
   * Empty rather than null for the no-argument constructor. setArguments also turns null into an
   * empty array, so SimpleMessageBuilder's loop then runs zero times.
   */
  private String[] arguments = new String[0];
  private Locale locale;

  public DefaultLocalizedMessage() {
  }

  /** The message with its text in the given locale. */
  public DefaultLocalizedMessage(Message source, String text, Locale locale) {
    this(text, source.getMessageID(), source.getMessageIDString(), source.getSeverity(),
      source.getArguments(), locale);
  }

  /** A copy of the localized message with another text. */
  public DefaultLocalizedMessage(LocalizedMessage source, String text) {
    this(text, source.getMessageID(), source.getMessageIDString(), source.getSeverity(),
      source.getArguments(), source.getLocale());
  }

  private DefaultLocalizedMessage(String message, int messageID, String messageIDString,
    String severity, String[] arguments, Locale locale) {
    this.message = message;
    this.messageID = messageID;
    this.messageIDString = messageIDString;
    this.severity = severity;
    // The array is kept as given, not copied. When it comes from a Message with arguments,
    // setZeroArgument on that Message changes the argument 0 seen here too.
    this.arguments = arguments;
    this.locale = locale;
  }

  @Override
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  @Override
  public int getMessageID() {
    return messageID;
  }

  @Override
  public String getMessageIDString() {
    return messageIDString;
  }

  @Override
  public String getSeverity() {
    return severity;
  }

  @Override
  public String[] getArguments() {
    return arguments;
  }

  public void setArguments(String[] arguments) {
    this.arguments = arguments == null ? new String[0] : arguments;
  }

  @Override
  public Locale getLocale() {
    return locale;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }
}
