/*
 * Converts a document held as text into one self-contained HTML string using the Aspose.Words
 * library. The constructor loads a library license once, trying the classpath first and then a
 * relative file path. Callers must call setInputData before getConvertedData, because the
 * conversion reads the shared _data field.
 */
package com.calnera.apps.requirements.convertor.engine.aspose;

import com.aspose.words.Bookmark;
import com.aspose.words.Document;
import com.aspose.words.HtmlSaveOptions;
import com.aspose.words.License;
import com.aspose.words.SaveFormat;
import com.calnera.apps.requirements.convertor.engine.ConvertorEngine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class AsposeConverter implements ConvertorEngine {

	private StringBuilder _data;
	private final String  _currentVersion;

	public AsposeConverter() {
		License license = new License();

		try {
			if (AsposeConverter.class.getResourceAsStream("/Aspose.Words.lic") != null) {
				// License found on the classpath
				license.setLicense(AsposeConverter.class.getResourceAsStream("/Aspose.Words.lic"));
			} else {
				// Otherwise fall back to the license file in WebClient
				license.setLicense("../../WebClient/Aspose.Words.lic");
			}
		} catch (Exception e) {
			// A license failure is only printed, so construction still succeeds and conversions
			// run without a license.
			e.printStackTrace();
		}

		_data = null;
		// Suffix appended by getConvertorVersion, which gives "AsposeConverter_2.0".
		_currentVersion = "_2.0";
	}

	@Override
	public void setInputData(StringBuilder data) throws Exception {
		this._data = data;
	}

	@Override
	public StringBuilder getConvertedData() throws Exception {
		// If setInputData was never called, String.valueOf turns the null field into the four
		// characters "null", and the library parses that text as the input.
		Document myDoc = new Document(new ByteArrayInputStream(String.valueOf(_data).getBytes(StandardCharsets.UTF_8)));

		ByteArrayOutputStream htmlStream = new ByteArrayOutputStream();
		HtmlSaveOptions htmlSaveOption = new HtmlSaveOptions(SaveFormat.HTML);

		// Images are embedded as base64 data, so the returned HTML needs no side files.
		htmlSaveOption.setExportImagesAsBase64(true);
		Bookmark startBookMark = null;

		// Only the first bookmark is removed
		for (Iterator<Bookmark> it = myDoc.getRange().getBookmarks().iterator(); it.hasNext();) {
			// The break after the first pass means at most one bookmark, the first in the range,
			// is removed. A document with no bookmarks passes through unchanged.
			startBookMark = it.next();
			startBookMark.remove();

			break;
		}

		myDoc.save(htmlStream, htmlSaveOption);

		// The saved bytes are decoded as UTF-8, so the save options must keep producing UTF-8.
		return new StringBuilder(new String(htmlStream.toByteArray(), StandardCharsets.UTF_8));
	}

	@Override
	public String getConverterType() {
		return getClass().getSimpleName();
	}

	@Override
	public String getConvertorVersion() {
		return getClass().getSimpleName() + _currentVersion;
	}
}
