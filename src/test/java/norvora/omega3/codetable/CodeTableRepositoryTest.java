/*
 * Reads the sample's code tables through the shared repository instance, checking the child table
 * of a country, the names of the table hierarchy, and the ClientException raised for an unknown
 * table, locale or code.
 */
package norvora.omega3.codetable;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import norvora.util.client.ClientException;
import norvora.util.common.util.CodeItem;

/** The code tables of the sample, per locale, with the Country/Region hierarchy. */
class CodeTableRepositoryTest {

  private final CodeTableRepository repository = CodeTableRepository.getInstance();

  @Test
  void childTableHoldsOnlyTheItemsUnderTheParentCode() throws Exception {
    // Only the regions filed under the parent code FR come back, in code order, with their French
    // descriptions.
    CodeTable regions = repository.getChildCodeTable("Country", "FR", Locale.FRENCH);

    List<String> items = new ArrayList<String>();
    for (CodeItem item : regions) {
      items.add(item.getCode() + "=" + item.getDescription());
    }
    assertEquals(List.of("BRE=Bretagne", "NOR=Normandie"), items);
    assertArrayEquals(new String[] {"Country", "Region"}, regions.getCodeTableNames());
    // Region has no child table under BRE, so asking for one is refused.
    assertThrows(ClientException.class,
      () -> repository.getChildCodeTable("Region", "BRE", Locale.FRENCH));
  }

  @Test
  void unknownTableLocaleOrCodeIsRefused() throws Exception {
    assertThrows(ClientException.class, () -> repository.getCodeTable("Colour", Locale.ENGLISH));
    // Gender exists but has no German entries.
    assertThrows(ClientException.class, () -> repository.getCodeTable("Gender", Locale.GERMAN));
    // The table loads; only the lookup of the unknown code throws.
    assertThrows(ClientException.class,
      () -> repository.getCodeTable("Gender", Locale.ENGLISH).getCodeTableItem("Z"));
  }
}
