/*
 * The default provider expands one root object a single level along subclass and classified-item
 * relationships. It saves the objects matching the query into a set named after the search label,
 * and subclasses can override this listing step.
 */
package com.calnera.apps.library.resource.dataProvider;

import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.jaxb.SearchParam;

import matrix.db.Context;
import matrix.util.MatrixException;

public class SearchProvider {

	//List Contents
	public void listContentsToSet(Context context, SearchParam searchParam) throws MatrixException {
		// Both relationship names travel as one comma-separated $2 argument.
		String relArray = LibraryCentralConstants.RELATIONSHIP_SUBCLASS + "," + LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM;
		MqlUtil.mqlCommand(context, "expand bus $1 recurse to 1 from relationship $2 select bus where $3 into set $4;",
				new String[]{searchParam.getRoot_physicalid(), relArray, searchParam.getQuery(), searchParam.getLabel()});
	}
}
