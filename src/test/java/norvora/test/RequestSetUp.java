package norvora.test;

import com.fasterxml.jackson.databind.ObjectMapper;

import norvora.rest.providers.context.NorvoraObjectMapperProvider;
import norvora.rest.util.RequestScoped;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.plugin.PlugInUtils;
import norvora.util.common.JDEException;

import java.util.Locale;
import java.util.TimeZone;

/**
 * What start-up and a request's filters set up before a body is read or written: the domains, a
 * clean request scope and the plug-in context, in one locale.
 */
public final class RequestSetUp {

  private RequestSetUp() {
  }

  /** Sets up a request in the locale and hands out the provider's mapper. */
  public static ObjectMapper mapper(Locale locale) throws JDEException {
    ClientDomains.getInstanceInternal().loadDomains();
    RequestScoped.init();
    RequestScoped.setRestEngineLocale(locale);
    PlugInUtils.setDisplayPhaseContext(null, null, locale, TimeZone.getDefault());
    return new NorvoraObjectMapperProvider().getContext(Object.class);
  }
}
