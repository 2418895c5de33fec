/*
 * Read-only map whose values come from the subclass's get; the subclass builds the entry set once,
 * and it is then cached.
 */
package com.calnera.apps.app.common.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *  为界面活动执行提供通用的bean.ActionMap 实例持有针对Action对象执行所需要的参数.
 */
public abstract class ActionMap extends AbstractMap {

    /**
     *   返回 map，通过代理完成请求参数的获取或计算.
     * @param key Object
     * @return Object
     */
    @Override
    public abstract Object get(Object key);

    /**
     * entrySet 对象引用.
     */
    private Set entrySet;

    /**
     * 返回map入口集合.
     * @return java.util.Set
     */
    @Override
    public Set entrySet() {
        // The first call builds the set and stores it, and later calls return that same set, so
        // its values reflect what get returned at that first call.
        Set entrySet = this.entrySet;
        if (entrySet == null) {
            entrySet = buildEntrySet();
            this.entrySet = entrySet;
        }
        return entrySet;
    }

    /**
     * 子类应返回它的集合.
     * @return Set
     */
    protected abstract Set buildEntrySet();

    /**
     * 入口集合.
     */
    protected class EntrySet extends AbstractSet {
        List entries;

        public EntrySet(String... keys) {
            SimpleImmutableEntry[] entryArray = new SimpleImmutableEntry[keys.length];
            for (int i = 0; i < keys.length; i++) {
                // Each value is fetched through the outer map's get when the set is constructed,
                // so the entries are a snapshot, and a repeated key yields two entries.
                entryArray[i] = new SimpleImmutableEntry(keys[i], get(keys[i]));
            }
            // Arrays.asList gives a fixed-size list, so entries cannot be added or removed through
            // this set.
            entries = Arrays.asList(entryArray);
        }

        @Override
        public Iterator iterator() {
            return entries.iterator();
        }

        @Override
        public int size() {
            return entries.size();
        }
    }
}
