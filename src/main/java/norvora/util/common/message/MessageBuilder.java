package norvora.util.common.message;

/** Puts the arguments of a localized message into its text. */
public interface MessageBuilder {

  LocalizedMessage substituteArguments(LocalizedMessage message) throws MessageException;
}
