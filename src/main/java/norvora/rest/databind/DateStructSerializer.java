/*
 * Writes a Date as yyyy-MM-dd text in the JVM's default time zone, or as JSON null when it equals
 * Date.kZeroDate. It mirrors DateStructDeserializer, which reads null and empty text as that zero
 * date, so an unset date round-trips as null.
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

import norvora.util.type.Date;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateStructSerializer extends StdSerializer<Date>
  implements ContextualSerializer {

  public DateStructSerializer() {
    super(Date.class);

  }

  /*
   * (non-Javadoc)
   *
   * @see com.fasterxml.jackson.databind.ser.std.StdScalarSerializer#serialize(
   * java.lang.Object, com.fasterxml.jackson.core.JsonGenerator,
   * com.fasterxml.jackson.databind.SerializerProvider)
   */
  @Override
  public void serialize(Date value, JsonGenerator jgen,
    SerializerProvider provider)
    throws IOException, JsonProcessingException {


    // The zero-date check comes first so an unset date is never formatted as a real day.
    if (value.equals(Date.kZeroDate)) {
      provider.defaultSerializeNull(jgen);
    } else {
      Calendar cal = value.getCalendar();
      // A new formatter per call, since SimpleDateFormat is not safe to share across threads.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      sdf.setTimeZone(TimeZone.getDefault());

      // Only the day is written; any time of day in the calendar is dropped.
      jgen.writeString(sdf.format(cal.getTime()));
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
    // Every property gets an identical instance, as nothing depends on the property.
    return new DateStructSerializer();
  }

}
