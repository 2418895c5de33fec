/*
 * Swaps the TnA template connected to a material detail for a new template id and notes the swap
 * for later processing. Before reconnecting it stores, under "UpdatedMaterialTempalte" in the
 * RunningState container, the old and new ids, an Updated flag and the TnA's detail-template map
 * as it was; UpdateTnAMaterialDetailPostProcessDataService reads that entry to decide on an event
 * rebuild and which template map to rebuild from.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.early.EarlyTnA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateEarlyTnAMaterialTemplateDataService extends
		BaseUpdateDataService {
	private String objectId = null;
	private String newValue = "";
	private String oldValue = "";
	private String tnaId = null;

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
	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}
	
	public String getTnaId() {
		return tnaId;
	}

	public void setTnaId(String tnaId) {
		this.tnaId = tnaId;
	}

	public void execute() {
		// Nothing happens when newValue is null or equals the caller-supplied oldValue; since
		// oldValue starts as "", a blank newValue with no oldValue set also skips.
		if(newValue!=null && !newValue.equals(oldValue)){
			EarlyTnA earlyTnA = new EarlyTnA(getTnaId());
			Map productTnADetailTemplates = earlyTnA.getTnADetailTemplateMap();
			TnAMaterialDetail materialDetail = new TnAMaterialDetail(getObjectId());
			List selectables = new ArrayList();
			selectables.add("id");
			List relSelectables = new ArrayList();
			relSelectables.add("id[connection]");
			List materialTemplates = materialDetail.getSelectedTnATemplate(selectables, relSelectables, "");
			String oldTemplateId="", oldConnectionId="";
			// Only the first selected template counts; with none, both old ids stay "" so the
			// disconnect below is skipped.
			if(materialTemplates.size()>0){
				Map fieldMap = (Map) materialTemplates.get(0);
				oldTemplateId = (String) fieldMap.get("id");
				oldConnectionId = (String) fieldMap.get("id[connection]");
			}
			// Compared with the template actually connected, not with oldValue, so a stale
			// oldValue cannot cause a needless reconnect.
			if(!newValue.equals(oldTemplateId)){
				Map executionContainer = RunningState.getContainer();
				boolean isUpdate = false;
				if (executionContainer.containsKey("UpdatedMaterialTempalte")) {
					Map dependencyFieldMap = (Map) executionContainer
							.get("UpdatedMaterialTempalte");
					isUpdate = ((Boolean) dependencyFieldMap.get("Updated"))
							.booleanValue();
				}
				// Only the first change in a run records its entry; a later call sees Updated true
				// and keeps the earlier snapshot of the template map.
				if (!isUpdate) {
					Map dependencyFieldMap = new HashMap();
					dependencyFieldMap.put("Old value", oldTemplateId);
					dependencyFieldMap.put("New Value", newValue);
					dependencyFieldMap.put("Updated", Boolean.valueOf(true));
					dependencyFieldMap.put("oldTnADetailTemplateMap",
							productTnADetailTemplates);
					executionContainer.put("UpdatedMaterialTempalte",
							dependencyFieldMap);
				}
				if(oldConnectionId!=null && oldConnectionId.length()>0){
					SurrogateRelationship.disconnect(new String[]{oldConnectionId});
				}
				// An empty newValue clears the selection: the old link is removed and nothing is
				// connected.
				if(newValue.length()>0){
					materialDetail.connectSelectedTnATemplate(new SurrogateObject(newValue));
				}
			}
		}
	}
}
