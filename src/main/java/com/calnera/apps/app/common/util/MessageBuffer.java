package com.calnera.apps.app.common.util;

import com.calnera.apps.app.core.FrameworkException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;

/**
 * This collects localized messages in append order and joins them with a separator. Each append
 * returns this, so calls can be chained.
 */
public class MessageBuffer {
	private ArrayList<String> messages = new ArrayList<String>();
	private String separator = "\n";
	
	public MessageBuffer() { }
	
	public MessageBuffer(Context context, String key) throws Exception {
		this();
		this.append(context, key);
	}
	
	public MessageBuffer(Context context, String key, String key1) throws Exception {
		this();
		this.append(context, key, key1);
	}

	public MessageBuffer(Context context, String key, String key1, Map<String, String> tokens) throws Exception {
		this();
		this.append(context, key, key1, tokens);
	}

	public MessageBuffer(Context context, String key, Map<String, String> tokens) throws Exception {
		this();
		this.append(context, key, tokens);
	}
	
	/**
	 * Specify the character sequence that separates messages.
	 * The default is a newline character.
	 */
	public void setSeparator(String separator) {
		// The separator must not be null, because toString uses its length.
		this.separator = separator;
	}
	
	public String getSeparator() {
		return this.separator;
	}
	
	/**
	 * Append a message that has no arguments to the message buffer.
	 */
	public MessageBuffer append(Context context, String key) throws Exception {
		this.messages.add(ResourceManager.getI18nString(context, key));
		return this;
	}
	
	/**
	 * Append a message that has one argument to the message buffer.
	 */
	public MessageBuffer append(Context context, String key, String key1) throws Exception {
		this.messages.add(ResourceManager.getI18nString(context, key, key1));
		return this;
	}
	
	/**
	 * Append a message that has two arguments to the message buffer.
	 */
	public MessageBuffer append(Context context, String key, String key1, Map<String, String> tokens) throws Exception {
		this.messages.add(ResourceManager.getI18nString(context, key, key1, tokens));
		return this;
	}
	
	/**
	 * Append a message with optional arguments to the message buffer.
	 * @throws FrameworkException propagated with the exception thrown from ResourceManager.getI18nString()
	 */
	public MessageBuffer append(Context context, String key, Map<String, String> tokens) {
		// This overload declares no checked exception, so lookup failures are wrapped in
		// FrameworkException.
		try {
			this.messages.add(ResourceManager.getI18nString(context, key, tokens));
			return this;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
	
	/** build a String that contains all of the messages separated by the separator sequence. */
	@Override
	public String toString() {
		// An empty buffer must return early. Otherwise trimming the separator would call substring
		// with a negative end and throw.
		if (this.messages.isEmpty()) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		
		Iterator<String> it = this.messages.iterator();
		while (it.hasNext()) {
			String message = it.next();
			result.append(message);
			// Every message is followed by the separator, and the last one is cut off afterwards.
			// For example, "a" and "b" with "\n" build "a\nb\n" and return "a\nb".
			result.append(this.separator);
		}
		
		// remove the trailing separator
		return result.substring(0, result.length() - this.separator.length());
	}
	
	public int size() {
		return this.messages.size();
	}

}
