/*
 * Turns an annotated entity class into a TableInfo by reflection. resolve first names the table,
 * then builds one ColumnInfo per field returned by Reflection.getTableFields, picks the single
 * primary key among those columns, and gathers indices from two sources: the @Table indices array,
 * then one index for each column marked @Column(index = true). Table-level unique constraints come
 * only from @Table uniques. A missing or combined primary key, an empty column list, an index or
 * unique without columns, or a non-enum field type with no registered converter stops resolution
 * with a SimpleException.
 */
package top.weldenix.orm.meta;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

import top.weldenix.orm.SimpleException;
import top.weldenix.orm.annotation.Column;
import top.weldenix.orm.annotation.Index;
import top.weldenix.orm.annotation.PrimaryKey;
import top.weldenix.orm.annotation.Table;
import top.weldenix.orm.annotation.Unique;
import top.weldenix.orm.type.SimpleType;

/**
 * Resolve table info from entity bean.
 */
public final class TableResolver {

    @Nonnull
    public static TableInfo resolve(@Nonnull Class<?> clazz) {
        String tableName = toTableName(clazz);
        List<TableInfo.ColumnInfo> columns = resolveColumns(clazz);
        TableInfo.ColumnInfo pk = resolvePrimaryKey(clazz, columns);
        List<TableInfo.IndexInfo> indices = new LinkedList<>();
        // Indices declared on @Table are added first, so they precede the column-flag indices in
        // TableInfo.indices.
        indices.addAll(resolveIndices(clazz, tableName));

        // add index for column annotated with @Column(index = true)
        indices.addAll(resolveIndices(tableName, columns));
        return new TableInfo(tableName, indices, pk, columns, resolveUniques(clazz));
    }

    @Nonnull
    private static TableInfo.IndexInfo resolveIndex(@Nonnull String table, @Nonnull String name, @Nonnull String[] columns, boolean unique) {
        // An empty column array is rejected before any name is generated, for both annotation and
        // column-flag indices.
        if (columns.length == 0) {
            throw new SimpleException("[%s]Index without column.", table);
        }
        // Empty name means generate one from the table and columns, e.g. table user with columns a
        // and b gives idx_user_a_b.
        if (name.isEmpty()) {
            StringBuilder sb = new StringBuilder("idx_");
            sb.append(table);
            for (String column : columns) {
                sb.append("_").append(column);
            }
            name = sb.toString();
        }
        return new TableInfo.IndexInfo(table, name, columns, unique);
    }

    private static List<TableInfo.IndexInfo> resolveIndices(String tableName, List<TableInfo.ColumnInfo> columns) {
        List<TableInfo.IndexInfo> indices = new LinkedList<>();
        for (TableInfo.ColumnInfo column : columns) {
            // Unflagged columns get no index; each flagged column gets its own single-column index
            // with a generated name, e.g. email in table user gives idx_user_email, unique when
            // @Column(unique) is set.
            if (!column.index) {
                continue;
            }

            indices.add(resolveIndex(tableName, "", new String[]{column.name}, column.unique));
        }
        return indices;
    }

    private static List<TableInfo.IndexInfo> resolveIndices(Class<?> clazz, String tableName) {
        Table annotation = clazz.getAnnotation(Table.class);
        // No @Table, or an empty indices array, yields the immutable empty list; resolve only
        // reads it through addAll.
        if (annotation == null || annotation.indices().length == 0) {
            return Collections.emptyList();
        }

        List<TableInfo.IndexInfo> indices = new LinkedList<>();
        for (Index index : annotation.indices()) {
            indices.add(resolveIndex(tableName, index.name(), index.value(), index.unique()));
        }
        return indices;
    }

    private static List<TableInfo.UniqueInfo> resolveUniques(Class<?> clazz) {
        Table annotation = clazz.getAnnotation(Table.class);
        if (annotation == null || annotation.uniques().length == 0) {
            return Collections.emptyList();
        }

        List<TableInfo.UniqueInfo> uniques = new LinkedList<>();
        for (Unique unique : annotation.uniques()) {
            // Unique.value defaults to empty, yet an empty array fails here, so every declared
            // unique must list its columns; the message uses the class's simple name.
            if (unique.value().length == 0) {
                throw new SimpleException("[%s]Unique without column.", clazz.getSimpleName());
            }
            uniques.add(new TableInfo.UniqueInfo(unique.value(), unique.onConflict()));
        }
        return uniques;
    }

    @Nonnull
    private static TableInfo.ColumnInfo resolvePrimaryKey(Class<?> clazz, List<TableInfo.ColumnInfo> columns) {
        List<TableInfo.ColumnInfo> pks = new LinkedList<>();
        for (TableInfo.ColumnInfo column : columns) {
            if (column.primaryKey) {
                pks.add(column);
            }
        }

        // Exactly one field must carry @PrimaryKey: zero and more than one both fail with the full
        // class name in the message.
        if (pks.isEmpty()) {
            throw new SimpleException("[%s]Table without primary key.", clazz.getName());
        }

        if (pks.size() > 1) {
            throw new SimpleException("[%s]Unsupported combined primary key.", clazz.getName());
        }

        return pks.get(0);
    }

    @Nonnull
    private static List<TableInfo.ColumnInfo> resolveColumns(@Nonnull Class<?> clazz) {
        List<TableInfo.ColumnInfo> columns = new LinkedList<>();
        // Column order follows the field order returned by Reflection.getTableFields.
        List<Field> fields = Reflection.getTableFields(clazz);
        for (Field field : fields) {
            columns.add(resolveColumn(field));
        }
        // Checked after the loop, so a class with no table fields fails here even though it has no
        // annotations to inspect.
        if (columns.isEmpty()) {
            throw new SimpleException("Require at least one column: %s", clazz.getName());
        }
        return columns;
    }

    @Nonnull
    private static TableInfo.ColumnInfo resolveColumn(Field field) {
        String name = toColumnName(field);
        // The converter lookup runs before any annotation is read, so an unsupported field type
        // fails here; enum fields fall back to EnumConverter and its default TEXT type.
        String type = SimpleType.find(field.getType()).columnType();
        boolean notNull = false;
        boolean unique = false;
        boolean index = false;

        // Without @Column, notNull, unique and index all stay false.
        if (field.isAnnotationPresent(Column.class)) {
            Column annotation = field.getAnnotation(Column.class);
            notNull = annotation.notNull();
            unique = annotation.unique();
            index = annotation.index();
        }

        boolean pk = false;
        boolean ai = false;
        // @PrimaryKey overrides notNull to true whatever @Column says; unique and index keep their
        // @Column values.
        if (field.isAnnotationPresent(PrimaryKey.class)) {
            PrimaryKey annotation = field.getAnnotation(PrimaryKey.class);
            pk = true;
            notNull = true;
            ai = annotation.autoIncrement();
        }

        return new TableInfo.ColumnInfo(field, name, type, notNull, unique, index, pk, ai);
    }

    @Nonnull
    static String toTableName(@Nonnull Class<?> clazz) {
        Table annotation = clazz.getAnnotation(Table.class);

        // An empty @Table name, the default, falls back to the simple class name, e.g. class User
        // maps to table User.
        if (annotation != null && !"".equals(annotation.name())) {
            return annotation.name();
        }

        return clazz.getSimpleName();
    }

    @Nonnull
    static String toColumnName(@Nonnull Field field) {
        Column annotation = field.getAnnotation(Column.class);

        // An empty @Column name falls back to the field name, e.g. field userName maps to column
        // userName.
        if (annotation != null && !"".equals(annotation.name())) {
            return annotation.name();
        }

        return field.getName();
    }

    /**
     * Static-only utility; the constructor throws even if reached through reflection.
     */
    private TableResolver() {
        throw new IllegalStateException();
    }
}
