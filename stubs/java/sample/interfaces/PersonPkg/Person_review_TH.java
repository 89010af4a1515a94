/*
 * Stand-in: a text helper of the sample application, as its build would generate it.
 */
package sample.interfaces.PersonPkg;

import norvora.omega3.texthelper.TextHelper;
import sample.struct.PersonReviewDtls;

/** Calls Person.review. */
public class Person_review_TH extends TextHelper {

  public Person_review_TH() {
    super("review", null, new PersonReviewDtls());
  }
}
