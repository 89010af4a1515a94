/*
 * Stand-in: a struct of the sample application, as the application's build would generate it from
 * its model.
 */
package sample.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.Blob;
import norvora.util.type.struct.Struct;

/** A document: its content and what describes it. */
public class DocumentDtls extends Struct<DocumentDtls> {

  private static final long serialVersionUID = 1L;

  @DomainDefinitionAnnotation(main = "FILE_CONTENTS")
  public Blob data;

  @DomainDefinitionAnnotation(main = "FILE_NAME")
  public String fileName = "";

  @DomainDefinitionAnnotation(main = "CONTENT_TYPE")
  public String contentType = "";

  @DomainDefinitionAnnotation(main = "METADATA")
  public String metaData = "";
}
