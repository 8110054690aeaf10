package top.weldenix.orm.schema;

import top.weldenix.orm.annotation.Column;
import top.weldenix.orm.annotation.Table;

/**
 * Maps the SQLite catalog table; marked deprecated.
 */
@Deprecated
@Table(name = "sqlite_master")
public class SQLiteMaster {
    @Column(name = "columnType")
    private String type;
    @Column(name = "name")
    private String name;
    @Column(name = "tbl_name")
    private String tblName;
    @Column(name = "root_page")
    private int rootPage;
    @Column(name = "sql")
    private String sql;
}
