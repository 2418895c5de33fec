/*
 * Singly linked list of strings built by prepending: each node stores one string and the following
 * node, with null ending the chain.
 */
package com.calnera.apps.requirements.convertor.engine.majix.util;

/**
 Simple linked list of strings.
 */
public class StringList {
    String _data = null;
    StringList _next = null;

    public StringList(String data, StringList next) {
	_data = data;
	_next = next;
    }

    public StringList getNext() {
	return _next;
    }

    public String getData() {
	return _data;
    }
}
