// Stand-in helper for the platform's XML classes: a live list of wrappers over a JDOM2 node list.
package com.calnera.jdom;

import java.util.AbstractList;
import java.util.List;
import java.util.function.Function;

final class WrapList<W, N> extends AbstractList<W> {
    private final List<N> nodes;
    private final Function<N, W> wrap;
    private final Function<Object, N> unwrap;

    WrapList(List<N> nodes, Function<N, W> wrap, Function<Object, N> unwrap) {
        this.nodes = nodes;
        this.wrap = wrap;
        this.unwrap = unwrap;
    }

    @Override
    public W get(int index) { return wrap.apply(nodes.get(index)); }

    @Override
    public int size() { return nodes.size(); }

    @Override
    public W set(int index, W element) { return wrap.apply(nodes.set(index, unwrap.apply(element))); }

    @Override
    public void add(int index, W element) { nodes.add(index, unwrap.apply(element)); }

    @Override
    public W remove(int index) { return wrap.apply(nodes.remove(index)); }

    @Override
    public int indexOf(Object o) {
        N n = unwrapOrNull(o);
        return n == null ? -1 : nodes.indexOf(n);
    }

    @Override
    public boolean contains(Object o) { return indexOf(o) >= 0; }

    @Override
    public boolean remove(Object o) {
        int i = indexOf(o);
        if (i < 0) {
            return false;
        }
        nodes.remove(i);
        return true;
    }

    private N unwrapOrNull(Object o) {
        try {
            return unwrap.apply(o);
        } catch (ClassCastException e) {
            return null;
        }
    }
}
