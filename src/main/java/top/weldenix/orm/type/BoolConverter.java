/*
 * Maps boolean and Boolean to an INTEGER column, writing the Boolean into ContentValues and
 * binding it as "1" or "0".
 */
package top.weldenix.orm.type;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

import javax.annotation.Nonnull;

final class BoolConverter extends ConverterAdapter {
    @Override
    public Class<?>[] support() {
        return new Class[]{boolean.class, Boolean.class};
    }

    @Override
    public String columnType() {
        return ColumnType.INTEGER;
    }

    @Override
    protected void toColumnValue(ContentValues values, String name, Object value) {
        values.put(name, (Boolean) value);
    }

    @Override
    protected Object toFieldValue(Cursor cursor, int columnIndex, Field field) {
        // Reads the value as text: only exactly "1" is true, so 0, 2 or "true" all read as false.
        return "1".equals(cursor.getString(columnIndex));
    }

    @Override
    public String toBindArg0(@Nonnull Object value) {
        // Bind args are strings, so true and false become "1" and "0", matching what the read side
        // treats as true.
        return ((Boolean) value) ? "1" : "0";
    }
}
