/*
 * Looks up the allowed choices of one attribute and stores them as a list under the keys it was
 * called with. A name starting with "attribute_" is resolved to a real name first, and any other
 * name is used as given.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>AttributeRangeCache</code> class caches the range values (choices) of an attribute,
 * keyed by the attribute's symbolic name (e.g. "attribute_Originator") or its real name. An
 * attribute without ranges gets an empty list.
 */
public class AttributeRangeCache implements EntityDescriptor<List<String>> {

	@Override
	public boolean isFullCache() {
		return false;
	}

	@Override
	public void populateCache(Context context, Cache<List<String>> cache, String... params) throws FrameworkException {
		String attrName = params[0];
		if (attrName.startsWith("attribute_")) {
			attrName = PropertyUtil.getSchemaProperty(context, attrName);
		}
		List<String> ranges = new ArrayList<String>();
		// A null or empty name, for example a symbolic lookup that gave null or an empty string,
		// skips the database and caches an empty list.
		if (attrName != null && attrName.length() > 0) {
			try {
				AttributeType attrType = new AttributeType(attrName);
				attrType.open(context);
				StringList choices = attrType.getChoices(context);
				attrType.close(context);
				if (choices != null) {
					ranges.addAll(choices);
				}
			} catch (MatrixException e) {
				throw new FrameworkException(e);
			}
		}
		cache.put(ranges, params);
	}
}
