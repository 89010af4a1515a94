/*
 * Builds a one-field PersonDtls body from each row, reads it with the English mapper from
 * RequestSetUp, and then inspects the request-scoped error list instead of the returned struct.
 * Each row expects exactly one entry, so every case relies on the list holding only the errors of
 * its own read. The second test puts an object and an array where plain values belong, and shows
 * that the field read after them is still filled.
 */
package norvora.rest.databind;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import norvora.rest.type.ErrorMessageListData.ErrorMessage;
import norvora.rest.util.RequestScoped;
import norvora.test.RequestSetUp;
import sample.struct.PersonDtls;

/**
 * Each kind of value a domain refuses: the body is still read, and the refusal lands in the
 * request's error list with the domain's message id and a text that names the field.
 */
class DomainRefusalTest {

  /**
   * Columns are split on '|' because the message texts contain commas. The quote character is a
   * backtick so that the double quotes of the JSON literals in the second column reach the test as
   * written.
   */
  @ParameterizedTest
  @CsvSource(delimiter = '|', quoteCharacter = '`', textBlock = """
    age               | "x"           | -110001 | The value x of the field age is not valid. The field age must be a whole number.
    shoe_size         | 38.5          | -110001 | The value 38.5 of the field shoe_size is not valid. The field shoe_size must be a whole number.
    height            | "tall"        | -110002 | The value tall of the field height is not valid. The field height must be a number.
    active            | "yes"         | -110003 | The value yes of the field active is not valid. The field active must be true or false.
    initial           | "AB"          | -110004 | The field initial must be a single character.
    children          | -1            | -110005 | The field children must not be less than 0.
    salary            | 20000000      | -110006 | The value 20000000 of the field salary is not valid. The field salary must not be greater than 10000000.
    name              | ""            | -110007 | `The value  of the field name is not valid. The length of the field name must be at least 1.`
    name              | "Ann Murphy Ann Murphy Ann Murphy" | -110009 | The value Ann Murphy Ann Murphy Ann Murphy of the field name is not valid. The length of the field name must be at most 30.
    name              | "R2D2"        | -110010 | The value R2D2 of the field name is not valid. The field name does not match the pattern [A-Za-z .'-]*.
    gender            | "Z"           | -110011 | The value Z of the field gender is not valid. The code Z of the field gender is not in the code table Gender.
    contact_frequency | "Q3"          | -110012 | The value Q3 of the field contact_frequency is not valid. The field contact_frequency is not a frequency pattern such as D1, W2, M1 or Y1.
    name              | 5             | -110013 | The value 5 of the field name is not valid. The field name must be given as text.
    gender            | {"code": "M"} | -110014 | The field gender has an invalid code or value in {"code":"M"}. The field gender has no value.
    gender            | {"value": 5}  | -110013 | The field gender has an invalid code or value in {"value":5}. The field gender must be given as text.
    birth_date        | "17/05/1990"  | -150208 | The value 17/05/1990 of the field birth_date is not a valid date; the expected format is yyyy-MM-dd.
    """)
  void refusalLandsInTheErrorList(String field, String json, int id, String text) throws Exception {
    ObjectMapper mapper = RequestSetUp.mapper(Locale.ENGLISH);
    // The result is discarded on purpose: a refused value does not make readValue throw. For the
    // row age | "x" the body read is {"age": "x"}.
    mapper.readValue("{\"" + field + "\": " + json + "}", PersonDtls.class);

    List<ErrorMessage> errors = RequestScoped.getErrorMessageList().getErrors();
    // Only one field is given per body, so exactly one refusal is expected; a second entry would
    // mean the value was reported twice.
    assertEquals(1, errors.size());
    // The code, field and text are compared as one list so that a failure shows all three side by
    // side.
    assertEquals(List.of(id, field, text),
      List.of(errors.get(0).getCode(), errors.get(0).getField(), errors.get(0).getMessage()));
  }

  @Test
  void aStructureGivenForAValueIsSkippedWhole() throws Exception {
    ObjectMapper mapper = RequestSetUp.mapper(Locale.ENGLISH);
    // The shoe_size object and the age array come before name, so name can only be "Ann" if each
    // structure is skipped whole, nested tokens included.
    PersonDtls read = mapper.readValue(
      "{\"shoe_size\": {\"eu\": 38}, \"age\": [34], \"name\": \"Ann\"}", PersonDtls.class);

    assertEquals("Ann", read.name);
    // The errors are expected in body order: shoe_size first, then age.
    assertEquals(List.of("shoe_size", "age"), RequestScoped.getErrorMessageList().getErrors().stream()
      .map(ErrorMessage::getField).collect(Collectors.toList()));
  }
}
