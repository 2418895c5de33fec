/*
 * Searches for allocation lines that match a source allocation line on criteria chosen by the
 * caller, and keeps only those the current user can modify. execute first calls getSubQueryResult,
 * which runs a find whose condition comes from buildCondition and selects only ids. buildCondition
 * reads the source line named by objectId through one surrogate data fetch, then ANDs in one
 * condition group for each criterion digit found in filterCriteria. The ids found are re-queried
 * in batches of up to 500 with id, name, revision and modify access selected, and rows without
 * modify access are dropped. setObjectId and setFilterCriteria are expected to be called before
 * execute.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.FindObjectQuery;
import com.calnera.apps.app.core.data.ImpersonatedDataServiceExecutor;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Query over the type that getType reports; the id sub-query and the batched re-query in execute
 * both search that type in the E_SERVICE_PRODUCTION vault.
 */
public class RetrieveAllocationLinesForApply extends RetrieveQuery {

	public String getType() {
		return AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION;
	}

	/**
	 * Caller-supplied map held only through its getter and setter; neither buildCondition nor
	 * execute reads it.
	 */
	private Map programMap = null;
    /**
     * Id of the source allocation line; buildCondition reads its related data to seed the "same as
     * source" conditions and excludes this id from the results.
     */
    private String objectId="";
    /**
     * Digits 0 to 7 select condition groups and are matched with contains, so any separator or
     * order works, e.g. "0,3" and "30" pick the same groups; 8 only counts when it is the whole
     * string.
     */
    private String filterCriteria = "";
    
	/**
	 * Builds the search condition as a string: it fetches the source line's related ids and
	 * attributes in one call, starts with a state test, adds the project and self-exclusion tests,
	 * then appends the group for each chosen criterion in the order 2, 3, 0, 1, 4, 7, 5, 6, 8.
	 * Several groups skip tests that another chosen group already carries.
	 */
	protected String buildCondition() {
		SurrogateObject surrogate = new SurrogateObject(getObjectId());
		List exprList = new ArrayList();
		
		FilterCondition fc = new FilterCondition();
		
		// Guard: when no criterion is chosen, the fixed condition "id==-1" is returned before any
		// data is fetched. The default empty filterCriteria takes this path, e.g. "9" returns
		// early while "18" passes because it contains "1"; a null filterCriteria would throw here.
		if (!getFilterCriteria().contains("0") && !getFilterCriteria().contains("1") &&
		    !getFilterCriteria().contains("2") && !getFilterCriteria().contains("3") &&
                    !getFilterCriteria().contains("4") && !getFilterCriteria().contains("5") &&
		    !getFilterCriteria().contains("6") && !getFilterCriteria().contains("7")  && !getFilterCriteria().equals("8"))
			return "id==-1";
        
		// Relationship with Project Space
		ExpressionBuilder eb = new ExpressionBuilder();
		// Each expression is both requested from the surrogate and later used as the key for its
		// value, so the same builder's toString must be used in both places; several, such as eb
		// and ebSelectedOffice, also serve as the left side of filter conditions.
		eb.from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id();
		exprList.add(eb.toString());
		ExpressionBuilder ebAA = new ExpressionBuilder();
		ebAA.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id();
		exprList.add(ebAA.toString());
		ExpressionBuilder ebSelectedOffice = new ExpressionBuilder();
		ebSelectedOffice.from(AAConsts.REL_SELECTED_ALLOCATION_OFFICE).to().id();
		exprList.add(ebSelectedOffice.toString());
		ExpressionBuilder ebProductionOffice = new ExpressionBuilder();
		ebProductionOffice.from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id();
		exprList.add(ebProductionOffice.toString());
		ExpressionBuilder ebChannel = new ExpressionBuilder();
		ebChannel.from(AAConsts.REL_ALLOCATION_CHANNEL).to().id();
		exprList.add(ebChannel.toString());
		ExpressionBuilder ebCostType = new ExpressionBuilder();
		ebCostType.attribute(AAConsts.ATTR_COSTING_COST_TYPE);
		exprList.add(ebCostType.toString());
		ExpressionBuilder ebShipMode = new ExpressionBuilder();
		ebShipMode.attribute(AAConsts.ATTR_SHIP_MODE);
		exprList.add(ebShipMode.toString());
		ExpressionBuilder ebDestination = new ExpressionBuilder();
		ebDestination.from(AAConsts.REL_SELECTED_FINAL_DESTINATION).to().id();
		exprList.add(ebDestination.toString());
		ExpressionBuilder ebUnitcost = new ExpressionBuilder();
		ebUnitcost.from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to().id();
		exprList.add(ebUnitcost.toString());
		ExpressionBuilder eb1 = new ExpressionBuilder();
		eb1.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().type();
		exprList.add(eb1.toString());
                ExpressionBuilder eb2 = new ExpressionBuilder();
                eb2.from(AAConsts.REL_ALLOCATION_CHANNEL).to().attribute(AAConstants.ATTR_COUNTRY);
                exprList.add(eb2.toString());
                ExpressionBuilder eb3 = new ExpressionBuilder();
                eb3.from(AAConsts.REL_ALLOCATION_PRODUCT_DELIVERY).to().attribute(AAConstants.ATTR_PERIOD);
                exprList.add(eb3.toString());
	
		// Run Query
		Map mapProject = surrogate.getData(exprList);
		// All values come from the single getData call; a value the source lacks comes back null,
		// and the selected office, production office, unit cost and destination tests below fall
		// back to their "False" form when it is null or empty.
		String projectId = (String) mapProject.get(eb.toString());
		String assortmentAllocationId = (String) mapProject.get(ebAA.toString());
		String selectedOfficeId = (String) mapProject.get(ebSelectedOffice.toString());
		String productionOfficeId = (String) mapProject.get(ebProductionOffice.toString());
		String channelId = (String) mapProject.get(ebChannel.toString());
		String costType = (String) mapProject.get(ebCostType.toString());
		String shipMode = (String) mapProject.get(ebShipMode.toString());
		String destination = (String) mapProject.get(ebDestination.toString());
		String unitcost = (String) mapProject.get(ebUnitcost.toString());
                String country = (String) mapProject.get(eb2.toString());
                String period = (String) mapProject.get(eb3.toString());

		// Candidates must be in the PRELIMINARY or IN_PROCESS state; this OR pair is the first
		// term of fc, added with NONE, so every later term is ANDed to it.
		FilterCondition secondFC = new FilterCondition();
		ExpressionBuilder ebCurr = new ExpressionBuilder();
		ebCurr.current();
		FilterCondition tempFC = new FilterCondition(ebCurr.toString(),
				ConditionOperator.EQUAL, AAStates.PRELIMINARY.getState());
		FilterCondition emptyFC = new FilterCondition(ebCurr.toString(),
				ConditionOperator.EQUAL, AAStates.IN_PROCESS.getState());
		secondFC.addCondition(LogicalOperator.NONE, tempFC);
		secondFC.addCondition(LogicalOperator.OR, emptyFC);
		secondFC.setComposite(true);
		fc.addCondition(LogicalOperator.NONE, secondFC);
		
            // Project Space
    		fc.addCondition(LogicalOperator.AND, new FilterCondition(eb
    				.toString(), ConditionOperator.EQUAL, projectId));
    		// Exclude the object itself
    		fc.addCondition(LogicalOperator.AND, new FilterCondition(
    				new ExpressionBuilder().id().toString(),	ConditionOperator.NOT_EQUAL, objectId));

   		         // Released, selected office and sourcing division department (criteria 2)

                        ExpressionBuilder eb20 = new ExpressionBuilder()
                            .from(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION);
                          // Criteria 2 (Group1): the released-allocation expression is "False",
                          // the selected office matches the source's office or is "False", and the
                          // sourcing division department expression is "False".
                          FilterCondition relaesedToProductionFc = new FilterCondition(eb20.toString(),
                            ConditionOperator.EQUAL, "False");

                          ExpressionBuilder eb22 = new ExpressionBuilder()
                                .from(AAConsts.REL_SELECTED_ALLOCATION_OFFICE);
                          FilterCondition OfficeConditionForProductionFc = new FilterCondition(eb22.toString(),
                                ConditionOperator.EQUAL, "False");

                          FilterCondition FicheckOfficeproductionFc = new FilterCondition();

                          // With no source office only the "False" test is used; otherwise the
                          // office test is an OR pair, e.g. source office 123 gives office == 123
                          // OR office == "False", marked composite as every two-way OR in this
                          // method is.
                          if (selectedOfficeId == null || selectedOfficeId.length()<= 0){                                 
                                  FicheckOfficeproductionFc.addCondition(LogicalOperator.NONE, OfficeConditionForProductionFc);
                          }       

                          else {
                                FilterCondition alreadyRelaesedToProductionFc = new FilterCondition(
                                ebSelectedOffice.toString(), ConditionOperator.EQUAL,
                                selectedOfficeId);

                                FicheckOfficeproductionFc.addCondition(LogicalOperator.NONE, alreadyRelaesedToProductionFc);
                                FicheckOfficeproductionFc.addCondition(LogicalOperator.OR,
                                OfficeConditionForProductionFc);
                                FicheckOfficeproductionFc.setComposite(true);
                          }
                          ExpressionBuilder eb33 = new ExpressionBuilder()
                                .from(AAConsts.REL_SELECTED_ALLOCATION_OFFICE_SOURCING_DIVISION_DEPARTMENT);
                          FilterCondition soursingFc= new FilterCondition(eb33.toString(),
                                ConditionOperator.EQUAL, "False");
                           //Group1Fc
                            FilterCondition Group1Fc = new FilterCondition();
                            Group1Fc.addCondition(LogicalOperator.NONE, relaesedToProductionFc);
                            Group1Fc.addCondition(LogicalOperator.AND, FicheckOfficeproductionFc);
                            Group1Fc.addCondition(LogicalOperator.AND, soursingFc);
                           // Group1 is always built but only joins fc when "2" is chosen.
                           if (filterCriteria.contains("2")){
                             	fc.addCondition(LogicalOperator.AND,   Group1Fc);
                             }

                        //Group2Fc, production office and POA sourcing division department (criteria 3)
                        FilterCondition FieldFC15= new FilterCondition(
                                   eb20.toString(), ConditionOperator.EQUAL, "False");
                                // Criteria 3 (Group2): the production office matches the source or
                                // is "False", and the POA sourcing division department expression
                                // is "False"; the released and selected-office tests are added
                                // only when "2" is not also chosen.
                                ExpressionBuilder eb21 = new ExpressionBuilder()
                                   .from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE);
                                 FilterCondition OfficeConditionForProductionFc21 = new FilterCondition(eb21.toString(),
                                   ConditionOperator.EQUAL, "False");
                                 ExpressionBuilder eb24 = new ExpressionBuilder()
                                  .from(AAConsts.REL_SELECTED_ALLOCATION_OFFICE);
                                 FilterCondition OfficeConditionForProductionFc24 = new FilterCondition(eb24.toString(),
                                        ConditionOperator.EQUAL, "False");
                         
                        FilterCondition FC16=new FilterCondition();
                      
                        if (selectedOfficeId == null || selectedOfficeId.length()<= 0){    
                          FC16.addCondition(LogicalOperator.NONE, OfficeConditionForProductionFc24);
                        }   
                        else {
                            FilterCondition specialFc5 = new FilterCondition(
                                        ebSelectedOffice.toString(), ConditionOperator.EQUAL,
                                        selectedOfficeId);
                                FC16.addCondition(LogicalOperator.NONE, specialFc5);
                                FC16.addCondition(LogicalOperator.OR,
                                        OfficeConditionForProductionFc24);
                                FC16.setComposite(true);
                        }
                         // Same production office or none
                        FilterCondition FieldFC6= new FilterCondition();
                        // Same same-or-"False" pattern as the office test, keyed on the source's
                        // finished-good production office.
                        if(productionOfficeId==null || productionOfficeId.length()<=0){
                             FieldFC6.addCondition(LogicalOperator.NONE, OfficeConditionForProductionFc21);
                          }
                        else {
                               FilterCondition specialFc3 = new FilterCondition(
                                    ebProductionOffice.toString(), ConditionOperator.EQUAL,
                                    productionOfficeId);

                               FieldFC6.addCondition(LogicalOperator.NONE, specialFc3);
                               FieldFC6.addCondition(LogicalOperator.OR,
                                    OfficeConditionForProductionFc21);
                               FieldFC6.setComposite(true);
                         }

                         ExpressionBuilder eb25 = new ExpressionBuilder()
                                .from(AAConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT);
                         FilterCondition distributionOfAllocationcommoditesFieldfc8= new FilterCondition(eb25.toString(),                                
                                ConditionOperator.EQUAL, "False");

                          //Group2Fc, merge FieldFC6, FieldFC15 and FC16

                            FilterCondition Group2Fc = new FilterCondition();
                            Group2Fc.addCondition(LogicalOperator.NONE, FieldFC6);
                            // FieldFC15 and FC16 repeat the released and selected-office tests
                            // that Group1 already carries, so they join Group2 only without "2";
                            // with criteria "23" each such test appears once in fc.
                            if (!filterCriteria.contains("2")){
                               Group2Fc.addCondition(LogicalOperator.AND, FieldFC15);
                                Group2Fc.addCondition(LogicalOperator.AND, FC16);
                             }                                     
                                Group2Fc.addCondition(LogicalOperator.AND,distributionOfAllocationcommoditesFieldfc8);
                           if (getFilterCriteria().contains("3")){
                              fc.addCondition(LogicalOperator.AND,Group2Fc);
                           }
                    
                    // Same Assortment Allocation
                    FilterCondition FleldFC20 = new FilterCondition(
                                                ebAA.toString(), ConditionOperator.EQUAL, assortmentAllocationId);

                    // Same costing cost type
                    String eb26 = new ExpressionBuilder().attribute(AAConsts.ATTR_COSTING_COST_TYPE);
                    // FleldFC20 above requires the candidate's assortment allocation to equal the
                    // source's; groups 0, 1, 4 and 8 use it, each adding it only when no
                    // earlier-added chosen group already does.
                    FilterCondition FieldFC21 = new FilterCondition(eb26.toString(), ConditionOperator.EQUAL, costType);
                    String eb27 = new ExpressionBuilder().attribute(AAConsts.ATTR_SHIP_MODE);
                    FilterCondition FieldFC22 = new FilterCondition(eb27.toString(),ConditionOperator.EQUAL, shipMode);
 
                    // Field FC8
                    ExpressionBuilder eb28 = new ExpressionBuilder().from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST);
                    // Planned supplier unit cost expression must be "False"; Group3 adds it only
                    // when "1" is absent, so that Group4's same-or-"False" unit-cost test governs
                    // when both are chosen.
                    FilterCondition FieldFC8 = new FilterCondition(eb28.toString(),
                    ConditionOperator.EQUAL, "False");
 
                    String eb29 = new ExpressionBuilder().attribute(AAConsts.ATTR_COSTING_COST_TYPE);
                    // An empty cost type is accepted alongside the source's cost type.
                    FilterCondition special2Fc6 = new FilterCondition(eb29.toString(), ConditionOperator.EQUAL, "");
                   
                    String eb30 = new ExpressionBuilder().attribute(AAConsts.ATTR_SHIP_MODE);
                    // A ship mode of "Unassigned" is accepted alongside the source's ship mode.
                    FilterCondition FieldFC23 = new FilterCondition(eb30.toString(), ConditionOperator.EQUAL, "Unassigned");

                    ExpressionBuilder eb31 = new ExpressionBuilder().from(AAConsts.REL_SELECTED_FINAL_DESTINATION);
                    // Destination "False" test, reused as the fallback in Group4's destination
                    // pair.
                    FilterCondition FieldFC24 = new FilterCondition(eb31.toString(), ConditionOperator.EQUAL, "False");

                    //Group3Fc, cost type and ship mode (criteria 0)
                    FilterCondition Group3Fc2 = new FilterCondition();
                    // Cost type equals the source's OR is empty, e.g. source cost type "FOB"
                    // accepts "FOB" or "".
                    Group3Fc2.addCondition(LogicalOperator.NONE,FieldFC21);
                    Group3Fc2.addCondition(LogicalOperator.OR,special2Fc6);
                    Group3Fc2.setComposite(true);
                    
                    FilterCondition Group3Fc3 = new FilterCondition(); 
                    // Ship mode equals the source's OR is "Unassigned".
                    Group3Fc3.addCondition(LogicalOperator.NONE,FieldFC22);
                    Group3Fc3.addCondition(LogicalOperator.OR, FieldFC23);                    
                    Group3Fc3.setComposite(true);
                    
                    // Criteria 0 (Group3): cost type pair AND ship mode pair AND same assortment
                    // allocation, plus the unit-cost "False" test when "1" is not chosen.
                    FilterCondition Group3Fc = new FilterCondition();                                    
                    Group3Fc.addCondition(LogicalOperator.NONE, Group3Fc2);
                    Group3Fc.addCondition(LogicalOperator.AND, Group3Fc3);
                    Group3Fc.addCondition(LogicalOperator.AND, FleldFC20);                    
                    
                    if (!getFilterCriteria().contains("1")){                       
                        Group3Fc.addCondition(LogicalOperator.AND, FieldFC8);
                    }                    
                    // Group3 joins fc only when "0" is chosen; its two pairs may still be reused
                    // by Group4.
                    if (getFilterCriteria().contains("0")){
                    	fc.addCondition(LogicalOperator.AND,   Group3Fc);
                    }
                  
                    //Group4Fc, unit costs, channel and destination (criteria 1)
                    FilterCondition FieldFC12 = new FilterCondition(
                                                ebChannel.toString(), ConditionOperator.EQUAL, channelId);
                    
                    // Criteria 1 (Group4) starts here: landed unit cost "False", supplier unit
                    // cost same-or-"False", same channel and destination same-or-"False".
                    ExpressionBuilder eb32 = new ExpressionBuilder().from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST);
                    FilterCondition FieldFC14 = new FilterCondition(eb32.toString(), ConditionOperator.EQUAL, "False");

                    FilterCondition FieldFC17 = null;
                    // With no source unit cost only the "False" test is kept; otherwise the
                    // candidate's unit cost must equal the source's or be "False".
                    if (unitcost == null || unitcost.length()<= 0){
                        FieldFC17= new FilterCondition();
                        FieldFC17.addCondition(LogicalOperator.NONE, FieldFC14);
                    }
                    else {
                        FilterCondition FC31 = new FilterCondition(
                                                   ebUnitcost.toString(), ConditionOperator.EQUAL, unitcost);
                        FieldFC17= new FilterCondition();
                        FieldFC17.addCondition(LogicalOperator.NONE, FC31);
                        FieldFC17.addCondition(LogicalOperator.OR, FieldFC14);
                        FieldFC17.setComposite(true);
                    }                    

                    // Planned landed unit cost expression must be "False"; this is Group4's first
                    // term.
                    ExpressionBuilder eb36 = new ExpressionBuilder().from(AAConsts.REL_PLANNED_LANDED_UNIT_COST);
                    FilterCondition FieldFC9 = new FilterCondition(
                                                eb36.toString(), ConditionOperator.EQUAL, "False");

                    FilterCondition FieldFC13 = new FilterCondition();
                    // Destination follows the same pattern: source destination 77 gives
                    // destination == 77 OR destination == "False"; none gives only the "False"
                    // test.
                    if (destination == null || destination.length()<= 0){
                        FieldFC13.addCondition(LogicalOperator.NONE, FieldFC24);
                    }
                    else {
                        FilterCondition specialFcDestination = new FilterCondition(
                                                ebDestination.toString(), ConditionOperator.EQUAL, destination);
                        FieldFC13.addCondition(LogicalOperator.NONE, specialFcDestination);
                        FieldFC13.addCondition(LogicalOperator.OR, FieldFC24);
                        FieldFC13.setComposite(true);
                    }

                    FilterCondition Group4Fc = new FilterCondition();
                    Group4Fc.addCondition(LogicalOperator.NONE, FieldFC9);
                    // With "0" also chosen, Group3 already supplies allocation, cost type and ship
                    // mode, so Group4 skips them; e.g. "01" gives Group3 (cost, ship, allocation,
                    // no FieldFC8) AND Group4 (landed cost, unit cost, channel, destination).
                    // Group3Fc2 and Group3Fc3 are the very objects Group3 holds, reused here only
                    // when Group3 is not added.
                    if (!getFilterCriteria().contains("0")){
                        Group4Fc.addCondition(LogicalOperator.AND, FleldFC20);
                    }
                    if(!getFilterCriteria().contains("0"))
                    {
                    	Group4Fc.addCondition(LogicalOperator.AND, Group3Fc2);
                    	Group4Fc.addCondition(LogicalOperator.AND, Group3Fc3);
                    }
                    Group4Fc.addCondition(LogicalOperator.AND, FieldFC17);
                    Group4Fc.addCondition(LogicalOperator.AND, FieldFC12);
                    Group4Fc.addCondition(LogicalOperator.AND, FieldFC13);
                                        
                    if (getFilterCriteria().contains("1")){
                    	fc.addCondition(LogicalOperator.AND, Group4Fc);
                    }
                    // Measurement chart (criteria 4)
                    ExpressionBuilder eb34 = new ExpressionBuilder()
                                .from(AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART);
                    // Criteria 4 (Group6): the measurement chart expression is "False".
                    FilterCondition FleldFC25 = new FilterCondition(                          		
                                eb34.toString(),
                                ConditionOperator.EQUAL, "False");                                 
                    FilterCondition Group6Fc = new FilterCondition();   
                    Group6Fc.addCondition(LogicalOperator.NONE,FleldFC25);                    
                    // Same allocation is added only when neither "0" nor "1" is chosen, since
                    // either of those groups already carries it.
                    if (!getFilterCriteria().contains("0") && !getFilterCriteria().contains("1")){
                        Group6Fc.addCondition(LogicalOperator.AND, FleldFC20);
                    }     
                   if(getFilterCriteria().contains("4")){
                      fc.addCondition(LogicalOperator.AND, Group6Fc);
                   }
                 // Delivery period and drop date (criteria 7)
                    ExpressionBuilder eb35 = new ExpressionBuilder()
                                .from(AAConsts.REL_ALLOCATION_DROP_DATE);
                    // Criteria 7 (Group7): drop date expression is "False", delivery period equals
                    // the source's, and channel equals the source's unless "1" supplies that test.
                    FilterCondition FleldFC33 = new FilterCondition(                          		
                                        eb35.toString(),
                                        ConditionOperator.EQUAL, "False");  
                   // eb3 is the same product delivery period expression fetched from the source,
                   // so candidates must share the source's period value.
                   FilterCondition specialFc = new FilterCondition(
                                        eb3.toString(), ConditionOperator.EQUAL,
                                        period); 
                    FilterCondition Group7Fc = new FilterCondition();                
                    Group7Fc.addCondition(LogicalOperator.NONE, specialFc);
                   if(!getFilterCriteria().contains("1")){
                        Group7Fc.addCondition(LogicalOperator.AND, FieldFC12);
                    }
                    Group7Fc.addCondition(LogicalOperator.AND, FleldFC33);
                    
                  if(getFilterCriteria().contains("7")){
                      fc.addCondition(LogicalOperator.AND, Group7Fc);
                  }
                    //Group8Fc Ship mode (criteria 5)
                     FilterCondition special2Fc5 = new FilterCondition(
                                        ebShipMode.toString(), ConditionOperator.EQUAL,"Unassigned");
                    // Criteria 5 (Group8) uses no source value: it only requires the candidate's
                    // ship mode to be "Unassigned".
                    FilterCondition Group8Fc = new FilterCondition();                
                    Group8Fc.addCondition(LogicalOperator.NONE, special2Fc5);
                    if(getFilterCriteria().contains("5")){
                        fc.addCondition(LogicalOperator.AND, Group8Fc);
                    }
                          
                    //Group9Fc Country (criteria 6)
                    String eb37 = new ExpressionBuilder()
                                .from(AAConsts.REL_ALLOCATION_CHANNEL).to().attribute(AAConstants.ATTR_COUNTRY);
                    // Criteria 6 (Group9): the country reached through the channel equals the
                    // source's country, and the final destination expression is "False".
                    FilterCondition special2Fc9 = new FilterCondition(
                                        eb37.toString(), ConditionOperator.EQUAL,country);
                    FilterCondition Group9Fc = new FilterCondition();                
                    Group9Fc.addCondition(LogicalOperator.NONE, special2Fc9);
                    
                   // Same channel is added only when neither "1" nor "7" already brings FieldFC12
                   // into fc.
                   if (!getFilterCriteria().contains("1")){
                       if (!getFilterCriteria().contains("7")){
                            Group9Fc.addCondition(LogicalOperator.AND, FieldFC12);
                       }
                    }
                    ExpressionBuilder eb38 = new ExpressionBuilder().from(AAConsts.REL_SELECTED_FINAL_DESTINATION);
                    FilterCondition special2Fc10 = new FilterCondition(
                                                eb38.toString(), ConditionOperator.EQUAL, "False");
                 Group9Fc.addCondition(LogicalOperator.AND, special2Fc10); 
                                                  
                    if(getFilterCriteria().contains("6")){
                        fc.addCondition(LogicalOperator.AND, Group9Fc);
                    }
                    // earlyTNAQualifiedList
		    if (getFilterCriteria().equals("8")) {
                        // Criteria 8 is checked with equals, so it applies only when
                        // filterCriteria is exactly "8"; then no other group is chosen and fc gets
                        // same allocation AND early TNA expression "False" after the base terms.
                        String earlyTNAQualifiedListExp = new ExpressionBuilder()
                                                .from(AAConstants.REL_EARLY_TNA_ASSORTMENT_ALLOCATION).toString();

                        // Filter conditions early TNA Qualified List is false
                        FilterCondition earlyTNAQualifiedCriteria = new FilterCondition(
                                                earlyTNAQualifiedListExp,ConditionOperator.EQUAL, "False");
                        // Same Assortment Allocation
                        fc.addCondition(LogicalOperator.AND, FleldFC20);

                        fc.addCondition(LogicalOperator.AND, earlyTNAQualifiedCriteria);
                    }
                
                           
		// The string form of fc is the whole condition handed to the sub-query.
		return fc.toString();
	}	
	
    /**
     * @return the programMap
     */
    public Map getProgramMap() {
            return programMap;
    }

    /**
     * @param programMap the programMap to set
     */
    public void setProgramMap(Map programMap) {
            this.programMap = programMap;
    }
    
    public String getFilterCriteria() {
        return filterCriteria;
    }

    public void setFilterCriteria(String filterCriteria) {
        this.filterCriteria = filterCriteria;
    }
    
    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
    
    /**
     * Gets ids from the sub-query, re-queries them in batches with id, name, revision and modify
     * access, then keeps only modifiable rows; returns an empty list when nothing matches.
     */
    @Override
    public Serializable execute(){
        
        ExpressionBuilder expBuild = new ExpressionBuilder();        
        expBuild.id();
        String idSelectable = expBuild.toString();
        // The sub-query selects only the id, and that same expression string is the key used to
        // read each id back.
        String selectables[] = new String[]{idSelectable};
        List listToReturn = new ArrayList();
        List plIds = getSubQueryResult(selectables);
        if(plIds.size() > 0) {
            StringBuilder objectIDs = new StringBuilder();
            objectIDs.append("(");

            int count = 0;
            int totalCount = plIds.size();
            String option = null;
            // Ids are grouped so each re-query condition names at most 500 of them.
            int maxSize = 500; // ids per query batch
            // current.access[modify] is selected so the loop after the batches can drop rows the
            // user cannot modify.
            String objectSelectables1[] = new String[]{"id","name","revision","current.access[modify]"};

            Iterator subQueryResult = plIds.iterator();                

            while(subQueryResult.hasNext()) {
                Map result = (Map)subQueryResult.next();

                String objectId = (String)result.get(idSelectable);

                // Each id becomes one term such as (id == 'A1') || appended to the open batch.
                objectIDs.append("(");
                objectIDs.append("id");
                objectIDs.append(" == \'");
                objectIDs.append(objectId);
                objectIDs.append("\'");
                objectIDs.append(")");
                objectIDs.append(" || ");
                count++;
                totalCount -= 1;

                // A batch is sent when it reaches 500 ids or when the last id is reached; e.g.
                // 1200 ids give batches of 500, 500 and 200, with totalCount hitting 0 on the
                // last.
                if(count == maxSize || totalCount == 0) {
                    int lengthToReduce = objectIDs.length();
                    // Dropping the last three characters removes the trailing "|| " and the
                    // closing parenthesis ends the group, e.g. two ids give ((id == 'A1') || (id
                    // == 'A2') ).
                    objectIDs = objectIDs.replace(lengthToReduce-3,lengthToReduce,"");
                    objectIDs.append(")");
                    List tempList;

                    option = "*";
                    Map aaIdMap = new HashMap();
                    // A fresh empty map is registered under "aaIdMapList" only for the duration of
                    // this FindObject call; the finally block removes it even if the search
                    // throws.
                    RunningState.getContainer().put("aaIdMapList",aaIdMap);
					try {
						// Results of every batch accumulate in listToReturn; a null batch result
						// is skipped.
						tempList = (new FindObject(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION, option,option,Vaults.E_SERVICE_PRODUCTION, objectIDs.toString(),objectSelectables1)).getSelectableResults();
						if (tempList != null) {
							listToReturn.addAll(tempList);
						}
					}finally {
						RunningState.getContainer().remove("aaIdMapList");
					}

                    // The buffer is reset to "(" and the counter cleared so the next batch starts
                    // a new group.
                    objectIDs.setLength(0);
                    objectIDs.append("(");
                    count = 0;
                }
            }
            if(listToReturn.size() > 0) {
                List tempListToPost = new ArrayList();
                Iterator itr = listToReturn.iterator();
                while(itr.hasNext()) {
                    Map resultMap = (Map)itr.next();
                    // Boolean.parseBoolean yields false for null or any text other than "true"
                    // ignoring case, so rows with a missing or non-true access value are dropped.
                    boolean modify = (Boolean.parseBoolean((String)resultMap.get("current.access[modify]"))) ? true : false;
                    if(modify)
                        tempListToPost.add(resultMap);
                }
                itr = null;
                listToReturn = tempListToPost;
                tempListToPost = null;            
            }
        }
        plIds = null;        
        return (Serializable)listToReturn;
    }

    /**
     * Runs the find through ImpersonatedDataServiceExecutor with the type, "*" name and revision
     * patterns, the production vault and buildCondition's result; buildCondition is called here,
     * so its surrogate fetch happens on each call.
     */
    protected List<Map<String,String>> getSubQueryResult(String[]objectSelects)
    {
        ImpersonatedDataServiceExecutor subQueryExecutor = new ImpersonatedDataServiceExecutor();
        FindObjectQuery subQuery = new FindObjectQuery(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION, 
                    "*", 
                    "*", 
                    Vaults.E_SERVICE_PRODUCTION, 
                    buildCondition(), 
                    objectSelects);

        List<Map<String,String>> subQueryResults = (List<Map<String,String>>) subQueryExecutor.executeWithResult(subQuery);
        // A null result from the executor is turned into an empty list, so execute's size check
        // never sees null.
        return (subQueryResults != null ) ? subQueryResults : new ArrayList();
    }

}
