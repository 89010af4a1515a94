/*
 * Reads Money bean properties from JSON by passing the token text and a per-property domain to
 * DomainUtils.parseAndValidate. The domain comes from createContextual, which Jackson invokes for
 * each property. It returns a new instance built from that property's DomainDefinitionAnnotation
 * main value. When validation throws JDEException, the failure is logged into the request's error
 * list through RequestScoped. The property is then set to Money.kZeroMoney, so one bad amount does
 * not stop the other fields from binding.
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
import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.client.Trace;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.common.JDEException;
import norvora.util.common.message.Message;
import norvora.util.type.Money;

import java.io.IOException;

public class MoneyStructDeserializer extends JsonDeserializer<Money> implements ContextualDeserializer {

  /**
   * Set once at construction; it is the only field, so an instance's behaviour depends on nothing
   * but this domain name.
   */
  private final String domain;

  public MoneyStructDeserializer() {
    this.domain = null;
  }

  protected MoneyStructDeserializer(final String domain) {
    this.domain = domain;
  }

  @Override
  public Money deserialize(final JsonParser p, final DeserializationContext ctxt)
    throws IOException, JsonProcessingException {

    // Just return 0 if the value can't be parsed to Money
    try {
      String value = p.getText();

      Trace.debugWithThreadId("norvora.cdsl.servlet.contextual.deserialize",
          new String[] {
              "MoneyStructDeserializer",
              value, domain
          });

      return (Money) DomainUtils.parseAndValidate(value, domain, false);
    }
    catch (JDEException e) {

      // collect exceptions here for later
      Message message = e.getMessageObject();
      // Both the Message and the RestException parameters name the same field, so the reported
      // text and the entry's field name agree; the entry's severity is the literal "error".
      message.setZeroArgument(p.getCurrentName());
      
      String[] parameters = {
          p.getCurrentName(),
          p.getValueAsString(), 
          e.getMessage(RequestScoped.getRestEngineLocale())
      };
                
      RestException re = new RestException(RestErrorMessages.ERR_FIELD_ERROR, parameters, e);

      ErrorMessageListData.ErrorMessage error = new ErrorMessageListData.ErrorMessage(
          message.getMessageID(),
          p.getCurrentName(), 
          re.getMessage(RequestScoped.getRestEngineLocale()),
          "error", 
          Utils.getStackTraceAsString(re));

      RequestScoped.getErrorMessageList().getErrors().add(error);
      // A value given as an object or array is skipped whole, so the fields after it are read.
      p.skipChildren();

      // allow parsing to continue for other fields but return 0 for this one.
      return Money.kZeroMoney;
    }

  }

  @Override
  public Money getNullValue() {
    // JSON null becomes Money.kZeroMoney, the same value a rejected amount gets, so the bean alone
    // cannot tell the two cases apart.
    return Money.kZeroMoney;
  }

  @Override
  public JsonDeserializer<?> createContextual(DeserializationContext ctx, BeanProperty property)
    throws JsonMappingException {

    DomainDefinitionAnnotation annotation = property
        .getAnnotation(DomainDefinitionAnnotation.class);

    Trace.debugWithThreadId("norvora.cdsl.servlet.contextual.deserialiazer",
        new String[] {
            "MoneyStructDeserializer",
            annotation.main(),
            Boolean.toString(annotation.mandatory())
        });

    return new MoneyStructDeserializer(annotation.main());

  }

}
