package norvora.omega3.codetable;

import norvora.util.client.ClientException;
import norvora.util.common.util.CodeItem;
import norvora.util.resources.XMLParserCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The application's code tables, read on first use from one file per locale on the class path,
 * {@code /norvora/codetable/CodeTables_<locale>.xml}, and kept for the life of the application:
 *
 * <pre>
 * &lt;codetables&gt;
 *   &lt;hierarchy tables="Country Region"/&gt;             the tables of a hierarchy, top to bottom
 *   &lt;table name="Country" default="IE"&gt;
 *     &lt;item code="IE" description="Ireland" sortOrder="1"/&gt;
 *   &lt;/table&gt;
 *   &lt;table name="Region"&gt;
 *     &lt;item code="LEI" parent="IE" description="Leinster" sortOrder="1"/&gt;
 *   &lt;/table&gt;
 * &lt;/codetables&gt;
 * </pre>
 *
 * An item is enabled unless it says {@code enabled="false"}; {@code parent} is the code of its
 * parent item in the table above it in its hierarchy.
 */
public final class CodeTableRepository {

  /** The code tables of the locale {0} cannot be found or read. */
  private static final int ERR_NO_LOCALE = -133005;

  /** The code table {0} does not exist. */
  private static final int ERR_NO_TABLE = -133007;

  /** The code table {0} has no child table. */
  private static final int ERR_NO_CHILD_TABLE = -133008;

  private static final CodeTableRepository INSTANCE = new CodeTableRepository();

  /** The tables of each locale read so far, by name. */
  private final Map<String, Map<String, CodeTable>> tablesByLocale =
    new ConcurrentHashMap<String, Map<String, CodeTable>>();

  private CodeTableRepository() {
  }

  public static CodeTableRepository getInstance() {
    return INSTANCE;
  }

  /** The table in the locale; ClientException for an unknown table or locale. */
  public CodeTable getCodeTable(String tableName, Locale locale) throws ClientException {
    CodeTable table = tables(String.valueOf(locale)).get(tableName);
    if (table == null) {
      throw new ClientException(ERR_NO_TABLE, tableName, null);
    }
    return table;
  }

  /**
   * The table below the parent table in its hierarchy, holding only the items under the parent
   * code.
   */
  public CodeTable getChildCodeTable(String parentTableName, String parentCode, Locale locale)
    throws ClientException {
    String[] names = getCodeTable(parentTableName, locale).getCodeTableNames();
    int level = Arrays.asList(names).indexOf(parentTableName);
    if (level == names.length - 1) {
      throw new ClientException(ERR_NO_CHILD_TABLE, parentTableName, null);
    }
    return getCodeTable(names[level + 1], locale).itemsUnder(parentCode);
  }

  private Map<String, CodeTable> tables(String locale) throws ClientException {
    Map<String, CodeTable> tables = tablesByLocale.get(locale);
    if (tables == null) {
      tables = load(locale);
      tablesByLocale.put(locale, tables);
    }
    return tables;
  }

  /** Reads the file of the locale. */
  private static Map<String, CodeTable> load(String locale) throws ClientException {
    try (InputStream in = CodeTableRepository.class.getResourceAsStream(
      "/norvora/codetable/CodeTables_" + locale + ".xml")) {
      if (in == null) {
        throw new ClientException(ERR_NO_LOCALE, locale, null);
      }
      Element root = XMLParserCache.getDocumentBuilder().parse(in).getDocumentElement();
      Map<String, String[]> hierarchies = new HashMap<String, String[]>();
      NodeList nodes = root.getElementsByTagName("hierarchy");
      for (int i = 0; i < nodes.getLength(); i++) {
        String[] names = ((Element) nodes.item(i)).getAttribute("tables").trim().split("\\s+");
        for (String name : names) {
          hierarchies.put(name, names);
        }
      }
      Map<String, CodeTable> tables = new HashMap<String, CodeTable>();
      nodes = root.getElementsByTagName("table");
      for (int i = 0; i < nodes.getLength(); i++) {
        Element table = (Element) nodes.item(i);
        String name = table.getAttribute("name");
        List<CodeItem> items = new ArrayList<CodeItem>();
        Map<String, String> parentCodes = new HashMap<String, String>();
        NodeList itemNodes = table.getElementsByTagName("item");
        for (int j = 0; j < itemNodes.getLength(); j++) {
          Element item = (Element) itemNodes.item(j);
          items.add(new CodeItem(item.getAttribute("code"), item.getAttribute("description"),
            !"false".equals(item.getAttribute("enabled")),
            Integer.parseInt(item.getAttribute("sortOrder"))));
          parentCodes.put(item.getAttribute("code"), item.getAttribute("parent"));
        }
        tables.put(name, new CodeTable(name, table.getAttribute("default"),
          hierarchies.getOrDefault(name, new String[] {name}), items, parentCodes));
      }
      return tables;
    } catch (SAXException | IOException e) {
      throw new ClientException(ERR_NO_LOCALE, locale, e);
    }
  }
}
