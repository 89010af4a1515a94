/*
 * Carries Java Long values as JSON strings in the GQL_ID scalar, with zero standing for "no
 * value". A zero Long serializes as an empty string, and null or empty text parses back to 0.
 * Outgoing values go through serializeFromJavaLong, while variables and inline string literals are
 * turned into text and share convertToLong. Each helper wraps any failure in the coercing
 * exception for its entry point.
 */
package norvora.graphql.scalar;

import norvora.util.resources.StringUtil;

import graphql.language.StringValue;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.CoercingSerializeException;
import graphql.schema.GraphQLScalarType;

public class GQLLongScalar {

  public static final GraphQLScalarType GQL_ID = GraphQLScalarType.newScalar()
    .name("GQL_ID")
    .description("A custom scalar for converting between Java long and a JSON string")
    .coercing(new Coercing() {

      @Override
      public Object serialize(final Object dataFetcherResult) {
        return serializeFromJavaLong(dataFetcherResult);
      }

      @Override
      public Object parseValue(final Object input) {
        return parseLongFromVariable(input);
      }

      @Override
      public Object parseLiteral(final Object input) {
        return parseLongFromAstLiteral(input);
      }
    }).build();


  private static String serializeFromJavaLong(final Object dataFetcherResult) {
    try {
      // An Integer or any other non-Long result fails this cast and becomes a
      // CoercingSerializeException.
      Long longValue = (Long)dataFetcherResult;
      if(0 == longValue.longValue()) {
        return "";
      }
      return String.valueOf(longValue);
    } catch (Exception ex) {
      throw new CoercingSerializeException("Unable to serialize Long value of "+dataFetcherResult+" to a String.", ex);
    }
  }

  private static Long parseLongFromVariable(final Object input) {
    try {
      String stringValue = input.toString();
      return convertToLong(stringValue);
    } catch (Exception ex) {
      throw new CoercingParseValueException("Unable to parse variable value " + input + " as a Long", ex);
    }
  }

  private static Long parseLongFromAstLiteral(final Object input) {
    try {
      String stringValue = ((StringValue) input).getValue();
      return convertToLong(stringValue);
    } catch (Exception ex) {
      throw new CoercingParseLiteralException("Unable to parse value " + input + " as a Long", ex);
    }
  }

  private static Long convertToLong(final String stringValue) {
    if(StringUtil.isNullOrEmpty(stringValue)) {
     return Long.valueOf(0L);
    }
    // Long.valueOf rejects non-digit text and values beyond the long range, such as
    // 9223372036854775808, with a NumberFormatException that the callers wrap.
    return Long.valueOf(stringValue);
  }
}
