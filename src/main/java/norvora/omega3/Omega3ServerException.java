package norvora.omega3;

import norvora.omega3.taglib.message.Omega3Messages;
import norvora.util.common.JDEException;
import norvora.util.common.message.CustomMessageLocalizer;
import norvora.util.common.message.MessageLocalizer;
import norvora.util.common.message.PackedMessage;

/**
 * An error that the application server reports for a facade call: one or more packed messages of
 * the application's catalogues. Its own message is the first of them.
 */
public class Omega3ServerException extends JDEException {

  private static final long serialVersionUID = 1L;

  private static final MessageLocalizer PACKED_MESSAGE_LOCALIZER =
    new CustomMessageLocalizer(Omega3Messages.class.getClassLoader());

  private final String bopiInstanceName;

  private final boolean applicationRuntimeError;

  private final String[] packedMessages;

  /**
   * @param bopiInstanceName the facade the call was made on
   * @param applicationRuntimeError true for an unexpected failure of the application, false for
   *          a business error that the caller may correct
   * @param messages the messages of the error, at least one
   */
  public Omega3ServerException(String bopiInstanceName, boolean applicationRuntimeError,
    PackedMessage... messages) {
    super(messages[0], null);
    this.bopiInstanceName = bopiInstanceName;
    this.applicationRuntimeError = applicationRuntimeError;
    this.packedMessages = new String[messages.length];
    for (int i = 0; i < messages.length; i++) {
      packedMessages[i] = messages[i].toString();
    }
  }

  public String[] getPackedMessages() {
    return packedMessages.clone();
  }

  public boolean isApplicationRuntimeError() {
    return applicationRuntimeError;
  }

  public String getBOPIInstanceName() {
    return bopiInstanceName;
  }

  @Override
  public MessageLocalizer getMessageLocalizer() {
    return PACKED_MESSAGE_LOCALIZER;
  }
}
