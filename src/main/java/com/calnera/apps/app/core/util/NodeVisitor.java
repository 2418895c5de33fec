/*
 * Callbacks that Node.traverse invokes on each node, before and after its children.
 */
package com.calnera.apps.app.core.util;

/**
 * Node visit contract.
 */
public interface NodeVisitor<T> {
	
	public void enter(Node<T> node);
	
	public void leave(Node<T> node);
}
