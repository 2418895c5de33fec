package com.calnera.apps.framework.lifecycle;

/**
 * A lifecycle element that can draw itself as HTML, such as a state box
 * (StateCell) of the lifecycle display.
 */
public interface HtmlRenderable {

    /**
     * Renders the element as HTML markup.
     *
     * @param width width of the element
     * @param height height of the element
     * @return the HTML text
     */
    String renderImage(int width, int height);
}
