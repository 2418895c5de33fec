/*
 * Holds one picture exactly as read: data string, type, width and height, all fixed at
 * construction. Dump writes only the type and size, and generate hands the picture to the
 * XmlGenerator overload for pictures, which turns the data into an image element.
 */
package com.calnera.apps.requirements.convertor.engine.majix.rtf;

import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlGenerator;
import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlGeneratorContext;
import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlWriter;

import java.io.PrintWriter;

/**
* A picture: its data (hexadecimal, as RTF holds it), its type and its size in twips.
*/
public class RtfPicture extends RtfObject {

    /**
     * Hexadecimal text as read; it is not decoded here, only passed to the generator.
     */
    private final String _data;
    private final String _type;
    private final float _width;
    private final float _height;

    /**
     * Package-private, so pictures are created only by classes of this rtf package.
     */
    RtfPicture(String data, String type, float width, float height) {
        _data = data;
        _type = type;
        _width = width;
        _height = height;
    }

    public String getData() { return _data; }
    public String getType() { return _type; }
    public float getWidth() { return _width; }
    public float getHeight() { return _height; }

    /**
     * The data is left out so the debug output stays short even for large images.
     */
    void Dump(PrintWriter out) {
        out.print("<picture type=\"" + _type + "\" width=\"" + _width + "\" height=\"" + _height + "\"/>");
    }

    public void generate(XmlGenerator generator, XmlWriter out, XmlGeneratorContext context) {
        generator.rtfgenerate(this, out, context);
    }
}
