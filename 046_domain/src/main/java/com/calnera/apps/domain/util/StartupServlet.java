/*
 * Runs configured start-up code once, when the servlet is initialised, under an anonymous context
 * that is pushed first. Two comma-separated properties list "name:method" entries: the JPO methods
 * are invoked with no arguments, then static methods on the named classes are invoked by
 * reflection with the context and the ServletContext. A failure inside one invocation is printed
 * and the next entry runs, while a failure in loading a class or finding its method ends the rest
 * through the outer catch.
 */
package com.calnera.apps.domain.util;

import java.lang.reflect.Method;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Servlet that runs the configured start up JPO and bean methods on initialization.
 */
public class StartupServlet extends HttpServlet
{

  /**
   * Invokes the JPO methods listed in emxFramework.StartUp.JPO_Methods and the static
   * bean methods listed in emxFramework.StartUp.Bean_Methods, each entry given as
   * "name:method".
   * @param config a <code>ServletConfig</code> object containing the servlet's configuration
   * and initialization parameters
   *
   * @exception ServletException if an exception occurs that interrupts the servlet's normal
   *      operation
   */
  public void init(ServletConfig config) throws ServletException
  {
  	super.init(config);

    Context context = null;

    try
	  {
	  	ServletContext application = config.getServletContext();
	  	context = ContextUtil.getAnonymousContext();
		  ContextUtil.pushContext(context);
      String jpoList = null;

      //Start up JPO Methods
	    jpoList = FrameworkProperties.getProperty("emxFramework.StartUp.JPO_Methods");
      String beanList = FrameworkProperties.getProperty("emxFramework.StartUp.Bean_Methods");

	    StringList cmdList = new StringList(5);
      if(jpoList != null)
       cmdList  = FrameworkUtil.split(jpoList, ",");

	    for (Iterator it = cmdList.iterator(); it.hasNext(); )
      {
	      String cmdName = (String)it.next();
        int x = cmdName.indexOf(":");
        // Entries with no colon, or with one at the start, are skipped; the text after the first
        // colon is the method name.
        if(x > 0)
        {
	        String jposName = cmdName.substring(0,x);
          String methodName = cmdName.substring(x+1,cmdName.length());
          try
          {
          	JPO.invoke(context, jposName, null, methodName, null);
          }catch(Exception e) {e.printStackTrace();}

        }
      }
      //End Start up JPO methods

	    if (beanList != null)
      {
        cmdList  = FrameworkUtil.split(beanList, ",");
      }

	    Class paramTypes[] = new Class[2];
      // getMethod matches exact parameter types, so each bean method must be static and declare
      // the context's runtime class and ServletContext as its parameters.
      paramTypes[0] = context.getClass();
      paramTypes[1] = ServletContext.class;
      Object params[] = new Object[2];
      params[0] = context;
      params[1] = application;

      for (Iterator it = cmdList.iterator();it.hasNext();)
      {
        String cmdName = (String)it.next();
        int x = cmdName.indexOf(":");
        if(x > 0)
        {
          String beanName = cmdName.substring(0,x);
          String methodName = cmdName.substring(x+1,cmdName.length());
          // The class and method lookup sits outside the inner try, so a missing class or method
          // stops all later entries.
          Class jpo = Class.forName(beanName);
          Method method = jpo.getMethod(methodName, paramTypes);

          try
          {
          	method.invoke(null, params);
          }catch(Exception e)
          {
          	e.printStackTrace();
          }
	}

      }// End of Loop
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

   }

}
