/*
 * Collects the SAX problems reported while a document is parsed. Errors and warnings are kept in
 * lists for the caller to read after parsing ends, while fatal errors are rethrown at once.
 */
package norvora.rest.config;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class ParseErrorHandler implements ErrorHandler {

  private final List<SAXParseException> errors =
    new ArrayList<SAXParseException>();

  private final List<SAXParseException> warnings =
    new ArrayList<SAXParseException>();

  public void error(final SAXParseException parseException)
    throws SAXParseException {

    errors.add(parseException);
  }

  public void fatalError(final SAXParseException parseException)
    throws SAXParseException {

    // Rethrowing stops the reader, and the exception reaches whoever called parse.
    throw parseException;
  }

  public void warning(final SAXParseException parseException) {

    warnings.add(parseException);
  }

  public List<SAXParseException> getErrors() {

    return errors;
  }

  public List<SAXParseException> getWarnings() {

    return warnings;
  }
}
