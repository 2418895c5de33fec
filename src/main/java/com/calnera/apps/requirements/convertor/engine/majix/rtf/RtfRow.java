package com.calnera.apps.requirements.convertor.engine.majix.rtf;

import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlGenerator;
import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlGeneratorContext;
import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlWriter;

import java.io.PrintWriter;

/**
* A table row.
*/
public class RtfRow extends RtfBlock {

    private RtfRowProperties _properties;

    /**
    * Creates a table row.
    */
    RtfRow() {
        _properties = new RtfRowProperties();
    }

    /**
    * Sets the row properties.
    * @param p the row properties.
    */
    void setProperties(RtfRowProperties p) {
        // A null leaves the current properties in place. Otherwise a clone is stored rather than p
        // itself.
        if (p != null) {
            _properties = (RtfRowProperties)p.clone();
        }
    }

    /**
    * Retrieves the row properties.
    * @return the row properties.
    */
    public RtfRowProperties getProperties() {
        return _properties;
    }

    /**
    * Outputs the row object.
    * @param out the output PrintWriter.
    */
    void Dump(PrintWriter out) {
        // Properties are written as attributes inside the opening row tag. The children follow,
        // written by the block's Dump.
        out.print("<row");
        if (_properties != null) {
            _properties.Dump(out);
        }
        out.println(">");
        super.Dump(out);
        out.println("</row>");
    }
    
    public void generate(XmlGenerator generator, XmlWriter out, XmlGeneratorContext context) {
        generator.rtfgenerate(this, out, context);
    }        
}
