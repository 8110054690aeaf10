/*
 * Entity mapping SQLite's built-in sqlite_master schema table, with tblName and rootPage bound to
 * the tbl_name and rootpage columns through explicit @Column names.
 */
package top.weldenix.orm.schema;

import top.weldenix.orm.annotation.Column;
import top.weldenix.orm.annotation.Table;

@Deprecated
@Table(name = "sqlite_master")
public class SQLiteMaster {
    @Column(name = "type")
    private String type;
    @Column(name = "name")
    private String name;
    @Column(name = "tbl_name")
    private String tblName;
    @Column(name = "rootpage")
    private int rootPage;
    @Column(name = "sql")
    private String sql;
}
