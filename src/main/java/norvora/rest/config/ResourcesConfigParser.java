package norvora.rest.config;

import static norvora.rest.config.ResourcesConfigConstants.*;

import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.rest.type.Version;
import norvora.rest.util.Trace;
import norvora.util.resources.XMLParserCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the XML REST resources configuration file.
 */
public class ResourcesConfigParser extends DefaultHandler {

  /**
   * Appended after a quoted path so a disable-recursive entry matches the path and everything
   * below it, e.g. \Q/1/cases\E(/.*)? matches /1/cases and /1/cases/abc, not /1/casesX.
   */
  private static final String WILDCARD = "(/.*)?";

  /**
   * All three are switched on before parsing; an unrecognised feature throws a SAXException,
   * reported as -150002.
   */
  private static final String[] REQUIRED_FEATURES = {
    SAX_FEATURE_VALIDATION,
    SAX_FEATURE_SCHEMA,
    SAX_FEATURE_FULL_CHECK};

  /**
   * REST resources configuration file
   */
  private final String xmlConfigFile;

  /**
   * List of REST resources
   */
  private List<APIResourceConfig> resourcesList;

  /**
   * Class representing details about the configuration. For example resources
   * and endpoints.
   */
  private final APIConfig api;

  /**
   * The version being processed.
   */
  private Version version;

  /**
   * The resource being processed.
   */
  private APIResourceConfig resourceConfig;

  /**
   * The method being processed.
   */
  private APIMethodConfig methodConfig;

  /**
   * The element value
   */
  private String elemValue;

  /**
   * Indicates if the mime types being read are produced rather than consumed.
   */
  private Boolean isProduces = false;

  /**
   * Indicates if there are disabled endpoints to process.
   */
  private boolean hasDisabledEndpoints;

  /**
   * Indicates if there are disabled hierarchical endpoints to process.
   */
  private boolean hasDisabledRecursiveEndpoints;

  /**
   * Indicates if the current resource is disabled.
   */
  private boolean isDisabledResource;

  /**
   * Disabled endpoints.
   */
  private Set<String> disabledEndpoints;

  /*
   * Indicates if the path has been flagged for inclusion in the open API
   */
  private boolean isOpenAPI = false;

  /**
   * Constructor
   *
   * @param xmlFileToParse XML file to parse
   */
  public ResourcesConfigParser(final String xmlFileToParse) {

    // Parse state lives in fields and is not reset, so each instance is meant for one
    // parseDocument call.
    xmlConfigFile = xmlFileToParse;
    api = new APIConfig();
    // Placeholders so facade or type elements never meet a null method or resource object.
    methodConfig = new APIMethodConfig();
    resourceConfig = new APIResourceConfig();
    resourcesList = new ArrayList<APIResourceConfig>();
    hasDisabledEndpoints = false;
    hasDisabledRecursiveEndpoints = false;
    isDisabledResource = false;
    disabledEndpoints = new HashSet<String>();
  }

  /**
   * Method responsible for validating and parsing the XML file.
   *
   * @return APIConfig object containing details about the configuration
   *         including resources and methods.
   * @throws RestException Wrapping any exception thrown.
   */
  public APIConfig parseDocument() throws RestException {

    try {
      final SAXParser parser = XMLParserCache.getSAXParser();
      final ParseErrorHandler parseErrorHandler = new ParseErrorHandler();

      final XMLReader reader = parser.getXMLReader();

      for (final String feature : REQUIRED_FEATURES) {
        reader.setFeature(feature, true);
      }

      reader.setContentHandler(this);
      reader.setErrorHandler(parseErrorHandler);
      reader.setDTDHandler(null);
      reader.setProperty(JAXP_SCHEMA_LANGUAGE, XML_SCHEMA_LANGUAGE);

      reader.setProperty(JAXP_SCHEMA_SOURCE,
        new InputSource(getClass().getResourceAsStream(CONFIG_SCHEMA_FILE)));
      try {
        reader.parse(new InputSource(getClass().getResourceAsStream(
          xmlConfigFile)));
        // Reset only after a successful parse, so the cached parser is returned clean.
        parser.reset();
      } catch (final SAXException e) {
        // Fatal errors from ParseErrorHandler and the SAXException thrown in startElement both end
        // up here as -150000.
        Trace.error(RestErrorMessages.ERR_PARSE_CONFIG_FILE, new String[] {e.getLocalizedMessage()});
        throw new RestException(RestErrorMessages.ERR_PARSE_CONFIG_FILE, e.getLocalizedMessage());
      }

      // Errors are checked first; when any exist this throws, and warnings are not traced.
      validateErrors(parseErrorHandler);
      validateWarnings(parseErrorHandler);

    } catch (final IOException e) {
      Trace.debug(String.valueOf(RestErrorMessages.ERR_CONFIGFILE_IO), xmlConfigFile);
      throw new RestException(RestErrorMessages.ERR_CONFIGFILE_IO, xmlConfigFile);
    } catch (final SAXException e) {
      Trace.debug(String.valueOf(RestErrorMessages.ERR_CREATE_PARSER), e.getLocalizedMessage());
      throw new RestException(RestErrorMessages.ERR_CREATE_PARSER, e.getMessage());
    }

    return api;
  }

  /*
   * (non-Javadoc)
   *
   * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
   * java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  public void startElement(final String uri, final String localName,
    final String element, final Attributes attributes) throws SAXException {

    // Cleared at each element start, so at endElement it holds only the text since the most recent
    // start tag.
    elemValue = "";

    if (isMatchingTag(DISABLE_TAG, element)) {
      // Set on the first disable element and never cleared during the parse. The paths of a
      // disable section are plain, even after a disable-recursive section.
      hasDisabledEndpoints = true;
      hasDisabledRecursiveEndpoints = false;

    }

    if (isMatchingTag(DISABLE_RECURSIVE_TAG, element)) {
      hasDisabledRecursiveEndpoints = true;
    }

    if (isMatchingTag(PATH_TAG, element)
      && (hasDisabledEndpoints | hasDisabledRecursiveEndpoints)) {
      // Quoted so regex characters in the path match literally.
      String disabledPath = Pattern.quote(attributes
        .getValue(PATH_NAME_ATTRIBUTE));
      if (hasDisabledRecursiveEndpoints) {
        disabledPath += WILDCARD;
      }
      disabledEndpoints.add(disabledPath);
    }

    if (isMatchingTag(VERSION_TAG, element)) {
      final String majorVersion = attributes.getValue(API_VERSION_NUM_ATTRIBUTE);
      final String minorVersion = attributes.getValue(API_MINOR_VERSION_ATTRIBUTE);

      version = new Version(majorVersion, minorVersion);
      // Each version gets a fresh list; the previous list already sits in the map.
      resourcesList = new ArrayList<APIResourceConfig>();
    }

    if (isMatchingTag(element, RESOURCE_TAG)) {
      String pathName = attributes.getValue(RESOURCE_PATH_ATTRIBUTE);
      if (pathName != null) {
        // Adds a leading slash when missing: "cases" becomes "/cases".
        pathName = (!pathName.startsWith("/")) ? "/" + pathName : pathName;
        // If getNumber() returns "1", "/cases" becomes "/1/cases"; disabled paths must carry this
        // version prefix to match.
        final String absolutePath = "/" + version.getNumber() + pathName;
        // String.matches needs a whole-string match, so a plain disabled path hits only that exact
        // resource.
        isDisabledResource = (hasDisabledEndpoints | hasDisabledRecursiveEndpoints)
          && disabledEndpoints.stream().anyMatch(path -> {
            return absolutePath.matches(path);
          });

        if (!isDisabledResource) {
          resourceConfig = new APIResourceConfig();
          resourceConfig.setPath(pathName);
          boolean isPrivate = "true".equalsIgnoreCase(attributes
            .getValue(RESOURCE_VISIBILITY_ATTRIBUTE));
          resourceConfig.setPrivate(isPrivate);
          // Held per resource and copied onto each method as it starts.
          this.isOpenAPI = "true".equalsIgnoreCase(attributes.getValue(OPEN_API_ATTRIBUTE));
        }

      }
    }

    // Every child element of a disabled resource is ignored.
    if (!isDisabledResource) {
      if (isMatchingTag(RESOURCE_METHOD_TAG, element)) {
        methodConfig = new APIMethodConfig();
        methodConfig.setVerb(attributes.getValue(RESOURCE_METHOD_VERB_ATTRIBUTE));
        methodConfig.setOpenAPI(isOpenAPI);
        final boolean hasResponse = "true".equalsIgnoreCase(attributes
          .getValue(RESOURCE_METHOD_RESPONSE_ATTRIBUTE));
        final boolean isNoContentResponse = "true".equalsIgnoreCase(attributes
          .getValue(RESOURCE_METHOD_NO_CONTENT_RESPONSE));

        // response and no-content-response exclude each other; setting both fails the whole parse.
        if (hasResponse && isNoContentResponse) {
          throw new SAXException(new RestException(RestErrorMessages.ERR_RESPONSE_ATTRIBUTE)
            .getLocalizedMessage());
        }

        methodConfig.setPostResponse(hasResponse);
        methodConfig.setNoPostResponseBodyOrHeader(isNoContentResponse);

        // True when the no-filtering attribute is "true".
        final boolean noFiltering = "true".equalsIgnoreCase(attributes
          .getValue(RESOURCE_METHOD_NO_FILTERING));

        methodConfig.setNoFiltering(noFiltering);
      }
      // Applies to the method most recently started.
      if (isMatchingTag(FACADE_TAG, element)) {
        methodConfig.setFacadeClass(attributes.getValue(FACADE_CLASS_ATTRIBUTE));
        methodConfig.setFacadeMethod(attributes.getValue(FACADE_METHOD_ATTRIBUTE));
      }
      // Only switches mode; later type elements go to the produces or consumes list accordingly.
      if (isMatchingTag(RESOURCE_METHOD_PRODUCES_TAG, element)) {
        isProduces = true;
      }
      if (isMatchingTag(RESOURCE_METHOD_CONSUMES_TAG, element)) {
        isProduces = false;
      }
      if (isMatchingTag(EXTERNAL_DOCS_TAG, element)) {
        methodConfig.setExternalDocsUrl(attributes.getValue(EXTERNAL_DOCS_URL_ATTRIBUTE));
        methodConfig.setExternalDocsDescription(attributes
          .getValue(EXTERNAL_DOCS_DESC_ATTRIBUTE));
      }

      if (isMatchingTag(ADDITIONAL_ERROR_TAG, element)) {
        final APIMethodConfig.HttpErrorCode httpErrorCode = new APIMethodConfig.HttpErrorCode();
        httpErrorCode.setCode(attributes.getValue(ADDITIONAL_ERROR_CODE_ATTRIBUTE));
        httpErrorCode.setDescription(attributes
          .getValue(ADDITIONAL_ERROR_DESC_ATTRIBUTE));
        // Each additional-error element adds another entry.
        methodConfig.addHttpErrorCode(httpErrorCode);
      }
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
   * java.lang.String, java.lang.String)
   */
  public void endElement(final String uri, final String localName,
    final String element) throws SAXException {

    if (isMatchingTag(VERSION_TAG, element)) {
      // The version's list goes into the map when the version closes, holding every resource added
      // to it.
      api.getResourcesMap().put(version, resourcesList);
    }

    if (isMatchingTag(RESOURCE_TAG, element)) {
      if (!isDisabledResource) {
        // Added at its close tag, after all its methods have been attached.
        resourcesList.add(resourceConfig);
      }
      // Cleared so the next resource starts enabled and outside the open API.
      isDisabledResource = false;
      this.isOpenAPI = false;
    }

    if (!isDisabledResource) {
      if (isMatchingTag(RESOURCE_METHOD_TAG, element)) {
        // Added at its close tag, so facade, types, tags and cache-control are already set.
        resourceConfig.getMethodsList().add(methodConfig);
      }

      // A blank cache-control is ignored and any earlier value stays.
      if (isMatchingTag(CACHE_CONTROL_TAG, element) && !elemValue.trim().isEmpty()) {
        methodConfig.setCacheControl(elemValue.trim());
      }

      if (isMatchingTag(METHOD_TAG, element)) {
        methodConfig.getTags().add(elemValue.trim());
      }

      if (isMatchingTag(RESOURCE_METHOD_MIMETYPE_TAG, element)) {
        if (isProduces) {
          methodConfig.getProduces().add(elemValue.trim());
        } else {
          methodConfig.getConsumes().add(elemValue.trim());
        }
      }

    }

  }

  /*
   * (non-Javadoc)
   *
   * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
   */
  public void characters(final char[] ch, final int start, final int length) throws SAXException {

    // SAX may deliver text in several chunks; they are appended, and the whole text is trimmed
    // where it is used.
    elemValue += new String(ch, start, length);
  }

  /**
   * Match strings method
   *
   * @param tagName Name to match
   * @param elementName Element to match with
   *
   * @return True if the two match.
   */
  private boolean isMatchingTag(final String tagName, final String elementName) {

    return tagName.equalsIgnoreCase(elementName);
  }

  /**
   * Method to trace XML schema validation warnings.
   *
   * @param parseErrorHandler contains validation and parsing warnings thrown
   *        during the parsing.
   */
  private void validateWarnings(final ParseErrorHandler parseErrorHandler) {

    final List<SAXParseException> warnings = parseErrorHandler.getWarnings();
    // Warnings never stop the parse; they are only traced.
    convertToRestError(warnings);

    for (final SAXParseException warning : warnings) {
      final String msg = warning.getLocalizedMessage();
      final String lineNum = warning.getLineNumber() + "";
      final String[] args = {msg, lineNum, xmlConfigFile};
      Trace.error(RestErrorMessages.ERR_VALIDATE_XMLFILE, args);
    }

  }

  /**
   * Method to validate XML schema validation errors and parsing errors. If an
   * error occurred an exception is thrown.
   *
   * @param parseErrorHandler contains validation and parsing errors thrown
   *        during the parsing.
   *
   * @throws RestException to wrap any error thrown in the parse error handler
   */
  private void validateErrors(final ParseErrorHandler parseErrorHandler)
    throws RestException {

    final List<SAXParseException> errors = parseErrorHandler.getErrors();

    convertToRestError(errors);

    // Any recorded error fails the whole configuration, after all of them have been traced.
    if (!errors.isEmpty()) {

      throw new RestException(RestErrorMessages.ERR_VALIDATE_XML);
    }
  }

  /**
   * Used to trace the errors in the error handler
   *
   * @param exceptions exceptions to be traced
   */
  private void convertToRestError(final List<SAXParseException> exceptions) {

    for (final SAXParseException exception : exceptions) {
      final String msg = exception.getLocalizedMessage();
      final String lineNum = exception.getLineNumber() + "";
      final String[] args = {msg, lineNum, xmlConfigFile};
      System.err.println(msg + " at " + lineNum + " with args: " + Arrays.toString(args));
      Trace.error(RestErrorMessages.ERR_VALIDATE_XMLFILE, args);
    }

  }

}
