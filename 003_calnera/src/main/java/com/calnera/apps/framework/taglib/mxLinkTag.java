package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.EnoviaBrowserUtility;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.tagext.BodyTagSupport;

import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Emits a stylesheet reference: a link element for Internet Explorer, otherwise a style element
 * with the file inlined.
 */
public class mxLinkTag extends BodyTagSupport
{
    /**
     * All attributes of a clause will be strings.
     */
    private String   m_HREF = null;
    private String   m_NAME = null;
    private String   m_REL = null;
    private String   m_TARGET = null;
    private String   m_TYPE = null;

    /**
     * The code for the start of the tag.
     */
    public int doStartTag() throws JspException
    {
        JspWriter strBuffWrite = pageContext.getOut();

        try {

            boolean mac = false;

            // IE gets a link element, other browsers get the stylesheet inlined
            mac = EnoviaBrowserUtility.is((HttpServletRequest)pageContext.getRequest(), EnoviaBrowserUtility.Browsers.IE);

            // mac is true only for Internet Explorer.
            if(mac) strBuffWrite.print("<link ");
            else strBuffWrite.print("<style ");

            printIfPresent(strBuffWrite, "TYPE", getTYPE());
            printIfPresent(strBuffWrite, "ID", getId());
            printIfPresent(strBuffWrite, "NAME", getNAME());

            if(mac)
            {
                printIfPresent(strBuffWrite, "HREF", getHREF());
                printIfPresent(strBuffWrite, "REL", getREL());
                printIfPresent(strBuffWrite, "TARGET", getTARGET());

                strBuffWrite.print(">");
            }
            else
            {
                // The inlined file text is wrapped in an HTML comment inside the style element.
                strBuffWrite.println("><!--");
                dumpFile(strBuffWrite);
                strBuffWrite.println("--></style>");
            }

            return SKIP_BODY;
        } // End try.
        catch(JspException jspE)
        {
            // Rethrown as is so the HREF message is kept; other exceptions keep only their
            // message.
            throw jspE;
        }
        catch(Exception e)
        {
            throw new JspException(e.getMessage());
        }
    }

    private void dumpFile(JspWriter st) throws IOException, JspException
    {
        if(getHREF() != null && getHREF().length() != 0) 
        {
            // The file is copied in chunks of up to 1024 characters.
            int max = 1024;
            char cbuf[] = new char[max];

            // HREF is a path inside the web application. A missing resource gives a null stream,
            // and the resulting failure surfaces as a JspException. Characters are decoded with
            // the platform default charset.
            try (InputStreamReader in = new InputStreamReader(pageContext.getServletContext().getResourceAsStream(getHREF())))
            {
                int read;
                while((read = in.read(cbuf, 0, max)) > 0) st.write(cbuf, 0, read); 
            }
        } 
        else
            throw new JspException("The HREF parameter must be set");
    }

    private void printIfPresent(JspWriter st, String name, String value) throws IOException
    {
        // Writes name="value" followed by a space. Null or empty values are left out, and the
        // value is written as is.
        if (value != null && value.length() > 0)
        {
            st.print(name);
            st.print("=\"");
            st.print(value);
            st.print("\" ");
         }
     }


    /** Getter method for the TYPE attribute.*/
    public String getTYPE()
    {
        return this.m_TYPE;
    }

    /** Setter method for the TYPEattribute.*/
    public void setTYPE(String TYPE)
    {
        this.m_TYPE = TYPE;
    }

	/**
	 * Gets the hREF
	 * @return Returns a String
	 */
	public String getHREF() {
		return m_HREF;
	}
	/**
	 * Sets the hREF
	 * @param hREF The hREF to set
	 */
	public void setHREF(String hREF) {
		this.m_HREF = hREF;
	}

	/**
	 * Gets the nAME
	 * @return Returns a String
	 */
	public String getNAME() {
		return m_NAME;
	}
	/**
	 * Sets the nAME
	 * @param nAME The nAME to set
	 */
	public void setNAME(String nAME) {
		this.m_NAME = nAME;
	}

	/**
	 * Gets the rEL
	 * @return Returns a String
	 */
	public String getREL() {
		return m_REL;
	}
	/**
	 * Sets the rEL
	 * @param rEL The rEL to set
	 */
	public void setREL(String rEL) {
		this.m_REL = rEL;
	}

    /**
	 * Gets the tARGET
	 * @return Returns a String
	 */
	public String getTARGET() {
		return m_TARGET;
	}
	/**
	 * Sets the tARGET
	 * @param target The tARGET to set
	 */
	public void setTARGET(String target) {
		this.m_TARGET = target;
	}


}
