/*
 * Checks that messages turn into localized text, whether from a RestException's id and arguments
 * or from a PackedMessage read back from its string form and looked up in a catalogue on the test
 * class path.
 */
package norvora.util.common.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import norvora.rest.exception.RestException;
import norvora.util.client.message.ClientMessageBuilder;

class MessageLocalizationTest {

  @Test
  void restExceptionTextNamesItsArgumentsAndTheFieldSetLater() {
    // The empty first argument is the slot that setZeroArgument fills, as the expected text shows:
    // "age" goes there, abc is argument one and the reason is argument two.
    RestException e = new RestException(-150215, new String[] {"", "abc", "Not a number."});
    e.getMessageObject().setZeroArgument("age");

    assertEquals(-150215, e.getMessageObject().getMessageID());
    assertEquals("The value abc of the field age is not valid. Not a number.",
      e.getMessage(Locale.ENGLISH));
  }

  @Test
  void packedMessageIsLocalizedThroughItsOwnCatalogue() throws MessageException {
    // Packing to a string and parsing it back makes the test go through the text form the message
    // travels in.
    PackedMessage packed = new PackedMessage(
      new PackedMessage("norvora.test.i18n.ServerMessages", "HTTP_404", "2", "42").toString());
    MessageLocalizer localizer = new CustomMessageLocalizer(getClass().getClassLoader());

    LocalizedMessage fr = new ClientMessageBuilder()
      .substituteArguments(localizer.localizeMessage(packed, Locale.FRENCH));

    assertEquals("L'enregistrement 42 n'existe pas.", fr.getMessage());
    assertEquals("HTTP_404", fr.getMessageIDString());
    // The numeric id follows from the id string, so HTTP_404 gives 404.
    assertEquals(404, fr.getMessageID());
    assertEquals("2", fr.getSeverity());
  }

  @Test
  void refusesWhatCannotBeUnpackedOrFound() {
    CustomMessageLocalizer localizer = new CustomMessageLocalizer(getClass().getClassLoader());
    assertThrows(MessageException.class, () -> new PackedMessage("no catalogue"));
    // HTTP_500 packs without error, but it has no entry in that catalogue, so localizing it throws
    // instead of falling back to the id.
    assertThrows(MessageException.class, () -> localizer.localizeMessage(
      new PackedMessage("norvora.test.i18n.ServerMessages", "HTTP_500", "1"), Locale.ENGLISH));
    // an unknown id still reads as itself rather than failing
    assertEquals("-1[]", new RestException(-1).getMessage(Locale.ENGLISH));
  }
}
