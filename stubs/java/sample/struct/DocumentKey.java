/*
 * Stand-in: a struct of the sample application, as the application's build would generate it from
 * its model.
 */
package sample.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

/** The key of a document. */
public class DocumentKey extends Struct<DocumentKey> {

  private static final long serialVersionUID = 1L;

  @DomainDefinitionAnnotation(main = "DOCUMENT_ID", mandatory = true)
  public long document_id;
}
