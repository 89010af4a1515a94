/*
 * Converts between Norvora Date values and "yyyy-MM-dd" strings for a GraphQL schema. graphql-java
 * calls three Coercing entry points, and each one hands off to a single private helper. serialize
 * handles outgoing field values, parseValue handles variables, and parseLiteral handles values
 * written inline in a query. Both parse paths first reduce their input to a string and then share
 * convertToNorvoraDate, so variables and literals accept the same text. Each helper catches any
 * failure and rethrows it as the coercing exception type that matches its entry point.
 */
package norvora.graphql.scalar;

import norvora.util.resources.StringUtil;
import norvora.util.type.Date;

import graphql.language.StringValue;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.CoercingSerializeException;
import graphql.schema.GraphQLScalarType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Maps Norvora Date to "yyyy-MM-dd" strings. The zero date stands for "no value" both ways: it
 * serializes as null, and null or empty input parses back to Date.kZeroDate.
 */
public class GQLDateScalar {

  public static final GraphQLScalarType GQL_DATE = GraphQLScalarType.newScalar()
    .name("GQL_Date")
    .description("A custom scalar for converting between Norvora Date type and ISO8601 format")
    .coercing(new Coercing() {

      @Override
      public Object serialize(final Object dataFetcherResult) {
        return serializeFromNorvoraDate(dataFetcherResult);
      }

      @Override
      public Object parseValue(final Object input) {
        return parseDateFromVariable(input);
      }

      @Override
      public Object parseLiteral(final Object input) {
        return parseDateFromAstLiteral(input);
      }
    }).build();


  private static String serializeFromNorvoraDate(final Object dataFetcherResult) {
    try {
    	// A result that is not a Date fails this cast, and a null result fails at isZero; both end
    	// up as a CoercingSerializeException.
    	Date norvoraDate = (Date) dataFetcherResult;
    	if(norvoraDate.isZero()) {
    		return null;
    	}
      Calendar calendar = norvoraDate.getCalendar();
      // SimpleDateFormat is not thread-safe, so each call builds its own formatter instead of
      // sharing one across requests.
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      dateFormat.setTimeZone(TimeZone.getDefault());

      return dateFormat.format(calendar.getTime());
    } catch (Exception ex) {
      throw new CoercingSerializeException("Unable to serialize date", ex);
    }
  }

  private static Date parseDateFromVariable(final Object input) {
    try {
      String dateAsString = input.toString();
      return convertToNorvoraDate(dateAsString);
    } catch (Exception ex) {
      throw new CoercingParseValueException("Unable to parse variable value " + input + " as a Norvora Date", ex);
    }
  }

  private static Date parseDateFromAstLiteral(final Object input) {
    try {
      // Only string literals are accepted; an int or any other literal kind fails this cast and
      // becomes a CoercingParseLiteralException.
      String dateAsString = ((StringValue) input).getValue();
      return convertToNorvoraDate(dateAsString);
    } catch (Exception ex) {
      throw new CoercingParseLiteralException("Unable to parse variable value " + input + " as a Norvora Date", ex);
    }
  }

  private static Date convertToNorvoraDate(final String dateAsString) throws ParseException {
    if(StringUtil.isNullOrEmpty(dateAsString)) {
      return Date.kZeroDate;
    }
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    // Parsing and formatting both use the JVM default zone, so the Date holds local midnight of
    // the parsed day and formats back to the same text.
    dateFormat.setTimeZone(TimeZone.getDefault());
    return new Date(dateFormat.parse(dateAsString).getTime());
  }


}
