/*
 * Writes each kind of RTF element as XML. Elements call back into the overload for their own type
 * from their generate method, so the right overload is chosen by the element's runtime class. Rows
 * and OLE objects recurse into their content, and pictures go through a PictWriter shared by all
 * calls on this generator.
 */
package com.calnera.apps.requirements.convertor.engine.majix.xml;

import com.calnera.apps.requirements.convertor.engine.majix.rtf.RtfOLE;
import com.calnera.apps.requirements.convertor.engine.majix.rtf.RtfObject;
import com.calnera.apps.requirements.convertor.engine.majix.rtf.RtfPicture;
import com.calnera.apps.requirements.convertor.engine.majix.rtf.RtfRow;
import com.calnera.apps.requirements.convertor.engine.majix.rtf.RtfTab;
import com.calnera.apps.requirements.convertor.engine.majix.util.PictWriter;
import com.calnera.apps.requirements.convertor.engine.util.ImageUtil;

/**
* Writes the elements of an RTF document as XML.
*/
public class XmlGenerator {

    /**
     * One instance per generator: processImgDataToHTML leaves its result inside it, which getData
     * then reads.
     */
    private final PictWriter _pictWriter = new PictWriter();

    public void rtfgenerate(RtfTab tab, XmlWriter out, XmlGeneratorContext context) {
        // Only set flags add an attribute, so a plain tab comes out as "<tab/>", and a hidden
        // underlined one as "<tab hidden=\"true\" underlined=\"true\"/>".
        StringBuffer attr = new StringBuffer();
        if (tab.getTextProperties().isHidden()) {
            attr.append(" hidden=\"true\"");
        }
        if (tab.getTextProperties().isUnderlined()) {
            attr.append(" underlined=\"true\"");
        }
        if (tab.getTextProperties().isDeleted()) {
            attr.append(" deleted=\"true\"");
        }
        out.emptyElement("tab", attr.toString());
    }

    public void rtfgenerate(RtfRow row, XmlWriter out, XmlGeneratorContext context) {
        out.startElement("row", row.getProperties().isHeader() ? " header=\"true\"" : "");
        // enter and leave bracket the children so the context's depth is one deeper while the
        // row's cells are written.
        context.enter();
        for (RtfObject child : row.getChildren()) {
            child.generate(this, out, context);
        }
        context.leave();
        out.endElement("row");
    }

    /**
    * An embedded object is shown by its picture, when it has one.
    */
    public void rtfgenerate(RtfOLE ole, XmlWriter out, XmlGeneratorContext context) {
        // With no picture, nothing at all is written for the object.
        if (ole.getDataPictOLE() != null) {
            ole.getDataPictOLE().generate(this, out, context);
        }
    }

    public void rtfgenerate(RtfPicture picture, XmlWriter out, XmlGeneratorContext context) {
        // Sizes are passed in pixels, converted from the picture's twips.
        String format = _pictWriter.processImgDataToHTML(picture.getData(), picture.getType(),
                ImageUtil.convertTwipsToPixels(picture.getWidth()), ImageUtil.convertTwipsToPixels(picture.getHeight()));
        // When the writer reports BASE64_FORMAT, the picture's own type names the image; for any
        // other result it is given as png.
        String mime = PictWriter.BASE64_FORMAT.equals(format) ? picture.getType() : "png";
        // getData must be called after processImgDataToHTML on the same writer, since it returns
        // the data that call produced.
        out.emptyElement("img", " src=\"data:image/" + mime + ";base64," + _pictWriter.getData() + "\"");
    }
}
