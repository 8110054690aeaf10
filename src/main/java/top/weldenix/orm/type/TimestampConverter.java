/*
 * Stores Timestamp fields as INTEGER columns of epoch milliseconds and rebuilds a Timestamp from
 * that long when a row is read.
 */
package top.weldenix.orm.type;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.sql.Timestamp;

import javax.annotation.Nonnull;

final class TimestampConverter extends ConverterAdapter {

    @Override
    public Class<?>[] support() {
        return new Class<?>[]{Timestamp.class};
    }

    @Override
    public String columnType() {
        return ColumnType.INTEGER;
    }

    @Override
    protected void toColumnValue(ContentValues cv, String key, Object value) {
        cv.put(key, ((Timestamp) value).getTime());
    }

    @Override
    protected Object toFieldValue(Cursor cursor, int columnIndex, Field field) {
        // A stored 1500 reads back as new Timestamp(1500); precision below a millisecond does not
        // survive.
        return new Timestamp(cursor.getLong(columnIndex));
    }

    @Override
    protected String toBindArg0(@Nonnull Object value) {
        // Uses the same millisecond number as the stored column, so query arguments compare like
        // for like.
        return Long.toString(((Timestamp) value).getTime());
    }

}
