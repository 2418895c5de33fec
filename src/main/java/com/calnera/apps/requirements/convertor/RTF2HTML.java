package com.calnera.apps.requirements.convertor;

import com.calnera.apps.requirements.convertor.engine.ConvertorEngine;
import com.calnera.apps.requirements.convertor.engine.apache.ApacheBasicConvertor;
import com.calnera.apps.requirements.convertor.engine.aspose.AsposeConverter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;

/**
 * This class is handling rtf to html conversion, using the apache editor kit
 * or aspose engine to convert rtf to html data
 *
 */
public class RTF2HTML implements RMTConvertor {

	@SuppressWarnings("rawtypes")
	private final StringBuilder _sbData;
	private ConvertorEngine _engine;
	private final String _conversionID;

	protected static final String MSF_EDIT = "generator Msftedit";
	protected static final int WIDTH_MAX = 300;
	protected static final int HEIGHT_MAX = 55;
	protected static final int HEIGHT_PICUTRE = 20;
	protected static final int BORDER_BUFFER = 2;
	protected static final int BORDER_BUFFER_RIGHT = 12;

	/**
	 * This constructor will set RTF content to convert to HTML
	 *
	 * @param data
	 * @param conversionID
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public RTF2HTML(Context context, String conversionID, StringBuilder data) {
		// The given builder is stored as is, not copied.
		_sbData = data;
		_conversionID = conversionID;
	}

	/**
	 * this method will be responsible for converting rtf to html data. using
	 * apache sub convertor set.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public String convert() throws Exception {
		return convert(EConvertorSettings.SubConvertorSet.APACHE_EDITOR_KIT);
	}

	/**
	 * this method will be responsible for converting rtf to html data. using
	 * apache or aspose sub convertor set.
	 *
	 * @param subConvertorSet
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public String convert(EConvertorSettings.SubConvertorSet subConvertorSet) throws Exception {

		StringBuilder sbConvertedData = null;

		switch (subConvertorSet) {

		case ASPOSE:
			_engine = new AsposeConverter();
			break;
		case APACHE_EDITOR_KIT:
			_engine = new ApacheBasicConvertor();
			break;
		// Any other sub set, such as MAJIX or DOC4J, is converted with the Apache editor kit.
		default:
			return convert(EConvertorSettings.SubConvertorSet.APACHE_EDITOR_KIT);
		}

		try {
			_engine.setInputData(_sbData);

			sbConvertedData = _engine.getConvertedData();
			processHTML(sbConvertedData);

		} catch (Exception e) {
			e.printStackTrace();
			// A failure in the chosen engine or in the tag cleanup retries once with the Apache
			// engine. If that also fails, a RuntimeException is thrown.
			sbConvertedData = switchToApacheConverter();
		}

		// Whitespace is normalized after tag removal, on both the normal and the fallback path.
		return processTabsAndSpaces(sbConvertedData.toString());
	}

	/**
	 * Switches to apache converter if conversion with other converter fails
	 * 
	 * @return the converted data
	 */
	private StringBuilder switchToApacheConverter() {
		StringBuilder sbConvertedData = null;
		try {
			_engine = new ApacheBasicConvertor();

			_engine.setInputData(_sbData);
			sbConvertedData = _engine.getConvertedData();
			processHTML(sbConvertedData);
			return sbConvertedData;

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Removes document wrapper tags and comments from the converted data
	 *
	 * @param buff
	 *            - converted data, modified in place
	 */
	private void processHTML(StringBuilder buff) {

		// Patterns are applied in this order. The comment pattern removes the whole comment
		// including its text, while the others strip only the tag itself.
		String regex[] =
				{ "(?s)(<\\?xml.*?>)", "(?s)(<!DOCTYPE.*?>)", "(?s)(<META.*?>)",
						"(?s)(<html.*?>)", "(?s)(<head.*?>)",
						"(?s)(<!--)(.+?)(-->)", "(?s)(<title.*?>)",
						"(?s)(<body.*?>)", "</head>", "</title>",
						"class=default", "</body>", "</html>" };
		for (String element : regex) {
			Pattern p = Pattern.compile(element);
			Matcher m = p.matcher(buff);
			while (m.find()) {
				buff.replace(m.start(), m.end(), "");
				// The matcher is reset after each removal because the buffer has shifted. Scanning
				// restarts from the beginning until the pattern no longer matches.
				m.reset();
			}
		}
	}

	private String processTabsAndSpaces(String sbStr) {
		// Newlines and tabs are removed outright, and then every remaining whitespace run becomes
		// one space. For example, "a\n  b" becomes "a b" and "x\ty" becomes "xy".
		String rtnVal = sbStr.replaceAll("\\n", "").replaceAll("\\t", "").replaceAll("\\s+", " ");

		return rtnVal;
	}

	/**
	 * get conversion id for which this convert is created
	 */
	@Override
	public String getConversionID() {
		return _conversionID;
	}

}
