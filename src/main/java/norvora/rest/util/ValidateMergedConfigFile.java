package norvora.rest.util;

import static norvora.rest.config.ResourcesConfigConstants.*;

import norvora.rest.config.ParseErrorHandler;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.util.resources.XMLParserCache;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.SAXParser;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Validates a merged REST resources configuration file against the configuration schema, with
 * the SAX set-up of ResourcesConfigParser.
 */
public class ValidateMergedConfigFile {

  /**
   * Validates the file and returns the handler holding its errors and warnings.
   *
   * @param xmlFilePath the file's path in the file system
   * @param schemaResourcePath the schema's path on the class path
   * @throws RestException if the file cannot be read (-150001) or parsed (-150000), or the
   *         parser cannot be set up (-150002)
   */
  public ParseErrorHandler validateDocument(String xmlFilePath, String schemaResourcePath)
    throws RestException {

    final ParseErrorHandler parseErrorHandler = new ParseErrorHandler();
    try {
      final SAXParser parser = XMLParserCache.getSAXParser();
      final XMLReader reader = parser.getXMLReader();
      for (final String feature : new String[] {
        SAX_FEATURE_VALIDATION, SAX_FEATURE_SCHEMA, SAX_FEATURE_FULL_CHECK}) {
        reader.setFeature(feature, true);
      }
      reader.setErrorHandler(parseErrorHandler);
      reader.setProperty(JAXP_SCHEMA_LANGUAGE, XML_SCHEMA_LANGUAGE);
      reader.setProperty(JAXP_SCHEMA_SOURCE,
        new InputSource(getClass().getResourceAsStream(schemaResourcePath)));
      try {
        reader.parse(new InputSource(new File(xmlFilePath).toURI().toString()));
        parser.reset();
      } catch (final SAXException e) {
        throw new RestException(RestErrorMessages.ERR_PARSE_CONFIG_FILE, e.getLocalizedMessage());
      }
    } catch (final IOException e) {
      throw new RestException(RestErrorMessages.ERR_CONFIGFILE_IO, xmlFilePath);
    } catch (final SAXException e) {
      throw new RestException(RestErrorMessages.ERR_CREATE_PARSER, e.getMessage());
    }
    return parseErrorHandler;
  }
}
