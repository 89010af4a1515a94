package norvora.omega3.codetable;

import norvora.util.client.ClientException;
import norvora.util.common.util.CodeItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A code table in one locale: its items in the table's order, disabled ones included. A table of
 * a hierarchy knows the names of all the hierarchy's tables, and for each item the code of its
 * parent item in the table above.
 */
public class CodeTable implements Iterable<CodeItem> {

  /** The code {0} is not in the table. */
  private static final int ERR_NO_CODE = -133006;

  private final String name;
  private final String defaultCode;
  private final String[] codeTableNames;
  private final Map<String, CodeItem> items = new LinkedHashMap<String, CodeItem>();
  private final Map<String, String> parentCodes;

  /**
   * @param name the table's name
   * @param defaultCode the code proposed by default
   * @param codeTableNames the hierarchy's tables top to bottom, or only this table's name
   * @param items the items in the table's order
   * @param parentCodes for each code of a child table, the code of its parent item
   */
  CodeTable(String name, String defaultCode, String[] codeTableNames, List<CodeItem> items,
    Map<String, String> parentCodes) {
    this.name = name;
    this.defaultCode = defaultCode;
    this.codeTableNames = codeTableNames;
    this.parentCodes = parentCodes;
    for (CodeItem item : items) {
      this.items.put(item.getCode(), item);
    }
  }

  public String getName() {
    return name;
  }

  public String getDefaultCode() {
    return defaultCode;
  }

  /** True when the table is one level of a hierarchy of tables. */
  public boolean isInHierarchy() {
    return codeTableNames.length > 1;
  }

  /** The names of the hierarchy's tables, top to bottom. */
  public String[] getCodeTableNames() {
    return codeTableNames;
  }

  /** The item of the code; ClientException when the table has no such code. */
  public CodeItem getCodeTableItem(String code) throws ClientException {
    CodeItem item = items.get(code);
    if (item == null) {
      throw new ClientException(ERR_NO_CODE, code, null);
    }
    return item;
  }

  /** The description of the code in the table's locale. */
  public String getDescription(String code) throws ClientException {
    return getCodeTableItem(code).getDescription();
  }

  @Override
  public Iterator<CodeItem> iterator() {
    return items.values().iterator();
  }

  /** This table with only the items under the parent code. */
  CodeTable itemsUnder(String parentCode) {
    List<CodeItem> children = new ArrayList<CodeItem>();
    for (CodeItem item : items.values()) {
      if (parentCode.equals(parentCodes.get(item.getCode()))) {
        children.add(item);
      }
    }
    return new CodeTable(name, defaultCode, codeTableNames, children, parentCodes);
  }
}
