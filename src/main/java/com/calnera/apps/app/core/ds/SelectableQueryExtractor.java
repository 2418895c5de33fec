/*
 * Runs a SelectableQuery and splits its text output into maps keyed by the query's attribute list,
 * reading values separated by | and rows by line breaks. list collects every row, while retrieve
 * returns only the first row or null.
 */
package com.calnera.apps.app.core.ds;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.ds.query.SelectableQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SelectableQueryExtractor implements DataExtractor {

	private static final Pattern PATTERN = Pattern.compile("[|]?([^|\\n]*)");

	/**
	 * Adds the rows to the caller's collection and returns that collection; empty output adds
	 * nothing.
	 */
	public <T extends Collection<Map<String, String>>> T list(SelectableQuery listQuery, T elements) {
		CharSequence text = listQuery.execute(RunningState.getContext());

		if (text.length() > 0) {
			Matcher matcher = PATTERN.matcher(text);
			String[] attributeList = listQuery.getAttributeList();
			while (matcher.find()) {
				elements.add(unpack(attributeList, matcher));
			}
		}
		return elements;
	}

	public List<Map<String, String>> list(SelectableQuery listQuery) {
		return list(listQuery, new ArrayList<Map<String, String>>());
	}

	@Override
	public Map<String, String> retrieve(SelectableQuery listQuery) {

		CharSequence text = listQuery.execute(RunningState.getContext());

		// Empty output yields null rather than an empty map.
		if (text.length() == 0) {
			return null;
		} else {
			Matcher matcher = PATTERN.matcher(text);
			if (matcher.find()) {
				return unpack(listQuery.getAttributeList(), matcher);
			} else {
				return null;
			}
		}

	}

	/**
	 * Reads one value per attribute and calls find after each, so the matcher ends one match past
	 * the row. For a|b, a newline, then c|d with two attributes, the first row maps a and b, and
	 * its last find lands on the empty match at the newline, so the caller's next find starts at
	 * c.
	 */
	private static Map<String, String> unpack(String[] attributeList, Matcher matcher) {
		Map<String, String> map = new HashMap<String, String>();

		for (int i = 0; i < attributeList.length; i++) {
			String value = matcher.group(1);
			matcher.find();
			map.put(attributeList[i], value);
		}

		return map;
	}

}
