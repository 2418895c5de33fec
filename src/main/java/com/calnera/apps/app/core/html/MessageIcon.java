/*
 * Renders a list of messages as one image whose zymtitle attribute holds the joined message text,
 * with mouse handlers that call zymSetCavTimer and zymCancelCavTimer. The constructor only stores
 * the messages and the icon path. prepare later fills the ElementContainer handed to the
 * superclass. A null array yields an empty TextElement instead of an image.
 */
package com.calnera.apps.app.core.html;

import com.calnera.apps.app.core.text.Message;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.img;

public class MessageIcon extends HTMLSnippet {
    private static final String ON_MOUSE_MOVE = "zymSetCavTimer(event);";
    private static final String ON_MOUSE_OUT = "zymCancelCavTimer(event);";
    private static final String ERROR_IMG_LINK = "../common/images/iconStatusAlert.gif";
    
    private static final String JS_BREAK = "&lt;BR&gt;";
    private static final String JS_TAB = "  ";

    private Message[] messages = null;
    private String iconURL = null;

    private static final String ZYM_TITLE = "zymtitle";

    public MessageIcon(final Message[] messages) {
        super(new ElementContainer());
        this.messages = messages;
        // Without an explicit URL, the alert status image is used.
        this.iconURL = ERROR_IMG_LINK;
    }
    
    public MessageIcon(final Message[] messages, final String iconURL) {
        super(new ElementContainer());
        this.messages = messages;
        this.iconURL = iconURL;
    }

    @Override
    public void prepare() {
        ElementContainer container = null;
        StringBuffer zymTitle = null;
        int counter = 0;
        
        if (messages != null) {
            container = (ElementContainer)getContainedElement();
            zymTitle = new StringBuffer();
            
            for (Message mesg: messages) {
                // The break goes only between entries, so three messages produce two separators.
                // An empty array skips the loop and leaves the attribute empty.
                if (counter > 0) {
                    zymTitle.append(JS_BREAK);
                }
                
                // Newlines inside a message also become the escaped break and tabs become two
                // spaces, so the attribute value stays on one line.
                zymTitle.append((mesg.toString().
                        replaceAll("\n", JS_BREAK)).
                        replaceAll("\t", JS_TAB));
                counter++;
            }
            
            img element = new img();
            element.addAttribute(ZYM_TITLE, zymTitle.toString());
            element.setSrc(iconURL);
            element.setOnMouseMove(ON_MOUSE_MOVE);
            element.setOnMouseOut(ON_MOUSE_OUT);
        
            container.addElement(element);
        } else { // if there are no messages available
        	container = (ElementContainer)getContainedElement();
        	container.addElement(new TextElement());
        }
    }
}
