/*
 * Builds a map from type name to TypeTreeNode covering every type in the MQL type listing, and
 * caches it under the given params. loadTreeNodes reads each "|" separated output line, gets or
 * creates a node through addNode, sets its flags and attaches it to its parent's node. The map
 * lives in the _treeNodes field, which each load replaces, so populateCache puts it only after
 * loading returns. A MatrixException from loading is printed and wrapped in a FrameworkException.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UICache;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The <code>TypeHierarchy</code> class describes the POJO
 * for Type Hierarchy related data: type tree nodes keyed by type name,
 * each carrying its symbolic name.
 *
 */

public class TypeHierarchy implements EntityDescriptor<Map<String,Object>>{
	private HashMap _treeNodes;

	@Override
	public boolean isFullCache() {
		return false;
	}

	@Override
	public void populateCache(Context context,Cache<Map<String,Object>> cache, String... params) throws FrameworkException {

		try {
			loadTreeNodes(context);
			// The cache only gets the node map once loading has completed.
			cache.put(_treeNodes,params);
		} catch (FrameworkException e) {
			e.printStackTrace();
			throw e;
		} catch (MatrixException e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	private void loadTreeNodes(Context context)throws MatrixException {


		String typeName = "";
		_treeNodes = new HashMap();

		String result = null;
		String args[] = { "type", "name", "abstract", "hidden", "derived" , "|" };
		try {
			result = MqlUtil.mqlCommand(context, "list $1 select $2 $3 $4 $5 dump $6", args);
		} catch(Throwable t) {
			throw new MatrixException(t.getMessage());
		}

		BufferedReader reader = new BufferedReader(new StringReader(result));
		try {
			String line;
			while((line = reader.readLine()) != null) {
				// More than three tokens on a line means it ends with a parent type name.
				boolean hasParent = false;
				StringTokenizer tokenizer = new StringTokenizer(line, "|");

				// name|abstract|hidden[|derived]
				if(tokenizer.countTokens() > 3) {
					hasParent = true;
				}

				typeName = tokenizer.nextToken().trim();

				TypeTreeNode node = addNode(context, typeName);
				if(node == null)
					continue;
				node.setName(typeName);

				// A flag is true only for the text TRUE in any letter case; any other text reads
				// as false.
				boolean flag = tokenizer.nextToken().trim().equalsIgnoreCase("TRUE") ? true
						: false;
						node.setAbstract(flag);

						flag = tokenizer.nextToken().trim().equalsIgnoreCase("TRUE") ? true
								: false;
								node.setHidden(flag);

								node.setHasParent(hasParent);

								if(hasParent) {
									// The parent node is created on demand, before its own line
									// may have been read, so its flags are filled in later when
									// that line is parsed.
									TypeTreeNode parentNode = addNode(context, tokenizer.nextToken().trim());
									if(parentNode == null)
										break;
									parentNode.addChild(node);
								}
			}
		} catch(Throwable t) {
			throw new MatrixException(t.getMessage());
		}
	}

	/**
	 * Returns the node already registered for the name or creates and registers a new one, looking
	 * up its symbolic name only at creation; returns null only for a null name.
	 */
	private TypeTreeNode addNode(Context context, String typeName) {
		TypeTreeNode node = null;
		if(typeName != null) {
			node = (TypeTreeNode)_treeNodes.get(typeName);
			if(node == null) {
				node = new TypeTreeNode(typeName);
				_treeNodes.put(typeName, node);
				node.setSymbolicName(UICache.getSymbolicName(context, typeName, "type"));
			}
		}
		return node;
	}

}
