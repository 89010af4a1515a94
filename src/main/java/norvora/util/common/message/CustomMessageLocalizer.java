package norvora.util.common.message;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localizes messages that name their own catalogue, as packed server messages do; the catalogue
 * is loaded through the given class loader.
 */
public class CustomMessageLocalizer implements MessageLocalizer {

  private final ClassLoader classLoader;

  public CustomMessageLocalizer(ClassLoader classLoader) {
    this.classLoader = classLoader;
  }

  @Override
  public LocalizedMessage localizeMessage(Message message, Locale locale)
    throws MessageException {
    Locale catalogLocale = locale == null ? Locale.getDefault() : locale;
    try {
      String text = ResourceBundle.getBundle(message.getCatalog(), catalogLocale, classLoader,
        FallbackCatalogMessageLocalizer.NO_FALLBACK)
        .getString(message.getMessageIDString());
      return new DefaultLocalizedMessage(message, text, catalogLocale);
    } catch (MissingResourceException | NullPointerException e) {
      throw new MessageException(MessageException.ERR_NOT_FOUND, message.getMessageIDString(),
        message.getCatalog());
    }
  }
}
