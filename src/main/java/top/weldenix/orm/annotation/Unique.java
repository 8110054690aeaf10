package top.weldenix.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only used inside Table.uniques(); the default empty value array is rejected at resolution time.
 */
@Target({ElementType.TYPE_USE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Unique {

    /**
     * The value of the unique constraint. Specifies the columns to be used for
     * unique constraint.
     *
     * @return The columns to be unique.
     */
    String[] value() default {};

    /**
     * <pre>
     * See {@link OnConflictStrategy}
     * ON CONFLICT子句是SQLite的一个特色扩展，已经表明SQL标准。他对标准中的唯一性约束，主键，
     * NOT NULL约束提供自定义的约定。ON CONFLICT子句可以作为一部分创建表与create table语法保持一致，
     * 或者作为一部分创建索引与create index语法保持一致。注意无论如何必须理解约束是ON CONFLICT子句
     * 附着的主体，唯一性约束是以自己的CREATE INDEX命令的方式对外提供的，就不可以用ON CONFLICT子句了;
     * 然而处理创建唯一性约束语句完全可以使用ON CONFLICT子句。
     * 一般情况对于约束的冲突处理是由插入（INSERT）或者更新（UPDATE）语句指定的。不过通过在创建表
     * 或者索引时指定一个ON CONFLICT子句，也可以替换该语句。如果执行一个INSERT或者UPDATE语句或者
     * REPLACE语法又指定了一个ON CONFLICT子句，那么该语句的优先级会压倒创建表或索引时候的设置。
     * 一共有5种冲突处理方式。我们有时将其按照优先级高到低的顺序列出来。但是需要注意的是判断哪一个
     * 冲突处理方式对于数据库的状态更为的影响，他是按照下面的顺序，而不是按照优先级。
     * </pre>
     *
     * @return 冲突处理策略
     */
    String onConflict() default "ABORT";
}
