package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.Request;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.servlet.Framework;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.util.StringList;

public class GridViewLegacyUtil {
	
/**
 * Collects the request parameters into a map, validating program parameters
 * against the security settings.
 * 
 * @param request the servlet request
 * @param session the HTTP session
 * @param context the servlet context
 * @return map of parameter names to values, plus the time zone
 * @throws FoundationException if the parameters cannot be read or validated
 */
public static HashMap<String, String> getURLParameterValuesForLegacyPrograms(HttpServletRequest request, HttpSession session, ServletContext context) throws FoundationException {
	long startTime = System.currentTimeMillis();
	HashMap<String, String> requestMap = new HashMap<String, String>();
	try {
		matrix.db.Context matrixContext = Framework.getContext(request);
		// Apply security methods check
		StringList securityCheckList = getSecurityProgramParams(matrixContext);
		// Process the parameters
		Enumeration<String> en = request.getParameterNames();
		while (en.hasMoreElements()) {
			// Get the name of the request parameter
			String name = en.nextElement();
			String value = Request.getParameter(request, name);
			if (securityCheckList != null) {
				if (securityCheckList.contains(name) && value != null) {
					// Each comma-separated token loses "local:". A token with a colon after its
					// first character is split into program and method. For example,
					// "local:prog:m1" validates prog and m1. Tokens without such a colon are not
					// checked, and parts after the second are ignored.
					StringTokenizer st = new StringTokenizer(value, ",");
					while (st.hasMoreTokens()) {
						String sValue = st.nextToken().replace("local:", "");
						if (sValue.indexOf(":") > 0) {
							String[] sJPO = sValue.split(":");
							// Any exception from this check falls into the catch below, so no map
							// is returned.
							FrameworkUtil.validateMethodBeforeInvoke(matrixContext, sJPO[0], sJPO[1]);
						}
					}
				}
			}
			// Every parameter with a non-null value is kept, whether listed for checking or not.
			if (value != null) {
				requestMap.put(name, value);
			}
		} // end of while loop
		// This overwrites a request parameter named "timeZone". It stores null when the session
		// has no such attribute.
		requestMap.put("timeZone", (String)request.getSession().getAttribute("timeZone"));
	} catch (Exception exp) {
		exp.printStackTrace();
		throw new FoundationException("Unable to get the request maps : UINavigatorUtil:getRequestParameterMap");
	}
	long endTime = System.currentTimeMillis();
	FoundationUtil.debug("Get Parameter values execution time : " + (endTime - startTime));	
	return requestMap;
}

/**
 * Returns the parameter names holding programs to validate when security mode is on.
 * 
 * @param matrixContext the user context
 * @return list of parameter names, empty if security mode is off
 * @throws FrameworkException if the security mode property cannot be read
 */
private static StringList getSecurityProgramParams(matrix.db.Context matrixContext) throws FrameworkException {
	long startTime = System.currentTimeMillis();
	// Only the exact string "true" turns checking on. A failure reading this property propagates
	// to the caller.
	Boolean securityMode = "true".equals(EnoviaResourceBundle.getProperty(matrixContext,"emxFramework.securityMode")) ? true : false;
	StringList securityCheckList = new StringList();
	if (securityMode) {
		String emxFramework = "";
		// A failed lookup keeps the empty string, and a null property leaves the list empty. Names
		// are separated by "|".
		try {
			emxFramework = EnoviaResourceBundle.getProperty(matrixContext,"emxFramework.Security.ProgramParamNames");
		} catch (Exception e) {
			// Property not there; ignore exception
		}
		if (emxFramework != null) {
			securityCheckList = StringUtil.split(emxFramework, "|");
		}
	}
	long endTime = System.currentTimeMillis();
	FoundationUtil.debug("Security program params execution time : " + (endTime - startTime));
	return (securityCheckList);
}
}
