/*
 * Turns a JSON text value into a Date by reading it as a yyyy-MM-dd day in the JVM's default time
 * zone. Empty text, JSON null and unparseable text all become Date.kZeroDate instead of failing
 * the read. A parse failure is added to the request-scoped error list with the field name and raw
 * value, so reading goes on and every bad field can be reported once the body is read.
 * createContextual hands back a fresh instance, because the class holds no per-property state.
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
import norvora.util.type.Date;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * {@link Date} JSON Deserializer implementation
 */
public class DateStructDeserializer extends JsonDeserializer<Date>
  implements ContextualDeserializer {

  /*
   * (non-Javadoc)
   *
   * @see com.fasterxml.jackson.databind.JsonDeserializer#deserialize(com.
   * fasterxml.jackson.core.JsonParser,
   * com.fasterxml.jackson.databind.DeserializationContext)
   */
  @Override
  public Date deserialize(final JsonParser p,
    final DeserializationContext ctxt)
    throws IOException, JsonProcessingException {

    final String value = p.getText();

    // An empty value returns the zero date at once and records no error, so "" and a missing date
    // are treated alike.
    if (StringUtil.isNullOrEmpty(value)) {
      return Date.kZeroDate;

    }

    java.util.Date date = null;
    try {
      // A new formatter is built on every call because SimpleDateFormat keeps mutable state and
      // must not be shared between threads.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      // Strict parsing rejects out-of-range fields: a month of 13 throws ParseException instead of
      // rolling into the next year.
      sdf.setLenient(false);
      // The default zone matches DateStructSerializer, so a written day reads back as the same
      // day.
      sdf.setTimeZone(TimeZone.getDefault());

      date = sdf.parse(value);
    } catch (final ParseException px) {
      final String[] args = { p.getCurrentName(), p.getValueAsString() };
      // The message text comes from ERR_INVALID_DATE_FORMAT, while the entry below is filed under
      // the ERR_INVALID_JSON_FIELD id.
      final RestException ret = new RestException(RestErrorMessages.ERR_INVALID_DATE_FORMAT, args, px);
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

      // Returning the zero date keeps the surrounding bean readable after a bad value.
      return Date.kZeroDate;

    }

    return new Date(date.getTime());
  }

  @Override
  public Date getNullValue() {
    // JSON null maps to the zero date, which DateStructSerializer writes back as null.
    return Date.kZeroDate;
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
    return new DateStructDeserializer();

  }
}
