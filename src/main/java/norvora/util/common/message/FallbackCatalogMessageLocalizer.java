package norvora.util.common.message;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks a message id up in a custom catalogue first and then in the default one. Catalogues are
 * resource bundles whose keys are the message ids.
 */
public class FallbackCatalogMessageLocalizer implements MessageLocalizer {

  /** Looks a locale up in its own bundles and the base bundle, not in the JVM's locale. */
  private static final ResourceBundle.Control NO_FALLBACK =
    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT);

  private final String customCatalog;
  private final String defaultCatalog;
  private final ClassLoader classLoader;

  /**
   * @param customCatalog the bundle tried first, "" for none
   * @param defaultCatalog the bundle tried next
   * @param classLoader the loader of the bundles
   */
  public FallbackCatalogMessageLocalizer(String customCatalog, String defaultCatalog,
    ClassLoader classLoader) {
    this.customCatalog = customCatalog;
    this.defaultCatalog = defaultCatalog;
    this.classLoader = classLoader;
  }

  @Override
  public LocalizedMessage localizeMessage(Message message, Locale locale)
    throws MessageException {
    Locale catalogLocale = locale == null ? Locale.getDefault() : locale;
    for (String catalog : new String[] {customCatalog, defaultCatalog}) {
      if (catalog == null || catalog.isEmpty()) {
        continue;
      }
      try {
        String text = ResourceBundle.getBundle(catalog, catalogLocale, classLoader, NO_FALLBACK)
          .getString(message.getMessageIDString());
        return new DefaultLocalizedMessage(message, text, catalogLocale);
      } catch (MissingResourceException e) {
        // not in this catalogue, try the next one
      }
    }
    throw new MessageException(MessageException.ERR_NOT_FOUND, message.getMessageIDString(),
      defaultCatalog);
  }
}
