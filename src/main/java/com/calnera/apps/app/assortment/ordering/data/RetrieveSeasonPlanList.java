/*
 * Builds the seasonal-plan list for the assortment ordering table. Rows are grouped by allocation
 * project, and each row carries order counts, quantity sums and a link permission for the current
 * user. The first pass finds current assortment orders that match the filters in programMap,
 * through SuperData, which calls buildCondition. A second pass queries the same order ids again in
 * batches of at most 500. Each order found there is matched back to its first-pass row and summed
 * into uniqueData under keys built from the project id. setProgramMap must be called before
 * execute, or no filter is applied.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.poa.POAConstants;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <code>RetrieveSeasonPlanList</code> class represents the JPO
 * for displaying the list of seasonal plan in Assortment Ordering Manager.
 */
public class RetrieveSeasonPlanList extends RetrieveQuery {
    /**
     * Key suffixes appended to an allocation project id in uniqueData: TOTAL counts the project's
     * orders and RELEASED_TOTAL counts those in the released state.
     */
    private static final String TOTAL = "Total";
    private static final String RELEASED_TOTAL = "ReleasedTotal";
	/**
	 * Holds the raw filter values read by buildCondition; while it is null the where clause is
	 * empty and every current assortment order is selected.
	 */
	private Map programMap = null;
	/**
	 * Returns the type of object to query.
     *
     * @return the type of object to query.
     * @exclude
	 */
    public String getType() {
        return AAConstants.TYPE_SEASONAL_PLAN;
    }

    /**
     * Returns the constructed condition for where clause for the query.
     *
     * @return the constructed condition for where clause for the query.
     * @exclude
     */
    protected String buildCondition(){
        // Each non-empty filter value adds one condition to where, in a fixed order: state,
        // season, seasonal plan, division/department, supplier, POA, material program.
        FilterCondition where = new FilterCondition();
        FilterCondition cond = null;
        // With no map, no filter variable is read and the returned clause is the string form of an
        // empty FilterCondition.
        if(programMap != null){
        String season = (String)programMap.get("zymAOListFilterSeason");
        String seasonalPlan = (String)programMap.get("zymAOListFilterSeasonalPlan");
        String stateFilter = (String)programMap.get("zymAOListStateFilter");
        String supplier = (String)programMap.get("zymAOListFilterSupplier");
        String poa = (String)programMap.get("zymAOListFilterPOA");
        String materialProgram = (String)programMap.get("zymAOListFilterMaterialProgram");
        String sourcingDiv = (String)programMap.get("zymAOListFilterSourcingDiv");
        String sourcingDept = (String)programMap.get("zymAOListFilterSourcingDept");

        // The value "Active" means any current state except cancelled; any other non-empty value
        // must equal the order's current state exactly.
        if (stateFilter != null && stateFilter.length() > 0) {
            String stateColumn = new ExpressionBuilder().current().toString();
            if("Active".equals(stateFilter)){
                FilterColumn col = new FilterColumn(stateColumn);
                cond = new FilterCondition(col, ConditionOperator.NOT_EQUAL, AAStates.CANCELLED.getState());
                where.addCondition(LogicalOperator.NONE, cond);
            }else{
                FilterColumn col = new FilterColumn(stateColumn);
                cond = new FilterCondition(col, ConditionOperator.EQUAL, stateFilter);
                where.addCondition(LogicalOperator.NONE, cond);
            }

        }

       // The season is compared with an attribute of the allocation project object, reached from
       // the order across the assortment order relationship.
       if(season != null && season.length() > 0) {
            String seasonColumn = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().attribute(AAConstants.ATTR_SEASON);
            FilterColumn col = new FilterColumn(seasonColumn);
            cond = new FilterCondition(col, ConditionOperator.EQUAL, season);
                where.addCondition(LogicalOperator.AND, cond);
        }

       // The seasonal plan filter holds an object id and must equal the id of that same allocation
       // project object.
       if(seasonalPlan != null && seasonalPlan.length() > 0) {
            String seasonPlanCol = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id().toString();
            FilterColumn col = new FilterColumn(seasonPlanCol);
            cond = new FilterCondition(col, ConditionOperator.EQUAL, seasonalPlan);
            where.addCondition(LogicalOperator.AND, cond);
        }
       // This runs when either value is non-empty, so getFilterDivDept never receives two empty
       // values from here.
       if((sourcingDiv != null && sourcingDiv.length() > 0)|| (sourcingDept != null && sourcingDept.length() > 0)){
    	   FilterCondition filterDivDeptCond = this.getFilterDivDept(sourcingDiv, sourcingDept);
    	   where.addCondition(LogicalOperator.AND, filterDivDeptCond);
   		}

        // The supplier filter is an object id matched against the object on the far side of the FG
        // supplier relationship.
        if(supplier != null && supplier.length() >0) {
            String supplierColumn = new ExpressionBuilder().from(AOConsts.REL_FG_SUPPLIER).to().id().toString();
            FilterColumn col = new FilterColumn(supplierColumn);
            cond = new FilterCondition(col, ConditionOperator.EQUAL, supplier);
            where.addCondition(LogicalOperator.AND, cond);
        }
        // The POA filter is an id matched against the production office reached through the
        // assortment order relationship.
        if(poa != null && poa.length() >0) {
            String poaColumn = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id().toString();
            FilterColumn col = new FilterColumn(poaColumn);
            cond = new FilterCondition(col, ConditionOperator.EQUAL, poa);
            where.addCondition(LogicalOperator.AND, cond);
        }
        // The material program value is compared with the theme attribute on the material program
        // relationship that starts from the allocation.
        if(materialProgram != null && materialProgram.length() > 0){
            String materialProgramColumn  =  new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().from(AAConstants.REL_PRODUCT_MATERIAL_PROGRAM).torel().attribute(AAConstants.ATTR_THEME);
            FilterColumn col = new FilterColumn(materialProgramColumn);
            cond = new FilterCondition(col, ConditionOperator.EQUAL, materialProgram);
            where.addCondition(LogicalOperator.AND, cond);
        }
       }
       // Example: stateFilter "Active" plus a supplier id gives a not-cancelled state condition
       // and a supplier id condition joined by AND.
       return where.toString();
    }


    /**
     * Executes the query and return the list of fields for table.
     *
     * @return returns the list of fields for table.
     * @exclude
     */

      public Serializable execute() {
        // Receives one row map per distinct allocation project; each map is created the first time
        // its project is matched below.
        List finalFields = new ArrayList();

        // Every selectable reaches the allocation project, the allocation or the order through the
        // assortment order relationship, except id, state and the bought quantity, which are read
        // from the order itself.
        String allocProjectIdCol = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id().toString();
        String allocProjectNameCol = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().name().toString();
        String allocIdCol = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
        String  allocQtyCol = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().attribute(AAConsts.ATTR_ALLOCATION_QTY);
        String  boughtQtyCol = new ExpressionBuilder().attribute(AOConsts.ATTR_ALLOCATED_QTY);
        String  aoIdCol = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().id().toString();

        // The owner selectable is formed by appending ".owner" to the project expression rather
        // than through a builder method.
        String ownerCol = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().toString()+ "." + "owner";
        String memberRel = AAConstants.REL_MEMBER;
        // The ids of the project's members are later searched for the current user's person id to
        // decide whether the user may follow the row's link.
        String membersCol = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().from(memberRel).to().id().toString();


        String stateCol = new ExpressionBuilder().current().toString();
        String idCol = new ExpressionBuilder().id().toString();

        String [] columnNames = new String [] {
            idCol,
            stateCol,
            allocProjectIdCol,
            allocProjectNameCol,
            allocIdCol,
            allocQtyCol,
            boughtQtyCol,
            aoIdCol,
            ownerCol,
            membersCol
        };

        // First pass: runs the filtered find inside the super-user operation; getData yields an
        // empty list if no data was stored.
        SuperData superData = new SuperData();
        superData.setSelectableItems(columnNames);
        superData.execute();
        List allocations = superData.getData();

            // With no first-pass rows, the aggregation and permission steps are skipped and an
            // empty list goes on to translation and sorting.
            if( allocations.size() > 0){
                StringBuilder id = new StringBuilder();
                id.append("id");
                id.append(" ");
                id.append("matchlist");
                id.append(" '");
                StringBuilder filterBuilder = new StringBuilder();
                filterBuilder.append("(");
                StringBuilder matchlistBuilder = id;
                Map temp = null;
                String tempId = null;

                // nbSgwPairs counts the ids in the current batch, cntAlloc counts all ids
                // processed, and maxNumberSgwPairs caps one filter at 500 id terms.
                int nbSgwPairs = 0;
                List<Map> aoList = new ArrayList<Map>();
                String nextElement = ",";
                String orWithId = " || ";
                int allocSize = allocations.size();
                int cntAlloc = 0;
                int maxNumberSgwPairs = 500;
                int closePar = 3;

                Iterator itr = allocations.iterator();
                while(itr.hasNext()){
                    temp = (Map) itr.next();
                   tempId = (String) temp.get(idCol);
                   matchlistBuilder.append(tempId);
                   matchlistBuilder.append(nextElement);
                   filterBuilder.append("(id == '");
                   filterBuilder.append(tempId);
                   filterBuilder.append("')");
                   filterBuilder.append(orWithId);
                   nbSgwPairs++;
                   cntAlloc++;
                   // A batch is sent when it is full or the last row has been added. Example: 1200
                   // rows send three queries, with 500, 500 and 200 ids.
                   if(nbSgwPairs == maxNumberSgwPairs || cntAlloc == allocSize ){
                       //enlever le " || " de la fin du builder
                       int indexDeb = filterBuilder.length();
                       // closePar trims the last three characters of the trailing " || " separator
                       // before the filter's closing parenthesis is appended.
                       filterBuilder = filterBuilder.replace(indexDeb-closePar,indexDeb, "");
                       filterBuilder.append(")");
                       String wildCard = "*";
                        Map aaIdMapList = new HashMap();
                        // A fresh map is registered under "aaIdMapList" only while the find runs;
                        // the finally block removes it even if the find throws.
                        RunningState.getContainer().put("aaIdMapList", aaIdMapList);
                        try{
                            // This query is built directly, not through SuperData; its rows,
                            // holding the same selectables, are appended to aoList for the
                            // aggregation below.
                            FindObject findObj = new FindObject(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER,wildCard,wildCard,Vaults.E_SERVICE_PRODUCTION,filterBuilder.toString(),columnNames);
                            List tmpData = findObj.getSelectableResults();
                            if (null != tmpData) {
                               aoList.addAll(tmpData);
                            }
                       }finally{
                          //nettoyage du cache en retirant la variable contenant les variables d'environnement du batch
                          RunningState.getContainer().remove("aaIdMapList");
                          }
                        // Only the batch counter and the filter text restart; cntAlloc keeps
                        // counting, so the last-row check still fires on the final id.
                        nbSgwPairs = 0;
                        filterBuilder.setLength(0);
                        filterBuilder.append("(");
                    }

                }
                String idValue = "id";
                String nameValue = "name";
                String reqQty = "ReqQty";
                String allocQty = "Alloc Qty";
                String yesValue = "True";
                String noValue = "False";
                // uniqueData mixes several kinds of keys: a project id or order id mapped to the
                // marker "id" to show it has been seen, and project id plus a suffix mapped to an
                // Integer count or sum.
                Map uniqueData = new HashMap();

                if(aoList != null && aoList.size() > 0){
                    String releasedState =  AOStates.RELEASED.getState();
                    Map currAo = null;
                    String currAoId = null;
                    String aoState = null;
                    Iterator itr2 = aoList.iterator();

                    // For each second-pass order, the first first-pass row with the same id and
                    // non-null project and allocation ids is used; an order with no such row adds
                    // nothing.
                    while(itr2.hasNext()){
                        currAo = (Map) itr2.next();
                        currAoId = (String) currAo.get(idCol);
                        aoState = (String) currAo.get(stateCol);
                        Iterator itr3 = allocations.iterator();
                        boolean isFound = false;
                        while(itr3.hasNext() && !isFound){
                            temp = (Map) itr3.next();
                            tempId = (String) temp.get(idCol);
                            String tempSgwId = (String) temp.get(allocProjectIdCol);
                            String tempAllocId = (String) temp.get(allocIdCol);
                            if(currAoId.equals(tempId) && (tempSgwId != null) && (tempAllocId != null)){
                                isFound = true;
                                String boughtQty = (String) temp.get(boughtQtyCol);
                                String allocationQty = (String) temp.get(allocQtyCol);
                                String aoId = (String) temp.get(aoIdCol);
                                // Example: project id "P1" gives keys "P1ReqQty", "P1Alloc Qty",
                                // "P1Total" and "P1ReleasedTotal".
                                String reqQtyKey = tempSgwId + reqQty;
                                String allocQtyKey = tempSgwId + allocQty;
                                boolean isReleased = releasedState.equals(aoState)?true:false;
                                String totalKey = tempSgwId + TOTAL;
                                String totalReleasedKey = tempSgwId + RELEASED_TOTAL;
                                // A project seen before only updates its counters; its row map
                                // already exists in finalFields.
                                if(uniqueData.containsKey(tempSgwId)){
                                    int total = (Integer)uniqueData.get(totalKey);
                                    uniqueData.put(totalKey, ++total);
                                    if(isReleased){
                                        int releasedTotal = (Integer)uniqueData.get(totalReleasedKey);
                                        uniqueData.put(totalReleasedKey, ++releasedTotal);
                                    }
                                    // Integer.valueOf throws NumberFormatException when a quantity
                                    // is null or not an integer, which ends the whole execute
                                    // call.
                                    int sumAlloc = (Integer)uniqueData.get(allocQtyKey) + Integer.valueOf(boughtQty);
                                    uniqueData.put(allocQtyKey, sumAlloc);
                                    // The requested quantity is added once per order id, and the
                                    // order id key records that it was counted. Example: two
                                    // matches with the same aoId and allocation quantity 10 add 10
                                    // only once.
                                    if(aoId != null && !uniqueData.containsKey(aoId)){
                                         sumAlloc = (Integer)uniqueData.get(reqQtyKey) + Integer.valueOf(allocationQty);
                                         uniqueData.put(reqQtyKey, sumAlloc);
                                         uniqueData.put(aoId, idValue);
                                    }
                                } else{
                                    // First match for a project: creates its read-only row with
                                    // name and id and starts its counters at this order's values.
                                    Map sgwMap = new HashMap();
                                    String sfMapId = (String) temp.get(allocProjectIdCol);
                                    sgwMap.put(nameValue, (String) temp.get(allocProjectNameCol));
                                    sgwMap.put(idValue,sfMapId);
                                    sgwMap.put("IsReleasedCountRow",yesValue );
                                    sgwMap.put("RowEditable","readonly" );
                                    uniqueData.put(totalKey, 1);
                                    int nbReleased = isReleased?1:0;
                                    uniqueData.put(totalReleasedKey, nbReleased);

                                    uniqueData.put(tempSgwId, idValue);
                                    uniqueData.put(reqQtyKey, Integer.valueOf(allocationQty));
                                    uniqueData.put(allocQtyKey, Integer.valueOf(boughtQty));
                                    uniqueData.put(aoId, idValue);
                                    String owner = (String) temp.get(ownerCol);
                                    String members = (String) temp.get(membersCol);
                                    sgwMap.put("owner", owner);
                                    sgwMap.put(memberRel, members);
                                    finalFields.add(sgwMap);
                                }
                            }
                        }
                    }
                }
                // Permission step: a user with the SAM role sees only rows they own or belong to,
                // while other users see every row with allowLink set.
                UserProfile user = new UserProfile();
                boolean isSAM = user.hasRole(AAConstants.ROLE_SAM);
                String userName = user.getUserName();
                List tmpFields = new ArrayList();
                String userId = null;
                // If the person lookup fails, the error is logged and userId stays null.
                try {
                    userId = Person.getPerson(RunningState.getContext()).getId();
                } catch (FrameworkException ex) {
                    LogUtil.error(AAConstants.PACKAGE_NAME,ex.toString(),ex);
                }
                int finalFieldSize = finalFields.size();
                if(finalFieldSize >0){
                    String allowLink = "allowLink";
                    boolean canUserBeSAM = false;
                    String boolAttrVal;
                    Iterator fItr = finalFields.iterator();
                    while(fItr.hasNext()){
                        boolean canUserBeOwner = false;
                        canUserBeSAM = false;
                        Map finalMap = (Map) fItr.next();
                        String pId = (String)finalMap.get(idValue);
                        // Both counters were created together with the row, so these lookups find
                        // Integers for every row in finalFields.
                        int total = (Integer)uniqueData.get(pId + TOTAL);
                        int totalReleased = (Integer)uniqueData.get(pId + RELEASED_TOTAL);
                        // Example: 2 released orders out of 5 gives "2/5".
                        String totalReleasedStr = String.format("%1$s/%2$s",String.valueOf(totalReleased),String.valueOf(total));
                        finalMap.put("ReleasedCount", totalReleasedStr);
                        String reqQtyStr = String.valueOf(uniqueData.get(pId+ reqQty));
                        String allocQtyStr = String.valueOf(uniqueData.get(pId+ allocQty));
                        finalMap.put(reqQty,reqQtyStr );
                        finalMap.put(allocQty,allocQtyStr );

                        String owner = (String)finalMap.get("owner");
                        String members = (String) finalMap.get(memberRel);
                        if(members != null){
                            // Membership is a substring search for the user's person id within the
                            // members value.
                            canUserBeSAM = (members.indexOf(userId) > -1)?true:false;
                        }
                        // The user may follow the link when their name equals the project owner;
                        // otherwise the membership result decides.
                        canUserBeOwner = userName.equals(owner)?true:canUserBeSAM;
                        boolAttrVal = canUserBeOwner?yesValue:noValue;
                        finalMap.put(allowLink, boolAttrVal);
                        // tmpFields gathers only the rows that a SAM user may open.
                        if(isSAM && canUserBeOwner){
                            tmpFields.add(finalMap);
                        }
                    }
                }
                // For SAM users the list is replaced by the permitted rows; for everyone else
                // every row is kept.
                if(isSAM){
                    finalFields = tmpFields;
                }
        }
        // Rows are translated, sorted on the "name" key, and converted to string maps for the
        // table.
        List uFields = Collections.toTranslatedMapList(finalFields,new TranslationFieldInfo());
        Collections.sort(uFields, true, new String[]{"name"});

        finalFields = null;
        return (Serializable) Collections.toStringMapList(uFields);
    }

    /**
     * Internal class for executing all super user operations.
     */
    private class SuperData extends AbstractSuperUserOperation {

        /**
         * Stays null until doAction runs; getData then returns a new empty list instead of null.
         */
        public List<Map<String, String>> data = null;
        public String[] selectableItems = null;


        public String[] getSelectableItems() {
			return selectableItems;
		}

		public void setSelectableItems(String[] selectableItems) {
			this.selectableItems = selectableItems;
		}

		public List<Map<String, String>> getData() {
			return (null == data) ? new ArrayList<Map<String, String>>() : data;
		}

		 /**
         * Executes the JPO when run as super user.
         *
         * @return returns the list of Assortment Ordering seasonal plans.
         * @exclude
         */
		@Override
		public Object doAction() {
			// Calls the enclosing class's buildCondition, so the filters come from programMap as
			// set at the time the operation runs.
			data = (new FindObject(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER, "*","*",Vaults.E_SERVICE_PRODUCTION,buildCondition(), selectableItems)).getSelectableResults();
			return data;
		}
    }

	public Map getProgramMap() {
		return programMap;
	}

	public void setProgramMap(Map programMap) {
		this.programMap = programMap;
	}

	/*
	 *Builds condition for Division and Department.
	 */
	private FilterCondition getFilterDivDept(String divValue, String deptValue){
		// Id of the object on the far side of the selected-POA division/department relationship;
		// most branches below compare it with the division or department value.
		String divDeptId = new ExpressionBuilder()
			.from(AOConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT)
				.to()
				.id().toString();
		// Selectable for the relationship itself; it is compared with "False" in the none/none
		// cases.
		String from_DivDeptCol = new ExpressionBuilder().from(AOConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT).toString();
		String div_DeptType = new ExpressionBuilder()
		 .from(AOConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT)
		 	.to()
		 	.type().toString();
		// Id of the object connected through the assigned-to-buyer-desk relationship to the
		// selected division/department object; it is used only when a division is given and the
		// department is empty.
		String buyerDeskId = new ExpressionBuilder()
		 .from(AOConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT)
		 .to()
			 .to(AOConstants.REL_ASSIGNED_TO_BUYER_DESK)
			 .from()
			 .id().toString();

		FilterCondition divDeptCond = new FilterCondition();
		FilterColumn column = null;
		FilterColumn column2 = null;
			// "none_div_dept" is the sentinel for an explicit none choice, which is handled
			// differently from an empty value.
			if(divValue != null && divValue.length() > 0){
				if("none_div_dept".equals(divValue)){
					// A none division with a real department filters on the department alone; a
					// none or empty department falls back to the none/none relationship test.
					if(!"none_div_dept".equals(deptValue) && deptValue != null && deptValue.length() >0){
						column = new FilterColumn(divDeptId);
						divDeptCond = new FilterCondition(column, ConditionOperator.EQUAL, deptValue);
					}else{
						//Filter None/None.
						column = new FilterColumn(from_DivDeptCol);
						divDeptCond = new FilterCondition(column, ConditionOperator.EQUAL, "False");
					}
				}else{
					if(deptValue != null && deptValue.length() > 0 && !"none_div_dept".equals(deptValue)){
						// Reads the parent of the department through the buyer-desk relationship
						// to check whether it belongs to the chosen division.
						SurrogateObject surr = new SurrogateObject(deptValue);
						String dbExp = new ExpressionBuilder().to(AOConstants.REL_ASSIGNED_TO_BUYER_DESK).from().id().toString();
						String divParent = surr.getData(dbExp);
						// The department lies under the chosen division, so matching the
						// department alone is enough.
						if(divValue.equals(divParent)){
							column = new FilterColumn(divDeptId);
							divDeptCond = new FilterCondition(column, ConditionOperator.EQUAL, deptValue);
						}else{
							// The department lies under another division, so the condition
							// requires the same id column to equal both the department and the
							// division.
							column = new FilterColumn(divDeptId);
							divDeptCond = new FilterCondition(column, ConditionOperator.EQUAL, deptValue);
							column2 = new FilterColumn(divDeptId);
							FilterCondition cond2 = new FilterCondition(column2, ConditionOperator.EQUAL, divValue);
							divDeptCond.addCondition(LogicalOperator.AND, cond2);
						}
					}else{
						// A none department with a real division filters on the division id alone.
						if("none_div_dept".equals(deptValue)){
							column = new FilterColumn(divDeptId);
							divDeptCond = new FilterCondition(column, ConditionOperator.EQUAL, divValue);
						}else{
							// With an empty department, the division matches either as the
							// selected object itself or as the buyer-desk parent of the selected
							// object, joined by OR.
							column = new FilterColumn(divDeptId);
							FilterCondition cond1 = new FilterCondition(column, ConditionOperator.EQUAL, divValue);
							column2 = new FilterColumn(buyerDeskId);
							FilterCondition cond2 = new FilterCondition(column2, ConditionOperator.EQUAL, divValue);
							divDeptCond.addCondition(LogicalOperator.NONE, cond1);
							divDeptCond.addCondition(LogicalOperator.OR, cond2);
							divDeptCond.setComposite(true);
						}
					}
				}
			}else{
				if(deptValue != null && deptValue.length() > 0 && !"none_div_dept".equals(deptValue)){
					column = new FilterColumn(divDeptId);
					divDeptCond = new FilterCondition(column, ConditionOperator.EQUAL, deptValue);
				}else{
					// A none department with no division matches selected objects of buyer-desk
					// type, or orders without the relationship.
					if("none_div_dept".equals(deptValue)){
						column = new FilterColumn(div_DeptType);
						FilterCondition cond1 = new FilterCondition(column, ConditionOperator.EQUAL, POAConstants.TYPE_BUYER_DESK);
						column2 = new FilterColumn(from_DivDeptCol);
						FilterCondition cond2 = new FilterCondition(column2, ConditionOperator.EQUAL, "False");
						divDeptCond.addCondition(LogicalOperator.NONE, cond1);
						divDeptCond.addCondition(LogicalOperator.OR, cond2);
						divDeptCond.setComposite(true);
					}
				}
			}
		// If both values are empty, the FilterCondition is returned with no conditions added;
		// buildCondition never passes that pair.
		return divDeptCond;
	}
}
