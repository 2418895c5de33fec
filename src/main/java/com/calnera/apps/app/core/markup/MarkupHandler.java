package com.calnera.apps.app.core.markup;

import com.calnera.jdom.Document;

/**
 * Interface MarkupHandler defines the processing of multiple markup merging into
 * one
 */
public interface MarkupHandler {
    /**
     * Take care of merging markups
     * @param srcDoc Source wbomcomparexml to be modified
     */
    public void processMarkup(Document srcDoc);
}
