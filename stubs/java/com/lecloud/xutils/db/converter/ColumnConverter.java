// Stand-in for xUtils 2's ColumnConverter: maps a field type to a column value and back.
package com.lecloud.xutils.db.converter;

import android.database.Cursor;

import com.lecloud.xutils.db.sqlite.ColumnDbType;

public interface ColumnConverter<T> {

    T getFieldValue(Cursor cursor, int index);

    T getFieldValue(String fieldStringValue);

    Object fieldValue2ColumnValue(T fieldValue);

    ColumnDbType getColumnDbType();
}
