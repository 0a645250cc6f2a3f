// Stand-in for xUtils 2's Selector: a query over all rows of one entity class.
package com.lecloud.xutils.db.sqlite;

public class Selector {

    final Class<?> entityType;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }
}
