/*
 * Checks TableResolver.resolve on an annotated entity, down to column order, types, primary key
 * flags, indices and table-level uniques. It also checks that each kind of invalid entity is
 * refused with a SimpleException whose message names the problem.
 */
package top.weldenix.orm.meta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import top.weldenix.orm.SimpleException;
import top.weldenix.orm.annotation.Column;
import top.weldenix.orm.annotation.Ignore;
import top.weldenix.orm.annotation.Index;
import top.weldenix.orm.annotation.PrimaryKey;
import top.weldenix.orm.annotation.Table;
import top.weldenix.orm.annotation.Unique;

public class TableResolverTest {
  /**
   * Person is an inner class, so it carries a synthetic outer-instance field that, like the static
   * and ignored fields, must not become a column.
   */
  @Table(name = "people", indices = @Index({"city"}), uniques = @Unique(value = {"first", "last"}, onConflict = "REPLACE"))
  class Person {
    static int created;
    @PrimaryKey(autoIncrement = true) Integer id;
    @Column(name = "first", notNull = true) String firstName;
    String last;
    @Column(unique = true, index = true) String email;
    String city;
    double weight;
    @Ignore String nickname;
  }

  @Test
  public void resolvesAnnotatedEntity() {
    TableInfo table = TableResolver.resolve(Person.class);
    assertEquals("people", table.name);
    assertEquals("\"people\"", table.escapedName);

    String[] names = new String[table.columns.size()];
    for(int i = 0; i < names.length; i++) names[i] = table.columns.get(i).name;
    // The column name from @Column replaces firstName; created and nickname are absent.
    assertArrayEquals(new String[]{"id", "first", "last", "email", "city", "weight"}, names);

    TableInfo.ColumnInfo id = table.columns.get(0);
    assertSame(id, table.pk);
    // The key is expected to be not null even though its annotation sets only autoIncrement.
    assertTrue(id.primaryKey && id.autoIncrement && id.notNull);
    assertEquals("INTEGER", id.type);
    TableInfo.ColumnInfo first = table.columns.get(1);
    assertTrue(first.notNull);
    assertFalse(first.unique || first.primaryKey);
    assertEquals("TEXT", first.type);
    // Email's unique flag stays on its column and is not listed in table.uniques, which holds only
    // the table-level pair.
    assertTrue(table.columns.get(3).unique);
    assertEquals("REAL", table.columns.get(5).type);

    assertEquals(2, table.indices.size());
    // The test expects the table-level city index before the email one; the email index is unique
    // because its column is.
    assertEquals("idx_people_city", table.indices.get(0).name);
    assertFalse(table.indices.get(0).unique);
    assertEquals("idx_people_email", table.indices.get(1).name);
    assertTrue(table.indices.get(1).unique);

    assertEquals(1, table.uniques.size());
    assertArrayEquals(new String[]{"first", "last"}, table.uniques.get(0).columns);
    assertEquals("REPLACE", table.uniques.get(0).onConflict);
  }

  static class NoKey { String name; }
  static class TwoKeys { @PrimaryKey long a; @PrimaryKey long b; }
  /**
   * Only a static and an ignored field, so no column is left.
   */
  static class NoColumn { static long count; @Ignore String skipped; }
  @Table(indices = @Index({})) static class EmptyIndex { @PrimaryKey long id; }
  @Table(uniques = @Unique) static class EmptyUnique { @PrimaryKey long id; }
  static class OddType { @PrimaryKey long id; Thread thread; }

  @Test
  public void rejectsInvalidEntities() {
    assertRejected(NoKey.class, "without primary key");
    assertRejected(TwoKeys.class, "combined primary key");
    assertRejected(NoColumn.class, "at least one column");
    assertRejected(EmptyIndex.class, "Index without column");
    assertRejected(EmptyUnique.class, "Unique without column");
    // An unsupported field type is reported by its class name.
    assertRejected(OddType.class, "java.lang.Thread");
  }

  private static void assertRejected(Class<?> clazz, String message) {
    SimpleException e = assertThrows(SimpleException.class, () -> TableResolver.resolve(clazz));
    // The actual message is passed as the failure text, so a mismatch shows it.
    assertTrue(e.getMessage(), e.getMessage().contains(message));
  }
}
