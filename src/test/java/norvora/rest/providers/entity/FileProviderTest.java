/*
 * Calls FileProvider.writeTo directly with a fresh header map and an in-memory stream, passing the
 * octet-stream media type. The struct's content type is null, yet the header is expected as
 * text/plain, in line with the .txt extension of notes.txt.
 */
package norvora.rest.providers.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

import org.junit.jupiter.api.Test;

import norvora.util.type.Blob;
import sample.struct.DocumentDtls;

/** A file written back: its headers when the struct leaves its content type unset. */
class FileProviderTest {

  @Test
  void anUnsetContentTypeComesFromTheFileName() throws Exception {
    DocumentDtls document = new DocumentDtls();
    document.data = new Blob("hello file".getBytes(StandardCharsets.UTF_8));
    document.fileName = "notes.txt";
    document.contentType = null;
    MultivaluedMap<String, Object> headers = new MultivaluedHashMap<>();
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    new FileProvider().writeTo(document, DocumentDtls.class, DocumentDtls.class, new Annotation[0],
      MediaType.APPLICATION_OCTET_STREAM_TYPE, headers, body);

    assertEquals(MediaType.TEXT_PLAIN_TYPE, headers.getFirst("Content-Type"));
    // The blob's bytes are expected unchanged in the body.
    assertEquals("hello file", body.toString(StandardCharsets.UTF_8));
  }
}
