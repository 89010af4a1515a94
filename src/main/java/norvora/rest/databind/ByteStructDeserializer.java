package norvora.rest.databind;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;

import norvora.rest.type.ErrorMessageListData;
import norvora.rest.util.RequestScoped;
import norvora.rest.util.Utils;
import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.client.Trace;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.common.JDEException;
import norvora.util.common.message.Message;

import java.io.IOException;

public class ByteStructDeserializer extends JsonDeserializer<Byte>
  implements ContextualDeserializer {

  /**
   * Domain name from the property's annotation. It is null in the no-argument instance, which
   * createContextual replaces per property.
   */
  private final String domain;

  public ByteStructDeserializer() {
    this.domain = null;
  }

  /**
   * Deserializer created via the Jackson Databind API.
   *
   * @param dom the domain used to parse and validate values
   */
  protected ByteStructDeserializer(final String dom) {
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
  public Byte deserialize(final JsonParser p,
    final DeserializationContext ctxt)
    throws IOException, JsonProcessingException {

    // Starts at 0, so a value rejected by the domain still returns 0 rather than null. The
    // rejection is visible only in the request error list.
    Byte out = (byte) 0;

    try {
      // get the String value and convert it to the type
      final String str = p.getText();

      Trace.debugWithThreadId(
        "norvora.cdsl.servlet.contextual.deserialize",
        new String[] { "ByteStructDeserializer", str, this.domain });
      out = (Byte) DomainUtils.parseAndValidate(str, this.domain, false);
    } catch (final JDEException th) {
      // Here the entry uses the domain exception's own localized message and stack trace directly,
      // with no RestException wrapper.
      final Message msgObj = th.getMessageObject();
      // set the field name
      msgObj.setZeroArgument(p.getCurrentName());

      // Appending to the request-scoped list instead of throwing lets the remaining fields still
      // deserialize.
      final ErrorMessageListData.ErrorMessage errors =
        new ErrorMessageListData.ErrorMessage(msgObj.getMessageID(), p.getCurrentName(),
          th.getMessage(RequestScoped.getRestEngineLocale()),
          "error",
          Utils.getStackTraceAsString(th));
      // add the error to the error list
      RequestScoped.getErrorMessageList().getErrors().add(errors);
      // A value given as an object or array is skipped whole, so the fields after it are read.
      p.skipChildren();

    }

    // return the parsed value
    return out;
  }

  @Override
  public Byte getNullValue() {
    // A JSON null becomes 0, matching the failure fallback.
    return (byte) 0;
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

    // Expects DomainDefinitionAnnotation on the property. main() is the domain used for every
    // value of this property, and mandatory() is only traced.
    DomainDefinitionAnnotation annotation = property
      .getAnnotation(DomainDefinitionAnnotation.class);

    Trace.debugWithThreadId(
      "norvora.cdsl.servlet.contextual.deserialiazer",
      new String[] { "ByteStructDeserializer", annotation.main(),
        Boolean.toString(annotation.mandatory()) });

    // construct the contextual deserializer
    return new ByteStructDeserializer(annotation.main());

  }
}
