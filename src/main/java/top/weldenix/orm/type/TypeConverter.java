package top.weldenix.orm.type;

import android.content.ContentValues;
import android.database.Cursor;

import top.weldenix.orm.meta.TableInfo;

/**
 * This interface helps persisting and mapping special types
 */
public interface TypeConverter {

    /**
     * @return classes that are supported by this converter
     */
    Class<?>[] support();

    /**
     * 字段类型
     *
     * @return 该转换器对应的字段类型
     */
    String columnType();

    /**
     * @param cv     put converted data into this {@link ContentValues}
     * @param obj    source data to be converted
     * @param column the definition for this converting
     */
    void toColumnValue(ContentValues cv, Object obj, TableInfo.ColumnInfo column);

    /**
     * @param cursor current row in cursor
     * @param column the definition for this converting
     * @param obj    target object that receives the converted value
     */
    void toFieldValue(Cursor cursor, TableInfo.ColumnInfo column, Object obj);

    /**
     * Maps a query parameter to the {@link String} form used as a bind argument
     */
    String toBindArg(Object obj);

}
