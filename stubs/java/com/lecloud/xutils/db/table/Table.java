// Stand-in for xUtils 2's Table: the table of an entity class, named after the class.
package com.lecloud.xutils.db.table;

import com.lecloud.xutils.db.sqlite.DbUtils;

public class Table {

    public final String tableName;

    private Table(Class<?> entityType) {
        tableName = entityType.getName().replace('.', '_');
    }

    public static Table get(DbUtils db, Class<?> entityType) {
        return new Table(entityType);
    }
}
