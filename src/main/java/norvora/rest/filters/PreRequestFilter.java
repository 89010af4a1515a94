package norvora.rest.filters;

import norvora.omega3.security.SidAccessCache;
import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.security.SecurityUtils;
import norvora.rest.server.RequestUtils;
import norvora.rest.util.DeploymentLocation;
import norvora.rest.util.RequestScoped;
import norvora.rest.util.RestUserUtils;
import norvora.rest.util.Trace;
import norvora.util.client.plugin.PlugInUtils;
import norvora.util.common.JDEException;

import java.io.IOException;
import java.util.Locale;

import javax.inject.Inject;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

@PreMatching
public class PreRequestFilter
  implements ContainerRequestFilter {

  @Context
  private HttpServletRequest httpServletRequest;

  @Inject
  private RestUserUtils restUserUtils;

  @Override
  public void filter(final ContainerRequestContext requestContext)
    throws IOException {

    // No need to handle OPTIONS requests since these are called by the client as part of the HTTP protocol
    // in order to determine HTTP capabilities available for the resource. Therefore we need not add any
    // further REST engine setup.
    if (!requestContext.getMethod().equalsIgnoreCase("OPTIONS")) {

      Trace.initTracingLoggerIfNeeded();
      Trace.debug("norvora.rest.server.NorvoraPreRequestFilter.filter");

      // Initialise the RequestScoped Object
      RequestScoped.init();

      HttpSession session = httpServletRequest.getSession();
      ServletContext ctx = session.getServletContext();
      boolean includeRestInWebClient = false;

      if (ctx != null) {
        includeRestInWebClient = Boolean.valueOf(ctx.getInitParameter("webclient.rest.include"));
      }

      /* If this is running in the WebClient, record the embedded
       * deployment and whether it is in development mode
       */
      if (includeRestInWebClient) {

        Trace.debug("norvora.rest.filters.PreRequestFilter.restEngineInWebclient");

        DeploymentLocation deployLoc = RequestScoped.getRestEngineDeployment();
        deployLoc.setEmbeddedInWebClient(true);
        String deployMode = (String) httpServletRequest.getSession().getAttribute("INSTANCE_TYPE");

        if ("Development".equalsIgnoreCase(deployMode)) {
          deployLoc.setDevelopmentMode(true);
        }

        RequestScoped.setRestEngineDeployment(deployLoc);
      }

      SecurityUtils.validateAgainstCSRF(httpServletRequest, requestContext);

     /*
      * Setup Plug-in context
      */
      RequestUtils.setDefaultPlugInContext();

      // Initialise the Security Cache
      RequestScoped.setSidAccessCache(new SidAccessCache(session));

      // ---------------------------------------------------------
      // Set up the user's preferences before the call is made so
      // that we can set the context for the response.
      // To get locale details, first try and get locale by the request header accepted language.
      // When running inside the web client the user should have logged in through the web client,
      // so the user preferences should already be set
      Locale requestLocale = null;

      if (!includeRestInWebClient) {
        requestLocale = RequestUtils.getLocaleFromAcceptLanguageRequestHeader(requestContext);

        // ---------------------------------------------------------
        // If the preference is determined from the request,
        // place it into the session scope so that it can be used
        // internally.
        if (requestLocale != null) {
          session.setAttribute("__o3uprefsCurrUserlocale", requestLocale);
        }
      }

      // Obtain the user preferences so that we can set up the context.
      UserPreferences prefs = UserPreferencesFactory.getUserPreferences(session);
      if (prefs.getApplicationID() == null) {

        // Lets set out the user preferences, so that the call can be made with the correct context
        try {
          restUserUtils.setUserPreferences(session);
        } catch (JDEException e) {
          Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
          throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
        }
      }
      // Below we only try and change our user preferences, if we are using the REST API from an external
      // application and the locale from the request differs from the one in the user preferences
      else if (!includeRestInWebClient && requestLocale != null) {
        if (!requestLocale.getDisplayName().equalsIgnoreCase(prefs.getLocale().getDisplayName())) {
          try {
            restUserUtils.setUserPreferences(session);
          } catch (JDEException e) {
            Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
            throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
          }
        }
      }

      Locale restEngineLocale = prefs.getLocale();
      RequestScoped.setRestEngineLocale(restEngineLocale);

      PlugInUtils.setDisplayPhaseContext(httpServletRequest, null, restEngineLocale, prefs.getTimeZone());

    }
  }

}
