// Stand-in for xUtils 2's ColumnDbType: the SQLite type of a column.
package com.lecloud.xutils.db.sqlite;

public enum ColumnDbType {
    INTEGER, TEXT
}
