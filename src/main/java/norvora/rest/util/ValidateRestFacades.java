/*
 * Checks, as an Ant task, that each REST resource method in the resources configuration agrees
 * with its facade operation in the text helper model and with the domain base types in the BOPI
 * model. execute parses the three XML files into apiConfig, apiModelData and apiDomainDetails.
 * Only if none of the parses failed does it walk every version, resource and method, passing each
 * method to the validator for its HTTP verb. Validators do not stop at the first problem; they
 * append formatted messages to the shared errors and warnings lists. logMessages then logs
 * warnings before errors and fails the build if any error was collected.
 */
package norvora.rest.util;

import norvora.rest.config.APIConfig;
import norvora.rest.config.APIMethodConfig;
import norvora.rest.config.APIResourceConfig;
import norvora.rest.config.ResourcesConfigParser;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.rest.swagger.APIDomainDetails;
import norvora.rest.swagger.APIField;
import norvora.rest.swagger.APIModelData;
import norvora.rest.swagger.APIOperation;
import norvora.rest.swagger.APIOperationParameter;
import norvora.rest.swagger.BopiModelParser;
import norvora.rest.swagger.TextHelperFileParser;
import norvora.rest.type.Version;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 *
 * The class provides functionality to validate the configured facade methods,
 * to be invoked using REST APIs. Validations are performed on the input and
 * output parameters for a given facade method
 *
 */

public class ValidateRestFacades extends Task {
  /**
   * Parsed resources configuration, whose resources map goes from an API version to the resource
   * configurations declared for it. It is null until initialise parses it, and it stays null if
   * that parse fails.
   */
  private APIConfig apiConfig;

  /**
   * Facade operations keyed by "facadeClass.facadeMethod" and struct field lists keyed by struct
   * reference name, both read from the text helper file.
   */
  private APIModelData apiModelData;

  /**
   * Domain definitions from the BOPI model keyed by domain name. A field's type is looked up here
   * to find its base type, such as SVR_BLOB or SVR_STRING.
   */
  private APIDomainDetails apiDomainDetails;

  /**
   * Messages that fail the build. Both lists are replaced on each initialise, so a second execute
   * does not carry over results from the first; before any execute the getters return null.
   */
  private List<String> errors;

  /**
   * Messages that are logged but do not fail the build, such as missing documentation or a version
   * with no resources.
   */
  private List<String> warnings;

  /**
   * Location of the resources configuration. A null or empty value selects the default path in
   * initialise, and the text helper and BOPI model locations below follow the same rule.
   */
  private String configFile;

  private String textHelperFile;

  private String bopiModelFile;

  /**
   * Map from facade method name to a message, taken from the text helper parser after it has
   * parsed. A non-empty entry for a method makes each verb validator report an error for that
   * method.
   */
  private Map<String, String> multipleInputParams;

  /**
   * Captures the text between each pair of braces in a resource path. The reluctant quantifier
   * stops at the first closing brace, so "/cases/{caseID}/notes/{noteID}" yields caseID and noteID
   * as two separate names.
   */
  private final Pattern pathParamPattern = Pattern.compile("\\{(.*?)\\}");

  /**
   * No-arg constructor.
   */
  public ValidateRestFacades() {
  }

  /**
   * Constructor with parameters.
   * 
   * @param configFileLocation
   *          The location of the resources configuration file.
   * @param textHelperFileLocation
   *          The location of the text helper file.
   * @param bopiModelFileLocation
   *          The location of the BOPI model file.
   */
  public ValidateRestFacades(final String configFileLocation,
    final String textHelperFileLocation, final String bopiModelFileLocation) {

    // With the no-arg constructor all three locations stay null, so initialise falls back to the
    // default path for each file.
    configFile = configFileLocation;
    textHelperFile = textHelperFileLocation;
    bopiModelFile = bopiModelFileLocation;
  }

  /**
   * Initialise the objects required for validations.
   */
  private void initialise() {

    // The lists must exist before any parse, because each failed parse below adds its message to
    // errors.
    errors = new ArrayList<String>();
    warnings = new ArrayList<String>();

    String apiConfigXml;

    // A given, non-empty location wins; otherwise the default path is used.
    if (configFile != null && !configFile.isEmpty()) {
      apiConfigXml = configFile;
    } else {
      apiConfigXml = "/norvora/rest/config/ResourcesConfig.xml";
    }

    final ResourcesConfigParser resourcesConfigParser =
      new ResourcesConfigParser(apiConfigXml);

    // A failed parse is recorded rather than thrown, so the other two files are still parsed and
    // every parse problem is reported in one run.
    try {
      apiConfig = resourcesConfigParser.parseDocument();
    } catch (final RestException e) {
      errors.add(e.getLocalizedMessage());
    }

    final TextHelperFileParser textHelperParser = new TextHelperFileParser();

    // The flag is set before parseDocument is called, so it applies to this parse.
    textHelperParser.setValidateFacade(true);
    String textHelperXml;

    if (textHelperFile != null && !textHelperFile.isEmpty()) {
      textHelperXml = textHelperFile;
    } else {
      textHelperXml = "/norvora/rest/config/Texthelpers.xml";
    }

    try {
      apiModelData = textHelperParser.parseDocument(textHelperXml);
    } catch (final RestException e) {
      errors.add(e.getLocalizedMessage());
    }

    // Read after the parse attempt, even a failed one. Every validator checks this map for null
    // before using it.
    multipleInputParams = textHelperParser.getMultipleInputParams();

    // The BOPI model parse follows the same pattern, and its result supplies the base types for
    // every type check in the validators.
    final BopiModelParser bopiModelParser = new BopiModelParser();
    String bopiModelXml;

    if (bopiModelFile != null && !bopiModelFile.isEmpty()) {
      bopiModelXml = bopiModelFile;
    } else {
      bopiModelXml = "/norvora/rest/config/bopi-model.xml";
    }

    try {
      apiDomainDetails = bopiModelParser.parseDocument(bopiModelXml);
    } catch (final RestException e) {
      errors.add(e.getLocalizedMessage());
    }

  }

  /**
   * The implementation of the execute () method of ANT. It initializes the
   * parsers and resolves the configured REST APIs. It also displays all the
   * errors and warnings on the console.
   *
   * @see org.apache.tools.ant.Task#execute()
   */
  @Override
  public void execute() {

    // Parsing must come first because validate reads apiConfig, apiModelData and apiDomainDetails.
    // Any of these may be null when its parse failed, so validation runs only while errors is
    // still empty.
    initialise();

    if (errors.size() == 0) {
      validate();
    }
    // Runs whether or not validation ran, so parse errors are logged too. It throws BuildException
    // when any error exists, so a caller that wants to read getErrors afterwards must catch that
    // exception.
    logMessages();

  }

  /**
   * Validates each configured REST APIs.
   */
  private void validate() {

    // Each API version is checked on its own, using the version as the key back into the same map.
    final Iterator<Version> itr = apiConfig.getResourcesMap().keySet().iterator();

    while (itr.hasNext()) {

      final Version apiVersionNumber = itr.next();

      final List<APIResourceConfig> resourcesList =
        apiConfig.getResourcesMap().get(apiVersionNumber);

      // A version with a null or empty resource list only adds a warning, one per such version,
      // and never an error.
      if (resourcesList == null || resourcesList.size() == 0) {
        final RestException restException =
          new RestException(RestErrorMessages.WARN_NO_RESOURCES_CONFIG_FILE);

        warnings.add(restException.getLocalizedMessage());
      } else {
        // Get each resource.
        for (final APIResourceConfig resourceConfig : resourcesList) {

          // Process each method for the resourceConfig.
          for (final APIMethodConfig methodConfig : resourceConfig.getMethodsList()) {

            // Verbs are matched ignoring case, so "get" and "GET" take the same path. Any other
            // verb is skipped with no message.
            if ("GET".equalsIgnoreCase(methodConfig.getVerb())) {

              validateForGet(resourceConfig, methodConfig);
            } else if ("POST".equalsIgnoreCase(methodConfig.getVerb())) {

              validateForPost(resourceConfig, methodConfig);
            } else if ("PUT".equalsIgnoreCase(methodConfig.getVerb())) {

              validateForPut(resourceConfig, methodConfig);
            } else if ("DELETE".equalsIgnoreCase(methodConfig.getVerb())) {

              validateForDelete(resourceConfig, methodConfig);
            }
          }
        }
      } // End of else block for resource config.
    }

  }

  /**
   * Log all the warnings and the errors on the console.
   */
  private void logMessages() {
    // Warnings are logged before errors, and every error is logged before the exception is thrown,
    // so the full list reaches the console even though the build fails.
    if (0 < warnings.size()) {
      for (final String warning : warnings) {
        log(warning);
      }
    }

    if (0 < errors.size()) {
      for (final String error : errors) {
        log(error);
      }
      // The exception carries a single generic message; the details are only in the logged lines
      // and in getErrors.
      throw new BuildException(new RestException(
        RestErrorMessages.ERR_VALIDATE_XML).getLocalizedMessage());
    }

  }

  /**
   * This method is used to get all errors that occurred while validating
   * facades of method Rest API's
   *
   * @return list of errors occurred while validating facades
   */

  public List<String> getErrors() {
    // Returns the task's own list rather than a copy, so changes made by a caller show up in it.
    return errors;
  }

  /**
   * This method is used to get all warnings that occurred while validating
   * facades of method Rest API's
   *
   * @return list of warnings occurred while validating facades
   */
  public List<String> getWarnings() {
    return warnings;
  }

  /**
   * Validate the Resource/Method configuration details for GET method. It
   * validates mainly path resources and method return type.
   *
   * @param resourceConfig
   *          API configuration value.
   * @param methodConfig
   *          The values from the resources mentioned in the configuration file.
   */
  private void validateForGet(final APIResourceConfig resourceConfig,
    final APIMethodConfig methodConfig) {
    // The operation key is the facade class and method joined by a dot; for example, class
    // CaseFacade and method readCase give "CaseFacade.readCase". Every validator builds the key
    // the same way.
    final String methodName =
      methodConfig.getFacadeClass() + "." + methodConfig.getFacadeMethod();

    final APIOperation apiOperation =
      apiModelData.getOperationMap().get(methodName);
    // Starts as the empty string so that, when the map is absent, the check below sees no message.
    String message = "";

    if (null != multipleInputParams) {
      message = multipleInputParams.get(methodName);
    }

    // GET uses its own message with two arguments and no verb; the other verbs share one message
    // that also names the verb.
    if (null != message && !message.isEmpty()) {
      final String[] args = new String[2];

      args[0] = methodName;
      args[1] = resourceConfig.getPath();

      final RestException restException =
        new RestException(RestErrorMessages.ERR_MULTIPLE_INPUT_PARAMS_GET, args);

      errors.add(restException.getLocalizedMessage());
    }

    // A method with no operation in the text helper model gets no further checks and no message
    // here. The input and output validators below rely on the operation being present.
    if (null != apiOperation) {
      validateInputParamForGet(resourceConfig, methodConfig);

      validateOutputParamForGet(resourceConfig, methodConfig);

      // Checked after the input and output validators, so this warning follows theirs in the list.
      if (null == apiOperation.getDescription()
        || apiOperation.getDescription().isEmpty()) {

        final String[] args = new String[3];

        args[0] = methodName;
        args[1] = resourceConfig.getPath();
        args[2] = methodConfig.getVerb();

        final RestException restException =
          new RestException(RestErrorMessages.WARN_DOCUMENTATION_MISSING_FACADE_OPERATION, args);

        warnings.add(restException.getLocalizedMessage());
      }

    }
  }

  /**
   * Validate the input parameters for GET method.
   *
   * @param resourceConfig
   *          API configuration value.
   * @param methodConfig
   *          The values from the resources mentioned in the configuration file.
   */
  private void validateInputParamForGet(final APIResourceConfig resourceConfig,
    final APIMethodConfig methodConfig) {

    final String methodName =
      methodConfig.getFacadeClass() + "." + methodConfig.getFacadeMethod();

    final APIOperation apiOperation =
      apiModelData.getOperationMap().get(methodName);

    // apiOperation is non-null here because validateForGet calls this method only after finding
    // it. An operation without an input param skips all input checks.
    final APIOperationParameter inputParam = apiOperation.getInputParam();

    if (null != inputParam) {
      final ArrayList<String> pathParams = new ArrayList<>();
      final Matcher matchPathPattern =
        pathParamPattern.matcher(resourceConfig.getPath());

      while (matchPathPattern.find()) {
        pathParams.add(matchPathPattern.group(1));
      }

      final String inputRef = inputParam.getParamRef();

      final ArrayList<APIField> inputAttrList =
        apiModelData.getObjDefMap().get(inputRef);

      // Placeholders are matched only against a known, non-empty struct. An input struct missing
      // from the model, or one with no fields, raises no mismatch error.
      if (null != inputAttrList && 0 != inputAttrList.size()) {
        if (0 != pathParams.size()) {

          for (final String pathParam : pathParams) {
            boolean attributesMatch = false;

            // Each placeholder must equal some field name exactly, case included. For
            // "/cases/{caseID}" with fields caseID and note, caseID matches and no error is
            // raised, whereas "{caseId}" would not match.
            for (final APIField apiField : inputAttrList) {
              // Field description warnings are raised inside the placeholder loop, so a path with
              // no placeholders yields none. The contains check keeps a single copy when the loop
              // runs once per placeholder over the same fields.
              if (null == apiField.getDescription()
                || apiField.getDescription().isEmpty()) {
                final String[] args = new String[4];

                args[0] = apiField.getName();
                args[1] = inputParam.getParamRef();
                args[2] = resourceConfig.getPath();
                args[3] = methodConfig.getVerb();

                final RestException restException =
                  new RestException(RestErrorMessages.WARN_DOCUMENTATION_MISSING_STRUCT_ATTRIB, args);

                if (!warnings.contains(restException.getLocalizedMessage())) {
                  warnings.add(restException.getLocalizedMessage());
                }
              }

              if (pathParam.equals(apiField.getName())) {
                attributesMatch = true;
              }

            }

            // One error per unmatched placeholder, so a path with two unknown names adds two
            // errors.
            if (!attributesMatch) {
              final String[] args = new String[3];

              args[0] = pathParam;
              args[1] = resourceConfig.getPath();
              args[2] = methodName;

              final RestException restException =
                new RestException(RestErrorMessages.ERR_PATH_PARAMS_INPUT_PARAMS_MISMATCH_GET, args);

              errors.add(restException.getLocalizedMessage());
            }
          } // End of for loop for path params
        }
      }

      // Mandatory field names may carry a struct prefix. Splitting on the dot keeps the part after
      // it, so "CaseKey.caseID" becomes "caseID", while a name with no dot or with more than one
      // dot is kept as it is.
      final ArrayList<String> mandatoryFieldsList =
        inputParam.getMandatoryFieldsList();

      final ArrayList<String> newMandatoryFieldsList = new ArrayList<>();

      for (final String mandatoryField : mandatoryFieldsList) {
        final String[] fields = mandatoryField.split("\\.");

        if (null != fields && 2 == fields.length) {
          newMandatoryFieldsList.add(fields[1]);
        } else {
          newMandatoryFieldsList.add(mandatoryField);
        }
      }
    }

  }

  /**
   * Validate the output parameters for GET method.
   *
   * @param resourceConfig
   *          API configuration value.
   * @param methodConfig
   *          The values from the resources mentioned in the configuration file.
   */
  private void validateOutputParamForGet(
    final APIResourceConfig resourceConfig,
    final APIMethodConfig methodConfig) {

    final String methodName =
      methodConfig.getFacadeClass() + "." + methodConfig.getFacadeMethod();

    final APIOperation apiOperation =
      apiModelData.getOperationMap().get(methodName);

    // apiOperation is non-null because the caller checked it. A GET must declare an output param;
    // with none, the else branch at the end records ERR_RETURN_PARAM_EMPTY_GET.
    final APIOperationParameter outputParam = apiOperation.getOutputParam();

    if (null != outputParam) {
      final String outputRef = outputParam.getParamRef();

      final ArrayList<APIField> outputAttrList =
        apiModelData.getObjDefMap().get(outputRef);

      // Set while scanning the fields, so that the pairing rule after the loop can require a
      // fileName field whenever a binary field exists.
      boolean binaryDataTypeFound = false;
      boolean fileNameFound = false;

      // A struct missing from the model has no fields to check, as for POST.
      for (final APIField apiField : null == outputAttrList
        ? new ArrayList<APIField>() : outputAttrList) {
        // Each field is visited once, so each undocumented field adds one warning.
        if (null == apiField.getDescription()
          || apiField.getDescription().isEmpty()) {
          final String[] args = new String[4];

          args[0] = apiField.getName();
          args[1] = outputParam.getParamRef();
          args[2] = resourceConfig.getPath();
          args[3] = methodConfig.getVerb();

          final RestException restException =
            new RestException(RestErrorMessages.WARN_DOCUMENTATION_MISSING_STRUCT_ATTRIB, args);

          warnings.add(restException.getLocalizedMessage());
        }

        // A type not found among the domain definitions skips the binary check; only a field whose
        // domain's base type is exactly SVR_BLOB counts as binary.
        final APIDomainDetails attrDomainDetails =
          apiDomainDetails.getDomainDefinitionsMap().get(apiField.getType());

        if (null != attrDomainDetails) {
          final String baseType = attrDomainDetails.getBaseType();

          if ("SVR_BLOB".equals(baseType)) {
            binaryDataTypeFound = true;

            // A binary field must be named exactly "data". A misnamed binary field is still
            // counted as binary for the fileName rule.
            if (!"data".equals(apiField.getName())) {
              final String[] args = new String[3];

              args[0] = apiField.getName();
              args[1] = methodName;
              args[2] = resourceConfig.getPath();

              final RestException restException =
                new RestException(RestErrorMessages.ERR_RTN_PARAM_ATTRIB_NAME_MISMATCH_BINARY_GET, args);

              errors.add(restException.getLocalizedMessage());

            }
          }
        }

        // The fileName base type is compared ignoring case, and either string kind is accepted.
        // When the field's domain is not in the BOPI model, the name alone satisfies the check for
        // a fileName field.
        if ("fileName".equals(apiField.getName())) {
          fileNameFound = true;

          final APIDomainDetails domainDetails =
            apiDomainDetails.getDomainDefinitionsMap().get(apiField.getType());

          if (null != domainDetails) {
            final String baseDomainType = domainDetails.getBaseType();

            if (!"SVR_STRING".equalsIgnoreCase(baseDomainType)
              && !"SVR_UNBOUNDED_STRING".equalsIgnoreCase(baseDomainType)) {

              final String[] args = new String[2];

              args[0] = methodName;
              args[1] = resourceConfig.getPath();

              final RestException restException =
                new RestException(RestErrorMessages.ERR_FILENAME_ATTRIBUTE_NO_STRING_DD_GET, args);

              errors.add(restException.getLocalizedMessage());
            }
          }
        }

        // Unlike fileName, contentType accepts only the exact base type SVR_STRING, so an
        // unbounded string or a lower-case name raises an error. A missing contentType field is
        // not an error.
        if ("contentType".equals(apiField.getName())) {
          final APIDomainDetails domainDetails =
            apiDomainDetails.getDomainDefinitionsMap().get(apiField.getType());

          if (null != domainDetails) {
            final String baseDomainType = domainDetails.getBaseType();

            if (!"SVR_STRING".equals(baseDomainType)) {

              final String[] args = new String[2];

              args[0] = methodName;
              args[1] = resourceConfig.getPath();

              final RestException restException =
                new RestException(RestErrorMessages.ERR_CONTENT_TYPE_ATTRIBUTE_NO_STRING_DD_GET, args);

              errors.add(restException.getLocalizedMessage());
            }
          }
        }
      }

      // For example, fields data (SVR_BLOB) and contentType without fileName give this error. A
      // struct with no binary field never needs fileName.
      if (binaryDataTypeFound && !fileNameFound) {

        final String[] args = new String[2];

        args[0] = methodName;
        args[1] = resourceConfig.getPath();

        final RestException restException =
          new RestException(RestErrorMessages.ERR_RTN_PARAM_ATTRIB_NAME_MISMATCH_FNAME_GET, args);

        errors.add(restException.getLocalizedMessage());
      }

      // Output documentation is checked even when the struct is absent from the model.
      if (null == outputParam.getDescription()
        || outputParam.getDescription().isEmpty()) {
        final String[] args = new String[3];

        args[0] = outputParam.getParamRef();
        args[1] = resourceConfig.getPath();
        args[2] = methodConfig.getVerb();

        final RestException restException =
          new RestException(RestErrorMessages.WARN_DOCUMENTATION_MISSING_STRUCT, args);

        warnings.add(restException.getLocalizedMessage());
      }

    } else {

      final String[] args = new String[2];

      args[0] = methodName;
      args[1] = resourceConfig.getPath();

      final RestException restException =
        new RestException(RestErrorMessages.ERR_RETURN_PARAM_EMPTY_GET, args);

      errors.add(restException.getLocalizedMessage());
    }

  }

  /**
   * Validate the Resource/Method configuration details for POST method.
   *
   * @param resourceConfig
   *          API configuration value.
   * @param methodConfig
   *          The values from the resources mentioned in the configuration file.
   */
  private void validateForPost(final APIResourceConfig resourceConfig,
    final APIMethodConfig methodConfig) {

    final String methodName =
      methodConfig.getFacadeClass() + "." + methodConfig.getFacadeMethod();

    final APIOperation apiOperation =
      apiModelData.getOperationMap().get(methodName);

    String message = "";

    if (null != multipleInputParams) {
      message = multipleInputParams.get(methodName);
    }

    // Same check as for GET, but the message also names the verb as a third argument.
    if (null != message && !message.isEmpty()) {
      final String[] args = new String[3];

      args[0] = methodName;
      args[1] = resourceConfig.getPath();
      args[2] = methodConfig.getVerb();

      final RestException restException =
        new RestException(RestErrorMessages.ERR_MULTIPLE_INPUT_PARAMS_POST_PUT_DELETE, args);

      errors.add(restException.getLocalizedMessage());
    }

    // Input and output are checked only for a known operation. POST may have no input param, while
    // the output rules depend on the method's two POST flags.
    if (null != apiOperation) {
      validateInputParamForPost(resourceConfig, methodConfig);

      validateOutputParamForPost(resourceConfig, methodConfig);

      if (null == apiOperation.getDescription()
        || apiOperation.getDescription().isEmpty()) {

        final String[] args = new String[3];

        args[0] = methodName;
        args[1] = resourceConfig.getPath();
        args[2] = methodConfig.getVerb();

        final RestException restException =
          new RestException(RestErrorMessages.WARN_DOCUMENTATION_MISSING_FACADE_OPERATION, args);

        warnings.add(restException.getLocalizedMessage());
      }
    }
  }

  /**
   * Validate the input parameters for POST method.
   *
   * @param resourceConfig
   *          API configuration value.
   * @param methodConfig
   *          The values from the resources mentioned in the configuration file.
   */
  private void validateInputParamForPost(final APIResourceConfig resourceConfig,
    final APIMethodConfig methodConfig) {

    final String methodName =
      methodConfig.getFacadeClass() + "." + methodConfig.getFacadeMethod();

    final APIOperation apiOperation =
      apiModelData.getOperationMap().get(methodName);

    // Placeholders are collected before the input param is looked at; when there is no input
    // param, the path is not checked against anything.
    final ArrayList<String> pathParams = new ArrayList<>();

    final Matcher matchPathPattern =
      pathParamPattern.matcher(resourceConfig.getPath());

    while (matchPathPattern.find()) {
      pathParams.add(matchPathPattern.group(1));
    }

    final APIOperationParameter inputParam = apiOperation.getInputParam();

    if (inputParam != null) {
      final String inputRef = inputParam.getParamRef();

      final ArrayList<APIField> inputAttrList =
        apiModelData.getObjDefMap().get(inputRef);

      // The checks below run only for a known, non-empty input struct; the placeholder and
      // documentation checks follow the same rules as for GET.
      if (null != inputAttrList && 0 != inputAttrList.size()) {
        if (0 != pathParams.size()) {

          for (final String pathParam : pathParams) {
            boolean attributesMatch = false;

            for (final APIField apiField : inputAttrList) {
              if (null == apiField.getDescription()
                || apiField.getDescription().isEmpty()) {
                final String[] args = new String[4];

                args[0] = apiField.getName();
                args[1] = inputParam.getParamRef();
                args[2] = resourceConfig.getPath();
                args[3] = methodConfig.getVerb();

                final RestException restException =
                  new RestException(RestErrorMessages.WARN_DOCUMENTATION_MISSING_STRUCT_ATTRIB, args);

                if (!warnings.contains(restException.getLocalizedMessage())) {
                  warnings.add(restException.getLocalizedMessage());
                }
              }

              if (pathParam.equals(apiField.getName())) {
                attributesMatch = true;
              }
            }

            if (!attributesMatch) {
              final String[] args = new String[3];

              args[0] = pathParam;
              args[1] = resourceConfig.getPath();
              args[2] = methodName;

              final RestException restException =
                new RestException(RestErrorMessages.ERR_PATH_PARAMS_INPUT_PARAMS_MISMATCH_POST, args);

              errors.add(restException.getLocalizedMessage());
            }
          }
        }

        // Every input field is checked, not just those matching placeholders: a field whose domain
        // base type is SVR_BLOB must be named "data". No fileName field is required on POST input.
        for (final APIField apiField : inputAttrList) {
          final APIDomainDetails attrDomainDetails =
            apiDomainDetails.getDomainDefinitionsMap().get(apiField.getType());

          if (null != attrDomainDetails) {
            final String baseType = attrDomainDetails.getBaseType();

            if ("SVR_BLOB".equals(baseType)
              && !"data".equals(apiField.getName())) {

              final String[] args = new String[3];

              args[0] = apiField.getName();
              args[1] = methodName;
              args[2] = resourceConfig.getPath();

              final RestException restException =
                new RestException(RestErrorMessages.ERR_IP_PARAM_ATTRIB_NAME_MISMATCH_BIN_POST, args);

              errors.add(restException.getLocalizedMessage());
            }
          }
        }
      }

      // Runs for any input param, including one whose struct is missing from the model.
      if (null == inputParam.getDescription() || inputParam.getDescription().isEmpty()) {
        final String[] args = new String[3];

        args[0] = inputParam.getParamRef();
        args[1] = resourceConfig.getPath();
        args[2] = methodConfig.getVerb();

        final RestException restException =
          new RestException(RestErrorMessages.WARN_DOCUMENTATION_MISSING_STRUCT, args);

        warnings.add(restException.getLocalizedMessage());
      }
    }
  }

  /**
   * Validate the output parameters for POST method.
   *
   * @param resourceConfig
   *          API configuration value.
   * @param methodConfig
   *          The values from the resources mentioned in the configuration file.
   */
  private void validateOutputParamForPost(final APIResourceConfig resourceConfig,
    final APIMethodConfig methodConfig) {

    final String methodName =
      methodConfig.getFacadeClass() + "." + methodConfig.getFacadeMethod();

    final APIOperation apiOperation =
      apiModelData.getOperationMap().get(methodName);

    // apiOperation is non-null because validateForPost checked it before calling this method.
    final APIOperationParameter outputParam = apiOperation.getOutputParam();

    // Stays false when there is no output param, or when its struct is missing or empty, so only a
    // struct with two or more fields fails the size rule below.
    boolean moreThanOneAttribute = false;

    if (null != outputParam) {
      final String outputRef = outputParam.getParamRef();

      final ArrayList<APIField> outputAttrList =
        apiModelData.getObjDefMap().get(outputRef);

      if (null != outputAttrList && !outputAttrList.isEmpty()) {
        // A single output field must have base type SVR_INT64, SVR_STRING or SVR_UNBOUNDED_STRING,
        // compared exactly with case included. For example, SVR_INT64 passes and SVR_BLOB fails,
        // while a field whose domain is unknown passes.
        if (1 == outputAttrList.size()) {
          final APIDomainDetails domainDetails =
            apiDomainDetails.getDomainDefinitionsMap().get(
              outputAttrList.get(0).getType());

          if (null != domainDetails) {
            final String baseDomainType = domainDetails.getBaseType();

            final ArrayList<String> domainTypesList = new ArrayList<>();

            domainTypesList.add("SVR_INT64");
            domainTypesList.add("SVR_STRING");
            domainTypesList.add("SVR_UNBOUNDED_STRING");

            if (!domainTypesList.contains(baseDomainType)) {
              final String[] args = new String[2];

              args[0] = methodName;
              args[1] = resourceConfig.getPath();

              final RestException restException =
                new RestException(RestErrorMessages.ERR_RETURN_PARAM_ATTRIBUTE_DD_MISMATCH_POST, args);

              errors.add(restException.getLocalizedMessage());
            }
          }

        } else {
          moreThanOneAttribute = true;
        }

        // Every output field is checked for documentation, whatever the field count.
        for (final APIField apiField : outputAttrList) {
          if (null == apiField.getDescription()
            || apiField.getDescription().isEmpty()) {
            final String[] args = new String[4];

            args[0] = apiField.getName();
            args[1] = outputParam.getParamRef();
            args[2] = resourceConfig.getPath();
            args[3] = methodConfig.getVerb();

            final RestException restException =
              new RestException(RestErrorMessages.WARN_DOCUMENTATION_MISSING_STRUCT_ATTRIB, args);

            warnings.add(restException.getLocalizedMessage());
          }
        }
      }

      if (null == outputParam.getDescription()
        || outputParam.getDescription().isEmpty()) {
        final String[] args = new String[3];

        args[0] = outputParam.getParamRef();
        args[1] = resourceConfig.getPath();
        args[2] = methodConfig.getVerb();

        final RestException restException =
          new RestException(RestErrorMessages.WARN_DOCUMENTATION_MISSING_STRUCT, args);

        warnings.add(restException.getLocalizedMessage());
      }

    }

    // The two POST flags set the rule for the output. With neither flag, an output param is
    // required and its struct must not have two or more fields. The next check requires an
    // output when isPostResponse is set. The one after it forbids an output when
    // isNoPostResponseBodyOrHeader is set. If both flags are set, one error is always raised
    // whatever the output is.
    if (!methodConfig.isPostResponse()
      && !methodConfig.isNoPostResponseBodyOrHeader()
      && (null == apiOperation.getOutputParam() || moreThanOneAttribute)) {

      // For example, with neither flag set and an output struct holding fields id and name,
      // moreThanOneAttribute is true and this error is raised. A single-field struct, or one
      // missing from the model, passes.
      final String[] args = new String[2];

      args[0] = methodName;
      args[1] = resourceConfig.getPath();

      final RestException restException =
        new RestException(RestErrorMessages.ERR_RETURN_PARAM_WITH_ONE_ATTRIBUTE_POST, args);

      errors.add(restException.getLocalizedMessage());

    }

    if (methodConfig.isPostResponse() && null == apiOperation.getOutputParam()) {
      final String[] args = new String[2];

      args[0] = methodName;
      args[1] = resourceConfig.getPath();

      final RestException restException =
        new RestException(RestErrorMessages.ERR_NO_RETURN_PARAM_POST, args);

      errors.add(restException.getLocalizedMessage());
    }

    if (methodConfig.isNoPostResponseBodyOrHeader()
      && null != apiOperation.getOutputParam()) {

      final String[] args = new String[2];

      args[0] = methodName;
      args[1] = resourceConfig.getPath();

      final RestException restException =
        new RestException(RestErrorMessages.ERR_RETURN_PARAM_POST, args);

      errors.add(restException.getLocalizedMessage());
    }
  }

  /**
   * Validate the Resource/Method configuration details for PUT method.
   *
   * @param resourceConfig
   *          API configuration value.
   * @param methodConfig
   *          The values from the resources mentioned in the configuration file.
   */
  private void validateForPut(final APIResourceConfig resourceConfig,
    final APIMethodConfig methodConfig) {

    final String methodName =
      methodConfig.getFacadeClass() + "." + methodConfig.getFacadeMethod();

    final APIOperation apiOperation =
      apiModelData.getOperationMap().get(methodName);
    String message = "";

    if (null != multipleInputParams) {
      message = multipleInputParams.get(methodName);
    }

    // Same multiple-input check and message as for POST and DELETE.
    if (null != message && !message.isEmpty()) {
      final String[] args = new String[3];

      args[0] = methodName;
      args[1] = resourceConfig.getPath();
      args[2] = methodConfig.getVerb();

      final RestException restException =
        new RestException(RestErrorMessages.ERR_MULTIPLE_INPUT_PARAMS_POST_PUT_DELETE, args);

      errors.add(restException.getLocalizedMessage());
    }

    // PUT checks only input and documentation. The output param is never examined, so a PUT may
    // declare any output or none.
    if (null != apiOperation) {
      // The placeholder and input-struct checks match those for POST, written out here with the
      // PUT mismatch message.
      final ArrayList<String> pathParams = new ArrayList<>();

      final Matcher matchPathPattern =
        pathParamPattern.matcher(resourceConfig.getPath());

      while (matchPathPattern.find()) {
        pathParams.add(matchPathPattern.group(1));
      }

      final APIOperationParameter inputParam = apiOperation.getInputParam();

      if (null != inputParam) {
        final String inputRef = inputParam.getParamRef();

        final ArrayList<APIField> inputAttrList =
          apiModelData.getObjDefMap().get(inputRef);

        if (null != inputAttrList && 0 != inputAttrList.size()) {
          if (0 != pathParams.size()) {

            for (final String pathParam : pathParams) {
              boolean attributesMatch = false;

              for (final APIField apiField : inputAttrList) {

                // The contains check keeps one warning per field when several placeholders loop
                // over the same fields.
                if (null == apiField.getDescription()
                  || apiField.getDescription().isEmpty()) {
                  final String[] args = new String[4];

                  args[0] = apiField.getName();
                  args[1] = inputParam.getParamRef();
                  args[2] = resourceConfig.getPath();
                  args[3] = methodConfig.getVerb();
                  final RestException restException =
                    new RestException(RestErrorMessages.WARN_DOCUMENTATION_MISSING_STRUCT_ATTRIB, args);

                  if (!warnings.contains(restException.getLocalizedMessage())) {
                    warnings.add(restException.getLocalizedMessage());
                  }
                }

                if (pathParam.equals(apiField.getName())) {
                  attributesMatch = true;
                }
              }

              if (!attributesMatch) {
                final String[] args = new String[3];

                args[0] = pathParam;
                args[1] = resourceConfig.getPath();
                args[2] = methodName;

                final RestException restException =
                  new RestException(RestErrorMessages.ERR_PATH_PARAMS_INPUT_PARAMS_MISMATCH_PUT, args);

                errors.add(restException.getLocalizedMessage());
              }
            }
          }

        }

        // Runs for any input param, whether or not its struct was found in the model.
        if (null == inputParam.getDescription()
          || inputParam.getDescription().isEmpty()) {
          final String[] args = new String[3];

          args[0] = inputParam.getParamRef();
          args[1] = resourceConfig.getPath();
          args[2] = methodConfig.getVerb();

          final RestException restException =
            new RestException(RestErrorMessages.WARN_DOCUMENTATION_MISSING_STRUCT, args);

          warnings.add(restException.getLocalizedMessage());
        }

      }

      // Operation documentation is checked whether or not there is an input param.
      if (null == apiOperation.getDescription()
        || apiOperation.getDescription().isEmpty()) {

        final String[] args = new String[3];

        args[0] = methodName;
        args[1] = resourceConfig.getPath();
        args[2] = methodConfig.getVerb();

        final RestException restException =
          new RestException(RestErrorMessages.WARN_DOCUMENTATION_MISSING_FACADE_OPERATION, args);

        warnings.add(restException.getLocalizedMessage());
      }
    }
  }

  /**
   * Validate the Resource/Method configuration details for DELETE method.
   *
   * @param resourceConfig
   *          API configuration value.
   * @param methodConfig
   *          The values from the resources mentioned in the configuration file.
   */
  private void validateForDelete(final APIResourceConfig resourceConfig,
    final APIMethodConfig methodConfig) {

    final String methodName =
      methodConfig.getFacadeClass() + "." + methodConfig.getFacadeMethod();

    final APIOperation apiOperation =
      apiModelData.getOperationMap().get(methodName);

    String message = "";

    if (null != multipleInputParams) {
      message = multipleInputParams.get(methodName);
    }

    if (null != message && !message.isEmpty()) {
      final String[] args = new String[3];

      args[0] = methodName;
      args[1] = resourceConfig.getPath();
      args[2] = methodConfig.getVerb();

      final RestException restException =
        new RestException(RestErrorMessages.ERR_MULTIPLE_INPUT_PARAMS_POST_PUT_DELETE, args);

      errors.add(restException.getLocalizedMessage());
    }

    if (null != apiOperation) {
      final ArrayList<String> pathParams = new ArrayList<>();

      final Matcher matchPathPattern =
        pathParamPattern.matcher(resourceConfig.getPath());

      while (matchPathPattern.find()) {
        pathParams.add(matchPathPattern.group(1));
      }

      // A DELETE with no input param skips the input checks, and a path with placeholders is then
      // not checked at all.
      final APIOperationParameter inputParam = apiOperation.getInputParam();

      if (null != inputParam) {
        final String inputRef = inputParam.getParamRef();

        final ArrayList<APIField> inputAttrList =
          apiModelData.getObjDefMap().get(inputRef);

        if (null != inputAttrList && 0 != inputAttrList.size()) {
          if (0 != pathParams.size()) {

            for (final String pathParam : pathParams) {
              boolean attributesMatch = false;

              for (final APIField apiField : inputAttrList) {
                if (null == apiField.getDescription()
                  || apiField.getDescription().isEmpty()) {
                  final String[] args = new String[4];

                  args[0] = apiField.getName();
                  args[1] = inputParam.getParamRef();
                  args[2] = resourceConfig.getPath();
                  args[3] = methodConfig.getVerb();

                  final RestException restException =
                    new RestException(RestErrorMessages.WARN_DOCUMENTATION_MISSING_STRUCT_ATTRIB, args);

                  if (!warnings.contains(restException.getLocalizedMessage())) {
                    warnings.add(restException.getLocalizedMessage());
                  }
                }

                if (pathParam.equals(apiField.getName())) {
                  attributesMatch = true;
                }
              }

              // Same match rule as for the other verbs, but with the DELETE message.
              if (!attributesMatch) {
                final String[] args = new String[3];

                args[0] = pathParam;
                args[1] = resourceConfig.getPath();
                args[2] = methodName;

                final RestException restException =
                  new RestException(RestErrorMessages.ERR_PATH_PARAM_INPUT_PARAM_MISMATCH_DELETE, args);

                errors.add(restException.getLocalizedMessage());
              }
            }

            // Checked only when the path has placeholders. For example, "/items/{itemID}" with
            // fields itemID and version gives 1 against 2 and an error, while itemID alone passes
            // both checks. Together with the match check above, the struct cannot hold extra
            // fields unless a placeholder name repeats in the path.
            if (pathParams.size() != inputAttrList.size()) {
              final String[] args = new String[4];

              args[0] = resourceConfig.getPath();
              args[1] = methodConfig.getVerb();
              args[2] = methodName;
              args[3] = inputRef;

              final RestException restException =
                new RestException(RestErrorMessages.ERR_PATH_PARAM_INPUT_PARAM_MISMATCH, args);

              errors.add(restException.getLocalizedMessage());

            }
          }

        }
      }

      // A DELETE must not declare an output param. This error is raised independently of the input
      // checks.
      if (null != apiOperation.getOutputParam()) {
        final String[] args = new String[2];

        args[0] = methodName;
        args[1] = resourceConfig.getPath();

        final RestException restException =
          new RestException(RestErrorMessages.ERR_NO_RETURN_PARAM_DELETE, args);

        errors.add(restException.getLocalizedMessage());

      }

      // Same documentation warning as for the other verbs, raised for any known operation.
      if (null == apiOperation.getDescription()
        || apiOperation.getDescription().isEmpty()) {

        final String[] args = new String[3];

        args[0] = methodName;
        args[1] = resourceConfig.getPath();
        args[2] = methodConfig.getVerb();

        final RestException restException =
          new RestException(RestErrorMessages.WARN_DOCUMENTATION_MISSING_FACADE_OPERATION, args);

        warnings.add(restException.getLocalizedMessage());
      }
    }
  }

}
