package norvora.rest.swagger;

import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.util.resources.XMLParserCache;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Parser for common domain definitions in bopi-model.xml.
 */
public class BopiModelParser extends DefaultHandler {

  /**
   * String that holds the filepath of the file being parsed.
   */
  private String xmlFileToParse = "";

  /**
   * Hashmap of the domain definitions found in the file.
   */
  private final Map<String, APIDomainDetails> domainDtlsMap = new HashMap<String, APIDomainDetails>();

  /**
   * String that holds the name of the domain being constructed.
   */
  private String domainName;

  /**
   * String that holds the name of the base type of the domain being
   * constructed.
   */
  private String baseDomainName;

  /**
   * The current domain being constructed.
   */
  private APIDomainDetails apiDomainDetails = new APIDomainDetails();

  /**
   * The APIDomainDetails object for the parent of the domain currently being processed.
   */
  private APIDomainDetails apiParentDetails = new APIDomainDetails();

  /**
   * The stack that holds domain details objects during processing.
   */
  private Stack<APIDomainDetails> domainDtlsStack = new Stack<APIDomainDetails>();

  /**
   * The node value retrieved from an element node.
   */
  private String elemValue;

  /**
   * Indicates that the option being processed is a default.
   */
  private boolean isDefault;

  /**
   * Indicates that the option being processed is a maximum value.
   */
  private boolean isMaximum;

  /**
   * Indicates that the option being processed is a minimum value.
   */
  private boolean isMinimum;

  /**
   * Indicates that the option being processed is a maximum string size.
   */
  private boolean isMaxSize;

  /**
   * Indicates that the option being processed is a minimum string size.
   */
  private boolean isMinSize;

  /**
   * Indicates that the option being processed is a pattern.
   */
  private boolean isPattern;

  /**
   * Indicates that the option being processed is a code table name.
   */
  private boolean isCodeTableName;

  /**
   * Indicates that the option being processed is a code table root.
   */
  private boolean isCodeTableRoot;

  /**
   * Creates a new parser.
   */
  public BopiModelParser() {

    // An instance keeps state across calls and its domain map only grows, so each parse should use
    // a new parser, as the factories do.
    super();
  }

  /**
   * Parse the default bopi-model.xml file to retrieve information about common
   * domain defintions.
   *
   * @return an APIDomainDetails object containing information about common
   *         domain definitions
   * @throws RestException if the file could not be read or parsed
   */
  public APIDomainDetails parseDocument() throws RestException {

    // Same path the domain factory uses by default.
    xmlFileToParse = "/norvora/rest/config/bopi-model.xml";

    return parseDocument(xmlFileToParse);
  }

  /**
   * Parse the given file to retrieve information about common domain
   * defintions.
   *
   * @param fileToParse file to parse to retrieve information about common
   *          domain definitions
   * @return an APIDomainDetails object containing information about common
   *         domain definitions
   * @throws RestException if the file could not be read or parsed
   */
  public APIDomainDetails parseDocument(String fileToParse)
      throws RestException {

    try {
      // SAX Parser
      final SAXParser parser = XMLParserCache.getSAXParser();

      // Parse the file
      final InputSource input = new InputSource(
          getClass().getResourceAsStream(fileToParse));
      // This object is the handler; every callback writes into this instance's fields.
      parser.parse(input, this);
      // The shared parser is reset only after a successful parse.
      parser.reset();

    } catch (final SAXException e) {
      // Parse errors map to -150402 with the SAX message; read errors map to -150401 with the file
      // path.
      throw new RestException(RestErrorMessages.ERR_PARSE_BOPIMODEL_FILE,
          e.getLocalizedMessage());
    } catch (final IOException e) {
      throw new RestException(RestErrorMessages.ERR_FILE_IO, fileToParse);
    }

    // After a balanced document the current object is the empty one created when the last
    // top-level domain closed, so the returned object acts as a container whose map holds every
    // named domain.
    apiDomainDetails.setDomainDefinitionsMap(domainDtlsMap);

    return apiDomainDetails;
  }

  /**
   * The SAX start element event callback.
   *
   * @param uri of the element
   * @param localName of the element without the prefix
   * @param elementName of the respective element
   * @param attributes associated with the element
   * @throws SAXException on a parsing error
   */
  @Override
  public void startElement(final String uri, final String localName,
      final String elementName, final Attributes attributes)
      throws SAXException {

    // The text of an element is collected from its start tag on.
    elemValue = "";

    // Process domains
    if ("dd:domain".equalsIgnoreCase(elementName)) {

      // Element names are compared with their "dd:" prefix, case-insensitively, so documents must
      // use that prefix.
      domainName = attributes.getValue("name");

      // If the domain is based on one of the basic data types for domains,
      // record it so it can be set as the baseType when we process domains
      // based on it.
      if (NorvoraToSwaggerDataMapper.getDataTypesMap()
          .containsKey(domainName)) {
        // Base-type domains create no entry; their name becomes the base type of every domain that
        // starts after them until the next base-type domain, so a base type must come before the
        // domains that use it.
        baseDomainName = domainName;
      }
      // Otherwise, process the domain
      else {
        // If we have already seen a domain, then we are in a nested domain.
        // In this case, preserve the processed information by pushing it onto a
        // stack before starting to create the new domain.
        if (apiDomainDetails.getDomainName() != null) {

          // A named domain already open means this one is nested. The child starts with the
          // parent's lengths, range, default and pattern, e.g. a parent max-size of 50 gives the
          // child 50 unless it sets its own; code table settings are not inherited.
          apiParentDetails = apiDomainDetails;

          // When nested definitions are discovered, create a new APIDomainDetails
          // object that starts with the values inherited from the parent.
          apiDomainDetails = new APIDomainDetails(
              apiParentDetails.getMaxLength(), apiParentDetails.getMinLength(),
              apiParentDetails.getMaximum(), apiParentDetails.getMinimum(),
              apiParentDetails.getDefaultValue(),
              apiParentDetails.getPattern());

          // The parent is pushed so options after the child's end tag apply to the parent again.
          domainDtlsStack.push(apiParentDetails);
        }
        // Otherwise, create a new APIDomainDetails object
        else {
          // A top-level domain starts with no inherited values.
          apiDomainDetails = new APIDomainDetails();
        }

        apiDomainDetails.setDomainName(
            attributes.getValue("name"));
        apiDomainDetails.setBaseType(baseDomainName);
      }
    }
    // Process domain options
    if ("dd:option".equalsIgnoreCase(elementName)) {

      // Default value
      if (attributes.getValue("name")
          .equalsIgnoreCase("default")) {
        // One flag is set per option, matched case-insensitively; every dd:option needs a name
        // attribute, as it is read without a null check. Unknown names set no flag, so their text
        // is ignored.
        isDefault = true;
      }
      // Maximum value
      else if (attributes.getValue("name")
          .equalsIgnoreCase("maximum")) {
        isMaximum = true;
      }
      // Minimum value
      else if (attributes.getValue("name")
          .equalsIgnoreCase("minimum")) {
        isMinimum = true;
      }
      // String size - maximum
      else if (attributes.getValue("name")
          .equalsIgnoreCase("max-size")) {
        isMaxSize = true;
      }
      // String size - minimum
      else if (attributes.getValue("name")
          .equalsIgnoreCase("min-size")) {
        isMinSize = true;
      }
      // Pattern - this represents a RegEx pattern used to determine if
      // a string meets certain format requirements
      else if (attributes.getValue("name")
          .equalsIgnoreCase("pattern")) {
        isPattern = true;
      }
      // Code table name
      else if (attributes.getValue("name")
          .equalsIgnoreCase("code-table-name")) {
        isCodeTableName = true;
      }
      // Code table root
      else if (attributes.getValue("name")
          .equalsIgnoreCase("code-table-root")) {
        isCodeTableRoot = true;
      }
    }
  }

  /**
   * By implementing this method, we override the endElement() callback in the
   * DefaultHandler class This method is called when the parser reaches the end
   * of an element, and it provides the opportunity to take some action before
   * the parser reaches the next start element.
   *
   * @param uri - URI of the element
   * @param localName - local name of the element AFTER the prefix is removed
   * @param element - the concatenation of the local name and the prefix, e.g.
   *          xsi:type
   */
  @Override
  public void endElement(String uri, String localName, String element)
      throws SAXException {

    // If the endElement is a domain, then we have created a domain object that
    // holds the information about that domain. In this case, we add some logic
    // to store the complete domain in a map holding all of the domains.
    // Note: This logic includes handling nested domains.
    if ("dd:domain".equalsIgnoreCase(element)) {

      // If there is a domain to set, we add it to the set of domains
      if (apiDomainDetails.getDomainName() != null) {
        // Stored by name, so a later domain with the same name replaces the earlier one; unnamed
        // placeholders from base-type domains are not stored.
        domainDtlsMap.put(apiDomainDetails.getDomainName(), apiDomainDetails);
      }

      // Pop definitions if there are any
      if (domainDtlsStack.size() != 0) {
        // Restores the enclosing domain so its remaining options and its own end tag apply to it.
        apiDomainDetails = domainDtlsStack.pop();
      }
      // Otherwise, reset the nested processing objects
      else {
        // After a top-level domain closes both objects are reset, so the next top-level domain
        // inherits nothing.
        apiDomainDetails = new APIDomainDetails();
        apiParentDetails = new APIDomainDetails();
      }
    }

    // Domain Definitions - things like default, maximum, minimum, etc.
    if ("dd:option".equalsIgnoreCase(element)) {

      // Default value
      if (isDefault) {
        // elemValue holds the text since the option's start tag; each flag is cleared after use
        // so the next option starts clean.
        apiDomainDetails.setDefaultValue(elemValue);
        isDefault = false;
      }
      // Maximum value
      else if (isMaximum) {
        apiDomainDetails.setMaximum(elemValue);
        isMaximum = false;
      }
      // Minimum value
      else if (isMinimum) {
        apiDomainDetails.setMinimum(elemValue);
        isMinimum = false;
      }
      // String size - maximum
      else if (isMaxSize) {
        apiDomainDetails.setMaxLength(elemValue);
        isMaxSize = false;
      }
      // String size - minimum
      else if (isMinSize) {
        apiDomainDetails.setMinLength(elemValue);
        isMinSize = false;
      }
      // Pattern - this represents a RegEx pattern used to determine if
      // a string meets certain format requirements
      else if (isPattern) {
        apiDomainDetails.setPattern(elemValue);
        isPattern = false;
      }
      // Code table name
      else if (isCodeTableName) {
        apiDomainDetails.setCodeTableName(elemValue);
        isCodeTableName = false;
      }
      // Code table root
      else if (isCodeTableRoot) {
        // Only "true" in any letter case gives true; any other text, e.g. "yes", gives false.
        if (elemValue.equalsIgnoreCase("true")) {
          apiDomainDetails.setCodeTableRoot(true);
        } else {
          apiDomainDetails.setCodeTableRoot(false);
        }
        isCodeTableRoot = false;
      }
    }
  }

  /**
   * Implementation for the SAX characters event. Appends the characters to the
   * current node value, as the parser may deliver a text in several events.
   *
   * @param chars the characters
   * @param start the start position in the character array
   * @param length the number of characters to use
   * @throws SAXException on a parsing error
   */
  @Override
  public void characters(final char[] chars, final int start,
      final int length) throws SAXException {

    elemValue += new String(chars, start, length);
  }

}
