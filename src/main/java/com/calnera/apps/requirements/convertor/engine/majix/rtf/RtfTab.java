/*
 * Represents a tab in the document tree, keeping the text properties in effect where it appeared.
 * Dump prints it as an empty tab element, and generate hands it to the XML generator's matching
 * rtfgenerate overload.
 */
package com.calnera.apps.requirements.convertor.engine.majix.rtf;

import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlGenerator;
import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlGeneratorContext;
import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlWriter;

import java.io.PrintWriter;

public class RtfTab extends RtfObject {

    private final RtfTextProperties _properties;

    /**
     * Creates a tab element.
     * 
     * @param prop the text properties.
     */
    RtfTab(RtfTextProperties prop) {
        _properties = prop;
    }

    /**
     * Retrieves the text properties.
     * 
     * @return the text properties.
     */
    public RtfTextProperties getTextProperties() {
        return _properties;
    }

    /**
     * Outputs the tab element.
     * 
     * @param out the output PrintWriter.
     */
    void Dump(PrintWriter out) {

        // Each property that is set adds one attribute, always in the order hidden, underlined,
        // deleted; a hidden, deleted tab prints <tab hidden="true" deleted="true"/>. The
        // constructor does not check for null, yet this method needs _properties to be non-null.
        StringBuffer attr = new StringBuffer();

        if (_properties.isHidden()) {
            attr.append(" hidden=\"true\"");
        }
        if (_properties.isUnderlined()) {
            attr.append(" underlined=\"true\"");
        }
        if (_properties.isDeleted()) {
            attr.append(" deleted=\"true\"");
        }

        out.print("<tab" + attr.toString() + "/>");
    }

    public void generate(XmlGenerator generator, XmlWriter out, XmlGeneratorContext context) {
        generator.rtfgenerate(this, out, context);
    }
}
