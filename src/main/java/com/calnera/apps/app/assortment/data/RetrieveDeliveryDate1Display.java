/*
 * Fills a date column for the table's objects. The select expression comes from the column's
 * "expression_businessobject" setting, and its values for every entry of objectIds are fetched in
 * one call. Each value is parsed in the US matrix date format and shown as a medium-style date in
 * the default locale. Empty or unparseable values show as empty text. When readable is false,
 * every row gets empty text, although the values are still fetched first.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.util.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RetrieveDeliveryDate1Display extends
		RetrieveTableColumnDataResultQuery {
	/**
	 * Defaults to true; when false, all rows show empty text.
	 */
	protected boolean readable = true;

	public boolean isReadable() {
		return readable;
	}

	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	protected List<Map<String, ?>> prepareResultList() {
		int numObj = objectIds.length;

		ColumnMap colMap = new ColumnMap(getProgramMap());
		// Expression taken from the column definition; used both as the select and as the key that
		// reads each value back.
		String SELECT_DELIVERY_DATE_1 = (String) colMap.get("expression_businessobject");

		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
		List<Map<String, String>> rawDataList = objectInfoRetriever.getData(new String[]{SELECT_DELIVERY_DATE_1});

		List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();

		if (isReadable()) {
			// Rows are read by index i, so each result sits at the same position as its object id
			// in objectIds.
			for (int i = 0; i < numObj; i++) {
				Map<String, Object> displayData = new HashMap<String, Object>();
				Map<String, String> rawData = rawDataList.get(i);

				String dateString = rawData.get(SELECT_DELIVERY_DATE_1);

				if (dateString != null && dateString.length() != 0) {
					MatrixDateFormat inFormat = new MatrixDateFormat(Locale.US);
					// getDateInstance uses the JVM's default locale; only the input format is
					// fixed to the US locale.
					DateFormat outFormat = DateFormat
							.getDateInstance(DateFormat.MEDIUM);
					Date date = null;

					// A parse failure is logged and leaves date null, which produces an empty
					// value below.
					try {
						date = inFormat.parse(dateString);
					} catch (ParseException ex) {
						LogUtil.error(AAConstants.PACKAGE_NAME, ex.toString(), ex);
					}

					if (date != null)
						displayData.put(
								"DISPLAY_VALUE",
								outFormat.format(date));
					else {
						displayData.put(
								"DISPLAY_VALUE", "");
					}
				} else {
					displayData.put("DISPLAY_VALUE", "");
				}
				resultList.add(displayData);
			}
		} else {
			// When not readable, each object still gets an entry so the list keeps its full
			// length.
			for (int i = 0; i < objectIds.length; i++) {
				Map<String, String> displayData = new HashMap<String, String>();
				displayData.put("DISPLAY_VALUE", "");
				resultList.add(displayData);
			}
		}

		return resultList;

	}
}
