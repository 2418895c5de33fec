/*
 * Summarises CMT material cost rows by material type. It finds the cost objects related to the
 * relationship named "relId" in the program map and reads each one's material type and its total
 * fabric cost, taking the cost from the connecting relationship. It then sums the costs per type
 * label with BigDecimal. It emits one row per label, keyed for
 * GetQuotationCostByTypeColumnDisplayTask.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetQuotationCMTMtrlCostByTypeSummaryTask extends AbstractGetQuotationCostByTypeSummary {

	public GetQuotationCMTMtrlCostByTypeSummaryTask(ProgramMap programMap) {
		super(programMap, RFQConstants.REL_CMT_RFQ_QUOTATION_MATERIAL_COST, RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST);
	}

	@Override
	protected String getCostByGroupAttributeName() {
		String materialTypeKey = new ExpressionBuilder().from(RFQConstants.REL_RFQ_CMT_MATERIAL).to().type().toString();
		// The grouping key is the type of the object reached through REL_RFQ_CMT_MATERIAL, with
		// ".derived" appended to the selectable.
		return materialTypeKey + ".derived";
	}

	@Override
	protected String getTotalCostAttributeName() {
		return new ExpressionBuilder().attribute(RFQConstants.ATTR_TOTAL_FABRIC_COST).toString();
	}
	
	@Override
	protected String convertCostTypeDisplay(String costBy) {
		// Spaces become underscores to form a string-resource key; for example, "Woven Fabric"
		// looks up "emxFramework.Type.Woven_Fabric". The + "" turns a null type into the text
		// "null".
		costBy = FrameworkUtil.findAndReplace(costBy + "", " ", "_");
		return new Message("emxFramework.Type." + costBy, "emxFrameworkStringResource").toString();
	}

	@Override
	public MapList execute() {
		String objectId = programMap.getObjectId();
		String relId = (String) programMap.get("relId");
		SurrogateRelationship surrogateRelationship = new SurrogateRelationship(relId);
		List<Map<String,String>> relatedObjs = surrogateRelationship.getRelatedObjects(relationshipName, typeName, true);
		int size = relatedObjs.size();
		String[] objectIds = new String[size];
		String[] relIds = new String[size];
		// Index i of objectIds and relIds refers to the same related object and its connection.
		for (int i = 0; i < size; i++) {
			Map relatedObj = relatedObjs.get(i);
			objectIds[i] = (String)relatedObj.get("id");
			relIds[i] = (String)relatedObj.get("id[connection]");
		}
		
		String costByGroupAttributeName = getCostByGroupAttributeName();
		String totalCostAttributeName = getTotalCostAttributeName();
		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
		// The total cost is also requested for the objects, but the sum below uses only the
		// relationship values in relData.
		List<Map<String,String>> objectData = objectInfoRetriever.getData(new String[]{costByGroupAttributeName, totalCostAttributeName});
		RelationshipInfoRetriever relationshipInfoRetriever = new RelationshipInfoRetriever(relIds);
		List<Map<String,String>> relData = relationshipInfoRetriever.getData(new String[]{totalCostAttributeName});
		
		Map<String,BigDecimal> costByMap = new HashMap<String,BigDecimal>();
		BigDecimal cost = null;
		int objectDataSize = objectData.size();
		for (int i = 0; i < objectDataSize; i++) {
			Map<String,String> objectDatum = objectData.get(i);
			String costBy = convertCostTypeDisplay(objectDatum.get(costByGroupAttributeName));
			// A missing relationship value counts as zero. A value that is not numeric makes the
			// BigDecimal constructor throw NumberFormatException.
			if (relData.get(i).get(totalCostAttributeName) == null) {
			    cost = BigDecimal.ZERO;
			} else {
				cost = new BigDecimal(relData.get(i).get(totalCostAttributeName));
			}
			// For example, rows (A, 10.5), (B, 2) and (A, 1.25) give A = 11.75 and B = 2.
			if (costByMap.containsKey(costBy)) {
				costByMap.put(costBy, costByMap.get(costBy).add(cost));
			} else {
				costByMap.put(costBy, cost);
			}
		}
		
		MapList results = new MapList();
		Map<String,String> objectMap = null;
		// HashMap key order is unspecified, so the order of the summary rows is not fixed. Every
		// row carries the parent objectId as "id", and toPlainString keeps totals out of exponent
		// notation.
		Iterator<String> iterator = costByMap.keySet().iterator();
		while(iterator.hasNext()) {
			objectMap = new HashMap<String,String>();
			String costBy = iterator.next();
			objectMap.put("id", objectId);
			objectMap.put(GetQuotationCostByTypeColumnDisplayTask.COST_BY_TYPE_COLUMN, costBy);
			objectMap.put(GetQuotationCostByTypeColumnDisplayTask.TOTAL_COLUMN, costByMap.get(costBy).toPlainString());
			results.add(objectMap);
		}
		return results;
	}
}
