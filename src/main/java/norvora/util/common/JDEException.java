package norvora.util.common;

import norvora.util.common.message.FallbackCatalogMessageLocalizer;
import norvora.util.common.message.Message;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.message.MessageException;
import norvora.util.common.message.MessageLocalizer;
import norvora.util.common.message.SimpleMessageBuilder;

import java.util.Locale;

/**
 * The platform's checked exception: it carries a catalogue {@link Message}, whose text is built in
 * the reader's locale each time it is asked for, so that an argument set later shows.
 */
public abstract class JDEException extends Exception {

  private static final long serialVersionUID = 1L;

  /** The catalogue of the platform's own messages. */
  public static final String PLATFORM_CATALOG = "norvora.util.i18n.PlatformMessages";

  private static final MessageLocalizer PLATFORM_MESSAGE_LOCALIZER =
    new FallbackCatalogMessageLocalizer("", PLATFORM_CATALOG,
      JDEException.class.getClassLoader());

  private static final MessageBuilder MESSAGE_BUILDER = new SimpleMessageBuilder();

  private final Message messageObject;

  protected JDEException(int errorID, String argument, Throwable cause) {
    this(new Message(errorID, argument == null ? null : new String[] {argument}), cause);
  }

  protected JDEException(int errorID, String[] params, Throwable cause) {
    this(new Message(errorID, params), cause);
  }

  protected JDEException(Message message, Throwable cause) {
    super(cause);
    this.messageObject = message;
  }

  /** The live message: its id and its arguments. */
  public Message getMessageObject() {
    return messageObject;
  }

  /** The localizer of this exception's catalogue. */
  public MessageLocalizer getMessageLocalizer() {
    return PLATFORM_MESSAGE_LOCALIZER;
  }

  public MessageBuilder getMessageBuilder() {
    return MESSAGE_BUILDER;
  }

  /**
   * The text of the message in the locale, with its arguments; the id when the catalogue has no
   * text for it.
   */
  public String getMessage(Locale locale) {
    try {
      return getMessageBuilder().substituteArguments(
        getMessageLocalizer().localizeMessage(messageObject, locale)).getMessage();
    } catch (MessageException e) {
      return messageObject.toString();
    }
  }

  @Override
  public String getMessage() {
    return getMessage(Locale.getDefault());
  }

  @Override
  public String getLocalizedMessage() {
    return getMessage(Locale.getDefault());
  }
}
