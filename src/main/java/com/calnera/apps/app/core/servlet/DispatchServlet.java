/*
 * Maps a request URI onto a module and an operation and runs that operation through the
 * web-service dispatcher. The result is then rendered as a view. init must run first: it compiles
 * the URL pattern and reads which regex groups hold the module and the operation. GET and POST
 * share one path. Any failure surfaces as a ServletException, and the running state is ended only
 * when it was begun.
 */
package com.calnera.apps.app.core.servlet;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.servlet.FrameworkServlet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import matrix.db.Context;
import matrix.db.JPO;

@Deprecated
public class DispatchServlet extends FrameworkServlet {
	public static final long serialVersionUID = 20081204L;
	
	private WebServiceDispatcher dispatcher = null;
	private Pattern urlPattern = null;
	/**
	 * Regex group indexes into urlPattern. The defaults 1 and 2 are replaced in init by the
	 * moduleCode and operation parameters.
	 */
	private int moduleGroup = 1;
	private int operationGroup = 2;
       
	public DispatchServlet() {
		dispatcher = new WebServiceDispatcher();
	}
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// All three init parameters must be present. A missing urlPattern makes Pattern.compile
		// throw, and a missing or non-numeric group index makes parseInt throw, either of which
		// fails init.
		urlPattern = Pattern.compile(config.getInitParameter("urlPattern"));
		moduleGroup = Integer.parseInt(config.getInitParameter("moduleCode"));
		operationGroup = Integer.parseInt(config.getInitParameter("operation"));
	}

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		boolean transActive = false;
		
		try {
			// getSession(false) never creates a session. When no frame context is found, the
			// request runs under the anonymous context.
			Context frameContext = getFrameContext(request.getSession(false));
			
			if (frameContext == null) {
				frameContext = ContextUtil.getAnonymousContext();
			}
			
			String requestURI = request.getRequestURI();
			
			Matcher matcher = urlPattern.matcher(requestURI);
			
			// The whole URI must match. For example, with urlPattern /ws/(\w+)/(\w+), moduleCode 1
			// and operation 2, the URI /ws/parts/list gives module "parts" and operation "list". A
			// URI that does not match falls through with nothing written.
			if (matcher.matches()) {
				String operationName = matcher.group(operationGroup);
    			String moduleName = matcher.group(moduleGroup);
    		
    			Map requestMap = request.getParameterMap();
		
    			Map argMap = new HashMap();
    			argMap.put("zymService", operationName);
    			argMap.put("requestMap", requestMap);
		
    			String[] argv = JPO.packArgs(argMap);
		
    			// The dispatcher's result must be a ViewProvider. Any other type raises
    			// ClassCastException, which the catch below wraps.
    			ViewProvider provider = (ViewProvider) dispatcher.handleRequest(frameContext, argv, moduleName);
		
    			// The flag is set only after begin succeeds, so finally calls end only for a state
    			// that was started. A failure during dispatch skips both.
    			RunningState.begin(frameContext);
    			transActive = true;
			
    			provider.doView(request, response);
			}
		}
		catch (Exception ex) { throw new ServletException(ex); }
		finally {
			if (transActive) {
				RunningState.end();
			}
		}
	}
}
