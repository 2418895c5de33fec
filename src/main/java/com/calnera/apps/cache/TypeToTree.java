package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.framework.ui.UICache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The <code>TypeToTree</code> class describes the POJO
 * for Type To Tree related data 
 *
 */
public class TypeToTree implements EntityDescriptor<Map<String,Object>>{
	private HashMap _typeToTree = new HashMap(1);

	@Override
	public boolean isFullCache() {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void populateCache(Context context,Cache<Map<String,Object>> cache, String... params) throws FrameworkException {
		try {
			loadTypeToTree(context);
			// The cache only gets the map once loading has completed.
			cache.put(_typeToTree,params);
		} catch (FrameworkException e) {
			e.printStackTrace();
			throw e;
		} catch (MatrixException e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public void loadTypeToTree(Context context) throws MatrixException {
		try {
			HashMap treeNodes = UICache.getTreeNode(context, false);
			this._typeToTree = new HashMap(treeNodes.size());

			TypeTreeNode node = null;
			for (Iterator iterator = treeNodes.values().iterator(); iterator.hasNext();) {
				node = (TypeTreeNode) iterator.next();

				// Keyed by symbolic name with the tree name as value; when two nodes share a
				// symbolic name, the last one read wins.
				this._typeToTree.put(node.getSymbolicName(),
						node.getTreeName());
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// The failure is printed here and rethrown, and populateCache passes it on.
			throw new MatrixException(t.getMessage());
		}
	}

}
