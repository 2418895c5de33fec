// Stand-in for the platform's linked hash map: a java.util.LinkedHashMap.
package com.calnera.jsystem.util;

import java.util.LinkedHashMap;

@SuppressWarnings("rawtypes")
public class MxLinkedHashMap extends LinkedHashMap {
    private static final long serialVersionUID = 1L;

    public MxLinkedHashMap() { super(); }

    public MxLinkedHashMap(int initialCapacity) { super(initialCapacity); }
}
