package norvora.util.common.path;

import java.util.Arrays;

/** A path to a value of the client's data, such as a key of a configuration bundle. */
public final class Path {

  private final String[] segments;

  public Path(String... segments) {
    this.segments = segments.clone();
  }

  /** This path followed by the segments. */
  public Path extendPath(String[] more) {
    String[] extended = Arrays.copyOf(segments, segments.length + more.length);
    System.arraycopy(more, 0, extended, segments.length, more.length);
    return new Path(extended);
  }

  public String[] getSegments() {
    return segments.clone();
  }

  @Override
  public String toString() {
    return String.join("/", segments);
  }
}
