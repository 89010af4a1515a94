package norvora.rest.util;

import norvora.rest.databind.ser.FieldSelection;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.type.CodeTableData;
import norvora.rest.type.FrequencyPatternData;
import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.common.domain.DomainException;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is used internally by the jars passed to custom reflective jsons
 * mappers to selectively choose which
 * fields to be serialised according to end user's request.
 *
 */
public final class FieldSelectionUtil
{
  /**
   * constructor
   */
  private FieldSelectionUtil()
  {

  }

  /**
   * Build up FieldSelection object containing the required fields to be
   * serialised according to user request.
   *
   * @param userRequestedProps user requested fields set
   * @param returnStructType return data type
   * @return field selection object
   */
  public static FieldSelection
    constructFieldSelection(Set<String> userRequestedProps,
      Object returnStructType)
  {
    // Returns null, not an empty selection, when either argument is null or no requested name
    // matches a public field. Callers must treat null as "no filtering".
    FieldSelection fieldSelection = null;
    if ((returnStructType != null) && (userRequestedProps != null))
    {
      Set<String> filteredProps;
      // check if the response pojo return type is dtls or not
      boolean isCollectionTypeStruct = isCollectionTypeStruct(returnStructType);
      // A collection struct has a single public field, or a field named "data", whose type is
      // exactly ValueList.
      if (isCollectionTypeStruct)
      {
        filteredProps =
          processCollectionProperties(userRequestedProps, returnStructType);
      }
      else
      {
        filteredProps =
          processProperties(userRequestedProps, returnStructType);
      }
      // An empty result also yields null, so unmatched requests fall back to the unfiltered
      // output.
      if (filteredProps.size() > 0)
      {
        fieldSelection = new FieldSelection();
        fieldSelection.setBeanProperties(filteredProps);
      }
    }

    return fieldSelection;
  }

  /**
   * Process collection related response dtls.
   *
   * @param userRequestedProps user requested fields
   * @param structType return type
   * @return set of filtered fields to be serialised by jackson
   */
  private static Set<String> processCollectionProperties(
    Set<String> userRequestedProps, Object structType)
  {
    // Top-level names are matched only when the class has more than one public field. With a
    // single field, that field is the list itself.
    Set<String> processedProps = new HashSet<String>();
    // Add the first level fields to the filtered fields set.
    if (structType.getClass().getFields().length > 1)
    {
      for (String property : userRequestedProps)
      {
        if (Utils.isValidString(property))
        {
          try
          {
            // getField sees only public fields, including inherited ones, and matches names
            // case-sensitively.
            Field field = structType.getClass().getField(property);
            //check if the field is referring to data of a dtls, ignore it if yes
            if (!(field.getName().equals(GeneralConstants.kData)))
            {
              // The data field is not added by name here. It is added further down only if
              // something matched.
              processedProps.add(field.getName());
              processObjectTypeProps(field, processedProps);
            }
          }
          catch (NoSuchFieldException e)
          {
            // Unknown names are logged and skipped, not rejected. In the collection case a name
            // valid at only one level is still logged by the other loop.
            Trace.error(e, RestErrorMessages.ERR_FIELD_SELECTION_ERROR,
              new String[0]);
          }
        }
      }
    }
    // Find value list type struct inside the response class
    Field dtlsProps = getValueListTypeFieldForCollectionStruct(structType);
    // When no data field exists, dtlsProps is null and this returns null, so only top-level names
    // are kept.
    Class valueListTypeStruct = getValueListTypeForProp(dtlsProps);
    if (valueListTypeStruct != null)
    {
      boolean elementFieldFound = false;
      for (String property : userRequestedProps)
      {
        if (Utils.isValidString(property))
        {
          try
          {
            Field field = valueListTypeStruct.getField(property);
            processedProps.add(field.getName());
            processObjectTypeProps(field, processedProps);
            elementFieldFound = true;
          }
          catch (NoSuchFieldException e)
          {
            Trace.error(e, RestErrorMessages.ERR_FIELD_SELECTION_ERROR,
              new String[0]);
          }
        }
      }
      /* add the first level fields of the dtl to the filtered
       properties
       */
      if (elementFieldFound)
      {
        // The list field itself must be selected too, or the matched element fields have no parent
        // to appear under. For example, requesting "name" where "data" is ValueList<X> and X has
        // "name" gives {"name", "data"}.
        processedProps.add(dtlsProps.getName());
      }
    }

    return processedProps;
  }

  /**
   * processing normal properties.
   *
   * @param userRequestedProps user requested fields
   * @param structType return type
   * @return set of filtered fields to be serialised by jackson
   */
  private static Set<String> processProperties(Set<String> userRequestedProps,
    Object structType)
  {
    Set<String> processedProps = new HashSet<String>();

    // Each requested name is resolved against the public fields of the struct's own class.
    for (String property : userRequestedProps)
    {
      if (Utils.isValidString(property))
      {
        try
        {
          Field field = structType.getClass().getField(property);
          processedProps.add(field.getName());
          processObjectTypeProps(field, processedProps);
        }
        catch (NoSuchFieldException e)
        {
          Trace.error(e, RestErrorMessages.ERR_FIELD_SELECTION_ERROR,
            new String[0]);
        }
      }
    }

    return processedProps;
  }

  /**
   * get all the internal properties of the non-primitive (Struct, Domain or
   * ValueList) type field.
   *
   * @param props current property
   * @param processedProps filtered fields list
   */
  private static void processObjectTypeProps(Field props,
    Set<String> processedProps)
  {
    // A domain annotation takes precedence over the field's Java type.
    DomainDefinitionAnnotation domainDefinition =
      props.getAnnotation(DomainDefinitionAnnotation.class);
    // check if it is a Norvora domain
    if (domainDefinition == null)
    {
      // get fields if it is value list type
      if (ValueList.class.getCanonicalName().equals(
        props.getType().getCanonicalName()))
      {
        // Find value list type struct inside the response class
        Class valueListTypeStruct = getValueListTypeForProp(props);

        if (valueListTypeStruct != null)
        {
          // recursively process value list type struct if exists
          processChildProps(valueListTypeStruct.getFields(), processedProps);
        }
      }
      // if it is struct type; primitives and interfaces have no superclass
      else if (props.getType().getSuperclass() != null
        && props.getType().getSuperclass().getCanonicalName()
        .equalsIgnoreCase(Struct.class.getCanonicalName()))
      {
        // Only types whose direct superclass is Struct are expanded; the names are compared
        // ignoring case.
        Field[] fields = props.getType().getFields();
        processChildProps(fields, processedProps);
      }
    }
    else
    // process if it is Norvora domain
    {
      processNorvoraDomains(domainDefinition, processedProps);
    }

  }

  /**
   * Process all the child props of a norvora domain or a struct.
   *
   * @param childProps internal props of the domain/struct type
   * @param processedProps filtered fields list
   */
  private static void processChildProps(Field[] childProps,
    Set<String> processedProps)
  {
    // Child names are added flat, without a parent prefix. The same name at different depths
    // therefore becomes one set entry.
    for (int i = 0; i < childProps.length; i++)
    {
      Field field = childProps[i];
      // add the child field to the filtered list
      processedProps.add(field.getName());
      // process fields inside the child field
      processObjectTypeProps(field, processedProps);
    }
  }

  /**
   * This method is used to find out wether a norvora domain is a codetable or not,
   * if it is then it will recursively process all the child fields of code table
   * dtl.
   *
   * @param domainDefinition annotation containing the domain defintion
   * @param processedProps filtered fields list
   */
  private static void processNorvoraDomains(
    DomainDefinitionAnnotation domainDefinition, Set<String> processedProps)
  {
    try
    {
      // if it is a code table, then process the codetable dtl, in its open-api form too
      if (ClientDomains.getClientDomain(domainDefinition.main())
        .isCodeTable())
      {
        // getDeclaredFields includes non-public and static fields, unlike the getFields lookups
        // used elsewhere.
        Field[] fields = CodeTableData.Selection.class.getDeclaredFields();
        processChildProps(fields, processedProps);
        processChildProps(CodeTableData.OpenAPICode.class.getDeclaredFields(), processedProps);
      }
      // if it is freuency pattern then process the frequency dtl
      else if (ClientDomains.getClientDomain(domainDefinition.main())
        .getName().equals(GeneralConstants.FREQUENCY_PATTERN))
      {
        Field[] fields = FrequencyPatternData.class.getDeclaredFields();
        processChildProps(fields, processedProps);
      }
    }
    catch (DomainException e)
    {
      // A domain that cannot be resolved is logged and contributes no child names.
      Trace.error(e, RestErrorMessages.ERR_FIELD_SELECTION_ERROR, new String[0]);
    }
    catch (SecurityException e)
    {
      Trace.error(e, RestErrorMessages.ERR_FIELD_SELECTION_ERROR, new String[0]);
    }
  }

  /**
   * This method is used to load the value list type struct of a particular
   * ValueList struct type field using reflection.
   *
   * @param props - The field to process
   * @return Class represents the valuelist type struct
   */
  private static Class getValueListTypeForProp(Field props)
  {
    Class structClass = null;
    if (props != null)
    {
      Type genericType = props.getGenericType();
      if (genericType instanceof ParameterizedType)
      {
        ParameterizedType type = (ParameterizedType) genericType;
        // Only the prefix's length is used. An argument printing as "class a.b.Foo" loses six
        // characters, leaving "a.b.Foo".
        String className = type.getActualTypeArguments()[0].toString()
          .substring(GeneralConstants.CLASS_PREFIX.length());
        try
        {
          // If the class is not found, the error is logged and null is returned, which callers
          // treat as "no element type".
          structClass = Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
          Trace.error(e, RestErrorMessages.ERR_FIELD_SELECTION_ERROR,
            new String[0]);
        }
      }
    }
    return structClass;
  }

  /**
   * This method is used to find out wether the response type is of dtls type or
   * not.
   *
   * @param returnStructType - The return type
   * @return true if dtls type else false
   */
  private static boolean isCollectionTypeStruct(Object returnStructType)
  {

    boolean isCollectionTypeStruct = false;
    if (returnStructType != null)
    {
      Field dataField = null;
      // With exactly one public field, that field is used whatever its name; otherwise the field
      // named data is required.
      boolean isSingleFieldStruct = returnStructType.getClass().getFields().length == 1;
      if (isSingleFieldStruct)
      {
        dataField = returnStructType.getClass().getFields()[0];
      }
      else
      {
        try
        {
          dataField = returnStructType.getClass().getField(GeneralConstants.kData);
        }
        catch (SecurityException e)
        {
          Trace.error(e, RestErrorMessages.ERR_FIELD_SELECTION_ERROR,
            new String[0]);
        }
        catch (NoSuchFieldException e)
        {
          Trace.error(e, RestErrorMessages.ERR_FIELD_SELECTION_ERROR,
            new String[0]);
        }
      }
      if (dataField != null)
      {
        // Canonical names are compared, so only ValueList itself qualifies, not a subtype.
        if (ValueList.class.getCanonicalName().equals(
                    dataField.getType().getCanonicalName()))
        {
          isCollectionTypeStruct = true;
        }
      }
    }

    return isCollectionTypeStruct;
  }

  /**
   * This method is used to find the value list type field in the dtls type.
   *
   * @param returnStructType - The return type
   * @return the value list type field, or null if none is found
   */
  private static Field
    getValueListTypeFieldForCollectionStruct(Object returnStructType)
  {
	// This must pick the same field as isCollectionTypeStruct, or the collection branch reads a
	// different field than the one that classified the struct.
	Field valueListTypeField = null;
    if (returnStructType != null)
    {
      if (returnStructType.getClass().getFields().length == 1)
      {
        valueListTypeField = returnStructType.getClass().getFields()[0];
      }
      else
      {
        try
        {
          valueListTypeField = returnStructType.getClass().getField(GeneralConstants.kData);
        }
        catch (SecurityException e)
        {
          Trace.error(e, RestErrorMessages.ERR_FIELD_SELECTION_ERROR,
            new String[0]);
        }
        catch (NoSuchFieldException e)
        {
          Trace.error(e, RestErrorMessages.ERR_FIELD_SELECTION_ERROR,
            new String[0]);
        }
      }
    }

    return valueListTypeField;
  }

}
