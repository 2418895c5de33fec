/*
 * Works like TextBuilder: it formats the text pattern with the args, strips "null" and resolves
 * the result through Message for the context locale. It can also name a suite key for the lookup
 * and wrap the result in a label. An unset or empty pattern returns an empty TextElement, which is
 * never wrapped.
 */
package com.calnera.apps.app.core.html;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.text.Message;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.label;

/**
 * TextElementBuilder builds a text snippet,
 * optionally wrapped in a label
 * 
 */
public class TextElementBuilder extends HTMLBuilder {
    private String text = null;
    
    private String suiteKey = null;
    /**
     * When true, the TextElement is returned inside a label element instead of on its own.
     */
    private boolean isLabel = false;

    public String getText() {
        return this.text;
    }
    
    public void setText(final String text) {
        this.text = text;
    }

    public String getSuiteKey() {
        return suiteKey;
    }
    
    public void setSuiteKey(final String suiteKey) {
        this.suiteKey = suiteKey;
    }

    public boolean isLabel() {
        return isLabel;
    }

    public void setLabel(final boolean isLabel) {
        this.isLabel = isLabel;
    }
    
    public TextElementBuilder(final HTMLBuilder nextBuilder) {
        super(nextBuilder);
    }

    public TextElementBuilder() {
        this(null);
    }

    @Override
    protected ConcreteElement buildInternal(ConcreteElement element, Object... args) {
        if (text != null && text.length() > 0) {
            String result = String.format(text, args);
            
            /**
             * Remove "null" left by missing parameters
             */
            if (result.indexOf("null") > -1) {
                // With args {null}, "Key.%s" formats to "Key.null" and becomes "Key." here.
                result = result.replace("null", "");
            }
            
            Message temp = null;
            String suiteKey = getSuiteKey();
            
            // A null suite key uses Message's single-argument constructor, while an empty string
            // is still passed on as a key.
            if (suiteKey == null) { // use default suite
                temp = new Message(result);
            } else {
                temp = new Message(result, suiteKey);
            }
            
            TextElement txtElement = new TextElement(
                    temp.toString(RunningState.getContext().getLocale(), args));
            if (isLabel()) {
                label lblElement = new label();
                lblElement.addElement(txtElement);
                return lblElement;
            } else { // not a label
                return (txtElement);
            }
        } else { // text is null
            return (new TextElement());
        }
    }
}
