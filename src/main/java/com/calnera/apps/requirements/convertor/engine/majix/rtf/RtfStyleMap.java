/*
 * Owns one abstract stylesheet and an optional provider of abstract style names; the provider's
 * names are copied into the stylesheet each time getAbstractStyleSheet is called.
 */
package com.calnera.apps.requirements.convertor.engine.majix.rtf;

import java.util.HashMap;
import java.util.Map;

/**
* Maps the RTF style names of a document to abstract styles.
*/
public class RtfStyleMap {

    private final RtfAbstractStylesheet _rtfAbstractStylesheet = new RtfAbstractStylesheet();
    private AbstractStyleProvider _provider;

    /**
     * Returns the stylesheet as it is, without pulling the provider's styles in first.
     */
    public RtfAbstractStylesheet getRtfAbstractStylesheet() { return _rtfAbstractStylesheet; }

    /**
    * @return the abstract stylesheet, with the styles of the provider when one is set.
    */
    public RtfAbstractStylesheet getAbstractStyleSheet() {
        // Runs on every call, but addStyle skips names already present, so repeated calls leave
        // the list unchanged.
        if (_provider != null) {
            for (String style : _provider.getAbstractStyles()) {
                _rtfAbstractStylesheet.addStyle(style);
            }
        }
        return _rtfAbstractStylesheet;
    }

    public void setAbstractStyleProvider(AbstractStyleProvider provider) { _provider = provider; }

}
