/*
 * Stand-in: a text helper of the sample application, as its build would generate it.
 */
package sample.interfaces.PersonPkg;

import norvora.omega3.texthelper.TextHelper;
import sample.struct.PersonDtls;
import sample.struct.PersonKey;

/** Calls Person.create. */
public class Person_create_TH extends TextHelper {

  public Person_create_TH() {
    super("create", new PersonKey(), new PersonDtls());
  }
}
