package norvora.util.client.security;

import norvora.util.client.ClientException;

import java.util.regex.Pattern;

/**
 * Removes active content from text: script and style elements with their content, other markup
 * tags and script URLs.
 */
public class ClientSecureSanitize {

  private static final Pattern[] ACTIVE_CONTENT = {
    Pattern.compile("<\\s*(script|style)\\b.*?<\\s*/\\s*\\1\\s*>",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL),
    Pattern.compile("<\\s*/?\\s*[a-z!][^<>]*>", Pattern.CASE_INSENSITIVE),
    Pattern.compile("(java|vb)script\\s*:", Pattern.CASE_INSENSITIVE)};

  /** The text without its active content. */
  public String filterActiveContent(String text) throws ClientException {
    String filtered = text;
    for (Pattern pattern : ACTIVE_CONTENT) {
      filtered = pattern.matcher(filtered).replaceAll("");
    }
    return filtered;
  }
}
