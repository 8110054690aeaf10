/*
 * Checks that MigrationParser splits only at semicolons outside quotes and comments.
 */
package top.weldenix.orm.meta;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class MigrationParserTest {
  @Test
  public void splitsOutsideQuotesAndComments() {
    String sql = "-- notes; first\n"
        + "INSERT INTO Note (text) VALUES ('a;b');\n"
        + "UPDATE \"No;te\" /* done; later */ SET done = 1\n"
        + "WHERE id = 1; -- the end;\n";
    // The block comment becomes one space, giving three before SET; the trailing line comment
    // leaves an empty last statement.
    assertEquals(Arrays.asList(
        "INSERT INTO Note (text) VALUES ('a;b')",
        "UPDATE \"No;te\"   SET done = 1\nWHERE id = 1",
        ""), new MigrationParser(sql).getStatements());
  }
}
