package norvora.rest.databind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Locale;
import java.util.Set;

import org.junit.jupiter.api.Test;

import norvora.rest.util.FieldSelectionUtil;
import norvora.rest.util.RequestScoped;
import norvora.rest.util.ResourceInfo;
import norvora.test.RequestSetUp;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.type.Date;
import norvora.util.type.DateTime;
import norvora.util.type.Money;
import norvora.util.type.struct.Struct;
import sample.struct.PersonDtls;
import sample.struct.PersonList;

/** How the provider's mapper writes and reads the sample's structs through their domains. */
class JsonRulesTest {

  private static PersonDtls person() {
    PersonDtls person = new PersonDtls();
    person.person_id = 12;
    person.name = "Ann Murphy";
    person.initial = 'A';
    person.age = 34;
    person.children = 2;
    person.shoe_size = 38;
    person.height = 1.7f;
    person.weight = 62.5;
    person.active = true;
    person.birth_date = new Date(
      LocalDate.of(1990, 5, 17).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
    person.last_updated = new DateTime(1622554200000L);
    person.salary = new Money(1234.5);
    person.gender = "F";
    person.country = "IE";
    person.region = "LEI";
    person.contact_frequency = "W2";
    person.comments = null;
    person.status_message = "sample.i18n.SampleMessages|I_PERSON_MODIFIED|2|Ann";
    person.address.street = "1 Main St";
    person.address.city = "Cork";
    return person;
  }

  private static JsonNode write(ObjectMapper mapper, Object value) throws Exception {
    return mapper.readTree(mapper.writeValueAsString(value));
  }

  @Test
  void writesEachKindOfValueThroughItsDomain() throws Exception {
    ObjectMapper mapper = RequestSetUp.mapper(Locale.ENGLISH);
    assertEquals(mapper.readTree("""
      {"person_id": "12", "name": "Ann Murphy", "initial": "A", "age": 34, "children": 2,
       "shoe_size": 38, "height": 1.7, "weight": 62.5, "active": true,
       "birth_date": "1990-05-17", "last_updated": "2021-06-01T13:30:00.000+0000",
       "salary": 1234.5,
       "gender": {"tableName": "Gender", "value": "F", "description": "Female"},
       "country": {"tableName": "Country", "value": "IE", "description": "Ireland"},
       "region": {"tableName": "Region", "value": "LEI", "description": "Leinster",
                  "parentCodeTable": "Country"},
       "contact_frequency": {"value": "W2", "description": "Every 2 weeks"},
       "comments": "",
       "status_message": {"code": 0, "message": "The details of Ann were saved.",
                          "level": "warning"},
       "address": {"street": "1 Main St", "city": "Cork"}}
      """), write(mapper, person()));
  }

  @Test
  void writesZeroValuesAsNull() throws Exception {
    ObjectMapper mapper = RequestSetUp.mapper(Locale.ENGLISH);
    assertEquals(mapper.readTree("""
      {"person_id": "0", "name": "", "initial": "\\u0000", "age": 0, "children": 0,
       "shoe_size": 0, "height": 0.0, "weight": 0.0, "active": false, "birth_date": null,
       "last_updated": null, "salary": 0.0, "gender": null, "country": null, "region": null,
       "contact_frequency": null, "comments": "", "status_message": null,
       "address": {"street": "", "city": ""}}
      """), write(mapper, new PersonDtls()));
  }

  @Test
  void readsEachKindOfValueThroughItsDomain() throws Exception {
    ObjectMapper mapper = RequestSetUp.mapper(Locale.ENGLISH);
    PersonDtls read = mapper.readValue("""
      {"person_id": "12", "name": "Ann Murphy", "initial": "A", "age": 34, "children": 2,
       "shoe_size": 38, "height": 1.7, "weight": 62.5, "active": true,
       "birth_date": "1990-05-17", "last_updated": "2021-06-01T13:30:00.000+0000",
       "salary": 1234.5, "gender": "F", "country": {"value": "IE"}, "region": "LEI",
       "contact_frequency": "W2",
       "status_message": "sample.i18n.SampleMessages|I_PERSON_MODIFIED|2|Ann",
       "address": {"street": "1 Main St", "city": "Cork"}}
      """, PersonDtls.class);
    PersonDtls expected = person();
    expected.comments = "";
    assertEquals(expected.toString(), read.toString());
    assertTrue(RequestScoped.getErrorMessageList().getErrors().isEmpty());
  }

  @Test
  void readsNullAsTheZeroValueOrTheDomainsDefault() throws Exception {
    ObjectMapper mapper = RequestSetUp.mapper(Locale.ENGLISH);
    PersonDtls read = mapper.readerForUpdating(person()).readValue("""
      {"person_id": null, "name": null, "initial": null, "age": null, "children": null,
       "shoe_size": null, "height": null, "weight": null, "active": null, "birth_date": null,
       "last_updated": null, "salary": null, "gender": null, "country": null, "region": null,
       "contact_frequency": null, "comments": null, "status_message": null}
      """);
    PersonDtls expected = new PersonDtls();
    expected.address = person().address;
    assertEquals(expected.toString(), read.toString());
    assertEquals(true, DomainUtils.parseAndValidate(null, "ACTIVE_IND", false));
  }

  @Test
  void codeValuesOfAnOpenApiResourceAreCodings() throws Exception {
    ObjectMapper mapper = RequestSetUp.mapper(Locale.ENGLISH);
    ResourceInfo openAPI = new ResourceInfo();
    openAPI.setOpenAPI(true);
    RequestScoped.setResourceInfo(openAPI);
    RequestScoped.setFieldSelection(FieldSelectionUtil.constructFieldSelection(Set.of("gender"), person()));
    String system = new StringStructSerializer().getCodetableURL()
      .replace("{table_name}", "Gender");

    assertEquals(mapper.createObjectNode().put("system", system).put("code", "F")
      .put("display", "Female"), write(mapper, person()).get("gender"));
    assertEquals("M", mapper.readValue("{\"gender\": {\"code\": \"M\"}}", PersonDtls.class).gender);
  }

  @Test
  void descriptionsAndRefusalsFollowTheRequestLocale() throws Exception {
    ObjectMapper mapper = RequestSetUp.mapper(Locale.FRENCH);
    PersonDtls person = person();
    person.region = "BRE";
    JsonNode json = write(mapper, person);
    assertEquals("Femme", json.get("gender").get("description").asText());
    assertEquals("Bretagne", json.get("region").get("description").asText());
    assertEquals("Toutes les 2 semaines",
      json.get("contact_frequency").get("description").asText());

    mapper.readValue("{\"age\": 200}", PersonDtls.class);
    assertTrue(RequestScoped.getErrorMessageList().getErrors().get(0).getMessage()
      .endsWith("Le champ age ne doit pas être supérieur à 150."));
  }

  @Test
  void fieldSelectionKeepsOnlyTheRequestedProperties() throws Exception {
    ObjectMapper mapper = RequestSetUp.mapper(Locale.ENGLISH);
    PersonList list = new PersonList();
    list.data.add(person());
    RequestScoped.setFieldSelection(
      FieldSelectionUtil.constructFieldSelection(Set.of("name", "region", "address"), list));

    assertEquals(mapper.readTree("""
      {"data": [{"name": "Ann Murphy",
                 "region": {"tableName": "Region", "value": "LEI", "description": "Leinster",
                            "parentCodeTable": "Country"},
                 "address": {"street": "1 Main St", "city": "Cork"}}]}
      """), write(mapper, list));

    Tally tally = new Tally();
    RequestScoped.setFieldSelection(FieldSelectionUtil.constructFieldSelection(Set.of("count"), tally));
    assertEquals(mapper.readTree("{\"count\": 3}"), write(mapper, tally));
  }

  /** A struct whose fields have no domain. */
  public static class Tally extends Struct<Tally> {
    public int count = 3;
    public int total = 5;
  }
}
