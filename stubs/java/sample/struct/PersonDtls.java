/*
 * Stand-in: a struct of the sample application, as the application's build would generate it from
 * its model.
 */
package sample.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.Date;
import norvora.util.type.DateTime;
import norvora.util.type.Money;
import norvora.util.type.struct.Struct;

/** The details of a person: one field of each kind of domain. */
public class PersonDtls extends Struct<PersonDtls> {

  private static final long serialVersionUID = 1L;

  @DomainDefinitionAnnotation(main = "PERSON_ID")
  public long person_id;

  @DomainDefinitionAnnotation(main = "PERSON_NAME", mandatory = true)
  public String name = "";

  @DomainDefinitionAnnotation(main = "INITIAL")
  public char initial;

  @DomainDefinitionAnnotation(main = "AGE")
  public int age;

  @DomainDefinitionAnnotation(main = "CHILDREN")
  public byte children;

  @DomainDefinitionAnnotation(main = "SHOE_SIZE")
  public short shoe_size;

  @DomainDefinitionAnnotation(main = "HEIGHT")
  public float height;

  @DomainDefinitionAnnotation(main = "WEIGHT")
  public double weight;

  @DomainDefinitionAnnotation(main = "ACTIVE_IND")
  public boolean active;

  @DomainDefinitionAnnotation(main = "BIRTH_DATE")
  public Date birth_date = Date.kZeroDate;

  @DomainDefinitionAnnotation(main = "LAST_UPDATED")
  public DateTime last_updated = DateTime.kZeroDateTime;

  @DomainDefinitionAnnotation(main = "NORVORA_AMOUNT")
  public Money salary = Money.kZeroMoney;

  @DomainDefinitionAnnotation(main = "GENDER")
  public String gender = "";

  @DomainDefinitionAnnotation(main = "COUNTRY")
  public String country = "";

  @DomainDefinitionAnnotation(main = "REGION")
  public String region = "";

  @DomainDefinitionAnnotation(main = "FREQUENCY_PATTERN")
  public String contact_frequency = "";

  @DomainDefinitionAnnotation(main = "COMMENTS")
  public String comments = "";

  @DomainDefinitionAnnotation(main = "INFORMATIONAL_MESSAGE")
  public String status_message = "";

  public AddressDtls address = new AddressDtls();
}
