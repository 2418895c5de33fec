// Stand-in for the host's button-image servlet: builds the URL that asks it for a button image.
package com.calnera.servlet;

public final class IconButtonServlet {
    private IconButtonServlet() { }

}
