package com.calnera.apps.app.core;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <code>RequestFilter</code> implements {@link Filter} interface to initialize
 * a state container for each request and manage its session attribute.
 */
public class RequestFilter implements Filter {

  /**
   * Current filter configuration.
   */
  protected FilterConfig filterConfig;

  /**
   * The key format is to unique lookup key in session for the state container.
   * It is got from the web.xml configuration.
   */
  protected String keyFormat = null;

  /**
   * The parameter key suffix is to get the script name from the input parameter.
   * It is got from the web.xml configuration.
   */
  protected String keySuffix = null;

  /**
   * The customized parameter key suffix is to get the customized case id from 
   * the input parameter. It is obtained from web.xml configuration. 
   * In customized case other than Name, there will be another suffix before Name, 
   * e.g. CustomizedName_18eb55c, the suffix _18eb55c is attached in attaching the case id 
   * to the function to differentiate requests from different customization cases
   * in freeze pane mode.
   */
  protected String customizedKeySuffix = null;
  
  /*
   * The freeze pane parameter key suffix is to get the freeze pane flag 
   * from the input parameter.
   */
  protected String freezePaneKeySuffix = null;

  /**
   * Destroy the filter configuration.
   *
   * @see javax.servlet.Filter#destroy()
   */
  public void destroy() {
    // Drops the configuration reference when the container takes the filter out of service.
    filterConfig = null;
  }

  /**
   * <p>
   * Standard doFilter implementation.
   * </p>
   *
   * <p>
   * It is to initialize state container for a request. A unique state
   * container will be allocated for each thread in each request. After
   * invoking next filter in the chain, the state container will be
   * automatically destroyed.
   * </p>
   *
   * <p>
   * This method can get GetScriptName from input request parameters. It can
   * find a lookup key for cached state container from HttpSession.
   * </p>
   *
   * <p>
   * If there is not existed any state container in the current HttpSession, a
   * new instance will be created.
   * </p>
   *
   *@see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
   *     javax.servlet.ServletResponse, javax.servlet.FilterChain)
   *
   * @param request
   *          current http servlet request.
   * @param response
   *          current http servlet response.
   * @param chain
   *          current filter chain.
   */
  public void doFilter(ServletRequest request, ServletResponse response,
          FilterChain chain) throws IOException, ServletException {

    // XSSOK
    final HttpServletRequest req = (HttpServletRequest) request;
    
    // Get the value of customizedKeySuffix parameter storing customized 
    // function script name and case id in customization cases. 
    String scriptName = req.getParameter(customizedKeySuffix);
    
    // If it's not a customized case, suffixKeyName should be found by keySuffix
    if (scriptName == null) {
      // Lookup order is the customized suffix, then the plain suffix, then the freeze pane suffix.
      // The first parameter present wins.
      scriptName = req.getParameter(keySuffix);
    }
    
    // If in freeze pane mode, get the freeze pane flag parameter.
    if (scriptName == null) {
      scriptName = req.getParameter(freezePaneKeySuffix);
    }
    
    // With none of the parameters present, no container is attached, and the chain runs with
    // whatever the thread already has.
    if (scriptName != null) {
      // keyFormat comes from sessionKeyFormat. For example, a format "%s.state" and script "X"
      // give the key "X.state".
      String key = String.format(keyFormat, scriptName);
  
      // get the session, creating it if needed
      final HttpSession session = req.getSession(true);
  
      if (session != null) {
          // One container per key and session is shared by every request carrying the same script
          // name.
          Map sessionContainer = (Map) session.getAttribute(key);
  
          if (sessionContainer == null) {
              sessionContainer = new HashMap();
              // Stored before use, so writes made during this request persist for later requests
              // in the session.
              session.setAttribute(key, sessionContainer);
          }
  
          // The thread gets the session map itself, not a copy.
          RunningState.setUpContainer(sessionContainer);
          String timeZoneString =  (String) session.getAttribute("timeZone");
          if (timeZoneString != null && timeZoneString.length() > 0) {
            // The attribute is parsed as a double. A non-numeric value throws
            // NumberFormatException before the chain runs.
            RunningState.setSessionTimeZone(Double.parseDouble(timeZoneString));
          }
      }
    }

    // Servlet threads serve many requests. Clearing in finally keeps this session's container and
    // time zone from leaking into the next request on the thread.
    try {
      chain.doFilter(request, response);
    } finally {
      //clear variables in ThreadLocal
      RunningState.removeContainer();
      RunningState.clearSessionTimeZone();
    }
  }

  /**
   * Initialize filter configuration. keySuffix and keyFormat parameter
   * are got from the web.xml.
   *
   * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
   *
   * @param filterConfig
   *          current filter configuration.
   */
  public void init(FilterConfig filterConfig) throws ServletException {
    // Each key parameter is null when it is not set in the filter configuration.
    this.filterConfig = filterConfig;
    this.keyFormat = this.filterConfig.getInitParameter("sessionKeyFormat");
    this.keySuffix = this.filterConfig.getInitParameter("sessionKeySuffix");
    this.customizedKeySuffix = this.filterConfig.getInitParameter("customizedSessionKeySuffix");
    this.freezePaneKeySuffix = this.filterConfig.getInitParameter("freezePaneSessionKeySuffix");
  }

}
