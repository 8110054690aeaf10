/*
 * Stores Calendar values as INTEGER epoch milliseconds from getTimeInMillis, both in ContentValues
 * and as bind-arg strings. Reading creates a Calendar for the default time zone and locale and
 * sets only its instant, so the original Calendar's zone is not restored; e.g. a stored 86400000
 * reads back as one day after the epoch in local time.
 */
package top.weldenix.orm.type;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Calendar;

import javax.annotation.Nonnull;

final class CalendarConverter extends ConverterAdapter {
    @Override
    public Class<?>[] support() {
        return new Class[]{Calendar.class};
    }

    @Override
    public String columnType() {
        return ColumnType.INTEGER;
    }

    @Override
    protected void toColumnValue(ContentValues values, String name, Object value) {
        values.put(name, ((Calendar) value).getTimeInMillis());
    }

    @Override
    protected Object toFieldValue(Cursor cursor, int columnIndex, Field field) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(cursor.getLong(columnIndex));
        return c;
    }

    @Override
    protected String toBindArg0(@Nonnull Object value) {
        return Long.toString(((Calendar) value).getTimeInMillis());
    }
}
