/*
 * Stand-in: a text helper of the sample application, as its build would generate it.
 */
package sample.interfaces.PersonPkg;

import norvora.omega3.texthelper.TextHelper;
import sample.struct.PersonDtls;

/** Calls Person.modify. */
public class Person_modify_TH extends TextHelper {

  public Person_modify_TH() {
    super("modify", new PersonDtls(), new PersonDtls());
  }
}
