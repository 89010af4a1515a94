/*
 * JAX-RS response filter that runs on each response after the resource method and sets fixed
 * header values from GeneralConstants on the outgoing headers.
 */
package norvora.rest.filters;

import norvora.rest.util.GeneralConstants;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.Provider;

/**
 * Adds the security headers to every REST response, as SecurityUtils does for the GraphQL
 * servlet; a response that sets no Cache-Control is not to be cached.
 */
@Provider
public class ResponseFilter implements ContainerResponseFilter {

  @Override
  public void filter(ContainerRequestContext requestContext,
    ContainerResponseContext responseContext) throws IOException {
    // putSingle replaces any value already present, so these headers override whatever the
    // resource set for them.
    MultivaluedMap<String, Object> headers = responseContext.getHeaders();
    headers.putSingle(GeneralConstants.kXFrameOptionsHeader, GeneralConstants.kXFrameOptionsValue);
    headers.putSingle(GeneralConstants.kXXSSProtectionHeader,
      GeneralConstants.kXXSSProtectionValue);
    headers.putSingle(GeneralConstants.kXContentTypeOptionsHeader,
      GeneralConstants.kXContentTypeOptionsValue);
    // Marks the response as varying by Accept-Language, so caches keep one copy per requested
    // language.
    headers.putSingle(HttpHeaders.VARY, HttpHeaders.ACCEPT_LANGUAGE);
    if (!headers.containsKey(HttpHeaders.CACHE_CONTROL)) {
      headers.putSingle(HttpHeaders.CACHE_CONTROL,
        GeneralConstants.CACHE_CONTROL_NO_CACHE_NO_STORE);
      headers.putSingle("Pragma", GeneralConstants.NO_CACHE);
    }
  }
}
