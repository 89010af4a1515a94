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

public class CharStructDeserializer extends JsonDeserializer<Character>
  implements ContextualDeserializer {

  /**
   * Domain name from the property's annotation. It is null in the no-argument instance, and
   * createContextual supplies the per-property value.
   */
  private final String domain;

  public CharStructDeserializer() {
    this.domain = null;
  }

  /**
   * Deserializer created via the Jackson Databind API.
   *
   * @param dom the domain used to parse and validate values
   */
  protected CharStructDeserializer(final String dom) {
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
  public Character deserialize(final JsonParser p,
    final DeserializationContext ctxt)
    throws IOException, JsonProcessingException {

    // Starts at the NUL character, which is returned when validation fails. From the result alone,
    // a rejected value looks like an explicit NUL, so the error list is the signal.
    Character out = '\0';

    try {
      // get the String value and convert it to the type
      final String str = p.getText();
      // A value given as an object or array is skipped whole, so the fields after it are read.
      p.skipChildren();

      Trace.debugWithThreadId(
        "norvora.cdsl.servlet.contextual.deserialize",
        new String[] { "CharStructDeserializer", str, this.domain });
      out = (Character) DomainUtils.parseAndValidate(str, this.domain, false);
    } catch (final JDEException th) {
      // The entry carries the domain exception's localized message and stack trace directly, with
      // no RestException wrapper.
      final Message msgObj = th.getMessageObject();
      // set the field name
      msgObj.setZeroArgument(p.getCurrentName());

      // Collected in the request-scoped list rather than thrown, so the rest of the body keeps
      // deserializing.
      final ErrorMessageListData.ErrorMessage errors =
        new ErrorMessageListData.ErrorMessage(msgObj.getMessageID(), p.getCurrentName(),
          th.getMessage(RequestScoped.getRestEngineLocale()),
          "error",
          Utils.getStackTraceAsString(th));
      // add the error to the error list
      RequestScoped.getErrorMessageList().getErrors().add(errors);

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
  public Character getNullValue() {
    // A JSON null becomes NUL, the same value as the failure fallback.
    return '\0';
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
      new String[] { "CharStructDeserializer", annotation.main(),
        Boolean.toString(annotation.mandatory()) });

    // construct the contextual deserializer
    return new CharStructDeserializer(annotation.main());

  }
}
