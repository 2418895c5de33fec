/*
 * JSP tag that prints the full name of one or more users, looked up by user name. It can show the
 * name as a link to the person's details page and add the Person type icon. doStartTag splits the
 * comma-separated userName, fetches each person's full name, email and object id, and builds the
 * HTML for each user in turn; several users are stacked as rows of one table. Names and emails are
 * escaped for HTML, and emails placed inside a title script are escaped by encodeForScriptAttr.
 * release restores the attribute defaults so a reused instance starts from them.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.servlet.Framework;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * <p>
 * "fullName" tag can be used to generate html code
 * FullNameTag implements TagSupport jsp-tag handler, it reads the following attributes
 * <ul>
 *  <li><i>userName</i> : accepts user name or multiple user names seperated by ","
 *  <li><i>showHyperLink</i> : optional field
 *  <li><i>showTypeIcon</i> : optional field
 * </ul>
 *
 * @see TagSupport
 */
public class FullNameTag extends TagSupport
{
    // tag attribute variables
    private String _userName = "";
    /**
     * Both flags default to false, which gives a plain label with the name and an email tooltip.
     */
    private boolean _showHyperLink = false;
    private boolean _showTypeIcon = false;

    /**
     * Set the given user name or multiple user names.
     *
     * @param userName user name or multiple user names
     */
    public void setUserName(String userName)
    {
        _userName = userName;
    }

    /**
     * Return the User Name
     *
     * @return userName
     */
    public String getUserName()
    {
        return _userName;
    }

    /**
     * Set the showHyperLink flag
     *
     * @param showHyperLink 
     */
    public void setShowHyperLink(boolean showHyperLink)
    {
       _showHyperLink = showHyperLink;
    }

    /**
     * return the ShowHyperLink Flag
     *
     * @return _showHyperLink
     */
    public boolean getShowHyperLink()
    {
        return _showHyperLink;
    }

    /**
     * Set the ShowTypeIcon Flag
     *
     * @param showTypeIcon 
     */
    public void setShowTypeIcon(boolean showTypeIcon)
    {
        _showTypeIcon = showTypeIcon;
    }

    /**
     * return the ShowTypeIcon Flag
     *
     * @return _showTypeIcon
     */
    public boolean getShowTypeIcon()
    {
        return _showTypeIcon;
    }
    
    /**
     * Process the start tag, this will write the full name of each user, optionally
     * with the person type icon and a link to the details page
     *
     * @return int 
     * @throws JspException when any exception occurs
     */
    public int doStartTag() throws JspException
    {
        try
        {
            StringBuffer sb = new StringBuffer(200);
            String sError        = "";
            Context ctx          = Framework.getFrameContext(pageContext.getSession());
            // A null or empty userName prints nothing at all.
            if (_userName == null || "".equals(_userName))
            {
                return SKIP_BODY;
            }
            StringList users = FrameworkUtil.split(_userName, ",");
            // Several users are wrapped in a table with one cell per user, while a single user
            // gets no wrapper. For example, "a,b" yields
            // <table><tr><td>a…</td></tr><tr><td>b…</td></tr></table>.
            if (users.size() > 1)
            {
                sb.append("<table><tr><td>");
            }
            for (int i = 0; i < users.size(); i++)
            {
                if (i > 0)
                {
                  sb.append("</td></tr><tr><td>");
                }
                String val = (String) users.get(i);
                String fullName = "";
                String email = "";
                String sPersonObjId = "";
                
                try
                {
                    // If any lookup fails, the raw user name is shown with no email and no id,
                    // which also suppresses the link.
                    fullName = PersonUtil.getFullName(ctx, val);
                    email = PersonUtil.getEmail(ctx, val);
                    sPersonObjId = PersonUtil.getPersonObjectID(ctx, val);
                    
                }
                catch (Exception e)
                {
                    fullName = val;
                    email = "";
                    sPersonObjId = "";
                }
                StringBuffer Liveicon = new StringBuffer(80);
                String sActionURL = "";
                // The link needs both the flag and an object id. Liveicon holds the opening tag
                // and sActionURL the closing tag, so both stay empty when no link is made.
                if(_showHyperLink && !"".equals(sPersonObjId) )
                {  
                    Liveicon.append("<a href=");
                    Liveicon.append("\"javascript:showDetailsPopup('../common/emxTree.jsp?objectId=");
                    Liveicon.append(sPersonObjId);
                    Liveicon.append("')\"");
                    sActionURL = "</a>";
                }
                // With the icon, the opening tag is written twice, once around the image and once
                // around the name, so both lead to the same popup.
                if (_showTypeIcon)
                {
                    if(_showHyperLink && !"".equals(sPersonObjId) )
                    {   
                        Liveicon.append("class=\"object\">");
                    }
                    
                    String typeIcon = UINavigatorUtil.getTypeIconProperty(ctx, "Person");
                    if (typeIcon == null || typeIcon.length() == 0)
                    {
                        typeIcon = "iconSmallDefault.gif";
                    }

                    // The icon file comes from the Person type's property, or iconSmallDefault.gif
                    // when none is set, and is looked up under images/.
                    typeIcon = "images/" + typeIcon;

                    sb.append("<table border=\"0\"><tr><td valign=\"top\">");
				   
					sb.append(Liveicon.toString());
					sb.append("<img border=\"0\" src=\"");
					sb.append(typeIcon);
					sb.append("\" alt=\"");
					sb.append(XSSUtil.encodeForHTML(ctx,email));
					sb.append("\"></a></td>");
					
                	sb.append("<td onmouseover=\"title='");
                	sb.append(encodeForScriptAttr(email));
                	sb.append("'\">");
					sb.append("&nbsp;");
					sb.append(Liveicon.toString());
					sb.append(XSSUtil.encodeForHTML(ctx,fullName));
					sb.append(sActionURL);
					sb.append("&nbsp;</td></tr></table>");
                }
                else
                {
                    if(_showHyperLink && !"".equals(sPersonObjId) )
                    {   
                        // Without the icon, the tooltip attribute goes on the anchor itself. With
                        // no link, a label carries the tooltip instead.
                        Liveicon.append("onmouseover=\"title='");
                        Liveicon.append(encodeForScriptAttr(email));
                        Liveicon.append("'\">");
                        sb.append(Liveicon.toString());
                        sb.append(XSSUtil.encodeForHTML(ctx,fullName));
                        sb.append(sActionURL);
                    }
                    else
                    {
                       sb.append("<label onmouseover=\"title='");
                       sb.append(encodeForScriptAttr(email));
                       sb.append("'\">");
                       sb.append(XSSUtil.encodeForHTML(ctx,fullName));
                       sb.append("</label>");
                    }
            	}
            }

			if (users.size() > 1)
			{
				sb.append("</td></tr></table>");
			}
      
	        pageContext.getOut().print(sb.toString());

            return SKIP_BODY;
    	}
    	catch(Exception e)
    	{
      	  // Any failure, including a write error, is reported as a JspException carrying the
      	  // original message.
      	  throw new JspException("Unexpected I/O error: " + e.getMessage());
    	}
	}

    /**
     * Encode a value for a single-quoted script string inside an HTML attribute.
     */
    private static String encodeForScriptAttr(String s)
    {
        if (s == null)
        {
            return "";
        }
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || c == '@' || c == '.' || c == '-' || c == '_')
            {
                out.append(c);
            }
            else
            {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    /**
     * Tag handler release method.
     */
    public void release()
    {
      // Resets the attributes to their field defaults.
      super.release();

      _userName = "";
      _showHyperLink = false;
      _showTypeIcon = false;
    }
}
