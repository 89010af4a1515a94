package norvora.util.common.domain;

import norvora.util.common.JDEException;

/** A domain cannot be resolved or does not accept a value. */
public class DomainException extends JDEException {

  private static final long serialVersionUID = 1L;

  /** The domain {0} does not exist. */
  public static final int ERR_NO_DOMAIN = -110100;

  public DomainException(int errorID, String... params) {
    super(errorID, params, null);
  }
}
