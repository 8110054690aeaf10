package top.weldenix.orm.meta;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Splits a SQL script into its statements at each ';' outside quotes and comments; "--" line
 * comments and block comments are left out, and each statement is trimmed.
 */
public final class MigrationParser {

    /**
     * A statement is collected here on each ';' and the buffer is cleared for the next one.
     */
    private final List<String> statements = new ArrayList<>();

    public MigrationParser(@Nonnull String sql) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"') {
                // a quote ends at the same quote; a doubled quote inside is two strings in a row
                int end = sql.indexOf(c, i + 1);
                // An unclosed quote takes the rest of the script. Otherwise the index steps past
                // the closing quote so the quote is copied too.
                end = end < 0 ? sql.length() : end + 1;
                sb.append(sql, i, end);
                i = end;
            } else if (sql.startsWith("--", i)) {
                int end = sql.indexOf('\n', i);
                // The comment stops before the newline, so the newline is still copied and keeps
                // lines apart.
                i = end < 0 ? sql.length() : end;
            } else if (sql.startsWith("/*", i)) {
                int end = sql.indexOf("*/", i + 2);
                i = end < 0 ? sql.length() : end + 2;
                sb.append(' ');
            } else if (c == ';') {
                statements.add(sb.toString().trim());
                sb.setLength(0);
                i++;
            } else {
                sb.append(c);
                i++;
            }
        }
        // The text after the last ';' is always added, so a script ending in ';' gives a trailing
        // empty statement.
        statements.add(sb.toString().trim());
    }

    /**
     * The statements in order; a piece with nothing left but comments or blanks is empty.
     */
    @Nonnull
    public List<String> getStatements() {
        return statements;
    }
}
