/*
 * Decides, per row of the program map's object list, whether the BMC type cell is editable,
 * returning Booleans in row order. The main object from the request map is checked first: if its
 * costing cost type is "Full Package", every row is read-only. Otherwise it batch-fetches each
 * row's type, state, whether its component target is a kind of fabric or trim, and that target's
 * policy. A row is editable only if it is an assortment BMC detail, its state is neither cancel
 * nor approve, no BMC has been created from it, it has a fabric or trim component, and the
 * component policy is not the style-specific one. hasDemandLineForAssortment separately checks
 * whether an object has an assortment line, directly or through a BMC detail cloned from it.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CheckAccessAssortmentBMCTypeEditable implements CellSecurityCheckAction {
	/**
	 * Static selector expressions are built once, when the class loads, and reused by every
	 * instance.
	 */
	private static final String SELECT_COMPONENT_ID	= new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).to().id().toString();
	/**
	 * Evaluates to a true or false string telling whether the component target is a kind of
	 * fabric; the rows read it with Boolean.parseBoolean.
	 */
	private static final String BMC_DETAIL_MATERIAL_FABRIC = new ExpressionBuilder()
	.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().kindof(FabricConstants.TYPE_FABRIC);
	private static final String BMC_DETAIL_MATERIAL_TRIM = new ExpressionBuilder()
	.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().kindof(TrimConstants.TYPE_TRIM);
	
	/**
	 * Filled lazily by getComponentTypeList with the fabric and trim component types.
	 */
	private List<String>	lstComponentType	= null;
	protected ProgramMap	programMap			= null;

	/**
	 * getProgramMap function
	 */
	public ProgramMap getProgramMap() {
		return programMap;
	}
	/**
	 * setProgramMap function
	 * @param programMap
	 */
	public void setProgramMap(ProgramMap programMap) {
		this.programMap	= programMap;
	}
	/**
	 * getComponentTypeList function
	 * @return List
	 */
	private List<String> getComponentTypeList() {
		// Built on the first call and reused afterward, so both entries are added only once per
		// instance.
		if (lstComponentType == null) {
			lstComponentType = new ArrayList<String>();
			lstComponentType.add(BMCConstants.TYPE_1_FABRICS_COMPONENT);
			lstComponentType.add(BMCConstants.TYPE_2_TRIMS_COMPONENT);
		}
		return lstComponentType;
	}
	@SuppressWarnings("unchecked")
	public List<Boolean> execute() {
		List returnList = new ArrayList();
		List objectList = programMap.getObjectList();
		// The main object comes from the request, not from the rows, so the Full Package decision
		// applies to every row at once.
		String mainObjID = programMap.getRequestMap().getObjectId();
		// Despite its name, this holds the attribute value itself; equals is called on it below,
		// so it must be non-null.
		String SELECT_COSTING_COST_TYPE = new SurrogateObject(mainObjID).getAttributeValue(AAConsts.ATTR_COSTING_COST_TYPE);
		
		if (objectList != null && objectList.size() > 0) {
			// For three rows this gives [FALSE, FALSE, FALSE]. The list returned by
			// Collections.nCopies cannot be modified, so callers must not add to or change the
			// result.
			if (SELECT_COSTING_COST_TYPE.equals("Full Package")) {
				returnList = Collections.nCopies(objectList.size(), Boolean.FALSE);
			}
			else {
				//Prepare data to work on....
				Map tempMap = null;
				String objectId			= null;
				String[] strArrObjectIDs	= new String[objectList.size()];
				int iSize					= objectList.size();
				
				for (int i = 0; i < iSize; i++) {
					tempMap = (Map)objectList.get(i);
					strArrObjectIDs[i] = (String)tempMap.get("id");
				}
				ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(strArrObjectIDs);
				List tempObjectList = null;
				String SELECT_TYPE		= new ExpressionBuilder().type().toString();
				String SELECT_CURRENT	= new ExpressionBuilder().current().toString();
				String POLICY_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().toString();
				// Appends ".policy" to the component-target path, so the batch returns the policy
				// of the object the component relationship points to.
				StringBuffer POLICY = new StringBuffer(POLICY_EXPR).append(".").append("policy");
				tempObjectList = objectInfoRetriever.getData(new String[]{SELECT_TYPE, SELECT_CURRENT, BMC_DETAIL_MATERIAL_FABRIC , BMC_DETAIL_MATERIAL_TRIM,POLICY.toString()});
				
				Map tempObjectInfoMap	= null;
				String strType			= null;
				for (int i = 0; i < iSize; i++) {
					objectId		= (String)((Map)objectList.get(i)).get("id");
					SurrogateObject surrogateObject = new SurrogateObject(objectId);
					tempObjectInfoMap	= (Map)tempObjectList.get(i);
					strType				= (String)tempObjectInfoMap.get(SELECT_TYPE);
					String strPolicy = (String)tempObjectInfoMap.get(POLICY.toString());
					// Style specific only when the policy is non-empty and matches the
					// style-specific component policy, ignoring case.
					boolean isStyleSpecific = (!UIUtil.isNullOrEmpty(strPolicy))  && strPolicy.equalsIgnoreCase(ApparelDomainConstants.POLICY_STYLE_SPECIFIC_COMPONENT) ? true : false;
					// Boolean.parseBoolean treats null or anything other than "true", in any case,
					// as false. A row with no fabric or trim target therefore has no component.
					boolean hasComponent	=  Boolean.parseBoolean((String) tempObjectInfoMap.get(BMC_DETAIL_MATERIAL_FABRIC)) || Boolean.parseBoolean((String) tempObjectInfoMap.get(BMC_DETAIL_MATERIAL_TRIM)) ? true : false;
					if (strType.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
						// Wraps each row's surrogate, so hasBeenCreateBMC runs one extra lookup
						// per row. Because || short-circuits, that lookup happens only when the
						// state is neither cancel nor approve.
						AssortmentBMCDetail mainObj = new AssortmentBMCDetail(surrogateObject);
						String bmcDetailState = (String)tempObjectInfoMap.get(SELECT_CURRENT);
						if (bmcDetailState.equals(BMCStates.CANCEL.getState()) ||
								bmcDetailState.equalsIgnoreCase(BMCStates.APPROVE.getState())
								|| mainObj.hasBeenCreateBMC()) 
							returnList.add(Boolean.FALSE);
						else if(!hasComponent || isStyleSpecific){
							returnList.add(Boolean.FALSE);
						}
						else {
							returnList.add(Boolean.TRUE);
						}
					}
					else 
						returnList.add(Boolean.FALSE);
				}
			}
		}
		return returnList;
	}
	/**
	 * Whether the object has a BMC assortment line, or a BMC detail cloned from it has one
	 * @param mainObj
	 * @return boolean
	 */
	private boolean hasDemandLineForAssortment(SurrogateObject mainObj) {
		String strDemandLineRel = new ExpressionBuilder().to(BMCConsts.REL_BMC_ASSORTMENT_LINE).toString();
		String strDemandLine = mainObj.getData(strDemandLineRel);
		// Follows the clone relationship backward twice, to the from end each time, and takes that
		// object's id for comparison with mainObj.
		String SELECT_BMC_OF_DEMAND_LINE = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from().to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from().id().toString();
		if (Boolean.parseBoolean(strDemandLine)) 
			return true;
		else {
			String styleMaterialId = mainObj.getId();
			FilterCondition fc = new FilterCondition(SELECT_BMC_OF_DEMAND_LINE.toString(), ConditionOperator.EQUAL, styleMaterialId);
			
			FilterCondition fc2 = new FilterCondition(
					new ExpressionBuilder().to(BMCConsts.REL_BMC_ASSORTMENT_LINE).toString(),
					ConditionOperator.EQUAL, "True");
			
			FilterCondition whereCond = new FilterCondition();
			whereCond.addCondition(LogicalOperator.NONE, fc2);
			// NONE starts the compound condition with the assortment line test, and AND adds the
			// clone-chain id match.
			whereCond.addCondition(LogicalOperator.AND, fc);

			FindObject findObject = new FindObject();
			findObject.setType(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL);
			findObject.setName("*");
			findObject.setRevision("*");
			findObject.setWhereCondition(whereCond.toString());
			// Only the id is selected, because only whether any match exists matters.
			findObject.setSelectableItems(new String[]{"id"});
			List objectList = findObject.getSelectableResults();
			if (objectList != null && objectList.size() > 0)
				return true;
		}
		return false;
	}
}
