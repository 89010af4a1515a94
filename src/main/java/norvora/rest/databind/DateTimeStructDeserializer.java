/*
 * Reads a DateTime from JSON text using the date parsing of the DeserializationContext, so the
 * accepted formats are whatever the ObjectMapper is configured with. Empty text and JSON null both
 * become DateTime.kZeroDateTime. An unparseable value is logged in the request-scoped error list
 * with its field name and raw text, then the zero value is returned, so the rest of the body is
 * still read.
 */
package norvora.rest.databind;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;

import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.rest.type.ErrorMessageListData;
import norvora.rest.util.RequestScoped;
import norvora.rest.util.Utils;
import norvora.util.resources.StringUtil;
import norvora.util.type.DateTime;

import java.io.IOException;

public class DateTimeStructDeserializer extends JsonDeserializer<DateTime>
  implements ContextualDeserializer {

  /*
   * (non-Javadoc)
   *
   * @see com.fasterxml.jackson.databind.JsonDeserializer#deserialize(com.
   * fasterxml.jackson.core.JsonParser,
   * com.fasterxml.jackson.databind.DeserializationContext)
   */
  @Override
  public DateTime deserialize(final JsonParser p,
    final DeserializationContext ctxt)
    throws IOException, JsonProcessingException {

    final String value = p.getText();

    // Empty text short-circuits to the zero value before parsing and records no error.
    if (StringUtil.isNullOrEmpty(value)) {
      return DateTime.kZeroDateTime;

    }

    try {
      // The context's parseDate throws IllegalArgumentException rather than ParseException when
      // the text does not match, which is why that is the caught type.
      return new DateTime(ctxt.parseDate(value).getTime());
    } catch (IllegalArgumentException iae) {

      final String[] args = { p.getCurrentName(), p.getValueAsString() };
      // ERR_INVALID_DATETIME_FORMAT supplies the message text, while the error entry uses the
      // ERR_INVALID_JSON_FIELD id.
      final RestException ret = new RestException(RestErrorMessages.ERR_INVALID_DATETIME_FORMAT, args, iae);
      // add the message
      final ErrorMessageListData.ErrorMessage errors =
        new ErrorMessageListData.ErrorMessage(RestErrorMessages.ERR_INVALID_JSON_FIELD, p.getCurrentName(),
          ret.getMessage(RequestScoped.getRestEngineLocale()),
          "error",
          Utils.getStackTraceAsString(ret));
      // add the error to the error list
      RequestScoped.getErrorMessageList().getErrors().add(errors);
      // A value given as an object or array is skipped whole, so the fields after it are read.
      p.skipChildren();

      // The zero value stands in for the bad field so the surrounding bean is still built.
      return DateTime.kZeroDateTime;

    }


  }

  @Override
  public DateTime getNullValue() {
    // JSON null maps to the zero value, which DateTimeStructSerializer writes back as null.
    return DateTime.kZeroDateTime;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.fasterxml.jackson.databind.deser.ContextualDeserializer#
   * createContextual(com.fasterxml.jackson.databind.DeserializationContext,
   * com.fasterxml.jackson.databind.BeanProperty)
   */
  @Override
  public JsonDeserializer<?> createContextual(
    final DeserializationContext ctxt, final BeanProperty property)
    throws JsonMappingException {

    // construct the contextual deserializer
    return new DateTimeStructDeserializer();

  }
}
