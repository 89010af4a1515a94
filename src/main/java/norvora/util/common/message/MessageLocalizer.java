package norvora.util.common.message;

import java.util.Locale;

/** Finds the text of a message in its catalogue for a locale. */
public interface MessageLocalizer {

  LocalizedMessage localizeMessage(Message message, Locale locale) throws MessageException;
}
