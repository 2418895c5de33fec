/*
 * Base query for bulk material commit objects that holds search criteria and turns them into one
 * filter string. Callers fill brand, division, season, material, material supplier and material
 * agent ids through the constructor or the setters. buildCondition combines the season, material,
 * supplier and agent values with a not-cancelled state test and a last-revision test. It then
 * appends whatever level condition a subclass returns from buildConditionByPlanForLevel.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BMMStates;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

public abstract class RetrieveActiveBMCBase extends RetrieveQuery
{
	protected String brandOID;
	protected String divisionOID;
	protected String season;
	protected String materialOID;
	protected String materialSupplierOID;
	protected String materialAgentOID;
	protected ProgramMap programMap = null;
	protected RetrieveActiveBulkMaterialCommit retriever;
	protected boolean filterByConfig;
	
	
	/**
	 * Leaves every criterion null and filterByConfig false; the setters must fill the values
	 * buildCondition reads.
	 */
	public RetrieveActiveBMCBase()
	{
		
	}
	/**
	 * The agent id comes before the supplier id in this parameter list, the reverse of the field
	 * declarations, so callers must pass them in that order.
	 */
	public RetrieveActiveBMCBase(String brandOID
			,String divisionOID
			,String season
			,String materialOID
			,String materialAgentOID
			,String materialSupplierOID
			,boolean filterByConfig
			)
	{
		this.brandOID = brandOID;
		this.divisionOID = divisionOID;
		this.season = season;
		this.materialOID = materialOID;
		this.materialAgentOID = materialAgentOID;
		this.materialSupplierOID = materialSupplierOID;
		this.filterByConfig = filterByConfig;
		
	}
	
	public String getBrandOID()
	{
		return brandOID;
	}

	public void setBrandOID(String brandOID)
	{
		this.brandOID = brandOID;
	}

	public String getDivisionOID()
	{
		return divisionOID;
	}

	public void setDivisionOID(String divisionOID)
	{
		this.divisionOID = divisionOID;
	}

	public String getSeason()
	{
		return season;
	}

	public void setSeason(String season)
	{
		this.season = season;
	}

	public String getMaterialOID()
	{
		return materialOID;
	}

	public void setMaterialOID(String materialOID)
	{
		this.materialOID = materialOID;
	}	
	public String getMaterialSupplierOID()
	{
		return materialSupplierOID;
	}

	public void setMaterialSupplierOID(String materialSupplierOID)
	{
		this.materialSupplierOID = materialSupplierOID;
	}
	
	public String getMaterialAgentOID()
	{
		return materialAgentOID;
	}

	public void setMaterialAgentOID(String materialAgentOID)
	{
		this.materialAgentOID = materialAgentOID;
	}

	public ProgramMap getProgramMap()
	{
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap)
	{
		this.programMap = programMap;
	}

	public boolean isFilterByConfig()
	{
		return filterByConfig;
	}
	
	public void setFilterByConfig(boolean filterByConfig)
	{
		this.filterByConfig = filterByConfig;
	}
	
	@Override
	public String getType()
	{
		return BMMConsts.TYPE_BULK_MATERIAL_COMMIT;
	}
	
	/**
	 * Subclasses return an extra level condition, or null to add none.
	 */
	protected abstract FilterCondition buildConditionByPlanForLevel();
	
	protected String buildCondition()
	{
		 String selBMCMaterialID = new ExpressionBuilder().from(BMMConsts.REL_BMC_MATERIAL).to().id().toString();
		 String selMS0MSMFCTH  = new ExpressionBuilder().to(AAConstants.REL_MANUFACTURING_RESPONSIBILITY).from().id().toString();
	     String selMATProductionOffice= new ExpressionBuilder().from(BMCConstants.REL_MATERIAL_PRODUCTION_OFFICE).to().id().toString();
						     
	      // Every criterion below is always added; a null or blank season, material, supplier or
	      // agent is not skipped and goes into FilterCondition as given.
	      FilterCondition stateFC = new FilterCondition("current",ConditionOperator.NOT_EQUAL,BMMStates.CANCELLED.getState());
	      FilterCondition revFC = new FilterCondition("revision",ConditionOperator.EQUAL,"last");
	      
	      FilterCondition seasonFC = new FilterCondition(new ExpressionBuilder().attribute(BMMConsts.ATTR_SEASON ),ConditionOperator.EQUAL,season);
	      FilterCondition materialFC = new FilterCondition(selBMCMaterialID,ConditionOperator.EQUAL,materialOID);
	      // The supplier id is compared with the object at the from end of the manufacturing
	      // responsibility relationship, and the agent id with the object reached from the commit
	      // through the material production office relationship.
	      FilterCondition ms0MSMFCTHFC = new FilterCondition(selMS0MSMFCTH,ConditionOperator.EQUAL,materialSupplierOID);
	      FilterCondition materialProductionOfficeFC = new FilterCondition(selMATProductionOffice,ConditionOperator.EQUAL,materialAgentOID);
	      
	      FilterCondition allFC = new FilterCondition();
	      // The first condition is added with NONE and each later one joins with AND, so all of
	      // them must hold.
	      allFC.addCondition(LogicalOperator.NONE, stateFC);
	      allFC.addCondition(LogicalOperator.AND, seasonFC);
	      allFC.addCondition(LogicalOperator.AND, materialFC);
	      allFC.addCondition(LogicalOperator.AND, ms0MSMFCTHFC);
	      allFC.addCondition(LogicalOperator.AND, materialProductionOfficeFC);
	      allFC.addCondition(LogicalOperator.AND, revFC);
	      
	      FilterCondition levelFC = buildConditionByPlanForLevel();
	      if(levelFC!=null)
	      {
	    	  allFC.addCondition(LogicalOperator.AND, levelFC);
	      }
	      return allFC.toString();
	}
	
}
