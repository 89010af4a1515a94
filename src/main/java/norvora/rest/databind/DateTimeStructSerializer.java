/*
 * Writes a DateTime as JSON null when it equals DateTime.kZeroDateTime, and otherwise through the
 * provider's standard date handling. It pairs with DateTimeStructDeserializer, which turns null
 * and empty text into that zero value, so an unset value round-trips as null.
 */
package norvora.rest.databind;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import norvora.util.type.DateTime;

import java.io.IOException;
import java.util.Calendar;

/**
 * Standard serializer for the {@link DateTime} implementation
 */
public class DateTimeStructSerializer extends StdSerializer<DateTime>
  implements ContextualSerializer {

  public DateTimeStructSerializer() {
    super(DateTime.class);

  }

  /*
   * (non-Javadoc)
   *
   * @see com.fasterxml.jackson.databind.ser.std.StdScalarSerializer#serialize(
   * java.lang.Object, com.fasterxml.jackson.core.JsonGenerator,
   * com.fasterxml.jackson.databind.SerializerProvider)
   */
  @Override
  public void serialize(DateTime value, JsonGenerator jgen,
    SerializerProvider provider)
    throws IOException, JsonProcessingException {


    // The zero check comes first so the zero value never reaches the date writer.
    if (value.equals(DateTime.kZeroDateTime)) {
      provider.defaultSerializeNull(jgen);
    } else {
      // defaultSerializeDateValue follows the mapper's settings, writing either a numeric
      // timestamp or formatted text depending on WRITE_DATES_AS_TIMESTAMPS and the configured date
      // format.
      Calendar cal = value.getCalendar();
      // serialize the date
      provider.defaultSerializeDateValue(cal.getTime(), jgen);
    }

  }

  /*
   * (non-Javadoc)
   *
   * @see com.fasterxml.jackson.databind.ser.ContextualSerializer#
   * createContextual(com.fasterxml.jackson.databind.SerializerProvider,
   * com.fasterxml.jackson.databind.BeanProperty)
   */
  @Override
  public JsonSerializer<?> createContextual(SerializerProvider prov,
    BeanProperty property)
    throws JsonMappingException {
    // Nothing depends on the property, so a plain new instance is returned.
    return new DateTimeStructSerializer();
  }
}
