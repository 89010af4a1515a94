/*
 * Stand-in: a text helper of the sample application, as its build would generate it.
 */
package sample.interfaces.PersonPkg;

import norvora.omega3.texthelper.TextHelper;
import sample.struct.PersonList;
import sample.struct.PersonSearchKey;

/** Calls Person.list. */
public class Person_list_TH extends TextHelper {

  public Person_list_TH() {
    super("list", new PersonList(), new PersonSearchKey());
  }
}
