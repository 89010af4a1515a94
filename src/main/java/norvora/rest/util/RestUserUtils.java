package norvora.rest.util;

import norvora.util.common.JDEException;

import javax.servlet.http.HttpSession;

/**
 * Wrapper class for UserUtils functionality.  This class is provided
 * to allow calls to UserUtils to be mocked in testing where the test
 * doesn't have access to a servlet container to be able to execute the
 * setUserPreferences method because it wasn't initialised.
 *
 */
public interface RestUserUtils {

  /**
   *
   * Sets the User Preferences before each request is made to the REST interface
   * @throws JDEException if the user preferences cannot be set
   *
   *
   */
  public void setUserPreferences(HttpSession session) throws JDEException;

}
