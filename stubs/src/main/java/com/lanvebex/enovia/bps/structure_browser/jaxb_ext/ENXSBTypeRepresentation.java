// Stand-in for the platform structure browser (grid tables, columns and their settings), written from the callers.
package com.lanvebex.enovia.bps.structure_browser.jaxb_ext;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;

/** How values of a kind are shown and edited in the grid. */
public class ENXSBTypeRepresentation {
    private final Dataobject dataObject = new Dataobject();

    public ENXSBTypeRepresentation(String name) { dataObject.setId(name); }

    public Dataobject getDataObjectForTypeRepresentation() { return dataObject; }
}
