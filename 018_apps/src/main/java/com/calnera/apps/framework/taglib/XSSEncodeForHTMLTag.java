/*
 * JSP tag that replaces its trimmed body with the HTML encoding from XSSUtil, using the frame
 * context taken from the current session, and prints it to the enclosing writer.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.servlet.Framework;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import org.owasp.esapi.tags.EncodeForHTMLTag;

public class XSSEncodeForHTMLTag extends EncodeForHTMLTag { 

	public int doStartTag() throws JspException {
		// Buffering holds the body back so only the encoded form reaches the page.
		return EVAL_BODY_BUFFERED; 
	} 

	public int doAfterBody() throws JspTagException { 
		String value = getBodyContent().getString().trim(); 

		try {
			String unsubmitted = XSSUtil.encodeForHTML(Framework.getFrameContext(pageContext.getSession()), value);
			getPreviousOut().print(unsubmitted); 
		} catch (Exception e) { 
			throw new JspTagException("Unexpected error: " + e.getMessage()); 
		} 

		// Returning SKIP_BODY ends processing after the single encoded write.
		return SKIP_BODY; 
	} 
}
