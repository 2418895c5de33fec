/*
 * Renders an image wrapped in a div, taking the image path and the tooltip from format strings
 * filled with the build arguments. The formatted image value is first looked up as a property key
 * through EnoviaResourceBundle and replaced by the property when one exists, so it may be either a
 * key or a literal path. Without an image format, the result is an empty TextElement.
 */
package com.calnera.apps.app.core.html;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.img;

public class IconBuilder extends HTMLBuilder {
    private String image;

    private String tooltip;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public IconBuilder() {
        super(null);
    }

    @Override
    protected ConcreteElement buildInternal(ConcreteElement element,
            final Object... args) {
        if (image != null && image.length() > 0) {
            String input = String.format(image, args);

            String internal_result = null;
            try {
                internal_result = EnoviaResourceBundle.getProperty(
                        RunningState.getContext(), input);
            } catch (Exception event) {
                // do nothing
            }

            if (internal_result != null) {
                input = internal_result;
            }

            img image = new img();
            image.setSrc(input);
            image.setBorder(0);
            // The title is set to empty, so an image without a tooltip still gets an explicit
            // empty title.
            image.setTitle("");

            if (tooltip != null && tooltip.length() > 0) {
                input = String.format(tooltip, args);
                // String.format prints a null argument as "null", so that text is stripped before
                // the message lookup: "Owner: null" becomes "Owner: ". Every occurrence is
                // removed, including inside longer words.
                if (input.indexOf("null") > -1) {
                    input = input.replace("null", "");
                }
                Message message = new Message(input);
                input = message.toString(RunningState.getContext().getLocale(),
                        args);
                image.setTitle(input);
            }

            div container = new div();
            container.addElement(image);
            element = container;
        } else {
            element = new TextElement();
        }

        return element;
    }

}
