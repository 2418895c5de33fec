/*
 * Builds the choice list for a pack-set product drop-down from one line-item quotation
 * relationship. It reads the line item's product object and, unless the master level is ignored,
 * puts that product first. It then gathers the Part components connected to it and resolves each
 * component's EBOM target object and marketing name in one batch call. It returns two parallel
 * lists, the stored values and their labels, under FIELD_CHOICES and FIELD_DISPLAY_CHOICES.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.util.StringList;

public class GetPackSetProductDropDownRangeTask implements Task<HashMap> {
	
	private String lineItemQuotationRelId = null;
	public static final String FIELD_CHOICES = "field_choices";
	public static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
	/**
	 * When true, the product itself is left out, so the lists hold only component entries.
	 */
	private boolean ignoreMasterLevel = false;
	
	public GetPackSetProductDropDownRangeTask(String lineItemQuotationRelId) {
		this(lineItemQuotationRelId, false);
	}
	
	public GetPackSetProductDropDownRangeTask(String lineItemQuotationRelId, boolean ignoreMasterLevel) {
		this.lineItemQuotationRelId = lineItemQuotationRelId;
		this.ignoreMasterLevel = ignoreMasterLevel;
	}
	
	public HashMap execute() {
		HashMap returnMap = new HashMap();
		StringList choices = new StringList();
		StringList displayChoices = new StringList();
		String MARKETING_NAME = new ExpressionBuilder().from().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().attribute(RFQConstants.ATTR_MARKETING_NAME);
		String ID = new ExpressionBuilder().from().id().toString();
		String RFQ_PRODUCT_ATTRIBUTES_IS_PRODUCT_PACK = new ExpressionBuilder().from().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_IS_PRODUCT_PACK);
		List obejctSelectables = new ArrayList();
		obejctSelectables.add(MARKETING_NAME);
		obejctSelectables.add(ID);
		obejctSelectables.add(RFQ_PRODUCT_ATTRIBUTES_IS_PRODUCT_PACK);
		Map lineItemObjectData = new SurrogateRelationship(this.lineItemQuotationRelId).getData(obejctSelectables);
		// Boolean.parseBoolean yields false for null or for any text other than "true" in any
		// case, so a missing attribute sends the code down the non-pack path.
		boolean isProductPack = Boolean.parseBoolean((String)lineItemObjectData.get(RFQ_PRODUCT_ATTRIBUTES_IS_PRODUCT_PACK));
		// The master entry is added before any component, so it sits at index 0 of both lists and
		// the two lists stay aligned.
		if (!ignoreMasterLevel) {
			choices.add(lineItemObjectData.get(ID));
			displayChoices.add(lineItemObjectData.get(MARKETING_NAME));
		}

		MapList components = new MapList();
		SurrogateObject productObject = new SurrogateObject((String)lineItemObjectData.get(ID));
		String COMPONENT_REL_ID = new ExpressionBuilder().torel().id().toString();
		String COMPONENT_TYPE = new ExpressionBuilder().torel().to().type().toString();
		MapList lineItemObjects = new MapList();
		// Pack products take their components from REL_RFQ_PRODUCT_SELECTED_COMPONENT connections
		// on the product object. Other products take them from
		// REL_RFQ_QUOTATION_SELECTED_COMPONENT connections on the line-item relationship itself.
		if (isProductPack) {
			lineItemObjects.addAll(new QueryConnection(new String[]{COMPONENT_REL_ID, COMPONENT_TYPE}).getRelationDetails(null, productObject.getObjectId(), null, null, RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT));
		} else {
			lineItemObjects.addAll(new QueryConnection(new String[]{COMPONENT_REL_ID, COMPONENT_TYPE}).getRelationDetails(null, null, null, lineItemQuotationRelId, RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT));
		}
		Map map;
		for (Iterator iterator = lineItemObjects.iterator(); iterator.hasNext(); ) {
			map = (Map)iterator.next();
			String type = (String)map.get(COMPONENT_TYPE);
			// Only rows whose type equals TYPE_PART, ignoring case, are kept. Rows with a null or
			// empty type are dropped.
			if (!UIUtil.isNullOrEmpty(type)  && type.equalsIgnoreCase(DomainConstants.TYPE_PART)) {
				components.add(map);
			}
		}

		String relId[] = new String[components.size()];
		String ebomRelIds[] = new String[components.size()];
		for (int i = 0, l = components.size(); i < l; i++) {
			relId[i] = (String)((Map)components.get(i)).get(COMPONENT_REL_ID);
			ebomRelIds[i] = (String)((Map)components.get(i)).get(COMPONENT_REL_ID);
		}
		
		// For each component relationship, this reads the id of its to-end object and the
		// marketing name reached through RELATIONSHIP_PRODUCT_EBOM from that object.
		String EBOM_MARKETING_NAME = new ExpressionBuilder().to().to(ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM).from().attribute(RFQConstants.ATTR_MARKETING_NAME);
		String EBOM_ID = new ExpressionBuilder().to().id().toString();
		StringList relSelects = new StringList();
		relSelects.add(EBOM_MARKETING_NAME);
		relSelects.add(EBOM_ID);

		MapList info = new MapList();
		// If getInfo throws, info stays empty. The result then holds only the master entry, or
		// nothing at all when ignoreMasterLevel is set.
		try {
			DomainRelationship dRel = new DomainRelationship();
			info = DomainRelationship.getInfo(RunningState.getContext(), relId, relSelects);
		} catch (FrameworkException exception) {
			exception.printStackTrace();
			exception = new FrameworkException();
		}

		int infoSize = info.size();
		String temp = null;
		Set visitedComponent = new HashSet();
		for (int i = 0; i < infoSize; i++) {
			temp = (String)((Map)info.get(i)).get(EBOM_ID);
			// Non-pack products list every component connection, even when two connections reach
			// the same EBOM object. For relId "r1" and EBOM id "o9", the stored value is "r1|o9".
			if (!isProductPack) {
				choices.add(relId[i]+"|"+temp);
				displayChoices.add((String)((Map)info.get(i)).get(EBOM_MARKETING_NAME));
			} else {
				// pack products list each component only once
				if (!visitedComponent.contains(temp)) {
					choices.add(relId[i]+"|"+temp);
					displayChoices.add((String)((Map)info.get(i)).get(EBOM_MARKETING_NAME));
					visitedComponent.add(temp);
				}
			}
		}
		returnMap.put(FIELD_CHOICES,choices);
		returnMap.put(FIELD_DISPLAY_CHOICES,displayChoices);
		return returnMap;
	}
}
