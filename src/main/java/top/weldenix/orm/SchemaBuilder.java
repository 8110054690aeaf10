/*
 * Builds and evolves a SQLite schema from the table metadata held in a SimpleConfig. On creation
 * it issues CREATE TABLE and CREATE INDEX for each declared table, then runs the optional create
 * script from the app assets. On upgrade it checks sqlite_master for each table: a missing table
 * is created whole, and an existing table gets ALTER TABLE ADD COLUMN for each column it lacks.
 * After that, each versioned script runs in version order. Script text is split into statements by
 * MigrationParser, and empty statements are skipped.
 */
package top.weldenix.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.weldenix.orm.meta.MigrationParser;
import top.weldenix.orm.meta.SQLName;
import top.weldenix.orm.meta.TableInfo;
import top.weldenix.orm.type.ColumnType;

/**
 * Sqlite Schema 操作
 */
class SchemaBuilder {
  private static final Logger LOG = LoggerFactory.getLogger(SchemaBuilder.class);

  private final SimpleConfig config;

  SchemaBuilder(@Nonnull SimpleConfig config) {
    this.config = config;
  }

  /**
   * Tables and their indices are built before the create script runs, so statements in the script
   * can use them.
   */
  void create(@Nonnull SQLiteDatabase db) {
    LOG.info("create db[{}]", config.name());
    for(TableInfo table : config.tables().values()) {
      createTable(db, table);
    }
    execScript(db, config.sql_create());
  }

  /**
   * Tables are brought up to date before any versioned script runs. For example, upgrading from 2
   * to 4 runs name_3.sql and then name_4.sql.
   */
  void upgrade(@Nonnull SQLiteDatabase db, int oldVersion, int newVersion) {
    LOG.info("upgrade db[{}]: from {} to {}", config.name(), oldVersion, newVersion);

    // The table name is bound as a parameter, and the query yields one row holding 0 or 1.
    String sql = "select count(*) from sqlite_master where type='table' and name=?;";
    for(TableInfo table : config.tables().values()) {
      // 如果表不存在, 则创建表
      try(Cursor c = db.rawQuery(sql, new String[]{table.name})) {
        // COUNT(*) always returns a row, so a count of 0 is the only case in which the table is
        // created here.
        if(c.moveToFirst() && c.getInt(0) == 0) {
          createTable(db, table);
        } else {
          // Only missing columns are added; columns whose type changed or that left the metadata
          // stay as they are.
          addColumns(db, table);
        }
      }
    }

    // When oldVersion equals newVersion the range is empty and no script runs.
    for(int i = oldVersion + 1; i <= newVersion; i++) {
      execScript(db, config.sql_version(i));
    }
  }

  /**
   * 执行 SQL 脚本
   * @param scriptFile sql 脚本相对路径
   */
  private void execScript(SQLiteDatabase db, String scriptFile) {
    // A config without a name yields null script names, so no script is looked up.
    if(scriptFile == null) { // 文件名为 null
      return;
    }

    String sql = readFromAssets(scriptFile);
    // readFromAssets returns null for an asset that can't be opened, so every script file is
    // optional.
    if(sql == null) { // 文件内容为 null
      return;
    }

    MigrationParser parser = new MigrationParser(sql);
    for(String stmtSQL : parser.getStatements()) {
      if(!stmtSQL.isEmpty()) {
        LOG.info("execScript: {}", stmtSQL);
        db.execSQL(stmtSQL);
      }
    }
  }

  @Nullable
  private String readFromAssets(@Nonnull String scriptFile) {
    // open throws IOException for an absent asset, which the catch below turns into null;
    // try-with-resources closes the stream, and with it the reader.
    try(InputStream is = config.applicationContext().getAssets().open(scriptFile)) {
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));

      String line;
      StringBuilder sb = new StringBuilder();

      while((line = reader.readLine()) != null) {
        // Each line break is kept, so a "--" comment ends with its line; statements end at semicolons.
        sb.append(line).append('\n');
      }

      return sb.toString();
    } catch (IOException e) {
      // A read failure is logged at info level and treated the same as having no script.
      LOG.info("readFromAssets failed: {}", e.getMessage());
    }
    return null;
  }

  /**
   * 添加新列
   *
   * @param db As the name
   * @param table As the name
   */
  private void addColumns(SQLiteDatabase db, TableInfo table) {
    // Names come from a zero-row query, and List.contains matches them exactly, including case.
    List<String> existColumns = getColumnNames(db, table);

    List<String> alterCommands = new ArrayList<>();

    for(TableInfo.ColumnInfo column : table.columns) {
      if(!existColumns.contains(column.name)) {
        StringBuilder sb = new StringBuilder("ALTER TABLE ");
        sb.append(table.escapedName)  // sqliteTable
            .append(" ADD COLUMN ")
            .append(SQLName.escape(column.name))
            .append(" ")
            .append(column.type);

        // Every column gets an explicit NOT NULL or NULL; SQLite adds a NOT NULL column only with a
        // default, which fills the existing rows with 0, '' or an empty blob.
        if(column.notNull) {
          // Example: a notNull TEXT column title gives "ADD COLUMN <title> TEXT DEFAULT '' NOT
          // NULL"; INTEGER, REAL and other non-TEXT, non-BLOB types get DEFAULT 0.
          sb.append(" DEFAULT ").append(ColumnType.TEXT.equals(column.type) ? "''"
              : ColumnType.BLOB.equals(column.type) ? "x''" : "0").append(" NOT");
        }

        sb.append(" NULL");

        alterCommands.add(sb.toString());
      }
    }

    // SQLite's ALTER TABLE adds one column per statement, so each command runs separately.
    for(String command : alterCommands) {
      LOG.info("alterCommand: {}", command);
      db.execSQL(command);
    }
  }

  private static List<String> getColumnNames(SQLiteDatabase db, TableInfo table) {
    // "1<>1" is never true, so no rows are read, yet the cursor still reports every column of the
    // table.
    Cursor c = db.query(table.escapedName, null, "1<>1", null, null, null, null);
    final int columnCount = c.getColumnCount(); // 列的数量
    List<String> columnNames = new ArrayList<>(columnCount);

    for(int i = 0; i < columnCount; i++) {
      columnNames.add(c.getColumnName(i));
    }

    c.close();
    return columnNames;
  }

  /**
   * Indices are created after the table they refer to, using the table name stored in each
   * IndexInfo.
   */
  private void createTable(SQLiteDatabase db, TableInfo table) {
    String sql = createTableSQL(table);
    LOG.info("createTable: {}", sql);
    db.execSQL(sql);

    for(TableInfo.IndexInfo idx: table.indices) {
      sql = createIndexSQL(idx);
      LOG.info("createIndex: {}", sql);
      db.execSQL(sql);
    }
  }

  /**
   * Example: a unique index i on table t over a and b gives "CREATE UNIQUE INDEX i ON t (a,b)",
   * with each name passed through SQLName.escape.
   */
  private static String createIndexSQL(TableInfo.IndexInfo index) {
    StringBuilder sb = new StringBuilder("CREATE ");
    if(index.unique) {
      sb.append("UNIQUE ");
    }
    sb.append("INDEX ").append(SQLName.escape(index.name))
        .append(" ON ").append(SQLName.escape(index.table)).append(" (");
    for(String column : index.columns) {
      sb.append(SQLName.escape(column)).append(",");
    }
    sb.delete(sb.length() - 1, sb.length()); // remove the last comma
    sb.append(")");

    return sb.toString();
  }

  /**
   * 生成 SQL 语句
   * @return 返回 SQL create 语句
   */
  private static String createTableSQL(TableInfo table) {
    // IF NOT EXISTS leaves an existing table of that name unchanged. Each column, key and unique
    // part ends with a comma that the final delete trims. Example: id INTEGER as the auto key plus
    // a notNull TEXT name gives "CREATE TABLE IF NOT EXISTS t ( id INTEGER NULL,name TEXT NOT
    // NULL,PRIMARY KEY(id AUTOINCREMENT) )".
    StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
    sb.append(table.escapedName).append(" ( ");

    {
      for(TableInfo.ColumnInfo column : table.columns) {
        sb.append(SQLName.escape(column.name))
            .append(" ")
            .append(column.type);
        if(column.notNull) {
          sb.append(" NOT");
        }
        sb.append(" NULL");
        if(column.unique) {
          sb.append(" UNIQUE");
        }
        sb.append(",");
      }
    }

    { // Primary Key
      TableInfo.ColumnInfo pk = table.pk;
      if(pk != null) {
        sb.append("PRIMARY KEY(");
        sb.append(SQLName.escape(pk.name));
        if(pk.autoIncrement) {
          sb.append(" AUTOINCREMENT");
        }
        sb.append(")").append(",");
      }
    }

    { // Unique(a, b) On Conflict (Replace|Ignore|Abort...)
      for(TableInfo.UniqueInfo unique : table.uniques) {
        sb.append(" UNIQUE(");
        for(String column : unique.columns) {
          sb.append(SQLName.escape(column)).append(",");
        }
        sb.delete(sb.length() - 1, sb.length()); // remove the last comma
        sb.append(")");
        // The conflict action is appended as stored in UniqueInfo.
        sb.append(" ON CONFLICT ").append(unique.onConflict);
        sb.append(",");
      }
    }

    sb.delete(sb.length() - 1, sb.length()); // remove the last comma
    sb.append(" )");

    return sb.toString();
  }
}
