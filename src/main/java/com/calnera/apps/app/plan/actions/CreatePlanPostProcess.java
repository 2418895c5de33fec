package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.FormBusinessProcess;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAgentAttrValue;
import com.calnera.apps.app.plan.SourcingPlanAggregatedNode;
import com.calnera.apps.app.plan.SourcingPlanAttribute;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.SourcingPlanBrandAttrValue;
import com.calnera.apps.app.plan.SourcingPlanDivisionAttrValue;
import com.calnera.apps.app.plan.SourcingPlanInternalNode;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanNode;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.plan.util.AttributeInfo;
import com.calnera.apps.app.plan.util.GenerateAttributeInfoUtil;
import com.calnera.apps.app.plan.util.PlanSizeUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The CreatePlan Processing Base class
 */
public abstract class CreatePlanPostProcess extends FormBusinessProcess
{

    /**
     * Instance of Program Map
     */
    protected Map                           programMap   = null;

    /**
     * Instance of business object
     */
    protected SourcingPlanMaster            businessObject      = null;

    /**
     * Instance of plan attributes
     */
    protected List<AttributeInfo[]>         planAttributes = null;

    /**
     * Store for generate attribute objects
     */
    protected Map<AttributeInfo[], SourcingPlanAttribute> mSPAttribute;

    /**
     * Store for generated attribute value objects
     */
    protected Map<AttributeInfo[], List<SourcingPlanAttributeValue>> mSPAttributeValues;

    /**
     * Array of Season Periods
     */
    protected String[]                      lSeasonPeriods;

    /**
     * Count of the ids in the XML
     */
    protected int                           nodeIdCount  = 0;

    /**
     * These hold raw form text. extractFormValues fills them, and generatePeriods later overwrites
     * planFrom and planTo with the season attribute of the first and last season instance.
     */
    protected String                        calendarTemplate = null;
    protected String                        planFrom = null;
    protected String                        planTo = null;
    protected String                        timePeriod = null;
    protected String                        showSeasonTotal = null;
    protected String                        brand = null;
    protected String                        division = null;
    protected String                        productType = null;
    protected String                        year = null;
    protected List<Message>                 errors = null;
    protected List<Message>                 warnings = null;

    /**
     * Constructor
     */
    public CreatePlanPostProcess()
    {
        super();
        // The lists exist from construction on, so the size checks in execute and the add calls in
        // the validators never see null.
        errors = new ArrayList<Message>();
        warnings = new ArrayList<Message>();
    }

    /**
     * Extract form values
     */
    protected void extractFormValues() {
        //Get DOM objects
        businessObject = new SourcingPlanMaster(getObjectId());

        //Get fields from the create form
        year = (String) getFormFieldValue(PlanConstants.YEAR);
        brand = (String) getFormFieldValue(PlanConstants.ATTR_NAME_BRAND);
        division = (String) getFormFieldValue(PlanConstants.ATTR_NAME_DIVISION);
        timePeriod = (String) getFormFieldValue("TimePeriod");
        showSeasonTotal = (String) getFormFieldValue("ShowSeasonTotal");
        // A missing field and the literal text "null" (any case) are both stored as "false".
        if(showSeasonTotal == null || showSeasonTotal.equalsIgnoreCase("null")) {
            showSeasonTotal = Boolean.toString(false);
        }
        calendarTemplate = (String) getFormFieldValue("CalendarTemplate");
        planFrom = (String) getFormFieldValue("PlannedFrom");
        planTo = (String) getFormFieldValue("PlannedTo");
        productType = (String) getFormFieldValue("ProductType");
    }

    /**
     * Update form based values on the business objects
     */
    protected void updateValues() {
        // timePeriod must be non-null here. A null throws, which execute catches and turns into an
        // abort. A season-only plan always stores a show-season-total value of "false", whatever
        // the form sent.
        if(timePeriod.equalsIgnoreCase(PlanConstants.SEASON)) {
            showSeasonTotal = Boolean.toString(false);
        }

        Map attributeMap = new HashMap();
        attributeMap.put(PlanConsts.ATTR_YEAR, year);
        attributeMap.put(PlanConsts.ATTR_SHOW_SEASON_TOTAL, showSeasonTotal);
        // The originator is the user running this request, not a form value.
        attributeMap.put(PlanConsts.ATTR_ORIGINATOR, RunningState.getUser().getUserName());
        businessObject.setAttributeValues(attributeMap);

        //Update Planned by fields
        updatePlannedBy("Product Type", productType);
    }

    /**
     * Connect objects
     */
    protected void connectObjects() {
        // This runs before validate, so these connections are made even when execute later aborts
        // on a validation error.
        businessObject.connectTo(PlanConsts.REL_SRC_PLAN_BRAND, new SurrogateObject(brand));
        businessObject.connectTo(PlanConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE, new SurrogateObject(calendarTemplate));
    }

    /**
     * Validate form inputs and some internal information
     */
    protected void validate() {
        //Make sure that the Planned From is not later than Planned To
        validatePlannedFromNotLaterThanPlannedFrom();
        //Make sure that unique values are selected
        validateOptionalAttributeUnique();
        //Check the optional attribute selection
        validateOptionalAttributeSelected();
    }

    /**
     * Validate that planned from is not later than planned to
     */
    protected void validatePlannedFromNotLaterThanPlannedFrom() {
        // The check runs only when both bounds are non-empty; otherwise no error is added and
        // generatePeriods uses the template's full range.
        if( planFrom != null && planFrom.length() > 0
                && planTo != null && planTo.length() > 0 ) {

            Message errorMessage = null;
            String attrStartsDate = new ExpressionBuilder().attribute(
                    SPCTConsts.ATTR_START_DATE);
            String attrSeason = new ExpressionBuilder().attribute(
                    SPCTConsts.ATTR_SEASON);

            ObjectInfoRetriever retriever = new ObjectInfoRetriever(
                    new String[] { planFrom, planTo });
            List lPlannedSeasons = retriever.getData(new String[] {
                    attrStartsDate, attrSeason });

            // The retriever returns one map per id in the order given, so index 0 is planFrom and
            // index 1 is planTo.
            Map commandObjFrom = (Map) lPlannedSeasons.get(0);

            String strStartDateFrom = (String)commandObjFrom.get(attrStartsDate);

            Map commandObjTo = (Map) lPlannedSeasons.get(1);

            String strStartDateTo = (String)commandObjTo.get(attrStartsDate);

                MatrixDateFormat df = new MatrixDateFormat();
                Date startDateFrom = null, startDateTo = null;

                // Both Start Date values must parse for the comparison below. A ParseException is
                // only logged here.
                try {
                    startDateFrom = df.parse(strStartDateFrom);
                    startDateTo = df.parse(strStartDateTo);
                }
                catch (ParseException e) {
                    LogUtil.error(PlanConsts.PACKAGE_NAME, e.toString(), e);
                }

                // Equal start dates pass; only a From season that starts after the To season adds
                // an error.
                if( startDateFrom.compareTo(startDateTo) > 0 ) {
                    // The message parameters are ordered Planned To first, then Planned From.
                    errorMessage = new Message("E0029", Message.MessageType.ERROR);
                    List<Message> subParameters = new ArrayList<Message>();
                    subParameters.add(new Message("emxSourcingAccelerator.Field.PlannedTo"));
                    subParameters.add(new Message("emxSourcingAccelerator.Field.PlannedFrom"));
                    errorMessage.setParameters((List) subParameters);
                }

            if( errorMessage != null ) {
                errors.add(errorMessage);
            }
        }
    }

    /**
     * Validate the number of nodes
     */
    protected void validatePlanNodeLimit() {
        //Check node count
        PlanSizeUtil.PlanSize size = PlanSizeUtil.checkPlanSize(nodeIdCount);
        // nodeIdCount here includes the two ids taken by the Total and Balance nodes, so the limit
        // counts them too.
        if(size == PlanSizeUtil.PlanSize.ERROR) { //Error
            Message errorMessage = new Message("E0073", Message.MessageType.ERROR);
            List<Message> subParameters = new ArrayList<Message>();
            subParameters.add(getModuleNameMessage());
            subParameters.add(new Message("emxSourcingAccelerator.ErrorMessage.E0073.Created"));
            subParameters.add(getModuleNameMessage());
            errorMessage.setParameters((List) subParameters);
            errors.add(errorMessage);
        } else if (size == PlanSizeUtil.PlanSize.WARNING) { //Warning
            // The warning does not stop creation; execute returns it with a CONTINUE status.
            Message warn = new Message("N0001", Message.MessageType.NOTIFICATION);
            List<Message> subParameters = new ArrayList<Message>();
            subParameters.add(getModuleNameMessage());
            warn.setParameters((List) subParameters);
            warnings.add(warn);
        }
    }

    /**
     * Validate the optional attribute selection
     */
    protected abstract void validateOptionalAttributeSelected();

    /**
     * Validate the optional attributes selected for a particular
     *  plan case is either not selected or unique.
     */
    protected abstract void validateOptionalAttributeUnique();

    /**
     * Generate the season and month periods
     */
    protected void generatePeriods() {
        // Periods must exist before nodes are built, because every XML node and both aggregated
        // nodes take lSeasonPeriods as their columns.
        SourcingPlanCalendarTemplate spct = new SourcingPlanCalendarTemplate(calendarTemplate);
        List<SourcingPlanSeason> listSource = null;

        if( planFrom != null && planFrom.length() > 0
                && planTo != null && planTo.length() > 0 ) {

            String attrStartsDate = new ExpressionBuilder().attribute(
                    SPCTConsts.ATTR_START_DATE);
            String attrSeason = new ExpressionBuilder().attribute(
                    SPCTConsts.ATTR_SEASON);

            ObjectInfoRetriever retriever = new ObjectInfoRetriever(
                    new String[] { planFrom, planTo });
            List lPlannedSeasons = retriever.getData(new String[] {
                    attrStartsDate, attrSeason });

            Map commandObjFrom = (Map) lPlannedSeasons.get(0);
            String strSeasonFrom = (String)commandObjFrom.get(attrSeason);

            Map commandObjTo = (Map) lPlannedSeasons.get(1);
            String strSeasonTo = (String)commandObjTo.get(attrSeason);

            // With both bounds, only the seasons from the From season to the To season are
            // instantiated. Without them, the template's default set is used.
            listSource = spct.createSeasonInstanceForPlanByMonth(
                    strSeasonFrom, strSeasonTo);
        } else {
            listSource = spct.createSeasonInstanceForPlanByMonth();
        }

        // listSource must hold at least one season, or get(0) throws and execute aborts. From here
        // on, planFrom and planTo hold season values, not object ids.
        planFrom = listSource.get(0).getAttributeValue(SPCTConsts.ATTR_SEASON);
        planTo = listSource.get(listSource.size()-1).getAttributeValue( SPCTConsts.ATTR_SEASON);

        Map attrValues = new HashMap();
        attrValues.put(PlanConsts.ATTR_SOURCING_PLAN_SEASON_FROM, planFrom);
        attrValues.put(PlanConsts.ATTR_SOURCING_PLAN_SEASON_TO, planTo);
        businessObject.setAttributeValues(attrValues);

        List<String> seasonPeriods = new ArrayList<String>();

        int srSize = listSource.size();
        List<String> selects = new ArrayList<String>();
        selects.add("id");

        // Period keys are collected in display order: each season, then its months when the plan
        // is by month. For example, two seasons with three months each give 8 keys: S1, M1, M2,
        // M3, S2, M4, M5, M6.
        for(int i=0;i<srSize;i++){
            SourcingPlanSeason spSeason = listSource.get(i);

            // Connect Sourcing Plan with Sourcing Plan Period
            businessObject.connectTo(PlanConsts.REL_SRC_PLAN_PERIOD, spSeason)
                .setAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_VIEW, "Sourcing Period");

            // "Month" is matched case-sensitively below, while SEASON is matched ignoring case in
            // updateValues.
            seasonPeriods.add(spSeason.getAttributeValue(PlanConsts.ATTR_PERIOD_KEY));

            //If the time period selected is month then query for the months
            //under the season and connect them as well
            if(timePeriod.equals("Month")){
                //Check for Month object under season
                List<Map> lstSPRChild = spSeason.getRelatedObjects(SPCTConsts.REL_SRC_PLAN_SEASON,
                        SPCTConsts.TYPE_SOURCING_PLAN_MONTH,true,false,1,
                        selects, null,"","", null, null, null) ;

                // Only direct children one level down are fetched; a season without months adds
                // just its own key.
                int lstSPSize = lstSPRChild.size();
                for(int k=0;k<lstSPSize;k++){
                    Map objSPSeason = lstSPRChild.get(k);
                    String strSPMonthObjId = (String)objSPSeason.get("id");

                    SourcingPlanMonth spMonth = new SourcingPlanMonth(strSPMonthObjId);

                    // Connect Sourcing Plan with Sourcing Plan Period
                    businessObject.connectTo(PlanConsts.REL_SRC_PLAN_PERIOD, spMonth)
                        .setAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_VIEW, "Sourcing Period");

                    seasonPeriods.add(spMonth.getAttributeValue(PlanConsts.ATTR_PERIOD_KEY));
                }
            }
        }

        // The array replaces any earlier one, so the column list always matches the periods
        // connected in this run.
        lSeasonPeriods = new String[seasonPeriods.size()];
        lSeasonPeriods = seasonPeriods.toArray(lSeasonPeriods);
    }

    /**
     * @return AttributeInfo[] for the required attributes
     */
    protected abstract List<AttributeInfo[]> getAttributeInfo();

    /**
     * Creates a leaf node
     * @return
     */
    protected SourcingPlanNode createLeafNode() {
        //By default, this creates only internal nodes as base behavior
        SourcingPlanInternalNode leafNode = new SourcingPlanInternalNode();
        // Subclasses override this to create a real leaf type; the base class only creates
        // internal nodes.
        leafNode.createInstance();
        return leafNode;
    }

    /**
     * Generate the tree of attributes ( with tree structure )
     * and the corresponding tree of Sourcing Plan nodes based on the attributes
     *  selected.
     */
    @SuppressWarnings({ "rawtypes"})
    protected void generateAttributesAndNodes() {
        // With no attribute levels, no nodes, no aggregated nodes and no row count or maximum id
        // attributes are written.
        if(this.planAttributes == null || this.planAttributes.size() == 0){
            return ;
        }

        // Level nodes must be numbered before the aggregated nodes. The aggregated nodes take the
        // last two ids, which is why the row count subtracts 2.
        generateAttributesAndNodes(planAttributes, 0, businessObject, null, null);
        generateAggregatedNodes();

        Map attrValues = new HashMap();
        // Example: six level nodes use ids 0 to 5, Total and Balance take 6 and 7, and nodeIdCount
        // ends at 8. Row count is then 6 and maximum node id is 8.
        attrValues.put(PlanConsts.ATTR_ROW_COUNT, Integer.toString(nodeIdCount - 2));
        attrValues.put(PlanConsts.ATTR_MAXIMUM_NODE_ID, Integer.toString(nodeIdCount));
        businessObject.setAttributeValues(attrValues);
    }

    /**
     * Method to generate aggreated node objects
     */
    protected void generateAggregatedNodes() {
        generateAggregatedTotalNode();
        generateAggregatedBalanceNode();
    }

    /**
     * Method to generate aggregated total node objects
     */
    protected void generateAggregatedTotalNode() {
        SourcingPlanAggregatedNode spAggNode = new SourcingPlanAggregatedNode();
        spAggNode.createInstance();

        spAggNode.setDescription("Total");
        //Connect the sourcing plan to aggregated node
        spAggNode.connectSRCPlanNode(businessObject).setAttributeValue(
                PlanConstants.ATTR_SOURCING_PLAN_VIEW, "");

        NodeTree nodeTree = new NodeTree();
        // The aggregated row is a single root node at level 0 with no attribute value key, and it
        // carries every period column.
        nodeTree.addRootNode("", nodeTree.createNode("", 0, null,
                Integer.toString(this.nodeIdCount++), lSeasonPeriods).getId());
        String xmlString = nodeTree.generateXML();
        spAggNode.setAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_XML, xmlString);
    }

    /**
     * Method to generate aggregated balance node objects
     */
    protected void generateAggregatedBalanceNode() {
        SourcingPlanAggregatedNode spAggNode = new SourcingPlanAggregatedNode();
        spAggNode.createInstance();

        spAggNode.setDescription("Balance");
        //Connect the sourcing plan to aggregated node
        spAggNode.connectSRCPlanNode(businessObject).setAttributeValue(
                PlanConstants.ATTR_SOURCING_PLAN_VIEW, "");

        NodeTree nodeTree = new NodeTree();
        nodeTree.addRootNode("", nodeTree.createNode("", 0, null,
                Integer.toString(this.nodeIdCount++), lSeasonPeriods).getId());
        String xmlString = nodeTree.generateXML();
        spAggNode.setAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_XML, xmlString);
    }

    /**
     * Method for actually generating nodes and attributes recursively at different levels
     *
     * @param attributeInfos
     * @param level
     * @param nodeParent
     * @param nodeTree
     * @param nodeTreeParent
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected void generateAttributesAndNodes(List<AttributeInfo[]> attributeInfos, int level, SurrogateObject nodeParent, NodeTree nodeTree, Node nodeTreeParent) {

        NodeTree nodeTreeNew = null;
        Node node = null;

        //Check for end of recursion
        if (attributeInfos == null || attributeInfos.size() <= level) {
            return;
        }

        // Each list entry is one level of the hierarchy, and each array element is one value at
        // that level. The recursion creates one node per value under every parent. For example, 2
        // brands under 3 divisions give 3 + 6 = 9 XML nodes.
        AttributeInfo[] attrInfosPerLevel = attributeInfos.get(level);
        if(attrInfosPerLevel == null || attrInfosPerLevel.length <= 0) {
            return;
        }

        //Create attribute and attribute values (based on different reference objects)
        //for this level
        SourcingPlanAttribute spAttribute = createSourcingPlanAttribute(attrInfosPerLevel);
        List<SourcingPlanAttributeValue> lstSPAVal = createSourcingPlanAttributeValue(spAttribute, attrInfosPerLevel);

        //Get node type to be used to create the nodes
        String nodeType = attrInfosPerLevel[0].getAttributeNodeType();

        // The node type of the first element applies to every value of the level.
        for(SourcingPlanAttributeValue spavalues : lstSPAVal){
            //Generate XML by creating nested divs instead of nodes
            if( nodeTree!=null && attrInfosPerLevel[0].isGenerateXml() ){
                // Levels flagged to generate XML are nested as divs in the parent's tree instead
                // of getting their own business node.
                nodeTreeNew = nodeTree;
            } else{
                nodeTreeNew = new NodeTree();
            }

            //Generate the div object based on the node type and attribute value
            node = generateXmlNode(nodeTreeNew, nodeType, spavalues, "Sourcing Period", level);

            String id = node.getId();
            // The node is registered in the tree before being linked to its parent, so lookups by
            // id during the recursion find it.
            nodeTreeNew.getNodes().put(id, node);

            //Add the node to the tree is parent tree is there
            if ( nodeTreeParent != null ){
                nodeTreeParent.addChildNode("Sourcing Period", id);
                node.setParentNode("Sourcing Period", nodeTreeParent.getId());
            }

            //Check if XML needs to be generated for this node
            //In that case, progress in the same loop
            //Else create the sourcing plan node and update the XML
            if( attrInfosPerLevel[0].isGenerateXml() ){
                // The same business parent is passed down, so deeper levels still attach to the
                // nearest real node.
                generateAttributesAndNodes(attributeInfos, level + 1, nodeParent, nodeTreeNew, node);
            } else {
                //Create nodes ands connect them to internal nodes or root node
                SurrogateObject nodeParentNew = createSourcingPlanNode(nodeParent, "Sourcing Period", nodeType);

                nodeTreeNew.addRootNode("Sourcing Period", node.getId());
                generateAttributesAndNodes(attributeInfos, level + 1, nodeParentNew, nodeTreeNew, node);
                // The XML is written only after the recursion returns, so it holds the full
                // subtree of nested levels.
                nodeParentNew.setAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_XML,
                        nodeTreeNew.generateXML());
            }
        }
    }

    /**
     * Create the parent Sourcing Plan Attribute Object
     *
     * @param attrInfosPerLevel
     * @return
     */
    protected SourcingPlanAttribute createSourcingPlanAttribute(AttributeInfo[] attrInfosPerLevel) {
        if(mSPAttribute == null) {
            mSPAttribute = new HashMap<AttributeInfo[], SourcingPlanAttribute>();
        }

        // HashMap keys on an AttributeInfo[] use array identity. Reusing the same array object
        // under many parents creates its attribute only once; an equal but distinct array creates
        // another.
        SourcingPlanAttribute spAttribute = mSPAttribute.get(attrInfosPerLevel);

        if (spAttribute == null) {
            spAttribute = new SourcingPlanAttribute();
            spAttribute.createInstance(attrInfosPerLevel[0].getAttributeName());
            //Connect with main business object
            spAttribute.connectSRCPlanAttribute(businessObject);
            mSPAttribute.put(attrInfosPerLevel, spAttribute);
        }

        return spAttribute;
    }

    /**
     * Create the Level wise Sourcing Plan Attribute value object
     *
     * @param spAttribute
     * @param attrInfosPerLevel
     */
    protected List<SourcingPlanAttributeValue> createSourcingPlanAttributeValue(SourcingPlanAttribute spAttribute,
            AttributeInfo[] attrInfosPerLevel) {

        if(mSPAttributeValues == null) {
            mSPAttributeValues = new HashMap<AttributeInfo[], List<SourcingPlanAttributeValue>>();
        }

        // The same identity cache means value objects are created once per level array. In the 3
        // by 2 example, the 2 brand values are created once, not 3 times.
        List<SourcingPlanAttributeValue> lstSPAValue = mSPAttributeValues.get(attrInfosPerLevel);

        if (lstSPAValue == null){
            lstSPAValue = new ArrayList<SourcingPlanAttributeValue>();

            for (AttributeInfo attrInfo : attrInfosPerLevel) {
                String attrValType = attrInfo.getAttributeValueType();

                SourcingPlanAttributeValue spAttributeValue;
                // An unmatched or null value type falls back to the generic attribute value class.
                if (PlanConsts.TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE.equals(attrValType)) {
                    spAttributeValue = new SourcingPlanAgentAttrValue();
                }else if (PlanConsts.TYPE_SOURCING_PLAN_DIVISION_ATTR_VALUE.equals(attrValType)) {
                    spAttributeValue = new SourcingPlanDivisionAttrValue();
                }else if (PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE.equals(attrValType)) {
                    spAttributeValue = new SourcingPlanBrandAttrValue();
                }else{
                    spAttributeValue = new SourcingPlanAttributeValue();
                }

                //Create the Attribute Value object with reference object
                spAttributeValue.createInstance(attrInfo.getAttributeValue(), attrInfo.getReferenceObject());

                //Connect with the Sourcing Plan Attribute
                spAttribute.connectSRCPlanAttributeValue(spAttributeValue);
                // Each value is linked to its attribute twice, once through the normal
                // relationship and once through the create-time relationship.
                spAttribute.connectSRCPlanCreateTimeAttributeValue(spAttributeValue);

                //Connect with main business object
                businessObject.connectTo(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET,
                        spAttributeValue);

                lstSPAValue.add(spAttributeValue);
            }

            mSPAttributeValues.put(attrInfosPerLevel, lstSPAValue);
        }

        return lstSPAValue;
    }

    /**
     * This method creates a sourcing plan node based on the node type.
     * Should be overidden and called if extending the sourcing plan node hierarchy
     *
     * @param nodeParent
     * @param nodeViewName
     * @param nodeType
     * @return
     */
    protected SurrogateObject createSourcingPlanNode(SurrogateObject nodeParent,
            String nodeViewName, String nodeType) {

        SourcingPlanNode spNode = null;

        if(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE.equals(nodeType)){
            spNode = new SourcingPlanInternalNode();
            ((SourcingPlanInternalNode)spNode).createInstance();
        }else{
            // Any type other than internal goes through createLeafNode, so subclasses control the
            // leaf class there.
            spNode = createLeafNode();
        }

        //Connect node with parent
        spNode.connectSRCPlanNode(nodeParent).setAttributeValue(
                PlanConstants.ATTR_SOURCING_PLAN_VIEW, nodeViewName);

        return spNode;
    }

    /**
     * Processes the XML leaf node and updates with the required information
     * On top of the information added by generateXmlNode
     * @param node
     */
    protected void processXmlLeafNode(Node node) {
        node.setLeafNode(true);
    }

    /**
     * This method generates a div object and adds to the main
     * tree based on the style class provided.
     *
     * @param nodeTree
     * @param styleClass
     * @param objBase
     * @param period
     * @param level
     * @return new node object
     */
    protected Node generateXmlNode(NodeTree nodeTree, String styleClass,
            SourcingPlanAttributeValue objBase, String period, int level){

        // Each call consumes one id through the post-increment. A null objBase gives a node with
        // no attribute value key.
        Node node = nodeTree.createNode(period, level,
                objBase != null ? objBase.getAttributeValue(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY) : null,
                        Integer.toString(this.nodeIdCount++), lSeasonPeriods);

        //Add salient information based on type
        if(PlanConsts.TYPE_SOURCING_PLAN_LEAF_NODE_BASE.equals(styleClass)){
            // Leaf handling applies only when the style class equals the leaf-node base type;
            // subclasses add to it by overriding processXmlLeafNode.
            processXmlLeafNode(node);
        }

        return node;
    }

    /**
     * Invoke any post process
     */
    protected void postProcess() {
    }

    /**
     * The listener execute method
     */
    @Override
    public Response execute()
    {
        try{
            //Set Form Variables
            extractFormValues();

            //Connect Objects
            connectObjects();

            //Setting General Variables
            updateValues();

            //Do validations
            validate();
            // Validation errors abort before any period, attribute, value or node objects are
            // created.
            if( errors != null && errors.size() > 0 ) {
                return new Response(Response.Status.ABORT, errors);
            }

            //Generate Period commands for business objects
            generatePeriods();

            // Attribute info is read only after generatePeriods, so subclasses can use planFrom
            // and planTo as rewritten there.
            planAttributes = getAttributeInfo();

            //Generate the Business objects and XMLs
            generateAttributesAndNodes();

            //Validate plan node limit
            validatePlanNodeLimit();
            // The node limit can be checked only after generation, so an abort here happens after
            // the objects were created.
            if( errors != null && errors.size() > 0 ) {
                return new Response(Response.Status.ABORT, errors);
            }

            //Perform postprocess
            postProcess();

        }catch (Exception e) {
            // Any exception aborts without messages; the cause only goes to the log.
            LogUtil.error(PlanConsts.PACKAGE_NAME, e.toString(), e);
            return new Response(Response.Status.ABORT);
        }

        Response status = null;

        //Send the warning status if warning messages are there.
        if (warnings != null && warnings.size() > 0) {
            // A warning returns CONTINUE with the messages instead of SUCCESS.
            status = new Response(Response.Status.CONTINUE, warnings);
        } else {
            status = Response.SUCCESS;
        }

        return status;
    }

    /**
     * Used to update plan by string with attributes and their values
     * to display in plan table
     *
     * @param key
     * @param value
     */
    protected void updatePlannedBy(String key, String value) {
        StringBuilder sb = new StringBuilder();

        //Get old value
        String oldValue = businessObject.getAttributeValue(PlanConsts.ATTR_PLANNED_BY);
        // An existing value is kept and appended to, so repeated calls build a list.
        if(oldValue != null && oldValue.length() > 0) {
            sb.append(oldValue);
        }

        //Check params
        if(key == null || key.length() <= 0 || value == null || value.length() <= 0) {
            // The value is only checked for being non-empty; just the key is recorded. An empty
            // key or value leaves the attribute unchanged.
            return;
        }

        //Compute
        if(sb.length() == 0) {
            sb.append(key);
        } else {
            // Example: an old value of "Brand" with key "Product Type" becomes "Brand,Product
            // Type".
            sb.append(","); //$NON-NLS-1$
            sb.append(key);
        }

        //Set value
        businessObject.setAttributeValue(PlanConsts.ATTR_PLANNED_BY, sb.toString());
    }

    /**
     * Used to generate brand attribute info objects for different sourcing plans
     *
     * @return
     */
    protected AttributeInfo[] generateBrandAttributesInfo() {
        return new GenerateAttributeInfoUtil().generateBrandAttributesInfo(this.brand);
    }

    /**
     * Used to generate division attribute info objects for different sourcing plans
     *
     * @return
     */
    protected AttributeInfo[] generateDivisionAttributesInfo() {
        AttributeInfo[] divisionInfo = null;

        // A null or empty selection returns null instead of an empty array.
        if(this.division == null || this.division.length() <= 0) {
            return divisionInfo;
        }

        //Extract division names
        String[] divisionNames = this.division.split( ",");
        // Names are split on commas without trimming, so "A, B" gives "A" and " B"; trailing empty
        // entries are dropped by split.
        return new GenerateAttributeInfoUtil().generateDivisionAttributesInfo(divisionNames);
    }

    /**
     * Used to generate any attribute info objects for different sourcing plans
     *
     * @param inAttributeNames Comma separated attribute names
     * @param inAttributeType Internal name of the attribute type
     * @return
     */
    protected AttributeInfo[] generateAttributesInfo(String inAttributeNames, String inAttributeType) {
        AttributeInfo[] attributeInfo = null;

        // A null or empty input returns null; the split follows the same rules as for divisions.
        if(inAttributeNames == null || inAttributeNames.length() <= 0) {
            return attributeInfo;
        }

        //Extract attribute names
        String[] attributeNames = inAttributeNames.split( ",");
        return new GenerateAttributeInfoUtil().generateAttributesInfo(attributeNames, inAttributeType);
    }

    /**
     * Abstract method to get information on the plan type display
     * @return
     */
    protected abstract Message getModuleNameMessage();
}
