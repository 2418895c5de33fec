package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.XSSUtil;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspTagException;

import org.owasp.esapi.tags.EncodeForHTMLTag;

/**
 * This taglib is used for encoding HTML
 */
public class XSSEncodeForHTMLTag extends EncodeForHTMLTag {

	/**
	 * This method is used to begin tag processing.
	 *
	 * @return <b>EVAL_BODY_BUFFERED</b>.
	 */
	@Override
	public int doStartTag() throws JspException {
		// The body must be buffered so the whole text is encoded at once.
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * This method writes the encoded body content to the enclosing writer.
	 *
	 * @return <b>SKIP_BODY</b>.
	 */
	@Override
	public int doAfterBody() throws JspTagException {
		// Surrounding whitespace is dropped before HTML encoding. Errors become a JspTagException
		// carrying only the message.
		String objBuffer = getBodyContent().getString();
		
		objBuffer = objBuffer.trim();
		try {
			objBuffer = XSSUtil.encodeForHTML(null, objBuffer);
			getPreviousOut().print(objBuffer);
		} catch (Exception e) {
			throw new JspTagException("Unexpected error: " + e.getMessage());
		}
		return SKIP_BODY;
	}

}
