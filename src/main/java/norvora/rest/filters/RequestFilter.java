package norvora.rest.filters;

import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.util.Trace;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.wink.json4j.JSONObject;

/**
 * Container filter which applies to all requests.
 */
public class RequestFilter implements ContainerRequestFilter {

  /**
   * Converts all Path params to a HashMap equivalent such that only one value
   * exists for each key in the path param map. This is necessary since there is
   * no concept of a many-to-many value association for a provided key in a path
   * param - compare e.g. a query parameter.
   * 
   * Adds the HashMap equivalent of all path params at the requestContext level
   * for later retrieval by the current request
   */
  public void filter(ContainerRequestContext requestContext) throws IOException {

    // Get path parameter and check whether there is more than one value for each
    // key as disallowed by the design
    MultivaluedMap<String, String> pathParamMap = requestContext
        .getUriInfo().getPathParameters();

    // Initialise Path Param HashMap
    HashMap<String, String> processedPathParamMap = new HashMap<String, String>();

    Iterator<Map.Entry<String, List<String>>> pathKeyIterator = pathParamMap
    .entrySet().iterator();

    /*
     * Retrieve all path params in HashMap form and check that only a single
     * value exists for each key. If this is not the case throw a
     * NorvoraWebApplicationException otherwise retrieve single value for the
     * parameter and add to the HashMap collection.
     */

    while (pathKeyIterator.hasNext()) {
      Map.Entry<String, List<String>> entry = pathKeyIterator.next();
      String key = entry.getKey();
      List<String> valueList = entry.getValue();

      if (valueList.size() > 1) {
        throw new NorvoraWebApplicationException(
            Response.Status.BAD_REQUEST, RestErrorMessages.ERR__INVALID_PATH__PARAM_VALUE_NUMBER,
            new String[] {});
      }
      processedPathParamMap.put(key, valueList.get(0));
    }

    // Set all path params at request context level
    requestContext.setProperty("PathParams", processedPathParamMap);

    /*
     * Include path parameters into body
     */

    if ("DELETE".equalsIgnoreCase(requestContext.getMethod())) {

      Trace.debug("norvora.rest.filters.NorvoraRequestFilter.delete");

      // Default charset will be UTF-8
      InputStream ins = new ByteArrayInputStream(new JSONObject(
          processedPathParamMap).toString().getBytes(Charset.forName("UTF-8")));

      // Set new stream
      requestContext.setEntityStream(ins);

      // Set new content type
      requestContext.getHeaders().putSingle(HttpHeaders.CONTENT_TYPE,
          MediaType.APPLICATION_JSON);
    } else if ("GET".equalsIgnoreCase(requestContext.getMethod())) {

      Trace.debug("norvora.rest.filters.NorvoraRequestFilter.get");

      // The processed Path params should be added to a new HashMap
      HashMap<String, String> mergedMap = new HashMap<String, String>();
      mergedMap.putAll(processedPathParamMap);

      // Get query param map, check that each parameter has one and only one
      // value between them. Once checks complete, merge them with the already
      // processed path parameter equivalent HashMap to form a complete JSON
      // representation of the 'body' content
      MultivaluedMap<String, String> queryParamMap = requestContext
          .getUriInfo().getQueryParameters();

      Iterator<Map.Entry<String, List<String>>> queryKeyIterator = queryParamMap
          .entrySet().iterator();

      while (queryKeyIterator.hasNext()) {
        Map.Entry<String, List<String>> entry = queryKeyIterator.next();
        String key = entry.getKey();

        // Check that the query param doesn't already exist in processed
        // path param map if so it means that the api developer has attempted
        // to add the same parameter to the query as has already
        // been defined in the path. This is disallowed
        if (mergedMap.containsKey(key)) {
          throw new NorvoraWebApplicationException(
              Response.Status.BAD_REQUEST,
              RestErrorMessages.ERR_NOT_UNIQUE_PATH_QUERY_PARAM, new String[] {});
        }

        List<String> valueList = entry.getValue();

        if (valueList.size() > 1 || (valueList.size() == 1 && "".equals(valueList.get(0)))) {
          throw new NorvoraWebApplicationException(
              Response.Status.BAD_REQUEST, RestErrorMessages.ERR__INVALID_QUERY__PARAM_VALUE_NUMBER,
              new String[] {});
        }
        mergedMap.put(key, valueList.get(0));
      }

      // Default charset will be UTF-8
      InputStream ins = new ByteArrayInputStream(new JSONObject(mergedMap)
          .toString().getBytes(Charset.forName("UTF-8")));

      // Set new stream containing path Param Map to be used
      // by the Jersey Framework as the entity body
      requestContext.setEntityStream(ins);

      // Set new content type
      requestContext.getHeaders().putSingle(HttpHeaders.CONTENT_TYPE,
          MediaType.APPLICATION_JSON);
    }
  }
}
