/*
 * Rebuilds the early TnA's event timeline after its properties change, doing nothing unless
 * needReGenTimeline is set. It gathers every material detail and the first product detail, and
 * when the product template or auto-shift setting changed it also fetches material details and
 * events two levels below the TnA. An auto-shift change resets calculated dates; a product
 * template switch from one with material activities to one without deletes those fetched objects
 * and leaves material details out of the rebuild. EventsBuilder then rebuilds from the
 * detail-template map and calculated dates are copied to plan dates. Callers set the flags,
 * template ids and tnaId before execute.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.data.DeleteMultiObjectsAction;
import com.calnera.apps.app.tna.early.EarlyTnA;
import com.calnera.apps.app.tna.template.ProductTnATemplate;
import com.calnera.apps.app.tna.util.EventsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateEarlyTnAPropertiesPostProcessDataService extends
		BaseUpdateDataService {
	private boolean productTemplateUpdated = false;
	private String oldProductTemplate;
	private String newProductTemplate;

	private boolean autoShiftWorkingDateUpdated = false;
	private String oldAutoShiftWorkingDate;
	private String newAuotShiftWorkingDate;

	private String tnaId;
	private boolean needReGenTimeline = false;

	public boolean isProductTemplateUpdated() {
		return productTemplateUpdated;
	}

	public void setProductTemplateUpdated(boolean productTemplateUpdated) {
		this.productTemplateUpdated = productTemplateUpdated;
	}

	public String getOldProductTemplate() {
		return oldProductTemplate;
	}

	public void setOldProductTemplate(String oldProductTemplate) {
		this.oldProductTemplate = oldProductTemplate;
	}

	public String getNewProductTemplate() {
		return newProductTemplate;
	}

	public void setNewProductTemplate(String newProductTemplate) {
		this.newProductTemplate = newProductTemplate;
	}

	public boolean isAutoShiftWorkingDateUpdated() {
		return autoShiftWorkingDateUpdated;
	}

	public void setAutoShiftWorkingDateUpdated(
			boolean autoShiftWorkingDateUpdated) {
		this.autoShiftWorkingDateUpdated = autoShiftWorkingDateUpdated;
	}

	public String getOldAutoShiftWorkingDate() {
		return oldAutoShiftWorkingDate;
	}

	public void setOldAutoShiftWorkingDate(String oldAutoShiftWorkingDate) {
		this.oldAutoShiftWorkingDate = oldAutoShiftWorkingDate;
	}

	public String getNewAuotShiftWorkingDate() {
		return newAuotShiftWorkingDate;
	}

	public void setNewAuotShiftWorkingDate(String newAuotShiftWorkingDate) {
		this.newAuotShiftWorkingDate = newAuotShiftWorkingDate;
	}

	public String getTnaId() {
		return tnaId;
	}

	public void setTnaId(String tnaId) {
		this.tnaId = tnaId;
	}

	public boolean isNeedReGenTimeline() {
		return needReGenTimeline;
	}

	public void setNeedReGenTimeline(boolean needReGenTimeline) {
		this.needReGenTimeline = needReGenTimeline;
	}

	public void execute() {
		if (isNeedReGenTimeline()) {
			EarlyTnA earlyTnA = new EarlyTnA(getTnaId());
			Map productTnADetailTemplates = new HashMap();
			// Read before any deletion or rebuild; it is the map handed to EventsBuilder.rebuild.
			productTnADetailTemplates = earlyTnA.getTnADetailTemplateMap();

			List materialDetails = new ArrayList();
			List<Map> materialDetailsInfo = earlyTnA
					.getMaterialDetail(SelectableList.SELECT_OBJECT);

			for (Map materialInfo : materialDetailsInfo) {
				String materialDetailId = (String) materialInfo
						.get("id");
				materialDetails.add(new TnAMaterialDetail(materialDetailId));
			}
			// Assumes at least one product detail; an empty list makes get(0) throw.
			String productDetailId = (String) earlyTnA
					.getProductDetail(SelectableList.SELECT_OBJECT).get(0)
					.get("id");
			TnAProductDetail productDetail = new TnAProductDetail(
					productDetailId);

			if (isProductTemplateUpdated() || isAutoShiftWorkingDateUpdated()) {
				String typePattern = String.format("%s,%s",
						TnAConsts.TYPE_TNA_MATERIAL_DETAIL,
						TnAConsts.TYPE_TNA_EVENT);
				String relPattern = String.format("%s,%s",
						TnAConsts.REL_TNA_DETAIL, TnAConsts.REL_TNA_EVENT_DETAIL);
				// Fetched before anything is deleted, so the id list below covers material details
				// and events up to two levels deep.
				List objectsList = earlyTnA.getRelatedObjects(relPattern, typePattern,
						false, true, (short)2, SelectableList.SELECT_OBJECT, null, "", "");

				if (isAutoShiftWorkingDateUpdated()) {
					// Happens before the rebuild and before calculated dates are copied to plan
					// dates.
					earlyTnA.resetCalculatedDates();
				}

				if (isProductTemplateUpdated()) {
					ProductTnATemplate oldTemplate = new ProductTnATemplate(
							getOldProductTemplate());
					String oldTemplateType = oldTemplate
							.getData("type");
					ProductTnATemplate newTemplate = new ProductTnATemplate(
							getNewProductTemplate());
					String newTemplateType = newTemplate
							.getData("type");
					// Only this direction deletes objects; switching from a template without
					// material activities to one with keeps everything.
					if (oldTemplateType
							.equals(TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE_WITH_MATERIAL_ACTIVITIES)
							&& newTemplateType
									.equals(TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE_WITHOUT_MATERIAL_ACTIVITIES)) {
						String[] objectsId = com.calnera.apps.app.core.util.Collections
								.valuesFromMaps(objectsList,
										"id", new String[0]);
						if (objectsId.length > 0) {
							new DeleteMultiObjectsAction(objectsId).execute();
						}
						// With null instead of a list, EventsBuilder gets no material details to
						// rebuild.
						materialDetails = null;
					}
					// The old template id overrides this product detail's entry in the map passed
					// to rebuild.
					productTnADetailTemplates.put(productDetailId,
							getOldProductTemplate());
				}
			}

			EventsBuilder eventsBuilder = new EventsBuilder(earlyTnA,
					productDetail, materialDetails);
			eventsBuilder.rebuild(productTnADetailTemplates);
			// Runs after rebuild, so plan dates take the calculated dates as the rebuild leaves
			// them.
			earlyTnA.copyCalculatedDateToPlanDate();
		}
	}
}
