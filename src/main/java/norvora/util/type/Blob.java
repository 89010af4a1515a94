package norvora.util.type;

import java.io.Serializable;

/** Binary content, such as an uploaded file. */
public final class Blob implements Serializable {

  private static final long serialVersionUID = 1L;

  private final byte[] bytes;

  public Blob(byte[] bytes) {
    this.bytes = bytes.clone();
  }

  public int length() {
    return bytes.length;
  }

  /** A copy of the content. */
  public byte[] copyBytes() {
    return bytes.clone();
  }
}
