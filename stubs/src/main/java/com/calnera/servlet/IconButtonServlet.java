// Stand-in for the host's button-image servlet: builds the URL that asks it for a button image.
package com.calnera.servlet;

public final class IconButtonServlet {
    private IconButtonServlet() { }

    public static String getURL(String label, int width, int height, String application, String color,
                                String background, boolean selected) {
        return Framework.getPagePathURL("servlet/iconbutton") + "?label=" + label + "&width=" + width
                + "&height=" + height + "&app=" + (application == null ? "" : application)
                + "&color=" + color + "&bg=" + (background == null ? "" : background) + "&selected=" + selected;
    }
}
