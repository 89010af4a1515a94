package norvora.rest.swagger;

import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.util.resources.XMLParserCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This SAX parser is used to parse the SPM Texthelper file so that
 * SWAGGER details may be extracted from it.
 */
public class TextHelperFileParser extends DefaultHandler {

  /**
   * the document file name.
   */
  private String xmlFileToParse = ""; //$NON-NLS-1$

  /**
   * the APIModelData object representing the content of the document.
   */
  private final APIModelData apiData;

  /** A temporary APIOperation. */
  private APIOperation apiOperation; 

  /** A temporary reference to the field list */
  private ArrayList<APIField> fieldList = new ArrayList<APIField>();

  /** Stack to hold all aggregation fields */
  private final Stack<ObjectDef> listStack = new Stack<ObjectDef>();

  /** The object name */
  private String objectName;

  /** The object def */
  private ObjectDef objectDef = new ObjectDef();
  
  /** General class name */
  private String className;
  
  /** Use to calculate the full operation Name */
  private String operationName;
  
  /** Stereotype type */
  private String stereotype;
  
  /** private aggregation object name */
  private String aggregationName;
  
  /** Store mandatory fields for a given operation */
  private ArrayList<String> mandatoryFieldsList;

  /** Store operations with multiple input parameters */
  private final Map<String, String> multipleInputParams;

  /** Whether validation of single input parameter should be done on facade */
  private boolean validateFacade;

  /**
   * Constructor.
   */
  public TextHelperFileParser() {

    // validateFacade starts false, so by default a second input parameter on a REST operation
    // aborts the parse. Call setValidateFacade(true) before parsing to record such operations
    // instead.
    apiData = new APIModelData();
    mandatoryFieldsList = new ArrayList<String>();
    multipleInputParams = new HashMap<String, String>();
    validateFacade = false;
  }

  /**
   * Parse the Texthelper document.
   * 
   * @return the APIModelData to be used for generating the Swagger document
   */
  public APIModelData parseDocument() throws RestException {

    xmlFileToParse = SwaggerGeneratorConstants.TEXT_HELPER_FILE;
    // Both overloads return the same apiData instance. A second parse on one parser adds to the
    // maps filled by the first.
    return parseDocument(xmlFileToParse);
  }

  /**
   * Parse the document.
   * 
   * @param fileToParse the resource path of the document to parse
   * @return the APIModelData to be used for generating the Swagger document
   */
  public APIModelData parseDocument(String fileToParse) throws RestException {

    try {

      final SAXParser parser = XMLParserCache.getSAXParser();
      // The leading "/" of the texthelper path makes this resolve from the classpath root.
      final InputSource input =
        new InputSource(getClass().getResourceAsStream(fileToParse));
      parser.parse(input, this);

      // Allows reuse of the parser.
      parser.reset();
    } catch (final SAXException e) {
      throw new RestException(RestErrorMessages.ERR_PARSE_TEXTHELPERS_FILE, e.getLocalizedMessage());
    } catch (final IOException e) {
      throw new RestException(RestErrorMessages.ERR_FILE_IO, fileToParse);
    }

    return apiData;

  }

  /***
   * Parses the start tag. Records interface classes, operations, parameters,
   * fields and aggregations.
   * 
   * @param uri The namespace node.
   * @param localName The local name of the node
   * @param elementName The name of the node.
   * @param attributes The attributes.
   * 
   */
  public void startElement(
    String uri,
    String localName,
    String elementName,
    Attributes attributes)
      throws SAXException {

    if (SwaggerGeneratorConstants.INTERFACE_CLASS_TAG
      .equalsIgnoreCase(elementName)) {
      
      stereotype = attributes.getValue(SwaggerGeneratorConstants.STEREOTYPE_ATTRIBUTE);
      className = attributes.getValue(SwaggerGeneratorConstants.NAME_ATTRIBUTE);
    }

    if (SwaggerGeneratorConstants.OPERATION_TAG
      .equalsIgnoreCase(elementName)) {
      // create a new api operation and add it to the data
      apiOperation = new APIOperation();
      
      // The operation key is the class name from the most recent interfaceClass element plus the
      // operation name, e.g. "X" and "read" give "X.read". An operation therefore takes its class
      // from the interfaceClass that precedes it.
      apiOperation.setName(className + "." + attributes.getValue(SwaggerGeneratorConstants.NAME_ATTRIBUTE)); //$NON-NLS-1$
      apiOperation.setDescription(attributes.getValue(SwaggerGeneratorConstants.DESCRIPTION_ATTRIBUTE));
      operationName = className + "." + attributes.getValue(SwaggerGeneratorConstants.NAME_ATTRIBUTE); //$NON-NLS-1$
    }

    if (SwaggerGeneratorConstants.PARAMETER_TAG
      .equalsIgnoreCase(elementName)) {

      final APIOperationParameter apiParam = new APIOperationParameter();
      apiParam
        .setName(attributes.getValue(SwaggerGeneratorConstants.NAME_ATTRIBUTE));
      apiParam.setDescription(
        attributes.getValue(SwaggerGeneratorConstants.DESCRIPTION_ATTRIBUTE));
      apiParam
        .setParamRef(attributes.getValue(SwaggerGeneratorConstants.PARAMETER_TYPE_ATTRIBUTE));
      
      // re-init mandatory fields list
      mandatoryFieldsList = new ArrayList<String>();

      // Set the mandatory fields if aggregated fields should be used. Fields
      // which then do not appear in here should be ignored when building schemas
      if ((attributes.getValue("mandatoryfields") != null) 
          && (attributes.getValue("mandatoryfields").length() > 0)) { //$NON-NLS-1$
        
        // get the mandatory fields from the attribute as a comma separated string
        String mandatoryFieldsCSV = attributes.getValue("mandatoryfields");
        
        // split this string on the comma
        String[] mandatoryFields = mandatoryFieldsCSV.split(",");
        
        // A parameter without a mandatoryfields attribute keeps the empty list.
        Map<String, MandatoryFieldDetails> fieldsMap = parseMandatoryFields(mandatoryFields);
        
        apiParam.setAggregatedMandatoryFieldsList(fieldsMap);
      }
      apiParam.setMandatoryFieldsList(mandatoryFieldsList);
  
      // Any direction other than "in" is treated as output. The direction attribute has to be
      // present for this comparison.
      if (attributes.getValue(SwaggerGeneratorConstants.DIRECTION_ATTRIBUTE).equalsIgnoreCase(
        SwaggerGeneratorConstants.IN_DIRECTION)) {
        if (SwaggerGeneratorConstants.REST_STEREOTYPE.equalsIgnoreCase(stereotype)) {
          // A REST operation takes exactly one input parameter. With validateFacade set, the first
          // parameter stays, and the operation is recorded in multipleInputParams rather than
          // failing the parse.
          if (apiOperation.getInputParam() != null) {
          
            final RestException re = new RestException(RestErrorMessages.ERR_MULTIPLE_INPUT_PARAMS, operationName);

            if (!validateFacade) {
               throw new SAXException(re.getLocalizedMessage());
            } else {
              // Store those operations with multiple input parameters
              multipleInputParams.put(operationName, re.getLocalizedMessage());
            }
            
          } else {
            // first input parameter of a REST operation
            apiOperation.setInputParam(apiParam);
          }
        } else {
    
          // For operations that are not REST, a later input parameter replaces an earlier one.
          apiOperation.setInputParam(apiParam);
        }
      } else {
        apiOperation.setOutputParam(apiParam);
      }

      // Fields that follow belong to a new object definition named after the parameter type.
      objectDef = new ObjectDef();
      objectName = attributes.getValue(SwaggerGeneratorConstants.PARAMETER_TYPE_ATTRIBUTE);
      objectDef.setName(objectName);
      fieldList = new ArrayList<APIField>();

    }

    if (SwaggerGeneratorConstants.FIELD_TAG.equalsIgnoreCase(elementName)) {

      final APIField field = new APIField();

      final String fieldName = attributes.getValue(SwaggerGeneratorConstants.NAME_ATTRIBUTE);
      field.setName(fieldName);
      field.setDescription(
        attributes.getValue(SwaggerGeneratorConstants.DESCRIPTION_ATTRIBUTE));
      field.setType(attributes.getValue(SwaggerGeneratorConstants.FIELD_TYPE_ATTRIBUTE));
      fieldList.add(field);
 
      // override any required setting based on the presence of the field in the mandatory list
      if (aggregationName == null) {
        // A field outside an aggregation is matched by its plain name. Inside one it is matched as
        // "aggregation.field", which is the form parseMandatoryFields stores for paths of 3 or
        // more levels.
        if (mandatoryFieldsList.contains(fieldName)) {
          field.setMandatory(true);
        } 
      } else {
        if (mandatoryFieldsList.contains(aggregationName + "." + fieldName)) { //$NON-NLS-1$
          field.setMandatory(true);
        } 
      }      
    }

    if (SwaggerGeneratorConstants.AGGREGATION_TAG.equalsIgnoreCase(elementName)) {
      aggregationName = attributes.getValue(SwaggerGeneratorConstants.NAME_ATTRIBUTE);  
      final APIField field = new APIField();
      field.setName(aggregationName);
      field.setDescription(
        attributes.getValue(SwaggerGeneratorConstants.DESCRIPTION_ATTRIBUTE));
      // Only cardinality "false" produces an array. Any other value, or no attribute, produces a
      // single object.
      if ("false".equalsIgnoreCase(attributes.getValue(SwaggerGeneratorConstants.CARDINALITY_ATTRIBUTE))) { //$NON-NLS-1$
        field.setType(SwaggerGeneratorConstants.ARRAY_TYPE);
      } else {
        field.setType(SwaggerGeneratorConstants.OBJECT_TYPE);
      }
      field.setRef(attributes.getValue(SwaggerGeneratorConstants.PARAMETER_TYPE_ATTRIBUTE));
      fieldList.add(field);

      // The enclosing object is saved with its fields so far, including this aggregation field.
      // Fields inside the aggregation then go to a new definition named after the aggregated type.
      objectDef.setFieldList(fieldList);
      objectDef.setName(objectName);
      listStack.push(objectDef);

      objectDef = new ObjectDef();
      fieldList = new ArrayList<APIField>();
      objectName = attributes.getValue(SwaggerGeneratorConstants.PARAMETER_TYPE_ATTRIBUTE);
      objectDef.setName(objectName);
    }
  }

  /***
   * Parses the end tag. Stores completed operations and object definitions
   * and restores the enclosing object after an aggregation.
   * 
   * @param uri The namespace node.
   * @param localName The local name of the node
   * @param element The name of the node.
   * 
   * @throws SAXException Trapping errors from processing.
   */
  public void endElement(String uri, String localName, String element)
    throws SAXException {

    // Only REST operations are stored. Keys are "class.operation", so a repeated name replaces the
    // earlier operation.
    if (SwaggerGeneratorConstants.OPERATION_TAG.equalsIgnoreCase(element) &&
        SwaggerGeneratorConstants.REST_STEREOTYPE.equalsIgnoreCase(stereotype)) {

      // add the api operations to its map
      apiData.getOperationMap().put(operationName, apiOperation);
    }

    if (SwaggerGeneratorConstants.PARAMETER_TAG.equalsIgnoreCase(element)) {

      objectDef.setFieldList(fieldList);
      // add the object definitions to its map
      if (SwaggerGeneratorConstants.REST_STEREOTYPE.equalsIgnoreCase(stereotype)) {
        // Definitions are keyed by type name. When a type appears in several places, the last one
        // parsed is kept.
        apiData.getObjDefMap().put(objectDef.getName(),
          objectDef.getFieldList());
      }
    }

    if (SwaggerGeneratorConstants.AGGREGATION_TAG.equalsIgnoreCase(element)) {
      
      objectDef.setName(objectName);      
      objectDef.setFieldList(fieldList);
     
      if (SwaggerGeneratorConstants.REST_STEREOTYPE.equalsIgnoreCase(stereotype)) {
        apiData.getObjDefMap().put(objectDef.getName(), objectDef.getFieldList());
      }
 
      // Each pop pairs with the push made when this aggregation started. Because the SAX parser
      // rejects mismatched tags, the stack stays balanced. The enclosing object then continues
      // collecting fields.
      objectDef = listStack.pop();
      objectName = objectDef.getName();
      fieldList = objectDef.getFieldList();
      
      // Closing an aggregation restores the name of the enclosing one, the last field of the
      // object below it on the stack; at the top the name is cleared, so later fields are matched
      // against the mandatory list by their plain name.
      aggregationName = listStack.isEmpty() ? null
        : listStack.peek().getFieldList().get(listStack.peek().getFieldList().size() - 1).getName();
    }
  }

  /**
   * Parses the mandatory fields list. Each entry is a "." separated path of
   * field names; a tree of MandatoryFieldDetails is built where only the last
   * element of each path is marked mandatory. Each entry is also added to the
   * flat mandatory fields list, entries with 3 or more levels by their last
   * two elements only.
   * 
   * @param mandatoryFields the mandatory field paths
   * @return the top level mandatory field details keyed by field name
   */
  private Map<String, MandatoryFieldDetails> parseMandatoryFields(String[] mandatoryFields) {
    
    // Built fresh on each call and returned as the tree of mandatory paths. The flat entries go to
    // mandatoryFieldsList instead.
    HashMap<String, MandatoryFieldDetails> originalList = new HashMap<String, MandatoryFieldDetails>(); 
    
    for (String field : mandatoryFields) {
      
      // split by the "." the field which contains a hierarchy so we can
      // walk down each subfield level in turn
      String[] splitField = field.split("\\.");
      
      // start at the top level of the tree
      Map<String, MandatoryFieldDetails> current = originalList;
      
      for (int i = 0 ; i < splitField.length; i++) {         
          
        String currentField = splitField[i].trim();
        
        MandatoryFieldDetails currentMField = current.get(currentField);
        
        if (currentMField == null) {
          // doesn't exist at this level yet
          currentMField = new MandatoryFieldDetails(currentField, false);           
        } 
        
        // get a handle onto the sub list for this details
        Map<String, MandatoryFieldDetails> subList = currentMField.getSubFields();       
        
        // if this is the last item in the list than this is the field that should be marked mandatory
        if (i == splitField.length - 1 ) {
          // Only the last element of a path is marked mandatory. A parent becomes mandatory only
          // if it is also listed on its own, e.g. "a" together with "a.b".
          currentMField.setIsMandatory(true);
        }       
        
        // put the currentMField back into the list
        current.put(currentMField.getFieldName(), currentMField);
        
        // update current so that you work into the next level down the subList
        current = subList;
      }
      
      // Values with 3 or more levels are tracked by their last two elements
      // (e.g. commonDetails.addressDetails.address as addressDetails.address)
      // so they match aggregation.field when the fields are parsed.
      if (splitField.length > 2) {
        
        // For example, "commonDetails.addressDetails.address" is stored as
        // "addressDetails.address".
        String modifiedField = splitField[splitField.length - 2] + "." + splitField[splitField.length - 1];
        
        mandatoryFieldsList.add(modifiedField.trim());
      } else {
        mandatoryFieldsList.add(field.trim());
      }
    
    }      
      
    return originalList;

  }
  
  
  /***
   * Handles character data.
   * 
   * @param ch The character array for the data.
   * 
   * @param start The start of the data
   * 
   * @param length The length of the data in the array
   * 
   */
  public void characters(char[] ch, int start, int length)
    throws SAXException {

    // character data is not used
  }

  /**
   * Utility class for object definition and field list.
   */

  public static class ObjectDef {

    /** The name */
    private String name;

    /** Field list */
    private ArrayList<APIField> fieldList = new ArrayList<APIField>();

    /**
     * Get the name
     * 
     * @return String name
     */
    public String getName() {

      return name;
    }

    /**
     * Set the name
     * 
     * @param name name to set
     */
    public void setName(String name) {

      this.name = name;
    }

    /**
     * Get the field list
     * 
     * @return ArrayList field list
     */
    public ArrayList<APIField> getFieldList() {

      return fieldList;
    }

    /**
     * Set the field list
     * 
     * @param fieldList fieldList to set
     */
    public void setFieldList(ArrayList<APIField> fieldList) {

      this.fieldList = fieldList;
    }

  }
  
  /**
   * Get the list of operations with multiple input parameters
   * @return multipleInputParams The map of multiple input parameters
   */
  public Map<String, String> getMultipleInputParams() {
    return multipleInputParams;
  }
  
  /**
   * Get whether single input parameter should be validated on the facade
   * or the resource.
   * @return validateFacade  True if validation should be done on the facade,
   * false otherwise.
   */
  public boolean isValidateFacade() {
    return validateFacade;
  }
  
  /**
   * Set whether validation should be done on the facade or the resource.
   * @param validateFacade  True if validation should be done on the facade.
   */
  public void setValidateFacade(boolean validateFacade) {
    this.validateFacade = validateFacade;
  } 
}
