package com.calnera.apps.apr.rpt;

import com.calnera.apps.apr.util.UIHandler;
import com.technia.tvc.core.db.aef.naming.SymbolicName;
import com.technia.tvc.core.html.io.XMLWriter;
import com.technia.tvc.core.util.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The Class RPTUtil.
 */
public class RPTUtil {

	public static final String APPLICATION_BUNDLE = "emxApparelAccelerator";
	public static final String KEY_MAX_CC_COLUMNS_BOM_SPECPKG = "emxApparel.EnoviaReports.SpecPkg.BOMSection.MaxClrwayColumns";
	public static final String KEY_MAX_SIZE_COLUMNS_MC_SPECPKG = "emxApparel.EnoviaReports.SpecPkg.MCSection.MaxSizeColumns";
	public static final String KEY_MAX_COLUMNS_FITEVAL_SPECPKG = "emxApparel.EnoviaReports.SpecPkg.FitEvalSection.MaxSizeColumns";
	public static final String KEY_UOM_PREFERENCE_SPECPKG = "emxApparel.EnoviaReports.SpecPkg.UnitOfMeasure.Display";
	public static final String KEY_MAX_SIZE_COLUMNS_BOM_SPECPKG = "emxApparel.EnoviaReports.SpecPkg.BOMSection.MaxSizeColumns";
	
	
	
	public static final String UOM_IMPERIAL = "Imperial";
	public static final String UOM_METRIC = "Metric";

	/* Initialize the Unit of measure preference setting */
	public static final String strUOMPreference = UIHandler.getApplicationProperty(
	    RPTUtil.APPLICATION_BUNDLE, RPTUtil.KEY_UOM_PREFERENCE_SPECPKG);

	/**
	 * Not instantiable. strUOMPreference above is read once, when the class loads, so later
	 * property changes do not reach getValueAsPerPreferenceSetting until a reload.
	 */
	private RPTUtil() {

	}

	/**
	 * * Converts an {@link SymbolicName} into a attribute name as represented by the active or reactive attribute templates.
	 * 
	 * @param name
	 *            the name
	 * 
	 * @return a attribute name.
	 */
	public static String toAttr(SymbolicName name) {

		return toAttr(name.get());

	}

	public static String toAttr(String name) {

		// The capacity covers the 11 fixed characters of "attribute[" and "]".
		StringBuffer sb = new StringBuffer(name.length() + 11);
		sb.append("attribute[").append(name).append("]");
		return sb.toString();

	}

	/**
	 * Writes an element with the given name and, if not null, the given text.
	 * 
	 * @param writer the XML writer
	 * @param name the element name
	 * @param value the element text
	 */
	public static void addText(XMLWriter writer, String name, String value) {

		writer.startElement(name);
		if (value != null) {
			writer.addText(value);
		}
		writer.endElement();
	}

	/**
	 * @param imperialValue get the metric equivalent of imperial value passed
	 * @return the metric value
	 * @throws Exception
	 */
	public static double getMetricEquivalent(double imperialValue) throws Exception {

		double result = 0.000;

		/*
		 * Convert inches to centimetres
		 */
		if (true) {

			// Inches to centimetres: 2 becomes 5.08.
			result = imperialValue * 2.54;
		}
		return result;

	}
	
	


	/**
	 * returns the value as per the UOM preference for Display.
	 * 
	 * @param value
	 * @return the value formatted with three decimals
	 * @throws Exception 
	 */
	public static String getValueAsPerPreferenceSetting(String value) throws Exception {
		DecimalFormat decimalFormat = new DecimalFormat("##0.000", new DecimalFormatSymbols(Locale.US));
		double convertedValue = 0.0;
		// null, empty and "null" all become "0.0".
		if (value == null || value.equals("") || value.equalsIgnoreCase("null")) {
			value = "0.0";
		}

		// Only the exact text "Metric" converts; "Imperial" or any other value is just rounded.
		if (strUOMPreference != null && !strUOMPreference.equals("")
				&& RPTUtil.UOM_METRIC.equals(strUOMPreference)) {
			// Get the equivalent Metric Value if UOM Preference set to Metric

			if (!value.equals("0.0")) {
				// A value of exactly "0.0" skips conversion and stays "0.0". Rounding goes back
				// through Double.toString, so trailing zeros drop: 10 becomes 25.4, not 25.400.
				convertedValue = RPTUtil.getMetricEquivalent(Double.parseDouble(value.trim()));
				// round to three decimals
				value = new Double(decimalFormat.format(convertedValue)).toString();
			}

		} else {
			// Non-numeric input throws NumberFormatException to the caller.
			convertedValue = Double.parseDouble(value.trim());
			// round to three decimals
			value = new Double(decimalFormat.format(convertedValue)).toString();
		}

		return value;
	}

	public static String getRGBValue(String rVal, String gVal, String bVal) {

		String retVal = "ffffff";

		// Any non-integer component gives white, "ffffff".
		if (StringUtils.isInteger(rVal) && StringUtils.isInteger(gVal) && StringUtils.isInteger(bVal)) {

			StringBuffer buf = new StringBuffer(8);

			// Components are not clamped: 255, 0, 16 gives "ff0010", but 256 yields three digits.
			String hex = Integer.toHexString(Integer.parseInt(rVal));
			append(buf, hex);
			hex = Integer.toHexString(Integer.parseInt(gVal));
			append(buf, hex);
			hex = Integer.toHexString(Integer.parseInt(bVal));
			append(buf, hex);
			retVal = buf.toString();
		}

		return retVal;
	}

	private static void append(StringBuffer buffer, String hex) {

		// Pads single hex digits so each component takes two characters.
		if (hex.length() < 2) {
			buffer.append('0');
		}
		buffer.append(hex);
	}
}
