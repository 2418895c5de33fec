package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.servlet.Framework;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.TagSupport;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * <b>FullName</b> displays person's details.
 */
public class FullNameTag extends TagSupport {

  /**
   * Contains user name.
   */
  private String  _userName  = "";

  /**
   * Show full name with link or not.
   */
  private boolean _showHyperLink = false;

  /**
   * Show type icon or not.
   */
  private boolean _showTypeIcon = false;

  /**
   * Default constructor.
   */
  public FullNameTag() {
  }

  /**
   * Sets the user name.
   */
  public void setUserName( String userName ) {
    _userName = userName;
  }
  public String getUserName() {
    return _userName;
  }

  /**
   * Sets the show link status.
   */
  public void setShowHyperLink( boolean showHyperLink ) {
    _showHyperLink = showHyperLink;
  }
   public boolean getShowHyperLink() {
    return _showHyperLink;
  }

  /**
   * Sets the show type icon status.
   */
  public void setShowTypeIcon( boolean showTypeIcon ) {
    _showTypeIcon = showTypeIcon;
  }
   public boolean getShowTypeIcon() {
    return _showTypeIcon;
  }

  /**
   * Main call.
   * @return SKIP_BODY.
   */
  public int doStartTag() throws JspException {
    try {
            StringBuffer  sbFullName;
            sbFullName = new StringBuffer(200);
            String jspName = "";
        Context context = null;
                context = Framework.getFrameContext(pageContext.getSession());

      // A null or empty user name prints an empty string.
      if ( (_userName != null) && (!"".equals(_userName)) ) {
          // split the user names using comma
          StringList userNameList = FrameworkUtil.split(_userName, ",");
                // if two or more people then go to enter a table

                if(userNameList.size() > 1)
                {
                        // Comma-separated names are laid out one per table row. A single name gets
                        // no surrounding table.
                        sbFullName.append("<table><tr><td>");
                }

          for(int i = 0; i < userNameList.size(); i++)
          {
                 // if table already started then start new row
                 if(i > 0)
                 {
                   // Every name after the first starts a new row, so the row count equals the name
                   // count.
                   sbFullName.append("</td></tr><tr><td>");
                 }
                    // get username from stringlist
                    String userName = (String) userNameList.get(i);
                    String displayUserName = userName;
                    String fullName = "";
                    String emailAddress = "";
                    String objectId = "";
                // If any of the three lookups fails, all results for this person are dropped. The
                // raw user name is then shown with no email and no link.
                try{
                   fullName = PersonUtil.getFullName( context, userName );
                   emailAddress = PersonUtil.getEmail( context,  userName);
                   objectId = PersonUtil.getPersonObjectID(context,userName);

                } catch(Exception ex){
                  fullName = displayUserName;
                  emailAddress = "";
                  objectId = "";
                }
                // Person data is HTML-encoded before it goes into markup or attributes. The email
                // used in the single-quoted title script is script-escaped first and HTML-encoded
                // second. For example a'b becomes a\&#39;b, which the browser decodes back to a\'b
                // inside the script string.
                String htmlFullName = encodeHtml(fullName);
                String htmlEmailAddress = encodeHtml(emailAddress);
                String scriptEmailAddress = encodeHtml(encodeScriptString(emailAddress));

                        StringBuffer personReference = new StringBuffer(80);
                        String endPersonReference = "";
                    // If the name is hyper linked
                    if( (_showHyperLink) && !"".equals(objectId) )
                    {
                      personReference.append("<a href=");
                       // condition for hyper link
                      personReference.append("\"javascript:showDetailsPopup" + "('../common/emxTree.jsp?objectId=" + objectId + "')\"");
                      endPersonReference = "</a>";
                    }

              if(_showTypeIcon)
              {
                          // close the opening anchor tag
                          if( (_showHyperLink) && !"".equals(objectId) )
                          {
                          // This closes the anchor start tag, which was left open for an
                          // attribute.
                          personReference.append( "class=\"object\">");
                          }

                          String name ="Person";
            String sCurrentRealPath = "";

            String lCurrentRealPath =  UINavigatorUtil.getTypeIconProperty(context,name);
            // A missing or empty icon property falls back to images/iconSmallDefault.gif.
            if(lCurrentRealPath == null || lCurrentRealPath.length() == 0 ) {
                sCurrentRealPath = ("images"+"/"+"iconSmallDefault.gif");
            }else {
                sCurrentRealPath = ("images"+"/"+lCurrentRealPath);
            }

                          // With an icon, each name gets its own nested table, holding the icon in
                          // one cell and the name in the next.
                          sbFullName.append("<table border=\"0\"><tr><td valign=\"top\">");
                          // if hyper link is required then start hyper link


               sbFullName.append(personReference.toString())
                          .append("<img border=\"0\" "+"src=\""+sCurrentRealPath+"\" " + "alt=\"" + htmlEmailAddress + "\">")

                          .append("</a>")
                          .append("</td><td")
                          .append( " onmouseover=\"title='" + scriptEmailAddress +"'\">")
                        // append a space before full name
                        .append("&nbsp;")
                        .append(personReference.toString())
              .append(htmlFullName)
                        // if show hyperlink then close hyperlink tag
                        .append(endPersonReference).append("&nbsp;</td></tr></table>");

              }else{
                          if( (_showHyperLink) && !"".equals(objectId) ) {
                    // Without an icon, the tooltip sits on the anchor itself.
                    personReference.append( "onmouseover=\"title='" + scriptEmailAddress +"'\">");
                    sbFullName.append(personReference.toString())
                                  .append(htmlFullName)
                                  .append(endPersonReference);
                } else {
                          // Without a link, a label carries the email tooltip.
                          sbFullName.append("<label")
                        .append( " onmouseover=\"title='" + scriptEmailAddress +"'\">")
                        .append(htmlFullName)
                        .append("</label>");
                }
              }
          }
                // The outer table is closed only when it was opened, that is, for two or more
                // names.
                if(userNameList.size() > 1)
                {
                        // if table already started then append table end
                        sbFullName.append("</td></tr></table>");
                }
      }
      /* print out */
      jakarta.servlet.jsp.JspWriter out = pageContext.getOut();
      out.print(sbFullName.toString());
    } catch (Exception e) {
      throw (new JspException("Unexpected I/O error: " + e.getMessage()));
    }

    return SKIP_BODY;
  }

  /**
   * Encodes text for use in HTML content and attribute values.
   */
  private static String encodeHtml(String s) {
    // Null is returned as null, so callers passing a null email get null back.
    if (s == null) {
      return s;
    }
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Each character is handled once, so existing entities are encoded again: "&lt;" becomes
      // "&amp;lt;".
      switch (c) {
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Encodes text for use inside a single-quoted script string.
   */
  private static String encodeScriptString(String s) {
    if (s == null) {
      return s;
    }
    // Backslashes are doubled first so that the backslashes added for quotes and line breaks are
    // not doubled again. For example it's becomes it\'s.
    return s.replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\r", "\\r")
            .replace("\n", "\\n");
  }

  /**
   * Clean private members.
   */
  public void release() {
    // Restores the field defaults for handler reuse.
    super.release();
    _userName  = "";
    _showHyperLink = false;
    _showTypeIcon = false;
  }

}
