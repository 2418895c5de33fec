/*
 * Formats the text pattern with the build args, resolves the result through Message for the
 * context locale and returns it as a tagless TextElement. An unset or empty pattern yields an
 * empty TextElement.
 */
package com.calnera.apps.app.core.html;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.text.Message;

import org.apache.ecs.ConcreteElement;

/**
 * TextBuilder builds a text snippet
 * (parameters may be included)
 * 
 */
public class TextBuilder extends HTMLBuilder {
    private String text = null;	
    
    public String getText() {
        return this.text;
    }
    
    public void setText(final String text) {
        this.text = text;
    }

    public TextBuilder(final HTMLBuilder nextBuilder) {
        super(nextBuilder);
    }

    public TextBuilder() {
        this(null);
    }

    @Override
    protected ConcreteElement buildInternal(ConcreteElement element, Object... args) {
        if (text != null && text.length() > 0) {
            // A null arg is formatted as "null" and then stripped, so "Label.%s" with a null arg
            // gives "Label.". Any literal "null" in the text is removed as well.
            String result = String.format(text, args);
            
            /**
             * Remove "null" left by missing parameters
             */
            if (result.indexOf("null") > -1) {
                result = result.replace("null", "");
            }
            
            Message temp = new Message(result);
            return new TextElement(temp.toString(
                            RunningState.getContext().getLocale(), args));
        } else { // text is null
            return (new TextElement());
        }
    }

}
