/*
 * Converts between Norvora Money and JSON numbers for a GraphQL schema. serialize returns a
 * Double. Variables are taken through toString, and literals must be int or float number literals.
 * Both input routes end in convertToMoney, where DomainUtils checks non-empty text against the
 * NORVORA_AMOUNT domain. Each helper catches any failure and rethrows it as the coercing exception
 * for its entry point, so a domain validation error reaches the client as a parse error.
 */
package norvora.graphql.scalar;

import norvora.util.client.domain.util.DomainUtils;
import norvora.util.common.JDEException;
import norvora.util.resources.StringUtil;
import norvora.util.type.Money;

import graphql.language.FloatValue;
import graphql.language.IntValue;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.CoercingSerializeException;
import graphql.schema.GraphQLScalarType;

/**
 * Maps Norvora Money to a JSON number. Empty input becomes Money.kZeroMoney.
 */
public class GQLMoneyScalar {

  public static final GraphQLScalarType GQL_MONEY = GraphQLScalarType.newScalar()
    .name("GQL_Money")
    .description("A custom scalar for converting between Norvora Money and a JSON number")
    .coercing(new Coercing() {

      @Override
      public Object serialize(final Object dataFetcherResult) {
        return serializeFromNorvoraMoney(dataFetcherResult);
      }

      @Override
      public Object parseValue(final Object input) {
        return parseMoneyFromVariable(input);
      }

      @Override
      public Object parseLiteral(final Object input) {
        return parseMoneyFromAstLiteral(input);
      }
    }).build();

  private static Double serializeFromNorvoraMoney(final Object dataFetcherResult) {
    try {
      Money moneyValue = (Money)dataFetcherResult;

      // Zero amounts are formatted through the NORVORA_AMOUNT domain.
      if(moneyValue.isZero()) {
        String formattedZeroMoney = DomainUtils.format(moneyValue, "NORVORA_AMOUNT");
        // The domain-formatted text is read back as a Double; if it is not plain numeric text,
        // this throws and becomes a CoercingSerializeException.
        return Double.valueOf(formattedZeroMoney);
      }
      return moneyValue.getValue();
    } catch (Exception ex) {
      throw new CoercingSerializeException("Unable to serialize Money value of "+dataFetcherResult+".", ex);
    }
  }

  private static Money parseMoneyFromVariable(final Object input) {
    try {
      String stringValue = input.toString();
      // Unlike literals, variables are not checked for kind here; whatever text toString gives is
      // handed to the domain parser to accept or reject.
      return convertToMoney(stringValue);
    } catch (Exception ex) {
      throw new CoercingParseValueException("Unable to parse variable value " + input + " as Money", ex);
    }
  }

  private static Money parseMoneyFromAstLiteral(final Object input) {
    try {
      // Only number literals are accepted; any other literal kind fails the cast.
      String stringValue = input instanceof FloatValue ? ((FloatValue) input).getValue().toPlainString()
        : ((IntValue) input).getValue().toString();
      // toPlainString keeps exponent notation out of the text, so a literal 1.5e3 reaches the
      // domain parser as 1500 rather than 1.5E+3.
      return convertToMoney(stringValue);
    } catch (Exception ex) {
      throw new CoercingParseLiteralException("Unable to parse value " + input + " as Money", ex);
    }
  }

  private static Money convertToMoney(final String stringValue) throws JDEException {
    if(StringUtil.isNullOrEmpty(stringValue)) {
     return Money.kZeroMoney;
    }
    // Non-empty input is parsed and validated against the NORVORA_AMOUNT domain. A JDEException from
    // this call reaches the callers, which wrap it.
    return (Money)DomainUtils.parseAndValidate(stringValue, "NORVORA_AMOUNT", false);
  }
}
