/*
 * Picks an image for each record: buildInternal formats the value pattern with the arguments, uses
 * the result as the key into images and tooltips, and leaves rendering to a fresh IconBuilder.
 */
package com.calnera.apps.app.core.html;

import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * Builds the icon chosen by a value: the value format, filled with the arguments, is the key into
 * the images map (and the tooltips map). An empty value format renders nothing.
 */
public class ConditionalIconBuilder extends HTMLBuilder {

    private String value;
    private Map images;
    private Map tooltips;

    public ConditionalIconBuilder() {
        super(null);
    }

    public String getValue() {
        return value;
    }

    public Map getImages() {
        return images;
    }

    public Map getTooltips() {
        return tooltips;
    }

    @Override
    protected ConcreteElement buildInternal(ConcreteElement element, Object... arguments) {
        if ((value != null) && (value.length() > 0)) {
            // The value "status_%s" with the argument "Open", for example, looks up the key
            // "status_Open".
            String name = String.format(value, arguments);
            IconBuilder builder = new IconBuilder();
            builder.setImage((String) images.get(name));
            // The tooltip is optional; a missing map or key leaves the IconBuilder without one.
            if ((tooltips != null) && tooltips.containsKey(name)) {
                builder.setTooltip((String) tooltips.get(name));
            }
            return builder.buildInternal(element, arguments);
        } else {
            return new TextElement();
        }
    }
}
