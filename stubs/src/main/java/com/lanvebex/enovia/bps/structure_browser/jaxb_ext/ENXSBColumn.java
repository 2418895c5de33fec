// Stand-in for the platform structure browser (grid tables, columns and their settings), written from the callers.
package com.lanvebex.enovia.bps.structure_browser.jaxb_ext;

/** A column of a grid, by name. */
public abstract class ENXSBColumn {
    public String name = "";
}
