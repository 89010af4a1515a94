/*
 * Converts between Norvora DateTime values and strings in the DATETIME_FORMAT pattern for a
 * GraphQL schema. Each Coercing entry point delegates to one private helper. serialize formats
 * outgoing values, while parseValue for variables and parseLiteral for inline string literals both
 * extract text and share convertToNorvoraDateTime, so the two input routes accept the same
 * strings. Every helper turns any exception into the coercing exception for its entry point.
 */
package norvora.graphql.scalar;

import norvora.util.resources.StringUtil;
import norvora.util.type.DateTime;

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
 * Maps Norvora DateTime to DATETIME_FORMAT strings. The zero datetime serializes as null, and null
 * or empty input parses to DateTime.kZeroDateTime.
 */
public class GQLDateTimeScalar {

  /**
   * Output carries milliseconds and a four-digit zone offset without a colon, such as -0500 for
   * five hours behind UTC.
   */
  final static String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

  public static final GraphQLScalarType GQL_DATETIME = GraphQLScalarType.newScalar()
    .name("GQL_DateTime")
    .description("A custom scalar for converting between Norvora DateTime type and a string in ISO8601 format")
    .coercing(new Coercing() {

      @Override
      public Object serialize(final Object dataFetcherResult) {
        return serializeFromNorvoraDateTime(dataFetcherResult);
      }

      @Override
      public Object parseValue(final Object input) {
        return parseDateTimeFromVariable(input);
      }

      @Override
      public Object parseLiteral(final Object input) {
        return parseDateTimeFromAstLiteral(input);
      }
    }).build();


  private static String serializeFromNorvoraDateTime(final Object dataFetcherResult) {
    try {
      DateTime dateTime = (DateTime)dataFetcherResult;
      if(dateTime.isZero()) {
        return null;
      }

      Calendar calendar = dateTime.getCalendar();
      SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT);
      // Output is written in the JVM default zone, so the offset in the text is that zone's offset
      // at the given instant.
      sdf.setTimeZone(TimeZone.getDefault());
      return sdf.format(calendar.getTime());
    } catch (Exception ex) {
      throw new CoercingSerializeException("Unable to serialize datetime", ex);
    }
  }

  private static DateTime parseDateTimeFromVariable(final Object input) {
    try {
      String dateTimeAsString = input.toString();
      return convertToNorvoraDateTime(dateTimeAsString);
    } catch (Exception ex) {
      throw new CoercingParseValueException("Unable to parse variable value " + input + " as a Norvora Date", ex);
    }
  }

  private static DateTime parseDateTimeFromAstLiteral(final Object input) {
    try {
      // Only string literals are accepted; an int or any other literal kind fails this cast.
      String dateTimeAsString = ((StringValue) input).getValue();
      return convertToNorvoraDateTime(dateTimeAsString);
    } catch (Exception ex) {
      throw new CoercingParseLiteralException("Unable to parse variable value " + input + " as a Norvora Date", ex);
    }
  }

  private static DateTime convertToNorvoraDateTime(final String dateTimeAsString) throws ParseException {
    if(StringUtil.isNullOrEmpty(dateTimeAsString)) {
      return DateTime.kZeroDateTime;
    }
    SimpleDateFormat dateFormat = new SimpleDateFormat(DATETIME_FORMAT);
    dateFormat.setTimeZone(TimeZone.getDefault());
    // The offset in the input decides the instant, so the same moment written with different
    // offsets parses to the same epoch milliseconds.
    return new DateTime(dateFormat.parse(dateTimeAsString).getTime());
  }


}
