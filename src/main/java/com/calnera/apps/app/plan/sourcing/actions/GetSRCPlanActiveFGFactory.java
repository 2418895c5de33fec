/*
 * Finds companies that can be offered as factories, suppliers or FG suppliers for a sourcing plan.
 * It builds query where-clauses, runs them, and then filters the returned rows further in Java.
 * execute answers the plan's factory search: it builds a clause with buildCondition and narrows by
 * product type. It then keeps only connections whose supplier is in the set from
 * getMatchedSupplierIds and that filterSupplier accepts, reshaping the rows in
 * convertToInquiryFormat. The static program method and the two vendor-allocation methods read
 * packed JPO arguments, and the vendor-allocation methods depend on
 * getRelatedFactorySupplierFromVCP, whose seven-argument form calls the eight-argument form once
 * per value and merges the results.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.mql.PrintCommand;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetActiveFGFactory;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.vc.VCConsts;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Extends the plan's active-FG factory finder; execute overrides the inherited entry point and
 * uses inherited state and names not declared here, such as programMap, businessObject,
 * ACTIVE_SUPPLIER_FACTORY_STATUS, FG_FACTORY_CAP, FG_FACTORY_PROCESS and BRAND_FACILITY.
 */
public class GetSRCPlanActiveFGFactory extends GetActiveFGFactory {
    /**
     * Selects reached from a factory company through its incoming subcontractor or subsidiary
     * connection: the connection id, the id of the supplier at the from end, and that supplier's
     * name. convertToInquiryFormat reads the relationship and supplier ids back with these same
     * strings as map keys, so they must stay identical to what execute asks the search for.
     */
    final static protected String SELECT_SUBCONTRACTOR_RELID   = new ExpressionBuilder().to(SupplierConstants.REL_SUBCONTRACTOR).id().toString();
    final static protected String SELECT_SUBSIDIARY_RELID = new ExpressionBuilder().to(SupplierConstants.REL_SUBSIDIARY).id().toString();
    final static protected String SELECT_SUBCONTRACTOR_SUPID = new ExpressionBuilder().to(SupplierConstants.REL_SUBCONTRACTOR).from().id().toString();
    final static protected String SELECT_SUBSIDIARY_SUPID = new ExpressionBuilder().to(SupplierConstants.REL_SUBSIDIARY).from().id().toString();
    final static protected String SELECT_SUBCONTRACTOR_SUPNAME = new ExpressionBuilder().to(SupplierConstants.REL_SUBCONTRACTOR).from().name().toString();
    final static protected String SELECT_SUBSIDIARY_SUPNAME     = new ExpressionBuilder().to(SupplierConstants.REL_SUBSIDIARY).from().name().toString();
    /**
     * Name of the agent that a company points to through the company-agent relationship;
     * getMatchedSupplierIds and the static program method compare it with the POA input.
     */
    final static protected String SELECT_POA_NAME = new ExpressionBuilder().from(OrganizationConstants.REL_COMPANY_AGENT).to().name().toString();
    /**
     * Name of the object reached through the brand-facility relationship; the static program
     * method compares it with the brand parameter.
     */
    final static protected String SELECT_BRAND_FACILITY  = new ExpressionBuilder().from(SupplierConstants.REL_BRAND_FACILITY).to().name().toString();
    /**
     * Keys under which execute reads the search form's name and POA inputs from programMap.
     */
    private static final String FIELD_NAME = "Name";
    private static final String FIELD_POA = "POA";
    private static final String AND = " && ";
    private static final String EQUAL = " == ";
    private static final String LIKE = " ~~ ";

    /**
     * Assembles the factory where-clause as a chain of ANDed terms: lifecycle state Active, an
     * active supplier-factory status, a capability equal to the current process or its mapped
     * capability, a process value containing TRUE, and a brand facility equal to brandOID. A
     * subcontractor name other than empty or * adds one more term. The returned value is the
     * string form of the whole condition.
     */
    protected String buildCondition(String brandOID, String capType, String subcontractorName, String subcontractorPOA) { 

        FilterCondition cond = new FilterCondition();
        
        //Current is active.
        FilterCondition condCurrent = new FilterCondition("current", ConditionOperator.EQUAL,"Active");
        // The first term is added with NONE because nothing precedes it; every later term is
        // joined with AND.
        cond.addCondition(LogicalOperator.NONE, condCurrent);
        
        //FG Supplier status in company is Active
        FilterCondition condStatus = new FilterCondition(ACTIVE_SUPPLIER_FACTORY_STATUS, ConditionOperator.EQUAL,"Active");
        cond.addCondition(LogicalOperator.AND, condStatus);
        
        // The capability defaults to the process name itself; when the factory-process mapping has
        // an entry for the process, the mapped value replaces it, so the clause compares the
        // capability with the mapped name.
        String tempCapType = getProcessName();
        if(OrganizationConstants.initFactoryProcessMapping().containsKey(processName)){
           tempCapType = OrganizationConstants.initFactoryProcessMapping().get(processName);
        }
       
        //Factory capability must match
        FilterCondition condCap = new FilterCondition(FG_FACTORY_CAP, ConditionOperator.EQUAL,tempCapType);
        
        //Factory must meet the process requirements.
        FilterCondition condReq = new FilterCondition(FG_FACTORY_PROCESS, ConditionOperator.LIKE, "*TRUE*");
        
        //Factory must have a BF with selected brand
        FilterCondition condFac = new FilterCondition(BRAND_FACILITY, ConditionOperator.EQUAL, brandOID);
        
        cond.addCondition(LogicalOperator.AND, condCap);
        cond.addCondition(LogicalOperator.AND, condReq);
        cond.addCondition(LogicalOperator.AND, condFac);
        
        // Empty and * both mean any name, so no name term is added. For input AB* the term becomes
        // subcontractor supplier name LIKE AB* OR subsidiary supplier name LIKE AB*. For input
        // ABC, which has no star, both sides use EQUAL instead.
        if(!(subcontractorName.equals("")) && !(subcontractorName.equals("*"))){
            FilterCondition subContractorCondition;
            FilterCondition subsidiaryCondition;
            boolean isWild = (subcontractorName.indexOf("*") > -1);
            if(isWild){
                // build condition using "like".
                subContractorCondition = new FilterCondition(SELECT_SUBCONTRACTOR_SUPNAME, ConditionOperator.LIKE, subcontractorName);
                subsidiaryCondition = new FilterCondition(SELECT_SUBSIDIARY_SUPNAME, ConditionOperator.LIKE, subcontractorName);
            }
            else{
                // build condition using equals.
                subContractorCondition = new FilterCondition(SELECT_SUBCONTRACTOR_SUPNAME, ConditionOperator.EQUAL, subcontractorName);
                subsidiaryCondition = new FilterCondition(SELECT_SUBSIDIARY_SUPNAME, ConditionOperator.EQUAL, subcontractorName);
            }
            // The subsidiary check is chained onto the subcontractor check with OR, and the pair
            // is marked composite before it is ANDed into the main condition. A factory therefore
            // matches when either kind of parent supplier carries the name.
            subContractorCondition.addCondition(LogicalOperator.OR, subsidiaryCondition);
            subContractorCondition.setComposite(true);
            cond.addCondition(LogicalOperator.AND, subContractorCondition);
        }

        return(cond.toString());
    }
    
    @Override
    public Serializable execute(){
        // Only the id is needed from the related brand and agent objects.
        List fields = new ArrayList();
        fields.add(DomainConstants.SELECT_ID);
        
        /////// Values we'll need for using the finder
        String plan = getProgramMap().getObjectId();

        // The plan becomes the business object whose related brand and agent drive the search.
        businessObject = new SurrogateObject(plan);
        
        String inputName = (String) programMap.get(FIELD_NAME);
        String inputPOA = (String) programMap.get(FIELD_POA);

        // Trimming happens before the null defaults, so surrounding spaces never turn a blank or *
        // input into a real name filter. A missing input ends up as an empty string, which both
        // where-clause builders treat like *, adding no term.
        if(inputName != null) inputName = inputName.trim();
        if(inputPOA != null) inputPOA = inputPOA.trim();
        if(inputName == null) inputName= "";
        if(inputPOA == null) inputPOA= "";
      
        // Brand and agent are both read from the plan's own relationships. The brand id goes into
        // the factory clause, and the agent id is passed to filterSupplier for every candidate
        // connection.
        Map brandMap = businessObject.getRelatedObject(PlanConsts.REL_SRC_PLAN_BRAND,true,fields,null);
        Map poaMap = businessObject.getRelatedObject(PlanConsts.REL_SRC_PLAN_AGENT,true,fields,null);
        String brandID = (String) brandMap.get(DomainConstants.SELECT_ID);
        String poaID = (String) poaMap.get(DomainConstants.SELECT_ID);
      
        // Searches companies that satisfy the factory clause. For each one it returns the id plus
        // the subcontractor and subsidiary connection ids and supplier ids, which
        // convertToInquiryFormat later reads by the same keys.
        FindObject fo = new FindObject();
        fo.setType(SupplierConstants.TYPE_COMPANY);
    
        // null is passed for the capability type; buildCondition takes the capability from the
        // process name instead.
        fo.setWhereCondition(buildCondition(brandID,null,inputName, inputPOA));
        fo.setSelectableItems(new String[]{    DomainConstants.SELECT_ID
                                                                       , SELECT_SUBCONTRACTOR_RELID
                                                                       , SELECT_SUBSIDIARY_RELID
                                                                       , SELECT_SUBCONTRACTOR_SUPID
                                                                       , SELECT_SUBSIDIARY_SUPID});
      
        List foundNodes = fo.getSelectableResults();
        int foundNodesSize = foundNodes.size();
        List retParaList = new ArrayList();
        // When the form sends a selected product type, the inherited product-type filter narrows
        // the factories before any supplier matching takes place.
        String sProdType = (String)programMap.get("selectedProductType");
        if(sProdType != null && sProdType.length()>0)
        {
            foundNodes = getFilteredProductTypeFactoryList(foundNodes, sProdType);
        }
       
        // The matched supplier set is computed once here and reused for every factory row inside
        // convertToInquiryFormat.
        Set supplierIdSet = getMatchedSupplierIds(inputName, inputPOA);
        List returnNodes = convertToInquiryFormat(foundNodes, poaID, supplierIdSet);
        int intRetunNodesource = 0;
        List ret_returnNodes = new ArrayList();
        try{
           // queryLimit caps how many rows come back. A missing or non-numeric value makes
           // parseInt throw, and the empty catch leaves the limit at 0, which means no cap.
           intRetunNodesource = Integer.parseInt((String)programMap.get("queryLimit"));
        }catch(Exception ex){}
           
        // The cap applies only when it is positive and smaller than the row count. With a limit of
        // 5 and 12 rows, the first 5 rows are returned; with a limit of 5 and 3 rows, all 3 are
        // returned.
        if(intRetunNodesource > 0 && intRetunNodesource < returnNodes.size()){
           for(int i=0; i<intRetunNodesource; i++){
             ret_returnNodes.add(returnNodes.get(i));
           }
        }else {
           ret_returnNodes = returnNodes;
        }
        // Both possible results are ArrayList instances, created here or in
        // convertToInquiryFormat, which is what makes the Serializable cast hold.
        return((Serializable) ret_returnNodes);
    }
    
    /**
     * Get the related supplier IDs match the supplier name and POA name.
     */
    private Set<String> getMatchedSupplierIds(String supplierName, String poaName){
        // Collects the ids of companies that have an outgoing subcontractor or subsidiary
        // connection and that match the supplier name and, when given, the POA agent name. The set
        // is used only for membership tests, so order does not matter and duplicates collapse.
        Set<String> matchedSupplierIds = new HashSet<String>();
        
        FindObject getSupplierObj = new FindObject();
        getSupplierObj.setType(SupplierConstants.TYPE_COMPANY);
        getSupplierObj.setName(supplierName);

        StringBuilder relStr = new StringBuilder();
        relStr.append(SupplierConstants.REL_SUBCONTRACTOR);
        relStr.append(",");
        relStr.append(SupplierConstants.REL_SUBSIDIARY);
        // The existence test on both relationship names, compared with True, keeps only companies
        // from which a subcontractor or subsidiary connection leads.
        String subStringItem = new ExpressionBuilder().from(relStr.toString()).toString();
        FilterCondition existCondition = new FilterCondition(subStringItem, ConditionOperator.EQUAL,"True");

        // Name terms follow the same rule as in buildCondition: empty or * adds nothing, a star
        // makes the term LIKE, and any other input makes it EQUAL.
        if(!supplierName.equals("*") && !supplierName.equals("")){
            String nameStringItem = new ExpressionBuilder().name().toString();
            if(supplierName.indexOf("*") > -1){
                FilterCondition nameCond = new FilterCondition(nameStringItem, ConditionOperator.LIKE,supplierName);
                existCondition.addCondition(LogicalOperator.AND, nameCond);
            }
            else{
                FilterCondition nameCond = new FilterCondition(nameStringItem, ConditionOperator.EQUAL,supplierName);
                existCondition.addCondition(LogicalOperator.AND, nameCond);
            }
        }
        // For wildcard input the POA term uses MATCH rather than LIKE; plain input must equal the
        // agent name exactly.
        if(!poaName.equals("") && !poaName.equals("*")){
            boolean isWild = (poaName.indexOf("*") > -1);
            if(isWild){
                FilterCondition poaCond = new FilterCondition(SELECT_POA_NAME, ConditionOperator.MATCH,poaName);
                existCondition.addCondition(LogicalOperator.AND, poaCond);
            }
            else{
                FilterCondition poaCond = new FilterCondition(SELECT_POA_NAME, ConditionOperator.EQUAL,poaName);
                existCondition.addCondition(LogicalOperator.AND, poaCond);
            }
        }
        String filter = existCondition.toString();
        getSupplierObj.setWhereCondition(filter);
        getSupplierObj.setSelectableItems(new String[]{DomainConstants.SELECT_ID,DomainConstants.SELECT_NAME});
        // Only the id column of each returned row is kept.
        List<Map<String, String>> supplierList = (List) getSupplierObj.getSelectableResults();

        for(Map<String, String> data : supplierList){
            matchedSupplierIds.add(data.get(DomainConstants.SELECT_ID));
        }
        
        
        return matchedSupplierIds;
    } 
    
    /**
     * Convert factory list to inquiry format.
     * 
     * @param inputList factory list
     * @param supplierIdSet is the supplier set match supplier name and poa name.
     * @return result list.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, String>> convertToInquiryFormat(List<Map<String, String>> inputList,String poaId,Set<String> supplierIdSet){
        // Builds one output row per accepted connection, not per factory. A factory linked to two
        // accepted suppliers therefore yields two rows with the same id and different connection
        // ids.
        List result = new ArrayList<Map<String, String>>();
        String sActiveStatus = "Active";
        // Status attribute on the subcontractor connection itself; it is printed together with the
        // connection ids and supplier ids so that each connection's status can be checked.
        String SELECT_SUPPLIER_FACTORY_RELATIONSHIP_STATUS = new ExpressionBuilder().
                        relationship(SupplierConstants.REL_SUBCONTRACTOR).
                        attribute(SupplierConstants.ATTR_SUPPLIER_FACTORY_RELATIONSHIP_STATUS).toString();
        for(Map<String, String> inputMap : inputList){
            String factoryId = inputMap.get(DomainConstants.SELECT_ID);
            String subcontractorRelId = inputMap.get(SELECT_SUBCONTRACTOR_RELID);
            
            // The search row carries one subcontractor value per key, so a factory with any
            // subcontractor connection is printed again to get every connection id, supplier id
            // and status as lists. The three lists are read by the same index, so position i in
            // each describes the same connection.
            if(subcontractorRelId != null){
                PrintCommand printCommand = new PrintCommand("bus",factoryId,new String[]{SELECT_SUBCONTRACTOR_RELID,SELECT_SUBCONTRACTOR_SUPID,SELECT_SUPPLIER_FACTORY_RELATIONSHIP_STATUS});
                Map selectMap = printCommand.executeWithSelectResults();
                if(selectMap.size() > 0){
                    List relIdList = (List) selectMap.get(SELECT_SUBCONTRACTOR_RELID);
                    List supIdList = (List) selectMap.get(SELECT_SUBCONTRACTOR_SUPID);
                    List statusList = (List) selectMap.get(SELECT_SUPPLIER_FACTORY_RELATIONSHIP_STATUS);

                    for(int i = 0; i < relIdList.size(); i++){
                        String tempRelId = (String) relIdList.get(i);
                        String tempbusId = (String) supIdList.get(i);
                        String tempStatus= (String) statusList.get(i);
                        // A connection is kept only when its status is Active, its supplier is in
                        // the matched set, and filterSupplier accepts that supplier for the plan's
                        // agent. Each output map holds the factory id under the id key and the
                        // connection id under id[connection].
                        if(sActiveStatus.equals(tempStatus))
                        {
                        if(supplierIdSet.contains(tempbusId) && filterSupplier(poaId,tempbusId)){
                            Map ret_Map  = new HashMap();
                            ret_Map.put(DomainConstants.SELECT_ID, factoryId);
                            ret_Map.put(DomainConstants.SELECT_ID+"[connection]",tempRelId);
                            result.add(ret_Map);
                            }
                        }
                    }
                }
            }
            // Subsidiary connections are taken straight from the search row without a status
            // check. Like the subcontractor ones, they still need a matched supplier and
            // filterSupplier's approval.
            String subsidiaryRelId = inputMap.get(SELECT_SUBSIDIARY_RELID);
            String subsidiaryBusId = inputMap.get(SELECT_SUBSIDIARY_SUPID);
            if(subsidiaryRelId != null && supplierIdSet.contains(subsidiaryBusId) && filterSupplier(poaId,subsidiaryBusId)){
                Map groupingMap = new HashMap();
                groupingMap.put(DomainConstants.SELECT_ID,factoryId);
                groupingMap.put(DomainConstants.SELECT_ID+"[connection]",subsidiaryRelId);
                result.add(groupingMap);
            }        
        }
            return result;
    }
    
    /**
     * Decides whether a supplier fits the plan's agent, and the supplier must be in state Active.
     * If the plan agent and the supplier's company agent are both production offices, the supplier
     * passes only when it has a capability named FG Supplier. Otherwise it passes when its agent's
     * name equals the plan agent's name. An inactive supplier, or one with no agent, gives false.
     * The plan agent is read again on each call.
     */
    private boolean filterSupplier(String POA, String supplierId){
        SurrogateObject plan_POA = new SurrogateObject(POA);
        String POAType = plan_POA.getData("type");
        String POAName = plan_POA.getData("name");
        boolean isFactory = false;
        // isFactory records whether the plan agent is a production office, and it selects which of
        // the two acceptance rules below applies.
        if(POAType.equals(OrganizationConstants.TYPE_PRODUCTION_OFFICE)){
            isFactory = true;
        }
        ArrayList selectStmts = new ArrayList();
        selectStmts.add(DomainConstants.SELECT_TYPE);
        selectStmts.add(DomainConstants.SELECT_NAME);

        SurrogateObject supplierObj = new SurrogateObject(supplierId);
        String currentStatus = supplierObj.getData(DomainConstants.SELECT_CURRENT);
        // An inactive supplier is rejected before any agent lookup.
        if(!currentStatus.equals("Active")){
            return false;
        }
        Map amMap = supplierObj.getRelatedObject(OrganizationConstants.REL_COMPANY_AGENT,true, selectStmts, null);

        if(amMap != null && amMap.size() > 0){
            String vendorAgentType = (String) amMap.get(DomainConstants.SELECT_TYPE);
            String vendorAgentName = (String) amMap.get(DomainConstants.SELECT_NAME);
            // Example: the plan agent and the supplier agent are both production offices, and the
            // supplier lacks the FG Supplier capability. The result is false even if the agent
            // names are equal, because the name rule sits in the else branch.
            if(isFactory && vendorAgentType.equals(OrganizationConstants.TYPE_PRODUCTION_OFFICE)){
                //this is a factory
                ArrayList capSelectStmts = new ArrayList();
                capSelectStmts.add(DomainConstants.SELECT_NAME);

                String typePattern = DomainConstants.QUERY_WILDCARD;

                FilterCondition filterCon = new FilterCondition(DomainConstants.SELECT_NAME, ConditionOperator.EQUAL, "FG Supplier");

                // Follows capability connections one level out from the supplier, accepting any
                // type and keeping only objects named FG Supplier; a single hit is enough.
                List capList = supplierObj.getRelatedObjects(SupplierConstants.REL_CAPABILITY,typePattern,false,true,
                        1,capSelectStmts,null,filterCon.toString(),null,null,null,null);
                if(capList != null && capList.size() > 0){
                    return true;
                }
            }
            else if(vendorAgentName.equals(POAName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the active, qualified FG suppliers of the given brand that match the selected product types.
     *
     * @throws Exception
     */
    public static MapList zymSRCPlanAddSupplier_program(Context context,String[] args) throws Exception{

        // Static entry point for the add-supplier picker. It runs between RunningState.begin and
        // RunningState.end, and end runs in the finally block even on failure. If anything throws,
        // the catch only prints the trace and an empty or partly filled list is returned.
        MapList accessibleMapList = new MapList();
        try{
            RunningState.begin(context);

            // The model name is fixed to *, so the name-term block below adds nothing.
            String strModelName = "*";
            StringList slPhysicalID = new StringList();

            HashMap paramMap = (HashMap) JPO.unpackArgs(args);
            String brandID = (String) paramMap.get("brand");
            String selectedProductTypes = (String)paramMap.get("selectedProductType");
            String isProductType = (String)paramMap.get("isProductType");
            // Selected product types arrive as one string separated by |. A supplier is kept later
            // only if one of its qualification product types is in this list.
            StringList productTypeList = FrameworkUtil.split(selectedProductTypes,"|");
            String planID = (String)paramMap.get("objectId");
            String filterPOAName = (String)paramMap.get("POA");
            HashSet categoryHashSet = new HashSet();
            StringBuilder relStr = new StringBuilder();
            String subStringItem;
            FilterCondition existCondition = new FilterCondition();
            // useCapability is fixed to YES, so the first branch is taken and companies must have
            // a capability named FG Supplier. The other branch would instead require an outgoing
            // subcontractor or subsidiary connection.
            String useCapability = "YES";
            if (useCapability != null && !"".equals(useCapability) && !useCapability.equalsIgnoreCase("NO")) {
                subStringItem = new ExpressionBuilder().from(SupplierConstants.REL_CAPABILITY).to().name().toString();
                existCondition = new FilterCondition(subStringItem, ConditionOperator.EQUAL,"FG Supplier");
            }else{
                relStr.append(SupplierConstants.REL_SUBCONTRACTOR);
                relStr.append(",");
                relStr.append(SupplierConstants.REL_SUBSIDIARY);
                subStringItem = new ExpressionBuilder().from(relStr.toString()).toString();
                existCondition = new FilterCondition(subStringItem, ConditionOperator.EQUAL,"True");
            }
            if(!strModelName.equals("*") && !strModelName.equals("")){
                String nameStringItem = new ExpressionBuilder().name().toString();
                if(strModelName.indexOf("*") > -1){
                    FilterCondition nameCond = new FilterCondition(nameStringItem, ConditionOperator.LIKE,strModelName);
                    existCondition.addCondition(LogicalOperator.AND, nameCond);
                }
                else{
                    FilterCondition nameCond = new FilterCondition(nameStringItem, ConditionOperator.EQUAL,strModelName);
                    existCondition.addCondition(LogicalOperator.AND, nameCond);
                }
            }
            // A missing POA parameter makes this equals call throw, and the catch then returns the
            // empty list. An empty value or * means no agent filter is applied.
            if(!filterPOAName.equals("*") && !filterPOAName.equals("")){
                boolean isWild = (filterPOAName.indexOf("*") > -1);
                if(isWild){
                    FilterCondition poaCond = new FilterCondition(SELECT_POA_NAME, ConditionOperator.MATCH,filterPOAName);
                    existCondition.addCondition(LogicalOperator.AND, poaCond);
                }
                else{
                    FilterCondition poaCond = new FilterCondition(SELECT_POA_NAME, ConditionOperator.EQUAL,filterPOAName);
                    existCondition.addCondition(LogicalOperator.AND, poaCond);
                }
            }
            // Returned columns are id, name, agent name, country, and the qualification type
            // values that the loop below tests.
            StringList returnList = new StringList();
            returnList.add(DomainConstants.SELECT_ID);
            returnList.add(DomainConstants.SELECT_NAME);
            StringBuilder stringBuilder = new StringBuilder("from[");
            stringBuilder.append(SUCConstants.REL_COMPANY_AGENT).append("].to.name");
            returnList.add(stringBuilder.toString());

            returnList.add(DomainObject.ATTRIBUTE_COUNTRY);

            StringBuilder qualificationAttribute = new StringBuilder();
            qualificationAttribute.append("from[");
            qualificationAttribute.append(VCConsts.REL_VENDOR_QUALIFICATION);
            qualificationAttribute.append("].to.attribute[");
            qualificationAttribute.append(VCConsts.ATTR_QUALIFICATION_TYPE);
            qualificationAttribute.append("]");
            // The Active state name of the organization policy is resolved at run time rather than
            // written into the clause.
            String activeState = FrameworkUtil.lookupStateName(context, DomainConstants.POLICY_ORGANIZATION, "state_Active");

            // Further ANDed terms follow. They require a qualification connection whose status is
            // Qualified and a qualification product type of Sourcing Category when isProductType
            // is exactly false, or Product Type otherwise, including when it is missing. They also
            // require the Active state and a brand-facility name equal to the brand parameter.
            StringBuilder strWhere = new StringBuilder(existCondition.toString());

            strWhere.append(" && ");
            strWhere.append("from[");
            strWhere.append(VCConsts.REL_VENDOR_QUALIFICATION);
            strWhere.append("].to.attribute[");
            strWhere.append(VCConsts.ATTR_QUALIFYING_STATUS);
            strWhere.append("] == \"Qualified\"");
            strWhere.append(" && ");
            if (UIUtil.isNullOrEmpty(isProductType) == false && isProductType.equals("false")) {
                strWhere.append("from[");
                strWhere.append(VCConsts.REL_VENDOR_QUALIFICATION);
                strWhere.append("].to.attribute[");
                strWhere.append(VCConsts.ATTR_QUALIFICATION_PRODUCT_TYPE);
                strWhere.append("] == \"Sourcing Category\"");
            }else{
                strWhere.append("from[");
                strWhere.append(VCConsts.REL_VENDOR_QUALIFICATION);
                strWhere.append("].to.attribute[");
                strWhere.append(VCConsts.ATTR_QUALIFICATION_PRODUCT_TYPE);
                strWhere.append("] == \"Product Type\"");
            }
            strWhere.append(" && ");
            strWhere.append("current == "+activeState);
            strWhere.append(" && ");
            FilterCondition brandCond = new FilterCondition(SELECT_BRAND_FACILITY, ConditionOperator.EQUAL, brandID);
            strWhere.append(brandCond.toString());

            returnList.add(qualificationAttribute.toString());
            // Runs the company search with the assembled clause; each returned row carries the
            // selects listed above.
            MapList supplierList = DomainObject.findObjects(RunningState.getContext(), 
                    PlanConstants.TYPE_COMPANY, "*", "*", "*", context.getVault().toString(), 
                    strWhere.toString(), true, returnList);

            // multi-valued selects come back joined by the BEL character
            Character ch = new Character((char)7);
            // Keeps a supplier when any selected product type appears among its qualification
            // types. Example: the selection Tops|Bottoms and qualification values Tops and Shoes
            // match on Tops. A supplier with no qualification value is dropped, and so is every
            // supplier when the selection is empty.
            for(int i=0; i<supplierList.size(); i++){
                Map map = (Map)supplierList.get(i);
                boolean isquali = false;
                if (map.get(qualificationAttribute.toString()) != null) {
                    StringList productType = FrameworkUtil.split(map.get(qualificationAttribute.toString()).toString(), ch.toString());
                    for (int m=0; m<productTypeList.size(); m++) {
                        if (productType.contains(productTypeList.get(m))) {
                            isquali = true;
                            break;
                        }
                    }
                }
                if (isquali) {
                    accessibleMapList.add(map);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        finally
        {
            RunningState.end();
        }
        return accessibleMapList;
    }

    /**
     * @param context -context
     * @param args -arguments
     * @return StringList containing all allowed suppliers
     */
    public StringList getSupplierListForVendorAllocation(Context context,String[] args)
    {
        // Returns the ids of suppliers allowed for vendor allocation on the selected plan nodes.
        // Each node contributes a value and the names under its sub-nodes, which are then
        // excluded. A configuration property chooses between the VCP-based lookup and a direct
        // company query. Any exception is printed, and the ids collected up to that point are
        // returned.
        StringList supplierList = new StringList();
        try{
            String sPlanTypeSourcing = "Sourcing Category";
            String sPlanTypeProduct = "Product Type";
            String planType = "";
            HashMap paramMap = (HashMap) JPO.unpackArgs(args);
            // Get the schema names from the property file
            String sOriginType = PropertyUtil.getSchemaProperty(context, "relationship_AttributeNodeReference");

            String sSourcingPlanAttributeType = PropertyUtil.getSchemaProperty(context, "attribute_SourcingPlanAttributeType");
            String sSourcingPlanAttributeValue = PropertyUtil.getSchemaProperty(context, "attribute_SourcingPlanAttributeValue");

            String sAttributeSubNode= PropertyUtil.getSchemaProperty(context, "relationship_AttributeSubNode");
            String sPeriodRel = PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanPeriod");
            String sPeriodType = PropertyUtil.getSchemaProperty(context, "type_SourcingPlanSeason");

            String sVCPRel = PropertyUtil.getSchemaProperty(context, "relationship_NodePeriodAllocation");
            String sSourcingPlanAgentRel = PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanAgent");
            String sVendorAgentRel = PropertyUtil.getSchemaProperty(context,"relationship_CompanyAgent" );

            // Selects on the plan are the period ids restricted to season-type periods and the id
            // of the plan's agent. The direct company query later compares each company's agent
            // with that agent id.
            String sSelectSRCPlanAgents = ARPUtil.concatString(new String[] {"from[", sPeriodRel, "|to.type == '", sPeriodType, "'].to.id" });
            String sSelectSRCPlanAgentId = new ExpressionBuilder().from(sSourcingPlanAgentRel).to().id().toString();
            String sSelectPeriodIds = ARPUtil.concatString(new String[] {"from[", sPeriodRel, "].to.id" });

            // Registers the period select in the shared multi-value list, which other lookups in
            // this class also pass to getInfo.
            DomainConstants.MULTI_VALUE_LIST.add(sSelectPeriodIds);
            StringList selectStmts =  new StringList();
            selectStmts.add(sSelectSRCPlanAgents);
            selectStmts.add(sSelectSRCPlanAgentId);

            String planId = (String)paramMap.get("objectId");
            DomainObject domObj = new DomainObject(planId);
            Map srcPlanInfoMap = domObj.getInfo(context, selectStmts);

            StringList sPeriodOIds =(StringList) srcPlanInfoMap.get(sSelectPeriodIds);
            String sourcingPlanAgendId =(String) srcPlanInfoMap.get(sSelectSRCPlanAgentId);

            String sPeriodId = (String)paramMap.get("sourcingPlanSeasonId");
            String sPeriodName = (String)paramMap.get("sourcingPlanSeasonName");
            String addFunctionality = (String)paramMap.get("addFunctionality");
            // Get the object ids of the nodes selected in the table
            String oids = (String)paramMap.get("selectedNodes");
            StringList selectedObjectIds = new StringList();
            // Each selected node arrives as an id followed by z and further text, and only the
            // part before the first z is kept, so 1.2.3z4 becomes 1.2.3. A node string without z
            // makes substring throw, and the method then returns an empty list.
            StringList objectIds = FrameworkUtil.split(oids, "|");
            for(int i=0;i<objectIds.size();i++){
                String oid = (String)objectIds.get(i);
                selectedObjectIds.add(oid.substring(0, oid.indexOf("z")));
            }
            String[] objIds = new String[selectedObjectIds.size()];
            selectedObjectIds.toArray(objIds);
            StringList objectSelects = new StringList();
            objectSelects.add(ARPUtil.concatString(new String[]{"attribute[", sSourcingPlanAttributeValue, "]" }));
            objectSelects.add(ARPUtil.concatString(new String[]{"attribute[", sSourcingPlanAttributeType, "]" }));
            objectSelects.add(ARPUtil.concatString(new String[]{"from[", sOriginType, "].to.id" }));
            objectSelects.add(ARPUtil.concatString(new String[]{"from[", sOriginType, "].to.name" }));
            String sSubNodeFromSel = ARPUtil.concatString(new String[]{"from[", sAttributeSubNode, "].to.from[", sOriginType, "].to.name"});
            // The sub-node name select and the VCP id select are registered as multi-valued so
            // that getInfo returns them as StringLists, which the casts in the loop rely on.
            DomainConstants.MULTI_VALUE_LIST.add(sSubNodeFromSel);
            objectSelects.add(sSubNodeFromSel);
            DomainConstants.MULTI_VALUE_LIST.add(ARPUtil.concatString(new String[]{"from[", sVCPRel, "].to.id" }));
            // The VCP select carries a season-type filter, but the loop reads its value back under
            // the plain to.id key, and that plain form is the one registered as multi-valued.
            objectSelects.add(ARPUtil.concatString(new String[]{"from[", sVCPRel, "|to.type == '", sPeriodType, "'].to.id" }));
            // The Inactive state name is looked up here for the direct company query, which
            // excludes companies in that state.
            String inActiveStateName = FrameworkUtil.lookupStateName(context,DomainConstants.POLICY_ORGANIZATION,"state_Inactive");
            MapList outputMaps = DomainObject.getInfo(context, objIds, objectSelects, (StringList) DomainConstants.MULTI_VALUE_LIST);
            StringList supplierNames = new StringList();
            StringList sSubNodesFromList = new StringList();
            StringList sVCPList = new StringList();
            for(int i=0;i<outputMaps.size();i++)
            {
                Map oidMap = (Map) outputMaps.get(i);
                // planType ends up holding the last node's type, and that value is passed on for
                // all nodes. A Product Type node contributes its attribute value; any other node
                // contributes the name of its referenced object.
                planType = (String)oidMap.get(ARPUtil.concatString(new String[]{"attribute[", sSourcingPlanAttributeType, "]" }));
                if(planType.equals(sPlanTypeProduct))
                    supplierNames.add((String)oidMap.get(ARPUtil.concatString(new String[]{"attribute[", sSourcingPlanAttributeValue, "]" })));
                else
                    supplierNames.add((String)oidMap.get(ARPUtil.concatString(new String[]{"from[", sOriginType, "].to.name" })));

                // Names under each node's sub-nodes are gathered without duplicates, and suppliers
                // with these names are left out of the result.
                if(oidMap.get(sSubNodeFromSel) != null){
                    StringList sList = (StringList) oidMap.get(sSubNodeFromSel);
                    for(int j=0;j<sList.size();j++)
                    {
                        if(!sSubNodesFromList.contains(sList.get(j)))
                        {
                            sSubNodesFromList.add(sList.get(j));
                        }
                    }
                }

                // VCP ids from all nodes are merged without duplicates and passed as the period
                // list of the VCP lookup.
                if(oidMap.get(ARPUtil.concatString(new String[]{"from[", sVCPRel, "].to.id" })) != null){
                    StringList sList = (StringList) oidMap.get(ARPUtil.concatString(new String[]{"from[", sVCPRel, "].to.id" }));
                    for(Object sPeriod : sList)
                    {
                        if(!sVCPList.contains(sPeriod))
                            sVCPList.add(sPeriod);
                    }
                }
            }

            // When the RemoveConstraintsForAddAttibute property, after trimming, is anything other
            // than true in any letter case, suppliers come from the VCP lookup. When it is true,
            // they come from a query of all FG Supplier companies under the plan's agent.
            if(!Boolean.valueOf(ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlans.RemoveConstraintsForAddAttibute").trim())){
                //Get all related supplier releated with VCP based on selected SourcingPeriod and sourcing category or product Type
                HashMap scptSupplierMap = getRelatedFactorySupplierFromVCP(context,sVCPList,supplierNames,domObj,planType,null,null);
                StringList sSupplierIdList = (StringList)scptSupplierMap.get("supplierIdList");
                StringList sSupplierNameList = (StringList)scptSupplierMap.get("supplierNameList");
                HashMap scptAndSupplierDM = (HashMap)scptSupplierMap.get("scptAndSupplierDataMap");

                // For each value, the supplier names that the lookup kept because they were
                // present on every requested period are mapped to ids by position. A name's index
                // in the name list is used in the id list, so the two lists must stay parallel.
                // Sub-node names are skipped, and each id is added once.
                Set sCommoditySet = scptAndSupplierDM.keySet();
                for(Object sCommodityForSupplier : sCommoditySet)
                {
                    StringList sList = (StringList) scptAndSupplierDM.get(sCommodityForSupplier);
                    for(int i=0;i<sList.size();i++)
                    {
                        String sSupplierName = (String)sList.get(i);
                        if(!sSubNodesFromList.contains(sSupplierName))
                        {
                            String sSupplierId = (String)sSupplierIdList.get(sSupplierNameList.indexOf(sSupplierName));
                            if(!supplierList.contains(sSupplierId))
                                supplierList.add(sSupplierId);
                        }
                    }
                }
            }else{

                    String relCapability = PropertyUtil.getSchemaProperty(context, "relationship_Capability");
                    String typePattern   = "*";
                    String namePattern   = "*";
                    String revPattern    = "*";
                    String vault         = context.getVault().toString();
                    String whereExpression = "";
                    String strQuery = "";

                    StringBuilder sb = new StringBuilder();
                    sb.append(ARPUtil.concatString(new String[]{"from[", relCapability, "].to.name" }));
                    FilterCondition filterCondition = new FilterCondition(new ExpressionBuilder().from(sVendorAgentRel).to().id().toString(),
                                                              ConditionOperator.EQUAL, sourcingPlanAgendId);
                    // The built clause is: capability name equal to "FG Supplier", current not
                    // equal to the Inactive state, and company agent id equal to the plan's agent
                    // id.
                    strQuery = sb.append("==").append("\"").append("FG Supplier").append("\"").
                                     append(" && (").append(DomainObject.SELECT_CURRENT).
                                     append("!=").append(inActiveStateName).append(")").
                                     append(" && (").append(filterCondition.toString()).append(" )").
                                     toString();
                    
                    StringList busSelects = new StringList();
                    busSelects.add(DomainConstants.SELECT_ID);
                    busSelects.add(DomainConstants.SELECT_NAME);

                    // get the object IDs as a result of query
                    List busIdList = DomainObject.findObjects(context, DomainConstants.TYPE_COMPANY,
                                    typePattern, namePattern, revPattern, vault, strQuery, true, busSelects);

                    for (Iterator iterator = busIdList.iterator(); iterator.hasNext();) {
                        Map  nameIdMap = (Map) iterator.next();
                        
                        // Companies whose names already sit under the selected nodes' sub-nodes
                        // are excluded.
                        if (!sSubNodesFromList.contains((String)nameIdMap.get(DomainConstants.SELECT_NAME))) {
                            supplierList.add((String)nameIdMap.get(DomainConstants.SELECT_ID));
                        }
                    }
                }
        }catch(Exception e){ e.printStackTrace();}
        return supplierList;
    }

    /**
     * @param context -context
     * @param args -arguments
     * @return StringList containing all allowed factory
     */
    public StringList getFactoryListForVendorAllocation(Context context,String[] args)
    {
        // Follows the same flow as the supplier method, but for factories. The VCP lookup is
        // limited to the single season id from the parameters. The fallback query takes companies
        // whose Audit Status is TRUE and that have a capability named FG Factory.
        StringList factoryList = new StringList();
        try{
            String sPlanTypeSourcing = "Sourcing Category";
            String sPlanTypeProduct = "Product Type";
            String planType = "";
            HashMap paramMap = (HashMap) JPO.unpackArgs(args);

            String sOriginType = PropertyUtil.getSchemaProperty(context, "relationship_AttributeNodeReference");
            String sSourcingPlanAttributeType = PropertyUtil.getSchemaProperty(context, "attribute_SourcingPlanAttributeType");
            String sSourcingPlanAttributeValue = PropertyUtil.getSchemaProperty(context, "attribute_SourcingPlanAttributeValue");
            String sAttributeSubNode= PropertyUtil.getSchemaProperty(context, "relationship_AttributeSubNode");

            String sFactoryType = "FG Factory";
            String sPlanId = (String)paramMap.get("objectId");
            DomainObject domObj = new DomainObject(sPlanId);
            String sPeriodId = (String)paramMap.get("sourcingPlanSeasonId");
            String sPeriodName = (String)paramMap.get("sourcingPlanSeasonName");
            String addFunctionality = (String)paramMap.get("addFunctionality");

            String oids = (String)paramMap.get("selectedNodes");
            StringList selectedObjectIds = new StringList();
            // Node ids are cut at the first z exactly as in the supplier method, with the same
            // failure when no z is present.
            StringList objectIds = FrameworkUtil.split(oids, "|");
            for(int i=0;i<objectIds.size();i++){
                String oid = (String)objectIds.get(i);
                selectedObjectIds.add(oid.substring(0, oid.indexOf("z")));
            }
            String[] objIds = new String[selectedObjectIds.size()];
            selectedObjectIds.toArray(objIds);
            StringList objectSelects = new StringList();
            objectSelects.add(ARPUtil.concatString(new String[]{"attribute[", sSourcingPlanAttributeValue, "]" }));
            objectSelects.add(ARPUtil.concatString(new String[]{"attribute[", sSourcingPlanAttributeType, "]" }));
            objectSelects.add(ARPUtil.concatString(new String[]{"from[", sOriginType, "].to.id" }));
            objectSelects.add(ARPUtil.concatString(new String[]{"from[", sOriginType, "].to.name" }));
            String sSubNodeFromSel = ARPUtil.concatString(new String[]{"from[", sAttributeSubNode, "].to.from[", sOriginType, "].to.name"});
            DomainConstants.MULTI_VALUE_LIST.add(sSubNodeFromSel);
            objectSelects.add(sSubNodeFromSel);
            // Unlike the supplier method, no VCP ids are read here; the season id from the
            // parameters is the only period used.
            MapList outputMaps = DomainObject.getInfo(context, objIds, objectSelects, (StringList) DomainConstants.MULTI_VALUE_LIST);
            StringList supplierNames = new StringList();
            StringList sSubNodesFromList = new StringList();
            for(int i=0;i<outputMaps.size();i++)
            {
                Map oidMap = (Map) outputMaps.get(i);
                planType = (String)oidMap.get(ARPUtil.concatString(new String[]{"attribute[", sSourcingPlanAttributeType, "]" }));
                if(planType.equals(sPlanTypeProduct))
                    supplierNames.add((String)oidMap.get(ARPUtil.concatString(new String[]{"attribute[", sSourcingPlanAttributeValue, "]" })));
                else
                    supplierNames.add((String)oidMap.get(ARPUtil.concatString(new String[]{"from[", sOriginType, "].to.name" })));
                if(oidMap.get(sSubNodeFromSel) != null){
                    StringList sList = (StringList) oidMap.get(sSubNodeFromSel);
                    for(int j=0;j<sList.size();j++)
                    {
                        if(!sSubNodesFromList.contains(sList.get(j)))
                        {
                            sSubNodesFromList.add(sList.get(j));
                        }
                    }
                }
            }

            if(!Boolean.valueOf(ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlans.RemoveConstraintsForAddAttibute").trim())){
                //Get all related Factory releated with VCP based on selected SourcingPeriod and sourcing category or product Type
                HashMap scptFactoryMap = getRelatedFactorySupplierFromVCP(context,new StringList(sPeriodId),supplierNames,domObj,planType,null,null);
                StringList sFactoryIdList = (StringList)scptFactoryMap.get("factoryIdList");
                StringList sFactoryNameList = (StringList)scptFactoryMap.get("factoryNameList");
                HashMap scptAndFactoryDM = (HashMap)scptFactoryMap.get("scptAndFactoryDataMap");
                Set sCommoditySet = scptAndFactoryDM.keySet();
                for(Object sCommodityForFactory : sCommoditySet)
                {
                    StringList sList = (StringList) scptAndFactoryDM.get(sCommodityForFactory);
                    for(int i=0;i<sList.size();i++)
                    {
                        String sFactoryName = (String)sList.get(i);
                        if(!sSubNodesFromList.contains(sFactoryName))
                        {
                            // Factory ids are found by the name's position in the factory name
                            // list, which relies on the name and id lists staying parallel.
                            String sFactoryId = (String)sFactoryIdList.get(sFactoryNameList.indexOf(sFactoryName));
                            if(!factoryList.contains(sFactoryId))
                                factoryList.add(sFactoryId);
                        }
                    }
                }
            }else{

                    String relCapability = PropertyUtil.getSchemaProperty(context, "relationship_Capability");
                    String typePattern   = "*";
                    String namePattern   = "*";
                    String revPattern    = "*";
                    String vault         = context.getVault().toString();
                    String whereExpression = "";
                    String strQuery = "";

                    StringBuilder sb = new StringBuilder();
                    String capabilityNameSel = ARPUtil.concatString(new String[]{"from[", relCapability, "].to.name" });
                    // The resulting clause is Audit Status equal to TRUE and a capability named FG
                    // Factory; unlike the supplier query, it has no agent or state term.
                    sb.append("attribute[Audit Status]==TRUE").append(" && ");
                    strQuery = sb.append(capabilityNameSel).append("==").append("\"").append(sFactoryType).append("\"").toString();

                    StringList busSelects = new StringList();
                    busSelects.add(DomainConstants.SELECT_ID);
                    busSelects.add(DomainConstants.SELECT_NAME);

                    List busIdList = DomainObject.findObjects(context, DomainConstants.TYPE_COMPANY,
                                    typePattern, namePattern, revPattern, vault, strQuery, true, busSelects);

                    for (Iterator iterator = busIdList.iterator(); iterator.hasNext();) {
                        Map  nameIdMap = (Map) iterator.next();
                        if (!sSubNodesFromList.contains((String)nameIdMap.get(DomainConstants.SELECT_NAME))) {
                            factoryList.add((String)nameIdMap.get(DomainConstants.SELECT_ID));
                        }
                    }
                }
        }catch(Exception e){ e.printStackTrace();}
        return factoryList;
    }

    /**
     * @param context -context
     * @param periodList -period ids
     * @param valueListFromTable -values of the selected sourcing plan items
     * @param planDomObj -sourcing plan
     * @param planType -SourcingPlanType
     * @return HashMap containing all allowed suppliers and Connected VCP Period
     */
    public static HashMap<String,Object> getSupplierListForVendorAllocationRefresh(Context context, StringList periodList,
                                                                                   StringList valueListFromTable,
                                                                                   DomainObject planDomObj, 
                                                                                   String planType){
        //Get all related supplier releated with VCP based on selected SourcingPeriod and sourcing category or product Type
        HashMap scptSupplierMap = getRelatedFactorySupplierFromVCP(context,periodList,valueListFromTable,planDomObj,planType,null,null,null);
        return scptSupplierMap;

    }

    /**
     * @param context -context
     * @param periodList -period ids
     * @param valueListFromTable -values of the selected sourcing plan items
     * @param planDomObj -sourcing plan
     * @param planType -SourcingPlanType
     * @return HashMap containing all allowed Factories and Connected VCP Period
     */
    public static HashMap<String,Object> getFactoryListForVendorAllocationRefresh(Context context, StringList periodList,
                                                                                  StringList valueListFromTable, 
                                                                                  DomainObject planDomObj, String planType){
        //Get all related Factory releated with VCP based on selected SourcingPeriod and sourcing category or product Type
        HashMap scptFactoryMap = getRelatedFactorySupplierFromVCP(context,periodList,valueListFromTable,planDomObj,planType,null,null,null);
        return scptFactoryMap;
    }

    /**
     * Looks up the suppliers and factories for each value separately and merges the results.
     *
     * @param context -context
     * @param allVcpList -period ids
     * @param suppNameList -list of supplier name(s) from selected sourcing plan item
     * @param planObj -sourcing plan, or null to use agentId and periodId
     * @param planType -SourcingPlanType
     * @return HashMap containing all allowed suppliers and factories
     * @throws Exception
     */
    public static HashMap<String,Object> getRelatedFactorySupplierFromVCP(Context context,StringList allVcpList,StringList suppNameList,DomainObject planObj,String planType,String agentId,String periodId) throws Exception
    {
        // Runs the eight-argument lookup once per value with a one-element list, because that
        // overload builds its value-specific selects from the first value only. Ids and names are
        // deduplicated separately, and each run's per-value list is copied under its own key. Only
        // six entries are returned, so the domain-object and VCP maps of the single runs are
        // dropped. Exceptions are printed and then rethrown.
        StringList factoryList = new StringList();
        StringList factoryNameList = new StringList();
        StringList supplierList = new StringList();
        StringList supplierNameList = new StringList();
        HashMap scptAndFactoryMap = new HashMap();
        HashMap scptAndSupplierMap = new HashMap();
        HashMap tempMap = new HashMap();
        HashMap returnSupplierFactoryMap = new HashMap();
        try{
            for(int i=0; i<suppNameList.size(); i++)
            {
                String value = (String)suppNameList.get(i);
                StringList singleValueList = new StringList();
                singleValueList.add(value);
                HashMap valueResultMap = getRelatedFactorySupplierFromVCP(context,allVcpList,singleValueList,planObj,planType,agentId,periodId,null);
                if(valueResultMap != null){
                    StringList valueFactoryIds = (StringList)valueResultMap.get("factoryIdList");
                    StringList valueFactoryNames = (StringList)valueResultMap.get("factoryNameList");
                    // Example: V1 yields factories F1 and F2, and V2 yields F2 and F3; the merged
                    // id list is F1, F2, F3.
                    for(int j=0;j<valueFactoryIds.size();j++){
                        if(!factoryList.contains(valueFactoryIds.get(j)))
                            factoryList.add(valueFactoryIds.get(j));
                        if(!factoryNameList.contains(valueFactoryNames.get(j)))
                            factoryNameList.add(valueFactoryNames.get(j));
                    }
                    StringList valueSupplierIds = (StringList)valueResultMap.get("supplierIdList");
                    StringList valueSupplierNames = (StringList)valueResultMap.get("supplierNameList");
                    for(int j=0;j<valueSupplierIds.size();j++){
                        if(!supplierList.contains(valueSupplierIds.get(j)))
                            supplierList.add(valueSupplierIds.get(j));
                        if(!supplierNameList.contains(valueSupplierNames.get(j)))
                            supplierNameList.add(valueSupplierNames.get(j));
                    }
                    HashMap valueSupplierDataMap = (HashMap)valueResultMap.get("scptAndSupplierDataMap");
                    HashMap valueFactoryDataMap = (HashMap)valueResultMap.get("scptAndFactoryDataMap");
                    // Per-value maps are keyed by the value that was looked up, so only that key
                    // is taken from each run.
                    if(valueSupplierDataMap != null && valueSupplierDataMap.get(value) != null)
                        scptAndSupplierMap.put(value, valueSupplierDataMap.get(value));
                    if(valueFactoryDataMap != null && valueFactoryDataMap.get(value) != null)
                        scptAndFactoryMap.put(value, valueFactoryDataMap.get(value));
                }
            }
            returnSupplierFactoryMap.put("factoryIdList",factoryList);
            returnSupplierFactoryMap.put("factoryNameList",factoryNameList);
            returnSupplierFactoryMap.put("supplierIdList",supplierList);
            returnSupplierFactoryMap.put("supplierNameList",supplierNameList);
            returnSupplierFactoryMap.put("scptAndSupplierDataMap",scptAndSupplierMap);
            returnSupplierFactoryMap.put("scptAndFactoryDataMap",scptAndFactoryMap);
            return returnSupplierFactoryMap;
        }catch(Exception e){
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * @param context -context
     * @param allVcpList -period ids
     * @param suppNameList -list of supplier name(s) from selected sourcing plan item
     * @param planObj -sourcing plan, or null to use agentId and periodId
     * @param planType -SourcingPlanType
     * @return HashMap containing all allowed suppliers and Connected VCP Period
     */
    public static HashMap<String,Object> getRelatedFactorySupplierFromVCP(Context context,StringList allVcpList,StringList suppNameList,DomainObject planObj,String planType,String agentId,String periodId,String vcpState)
    {
        // Finds active vendor capacity plans that match the plan's agent, calendar template and
        // any of the given periods and that have an active supplier. It then reads supplier and
        // factory names and ids through the sub-node tree. A supplier or factory is kept for a
        // value only if it was seen on every period in allVcpList, and factories also need an
        // audit status of true. Exceptions are printed, and the partly filled map is returned.
        StringList factoryList = new StringList();
        StringList factoryNameList = new StringList();
        StringList supplierList = new StringList();
        StringList supplierNameList = new StringList();
        HashMap factorySourcingCommodityDataMap = new HashMap();
        HashMap supplierSourcingCommodityDataMap = new HashMap();
        HashMap finalFactoryMap = new HashMap();
        HashMap supplierDataMap = new HashMap();
        HashMap finalSupplierMap = new HashMap();
        HashMap returnSupplierFactoryMap = new HashMap();
        try{

            //Get Supplier info based on selected SourcingPlan item Type and Name
            String sPlanTypeSourcing = "Sourcing Category";
            String sPlanTypeProduct = "Product Type";
            String planTypeVal = planType;
            String sPlanTypeAttr = PropertyUtil.getSchemaProperty(context, "type_VendorCapacityPlan");
            String sSourcingPlanSupplierRel  = PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanSupplier");
            String sSourcingPlanAgentRel = PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanAgent");
            String sCalTemplateRel = PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanCalendarTemplate");
            String sPeriodRel = PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanPeriod");
            String sAttributeSubNode= PropertyUtil.getSchemaProperty(context, "relationship_AttributeSubNode");
            String sOriginType = PropertyUtil.getSchemaProperty(context, "relationship_AttributeNodeReference");
            String sSourcingPlanAttributeValue = PropertyUtil.getSchemaProperty(context, "attribute_SourcingPlanAttributeValue");
            String sPeriodType = PropertyUtil.getSchemaProperty(context, "type_SourcingPlanSeason");
            String sAuditStatus = PropertyUtil.getSchemaProperty(context,"attribute_AuditStatus");
            String sPolicyVendorCapacityPlan = PropertyUtil.getSchemaProperty(context, "policy_VendorCapacityPlan");
            String stateActive = "state_Active";
            StringList planObjSel = new StringList();
            planObjSel.add(ARPUtil.concatString(new String[]{"from[",sSourcingPlanAgentRel,"].to.id"}));
            planObjSel.add(ARPUtil.concatString(new String[]{"from[",sCalTemplateRel,"].to.id"}));
            String sourcingPlanAgentId =null;
            String sSelectCalTemplateIds = null;
            // With a plan object, the agent and calendar template ids come from the plan. Without
            // one, agentId and periodId fill those two slots, so periodId is compared with the
            // calendar template id in the clause.
            if(planObj != null){
                Map planInfo = planObj.getInfo(context,planObjSel);
                sourcingPlanAgentId = (String)planInfo.get(ARPUtil.concatString(new String[]{"from[",sSourcingPlanAgentRel,"].to.id"}));
                sSelectCalTemplateIds = (String)planInfo.get(ARPUtil.concatString(new String[]{"from[",sCalTemplateRel,"].to.id"}));
            }else{
                sourcingPlanAgentId = agentId;
                sSelectCalTemplateIds = periodId;
            }
            String sSelectSourcingPeriods = null;
            StringBuilder sBuffer = new StringBuilder();
            // The Active state name of the vendor capacity plan policy is used both for the plan's
            // own state and, further down, for the state of its connected supplier.
            String policyVendorCapacityPlan = FrameworkUtil.lookupStateName(context, sPolicyVendorCapacityPlan, stateActive);
            sBuffer.append("current == '"+policyVendorCapacityPlan+"'").append(" && ");
            sBuffer.append(ARPUtil.concatString(new String[]{"from[",sSourcingPlanAgentRel,"].to.id ~~ \""})).append(sourcingPlanAgentId).append("\""); 
            sBuffer.append(" && ");
            sBuffer.append(ARPUtil.concatString(new String[]{"from[",sCalTemplateRel,"].to.id ~~ \""})).append(sSelectCalTemplateIds).append("\"");

            StringBuilder sbVcp = new StringBuilder();
            sbVcp.append("(");
            // Period terms are ORed inside parentheses. For ids A and B the text reads period
            // to.id ~~ "A" || period to.id ~~ "B" within one pair of parentheses. An empty list
            // leaves only the parentheses.
            for(int i=0; i<allVcpList.size(); i++)
            {
                sbVcp.append(ARPUtil.concatString(new String[]{"from[",sPeriodRel,"].to.id ~~ \""})).append((String)allVcpList.get(i)).append("\""); 
                if(i != allVcpList.size()-1)
                sbVcp.append(" || ");
            }
            sbVcp.append(")");

            sBuffer.append(" && ");
            sBuffer.append(sbVcp.toString());

            FilterCondition filterCondition = new FilterCondition(new ExpressionBuilder().from(sSourcingPlanSupplierRel).to().current(),
                                                                  ConditionOperator.EQUAL, policyVendorCapacityPlan);
            sBuffer.append(" && (");
            sBuffer.append(  filterCondition.toString()+")");

            String sWhereExp = sBuffer.toString();
            StringList sVCPObjectSelectList =  new StringList();
            sVCPObjectSelectList.add(ARPUtil.concatString(new String[]{"from[",sSourcingPlanSupplierRel,"].to.id"}));
            sVCPObjectSelectList.add(ARPUtil.concatString(new String[]{"from[",sSourcingPlanSupplierRel,"].to.name"}));
            sVCPObjectSelectList.add(DomainConstants.SELECT_ID);
            sVCPObjectSelectList.add(ARPUtil.concatString(new String[]{"from[",sPeriodRel,"|to.type == '",sPeriodType,"'].to.id" }));

            // Period id select that is read back as a list; its first element is the period each
            // row is filed under.
            String sPeriotIdStr =    ARPUtil.concatString(new String[]{"from[",sPeriodRel,"].to.id"});
            // The multi-value selects of this query only, kept apart from the shared MULTI_VALUE_LIST.
            StringList multiValueList = new StringList();
            multiValueList.add(sPeriotIdStr);

            String factoryID = null;
            String sSelectSubNodeToFrom = null;
            String factorialName = null;
            String factorialId = null;
            String factorialQualification = null;
            String factorialVCPId = null;
            String FrameworkLabelValue = null;
            String supplierVCPId = null;

            // The where clauses inside the selects are dropped from the result keys,
            // so the values are read back with the plain selects built below.
            if(planTypeVal.equalsIgnoreCase(sPlanTypeProduct))
            {
                // For Product Type plans, the filtered selects match sub-node attribute values
                // against the first value; for other plans, they match the names of referenced
                // objects.
                sSelectSubNodeToFrom  = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"|to.from[",sAttributeSubNode,"].to.attribute["+sSourcingPlanAttributeValue+"] ~~ '",suppNameList.get(0).toString(),"'].to.from[",sOriginType,"].to.name"});
                factoryID = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"|to.from[",sAttributeSubNode,"].to.attribute["+sSourcingPlanAttributeValue+"] ~~ '",suppNameList.get(0).toString(),"'].to.from[",sOriginType,"].to.id"});
                factorialVCPId = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"|to.attribute["+sSourcingPlanAttributeValue+"] ~~ '",suppNameList.get(0).toString(),"'].to.from[",sAttributeSubNode,"].to.id"});
                factorialId = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"|to.attribute["+sSourcingPlanAttributeValue+"] ~~ '",suppNameList.get(0).toString(),"'].to.from[",sAttributeSubNode,"].to.from[",sOriginType,"].to.id"});
                factorialName = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"|to.attribute["+sSourcingPlanAttributeValue+"] ~~ '",suppNameList.get(0).toString(),"'].to.from[",sAttributeSubNode,"].to.from[",sOriginType,"].to.name"});
                factorialQualification = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"|to.attribute["+sSourcingPlanAttributeValue+"] ~~ '",suppNameList.get(0).toString(),"'].to.from[",sAttributeSubNode,"].to.from[",sOriginType,"].to.attribute["+sAuditStatus+"]"});
                FrameworkLabelValue ="from["+sAttributeSubNode+"].to.from["+sAttributeSubNode+"|to.attribute["+sSourcingPlanAttributeValue+"] ~~ '"+ suppNameList.get(0)+"'].to.id";
                supplierVCPId = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"].to.id"});
            }
            else
            {
                sSelectSubNodeToFrom = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"|to.from[",sAttributeSubNode,"].to.from[",sOriginType,"].to.name ~~ '",suppNameList.get(0).toString(),"'].to.from[",sOriginType,"].to.name"});
                factoryID = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"|to.from[",sAttributeSubNode,"].to.from[",sOriginType,"].to.name ~~ '",suppNameList.get(0).toString(),"'].to.from[",sOriginType,"].to.id"});
                factorialVCPId = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"|to.from[",sOriginType,"].to.name ~~ '",suppNameList.get(0).toString(),"'].to.from[",sAttributeSubNode,"].to.id"});
                factorialId = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"|to.from[",sOriginType,"].to.name ~~ '",suppNameList.get(0).toString(),"'].to.from[",sAttributeSubNode,"].to.from[",sOriginType,"].to.id"});
                factorialName = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"|to.from[",sOriginType,"].to.name ~~ '",suppNameList.get(0).toString(),"'].to.from[",sAttributeSubNode,"].to.from[",sOriginType,"].to.name"});
                factorialQualification = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"|to.from[",sOriginType,"].to.name ~~ '",suppNameList.get(0).toString(),"'].to.from[",sAttributeSubNode,"].to.from[",sOriginType,"].to.attribute["+sAuditStatus+"]"});
                FrameworkLabelValue = "from["+sAttributeSubNode+"].to.from["+sAttributeSubNode+"|to.from["+sOriginType+"].to.name ~~ '"+ suppNameList.get(0)+"'].to.id";
                supplierVCPId = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"].to.id"});
            }
            // Plain selects used as result keys: supplier id and name one level down, and factory
            // id, name, audit status and sub-node id three levels down.
            String supplierIdVal = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"].to.from[",sOriginType,"].to.id"});
            String supplierNameVal = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"].to.from[",sOriginType,"].to.name"});
            String factoryNameTemp = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"].to.from[",sOriginType,"].to.name"});
            String factorialIdTemp = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"].to.from[",sOriginType,"].to.id"});
            String factorialQualificationTemp = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"].to.from[",sOriginType,"].to.attribute["+sAuditStatus+"]"});
            String factoryIdValTemp = ARPUtil.concatString(new String[]{"from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"].to.from[",sAttributeSubNode,"].to.id"});
            // These selects are registered only in this query's own multi-value list, so their
            // values come back as lists without touching the shared list.
            multiValueList.add(factoryIdValTemp);
            multiValueList.add(factoryNameTemp);
            multiValueList.add(factorialIdTemp);
            multiValueList.add(factorialIdTemp);
            multiValueList.add(factorialQualificationTemp);
            multiValueList.add(supplierVCPId);
            multiValueList.add(supplierNameVal);
            multiValueList.add(supplierIdVal);
            sVCPObjectSelectList.add(sSelectSubNodeToFrom);
            sVCPObjectSelectList.add(factoryID);
            //add the factorial VcPId
            sVCPObjectSelectList.add(factorialVCPId);
            sVCPObjectSelectList.add(factorialName);
            sVCPObjectSelectList.add(factorialId);
            sVCPObjectSelectList.add(factorialQualification);
            sVCPObjectSelectList.add(FrameworkLabelValue);

            // Searches vendor capacity plans in the context's vault with the clause built above;
            // each returned row is one such plan.
            MapList relatedMapList = DomainObject.findObjects(context,sPlanTypeAttr, "*", "*", "*",
                                                              context.getVault().toString(),sWhereExp, null, true,sVCPObjectSelectList, (short) 0, null, null, multiValueList);

            HashMap commodityVCPMap = new HashMap();
            HashMap vcpFactoryMap = new HashMap();
            HashMap vcpSupplierMap = new HashMap();

            // Every row is examined once for each value. The supplier and factory data do not
            // depend on the value, so each value's lists are built from the same rows.
            for(int i=0; i<suppNameList.size(); i++)
            {
                String type = (String)suppNameList.get(i);
                StringList tempFactoryList = new StringList();
                StringList tempSupplierList = new StringList();

                Iterator iterator = relatedMapList.iterator();
                while(iterator.hasNext()){
                    Map  relatedMap = (Map) iterator.next();

                    // Rows without a supplier name are skipped. From the remaining rows only the
                    // first supplier name, supplier id, period id and sub-node id are used.
                    if(relatedMap.get(supplierNameVal)==null){
                        continue;
                    }
                    String supNameTmp =  (String)((StringList)relatedMap.get(supplierNameVal)).get(0);
                    String supIdTmp =  (String)((StringList)relatedMap.get(supplierIdVal)).get(0);
                    StringList sVCPTmpId =  (StringList)relatedMap.get(sPeriotIdStr);
                    String vcpTmpId = (String)UtilHelper.getStringAsStringList(relatedMap.get(supplierVCPId)).get(0);
                    // Keyed by supplier name and period: supplier S1 on period P1 gives the key
                    // S1,P1, mapped to the sub-node id.
                    commodityVCPMap.put(supNameTmp+","+(String)sVCPTmpId.get(0),vcpTmpId);
                    // Collects every period each supplier name was seen on; the final filter
                    // compares this list with allVcpList.
                    if(supplierSourcingCommodityDataMap != null && supplierSourcingCommodityDataMap.get(supNameTmp) != null){
                        ArrayList vcpTmpList = (ArrayList) supplierSourcingCommodityDataMap.get(supNameTmp);
                        if(vcpTmpList != null && !vcpTmpList.contains((String)sVCPTmpId.get(0))){
                            vcpTmpList.add((String)sVCPTmpId.get(0));
                            supplierSourcingCommodityDataMap.put(supNameTmp, vcpTmpList);
                        }
                    }else{
                        ArrayList vcpTmpList = new ArrayList();
                        vcpTmpList.add((String)sVCPTmpId.get(0));
                        supplierSourcingCommodityDataMap.put(supNameTmp, vcpTmpList);
                    }
                    // A supplier is added once per value, but across several values the global
                    // name and id lists can receive it again.
                    if(!tempSupplierList.contains(supNameTmp))
                    {
                        tempSupplierList.add(supNameTmp);
                        supplierDataMap.put(supNameTmp,new DomainObject(supIdTmp));
                        supplierNameList.add(supNameTmp);
                        supplierList.add(supIdTmp);
                    }
                    // Factories are read only when the row has the factory id select.
                    // getStringList accepts either a single string or a list, since one value can
                    // come back as a String.
                    if(!(relatedMap.get(factorialIdTemp) == null)){
                        StringList tempfactorialNameList = getStringList(relatedMap.get(factoryNameTemp));
                        StringList tempfactorialIdList = getStringList(relatedMap.get(factoryIdValTemp));
                        StringList tempfactoryIdList = getStringList(relatedMap.get(factorialIdTemp));
                        StringList tempfactorialQualification = getStringList(relatedMap.get(factorialQualificationTemp));

                        // The lists are read by the same index j, so the name, id, sub-node id and
                        // audit status at j all describe one factory.
                        for(int j=0;j<tempfactorialNameList.size();j++){
                            String qualificationTemp = (String)tempfactorialQualification.get(j);

                            // Maps factory name plus period to the factory's sub-node id, for
                            // every factory regardless of audit status.
                            vcpSupplierMap.put((String)tempfactorialNameList.get(j)+","+(String)sVCPTmpId.get(0),
                                               (String)tempfactorialIdList.get(j));

                            // Records every period each factory name was seen on, again regardless
                            // of audit status.
                            if(vcpFactoryMap != null && vcpFactoryMap.get((String)tempfactorialNameList.get(j)) != null){
                                ArrayList vcpTmpList = (ArrayList) vcpFactoryMap.get((String)tempfactorialNameList.get(j));
                                if(vcpTmpList != null && !vcpTmpList.contains((String)sVCPTmpId.get(0))){
                                    vcpTmpList.add((String)sVCPTmpId.get(0));
                                    vcpFactoryMap.put((String)tempfactorialNameList.get(j), vcpTmpList);
                                }
                            }else{
                                ArrayList vcpTmpList = new ArrayList();
                                vcpTmpList.add((String)sVCPTmpId.get(0));
                                vcpFactoryMap.put((String)tempfactorialNameList.get(j), vcpTmpList);
                            }


                            // A factory enters the value's list and the result lists at most once
                            // per value, and only when its audit status equals true, ignoring
                            // case.
                            if(!tempFactoryList.contains((String)tempfactorialNameList.get(j)) && qualificationTemp.equalsIgnoreCase("true")){

                                tempFactoryList.add((String)tempfactorialNameList.get(j));
                                factoryList.add((String)tempfactoryIdList.get(j));
                                factoryNameList.add((String)tempfactorialNameList.get(j));
                                factorySourcingCommodityDataMap.put((String)tempfactorialNameList.get(j),
                                                                    new DomainObject((String)tempfactoryIdList.get(j)));
                            }
                        }
                    }
                }
                finalSupplierMap.put(type,tempSupplierList);
                finalFactoryMap.put(type,tempFactoryList);
            }
            // Keeps only suppliers whose collected periods contain every id in allVcpList.
            // Example: with P1 and P2 requested, a supplier seen only on P1 is dropped. An empty
            // allVcpList keeps them all.
            Set sFinalSupplierSet = finalSupplierMap.keySet();
            Iterator sFinalSupplierItr = sFinalSupplierSet.iterator();
            HashMap tempFinalSupplierMap = new HashMap();
            while(sFinalSupplierItr.hasNext())
            {
                String type = (String)sFinalSupplierItr.next();
                StringList tempAddedSupplierList = new StringList();
                StringList tempSupplierList = (StringList)finalSupplierMap.get(type);
                for(int j=0;j<tempSupplierList.size();j++){
                    String tempSupId = (String)tempSupplierList.get(j);
                    // The lookup is by supplier name, since the per-value lists hold names.
                    if(((ArrayList)supplierSourcingCommodityDataMap.get(tempSupId)).containsAll(allVcpList))
                        tempAddedSupplierList.add(tempSupId);
                }
                tempFinalSupplierMap.put(type, tempAddedSupplierList);
            }

            Set sFinalFactorySet = finalFactoryMap.keySet();
            Iterator sFinalFactoryItr = sFinalFactorySet.iterator();
            HashMap tempFinalFactoryMap = new HashMap();
            while(sFinalFactoryItr.hasNext())
            {
                String type = (String)sFinalFactoryItr.next();
                StringList tempAddedFactoryList = new StringList();
                StringList tempFactoryList = (StringList)finalFactoryMap.get(type);
                for(int j=0;j<tempFactoryList.size();j++){
                    String tempFactoryId = (String)tempFactoryList.get(j);
                    // Looks up by factory name in the period map that was filled for every
                    // factory.
                    if(((ArrayList)vcpFactoryMap.get(tempFactoryId)).containsAll(allVcpList))
                        tempAddedFactoryList.add(tempFactoryId);
                }
                tempFinalFactoryMap.put(type, tempAddedFactoryList);
            }

            // The result holds the parallel name and id lists, the name-to-DomainObject maps, the
            // per-value lists after the period filter, and the name-plus-period to sub-node id
            // maps for suppliers and factories.
            returnSupplierFactoryMap.put("supplierNameList",supplierNameList);
            returnSupplierFactoryMap.put("supplierIdList",supplierList);
            returnSupplierFactoryMap.put("factoryNameList",factoryNameList);
            returnSupplierFactoryMap.put("factoryIdList",factoryList);
            returnSupplierFactoryMap.put("factoryDomainObjectMap",factorySourcingCommodityDataMap);
            returnSupplierFactoryMap.put("supplierDomainObjectMap",supplierDataMap);
            returnSupplierFactoryMap.put("scptAndFactoryDataMap",tempFinalFactoryMap);
            returnSupplierFactoryMap.put("scptAndSupplierDataMap",tempFinalSupplierMap);
            returnSupplierFactoryMap.put("supplierAndVCPMap",commodityVCPMap);
            returnSupplierFactoryMap.put("factoryAndVCPMap",vcpSupplierMap);

        }catch(Exception e){ e.printStackTrace();}

        return returnSupplierFactoryMap;
    }

    /**
     * Turns a select value into a list: a String becomes a one-element list, anything else is
     * cast, and null stays null.
     */
    private static StringList getStringList(Object obj){
       StringList sList = null;

       if(obj instanceof String){
           sList = new StringList();
           sList.add((String)obj);
       }else{
           sList = (StringList) obj;
       }
       return sList;
    }
}
