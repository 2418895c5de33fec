/*
 * Links an order assortment to the sourcing plans it falls under and keeps the values stored on
 * each link current. execute first refreshes every plan already connected through the
 * assortment-to-plan relationship with updateConnection. If there are none, it searches active
 * Sourcing Plans, then the Agent Sourcing Plans and Vendor Capacity Plans under a matched Sourcing
 * Plan, and finally standalone Vendor Capacity Plans, linking through createConnection. Both link
 * methods resolve the season, delivery and AC periods and build a node path from the plan's
 * attribute tree; they then derive units and, for Sourcing Plans, a converted cost that is rolled
 * into the plan's actual cost. The has* and matchedPlanFound flags are instance state shared by
 * these methods and are only ever set to true, so a second execute on the same instance starts
 * from the flags the first left behind.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.sourcing.AgentSourcingPlan;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;
import com.calnera.apps.app.plan.util.AttributeInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.common.Company;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdatePlanAssortmentValues extends BaseUpdateDataService
{
    /**
     * Select expression for the period key attribute. The range period queries also use it as the
     * map key for reading that value back from each result row.
     */
    private String periodKeySelect = 
        new ExpressionBuilder().attribute(PlanConsts.ATTR_PERIOD_KEY);

    /**
     * Start and end date selects for the range lookups, which keep a period when its start is on
     * or before the delivery date and its end is after it.
     */
    private String periodStartDateSelect = 
        new ExpressionBuilder().attribute(SPCTConsts.ATTR_START_DATE);

    private String periodEndDateSelect =
        new ExpressionBuilder().attribute(SPCTConsts.ATTR_END_DATE);

    /**
     * The assortment whose links are read and from which new connections are made; execute
     * dereferences it straight away, so it must be set first.
     */
    protected SurrogateObject businessObject = null;
    protected String brandOID;

    protected String agentOID;

    protected String supplierOID;

    protected String divisionOID;
    
    protected String factoryOID;

    protected String productType;

    protected String channelDefinition;

    protected String countryOfImport;

    protected String season;

    protected String deliveryDate;

    protected String acDate;

    /**
     * Units per assortment, written to each link as is, or as 0 when no covering period or node
     * path is found.
     */
    protected int assortmentUnit;
    /**
     * Cost of one assortment in assortmentCurrency; it is converted to the plan's currency and
     * multiplied by the units before being stored.
     */
    protected BigDecimal assortmentCost;
    protected String assortmentCurrency;

    /**
     * updateConnection sets these from the type of each already linked plan, and execute sets them
     * as new links are made; they decide which search steps run. matchedPlanFound turns true once
     * any linked plan or candidate is found.
     */
    protected boolean hasSourcingPlan = false;
    protected boolean hasAgentSourcingPlan = false;
    protected boolean hasCapacityPlan = false;
    protected boolean matchedPlanFound = false;

    /**
     * Keys of the map updateConnection returns, holding the plan's type name and its
     * SourcingPlanMaster instance.
     */
    protected static final String SOURING_PLAN_TYPE = "sourcingPlanType";
    protected static final String SOURING_PLAN_OBJECT = "sourcingPlanObject";
    /**
     * Key that getActiveStandaloneVCP adds to each standalone Vendor Capacity Plan row, holding
     * "true" or "false".
     */
    protected static final String CAPACITY_PLAN_MATCH = "CapacityPlanMatched";
    
    /**
     * Creates a new <code>UpdatePlanAssortmentValues</code> object.
     * 
     * @param businessObject assortment Surrogate instance
     * @param brandOID - oid of the brand in assortment
     * @param agentOID - oid of the agent in assortment
     * @param supplierOID - oid of the supplier in assortment
     * @param factoryOID - oid of the factory in assortment
     * @param productType - product type value of assortment
     * @param channelDefinition - channel definition value of assortment
     * @param countryOfImport - country Of Import value of assortment
     * @param season - season value of assortment
     * @param deliveryDate - delivery date of assortment
     * @param acDate - AC date of assortment
     * @param assortmentUnit - total units per assortment
     */
    public UpdatePlanAssortmentValues(SurrogateObject businessObject,
                                      String brandOID,
                                      String divisionOID,
                                      String agentOID,
                                      String supplierOID,
                                      String factoryOID,
                                      String productType,
                                      String channelDefinition,
                                      String countryOfImport,
                                      String season,
                                      String deliveryDate,
                                      String acDate,
                                      int assortmentUnit,
                                      BigDecimal assortmentCost,
                                      String assortmentCurrency)
    {
        super();
        // Only stores the inputs, and no query runs until execute. The division id is the third
        // argument, between brand and agent, and cost and currency come last.
        this.businessObject = businessObject;
        this.brandOID = brandOID;
        this.agentOID = agentOID;
        this.supplierOID = supplierOID;
        this.divisionOID = divisionOID;
        this.factoryOID = factoryOID;
        this.productType = productType;
        this.channelDefinition = channelDefinition;
        this.countryOfImport = countryOfImport;
        this.season = season;
        this.deliveryDate = deliveryDate;
        this.acDate = acDate;
        this.assortmentCost = assortmentCost;
        this.assortmentUnit = assortmentUnit;
        this.assortmentCurrency = assortmentCurrency;
    }
    
    /**
     * The accessors below read and replace the matching inputs; a replaced value is seen only by
     * methods called afterwards, such as execute. Units, cost and currency have no accessors.
     */
    public SurrogateObject getBusinessObject()
    {
        return businessObject;
    }

    public void setBusinessObject(SurrogateObject businessObject)
    {
        this.businessObject = businessObject;
    }

    public String getBrandOID()
    {
        return brandOID;
    }

    public void setBrandOID(String brandOID)
    {
        this.brandOID = brandOID;
    }

    public String getAgentOID()
    {
        return agentOID;
    }

    public void setAgentOID(String agentOID)
    {
        this.agentOID = agentOID;
    }

    public String getSupplierOID()
    {
        return supplierOID;
    }

    public void setSupplierOID(String supplierOID)
    {
        this.supplierOID = supplierOID;
    }

    public String getDivisionOID()
    {
        return divisionOID;
    }

    public void setDivisionOID(String divisionOID)
    {
        this.divisionOID = divisionOID;
    }

    public String getFactoryOID()
    {
        return factoryOID;
    }

    public void setFactoryOID(String factoryOID)
    {
        this.factoryOID = factoryOID;
    }

    public String getProductType()
    {
        return productType;
    }

    public void setProductType(String productType)
    {
        this.productType = productType;
    }

    public String getChannelDefinition()
    {
        return channelDefinition;
    }

    public void setChannelDefinition(String channelDefinition)
    {
        this.channelDefinition = channelDefinition;
    }

    public String getCountryOfImport()
    {
        return countryOfImport;
    }

    public void setCountryOfImport(String countryOfImport)
    {
        this.countryOfImport = countryOfImport;
    }

    public String getSeason()
    {
        return season;
    }

    public void setSeason(String season)
    {
        this.season = season;
    }

    public String getDeliveryDate()
    {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate)
    {
        this.deliveryDate = deliveryDate;
    }

    public String getAcDate()
    {
        return acDate;
    }

    public void setAcDate(String acDate)
    {
        this.acDate = acDate;
    }

    public void execute()
    {
        // Selects id, type and the activation attribute of each related plan, plus the
        // relationship id, which updateConnection reads back under "id[connection]".
        String isActivatedAttr = new ExpressionBuilder().attribute(PlanConsts.ATTR_IS_ACTIVATED);
        List businessSelectList = new ArrayList();
        List relSelectList = new ArrayList();

        businessSelectList.add("id");
        businessSelectList.add("type");
        businessSelectList.add(isActivatedAttr);
        relSelectList.add("id[connection]");

        // Fetches the latest revision of each plan already linked to the assortment by the
        // assortment-to-plan relationship. Every row goes through updateConnection in step 1.
        List connectedObjMapList =
            businessObject.getRelatedObjects(
                PlanConsts.REL_ASSORTMENT_ORDER_SRC_PLAN, PlanConsts.TYPE_SOURCING_PLAN_MASTER, false, true, 1, businessSelectList, relSelectList, "revision == last", "", "", "", null);

        SourcingPlan sourcingPlanType = null;
        Map tmpMap = null;

        // step 1 : try to find connected plans first and update related connection info
        for (Iterator iter = connectedObjMapList.iterator(); iter.hasNext();)
        {
            // Each linked plan gets its link values recalculated, whatever its type; the last
            // Sourcing Plan seen is kept for step 3.
            tmpMap = updateConnection((Map)iter.next());
            
            // Any existing link counts as a match, so steps 2 and 4 are skipped.
            matchedPlanFound = true;
            if (PlanConsts.TYPE_SOURCING_PLAN.equals(tmpMap.get(SOURING_PLAN_TYPE))) 
            { 	
                sourcingPlanType = (SourcingPlan)tmpMap.get(SOURING_PLAN_OBJECT);
            }
         }
        
        // step 2 : try to find and create a connection with Sourcing Plan
        if (! matchedPlanFound) 
        {
            // Runs only when the assortment had no links, and searches active Sourcing Plans that
            // fit the assortment values.
            connectedObjMapList = getActiveSourcingPlan();
            if (connectedObjMapList != null &&
                connectedObjMapList.size() > 0)
            {
                // Set as soon as any candidate exists, even if none of them can be linked below,
                // so step 4 is then skipped.
                matchedPlanFound = true;
                for (Iterator iter = connectedObjMapList.iterator(); iter.hasNext();)
                {
                    Map spDetailMap = (Map)iter.next();
                    sourcingPlanType = new SourcingPlan((String) spDetailMap.get("id"));
                    // Candidates are tried in query order, and the first one createConnection
                    // actually links becomes the Sourcing Plan for step 3. If none links,
                    // hasSourcingPlan stays false and step 3 does not run, though sourcingPlanType
                    // still holds the last candidate.
                    if (createConnection(sourcingPlanType))
                    {
                        hasSourcingPlan = true;
                        break;
                    }
                }
            }
        }
        // Needs a known Sourcing Plan and runs only while an Agent Sourcing Plan link or a Vendor
        // Capacity Plan link is still missing.
        if (hasSourcingPlan && (!hasAgentSourcingPlan || !hasCapacityPlan))
        {
            // step 3 : check connected Agent Sourcing Plan  
            // Make sure Agent Sourcing Plan is connected, else connect it
            // to the matched Sourcing Plan
            // Then find a Vendor Capacity Plan connected to the Agent Sourcing Plan

            FilterCondition revLastCondition = new FilterCondition();
            // This revision filter object is also reused in the vendor plan condition further
            // down.
            FilterCondition revLastFilterCondition = new FilterCondition("revision", ConditionOperator.EQUAL, "last");
            // Agent Sourcing Plans are kept only when their agent relationship points at the
            // assortment's agent.
            FilterCondition agentMatchFilterCondition = new FilterCondition(
                                                                             new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_AGENT)
                                                                                                    .to()
                                                                                                    .id()
                                                                                                    .toString(),
                                                                             ConditionOperator.EQUAL, agentOID);
            
            
            revLastCondition.addCondition(LogicalOperator.NONE, revLastFilterCondition);
            revLastCondition.addCondition(LogicalOperator.AND,agentMatchFilterCondition);
            
            FilterCondition channelAttrMatchFilterCondition =  new FilterCondition();

			// The channel value is wrapped in * wildcards so the LIKE test keeps plans whose
			// channel attribute contains it; for "Retail" the pattern is "*Retail*".
			FilterCondition channelAttrValueMatchesFilterCondition = new FilterCondition(
					new ExpressionBuilder()
							.attribute(PlanConstants.ATTR_CHANNEL_ATTRIBUTE_VALUE),
					ConditionOperator.LIKE, "*"+channelDefinition+"*");

			FilterCondition channelAttrValueIsEmptyFilterCondition = new FilterCondition(
					new ExpressionBuilder()
							.attribute(PlanConstants.ATTR_CHANNEL_ATTRIBUTE_VALUE),
					ConditionOperator.EQUAL, "");

			// Builds (channel value empty OR channel value like the pattern) as one composite
			// group, so the OR stays inside it when it is ANDed onto the agent condition.
			channelAttrMatchFilterCondition.addCondition(LogicalOperator.NONE,
					channelAttrValueIsEmptyFilterCondition);
			channelAttrMatchFilterCondition.addCondition(LogicalOperator.OR,
					channelAttrValueMatchesFilterCondition);
        
			channelAttrMatchFilterCondition.setComposite(true);
			
			// if Channel Definition empty, then not filter on empty attribute
			if(channelDefinition != null && channelDefinition.length() > 0)
			{
				// A null or empty channel definition adds no channel clause at all, so agent plans
				// with any channel value pass.
				revLastCondition.addCondition(LogicalOperator.AND,channelAttrMatchFilterCondition);
			}	
			
            // Queries through the Sourcing Plan for Agent Sourcing Plans meeting the revision,
            // agent and channel condition, selecting id, type and activation.
            List agentSPList = sourcingPlanType.getSRCPlan(businessSelectList, null, revLastCondition.toString());
            if (agentSPList != null &&
            	agentSPList.size() > 0)
            {
                Map agentSPO = null;
                for (Iterator iterator = agentSPList.iterator(); iterator.hasNext();)
                {
                    agentSPO = (Map) iterator.next();
                    AgentSourcingPlan agentSourcingPlan = new AgentSourcingPlan((String) agentSPO.get("id"));
                    
                    if (!hasAgentSourcingPlan)
                    {
                        // The result is not checked and hasAgentSourcingPlan is not set here, so a
                        // connection is attempted for every agent plan in the list when none was
                        // linked before.
                        createConnection(agentSourcingPlan);
                    }
                    
                    // Once an agent plan has yielded vendor plans, hasCapacityPlan is true and
                    // later agent plans skip this lookup.
                    if (!hasCapacityPlan)
                    {
                    	FilterCondition vendorCapacityPlanfilter = new FilterCondition();
                        FilterCondition supplierFilterCondition = new FilterCondition(
                                																new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_SUPPLIER)
									                                                            .to()
									                                                            .id()
									                                                            .toString(),
                                								ConditionOperator.EQUAL, supplierOID);

                    	// A vendor plan must be the latest revision and must be linked to the
                    	// assortment's supplier.
                    	vendorCapacityPlanfilter.addCondition(LogicalOperator.NONE, revLastFilterCondition);
						vendorCapacityPlanfilter.addCondition(LogicalOperator.AND,supplierFilterCondition);
                    	
                        List vendorSPList = agentSourcingPlan.getAgentSRCPlan(businessSelectList, null, vendorCapacityPlanfilter.toString());
                        if (vendorSPList != null && vendorSPList.size() > 0)
                        {
                            Map vendorSPO = null;
                            for (Iterator iterator2 = vendorSPList.iterator(); iterator2.hasNext();)
                            {
                                vendorSPO = (Map)iterator2.next();
            
                                VendorCapacityPlan vendorCapacityPlan =
                                    new VendorCapacityPlan((String) vendorSPO.get("id"));
                                // Every vendor plan returned under this agent plan is connected,
                                // and hasCapacityPlan is set even if createConnection returns
                                // false.
                                createConnection(vendorCapacityPlan);
                                hasCapacityPlan = true;
                            }
                        }
    
                    }
                }
            }
        }

        // step 4 : find and create a connection with Vendor Capacity Plan detail
        // if no plan has been matched so far
        if (!matchedPlanFound) 
        {
            // Last resort when nothing matched: standalone Vendor Capacity Plans, each row flagged
            // by getActiveStandaloneVCP.
            connectedObjMapList = getActiveStandaloneVCP();
            if (connectedObjMapList != null &&
            	    connectedObjMapList.size() > 0)
            {
                matchedPlanFound = true;
        		
                for (Iterator iter = connectedObjMapList.iterator(); iter.hasNext();)
                {
                    Map capacityPlanDetailMap = (Map)iter.next();
                    // Only rows whose supplier, agent and factory all matched are tried, and the
                    // first one that links ends the loop. A list with no flagged row still counts
                    // as matched.
                    if (Boolean.parseBoolean((String)capacityPlanDetailMap.get(CAPACITY_PLAN_MATCH)))
                    {
                        VendorCapacityPlan capacityPlanDetail = 
                            new VendorCapacityPlan((String) capacityPlanDetailMap.get("id"));
                        if (createConnection(capacityPlanDetail))
                        {
                            hasCapacityPlan = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * False before execute runs; true once execute has found a linked plan or a candidate in steps
     * 1, 2 or 4.
     */
    public boolean isMatchedPlanFound() 
    {
        return matchedPlanFound;    
    }

    /**
    * Get the comma separated string of XML Node IDs that match, by attributes,
    * with the given Sourcing Plan Master Object.
    * 
    * @param sourcingPlanMaster Sourcing Plan object to be
    * checked against the Assortment Intent
    * 
    * @return Concatenated string of matched XML Node IDs in hierarchical order
    */
    protected String getMatchingPathXmlNodeIdList(SourcingPlanMaster sourcingPlanMaster) 
    {
        // Attribute rows for the two views. The additional view may be null, and then the path
        // uses only the main view.
        List attributeInfoList = sourcingPlanMaster.getCurrentAttributeInfo("Sourcing Period");
        List attributeInfoList2 = sourcingPlanMaster.getCurrentAttributeInfo("Sourcing Period Additional");
         
        // Keys of the attributes whose values equal the assortment's, in row order; a row with
        // several matching attributes adds several keys.
        List<String> matchedAttributeKeys = getMatchedAttributeKey(attributeInfoList);
        List<String> matchedAttributeKeys2 = attributeInfoList2==null? null:
        	   getMatchedAttributeKey(attributeInfoList2);
           					      					
        String additionalAttrVlKey = null;
        
        if(matchedAttributeKeys2 != null && !matchedAttributeKeys2.isEmpty())
        {	
        	// Only the last matched key of the additional view is used, and only at the final
        	// level of the path.
        	additionalAttrVlKey =matchedAttributeKeys2.get(matchedAttributeKeys2.size()-1);
        }
          
        Node node = null;
         
        StringBuilder sb = new StringBuilder();
        // Node tree of this plan, looked up by the plan's object id.
        NodeTreeWrapper nodeTree = new NodeTreeWrapper(sourcingPlanMaster.getObjectId());
         
        int size = matchedAttributeKeys.size();       
        int matchedSize= attributeInfoList.size();
        // The walk covers the smaller of the key count and the main view's row count. For example,
        // 4 rows and 3 keys give 3 levels, 4 rows and 5 keys give 4, and no keys give an empty
        // path.
        int minSize =size>matchedSize? matchedSize: size;
        for (int i = 0; i < minSize; i++)
        {          	
            if(node == null)
            {
            	// The first level is the root node for the first key; with a single level the
            	// additional key is never used.
            	node = nodeTree.getRootNodeWithAttributeValueKey(
                       									   "Sourcing Period",
                       									   matchedAttributeKeys.get(i));
            }		            
            else if (additionalAttrVlKey != null && i==minSize-1){
						// At the final level, when an additional key exists, the child must match
						// both the main key and the additional key.
						node = nodeTree.getChildNodeWithAttributeValueKey(node.getId(), 				
								"Sourcing Period",
								new String[] { "Sourcing Period", "Sourcing Period Additional"}, 
								new String[] {matchedAttributeKeys.get(i), additionalAttrVlKey });
				}
				else
            {            	
            	node = nodeTree.getChildNodeWithAttributeValueKey(node.getId(), "Sourcing Period", matchedAttributeKeys.get(i));
            }
            
            // A level with no matching node drops the partial path and returns an empty string,
            // which the callers treat as no match: units become 0 and createConnection makes no
            // link.
            if (node == null)
            { 
                return "";
            }
            else
            {
                if (sb.length() > 0)
                { 
                    sb.append(",");
                }
                
                // Ids are joined from the root down, so found nodes A, B and C give "A,B,C".
                sb.append(node.getId());
            }
        }
        
        return sb.toString();
    }

    /**
     * Get the matched AttributeValueKeys for checking if the later AttributeInfo object contains
     * Plan Assortment values
     * 
     * @param attributeInfoList the list of AttributeInfo objects from Sourcing Plan Master object
     * 
     * @return the matched attribute value key list 
     */
    protected List<String> getMatchedAttributeKey(List<AttributeInfo[]> attributeInfoList) 
    {       
        List<String> matchedKeys = new ArrayList<String>();
       

        // Walks every row and every attribute in it; getMatchingPathXmlNodeIdList takes the key at
        // index i as level i, so this order matters.
        for (AttributeInfo tmpAttrInfo[]: attributeInfoList)
        {
           
            for (AttributeInfo attributeInfo : tmpAttrInfo) 
            {          
                if (isMatchedAttributeValue(attributeInfo)) 
                {                
                    matchedKeys.add(attributeInfo.getAttributeValueKey());
                }
            }
        }
        return matchedKeys;
    }

    /**
     * Check if the AttributeInfo object contains Plan Assortment values
     * 
     * @param attributeInfo the AttributeInfo objects from Sourcing Plan Master object
     * 
     * @return boolean
     */
    protected boolean isMatchedAttributeValue(AttributeInfo attributeInfo) 
    {       
        Map<String, Boolean> isMatchedMap = new HashMap<String, Boolean>();
        
        // All eight comparisons run on every call against the same attributeInfo, and the
        // attribute's name then picks which result counts. Brand, Agent, Division, Supplier and
        // Factory compare the referenced object's id; the other three compare the plain attribute
        // value.
        isMatchedMap.put(PlanConstants.ATTR_NAME_BRAND, isMatchedReferenceId(attributeInfo, brandOID));
        isMatchedMap.put("Agent", isMatchedReferenceId(attributeInfo, agentOID));
        isMatchedMap.put(PlanConstants.ATTR_NAME_DIVISION, isMatchedReferenceId(attributeInfo, divisionOID));
        isMatchedMap.put("Supplier", isMatchedReferenceId(attributeInfo, supplierOID));
       isMatchedMap.put("Factory", isMatchedReferenceId(attributeInfo, factoryOID));
        isMatchedMap.put("Product Type", isMatchedAttributeValue(attributeInfo, productType));
        isMatchedMap.put("Channel Definition", isMatchedAttributeValue(attributeInfo, channelDefinition));
        isMatchedMap.put("Country of Import", isMatchedAttributeValue(attributeInfo, countryOfImport));
    
        // A name outside these eight never matches. For an attribute named "Supplier" whose
        // referenced object id equals supplierOID, the result is true.
        if (isMatchedMap.containsKey(attributeInfo.getAttributeName())) 
        { 	
             return isMatchedMap.get(attributeInfo.getAttributeName()).booleanValue();
        }

        return false;
    }
    
    private boolean isMatchedReferenceId(AttributeInfo referenceObjectAttributeInfo, String referenceOid) 
    {       
        // False when no object is referenced; equals also gives false for a null id argument.
        boolean result = (referenceObjectAttributeInfo.getReferenceObject() != null && 
            referenceObjectAttributeInfo.getReferenceObject().getObjectId().equals(referenceOid));        
        return result;
    }
    
    private boolean isMatchedAttributeValue(AttributeInfo attributeValueAttributeInfo, String attributeValue) 
    {
        // Exact, case-sensitive string equality; a null stored value or a null assortment value
        // gives false.
        boolean result = (attributeValueAttributeInfo.getAttributeValue() != null && 
            attributeValueAttributeInfo.getAttributeValue().equals(attributeValue));
        return result;
    }

    /**
     * Update from-relationship connection Assortment attribute values,
     * and update to objects if required.
     * 
     * @param connectedObjMap the Map instance for representing a from connected Sourcing Plan object
     * 
     * @return Map typed connection information for updated SP object
     */
    protected Map<String, ?> updateConnection(Map connectedObjMap)  
    {
        // Row fields come from the selects built in execute: the plan's "id" and "type", and the
        // link's "id[connection]".
        String sourcingPlanId = (String)connectedObjMap.get("id");
        SourcingPlanMaster sourcingPlan = 
            (SourcingPlanMaster)SurrogateObjectFactory.getInstance().newInstance(sourcingPlanId);
        // The plan's modification marker is updated before any value changes, for every linked
        // plan.
        sourcingPlan.updateLastModified();

        String sourcingPlanType = (String)connectedObjMap.get("type");
        // Records which kinds of plan are already linked, so execute can skip the matching search
        // steps.
        if (PlanConsts.TYPE_VENDOR_CAPACITY_PLAN.equals(sourcingPlanType))
        {
            hasCapacityPlan = true;
        }
        else if (PlanConsts.TYPE_SOURCING_PLAN.equals(sourcingPlanType))
        {
            hasSourcingPlan = true;
        }
        else if (PlanConsts.TYPE_AGENT_SOURCING_PLAN.equals(sourcingPlanType))
        {
            hasAgentSourcingPlan = true;
        }

        String relId = (String)connectedObjMap.get("id[connection]");
        SurrogateRelationship surrogateRelationship = new SurrogateRelationship(relId);
        
        Map<String, String> assortmentAttributeValueMap = new HashMap<String, String>();
      
        SourcingPlanSeason sPlanSeason = null;
        String seasonPeriodKey = null;
        // Stays true unless a range plan has no period covering the delivery date; false forces
        // the units to 0.
        boolean rangePlanExists = true;

        // Looks up the "Sourcing Period" season object whose season equals the assortment's; when
        // there is none, neither the season key nor the period key is put in the map.
        sPlanSeason = getSeasonPeriodObject(sourcingPlan, "Sourcing Period" , season);                    
        
        if (sPlanSeason != null)
        {    
            seasonPeriodKey = sPlanSeason.getAttributeValue(PlanConsts.ATTR_PERIOD_KEY);
            assortmentAttributeValueMap.put(PlanConsts.ATTR_SEASON_PERIOD_KEY, seasonPeriodKey);
            
            // A season-based plan uses the season's own period key; any other time period is
            // treated as ranges within the season.
            if (PlanConstants.SEASON.equals(sourcingPlan.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD)))
            {
                assortmentAttributeValueMap.put(PlanConsts.ATTR_PERIOD_KEY, seasonPeriodKey);                     
            }
            else
            {
                // Keeps periods with start at or before deliveryDate and end after it, so a
                // delivery date equal to a period's end falls outside that period.
                FilterCondition queryPeriodCondition = new FilterCondition(periodStartDateSelect, ConditionOperator.LESS_THAN_OR_EQUAL, deliveryDate);
                FilterCondition filterConditionGT = new FilterCondition(periodEndDateSelect, ConditionOperator.GREATER_THAN, deliveryDate);
                queryPeriodCondition.addCondition(LogicalOperator.AND, filterConditionGT);
                
                List selectPList = new ArrayList();
                selectPList.add("id");
                selectPList.add(periodKeySelect);

                List seasonSPList = sPlanSeason.getSRCPlanSeason(selectPList, null, queryPeriodCondition.toString());

                if (seasonSPList != null && seasonSPList.size() > 0)
                {
                    // When several periods match, only the first one returned is used.
                    Map seasonSPO = (Map)seasonSPList.get(0);
                    seasonPeriodKey = (String)seasonSPO.get(periodKeySelect);
                    assortmentAttributeValueMap.put(PlanConsts.ATTR_PERIOD_KEY, seasonPeriodKey);
                }
                else
                {
                    // With no covering period the period key is cleared and the units drop to 0.
                    assortmentAttributeValueMap.put(PlanConsts.ATTR_PERIOD_KEY, "");
                    rangePlanExists = false;
                }
            }
        }

        // The AC period is found by acDate within the "AC Period" view; an empty key is stored
        // when no period covers it.
        SourcingPlanPeriod sPlanACPeriod = getPeriodObject(sourcingPlan, "AC Period", acDate);

        if (sPlanACPeriod != null)
        {
            assortmentAttributeValueMap.put(PlanConsts.ATTR_AC_PERIOD_KEY, sPlanACPeriod.getAttributeValue(PlanConsts.ATTR_PERIOD_KEY));
        }
        else
        {
            assortmentAttributeValueMap.put(PlanConsts.ATTR_AC_PERIOD_KEY, "");
        }      
        
        String matchingPath = getMatchingPathXmlNodeIdList(sourcingPlan);
        // Units are 0 when the range had no covering period or no node path was found, and the
        // assortment's units otherwise; 120 units with path "A,B" store "120".
        int unit = (!rangePlanExists) || (matchingPath == null) || (matchingPath.length() == 0)? 0 : assortmentUnit;

        assortmentAttributeValueMap.put(PlanConsts.ATTR_ASSORTMENT_UNITS, String.valueOf(unit));
        
        // Cost is tracked only on plans whose type is Sourcing Plan; other plan types get no cost
        // attribute.
        if (sourcingPlan.getTypeName().equals(PlanConsts.TYPE_SOURCING_PLAN))
        {
        	 String spCurrency = sourcingPlan.getAttributeValue(PlanConstants.ATTR_CURRENCY);
        	 BigDecimal totalCostPerAssortmentInCurrenyOfSP  = assortmentCost;
        	 
        	 try {
         		// Gets the rate from the assortment currency to the plan currency for the host
         		// company. Parsing happens inside the try, so a failed lookup or a null or
         		// non-numeric rate is rethrown as FrameworkException.
         		String exchangeRate = UtilHelper.getExchangeRate(RunningState.getContext(), 
         				Company.getHostCompany(RunningState.getContext()),assortmentCurrency,spCurrency);
         		
         		totalCostPerAssortmentInCurrenyOfSP = totalCostPerAssortmentInCurrenyOfSP.multiply(new BigDecimal(exchangeRate));
         		
         	} catch(Exception e) {
         		throw new FrameworkException(e);
         	}
         		
         	// The cost stored on the link is per-assortment cost times rate times units, so 2.50 ×
         	// 1.10 × 100 gives 275.0000; 0 units give 0.
         	totalCostPerAssortmentInCurrenyOfSP= totalCostPerAssortmentInCurrenyOfSP.multiply(new BigDecimal(unit));        	  
        	  
        	assortmentAttributeValueMap.put(PlanConsts.ATTR_ASSORTMENT_COST, totalCostPerAssortmentInCurrenyOfSP.toPlainString());
        	  
        	String actualSPCostStr = sourcingPlan.getAttributeValue(PlanConsts.ATTR_ASSORTMENT_ACTUAL_COST);	        	  
    		BigDecimal actualSPCost = null;
        	  // A missing or empty plan total counts as zero.
        	  if ( actualSPCostStr==null || actualSPCostStr.length() == 0)
        	    actualSPCost = BigDecimal.ZERO;
        	  else
        		actualSPCost = new BigDecimal(actualSPCostStr);

        	  // The link's previous cost must be read here, before setAttributeValues below
        	  // overwrites it, or the delta would always be zero.
        	  String oldTotalSPCostofAssortment = surrogateRelationship.getAttributeValue(PlanConsts.ATTR_ASSORTMENT_COST);
        	  BigDecimal deltaSPCostofAssortment = null;
        	  // Only the change is added to the plan total: an old link cost of 200.00 and a new
        	  // one of 275.0000 add 75.0000, taking a plan total of 1000 to 1075.0000. A link with
        	  // no prior cost adds the full new cost.
        	  if ( oldTotalSPCostofAssortment==null || oldTotalSPCostofAssortment.length() == 0)
         	    deltaSPCostofAssortment = totalCostPerAssortmentInCurrenyOfSP;
        	  else
        	    deltaSPCostofAssortment =  totalCostPerAssortmentInCurrenyOfSP.subtract(new BigDecimal(oldTotalSPCostofAssortment));
        			
        	actualSPCost = actualSPCost.add(deltaSPCostofAssortment);
        	sourcingPlan.setAttributeValue(PlanConsts.ATTR_ASSORTMENT_ACTUAL_COST,String.valueOf(actualSPCost));
         }   
        
        assortmentAttributeValueMap.put(PlanConsts.ATTR_XML_NODE_ID, matchingPath);
       
        // All link attributes are written in one call, after the plan total has been updated.
        surrogateRelationship.setAttributeValues(assortmentAttributeValueMap);
        
        // Gives execute the plan's type and object, so it can keep a Sourcing Plan for step 3.
        Map<String, Object> tmpMap = new HashMap<String, Object>();
        tmpMap.put(SOURING_PLAN_TYPE, sourcingPlanType);
        tmpMap.put(SOURING_PLAN_OBJECT, sourcingPlan);
        return tmpMap;
    }

    /**
     * Create a from-relationship connection of the current order assortment intent object 
     * to the SourcingPlanMaster object 
     * 
     * @param sourcingPlan the SourcingPlan object
     * 
     * @return boolean indicating a successful creation of the SurrogateRelationship
     */
    protected boolean createConnection(SourcingPlanMaster sourcingPlan) 
    {
        SurrogateRelationship surrogateRelationship = null;
        // The plan's modification marker is updated even when no connection ends up being made.
        sourcingPlan.updateLastModified();

        Map<String, String> mappedAssortmentAttributes = new HashMap<String, String>();
        
      
        SourcingPlanSeason sPlanSeason = null;
        String seasonPeriodKey = null;
        boolean rangePlanExists = true;

        // Season, period and AC period keys are resolved the same way as in updateConnection,
        // before any link exists.
        sPlanSeason = getSeasonPeriodObject(sourcingPlan, "Sourcing Period" , season);                    
        
        if (sPlanSeason != null)
        {    
            seasonPeriodKey = sPlanSeason.getAttributeValue(PlanConsts.ATTR_PERIOD_KEY);
            mappedAssortmentAttributes.put(PlanConsts.ATTR_SEASON_PERIOD_KEY, seasonPeriodKey);
            
            if ((PlanConstants.SEASON).equals(sourcingPlan.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD)))
            {
                mappedAssortmentAttributes.put(PlanConsts.ATTR_PERIOD_KEY, seasonPeriodKey);                     
            }
            else //Range
            {
                FilterCondition queryPeriodCondition = new FilterCondition(periodStartDateSelect, ConditionOperator.LESS_THAN_OR_EQUAL, deliveryDate);
                FilterCondition filterConditionGT = new FilterCondition(periodEndDateSelect, ConditionOperator.GREATER_THAN, deliveryDate);
                queryPeriodCondition.addCondition(LogicalOperator.AND, filterConditionGT);
                
                List selectPList = new ArrayList();
                selectPList.add("id");
                selectPList.add(periodKeySelect);

                List seasonSPList = sPlanSeason.getSRCPlanSeason(selectPList, null, queryPeriodCondition.toString());

                if (seasonSPList != null && seasonSPList.size() > 0)
                {
                    Map seasonSPO = (Map)seasonSPList.get(0);
                    seasonPeriodKey = (String)seasonSPO.get(periodKeySelect);
                    mappedAssortmentAttributes.put(PlanConsts.ATTR_PERIOD_KEY, seasonPeriodKey);
                }
                else
                {
                    mappedAssortmentAttributes.put(PlanConsts.ATTR_PERIOD_KEY, "");
                    rangePlanExists = false;
                }
            }
        }

        SourcingPlanPeriod sPlanACPeriod = getPeriodObject(sourcingPlan, "AC Period", acDate);

        if (sPlanACPeriod != null)
        {
            mappedAssortmentAttributes.put(PlanConsts.ATTR_AC_PERIOD_KEY, 
                sPlanACPeriod.getAttributeValue(PlanConsts.ATTR_PERIOD_KEY));
        }
        else
        {
            mappedAssortmentAttributes.put(PlanConsts.ATTR_AC_PERIOD_KEY, "");
        }      
        
        String matchingPath = getMatchingPathXmlNodeIdList(sourcingPlan);
        
        // Links are made only under the same conditions that keep unit non-zero here, so a stored
        // unit always equals assortmentUnit.
        int unit = (!rangePlanExists) || (matchingPath == null) || (matchingPath.length() == 0)? 0 : assortmentUnit;
        
        if ((rangePlanExists) && (matchingPath != null) && (matchingPath.length() > 0)) //matching attribute found
        {
            // The connection runs from the assortment to the plan, and only when both a covering
            // period and a node path were found.
            surrogateRelationship = sourcingPlan.connectFrom(PlanConsts.REL_ASSORTMENT_ORDER_SRC_PLAN, businessObject);
        }
        
        // With no match, or with null from connectFrom, nothing is written; steps 2 and 4 of
        // execute then move on to the next candidate.
        if (surrogateRelationship == null) return false;
          
        
        mappedAssortmentAttributes.put(PlanConsts.ATTR_ASSORTMENT_UNITS, String.valueOf(unit));
             
        if (sourcingPlan.getTypeName().equals(PlanConsts.TYPE_SOURCING_PLAN))
        {
        	 String spCurrency = sourcingPlan.getAttributeValue(PlanConstants.ATTR_CURRENCY);
        	 BigDecimal totalCostPerAssortmentInCurrenyOfSP  = assortmentCost;
        	 
        	 try {
         		String exchangeRate = UtilHelper.getExchangeRate(RunningState.getContext(), 
         				Company.getHostCompany(RunningState.getContext()),assortmentCurrency,spCurrency);
         		
         		totalCostPerAssortmentInCurrenyOfSP = totalCostPerAssortmentInCurrenyOfSP.multiply(new BigDecimal(exchangeRate));
         		
         	} catch(Exception e) {
         		throw new FrameworkException(e);
         	}
         		
         	totalCostPerAssortmentInCurrenyOfSP= totalCostPerAssortmentInCurrenyOfSP.multiply(new BigDecimal(unit));
        	         	  
        	mappedAssortmentAttributes.put(PlanConsts.ATTR_ASSORTMENT_COST, totalCostPerAssortmentInCurrenyOfSP.toPlainString());
        	  
        	String actualSPCostStr = sourcingPlan.getAttributeValue(PlanConsts.ATTR_ASSORTMENT_ACTUAL_COST);	        	  
    		BigDecimal actualSPCost = null;
        	  if ( actualSPCostStr==null || actualSPCostStr.length() == 0)
        	    actualSPCost = BigDecimal.ZERO;
        	  else
        		actualSPCost = new BigDecimal(actualSPCostStr);
        			
        	// A new link has no earlier cost, so the whole converted cost is added; an empty plan
        	// total becomes 0 + 275.0000.
        	actualSPCost = actualSPCost.add(totalCostPerAssortmentInCurrenyOfSP);
        	// The total is stored through doubleValue, so 275.0000 is written as "275.0", while
        	// updateConnection writes the BigDecimal string.
        	sourcingPlan.setAttributeValue(PlanConsts.ATTR_ASSORTMENT_ACTUAL_COST,String.valueOf(actualSPCost.doubleValue()));
         }   
      
        mappedAssortmentAttributes.put(PlanConsts.ATTR_XML_NODE_ID, matchingPath);
       

        // Attributes are set on the new link only after the plan total has been updated.
        surrogateRelationship.setAttributeValues(mappedAssortmentAttributes);
        return true;
    }
    
    /**
     * Return Sourcing Plan Season object, which corresponds to the given 
     * View and SeasonName
     * 
     * @param sMaster an instance of SourcingPlanMaster, on which search
     * should be done
     * @param view string representing view
     * @param seasonName string name of the season
     * @return a found element or 'null'
     */
    
    protected SourcingPlanSeason getSeasonPeriodObject(SourcingPlanMaster sMaster, String view, String seasonName)
    {
        // Queries objects of type Sourcing Plan Season under the plan, filtering the relationship
        // by view and the season object by season name.
        RetrieveSourcingPlanPeriod spPeriod = new RetrieveSourcingPlanPeriod();
        FilterCondition viewFilter = new FilterCondition(
                  new ExpressionBuilder().attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW), ConditionOperator.EQUAL, view);
        FilterCondition seasonFilter = new FilterCondition(
                  new ExpressionBuilder().attribute(SPCTConsts.ATTR_SEASON), ConditionOperator.EQUAL, seasonName);

        spPeriod.setBusinessobject(sMaster);
        spPeriod.setTypeName(SPCTConsts.TYPE_SOURCING_PLAN_SEASON);
        spPeriod.setRelCondition(viewFilter.toString());
        spPeriod.setBusCondition(seasonFilter.toString());

        List seasonsList = (List)spPeriod.execute();
        SourcingPlanSeason sPlanSeasonObj = null;
        
        // When several seasons match, only the first row is used.
        if (seasonsList.size() > 0)
        {
            sPlanSeasonObj = (SourcingPlanSeason)SurrogateObjectFactory.getInstance().newInstance((String)((Map)seasonsList.get(0)).get("id"));        	
        }
        return sPlanSeasonObj;
    }
    
    /**
     * 
     * Return the Sourcing Plan Period object of the given view whose
     * date range contains the given date
     * 
     * @param sMaster a SourcingPlanMaster, from where the object should be returned
     * @param view string representing view
     * @param date String representing date
     * 
     * @return the found period object or 'null'
     */
    protected SourcingPlanPeriod getPeriodObject(SourcingPlanMaster sMaster, String view, String date)
    {
        // No type is set here, unlike the season lookup; the relationship must carry the view, and
        // the period must have a start at or before the date and an end after it.
        RetrieveSourcingPlanPeriod spPeriod = new RetrieveSourcingPlanPeriod();

        FilterCondition viewFilter = new FilterCondition(
                   new ExpressionBuilder().attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW), ConditionOperator.EQUAL, view);

        // The date selects come from the query helper itself, not from this class's fields.
        FilterCondition spFilter1 = new FilterCondition(spPeriod.getPeriodStartDateSelect(), ConditionOperator.LESS_THAN_OR_EQUAL, date);
        FilterCondition spFilter2 = new FilterCondition(spPeriod.getPeriodEndDateSelect(), ConditionOperator.GREATER_THAN, date);
        spFilter1.addCondition(LogicalOperator.AND, spFilter2);

        spPeriod.setBusinessobject(sMaster);
        spPeriod.setRelCondition(viewFilter.toString());
        spPeriod.setBusCondition(spFilter1.toString());

        List periodList = (List)spPeriod.execute();
        SourcingPlanPeriod sPlanPeriodObj = null;
        
        if (periodList.size() > 0)
        {	
             sPlanPeriodObj= (SourcingPlanPeriod)SurrogateObjectFactory.getInstance().newInstance((String)((Map)periodList.get(0)).get("id"));        	
        }
        return sPlanPeriodObj;
    }

    /**
     * Get the list of active standalone Vendor Capacity Plan objects, each
     * flagged whether its supplier, agent and factory match the assortment
     * 
     * @return capacityPlanList the list of the found Capacity Plan objects, or null if none
     */
    protected List<Map<String, String>> getActiveStandaloneVCP()
    {
        // The query condition is: not linked to an Agent Sourcing Plan, AND every common
        // assortment filter.
        FilterCondition fc = getCommonFilterCondition();
        FilterCondition fc2 = new FilterCondition();
        fc2.addCondition(LogicalOperator.NONE, getCapacityPlanFilterCondition());
        fc2.addCondition(LogicalOperator.AND,fc);

        String supplierFilterValue = null;
        String agentFilterValue = null;
        String factoryFilterValue = null;

        // Supplier, agent and factory are not filtered in the query. Each is selected as an
        // evaluate[...] expression whose result says per row whether it matches, and the same
        // string is the key for reading that result back.
        FilterCondition expFC_Supplier =
            new FilterCondition(new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_SUPPLIER).to().id().toString(), ConditionOperator.EQUAL, supplierOID);
        
        supplierFilterValue = "evaluate["+expFC_Supplier.toString()+"]";
        
        FilterCondition expFC_Agent = new FilterCondition(new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_AGENT).to().id().toString(), ConditionOperator.EQUAL, agentOID);
        
        agentFilterValue = "evaluate["+expFC_Agent.toString()+"]";  

		// The factory is reached through the attribute value set relationship and then the factory
		// relationship.
		FilterCondition expFC_Factory = new FilterCondition(
				new ExpressionBuilder().from(
						PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET).to()
						.from(PlanConsts.REL_SRC_PLAN_FACTORY).to().id()
						.toString(), ConditionOperator.EQUAL, factoryOID);

		factoryFilterValue = "evaluate[" + expFC_Factory.toString() + "]";

        RetrieveSourcingPlanMaster capacityPlanQuery = new RetrieveSourcingPlanMaster();
        capacityPlanQuery.setType(PlanConsts.TYPE_VENDOR_CAPACITY_PLAN);
        capacityPlanQuery.setCondition(fc2.toString());

        String[] selectArray = new String[] {supplierFilterValue, agentFilterValue, factoryFilterValue, "id"};
        capacityPlanQuery.setSelectObjItems(selectArray);

        List capacityPlanDetailList = (List)capacityPlanQuery.execute();
        if (capacityPlanDetailList.size() > 0)
        {
            Map capacityPlanDetailMap = null;
            Iterator iterator = capacityPlanDetailList.iterator();
            
            while(iterator.hasNext()) 
            {
                capacityPlanDetailMap = (Map)iterator.next();               
                // parseBoolean ignores case and treats null or any other text as false, so a row
                // is flagged only if all three evaluate to true.
                if(Boolean.parseBoolean((String)capacityPlanDetailMap.get(supplierFilterValue)) && 
                    Boolean.parseBoolean((String)capacityPlanDetailMap.get(agentFilterValue)) &&
                    Boolean.parseBoolean((String)capacityPlanDetailMap.get(factoryFilterValue)))
                {
                    capacityPlanDetailMap.put(CAPACITY_PLAN_MATCH, Boolean.TRUE.toString());
                }
                else 
                {
                    capacityPlanDetailMap.put(CAPACITY_PLAN_MATCH, Boolean.FALSE.toString());
                }
            }
              
            // Rows are returned with the flag added in place, matched or not; an empty result
            // gives null.
            return capacityPlanDetailList;
        }

        return null;
    }
  
    /**
     * Gets the list of active master Sourcing Plan objects
     * matching the assortment values
     * 
     * @return spList the list of matching Sourcing Plan objects, or null if none
     */
    protected List<Map<String, String>> getActiveSourcingPlan()
    {
        // The query condition is the channel filter AND the common filters; execute checks for the
        // null returned when no Sourcing Plan matches.
        FilterCondition fc = getCommonFilterCondition();
        FilterCondition fc2 = new FilterCondition();
        fc2.addCondition(LogicalOperator.NONE, getSourcingPlanFilterCondition());
        fc2.addCondition(LogicalOperator.AND,fc);

        RetrieveSourcingPlanMaster sourcingPlanQuery = new RetrieveSourcingPlanMaster();
        sourcingPlanQuery.setType(PlanConsts.TYPE_SOURCING_PLAN);
        sourcingPlanQuery.setCondition(fc2.toString());
     		
        List searchList = (List)sourcingPlanQuery.execute();

        return searchList.size() > 0 ? searchList : null;
    }

    /**
     * Get the Channel Definition filter condition for Sourcing Plans
     * 
     * @return fc the Channel Definition filter condition
     */
    protected FilterCondition getSourcingPlanFilterCondition()
    {
    	// The negated composite clause keeps plans that have no attribute named "Channel
    	// Definition".
    	FilterCondition channelDefAttrCondition = new FilterCondition(
                new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_ATTRIBUTE).to().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME), 
                ConditionOperator.EQUAL, "Channel Definition");
    	channelDefAttrCondition.setNegate(true);
        channelDefAttrCondition.setComposite(true);
        
        FilterCondition channelDefAttrValueCondition = new FilterCondition(
                new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET).to().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE),  
                ConditionOperator.EQUAL, channelDefinition);
               
    	// Keeps a plan if it has no channel attribute or if a value set entry equals the
    	// assortment's channel; plans limited to other channel values are dropped.
    	FilterCondition channelDefFilterCondition = new FilterCondition();
    	channelDefFilterCondition.addCondition(LogicalOperator.NONE, channelDefAttrCondition);
    	channelDefFilterCondition.addCondition(LogicalOperator.OR, channelDefAttrValueCondition);
	
    	channelDefFilterCondition.setComposite(true);        
    	
    	FilterCondition fc = new FilterCondition();
        fc.addCondition(LogicalOperator.NONE, channelDefFilterCondition);
             
        return fc;
    }
   
    
    /**
     * Get the filter condition selecting Vendor Capacity Plans
     * not connected to an Agent Sourcing Plan
     * 
     * @return fc the standalone Capacity Plan filter condition
     */
    protected FilterCondition getCapacityPlanFilterCondition()
    {
        // The plan's agent plan relationship expression must equal "False".
        FilterCondition fc = new FilterCondition(new ExpressionBuilder().from(PlanConsts.REL_AGENT_SRC_PLAN).toString(), ConditionOperator.EQUAL, "False");

        return fc;
    }
   
    /**
     * Get the common filter condition based on the assortment values
     * for searching both Sourcing Plan & Vendor Capacity Plan Planning
     * 
     * @return fc the common filter condition based on the assortment values
     */
    protected FilterCondition getCommonFilterCondition() 
    {
        // Base clauses are the latest revision and an activation flag of "True"; every later
        // clause is ANDed onto this one.
        FilterCondition fc = new FilterCondition("revision", ConditionOperator.EQUAL, "last");
        fc.addCondition(LogicalOperator.AND,new FilterCondition(new ExpressionBuilder().attribute(PlanConsts.ATTR_IS_ACTIVATED), ConditionOperator.EQUAL, "True"));

        // The brand must match exactly, with no pass-through for plans lacking a brand, unlike the
        // attribute clauses below.
        FilterCondition expFC_Brand =
            new FilterCondition(new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_BRAND).to().id().toString(), ConditionOperator.EQUAL, brandOID);
        fc.addCondition(LogicalOperator.AND,expFC_Brand);

        // The plan's period relationship must lead to the assortment's season.
        FilterCondition expFC_Period =
            new FilterCondition(new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_PERIOD).to().attribute(SPCTConsts.ATTR_SEASON), ConditionOperator.EQUAL, season);
        fc.addCondition(LogicalOperator.AND,expFC_Period);

	FilterCondition divisionMatchesCondition = new FilterCondition(
                new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_ATTRIBUTE).to().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME), 
                ConditionOperator.EQUAL, PlanConstants.ATTR_NAME_DIVISION);
    	divisionMatchesCondition.setNegate(true);
    	divisionMatchesCondition.setComposite(true);
        
        // With a division id, a plan passes if it has no Division attribute or if its value set
        // links to this division. Without an id, only plans with no Division attribute pass.
        if (divisionOID != null  && divisionOID.length() != 0) 
        {
        	FilterCondition expFC_Division =
                new FilterCondition(new ExpressionBuilder()
            	.from(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET)
            	.to()
            	.from(PlanConsts.REL_SRC_PLAN_DIVISION)
            	.to().id().toString(), ConditionOperator.EQUAL, divisionOID);
        	
        	FilterCondition divisionFilterCondition = new FilterCondition();
        	divisionFilterCondition.addCondition(LogicalOperator.NONE, divisionMatchesCondition);
        	divisionFilterCondition.addCondition(LogicalOperator.OR, expFC_Division);
    		
    		divisionFilterCondition.setComposite(true);
    		fc.addCondition(LogicalOperator.AND, divisionFilterCondition);
        	
        }
        else 
        {
        	FilterCondition divisionAttrCondition = new FilterCondition(
                    new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_ATTRIBUTE).to().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME), 
                    ConditionOperator.EQUAL, PlanConstants.ATTR_NAME_DIVISION);
        	divisionAttrCondition.setNegate(true);
        	divisionAttrCondition.setComposite(true);
            
        	fc.addCondition(LogicalOperator.AND, divisionAttrCondition);
        }
        
        // Product type and country of import follow the channel pattern: a plan without the
        // attribute passes, and a plan with it needs a value equal to the assortment's.
        FilterCondition productTypeAttrCondition = new FilterCondition(
                new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_ATTRIBUTE).to().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME), 
                ConditionOperator.EQUAL, "Product Type");
        productTypeAttrCondition.setNegate(true);
        productTypeAttrCondition.setComposite(true);
        
        FilterCondition productTypeAttrValueCondition = new FilterCondition(
                new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET).to().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE),  
                ConditionOperator.EQUAL, productType);
               
    	FilterCondition excludeProductTypeFilterCondition = new FilterCondition();
    	excludeProductTypeFilterCondition.addCondition(LogicalOperator.NONE, productTypeAttrCondition);
    	excludeProductTypeFilterCondition.addCondition(LogicalOperator.OR, productTypeAttrValueCondition);
    	// Each composite group keeps its inner OR from binding with the surrounding ANDs.
    	excludeProductTypeFilterCondition.setComposite(true);
        
        fc.addCondition(LogicalOperator.AND, excludeProductTypeFilterCondition);          
       
        FilterCondition countryOfImportAttrCondition = new FilterCondition(
                new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_ATTRIBUTE).to().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME), 
                ConditionOperator.EQUAL, "Country of Import");
        countryOfImportAttrCondition.setNegate(true);
        countryOfImportAttrCondition.setComposite(true);
         
    
        FilterCondition countryOfImportAttrValueCondition = new FilterCondition(
                new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET).to().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE ),  
                ConditionOperator.EQUAL, countryOfImport);
               

    	FilterCondition excludeCountryOfImportFilterCondition = new FilterCondition();
    	excludeCountryOfImportFilterCondition.addCondition(LogicalOperator.NONE, countryOfImportAttrCondition);
    	excludeCountryOfImportFilterCondition.addCondition(LogicalOperator.OR, countryOfImportAttrValueCondition);
    	excludeCountryOfImportFilterCondition.setComposite(true);
         
    	fc.addCondition(LogicalOperator.AND, excludeCountryOfImportFilterCondition);
        
        return fc;
    }
    
}
