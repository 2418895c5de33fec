package com.calnera.apps.library.resource.dataProvider;

import com.calnera.apps.library.jaxb.SearchParam;

public class SearchProviderFactory {
	/*
	 * This is a factory method that creates a new SearchProvider
	 */
	public static SearchProvider getSearchProvider(SearchParam searchParam) {
		// A non-empty root physical id selects the one-level expand. Otherwise every library is
		// searched.
		if (null != searchParam.getRoot_physicalid() && !searchParam.getRoot_physicalid().isEmpty())
			return new SearchProvider();
		else
			return new SearchLibrariesProvider();
	}
}
