/*
 * At web application startup, init takes an anonymous context, records the application's real
 * path, makes sure a transaction is active, pushes the context and hands cache loading to
 * CacheManager.loadCacheOnServerStartup. In a cloud environment whose PodDefinitionName variable
 * contains the EV6MTNDB marker, it also submits custom icon extraction to a background thread pool
 * and does not wait for it. It then pops the context, commits and logs the elapsed time. Any
 * failure aborts the transaction, and the context is always shut down. getRealPath later returns
 * the stored path, or an empty string.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.ContextUtil;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import matrix.db.Context;

/**
 * Startup servlet that loads the caches when the web application starts.
 */
public final class AefStartupServlet extends HttpServlet
{
	/**
	 * Written by the background extraction task with the extraction time in milliseconds and read
	 * in that task's finally block for logging; it stays 0 if extraction throws before the
	 * assignment.
	 */
	long beforeTime = 0;
    /**
     * Stores the tomcatRealPath 
     */
    static String tomcatRealPath = "";
    
    @Override
    public void init(ServletConfig servletConfig) throws ServletException
    {
        super.init(servletConfig);
        Context context = null;

        try
        {
            ServletContext servletContext = servletConfig.getServletContext();
            context = ContextUtil.getAnonymousContext();
           
            // Get web application context real path
            if (servletConfig.getServletContext() != null) 
            {
            	// The Servlet API may return null here, which getRealPath later turns into an
            	// empty string.
            	tomcatRealPath = servletConfig.getServletContext().getRealPath("/");
            }

            // A transaction is started only when none is active, so init never nests one.
            if(!ContextUtil.isTransactionActive(context)){
                ContextUtil.startTransaction(context, false);
            }
            ContextUtil.pushContext(context);
            
            // A transaction is already active at this point, so loadCacheOnServerStartup does not
            // start or commit its own; the commit below ends the work.
            CacheManager.loadCacheOnServerStartup(context, servletContext);
            boolean isCloudEnv = UINavigatorUtil.isCloud(context);
            long beforetime = System.currentTimeMillis(); 
            
            if(isCloudEnv) {
           	 String pod = System.getenv("PodDefinitionName");
           	 if(pod != null && !pod.isEmpty() && pod.contains("EV6MTNDB")){
           		 System.out.println("POD environment is: " +pod + " , extraction of custom icons started");
           		  // Execute the new thread pool for extracting the custom icons.
                    ExecutorService executorService = Executors.newFixedThreadPool(10);

                    // The task is queued and init goes on at once, so the total time logged below
                    // does not include icon extraction.
                    executorService.execute(new Runnable() {

                        @Override
                        public void run() {

                            try
                            {
                           	 
                               long beforetime = System.currentTimeMillis();
                               StartupCustoIconManager.extractCustomicons();
                               long aftertime = System.currentTimeMillis();
                           	beforeTime = aftertime - beforetime;
                            }
                            catch(Exception e)
                           {
                           	  System.out.println("There was an error while running StartupCustoIconManager.extractCustomicons. Message : "+e.getMessage());
                           }
                            finally {
                           	 System.out.println("Time for processing StartupCustoIconManager.extractCustomicons is : "+beforeTime);
                            }
                            }
                    });
           	 }
           	 else {
           		 System.out.println("POD environment is: " +pod + " , extraction of custom icons ignored");
           	 }
           
            }
            
            
            ContextUtil.popContext(context);
            ContextUtil.commitTransaction(context);
            
            // The start time is reused to hold the elapsed milliseconds.
            beforetime = System.currentTimeMillis() - beforetime;
            System.out.println("Total time for processing AefStartupServlet is: "+beforetime);

        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
        }
        finally
        {
            if (context != null)
            {
                try 
                {
                    // Shutdown errors are swallowed so that init still returns normally.
                    context.shutdown();
                }
                catch(Exception e)
                {
                    //supress further exception
                }
            }
        }
    }
    
    
    
    /**
     * Returns the tomcatRealPath.
     * 
     * @return tomcatRealPath
     */
    public static String getRealPath()
    {
        return (UIUtil.isNotNullAndNotEmpty(tomcatRealPath) ? tomcatRealPath : "");
    }
}
