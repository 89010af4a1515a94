package norvora.rest.server;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

import norvora.omega3.Omega3ServerException;
import norvora.omega3.codetable.CodeTable;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.texthelper.TextHelper;
import norvora.rest.databind.ser.FieldSelection;
import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.swagger.APIModelData;
import norvora.rest.swagger.APIModelDataFactory;
import norvora.rest.swagger.APIOperation;
import norvora.rest.swagger.APIOperationParameter;
import norvora.rest.swagger.MandatoryFieldDetails;
import norvora.rest.type.ErrorMessageListData;
import norvora.rest.util.FieldSelectionUtil;
import norvora.rest.util.RequestScoped;
import norvora.rest.util.RestConfigurationManager;
import norvora.rest.util.Trace;
import norvora.rest.util.Utils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.convert.ConversionException;
import norvora.util.client.path.util.ClientDataAccessor;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.security.ClientSecureSanitize;
import norvora.util.common.JDEException;
import norvora.util.common.message.Message;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.plugin.DefaultPlugInContext;
import norvora.util.common.plugin.ThreadLocalPlugInContext;
import norvora.util.common.util.StringUtils;
import norvora.util.resources.StringUtil;
import norvora.util.type.struct.Struct;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.MessageBodyReader;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.net.URLCodec;
import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.glassfish.jersey.message.MessageBodyWorkers;
import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.internal.process.MappableException;

public final class RequestUtils {

  /** Regex matching an escaped "<\/" sequence and its unescaped replacement **/
  private static final String kEscapedOpeningHTMLTag = "<\\\\/";
  private static final String kUnEscapedOpeningHTMLTag = "</";

  private RequestUtils() {

  }

  /**
   * Process REST request. This includes parameter validation, authorization and
   * invocation of the application service class through the corresponding Text
   * Helper.
   *
   * @param facadeClassName
   *          the name of the facade class the REST operation maps to.
   * @param facadeMethodName
   *          the name of the facade method the REST operation maps to.
   * @param containerRequest
   *          the current container request
   *
   * @return the result of the processed REST request
   *
   * @throws Omega3ServerException
   *           if there is an error processing the REST request
   */
  public static Object processRequest(String facadeClassName,
    String facadeMethodName, final ContainerRequest containerRequest)
    throws Omega3ServerException {
    // This overload skips path-parameter validation; the body is sanitised as configured.
    return processRequest(facadeClassName, facadeMethodName, containerRequest,
      false, false);
  }

  /**
   * Process REST request. This includes parameter validation, authorization and
   * invocation of the application service class through the corresponding Text
   * Helper.
   *
   * @param facadeClassName
   *          the name of the facade class the REST operation maps to.
   * @param facadeMethodName
   *          the name of the facade method the REST operation maps to.
   * @param containerRequest
   *          the current container request
   * @param validatePathParameters
   *          <code>true</code> if the parameters from the path need to be
   *          validated against the corresponding ones in the request body,
   *          <code>false</code> otherwise.
   * @param noFiltering
   *          <code>true</code> if the filtering is to be skipped for this
   *          request, <code>false</code> otherwise
   *
   *
   * @return the result of the processed REST request
   *
   * @throws Omega3ServerException
   *           if there is an error processing the REST request
   */
  @SuppressWarnings("unchecked")
  public static Object processRequest(String facadeClassName,
    String facadeMethodName, final ContainerRequest containerRequest,
    final boolean validatePathParameters, boolean noFiltering)
    throws Omega3ServerException {

    Trace.debug("norvora.rest.server.RequestUtils.processRequest");

    try {

      // Access is checked before the TextHelper class is loaded, so a caller without the right
      // never causes one to be instantiated. The key has the form "service.method", the same key
      // used for the operation map lookup in deserializeRequest.
      boolean hasAccess = RequestScoped.getSidAccessCache()
        .checkAccess(facadeClassName + "." + facadeMethodName);
      if (!hasAccess) {
        throw new NorvoraWebApplicationException(Response.Status.FORBIDDEN,
          RestErrorMessages.ERR_FORBIDDEN_SID_ACCESS);
      }

    } catch (JDEException e) {
      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e,
        Response.Status.INTERNAL_SERVER_ERROR,
        RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
    }
    TextHelper textHelper = getTextHelper(facadeClassName, facadeMethodName);

    // Set the properties that need to be returned to the user upon handling
    // GET requests
    setUserRequestedPropsDetails(containerRequest, textHelper);

    ArrayList<Struct<?>> structList = textHelper.getInputStructs();
    // With no input struct the body is never read, and validatePathParameters has no effect.
    if (structList.size() == 0) {
      // No input struct case
      callServer(textHelper);
      return textHelper.getReturnStruct();
    }
    // else case
    // Reading and deserializing the request entity from container request
    Struct<?> inputStruct = textHelper.getInputStructs().get(0);
    MultivaluedMap<String, String> httpHeaders = containerRequest.getHeaders();
    InputStream entityStream = containerRequest.getEntityStream();
    MessageBodyWorkers workers = containerRequest.getWorkers();
    MediaType entityMediaType = containerRequest.getMediaType();

    deserializeRequest(inputStruct, workers, httpHeaders, entityStream,
      entityMediaType, containerRequest, facadeClassName, facadeMethodName,
      noFiltering);

    // Check the path parameter values against the matching fields of the
    // deserialized input struct.
    if (validatePathParameters) {
      HashMap<String, String> pathParamsMap = (HashMap<String, String>) containerRequest
        .getProperty("PathParams");
      validateInputStructWithPathParams(inputStruct, pathParamsMap);
    }
    callServer(textHelper);
    return textHelper.getReturnStruct();
  }

  /**
   * Deserialises the request body to a Struct, using the {@link
   * MessageBodyReader} retrieved from the {@link MessageBodyWorkers} present in
   * the container request parameters.
   *
   * @param inputStruct
   *          the struct that has to be deserialised.
   * @param workers
   *          the {@link MessageBodyWorkers} present in the container request
   *          parameters
   * @param httpHeaders
   *          the HTTP headers present in the container request parameters
   * @param entityStream
   *          the raw incoming data stream present in the container request
   *          parameters
   * @param entityMediaType
   *          the incoming request media type
   * @param containerRequest
   *          the container request parameters
   * @param facadeClassName
   *          the facade Class Name to which the Swagger operation is routed to.
   * @param facadeMethodName
   *          the facade Method Name to which the Swagger operation is routed
   *          to.
   * @param noFiltering
   *          <code>true</code> if the filtering is to be skipped for this
   *          request, <code>false</code> otherwise
   *
   * @throws NorvoraWebApplicationException
   *           if there are either no {@link MessageBodyReader} available for the
   *           given request entity media type, or an error occurs when reading
   *           from the entity stream and deserialising the data to a Struct.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  private static void deserializeRequest(Struct<?> inputStruct,
    MessageBodyWorkers workers, MultivaluedMap<String, String> httpHeaders,
    InputStream entityStream, MediaType entityMediaType,
    ContainerRequest containerRequest, String facadeClassName,
    String facadeMethodName, final boolean noFiltering)
    throws NorvoraWebApplicationException {

    MessageBodyReader<Object> messageBodyReader = workers
      .getMessageBodyReader(Object.class, inputStruct.getClass(), new Annotation[0],
        entityMediaType);
    if (messageBodyReader == null) {
      throw new NorvoraWebApplicationException(
        Response.Status.UNSUPPORTED_MEDIA_TYPE,
        RestErrorMessages.ERR_UNSUPPORTED_MEDIA_TYPE,
        entityMediaType.toString());
    }
    Trace.debug(
      "norvora.rest.server.RequestUtils.deserializeRequest.messageBodyReader",
      messageBodyReader.toString());
    try {
      InputStream inputStream = entityStream;
      // Check for the mandatory fields if the Media Type of the Input request
      // is JSON.
      if (MediaType.APPLICATION_JSON_TYPE.isCompatible(entityMediaType)) {
        // readEntity consumes the entity stream, so for JSON both branches below rebuild
        // inputStream from preReadObject. The original entityStream reaches the reader only for
        // non-JSON media types.
        JSONObject preReadObject = containerRequest
          .readEntity(JSONObject.class);
        // A body that yields no JSON object is rejected with BAD_REQUEST before any sanitising or
        // mandatory-field checks run.
        if (null == preReadObject) {
          throw new NorvoraWebApplicationException(Response.Status.BAD_REQUEST,
            RestErrorMessages.ERR_NO_REQUEST_BODY);
        }
        // Only POST and PUT bodies go through sanitiseData. For other verbs the object is
        // re-serialised to UTF-8 bytes unchanged.
        if (!containerRequest.getMethod().equalsIgnoreCase("POST")
          && !containerRequest.getMethod().equalsIgnoreCase("PUT")) {
          // If any verb apart from POST and PUT then don't do sanitisation
          inputStream = new ByteArrayInputStream(
            preReadObject.toString().getBytes(Charset.forName("UTF-8")));
        } else {
          // Turn escaped "<\/" sequences back into "</" before sanitising
          String unfiltered = preReadObject.toString();
          // The Java literal is the regex <\\/, which matches the three characters <\/. The
          // replacement "</" holds no $ or backslash, so replaceAll inserts it literally. This
          // runs before sanitiseData so the filter sees closing tags in plain form.
          unfiltered = unfiltered.replaceAll(kEscapedOpeningHTMLTag,
            kUnEscapedOpeningHTMLTag);
          inputStream = sanitiseData(unfiltered, noFiltering);
        }
        // Validate mandatory attributes of resource operations
        APIModelData data = APIModelDataFactory.getInstance();
        APIOperation operation = data.getOperationMap()
          .get(facadeClassName + "." + facadeMethodName);
        // The below null check is to allow custom operations to pass through
        // when APIModelData does not have operation details.
        if (operation != null) {
          APIOperationParameter inputParam = operation.getInputParam();
          Map<String, MandatoryFieldDetails> fields = inputParam
            .getAggregatedMandatoryFieldsList();
          // Missing fields are collected into the request-scoped error list, not thrown. They are
          // reported together at the check after deserialisation, along with any errors added
          // while reading the body.
          validateMandatoryAttributes(preReadObject, fields, "");
        }
      }

      boolean failOnUnknownFieldProperty = RestConfigurationManager
        .getFailOnUnknownField();

      /**
       * For JSON POST and PUT requests read by a JacksonJsonProvider, unknown
       * fields fail the request when so configured; otherwise the located
       * message body reader is used.
       */

      if (failOnUnknownFieldProperty
        && MediaType.APPLICATION_JSON_TYPE.isCompatible(entityMediaType)
        && messageBodyReader instanceof JacksonJsonProvider
        && (containerRequest.getMethod().equalsIgnoreCase("POST")
          || containerRequest.getMethod().equalsIgnoreCase("PUT"))) {

        // Check for any unknown fields present in the Http Request with the
        // available pojo fields. If found unknown fields then throws
        // UnrecognizedPropertyException instead of ignoring them.
        ObjectReader objectReader = ((JacksonJsonProvider) messageBodyReader)
          .locateMapper(Object.class, entityMediaType)
          .readerFor(inputStruct.getClass())
          .with(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

        // UnrecognizedPropertyException is an IOException subtype in Jackson. Its catch clause
        // must stay ahead of the IOException one, or the code no longer compiles.
        Struct<?> deserializedStruct = objectReader.readValue(inputStream);
        ((Struct) inputStruct).assign(deserializedStruct);

      } else {
        ((Struct) inputStruct).assign((Struct) messageBodyReader.readFrom(
          Object.class, inputStruct.getClass(),
          new Annotation[0], entityMediaType, httpHeaders, inputStream));
      }

      // Processing of Error Message list, which contains the validation
      // errors collected for this request.
      ErrorMessageListData errorMessageList = RequestScoped.getErrorMessageList();
      // Any error recorded during this request, from mandatory checks or deserialisation, turns
      // the whole request into a single BAD_REQUEST carrying the list.
      if (!errorMessageList.getErrors().isEmpty()) {
        throw new NorvoraWebApplicationException(Response.Status.BAD_REQUEST,
          errorMessageList);
      }
      Trace
        .debug("norvora.rest.server.RequestUtils.deserializeRequest.success",
          inputStruct.toString());
    } catch (UnrecognizedPropertyException ex) {
      throw new NorvoraWebApplicationException(ex,
        Response.Status.BAD_REQUEST,
        RestErrorMessages.ERR_UNKNOWN_ATTRIBUTE_ERROR);
    } catch (IOException e) {
      // Malformed bodies are reported as BAD_REQUEST with the media type as message argument, not
      // as server errors.
      Trace.error(e, RestErrorMessages.ERR_INVALID_DATA_FORMAT,
        entityMediaType.toString());
      throw new NorvoraWebApplicationException(e, Response.Status.BAD_REQUEST,
        RestErrorMessages.ERR_INVALID_DATA_FORMAT,
        entityMediaType.toString());
    } catch (MappableException e) {
      Trace.error(e, RestErrorMessages.ERR_INVALID_DATA_FORMAT,
        entityMediaType.toString());
      throw new NorvoraWebApplicationException(e, Response.Status.BAD_REQUEST,
        RestErrorMessages.ERR_INVALID_DATA_FORMAT,
        entityMediaType.toString());
    } catch (JSONException e) {
      Trace.error(e, RestErrorMessages.ERR_INVALID_DATA_FORMAT,
        entityMediaType.toString());
      throw new NorvoraWebApplicationException(e, Response.Status.BAD_REQUEST,
        RestErrorMessages.ERR_INVALID_DATA_FORMAT,
        entityMediaType.toString());
    }
  }

  /**
   * Validates incoming request with the configured required fields.
   *
   * @param input
   *          the incoming request
   * @param fields
   *          the required fields configuration
   * @param fieldAppend
   *          the prefix for the reported field names
   *
   */
  private static void validateMandatoryAttributes(JSONObject input,
    Map<String, MandatoryFieldDetails> fields, String fieldAppend)
    throws JSONException {
    // A field counts as absent when its key is missing, its value is null, or its value's toString
    // is empty. For example, "" is absent, but an empty array ("[]") or object ("{}") is present.
    for (MandatoryFieldDetails fieldValidation : fields.values()) {
      boolean propertyExists = true;
      Object fieldContent = null;
      String fieldName = fieldValidation.getFieldName();
      Map<String, MandatoryFieldDetails> subFields = fieldValidation
        .getSubFields();
      if (!input.containsKey(fieldName)) {
        propertyExists = false;
      } else {
        fieldContent = input.get(fieldName);
        if (fieldContent == null
          || StringUtil.isNullOrEmpty(fieldContent.toString())) {
          propertyExists = false;
        }
      }
      // Both operands are plain booleans, so & gives the same result as &&. An optional absent
      // field falls to the else branch with fieldContent null and is not descended into.
      if (!propertyExists & fieldValidation.isMandatory()) {
        addMandatoryValidationError(fieldAppend + fieldName);
      } else {
        // If the field exists
        if (fieldContent != null) {
          if (fieldContent instanceof JSONArray) {
            JSONArray array = (JSONArray) fieldContent;
            // The prefix builds dotted paths for the error text. For a field "items", array
            // elements are checked with prefixes "items[0].", "items[1]." and so on, and a nested
            // object "address" gets "address.".
            int i = 0;
            for (Object arrayItem : array) {
              validateMandatoryAttributes((JSONObject) arrayItem, subFields,
                fieldAppend + fieldName + "[" + i++ + "].");
            }
          }
          if (fieldContent instanceof JSONObject) {
            validateMandatoryAttributes((JSONObject) fieldContent, subFields,
              fieldAppend + fieldName + ".");
          }
        }
      }
    }
  }

  /**
   * To add the mandatory validation error
   */
  private static void addMandatoryValidationError(String fieldName) {
    // The error reuses the ConversionException message -110008 with the dotted field name as
    // argument zero. It is only appended to the request-scoped list, never thrown here.
    JDEException missingError = new ConversionException(
      -110008);
    Message message = missingError.getMessageObject();
    message.setZeroArgument(fieldName);
    ErrorMessageListData.ErrorMessage errorMessage = new ErrorMessageListData.ErrorMessage(
      message.getMessageID(), fieldName,
      missingError.getMessage(RequestScoped.getRestEngineLocale()), "error",
      Utils.getStackTraceAsString(missingError));
    RequestScoped.getErrorMessageList().getErrors().add(errorMessage);
  }

  /**
   * Validate the given input struct against path parameters provided to the
   * request <br>
   * Any parameters in the path must map to corresponding fields in the body
   * of the request.
   *
   * @param inputStruct
   *          the inputStruct to validate
   * @param pathParamMap
   *          HashMap<Parameter Name, Parameter Value> of the path parameters
   *
   * @throws NorvoraWebApplicationException
   *           if any of the data items do not validate against input struct
   *           fields.
   */
  private static void validateInputStructWithPathParams(Struct<?> inputStruct,
    HashMap<String, String> pathParamMap) {
    Trace.debug(
      "norvora.rest.server.RequestUtils.validateInputStructWithPathParams");
    Iterator<Map.Entry<String, String>> pathParamIterator = pathParamMap
      .entrySet().iterator();
    Class<?> inputStructClass = inputStruct.getClass();
    while (pathParamIterator.hasNext()) {
      Map.Entry<String, String> entry = pathParamIterator.next();
      String key = entry.getKey();
      try {
        // getField finds public fields only, including inherited ones. A path parameter with no
        // public field of the same name is reported as INTERNAL_SERVER_ERROR, not BAD_REQUEST.
        Field field = inputStructClass.getField(key);
        // String value of the field should match the corresponding value
        // provided in the path.
        String fieldValue = field.get(inputStruct).toString();
        // The comparison is on toString. A numeric field holding 42 matches the path value "42"
        // but not "042".
        if (!fieldValue.equals(entry.getValue())) {
          throw new NorvoraWebApplicationException(Response.Status.BAD_REQUEST,
            RestErrorMessages.ERR_ID_PATH_BODY_NOT_MATCH);
        }
      } catch (IllegalAccessException e) {
        Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
        throw new NorvoraWebApplicationException(e,
          Response.Status.INTERNAL_SERVER_ERROR,
          RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      } catch (NoSuchFieldException e) {
        Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
        throw new NorvoraWebApplicationException(e,
          Response.Status.INTERNAL_SERVER_ERROR,
          RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      }
    }
  }

  /**
   * Execute the call to the server
   *
   * @param textHelper
   *          the {@link TextHelper} which is to be executed
   * @throws Omega3ServerException
   *           if the server call fails with an Omega3ServerException
   */
  private static void callServer(TextHelper textHelper)
    throws Omega3ServerException {
    try {
      textHelper.callServer(true);
    } catch (JDEException e) {
      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      // An Omega3ServerException is rethrown as is for callers to handle. Any other JDEException
      // becomes INTERNAL_SERVER_ERROR.
      if (e instanceof Omega3ServerException) {
        throw (Omega3ServerException) e;
      }
      throw new NorvoraWebApplicationException(e,
        Response.Status.INTERNAL_SERVER_ERROR,
        RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Retrieve TextHelper for the given service name and method name
   *
   * @param service
   *          the name of the service
   * @param method
   *          the name of the service method
   * @return the text helper
   */
  public static TextHelper getTextHelper(String service,
    String method) {
    try {
      return findTextHelper(service, method);
    } catch (RuntimeException e) {
      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e,
        Response.Status.INTERNAL_SERVER_ERROR,
        RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
    } catch (Exception e) {
      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e,
        Response.Status.INTERNAL_SERVER_ERROR,
        RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Find a TextHelper for the given Service and method name
   *
   * @param service
   *          the name of the service
   * @param method
   *          the name of the method
   *
   * @return the text helper for the given service name and method name
   *
   * @throws JDEException
   *           if an error occurs for JDE
   * @throws Exception
   *           if any other error occurs
   */
  public static TextHelper findTextHelper(String service, String method)
    throws JDEException, Exception {
    DataAccessor da = ClientDataAccessor.getInstance();
    String pkg = (String) da.get(
      ClientPaths.CONFIG_RESOURCES_PATH.extendPath(
        new String[] { "norvora.omega3.ApplicationConfiguration",
            "projectPackage" }));

    // The class name follows a fixed pattern. With package "p", service "Person" and method "read"
    // it is "p.interfaces.PersonPkg.Person_read_TH". newInstance needs an accessible no-argument
    // constructor, and each call creates a new helper.
    Class<?> c = Class
      .forName(pkg + ".interfaces." + service + "Pkg." + service + "_" + method
        + "_TH");
    TextHelper th = (TextHelper) c.newInstance();
    th.setInstanceName(service);
    Trace.debug("norvora.rest.server.RequestUtils.getTextHelper",
      th.toString());
    return th;
  }

  /**
   * Extracts the properties that are required to be returned to the user from
   * the <b>_fields</b> query parameter for GET requests and stores them in
   * {@linkplain RequestScoped}
   *
   * @param containerRequest
   *          the ContainerRequest object
   * @param textHelper
   *          the text helper present in the container request parameters
   */
  private static void setUserRequestedPropsDetails(
    final ContainerRequest containerRequest, TextHelper textHelper) {

    // Supporting _fields query param only for GET requests.
    if (containerRequest.getMethod().equalsIgnoreCase("GET")) {

      FieldSelection fieldSelection = RequestScoped.getFieldSelection();
      String queryParamValue = containerRequest.getUriInfo()
        .getQueryParameters().getFirst("_fields");

      if (Utils.isValidString(queryParamValue)) {
        Set<String> userRequestedProps = new HashSet<>();
        // StringTokenizer never returns empty tokens, and each token is trimmed. For example,
        // "_fields=name, id,,age" yields {"name", "id", "age"}.
        StringTokenizer includeParams = new StringTokenizer(queryParamValue,
          ",");
        while (includeParams.hasMoreElements()) {
          String includeParam = (String) includeParams.nextElement();
          if (Utils.isValidString(includeParam)) {
            userRequestedProps.add(includeParam.trim());
          }
        }

        // Construct the required FieldSelection; based on the requested params
        fieldSelection = FieldSelectionUtil
          .constructFieldSelection(userRequestedProps,
            textHelper.getReturnStruct());

        // Without a usable _fields value, the request-scoped selection is left as it was.
        RequestScoped.setFieldSelection(fieldSelection);
      }
    }

  }

  /**
   * Filters the unfiltered string for malicious java script content.
   *
   * @param unfilteredJSONString
   *          input string which has to be filtered for malicious java script
   *          content.
   * @param noFiltering
   *          <code>true</code> if the filtering is to be skipped for this
   *          request, <code>false</code> otherwise
   * @return the filtered string.
   */
  public static String sanitiseDataForJSONString(
    final String unfilteredJSONString, final boolean noFiltering)
    throws NorvoraWebApplicationException {
    // Null or empty input is returned unchanged. Unlike sanitiseData, this method ignores the
    // configuration flag, and only noFiltering turns filtering off.
    if (StringUtils.isNullOrEmpty(unfilteredJSONString)) {
      return unfilteredJSONString;
    } else {
      if (!noFiltering) {
        ClientSecureSanitize secureSanitize = new ClientSecureSanitize();
        try {
          String filteredText = secureSanitize
            .filterActiveContent(unfilteredJSONString);
          // A length change after trimming is only logged. The filtered text is still returned,
          // and a same-length replacement is not logged.
          if (filteredText.trim().length() != unfilteredJSONString.trim()
            .length()) {
            Trace.warn("norvora.rest.server.RequestUtils.maliciousCodeFilter");
          }

          return filteredText;
        } catch (ClientException e) {
          Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
          throw new NorvoraWebApplicationException(e,
            Response.Status.INTERNAL_SERVER_ERROR,
            RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
        }
      } else
        return unfilteredJSONString;
    }
  }

  /**
   * Filters the unfiltered string for malicious java script content.
   *
   * @param unfilteredText
   *          input string which has to be filtered for malicious java script
   *          content.
   * @param noFiltering
   *          <code>true</code> if the filtering is to be skipped for this
   *          request, <code>false</code> otherwise
   * @return the filtered string.
   */
  public static InputStream sanitiseData(final String unfilteredText,
    final boolean noFiltering) throws NorvoraWebApplicationException {
    // Null input gives a null stream rather than an empty one.
    if (null == unfilteredText) {
      return null;
    }
    try {

      // Filtering of the malicious content
      // applicable if only enabled in the configuration file
      boolean isFilteringEnabled = RestConfigurationManager
        .getEnableActiveContentFilteringInd();

      // Filtering needs both the configuration flag on and noFiltering false. Otherwise the text
      // is passed on as UTF-8 bytes unchanged.
      if (!isFilteringEnabled || noFiltering) {
        return new ByteArrayInputStream(
          unfilteredText.getBytes(StandardCharsets.UTF_8.name()));
      }

      ClientSecureSanitize secureSanitize = new ClientSecureSanitize();
      String filteredText = secureSanitize
        .filterActiveContent(unfilteredText);
      // A length change is only logged, and the request continues with the filtered text.
      if (filteredText.trim().length() != unfilteredText.trim().length()) {
        Trace.warn("norvora.rest.server.RequestUtils.maliciousCodeFilter");
      }
      return new ByteArrayInputStream(
        filteredText.getBytes(StandardCharsets.UTF_8.name()));
    } catch (ClientException | IOException e) {
      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e,
        Response.Status.INTERNAL_SERVER_ERROR,
        RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * This method acts as a wrapper over the {@link URLDecoder#decode} method
   * provided by the JDK for decoding URL encoded path parameters.
   *
   * @param utf8EncodedString
   *          URL Encoded path parameter.
   * @return decoded path parameter.
   * @throws NorvoraWebApplicationException
   *           if there is any error while decoding the path parameter.
   */
  public static String urlDecode(final String utf8EncodedString) {
    try {

      // URLDecoder also turns '+' into a space, so "a%20b+c" decodes to "a b c". UTF-8 is always
      // available, so the catch is not expected to run.
      return URLDecoder.decode(utf8EncodedString,
        StandardCharsets.UTF_8.toString());

    } catch (UnsupportedEncodingException e) {
      throw new NorvoraWebApplicationException(e,
        Response.Status.INTERNAL_SERVER_ERROR,
        RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * This method acts as a wrapper over the {@link URLCodec#encode} method
   * for encoding a single path segment such as a resource identifier.
   *
   * @param nonEncodedString
   *          Non URL Encoded path parameter.
   * @return encoded path parameter.
   * @throws NorvoraWebApplicationException
   *           if there is any error while encoding the path parameter.
   */
  public static String urlEncode(final String nonEncodedString) {

    // Should not do encoding of the whole URL, since the '/' separators
    // would be encoded as well
    try {
      // URLCodec encodes '/' as %2F and a space as '+'. For example, "a b/c" becomes "a+b%2Fc",
      // which urlDecode turns back into "a b/c".
      return new URLCodec().encode(nonEncodedString);
    } catch (EncoderException e) {
      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e,
        Response.Status.INTERNAL_SERVER_ERROR,
        RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Sets a default plug-in context, with the English locale and the default
   * time zone, for the current thread.
   */
  public static void setDefaultPlugInContext() {
    // The third constructor argument is passed as null. The locale is fixed to English whatever
    // the request asked for.
    ThreadLocalPlugInContext.getInstance()
      .setContext(new DefaultPlugInContext(new Locale("en"),
        TimeZone.getDefault(), null));
  }

  /**
   * Checks if the locale is a valid predefined value
   *
   * @param requestLocale locale from the accept-language header
   * @return Locale|null returns a valid Locale object or null
   */
  private static Locale checkValidLocale(Locale requestLocale) {
    CodeTableRepository ctRepository = CodeTableRepository.getInstance();
    try {
      CodeTable ct = ctRepository.getCodeTable("Locale",
          RequestScoped.getRestEngineLocale());
      try {
        // The full locale is tried first, then its language alone. For en_US the code table is
        // searched for "en_US" and then "en", and the second case returns a locale without the
        // country.
        ct.getCodeTableItem(requestLocale.toString());
        return requestLocale;
      } catch (ClientException clientException) {
        // Fall back to the language part of the locale
        ct.getCodeTableItem(requestLocale.getLanguage());
        return new Locale(requestLocale.getLanguage());
      }
    } catch (JDEException e) {
      // Any JDEException from the lookup makes this locale unusable, so the caller moves on to the
      // next candidate.
      Trace.debug(e, "norvora.rest.filters.PreRequestFilter.isValidLocale",
          requestLocale.toString());
      return null;
    }
  }

  /**
   * Method to get Java Locale object from the "Optional" Accept-Language Http
   * Header in the request.
   *
   * @param httpServletRequest
   *          instance.
   * @return Java Locale object for the script code.
   */
  public static Locale getLocaleFromAcceptLanguageRequestHeader(
    HttpServletRequest httpServletRequest) {
    // Without the header, getLocales holds the server's default locale, which no request asked for.
    if (httpServletRequest.getHeader("Accept-Language") == null) {
      return null;
    }
    Enumeration<Locale> acceptableLocales = httpServletRequest.getLocales();
    Locale validLocale = null;
    while (acceptableLocales.hasMoreElements()) {
      Locale locale = acceptableLocales.nextElement();
      //ignore the accept-language header if it contains '*' or a null
      if (locale.getLanguage().equals("null") || locale.equals(new Locale("*",""))) {
          continue;
      }
      validLocale = checkValidLocale(locale);
      if (null != validLocale) {
        return validLocale;
      }
    }
    return null;
  }

  /**
   * Method to get Java Locale object from the "Optional" Accept-Language Http
   * Header in the request.
   *
   * @param containerRequestContext
   *          instance.
   * @return Java Locale object for the script code.
   */
  public static Locale getLocaleFromAcceptLanguageRequestHeader(
    ContainerRequestContext containerRequestContext) {
    final List<Locale> acceptableLocales = containerRequestContext
      .getAcceptableLanguages();
    for (final Locale locale : acceptableLocales) {
      //ignore the accept-language header if it contains '*' or a null
      if (locale.getLanguage().equals("null") || locale.equals(new Locale("*",""))) {
        continue;
      }
      Locale validLocale = checkValidLocale(locale);
      if (null != validLocale) {
        return validLocale;
      }
    }
    return null;
  }

}
