package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanNodeExpandRows;

/**
 * This class provides the children nodes info for a Node parent for Sourcing plan node 
 * allocation table
 */
public class GetSRCPlanAllocationNodeExpandRows extends GetPlanNodeExpandRows {
	/**
	 * This enum has no agent mode, so any other table falls back to Unit.
	 */
	private static enum EditBy {
		Unit,
		Percent,
		PercentPOA
	};
	
	private EditBy editBy = EditBy.Unit;
	private String tableName = null;
	public static final String TABLE_NAME_POA_ALLOCATION_BY_PERCENT = "zymSRCPlanPOAAllocationByPercent";
    public static final String TABLE_NAME_POA_ALLOCATION_BY_PERCENT_POA = "zymSRCPlanPOAAllocationByPercentPOA";

	// Returns the sourcing plan node relationship name.
	protected String getRelationshipName() {
		return (PlanConsts.REL_SRC_PLAN_NODE);
	}

	/**
	 * Returns the sourcing plan node type name.
	 *
	 * @return type name.
	 */
	protected String getTypeName() {
		return (PlanConsts.TYPE_SOURCING_PLAN_NODE);
	}

	/**
	 * Gets the editable level from the SP object.
	 *
	 * @return - editable level.
	 */
	protected int getEditableLevel() {
		return (sp.getEditableLevel());
	}
	
	/**
	 * Unit uses the base rule. Percent edits only the exact editable level, and PercentPOA edits
	 * only deeper levels. With level 2, Percent edits level 2 and PercentPOA edits level 3 and
	 * below.
	 */
	protected boolean isEditableNodeLevel(int nodeLevel){
		boolean bLevel;
		if(editBy.equals(EditBy.Unit)) {
			bLevel = super.isEditableNodeLevel(nodeLevel);
		} else if (editBy.equals(EditBy.Percent)) {
			bLevel = nodeLevel == editableNodeLevel;
		} else if(editBy.equals(EditBy.PercentPOA)) {
			bLevel = nodeLevel>editableNodeLevel;
		} else {
			bLevel = super.isEditableNodeLevel(nodeLevel);
		}
		return bLevel;
	}
	
	/**
	 * This method is used to initialize the EditBy enumeration with the proper value. 
	 * Using the table name from the program map, it finds the proper enumerated value.
	 */
	protected void preprocess(){
		// The base preprocessing runs first, then the edit mode is set. isEditableNodeLevel
		// depends on this having run.
		super.preprocess();
		// Determine type of Edit of this table
		if (super.getProgramMap().containsKey("tableMenu"))	{
			tableName = (String)super.getProgramMap().get("selectedTable");
		} else {
			tableName = (String)super.getProgramMap().get("table");
		}
		if (tableName != null){
			if (tableName.equals(TABLE_NAME_POA_ALLOCATION_BY_PERCENT)){
				editBy = EditBy.Percent;
			}else if(tableName.equals(TABLE_NAME_POA_ALLOCATION_BY_PERCENT_POA)){
				editBy = EditBy.PercentPOA;
			}else {
				editBy = EditBy.Unit;	
			}
		} else {
			editBy = EditBy.Unit;
		}
	}
	
}
