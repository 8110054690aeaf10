package top.weldenix.orm.type;

/**
 * SQLite column type.
 *
 * @see <a href="https://sqlite.org/datatype3.html">SQLite
 *      DataType</a>
 */
@SuppressWarnings("WeakerAccess")
public interface ColumnType {

    /**
     * The value is a signed integer.
     */
    String INTEGER = "INTEGER";

    /**
     * The value is a text string.
     */
    String TEXT = "TEXT";

    /**
     * The value is a floating point value.
     */
    String REAL = "REAL";

    /**
     * The value is a blob of data.
     */
    String BLOB = "BLOB";

}
