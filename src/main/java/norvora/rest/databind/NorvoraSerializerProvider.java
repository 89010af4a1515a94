package norvora.rest.databind;

import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.ser.DefaultSerializerProvider;
import com.fasterxml.jackson.databind.ser.SerializerFactory;

import norvora.rest.util.Trace;
import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.util.ClientDomains;

/**
 * Extension of {@link DefaultSerializerProvider} which allows overriding of
 * null value handling in the serializer.
 */
public class NorvoraSerializerProvider extends DefaultSerializerProvider {

  /**
   * The base provider is Serializable. Keep this value fixed so serialized forms stay compatible.
   */
  private static final long serialVersionUID = 999795048;

  /**
   * Default constructor for use in instantiating instances.
   */
  public NorvoraSerializerProvider() {
    super();
  }

  /**
   * Copy constructor.
   *
   * @param src Source provider
   * @param cfg Configuration
   * @param jsf Factory for serializers
   */
  public NorvoraSerializerProvider(final NorvoraSerializerProvider src,
    final SerializationConfig cfg, final SerializerFactory jsf) {
    super(src, cfg, jsf);
  } // ctor

  /*
   * (non-Javadoc)
   *
   * @see com.fasterxml.jackson.databind.ser.DefaultSerializerProvider#
   * createInstance(com.fasterxml.jackson.databind.SerializationConfig,
   * com.fasterxml.jackson.databind.ser.SerializerFactory)
   */
  @Override
  public NorvoraSerializerProvider createInstance(final SerializationConfig cfg,
    final SerializerFactory jsf) {
    // Jackson obtains a fresh provider for each serialization through createInstance. Returning
    // this subclass keeps the custom null handling in effect.
    return new NorvoraSerializerProvider(this, cfg, jsf);
  } // createInstance

  /**
   * {@inheritDoc}
   * <p> Null String values are written with a {@link StringNullSerializer}
   * unless the property's domain is a code table or FREQUENCY_PATTERN, in
   * which case the default behaviour applies.
   *
   * @return Serializer to use, if one found
   */
  @Override
  public JsonSerializer<Object> findNullValueSerializer(final BeanProperty property) throws JsonMappingException {

    try {

      // Only String properties can get the custom null serializer. All other types use Jackson's
      // default null handling.
      if (property.getType().getRawClass().equals(String.class)) {

        // Stays null when the annotation is absent, and getClientDomain is then called with null.
        String domain = null;
        DomainDefinitionAnnotation domainInfo =
          property
            .getAnnotation(DomainDefinitionAnnotation.class);

        if (domainInfo != null)
        // get the domain name in order to check against ClientDomains
        {
          domain = domainInfo.main();
        }

        // Any exception from the domain lookup or checks falls to the catch and the default null
        // serializer.
        ClientDomain cd = ClientDomains.getClientDomain(domain);
        if (!cd.isCodeTable() && !"FREQUENCY_PATTERN".equals(domain))
        // not a code table and not a frequency pattern
        {
          return new StringNullSerializer();

        } else
        // code tables and frequency patterns assume the default behaviour
        {
          // get default
          return super.findNullValueSerializer(property);
        }

      } else
      // non string property.
      {
        // get default
        return super.findNullValueSerializer(property);
      }
    } catch (Exception th) {
      // Failures are traced but never surface, and serialization continues with the default null
      // serializer.
      Trace.error(th);
      // find the default
      return super.findNullValueSerializer(property);
    }


  }
}
