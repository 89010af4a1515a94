/*
 * Stand-in: a text helper of the sample application, as its build would generate it.
 */
package sample.interfaces.PersonPkg;

import norvora.omega3.texthelper.TextHelper;
import sample.struct.PersonDtls;
import sample.struct.PersonKey;

/** Calls Person.read. */
public class Person_read_TH extends TextHelper {

  public Person_read_TH() {
    super("read", new PersonDtls(), new PersonKey());
  }
}
