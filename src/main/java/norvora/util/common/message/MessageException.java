package norvora.util.common.message;

import norvora.util.common.JDEException;

/** A message could not be unpacked, found in its catalogue or given its arguments. */
public class MessageException extends JDEException {

  private static final long serialVersionUID = 1L;

  /** The packed message {0} cannot be unpacked. */
  public static final int ERR_UNPACK = -100001;

  /** The message {0} is not in the catalogue {1}. */
  public static final int ERR_NOT_FOUND = -100002;

  /** The message {0} has no text. */
  public static final int ERR_NO_TEXT = -100003;

  public MessageException(int errorID, String... params) {
    super(errorID, params, null);
  }
}
