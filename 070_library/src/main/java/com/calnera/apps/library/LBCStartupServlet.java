/*
 * At servlet startup, opens an anonymous database context and runs
 * LibraryCentralCommon.loadAllowedTypes inside a transaction with that context pushed, then pops
 * and commits. On any exception it aborts the transaction and prints the stack trace. The context
 * is shut down whether loading succeeded or failed.
 */
package com.calnera.apps.library;

import com.calnera.apps.domain.util.ContextUtil;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;

import matrix.db.Context;

/**
 * Loads the list of allowed types into memory at startup.
 */
public final  class LBCStartupServlet  extends HttpServlet
{

    @Override
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
        Context context = null;
        try
        {
            config.getServletContext();
            context = ContextUtil.getAnonymousContext();

            // A transaction is started only when none is active, so the commit or abort below has
            // one to act on.
            if (!ContextUtil.isTransactionActive(context))
            {
                ContextUtil.startTransaction(context, false);
            }

            ContextUtil.pushContext(context);
            LibraryCentralCommon.loadAllowedTypes(context);
            ContextUtil.popContext(context);
            ContextUtil.commitTransaction(context);
        } catch(Exception ex)
          {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
          }
        finally {
          // context stays null if getAnonymousContext threw, and shutdown is then skipped.
          if (context != null) {
            try {
              context.shutdown();
              } catch (Exception ex) {
              }
          }
        }
    }
}
