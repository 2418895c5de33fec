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
 * This servlet starts up framework jpos and beans when it is initialized.
 * The jpo and bean methods are specified in the emxFramework.StartUp.JPO_Methods
 * and emxFramework.StartUp.Bean_Methods properties as comma separated entries.
 * To specify a jpo method, use the format: MyJPO:main
 * To specify a bean method, use the format: my.java.sample.MyBean:getBeanObject.
 * Bean methods are static and take a Context and a ServletContext. The return
 * object from the java method is not used.
 */
public final class StartupServlet extends HttpServlet
{
	/**
	 * Called by the server when the servlet is initialized.
	 * 
	 * @param servletConfig -
	 *            ServletConfig object passed in from server
	 * @throws ServletException
	 */
	@Override
	public void init(ServletConfig servletConfig) throws ServletException
	{
		super.init(servletConfig);

		Context cntx = null;
		try
		{
			ServletContext sctx = servletConfig.getServletContext();
			// An anonymous context is pushed for reading properties and running startup code, and
			// it is shut down in finally.
			cntx = ContextUtil.getAnonymousContext();
			ContextUtil.pushContext(cntx);
			// get the list of JPO methods to startup
			String theJPO = FrameworkProperties.getProperty(cntx,"emxFramework.StartUp.JPO_Methods");
			// get the list of beans to startup
			String theBeans = FrameworkProperties.getProperty(cntx,"emxFramework.StartUp.Bean_Methods");

			// execute specified jpo methods
			StringList sl = new StringList(5);
			if (theJPO != null)
			{
				sl = FrameworkUtil.split(theJPO, ",");
			}

			for (Iterator it = sl.iterator(); it.hasNext();)
			{
				// get the ClassName
				String jpo = (String) it.next();
				// An entry needs a colon after a non-empty name, or it is skipped. The split is at
				// the first colon, so "MyJPO:main" gives class "MyJPO" and method "main".
				int nameIndex = jpo.indexOf(":");
				if (nameIndex > 0)
				{
					String name = jpo.substring(0,nameIndex);
					String mthName =jpo.substring(nameIndex+1,jpo.length());
					try
					{
						//execute the code
						JPO.invoke(cntx, name, null,mthName, null);
					}catch(Exception e)
					{
						// A failing JPO is printed, and the next one still runs.
						e.printStackTrace();
					}
				}
			}

			// execute bean methods specified as StartUpMethods
			if (theBeans != null)
			{
				sl = FrameworkUtil.split(theBeans,",");
			}

			// getMethod matches parameter types exactly, so bean methods must declare the
			// context's runtime class and ServletContext.
			Class[] paramTypes = {cntx.getClass(),Class.forName("javax.servlet.ServletContext") };
			Object[] paramObjects = { cntx, sctx };
			for (Iterator it = sl.iterator(); it.hasNext();)
			{
				String beanJava = (String) it.next();
				int nameIndex = beanJava.indexOf(":");
				if (nameIndex > 0)
				{
					String classStr =beanJava.substring(0, nameIndex);
					String methodStr =beanJava.substring(nameIndex + 1,beanJava.length());

					// A missing class or method is thrown outside the inner try and ends the whole
					// bean loop.
					Class className= Class.forName(classStr);
					Method method = className.getMethod(methodStr,paramTypes);
					try{
						method.invoke(null, paramObjects);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}

		}catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (cntx != null)
			{
				try{
					// Shutdown failures are ignored so that init still completes.
					cntx.shutdown();
				}catch(Exception e){
				}
			}
		}
	}
}
