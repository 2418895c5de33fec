/*
 * Serves searches that have no root object by writing every General Library matching the query
 * into a set named after the search label.
 */
package com.calnera.apps.library.resource.dataProvider;

import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.library.jaxb.SearchParam;

import matrix.db.Context;
import matrix.util.MatrixException;

public class SearchLibrariesProvider extends SearchProvider {

	@Override
	public void listContentsToSet(Context context, SearchParam params) throws MatrixException {
		// Placeholders bind by position: $3 is the type, $4 "*" and $5 "-" fill the name and
		// revision, $1 is the where clause and $2 the set name.
		MqlUtil.mqlCommand(context, "temp query bus $3 $4 $5 where $1 into set $2;", new String[]{params.getQuery(), params.getLabel(), "General Library", "*", "-"});
	}
}
