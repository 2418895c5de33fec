/*
 * Works out which UITable a paged list page should show and which page of it to display, from
 * request parameters, the session and the user's pagination settings. The constructor does all the
 * work in order: it finds or creates the table under a session key, reads the requested page and
 * the pagination settings, sorts the table, then recomputes the page from the item limit. The
 * three getters return what the constructor settled on.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.Request;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import matrix.db.Context;

public final class emxPagination {

	private UITable _table = null;
	private int _currentPage = 1;
	/**
	 * Set when the request has no page number or asks for page -1.
	 */
	private boolean _isNewQuery = false;

	private String _sortKey = null;
	private String _sortDir = null;
	private String _sortType = null;

    /*returned values:
        -> _table - new table object or from the session
        -> _currentPage
        -> _isNewQuery - is new query (no page number or page number -1 requested)
    */
	public emxPagination(Context context, HttpSession session, HttpServletRequest request)
	{
		_sortKey = emxGetParameter(request, "sortKey");
		_sortDir = emxGetParameter(request, "sortDir");
		_sortType = emxGetParameter(request, "sortType");

        String beanName = null;
        String query = emxGetParameter(request, "bean");
        // A blank or literal "null" bean falls back to beanName as the session key; otherwise bean
        // is the key and any table stored under beanName is dropped.
        if (query == null || "".equals(query) || "null".equals(query)) {
        	query  = emxGetParameter(request, "beanName");
        } else {
        	beanName  = emxGetParameter(request, "beanName");
        	if(beanName != null && !"".equals(beanName) && !"null".equals(beanName)) {
        		session.removeAttribute(beanName);
        	}
        }

        if(query != null && !"".equals(query) && !"null".equals(query))
        {
            // Requests with the same key share one table; a new one is stored so later pages find
            // it.
            _table = (UITable)session.getAttribute(query);
            if (_table == null)
            {
                _table = new UITable();
                session.setAttribute(query, _table);
            }
        }
        else
        {
            // With no key the table is not stored in the session, so it lasts only for this
            // request.
            _table = new UITable();
        }

		emxGetParameter(request, "showPaginationMinimized");
        String showPagination          =  "true";
        String currentPage             =  emxGetParameter(request, "pageNumber");
        int    totalRecords             =  _table.getNumberOfObjects(context);

		int maxPaginationNoOfitems = 0;
		maxPaginationNoOfitems = UITable.getMaxPaginationNoOfitems(context);

		String strPageSize = "";
		String paginationValue = "";
		try {
			   strPageSize = PersonUtil.getPaginationRange(context);
			   paginationValue = PersonUtil.getPagination(context);
		} catch(Exception e){
		  }

        if (currentPage != null && !"".equals(currentPage))
        {
            // A non-numeric pageNumber makes parseInt throw out of the constructor.
            _currentPage = Integer.parseInt(currentPage);

			if (_currentPage == -1)
            {
                _isNewQuery = true;
            }

			// On page 1, pagination turned off with no positive item limit, or turned on with page
			// size "0", switches to -1.
			if(_currentPage == 1 && paginationValue != null){
				if(paginationValue.equals("false") && maxPaginationNoOfitems < 1){
					_currentPage = -1;
				} else if(paginationValue.equals("true") && strPageSize != null && "0".equals(strPageSize))
				{
					_currentPage = -1;
				}
			}

        }
		else
        {
            _isNewQuery = true; // If page number not set, mean first request for this page

			// Same settings check as above, for a first request with no page number.
			if(paginationValue != null){
				if(paginationValue.equals("false") && maxPaginationNoOfitems < 1){
					_currentPage = -1;
				} else if(paginationValue.equals("true") && strPageSize != null && "0".equals(strPageSize))
				{
					_currentPage = -1;
				}
			}
        }

		if (_sortKey != null && !"".equals(_sortKey))
        {
            try
            {
                // Sort failures are printed and otherwise ignored, so the table keeps its previous
                // order.
                _table.sortBy(context, _sortKey, _sortDir, _sortType);
            }
            catch (Exception e)
            {
            	System.out.println(e.getMessage());
            }
        }
        else
        {
            // With no sortKey the table defaults to ascending string order by name.
            _table.setDefaultSortValues("name", "ascending", "string");
        }

		// Without a positive page size pagination is off and the current page is -1
		if (showPagination != null && !"".equals(showPagination) && "true".equalsIgnoreCase(showPagination) )
		{
			if (maxPaginationNoOfitems > 0)
			{
				// Sets the page again, replacing any value chosen above. With a limit of 25 and 60
				// records, pages is 2 plus 1 for the 10 spare, so 3.
				if (totalRecords > maxPaginationNoOfitems)
				{
					int pages =  totalRecords / maxPaginationNoOfitems;     // total pages
					int spare =  totalRecords % maxPaginationNoOfitems;

					if (spare != 0)
						pages++;

					// A requested page up to the page count is kept; "-1" passes too, since 3 >=
					// -1. Page 4 or no page falls back to 1.
					if (currentPage != null && !"".equals(currentPage) && pages >= Integer.parseInt(currentPage))
						_currentPage = Integer.parseInt(currentPage);
					else
						_currentPage = 1;
				}
				else
					_currentPage = 1;
			}
			else
			{
				_currentPage = -1;        // plain
			}
		}
		else
		{
			int itemsPerPage = new Integer(strPageSize).intValue();

			if ( itemsPerPage > 0)
			{
				int pages =  totalRecords / itemsPerPage;     // total pages
				int spare =  totalRecords % itemsPerPage;

				if (spare != 0)
					pages++;

				if (currentPage != null && !"".equals(currentPage) && pages >= Integer.parseInt(currentPage))
					_currentPage = Integer.parseInt(currentPage);
				else
					_currentPage = 1;
			}
			else
			{
				_currentPage = 1;       // plain
			}
		}
	}

	public UITable getTable()
	{
		return(_table);
	}

	public int getCurrentPage()
	{
		return(_currentPage);
	}

	public boolean isNewQuery()
	{
		return(_isNewQuery);
	}

	/**
	 * Any exception from Request.getParameter is printed and turned into null, so callers treat a
	 * failed read like a missing parameter.
	 */
	private String emxGetParameter(HttpServletRequest request, String key)
	{
		try {
			String value = Request.getParameter(request, key);

			return value;
		} catch (Exception e) {
			System.out.println("EXCEPTION IN emxGetParameter()");

			return null;
		}

	}
}
