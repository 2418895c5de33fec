/*
 * Runs configured startup hooks when the servlet is initialized, using an anonymous context pushed
 * for the duration. Each property is a comma-separated list of program:method entries. JPO entries
 * are called through JPO.invoke with no arguments. Bean entries are resolved by reflection and
 * called statically with the context and the servlet context. Hook failures are only printed, and
 * the context is shut down in finally.
 */
package com.calnera.apps.domain.util;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;

import java.lang.reflect.Method;
import java.util.Iterator;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Runs the startup methods listed in the emxFramework.StartUp.JPO_Methods and
 * emxFramework.StartUp.Bean_Methods properties, each in the format program:method.
 */

public final class StartupServlet extends HttpServlet
{


  /**
   * Initialization Function.
   *
   * @param config ServletConfig
   * @throws ServletException
   */
  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);

    Context context = null;

    // The outer catch absorbs every exception, so init itself never fails because of a hook or a
    // property lookup.
    try {
        ServletContext servletContext = config.getServletContext();

        context = ContextUtil.getAnonymousContext();
        ContextUtil.pushContext(context);

        String jpoMethods = EnoviaResourceBundle.getProperty(context,"emxFramework.StartUp.JPO_Methods");
        String beanMethods = EnoviaResourceBundle.getProperty(context,"emxFramework.StartUp.Bean_Methods");

        StringList stringList = new StringList(5);

        /*
        * FIRST - Loop through an execute each of the JPO programs
        */

        if(jpoMethods != null){
            stringList = FrameworkUtil.split(jpoMethods, ",");
        }

        String programName = null;
        String functionName = null;
        for (Iterator<String> it = stringList.iterator(); it.hasNext(); ) {
            String program = it.next();
            // colon > 0 skips entries with no colon or a leading one. The split uses the first
            // colon, so "emxA:run" gives program "emxA" and method "run".
            int colon = program.indexOf(":");
            if (colon > 0) {
                programName = program.substring(0, colon);
                functionName = program.substring(colon + 1, program.length());

                try {
                    // A failing JPO is printed, and the loop moves on to the next entry.
                    JPO.invoke(context, programName, null, functionName, null);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /*
        * SECOND - Loop through an execute each of the startup methods
        */

        if(beanMethods != null){
            stringList = FrameworkUtil.split(beanMethods, ",");
        }

        // getMethod needs an exact match of parameter types, so the target must be public and
        // declare the context's runtime class and ServletContext.
        Class[] method_args = { context.getClass(), ServletContext.class };
        Object[] arg_list = { context, servletContext};

        Method method =        null;
        Class  class_name =    null;

        for (Iterator<String> it = stringList.iterator(); it.hasNext(); ) {
            String program = it.next();
            int colon = program.indexOf(":");
            if (colon > 0) {
                programName = program.substring(0, colon);
                functionName = program.substring(colon + 1, program.length());

                // These lookups sit outside the inner try, so a missing class or method jumps to
                // the outer catch and skips the remaining bean entries.
                class_name = Class.forName(programName);
                method = class_name.getMethod(functionName, method_args);

                try {
                    // A null receiver means only static methods can be called this way.
                    method.invoke(null, arg_list);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    } catch (Exception e) {
     e.printStackTrace();
 }finally{
        if(context!=null){
            try{ context.shutdown(); } catch (Exception e){ /*IGNORE*/ }
        }
    }
  }

}
