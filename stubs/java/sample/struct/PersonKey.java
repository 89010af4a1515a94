/*
 * Stand-in: a struct of the sample application, as the application's build would generate it from
 * its model.
 */
package sample.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

/** The key of a person. */
public class PersonKey extends Struct<PersonKey> {

  private static final long serialVersionUID = 1L;

  @DomainDefinitionAnnotation(main = "PERSON_ID", mandatory = true)
  public long person_id;
}
