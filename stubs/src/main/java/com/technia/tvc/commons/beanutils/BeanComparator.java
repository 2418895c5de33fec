// Stand-in for the TVC framework's bundled bean utilities: compares two beans by one property,
// read through its getter (getX or isX); nulls come first.
package com.technia.tvc.commons.beanutils;

import java.lang.reflect.Method;
import java.util.Comparator;

public class BeanComparator implements Comparator<Object> {
    private final String property;
    public BeanComparator(String property) { this.property = property; }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public int compare(Object a, Object b) {
        Comparable x = (Comparable) read(a), y = (Comparable) read(b);
        if (x == null) return y == null ? 0 : -1;
        if (y == null) return 1;
        return x.compareTo(y);
    }

    /**
     * Tries only a public getX method, then isX; the Commons BeanUtils comparator also reads
     * nested (a.b), indexed and mapped properties.
     */
    private Object read(Object bean) {
        String p = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (String prefix : new String[] { "get", "is" }) {
            try {
                Method m = bean.getClass().getMethod(prefix + p);
                return m.invoke(bean);
            } catch (NoSuchMethodException e) {
                // try the next prefix
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException("No property " + property + " on " + bean.getClass().getName());
    }
}
