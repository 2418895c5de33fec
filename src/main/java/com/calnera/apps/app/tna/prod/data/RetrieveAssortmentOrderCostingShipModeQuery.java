/*
 * Reads the ship mode and trade terms of each object id, then blanks the ship mode wherever the
 * trade terms are missing or listed in excludeTradeTerms. The rows are otherwise returned as the
 * retriever produced them, keyed by the two configured expressions. All three setters must be
 * called before execute.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.ObjectsQuery;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RetrieveAssortmentOrderCostingShipModeQuery extends ObjectsQuery {
	private String shipModeExpr;
	private String tradeTermsExpr;
	private String[] excludeTradeTerms;

	public String getShipModeExpr() {
		return shipModeExpr;
	}

	public void setShipModeExpr(String shipMode) {
		this.shipModeExpr = shipMode;
	}

	public String getTradeTermsExpr() {
		return tradeTermsExpr;
	}

	public void setTradeTermsExpr(String tradeTerms) {
		this.tradeTermsExpr = tradeTerms;
	}

	public String[] getExcludeTradeTerms() {
		return excludeTradeTerms;
	}

	public void setExcludeTradeTerms(String[] excludeTrade) {
		this.excludeTradeTerms = excludeTrade;
	}

	@Override
	protected Serializable execute() {
		List objectWithSelected = new ObjectInfoRetriever(getObjectIds()).getData(new String[] { this.shipModeExpr,
				this.tradeTermsExpr });
		// Trade terms are compared to the excluded values by exact, case-sensitive string
		// equality.
		List exclude = Arrays.asList(excludeTradeTerms);
		for (Iterator<Map> iterator = objectWithSelected.iterator(); iterator.hasNext();) {
			Map map = iterator.next();
			String tradeTerms = (String) map.get(this.tradeTermsExpr);
			// Example: if the trade terms equal one of the excluded values, the ship mode becomes
			// "" while the trade terms stay in the row.
			if (tradeTerms == null || exclude.contains(tradeTerms)) {
				map.put(this.shipModeExpr, "");
			}
		}
		return (Serializable) objectWithSelected;
	}

	
}
