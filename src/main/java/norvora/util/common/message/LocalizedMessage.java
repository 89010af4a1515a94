package norvora.util.common.message;

import java.util.Locale;

/** A message with the text of its catalogue for one locale. */
public interface LocalizedMessage {

  /** The text; after {@link MessageBuilder#substituteArguments} it holds the arguments. */
  String getMessage();

  int getMessageID();

  String getMessageIDString();

  /** "2" for a warning, any other value for an error. */
  String getSeverity();

  String[] getArguments();

  Locale getLocale();
}
