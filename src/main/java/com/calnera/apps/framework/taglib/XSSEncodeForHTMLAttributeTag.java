package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.XSSUtil;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspTagException;

import org.owasp.esapi.tags.EncodeForHTMLAttributeTag;

/**
 * This taglib is used for encoding HTML Attributes
 */
public class XSSEncodeForHTMLAttributeTag extends EncodeForHTMLAttributeTag
{

  /**
   * This method is used to begin tag processing.
   *
   * @return <b>EVAL_BODY_BUFFERED</b>.
   */
  @Override
  public int doStartTag()
    throws JspException
  {
    // Buffers the body so it can be encoded as a whole after evaluation.
    return EVAL_BODY_BUFFERED;
  }

  /**
   * This method writes the encoded body content to the enclosing writer.
   *
   * @return <b>SKIP_BODY</b>.
   */
  @Override
  public int doAfterBody()
    throws JspTagException
  {
	// The body is trimmed, attribute-encoded and written to the enclosing writer. Returning
	// SKIP_BODY stops any repeat evaluation.
	String objBuffer = getBodyContent().getString();
		
    	objBuffer = objBuffer.trim();
    	try
    	{
    		objBuffer = XSSUtil.encodeForHTMLAttribute(null, objBuffer);
             getPreviousOut().print(objBuffer);
    	} catch (Exception e)
        {
    		throw new JspTagException("Unexpected error: " + e.getMessage());
        }
      return SKIP_BODY;
  }

}
