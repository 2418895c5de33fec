/*
 * Records pass or fail per rule key in a bit set, in the order keys are first seen, plus an
 * optional message per key. keyIndex maps each key to its bit position and resultCount is the next
 * free position, so merging an existing key overwrites its bit in place. Messages come back in
 * that first-seen order.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.text.ResourceString;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Result {
	private BitSet resultSet = null;
	private int resultCount = 0;

	private Map<String, ResourceString> messages = null;

	private Map<String, Integer> keyIndex = null;
	
	public Result() {
		resultSet = new BitSet();
		messages = new HashMap<String, ResourceString>();
		keyIndex = new HashMap<String, Integer>();
	}
	
	public boolean isOK() {
		// Passes only when every recorded bit is set. For example, three keys with two passing
		// give cardinality 2 against count 3, so the result is false; an empty result is OK.
		return resultSet.cardinality() == resultCount;
	}
	
	public boolean check(int sequenceNumber) {
		return resultSet.get(sequenceNumber);
	}

	public boolean check(String key) {
		// The key must already have been merged; unboxing the null index of a missing key throws
		// NullPointerException.
		int sequenceNumber = keyIndex.get(key);
		return resultSet.get(sequenceNumber);
	}
	
	public void merge(String key, boolean value) {
		Integer index = keyIndex.get(key);
		if (index == null) {
			keyIndex.put(key, resultCount);
			resultSet.set(resultCount++, value);
		} else {
			resultSet.set(index, value);
		}
	}

	public void merge(String key, boolean value, ResourceString message) {
		Integer index = keyIndex.get(key);
		if (index == null) {
			keyIndex.put(key, resultCount);
			resultSet.set(resultCount++, value);
		} else {
			resultSet.set(index, value);
		}
		
		messages.put(key, message);
	}
	
	public void merge(Result anotherResult) {
		// Keys new to this result are appended in the other result's HashMap iteration order,
		// which need not match that result's bit order.
		for (Map.Entry<String, Integer> entry : anotherResult.keyIndex.entrySet()) {
			String key = entry.getKey();
			int index = entry.getValue();
			ResourceString message = anotherResult.messages.get(key);
			if (message != null) {
				merge(key, anotherResult.resultSet.get(index), message);
			} else {
				merge(key, anotherResult.resultSet.get(index));
			}			
		}
	}
	
	public Collection<ResourceString> getMessages() {
		// Messages are placed by bit position first, then keys without messages are squeezed out.
		ResourceString[] tempArray = new ResourceString[keyIndex.size()];
		for (Map.Entry<String, ResourceString> entry : messages.entrySet()) {
			String key = entry.getKey();
			
			tempArray[keyIndex.get(key)] = entry.getValue();
		}
		
		ResourceString[] messageArray = new ResourceString[messages.size()];
		int index = 0;
		for (int i = 0;i < tempArray.length;i++) {
			if (tempArray[i] != null) {
				messageArray[index++] = tempArray[i];
			}
		}
		
		
		return Collections.unmodifiableCollection(Arrays.asList(messageArray));
	}
}
