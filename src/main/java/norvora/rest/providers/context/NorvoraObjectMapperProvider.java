package norvora.rest.providers.context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.util.StdDateFormat;

import norvora.rest.databind.NorvoraSerializerProvider;
import norvora.rest.databind.module.NorvoraModule;
import norvora.rest.util.Trace;

import javax.ws.rs.ext.ContextResolver;

/**
 *
 * {@link ContextResolver} which provides a configured instance of {@link ObjectMapper}.
 *
 */
public class NorvoraObjectMapperProvider implements ContextResolver<ObjectMapper> {

  private final ObjectMapper defaultObjectMapper;

  /**
   * Creates a configured instance of {@link ObjectMapper}.
   */
  public NorvoraObjectMapperProvider() {

    Trace.debug("norvora.rest.providers.context." + NorvoraObjectMapperProvider.class.getSimpleName());

    defaultObjectMapper = new ObjectMapper();

    defaultObjectMapper.enable(SerializationFeature.INDENT_OUTPUT); // pretty print json
    defaultObjectMapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS); // write dates in ISO-8601 format
    // Offsets are written like +0100 rather than +01:00; changing this alters every serialized
    // date that clients parse.
    defaultObjectMapper.setDateFormat(new StdDateFormat().withColonInTimeZone(false)); // time zone offset without colon

    defaultObjectMapper.setSerializerProvider(new NorvoraSerializerProvider());

    // Ignore unknown elements in JSON
    defaultObjectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    // Register custom CR Jackson module
    defaultObjectMapper.registerModule(new NorvoraModule());
  }

  /**
   * Returns the configured {@link ObjectMapper}.
   *
   * This {@link ObjectMapper} is always returned for all object related renditioning and parsing
   * (i.e. JSON, XML) in the absence of custom {@link MessageBodyWriter} and {@link MessageBodyReader}
   * implementations to handle the specific media type.
   *
   * @param type the Object to be converted to/from a {@link javax.ws.rs.core.MediaType} instance of {@link String}
   * @return configured instance of {@link ObjectMapper}
   *
   * @see {@link javax.ws.rs.ext.ContextResolver#getContext(java.lang.Class)}
   */
  @Override
  public ObjectMapper getContext(final Class<?> type) {

    // The type argument is ignored: every class gets this one shared, fully configured instance,
    // so it must not be reconfigured after construction, as concurrent requests use it.
    return defaultObjectMapper;
  }

}
