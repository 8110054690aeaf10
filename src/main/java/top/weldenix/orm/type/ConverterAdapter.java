/*
 * Base for the type converters: its final public methods handle reflection, null values and error
 * wrapping, while subclasses supply only the per-type conversion through the protected
 * toColumnValue, toFieldValue and toBindArg0 hooks. Writing reads the bean's field and puts it
 * into ContentValues under the column's raw name; reading finds the cursor column by that name and
 * sets the field on the instance. The column type defaults to TEXT unless a subclass overrides it.
 */
package top.weldenix.orm.type;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.weldenix.orm.SimpleException;
import top.weldenix.orm.meta.TableInfo;

public abstract class ConverterAdapter implements TypeConverter {

    private final static Logger LOG = LoggerFactory.getLogger(SimpleType.class);

    @Override
    public String columnType() {
        return ColumnType.TEXT;
    }

    @Override
    public final void toColumnValue(ContentValues values, Object bean, TableInfo.ColumnInfo column) {
        try {
            column.field.setAccessible(true);
            Object value = column.field.get(bean);

            // allows null value
            if (value == null) {
                // A null field value becomes an explicit SQL NULL, so the subclass hook only ever
                // receives non-null values.
                values.putNull(column.name);
                return;
            }

            toColumnValue(values, column.name, value);
        } catch (Exception e) {
            // Any failure, such as a ClassCastException from a hook or a reflective access error,
            // is rethrown as SimpleException naming the column.
            throw new SimpleException(e, "failed to bind bean value to column[%s].", column.name);
        }
    }

    protected abstract void toColumnValue(ContentValues values, String name, Object value);

    @Override
    public final void toFieldValue(Cursor cursor, TableInfo.ColumnInfo column, Object instance) {
        int columnIndex = cursor.getColumnIndex(column.name);
        // A column absent from the cursor, e.g. one left out of a query's projection, leaves the
        // field untouched and only logs a warning.
        if (columnIndex < 0) {
            LOG.warn("no such column: {}", column.name);
            return;
        }

        Field field = column.field;
        try {
            field.setAccessible(true);

            // allows null value
            if (cursor.isNull(columnIndex)) {
                // For a primitive field, Field.set rejects null with an exception, which the catch
                // below wraps in SimpleException.
                field.set(instance, null);
                return;
            }

            // set value
            field.set(instance, toFieldValue(cursor, columnIndex, field));
        } catch (Exception e) {
            throw new SimpleException(e, "failed to bind column[%s] value to bean.", column.name);
        }
    }

    protected abstract Object toFieldValue(Cursor cursor, int columnIndex, Field field) throws ReflectiveOperationException;

    @Override
    public final String toBindArg(Object value) {
        // Null passes through as null; only non-null values reach toBindArg0.
        if (value == null) return null;
        return toBindArg0(value);
    }

    /**
     * Default bind form is toString, e.g. Integer 42 binds as "42"; subclasses override it when
     * the stored form differs.
     */
    protected String toBindArg0(@Nonnull Object value) {
        return value.toString();
    }
}
