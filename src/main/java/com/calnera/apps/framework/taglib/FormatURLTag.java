/*
 * Prints the given text after UINavigatorUtil formats the URLs embedded in it. Formatting uses the
 * session's framework context and the request's Accept-Language header, and the context is shut
 * down once formatting ends. Null or empty text produces no output, and any failure is rethrown as
 * a JspException.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.servlet.Framework;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.TagSupport;

import matrix.db.Context;

/**
 * <b>FormatURLTag</b> formats the URLs embedded in a text.
 */
public class FormatURLTag extends TagSupport
{
  /**
   * Text to format.
   */
  private String  _sText  = "";
  /**
   * Passed unchanged to formatEmbeddedURL as its external-link argument.
   */
  private String        _sExternalLink = "no";
  /**
   * Default constructor.
   */
  public FormatURLTag() {
  }

  public void setExternalLink( String externalLink ) {
    _sExternalLink = externalLink;
  }
  public String getExternalLink() {
    return _sExternalLink;
  }

  public void setText( String text ) {
    this._sText = text;
  }

  public String getText() {
    return _sText;
  }

  /**
   * Main call: generate the output.
   */
  public int doStartTag() throws JspException {
    try {
      // Null or empty text skips all work, so no context is obtained and nothing is printed.
      if ( (_sText != null) && (!"".equals(_sText) ) ) {
            HttpSession session = pageContext.getSession();
            // getHeader returns null when the header is absent, and that null is passed on as-is.
            String language = ((HttpServletRequest) pageContext.getRequest()).getHeader("Accept-Language");
                Context context = Framework.getFrameContext(session);
                String pluginErrorMsg = "";
                String text = "";
                try{
                  text = UINavigatorUtil.formatEmbeddedURL(context,_sText,_sExternalLink,"No",language);
                }finally{
                    // Runs even if formatting throws, so the context is always shut down before
                    // the exception propagates.
                    context.shutdown();
                }

      jakarta.servlet.jsp.JspWriter out = pageContext.getOut();
      out.print(text);
      }
    } catch (Exception e) {
      throw (new JspException("Unexpected I/O error: " + e.getMessage()));
    }

    // The tag body is never evaluated.
    return SKIP_BODY;
  }

  /**
   * Clean private members.
   */
  public void release() {
    super.release();
    _sText  = "";
    _sExternalLink = "";
  }

}
