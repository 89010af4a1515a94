/*
 * Stand-in: a text helper of the sample application, as its build would generate it.
 */
package sample.interfaces.PersonPkg;

import norvora.omega3.texthelper.TextHelper;
import sample.struct.PersonKey;

/** Calls Person.remove. */
public class Person_remove_TH extends TextHelper {

  public Person_remove_TH() {
    super("remove", null, new PersonKey());
  }
}
