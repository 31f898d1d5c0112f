/*
 * Finds fields by reflection, either by a case-insensitive prefix of the field type's name or
 * through a Config checked by a FieldMatcher. Candidates come from a class's declared fields, or
 * from a starting class plus a bounded number of superclasses, and each match is made accessible
 * before it is collected. The lookups share a reused result list and matcher under a lock on the
 * FieldSearcher class. The list is cleared before each search, and the search returns its first
 * entry or null.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FieldSearcher {
    /**
     * Config reused by findFieldByType; its target class is overwritten on every call.
     */
    private Config filter;
    /**
     * Result list shared by the lookups; it is cleared at the start of each search so results
     * never pile up, and it is used only while the class lock is held.
     */
    private List cache;
    /**
     * Reused matcher; setFilter reloads its countdown for each search.
     */
    private FieldMatcher matcher;

    /**
     * Matches when the field type's fully qualified name starts with typeName, ignoring case; for
     * example, "java.lang" matches a String field. The anonymous matcher has no filter, so only
     * the declared fields of clz are scanned, and every matching field counts, with none skipped
     * by index.
     */
    public final Field findFieldByTypeName(final Class clz, final String typeName) {
        FieldMatcher matcher = new FieldMatcher() {
            @Override
            public final boolean matches(final Field field) {
                return field.getType().getName().toLowerCase().startsWith(typeName.toLowerCase());
            }
        };
        synchronized (FieldSearcher.class) {
            if (cache == null) {
                cache = new ArrayList();
            }
            cache.clear();
            collectMatching(clz, matcher, cache);
            if (cache.isEmpty()) {
                return null;
            }
            return (Field) cache.get(0);
        }
    }

    private void collectMatching(Class clz, FieldMatcher matcher, List list) {
        for (Field field : getFieldsFor(clz, matcher.getFilter())) {
            if (matcher.matches(field)) {
                // Making the field accessible lets callers read or write private fields returned
                // from here.
                field.setAccessible(true);
                list.add(field);
            }
        }
    }

    public final List<Field> getFields(Class clz, Config filter) {
        List list = new ArrayList();
        collectFields(clz, filter, list);
        return list;
    }

    public final <T> Field findFieldByType(Class clz, Class<T> clazz) {
        // Holds the CryptoUtils lock while the shared filter is changed, then takes the
        // FieldSearcher lock inside findField.
        synchronized (CryptoUtils.class) {
            if (filter == null) {
                filter = new Config();
            }
            filter.setTargetClass(clazz);
            return findField(clz, filter);
        }
    }

    public final Field findField(Class clz, Config filter) {
        synchronized (FieldSearcher.class) {
            if (cache == null) {
                cache = new ArrayList();
            }
            cache.clear();
            collectFields(clz, filter, cache);
            if (cache.isEmpty()) {
                return null;
            }
            return (Field) cache.get(0);
        }
    }

    private void collectFields(Class clz, Config filter, List list) {
        synchronized (FieldSearcher.class) {
            if (matcher == null) {
                matcher = new FieldMatcher();
            }
            matcher.setFilter(filter);
            collectMatching(clz, matcher, list);
        }
    }

    /**
     * If getDeclaredFields throws an Error, the public fields are used instead, and those include
     * inherited ones.
     */
    private static Field[] getFieldsFor(Class clz, Config filter) {
        if (filter == null || !filter.isEnabled()) {
            try {
                return clz.getDeclaredFields();
            } catch (Error e) {
                return clz.getFields();
            }
        }
        return getFieldsHierarchy(clz, filter.isEnabled(), filter.getCount(), null);
    }

    public static Config.Builder newFilterBuilder() {
        return new Config.Builder();
    }

    /**
     * First climbs from clz to the first class that ReflectionUtils.accepts with the given list,
     * then gathers fields the same way methods are gathered. Each reflection call that throws an
     * Error is skipped, so one failing class does not abort the scan. A depth of -1 walks to the
     * top of the chain.
     */
    public static Field[] getFieldsHierarchy(Class clz, boolean includeSuperclasses, int superclassDepth, List<String> list) {
        while (clz != null && !ReflectionUtils.accepts(clz, list)) {
            clz = clz.getSuperclass();
        }
        Field allFields[] = new Field[0];
        if (clz != null) {
            Field declaredFields[] = new Field[0];
            Field publicFields[] = new Field[0];
            try {
                declaredFields = clz.getDeclaredFields();
            } catch (Error e) {
            }
            try {
                publicFields = clz.getFields();
            } catch (Error e) {
            }
            allFields = ReflectionUtils.concatFields(declaredFields, publicFields);
            if (!includeSuperclasses) {
                return allFields;
            }
            int n = 0;
            for (Class superClazz = clz.getSuperclass(); superClazz != null && n != superclassDepth; superClazz = superClazz.getSuperclass()) {
                n++;
                try {
                    declaredFields = superClazz.getDeclaredFields();
                    allFields = ReflectionUtils.concatFields(allFields, declaredFields);
                } catch (Error e) {
                }
                try {
                    publicFields = superClazz.getFields();
                    allFields = ReflectionUtils.concatFields(allFields, publicFields);
                } catch (Error e) {
                }
            }
        }
        return allFields;
    }

    class FieldMatcher {
        private Config filter;
        private int remaining;

        private FieldMatcher() {
        }

        public final void setFilter(Config filter) {
            this.filter = filter;
            remaining = filter.getDepth();
        }

        /**
         * Rejects a field that lacks any flag bit, has any mode bit, or has a type in the excluded
         * classes. It then requires the exact target type when the filter is active, or any
         * subtype otherwise. Last, it applies the same match-index countdown that method matching
         * uses.
         */
        public boolean matches(Field field) {
            if (filter != null && (field.getModifiers() & filter.getFlags()) == filter.getFlags() &&
                (field.getModifiers() & filter.getMode()) == 0 &&
                !filter.getClasses().contains(field.getType())) {
                if (filter.isActive()) {
                    if (!field.getType().equals(filter.getTargetClass())) {
                        return false;
                    }
                } else {
                    if (!filter.getTargetClass().isAssignableFrom(field.getType())) {
                        return false;
                    }
                }
                if (remaining == 0) {
                    return true;
                }
                remaining--;
            }
            return false;
        }

        public final Config getFilter() {
            return filter;
        }
    }


}
