/*
 * Gathers the custom deserializers and serializers and a bean serializer modifier into one Jackson
 * module, so a single registration turns them all on together. The constructor does all the work:
 * each addDeserializer or addSerializer call binds one Java type to its handler. The modifier
 * wraps every bean property writer so that output follows the request's field selection.
 */
package norvora.rest.databind.module;

import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import norvora.rest.databind.BooleanStructDeserializer;
import norvora.rest.databind.ByteStructDeserializer;
import norvora.rest.databind.CharStructDeserializer;
import norvora.rest.databind.DateStructDeserializer;
import norvora.rest.databind.DateStructSerializer;
import norvora.rest.databind.DateTimeStructDeserializer;
import norvora.rest.databind.DateTimeStructSerializer;
import norvora.rest.databind.DoubleStructDeserializer;
import norvora.rest.databind.FloatStructDeserializer;
import norvora.rest.databind.IntegerStructDeserializer;
import norvora.rest.databind.LongStructDeserializer;
import norvora.rest.databind.MoneyStructDeserializer;
import norvora.rest.databind.MoneyStructSerializer;
import norvora.rest.databind.ShortStructDeserializer;
import norvora.rest.databind.StringStructDeserializer;
import norvora.rest.databind.StringStructSerializer;
import norvora.rest.databind.ser.NorvoraBeanSerializerModifier;
import norvora.rest.util.Trace;
import norvora.util.type.Date;
import norvora.util.type.DateTime;
import norvora.util.type.Money;

/**
 * Registers Norvora type handling with Jackson. The number and boolean deserializers are bound to
 * primitive types, so boxed wrappers such as Long keep Jackson's defaults.
 */
public class NorvoraModule extends SimpleModule {

  private static final long serialVersionUID = 1L;

  public NorvoraModule() {
    super("NorvoraJacksonModule");
    Trace.debug("norvora.rest.databind.module.NorvoraModule");
    addDeserializer(long.class, new LongStructDeserializer());
    addDeserializer(int.class, new IntegerStructDeserializer());
    addDeserializer(String.class, new StringStructDeserializer());
    addDeserializer(boolean.class, new BooleanStructDeserializer());
    addDeserializer(char.class, new CharStructDeserializer());
    addDeserializer(Date.class, new DateStructDeserializer());
    addDeserializer(DateTime.class, new DateTimeStructDeserializer());
    addDeserializer(double.class, new DoubleStructDeserializer());
    addDeserializer(float.class, new FloatStructDeserializer());
    addDeserializer(byte.class, new ByteStructDeserializer());
    addDeserializer(short.class, new ShortStructDeserializer());
    addDeserializer(Money.class, new MoneyStructDeserializer());

    addSerializer(Date.class, new DateStructSerializer());
    addSerializer(DateTime.class, new DateTimeStructSerializer());
    // long values go through toString, so they appear in the JSON as strings rather than as
    // numbers.
    addSerializer(long.class, new ToStringSerializer());
    addSerializer(Money.class, new MoneyStructSerializer());
    // The registered instance has no domain; the domain-aware copies come from its
    // createContextual, which Jackson calls for each String property.
    addSerializer(String.class, new StringStructSerializer());

    // Applies to every bean this module serializes, replacing each property writer with one that
    // checks the requested fields.
    setSerializerModifier(new NorvoraBeanSerializerModifier());
  }
}
