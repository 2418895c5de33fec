/*
 * Runs one-time startup work when the servlet is initialised. The work runs under the anonymous
 * context inside a transaction, with the running state begun around an impersonated call. That
 * call starts the service registered as "Startup", if there is one.
 */
package com.calnera.apps.app.core.servlet;

import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.service.Service;
import com.calnera.apps.app.core.service.config.ServiceFactory;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.ContextUtil;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import matrix.db.Context;

public class StartupServlet 
  extends HttpServlet {
	public static final long serialVersionUID = 20090218L;
	
	//----------------------------------------------------------------------------
    // Initialization
    //----------------------------------------------------------------------------
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		
       	Context context = null;
    	
    	try {
    		context = ContextUtil.getAnonymousContext();
    		
    		// A new transaction is started only when none is active. The commit below then applies
    		// to whichever transaction is open.
    		if (!ContextUtil.isTransactionActive(context)) {
    			ContextUtil.startTransaction(context, false);
    		}
    		
    		RunningState.begin(context);
    		new ImpersonatedExecutor().execute(new Runnable() {
				@Override
				public void run() {
					runStartTasks();
				}
			});
    		// end is reached only when execute returns normally. An exception jumps straight to
    		// the catch.
    		RunningState.end();
    		
    		ContextUtil.commitTransaction(context);
    	}
    	catch (Exception ex) {
    		ContextUtil.abortTransaction(context);
    		LogUtil.error("com.calnera.apps.app.core.servlet", "Error in running startup tasks ", ex);
    	}
	}
	
	//----------------------------------------------------------------
	// Implementation
	//----------------------------------------------------------------
	private void runStartTasks() {
		Service object = ServiceFactory.getInstance().getObject("Startup");
		// When no "Startup" service is registered, getObject's null result means nothing runs.
		if (object != null) {
			object.start();
		}
	}
}
