/*
 * Picks an image and tooltip by formatting the value pattern with the build arguments and using
 * the result as a key into the image and tooltip maps. It then renders them through a
 * MessageIconBuilder, passing along this builder's separator.
 */
package com.calnera.apps.app.core.html;

import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class ConditionalMessageIconBuilder extends ConditionalIconBuilder {

    /**
     * The separator is handed to MessageIconBuilder and defaults to a newline.
     */
    private String separator = "\n";

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    @Override
    protected ConcreteElement buildInternal(ConcreteElement element, Object... arguments) {
        String slot = getValue();
        Map imageMap = getImages();
        Map tooltipMap = getTooltips();

        MessageIconBuilder iconBuilder = new MessageIconBuilder();
        if ((slot != null) && (slot.length() > 0)) {
            String name = String.format(slot, arguments);
            // When a value pattern is set, the image map must be non-null. A key missing from it
            // gives a null image.
            String image  = (String) imageMap.get(name);
            String tooltip = "";
            // The tooltip map is optional. A missing map or key leaves the tooltip empty.
            if ((tooltipMap != null) && (tooltipMap.containsKey(name))) {
               tooltip  = (String) tooltipMap.get(name);
            }
            iconBuilder.setImage(image);
            iconBuilder.setTooltip(tooltip);
            iconBuilder.setSeparator(separator);
            return iconBuilder.buildInternal(element, arguments);
        } else {
            return new TextElement();
        }
    }
}
