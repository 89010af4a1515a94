/*
 * Stand-in: the sample application's Document facade, as the application server runs it; it keeps
 * its documents in memory.
 */
package sample.facade;

import norvora.omega3.Omega3ServerException;
import norvora.util.common.message.Message;
import norvora.util.common.message.PackedMessage;
import sample.struct.DocumentDtls;
import sample.struct.DocumentKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Keeps uploaded documents and hands them back. */
public class Document {

  private static final Map<Long, DocumentDtls> DOCUMENTS =
    new ConcurrentHashMap<Long, DocumentDtls>();

  private static final AtomicLong NEXT_ID = new AtomicLong(2000);

  public DocumentKey upload(DocumentDtls document) {
    DocumentKey key = new DocumentKey();
    key.document_id = NEXT_ID.incrementAndGet();
    DocumentDtls stored = new DocumentDtls();
    stored.assign(document);
    DOCUMENTS.put(key.document_id, stored);
    return key;
  }

  public DocumentDtls download(DocumentKey key) throws Omega3ServerException {
    DocumentDtls document = DOCUMENTS.get(key.document_id);
    if (document == null) {
      throw new Omega3ServerException("Document", false, new PackedMessage(Person.MESSAGES,
        "HTTP_404", Message.SEVERITY_ERROR, Long.toString(key.document_id)));
    }
    return document;
  }
}
