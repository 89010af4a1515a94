/*
 * Parses two test resource files with BopiModelParser and TextHelperFileParser and checks one
 * value from each. The COMPANY_NAME pattern must keep its spaces and ampersand intact, and an
 * operation with no mandatory fields must get an empty list, not null.
 */
package norvora.rest.swagger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The domain model and the facade model as the API documentation and the request checks read them. */
class ModelParsersTest {

  @Test
  void anOptionsTextIsKeptWhole() throws Exception {
    APIDomainDetails model = new BopiModelParser().parseDocument("/norvora/rest/swagger/EntityModel.xml");

    assertEquals("[A-Za-z &]*", model.getDomainDefinitionsMap().get("COMPANY_NAME").getPattern());
  }

  @Test
  void aParameterWithoutMandatoryFieldsHasNone() throws Exception {
    APIModelData model = new TextHelperFileParser().parseDocument("/norvora/rest/swagger/MandatoryTexthelpers.xml");

    assertEquals(List.of("person_id"), model.getOperationMap().get("Person.read").getInputParam().getMandatoryFieldsList());
    assertEquals(List.of(), model.getOperationMap().get("Person.list").getInputParam().getMandatoryFieldsList());
  }
}
