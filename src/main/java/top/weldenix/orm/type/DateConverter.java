/*
 * Stores java.util.Date as INTEGER epoch milliseconds from getTime, both in ContentValues and as
 * bind-arg strings, and reads it back with new Date(long), so values round-trip to the
 * millisecond; e.g. an instant of 1500 ms is stored as 1500 and bound as "1500".
 */
package top.weldenix.orm.type;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Date;

import javax.annotation.Nonnull;

final class DateConverter extends ConverterAdapter {
    @Override
    public Class<?>[] support() {
        return new Class[]{Date.class};
    }

    @Override
    public String columnType() {
        return ColumnType.INTEGER;
    }

    @Override
    protected void toColumnValue(ContentValues values, String name, Object value) {
        values.put(name, ((Date) value).getTime());
    }

    @Override
    protected Object toFieldValue(Cursor cursor, int columnIndex, Field field) {
        return new Date(cursor.getLong(columnIndex));
    }

    @Override
    protected String toBindArg0(@Nonnull Object value) {
        return Long.toString(((Date) value).getTime());
    }
}
