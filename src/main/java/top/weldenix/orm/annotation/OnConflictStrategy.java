package top.weldenix.orm.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @see <a href="https://sqlite.org/lang_conflict.html">SQLite: Conflict Clause</a>
 */
@Retention(RetentionPolicy.SOURCE)
public @interface OnConflictStrategy {

    /**
     * 命令主动停止并根据语句失败之前生成的变更特别的处理方式。这能保证SQLite在不穿过一个事务的界限时会进行回滚工作。
     * 如果当前操作没有一个活动的事务，然后这个命令的使用就是跟ABORT命令的使用一样的结果。
     */
    String ROLLBACK = "ROLLBACK";

    /**
     * 命令主动停止并取消当前SQL语句，然后返回SQLITE_CONSTRAINT的返回结果代码。
     * 注意没有执行ROLLBACK动作，因此在SQLITE_CONFLICT错误之前变更的结果仍然有效的。
     * 当没有特别指定时这是缺省的冲突解决的处理方式。本次执行的SQL会回滚，但是由于会话执行中没有取消，所以之前
     * 执行成功的SQL并不会回滚。
     */
    String ABORT = "ABORT";

    /**
     * 这个命令类似ABORT命令的效果，只是他会阻止当前的SQL语句终止执行。
     * 然后返回SQLITE_CONSTRAINT错误码。但是之前的任何的变更语句仍然依然会执行。
     * 例如，一个需要更新100行的UPDATE语句可能会在更新到第50行的时候遇到了违反约束的问题。
     * 使用的是ON CONFLICT FAIL语法，受影响的50行会继续保持被更新，但是第51行之后的记录就不会再被获取更新了。
     */
    String FAIL = "FAIL";

    /**
     * 这个命令会跳过违反约束的一个特定的SQL行。这个命令不会继续执行当前的INSERT语句命令，但是会继续执行下一条命令
     */
    String IGNORE = "IGNORE";

    /**
     * <pre>
     *      这个命令禁止把旧的，现存的行在数据库里面与当前行进行一个不变的值约束（NOT NULL约束、UNIQUE、
     * 或者PRIMARY KEY约束）。在这两种情况下，就是所谓的替换情况，旧的会被替换。当违反约束的时候，
     * 替换约束的处理将继续执行是正常的。
     * </pre>
     * 对于NOT NULL的约束，替换的作用是通过用NULL替换工具代码里面指定的NULL插入该行的NULL值，或者通过替换为
     * 列的DEFAULT值或者没有默认值时，如果是数序那么新的值就会是0，或者是空字符串。
     * 跟旧的行冲突的行会被全部删除，并且之后照常插入或者更新命令。这个命令不会继续执行相关的SQL命令行。
     */
    String REPLACE = "REPLACE";
}
