package norvora.graphql.exception;

import static norvora.graphql.exception.GraphQLErrorConstants.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.util.Trace;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * This class will handle taking an exception object or a graphQLError object and turning it into
 * a servlet response (different from the graphQL result).
 *
 */
public class CustomGraphQLServletExceptionHandler {

  /**
   * Receives a NorvoraWebApplicationException, turns it into a CustomGraphQLError and writes it
   * into the servlet response
   *
   * @param ex
   * @param response
   */
  public static void returnExceptionAsJSON(NorvoraWebApplicationException ex, HttpServletResponse response) {
    CustomGraphQLError graphQLError = new CustomGraphQLError(ex);
    returnExceptionAsJSON(graphQLError, response);

  }
  
  
  /**
   * Receives a CustomGraphQLError object and creates the appropriate JSON that will be included in the servlet
   * response
   *
   * @param graphQLError
   * @param response
   */
  public static void returnExceptionAsJSON(CustomGraphQLError graphQLError, HttpServletResponse response) {
    try {
      addErrorToServletResponse(graphQLError, response);      
    } catch (IOException e) {
      Trace.alwaysLog(e);
      // The IOException is logged but not chained. Callers only see the fixed fallback text.
      throw new RuntimeException(FALLBACK_GENERAL_ERR_MSG);
    }
  }
  
  /**
   * Receives a raw Exception object. Firstly the exception is checked to see if it is an
   * CustomGraphQLError or a NorvoraWebApplicationException, otherwise it will be turned into a CustomGraphQLError
   * object (which will either be just a generic error, or provide debug info)
   *
   * @param ex
   * @param response
   */
  public static void returnExceptionAsJSON(Exception ex, HttpServletResponse response) {
    // An existing CustomGraphQLError is written as it is. Passing it to the Exception constructor
    // would replace its content with the generic message.
    if (ex instanceof CustomGraphQLError) {
      returnExceptionAsJSON ((CustomGraphQLError) ex, response);
    } else if (ex instanceof NorvoraWebApplicationException) {
      returnExceptionAsJSON((NorvoraWebApplicationException) ex, response); 
    } else {
      CustomGraphQLError graphQLError = new CustomGraphQLError(ex);
      returnExceptionAsJSON(graphQLError, response);
    }
  }
  
  /**
   * Structure of the graphQL error in the JSON response is as follows
   * 
   * {  "errors": [
   *      {"message": ...,
   *       "extensions": {
   *        "code": ...,
   *        "client_error": ...,
   *        "error_messages": [...],
   *        "debug_info": {...}
   *       }
   *      }],
   *    "data": null
   *  }
   *
   *
   * @param graphQLError
   * @param response
   * @throws IOException
   */
  private static void addErrorToServletResponse(CustomGraphQLError graphQLError, HttpServletResponse response) throws IOException {
    ObjectNode errorResponseBody = createJSONResponseBody(graphQLError);  

    // Content type and encoding must be set before getWriter for the UTF-8 encoding to apply.
    response.setContentType("application/json");
    response.setCharacterEncoding("utf-8");
    // The status is 200 even for errors, because the failure is carried in the GraphQL errors
    // array.
    response.setStatus(HttpServletResponse.SC_OK);
    
    response.getWriter().write(errorResponseBody.toString());
    response.getWriter().flush();
  }
  
  /**
   * Create the Structure of the graphQL error in the JSON response.
   *
   * @param graphQLError
   * @return
   * @throws IOException
   */
  private static ObjectNode createJSONResponseBody(CustomGraphQLError graphQLError) throws IOException {
    ObjectMapper mapper = new ObjectMapper();
    ObjectNode errorResponseBody = mapper.createObjectNode();
    ArrayNode errorsArray = mapper.createArrayNode();
    ObjectNode errorObj = mapper.createObjectNode();
    
    errorObj.put(MESSAGE_ATTRIBUTE, graphQLError.getMessage());   
    // Extensions are written to text and parsed back, so the message objects and Class values
    // inside become plain JSON nodes. The cast needs extensions to be a map; a null map parses to
    // a NullNode and fails the cast.
    String extensionsString = mapper.writeValueAsString(graphQLError.getExtensions());
    
    ObjectNode extensionsObj = (ObjectNode)mapper.readTree(extensionsString);
    errorObj.set(EXTENSIONS_ATTRIBUTE, extensionsObj);
    errorsArray.add(errorObj);

    errorResponseBody.set(ERRORS_ATTRIBUTE, errorsArray);
    // Jackson stores a null value as a JSON null, giving "data": null.
    errorResponseBody.set(DATA_ATTRIBUTE, null);
        
    return errorResponseBody;
  }

  
}
