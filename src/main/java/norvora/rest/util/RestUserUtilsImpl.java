package norvora.rest.util;

import norvora.omega3.util.UserUtils;
import norvora.util.common.JDEException;

import javax.servlet.http.HttpSession;

/**
 * Default implementation of RestUserUtils.
 */
public class RestUserUtilsImpl implements RestUserUtils {

  /**
   * Needs an initialised servlet environment. Tests swap this class out through
   * RestUserUtilsProvider.setInstance.
   */
  @Override
  public void setUserPreferences(HttpSession session) throws JDEException {

    // Access using the UserUtils functionality to set the user preference
    UserUtils.setUserPreferences(session);
  }
}
