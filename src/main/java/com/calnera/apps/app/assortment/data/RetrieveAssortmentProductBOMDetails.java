/*
 * Lists the assortment BMC detail rows of one allocation or order for a table. The caller sets
 * objectId and programMap, and optionally relatedSubProduct, before calling execute. execute picks
 * the allocation or order path from the object's kind, builds the select list and passes the
 * filter from buildCondition, which depends on the table name read from programMap. When there is
 * more than one row, it sorts them by component type and sort order, then calls postProcessRetrive
 * to stamp each row. buildCondition also stores the resolved tableName that postProcessRetrive
 * reads, so it must run first, which execute ensures.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.product.StyleConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RetrieveAssortmentProductBOMDetails extends RetrieveQuery {
	/**
	 * Request arguments; buildCondition reads its "tableMenu", "selectedTable" and "table"
	 * entries, so it must be set before execute.
	 */
	public ProgramMap programMap = null;
	
	/**
	 * Values of the BMC type attribute accepted by the filter for the two BMC tables.
	 */
	private static final String EARLY_COMMIT = "Early Commit";
	private static final String REGULAR_COMMIT = "Regular Commit";
	
	/**
	 * Id of the allocation or order whose detail rows are fetched.
	 */
	public String objectId = "";
	/**
	 * When true, the default, buildCondition adds an AND clause requiring the sub product detail
	 * relationship expression to equal "False".
	 */
	public boolean relatedSubProduct = true;
	public boolean isRelatedSubProduct() {
		return relatedSubProduct;
	}


	public void setRelatedSubProduct(boolean relatedSubProduct) {
		this.relatedSubProduct = relatedSubProduct;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setRevision(String revision) {
		this.revision = revision;
	}


	private String type = "";
	private String name = "";
	private String revision = "";
	/**
	 * Change-type attribute select; added as an extra select for orders only and read back as a
	 * row key in postProcessRetrive.
	 */
	private String attrChangeTypeExpr = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE);
	
	
	


	/**
	 * Separator; only the part of the table name after its first "~" is kept.
	 */
	private static final String WAVE_LINE = "~";

	@Override
	public String getName() {
		return name;
	}


	@Override
	public String getRevision() {
		return revision;
	}
	
	
	public String getTableName() {
		return tableName;
	}


	public void setTableName(String tableName) {
		this.tableName = tableName;
	}


	public void setType(String value) {
		this.type = value;
	}


	public String getType() {
		return this.type;
	}


	public String getObjectId() {
		return objectId;
	}


	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}


	public ProgramMap getProgramMap() {
		return programMap;
	}


	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * Overwritten by buildCondition from programMap, so a value given through setTableName does
	 * not survive execute.
	 */
	private String tableName = "";
	
	static private final ExpressionBuilder GET_MATERIAL_TYPE_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().type();
	static public final String SELECT_MATERIL_TYPE_DERIVED = new ExpressionBuilder(GET_MATERIAL_TYPE_EXPR).
	toString().concat(".derived");
	/**
	 * Type of the component relationship itself; the first sort key in execute.
	 */
	static public final String SELECT_COMPONENT_TYPE_EXP = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().type().toString();
	static public final String SELECT_MATERIAL_NAME_EXP = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().name().toString();
	static public final String GET_ATTR_CHANGE_TYPE_EXP = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE);
	
	/**
	 * Goes from the detail back to the object on the from side of its relationship, then along the
	 * production TNA relationship; selected for orders only.
	 */
	private static final String SELECT_HAS_PRODUCTION_TNA_EXPR = new ExpressionBuilder()
	.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().from(AOConstants.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).toString();

	/**
	 * Sort order attribute on the component relationship; the second sort key, after the component
	 * type.
	 */
	private String SELECT_COMPONENT_SORT_ORDER = new ExpressionBuilder()
	.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().attribute(
			StyleConstants.ATTRIBUTE_SORT_ORDER
	);
	
	private String SELECT_COMPONENT_TRIM_SIZE = new ExpressionBuilder()
	.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().attribute(
			StyleConstants.ATTRIBUTE_TRIM_SIZE
	);
	
	public String[] getSelectObjItems() {
		return new String[] { "id",	"type" };
	}

	public String buildCondition()
	{
		// Clauses are added to this outer condition: an optional table-specific clause first, then
		// the optional sub product clause.
		FilterCondition fc = new FilterCondition();
		
		ExpressionBuilder lastChangeExp = new ExpressionBuilder();
		lastChangeExp.attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
		
		// The "tableMenu" key decides which entry holds the table name: "selectedTable" when it is
		// present, "table" otherwise.
		if (programMap.containsKey("tableMenu"))
			tableName = (String)programMap.get("selectedTable");
		else
			tableName = (String)programMap.get("table");
		
		// Example: "menu~zymAOBMCBOMTable" becomes "zymAOBMCBOMTable"; a name without "~" is left
		// unchanged.
		int waveInd = tableName.indexOf(WAVE_LINE);
		if(waveInd >-1){
			tableName = tableName.substring(waveInd+1);
		}
		// For the BMC tables, keep rows whose BMC type is Early Commit or Regular Commit; the OR
		// pair is marked composite so it stays grouped when joined with the next clause.
		if(tableName.equals("zymAABMCBOMTable") ||tableName.equals("zymAOBMCBOMTable") ){
			FilterCondition fcEarly = new FilterCondition(lastChangeExp.toString(), ConditionOperator.EQUAL,EARLY_COMMIT);
			FilterCondition fcRegular = new FilterCondition(lastChangeExp.toString(), ConditionOperator.EQUAL,REGULAR_COMMIT);
			FilterCondition fcOr = new FilterCondition();
			fcOr.addCondition(LogicalOperator.NONE, fcEarly);
			fcOr.addCondition(LogicalOperator.OR, fcRegular);
			fcOr.setComposite(true);
			
			fc.addCondition(LogicalOperator.NONE, fcOr);
		}else if(tableName.equals("zymAAProductBOMTable") ||tableName.equals("zymAOProductBOMTable") ){
			
			// For the product tables, keep rows whose change type is not empty OR whose
			// removed-item flag is not "true"; other table names add no table clause.
			String SELECT_COMPONENT_CHANGE = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE);
			String SELECT_REMOVED_ITEM = new ExpressionBuilder().attribute(BMCConsts.ATTR_REMOVED_ITEM);
			FilterCondition fcChange = new FilterCondition(SELECT_COMPONENT_CHANGE, ConditionOperator.NOT_EQUAL,"");
			FilterCondition fcNotRemoved = new FilterCondition(SELECT_REMOVED_ITEM, ConditionOperator.NOT_EQUAL, (Boolean.TRUE).toString());
			FilterCondition fcOr = new FilterCondition();
			fcOr.addCondition(LogicalOperator.NONE, fcChange);
			fcOr.addCondition(LogicalOperator.OR, fcNotRemoved);
			fcOr.setComposite(true);
			
			fc.addCondition(LogicalOperator.NONE, fcOr);
		}
		
		// The sub product clause is joined with AND to whatever table clause came before.
		if(relatedSubProduct){
			String subProductIdExpr = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).toString();
			FilterCondition fcSubProduct = new FilterCondition(subProductIdExpr, ConditionOperator.EQUAL,"False");
			fc.addCondition(LogicalOperator.AND, fcSubProduct);
		}
		
		return fc.toString();
	}
	
	@Override
	public Serializable execute() {
		List<Map> result = null;
		List<String> allBusSelect = new ArrayList<String>();
		allBusSelect.add("id");
		allBusSelect.add(SELECT_MATERIL_TYPE_DERIVED);
		allBusSelect.add(SELECT_COMPONENT_TYPE_EXP);
		allBusSelect.add(SELECT_MATERIAL_NAME_EXP);
		allBusSelect.add(GET_ATTR_CHANGE_TYPE_EXP);
		allBusSelect.add(SELECT_COMPONENT_SORT_ORDER);
		allBusSelect.add(SELECT_COMPONENT_TRIM_SIZE);
		
		SurrogateObject soObject = new SurrogateObject(objectId);
		// isKindOf also matches subtypes; any object that is not an allocation takes the order
		// path.
		boolean isSuAAO = soObject.isKindOf(AAConsts.TYPE_ASSORTMENT_ALLOCATION);
		if(isSuAAO){
			CurrentAssortmentAllocation cAAO = new CurrentAssortmentAllocation(objectId);
			
			result = cAAO.getAssortmentBMCDetail(allBusSelect,null,buildCondition());
			
		}else{
			// Orders also select the current state and the change type, which postProcessRetrive
			// uses for the read-only check, plus the production TNA connection.
			allBusSelect.add("current");
			allBusSelect.add(attrChangeTypeExpr);
			allBusSelect.add(SELECT_HAS_PRODUCTION_TNA_EXPR);
			
			CurrentAssortmentOrder cAO = new CurrentAssortmentOrder(objectId);
			result = cAO.getAssortmentBMCDetail(allBusSelect,null,buildCondition());
			
		}
		
		
		// Sorting runs only for two or more rows: the maps are translated, sorted by component
		// type and then sort order, and converted back to string maps.
		if(result != null && result.size()>1){
			List<Map<String, String>> rawData = Collections.toTranslatedMapList(result,new TranslationFieldInfo());
			Collections.sort(rawData, true,SELECT_COMPONENT_TYPE_EXP,	SELECT_COMPONENT_SORT_ORDER);
			result = Collections.toStringMapList(rawData);
		}
		
		
		postProcessRetrive (result);
		
		return (Serializable) result;
	}

	/**
	 * Takes one timestamp in the US locale, shared by every row of the result. In
	 * zymAOBMCBOMTable, a row whose state is the cancel state or whose change type is "Removed" is
	 * also marked read-only.
	 */
	private  void postProcessRetrive (List<Map> result){
		// Update the timestamp to current time stamp
		String timeStamp = (new MatrixDateFormat(Locale.US))
				.formatCurrentTime();

		for (Map displayData : result) {
			// Only zymAOBMCBOMTable gets the read-only check; rows of other tables only receive
			// the timestamp.
			if(tableName.equals("zymAOBMCBOMTable")){
				String current =(String) displayData.get("current");
				String changeType = (String) displayData.get(attrChangeTypeExpr);
				if (BMCStates.CANCEL.getState().equals(current) || "Removed".equals(changeType)){
					
					displayData.put("RowEditable","readonly");
				}
			}
			displayData.put("RetrieveTimestamp",timeStamp);
		}
    	
    }
}
