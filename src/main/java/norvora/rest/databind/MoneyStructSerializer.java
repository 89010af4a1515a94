/*
 * Writes Money bean properties as JSON numbers formatted for a named domain. Jackson calls
 * createContextual for each property. It reads the property's DomainDefinitionAnnotation and
 * returns a new serializer holding that annotation's main domain, which serialize then hands to
 * DomainUtils.format. Unlike the deserializers, a JDEException here is not collected into an error
 * list; it is rethrown as a NorvoraWebApplicationException carrying status 500.
 */
package norvora.rest.databind;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.exception.RestErrorMessages;
import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.client.Trace;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.common.JDEException;
import norvora.util.type.Money;

import java.io.IOException;

import javax.ws.rs.core.Response;

/**
 * Custom JSON property serializer for formatting CDSL type money properties.
 */
public class MoneyStructSerializer extends StdSerializer<Money> implements ContextualSerializer{

  /**
   * Null in instances from the first two constructors; only the three-argument constructor, which
   * createContextual uses, sets it.
   */
  private final String domain;

  public MoneyStructSerializer() {
    super(Money.class);
    this.domain = null;
  }

  public MoneyStructSerializer(Class<Money> t) {
    super(t);
    this.domain = null;
  }

  public MoneyStructSerializer(Class<Money> t, String domain) {
    super(t);
    this.domain = domain;
  }

  @Override
  public void serialize(Money value, JsonGenerator jgen, SerializerProvider provider)
    throws IOException, JsonProcessingException {

    try {
      
      // Tracing calls value.toString() before the zero check, so serialize expects a non-null
      // Money.
      Trace.debugWithThreadId("norvora.cdsl.servlet.contextual.serialize",
        new String[] {
            "MoneyStructSerializer",
            value.toString(),
            domain
        });
      
      // Every amount but zero goes through the domain's format; zero is written as its raw value.
      if (!value.isZero()) {
        // The result goes through writeNumber, so the client receives a JSON number rather than a
        // quoted string.
        jgen.writeNumber(DomainUtils.format(value, domain));
      }
      else {
        jgen.writeNumber(value.getValue());
      }
    }
    catch (JDEException e) {
      // Wraps the formatting failure with INTERNAL_SERVER_ERROR and the generic internal-error
      // message, keeping the JDEException as its first argument.
      throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR,
          RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
    }
    
  }

  @Override
  public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property)
    throws JsonMappingException {

    DomainDefinitionAnnotation annotation = property
        .getAnnotation(DomainDefinitionAnnotation.class);

    Trace.debugWithThreadId("norvora.cdsl.servlet.contextual.deserialiazer",
        new String[] {
            "MoneyStructSerializer",
            annotation.main(),
            Boolean.toString(annotation.mandatory())
        });
    
    return new MoneyStructSerializer(Money.class, annotation.main());

  }

  @Override
  public void serializeWithType(Money value, JsonGenerator gen, SerializerProvider serializers,
    TypeSerializer typeSer) throws IOException, JsonProcessingException {

    // Delegates unchanged to the inherited type-aware handling.
    super.serializeWithType(value, gen, serializers, typeSer);

  }
  
}
