/*
 * Builds the row list for an expand query over the Manage BMM view, choosing what to return by the
 * type of the object whose id leads the comma-separated row key. A products object gives one
 * assortment order row per id from the third row-key entry on. A current assortment order gives
 * its sub products that have matching BMC details, followed by its own BMC details that are not
 * connected to a sub product and whose material is not a Part. An assortment sub product gives its
 * BMC details. The program map must be set before execute, since it supplies the row key and the
 * filter values; BMC detail rows get a type and a shared timestamp and may be marked read-only,
 * and every result ends with a marker map.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.allocation.data.RetrieveViewManageBMCDetail;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveExpandQuery;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.domain.DomainConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * Retrieves the rows of the Manage BMM view:
 * 1) For a products object, one assortment order row per id given in the row key.
 * 2) For a current assortment order, its sub products that have BMC details, followed by its BMC details.
 * 3) For an assortment sub product, its BMC details.
 * BMC details are read-only when the parent is Cancelled or Released, or when their change type is Removed.
 * 
 */
public class RetrieveViewManageBMCDetailExpand extends RetrieveExpandQuery {


	
	////////////////////////////////////// CONSTANTS START /////////////////////////////////////////////////////////////
	public static final String  SELECT_COMPONENT_TYPE_EXP 				= new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().type().toString();
	/**
	 * Selected on each BMC detail together with the component type expression; the two then serve
	 * as the sort keys, type first and name second.
	 */
	public static final String 	SELECT_MATERIAL_NAME_EXP			= new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().name().toString();
	
	/**
	 * Expression Builder for Component Change Type.
	 */
	public static final String GET_ATTR_CHANGE_TYPE_EXP = new ExpressionBuilder()
	.attribute(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE);
	////////////////////////////////////// CONSTANTS END ///////////////////////////////////////////////////////////////
	


	private static final String SELECT_HAS_PRODUCTION_TNA_EXPR =
			new ExpressionBuilder()
					.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
					.from().from(AOConstants.REL_PRODUCTION_TNA_ASSORTMENT_ORDER)
					.toString();
	
	////////////////////////////////////// FIELDS START ////////////////////////////////////////////////////////////////
	private ProgramMap programMap;
	////////////////////////////////////// FIELDS END //////////////////////////////////////////////////////////////////

	
	////////////////////////////////////// PROPERTIES ////////////////////////////////////////////////////////////////
	
	public ProgramMap getProgramMap() {
		return programMap;
	}

	/**
	 * Must be called before execute; with no program map, execute returns only the trailing marker
	 * row.
	 */
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////
	protected String[] buildCondition() {

		return new String[0];
	}

	public Boolean[] getFrom() {

		return new Boolean[]{false, true};
	}

	public String[] getRelationshipName() {
		return new String[0];
	}

	public String[] getType() {
		
		return new String[0];
	}
	
	@Override
	public Serializable execute() {
		// Collects one map per row; every path, including a missing program map, ends by appending
		// the marker map, so the list is never empty.
		List list = new ArrayList();
		
		
		if (programMap != null) {
			String rowKey = programMap.getObjectId();
			// Example: row key "A,1,B,C" gives the selected id "A", and in the products branch
			// rows for "B" and "C"; a key with no comma is used whole as the id.
			String[] selectedIdAndLevel = rowKey.split(",");
			String selectedAOId = rowKey;
			if (rowKey.indexOf(",") > 0) {
				selectedAOId = selectedIdAndLevel[0];
			}
			SurrogateObject parentObj = new SurrogateObject(selectedAOId);
			// Stays true in the products branch; the other two branches overwrite it from the
			// fetched modify-access values.
			boolean isModifiable = true;
			
			/**
			 * Prepare select attributes
			 */
			String exprIsKindOfProducts = new ExpressionBuilder().kindof(AAConstants.TYPE_PRODUCTS);
			// Path from a sub product to the object on the from side of its sub product
			// relationship, then that object's modify access; only the sub product branch reads
			// it.
			String exprHasModifyAccess = String.format("%1$s.%2$s", new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().toString(), "current.access[modify]");
			
			String[] selectObjectAttrs = new String[] {
					"type",
					exprIsKindOfProducts,
					"current.access[modify]",
					exprHasModifyAccess
			};
			
			// One fetch serves all four selects; the boolean ones come back as strings, and
			// Boolean.parseBoolean turns a missing value into false.
			Map retMap = parentObj.getData(selectObjectAttrs);
			String parentType = (String)retMap.get("type");
			String filterBMCType = (String)programMap.get("zymAOViewManageBMMFilterBMCType");
			String filterBMCApprovalStatus = (String)programMap.get("zymAOViewManageBMMFilterBMCApprovalStatus");
			String filterMaterial = (String)programMap.get("zymAOViewManageBMMFilterMaterial");
			String selectComponentChangeType = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE).toString();
			String filterExpression ="";
			RetrieveViewManageBMCDetail retrieveViewManageBMCDetail = new RetrieveViewManageBMCDetail();
			// With no BMC type filter given, the filter falls back to the two commit types "Early
			// Commit" and "Regular Commit".
			if (filterBMCType!=null && filterBMCType.length()!=0) {
				filterExpression = retrieveViewManageBMCDetail.getFilter(filterMaterial, filterBMCApprovalStatus,
						filterBMCType);
			}else {
				filterExpression = retrieveViewManageBMCDetail.getFilter(filterMaterial, filterBMCApprovalStatus,
						"Early Commit", "Regular Commit");
			}
			
			List<String> returnObjectAttrs = new ArrayList<String>();
			returnObjectAttrs.add("id");
			returnObjectAttrs.add("type");
			
			List<String> relationShipAttrs = new ArrayList<String>();
			relationShipAttrs.add(SELECT_COMPONENT_TYPE_EXP);
			relationShipAttrs.add(SELECT_MATERIAL_NAME_EXP);
			relationShipAttrs.add(GET_ATTR_CHANGE_TYPE_EXP);
			// Selects for the BMC detail rows in the last two branches: the two sort keys, the
			// change type used for the read-only check, and the production TNA link.
			relationShipAttrs.add(SELECT_HAS_PRODUCTION_TNA_EXPR);
			/**
			 * Products: one assortment order row per id after the first two row key entries
			 */
			if(Boolean.parseBoolean((String) retMap.get(exprIsKindOfProducts))) {
				SurrogateObject subProdObj = null;
				String subProdName = "";
				// Starts at index 2 because the first two entries are the selected id and its
				// level; every generated row is given level "1".
				for (int i = 2; i < selectedIdAndLevel.length; i++) {
					String id = selectedIdAndLevel[i];
					Map map = new HashMap();
					map.put("id", id);
					map.put("type", AOConsts.TYPE_ASSORTMENT_ORDER);
					map.put("level", "1");
					list.add(map);
				}
			/**
			 * Current assortment order: sub products with BMC details, then the BMC details
			 */
			} else if(parentType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)) {
				// Current Assortment order level
				AssortmentObject currentOBJ = new AssortmentObject(selectedAOId);
				// Get sub products
				List subProducts = currentOBJ.getAssortmentSubProductSortByProductName(returnObjectAttrs, null, null);
				Iterator iter = subProducts.iterator();
				while(iter.hasNext()) {
					Map map = (Map)iter.next();
					String subProdId = (String)map.get("id");
					SurrogateObject subProductObj = new SurrogateObject(subProdId);
					// Get BMC Details
					List bmcDetails = subProductObj.getRelatedObjects(
							AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL,
							BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, returnObjectAttrs, null,
							filterExpression, "", "", "", null);
					// A sub product row is kept only if at least one of its BMC details passes the
					// same filter; its details are not added to the list here.
					if(bmcDetails!=null && bmcDetails.size()>0) {
						list.add(map);
					}
				}
				
				// Despite its name, this is the "to" side of the sub product to BMC detail
				// relationship; comparing it with "False" keeps details that no sub product points
				// to.
				String exprFromSubProductToBMCDetail = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).toString();
				
				// to[{Assortment Sub Product to BMC Detail}] == False
				FilterCondition filterNotConnectedSubProd = new FilterCondition(exprFromSubProductToBMCDetail,
																				ConditionOperator.EQUAL,
					                                                            "False");
				
				// from[{Assortment BMC Component}].torel.to.type != Part
				String getMaterialType = new ExpressionBuilder().from(
                    BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().type().toString();

				// Drops BMC details whose component material is of type Part.
				FilterCondition filterNotBMMType = new FilterCondition(getMaterialType,
						                                               ConditionOperator.NOT_EQUAL,
						                                               DomainConstants.TYPE_PART);
				
				// Composite condition: not connected to a sub product AND material not a Part.
				FilterCondition filter = new FilterCondition();
				filter.addCondition(LogicalOperator.NONE, filterNotConnectedSubProd);
				filter.addCondition(LogicalOperator.AND, filterNotBMMType);
				filter.setComposite(true);
				
			    String strFilter;
				// The user filter and the composite condition are joined with "&&"; with no user
				// filter, the composite condition is used alone.
				if (filterExpression!=null && filterExpression.length()>0)	{strFilter = filterExpression + "&&" + filter.toString();}
				else 																					{strFilter = filter.toString();}
				
				// BMC details connected directly to the current assortment order, with the
				// relationship selects needed for marking and sorting.
				List bmcDetails = currentOBJ.getRelatedObjects(
						BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
						BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, relationShipAttrs, null,
						strFilter, "", "", "", null);
				// If the parent assortment order state is Cancelled or Released,
				// the BMC Details belonging to the assortment order can't be edited.
				String parentCurrentState = currentOBJ.getData("current");
				
				// Cancelled or Released makes every BMC detail row of this order read-only.
				boolean isParentReadonly = false;
				if (parentCurrentState.equals(AOStates.CANCELLED.getState())
						|| parentCurrentState.equals(AOStates.RELEASED.getState())) {
					isParentReadonly = true;
				}
				Iterator i = bmcDetails.iterator();
				Map bmcDetailDataMap;
				String changeType;
				// One timestamp is taken for the whole call, so every row in this result carries
				// the same value.
				String retrieveTimestamp = new MatrixDateFormat(Locale.US).formatCurrentTime();
				while (i.hasNext()) {
					bmcDetailDataMap = (Map) i.next();
					changeType = (String) bmcDetailDataMap.get(selectComponentChangeType);
					
					// A row is read-only when its parent is locked or its component change type is
					// "Removed"; other rows get no RowEditable key at all.
					if (isParentReadonly || "Removed".equals(changeType)) {
						bmcDetailDataMap.put("RowEditable", "readonly");
					}
					// Overwrites the type on each BMC detail row with the BMC detail type.
					bmcDetailDataMap.put("type", BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL);
					bmcDetailDataMap.put("RetrieveTimestamp", retrieveTimestamp);
				}
				
				// Sort BMC details by Material Type and Material Name.
				list.addAll(new AssortmentBMCDetail().sortBMCDetailsMap(bmcDetails, true,
                                                   SELECT_COMPONENT_TYPE_EXP,
                                                   SELECT_MATERIAL_NAME_EXP
                                                  ));
				
				// Modify access on the current assortment order itself; if it is false, the final
				// loop marks every row read-only, the sub product rows included.
				Boolean hasModifyAccess = Boolean.parseBoolean((String) retMap.get("current.access[modify]"));
				isModifiable = hasModifyAccess;
			} else if(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT.equals(parentType)) {
				AssortmentSubProduct subProd = new AssortmentSubProduct(selectedAOId);
				List bmcDetails = subProd.getAssortmentBMCDetail(relationShipAttrs, null, filterExpression);
				Iterator i = null;
				Map bmcDetailDataMap;
				String changeType;
				String retrieveTimestamp = new MatrixDateFormat(Locale.US).formatCurrentTime();
				
				String exprPrdAO = new ExpressionBuilder()
				                   .to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from()
				                   .current()
				                   .toString();
				
				// State of the assortment order that owns this sub product, reached through the
				// sub product relationship.
				String parentAOCurrentState = subProd.getData(exprPrdAO);
				
				
				// If the parent AO state is Cancelled, Released or unknown,
				// the BMC Details belonging to the Sub Product can't be edited.
				
				boolean isParentReadonly = true;
				// A null state leaves the rows read-only; otherwise only Cancelled or Released
				// locks them.
				if (parentAOCurrentState != null ) {
					isParentReadonly = (parentAOCurrentState.equals(AAStates.CANCELLED.getState()) ||
										parentAOCurrentState.equals(AAStates.RELEASED.getState()));
				    
					}
				
				// Same marking as in the current assortment order branch; the sorted result then
				// replaces the list.
				i = bmcDetails.iterator();
				while (i.hasNext()) {
					bmcDetailDataMap = (Map) i.next();
					changeType = (String) bmcDetailDataMap.get(selectComponentChangeType);
					
					if (isParentReadonly || "Removed".equals(changeType)) {
						bmcDetailDataMap.put("RowEditable", "readonly");
					}
					bmcDetailDataMap.put("type", BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL);
					bmcDetailDataMap.put("RetrieveTimestamp", retrieveTimestamp);
				}
				
				// Sort BMC details by Material Type and Material Name.
				list = new AssortmentBMCDetail().sortBMCDetailsMap(bmcDetails, true,
                                                                                    SELECT_COMPONENT_TYPE_EXP,
                                                                                    SELECT_MATERIAL_NAME_EXP
                                                                                   );
				
				// Here modify access is taken from the owning assortment order rather than from
				// the sub product.
				Boolean hasModifyAccess = Boolean.parseBoolean((String) retMap.get(exprHasModifyAccess));
				isModifiable = hasModifyAccess;
			}
			
			// Without modify access, every row already collected is marked read-only, whatever
			// each row was given before.
			if (!isModifiable && list.size() > 0) {
				Iterator it = list.iterator();
				Map tmp = null;
				while(it.hasNext()) {
					tmp = (Map)it.next();
					tmp.put("RowEditable", "readonly");
				}
			}
		}
		
		
		// The marker map goes last, after any sorting, and is never marked read-only.
		Map map = new HashMap();
		map.put("expandMultiLevelsJPO", "true");
		list.add(map);
		
		return (Serializable)list;
	}
}
