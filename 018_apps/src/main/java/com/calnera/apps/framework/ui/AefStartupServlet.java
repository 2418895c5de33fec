/*
 * Loads the application cache once, when the servlet container initializes this servlet. It runs
 * inside a transaction on an anonymous context, starting one only if none is active. The
 * transaction is committed on success and aborted on any exception, and the context is always shut
 * down afterwards.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.ContextUtil;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import matrix.db.Context;

public final class AefStartupServlet  extends HttpServlet
{

	@Override
	public void init(ServletConfig config)
	throws ServletException
	{
		super.init(config);
		Context context = null;

		try
		{
			ServletContext servletContext = config.getServletContext();
			context = ContextUtil.getAnonymousContext();
			if ( ! ContextUtil.isTransactionActive(context) )
			{
				ContextUtil.startTransaction(context, false);
			}

			CacheManager.loadCacheOnServerStartup(context, servletContext);
			ContextUtil.commitTransaction(context);
		}
		catch(Exception e)
		{
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
		}
		finally
		{
			// The context stays null if getting the anonymous context throws before it is
			// assigned.
			if ( context != null ) {
				try
				{
					context.shutdown();
				}
				catch(Exception e2){}
			}
		}
	}
}
