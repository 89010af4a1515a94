package norvora.util.client;

import norvora.util.common.JDEException;

/** A failure of the client runtime: configuration, code tables, content filtering. */
public class ClientException extends JDEException {

  private static final long serialVersionUID = 1L;

  public ClientException(int errorID, String argument, Throwable cause) {
    super(errorID, argument, cause);
  }
}
