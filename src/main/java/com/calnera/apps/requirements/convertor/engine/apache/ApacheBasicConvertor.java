/*
 * Converts RTF text to HTML with Swing's editor kits. setInputData wraps the input in a reader,
 * and getConvertedData parses that reader into a JEditorPane document through the RTF kit, then
 * writes the same document out through the HTML kit.
 */
package com.calnera.apps.requirements.convertor.engine.apache;

import com.calnera.apps.requirements.convertor.engine.ConvertorEngine;

import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.EditorKit;

// Basic RTF to HTML convertor based on the Swing editor kits.

public class ApacheBasicConvertor implements ConvertorEngine
{
    private CharSequence    _data;
    /**
     * This reader is created once per setInputData call and drained by the read in
     * getConvertedData, so setInputData must be called again before each conversion.
     */
    private StringReader    _stringReader;
    /**
     * It is appended to the runtime simple name, e.g. ApacheBasicConvertor_1.0.
     */
    private final String    _currentVersion = "_1.0";
	
	@Override
	public void setInputData(StringBuilder inData) throws Exception {
		_data = inData;
		_stringReader = new StringReader(_data.toString());
	}

	@Override
	public StringBuilder getConvertedData() throws Exception {
		JEditorPane pane = new JEditorPane();
        try
        {
            pane.setContentType("text/rtf");
            EditorKit editorKitForContentType = pane.getEditorKitForContentType("text/rtf");
            // Parses the whole RTF stream into the pane's document, starting at offset 0.
            editorKitForContentType.read(_stringReader, pane.getDocument(), 0);
            editorKitForContentType = null;
            editorKitForContentType = pane.getEditorKitForContentType("text/html");
            StringWriter writer = new StringWriter();
            // Writing from 0 to getLength() serialises the entire document as HTML.
            editorKitForContentType.write(writer, pane.getDocument(), 0, pane.getDocument().getLength());

            return new StringBuilder(writer.toString());
        }
        catch (BadLocationException e)
        {
            
        }
        // This is reached only when the read or write raises BadLocationException; other
        // exceptions propagate to the caller.
        return null;
	}

	@Override
	public String getConverterType() {
		return this.getClass().getSimpleName();
	}
	
	@Override
	public String getConvertorVersion()
	{
	    return this.getClass().getSimpleName() + _currentVersion;
	}
}
