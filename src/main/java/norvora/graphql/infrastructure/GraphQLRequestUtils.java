package norvora.graphql.infrastructure;

import norvora.graphql.exception.CustomGraphQLError;
import norvora.omega3.security.SidAccessCache;
import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.omega3.util.UserUtils;
import norvora.rest.security.SecurityUtils;
import norvora.rest.server.RequestUtils;
import norvora.rest.util.RequestScoped;
import norvora.rest.util.RestUserUtils;
import norvora.rest.util.RestUserUtilsProvider;
import norvora.util.client.plugin.PlugInUtils;
import norvora.util.common.JDEException;

import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Utility class for performing request specific operations at GraphQL layer.
 * 
 *
 */
public class GraphQLRequestUtils {

  /**
   * GraphQL related validation of request. It would include performing CSRF checks
   * too.
   * @param request
   */
  public void performSecurityChecks(ServletRequest request) {
    // The request must be an HttpServletRequest, or the cast throws ClassCastException.
    HttpServletRequest httpServletRequest = (HttpServletRequest) request;
    SecurityUtils.validateAgainstCSRF(httpServletRequest, null);
  }

  /**
   * GraphQL related request initialization. It would include setting locale
   * information too.
   * 
   * @param request
   */
  public void requestInitialization(ServletRequest request) {
    // Request scope is initialized first because the later steps store the locale and the SID
    // access cache in it.
    RequestScoped.init();
    RequestUtils.setDefaultPlugInContext();
    HttpServletRequest httpServletRequest = (HttpServletRequest) request;
    // getSession() creates a session if the request has none.
    HttpSession session = httpServletRequest.getSession();
    setLocaleFromAcceptLanguageHeader(session, httpServletRequest);
    // The locale of preferences set up earlier in the session, which the call above leaves unset.
    setLocale(session, httpServletRequest);
    // GraphQLUtils.callServer checks facade access against this cache.
    RequestScoped.setSidAccessCache(new SidAccessCache(session));
  }

  /**
   * Sets the locale in {@link RequestScoped} based on the locale set in
   * session/web application.
   * 
   * @param session
   *          - {@link HttpSession}
   * @param httpServletRequest
   *          - {@link HttpServletRequest}
   */
  public void setLocale(HttpSession session, HttpServletRequest httpServletRequest) {
    UserPreferences prefs = UserPreferencesFactory.getUserPreferences(session);
    // When the preferences have no application ID, user preferences are set on the session before
    // the locale is read from prefs.
    if (prefs.getApplicationID() == null) {
      try {
        UserUtils.setUserPreferences(session);
      } catch (JDEException e) {
        throw new CustomGraphQLError(e);
      }
    }
    Locale restEngineLocale = prefs.getLocale();
    RequestScoped.setRestEngineLocale(restEngineLocale);
    PlugInUtils.setDisplayPhaseContext(httpServletRequest, null, restEngineLocale,
        prefs.getTimeZone());
  }

  /**
   * Populates Locale from Accept-Language Header to {@link RequestScoped}
   * 
   * @param session
   * @param httpServletRequest
   */
  public void setLocaleFromAcceptLanguageHeader(HttpSession session,
      HttpServletRequest httpServletRequest) {

    Locale requestLocale = RequestUtils.getLocaleFromAcceptLanguageRequestHeader(httpServletRequest);
    if (requestLocale != null) {
      // Without a usable header, the session locale attribute is left unchanged.
      session.setAttribute("__o3uprefsCurrUserlocale", requestLocale);
    }
    // if web app locale is different from what set in request, locale in session
    // and request scope must be set again
    UserPreferences prefs = UserPreferencesFactory.getUserPreferences(session);
    // Preferences are reset when none are set up, or when the display names differ, compared
    // ignoring case. For example, en_US "English (United States)" against en_GB "English (United
    // Kingdom)" triggers a reset. If neither holds, no locale is set here.
    if (prefs.getApplicationID() == null || (requestLocale != null && !(requestLocale.getDisplayName()
        .equalsIgnoreCase(prefs.getLocale().getDisplayName())))) {
      try {
        RestUserUtils graphqlUserUtils = RestUserUtilsProvider.getInstance();
        graphqlUserUtils.setUserPreferences(session);
      } catch (JDEException e) {
        throw new CustomGraphQLError(e);
      }
      RequestScoped.setRestEngineLocale(prefs.getLocale());
      PlugInUtils.setDisplayPhaseContext(httpServletRequest, null, prefs.getLocale(),
          prefs.getTimeZone());
    }

  }

}
