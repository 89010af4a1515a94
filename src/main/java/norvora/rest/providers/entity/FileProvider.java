package norvora.rest.providers.entity;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.server.RequestUtils;
import norvora.rest.util.Trace;
import norvora.util.common.util.StringUtils;
import norvora.util.type.Blob;
import norvora.util.type.struct.Struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

import javax.activation.MimetypesFileTypeMap;
import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

/**
 * Handles structs with a public Blob field, reading or writing the raw body as the file. The
 * struct must expose public fields "data" and "fileName"; "contentType" and "metaData" are
 * optional.
 */
@Provider
@Consumes({ "*/*" })
@Produces({ "*/*" })
public class FileProvider implements MessageBodyReader<Object>, MessageBodyWriter<Object> {

  /**
   * Return <code>true</code> only if struct class contains a field with Blob type - thus indicating
   * that this struct was designed to support binary data.
   */
  @Override
  public boolean isReadable(Class<?> type, Type genericType, final Annotation[] annotations, final MediaType mediaType) {

    if( MediaType.APPLICATION_JSON_TYPE.isCompatible(mediaType) ) {
      return false;
    }

    return containsBlobType((Class<?>)genericType);
  }

  /**
   * Construct an instance of a struct from the entity stream content
   * Set the input data field to the data stream content
   * If metaData is present in the header, sanitise it and set to metaData field in the struct
   */
  @Override
  public Object readFrom(Class<Object> type, Type genericType, final Annotation[] annotations, final MediaType mediaType,
      final MultivaluedMap<String, String> httpHeaders, final InputStream entityStream) throws IOException, WebApplicationException {

    Trace.debug("norvora.rest.providers.entity." + FileProvider.class.getSimpleName() + ".readFrom");

    Class<?> inputStructClass = (Class<?>) genericType;

    Object inputStructObj = null;

    try {

      // Needs a public no-argument constructor; otherwise this fails with a 500 (-150300).
      inputStructObj = inputStructClass.newInstance();

      try {

        Field contentTypeField = inputStructClass.getField("contentType");

        // set content type to the media type of the request
        contentTypeField.set(inputStructObj, mediaType.toString());

      } catch( NoSuchFieldException e ) {

        // The struct class has no contentType field; nothing to set
      }

      // If metaData header present, read in and place into metaData field
      String metaDataJSONEncodedString = httpHeaders.getFirst("X-IBM-Norvora-File-Metadata");
      // The metadata header is validated before the body is read, so a bad header is rejected
      // without consuming the stream.
      if (!StringUtils.isNullOrEmpty(metaDataJSONEncodedString)) {
        readMetaDataFromHeader(inputStructClass, inputStructObj, metaDataJSONEncodedString);
      }

      // The "data" field is mandatory; a struct without it fails with a 500 (-150300).
      Field dataField = inputStructClass.getField("data");

      // The whole body is buffered in memory in 8192-byte chunks; its size is bounded only by what
      // the stream delivers.
      ByteArrayOutputStream bao = new ByteArrayOutputStream();
      byte[] data = new byte[8192];
      int nRead;

      // read bytes from the wire and place into the entity field, i.e. here we read all content before we proceed with
      // creating the Blob as input to the biz logic
      while( (nRead = entityStream.read(data, 0, data.length)) != -1 ) {

        bao.write(data, 0, nRead);
      }

      bao.flush();

      dataField.set(inputStructObj, new Blob(bao.toByteArray()));

    } catch( InstantiationException | IllegalAccessException | NoSuchFieldException e ) {

      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
    }

    return inputStructObj;
  }

  /**
   * Returns <code>true</code> only if struct class contains a field with Blob type - thus indicating
   * that this struct was designed to support binary data.
   */
  @Override
  public boolean isWriteable(final Class<?> type, final Type genericType, final Annotation[] annotations, final MediaType mediaType) {

    if( MediaType.APPLICATION_JSON_TYPE.isCompatible(mediaType) ) {
      return false;
    }

    return containsBlobType(type);
  }

  @Override
  public long getSize(Object t, Class<?> type, Type genericType, final Annotation[] annotations, final MediaType mediaType) {

    // -1 means the length is unknown in advance; Content-Length is set explicitly in writeTo
    // instead.
    return -1;
  }

  @Override
  public void writeTo(Object obj, Class<?> type, Type genericType, final Annotation[] annotations, final MediaType mediaType,
      final MultivaluedMap<String, Object> httpHeaders, final OutputStream entityStream) throws IOException, WebApplicationException {

    Trace.debug("norvora.rest.providers.entity." + FileProvider.class.getSimpleName() + ".writeTo");

    Struct<?> structObj = (Struct<?>) obj;

    // "data" and "fileName" are mandatory here (500 if absent), while a missing "metaData" only
    // suppresses the response metadata header.
    Blob data = getBlobData(structObj, type);

    String fileName = getFileName(structObj, type);

    String metaData = getMetaData(structObj, type);

    if (!StringUtils.isNullOrEmpty(metaData)) {

      ObjectMapper mapper = new ObjectMapper();

      try {

        // Metadata that is not valid JSON fails the response with a 500 (-150300). Values are
        // URL-encoded so the JSON can travel in a header.
        JsonNode unencodedJSONObj = mapper.readTree(metaData);

        String encodedJSONString = mapper.writeValueAsString(urlEncodeJSONObj(unencodedJSONObj));

        httpHeaders.putSingle("X-IBM-Norvora-File-Metadata-Response", encodedJSONString);

      } catch (JsonParseException e) {
        Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
        throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      }
    }

    final MediaType contentType = getContentType(structObj, type, mediaType, fileName);

    final String inlineDisposition = "inline; ";
    final String attachmentDisposition = "attachment; ";

    // Both forms are sent: clients that understand filename* use the UTF-8 encoded name, while the
    // plain filename carries the name unencoded.
    String fileNameWithoutEncoding = "filename=\"" + fileName + "\"";
    String fileNameWithURLEncoding = "filename*=utf-8''" + RequestUtils.urlEncode(fileName);

    String contentDispositionFilenameField = fileNameWithoutEncoding + "; " + fileNameWithURLEncoding;

    String contentDisposition = null;

    // Set content disposition header
    if( contentType.isCompatible(MediaType.valueOf("image/*")) ) {

      // Images are displayed inline
      contentDisposition = inlineDisposition + contentDispositionFilenameField;

    } else {

      // Other types are sent as attachments
      contentDisposition = attachmentDisposition + contentDispositionFilenameField;
    }

    // Write to HTTP Headers
    httpHeaders.putSingle("Content-Length", data.length());
    httpHeaders.putSingle("Content-Disposition", contentDisposition);

    // Write to HTTP Headers
    httpHeaders.putSingle("Content-Type", contentType);

    // Write bytes to the stream
    entityStream.write(data.copyBytes());
  }

  // Check whether the struct class has a public field of Blob type
  private boolean containsBlobType(Class<?> structClass) {

    // Get fields of struct class
    for (Field field : structClass.getFields()) {

      Class<?> fieldType = field.getType();

      if( fieldType.equals(Blob.class) ) {

        return true;
      }
    }

    return false;
  }

  // Return mime type from file name. If the mime type can't be determined return the given defaultMediaType
  private MediaType computeContentType(String fileName, final MediaType defaultMediaType) {

    // best guess of content-type of resource using resource name/extension
    MediaType contentType = MediaType.valueOf(new MimetypesFileTypeMap().getContentType(fileName));

    // If MimetypesFileTypeMap can't determine the type it returns application/octet-stream; use default content-type instead
    if( contentType.equals(MediaType.APPLICATION_OCTET_STREAM_TYPE) ) {

      // An unknown extension falls back to the negotiated response media type.
      contentType = defaultMediaType;
    }

    return contentType;
  }

  // Retrieve media type from struct field
  private MediaType getContentType(Struct<?> structObj, Class<?> type, final MediaType mediaType,
      final String fileName) {

    // The charset, if any, is carried over from the negotiated media type; without one, no charset
    // parameter is added.
    String charset = mediaType.getParameters().get("charset");

    MediaType contentType;

    try {

      // An empty or null value means "derive from the file name"; any other value is used as
      // given.
      String contentTypeStr = (String) type.getField("contentType").get(structObj);

      // If content type present, use that content type instead of computing
      if( !StringUtils.isNullOrEmpty(contentTypeStr) ) {

        contentType = MediaType.valueOf(contentTypeStr).withCharset(charset);

      } else {

        contentType = computeContentType(fileName, mediaType).withCharset(charset);
      }

    } catch( NoSuchFieldException e ) {

      // The struct class has no contentType field; compute it from the file name

      contentType = computeContentType(fileName, mediaType).withCharset(charset);

    } catch( IllegalArgumentException e ) {

      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);

    } catch( IllegalAccessException e ) {

      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);

    } catch( SecurityException e ) {

      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
    }

    return contentType;
  }

  // Retrieve Blob data from struct
  private Blob getBlobData(Struct<?> structObj, Class<?> type) {

    Blob data = null;

    try {
      data = (Blob) type.getField("data").get(structObj);

    } catch( IllegalArgumentException e ) {

      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);

    } catch( SecurityException e ) {

      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);

    } catch( IllegalAccessException e ) {

      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);

    } catch( NoSuchFieldException e ) {

      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
    }

    return data;
  }

  // Retrieve file name from struct field
  private String getFileName(Struct<?> structObj, Class<?> type) {

    String fileName = null;

    try {
      fileName = (String) type.getField("fileName").get(structObj);

    } catch( IllegalArgumentException e ) {

      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);

    } catch( SecurityException e ) {

      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);

    } catch( IllegalAccessException e ) {

      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);

    } catch( NoSuchFieldException e ) {

      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
    }

    return fileName;
  }

  // Retrieve metaData from struct field
  private String getMetaData(Struct<?> structObj, Class<?> type) {

    String metaData = null;

    try {

      metaData = (String) type.getField("metaData").get(structObj);

    } catch( IllegalArgumentException | SecurityException | IllegalAccessException e ) {

      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);

      // OK if there is no metaData field as some structs do not contain metaData
    } catch( NoSuchFieldException e ) {

      metaData = null;
    }

    return metaData;
  }

  // Recursively replaces scalar values under object keys with their URL-encoded text, in place;
  // keys stay as they are. Non-string scalars become strings: {"n":5} gives {"n":"5"}, and a JSON
  // null gives the encoded text "null". Scalars sitting directly in an array are not encoded: in
  // {"k":["a b"]} the "a b" is left unchanged.
  private JsonNode urlEncodeJSONObj(JsonNode jsonObj) {

    if (jsonObj.isArray()) {

      jsonObj.iterator().forEachRemaining(element -> {
        urlEncodeJSONObj(element);
      });
    }

    if (jsonObj.isObject()) {

      jsonObj.fieldNames().forEachRemaining(key -> {

        JsonNode valueObj = jsonObj.get(key);

        // Only the values of JSON fields are url encoded, not the field names

        if (valueObj.isValueNode()) {

          String value = valueObj.asText();

          String encodedValue = RequestUtils.urlEncode(value);

          ((ObjectNode) jsonObj).put(key, encodedValue);

        } else {

          urlEncodeJSONObj(valueObj);
        }
      });
    }

    return jsonObj;
  }

  private void readMetaDataFromHeader(Class<?> inputStructClass, Object inputStructObj, String metaDataJSONEncodedString)
    throws IOException {

      // The header arrives URL-encoded; it is decoded before it is checked and stored.
      String metaDataJSONDecodedString = RequestUtils.urlDecode(metaDataJSONEncodedString);

      ObjectMapper mapper = new ObjectMapper();

      // First check that header is valid JSON

      try {

        // Parsed only to validate. Malformed JSON is a client error, a 400 (-150425).
        mapper.readTree(metaDataJSONDecodedString);

      } catch (JsonParseException e) {

        Trace.error(e, RestErrorMessages.ERR_PARSING_METADATA);
        throw new NorvoraWebApplicationException(e, Response.Status.BAD_REQUEST, RestErrorMessages.ERR_PARSING_METADATA);
      }

      String metaDataJSONString = RequestUtils.sanitiseDataForJSONString(metaDataJSONDecodedString, false);

      // Any change made by sanitising, other than letter case, rejects the header with a 400
      // (-150219) rather than storing an altered value.
      if (!metaDataJSONString.equalsIgnoreCase(metaDataJSONDecodedString)) {

        Trace.error(RestErrorMessages.ERR_MALICIOUS_CODE_DETECTED);
        throw new NorvoraWebApplicationException(Response.Status.BAD_REQUEST, RestErrorMessages.ERR_MALICIOUS_CODE_DETECTED);
      }

      try {

        Field metaDataField = inputStructClass.getField("metaData");

        // The decoded string itself is stored, not the parsed tree.
        metaDataField.set(inputStructObj, metaDataJSONDecodedString);

      } catch( NoSuchFieldException e ) {

        // A metadata header sent to a struct that has no "metaData" field is treated as a client
        // error, a 400 (-150424).
        Trace.error(e, RestErrorMessages.ERR_NO_METADATA_ATTRIBUTE);
        throw new NorvoraWebApplicationException(e, Response.Status.BAD_REQUEST, RestErrorMessages.ERR_NO_METADATA_ATTRIBUTE);

      } catch( IllegalArgumentException | IllegalAccessException e ) {

        Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
        throw new NorvoraWebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
      }
    }

}
