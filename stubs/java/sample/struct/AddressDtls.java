/*
 * Stand-in: a struct of the sample application, as the application's build would generate it from
 * its model.
 */
package sample.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

/** A postal address. */
public class AddressDtls extends Struct<AddressDtls> {

  private static final long serialVersionUID = 1L;

  @DomainDefinitionAnnotation(main = "ADDRESS_LINE")
  public String street = "";

  @DomainDefinitionAnnotation(main = "ADDRESS_LINE")
  public String city = "";
}
