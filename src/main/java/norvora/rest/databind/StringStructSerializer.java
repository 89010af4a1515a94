/*
 * Serializes String bean properties to JSON in a shape chosen by the domain named on the
 * property's DomainDefinitionAnnotation. Jackson calls createContextual once per property, and it
 * returns a serializer that carries that domain name, or one with no domain. serialize then looks
 * up the client domain and writes one of four things: a code-table object, a frequency-pattern
 * value with its description, a localized informational message, or a plain string. Code-table
 * output reads the locale and resource info from RequestScoped, and any JDEException becomes an
 * internal-server-error response.
 */
package norvora.rest.databind;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import norvora.omega3.codetable.CodeTable;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.taglib.message.Omega3Messages;
import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.rest.type.CodeTableData;
import norvora.rest.type.ErrorMessageListData;
import norvora.rest.type.FrequencyPatternData;
import norvora.rest.util.RequestScoped;
import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.client.Trace;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.client.message.ClientMessageBuilder;
import norvora.util.common.JDEException;
import norvora.util.common.message.CustomMessageLocalizer;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.message.Message;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.message.MessageLocalizer;
import norvora.util.common.message.PackedMessage;
import norvora.util.resources.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.ws.rs.core.Response;

public class StringStructSerializer extends StdSerializer<String> implements ContextualSerializer {
 
  /**
   * The builder and the localizer are static, so every serializer instance and every request
   * thread shares them.
   */
  private final static MessageBuilder PACKED_MESSAGE_BUILDER = new ClientMessageBuilder();
  private final static MessageLocalizer PACKED_MESSAGE_LOCALIZER = new CustomMessageLocalizer(
      Omega3Messages.class.getClassLoader());

  /**
   * Domain name copied from the property annotation; when it is null, serialize writes the string
   * unchanged.
   */
  private final String domain;
 
  public StringStructSerializer() {
    super(String.class);
    domain = null;
  }
  
  protected StringStructSerializer(String domain) {
    super(String.class);
    this.domain = domain;
  }
  
  @Override
  public JsonSerializer<?> createContextual(SerializerProvider provider, BeanProperty beanProperty)
      throws JsonMappingException {
    DomainDefinitionAnnotation domainAnnotation = beanProperty
        .getAnnotation(DomainDefinitionAnnotation.class);
 
    if (domainAnnotation == null)
      return new StringStructSerializer();
 
    Trace.debugWithThreadId("norvora.cdsl.servlet.contextual.deserialiazer", new String[] { "MoneyStructSerializer",
        domainAnnotation.main(), Boolean.toString(domainAnnotation.mandatory()) });
    // Only the main domain name is kept; the mandatory flag goes to the trace but does not affect
    // output.
    return new StringStructSerializer(domainAnnotation.main());
  }
  
  @Override
  public void serialize(String value, JsonGenerator jgen, SerializerProvider provider)
      throws IOException, JsonGenerationException {

    if (domain != null) {
      try {
        // The lookup and all the branch work below can throw JDEException, which the catch turns
        // into a 500 response.
        ClientDomain clientDomain = ClientDomains.getClientDomain(domain);
        if (clientDomain.isCodeTable()) {
          serializeCodeTableCodeAsObject(value, jgen, provider, clientDomain);
          return;
        } else if ("FREQUENCY_PATTERN".equals(clientDomain.getName())) {
          // A null or empty frequency pattern is written as JSON null; otherwise the raw value is
          // paired with its text formatted by the domain.
          if (StringUtil.isNullOrEmpty(value)) {
            provider.defaultSerializeNull(jgen);
            return;
          }
          FrequencyPatternData frequencyPatternData = new FrequencyPatternData();
          String description = DomainUtils.format(value, clientDomain);
          frequencyPatternData.setValue(value);
          frequencyPatternData.setDescription(description);
          jgen.writeObject(frequencyPatternData);
          return;
        } else if ("INFORMATIONAL_MESSAGE".equals(clientDomain.getName())) {
          if (!StringUtil.isNullOrEmpty(value)) {
            // The value is a packed message string; it is localized for the request locale and its
            // arguments substituted before the severity is read.
            PackedMessage packedMessageObj = new PackedMessage(value);
            LocalizedMessage message = PACKED_MESSAGE_BUILDER
                .substituteArguments(PACKED_MESSAGE_LOCALIZER.localizeMessage(packedMessageObj, RequestScoped.getRestEngineLocale()));

            String messageLevel;
            // Any severity other than warning is reported with the level "error".
            if (message.getSeverity().equals(Message.SEVERITY_WARNING))
              messageLevel = "warning";
            else
              messageLevel = "error";
            ErrorMessageListData.ErrorMessage errorMessage = new ErrorMessageListData.ErrorMessage(message.getMessageID(),
                message.getMessage(), messageLevel, "");
            jgen.writeObject(errorMessage);
            return;
          } 
          provider.defaultSerializeNull(jgen);
          return;
        } else {
          // For other domains, a null value is written as an empty string instead of JSON null.
          if (StringUtil.isNullOrEmpty(value)) {
            jgen.writeString("");
            return;
          }else {
            jgen.writeString(value);
            return;
          }
        }
      } catch (JDEException e) {
        throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      }
    }

    // no domain, so serialise the string as is
    jgen.writeString(value);

  }

  /**
   * A null or empty code is written as JSON null before the code table is fetched.
   */
  private void serializeCodeTableCodeAsObject(String value, JsonGenerator jgen,
      SerializerProvider provider, ClientDomain clientDomain)
      throws IOException, JDEException {

    if (StringUtil.isNullOrEmpty(value)) {
      provider.defaultSerializeNull(jgen);
      return;
    }

    CodeTableRepository ctRepository = CodeTableRepository.getInstance();
    // The table is found through the domain's client options and resolved for the request locale,
    // so the descriptions come back in that language.
    CodeTable ct = ctRepository.getCodeTable(clientDomain.getClientOptions().getCodeTableName(),RequestScoped.getRestEngineLocale());

    // OpenAPI resources get a system/code/display object whose system is the configured URL
    // template; for example, "/v1/codetables/{table_name}" for a table named ORDERS becomes
    // "/v1/codetables/ORDERS".
    if (RequestScoped.getResourceInfo() != null && RequestScoped.getResourceInfo().isOpenAPI()) {
      CodeTableData.OpenAPICode externalCode = new CodeTableData.OpenAPICode();
      String genericCodetableURL = getCodetableURL();
      String codetableURLForTablename = genericCodetableURL.replace("{table_name}", ct.getName());
      externalCode.setSystem(codetableURLForTablename);
      if ("".equals(value)) {
        externalCode.setCode("");
        externalCode.setDisplay("");
      } else {
        externalCode.setCode(value);
        externalCode.setDisplay(ct.getDescription(value));
      }
      jgen.writeObject(externalCode);
    } else {
      CodeTableData.Selection ctSelection = new CodeTableData.Selection();
      ctSelection.setTableName(ct.getName());
      if ("".equals(value)) {
        ctSelection.setValue("");
        ctSelection.setDescription("");
      } else {
        ctSelection.setValue(value);
        ctSelection.setDescription(ct.getDescription(value));
      }
      // The parent is the name listed just before this table in getCodeTableNames. For names [A,
      // B, C], table B gets parent A, and table A or a table not in the list gets no parent.
      if (ct.isInHierarchy()) {
        String[] ctNames = ct.getCodeTableNames();
        for (int i = 0; i < ctNames.length; i++) {
          if (ctNames[i].equals(ct.getName()))
            if (i == 0)
              break;
            else {
              ctSelection.setParentCodeTable(ctNames[i - 1]);
              break;
            }
        }
      }
      jgen.writeObject(ctSelection);
    }
  }

  /**
   * Reads the properties resource on every call, with no caching. It falls back to the default
   * template when the resource is absent, fails to load, or lacks a non-empty codetable.api.url. A
   * failure to close the stream throws RestException, even after a successful load.
   */
  public String getCodetableURL() throws RestException {
    Properties restProperties = new Properties();
    String relativeURL="";
    InputStream inputStream = this.getClass().getResourceAsStream("/norvora/rest/config/RestConfig.properties");
    if(inputStream!=null) {
      try {
        restProperties.load(inputStream);
        relativeURL = restProperties.getProperty("codetable.api.url");
      } catch (IOException e) {
        relativeURL = "/v1/codetables/{table_name}";
      } finally {
        try {
            inputStream.close();
          } catch(IOException e){
            throw new RestException(RestErrorMessages.ERR_CLOSE_INPUTSTREAM, "/norvora/rest/config/RestConfig.properties");
          }
      }
    }
    // Also covers getProperty returning null when the key is missing.
    if (StringUtil.isNullOrEmpty(relativeURL)) {
      relativeURL = "/v1/codetables/{table_name}";
    }
    return relativeURL;
  }
  
}
