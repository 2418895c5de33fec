/*
 * Loads the allowed types once, at servlet start-up. It opens an anonymous context, starts a
 * transaction only if none is active, and calls LibraryCentralCommon.loadAllowedTypes between
 * pushContext and popContext, then commits. On any exception it aborts and prints the trace
 * instead of rethrowing, so the servlet still starts. The finally block shuts the context down
 * whenever one was obtained.
 */
package com.calnera.apps.library;

import com.calnera.apps.domain.util.ContextUtil;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import matrix.db.Context;

/**************************************************************************************
 * Library Central Startup Servlet Class.
 * Loads the allowed types on startup.
 **************************************************************************************/
public final class LBCStartupServlet extends HttpServlet
{
    /**
     * Constructor to build the Servlet.
     *
     */
    public LBCStartupServlet()
    {
    }

    /**
     * Initialize Servlet.
     *
     * @param config the servlet configuration
     * @exception ServletException when the operation fails.
     **/
    @Override
    public void init(ServletConfig config) throws ServletException
    {
        // GenericServlet.init(config) stores the configuration; without this call,
        // getServletConfig would return null for this servlet.
        super.init(config);
        Context context = null;

        try
        {
            config.getServletContext();
            context = ContextUtil.getAnonymousContext();

            if(!ContextUtil.isTransactionActive(context)) {
                ContextUtil.startTransaction(context, false);
            }

            ContextUtil.pushContext(context);
            LibraryCentralCommon.loadAllowedTypes(context);
            ContextUtil.popContext(context);

            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
        }
        finally
        {
            // Exceptions from shutdown are swallowed, so init never fails while cleaning up.
            if (context != null)
            {
                try
                {
                    context.shutdown();
                }
                catch (Exception e) {}
            }
        }
    }

}
