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

/**
 * Boolean JSON Deserializer implementation
 */
public class BooleanStructDeserializer extends JsonDeserializer<Boolean>
  implements ContextualDeserializer {

  /**
   * Domain name taken from the property's DomainDefinitionAnnotation. It is null in the
   * no-argument instance, and createContextual builds a new instance holding the property's
   * domain.
   */
  private final String domain;

  public BooleanStructDeserializer() {
    this.domain = null;
  }

  /**
   * Deserializer created via the Jackson Databind API.
   *
   * @param dom the domain used to parse and validate values
   */
  protected BooleanStructDeserializer(final String dom) {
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
  public Boolean deserialize(final JsonParser p,
    final DeserializationContext ctxt)
    throws IOException, JsonProcessingException {

    // Starts as false, so a value that fails domain validation still returns false rather than
    // null. The failure is reported through the request error list, not by an exception.
    Boolean out = false;

    try {
      // get the String value and convert it to the type
      final String str = p.getText();

      Trace.debugWithThreadId(
        "norvora.cdsl.servlet.contextual.deserialize",
        new String[] { "BooleanStructDeserializer", str, this.domain });
      // The cast assumes the domain parses to a Boolean. Only JDEException is caught, so any other
      // exception, including a ClassCastException, propagates.
      out = (Boolean) DomainUtils.parseAndValidate(str, this.domain, false);
    } catch (final JDEException th) {
      // The error is added to the request-scoped list instead of thrown, so deserialization goes
      // on with the remaining fields.
      final Message msgObj = th.getMessageObject();
      // set the field name
      msgObj.setZeroArgument(p.getCurrentName());

      // Arguments are the field name, the raw value and the localized domain message. The
      // RestException's text becomes the entry message, while the entry keeps the domain message
      // ID.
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


  /*
   * (non-Javadoc)
   *
   * @see com.fasterxml.jackson.databind.JsonDeserializer#getNullValue()
   */
  @Override
  public Boolean getNullValue() {
    // A JSON null becomes false, the same value as the failure fallback.
    return false;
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

    // Expects the property to carry DomainDefinitionAnnotation. main() supplies the domain name,
    // and mandatory() is only traced.
    DomainDefinitionAnnotation annotation = property
      .getAnnotation(DomainDefinitionAnnotation.class);

    Trace.debugWithThreadId(
      "norvora.cdsl.servlet.contextual.deserialiazer",
      new String[] { "BooleanStructDeserializer", annotation.main(),
        Boolean.toString(annotation.mandatory()) });

    // construct the contextual deserializer
    return new BooleanStructDeserializer(annotation.main());

  }
}
