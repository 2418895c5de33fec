package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

public class CreateAgentSourcingCapacityPlan extends BaseUpdateDataService {
	
	static int i = 0;
	
	/**
	 * Queries the vendor capacity plans of the given agent, calendar template and periods.
	 */
	public static void getRelatedFactorySupplierFromVCP(Context context, StringList factoryNameList, StringList selectedPeriodBy,
			 DomainObject rootAgent, String planBy, String selectedAgentId, String selectedOrderId)
	{
		try {			
			String REL_SRC_PLAN_AGENT = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanAgent");
			String REL_SRC_PLAN_CALENDAR_TEMPLATE = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanCalendarTemplate");
			String REL_SRC_PLAN_PERIOD = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanPeriod");
			String REL_ATTRIBUTE_SUBNODE = PropertyUtil.getSchemaProperty(context,"relationship_AttributeSubNode");
			String REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE = PropertyUtil.getSchemaProperty(context,"relationship_AttributeNodeReference");
			String REL_SRC_PLAN_SOURCING_CATEGORY = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanSourcingCategory");
			String REL_SRC_PLAN_SUPPLIER = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanSupplier");
			String TYPE_VENDOR_CAPACITY_PLAN = PropertyUtil.getSchemaProperty(context,"type_VendorCapacityPlan");
			String ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE = PropertyUtil.getSchemaProperty(context,"attribute_SourcingPlanAttributeValue");
			String select_From_To_PrimaryListName = "";
			String select_From_To_PrimaryListId = "";
			String select_From_To_SecondaryListName = "";
			String select_From_To_SecondaryListId = "";
			String Select_SourcingCategory = "Sourcing Category";
			String Select_ProductType = "Product Type";
			if(planBy.equalsIgnoreCase(Select_ProductType))
			{
			    select_From_To_PrimaryListName = "from["+REL_ATTRIBUTE_SUBNODE+"|to.from["+REL_ATTRIBUTE_SUBNODE+"].to.attribute["+ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE+"] ~~ '"+selectedPeriodBy.get(0).toString()+"'].to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name";
			    select_From_To_PrimaryListId = "from["+REL_ATTRIBUTE_SUBNODE+"|to.from["+REL_ATTRIBUTE_SUBNODE+"].to.attribute["+ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE+"] ~~ '"+selectedPeriodBy.get(0).toString()+"'].to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.id";
			    select_From_To_SecondaryListName = "from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"|to.attribute["+ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE+"] ~~ '"+selectedPeriodBy.get(0).toString()+"'].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name";
			    select_From_To_SecondaryListId = "from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"|to.attribute["+ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE+"] ~~ '"+selectedPeriodBy.get(0).toString()+"'].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.id";
			}
			else
			{
				select_From_To_PrimaryListName = "from["+REL_SRC_PLAN_SOURCING_CATEGORY+"|to.name ~~ '"+selectedPeriodBy.get(0).toString()+"'].to.name";
				select_From_To_PrimaryListId = "from["+REL_SRC_PLAN_SOURCING_CATEGORY+"|to.name ~~ '"+selectedPeriodBy.get(0).toString()+"'].to.id";
				select_From_To_SecondaryListName = "from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"|to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name ~~ '"+selectedPeriodBy.get(0).toString()+"'].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name";
				select_From_To_SecondaryListId = "from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"|to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name ~~ '"+selectedPeriodBy.get(0).toString()+"'].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.id";
			}
			StringList stringList_ObjectSelect=null;
			stringList_ObjectSelect= new StringList();
			stringList_ObjectSelect.add(select_From_To_PrimaryListName);
			stringList_ObjectSelect.add(select_From_To_PrimaryListId);
			stringList_ObjectSelect.add(select_From_To_SecondaryListName);
			stringList_ObjectSelect.add(select_From_To_SecondaryListId);
			stringList_ObjectSelect.add("from["+REL_SRC_PLAN_SUPPLIER+"].to.id");
			stringList_ObjectSelect.add("from["+REL_SRC_PLAN_SUPPLIER+"].to.name");
			StringBuilder whereCondition = new StringBuilder();
			whereCondition.append("from["+REL_SRC_PLAN_AGENT+"].to.id ~~ \"").append(selectedAgentId).append("\"");
			whereCondition.append(" && ");
			whereCondition.append("from["+REL_SRC_PLAN_CALENDAR_TEMPLATE+"].to.id ~~ \"").append(selectedOrderId).append("\"");
			StringBuilder oredCondition = new StringBuilder();
			oredCondition.append("(");
			for (int i=0;i < factoryNameList.size();i++)
			{
				oredCondition.append("from["+REL_SRC_PLAN_PERIOD+"].to.id ~~ \"").append((Object) factoryNameList.get(i)).append("\"");
				if(i!= factoryNameList.size()-1)
					oredCondition.append(" || ");
			}
			oredCondition.append(")");
			whereCondition.append(" && ");
			whereCondition.append(oredCondition.toString());
			
			boolean expandLevel = true;	
			
			MapList vcpList = DomainObject.findObjects(context,
					TYPE_VENDOR_CAPACITY_PLAN, 
					"*", 
					"*", 
					"*", 
					context.getVault().toString(), 
					whereCondition.toString(), 
					expandLevel, 
					stringList_ObjectSelect);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * returns list of suppliers having capacity plans
	 * matching the selected calendar and seasons
	 * 
	 * @param context
	 * @param selectedSeasons
	 * @param calendarID
	 * @param agentId
	 * @return
	 * @throws Exception
	 */
	public List<String> getAutoSuppliers(Context context, List<String> selectedSeasons,
			String calendarID, String agentId) throws Exception
	{
		String directory = null;		
		List<String> autoSuppliers = new ArrayList<String>();
		
        String TYPE_SEASON=PropertyUtil.getSchemaProperty(context,"type_SourcingPlanSeason");        
        String REL_SRC_PLAN_PERIOD=PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanPeriod");
        String SUBSIDIARY=PropertyUtil.getSchemaProperty(context,"relationship_Subsidiary");
        String REL_SRC_PLAN_CALENDAR_TEMPLATE = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanCalendarTemplate");
        String REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanCalendarTemplatePeriod");
        String REL_ATTRIBUTE_SUBNODE = PropertyUtil.getSchemaProperty(context,"relationship_AttributeSubNode");
        String REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE = PropertyUtil.getSchemaProperty(context,"relationship_AttributeNodeReference");
         
        String select_From_Production_SeasonListId = "from["+REL_SRC_PLAN_PERIOD+"|to.type ~~ '"+TYPE_SEASON+"'].to.id";
        String select_From_Production_PeriodListId = "from["+REL_SRC_PLAN_PERIOD+"].to.id";
        
        String select_From_Production_SupplierListName = "from["+PlanConsts.REL_SRC_PLAN_SUPPLIER+"].to.name";
        String select_From_Production_SupplierListSubsidary = "from["+PlanConsts.REL_SRC_PLAN_SUPPLIER+"].to.from["+SUBSIDIARY+"].to.name";
        
      try
        {
    	  	StringBuffer whereClause2  = new StringBuffer();
			whereClause2.append("from[");
			whereClause2.append(PlanConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE);
			whereClause2.append("].to.id == '");
			whereClause2.append(calendarID);
			whereClause2.append("'");
           
           StringList relSelect = new StringList(1);
           relSelect.add(select_From_Production_SeasonListId);
           relSelect.add(select_From_Production_SupplierListName);
           
           MapList vcpList = DomainObject.findObjects(context,PlanConsts.TYPE_VENDOR_CAPACITY_PLAN, 
                              "eService Production" , 
                              whereClause2.toString(), 
                              relSelect);
           
           //Iterate selected seasons
           for( String sSeason : selectedSeasons ) {
                   boolean match = false;
                   // Take the supplier of the first capacity plan of this season
                   for(int i = 0; i < vcpList.size(); i++){
                           Map vCPMap = (Map) vcpList.get(i);
                           
                           String seasonId = "";
                           // The filtered season select is returned under the unfiltered key
                           Object sObjSeasonId = vCPMap.get(select_From_Production_PeriodListId);
                           if(null != sObjSeasonId)
                           {
                               if (sObjSeasonId instanceof String)
                               {
                                   seasonId = (String)vCPMap.get(select_From_Production_PeriodListId);
                               }
                               else
                               {
                                   seasonId = (String)((StringList)vCPMap.get(select_From_Production_PeriodListId)).get(0);
                               }
                           }
                           
                           if(seasonId.equals(sSeason)) {
                                   match = true;
                                   String supplierName = (String) vCPMap.get(select_From_Production_SupplierListName);
                                    autoSuppliers.add(supplierName);
                                  break; 
                             }
                   }
                   if(match == true)
                       continue;
                   else
                   {
                           vcpList.clear();
                           return autoSuppliers;
                   }
           }
      }
      catch(Exception e2)
      { 
        e2.printStackTrace();
        throw e2;
      }
      
       return autoSuppliers;
    }

	
	/**
	 * Method Name : connectAspNodeToVCPNode
	 * @param context
	 * @param supplierName
	 * @param aspNodeId
	 * @param attributeValue
	 * @param calendarId
	 * @param factoryList
	 * @param seasonCalendarPeriods
	 * @throws Exception
	 */
	public void connectAspNodeToVCPNode(Context context, String supplierName, String aspNodeId, String attributeValue,
			String calendarId, List<String> factoryList, Map<String, String> seasonCalendarPeriods) throws Exception {
		try{
			String AddFactories =  ARPUtil.getProperty(RunningState.getContext(), "emxSourcingAccelerator.VendorAllocation.AddFactories");
			String VCPs = "";
			if(AddFactories.equalsIgnoreCase("false"))
				  connectSupToCapacityPlanSc(context, supplierName, aspNodeId, attributeValue, calendarId, factoryList, seasonCalendarPeriods);
			else 
				connectFactOfAspToFactOfActiveVCP(context, supplierName, aspNodeId, attributeValue, calendarId, factoryList, seasonCalendarPeriods);
		}
       catch(Exception e2)
       { 
             e2.printStackTrace();
             throw e2;
       } 
}
	
	/**
	 * Method Name : connectSupToCapacityPlanSc
	 * @param context
	 * @param supplierName
	 * @param aspNodeId
	 * @param attributeValue
	 * @param calendarId
	 * @param factoryList
	 * @param seasonCalendarPeriods
	 * @throws Exception
	 */
	public void connectSupToCapacityPlanSc(Context context, String supplierName, String aspNodeId,
			String attributeValue, String calendarId, List<String> factoryList, Map<String, String> seasonCalendarPeriods) throws Exception {
		
        //Defining a map
        Map<String, String> VCPIdFactoryId = new HashMap<String, String>(); // VCPId and Factory Id map.
        Map  connectionAttributesMap = null;
		try{
			String ATTRIBUTE_SEASON_PERIOD_KEY = PropertyUtil.getSchemaProperty(context,"attribute_SeasonPeriodKey");
			String ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE = PropertyUtil.getSchemaProperty(context,"attribute_SourcingPlanAttributeValue");
			String TYPE_VENDOR_CAPACITY_PLAN = PropertyUtil.getSchemaProperty(context,"type_VendorCapacityPlan");
			String REL_SRC_PLAN_CALENDAR_TEMPLATE = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanCalendarTemplate");
			String REL_SRC_PLAN_PERIOD = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanPeriod");
			String TYPE_SEASON = PropertyUtil.getSchemaProperty(context,"type_SourcingPlanSeason");
			String REL_SRC_PLAN_SUPPLIER = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanSupplier");
			String REL_ATTRIBUTE_SUBNODE = PropertyUtil.getSchemaProperty(context,"relationship_AttributeSubNode");
			String REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE = PropertyUtil.getSchemaProperty(context,"relationship_AttributeNodeReference");
			String SUBSIDIARY=PropertyUtil.getSchemaProperty(context,"relationship_Subsidiary");
			String planBy = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.PlanBy");
			
			String AttributeValue_Attibutename = "";
			if(planBy.equals("Product Type")) {
				AttributeValue_Attibutename = "from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.attribute["+ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE+"]";
			} else {
				AttributeValue_Attibutename = "from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name";
			}
			// Register the selects that return several values
			DomainConstants.MULTI_VALUE_LIST.add("from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.id");
			DomainConstants.MULTI_VALUE_LIST.add(AttributeValue_Attibutename);
			StringList objSelect = new StringList();
			objSelect.add("id");
			objSelect.add("from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.id");
			objSelect.add(AttributeValue_Attibutename);
			objSelect.add("from["+REL_SRC_PLAN_PERIOD+"|to.type ~~ '"+TYPE_SEASON+"'].to.id");
			
			StringBuffer whereCondition  = new StringBuffer();
			String AddFactories =  ARPUtil.getProperty(context, "emxSourcingAccelerator.VendorAllocation.AddFactories");
			String PutLimit= "false";
			if(AddFactories.equals(PutLimit))
			{
				whereCondition.append("from[");
				whereCondition.append(REL_SRC_PLAN_SUPPLIER);
				whereCondition.append("].to.name == '");
				whereCondition.append(supplierName);
				whereCondition.append("'");
			}
			else {
				whereCondition.append("from[");
				whereCondition.append(REL_SRC_PLAN_SUPPLIER);
				whereCondition.append("].to.from["+SUBSIDIARY+"].to.name == '");
				whereCondition.append(supplierName);
				whereCondition.append("'");
			}
			whereCondition.append(" && ");
			whereCondition.append(DomainConstants.SELECT_CURRENT);
			whereCondition.append(" == ");
			whereCondition.append("Active");
			
			StringList stringList_Relselect = null;
			DomainObject domainCalendarId = new DomainObject(calendarId);
			
			MapList vcpList = domainCalendarId.getRelatedObjects(context,
					REL_SRC_PLAN_CALENDAR_TEMPLATE, 
					TYPE_VENDOR_CAPACITY_PLAN, 
					objSelect, 
					stringList_Relselect, 
					true, 
					false, 
					(short) 2, 
					whereCondition.toString(), 
					null,
					0);
			
			if(vcpList.size()>0) {
				for(int i = 0; i<vcpList.size();i++) {

					Map vcpMap = (Map)vcpList.get(i);
					
					String factoryId = "";
					
					Object objFactory = vcpMap.get("from["+REL_SRC_PLAN_PERIOD+"].to.id");
					
					if(null != objFactory)
					{
						if (objFactory instanceof String)
						{
							factoryId = (String)vcpMap.get("from["+REL_SRC_PLAN_PERIOD+"].to.id");
						}
						else
						{
							factoryId = (String)((StringList)vcpMap.get("from["+REL_SRC_PLAN_PERIOD+"].to.id")).get(0);
						}
					}

					StringList vcpIdsList = UtilHelper.getStringAsStringList(vcpMap.get("from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.id"));
					
					StringList attributeValue_VCPList = UtilHelper.getStringAsStringList(vcpMap.get(AttributeValue_Attibutename));
					
					if(factoryList.contains(factoryId)) {
						
						for(int j=0;j<attributeValue_VCPList.size();j++) {

							if(((String)attributeValue_VCPList.get(j)).equals(attributeValue)) {

								VCPIdFactoryId.put((String)vcpIdsList.get(j), factoryId);
							}
						}
					}
				}
			}
			
			Set<String> vcpId = VCPIdFactoryId.keySet();
			String tempVCPId = null;
			
			for(Iterator it = vcpId.iterator();it.hasNext();) {
				tempVCPId = (String)it.next();
				String factoryId= (String) VCPIdFactoryId.get(tempVCPId);
				String calendarPeriodKey=seasonCalendarPeriods.get(factoryId);
				
				connectionAttributesMap = new HashMap<String,String>();
				connectionAttributesMap.put(ATTRIBUTE_SEASON_PERIOD_KEY, calendarPeriodKey);
				
				ConnectionHelper.connect(context,
						 "relationship_SupplierAttributeSubNode", 
						 new DomainObject(aspNodeId), 
						 new DomainObject(tempVCPId), 
						 connectionAttributesMap);
			}
		}
       catch(Exception e2)
       { 
             e2.printStackTrace();
             throw e2;
       } 
                               
 }
	
	
	/**
	 * Method Name : connectFactOfAspToFactOfActiveVCP
	 * @param context
	 * @param supplierName
	 * @param aspNodeId
	 * @param attributeValue
	 * @param calendarId
	 * @param factoryList
	 * @param seasonCalendarPeriods
	 * @throws Exception
	 */
	public void connectFactOfAspToFactOfActiveVCP(Context context, String supplierName, String aspNodeId,
			String attributeValue, String calendarId, List<String> factoryList, Map<String, String> seasonCalendarPeriods) throws Exception {
		
        //Defining a map
        Map<String, String> VCPIdFactoryId = new HashMap<String, String>(); // VCPId and Factory Id map.
        Map  connectionAttributesMap = null;
		try{
			String ATTRIBUTE_SEASON_PERIOD_KEY=PropertyUtil.getSchemaProperty(context,"attribute_SeasonPeriodKey");
				String TYPE_VENDOR_CAPACITY_PLAN=PropertyUtil.getSchemaProperty(context,"type_VendorCapacityPlan");
			String REL_SRC_PLAN_CALENDAR_TEMPLATE=PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanCalendarTemplate");
			String REL_SRC_PLAN_PERIOD=PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanPeriod");
			String TYPE_SEASON=PropertyUtil.getSchemaProperty(context,"type_SourcingPlanSeason");
			String REL_SRC_PLAN_SUPPLIER=PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanSupplier");
			String REL_ATTRIBUTE_SUBNODE=PropertyUtil.getSchemaProperty(context,"relationship_AttributeSubNode");
			String REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE=PropertyUtil.getSchemaProperty(context,"relationship_AttributeNodeReference");
				String SUBSIDIARY=PropertyUtil.getSchemaProperty(context,"relationship_Subsidiary");
				String REL_SRC_PLAN_SUBCONTRACTOR =PropertyUtil.getSchemaProperty(context,"relationship_Subcontractor");
				String attribute_SourcingPlanAttributeValue = PropertyUtil.getSchemaProperty(context,"attribute_SourcingPlanAttributeValue");
				
				DomainConstants.MULTI_VALUE_LIST.add("from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.id");
				
				StringList objSelect = new StringList();
				objSelect.add("id");
				if(ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.PlanBy").equals("Sourcing Category"))
				{
					objSelect.add("from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"|to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name ~~ '" + attributeValue + "'].to.from["+REL_ATTRIBUTE_SUBNODE+"|to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name ~~ '" + supplierName + "'].to.id");
				}
				else
				{
					objSelect.add("from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"|to.attribute["+attribute_SourcingPlanAttributeValue+"].value ~~ '" + attributeValue + "'].to.from["+REL_ATTRIBUTE_SUBNODE+"|to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name ~~ '" + supplierName + "'].to.id");
				}
				objSelect.add("from["+REL_SRC_PLAN_PERIOD+"|to.type ~~ '"+TYPE_SEASON+"'].to.id");
			
			StringBuffer whereCondition  = new StringBuffer();
				whereCondition.append("(");
				whereCondition.append("from[");
				whereCondition.append(REL_SRC_PLAN_SUPPLIER);
				whereCondition.append("].to.from["+SUBSIDIARY+"].to.name == '");
				whereCondition.append(supplierName);
				whereCondition.append("'");
				whereCondition.append(" || ");
				 whereCondition.append("from[");
				whereCondition.append(REL_SRC_PLAN_SUPPLIER);
				whereCondition.append("].to.from["+REL_SRC_PLAN_SUBCONTRACTOR+"].to.name == '");
				whereCondition.append(supplierName);
				whereCondition.append("'");
				whereCondition.append(")");
				whereCondition.append(" && ");
				whereCondition.append(DomainConstants.SELECT_CURRENT);
			whereCondition.append(" == ");
			whereCondition.append("Active");
			
			StringList stringList_Relselect = null;
			DomainObject domainCalendarId = new DomainObject(calendarId);
			
			MapList vcpList = domainCalendarId.getRelatedObjects(context,
					REL_SRC_PLAN_CALENDAR_TEMPLATE, 
					TYPE_VENDOR_CAPACITY_PLAN, 
					objSelect, 
					stringList_Relselect, 
					true, 
					false, 
					(short) 3, 
					whereCondition.toString(), 
					null,
					0);
			
			if(vcpList.size()>0) {
				for(int i = 0; i<vcpList.size();i++) {

					Map vcpMap = (Map)vcpList.get(i);
					
					String factoryId = "";
					
					Object objFactory = vcpMap.get("from["+REL_SRC_PLAN_PERIOD+"].to.id");
					
					if(null != objFactory)
					{
						if (objFactory instanceof String)
						{
							factoryId = (String)vcpMap.get("from["+REL_SRC_PLAN_PERIOD+"].to.id");
						}
						else
						{
							factoryId = (String)((StringList)vcpMap.get("from["+REL_SRC_PLAN_PERIOD+"].to.id")).get(0);
						}
					}
					StringList vcpIdsList = UtilHelper.getStringAsStringList(vcpMap.get("from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.id"));
					
					if(factoryList.contains(factoryId)) {
						
						for(int j=0;j<vcpIdsList.size();j++) {

								VCPIdFactoryId.put((String)vcpIdsList.get(j), factoryId);
						}
					}
				}
			}
			
			Set<String> vcpId = VCPIdFactoryId.keySet();
			String tempVCPId = null;
			
			for(Iterator it = vcpId.iterator();it.hasNext();) {
				tempVCPId = (String)it.next();
				String factoryId= (String) VCPIdFactoryId.get(tempVCPId);
				String calendarPeriodKey=seasonCalendarPeriods.get(factoryId);
				
				connectionAttributesMap = new HashMap<String,String>();
				connectionAttributesMap.put(ATTRIBUTE_SEASON_PERIOD_KEY, calendarPeriodKey);
				
				ConnectionHelper.connect(context,
						 "relationship_SupplierAttributeSubNode", 
						 new DomainObject(aspNodeId), 
						 new DomainObject(tempVCPId), 
						 connectionAttributesMap);
			}
		}
       catch(Exception e2)
       { 
             e2.printStackTrace();
             throw e2;
       } 
                               
 }
	

	/** return map which contains the ASPs connected to the order and their states
	 * 
	 * @param context
	 * @param orderId
	 * @return map(AspId,AspState)
	 * @throws Exception
	 */
	
	 public Map<String,String> getConnectedASPAndState(Context context,
			String orderId) throws Exception {
		 Map<String,String> aspIdAndStateMap = new HashMap<String,String>();
		 try
	        {
			 	String REL_SRC_PLAN = PropertyUtil.getSchemaProperty(context, "relationship_SRCPlan");
				StringList objSelects = new StringList();
				objSelects.add(DomainConstants.SELECT_ID);
				objSelects.add(new ExpressionBuilder().to(REL_SRC_PLAN).from().id().toString());
				objSelects.add(new ExpressionBuilder().to(REL_SRC_PLAN).from().current().toString());
				String TYPE_AGENT_SOURCING_PLAN = PlanConstants.TYPE_AGENT_SOURCING_PLAN;
				DomainConstants.MULTI_VALUE_LIST.add(new ExpressionBuilder().to(REL_SRC_PLAN).from().id().toString());
				DomainConstants.MULTI_VALUE_LIST.add(new ExpressionBuilder().to(REL_SRC_PLAN).from().current().toString());
				
				MapList psMapList = DomainObject.getInfo(context, new String[] { orderId }, objSelects);
				if (psMapList != null)
				{
					String aspId = "";
					String aspState = "";
					for (int i = 0; i < psMapList.size(); i++)
					{
						Map contentMap = (Map) psMapList.get(i);	
						StringList sIds = UtilHelper.getStringAsStringList(contentMap.get(new ExpressionBuilder().to(REL_SRC_PLAN).from().id().toString()));
						StringList sStates = UtilHelper.getStringAsStringList(contentMap.get(new ExpressionBuilder().to(REL_SRC_PLAN).from().current().toString()));
						for(int j=0 ; j < sIds.size(); j++)
						{
							aspId = (String) sIds.get(j);
							aspState = (String) sStates.get(j);
							aspIdAndStateMap.put(aspId, aspState);
						}
					}
				}
				
	        }
	        catch(Exception e2)
	        { 
	            e2.printStackTrace();
	            throw e2;
	        }      
            
			return aspIdAndStateMap;
	 }
	 
	 
	/** returns true if all ASP are in active state (also true if no ASP is connected to the order)
	 * 
	 * @param context
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	 
	 public boolean isAllConnectedASPInActiveState(Context context,
				String orderId) throws Exception {
		 boolean isAllASPinActive=true;
		 String policyAgentSourcingPlan = FrameworkUtil.lookupStateName(context,
					PropertyUtil.getSchemaProperty(context,"policy_AgentSourcingPlan"),
     			    "state_Active");
		 
		 try
		 {
			Map ASPID_State_Map = getConnectedASPAndState(context,orderId);
		    Iterator ite = ASPID_State_Map.keySet().iterator();
			while(ite.hasNext())
			{
				if(!((String)ASPID_State_Map.get((String)ite.next())).equals(policyAgentSourcingPlan))
				{
					isAllASPinActive=false;
					break;
				}
			}
		 } 
		 catch(Exception e2)
		 { 
		     throw e2;
		 } 
		return isAllASPinActive;
	 }
	 
}
