package top.weldenix.orm;

import javax.annotation.Nonnull;

import top.weldenix.orm.meta.SQLName;

/**
 * 辅助工具类，去拼接where条件语句
 */
public final class WhereClause {
  /**
   * whereClause 片段 eq 操作符 column =? ，
   * <strong>需要注意的是，调用者自身的column需要确保正确性，不在内部做escape</strong>
   */
  @Nonnull
  public static String eq0(@Nonnull String column) {
    // The column is inserted as written, so a reserved word or a space in it must already be
    // quoted by the caller.
    return column + "=?";
  }

  /**
   * whereClause 片段 eq 操作符 escaped_column =？
   */
  public static String eq(@Nonnull String column) {
    // The column name goes through SQLName.escape before "=?" is appended.
    return SQLName.escape(column) + "=?";
  }

  private WhereClause() {
    throw new IllegalStateException();
  }
}
