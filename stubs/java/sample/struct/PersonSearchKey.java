/*
 * Stand-in: a struct of the sample application, as the application's build would generate it from
 * its model.
 */
package sample.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

/** What a person search looks for: a part of the name. */
public class PersonSearchKey extends Struct<PersonSearchKey> {

  private static final long serialVersionUID = 1L;

  @DomainDefinitionAnnotation(main = "PERSON_NAME")
  public String name = "";
}
