package com.calnera.apps.requirements.convertor.engine.majix.rtf;

import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlGenerator;
import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlGeneratorContext;
import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlWriter;

import java.io.PrintWriter;

/**
* An element read from an RTF document. It can dump itself for debugging and have the generator
* write it as XML.
*/
public abstract class RtfObject {

    /**
    * Outputs the object for debugging.
    * @param out the output PrintWriter.
    */
    abstract void Dump(PrintWriter out);

    /**
    * Writes the object as XML through the generator.
    */
    public abstract void generate(XmlGenerator generator, XmlWriter out, XmlGeneratorContext context);
}
