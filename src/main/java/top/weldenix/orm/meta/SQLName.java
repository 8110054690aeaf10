package top.weldenix.orm.meta;

import javax.annotation.Nonnull;

/**
 * Quotes identifiers for SQL text.
 */
public final class SQLName {


    /**
     * Embedded double quotes in the name are not doubled.
     */
    @Nonnull
    public static String escape(@Nonnull String name) {
        // be careful with table name and column name with , -
        return "\"" + name + "\"";
    }

}
