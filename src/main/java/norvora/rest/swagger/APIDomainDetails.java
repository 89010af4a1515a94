package norvora.rest.swagger;

import java.util.HashMap;
import java.util.Map;

/**
 * One domain of the domain model file: its base type, limits, pattern and code table. The object
 * returned by a parse also serves as the container of every named domain of the file.
 */
public class APIDomainDetails {

  /**
   * Domain name; null while no named domain is open.
   */
  private String domainName;

  /**
   * Base type, e.g. SVR_STRING or SVR_INT64.
   */
  private String baseType;

  /**
   * Maximum string length, as integer text.
   */
  private String maxLength;

  /**
   * Minimum string length, as integer text.
   */
  private String minLength;

  /**
   * Maximum value, as integer or decimal text.
   */
  private String maximum;

  /**
   * Minimum value, as integer or decimal text.
   */
  private String minimum;

  /**
   * Default value.
   */
  private String defaultValue;

  /**
   * Regular expression values must match.
   */
  private String pattern;

  /**
   * Code table name; non-null for a code table domain.
   */
  private String codeTableName;

  /**
   * True when the domain holds the root of a code table hierarchy.
   */
  private boolean codeTableRoot;

  /**
   * Domain definitions by domain name.
   */
  private Map<String, APIDomainDetails> domainDefinitionsMap = new HashMap<>();

  /**
   * Creates a domain with no settings.
   */
  public APIDomainDetails() {

  }

  /**
   * Creates a domain that starts with the limits of its parent domain.
   *
   * @param maxLength maximum string length
   * @param minLength minimum string length
   * @param maximum maximum value
   * @param minimum minimum value
   * @param defaultValue default value
   * @param pattern regular expression
   */
  public APIDomainDetails(final String maxLength, final String minLength,
    final String maximum, final String minimum, final String defaultValue,
    final String pattern) {

    this.maxLength = maxLength;
    this.minLength = minLength;
    this.maximum = maximum;
    this.minimum = minimum;
    this.defaultValue = defaultValue;
    this.pattern = pattern;
  }

  /**
   * @return the domain name, or null
   */
  public String getDomainName() {

    return domainName;
  }

  /**
   * @param name the domain name
   */
  public void setDomainName(final String name) {

    domainName = name;
  }

  /**
   * @return the base type, e.g. SVR_STRING
   */
  public String getBaseType() {

    return baseType;
  }

  /**
   * @param type the base type
   */
  public void setBaseType(final String type) {

    baseType = type;
  }

  /**
   * @return the maximum string length, as integer text
   */
  public String getMaxLength() {

    return maxLength;
  }

  /**
   * @param length the maximum string length
   */
  public void setMaxLength(final String length) {

    maxLength = length;
  }

  /**
   * @return the minimum string length, as integer text
   */
  public String getMinLength() {

    return minLength;
  }

  /**
   * @param length the minimum string length
   */
  public void setMinLength(final String length) {

    minLength = length;
  }

  /**
   * @return the maximum value
   */
  public String getMaximum() {

    return maximum;
  }

  /**
   * @param value the maximum value
   */
  public void setMaximum(final String value) {

    maximum = value;
  }

  /**
   * @return the minimum value
   */
  public String getMinimum() {

    return minimum;
  }

  /**
   * @param value the minimum value
   */
  public void setMinimum(final String value) {

    minimum = value;
  }

  /**
   * @return the default value
   */
  public String getDefaultValue() {

    return defaultValue;
  }

  /**
   * @param value the default value
   */
  public void setDefaultValue(final String value) {

    defaultValue = value;
  }

  /**
   * @return the regular expression values must match
   */
  public String getPattern() {

    return pattern;
  }

  /**
   * @param regex the regular expression values must match
   */
  public void setPattern(final String regex) {

    pattern = regex;
  }

  /**
   * @return the code table name, or null when the domain is not a code table domain
   */
  public String getCodeTableName() {

    return codeTableName;
  }

  /**
   * @param name the code table name
   */
  public void setCodeTableName(final String name) {

    codeTableName = name;
  }

  /**
   * @param isRoot true when the domain holds the root of a code table hierarchy
   */
  public void setCodeTableRoot(final boolean isRoot) {

    codeTableRoot = isRoot;
  }

  /**
   * @return the live map of domain definitions by domain name
   */
  public Map<String, APIDomainDetails> getDomainDefinitionsMap() {

    return domainDefinitionsMap;
  }

  /**
   * @param definitions the domain definitions by domain name
   */
  public void setDomainDefinitionsMap(final Map<String, APIDomainDetails> definitions) {

    domainDefinitionsMap = definitions;
  }

}
