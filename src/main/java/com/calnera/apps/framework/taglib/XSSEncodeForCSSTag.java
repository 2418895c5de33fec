package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.XSSUtil;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspTagException;

import org.owasp.esapi.tags.EncodeForCSSTag;

/**
 * This taglib is used for encoding CSS
 *  */
public class XSSEncodeForCSSTag extends EncodeForCSSTag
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
    // Buffers the body so doAfterBody can encode it as one string.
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
    // Leading and trailing whitespace is trimmed before encoding. The encoded text goes to the
    // enclosing writer, and the body is evaluated once.
    String objBuffer = getBodyContent().getString();
    	objBuffer = objBuffer.trim();
    	try
    	{
        	
        	 objBuffer = XSSUtil.encodeForCSS(null, objBuffer);
             getPreviousOut().print(objBuffer);
    	} catch (Exception e)
        {
    		throw new JspTagException("Unexpected error: " + e.getMessage());
        }
      return SKIP_BODY;
  }

}
