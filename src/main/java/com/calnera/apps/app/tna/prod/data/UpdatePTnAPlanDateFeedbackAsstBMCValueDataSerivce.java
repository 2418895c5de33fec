/*
 * When a plan date changes on an event listed in nameAttributeMap, copies the new date onto the
 * assortment BMC detail reached from the target detail. execute first checks the event name and
 * edited attribute. It then swaps a product-detail target for its dependency material detail and
 * reads the BMC id, state and type plus the order's costing type in a single getData call. It
 * writes only for CMT costing, an Early Commit or Regular Commit BMC, and an approved BMC state;
 * in every other case it returns without writing or raising an error. eventName and
 * nameAttributeMap must be set before execute.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.data.AbstractUpdateTnAEventDetailDataService;
import com.calnera.apps.domain.DomainConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UpdatePTnAPlanDateFeedbackAsstBMCValueDataSerivce extends AbstractUpdateTnAEventDetailDataService {

	private static final String ATTR_PLAN_DATE = "attribute_PlanDate";
	/**
	 * Follows the assortment TnA material detail relationship to its other end and then the
	 * assortment TnA BMC detail relationship; the state and BMC-type expressions below reuse this
	 * same path.
	 */
	private static final String SELECT_ASSORMENT_BMC_DETAIL_ID_EXPR = new ExpressionBuilder()
    .to(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).from()
    .from(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).to()
    .id().toString();
	private static final String SELECT_ASSORMENT_BMC_DETAIL_STATE_EXPR = new ExpressionBuilder()
    .to(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).from()
    .from(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).to()
    .current().toString();
	private static final String SELECT_ASSORMENT_BMC_DETAIL_BMC_TYPE_EXPR = new ExpressionBuilder()
    .to(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).from()
    .from(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).to()
    .attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
	/**
	 * Shares the first hop, then goes through the assortment TnA detail and assortment order
	 * relationships to read the order's costing cost type.
	 */
	private static final String SELECT_ASSORMENT_COST_TYPE_EXPR = new ExpressionBuilder()
    .to(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).from()
    .from(TnAConsts.REL_ASSORTMENT_TNA_DETAIL).to()
    .from(AOConsts.REL_ASSORTMENT_ORDER).to()
    .attribute(AAConsts.ATTR_COSTING_COST_TYPE);
	
	/**
	 * Key into nameAttributeMap; null or empty turns execute into a no-op.
	 */
	private String eventName;
	/**
	 * map of Event name and assortment BMC attribute name
	 */
	private Map<String, String> nameAttributeMap;

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public Map<String, String> getNameAttributeMap() {
		return nameAttributeMap;
	}

	public void setNameAttributeMap(Map<String, String> nameAttributeMap) {
		this.nameAttributeMap = nameAttributeMap;
	}

	@Override
	public void execute() {
		
		// Three checks must all hold: a non-empty event name, a map entry for it, and an edited
		// attribute equal to attribute_PlanDate; edits to any other attribute are ignored.
		boolean validData = getEventName() != null && getEventName().length() > 0;
		validData = validData && getNameAttributeMap() != null && getNameAttributeMap().containsKey(getEventName());
		validData = validData && ATTR_PLAN_DATE.equals(getAttributeName());
		if (validData) {
			
			String targetObjectId = getDetailId();
			String eventName = getEventName();
			
			SurrogateObject targetObject = new SurrogateObject(targetObjectId);
			// A product-detail target is replaced by its dependency material detail, so the
			// selects below always run against the object returned for it.
			if (targetObject.isKindOf(TnAConsts.TYPE_TNA_PRODUCT_DETAIL)) {
				TnAProductDetail pdObject = new TnAProductDetail(targetObjectId);
				targetObject = pdObject.getDependencyMaterialDetail();
			}
			
			List<String> select = new ArrayList<String>();
			select.add(DomainConstants.SELECT_ID);
			select.add(SELECT_ASSORMENT_BMC_DETAIL_ID_EXPR);
			select.add(SELECT_ASSORMENT_BMC_DETAIL_STATE_EXPR);
			select.add(SELECT_ASSORMENT_COST_TYPE_EXPR);
			select.add(SELECT_ASSORMENT_BMC_DETAIL_BMC_TYPE_EXPR);
			
			// All five values come back in one read, keyed by their select expressions.
			Map<String, String> targetObjectData = targetObject.getData(select);

			String costingType = targetObjectData.get(SELECT_ASSORMENT_COST_TYPE_EXPR);
			// Only the exact string CMT passes; a missing value comes back null, fails equals and
			// writes nothing.
			if ("CMT".equals(costingType)) {
		
				String bmcType = targetObjectData.get(SELECT_ASSORMENT_BMC_DETAIL_BMC_TYPE_EXPR);
				// BMC types other than the two commit types leave the BMC unchanged.
				if ("Early Commit".equals(bmcType) || "Regular Commit".equals(bmcType)) {
					
					String state = targetObjectData.get(SELECT_ASSORMENT_BMC_DETAIL_STATE_EXPR);
					if (BMCStates.APPROVE.getState().equals(state)) {
					
						MatrixDateFormat dateFormat = new MatrixDateFormat();
				        // The new value is parsed with the inherited time zone offset and then
				        // reformatted by MatrixDateFormat before it is stored.
				        Date date = MatrixDateFormat.getFormattedInputDate(getNewValue(), getTimeZone().doubleValue());	
				        String formatedDate = dateFormat.format(date);
				        
				        String bmcId = targetObjectData.get(SELECT_ASSORMENT_BMC_DETAIL_ID_EXPR);
				        
				        SurrogateObject bmcObject = new SurrogateObject(bmcId);
				        
				        // For example, with eventName E and nameAttributeMap holding E to A, the
				        // formatted date is written to attribute A of the BMC detail.
				        String attr = getNameAttributeMap().get(eventName);
				        
				        bmcObject.setAttributeValue(attr, formatedDate);
					}
				}
			}
		}
	}
}
