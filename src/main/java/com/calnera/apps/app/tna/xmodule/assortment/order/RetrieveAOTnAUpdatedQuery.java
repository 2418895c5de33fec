/*
 * Works out, for each object in the query's id set, whether its assortment TnA product info was
 * refreshed later than its linked production TnA. Both timestamps are fetched in one batch and
 * parsed with a single MatrixDateFormat. The rows are then compared one at a time, and each
 * retrieved row map gets the answer as the string "true" or "false" under KEY_TNA_UPDATED.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.ObjectsQuery;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.util.LogUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RetrieveAOTnAUpdatedQuery extends ObjectsQuery {

	private static final String KEY_TNA_UPDATED = "TnAUpdated";
	private static final String SELECT_TNA_PRODUCT_INFO_REFRESH_TIMESTAMP;
	private static final String SELECT_TNA_REFRESH_TIMESTAMP;

	static {
		// Reaches the product info by following REL_ASSORTMENT_TNA_PRODUCT_INFO backwards from the
		// object. The expression text also serves as the key read from each result row.
		SELECT_TNA_PRODUCT_INFO_REFRESH_TIMESTAMP = new ExpressionBuilder()
				.to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from()
				.attribute(TnAConsts.ATTR_REFRESH_TIMESTAMP);
		SELECT_TNA_REFRESH_TIMESTAMP = new ExpressionBuilder()
				.from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to()
				.attribute(TnAConsts.ATTR_TNA_REFRESH_TIMESTAMP);
	}

	public Serializable execute() {
		// Retrieve list
		String[] selectables = new String[] {
				SELECT_TNA_PRODUCT_INFO_REFRESH_TIMESTAMP,
				SELECT_TNA_REFRESH_TIMESTAMP };
		List<Map<String, Object>> list = (List<Map<String, Object>>) (List) new ObjectInfoRetriever(
				getObjectIds()).getData(selectables);

		MatrixDateFormat format = new MatrixDateFormat();
		// Decides if TnA is updated or not, and add into result map
		for (Map<String, Object> result : list) {
			// Starts false, so a row lacking either selectable, or holding an empty value, is
			// reported as not updated.
			boolean updated = false;
			if (result.containsKey(SELECT_TNA_PRODUCT_INFO_REFRESH_TIMESTAMP)
					&& result.containsKey(SELECT_TNA_REFRESH_TIMESTAMP)) {
				String productInfoRefreshTimestampString = (String) result
						.get(SELECT_TNA_PRODUCT_INFO_REFRESH_TIMESTAMP);
				String TnARefreshTimestampString = (String) result
						.get(SELECT_TNA_REFRESH_TIMESTAMP);
				// Both of them must have some value, otherwise always not
				// updated
				if ((productInfoRefreshTimestampString.length() != 0)
						&& (TnARefreshTimestampString.length() != 0)) {
					// Convert into date to get comparable value
					Date productInfoRefreshTimestampDate = null;
					Date TnARefreshTimestampDate = null;
					try {
						productInfoRefreshTimestampDate = format
								.parse(productInfoRefreshTimestampString);
						TnARefreshTimestampDate = format
								.parse(TnARefreshTimestampString);
					} catch (ParseException e) {
						// Parse failures are logged and swallowed, so one bad timestamp marks only
						// its own row as not updated. If the first parse throws, the second is
						// never attempted, and the null checks then give false.
						LogUtil.error(TnAConstants.PACKAGE_NAME, e.toString(),
								e);
					}
					// TnA is considering outdated if TnA refresh timestamp
					// before self refresh timestamp
					updated = productInfoRefreshTimestampDate != null
							&& TnARefreshTimestampDate != null
							&& productInfoRefreshTimestampDate
									.after(TnARefreshTimestampDate);
				}
			}
			// Add boolean dressed as string into map
			result.put(KEY_TNA_UPDATED, Boolean.toString(updated));
		}
		// Returns the retrieved list itself, with each row now carrying KEY_TNA_UPDATED. For
		// example, product info at 10:05 and TnA at 10:00 gives "true", but equal times give
		// "false" because Date.after is strict.
		return (Serializable) list;
	}
}
