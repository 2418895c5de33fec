/*
 * Turns a formatted tooltip into a message icon. buildInternal needs both the image and the
 * tooltip patterns to be non-empty; otherwise it returns an empty TextElement. The image pattern
 * is formatted with the args and looked up as a property for the current context. The tooltip is
 * formatted, resolved through Message for the context locale, split on the separator and handed to
 * MessageIcon as one Message per piece.
 */
package com.calnera.apps.app.core.html;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import org.apache.ecs.ConcreteElement;

public class MessageIconBuilder extends IconBuilder {
    /**
     * This value is passed to String.split, so it is read as a regular expression. The default
     * splits the tooltip text at newlines.
     */
    private String separator = "\n";

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(final String separator) {
        this.separator = separator;
    }
    
    @Override
    protected ConcreteElement buildInternal(ConcreteElement element, Object... args) {
        String imageParam = null;
        String imageLink = null;
        String messageParam = null;
        String messageText = null;
        
        Message message = null;
        String[] messageCollection = null;
        Message[] messages = null;
        
        String tempParam = null;
        
        
        imageParam = getImage();
        messageParam = getTooltip();
        
        if (imageParam != null && imageParam.length() > 0) {
            if (messageParam != null && messageParam.length() > 0) {
                /**
                 * Parameterized image link
                 */
                imageLink = String.format(imageParam, args);
                // If the lookup throws, the exception is printed and the formatted pattern itself
                // is kept as the image link. A null property also keeps it.
                try {
                    tempParam = EnoviaResourceBundle.getProperty(RunningState.getContext(), imageLink);
                    if (tempParam != null) {
                    	imageLink = tempParam;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                
                tempParam = String.format(messageParam, args);                
                /**
                 * Remove "null" left by missing parameters
                 */
                if (tempParam.indexOf("null") > -1) {
                    tempParam = tempParam.replace("null", "");
                }
                
                /**
                 * Get resource bundle
                 */
                message = new Message(tempParam);
                
                // The args are applied twice: once by String.format above and again when the
                // message is resolved.
                messageText = message.toString(RunningState.getContext().getLocale(), args);
                
                if (messageText != null && messageText.length() > 0) {
                    // With the default separator, resolved text "A\nB" gives two Messages, which
                    // MessageIcon joins again with its escaped break. Empty resolved text leaves
                    // messages null, so the icon renders as empty text.
                    messageCollection = messageText.split(separator);
                    
                    int size = (messageCollection != null ? messageCollection.length : 0);
                    
                    messages = new Message[size];
                    
                    for (int idx = 0; idx < size; idx++) {
                        messages[idx] = new Message(messageCollection[idx]);
                    }
                }
                
                return (new MessageIcon(messages, imageLink).getResultElement());
            } else { // messageParam is null
                /**
                 * Returns empty text. Special case.
                 */
                return new TextElement();
            }
        } else { // imageParam is null
            /**
             * Returns empty text
             */
            return new TextElement();
        }
    }
}
