/*
 * Expands one header row of the pack and set BOM table into its BMC detail rows. The row id
 * objectId~relatedId is split. A sub-product related id returns that sub-product's details, while
 * any other related id filters the allocation's or order's details by the related object's
 * material type. Filter conditions come from a separate RetrieveAssortmentProductBOMDetails that
 * shares this program map, so setProgramMap must be called before execute.
 */
package com.calnera.apps.app.assortment.ps.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.data.RetrieveAssortmentProductBOMDetails;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveExpandQuery;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RetrieveAssortmentPackSetProductBOMDetailsExpand extends RetrieveExpandQuery{

	private ProgramMap programMap;
    private String objectId = null;
    private String tableName = "";
	private String attrChangeTypeExpr = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE);
	/**
	 * Path to the component object; each use wraps it in a new builder before adding a type or
	 * kindof clause.
	 */
	private static final ExpressionBuilder GET_MATERIAL_TYPE_EXPR = new ExpressionBuilder()
			.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to();
	public static final String SELECT_MATERIL_TYPE_DERIVED = new ExpressionBuilder(GET_MATERIAL_TYPE_EXPR).type().toString().concat(".derived");
	public static final String SELECT_COMPONENT_TYPE_EXP= new ExpressionBuilder()
	.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().type().toString();
	public static final String SELECT_MATERIAL_NAME_EXP= new ExpressionBuilder()
	.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().name().toString();
	public static final String GET_ATTR_CHANGE_TYPE_EXP = new ExpressionBuilder()
			.attribute(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE);
	/**
	 * Follows the BMC detail relationship back to its parent, then the production TNA assortment
	 * order relationship.
	 */
	private static final String SELECT_HAS_PRODUCTION_TNA_EXPR = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().from(AOConstants.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).toString();

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
	public RetrieveAssortmentProductBOMDetails bomDetails = new RetrieveAssortmentProductBOMDetails();
	
	/**
	 * Also records the table name as a side effect: selectedTable when the request has tableMenu,
	 * otherwise table; execute reads it after calling this method.
	 */
	protected String[] buildCondition() {
        if(programMap.containsKey("tableMenu"))
        	tableName = (String)programMap.get("selectedTable");
        else
        	tableName = (String)programMap.get("table");
        bomDetails.setProgramMap(programMap);
		return new String[] { bomDetails.buildCondition() };
	}
	
	public Boolean[] getFrom() {
		return new Boolean[] { Boolean.FALSE, Boolean.TRUE };
	}

	public String[] getRelationshipName() {
		return new String[0];
	}

	public String[] getType() {
		return new String[0];
	}

	@Override
	public Serializable execute() {
    	// The program map's object id replaces the field on every call.
    	this.objectId = programMap.getObjectId();
    	String relatedId = null;
    	// the incoming id may be "<parentId>~<relatedId>"
    	String objectId = this.objectId;
    	// Example: "123~456" gives objectId "123" and relatedId "456"; an id with no "~", or one
    	// starting with it, is used whole and relatedId stays null.
    	int relativeIdPos = this.objectId.indexOf("~");
    	if(relativeIdPos>0){
    		String[] ids = this.objectId.split("~");
    		relatedId = ids[1];
    		objectId = ids[0];
    	}
    	
    	SurrogateObject surrogate = new SurrogateObject(objectId); 
        List<String> selBusStmts = new ArrayList<String>();
        selBusStmts.add("id");
        selBusStmts.add("current");
        selBusStmts.add(SELECT_COMPONENT_TYPE_EXP);
        selBusStmts.add(SELECT_MATERIAL_NAME_EXP);
        selBusStmts.add(GET_ATTR_CHANGE_TYPE_EXP);
        selBusStmts.add(SELECT_HAS_PRODUCTION_TNA_EXPR);
    	List<Map> objectList = new ArrayList<Map>();
    	// With no related id the list stays empty, so only an empty sorted list is returned.
    	if(relatedId!=null && relatedId.length()>0){
			SurrogateObject relatedSurrogate = new SurrogateObject(relatedId);
			String relatedSelectType = relatedSurrogate.getData("type");
			if(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT.equals(relatedSelectType)){
				AssortmentSubProduct subProduct = new AssortmentSubProduct(relatedId);
		    	// The delegate's flag must be set before buildCondition() reads it: false for a
		    	// sub-product, true for a material-type header.
		    	bomDetails.setRelatedSubProduct(false);
				objectList = subProduct.getAssortmentBMCDetail(selBusStmts, null, buildCondition()[0]);
			}
			else{
				String materialType = relatedSurrogate.getData(SELECT_MATERIL_TYPE_DERIVED);
				// Keeps only details whose component is a kind of the header's material type,
				// joined with "&&" to the delegate condition when that condition is not empty.
				String strWhere=new ExpressionBuilder(GET_MATERIAL_TYPE_EXPR).kindof(materialType);
				FilterCondition filterCondition=new FilterCondition(strWhere, ConditionOperator.EQUAL, Boolean.TRUE.toString());
				String where=filterCondition.toString();
				bomDetails.setRelatedSubProduct(true);
				String condition = buildCondition()[0];
				if(condition!=null && condition.length()>0)
					where+=" && "+condition;
	
		    	// The parent is read as an allocation when it is a kind of assortment allocation,
		    	// otherwise as an order.
		    	if(surrogate.isKindOf(AAConsts.TYPE_ASSORTMENT_ALLOCATION))
		    		objectList = new CurrentAssortmentAllocation(objectId).getAssortmentBMCDetail(selBusStmts, null, where);
		    	else
		    		objectList = new CurrentAssortmentOrder(objectId).getAssortmentBMCDetail(selBusStmts, null, where);
			}
	    	
	    	// customize behavior for specific table
	        if (tableName.equals("zymAOBMCBOMTable")) 
	        {
	        	postProcessRetrive(objectList);
	        }
    	}
    	
    	// Uses the same sort keys as the header builder, so expanded rows line up with how headers
    	// were ordered.
    	objectList = (List)new AssortmentBMCDetail().sortBMCDetailsMap(objectList, true, SELECT_COMPONENT_TYPE_EXP,SELECT_MATERIAL_NAME_EXP);
    	
		return (Serializable)objectList;
	}
	
    private void postProcessRetrive(List<Map> objectList) {
        for(Map<String,String> map : objectList) 
        {
            String stateStr = map.get("current");
            String changeType = map.get(attrChangeTypeExpr);
            // A cancelled detail, or one whose change type is "Removed", is made read-only; other
            // rows keep the table's default editability.
            boolean bCancel = BMCStates.CANCEL.getState().equals(stateStr);
            if(bCancel || "Removed".equals(changeType) ) {
            	map.put("RowEditable", "readonly");
            }
        }
    }
}
