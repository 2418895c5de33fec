/*
 * A ConcreteElement whose start and end tags are empty strings, so it outputs only its tag text,
 * or nothing when built without text. The builders here return it as their empty result.
 */
package com.calnera.apps.app.core.html;

import org.apache.ecs.ConcreteElement;

public class TextElement extends ConcreteElement {
    private static final long serialVersionUID = 20081209L;
    
    protected static final String EMPTY_STRING = "";

    public TextElement() {
        super();
    }

    public TextElement(final String text) {
        super();
        setTagText(text);
    }

    @Override
    public String createStartTag() {
        return EMPTY_STRING;
    }

    @Override
    public String createEndTag() {
        return EMPTY_STRING;
    }
}
