package norvora.util.client.domain.util;

import norvora.omega3.codetable.CodeTable;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.util.client.ClientException;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.convert.ConversionException;
import norvora.util.common.JDEException;
import norvora.util.common.message.FallbackCatalogMessageLocalizer;
import norvora.util.common.message.Message;
import norvora.util.common.message.MessageLocalizer;
import norvora.util.common.message.SimpleMessageBuilder;
import norvora.util.common.plugin.ThreadLocalPlugInContext;
import norvora.util.type.Money;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes values through their domains. A value is read from its text per the domain's
 * base type and checked against the domain's limits, pattern and code table; a refusal is a
 * ConversionException whose argument 0, the field's name, the caller sets.
 *
 * A FREQUENCY_PATTERN value is a unit, D, W, M or Y (day, week, month, year), followed by a
 * count: "W2" is every 2 weeks.
 */
public final class DomainUtils {

  /** The field {0} must be a whole number. */
  private static final int ERR_NOT_WHOLE_NUMBER = -110001;

  /** The field {0} must be a number. */
  private static final int ERR_NOT_NUMBER = -110002;

  /** The field {0} must be true or false. */
  private static final int ERR_NOT_BOOLEAN = -110003;

  /** The field {0} must be a single character. */
  private static final int ERR_NOT_CHARACTER = -110004;

  /** The field {0} must not be less than {1}. */
  private static final int ERR_BELOW_MINIMUM = -110005;

  /** The field {0} must not be greater than {1}. */
  private static final int ERR_ABOVE_MAXIMUM = -110006;

  /** The length of the field {0} must be at least {1}. */
  private static final int ERR_TOO_SHORT = -110007;

  /** The length of the field {0} must be at most {1}. */
  private static final int ERR_TOO_LONG = -110009;

  /** The field {0} does not match the pattern {1}. */
  private static final int ERR_PATTERN = -110010;

  /** The code {1} of the field {0} is not in the code table {2}. */
  private static final int ERR_NOT_IN_CODE_TABLE = -110011;

  /** The field {0} is not a frequency pattern. */
  private static final int ERR_NOT_FREQUENCY = -110012;

  /** The field {0} must be given as text. */
  private static final int ERR_NOT_TEXT = -110013;

  /** The field {0} has no value. */
  private static final int ERR_NO_VALUE = -110014;

  /**
   * Every day; the ids below it describe every {0} days (-110021), every week (-110022), ...
   * every {0} years (-110027).
   */
  private static final int FREQUENCY_DESCRIPTIONS = -110020;

  /** What StringStructDeserializer sends for an object without its code or value. */
  private static final String MISSING_VALUE = "__o3_missing_value";

  /** What StringStructDeserializer sends for a number or boolean given to a string. */
  private static final String INVALID = "__o3_INVALID";

  private static final String FREQUENCY_PATTERN = "FREQUENCY_PATTERN";

  private static final Pattern FREQUENCY = Pattern.compile("([DWMY])([1-9][0-9]{0,7})");

  /** The value of a null field of each base type that is not a text. */
  private static final Map<String, Object> ZERO_VALUES = Map.of("SVR_INT8", (byte) 0,
    "SVR_INT16", (short) 0, "SVR_INT32", 0, "SVR_INT64", 0L, "SVR_FLOAT", 0f, "SVR_DOUBLE", 0d,
    "SVR_BOOLEAN", false, "SVR_CHAR", '\0', "SVR_MONEY", Money.kZeroMoney);

  private static final MessageLocalizer TEXTS = new FallbackCatalogMessageLocalizer("",
    JDEException.PLATFORM_CATALOG, DomainUtils.class.getClassLoader());

  private DomainUtils() {
  }

  /**
   * Reads the text as a value of the domain and checks it.
   *
   * @param text JSON number or string text; null for a JSON null, which gives the domain's default
   *          or the zero value
   * @param domainName the domain; null returns the text unchanged
   * @param flag not read; callers pass false
   * @return a Byte, Short, Integer, Long, Float, Double, Boolean, Character, String or Money per
   *         the base type, a CodeItem for a code-table domain
   */
  public static Object parseAndValidate(String text, String domainName, boolean flag)
    throws JDEException {
    if (domainName == null) {
      return text;
    }
    ClientDomain domain = ClientDomains.getClientDomain(domainName);
    if (MISSING_VALUE.equals(text)) {
      throw new ConversionException(ERR_NO_VALUE, "");
    }
    if (INVALID.equals(text)) {
      throw new ConversionException(ERR_NOT_TEXT, "");
    }
    if (text == null) {
      if (domain.getDefaultValue() == null) {
        return ZERO_VALUES.getOrDefault(domain.getBaseType(), "");
      }
      text = domain.getDefaultValue();
    }
    try {
      switch (domain.getBaseType()) {
        case "SVR_INT8":
          return number(text, domain, ERR_NOT_WHOLE_NUMBER).byteValueExact();
        case "SVR_INT16":
          return number(text, domain, ERR_NOT_WHOLE_NUMBER).shortValueExact();
        case "SVR_INT32":
          return number(text, domain, ERR_NOT_WHOLE_NUMBER).intValueExact();
        case "SVR_INT64":
          return number(text, domain, ERR_NOT_WHOLE_NUMBER).longValueExact();
        case "SVR_FLOAT":
          return number(text, domain, ERR_NOT_NUMBER).floatValue();
        case "SVR_DOUBLE":
          return number(text, domain, ERR_NOT_NUMBER).doubleValue();
        case "SVR_MONEY":
          return new Money(number(text, domain, ERR_NOT_NUMBER).doubleValue());
        case "SVR_BOOLEAN":
          if (!"true".equals(text) && !"false".equals(text)) {
            throw new ConversionException(ERR_NOT_BOOLEAN, "");
          }
          return Boolean.valueOf(text);
        case "SVR_CHAR":
          // an unset char field of a struct prints as the zero character
          String character = "\0".equals(text) ? "" : text;
          if (character.length() > 1) {
            throw new ConversionException(ERR_NOT_CHARACTER, "");
          }
          checkText(character, domain);
          return character.isEmpty() ? '\0' : character.charAt(0);
        case "SVR_STRING":
        case "SVR_UNBOUNDED_STRING":
          return string(text, domain);
        default:
          return text;
      }
    } catch (ArithmeticException e) {
      // a fraction, or too great a number for the type
      throw new ConversionException(ERR_NOT_WHOLE_NUMBER, "");
    }
  }

  /** Formats the value per the domain of the name. */
  public static String format(Object value, String domainName) throws JDEException {
    return format(value, ClientDomains.getClientDomain(domainName));
  }

  /**
   * Formats the value per the domain: Money as a plain number, a FREQUENCY_PATTERN as its
   * description in the locale of the thread's plug-in context, anything else as its text.
   */
  public static String format(Object value, ClientDomain domain) throws JDEException {
    if (value instanceof Money) {
      return BigDecimal.valueOf(((Money) value).getValue()).toPlainString();
    }
    String text = value == null ? "" : value.toString();
    if (!FREQUENCY_PATTERN.equals(domain.getName()) || text.isEmpty()) {
      return text;
    }
    Matcher frequency = FREQUENCY.matcher(text);
    if (!frequency.matches()) {
      throw new ConversionException(ERR_NOT_FREQUENCY, "");
    }
    int count = Integer.parseInt(frequency.group(2));
    int id = FREQUENCY_DESCRIPTIONS - 2 * "DWMY".indexOf(frequency.group(1)) - (count == 1 ? 0 : 1);
    return new SimpleMessageBuilder().substituteArguments(
      TEXTS.localizeMessage(new Message(id, Integer.toString(count)), locale())).getMessage();
  }

  /** The number of the text within the domain's limits. */
  private static BigDecimal number(String text, ClientDomain domain, int notNumberID)
    throws ConversionException {
    BigDecimal number;
    try {
      number = new BigDecimal(text);
    } catch (NumberFormatException e) {
      throw new ConversionException(notNumberID, "");
    }
    if (domain.getMinimum() != null && number.compareTo(domain.getMinimum()) < 0) {
      throw new ConversionException(ERR_BELOW_MINIMUM, "", domain.getMinimum().toPlainString());
    }
    if (domain.getMaximum() != null && number.compareTo(domain.getMaximum()) > 0) {
      throw new ConversionException(ERR_ABOVE_MAXIMUM, "", domain.getMaximum().toPlainString());
    }
    return number;
  }

  /** The text, or for a code-table domain its item, once the domain accepts it. */
  private static Object string(String text, ClientDomain domain) throws JDEException {
    if (domain.isCodeTable()) {
      if (text.isEmpty()) {
        return text;
      }
      String tableName = domain.getClientOptions().getCodeTableName();
      CodeTable table = CodeTableRepository.getInstance().getCodeTable(tableName, locale());
      try {
        return table.getCodeTableItem(text);
      } catch (ClientException e) {
        throw new ConversionException(ERR_NOT_IN_CODE_TABLE, "", text, tableName);
      }
    }
    checkText(text, domain);
    if (FREQUENCY_PATTERN.equals(domain.getName()) && !text.isEmpty()
      && !FREQUENCY.matcher(text).matches()) {
      throw new ConversionException(ERR_NOT_FREQUENCY, "");
    }
    return text;
  }

  /** Checks the text's length and pattern. */
  private static void checkText(String text, ClientDomain domain) throws ConversionException {
    if (domain.getMinSize() != null && text.length() < domain.getMinSize()) {
      throw new ConversionException(ERR_TOO_SHORT, "", domain.getMinSize().toString());
    }
    if (domain.getMaxSize() != null && text.length() > domain.getMaxSize()) {
      throw new ConversionException(ERR_TOO_LONG, "", domain.getMaxSize().toString());
    }
    if (domain.getPattern() != null && !domain.getPattern().matcher(text).matches()) {
      throw new ConversionException(ERR_PATTERN, "", domain.getPattern().pattern());
    }
  }

  /** The locale of the thread's plug-in context. */
  private static Locale locale() {
    return ThreadLocalPlugInContext.getInstance().getContext().getLocale();
  }
}
