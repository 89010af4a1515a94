/*
 * Stand-in: a text helper of the sample application, as its build would generate it.
 */
package sample.interfaces.DocumentPkg;

import norvora.omega3.texthelper.TextHelper;
import sample.struct.DocumentDtls;
import sample.struct.DocumentKey;

/** Calls Document.upload. */
public class Document_upload_TH extends TextHelper {

  public Document_upload_TH() {
    super("upload", new DocumentKey(), new DocumentDtls());
  }
}
