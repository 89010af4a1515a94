/*
 * Builds a Swagger 2.0 document as a Jackson object tree for one API version, drawing on three
 * models: the resource and method configuration, the operation and object model, and the domain
 * details that give each field type its base type and limits. generateSwaggerSpec writes the
 * metadata first. It then walks every non-private resource and its methods, and each verb-specific
 * builder adds parameters and responses to the method and puts object schemas into the shared
 * definitionsObj. After that it merges fixed definitions and a code table path, part loaded from
 * classpath JSON and part built in code. The fields apiMethodConfig and openAPIIndicator are set
 * while paths are built and are read later by helpers and by generateSwaggerSpec, so the order of
 * calls matters.
 */
package norvora.rest.swagger;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import norvora.rest.config.APIConfig;
import norvora.rest.config.APIConfigFactory;
import norvora.rest.config.APIMethodConfig;
import norvora.rest.config.APIResourceConfig;
import norvora.rest.config.ResourcesConfigParser;
import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.rest.type.Version;
import norvora.rest.util.GeneralConstants;
import norvora.rest.util.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.Response;

public class SwaggerSpecGenerator
{
  /**
   * Static lookup from a domain base type name to its Swagger type and format.
   * addAdditionalOptionsForParameters and the "_fields" parameter read it, so each base type that
   * reaches those lookups needs an entry.
   */
  private static HashMap<String, NorvoraToSwaggerDataMapper> dataTypesMap =
    NorvoraToSwaggerDataMapper.getDataTypesMap();

  // swagger JSON documents fields
  private ObjectNode pathsObj;

  /**
   * Captures the text inside each pair of braces, matching as little as possible. For example,
   * "/cases/{case_id}/notes/{note_id}" yields "case_id" and then "note_id".
   */
  private static Pattern pathParamPattern = Pattern.compile("\\{(.*?)\\}");

  // base obj that contains all the definitions
  private final ObjectNode definitionsObj;

  /**
   * Root of the generated document, replaced on each generateSwaggerSpec call.
   */
  private ObjectNode swaggerObj;

  /**
   * Used as a factory for tree nodes and to parse the bundled JSON resources. The indentation
   * setting only matters if this mapper serializes a tree.
   */
  private ObjectMapper mapper = new ObjectMapper();

  /**
   * Supplies the resource lists for each Version. addPathObjects reads it.
   */
  private APIConfig apiConfig;

  /**
   * Supplies operations keyed by "facadeClass.facadeMethod" and object field lists keyed by object
   * name.
   */
  private APIModelData apiModelData;

  /**
   * Maps a field type to its domain details: base type, code table name, frequency domain and
   * limits.
   */
  private APIDomainDetails apiDomainDetails;

  /**
   * Selects the resource list whose Version number equals it, and prefixes every generated path
   * key.
   */
  private final String apiVersionNumber;

  /**
   * The method whose path item is being built. It is set before createMethodObject, and helpers
   * read it instead of taking a parameter: the open API choice for code tables and post response
   * refs, the post-response check and the extra error codes.
   */
  private APIMethodConfig apiMethodConfig;

  /**
   * Turns true once any public method reports isOpenAPI and is never reset. It makes
   * generateSwaggerSpec add the Coding definition.
   */
  private boolean openAPIIndicator;

  /**
   * Takes all three models from their factory singletons, so nothing is parsed here.
   */
  public SwaggerSpecGenerator(String apiVersionNumber)
  {
    mapper = mapper.enable(SerializationFeature.INDENT_OUTPUT);

    definitionsObj = mapper.createObjectNode();
    apiModelData = APIModelDataFactory.getInstance();
    apiDomainDetails = APIDomainDetailsFactory.getInstance();
    apiConfig = APIConfigFactory.getInstance();
    this.apiVersionNumber = apiVersionNumber;
  }

  /**
   * Parses the three model files itself instead of using the factories.
   */
  public SwaggerSpecGenerator(String textHelperFileLocation,
    String configFileLocation, String bopiModelFileLocation,
    String apiVersionNumber)
  {
    mapper = mapper.enable(SerializationFeature.INDENT_OUTPUT);
    definitionsObj = mapper.createObjectNode();
    ResourcesConfigParser parser =
      new ResourcesConfigParser(configFileLocation);
    TextHelperFileParser textHelperParser = new TextHelperFileParser();
    BopiModelParser bopiModelParser = new BopiModelParser();

    try
    {
      apiModelData = textHelperParser.parseDocument(textHelperFileLocation);
      apiDomainDetails = bopiModelParser.parseDocument(bopiModelFileLocation);
      apiConfig = parser.parseDocument();
    }
    catch (RestException e)
    {
      // A parse failure escapes as an unchecked Error, so callers of this constructor see no
      // RestException.
      throw new Error(e);
    }
    this.apiVersionNumber = apiVersionNumber;
  }

  /**
   * Generates the swagger document for a URI that contains the REST API base
   * that needs to be used in the swagger document.
   * 
   * For example, the base URI http://localhost:9080/Norvora/jaxrs
   * contains:
   *     
   * Protocol: http
   *    
   * Host and port number: localhost:9080
   *    
   * Path: /Norvora/jaxrs
   * 
   * The path, without an ending "/", will be used as the basePath property.
   * 
   * @param restBaseUri
   */
  public ObjectNode generateSwaggerSpec(URI restBaseUri) throws RestException
  {
    // remove the ending "/" from the URI path, if it exists.
    String path = restBaseUri.getPath();
    // URI.getPath returns null for an opaque URI, which becomes an empty base path. Only one
    // trailing slash is removed: "/Norvora/jaxrs/" becomes "/Norvora/jaxrs", and "/" becomes "".
    if (path == null)
    {
      path = "";
    }
    else if (path.endsWith("/"))
    {
      path = path.substring(0, path.length() - 1);
    }

    return generateSwaggerSpec(restBaseUri.getScheme(),
      restBaseUri.getAuthority(), path);

  }

  /**
   * The steps must run in this order. addPathObjects sets openAPIIndicator and apiMethodConfig,
   * and addCodeTableResource merges into pathsObj, so pathsObj must already be assigned when it
   * runs.
   */
  public ObjectNode generateSwaggerSpec(String scheme, String authority,
    String basePath) throws RestException
  {
    swaggerObj = addMetaData(authority, basePath, scheme);
    pathsObj = addPathObjects();
    // The node is stored by reference, so the code table path merged into pathsObj later still
    // appears under "paths".
    swaggerObj.put("paths", pathsObj);
    addDefaultErrorModelDefinition();
    addCodeTableTypeDefinition();
    addCodeTableResource();
    addFrequencyObjectDefinition();

    // Coding is only needed when some method uses the open API code shape, which addPathObjects
    // records.
    if (openAPIIndicator)
    {
      addOpenAPICodeTypeDefinition();
    }

    // Attached last, after every builder has finished adding schemas to definitionsObj.
    swaggerObj.put("definitions", definitionsObj);

    return swaggerObj;
  }

  /**
   *   
   * Creates the object model for the metadata fields, and returns that model
   * as a JsonNode.
   *  
   * @param authority
   * @param basePath
   * @return metaDataObject as a JsonNode
   * @throws RestException 
   */
  private ObjectNode addMetaData(String authority, String basePath,
    String scheme) throws RestException
  {
    // The root gets the fixed Swagger version, an info block, host, optional basePath, one scheme
    // and JSON as the default media type.
    ObjectNode obj = mapper.createObjectNode();
    obj.put("swagger", SwaggerGeneratorConstants.SWAGGER_VERSION);

    ObjectNode infoObj = mapper.createObjectNode();
    // The version shown in info is the same number that selects the resources and prefixes the
    // paths.
    infoObj.put("version", apiVersionNumber);

    Properties infoProp = new Properties();
    String title;
    String description;
    // Title and description come from RestConfig.properties on the classpath. A missing file or a
    // read failure falls back to "Norvora" and "Norvora APIs". A file that loads but lacks a key gives
    // null, which Jackson writes as JSON null.
    InputStream inputStream = getClass().getResourceAsStream(
      "/norvora/rest/config/RestConfig.properties");
    if (inputStream != null)
    {
      try
      {
        infoProp.load(inputStream);
        title = infoProp.getProperty("title");
        description = infoProp.getProperty("description");
      }
      catch (IOException e)
      {
        title = "Norvora";
        description = "Norvora APIs";
      }
      finally
      {
        try
        {
          inputStream.close();
        }
        catch (IOException e)
        {
          // A failed close raises RestException even when title and description were already read.
          throw new RestException(RestErrorMessages.ERR_CLOSE_INPUTSTREAM,
            "/norvora/rest/config/RestConfig.properties");
        }
      }
    }
    else
    {
      title = "Norvora";
      description = "Norvora APIs";
    }
    infoObj.put("title", title);
    infoObj.put("description", description);

    obj.put("info", infoObj);
    // For example, "localhost:9080", as taken from the URI authority.
    obj.put("host", authority);
    // Swagger 2.0 base paths start with "/", so the empty one of a root context is left out.
    if (!basePath.isEmpty())
      obj.put("basePath", basePath);

    ArrayNode schemesArray = mapper.createArrayNode();
    // A single scheme is listed: the one the base URI used.
    schemesArray.add(scheme);
    obj.put("schemes", schemesArray);

    // produces and consumes hold the same array node, so a change to one would show in both.
    ArrayNode mimeTypeArray = mapper.createArrayNode();
    mimeTypeArray.add("application/json");
    obj.put("produces", mimeTypeArray);
    obj.put("consumes", mimeTypeArray);

    return obj;
  }

  /**
   * Adds the paths objects for each resource and each HTTP verb, and returns
   * an object model
   * @return pathsObject as a JsonNode
   * @throws RestException 
   */
  private ObjectNode addPathObjects() throws RestException
  {
    // Scans every configured Version and keeps the list whose number matches. If more than one
    // matches, the last one in the map's iteration order wins.
    List<APIResourceConfig> resourcesList = null;
    for (Version version : apiConfig.getResourcesMap().keySet())
    {
      if (version.getNumber().equals(apiVersionNumber))
      {
        resourcesList = apiConfig.getResourcesMap().get(version);
      }
    }

    // An unknown version becomes an HTTP 404 web exception, after tracing, instead of a
    // RestException.
    if (resourcesList == null)
    {
      RestException e = new RestException(RestErrorMessages.ERR_INVALID_API_VERSION);
      Trace.error(e);
      throw new NorvoraWebApplicationException(Response.Status.NOT_FOUND,
        e.getMessageObject().getMessageID(), new String[]{});
    }

    ObjectNode pathsObj = mapper.createObjectNode();
    String resourcePath = "";
    String methodVerb = "";
    for (int i = 0; i < resourcesList.size(); i++)
    {
      APIResourceConfig resourceConfig = resourcesList.get(i);
      // Private resources produce no path entry and none of their object definitions.
      if (!resourceConfig.isPrivate())
      {
        resourcePath = resourceConfig.getPath();

        ObjectNode pathObj = mapper.createObjectNode();

        for (int j = 0; j < resourceConfig.getMethodsList().size(); j++)
        {
          APIMethodConfig methodConfig = resourceConfig.getMethodsList().get(j);
          // Must be set before createMethodObject, because helpers further down read the field
          // rather than a parameter.
          apiMethodConfig = methodConfig;
          if (apiMethodConfig.isOpenAPI())
          {
            openAPIIndicator = true;
          }
          // Builds the operation and adds any object schemas it references to definitionsObj as a
          // side effect.
          ObjectNode methodObj = createMethodObject(methodConfig, resourcePath);

          // Swagger keys operations by lowercase verb, so "GET" becomes "get". A second method
          // with the same verb on one resource replaces the first.
          methodVerb = methodConfig.getVerb().toLowerCase();
          pathObj.put(methodVerb, methodObj);
        }
        // For example, apiVersionNumber "v1" and resource path "/cases/{case_id}" give the key
        // "/v1/cases/{case_id}". Resources with identical paths overwrite each other.
        pathsObj.put("/" + apiVersionNumber + resourcePath, pathObj);
      }
    }

    return pathsObj;
  }

  /**
   * Takes in details about a method, and returns an object model with all the 
   * details of the method as a JSON node.
   * @param methodDetails APIMethodConfig
   * @return methodObj object node
   * @throws RestException 
   */
  private ObjectNode createMethodObject(APIMethodConfig methodDetails,
    String resourcePath) throws RestException
  {
    // The operation key joins facade class and method with a dot, for example
    // "CaseFacade.readCase".
    String methodName =
      methodDetails.getFacadeClass() + "." + methodDetails.getFacadeMethod();
    APIOperation apiOperation = apiModelData.getOperationMap().get(methodName);
    // Every configured method needs a matching operation in the model data. Otherwise generation
    // stops with ERR_NO_FACADE_METHOD.
    if (apiOperation == null)
    {
      throw new RestException(RestErrorMessages.ERR_NO_FACADE_METHOD, methodName);
    }
    ObjectNode methodObj = mapper.createObjectNode();

    String facadeDesc = apiOperation.getDescription();
    if (facadeDesc != null)
    {
      methodObj.put("description", facadeDesc);
    }

    // An empty produces or consumes list adds no override, so the document-level application/json
    // applies.
    List<String> produces = methodDetails.getProduces();
    if (produces.size() != 0)
    {
      ArrayNode producesArray = createMimeTypeArray(produces);
      methodObj.put("produces", producesArray);
    }

    List<String> consumes = methodDetails.getConsumes();
    if (consumes.size() != 0)
    {
      ArrayNode consumesArray = createMimeTypeArray(consumes);
      methodObj.put("consumes", consumesArray);
    }

    if (methodDetails.getExternalDocsUrl() != null)
    {
      ObjectNode docObj = mapper.createObjectNode();
      docObj.put("description", methodDetails.getExternalDocsDescription());
      docObj.put("url", methodDetails.getExternalDocsUrl());
      methodObj.put("externalDocs", docObj);
    }

    // Tags are copied the same way as media types, keeping order and duplicates.
    List<String> tags = methodDetails.getTags();
    if (tags.size() != 0)
    {
      ArrayNode tagsArray = createMimeTypeArray(tags);
      methodObj.put("tags", tagsArray);
    }

    // The verb is compared without case. Verbs other than GET, POST, PUT and DELETE get an
    // operation with no parameters or responses.
    if ("GET".equalsIgnoreCase(methodDetails.getVerb()))
    {
      addParameterDetailsForGet(methodDetails, resourcePath, apiOperation,
        methodObj);
    }
    else if ("POST".equalsIgnoreCase(methodDetails.getVerb())
      || "PUT".equalsIgnoreCase(methodDetails.getVerb()))
    {
      addParameterDetailsForPostOrPut(methodDetails, resourcePath,
        apiOperation, methodObj);
    }
    else if ("DELETE".equalsIgnoreCase(methodDetails.getVerb()))
    {
      addParameterDetailsForDelete(methodDetails, resourcePath, apiOperation,
        methodObj);
    }
    return methodObj;
  }

  /**
   * Process the paramaters input/output for a GET method
   */
  private void addParameterDetailsForGet(APIMethodConfig methodDetails,
    String resourcePath, APIOperation apiOperation, ObjectNode methodObj)
    throws RestException
  {
    List<String> producesList = methodDetails.getProduces();

    // An empty produces list counts as JSON. A non-empty list without "application/json", for
    // example ["application/pdf"], takes the binary path.
    if (!producesList.isEmpty() && !producesList.contains("application/json"))
    {
      addParameterDetailsForBinaryGet(methodDetails, resourcePath, apiOperation,
        methodObj);
      return;
    }

    // add input parameters to method object
    addInputParamsForGet(methodDetails, resourcePath, apiOperation, methodObj);

    // Appended after the input parameters, so "_fields" is always last. It also creates the array
    // when there is no input parameter.
    addFieldSelectionParamForGetMethod(methodObj);

    // add responses (include output parameters)
    APIOperationParameter outputParam = apiOperation.getOutputParam();
    // A GET must declare an output parameter, because its 200 response refers to that object's
    // schema.
    if (outputParam == null)
    {
      throw new RestException(RestErrorMessages.ERR_NO_RETURN_PARAM, methodDetails.getFacadeClass() + "."
        + methodDetails.getFacadeMethod());
    }

    // add the object definition, as it is required by the get response.
    addObjectDefinition(outputParam.getParamRef(), methodDetails.getVerb(),
      null);

    // get the success response object (also adds the invalid input param
    // response object)
    ObjectNode responses =
      createResponseObjectForGetOrPut(methodDetails.getVerb(),
        outputParam.getParamRef());
    methodObj.put("responses", responses);
  }


  /**
   * Describes a file download. The output object's "data" field becomes the body, "metaData"
   * becomes a response header and "fileName" becomes Content-Disposition. No "_fields" parameter
   * is added.
   */
  private void addParameterDetailsForBinaryGet(APIMethodConfig methodDetails,
    String resourcePath, APIOperation apiOperation, ObjectNode methodObj)
    throws RestException
  {
    // add input parameters to method object
    addInputParamsForGet(methodDetails, resourcePath, apiOperation, methodObj);

    // add responses (include output parameters)
    APIOperationParameter outputParam = apiOperation.getOutputParam();
    if (outputParam == null)
    {
      throw new RestException(RestErrorMessages.ERR_NO_RETURN_PARAM, methodDetails.getFacadeClass() + "."
        + methodDetails.getFacadeMethod());
    }

    // The output object must be defined in the model data, or the loop below fails.
    ArrayList<APIField> attrList =
      apiModelData.getObjDefMap().get(outputParam.getParamRef());

    // get the success response object and headers
    ObjectNode responses = mapper.createObjectNode();
    ObjectNode responseObj = mapper.createObjectNode();
    ObjectNode successSchema = mapper.createObjectNode();

    ObjectNode headersObj = mapper.createObjectNode();

    // Names are matched without case, and other fields of the output object are ignored.
    for (APIField apiField : attrList)
    {
      if ("data".equalsIgnoreCase(apiField.getName()))
      {
        if (methodDetails.isOpenAPI())
        {
          successSchema.put("type", "string");
          successSchema.put("description", apiField.getDescription());
        }
        else
        {
          // Without open API, the 200 response keeps its $ref to the output object.
          // addObjectDefinitionForBinaryAPI registers that object under its plain name with only a
          // required "data" property.
          successSchema.put("type", "object");
          addObjectDefinitionForBinaryAPI(outputParam.getParamRef(),
            methodDetails.getVerb(), null);
        }
      }
      if ("metaData".equalsIgnoreCase(apiField.getName()))
      {
        ObjectNode headerObj = mapper.createObjectNode();
        headerObj.put("type", "string");
        headerObj.put("description", apiField.getDescription());
        headersObj.put("X-IBM-Norvora-File-Metadata-Response", headerObj);
      }
      if ("fileName".equalsIgnoreCase(apiField.getName()))
      {
        ObjectNode headerObj = mapper.createObjectNode();
        headerObj.put("type", "string");
        headerObj
          .put("description",
            "For use by browsers, to determine if the file should be displayed or downloaded. Also contains the filename.");
        headersObj.put("Content-Disposition", headerObj);
      }

    }

    // get the success response object (also adds the invalid input param
    // response object)
    responses = createResponseObjectForGetOrPut(methodDetails.getVerb(), outputParam.getParamRef());

    // For open API methods, the 200 schema changes from an object $ref to the plain string schema
    // built from the "data" field.
    if (methodDetails.isOpenAPI())
    {
      responseObj = (ObjectNode)responses.get(GeneralConstants.HTTP_200_RESPONSE);
      responseObj.put("schema", successSchema);
    }

    // Headers are attached only when "metaData" or "fileName" were found.
    if (headersObj.size() != 0)
    {
      responseObj = (ObjectNode)responses.get(GeneralConstants.HTTP_200_RESPONSE);
      responseObj.put("headers", headersObj);
    }

    methodObj.put("responses", responses);
  }

  /**
   * Retrieves the information for each input parameter, used for
   * GET methods.
   * @param methodDetails APIMethodConfig
   * @param resourcePath 
   * @param apiOperation 
   * @param methodObj
   */
  private void addInputParamsForGet(APIMethodConfig methodDetails,
    String resourcePath, APIOperation apiOperation, ObjectNode methodObj)
  {
    // Without an input parameter no "parameters" array is made here, and the "_fields" step
    // creates it.
    APIOperationParameter inputParam = apiOperation.getInputParam();
    if (inputParam != null)
    {
      String inputRef = inputParam.getParamRef();
      ArrayList<APIField> inputAttrList =
        apiModelData.getObjDefMap().get(inputRef);
      ArrayList<String> mandatoryAttrList = inputParam.getMandatoryFieldsList();
      ArrayList<String> pathParams = new ArrayList<String>();
      // Placeholder names in the resource path decide which input fields are path parameters. The
      // others become query parameters.
      Matcher matchPathPattern = pathParamPattern.matcher(resourcePath);
      while (matchPathPattern.find())
      {
        pathParams.add(matchPathPattern.group(1));
      }

      ArrayNode inputParamsArr = mapper.createArrayNode();
      for (APIField attr : inputAttrList)
      {
        ObjectNode paramObj = mapper.createObjectNode();

        String attrName = attr.getName();

        paramObj.put("name", attr.getName());
        boolean inPath = false;
        // Matching ignores case: placeholder "{caseID}" and field "caseId" make a path parameter.
        for (String name : pathParams)
        {
          if (name.equalsIgnoreCase(attrName))
            inPath = true;
        }

        if (inPath)
        {
          paramObj.put("in", "path");
          // Path parameters are always required, whatever the mandatory list says.
          paramObj.put("required", true);
        }
        else
        {
          paramObj.put("in", "query");
          // The mandatory list is matched by exact, case-sensitive name.
          if (mandatoryAttrList.contains(attr.getName()))
          {
            paramObj.put("required", true);
          }
          else
          {
            paramObj.put("required", false);
          }
        }

        // Looked up by the field's type. addAdditionalOptionsForParameters needs a non-null
        // result.
        APIDomainDetails attrDetails =
          apiDomainDetails.getDomainDefinitionsMap().get(attr.getType());

        // true makes code table fields plain strings, as query and path values cannot be objects.
        addAdditionalOptionsForParameters(paramObj, attr.getDescription(),
          attrDetails, true);

        inputParamsArr.add(paramObj);
      }
      methodObj.put("parameters", inputParamsArr);
    }
  }

  /**
   * Processes the Input/Output parameters for a POST or a PUT
   * @param methodDetails APIMethodConfig
   * @param resourcePath 
   * @param apiOperation 
   * @param methodObj
   * @throws RestException 
   */
  private void addParameterDetailsForPostOrPut(APIMethodConfig methodDetails,
    String resourcePath, APIOperation apiOperation, ObjectNode methodObj)
    throws RestException
  {
    List<String> consumesList = methodDetails.getConsumes();
    // a binary consumed media type ends the processing here
    for (String consumesItem : consumesList)
    {
      if ("application/octet-stream".equalsIgnoreCase(consumesItem)
        || "*/*".equalsIgnoreCase(consumesItem))
      {
        addParameterDetailsForBinaryPost(methodDetails, resourcePath,
          apiOperation, methodObj);
        return;
      }
    }

    // add input parameters to method object
    ArrayNode inputParamsArr = mapper.createArrayNode();
    APIOperationParameter inputParam = apiOperation.getInputParam();
    if (null != inputParam)
    {
      ObjectNode paramObj = mapper.createObjectNode();
      // add post definition
      paramObj.put("name", "body");
      paramObj.put("in", "body");
      if (null != inputParam.getDescription())
      {
        paramObj.put("description", inputParam.getDescription());
      }
      paramObj.put("required", true);

      ObjectNode schemaRefObj = mapper.createObjectNode();
      // The schema name depends on the verb: for ref "Case", POST gives "#/definitions/NewCase"
      // and PUT gives "#/definitions/ModifiedCase". addObjectDefinition stores schemas under the
      // same names.
      if ("POST".equalsIgnoreCase(methodDetails.getVerb()))
      {
        schemaRefObj.put("$ref", "#/definitions/New" + inputParam.getParamRef());
      }
      else
      {
        schemaRefObj.put("$ref", "#/definitions/Modified"
          + inputParam.getParamRef());
      }
      paramObj.put("schema", schemaRefObj);
      inputParamsArr.add(paramObj);

      // add the object definition
      addObjectDefinition(inputParam.getParamRef(), methodDetails.getVerb(),
        inputParam.getMandatoryFieldsList());

      // add path params
      ArrayList<String> pathParams = new ArrayList<String>();
      // Same expression as the static pathParamPattern, compiled again here.
      Pattern pathParamPattern = Pattern.compile("\\{(.*?)\\}");
      Matcher matchPathPattern = pathParamPattern.matcher(resourcePath);
      // Each placeholder becomes a path parameter only if the input object has a field of that
      // name, ignoring case. A placeholder with no such field adds nothing.
      while (matchPathPattern.find())
      {
        paramObj = mapper.createObjectNode();
        String pathParam = matchPathPattern.group(1);
        pathParams.add(matchPathPattern.group(1));
        String ref = inputParam.getParamRef();
        ArrayList<APIField> attrList = apiModelData.getObjDefMap().get(ref);

        for (APIField attr : attrList)
        {
          if (attr.getName().equalsIgnoreCase(pathParam))
          {
            paramObj.put("name", attr.getName());
            paramObj.put("in", "path");
            paramObj.put("required", true);

            APIDomainDetails attrDetails =
              apiDomainDetails.getDomainDefinitionsMap().get(attr.getType());

            addAdditionalOptionsForParameters(paramObj, attr.getDescription(),
              attrDetails, true);

            inputParamsArr.add(paramObj);
          }
        }
      }
      // Set only when there is an input parameter, so a POST or PUT without one has no
      // "parameters" entry.
      methodObj.put("parameters", inputParamsArr);
    }

    // add responses (include output parameters)
    APIOperationParameter outputParam = apiOperation.getOutputParam();

    ObjectNode responses = null;
    // PUT responds with the modified object, so it must declare an output parameter or generation
    // stops with ERR_NO_RETURN_PARAM_PUT.
    if ("PUT".equalsIgnoreCase(methodDetails.getVerb()))
    {
      // a response body must be returned for a PUT, so check that the
      // swagger definition file has an output parameter defined.
      if (outputParam == null)
      {
        throw new RestException(RestErrorMessages.ERR_NO_RETURN_PARAM_PUT, methodDetails.getFacadeClass() + "."
          + methodDetails.getFacadeMethod());
      }

      // create response object for PUT
      responses =
        createResponseObjectForGetOrPut(methodDetails.getVerb(),
          outputParam.getParamRef());
    }
    else if ("POST".equalsIgnoreCase(methodDetails.getVerb()))
    {
      // add the alternative post definition if there is a response body
      if (null != outputParam && apiMethodConfig.isPostResponse())
      {
        addObjectDefinition(outputParam.getParamRef(), "postWithResponseBody",
          null);
      }

      // create response object for POST
      responses = createResponseObjectForPost(methodDetails, outputParam);
    }

    // Only POST and PUT reach this method, so one of the branches above has set responses.
    methodObj.put("responses", responses);
  }


  /**
   * The input object must exist and be defined in the model data. Its data field becomes the body,
   * and its metaData field becomes the X-IBM-Norvora-File-Metadata header.
   */
  private void addParameterDetailsForBinaryPost(APIMethodConfig methodDetails,
    String resourcePath, APIOperation apiOperation, ObjectNode methodObj)
    throws RestException
  {
    // add input parameters to method object
    ArrayNode inputParamsArr = mapper.createArrayNode();
    APIOperationParameter inputParam = apiOperation.getInputParam();
    // The input object's fields decide the parts of the upload. Only "data" and "metaData",
    // matched without case, produce parameters.
    ArrayList<APIField> attrList =
      apiModelData.getObjDefMap().get(inputParam.getParamRef());

    for (APIField apiField : attrList)
    {

      ObjectNode paramObj = mapper.createObjectNode();
      if ("data".equalsIgnoreCase(apiField.getName()))
      {
        paramObj.put("name", "body");
        paramObj.put("in", "body");
        if (null != apiField.getDescription())
        {
          paramObj.put("description", apiField.getDescription());
        }
        // Repeats the two puts above. The values are the same, so the result does not change.
        paramObj.put("name", "body");
        paramObj.put("in", "body");
        paramObj.put("required", true);
        ObjectNode schemaRefObj = mapper.createObjectNode();

        // Open API uploads describe the body as a plain string. Otherwise the body refers to
        // New<ref>, whose definition holds only the required "data" property.
        if (methodDetails.isOpenAPI()) {
          schemaRefObj.put("type", "string");
        } else {
          schemaRefObj.put("$ref", "#/definitions/New" + inputParam.getParamRef());
          addObjectDefinitionForBinaryAPI(inputParam.getParamRef(), methodDetails.getVerb(), inputParam.getMandatoryFieldsList());
        }

        paramObj.put("schema", schemaRefObj);
        inputParamsArr.add(paramObj);
      }

      if ("metaData".equalsIgnoreCase(apiField.getName()))
      {
        ObjectNode headerParamObj = mapper.createObjectNode();
        // The metadata travels in a request header instead of the body.
        headerParamObj.put("name", "X-IBM-Norvora-File-Metadata");
        headerParamObj.put("type", "string");
        headerParamObj.put("in", "header");
        if (null != apiField.getDescription())
        {
          headerParamObj.put("description", apiField.getDescription());
        }
        inputParamsArr.add(headerParamObj);
      }
    }

    // add path params
    ArrayList<String> pathParams = new ArrayList<String>();
    Pattern pathParamPattern = Pattern.compile("\\{(.*?)\\}");
    Matcher matchPathPattern = pathParamPattern.matcher(resourcePath);

    // Works like the non-binary path: a placeholder adds a path parameter only when a field of the
    // input object matches it, ignoring case.
    while (matchPathPattern.find())
    {
      ObjectNode paramObj = mapper.createObjectNode();
      String pathParam = matchPathPattern.group(1);
      pathParams.add(matchPathPattern.group(1));

      for (APIField attr : attrList)
      {
        if (attr.getName().equalsIgnoreCase(pathParam))
        {
          paramObj.put("name", attr.getName());
          paramObj.put("in", "path");
          paramObj.put("required", true);

          APIDomainDetails attrDetails =
            apiDomainDetails.getDomainDefinitionsMap().get(attr.getType());

          addAdditionalOptionsForParameters(paramObj, attr.getDescription(),
            attrDetails, true);

          inputParamsArr.add(paramObj);
        }
      }
    }
    methodObj.put("parameters", inputParamsArr);

    APIOperationParameter outputParam = apiOperation.getOutputParam();

    ObjectNode responses = null;

    // A declared response body gets its schema under the "postWithResponseBody" name,
    // New<ref>Response or, for open API, <ref>.
    if (null != outputParam && apiMethodConfig.isPostResponse())
    {
      addObjectDefinition(outputParam.getParamRef(), "postWithResponseBody",
        null);
    }

    // create response object for POST
    responses = createResponseObjectForPost(methodDetails, outputParam);

    methodObj.put("responses", responses);
  }

  /**
   * Processes all the Input/Output parameters for a DELETE method
   * @param methodDetails
   * @param resourcePath
   * @param apiOperation 
   * @param methodObj
   */
  private void addParameterDetailsForDelete(APIMethodConfig methodDetails,
    String resourcePath, APIOperation apiOperation, ObjectNode methodObj)
  {
    // A DELETE must have an input parameter with a defined object, because every field is read
    // from it.
    APIOperationParameter inputParam = apiOperation.getInputParam();
    ArrayNode inputParamsArr = mapper.createArrayNode();
    String ref = inputParam.getParamRef();
    ArrayList<APIField> attrList = apiModelData.getObjDefMap().get(ref);

    // Every field of the input object becomes a required path parameter, whether or not the
    // resource path names it.
    for (APIField attr : attrList)
    {
      ObjectNode paramObj = mapper.createObjectNode();

      paramObj.put("name", attr.getName());
      paramObj.put("in", "path");
      paramObj.put("required", true);

      APIDomainDetails attrDetails =
        apiDomainDetails.getDomainDefinitionsMap().get(attr.getType());

      addAdditionalOptionsForParameters(paramObj, attr.getDescription(),
        attrDetails, true);

      inputParamsArr.add(paramObj);
    }

    methodObj.put("parameters", inputParamsArr);

    // create a 204 success object as no content is returned
    ObjectNode responses = createResponseObjectForDelete();
    methodObj.put("responses", responses);

  }

  /**
   * Adds additional fields to parameter objects, like min/max etc
   * @param paramObj
   * @param attrDetails
   * @param isQueryOrPathParam 
   */
  private void addAdditionalOptionsForParameters(ObjectNode paramObj,
    String description, APIDomainDetails attrDetails,
    boolean isQueryOrPathParam)
  {
    // attrDetails must be non-null. The first match wins: frequency domain, then code table, then
    // the mapped base type.
    String baseType = attrDetails.getBaseType();

    // frequency type, code table type, or otherwise
    if ("FREQUENCY_PATTERN".equalsIgnoreCase(attrDetails.getDomainName()))
    {
      if (description != null)
      {
        paramObj.put("description", description);
      }
      paramObj.put("type", "object");
      paramObj.put("$ref", "#/definitions/Frequency");
    }
    else if (attrDetails.getCodeTableName() != null)
    {
      if (description != null)
      {
        String descriptionWithFullStop;
        if (!description.endsWith(".")) {
          descriptionWithFullStop = description +".";
        } else {
          descriptionWithFullStop = description;
        }
        String modifiedDesc =
          descriptionWithFullStop + " The value of this property must be an item from the "
            + attrDetails.getCodeTableName() + " code table. See /codetables/"
            + attrDetails.getCodeTableName();
        paramObj.put("description", modifiedDesc);
      }

      // In query and path parameters a code is a plain string. In a body schema it refers to
      // Coding for open API methods or to CodeTableType otherwise, based on the shared
      // apiMethodConfig.
      if (isQueryOrPathParam)
      {
        paramObj.put("type", "string");
      }
      else
      {
        String codeObjectType = "";
        if (apiMethodConfig.isOpenAPI())
        {
          codeObjectType = "Coding";
        }
        else
        {
          codeObjectType = "CodeTableType";
        }

        paramObj.put("type", "object");
        paramObj.put("$ref", "#/definitions/" + codeObjectType);
      }
    }
    else
    {
      if (description != null)
      {
        paramObj.put("description", description);
      }
      // Both type and format come from the base type mapping. The format is written only when the
      // mapping has one.
      String swaggerType = dataTypesMap.get(baseType).getSwaggerType();
      String swaggerFormat = dataTypesMap.get(baseType).getSwaggerFormat();
      paramObj.put("type", swaggerType);

      if (swaggerFormat != null)
      {
        paramObj.put("format", swaggerFormat);
      }

      // Date and date-time formats get no maximum. An integer string such as "100" is written as
      // 100, and "99.5" fails the integer parse and is written as 99.5.
      if (attrDetails.getMaximum() != null
        && !"date".equalsIgnoreCase(swaggerFormat)
        && !"date-time".equalsIgnoreCase(swaggerFormat))
      {
        // a 'maximum' value that is not an integer is written as a
        // decimal number
        try
        {
          paramObj.put("maximum",
            Integer.parseInt(attrDetails.getMaximum()));
        }
        catch (NumberFormatException ex)
        {
          paramObj.put("maximum",
            Double.parseDouble(attrDetails.getMaximum()));
        }
      }
      // The minimum has no format check, so date fields can still carry one. Its parsing matches
      // the maximum.
      if (attrDetails.getMinimum() != null)
      {
        // a 'minimum' value that is not an integer is written as a
        // decimal number
        try
        {
          paramObj.put("minimum",
            Integer.parseInt(attrDetails.getMinimum()));
        }
        catch (NumberFormatException ex)
        {
          paramObj.put("minimum",
            Double.parseDouble(attrDetails.getMinimum()));
        }
      }
      // maxLength and minLength must be integer strings, because only Integer.parseInt is tried.
      if (attrDetails.getMaxLength() != null)
      {
        paramObj.put("maxLength",
          Integer.parseInt(attrDetails.getMaxLength()));
      }
      if (attrDetails.getMinLength() != null)
      {
        paramObj.put("minLength",
          Integer.parseInt(attrDetails.getMinLength()));
      }
      if (attrDetails.getPattern() != null)
      {
        paramObj.put("pattern", attrDetails.getPattern());
      }
    }

  }

  /**
   * Adds the object definitions to the object model, for the object
   * that is passed in as objectName. The HTTP verb is needed so that the unqiue
   * response object can be produced, so that all the format changes
   * to the object can be made in the same place. Recursion is used here,
   * if the any one of the fields of the passed in object refer to another object.
   * @param objectName
   * @param mandatoryFieldsList 
   */
  private void addObjectDefinition(String objectName, String httpVerb,
    ArrayList<String> mandatoryFieldsList)
  {
    // The schema name is chosen by httpVerb. POST gives New<name>, "postWithResponseBody" gives
    // <name> for open API or New<name>Response, PUT gives Modified<name>, and anything else gives
    // <name>. The $refs written for nested fields use the same rule, so they resolve.
    ArrayNode requiredArray = mapper.createArrayNode();
    ArrayList<APIField> attrList =
      apiModelData.getObjDefMap().get(objectName);

    ObjectNode paramProps = mapper.createObjectNode();
    ObjectNode paramAttributes = mapper.createObjectNode();

    HashMap<String, String> nestedObjectRefs = new HashMap<String, String>();

    for (APIField field : attrList)
    {
      ObjectNode fieldObj = mapper.createObjectNode();

      // process the details of each field
      if (!"object".equals(field.getType()) && !"array".equals(field.getType()))
      {
        APIDomainDetails attrDetails =
          apiDomainDetails.getDomainDefinitionsMap().get(field.getType());

        addAdditionalOptionsForParameters(fieldObj, field.getDescription(),
          attrDetails, false);
      }
      if ("object".equals(field.getType()))
      {
        fieldObj.put("type", "object");

        if (field.getDescription() != null)
        {
          fieldObj.put("description", field.getDescription());
        }

        if ("POST".equalsIgnoreCase(httpVerb))
        {
          fieldObj.put("$ref", "#/definitions/New" + field.getRef());
        }
        else if ("postWithResponseBody".equalsIgnoreCase(httpVerb))
        {
          if (apiMethodConfig.isOpenAPI())
          {
            fieldObj.put("$ref", "#/definitions/" + field.getRef());
          }
          else
          {
            fieldObj.put("$ref", "#/definitions/" + "New" + field.getRef()
              + "Response");
          }
        }
        else if ("PUT".equalsIgnoreCase(httpVerb))
        {
          fieldObj.put("$ref", "#/definitions/Modified" + field.getRef());
        }
        else
        {
          fieldObj.put("$ref", "#/definitions/" + field.getRef());
        }

        // Nested objects are noted by field name and defined after this one, using the same verb
        // so their names match the refs written here.
        if (field.getRef() != null)
        {
          nestedObjectRefs.put(field.getName(), field.getRef());
        }
      }
      if ("array".equals(field.getType()))
      {
        ObjectNode nestedObj = mapper.createObjectNode();

        if ("POST".equalsIgnoreCase(httpVerb))
        {
          nestedObj.put("$ref", "#/definitions/New" + field.getRef());
        }
        else if ("postWithResponseBody".equalsIgnoreCase(httpVerb))
        {
          if (apiMethodConfig.isOpenAPI())
          {
            nestedObj.put("$ref", "#/definitions/" + field.getRef());
          }
          else
          {
            nestedObj.put("$ref", "#/definitions/" + "New" + field.getRef()
              + "Response");
          }
        }
        else if ("PUT".equalsIgnoreCase(httpVerb))
        {
          nestedObj.put("$ref", "#/definitions/Modified" + field.getRef());
        }
        else
        {
          nestedObj.put("$ref", "#/definitions/" + field.getRef());
        }
        fieldObj.put("type", field.getType());
        if (field.getDescription() != null)
        {
          fieldObj.put("description", field.getDescription());
        }
        fieldObj.put("items", nestedObj);

        // add object ref to the hashmap so that the object can be
        // added at the end.
        if (field.getRef() != null)
        {
          nestedObjectRefs.put(field.getName(), field.getRef());
        }

      }

      // Top-level names that match exactly are moved into "required" and removed from the list,
      // leaving dotted and unmatched entries. For example, ["name", "address.street"] with field
      // "name" leaves ["address.street"].
      if (mandatoryFieldsList != null)
      {
        if (mandatoryFieldsList.contains(field.getName()))
        {
          requiredArray.add(field.getName());
          mandatoryFieldsList.remove(field.getName());
        }
      }
      paramAttributes.put(field.getName(), fieldObj);
    }
    paramProps.put("type", "object");
    paramProps.put("properties", paramAttributes);

    // An empty required array is left out.
    if (requiredArray.size() > 0)
      paramProps.put("required", requiredArray);

    // put object model in the 'definitions' object at the top level
    if ("POST".equalsIgnoreCase(httpVerb))
    {
      definitionsObj.put("New" + objectName, paramProps);
    }
    else if ("postWithResponseBody".equalsIgnoreCase(httpVerb))
    {
      if (apiMethodConfig.isOpenAPI())
      {
        definitionsObj.put(objectName, paramProps);
      }
      else
      {
        definitionsObj.put("New" + objectName + "Response", paramProps);
      }
    }
    else if ("PUT".equalsIgnoreCase(httpVerb))
    {
      definitionsObj.put("Modified" + objectName, paramProps);
    }
    else
    {
      definitionsObj.put(objectName, paramProps);
    }

    // add the definitions of the referenced objects, after this object
    // has been added
    if (nestedObjectRefs.size() != 0)
    {

      // Builds a list for each nested field. An entry with a dot that contains the field name, as
      // a substring test, keeps only the part after the first dot. Other entries are copied
      // unchanged. For example, key "address" and ["address.street", "phone"] give ["street",
      // "phone"], and "a.b.c" gives "b".
      Iterator<Map.Entry<String, String>> it =
        nestedObjectRefs.entrySet().iterator();
      while (it.hasNext())
      {
        Map.Entry<String, String> entry = it.next();
        // Each nested object gets its own list of mandatory fields.
        ArrayList<String> newMandatoryFields = new ArrayList<String>();

        if (mandatoryFieldsList != null && mandatoryFieldsList.size() > 0)
        {
          for (String field : mandatoryFieldsList)
          {
            if (field.contains(".") && field.contains(entry.getKey()))
            {
              String[] names = field.split("\\.");
              newMandatoryFields.add(names[1]);
            }
            else
            {
              newMandatoryFields.add(field);
            }
          }
        }
        // Recurses with the same verb, so nested schemas get the prefix their $refs expect.
        addObjectDefinition(entry.getValue(), httpVerb, newMandatoryFields);
      }
    }
  }

  /**
   * Defines a binary payload object with only its "data" field, which is always required. PUT has
   * no Modified branch here, so it uses the plain name.
   */
  private void addObjectDefinitionForBinaryAPI(String objectName, String httpVerb,
    ArrayList<String> mandatoryFieldsList)
  {
    ArrayNode requiredArray = mapper.createArrayNode();
    ArrayList<APIField> attrList =
      apiModelData.getObjDefMap().get(objectName);

    ObjectNode paramProps = mapper.createObjectNode();
    ObjectNode paramAttributes = mapper.createObjectNode();

    for (APIField field : attrList)
    {
      ObjectNode fieldObj = mapper.createObjectNode();
      if (field.getName().equalsIgnoreCase("data"))
      {
        // process the details of each field
        APIDomainDetails attrDetails =
          apiDomainDetails.getDomainDefinitionsMap().get(field.getType());
        addAdditionalOptionsForParameters(fieldObj, field.getDescription(),
          attrDetails, false);

        requiredArray.add(field.getName());
        // Put again on each "data" match, but it is the same array node each time.
        paramProps.put("required", requiredArray);
        paramAttributes.put(field.getName(), fieldObj);
      }
    }
    paramProps.put("type", "object");
    paramProps.put("properties", paramAttributes);

    if ("POST".equalsIgnoreCase(httpVerb))
    {
      definitionsObj.put("New" + objectName, paramProps);
    }
    else if ("postWithResponseBody".equalsIgnoreCase(httpVerb))
    {
      if (apiMethodConfig.isOpenAPI())
      {
        definitionsObj.put(objectName, paramProps);
      }
      else
      {
        definitionsObj.put("New" + objectName + "Response", paramProps);
      }
    }
    else
    {
      definitionsObj.put(objectName, paramProps);
    }
  }

  /**
   * Copies the strings in list order into a new JSON array. It serves both media types and tags.
   */
  private ArrayNode createMimeTypeArray(List<String> mimeTypes)
  {
    ArrayNode mimeTypeArray = mapper.createArrayNode();

    for (int i = 0; i < mimeTypes.size(); i++)
    {
      mimeTypeArray.add(mimeTypes.get(i));
    }

    return mimeTypeArray;
  }

  /**
   * GET refers to <ref> and PUT refers to Modified<ref>, matching the names addObjectDefinition
   * uses for those verbs. Any verb other than GET gets the "put" description.
   */
  private ObjectNode createResponseObjectForGetOrPut(String httpVerb,
    String objectRef)
  {
    ObjectNode responses = mapper.createObjectNode();
    ObjectNode successObj = mapper.createObjectNode();
    ObjectNode successSchema = mapper.createObjectNode();

    if ("PUT".equalsIgnoreCase(httpVerb))
    {
      successSchema.put("$ref", "#/definitions/Modified" + objectRef);
    }
    else
    {
      successSchema.put("$ref", "#/definitions/" + objectRef);
    }

    if ("GET".equalsIgnoreCase(httpVerb))
    {
      successObj.put("description", "The get request was successful");
    }
    else
    {
      successObj.put("description", "The put request was successful");
    }
    successObj.put("schema", successSchema);
    responses.put(GeneralConstants.HTTP_200_RESPONSE, successObj);

    // add default invalid input param (400) and default responses
    responses = addDefaultResponse(responses);
    return responses;
  }

  /**
   * The parameter shadows the field of the same name. createMethodObject's callers pass the method
   * that addPathObjects stored in that field.
   */
  private ObjectNode createResponseObjectForPost(APIMethodConfig apiMethodConfig, APIOperationParameter outputParam )
    throws RestException
  {
    ObjectNode responses = mapper.createObjectNode();
    ObjectNode successObj = mapper.createObjectNode();
    ObjectNode headersObj = mapper.createObjectNode();
    ObjectNode locationObj = mapper.createObjectNode();
    ObjectNode successSchema = mapper.createObjectNode();

    successObj.put("description", "The post request was successful");

    // With neither flag set, the result is a 201 with a Location header. An output parameter is
    // still required in this case, although its schema is not used.
    if (!apiMethodConfig.isPostResponse() && !apiMethodConfig.isNoPostResponseBodyOrHeader())
    {
      if (outputParam == null)
      {
        throw new RestException(RestErrorMessages.ERR_NO_RETURN_PARAM_POST,
          apiMethodConfig.getFacadeClass() + "."
            + apiMethodConfig.getFacadeMethod());
      }

      locationObj.put("type", "string");
      locationObj.put("description", "The location of the new resource");
      headersObj.put("Location", locationObj);
      successObj.put("headers", headersObj);

      responses.put(GeneralConstants.HTTP_201_RESPONSE, successObj);
    }
    else if (apiMethodConfig.isPostResponse())
    {
      if (null != outputParam)
      {
        if (apiMethodConfig.isOpenAPI())
        {
          successSchema
            .put("$ref", "#/definitions/" + outputParam.getParamRef());
        }
        else
        {
          successSchema.put("$ref", "#/definitions/" + "New"
            + outputParam.getParamRef() + "Response");
        }

        // Without an output parameter the 200 entry has only a description.
        successObj.put("schema", successSchema);
      }
      responses.put(GeneralConstants.HTTP_200_RESPONSE, successObj);
    }
    else if (apiMethodConfig.isNoPostResponseBodyOrHeader())
    {
      responses.put(GeneralConstants.HTTP_204_RESPONSE, successObj);
    }

    // add default invalid input param (400) and default responses
    responses = addDefaultResponse(responses);
    return responses;
  }

  private ObjectNode createResponseObjectForDelete()
  {
    ObjectNode responses = mapper.createObjectNode();
    ObjectNode successObj = mapper.createObjectNode();

    successObj.put("description", "The delete request was successful");
    responses.put(GeneralConstants.HTTP_204_RESPONSE, successObj);

    // add default invalid input param (400) and default responses
    responses = addDefaultResponse(responses);
    return responses;
  }

  /**
   * Add default status codes that all resources will have, and it also
   * adds the http status error codes specified in the current
   * method configuration.
   * 
   * @param responses
   * @return the modified responses object
   */
  private ObjectNode addDefaultResponse(ObjectNode responses)
  {
    ObjectNode defaultSchemaDef = mapper.createObjectNode();
    // One schema node is shared by every error entry of this responses object.
    defaultSchemaDef.put("$ref", "#/definitions/DefaultErrorModel");

    ObjectNode badRequestResponseObj = mapper.createObjectNode();
    badRequestResponseObj
      .put(
        "description",
        "The data request is invalid. Check the error message for further information and resend the request with the corrected data.");
    badRequestResponseObj.put("schema", defaultSchemaDef);
    responses.put(SwaggerGeneratorConstants.RESPONSE_400_TAG, badRequestResponseObj);

    ObjectNode serverErrorResponseObj = mapper.createObjectNode();
    serverErrorResponseObj
      .put(
        "description",
        "An internal server error occurred. Contact your administrator for more information");
    serverErrorResponseObj.put("schema", defaultSchemaDef);
    responses.put(SwaggerGeneratorConstants.RESPONSE_500_TAG, serverErrorResponseObj);

    // add any other errors which the API developer wants to document
    if (apiMethodConfig != null)
    {
      List<APIMethodConfig.HttpErrorCode> httpErrorCodes =
        apiMethodConfig.getHttpErrorCodes();
      for (APIMethodConfig.HttpErrorCode httpErrorCode : httpErrorCodes)
      {
        ObjectNode httpErrorResponseObj = mapper.createObjectNode();
        httpErrorResponseObj.put("description",
          httpErrorCode.getDescription());
        httpErrorResponseObj.put("schema", defaultSchemaDef);
        responses.put(httpErrorCode.getCode(), httpErrorResponseObj);
      }
    }

    ObjectNode defaultResponseObj = mapper.createObjectNode();
    defaultResponseObj.put("description",
      "An unexpected error occurred. Check the error message for further information");
    defaultResponseObj.put("schema", defaultSchemaDef);
    responses.put("default", defaultResponseObj);

    return responses;
  }

  /**
   * Add the description about the error object that's returned when
   * an error occurs. It contains the code, messageID, message and level.
   * @throws RestException 
   */
  private void addDefaultErrorModelDefinition() throws RestException
  {
    // Loads the bundled error schema. A parse failure and an I/O failure map to different
    // RestException messages.
    ObjectNode defaultErrorModel = null;

    InputStream input = null;
    String errorObjDefinitionLocation =
      "/norvora/rest/swagger/ErrorDefinition.json";
    try
    {
      input =
        getClass().getResourceAsStream(errorObjDefinitionLocation);
      defaultErrorModel = (ObjectNode)mapper.readTree(input);
    }
    catch (JsonProcessingException e)
    {
      String[] args =
        {errorObjDefinitionLocation, e.getLocalizedMessage()};
      throw new RestException(RestErrorMessages.ERR_PROCESS_JSON, args);
    }
    catch (IOException e)
    {
      throw new RestException(RestErrorMessages.ERR_FILE_IO, errorObjDefinitionLocation);
    }
    finally
    {
      if (input != null)
      {
        try
        {
          input.close();
        }
        catch (IOException e)
        {
          throw new RestException(RestErrorMessages.ERR_CLOSE_INPUTSTREAM, errorObjDefinitionLocation);
        }
      }
    }

    // The resource must contain definitions.Error.properties with code, message, message_id and
    // level nodes. The descriptions here replace whatever text the resource holds.
    ObjectNode errorDefinition =
      (ObjectNode)defaultErrorModel.get("definitions");
    ObjectNode code =
      (ObjectNode)errorDefinition.get("Error").get("properties").get("code");
    code.put(
      "description",
      "A machine readable code identifying the problem. This will not vary with the Accept-Language setting");
    ObjectNode message =
      (ObjectNode)errorDefinition.get("Error").get("properties")
        .get("message");
    message
      .put(
        "description",
        "A human readable message. This message text is localized based on the Accept-Language setting of the request. The contents of this message text may change over time");
    ObjectNode messageId =
      (ObjectNode)errorDefinition.get("Error").get("properties")
        .get("message_id");
    messageId
      .put(
        "description",
        "The unique string identifier of the error message, if one exists for the underlying cause of the error");
    ObjectNode level =
      (ObjectNode)errorDefinition.get("Error").get("properties").get("level");
    level.put("description", "The level of the error");

    // Copies every definition from the resource into definitionsObj, replacing any existing
    // entries with the same names.
    definitionsObj.setAll(errorDefinition);
  }

  /**
   * Defines CodeTableType, the body shape for code table fields in non-open-API schemas. Only
   * "value" is required.
   */
  private void addCodeTableTypeDefinition()
  {
    ObjectNode codeTableTypeObj = mapper.createObjectNode();
    ObjectNode propertiesObj = mapper.createObjectNode();
    ArrayNode requiredAttrs = mapper.createArrayNode();

    ObjectNode attrDetailsObj = mapper.createObjectNode();
    attrDetailsObj.put("type", "string");
    attrDetailsObj.put("description", "Read only. The name of the code table");
    attrDetailsObj.put("readOnly", true);
    propertiesObj.put("tableName", attrDetailsObj);

    attrDetailsObj = mapper.createObjectNode();
    attrDetailsObj.put("type", "string");
    attrDetailsObj.put("description",
      "The code value associated with a code table entry");
    // The domain map must hold "CODETABLE_CODE" with an integer maxLength, or this fails.
    int maxLength = Integer.parseInt(apiDomainDetails
        .getDomainDefinitionsMap().get("CODETABLE_CODE").getMaxLength());
    attrDetailsObj.put("maxLength", maxLength);
    propertiesObj.put("value", attrDetailsObj);

    attrDetailsObj = mapper.createObjectNode();
    attrDetailsObj.put("type", "string");
    attrDetailsObj
      .put(
        "description",
        "Read only. The description of the code. Based on the language set in the 'Accept-Language' header, a localized description may be returned");
    attrDetailsObj.put("readOnly", true);
    propertiesObj.put("description", attrDetailsObj);

    attrDetailsObj = mapper.createObjectNode();
    attrDetailsObj.put("type", "string");
    attrDetailsObj
      .put(
        "description",
        "Read only. The parent codetable of this codetable, if this codetable is part of a hierarchy");
    attrDetailsObj.put("readOnly", true);
    propertiesObj.put("parentCodeTable", attrDetailsObj);

    codeTableTypeObj.put("type", "object");
    codeTableTypeObj.put("properties", propertiesObj);
    requiredAttrs.add("value");
    codeTableTypeObj.put("required", requiredAttrs);

    definitionsObj.put("CodeTableType", codeTableTypeObj);
  }

  /**
   * Defines Coding, the open API code shape with system, code and display. Only "code" is required
   * and its length limit also comes from "CODETABLE_CODE".
   */
  private void addOpenAPICodeTypeDefinition()
  {
    ObjectNode openAPICodeTypeObj = mapper.createObjectNode();
    ObjectNode propertiesObj = mapper.createObjectNode();
    ArrayNode requiredAttrs = mapper.createArrayNode();

    ObjectNode attrDetailsObj = mapper.createObjectNode();
    attrDetailsObj.put("type", "string");
    attrDetailsObj
      .put(
        "description",
        "Read only. The system the code belongs to. For SPM codes, the URL denotes the corresponding Codetable");
    attrDetailsObj.put("readOnly", true);
    propertiesObj.put("system", attrDetailsObj);

    attrDetailsObj = mapper.createObjectNode();
    attrDetailsObj.put("type", "string");
    attrDetailsObj.put("description", "The code value");
    int maxLength = Integer.parseInt(apiDomainDetails
        .getDomainDefinitionsMap().get("CODETABLE_CODE").getMaxLength());
    attrDetailsObj.put("maxLength", maxLength);
    propertiesObj.put("code", attrDetailsObj);

    attrDetailsObj = mapper.createObjectNode();
    attrDetailsObj.put("type", "string");
    attrDetailsObj
      .put(
        "description",
        "Read only. The description of the code. Based on the language set in the 'Accept-Language' header, a localized description may be returned");
    attrDetailsObj.put("readOnly", true);
    propertiesObj.put("display", attrDetailsObj);

    openAPICodeTypeObj.put("type", "object");
    openAPICodeTypeObj.put("properties", propertiesObj);
    requiredAttrs.add("code");
    openAPICodeTypeObj.put("required", requiredAttrs);

    definitionsObj.put("Coding", openAPICodeTypeObj);
  }


  /**
   * Defines Frequency, which frequency-pattern fields refer to. Only "value" is required.
   */
  private void addFrequencyObjectDefinition()
  {
    ObjectNode frequencyObj = mapper.createObjectNode();
    ObjectNode propertiesObj = mapper.createObjectNode();
    ArrayNode requiredAttrs = mapper.createArrayNode();

    ObjectNode attrDetailsObj = mapper.createObjectNode();
    attrDetailsObj.put("type", "string");
    attrDetailsObj.put("description",
      "The code value representation of the frequency");
    propertiesObj.put("value", attrDetailsObj);

    attrDetailsObj = mapper.createObjectNode();
    attrDetailsObj.put("type", "string");
    attrDetailsObj
      .put(
        "description",
        "Read only. The localized text description of the frequency code value");
    attrDetailsObj.put("readOnly", true);
    propertiesObj.put("description", attrDetailsObj);

    frequencyObj.put("type", "object");
    frequencyObj.put("properties", propertiesObj);
    requiredAttrs.add("value");
    frequencyObj.put("required", requiredAttrs);

    definitionsObj.put("Frequency", frequencyObj);
  }

  /**
   * Adds the code table read operation from a bundled resource. That resource must contain "paths"
   * with "/v1/codetables/{table_name}" and a "get", plus "definitions".
   */
  private void addCodeTableResource() throws RestException
  {
    ObjectNode codeTableResource = null;

    String codeTableResourceLocation =
      "/norvora/rest/swagger/CodeTableResourceSwagger.json";
    InputStream input = null;
    try
    {
      input =
        getClass().getResourceAsStream(codeTableResourceLocation);
      codeTableResource = (ObjectNode)mapper.readTree(input);
    }
    catch (JsonProcessingException e)
    {
      String[] args =
        {codeTableResourceLocation, e.getLocalizedMessage()};
      throw new RestException(RestErrorMessages.ERR_PROCESS_JSON, args);
    }
    catch (IOException e)
    {
      throw new RestException(RestErrorMessages.ERR_FILE_IO, codeTableResourceLocation);
    }
    finally
    {
      if (input != null)
      {
        try
        {
          input.close();
        }
        catch (IOException e)
        {
          throw new RestException(RestErrorMessages.ERR_CLOSE_INPUTSTREAM, codeTableResourceLocation);
        }
      }
    }

    // This path key is fixed at "/v1" whatever apiVersionNumber is.
    ObjectNode codeTablePathInfo = (ObjectNode)codeTableResource.get("paths");
    ((ObjectNode)codeTablePathInfo.get("/v1/codetables/{table_name}")
      .get("get")).put("description",
      SwaggerDescriptions.GET_CODE_TABLE_DESCRIPTION);

    // The 200 response refers to CodeTable, which comes from this resource's own definitions
    // merged below.
    ObjectNode responses = mapper.createObjectNode();
    ObjectNode successObj = mapper.createObjectNode();
    ObjectNode successSchema = mapper.createObjectNode();
    successSchema.put("$ref", "#/definitions/CodeTable");
    successObj.put("description", "The get request was successful");
    successObj.put("schema", successSchema);
    responses.put(GeneralConstants.HTTP_200_RESPONSE, successObj);
    // Uses the same default and per-method error entries as the other operations, built from the
    // current apiMethodConfig.
    responses = addDefaultResponse(responses);

    ((ObjectNode)codeTablePathInfo.get("/v1/codetables/{table_name}")
      .get("get")).put("responses", responses);

    // Merged last, so it replaces a configured resource that produced the same path key.
    pathsObj.setAll(codeTablePathInfo);

    ObjectNode codeTableDefinition =
      (ObjectNode)codeTableResource.get("definitions");
    definitionsObj.setAll(codeTableDefinition);
  }

  /**
   * Adds the optional "_fields" query parameter, used to select the top
   * level properties returned by a GET method.
   * 
   * @param methodObj
   */
  private void addFieldSelectionParamForGetMethod(ObjectNode methodObj)
  {
    ObjectNode paramObj = mapper.createObjectNode();
    paramObj.put("name", "_fields");
    paramObj.put("in", "query");
    paramObj.put("required", false);
    paramObj
      .put(
        "description",
        "The case sensitive list of top level properties that should be returned for the requested resource. All other properties will be excluded from the returned resource.");
    // Its type comes from the "SVR_STRING" mapping, which must exist in dataTypesMap.
    String swaggerType = dataTypesMap.get("SVR_STRING").getSwaggerType();
    paramObj.put("type", swaggerType);

    ArrayNode inputParamsArr = (ArrayNode)methodObj.get("parameters");

    if (inputParamsArr == null)
    {
      inputParamsArr = mapper.createArrayNode();
      // ArrayNode.add returns the same array, so the stored array already holds the new parameter.
      methodObj.put("parameters", inputParamsArr.add(paramObj));
    }
    else
    {
      inputParamsArr.add(paramObj);
      methodObj.put("parameters", inputParamsArr);
    }

  }
}
