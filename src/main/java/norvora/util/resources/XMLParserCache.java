package norvora.util.resources;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Hands out reusable XML parsers, one of each kind per thread. Callers reset() a parser after
 * use; it is reset again when handed out, so a parse that failed before its reset leaves no
 * features or properties behind. A parser must not be asked for again on the same thread while
 * it is still parsing.
 *
 * Both parsers come from the JDK's built-in implementation, so the Xerces features and JAXP
 * schema properties that validating callers set are recognised. They are not namespace aware:
 * SAX handlers receive element names as written, prefix included (e.g. "dd:domain").
 */
public final class XMLParserCache {

  /**
   * The SAX parser of each thread.
   */
  private static final ThreadLocal<SAXParser> SAX_PARSER = new ThreadLocal<>();

  /**
   * The DOM document builder of each thread.
   */
  private static final ThreadLocal<DocumentBuilder> DOCUMENT_BUILDER = new ThreadLocal<>();

  /**
   * Factory of the SAX parsers; used under its own lock, as factories are not thread safe.
   */
  private static final SAXParserFactory SAX_PARSER_FACTORY = SAXParserFactory.newDefaultInstance();

  /**
   * Factory of the document builders; used under its own lock.
   */
  private static final DocumentBuilderFactory DOCUMENT_BUILDER_FACTORY =
    DocumentBuilderFactory.newDefaultInstance();

  private XMLParserCache() {
  }

  /**
   * @return this thread's SAX parser, non-validating and not namespace aware, in its initial state
   * @throws SAXException if no parser can be created
   */
  public static SAXParser getSAXParser() throws SAXException {

    SAXParser parser = SAX_PARSER.get();
    if (parser == null) {
      try {
        synchronized (SAX_PARSER_FACTORY) {
          parser = SAX_PARSER_FACTORY.newSAXParser();
        }
      } catch (final ParserConfigurationException e) {
        throw new SAXException(e);
      }
      SAX_PARSER.set(parser);
    } else {
      parser.reset();
    }
    return parser;
  }

  /**
   * @return this thread's document builder, non-validating and not namespace aware, in its initial
   *         state
   * @throws IllegalStateException if no document builder can be created
   */
  public static DocumentBuilder getDocumentBuilder() {

    DocumentBuilder builder = DOCUMENT_BUILDER.get();
    if (builder == null) {
      try {
        synchronized (DOCUMENT_BUILDER_FACTORY) {
          builder = DOCUMENT_BUILDER_FACTORY.newDocumentBuilder();
        }
      } catch (final ParserConfigurationException e) {
        throw new IllegalStateException(e);
      }
      DOCUMENT_BUILDER.set(builder);
    } else {
      builder.reset();
    }
    return builder;
  }

}
