package norvora.graphql.infrastructure;

import norvora.graphql.exception.CustomGraphQLError;
import norvora.omega3.texthelper.TextHelper;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.rest.server.RequestUtils;
import norvora.rest.util.RequestScoped;
import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.client.domain.convert.ConversionException;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.common.JDEException;
import norvora.util.type.struct.Struct;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Utility class to perform common operations on the GraphQL layer.
 * 
 *
 */
public class GraphQLUtils {
  /**
   * Calls the given facade method, after checking access to it, with the given
   * input struct details.
   * 
   * @param facadeClassName
   *          name of the facade class
   * @param facadeMethodName
   *          name of the facade method
   * @param inputStructDetails
   *          values to assign to the input struct of the facade method
   * @return the return struct of the facade method
   */
  public static Object callServer(String facadeClassName, String facadeMethodName, Struct<?> inputStructDetails) {
    // Checking facade access
    try {
      // The access key is "class.method"; for example, class "Person" and method "read" give
      // "Person.read". The denial is thrown inside this try block, so it also reaches the caller
      // as a CustomGraphQLError.
      boolean hasAccess = RequestScoped.getSidAccessCache()
          .checkAccess(facadeClassName + "." + facadeMethodName);
      if (!hasAccess) {
        throw new RestException(RestErrorMessages.ERR_FORBIDDEN_SID_ACCESS);
      }
    } catch (Exception e) {
      throw new CustomGraphQLError(e);
    }

    // Find the TextHelper whose callServer method needs to be invoked
    TextHelper textHelper = null;
    try {
      textHelper = RequestUtils.findTextHelper(facadeClassName, facadeMethodName);
    } catch (Exception e) {
      throw new CustomGraphQLError(e);
    }

    // The request data is domain-validated before it is assigned to the input struct.
    validateInputStruct(inputStructDetails);

    try {
      // Setup the input structs so that the request data gets transferred to them.
      ArrayList<Struct<?>> structList = textHelper.getInputStructs();
      // Only the first input struct is filled. If the method has no input structs, the resulting
      // IndexOutOfBoundsException is reported as a GraphQL error.
      Struct<?> inputStruct = structList.get(0);

      // Assign the properties in the inputStruct from the inputStructDetails
      inputStruct.assign(inputStructDetails);

      // Invoke the facade method through the TextHelper
      textHelper.callServer(true);

      return textHelper.getReturnStruct();
    } catch (Exception e) {
      throw new CustomGraphQLError(e);
    }

  }

  /**
   * Public fields without a DomainDefinitionAnnotation, such as nested structs, are not checked;
   * every other one must hold a non-null value, or a NullPointerException escapes. Any
   * JDEException other than a ConversionException stops validation at the first field where it
   * occurs.
   */
  private static void validateInputStruct(Struct<?> inputStructDetails) {

    ArrayList<ConversionException> validationErrorList = new ArrayList<ConversionException>();

    Class<?> inputStructDetailsClassDefinition = inputStructDetails.getClass();
    Field[] fields = inputStructDetailsClassDefinition.getFields();
    for (Field field : fields) {
      DomainDefinitionAnnotation annotation = field.getAnnotation(DomainDefinitionAnnotation.class);
      if (annotation == null) {
        continue;
      }
      String domain = annotation.main();
      String value;
      try {
        value = field.get(inputStructDetails).toString();
      } catch (IllegalArgumentException | IllegalAccessException ex) {
        throw new CustomGraphQLError(ex);
      }
      try {
        DomainUtils.parseAndValidate(value, domain, false);
      } catch (JDEException e) {
        // Argument zero of a domain message names the field, as the REST deserializers set it.
        e.getMessageObject().setZeroArgument(field.getName());
        if (e instanceof ConversionException)
          validationErrorList.add((ConversionException) e);
        else {
          throw new CustomGraphQLError(e);
        }
      }

    }

    // Conversion failures from all fields are reported together in one error.
    if (validationErrorList.size() > 0) {
      throw new CustomGraphQLError(validationErrorList);
    }
  }

}
