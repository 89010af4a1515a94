package norvora.util.client.domain.convert;

import norvora.util.common.JDEException;

/** A value that its domain does not accept; argument 0 names the field. */
public class ConversionException extends JDEException {

  private static final long serialVersionUID = 1L;

  public ConversionException(int messageID, String... params) {
    super(messageID, params, null);
  }
}
