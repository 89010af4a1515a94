package norvora.util.common.message;

import java.util.Arrays;

/**
 * A message as the application server sends it: one string that carries its catalogue, its id,
 * its severity and its arguments, separated by {@link #SEPARATOR}, e.g.
 * {@code "sample.i18n.PersonMessages|HTTP_404|1|42"}.
 */
public class PackedMessage extends Message {

  private static final long serialVersionUID = 1L;

  public static final String SEPARATOR = "|";

  private final String catalog;

  private final String messageIDString;

  private final String severity;

  /**
   * @param packed a packed message string
   * @throws MessageException when the string holds no catalogue, id and severity
   */
  public PackedMessage(String packed) throws MessageException {
    this(split(packed));
  }

  /** Packs a message of the given catalogue. */
  public PackedMessage(String catalog, String messageIDString, String severity,
    String... arguments) {
    super(numericID(messageIDString), arguments);
    this.catalog = catalog;
    this.messageIDString = messageIDString;
    this.severity = severity;
  }

  private PackedMessage(String[] parts) {
    this(parts[0], parts[1], parts[2], Arrays.copyOfRange(parts, 3, parts.length));
  }

  private static String[] split(String packed) throws MessageException {
    String[] parts = packed == null ? new String[0]
      : packed.split(java.util.regex.Pattern.quote(SEPARATOR), -1);
    if (parts.length < 3 || parts[0].isEmpty() || parts[1].isEmpty()) {
      throw new MessageException(MessageException.ERR_UNPACK, packed);
    }
    return parts;
  }

  /** The number that ends the id, as in HTTP_404, or 0 when it ends in none. */
  private static int numericID(String messageIDString) {
    try {
      return Integer.parseInt(messageIDString.substring(messageIDString.lastIndexOf('_') + 1));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  @Override
  public String getMessageIDString() {
    return messageIDString;
  }

  @Override
  public String getCatalog() {
    return catalog;
  }

  @Override
  public String getSeverity() {
    return severity;
  }

  /** The packed form of this message. */
  @Override
  public String toString() {
    StringBuilder packed = new StringBuilder(catalog).append(SEPARATOR).append(messageIDString)
      .append(SEPARATOR).append(severity);
    for (String argument : getArguments()) {
      packed.append(SEPARATOR).append(argument);
    }
    return packed.toString();
  }
}
