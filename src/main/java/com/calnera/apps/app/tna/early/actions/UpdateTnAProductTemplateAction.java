/*
 * Replaces the selected TnA template on an early TnA's product detail and records what happened.
 * When the new template id differs from the old one, the old template's selected-template
 * relationship is disconnected and the new template is connected. The old id comes from the caller
 * or, if blank, from the TnA's stored template. The old value, the new value and an "Updated" flag
 * are then put into the running-state container under "UpdatedProductTempalte".
 */
package com.calnera.apps.app.tna.early.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.early.EarlyTnA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @exclude
 */
public class UpdateTnAProductTemplateAction extends
		BaseUpdateDataService {
	private String objectId = null;
	private String newPTempalteId = null;
	private String oldPTempalteId = null;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getNewPTempalteId() {
		return newPTempalteId;
	}

	public void setNewPTempalteId(String newPTempalteId) {
		this.newPTempalteId = newPTempalteId;
	}

	public String getOldPTempalteId() {
		return oldPTempalteId;
	}

	public void setOldPTempalteId(String oldPTempalteId) {
		this.oldPTempalteId = oldPTempalteId;
	}

	@Override
	public void execute() {
		EarlyTnA earlyTnA = new EarlyTnA(getObjectId());
		// With no old id given (null or empty), the template stored on the early TnA is used, so
		// the change test compares against what is actually linked.
		if (oldPTempalteId == null || oldPTempalteId.length() == 0)
			oldPTempalteId = earlyTnA.getProductTemplateId();
		// Exact, case-sensitive comparison; a null new id means nothing is reconnected.
		if (newPTempalteId != null && !newPTempalteId.equals(oldPTempalteId)) {
			SurrogateObject oldTnATemplate = new SurrogateObject(oldPTempalteId);
			SurrogateObject newTnATemplate = new SurrogateObject(newPTempalteId);
			TnAProductDetail detail = null;
			List<String> selectables = new ArrayList<String>();
			selectables.add("id");
			List<Map<String, ?>> results = (List) earlyTnA.getProductDetail(selectables);
			// Only the first product detail row is used; with no rows, detail stays null and the
			// new template is not connected at 69.
			if (results.size() > 0) {
				String productDetailId = results.get(0).get("id").toString();
				detail = new TnAProductDetail(productDetailId);
				// The old link is removed before the new one is added, so the detail ends with one
				// selected template rather than two.
				String relId = detail.getRelationshipId(oldTnATemplate,
						TnAConsts.REL_SELECTED_TNA_TEMPLATE, true);
				SurrogateRelationship.disconnect(new String[] { relId });
			}
			if (detail != null) {
				detail.connectSelectedTnATemplate(newTnATemplate);
			}
		}
		Map<Object, Object> container = RunningState.getContainer();
		Map<String, Object> updatedTimeAndAction = new HashMap<String, Object>();
		updatedTimeAndAction.put("Old value", getOldPTempalteId());
		updatedTimeAndAction.put("New Value", getNewPTempalteId());
		// Same test as at 55, so "Updated" is true whenever the ids differ, even if no product
		// detail existed to reconnect.
		updatedTimeAndAction.put("Updated",
				getNewPTempalteId() != null && !getNewPTempalteId().equals(getOldPTempalteId()));
		container
				.put("UpdatedProductTempalte", updatedTimeAndAction);
	}
}
