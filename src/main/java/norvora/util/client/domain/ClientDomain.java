package norvora.util.client.domain;

import norvora.rest.swagger.APIDomainDetails;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * A domain of the application's model at run time: its base type (SVR_INT32, SVR_STRING, ...),
 * limits, pattern, default and code table.
 */
public class ClientDomain {

  private final String name;
  private final String baseType;
  private final BigDecimal minimum;
  private final BigDecimal maximum;
  private final Integer minSize;
  private final Integer maxSize;
  private final Pattern pattern;
  private final String defaultValue;
  private final ClientOptions clientOptions;

  /** The domain as the model file describes it. */
  public ClientDomain(APIDomainDetails details) {
    name = details.getDomainName();
    baseType = details.getBaseType();
    minimum = details.getMinimum() == null ? null : new BigDecimal(details.getMinimum().trim());
    maximum = details.getMaximum() == null ? null : new BigDecimal(details.getMaximum().trim());
    minSize = details.getMinLength() == null ? null
      : Integer.valueOf(details.getMinLength().trim());
    maxSize = details.getMaxLength() == null ? null
      : Integer.valueOf(details.getMaxLength().trim());
    pattern = details.getPattern() == null ? null : Pattern.compile(details.getPattern());
    defaultValue = details.getDefaultValue();
    clientOptions = new ClientOptions(details.getCodeTableName());
  }

  public String getName() {
    return name;
  }

  /** The base type, e.g. SVR_INT32. */
  public String getBaseType() {
    return baseType;
  }

  /** The smallest value allowed, or null. */
  public BigDecimal getMinimum() {
    return minimum;
  }

  /** The greatest value allowed, or null. */
  public BigDecimal getMaximum() {
    return maximum;
  }

  /** The fewest characters allowed, or null. */
  public Integer getMinSize() {
    return minSize;
  }

  /** The most characters allowed, or null. */
  public Integer getMaxSize() {
    return maxSize;
  }

  /** The pattern the whole text must match, or null. */
  public Pattern getPattern() {
    return pattern;
  }

  /** The value of a field left null, or null for the base type's zero value. */
  public String getDefaultValue() {
    return defaultValue;
  }

  public ClientOptions getClientOptions() {
    return clientOptions;
  }

  /** True when the domain's values are codes of a code table. */
  public boolean isCodeTable() {
    return clientOptions.getCodeTableName() != null;
  }
}
