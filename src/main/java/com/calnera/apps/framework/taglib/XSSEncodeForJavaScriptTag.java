package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.XSSUtil;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspTagException;

import org.owasp.esapi.tags.EncodeForJavaScriptTag;

/**
 * This taglib is used for encoding JavaScript
 *  */
public class XSSEncodeForJavaScriptTag extends EncodeForJavaScriptTag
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
    // Buffers the body so the evaluated text can be encoded in one pass.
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
    // The body is trimmed and then JavaScript encoded, and only the encoded form reaches the
    // enclosing writer. The body is evaluated once.
    String objBuffer = getBodyContent().getString();
    
    	objBuffer = objBuffer.trim();
    	try
    	{
        	
        	objBuffer = XSSUtil.encodeForJavaScript(null, objBuffer);
             getPreviousOut().print(objBuffer);
    	} catch (Exception e)
        {
    		throw new JspTagException("Unexpected error: " + e.getMessage());
        }
      return SKIP_BODY;
  }

}
