/*
 * Expands a composite summary id such as "P1~T1,T2" by running the injected detail query once for
 * each id after "~". The results are concatenated into one list.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.core.data.BaseObjectQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RetrieveAOTnAAttributesSummaryExpandQuery extends BaseObjectQuery {
	
	/**
	 * One query instance is reused for every id. Its objectId is overwritten on each pass and
	 * keeps the last id after execute.
	 */
	private BaseObjectQuery aoTnADetailQuery;
	
	public BaseObjectQuery getAoTnADetailQuery() {
		return aoTnADetailQuery;
	}

	public void setAoTnADetailQuery(BaseObjectQuery aoTnADetailQuery) {
		this.aoTnADetailQuery = aoTnADetailQuery;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Serializable execute() {
		Pattern pattern = Pattern.compile("(.+)~(.+)");
		Matcher m = pattern.matcher(getObjectId());
		List result = new ArrayList();
		// An id that does not match returns the new empty ArrayList.
		if(!m.matches() || m.groupCount() != 2)
			return (Serializable)result;
		
		String PTnAStrIdList = m.group(2);
		String[] pTnAIdList = PTnAStrIdList.split(",");
		
		// For example, "P1~T1,T2" runs the query for T1 and then T2, and their results are
		// appended in that order.
		for(String pTnAId: pTnAIdList){
			BaseObjectQuery q = getAoTnADetailQuery();
			q.setObjectId(pTnAId);
			q.run();
			result.addAll((List)q.getResult());
		}
		return (Serializable)result;
	}
}
