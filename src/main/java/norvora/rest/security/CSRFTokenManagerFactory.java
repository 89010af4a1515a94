/*
 * Hands out one cached CSRFTokenManager shared by every caller. The first call builds the class
 * named in configuration, by reflection through its no-argument constructor, or builds
 * DefaultTokenManagerImpl when no name is set. Later calls return that same object until
 * clearCache empties the cache.
 */
package norvora.rest.security;

import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.util.RestConfigurationManager;
import norvora.rest.util.Trace;

import javax.ws.rs.core.Response;

public class CSRFTokenManagerFactory {

  private static CSRFTokenManager tokenManagerImpl;

  private CSRFTokenManagerFactory() {

  }

  public static CSRFTokenManager newInstance() {
    if (tokenManagerImpl != null) {
      return tokenManagerImpl;
    }
    String alternateCSRFImpl =
      RestConfigurationManager.getCSRFTokenManagerClassName();
    // A null or empty configured name falls back to the default implementation.
    if (alternateCSRFImpl != null && !alternateCSRFImpl.isEmpty()) {
      try {
        tokenManagerImpl =
          (CSRFTokenManager) Class.forName(alternateCSRFImpl).newInstance();
      } catch (InstantiationException | IllegalAccessException
        | ClassNotFoundException e) {

        Trace.error(e, RestErrorMessages.ERR_ALTERNATE_CSRF_CLASSNAME);
        // A class that cannot be loaded or created is logged and turned into a 500 response; the
        // cache stays null, so the next call tries again.
        throw new NorvoraWebApplicationException(
          e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_ALTERNATE_CSRF_CLASSNAME);
      }
      return tokenManagerImpl;
    } else {
      tokenManagerImpl = new DefaultTokenManagerImpl();
      return tokenManagerImpl;
    }
  }

  public static void clearCache() {
    tokenManagerImpl = null;

  }

}
