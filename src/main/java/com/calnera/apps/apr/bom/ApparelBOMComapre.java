/*
 * Reads BOM compare form parameters from an HTTP request and turns them into compare settings.
 * These settings are a report frame name chosen by report type, a comma-joined list of match
 * attributes, and a query-string fragment for variant filters. processBOMCompareParameters reads
 * the frame name and match list through the private helpers, then reads the two object ids. The
 * fragment builder sends every filter name and value through encodeURLValue.
 */
package com.calnera.apps.apr.bom;

import com.calnera.apps.framework.ui.UIUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.util.StringList;

public class ApparelBOMComapre {
	/**
	 * Compared case-insensitively with the BOMVariants parameter. A match makes each filter take
	 * its single value from a filterCountt parameter instead of from a multi-valued parameter
	 * named after the filter.
	 */
	private final String SEL_BOM_VARIANT = "Select BOM Variant";
	/**
	 * Placeholder column choice meaning no attribute, so a column holding it is left out of the
	 * match list.
	 */
	private final String DEFAULT_MATCH_BASED_ON_VALUE = "--None--";
	
	public void processBOMCompareParameters(Context context,
            HttpServletRequest request) {
        String reportFrameName = getReportFrameName(request);

        String matchBasedOn = getMatchBasedOnParameter(request);

        String leftSideProductOID = request.getParameter("objectId");
        String rightSideProductOID = request.getParameter("objectId2");
    }
	
	/**
	 * Joins the firstColumn, secondColumn and thirdColumn values in that order, skipping
	 * placeholder, null and empty ones, and adds a comma only once the buffer holds something. For
	 * example, Name, --None-- and Color give Name,Color, and three skipped columns give an empty
	 * string.
	 */
	private String getMatchBasedOnParameter(HttpServletRequest request) {
		String firstColumnAttribute = request.getParameter("firstColumn");
		String secondColumnAttribute = request.getParameter("secondColumn");
		String thirdColumnAttribute = request.getParameter("thirdColumn");

		StringBuffer matchBasedOnAttributes = new StringBuffer();
		if (!DEFAULT_MATCH_BASED_ON_VALUE.equals(firstColumnAttribute)
				&& UIUtil.isNotNullAndNotEmpty(firstColumnAttribute)) {
			matchBasedOnAttributes.append(firstColumnAttribute);
		}

		if (!DEFAULT_MATCH_BASED_ON_VALUE.equals(secondColumnAttribute)
				&& UIUtil.isNotNullAndNotEmpty(secondColumnAttribute)) {
			matchBasedOnAttributes.append(matchBasedOnAttributes.length() > 0 ? "," : "").append(secondColumnAttribute);
		}

		if (!DEFAULT_MATCH_BASED_ON_VALUE.equals(thirdColumnAttribute)
				&& UIUtil.isNotNullAndNotEmpty(thirdColumnAttribute)) {
			matchBasedOnAttributes.append(matchBasedOnAttributes.length() > 0 ? "," : "").append(thirdColumnAttribute);
		}

		return (matchBasedOnAttributes.length() > 0) ? matchBasedOnAttributes
				.toString() : "";
	}
	
	/**
	 * Maps reportType to a report frame name; a null or unrecognised value falls through to the
	 * complete summary frame.
	 */
	private String getReportFrameName(HttpServletRequest request) {
		String reportType = request.getParameter("reportType");

		return ("Difference_Only_Report".equals(reportType)) ? "AEFSCDifferenceOnlyReport"
				: ("Common_Report".equals(reportType)) ? "AEFSCCompareCommonComponents"
						: ("Unique_toLeft_Report".equals(reportType)) ? "AEFSCBOM1UniqueComponentsReport"
								: ("Unique_toRight_Report".equals(reportType)) ? "AEFSCBOM2UniqueComponentsReport"
										: "AEFSCCompleteSummaryResults";
	}
	
	/**
	 * Passes null through unchanged. Every Java platform must support UTF-8, so the checked
	 * exception is rethrown unchecked rather than declared.
	 */
	private static String encodeURLValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Builds a query fragment that starts with &Filter1= and adds one &name=value pair per filter,
	 * with every name and value URL-encoded.
	 */
	private String processVariantURLForLeftSideProduct(HttpServletRequest request) {
		StringBuffer variantBuffer = new StringBuffer();
		String BOMVariantList = request.getParameter("BOMVariants");
		String filter1 = request.getParameter("Filter1");

		variantBuffer.append("&Filter1=");
		variantBuffer.append(encodeURLValue(filter1));

		// parseInt throws on a missing or non-numeric filterCount, and the count is capped at the
		// number of request parameters.
		int filterCount = Math.min(Integer.parseInt(request
				.getParameter("filterCount")), request.getParameterMap().size());

		StringList filterSymbolicNamesList = new StringList();
		StringList filterValueVariablesList = new StringList();

		for (int i = 0; i < filterCount; i++) {
			// Filter names come from filterCount0, filterCount1 and so on; the matching value
			// parameter names filterCountt0, filterCountt1 and so on are only built here and read
			// in the next loop.
			String filterName = request.getParameter("filterCount" + i);
			String filterValueVariable = "filterCountt" + i;
			filterSymbolicNamesList.addElement(filterName);
			filterValueVariablesList.addElement(filterValueVariable);
		}

		// When the placeholder variant is chosen, each filter's value comes from its filterCountt
		// parameter, and an empty value stands for BASE.
		if (BOMVariantList.equalsIgnoreCase(SEL_BOM_VARIANT)) {
			for (int i = 0; i < filterValueVariablesList.size(); i++) {
				String filterValueVariable = (String) filterValueVariablesList
						.get(i);
				String filterName = (String) filterSymbolicNamesList.get(i);

				String filterValue = request
						.getParameter(filterValueVariable);

				if ("".equals(filterValue)) {
					filterValue = "BASE";
				}

				variantBuffer.append("&" + encodeURLValue(filterName) + "=");
				variantBuffer.append(encodeURLValue(filterValue));
			}
		} else {
			// Otherwise each filter name is itself a multi-valued parameter whose values are
			// comma-joined. For example, S and M give S,M, which encodes to S%2CM, and a filter
			// absent from the request becomes BASE.
			for (int i = 0; i < filterSymbolicNamesList.size(); i++) {
				String filterName = (String) filterSymbolicNamesList
						.get(i);
				String filterValue = "";

				String[] filterValues = request
						.getParameterValues(filterName);
				String filterValueText = "";

				if (filterValues != null) {
					for (int j = 0; j < filterValues.length; j++) {
						String val = filterValues[j];
						filterValue += val;
						filterValue += ",";
					}
					// Drops the comma appended after the last value.
					filterValueText = filterValue.substring(0, filterValue.length() - 1);
				} else {
					filterValueText = "BASE";
				}

				variantBuffer.append("&" + encodeURLValue(filterName) + "=");
				variantBuffer.append(encodeURLValue(filterValueText));
			}
		}

		return variantBuffer.toString();
	
	}

	
}
