/*
 * buildElement returns a borderless new-window icon image with an empty title, ignoring the build
 * arguments. The image path is fixed by the field initializer and has no setter.
 */
package com.calnera.apps.app.core.html;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.img;

public class LaunchIconBuilder extends AbstractHyperLinkBuilder {
    private String image = "../common/images/iconNewWindow.gif";

    public LaunchIconBuilder() {
        super(null);
    }

    @Override
    protected ConcreteElement buildElement(Object... args) {
        if (image != null && image.length() > 0) {
            img image = new img(this.image);
            image.setBorder(0);
            image.setTitle("");
            return image;
        } else {
            return new TextElement();
        }
    }
}
