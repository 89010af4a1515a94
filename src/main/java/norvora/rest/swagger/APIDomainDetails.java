package norvora.rest.swagger;

import java.util.HashMap;
import java.util.Map;

/**
 * One domain of the domain model file: its base type, limits, pattern and code table. The object
 * returned by a parse also serves as the container of every named domain of the file.
 */
public class APIDomainDetails {

  /** Domain name; null while no named domain is open. */
  private String domainName;

  /** Base type, e.g. SVR_STRING or SVR_INT64. */
  private String baseType;

  /** Maximum string length, as integer text. */
  private String maxLength;

  /** Minimum string length, as integer text. */
  private String minLength;

  /** Maximum value, as integer or decimal text. */
  private String maximum;

  /** Minimum value, as integer or decimal text. */
  private String minimum;

  /** Default value. */
  private String defaultValue;

  /** Regular expression values must match. */
  private String pattern;

  /** Code table name; non-null for a code table domain. */
  private String codeTableName;

  /** True when the domain holds the root of a code table hierarchy. */
  private boolean codeTableRoot;

  /** Domain definitions by domain name. */
  private Map<String, APIDomainDetails> domainDefinitionsMap = new HashMap<>();

  /** Creates a domain with no settings. */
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

  public String getDomainName() {
    return domainName;
  }

  public void setDomainName(final String name) {
    domainName = name;
  }

  public String getBaseType() {
    return baseType;
  }

  public void setBaseType(final String type) {
    baseType = type;
  }

  public String getMaxLength() {
    return maxLength;
  }

  public void setMaxLength(final String length) {
    maxLength = length;
  }

  public String getMinLength() {
    return minLength;
  }

  public void setMinLength(final String length) {
    minLength = length;
  }

  public String getMaximum() {
    return maximum;
  }

  public void setMaximum(final String value) {
    maximum = value;
  }

  public String getMinimum() {
    return minimum;
  }

  public void setMinimum(final String value) {
    minimum = value;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(final String value) {
    defaultValue = value;
  }

  public String getPattern() {
    return pattern;
  }

  public void setPattern(final String regex) {
    pattern = regex;
  }

  public String getCodeTableName() {
    return codeTableName;
  }

  public void setCodeTableName(final String name) {
    codeTableName = name;
  }

  public void setCodeTableRoot(final boolean isRoot) {
    codeTableRoot = isRoot;
  }

  /** @return the live map of domain definitions by domain name */
  public Map<String, APIDomainDetails> getDomainDefinitionsMap() {
    return domainDefinitionsMap;
  }

  public void setDomainDefinitionsMap(final Map<String, APIDomainDetails> definitions) {
    domainDefinitionsMap = definitions;
  }
}
