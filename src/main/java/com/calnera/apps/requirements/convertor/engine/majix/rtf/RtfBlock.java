/*
 * Holds an ordered list of child elements and passes both Dump and generate on to each child in
 * list order. A block writes no markup of its own, so its output is exactly its children's output
 * joined together.
 */
package com.calnera.apps.requirements.convertor.engine.majix.rtf;

import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlGenerator;
import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlGeneratorContext;
import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlWriter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
* An element holding other elements, in document order.
*/
public class RtfBlock extends RtfObject {

    private final List<RtfObject> _children = new ArrayList<RtfObject>();

    /**
     * Returns the live list, not a copy: callers fill the block by adding to it, and the order
     * they add in is the order of output.
     */
    public List<RtfObject> getChildren() {
        return _children;
    }

    /**
    * Outputs the children, one after the other.
    * @param out the output PrintWriter.
    */
    void Dump(PrintWriter out) {
        for (RtfObject child : _children) {
            child.Dump(out);
        }
    }

    /**
     * Each child picks its own XmlGenerator method, so a block nested inside a block is simply
     * walked again.
     */
    public void generate(XmlGenerator generator, XmlWriter out, XmlGeneratorContext context) {
        for (RtfObject child : _children) {
            child.generate(generator, out, context);
        }
    }
}
