// Stand-in for xUtils 2's ColumnConverterFactory: the converters DbUtils uses for field types it does not know.
package com.lecloud.xutils.db.converter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColumnConverterFactory {

    private static final Map<Class<?>, ColumnConverter<?>> converters = new ConcurrentHashMap<Class<?>, ColumnConverter<?>>();

    public static void registerColumnConverter(Class<?> columnType, ColumnConverter<?> converter) {
        converters.put(columnType, converter);
    }

    @SuppressWarnings("unchecked")
    public static ColumnConverter<Object> getColumnConverter(Class<?> columnType) {
        return (ColumnConverter<Object>) converters.get(columnType);
    }
}
