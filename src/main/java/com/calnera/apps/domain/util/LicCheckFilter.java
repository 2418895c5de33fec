/*
 * Checks whether the logged-in user's licenses are overused, at most once per fifteen minutes per
 * session. If they are, it shuts down that user's context and invalidates the session. The session
 * attribute lastLicUsed holds the time of the last check, and the first request only records it.
 * Every request then goes on down the chain, even when the check fails.
 */
package com.calnera.apps.domain.util;

import com.calnera.servlet.Framework;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.annotation.WebFilter;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Filter class to check for license overuse for 3DExperience
 */
@WebFilter(urlPatterns = {"*.jsp","/resources/*"},
        asyncSupported = true)
public class LicCheckFilter implements Filter {
	private static final String lastLicUsed = "lastLicUsed";
	private static final String strOveruse = "overuse";
	private static final long timeInterval = 15 * 60 * 1000; // 15 minutes
	
	public void destroy() {

	}
	
	public void doFilter(ServletRequest req, ServletResponse response, FilterChain chain) throws IOException, ServletException {
			long lastUsed;
    		HttpServletRequest request = (HttpServletRequest)req;
    		HttpSession session = request.getSession();
    		try{
    			if(session.getAttribute(lastLicUsed) == null){
    				session.setAttribute(lastLicUsed, System.currentTimeMillis());
    			}
    			else{
    				try
    				{
    					// If the stored value won't parse as a long, lastUsed becomes zero, so the
    					// next comparison passes and the check runs at once.
    					lastUsed = Long.parseLong(session.getAttribute(lastLicUsed).toString());
    				}
    				catch(NumberFormatException e)
    				{
    					// ignore invalid value - this basically will check lic immediately
    					lastUsed = 0;
    				}
					long currentTime = System.currentTimeMillis();
					// Example: a last check at 1,000,000 ms and a current time of 1,950,000 ms
					// give a gap of 950,000, which is above 900,000, so the check runs. The time
					// is stored again first, so later requests wait a full interval.
					if((currentTime - lastUsed) > timeInterval){
						boolean overuse = false;
						session.setAttribute(lastLicUsed, System.currentTimeMillis());
           		    	//get the context for this session
            		  	Context c = Framework.getFrameContext(request.getSession());
            		 	try{
            		  		
            		  		// Reads the user's products as a pipe-separated dump and splits it
            		  		// into a list. The result from FrameworkLicenseUtil is then searched
            		  		// for the word overuse.
            		  		String[] licenses = (MqlUtil.mqlCommand(c, "print person $1 select $2 dump $3", 
            		  				new String[]{ c.getUser(), "casualhour[40].product", "|" })).split("\\|");
            		  			StringList output = new StringList();
            		  			
            		  			for (int i = 0; i < licenses.length; i++) 
            		  			{
            		  				output.add(licenses[i]);
            		  			}
            		  			String result = FrameworkLicenseUtil.getLicenseResult(output , c);
            		  			if (result.indexOf(strOveruse) >= 0)
            		  			{
            		  				overuse = true;
            		  			}
        			  		
            		  	}
            			catch(Exception e)
            			{
            				//error 1600605 also means overuse
            				if(e.getMessage().indexOf("1600605") >= 0){
            					overuse = true;
            				}
            			}
            			//if we get overuse, shut down the context and invalidate user's session
            			if(overuse == true){
            				c.shutdown();
	            			session.invalidate();
            			}
					}
    			}
    		}
    		catch(Exception e)
    		{
    			// Any failure here, including a missing context, is only printed, and the request
    			// still proceeds.
    			e.printStackTrace();
    		}
			chain.doFilter(req, response);
	     }

	
	public void init(FilterConfig config) throws ServletException {
		
	}
}
