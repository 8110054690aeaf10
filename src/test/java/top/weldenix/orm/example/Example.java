package top.weldenix.orm.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.weldenix.orm.SimpleConfig;
import top.weldenix.orm.SimpleDao;
import top.weldenix.orm.SimpleDb;
import top.weldenix.orm.annotation.PrimaryKey;

/**
 * The README's example, played as an app: run it with {@code mvn -B -q test -Dtest=Example}.
 * It prints what it wrote and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
  static class Note {
    @PrimaryKey(autoIncrement = true)
    long id;
    String text;
    boolean done;

    Note() {}

    Note(String text) {
      this.text = text;
    }
  }

  @Test
  public void run() {
    SimpleConfig config = SimpleConfig.builder()
        .setContext(RuntimeEnvironment.getApplication())
        .setName("notes") // runs the asset notes_create.sql on first open
        .setVersion(1)
        .addTable(Note.class)
        .build();

    try(SimpleDao dao = new SimpleDb(config).open()) {
      Note milk = new Note("buy milk");
      // Insert fills milk.id, which update needs to find the row.
      dao.insert(milk);
      Note call = new Note("call Ann");
      dao.insert(call);

      milk.done = true;
      dao.update(milk);
      // call.id was filled in by its insert.
      dao.deleteByKey(Note.class, call.id);

      // Both inserts are kept only because commit runs before the scope closes.
      try(SimpleDao.TransactionScope tx = dao.transactionScope()) {
        dao.insert(new Note("water the plants"));
        dao.insert(new Note("pay the rent"));
        tx.commit();
      }

      for(Note note : dao.find(Note.class, null)) {
        // Rows from notes_create.sql are printed along with the ones written here.
        System.out.println(note.id + " " + (note.done ? "[x] " : "[ ] ") + note.text);
      }
    }
  }
}
