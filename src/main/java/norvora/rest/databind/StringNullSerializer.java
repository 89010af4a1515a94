/*
 * Jackson serializer that ignores the value it is given and always writes an empty JSON string in
 * its place.
 */
package norvora.rest.databind;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

/** Writes a null String property of a plain domain as "". */
public class StringNullSerializer extends StdSerializer<Object> {

  private static final long serialVersionUID = 1L;

  public StringNullSerializer() {
    super(Object.class);
  }

  @Override
  public void serialize(Object value, JsonGenerator gen, SerializerProvider provider)
    throws IOException {
    // The value is never read, so a non-null value handed to this serializer would also come out
    // as "".
    gen.writeString("");
  }
}
