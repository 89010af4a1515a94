package norvora.rest.databind;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.TextNode;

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
import norvora.util.common.util.CodeItem;

import java.io.IOException;

/**
 * Reads a String property, which may be plain text or an object holding a code. The value is
 * validated against the property's domain, and any CodeItem result is reduced to its code.
 */
public class StringStructDeserializer extends StdDeserializer<String> implements
    ContextualDeserializer {

  private static final long serialVersionUID = 1L;

  private final String domain;

  public StringStructDeserializer() {
    super(String.class);
    this.domain = null;
  }

  protected StringStructDeserializer(final String domain) {
    super(String.class);
    this.domain = domain;
  }

  @Override
  public String deserialize(final JsonParser p, final DeserializationContext ctxt)
    throws IOException, JsonProcessingException {

    // If there is no domain defined for this field there is no
    // validation/deserialization required. Just return the String value
    if (domain == null) {
      // The domain-less instance returns the text unchanged and does no validation.
      return p.getText();
    }

    // Extract object from the parser. Text is okay if there is a single
    // text node. Otherwise, extract "code" element for OpenAPI, or
    // extract "value" element for non-OpenAPI requests. If no "code" or
    // "value" element is found, use the missing value placeholder.

    boolean isContainerNode = false;
    String value = "";
    // The whole subtree is read, so the parser moves past an object or array instead of stopping
    // inside it.
    TreeNode tempTreeNode = p.readValueAsTree();

    // A node that is neither a container nor a value leaves value as "". Non-text scalars such as
    // numbers or booleans get a placeholder, so the domain rejects them instead of receiving text.
    if (tempTreeNode.isContainerNode()) {
      // container node (e.g. JSON object or array),
      // get the child "code" or "value" node
      isContainerNode = true;

      TreeNode tempTextNode = null;
      // check for openapi or not, read value or code child node accordingly
      if (RequestScoped.getResourceInfo() != null && RequestScoped.getResourceInfo().isOpenAPI()) {
        // read code
        tempTextNode = tempTreeNode.get("code");
      }
      else {
        // read value
        tempTextNode = tempTreeNode.get("value");
      }

      // A missing child is still passed to domain validation as a placeholder, so the domain
      // decides whether its absence is an error.
      if (tempTextNode == null) {
        // child node not found, use the missing value placeholder
        value = "__o3_missing_value";
      }
      else if (tempTextNode instanceof TextNode) {
        // text node found, read text value
        value = ((TextNode) tempTextNode).asText();
      }
      else {
        // a child that is not text gets the same placeholder as a non-text scalar
        value = "__o3_INVALID";
      }
    }
    else if (tempTreeNode.isValueNode()) {
      // primitive value node (e.g. value string)
      if (tempTreeNode instanceof TextNode) {
        // string value - we're good
        value = ((TextNode) tempTreeNode).asText();
      }
      else {
        // error can't convert from boolean, numeric etc to text
        value = "__o3_INVALID";
      }
    }

    // Continue to deserialize-and-validate attempt.
    // Return deserialized-and-validated value or return empty
    // String and log exception for JDEException.
    try {
      // A CodeItem result is reduced to its code. Any other result is assumed to be a String
      // already.
      Object temp = DomainUtils.parseAndValidate(value, domain, false);

      // convert parseAndValidate results back to string
      // if it's a CodeItem. return String if that's already
      // all you have.
      if (temp instanceof CodeItem) {
        return ((CodeItem) temp).getCode();
      }

      return (String) temp;
    }
    catch (JDEException e) {

      // build message
      Message message = e.getMessageObject();
      message.setZeroArgument(p.getCurrentName());
      RestException re = null;
      String fieldValue = null;

      // figure out how to build a value for the RestException:
      // use the text of a text node, otherwise the node's toString
      if (tempTreeNode.isValueNode() && (tempTreeNode instanceof TextNode)) {
        fieldValue = ((TextNode) tempTreeNode).asText();
      }
      else {
        // not a text node, use tempTreeNode toString as value
        fieldValue = tempTreeNode.toString();
      }

      // build RestException message parameter array
      String[] parameters = {
          p.getCurrentName(),
          fieldValue,
          e.getMessage(RequestScoped.getRestEngineLocale())
      };

      // build REST exception
      if (isContainerNode) {
        // A container value gets a different message code from a scalar value.
        re = new RestException(RestErrorMessages.ERR_OBJECT_ERROR, parameters, e);
      }
      else {
        re = new RestException(RestErrorMessages.ERR_FIELD_ERROR, parameters, e);
      }

      // build error message to be returned to user
      ErrorMessageListData.ErrorMessage error = new ErrorMessageListData.ErrorMessage(
          message.getMessageID(),
          p.getCurrentName(),
          re.getMessage(RequestScoped.getRestEngineLocale()),
          "error",
          Utils.getStackTraceAsString(re));

      // add error to requestScoped error message list
      RequestScoped.getErrorMessageList().getErrors().add(error);

    }

    // allow parsing to continue by returning empty String
    return "";

  }

  @Override
  public String getNullValue() {

    // validate the null value against the domain; return empty String on failure
    try {
      // A JSON null is still validated against the domain, so the domain can give a default. A
      // rejection yields "".
      Object temp = DomainUtils.parseAndValidate(null, domain, false);
      if (temp instanceof CodeItem) {
        return ((CodeItem) temp).getCode();
      }

      return (String) temp;
    }
    catch (JDEException e) {
      return "";
    }

  }

  @Override
  public JsonDeserializer<?> createContextual(DeserializationContext ctx, BeanProperty property)
    throws JsonMappingException {

    // A null property means there is no annotated property to read. The fallback instance has no
    // domain and passes text through unchanged.
    if (property != null) {
      // extract the domain definition annotation
      DomainDefinitionAnnotation annotation = property
          .getAnnotation(DomainDefinitionAnnotation.class);

      // create a contextual StringStructDeserializer for the annotated domain
      Trace.debugWithThreadId("norvora.cdsl.servlet.contextual.deserialiazer",
          new String[] {
              "StringStructDeserializer",
              annotation.main(),
              Boolean.toString(annotation.mandatory())
          });

      return new StringStructDeserializer(annotation.main());
    }

    // proceed with generic, context-less deserializer.
    return new StringStructDeserializer();

  }

}
