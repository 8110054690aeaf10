/*
 * Immutable description of one mapped table, built by TableResolver from an entity class: the
 * table name, one primary key column, every column, the indices and the table-level unique
 * constraints. Names are kept twice, raw and wrapped in double quotes by SQLName.escape, so SQL
 * builders can use the quoted form directly. The three lists are wrapped as unmodifiable views,
 * which do not copy, so later changes to the lists passed in would show through.
 */
package top.weldenix.orm.meta;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

@SuppressWarnings("unused")
public class TableInfo {

    public final String name;
    public final String escapedName;
    /**
     * Same object as the entry in columns whose primaryKey flag is set; TableResolver rejects
     * tables with none or with several.
     */
    public final ColumnInfo pk;
    public final List<ColumnInfo> columns;
    public final List<IndexInfo> indices;
    public final List<UniqueInfo> uniques;

    TableInfo(String name, List<IndexInfo> indices, @Nonnull ColumnInfo pk, List<ColumnInfo> columns, List<UniqueInfo> uniques) {
        this.name = name;
        this.escapedName = SQLName.escape(name);
        this.pk = pk;
        this.columns = Collections.unmodifiableList(columns);
        this.indices = Collections.unmodifiableList(indices);
        this.uniques = Collections.unmodifiableList(uniques);
    }

    public static class ColumnInfo {
        // the field of this column
        public final Field field;

        // column name;
        public final String name;

        /**
         * Name wrapped in double quotes, e.g. column user_id gives "user_id".
         */
        public final String escapedName;

        /**
         * column type;
         *
         * @see top.weldenix.orm.type.ColumnType
         */
        public final String type;

        /**
         * column is not null;
         */
        public final boolean notNull;

        /**
         * column is unique
         */
        public final boolean unique;

        /**
         * column is index
         */
        final boolean index;

        /**
         * column is primary key
         */
        public final boolean primaryKey;

        /**
         * column is auto increment
         */
        public final boolean autoIncrement;

        /**
         * pk and ai fill primaryKey and autoIncrement; callers pass notNull already forced to true
         * for a primary key.
         */
        ColumnInfo(Field field, String name, String type, boolean notNull, boolean unique, boolean index, boolean pk, boolean ai) {
            this.field = field;
            this.name = name;
            this.escapedName = SQLName.escape(name);
            this.type = type;
            this.notNull = notNull;
            this.unique = unique;
            this.index = index;
            this.primaryKey = pk;
            this.autoIncrement = ai;
        }
    }

    @SuppressWarnings("unused")
    public static class IndexInfo {

        // the table name this index belongs to.
        public final String table;

        // index name.
        public final String name;

        // columns in index
        public final String[] columns;

        // unique constraint flag
        public final boolean unique;

        /**
         * The columns array is stored as given, so the caller's array and this object share it.
         */
        IndexInfo(String table, String name, String[] columns, boolean unique) {
            this.table = table;
            this.name = name;
            this.columns = columns;
            this.unique = unique;
        }
    }

    @SuppressWarnings("unused")
    public static class UniqueInfo {

        // which columns are unique.
        public final String[] columns;

        // conflict clause.
        public final String onConflict;

        UniqueInfo(@Nonnull String[] columns, @Nonnull String onConflict) {
            this.columns = columns;
            this.onConflict = onConflict;
        }
    }
}
