/*
 * Builds the data map for each cell of a supplier view column whose key is a production period id,
 * passed in as month. For a node row, it walks every supplier period of every row in the node. For
 * each allocation it records the production period id and, where that id equals the column's, the
 * display text and unit figures; the nested lists keep the node's row-and-slot layout. It then
 * adds one factory-and-period entry for each match. Rows without a node report the object's type
 * and description instead. Display names are cached per id in one map that both name helpers share
 * for the life of the instance.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.facility.FacilityConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.data.RetrievePlanTableTextColumn;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveSupplierViewACPeriodTextColumn extends RetrievePlanTableTextColumn {
	//key: supplierPeriodId, value: displayName
	private Map<String, String> supplierPeriodValues = new HashMap<String, String>();
	/**
	 * Copied into every data map under createdFromSP; preProcess resets it to false before each
	 * run.
	 */
	private boolean isCreatedFromSP = false;
	//Constants
	private static final String PROD_PERIOD_KEY = "prodPeriodKey";
	private static final String PERIOD_DISPLAY_STRING = "periodDisplayStrng";
	private static final String ALLOCATED_UNITS = "allocatedUnits";
	private static final String SHOW_ASTERISK_COUNT = "ShowAsteriskCount";
	private static final String CAPACITY_UNITS = "CapacityUnits";
	private static final String PERIOD_DISPLAY_LIST = "periodDisplayList";
	private static final String DISPLAY_ATR = "displayAttr";
	private static final String DISPLAY_PERIOD = "displayPeriod";
	private static final String SUPPLIER_PERIOD = "supplierPeriod";

	@Override
	protected Map getEditData(String oid, String vendorCapPlanId, String month, Node node, NodeTree tree,int rowIndex, int columnIndex){
		// Edit mode returns the read-only data unchanged.
		return getReadOnlyData(oid, vendorCapPlanId, month, node, tree, rowIndex, columnIndex);
	}

	@Override
	protected Map getReadOnlyData(String oid, String vendorCapPlanId, String month, Node node, NodeTree tree,int rowIndex, int columnIndex){
		Map dataMap = new HashMap();
		dataMap.put("createdFromSP", isCreatedFromSP);
		if(rowIndex >= 0){
			//1. current productionPeriod
			String[][] supplierPeriods = node.getSupplierPeriods();
			// Counts the allocations, across all rows of the node, whose production period matches
			// the column; the supplier period list below gets one entry per count.
			int validPeriodCount = 0;
			List<List<Map>> listSupplierPeriodMap = new ArrayList<List<Map>>();
			for(String[] sps:supplierPeriods){
				List<Map> supplierMonthMapList = new ArrayList<Map>();
				// Every allocation slot gets a map, whether it matches or not, so the lists line
				// up by position with node.getSupplierPeriods().
				for(int i=0; i<sps.length;i++) {
					Map map = new HashMap<String, Object>();
					//periodId(key) for columns
					SupplierPeriodAllocation spa = node.getSupplierPeriodAllocation(sps[i]);
			
					// A key with no allocation records a null production period, and
					// month.equals(null) is false, so that slot keeps only the null; month itself
					// must not be null.
					String spId4Prod = spa == null ? null : spa.getProdPeriodId();
					map.put(PROD_PERIOD_KEY, spId4Prod);
					if(month.equals(spId4Prod)){
			
						map.put(PERIOD_DISPLAY_STRING, getPeriodDisplayString(oid, spa));
			
						map.put(ALLOCATED_UNITS, spa.getAllocatedUnits());
						map.put(SHOW_ASTERISK_COUNT, spa.getShowAsteriskCount());
						map.put(CAPACITY_UNITS, spa.getCapacityUnits());
			
						validPeriodCount++;
					}
					//add the map for the period to the list
					supplierMonthMapList.add(map);
				}
				//set an entire row
				listSupplierPeriodMap.add(supplierMonthMapList);
			}
			//put the list<list<map<>> into the data
			dataMap.put(PERIOD_DISPLAY_LIST, listSupplierPeriodMap);
	
			//one supplier period entry for each matching allocation
			List<Map<String,String>> supperiods = new ArrayList<Map<String,String>>();
	
			// Every entry is built from the same node and column period, so two matching
			// allocations, for example, give two equal maps.
			for(int i=0;i<validPeriodCount;i++){
				supperiods.add(getEditSupplierPeriod(oid, node, month));
			}
	
			dataMap.put(SUPPLIER_PERIOD,	supperiods);
		}else{
			// A negative row index marks a row with no node, so the type and description come from
			// the object itself.
			SurrogateObject so=new SurrogateObject(vendorCapPlanId);
			dataMap.put("spNodeType",so.getData("type"));
			dataMap.put("description",so.getData("description"));
		}
		return dataMap;
	}

	@Override
	protected void preProcess(String oid) {
		//1. init
		super.preProcess(oid);
		new VendorCapacityPlan(oid);
		//2. reset state
		this.isCreatedFromSP = false;
	}
	/*
	 *  get the String that will be displayed in the ACPeriod table cells for the period
	 *
	 * @param oid
	 * @param singleAllocationPeriod
	 * @return
	 */
	private String getPeriodDisplayString(String oid, SupplierPeriodAllocation singleAllocationPeriod){
		// The plan's show-AC-view attribute decides whether the AC period name is appended;
		// Boolean.parseBoolean treats null or any value other than "true" (case ignored) as false.
		boolean showAc =Boolean.parseBoolean(
				new VendorCapacityPlan(oid).getAttributeValues(new String[]{
						PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD, 
						PlanConsts.ATTR_SHOW_AC_VIEW}).get(PlanConsts.ATTR_SHOW_AC_VIEW));

		String sourcingPeriodId = singleAllocationPeriod.getPeriodId();

		StringBuilder finalDisplayString = new StringBuilder();


		//sourcing period display string
		String spDisplayName = getSourcingPeriodDisplayName(oid, sourcingPeriodId);
		// The sourcing period name comes first; the second call here is answered from the cache
		// filled by the first.
		if(spDisplayName != null && spDisplayName.length() > 0)
			finalDisplayString.append(getSourcingPeriodDisplayName(oid, sourcingPeriodId));

		
		// With AC view on, the AC period name follows a slash, so "S1 M1" and "A2" give "S1
		// M1/A2". A missing AC period yields an empty name rather than null, so the text then ends
		// in "/".
		if(showAc){
			String acDisplayName = getSupplierPeriodDisplayName(oid, singleAllocationPeriod.getAcPeriodId());
			if(acDisplayName != null){
				finalDisplayString.append('/');
				finalDisplayString.append(acDisplayName);
			}
		}
		
		return finalDisplayString.toString();
	}
	/**
	 * get the display value of sourcing period
	 *
	 * @param oid
	 * @param spId
	 * @return String
	 */
	private String getSourcingPeriodDisplayName(String oid, String spId){


		//1. get from cache
		String displayName = supplierPeriodValues.get(spId);
		//2. if not cached yet, get it first and then cache it
		if(displayName == null){
			// A season shows its name with its month span, so S1 with Jan-Mar gives "S1(Jan-Mar)".
			// Any other period is cast to a month and shown as its season's name, a space, then
			// the month's own name.
			SourcingPlanPeriod spp = SourcingPlanPeriod.getSourcingPlanPeriod(oid, spId);
			if(spp != null){
				if (spp instanceof SourcingPlanSeason) {
					SourcingPlanSeason season = (SourcingPlanSeason) spp;
					displayName = String.format("%s(%s)", season.getDisplayName(), season.getStartEndMonthDisplayName());
				} else {
					SourcingPlanMonth month = (SourcingPlanMonth) spp;
					List objectList = new ArrayList(1);
					objectList.add("id");
					Map season = month.getSRCPlanSeason(objectList, null);
					String seasonId = (String) season.get("id");
					SourcingPlanSeason obj = new SourcingPlanSeason(seasonId);
					displayName = obj.getDisplayName() + " " + month.getDisplayName();
				}
			}else
				displayName = "";
			// A period that is not found is cached as "" so the lookup runs only once per id.
			supplierPeriodValues.put(spId, displayName);
		}

		//3. return
		return displayName;
	}
	/**
	 * get the display value of supplier period
	 *
	 * @param oid
	 * @param spId
	 * @return String
	 */
	private String getSupplierPeriodDisplayName(String oid, String spId){


		//1. get from cache
		String displayName = supplierPeriodValues.get(spId);
		//2. if not cached yet, get it first and then cache it
		if(displayName == null){
			// Gives the plain display name, cached in the same map as the sourcing period names;
			// an unknown id yields and caches "".
			SourcingPlanPeriod spp = SourcingPlanPeriod.getSourcingPlanPeriod(oid, spId);
			if(spp != null)
				displayName = spp.getDisplayName();
			else
				displayName = "";
			supplierPeriodValues.put(spId, displayName);
		}

		//3. return
		return displayName;
	}
	/*
	 * get the factory "name/country" and the period display value
	 *
	 * @param oid
	 * @param node
	 * @param pKey period key of the column
	 * @return Map
	 */
	private Map<String,String> getEditSupplierPeriod(String oid, Node node,
			String pKey) {
		//attribute value
		//status
		
		SourcingPlanAttributeValue avObj = SourcingPlanAttributeValue.getSourcingPlanAttributeValue(oid,node.getAttributeValueKey("Sourcing Period"));
		
		// Joins the factory name and country with a slash, read through the plan factory
		// relationship of the attribute value that the node's "Sourcing Period" key points to; it
		// stays empty when that object is not found.
		String statusValue="";
		
		if(avObj==null)
			statusValue="";
		else{
			String status= new ExpressionBuilder().from((PlanConsts.REL_SRC_PLAN_FACTORY)).to().name().toString();
			String strStatus=avObj.getData(status);
			String staus_country= new ExpressionBuilder().from((PlanConsts.REL_SRC_PLAN_FACTORY)).to().attribute(FacilityConstants.ATTR_COUNTRY).toString();
			String country_Status=avObj.getData(staus_country);
			statusValue=strStatus+"/"+country_Status;
		}
		//period display
		SourcingPlanPeriod periodObj=SourcingPlanPeriod.getSourcingPlanPeriod(oid, pKey);
		String periodDisplayName="";
		if(periodObj==null)
			periodDisplayName="";
		else
			periodDisplayName=periodObj.getDisplayName();

		Map<String,String> dataMap = new HashMap<String,String>();
		dataMap.put(DISPLAY_ATR, statusValue);
		dataMap.put(DISPLAY_PERIOD, periodDisplayName);

		return dataMap;
	}
}
