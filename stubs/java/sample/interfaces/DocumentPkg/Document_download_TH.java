/*
 * Stand-in: a text helper of the sample application, as its build would generate it.
 */
package sample.interfaces.DocumentPkg;

import norvora.omega3.texthelper.TextHelper;
import sample.struct.DocumentDtls;
import sample.struct.DocumentKey;

/** Calls Document.download. */
public class Document_download_TH extends TextHelper {

  public Document_download_TH() {
    super("download", new DocumentDtls(), new DocumentKey());
  }
}
