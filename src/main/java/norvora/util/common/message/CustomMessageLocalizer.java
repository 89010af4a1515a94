package norvora.util.common.message;

import java.util.Locale;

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
    return new FallbackCatalogMessageLocalizer("", message.getCatalog(), classLoader)
      .localizeMessage(message, locale);
  }
}
