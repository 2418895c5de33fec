/*
 * Finishes a material-detail edit on a TnA in two steps. First it finds the material detail whose
 * dependency-material attribute is "true" and moves the product detail's dependency-material
 * connection to it. Then needRebuildEvents checks, in order, the ATTR_DEPENDENCY_MATERIAL and
 * "UpdatedMaterialTempalte" entries in the RunningState container and then material details
 * lacking events; if one holds, events are rebuilt from the template map it picked and calculated
 * dates are copied to plan dates. The container is cleared at the end of needRebuildEvents.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.util.EventsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateTnAMaterialDetailPostProcessDataService extends
		BaseUpdateDataService {
	private String objectId = null;
	private static final String SELECT_TNA_TEMPALTE = new ExpressionBuilder()
			.from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().id().toString();
	/**
	 * Set only inside needRebuildEvents when it returns true; it is the template map given to
	 * EventsBuilder.rebuild.
	 */
	private Map<String, String> oldDetailTempalteMap;


	/**
	 * @return Returns the objectId.
	 */
	public String getObjectId() {
		return objectId;
	}

	/**
	 * @param objectId
	 *            The objectId to set.
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void execute() {
		TimeAndAction timeAndAction = new TimeAndAction(getObjectId());
		Map productTnADetailTemplates = new HashMap();
		String dependencyMaterialFlag = new ExpressionBuilder().attribute(TnAConsts.ATTR_DEPENDENCY_MATERIAL);
		FilterCondition dependencyMaterialCndt = new FilterCondition(dependencyMaterialFlag, ConditionOperator.EQUAL, Boolean.TRUE.toString());
		List materialSelect = new ArrayList();
		materialSelect.add("id");
		// Only the first flagged material detail counts; with none, the new id stays "", which
		// disconnects an existing link without connecting another.
		List materialDetail = timeAndAction.getMaterialDetail(materialSelect, dependencyMaterialCndt.toString());
		String newDependencyMaterialId = "";
		if(materialDetail.size()>0){
			Map materialFieldMap = (Map) materialDetail.get(0);
			newDependencyMaterialId = materialFieldMap.get("id").toString();
		}
		String dependencyExpr = new ExpressionBuilder().from(TnAConsts.REL_TNA_DEPENDENCY_MATERIAL).to().id().toString();
		String dependencyConnExpr = new ExpressionBuilder().from(TnAConsts.REL_TNA_DEPENDENCY_MATERIAL).id().toString();
		List productSelectables = new ArrayList();
		productSelectables.add("id");
		productSelectables.add(dependencyExpr);
		productSelectables.add(dependencyConnExpr);
		productSelectables.add(SELECT_TNA_TEMPALTE);
		List productTnAProductDetail = timeAndAction.getProductDetail(productSelectables);
		// Stays null when the TnA has no product detail; it is still passed to EventsBuilder
		// below.
		TnAProductDetail productDetail = null;
		if(productTnAProductDetail.size()>0){
			Map fieldMap = (Map) productTnAProductDetail.get(0);
			String productId = (String) fieldMap.get("id");
			productTnADetailTemplates.put(productId, (String) fieldMap.get(SELECT_TNA_TEMPALTE));
			productDetail = new TnAProductDetail(productId);
			if(fieldMap.containsKey(dependencyExpr)){
				String oldDependencyMaterialId = (String) fieldMap.get(dependencyExpr);
				// Example: old id "A" and new id "" disconnect the old relationship and connect
				// nothing; equal ids leave the link as it is.
				if(!newDependencyMaterialId.equals(oldDependencyMaterialId)){
					String oldDependencyConnectionId = (String) fieldMap.get(dependencyConnExpr);
					SurrogateRelationship.disconnect(new String[]{oldDependencyConnectionId});
					if(newDependencyMaterialId!=null && newDependencyMaterialId.length()>0){
						productDetail.connectTnADependencyMaterial(new SurrogateObject(newDependencyMaterialId));
					}
				}
			}else {
				// No existing dependency link, so only a non-empty new id is connected.
				if(newDependencyMaterialId!=null && newDependencyMaterialId.length()>0){
					productDetail.connectTnADependencyMaterial(new SurrogateObject(newDependencyMaterialId));
				}
			}
		}
		// Also fills oldDetailTempalteMap and clears the container, so it must run before rebuild
		// uses that map.
		if(needRebuildEvents(timeAndAction)){
			List selectables = new ArrayList();
			selectables.add("id");
			selectables.add(SELECT_TNA_TEMPALTE);
			List materialDetails = timeAndAction.getMaterialDetail(selectables);
			List newMaterailDetails = new ArrayList();
			
			for(Iterator iter=materialDetails.iterator(); iter.hasNext();){
				Map fieldMap = (Map) iter.next();
				String subId = (String) fieldMap.get("id");
				newMaterailDetails.add(new TnAMaterialDetail(subId));
			}
			//Rebuild events
			EventsBuilder eventsBuilder = new EventsBuilder(timeAndAction, productDetail, newMaterailDetails);
			eventsBuilder.rebuild(oldDetailTempalteMap);
			timeAndAction.copyCalculatedDateToPlanDate();
		}
		
		
	}

	/**
	 * Decides whether events need rebuilding and stores the template map to rebuild from. The
	 * first true check wins: a dependency-material change takes the TnA's current map, a template
	 * change takes the snapshot stored with it, and otherwise any material detail without events
	 * triggers a rebuild with the current map. An empty container returns false without the last
	 * query.
	 */
	public boolean needRebuildEvents(TimeAndAction tnA) {
		Map executionContainer = RunningState.getContainer();
		boolean needRebuildTimeline = false;
		if(executionContainer != null && executionContainer.size()>0){
			if(executionContainer.containsKey(TnAConsts.ATTR_DEPENDENCY_MATERIAL)){
				Map dependencyFieldMap = (Map) executionContainer.get(TnAConsts.ATTR_DEPENDENCY_MATERIAL);
				needRebuildTimeline = ((Boolean)dependencyFieldMap.get("Updated")).booleanValue();
				if(needRebuildTimeline){
					oldDetailTempalteMap = tnA.getTnADetailTemplateMap();
				}
			}
			if(!needRebuildTimeline && executionContainer.containsKey("UpdatedMaterialTempalte")){
				Map dependencyFieldMap = (Map) executionContainer.get("UpdatedMaterialTempalte");
				needRebuildTimeline = ((Boolean)dependencyFieldMap.get("Updated")).booleanValue();
				if(needRebuildTimeline){
					oldDetailTempalteMap = (Map) dependencyFieldMap.get("oldTnADetailTemplateMap");
				}
			}
			if(!needRebuildTimeline){
				String expr = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT_DETAIL).toString();
				// Selects material details whose event-detail relationship expression equals
				// "False".
				FilterCondition filterCondition = new FilterCondition(expr, ConditionOperator.EQUAL, "False");
				List tasks = tnA.getMaterialDetail(SelectableList.SELECT_OBJECT, filterCondition.toString());
				needRebuildTimeline = tasks.size()>0;
				if(needRebuildTimeline){
					oldDetailTempalteMap = tnA.getTnADetailTemplateMap();
				}
			}
		}
		// Entries are removed whatever the result, so a later call in the same run starts from an
		// empty container and returns false.
		executionContainer.clear();
		return needRebuildTimeline;
	}
}
