/*
 * Converts the text passed to setInputData into HTML with Aspose.Words: the stored builder is read
 * as a UTF-8 document, its first bookmark is removed, and it is saved as HTML with images
 * embedded. setInputData must come before getConvertedData, or String.valueOf turns the null field
 * into the text "null".
 */
package com.calnera.apps.requirements.convertor.engine.aspose;

import com.aspose.words.Bookmark;
import com.aspose.words.Document;
import com.aspose.words.HtmlSaveOptions;
import com.aspose.words.SaveFormat;
import com.lanvebex.enovia.webapps.richeditor.utils.aspose.AsposeLicense;
import com.calnera.apps.requirements.convertor.engine.ConvertorEngine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class AsposeConverter implements ConvertorEngine
{
	private StringBuilder _data = null;
	private final String _currentVersion = "_2.0";

	public AsposeConverter() {
		try
		{
			// A failed license check is only printed, so the converter is still built.
			AsposeLicense.checkWordsLicense("Aspose.Words.lic");
		}
		catch (Exception eLInit) {
			eLInit.printStackTrace();
		} 
	}
	
	@Override
	public StringBuilder getConvertedData() throws Exception {
		Document doc = new Document(new ByteArrayInputStream(String.valueOf(_data).getBytes(StandardCharsets.UTF_8)));
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		HtmlSaveOptions options = new HtmlSaveOptions(SaveFormat.HTML);
		// Embedding images as base64 keeps the HTML in one string, with no separate image files.
		options.setExportImagesAsBase64(true);

		// Remove only the first bookmark of the document
		for (Bookmark bookMark : doc.getRange().getBookmarks())
		{
			bookMark.remove();
			break;
		}
		doc.save(outStream, options);
		return new StringBuilder(new String(outStream.toByteArray(), StandardCharsets.UTF_8));
	}

	@Override
	public String getConverterType() {
		return this.getClass().getSimpleName();
	}
	
	@Override
	public String getConvertorVersion()
	{
	    // Gives, for example, "AsposeConverter_2.0".
	    return this.getClass().getSimpleName() + _currentVersion;
	}

	@Override
	public void setInputData(StringBuilder inData) throws Exception {
		_data = inData;

	}
}
