/*
 * Copies every non-null request parameter into a map for legacy program calls. Before a parameter
 * is copied, any method reference in a parameter whose name is on the security program list is
 * checked with FrameworkUtil.validateMethodBeforeInvoke. The list is built by
 * getSecurityProgramParams and is empty unless security mode is "true". The session's timeZone
 * attribute is added last, and any failure, including a failed validation, is rethrown as
 * FoundationException, so no partial map is returned.
 */
package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.Request;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.servlet.Framework;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.StringList;

public class GridViewLegacyUtil {

	public static HashMap<String, String> getURLParameterValuesForLegacyPrograms(HttpServletRequest request, HttpSession session,
			ServletContext context) throws FoundationException {
		// Loop through request parameters and validate Security Program params
		long startTime = System.currentTimeMillis();
		HashMap requestMap = new HashMap();
		try {
			Context matrixContext = Framework.getContext(request);
			StringList SecurityProgramParams = getSecurityProgramParams(matrixContext);
			Enumeration paramNames = request.getParameterNames();
			while (paramNames.hasMoreElements()) {
				String name = (String) paramNames.nextElement();
				String value = Request.getParameter(request, name);
				// Example: the value "local:emxPart:getList,other" yields the tokens
				// "emxPart:getList", which validates program emxPart and method getList, and
				// "other", which has no colon and is skipped.
				if (SecurityProgramParams != null && SecurityProgramParams.contains(name) && value != null) {
					StringTokenizer strTokenizer = new StringTokenizer(value, ",");
					while (strTokenizer.hasMoreTokens()) {
						String methodName = strTokenizer.nextToken().replace("local:", "");
						if (methodName.indexOf(":") > 0) { // java program method
							String strJavaMethod[] = methodName.split(":");
							// Validate Java method before execute the method
							FrameworkUtil.validateMethodBeforeInvoke(matrixContext, strJavaMethod[0], strJavaMethod[1]);
						}
					}
				}
				// Parameters with a null value are left out of the map.
				if (value != null)
					requestMap.put(name, value);
			}
			String timeZone = (String) request.getSession().getAttribute("timeZone");
			// This entry replaces any request parameter named timeZone and is null when the
			// session has no such attribute.
			requestMap.put("timeZone",timeZone);
		} catch (Exception e) {
			e.printStackTrace();
			throw new FoundationException("Unable to get the request maps : UINavigatorUtil:getRequestParameterMap");
		}
		long endTime = System.currentTimeMillis();
		FoundationUtil.debug("Get Parameter values execution time : " + (endTime - startTime));
		return requestMap;
	}

	private static StringList getSecurityProgramParams(Context cxt) throws FrameworkException {
		long startTime = System.currentTimeMillis();
		// Only the exact string "true" enables security mode; a failed lookup here propagates to
		// the caller.
		Boolean securityModeEnabled = "true".equals(EnoviaResourceBundle.getProperty(cxt, "emxFramework.securityMode"));
		StringList programParams = new StringList();
		if (securityModeEnabled) {
			String param = "";
			// A failure reading the parameter-name list is ignored, so param keeps its empty
			// default.
			try {
				param = EnoviaResourceBundle.getProperty(cxt, "emxFramework.Security.ProgramParamNames");
			} catch (Exception ex) {
			}

			if (param != null) {
				// Parameter names are pipe-separated in the property.
				programParams = StringUtil.split(param, "|");
			}
		}
		long endTime = System.currentTimeMillis();
		FoundationUtil.debug("Security program params execution time : " + (endTime - startTime));

		return programParams;
	}

}
