/*
 * Stand-in: a struct of the sample application, as the application's build would generate it from
 * its model.
 */
package sample.struct;

import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/** A list of persons. */
public class PersonList extends Struct<PersonList> {

  private static final long serialVersionUID = 1L;

  public ValueList<PersonDtls> data = new ValueList<PersonDtls>();
}
