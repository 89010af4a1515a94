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
import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.client.Trace;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.common.JDEException;
import norvora.util.common.message.Message;

import java.io.IOException;

public class DoubleStructDeserializer extends JsonDeserializer<Double>
  implements ContextualDeserializer {

  /**
   * Domain name from the property's annotation. It is null in the no-argument instance, and
   * createContextual builds one per property.
   */
  private final String domain;

  public DoubleStructDeserializer() {
    this.domain = null;
  }

  /**
   * Deserializer created via the Jackson Databind API.
   *
   * @param dom the domain used to parse and validate values
   */
  protected DoubleStructDeserializer(final String dom) {
    this.domain = dom;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.fasterxml.jackson.databind.JsonDeserializer#deserialize(com.
   * fasterxml.jackson.core.JsonParser,
   * com.fasterxml.jackson.databind.DeserializationContext)
   */
  @Override
  public Double deserialize(final JsonParser p,
    final DeserializationContext ctxt)
    throws IOException, JsonProcessingException {

    // Starts at 0.0, so a value rejected by the domain returns 0.0 rather than null. The rejection
    // appears only in the request error list.
    Double out = 0.0;

    try {
      // get the String value and convert it to the type
      final String str = p.getText();

      Trace.debugWithThreadId(
        "norvora.cdsl.servlet.contextual.deserialize",
        new String[] { "DoubleStructDeserializer", str, this.domain });
      // The cast assumes the domain parses to a Double. Only JDEException is caught, so any other
      // exception, including a ClassCastException, propagates.
      out = (Double) DomainUtils.parseAndValidate(str, this.domain, false);
    } catch (final JDEException th) {
      // Added to the request-scoped list rather than thrown, so the remaining fields still
      // deserialize.
      final Message msgObj = th.getMessageObject();
      // set the field name
      msgObj.setZeroArgument(p.getCurrentName());

      // Arguments are the field name, the raw value and the localized domain message. The entry
      // uses the RestException text but keeps the domain message ID.
      final String[] args = { p.getCurrentName(), p.getValueAsString(),
        th.getMessage(RequestScoped.getRestEngineLocale()) };
      final RestException ret = new RestException(RestErrorMessages.ERR_FIELD_ERROR, args, th);
      // add the message
      final ErrorMessageListData.ErrorMessage errors =
        new ErrorMessageListData.ErrorMessage(msgObj.getMessageID(), p.getCurrentName(),
          ret.getMessage(RequestScoped.getRestEngineLocale()),
          "error",
          Utils.getStackTraceAsString(ret));
      // add the error to the error list
      RequestScoped.getErrorMessageList().getErrors().add(errors);
      // A value given as an object or array is skipped whole, so the fields after it are read.
      p.skipChildren();

    }

    // return the parsed value
    return out;
  }

  @Override
  public Double getNullValue() {
    // A JSON null becomes 0.0, matching the failure fallback.
    return 0.0;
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

    // Expects DomainDefinitionAnnotation on the property. main() names the domain, and mandatory()
    // is only traced.
    DomainDefinitionAnnotation annotation = property
      .getAnnotation(DomainDefinitionAnnotation.class);

    Trace.debugWithThreadId(
      "norvora.cdsl.servlet.contextual.deserialiazer",
      new String[] { "DoubleStructDeserializer", annotation.main(),
        Boolean.toString(annotation.mandatory()) });

    // construct the contextual deserializer
    return new DoubleStructDeserializer(annotation.main());

  }
}
