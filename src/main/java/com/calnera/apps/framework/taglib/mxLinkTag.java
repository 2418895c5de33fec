package com.calnera.apps.framework.taglib;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Writes a link tag for clients whose User-Agent contains "msie". For other clients it writes an
 * inline style tag holding the contents of the HREF resource.
 */
public class mxLinkTag extends BodyTagSupport
{
    private String m_HREF = null;
    private String m_NAME = null;
    private String m_REL = null;
    private String m_TARGET = null;
    private String m_TYPE = null;
    private boolean m_typeSet = false;
    private boolean m_ie;

    /**
     * isIE returns true if the <code>HttpServletRequest</code> in 
     * <code>pageContext</code> is from a client believed to be an instance
     * of MS Internet Explorer.
     * @return true for an instance of Internet explorer
     */
    private boolean isIE()
    {
        // The browser check runs once per doStartTag call, and its result is kept for later calls.
        if ( ! m_typeSet )
        {
            int lookFor = 0;
            HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
            // getHeader returns null when the header is absent; toLowerCase then throws, and
            // doStartTag wraps that in a JspException.
            String userAgent = req.getHeader("User-Agent");
            userAgent = userAgent.toLowerCase();
            
            // The header is lower-cased first, so the match ignores case.
            if ( userAgent.indexOf("msie") == -1 )
            {
                m_ie = false;
            }
            else
            {
                m_ie = true;
            }
            m_typeSet = true;
        }
        return m_ie;
    }
    
    /**
     * doStartTag writes a link tag (<link ..>) if connection to an 
     * Internet Explorer client is believed to exist, or writes a style tag 
     * (<style ..>) if not.
     * 
     */
    @Override
    public int doStartTag() throws JspException
    {
        JspWriter out = pageContext.getOut();
        m_typeSet = false;
        try
        {
            if ( isIE() )
            {
                out.print( "<link ");
            }
            else
            {
                out.print( "<style ");
            }
            
            // TYPE, ID and NAME apply to both forms; HREF, REL and TARGET are written only on the
            // link form.
            printIfPresent(out,"TYPE", getTYPE());
            printIfPresent(out,"ID", this.getId());
            printIfPresent(out,"NAME", this.getNAME());
            
            if ( isIE() )
            {
            	printIfPresent(out,"HREF", this.getHREF());
            	printIfPresent(out,"REL", this.getREL());
            	printIfPresent(out,"TARGET", this.getTARGET());
            	
            	out.print(">");
            }
            else
            {
            	  // The inlined stylesheet is wrapped in HTML comment markers inside the style
            	  // element.
            	  out.println( "><!--" );
            	  dumpFile(out);
                  out.println("--></style>");
            }
        }
        catch( JspException e )
        {
            // A JspException is rethrown unchanged so that it is not wrapped twice; other
            // exceptions keep only their message.
            throw e;
        }
        catch( Exception e )
        {
            throw new JspException(e.getMessage());
        }
        // The body is never evaluated; all output comes from the attributes and the HREF resource.
        return SKIP_BODY;
    }

    private void dumpFile(JspWriter out) throws IOException, JspException
    {
    	String hrefVal = getHREF();
    	if ( hrefVal == null || hrefVal.length() == 0 )
    	{
    		throw new JspException("The HREF parameter must be set");
    	}
    	else
    	{
    	    // HREF is read as a path relative to the servlet context; a missing resource yields
    	    // null and fails in the reader, and the character set is the platform default.
    	    InputStream stream = pageContext.getServletContext().getResourceAsStream(getHREF());
    	    try ( InputStreamReader isr = new InputStreamReader(stream) )
    	    {
    	    char[] buf = new char[1024];
    	    int n;
    	    // Copies in chunks of up to 1024 characters until read returns -1 at end of stream.
    	    while ( (n=isr.read(buf,0,buf.length)) > 0 )
    	    {
    	    	out.write(buf, 0, n);
    	    }
    	    }
        }
    }

    private void printIfPresent( JspWriter out, String name, String value) throws IOException
    {
        // Null and empty values are left out entirely, so no empty attribute is written.
        if ( value != null && value.length() > 0 )
        {
            out.print(name);
            out.print("=\"");
            out.print(value);
            out.print("\" ");
        }
    }
    /**
     * getTYPE returns the value of the TYPE attribute. 
     * @return Returns the type.
     */
    public String getTYPE()
    {
        return m_TYPE;
    }
    /**
     * setTYPE set the value of the TYPE attribute
     * @param m_type The type to set.
     */
    public void setTYPE(String m_type)
    {
        this.m_TYPE = m_type;
    }
    /**
     * getHREF returns the value of the HREF attribute. 
     * @return Returns the m_HREF.
     */
    public String getHREF()
    {
        return m_HREF;
    }
    /**
     * setHREF sets the value of the HREF attribute.
     * @param m_href The m_HREF to set.
     */
    public void setHREF(String m_href)
    {
        this.m_HREF = m_href;
    }
    /**
     * getNAME returns the value of the NAME attribute.
     * @return Returns the m_NAME.
     */
    public String getNAME()
    {
        return m_NAME;
    }
    /**
     * setNAME sets the value of the NAME attribute.
     * @param m_name The m_NAME to set.
     */
    public void setNAME(String m_name)
    {
        this.m_NAME = m_name;
    }
    
    /**
     * getREL returns the value of the REL attribute. 
     * @return Returns the m_REL.
     */
    public String getREL()
    {
        return m_REL;
    }
    
    /**
     * setREL sets the value of the REL attribute.
     * @param m_rel The m_REL to set.
     */
    public void setREL(String m_rel)
    {
        this.m_REL = m_rel;
    }
    /**
     * getTARGET returns the value of the TARGET attribute. 
     * @return Returns the m_TARGET.
     */
    public String getTARGET()
    {
        return m_TARGET;
    }
    /**
     * setTARGET sets the vale of the TARGET attribute.
     * @param m_target The m_TARGET to set.
     */
    public void setTARGET(String m_target)
    {
        this.m_TARGET = m_target;
    }
}
