/*
 * Caches a summary of the whole type tree as one map from type name to details: abstract, hidden
 * and has-parent flags as TRUE or FALSE, the icon, and the names of direct children. populateCache
 * rebuilds the summary through loadTypes from UICache's tree nodes and stores it under whatever
 * keys were given; the keys do not change the content.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.framework.ui.UICache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DerivedTypeCache implements EntityDescriptor<Map<String, Object>> {

	/**
	 * Each loadTypes call replaces this with a new map, so a map already handed to the cache is
	 * not changed by later loads.
	 */
	private HashMap _types;

	public DerivedTypeCache() {
		// Holds an empty map until the first load.
		_types = new HashMap(1);
	}
	
	@Override
	public boolean isFullCache() {
		return false;
	}

	@Override
	public void populateCache(Context context, Cache<Map<String, Object>> cache, String... keys)
			throws FrameworkException {
		try {
			loadTypes(context);
			// Reached only when loading completed, so a partial map is never cached.
			cache.put(_types, keys);
		}
		catch (FrameworkException amo) {
			amo.printStackTrace();
			throw amo;
		} catch (MatrixException e) {
			e.printStackTrace();
			// Matrix errors are wrapped, so callers see only FrameworkException.
			throw new FrameworkException(e);
		}
	}
	public void loadTypes(Context context)
			throws MatrixException {
		try {
			HashMap treeNodes = UICache.getTreeNode(context, false);
			_types = new HashMap(treeNodes.size());
			StringList typeNames = new StringList();
			Iterator typeIterator = treeNodes.values().iterator();
			while (typeIterator.hasNext()) {
				TypeTreeNode node = (TypeTreeNode) typeIterator.next();
				HashMap typeInfo = new HashMap();
				typeInfo.put("isAbstract",
						node.isAbstract() ? "TRUE" : "FALSE");
				typeInfo.put("isHidden",
						node.isHidden() ? "TRUE" : "FALSE");
				typeInfo.put("hasParent",
						node.hasParent() ? "TRUE" : "FALSE");
				typeInfo.put("icon", node.getIcon(context));
				ArrayList children = node.getChildren();
				StringList childNames = new StringList(children.size());
				Iterator childIterator = children.iterator();
				while (childIterator.hasNext()) {
					TypeTreeNode child = (TypeTreeNode) childIterator
							.next();
					childNames.add(child.getName());
				}
				typeInfo.put("children", childNames);
				String typeName = node.getName();
				_types.put(typeName, typeInfo);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Any error, including runtime ones, becomes a MatrixException that carries only the
			// message.
			throw new MatrixException(t.getMessage());
		}
	}
}
