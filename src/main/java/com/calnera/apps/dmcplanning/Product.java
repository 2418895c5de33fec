/*
 * Extends the product-line Product with the manufacturing-plan operations of Manufacturing: plan
 * lists come from a ManufacturingPlan built over this product's id, breakdown and where-used
 * always throw, and plan creation returns null. reviseAndUpdateDesignEffectivity chains revise,
 * which moves this object onto the new revision through setId, with editDesignEffectivity, which
 * disconnects the connected logical features, reconnects the chosen ones with their usage and
 * reports the affected plan breakdown connections. getEffectivityStructureHTMLDisplay and
 * getHTMLforEditDBChooserMembers render a feature structure into the shared sbHTML buffer, and the
 * render reads and then removes this user's entry in MasterFeature.sContextIds. The public
 * IS_PRODUCT_EDIT_ACTION flag ties the revise path to editDesignEffectivity, and the other methods
 * query plan compositions and derivation chains, and check whether deselecting features would
 * change a plan's design.
 */
package com.calnera.apps.dmcplanning;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.DerivationUtil;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>Product</code> class provides Manufacturing Plan related functionality.
 *
 */
public class Product extends  com.calnera.apps.productline.Product  implements Manufacturing {

    private Manufacturing manufacturing;
    private Product product;
    /**
     * Shared output buffer for getEffectivityStructureHTMLDisplay and
     * getHTMLforEditDBChooserMembers, which append rows to it in turn. Only the String constructor
     * allocates it. Nothing in this class empties it, so the HTML methods need an instance built
     * from an object id.
     */
    private StringBuffer sbHTML ;
    /**
     * Starts true. reviseAndUpdateDesignEffectivity sets it to false just before it calls
     * editDesignEffectivity, and only then does editDesignEffectivity create Product Feature List
     * connections for features that are still connected. No code here sets it back to true, so it
     * stays false for later calls on the same instance.
     */
    public boolean IS_PRODUCT_EDIT_ACTION = true;
    /**
     * Suite name passed to EnoviaResourceBundle when the localized Standard and Optional usage
     * labels are looked up.
     */
    public static final String SUITE_KEY = "DMCPlanning";

    /**
     * Do not use this method.
     */
    public Product() throws Exception {
        // DO NOT USE
    }

    /**
     * Constructor.
     *
     * @param objectId Contains the objectId of business object.
     */
    public Product(String objectId) throws Exception {
        // Binds this instance to the given object, then allocates the HTML buffer with a starting
        // capacity of 500 characters. The buffer grows as rows are appended.
        super(objectId);
        sbHTML = new StringBuffer(500) ;
    }

    /**
     * Constructor.
     *
     * @param product contains the business object representing a Product.
     */
    public Product(BusinessObject product) throws Exception {
        // Unlike the String constructor, this one leaves sbHTML unallocated.
        super(product);
    }

    /**
     * Constructor.
     *
     * @param product contains the decorated oid representing a Product.
     */
    public Product(DecoratedOid product) throws Exception {
        // Only the OID of the decorated id reaches the parent constructor. As with the
        // BusinessObject constructor, sbHTML is left unallocated.
        super(product.getOID());
    }

    /**
     * Manufacturing Plan Breakdown is not supported on Product objects.
     *
     * @exception FrameworkException always thrown, the breakdown is available only for a Manufacturing Plan
     */
    @Override
    public MapList getManufacturingPlanBreakdowns(
            Context context,
            StringList objectSelects,
            StringList relationshipSelects,
            int level,
            int nLimit)
    throws Exception {
        // Throws for every argument combination. Code that holds this object as a generic
        // Manufacturing must catch this when the object is a Product.
        throw new FrameworkException("Manufacturing Plan Breakdown can be done only in the context of Manufacturing Plan");
    }

    /**
     * Manufacturing Plan Where Used is not supported on Product objects.
     *
     * @exception FrameworkException always thrown, the where used is available only for a Manufacturing Plan
     */
    @Override
    public MapList getManufacturingPlanWhereUsed(
            Context context,
            StringList objectSelects,
            StringList relationshipSelects,
            int level,
            int nLimit)
    throws Exception {
        // Same as the breakdown method: it throws before it looks at any argument.
        throw new FrameworkException("Manufacturing Plan Where Used can be done only in the context of Manufacturing Plan");
    }

    /**
     * Gets the Manufacturing Plans of this Product.
     *
     * @return MapList
     * @exception Exception thrown if the Manufacturing Plans can not be fetched
     */
    @Override
    public MapList getManufacturingPlans(   Context context,
            StringList objectSelects,
            StringList relationshipSelects,
            int level,
            int nLimit)
    throws Exception {
        // Wraps this product's own id in a new ManufacturingPlan and forwards every argument
        // unchanged. The result is whatever that class returns for a product id.
        return (new ManufacturingPlan(getId(context))).getManufacturingPlans(context,objectSelects,relationshipSelects, level, nLimit);
    }

    /**
     * Gets the archived Manufacturing Plans of this Product.
     *
     * @return MapList
     * @exception Exception thrown if the archived Manufacturing Plans can not be fetched
     */
    @Override
    public MapList getArchivedManufacturingPlan(
            Context context,
            StringList objectSelects,
            StringList relationshipSelects,
            int level,
            int nLimit)
    throws Exception{
        // Same delegation as getManufacturingPlans, forwarded to the archived-plan query of a
        // ManufacturingPlan over this product's id.
        return (new ManufacturingPlan(getId(context))).getArchivedManufacturingPlan(context,objectSelects,relationshipSelects, level, nLimit);
    }

    /**
     * Creating a Manufacturing Plan is not supported on Product objects.
     *
     * @return always null
     */
    @Override
    public String createManufacturingPlan(
            Context context,
            String policy,
            String type,
            String name,
            String revision,
            String description,
            String vault,
            String masterFeatureId,
            HashMap attributeMap,
            String suiteKey)
    throws Exception {
        // Creates nothing and ignores every argument, so callers must test for null rather than
        // expect an id or an exception.
        return null;
    }

    /**
     * Gets the Master Feature Structure
     *
     * @param context the eMatrix <code>Context</code> object
     * @param masterFeatureId ID of the Master Feature
     * @return a MapList
     * @throws Exception if the operation fails
     */
    public MapList getEffectivityStructure(Context context, String masterFeatureId) throws Exception {
        // The structure is read from the master feature given by id, not from this product.
        MasterFeature masterFeature = new MasterFeature(masterFeatureId);

        StringList objectSelects = new StringList();
        // Marketing name is the preferred label. Display name is the fallback when it is empty.
        // Revision count decides whether rows are drawn as plain checkboxes or input-chooser rows.
        // The current state is passed to the page's validateObsolete handler.
        objectSelects.addElement("attribute[" + ManufacturingPlanConstants.ATTRIBUTE_MARKETING_NAME + "]");
        objectSelects.addElement("attribute[" + ManufacturingPlanConstants.ATTRIBUTE_DISPLAY_NAME + "]");
        objectSelects.addElement("attribute[" + ManufacturingPlanConstants.ATTRIBUTE_REVISION_COUNT + "]");
        objectSelects.addElement("current");

        StringList relationshipSelects = new StringList();
        // The only relationship attribute requested is the feature allocation type of each
        // connection.
        relationshipSelects.addElement("attribute[" + ManufacturingPlanConstants.ATTRIBUTE_FEATURE_ALLOCATION_TYPE + "]");

        return masterFeature.getMasterFeatureStructure(context,objectSelects,relationshipSelects,0,0);
    }
    /**
     * Method to do the following:
     * 	- Revises the Product
     *  - Edits the Effectivity of the new Revision
     *
     * @param context The ENOVIA <code>Context</code> object.
     * @param revision  new revision for revise
     * @param description new description for revise
     * @return The object id of the new revision
     * @exception Exception FrameworkException is thrown if the operation fails.
     */
    public String reviseAndUpdateDesignEffectivity(Context context,String revision, String description,StringList sLFeatureSelections,StringList sLSelectedFeatureIds)throws Exception
    {
        try
        {
            // The keys must be exactly "Revision" and the description attribute name, because
            // revise reads its values under those two keys.
            HashMap hTable = new HashMap();
            hTable.put("Revision",revision);
            hTable.put(DomainConstants.ATTRIBUTE_DESCRIPTION, description);
            // Opens the outer transaction. revise opens and commits its own transaction inside
            // this one, so the new revision and the feature rewiring are committed or aborted
            // together here.
            ContextUtil.startTransaction(context, true);
            // Publishes a session-wide RPE value before the revise, so code that runs during the
            // revise can read it. This method never clears it.
            PropertyUtil.setGlobalRPEValue(context, "ProductRevise", "EditEffectivity");
            // revise also calls setId, so from here on this object refers to the new revision.
            // editDesignEffectivity below therefore rewires the new revision's features, not the
            // original's.
            String newRevisionId=revise(context,hTable);
            // Must come before editDesignEffectivity, because that method creates Product Feature
            // List connections for kept features only while this flag is false.
            IS_PRODUCT_EDIT_ACTION = false;
            // The result map, with the design-change flag and removed relationship ids, is
            // discarded on this path.
            editDesignEffectivity(context, sLFeatureSelections, sLSelectedFeatureIds);
            ContextUtil.commitTransaction(context);
            return newRevisionId;
        }
        catch(Exception e)
        {
            // Any failure in revise or in the feature edit aborts everything. The original
            // exception is replaced by a FrameworkException that carries only its message.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * Revises the last revision of this Product
     *
     * @param context The ENOVIA <code>Context</code> object.
     * @param hTable Contains the new revision and description
     * @return The object id of the new revision
     * @exception FrameworkException is thrown if the operation fails.
     */
    public String revise(Context context,HashMap hTable)throws Exception
    {
        try{
            // Own transaction. When the call comes from reviseAndUpdateDesignEffectivity it runs
            // inside that method's transaction.
            ContextUtil.startTransaction(context,true);
            // The user who performs the revise becomes both owner and originator of the new
            // revision.
            String userName = context.getUser();

            // Vault of the context
            String  strVault = context.getVault().toString();
            // Both values are null when their keys are missing from hTable, and they are passed on
            // as null.
            String strRevision = (String) hTable.get("Revision");
            String sToolDescription = (String) hTable.get(DomainConstants.ATTRIBUTE_DESCRIPTION);

            // The revise always starts from the last revision in the sequence, even when this
            // object points at an older revision.
            BusinessObject baseProduct = getLastRevision(context);
            String sMPLMProductObjectId = "";
            // Creates the new revision, with the given revision label, in the vault of the current
            // context.
            BusinessObject newProduct = baseProduct.revise(context,strRevision,strVault);
            sMPLMProductObjectId = newProduct.getObjectId();
            // Retargets this object at the new revision. A failure in any later step aborts the
            // transaction, but this object keeps the new id.
            setId(sMPLMProductObjectId);
            // Resets the current-version attribute of the new revision to "0".
            newProduct.setAttributeValue(context, ManufacturingPlanConstants.ATTRIBUTE_CURRENT_VERSION,"0");
            newProduct.setDescription(context, sToolDescription);
            newProduct.setOwner(context,userName);
            newProduct.setAttributeValue(context,DomainConstants.ATTRIBUTE_ORIGINATOR,userName);
            ContextUtil.commitTransaction(context);
            return sMPLMProductObjectId;
        }
        catch(Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * Function to format incoming list to HTML details
     *
     * @param context The eMatrix <code>Context</code> object.
     * @param mlFeatures the feature structure
     * @return html
     * @exception Exception FrameworkException is thrown if the operation fails.
     */
    public String getEffectivityStructureHTMLDisplay(Context context, MapList mlFeatures)throws Exception
    {

        // Opens the wrapper divs, the table and the tbody. They are closed after the row loop, so
        // the returned markup is one complete block.
        sbHTML.append("<div id="+ "\"mx_divBody\"" +"> <div id="+ "\"mx_divConfiguratorBody\"" +"> <table id=\"featureOptionsTable\" border="+ "\"0\" " +"cellpadding="+ "\"0\" "
                +"cellspacing="+ "\"0\" >"
                +" <tbody id=\"featureOptionsBody\">");

        int iLength = mlFeatures.size()-1;
        Iterator it = null;
        String name = "", type = "", isSelected = "", objid= "", revision= "", strUsage="";
        String strRelname = "";
        String strLevel = "";
        // This product's id is embedded in every "..." button and is the source of allocated
        // features when no plan context is set.
        String parentModelID = getId(context);
        Boolean isChecked = new Boolean(false);
        String strUsageStatus = "";
        String strDisplay = "";
        int iRevisionCount = 0;
        int iParentRevisionCount = 0;
        int iLimit = 0;
        boolean isMPContext = false;
        // The property must hold an integer, or parseInt throws. With a limit of 5, rows under a
        // master feature or model whose revision count is 7 use the chooser layout, and rows under
        // one with count 3 get plain checkboxes.
        iLimit = Integer.parseInt(EnoviaResourceBundle.getProperty(context, "DMCPLanning.FeatureSelectedInputSwitch.Limit"));
        // Localized labels that replace the raw Required, Standard and Optional usage values, in
        // the session language.
        String strStandard = EnoviaResourceBundle.getProperty(context, SUITE_KEY, "DMCPlanning.Range.FeatureUsage.Standard", context.getSession().getLanguage());
        String strOptional = EnoviaResourceBundle.getProperty(context, SUITE_KEY, "DMCPlanning.Range.FeatureUsage.Optional", context.getSession().getLanguage());
        StringList allocationFeatures = null;
        // A per-user entry in a static map, keyed by user name. When present, a row is checked if
        // that id appears among the row's feature-list owners. When absent, a row is checked if
        // this product allocates the feature.
        String sContextId = MasterFeature.sContextIds.get(context.getUser());
        if(sContextId != null) {
            for(int i=0;i<iLength;i++) {
                Map mFeatureInfo = (Map)mlFeatures.get(i);
                String strId =  (String)mFeatureInfo.get(DomainObject.SELECT_ID);
                StringList slMP = new StringList();
                Object selectResult = mFeatureInfo.get("to[" + ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES + "].tomid[" + ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST + "].from.id");
                if(selectResult!=null) {
                    if(selectResult instanceof List) {
                        slMP = (StringList) selectResult;
                    } else if(selectResult instanceof String) {
                        slMP.add((String) selectResult);
                    }
                }
                if(slMP.size() > 0 && slMP.contains(sContextId)) {
                    isMPContext = new Boolean(true);
                    break;
                }
            }
        } else {
            DomainObject domObjMod = new DomainObject(parentModelID);
            // Ids of the objects connected from this product through Logical Features. In this
            // branch they decide the checkbox state of each row. In the context-id branch this
            // list stays null and is not read.
            allocationFeatures = domObjMod.getInfoList(context,"relationship["+ ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES +"].to.id");
            for(int i=0;i<iLength;i++)
            {
                Map mFeatureInfo = (Map)mlFeatures.get(i);
                String strId =  (String)mFeatureInfo.get(DomainObject.SELECT_ID);
                if(!((String)mFeatureInfo.get(DomainObject.SELECT_LEVEL)).equalsIgnoreCase("1") && allocationFeatures.contains(strId)) {
                    isMPContext = new Boolean(true);
                    break;
                }
            }
        }
        // Main rendering pass. Each map in the structure produces one checkbox row, one chooser
        // row, or no row.
        for(int i=0;i<iLength;i++)
        {
            Map mFeatureInfo = (Map)mlFeatures.get(i);
            it = null;
            StringList slMP = new StringList();
            if(sContextId != null) {
                // Gives the ids of the objects on the from side of the Product Feature List
                // relationship attached to each incoming Logical Features connection. A single
                // value may come back as a String and several as a List, so both shapes become one
                // StringList.
                Object selectResult = mFeatureInfo.get("to[" + ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES + "].tomid[" + ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST + "].from.id");
                if(selectResult!=null) {
                    if(selectResult instanceof List) {
                        slMP = (StringList) selectResult;
                    } else if(selectResult instanceof String) {
                        slMP.add((String) selectResult);
                    }
                }
            }
            // Example: an empty marketing name with display name "Engine" labels the row "Engine".
            name =  (String)mFeatureInfo.get("attribute["+ ManufacturingPlanConstants.ATTRIBUTE_MARKETING_NAME +"]");
            if(name==null || name.equals(""))
            {
                name =  (String)mFeatureInfo.get("attribute["+ManufacturingPlanConstants.ATTRIBUTE_DISPLAY_NAME + "]");
            }
            // A missing or empty revision count counts as 0. A value that is not numeric makes
            // parseInt throw.
            if((String)mFeatureInfo.get("attribute["+ManufacturingPlanConstants.ATTRIBUTE_REVISION_COUNT + "]")!=null &&
                    !((String)mFeatureInfo.get("attribute["+ManufacturingPlanConstants.ATTRIBUTE_REVISION_COUNT + "]")).equalsIgnoreCase("")){
                iRevisionCount = Integer.parseInt((String)mFeatureInfo.get("attribute["+ManufacturingPlanConstants.ATTRIBUTE_REVISION_COUNT+"]"));
            } else {
                iRevisionCount = 0;
            }

            String sId =  (String)mFeatureInfo.get(DomainObject.SELECT_ID);
            String strSelect = "to["+ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS +"]."+ ManufacturingPlanConstants.SELECT_ATTRIBUTE_FEATURE_ALLOCATION_TYPE  ;
            String strMainSelect = "to["+ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT +"]."+ ManufacturingPlanConstants.SELECT_ATTRIBUTE_FEATURE_ALLOCATION_TYPE  ;
            // The Main Product connection's allocation type takes precedence over the Products
            // connection's when its key is present in the map.
            if(mFeatureInfo.containsKey(strMainSelect)) {
                strUsage = (String)mFeatureInfo.get(strMainSelect);
            } else{
                strUsage = (String)mFeatureInfo.get(strSelect);
            }
            strLevel = (String)mFeatureInfo.get(DomainObject.SELECT_LEVEL);
            type =  (String)mFeatureInfo.get(DomainObject.SELECT_TYPE);
            String sFeatureRevision = (String)mFeatureInfo.get(DomainObject.SELECT_REVISION);

            // Product rows at level 1 are not rendered at all.
            if(strLevel.equalsIgnoreCase("1") && mxType.isOfParentType(context,type,ManufacturingPlanConstants.TYPE_PRODUCTS))
            {
                continue;
            }
            else if (mxType.isOfParentType(context, type, ManufacturingPlanConstants.TYPE_MASTER_FEATURE) || mxType.isOfParentType(context, type, ManufacturingPlanConstants.TYPE_MODEL))
            {
                // Master features and models are always treated as Required. Their revision count
                // is kept in iParentRevisionCount, which governs every following row until the
                // next master feature or model.
                strUsage = "Required";
                // The revision count of the master feature or model decides how the following rows are shown
                iParentRevisionCount = iRevisionCount;
            }
            else
            {
                // Every other row type starts unchecked and is checked only by the rule chosen
                // through the context id above.
                isChecked = false;
                if(sContextId != null) {
                    if(slMP.contains(sContextId)) {
                        isChecked = new Boolean(true);
                    }
                } else {
                    if(allocationFeatures.contains(sId)) {
                        isChecked = new Boolean(true);
                    }
                }
            }
            /** Displaying Input Chooser on selection for logical features, product and logical and product structure. **/

            if(iParentRevisionCount >= iLimit && (mxType.isOfParentType(context,type,ManufacturingPlanConstants.TYPE_PRODUCTS) || mxType.isOfParentType(context, type, ManufacturingPlanConstants.TYPE_LOGICAL_STRUCTURES))){

                // Only checked products and logical structures under a parent at or above the
                // limit get a chooser row. Unchecked ones under such a parent produce no row.
                if(isChecked) {
                    getHTMLforEditDBChooserMembers(context,mFeatureInfo);
                }
            }

            /**Normal Checkbox**/
            else {

                // Converts Required to the localized Standard label before it is written into the
                // checkbox's usage attribute. Optional and Standard stay raw in that attribute.
                if(strUsage.equalsIgnoreCase("Required")) {
                    strUsage = strStandard;
                }
                // The row id and the checkbox id are both the feature id.
                sbHTML.append("<tr id=\"" + sId + "\">");
                sbHTML.append("<td> <table border="+ "\"0\" " +"cellpadding="+ "\"0\" "+"cellspacing="+ "\"0\" "+"class="+ "\"mx_feature-option\"" +"> <tr> <td class="+ "\"mx_spacer-cell level-" + strLevel+"\"" +"> <img src="+ "\"../common/images/utilSpacer.gif\"" +"> </td> <td class="+ "\"mx_input-cell\">");
                sbHTML.append(  "<input id="+ sId );
                sbHTML.append(" type="+ "\"checkbox\" usage=\"" + strUsage + "\" level=\"" + strLevel +"\"");
                // The click handler receives the feature's current state, from the "current"
                // select, and its id.
                sbHTML.append(" value="+ "\"checkbox\" onclick=\"validateObsolete('"+(String)mFeatureInfo.get(DomainConstants.SELECT_CURRENT)+"','" + sId +"')\" ");
                // Level-1 rows are drawn checked and disabled, so top-level entries cannot be
                // deselected in the page.
                if(strLevel.equalsIgnoreCase("1")) {
                    sbHTML.append("checked disabled /></div>");
                } else {
                    // Rows below level 1 are pre-checked only when the allocation or plan-context
                    // rule above matched.
                    if(!strLevel.equalsIgnoreCase("1") && isChecked)
                        sbHTML.append(" checked />");
                    else
                        sbHTML.append("/>");
                }

                sbHTML.append("</td> <td class="+ "\"mx_icon\"" +"> <img src=" );
                // Icons are tested in order: master feature, model, products, and anything else
                // gets the configurable-feature icon. Models and products share the product icon.
                if(mxType.isOfParentType(context,type,ManufacturingPlanConstants.TYPE_MASTER_FEATURE))
                    sbHTML.append( "\"../common/images/iconSmallMasterFeature.gif\"" );
                else if(mxType.isOfParentType(context,type,ManufacturingPlanConstants.TYPE_MODEL))
                    sbHTML.append("\"../common/images/iconSmallProduct.gif\"" );
                else if(mxType.isOfParentType(context,type,ManufacturingPlanConstants.TYPE_PRODUCTS))
                    sbHTML.append( "\"../common/images/iconSmallProduct.gif\"" );
                else
                    sbHTML.append( "\"../common/images/iconSmallConfigurableFeature.gif\"" );
                // Master features and models use the feature-option style for the name cell. All
                // other rows use the usage style.
                sbHTML.append("> </td> <td class="+ (mxType.isOfParentType(context,type,ManufacturingPlanConstants.TYPE_MASTER_FEATURE) || mxType.isOfParentType(context,type,ManufacturingPlanConstants.TYPE_MODEL) ? "\"mx_feature-option\"" : "\"mx_usage\"") +">");
                // Name and revision are escaped. A null revision is written as the text "null".
                sbHTML.append(encodeHTML(name) + " " + encodeHTML(sFeatureRevision));
                sbHTML.append("</td>");
                // The "..." subfeature chooser button is added only to checkbox rows whose current
                // parent count is at or above the limit, such as the master feature or model row
                // itself.
                if(iParentRevisionCount >= iLimit ){
                    sbHTML.append("<td>"
                            + "<input type=\"button\" onclick=\"showSubfeaturesChooser('" + sId + "', '" +parentModelID + "')\" class=\"button\" "
                            + "name=\"btnType\" size=\"200\" value=\"...\" alt=\"\" /></td>");
                }
                sbHTML.append("</tr> </table></td>");
                sbHTML.append("<td class="+ "\"mx_usage\">");
                // Maps raw usage values to localized labels for the visible usage cell. Any other
                // value, including an already localized label, is written unchanged. For example,
                // Optional becomes the localized Optional text.
                if(strUsage.equalsIgnoreCase("Required")) {
                    strUsage = strStandard;
                } else if(strUsage.equalsIgnoreCase("Optional")) {
                    strUsage = strOptional;
                } else if(strUsage.equalsIgnoreCase("Standard")) {
                    strUsage = strStandard;
                }
                sbHTML.append(strUsage);
                sbHTML.append("</td>");
                sbHTML.append("</tr>");
                // Resets the checked state, so the next row cannot inherit this row's value.
                isChecked = false;
            }
        }
        sbHTML.append("</tbody> </table></div> </div>") ;
        // Clearing this user's context id here means the next render falls back to the
        // allocation branch unless a caller sets it again first.
        MasterFeature.sContextIds.remove(context.getUser());
        // Returns the entire buffer, including anything earlier calls on this instance appended.
        return sbHTML.toString();
    }

    /**
     * This method replaces the logical features connected to the Product with the given selections
     *
     * @param context The ENOVIA <code>Context</code> object.
     * @param slFeatureSelections Feature Selections as "id|usage"
     * @param selectedFeatureIDs ids of the currently connected features
     * @return Map with the result, whether the design changed and the removed Manufacturing Plan relationship ids
     * @exception FrameworkException is thrown if the operation fails.
     */
    public Map editDesignEffectivity(Context context,StringList slFeatureSelections, StringList selectedFeatureIDs)throws Exception
    {
        // Always true in the returned map. Failures are reported by exception instead.
        boolean bResult = true;
        boolean bdesignChange = false;
        // Ids of Manufacturing Plan Breakdown connections reported by
        // disconnectManufacturingPlanImplementsRel. This method collects them and returns them. It
        // does not disconnect them.
        StringList sLRemMPRelIDs = new StringList();
        try
        {
            // After the revise path this is the new revision's id, because revise has already
            // moved this object.
            String parentModelId = this.getId(context);
            String strProjectId = "";
            ManufacturingPlanUtil util = new ManufacturingPlanUtil(parentModelId);

            StringList objectSelects = new StringList();
            objectSelects.add("physicalid");
            StringList relationshipSelects = new StringList();

            // Builds a select for the current state of every object on the from side of the
            // Product Feature List relationship hanging off each logical feature connection.
            StringBuffer objectWhere = new StringBuffer(200);
            objectWhere.append("tomid[");
            objectWhere.append(ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST);
            objectWhere.append("].from.current");
            String selectState = objectWhere.toString();

            String sFeatures ="";
            // The where clause keeps only features whose id appears in the given list. The second
            // quoted argument, ',', is the separator matchlist splits the joined ids on.
            sFeatures = ManufacturingPlanUtil.convertStringListToString(context,selectedFeatureIDs);
            StringBuffer strWhereId = new StringBuffer();
            strWhereId.append(DomainConstants.SELECT_ID);
            strWhereId.append(" matchlist '");
            strWhereId.append(sFeatures);
            strWhereId.append("'" + "','");
            boolean isAllowDelete = true;

            StringList sLFeatureIDs =  new StringList();
            StringList sLConnectionIDs =  new StringList();
            // Returns this product's logical feature connections limited to the given ids. Each
            // row supplies "id" and "id[connection]".
            MapList mLPhysicalObjects = util.getLogicalFeatureStructure(context, strProjectId, null, objectSelects, relationshipSelects, false, true, 1, 0, strWhereId.toString(), "", (short)2, null);
            if (mLPhysicalObjects.size() != 0)
            {
                for (int i=0;i<mLPhysicalObjects.size();i++)
                {
                    Map mFeatureInfo = (Map)mLPhysicalObjects.get(i);
                    StringList slCurrents = ManufacturingPlanUtil.convertObjToStringList(context,mFeatureInfo.get(selectState.toString()));
                    // One feature whose feature-list owner is in Release or Obsolete blocks every
                    // deletion. The loop stops, and nothing gathered so far is disconnected.
                    // Example: three connected features, the second owned by a released list,
                    // means none are removed.
                    if(slCurrents.contains("Release") || slCurrents.contains("Obsolete")){
                        isAllowDelete = false;
                        break;
                    }
                    sLConnectionIDs.add(mFeatureInfo.get("id[connection]"));
                    sLFeatureIDs.add(mFeatureInfo.get("id"));
                }
                if(isAllowDelete)
                {

                    // Connection ids are gathered and disconnected in one call after the loop, so
                    // the plan lookups for each feature run while its logical feature connection
                    // still exists.
                    String[] active = new String[sLConnectionIDs.size()];
                    for(int i=0; i < sLConnectionIDs.size();i ++)
                    {
                        active[i] = (sLConnectionIDs.get(i)).toString();
                        // Finds breakdown connections under this product's plans that point at
                        // plans of revisions related to this feature. An empty map means no plan
                        // of this product implements the feature.
                        Map mResult = disconnectManufacturingPlanImplementsRel(context,sLFeatureIDs.get(i).toString(), parentModelId);
                        if(!mResult.isEmpty()) {
                            // Each non-empty result is added to the previous ones, so every
                            // feature with a matching plan contributes to bdesignChange and
                            // sLRemMPRelIDs.
                            bdesignChange = bdesignChange || (Boolean)mResult.get("bDesignchange");
                            sLRemMPRelIDs.addAll((StringList)mResult.get("sLRemMPRelIDs"));
                        }
                    }
                    // Removes all the collected logical feature connections at once.
                    DomainRelationship.disconnect(context, active);
                }
            }

            StringList sLConnectedFeatureIDs =  new StringList();
            // Selected feature ids mapped to their usage
            String sName = "";
            String sUsage ="";
            HashMap hmTempList = new HashMap();
            // The array only sizes the loop. Entries are read from the StringList itself.
            String[] sFeatureSelections = (String[])slFeatureSelections.toArray(new String[0]);
            for(int i =0;i <sFeatureSelections.length;i++)
            {
                sName = (String)slFeatureSelections.get(i);
                // Each selection has the form "id|usage". For example, "1234|Optional" maps id
                // 1234 to Optional. An entry without "|" makes nextToken throw, and the catch
                // below turns that into a FrameworkException.
                StringTokenizer values = new StringTokenizer(sName,"|");
                String sObjId = values.nextToken();
                sUsage = values.nextToken();
                sLConnectedFeatureIDs.addElement(sObjId);
                // With a duplicate id, the later usage wins in the map, while the id is listed
                // twice in sLConnectedFeatureIDs.
                hmTempList.put(sObjId,sUsage);
            }
            String sMarketID  =  ManufacturingPlanUtil.convertStringListToString(context,sLConnectedFeatureIDs);
            StringBuffer strWhereId1 = new StringBuffer();
            strWhereId1.append(DomainObject.SELECT_ID);
            strWhereId1.append(" matchlist '");
            strWhereId1.append(sMarketID);
            strWhereId1.append("'" + "','");
            // Re-queries the selected ids after the removal. The result holds only selected
            // features that are still connected, for example because a released or obsolete owner
            // blocked the removal.
            mLPhysicalObjects = util.getLogicalFeatureStructure(context, strProjectId, null, objectSelects, relationshipSelects, false, true, 1, 0, strWhereId1.toString(), "", (short)2, null);
            HashMap hConnectionIDs =  new HashMap();
            StringList strLogicalFeatureID  =  new StringList();
            if (mLPhysicalObjects.size() != 0){
                for (int i=0;i<mLPhysicalObjects.size();i++)
                {
                    Map mObjectIds = (Map)mLPhysicalObjects.get(i);
                    strLogicalFeatureID.add(mObjectIds.get("id").toString());
                    hConnectionIDs.put(mObjectIds.get("id").toString(),mObjectIds.get("id[connection]").toString());
                }

                // Only on the revise path, where the flag is false, do the still-connected
                // features get Product Feature List connections carrying their usage.
                if(!IS_PRODUCT_EDIT_ACTION)
                    makePFLConnections(context, parentModelId, hmTempList,hConnectionIDs,mLPhysicalObjects);

                // Drops the still-connected ids, so only features that are not yet connected
                // remain to be connected.
                for(int i=0 ; i<strLogicalFeatureID.size();i++) {
                    hmTempList.remove(strLogicalFeatureID.get(i));
                }
                connectLogicalFeatureToProduct(context, hmTempList);

            } else {
                // No selected feature is connected any more, so every selection is connected with
                // its usage.
                connectLogicalFeatureToProduct(context, hmTempList);
            }

        }catch(Exception ex){
            int i =0;
            throw new FrameworkException(ex.getMessage());
        }
        // Key names differ in case from the ones read from
        // disconnectManufacturingPlanImplementsRel's map: this map uses "bdesignChange".
        Map mResult = new HashMap();
        mResult.put("bResult",bResult);
        mResult.put("bdesignChange",bdesignChange);
        mResult.put("sLRemMPRelIDs",sLRemMPRelIDs);
        return mResult;
    }

    /**
     * Method to establish Product feature list type connection to the Product
     *
     * @param context The ENOVIA <code>Context</code> object.
     * @param parentModelId -Product ID
     * @param hTable- Selected Feature IDs and their usage
     * @exception FrameworkException is thrown if the operation fails.
     */
    private void makePFLConnections(Context context, String parentModelId,HashMap hTable ,HashMap hConnectionIDs ,MapList mlLogicalFeatureIds ) throws FrameworkException
    {

        try{
            // Each new connection links a Logical Features connection, not an object, to the
            // product.
            RelationshipType _relType = new RelationshipType(ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST);
            String type = null;
            ManufacturingPlanUtil util = new ManufacturingPlanUtil();

            // Called from editDesignEffectivity, both hConnectionIDs and the MapList come from the
            // same query, so the containment test holds for every row.
            for(int k=0 ; k<mlLogicalFeatureIds.size();k++) {
                String strId = ((Map)mlLogicalFeatureIds.get(k)).get("id").toString();
                if(hConnectionIDs.containsKey(strId)) {
                    // Connect the feature connection to the Product
                    String drEstablishRel = new ProductLineCommon(hConnectionIDs.get(strId).toString()).connectObject(context,_relType,parentModelId,true);
                    // The usage comes from the "id|usage" selections. A feature id with no entry
                    // there makes toString throw, which is wrapped below.
                    new DomainRelationship(drEstablishRel).setAttributeValue(context,ManufacturingPlanConstants.ATTRIBUTE_FEATURE_ALLOCATION_TYPE,hTable.get(strId).toString());
                    util.makePFLConnections(context,parentModelId,strId);
                }
            }

        }catch(Exception ex)
        {
            throw new FrameworkException(ex.getMessage());
        }
    }

    /**
     * Method to connect logical features to the Product
     *
     * @param context The ENOVIA <code>Context</code> object.
     * @param hTable- Selected Feature IDs and their usage
     * @exception FrameworkException is thrown if the operation fails.
     */
    private void connectLogicalFeatureToProduct(Context context, HashMap hTable)
    throws FrameworkException {
        try{
            String modelId = getId(context);
            for(String strId : (Set<String>)hTable.keySet())
            {
                // Sets a session-wide RPE value to this feature's usage just before its connection
                // is made, so code run during the connect can read it. The value is overwritten on
                // each iteration and is left holding the last usage. An empty map connects
                // nothing.
                PropertyUtil.setGlobalRPEValue(context, "attribute_FeatureAllocationType", hTable.get(strId).toString());
                // Connects from the product to the feature through Logical Features.
                DomainRelationship.connect(context, new DomainObject(modelId), ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES, new DomainObject(strId) );
            }
        }catch(Exception ex)
        {
            throw new FrameworkException(ex.getMessage());
        }
    }

    /**
     * Function to format incoming feature details to HTML with Input Chooser
     *
     * @param context The eMatrix <code>Context</code> object.
     * @param mFeatureInfo details of one feature
     * @exception FrameworkException is thrown if the operation fails.
     */
    private void getHTMLforEditDBChooserMembers(Context context,Map mFeatureInfo)throws Exception
    {
        // Appends one chooser row to the shared sbHTML buffer and returns nothing. The caller
        // reads the buffer afterwards.
        String sId =  (String)mFeatureInfo.get(DomainObject.SELECT_ID);
        String strRelname = "";
        String strSelect = "to["+ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS + "]." +ManufacturingPlanConstants.SELECT_ATTRIBUTE_FEATURE_ALLOCATION_TYPE ;
        String strMainSelect = "to["+ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT +"]."+ ManufacturingPlanConstants.SELECT_ATTRIBUTE_FEATURE_ALLOCATION_TYPE  ;
        String strUsage = "";
        // Main Product usage wins over Products usage when its key is present. One of them must
        // hold a value, or equalsIgnoreCase below throws.
        if(mFeatureInfo.containsKey(strMainSelect)) {
            strUsage = (String)mFeatureInfo.get(strMainSelect);
        } else{
            strUsage = (String)mFeatureInfo.get(strSelect);
        }
        if(strUsage.equalsIgnoreCase("Required")){
            // Uses the locale-based property lookup, whereas the main render uses the
            // session-language lookup for the same key.
            strUsage = EnoviaResourceBundle.getProperty(context,SUITE_KEY, context.getLocale(),"DMCPlanning.Range.FeatureUsage.Standard");
        }
        String strLevel = (String)mFeatureInfo.get(DomainObject.SELECT_LEVEL);
        String type =  (String)mFeatureInfo.get(DomainObject.SELECT_TYPE);
        String sRevision = (String)mFeatureInfo.get(DomainObject.SELECT_REVISION);
        // Only the marketing name is used here, with no display-name fallback, so an empty
        // marketing name shows as empty or "null".
        String sName      = (String)mFeatureInfo.get("attribute["+ ManufacturingPlanConstants.ATTRIBUTE_MARKETING_NAME + "]");
        // Tooltip text for the remove icon, read from the Configuration suite.
        String sRemoveLink = EnoviaResourceBundle.getProperty(context,"Configuration","emxProduct.ActionLink.Remove", context.getSession().getLanguage());

        sbHTML.append("<tr id=\"" + sId + "\">");
        // Row layout: an indent spacer whose class carries the level, then a remove icon that
        // calls the page's removeAddedRows with the feature id.
        sbHTML.append("<td> <table border="+ "\"0\" " +"cellpadding="+ "\"0\" "+"cellspacing="+ "\"0\" "+"class="+ "\"mx_feature-option\"" +"> <tr> <td class="+ "\"mx_spacer-cell level-" + strLevel+"\"" +"> <img src="+ "'../common/images/utilSpacer.gif'" +"> </td> <td class="+ "'mx_icon'" + "><img src="
                + "'../common/images/iconActionRemove.gif' title='" + sRemoveLink + "' onclick=removeAddedRows('" + sId +"')> </td> <td class=");
        // Logical structures get the configurable-feature icon cell and products get the product
        // icon cell. A type that matches neither gets no icon cell.
        if(mxType.isOfParentType(context,type,ManufacturingPlanConstants.TYPE_LOGICAL_STRUCTURES))
            sbHTML.append("'mx_icon'" + "><img src=" + "'../common/images/iconSmallConfigurableFeature.gif'> </td> <td class="  );
        if(mxType.isOfParentType(context,type,ManufacturingPlanConstants.TYPE_PRODUCTS))
            sbHTML.append("'mx_icon'" + "><img src=" + "'../common/images/iconSmallProduct.gif'> </td> <td class="  );

        sbHTML.append("\"mx_input-cell\">");
        // An empty div carries the feature id, usage and level as attributes instead of holding a
        // checkbox.
        sbHTML.append("<div id=\"" + sId + "\" ");
        sbHTML.append("usage=\"" + strUsage + "\" level=\"" + strLevel +"\">");
        sbHTML.append("</div>");
        sbHTML.append("</td> <td class="+ "'mx_option'" +">");
        sbHTML.append(encodeHTML(sName)+ " " + encodeHTML(sRevision) );

        sbHTML.append("</td>");
        sbHTML.append(" </tr> </table></td>");
        sbHTML.append("<td class="+ "'mx_usage'" +">"+strUsage+"</td>");
        sbHTML.append("</tr>");
    }

    /**
     * This method gets the content to display to the window to add input chooser rows.
     *
     * @param context ENOVIA Context object
     * @param strFeatureID - id of the feature
     * @return String - HTML content of the row
     * @exception Exception if operation fails.
     */
    public static String getHTMLforInsertManagedSeries(Context context, String strFeatureID) throws Exception
    {
        // Uses a local buffer, so this static method does not touch any instance's sbHTML and
        // works without an instance.
        StringBuffer sbHTML = new StringBuffer();
        String[] tempArray = new String[1];
        // getInfo takes an array of ids, so the single id is wrapped in a one-element array.
        tempArray[0] = strFeatureID;
        Map mFeatureInfo1  = new HashMap();

        StringList objectSelects = new StringList();
        objectSelects.addElement(DomainObject.SELECT_ID);
        objectSelects.addElement(DomainObject.SELECT_TYPE);
        objectSelects.addElement(DomainObject.SELECT_REVISION);
        objectSelects.addElement(DomainObject.SELECT_NAME);
        objectSelects.addElement("attribute["+ManufacturingPlanConstants.ATTRIBUTE_DISPLAY_NAME+"]");
        objectSelects.addElement("attribute["+ManufacturingPlanConstants.ATTRIBUTE_MARKETING_NAME+"]");
        // For logical structures, usage is the allocation type on the incoming Managed Revision
        // connection.
        objectSelects.addElement("to["+ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION+"].attribute["+ManufacturingPlanConstants.ATTRIBUTE_FEATURE_ALLOCATION_TYPE+"].value");
        String strSelect    = "to["+ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS + "]." +ManufacturingPlanConstants.SELECT_ATTRIBUTE_FEATURE_ALLOCATION_TYPE ;
        String strMainSelect = "to["+ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT +"]."+ ManufacturingPlanConstants.SELECT_ATTRIBUTE_FEATURE_ALLOCATION_TYPE  ;
        objectSelects.addElement(strSelect);
        MapList mlFeaturesList = DomainObject.getInfo(context,tempArray,objectSelects);

        Iterator it = null;
        String name = "";
        String  isSelected = "";
        String  objid= "";
        String  strUsage="";
        String  strRelname = "";
        // Level is fixed at "2", so every row produced here is indented as a second-level entry.
        String strLevel = "2";
        String type = ""         ;
        String revision = "";
        String name2      = "";
        String name3     = "";
        // Each row overwrites the same variables, so only the last row's values are rendered. With
        // one id there is at most one row. With none, every field stays empty and an empty row is
        // still emitted.
        for(int i=0;i < mlFeaturesList.size();i++)
        {
            mFeatureInfo1 = (Map)mlFeaturesList.get(i);
            objid =  (String)mFeatureInfo1.get(DomainObject.SELECT_ID);
            type =  (String)mFeatureInfo1.get(DomainObject.SELECT_TYPE);
            // For types that are neither logical structures nor products, strUsage stays empty.
            if(mxType.isOfParentType(context,type,ManufacturingPlanConstants.TYPE_LOGICAL_STRUCTURES))
                strUsage = (String)mFeatureInfo1.get("to["+ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION+"].attribute["+ManufacturingPlanConstants.ATTRIBUTE_FEATURE_ALLOCATION_TYPE+"].value");
            else if(mxType.isOfParentType(context,type,ManufacturingPlanConstants.TYPE_PRODUCTS))
            {
                if(mFeatureInfo1.containsKey(strMainSelect)) {
                    strUsage = (String)mFeatureInfo1.get(strMainSelect);
                } else{
                    strUsage = (String)mFeatureInfo1.get(strSelect);
                }
            }
            revision =  (String)mFeatureInfo1.get(DomainObject.SELECT_REVISION);
            name2 =  (String)mFeatureInfo1.get("attribute["+ManufacturingPlanConstants.ATTRIBUTE_MARKETING_NAME+"]");
            name3     = (String)mFeatureInfo1.get("attribute["+ManufacturingPlanConstants.ATTRIBUTE_DISPLAY_NAME+"]");

        }
        String sRemoveLink = EnoviaResourceBundle.getProperty(context,"Configuration","emxProduct.ActionLink.Remove", context.getSession().getLanguage());

        // The row is wrapped in its own table and tbody, so the returned fragment stands alone.
        sbHTML.append("<table><tbody>");
        sbHTML.append("<tr id='" + objid + "'"+ ">") ;
        sbHTML.append("<td> <table border="+ "'0'" +" "+"cellpadding="+ "'0'" +" "+"cellspacing="+ "'0'" +" "+"class="+ "'mx_feature-option'" +"> <tr> <td class="+ "'mx_spacer-cell level-" +strLevel+"'"  +"> <img src="+ "'../common/images/utilSpacer.gif'" +"> </td> <td class="+ "'mx_icon'" + "><img src="
                + "'../common/images/iconActionRemove.gif' title='" + sRemoveLink + "' onclick=removeAddedRows('" + objid +"')> </td> <td class=");
        if(mxType.isOfParentType(context,type,ManufacturingPlanConstants.TYPE_LOGICAL_STRUCTURES))
            sbHTML.append("'mx_icon'" + "><img src=" + "'../common/images/iconSmallConfigurableFeature.gif'> </td> <td class="  );
        if(mxType.isOfParentType(context,type,ManufacturingPlanConstants.TYPE_PRODUCTS))
            sbHTML.append("'mx_icon'" + "><img src=" + "'../common/images/iconSmallProduct.gif'> </td> <td class="  );
        sbHTML.append("'mx_input-cell'>");
        sbHTML.append("<div id="+"'"+objid);
        sbHTML.append("'");
        sbHTML.append(" ");
        sbHTML.append("usage='"+ strUsage+"'"+" level="+"'"+strLevel+"'"+"");
        sbHTML.append("></div>");
        sbHTML.append("</td> <td class="+ "'mx_option'" +">");
        // Marketing name is preferred. The display name is used only when isNotNull rejects the
        // marketing name.
        if(ProductLineCommon.isNotNull(name2))
            sbHTML.append(encodeHTML(name2));
        else
            sbHTML.append(encodeHTML(name3));
        sbHTML.append(" ");
        sbHTML.append(encodeHTML(revision) +"");
        sbHTML.append("</td>");
        sbHTML.append(" </tr> </table></td><td class="+ "'mx_usage'" +">"+strUsage+"</td>");
        sbHTML.append("</tr>");
        sbHTML.append("</tbody></table>");

        return sbHTML.toString();

    }

    /**
     * Escapes the five characters that are special in HTML text and attribute values. For example,
     * A&B <x> becomes A&amp;B &lt;x&gt;. A null input returns null, which string concatenation
     * then writes as the text "null".
     */
    private static String encodeHTML(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Re-links manufacturing plans to this product's design composition and returns the
     * compositions that could not be resolved. With planObj set, only that plan is processed.
     * Otherwise every plan connected from this product through Associated Manufacturing Plan is
     * processed. An entry with exactly one related product is connected right away. One with
     * several is sent back as unresolved. One with none is skipped. Example: entries with 1, 2 and
     * 0 related products give one connection, one unresolved entry and one skipped entry.
     */
    public MapList editManufacturingPlanImplements(Context context,ManufacturingPlan planObj)throws Exception{
        MapList unresolvedImplementObjMlst = null;
        try{
            String parentModelId = this.getId(context);
            DomainObject dom = new DomainObject(parentModelId);
            StringList slMPIds = new StringList();
            MapList mLMPImpl = new MapList();
            if(planObj != null){
                // The given plan's own id becomes the only entry to process.
                String strMPId = planObj.getInfo(context,"id");
                slMPIds.add(strMPId);
            } else{
                slMPIds = dom.getInfoList(context,"from["+ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN+"].to.id");
            }
            for(Iterator varItr =slMPIds.iterator();varItr.hasNext();){
                MapList mLResolved = new MapList();
                MapList unresolvedMPList = new MapList();
                String strMPId = (String)varItr.next();
                // Replaces the parameter with a fresh plan object for each id in the list.
                planObj = new ManufacturingPlan(strMPId);
                MapList mlDesignCompsoitions = planObj.getDesignComposition(context,parentModelId);
                // Disconnects unimplemented objects before the composition is examined, even when
                // the composition is null or empty.
                planObj.disconnectUnimplementedObjects(context,mlDesignCompsoitions);
                if(mlDesignCompsoitions != null && !mlDesignCompsoitions.isEmpty()){
                    Iterator mLItr = mlDesignCompsoitions.iterator();
                    Map mMpContents = null;
                    while(mLItr.hasNext()){
                        mMpContents = (Map)mLItr.next();
                        if(mMpContents != null && !mMpContents.isEmpty()){
                            MapList relProList = (MapList)mMpContents.get("relatedProducts");
                            if(relProList != null && !relProList.isEmpty()){
                                int rpsize = relProList.size();

                                // More than one related product means the target is ambiguous.
                                if(rpsize > 1){
                                    unresolvedMPList.add(mMpContents);
                                } else{
                                    mLResolved.add(mMpContents);
                                }
                            }
                        }
                    }
                    if(mLResolved != null && !mLResolved.isEmpty()){
                        planObj.connectManufacturingPlanImplements(context,mLResolved);
                    }
                    if(unresolvedMPList != null && !unresolvedMPList.isEmpty()){
                        // Each plan with unresolved entries adds its list to this value. The
                        // result is null when every composition resolved.
                        MapList mlPlanUnresolved = planObj.getUnresolvedDesignToImplementObjects(context,unresolvedMPList);
                        if(unresolvedImplementObjMlst == null) {
                            unresolvedImplementObjMlst = mlPlanUnresolved;
                        } else {
                            // Entries from later plans are appended to the MapList object returned
                            // for the first plan that had unresolved entries.
                            unresolvedImplementObjMlst.addAll(mlPlanUnresolved);
                        }
                    }
                }
            }

        }catch(Exception exp){
            // Prints the stack trace, then rethrows with the message only.
            exp.printStackTrace();
            throw new FrameworkException(exp.getMessage());
        }
        return unresolvedImplementObjMlst;
    }

    /**
     * Works out, for one feature, which Manufacturing Plan Breakdown connections under this
     * product's plans point at plans owned by revisions related to that feature. The returned map
     * holds "bDesignchange" and "sLRemMPRelIDs" only when some plan of the product implements the
     * feature. Otherwise it is empty, which editDesignEffectivity tests for.
     */
    private Map disconnectManufacturingPlanImplementsRel(Context context, String sFeatureId, String sModelId) throws Exception{
        Map mResult = new HashMap();
        boolean bDesignChange = false;
        DomainObject domFeature = new DomainObject(sFeatureId);
        String sFeatureType = domFeature.getInfo(context,DomainObject.SELECT_TYPE);
        StringList slRevMP = new StringList();
        StringList sLRevisionIDs= null;
        String manufacturingPlanFromSelect = "from["+ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN+"].to.id";
        // Logical structures: go up to the object that manages the feature's revisions, down to
        // all its managed revisions, and collect each revision's associated plans.
        if(mxType.isOfParentType(context, sFeatureType, ManufacturingPlanConstants.TYPE_LOGICAL_STRUCTURES)){
            String strManagedRevisionID = domFeature.getInfo(context, "to["+ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION+"].from.id");
            // The literal text "null" is rejected as well as null and the empty string.
            if (null != strManagedRevisionID && !"null".equals(strManagedRevisionID) && !"".equals(strManagedRevisionID)) {
                DomainObject doMRBO = new DomainObject(strManagedRevisionID);
                String strMPselect = "from["+ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION+"].to.id";
                sLRevisionIDs = doMRBO.getInfoList(context,strMPselect);
                for(int iInd = 0;iInd < sLRevisionIDs.size();iInd++)
                {
                    String strModelRevID = (String)sLRevisionIDs.get(iInd);
                    DomainObject domModelRev = new DomainObject(strModelRevID);

                    StringList slMPSList = domModelRev.getInfoList(context,manufacturingPlanFromSelect);

                    slRevMP.addAll(slMPSList);
                }
            }
        } else if(mxType.isOfParentType(context, sFeatureType, ManufacturingPlanConstants.TYPE_PRODUCTS)) {
            String strselect = "to["+ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS+"].from.id";
            String strMainselect = "to["+ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT+"].from.id";
            Map mPropInfo = domFeature.getInfo(context,new StringList(strselect));
            String strModelID = "";
            if(mPropInfo.containsKey(strselect)) {
                strModelID = (String)mPropInfo.get(strselect);
            } else if(mPropInfo.containsKey(strMainselect)) {
                strModelID = (String)mPropInfo.get(strMainselect);
            }
            // Product features: the plans come from every managed revision of the model found
            // through the Products connection.
            Model modelObject = new Model(strModelID);
            StringList sLManagedRevisionIDs = modelObject.getManagedRevisions(context);
            String[] strManagedRevisionIDs = (String[])sLManagedRevisionIDs.toArray(new String[sLManagedRevisionIDs.size()]);
            // Temporarily registers the select in the static DomainObject.MULTI_VALUE_LIST, so
            // getInfo returns it as a list, which the StringList cast below relies on. The select
            // is unregistered straight after the call.
            DomainObject.MULTI_VALUE_LIST.add(manufacturingPlanFromSelect);
            MapList mLResult = DomainObject.getInfo(context, strManagedRevisionIDs, new StringList(manufacturingPlanFromSelect));
            DomainObject.MULTI_VALUE_LIST.remove(manufacturingPlanFromSelect);
            for(int iInd =0; iInd < mLResult.size(); iInd++) {
                Map mBasicInfo =  (Map)mLResult.get(iInd);
                if(mBasicInfo.containsKey(manufacturingPlanFromSelect))
                {
                    sLRevisionIDs = (StringList)mBasicInfo.get(manufacturingPlanFromSelect);
                    slRevMP.addAll(sLRevisionIDs);
                }
            }
        }

        DomainObject doProduct = new DomainObject(sModelId);
        MapList slTempList = new MapList();
        StringBuffer slObjectSelRel = new StringBuffer(50);
        slObjectSelRel.append(ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN);
        StringBuffer slRelWhereRel = new StringBuffer(50);
        slRelWhereRel.append(ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN);
        StringList slObjectSelc = new StringList();
        slObjectSelc.addElement(DomainConstants.SELECT_ID);
        StringList slRelSelReferenced = new StringList(1);
        slObjectSelc.addElement("from["+ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_IMPLEMENTS+"].to.id");
        // Keeps only this product's plans whose Manufacturing Plan Implements connection ends at
        // this feature. The feature id is concatenated into the expression.
        String strMPWhereRel = "from["+ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_IMPLEMENTS+"].to.id" + " ==  " +sFeatureId;
        // One level outward from the product, over Associated Manufacturing Plan, to plans.
        MapList mRelMPIDs = doProduct.getRelatedObjects(context,
                slObjectSelRel.toString(),
                slRelWhereRel.toString(),
                slObjectSelc,
                slRelSelReferenced,
                false,
                true,
                (short)1,
                strMPWhereRel,
                null, 0, null,null,null);

        StringList sLRemMPRelIDs = new StringList();
        for (int cnt =0; cnt< mRelMPIDs.size() ;cnt++)
        {
            Map mResultMap = null;

            mResultMap = (Map)mRelMPIDs.get(cnt);
            String strManufacturingPlanID = (String)mResultMap.get(DomainConstants.SELECT_ID);
            DomainObject doMP = new DomainObject(strManufacturingPlanID);
            StringBuffer slObjectSelRelRef = new StringBuffer(50);

            slObjectSelRelRef.append(ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN);
            StringBuffer slRelWhereRelRef = new StringBuffer(50);
            slRelWhereRelRef.append(ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN);
            StringList slObjectSelcref = new StringList();

            slObjectSelcref.addElement(DomainConstants.SELECT_ID);
            StringList slRelSelReferencedPP = new StringList(1);
            slRelSelReferencedPP.addElement("id[connection]");

            MapList mBreakdownPlans = new MapList();
            // The breakdown children of each implementing plan, with the connection id that a
            // removal would need.
            mBreakdownPlans = doMP.getRelatedObjects(context,
                    slObjectSelRelRef.toString(),
                    slRelWhereRelRef.toString(),
                    slObjectSelcref,
                    slRelSelReferencedPP,
                    false,
                    true,
                    (short)1,
                    "",
                    null, 0, null,null,null);
            Iterator mItrBPId = null;
            Map mMPBreakdown = null;
            String strBreakIdDown = null;
            for(int index = 0; index < mBreakdownPlans.size(); index++) {
                strBreakIdDown = null;
                mMPBreakdown = (Map) mBreakdownPlans.get(index);
                strBreakIdDown = (String)mMPBreakdown.get(DomainConstants.SELECT_ID);
                // A child plan owned by one of the related revisions marks a design change, and
                // its breakdown connection id is recorded.
                if(slRevMP.contains(strBreakIdDown)) {
                    sLRemMPRelIDs.addElement((String)mMPBreakdown.get("id[connection]"));
                    bDesignChange  = true;
                }
            }
            // Written on every plan iteration with the same cumulative list and flag, so the keys
            // exist only when at least one implementing plan was found.
            mResult.put("bDesignchange",bDesignChange);
            mResult.put("sLRemMPRelIDs",sLRemMPRelIDs);
        }
        return mResult;
    }

    /**
     * Previews whether editing the feature selection would change a plan's design, without
     * modifying anything. It gives false when no selected feature is connected, or when any
     * connected one has a feature-list owner in Release or Obsolete.
     */
    public boolean checkBeforeEditDesignEffectivity(Context context,StringList slFeatureSelections, StringList selectedFeatureIDs) throws FrameworkException{
        boolean isChecked = false;
        try
        {
            String strMainSelect = "to["+ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT +"].from.id";
            String strSelect    = "to["+ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS + "].from.id" ;
            String parentModelId = this.getId(context);
            String strProjectId = "";
            ManufacturingPlanUtil util = new ManufacturingPlanUtil(parentModelId);

            StringList relationshipSelects = new StringList();

            StringBuffer objectWhere = new StringBuffer(200);
            objectWhere.append("tomid[");
            objectWhere.append(ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST);
            objectWhere.append("].from.current");
            String selectState = objectWhere.toString();

            String sFeatures ="";
            sFeatures = ManufacturingPlanUtil.convertStringListToString(context,selectedFeatureIDs);
            StringBuffer strWhereId = new StringBuffer();
            strWhereId.append(DomainConstants.SELECT_ID);
            strWhereId.append(" matchlist '");
            strWhereId.append(sFeatures);
            strWhereId.append("'" + "','");
            boolean isAllowDelete = true;

            HashMap mResult = new HashMap();

            StringBuffer sLFeatureIdSel = new StringBuffer();
            sLFeatureIdSel.append("physicalid");
            StringList slobjSelect = new StringList();
            slobjSelect.add(sLFeatureIdSel.toString());
            // Despite being stored as strUsage below, this select yields the id on the from side
            // of the feature's Products connection.
            slobjSelect.add(strSelect);
            MapList mLPhysicalObjects = util.getLogicalFeatureStructure(context, strProjectId, null, slobjSelect, relationshipSelects, false, true, 1, 0, strWhereId.toString(), "", (short)2, null);
            if (mLPhysicalObjects.size() != 0)
            {
                for (int i=0;i<mLPhysicalObjects.size();i++)
                {
                    Map mFeatureInfo = (Map)mLPhysicalObjects.get(i);
                    StringList slCurrents = ManufacturingPlanUtil.convertObjToStringList(context,mFeatureInfo.get(selectState.toString()));
                    // Same blocking rule as editDesignEffectivity: a released or obsolete owner
                    // ends the check with false.
                    if(slCurrents.contains("Release") || slCurrents.contains("Obsolete") ){
                        isAllowDelete = false;
                        break;
                    }
                    String strFeatId = (String)mFeatureInfo.get(DomainConstants.SELECT_ID);
                    String strUsage = "";
                    if(mFeatureInfo.containsKey(strSelect)) {
                        strUsage = (String)mFeatureInfo.get(strSelect);
                    } else if(mFeatureInfo.containsKey(strMainSelect)) {
                        strUsage = (String)mFeatureInfo.get(strMainSelect);
                    }
                    // Keyed by feature id, so a feature that appears twice is counted once.
                    mResult.put(strFeatId,strUsage);
                }
                if(isAllowDelete){
                    StringList slModelIds = new StringList();
                    String strFeatId = "";
                    // Collects the from-side ids in HashMap iteration order, which is unspecified,
                    // and duplicates are kept.
                    for(Iterator sLitr = mResult.keySet().iterator();sLitr.hasNext(); ) {
                        strFeatId = (String)sLitr.next();
                        slModelIds.add((String)mResult.get(strFeatId));
                    }
                    isChecked = checkDesignChangedOnDeselection(context, strFeatId, slModelIds, slFeatureSelections);
                }

            }
        }catch(Exception ex){
            throw new FrameworkException(ex.getMessage());
        }
        return isChecked;
    }

    /**
     * Decides whether deselecting features changes any plan design. Plans of this product that
     * implement sFeatureId with intent Regular or Retrofit are examined, and each breakdown child
     * plan is compared with the plans of the models' managed revisions and with the selected ids
     * and their backward derivation chains. The result is true as soon as any row flags a change.
     */
    private boolean checkDesignChangedOnDeselection(Context context, String sFeatureId, StringList slModelIds, StringList selectedFeatureIDs)throws FrameworkException{
        boolean bDesignChange = false;
        boolean bMPCheckBox = bDesignChange;
        try{
            String sProductType = "";
            HashMap hmUnChanged = new HashMap();
            StringList slUnChangedAttr = new StringList();
            StringList slRevMP = new StringList();
            String sPlanID = "";
            StringList sLBackWardMP = new StringList();
            Model modelObject = null  ;
            String parentModelId = this.getId(context);
            StringBuffer manufacturingPlanFromSelect = new StringBuffer();
            manufacturingPlanFromSelect.append("from[");
            manufacturingPlanFromSelect.append(ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN);
            manufacturingPlanFromSelect.append("].to.id");
            String sManuPlan = manufacturingPlanFromSelect.toString();
            StringBuffer manufacturingPlanToSelect = new StringBuffer();
            manufacturingPlanToSelect.append("to[");
            manufacturingPlanToSelect.append(ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN);
            manufacturingPlanToSelect.append("].from.id");
            String sManuPlanTo = manufacturingPlanToSelect.toString();
            StringList sLManagedRevisionIDs = new StringList();
            // Gathers the backward derivation chain of every selected id. Retrofit plans accept an
            // owner found in these chains.
            for (int iCnt =0 ;iCnt <selectedFeatureIDs.size(); iCnt++)
                sLBackWardMP.addAll(ManufacturingPlan.getBackwardDerivationChain(context,(String)selectedFeatureIDs.get(iCnt)));
            // Gathers the managed revisions of every model id, and below, the plans associated
            // with each revision.
            for (int iCnt =0 ;iCnt <slModelIds.size(); iCnt++) {
                String strModelId = (String)slModelIds.get(iCnt);
                modelObject = new Model(strModelId);
                sLManagedRevisionIDs.addAll(modelObject.getManagedRevisions(context));
            }
            for(int iCount = 0; iCount <sLManagedRevisionIDs.size(); iCount++)
            {
                String strModelRevID = (String)sLManagedRevisionIDs.get(iCount);
                DomainObject domModelRev = new DomainObject(strModelRevID);
                StringList slMPSList = domModelRev.getInfoList(context,sManuPlan);
                slRevMP.addAll(slMPSList);
            }
            DomainObject doProduct = new DomainObject(parentModelId);
            StringBuffer slObjectRel = new StringBuffer(50);
            slObjectRel.append(ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN);
            StringBuffer slRelWhereRel = new StringBuffer(50);
            slRelWhereRel.append(ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN);
            StringList slObjectSelcref = new StringList();
            StringBuffer manufacturingBreakdownSelect = new StringBuffer();
            manufacturingBreakdownSelect.append("from[");
            manufacturingBreakdownSelect.append(ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN);
            manufacturingBreakdownSelect.append("].to.to[");
            manufacturingBreakdownSelect.append(ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN);
            manufacturingBreakdownSelect.append("].from.id");
            String sMPBreakdownID = manufacturingBreakdownSelect.toString();
            slObjectSelcref.addElement(DomainConstants.SELECT_ID);
            slObjectSelcref.addElement(sMPBreakdownID);
            // The manufacturing intent must be present on every implementing plan, because
            // equalsIgnoreCase is called on it without a null check.
            slObjectSelcref.addElement(ManufacturingPlanConstants.SELECT_ATTRIBUTE_MANUFACTURING_INTENT);
            StringList slRelSelReferencedPP = new StringList(1);
            StringBuffer sLfeatureWhereSel = new StringBuffer();
            sLfeatureWhereSel.append("from[");
            sLfeatureWhereSel.append(ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_IMPLEMENTS);
            sLfeatureWhereSel.append("].to.id");
            sLfeatureWhereSel.append(" ==  ");
            sLfeatureWhereSel.append(sFeatureId);
            MapList mMPIds = doProduct.getRelatedObjects(context,
                    slObjectRel.toString(),
                    slRelWhereRel.toString(),
                    slObjectSelcref,
                    slRelSelReferencedPP,
                    false,
                    true,
                    (short)1,
                    sLfeatureWhereSel.toString(),
                    null, 0, null,null,null);
            StringList slBreakIds = new StringList();


            Map mMPIDs = null;
            String sMPID = "";
            for(int iCnt = 0; iCnt < mMPIds.size(); iCnt++) {
                String strIntent = null;
                mMPIDs = (Map)mMPIds.get(iCnt);

                sMPID = (String)mMPIDs.get(DomainConstants.SELECT_ID);
                DomainObject domMP = new DomainObject(sMPID);
                StringBuffer slObjectSelRelRef = new StringBuffer(50);
                slObjectSelRelRef.append(ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN);
                StringBuffer slRelWhereRelRef = new StringBuffer(50);
                slRelWhereRelRef.append(ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN);
                StringList slObjectSelcrefMP = new StringList();
                slObjectSelcrefMP.addElement(DomainConstants.SELECT_ID);
                StringList slRelSelBreakDown = new StringList(1);
                slRelSelBreakDown.addElement("id[connection]");
                // From-side ids of the Associated Manufacturing Plan connections reached through
                // each plan's breakdown children.
                slBreakIds = ManufacturingPlanUtil.convertObjToStringList(context,mMPIDs.get(sMPBreakdownID));
                strIntent = (String)mMPIDs.get(ManufacturingPlanConstants.SELECT_ATTRIBUTE_MANUFACTURING_INTENT);
                for (int iCnti = 0; iCnti < slBreakIds.size();iCnti++) {
                    // Plans whose intent is neither Regular nor Retrofit never flag a change.
                    if (strIntent.equalsIgnoreCase("Regular") || strIntent.equalsIgnoreCase("Retrofit")){
                        MapList breakdownPlanLst = domMP.getRelatedObjects(context,
                                slObjectSelRelRef.toString(),
                                slRelWhereRelRef.toString(),
                                slObjectSelcrefMP,
                                slRelSelBreakDown,
                                false,
                                true,
                                (short)1,
                                "",
                                null, 0, null,null,null);
                        Iterator mItrBPId = null;
                        Map mMPBreakdown = null;
                        String strBreakDown = null;

                        com.calnera.apps.domain.DomainObject domRevMPId = null;

                        for(int index = 0; index < breakdownPlanLst.size(); index++) {
                            strBreakDown = null;
                            mMPBreakdown = (Map) breakdownPlanLst.get(index);
                            strBreakDown = (String)mMPBreakdown.get(DomainConstants.SELECT_ID);
                            if(slRevMP.contains(strBreakDown)) {
                                domRevMPId = new com.calnera.apps.domain.DomainObject(strBreakDown);
                                // The object that owns the child plan through Associated
                                // Manufacturing Plan. It is compared against the selection.
                                String sFeatureID = domRevMPId.getInfo(context, sManuPlanTo);
                                if(strIntent.equalsIgnoreCase("Retrofit")) {
                                    // For Retrofit, an empty selection always flags a change.
                                    // Otherwise the owner must be selected or lie on a selected
                                    // id's backward chain. Each break leaves only the loop over
                                    // breakdown children.
                                    if(selectedFeatureIDs.size() == 0) {
                                        bDesignChange = true;
                                        bMPCheckBox = true;
                                        break;
                                    } else if(selectedFeatureIDs.contains(sFeatureID) || sLBackWardMP.contains(sFeatureID)) {
                                        bDesignChange = false;
                                    } else {
                                        bDesignChange = true;
                                        bMPCheckBox = true;
                                        break;
                                    }
                                }
                                if(strIntent.equalsIgnoreCase("Regular")) {
                                    // For Regular, only a selected owner avoids a change, and
                                    // derivation chains are not considered.
                                    if(selectedFeatureIDs.contains(sFeatureID)) {
                                        bDesignChange = false;
                                    } else {
                                        bDesignChange = true;
                                        bMPCheckBox = true;
                                        break;
                                    }
                                }
                            }
                            else  {
                                // A child that is not a managed revision's plan flags a change
                                // when any selected id is one of the earlier derivations of the
                                // breakdown entry. Example: derivations {A, B, C} of C, selection
                                // {B}, flags a change.
                                if(slBreakIds != null ) {
                                    StringList sLMPDerivedIDs = new StringList();
                                    DerivationUtil derivationUtil = new DerivationUtil();
                                    MapList mVersionLst = derivationUtil.getPreviousDerivations(context, (String)slBreakIds.get(iCnti), null);
                                    String strMPCompId = (String)slBreakIds.get(iCnti);
                                    Map mPrevMPInfo = null;
                                    for(int iInd = 0 ; iInd < mVersionLst.size();iInd++)
                                    {
                                        mPrevMPInfo = (Map)mVersionLst.get(iInd);
                                        String sPrevMPId = (String)mPrevMPInfo.get(DomainConstants.SELECT_ID);
                                        // The entry itself is excluded from its own derivation
                                        // list.
                                        if(!sPrevMPId.equals(strMPCompId))
                                            sLMPDerivedIDs.add(sPrevMPId);
                                    }
                                    for(int iCount =0 ;iCount < selectedFeatureIDs.size(); iCount++) {
                                        if(sLMPDerivedIDs.contains((String)selectedFeatureIDs.get(iCount))) {
                                            bMPCheckBox = true;
                                            bDesignChange = true;
                                            break;
                                        }
                                        else
                                            bDesignChange = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch(Exception ex)
        {
            throw new FrameworkException(ex.getMessage());
        }
        // bMPCheckBox is set true at every point where bDesignChange is and is never cleared, so
        // the result is true when any row flagged a change, even if a later row set bDesignChange
        // back to false.
        if(bDesignChange)
            bMPCheckBox = bDesignChange;
        return bMPCheckBox;
    }

    /**
     * This method is used to get the list of manufacturing plans of a product through the structure tree.
     * @param context the ENOVIA Context object
     * @param objectSelects additional object selects
     * @param relationshipSelects additional relationship selects
     * @param expandLevel level of expansion
     * @param nLimit maximum number of objects to return
     * @return -  MapList of the related manufacturing plans.
     * @exception Exception if operation fails.
     */

    public MapList getManufacturingPlansComposition( Context context, StringList objectSelects,
            StringList relationshipSelects, int expandLevel, int nLimit) throws Exception
    {
        // Returns an empty MapList only if the query itself returns one. Errors are rethrown as
        // FrameworkException.
        MapList childObjects = new MapList();
        try {
            String objectId = this.getId(context);
            com.calnera.apps.domain.DomainObject obj = new com.calnera.apps.domain.DomainObject(objectId);
            StringList extraObjectSelects = objectSelects;
            StringList extraRelSelects = relationshipSelects;

            // Object Selects
            objectSelects = new StringList(2);
            objectSelects.add(com.calnera.apps.domain.DomainConstants.SELECT_ID);
            objectSelects.add(com.calnera.apps.domain.DomainConstants.SELECT_TYPE);
            objectSelects.add(com.calnera.apps.domain.DomainConstants.SELECT_NAME);
            objectSelects.add(com.calnera.apps.domain.DomainConstants.SELECT_REVISION);
            // Identity of the objects on the from side of each plan's Associated Manufacturing
            // Plan connection.
            objectSelects.addElement("to["+ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN+"].from."
                    + com.calnera.apps.domain.DomainConstants.SELECT_NAME);
            objectSelects.addElement("to["+ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN+"].from."
                    + com.calnera.apps.domain.DomainConstants.SELECT_REVISION);
            objectSelects.addElement("to["+ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN+"].from."
                    + com.calnera.apps.domain.DomainConstants.SELECT_ID);
            objectSelects.addElement("to["+ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN+"].from."
                    + com.calnera.apps.domain.DomainConstants.SELECT_TYPE);

            objectSelects.add(DomainObject.SELECT_ID);
            objectSelects.add(DomainObject.SELECT_TYPE);
            objectSelects.add(DomainObject.SELECT_NAME);
            objectSelects.add(DomainObject.SELECT_REVISION);
            // Identity of the plan that each returned plan was derived from.
            objectSelects.add("to[" + ManufacturingPlanConstants.RELATIONSHIP_DERIVED + "].from." + DomainObject.SELECT_ID);
            objectSelects.add("to[" + ManufacturingPlanConstants.RELATIONSHIP_DERIVED + "].from." + DomainObject.SELECT_TYPE);
            objectSelects.add("to[" + ManufacturingPlanConstants.RELATIONSHIP_DERIVED + "].from." + DomainObject.SELECT_NAME);
            objectSelects.add("to[" + ManufacturingPlanConstants.RELATIONSHIP_DERIVED + "].from." + DomainObject.SELECT_REVISION);

            // Caller-supplied selects are added after the fixed ones.
            objectSelects.addAll(extraObjectSelects);

            // Selects connected to relationship
            relationshipSelects = new StringList(1);
            // The connection id and the preferred-plan flag are returned for every connection.
            relationshipSelects.addElement("id[connection]");
            relationshipSelects.addElement("attribute["
                    + ManufacturingPlanConstants.ATTRIBUTE_MANUFACTURING_PLAN_PREFERRED
                    + "]");
            relationshipSelects.addAll(extraRelSelects);

            // Relationship Pattern
            StringBuffer relationshipPattern = new StringBuffer(50);
            relationshipPattern.append(ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN);

            // Object Pattern
            StringBuffer objectPattern = new StringBuffer(50);
            objectPattern.append(ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN);

            boolean getTo = true;
            boolean getFrom = false;
            // The int level is narrowed to short, so values above 32767 wrap around.
            short recurseToLevel = (short) expandLevel;

            // Do not filter the results
            String objectWhere = "";
            StringBuffer relWhere = new StringBuffer(50);

            // Both where clauses are empty, so no result is filtered out.
            String relationshipName = relWhere.toString();
            String directionToDisplay = "";


            childObjects = obj.getRelatedObjects(context,               // Context
                    relationshipPattern.toString(), // Relationship Pattern
                    objectPattern.toString(),       // Object Pattern
                    objectSelects,           // Object Selects
                    relationshipSelects,     // Relationship Selects
                    getTo,                          // To Direction
                    getFrom,                        // From Direction
                    recurseToLevel,                 // Recursion Level
                    objectWhere,               // Object Where clause
                    relationshipName,          // Relationship Where clause
                    nLimit,
                    null,
                    null,
                    null);

        }
        catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
        return childObjects;
    }

    /**
     * This method finds out if this Product or a Product in its backward derivation chain has a Manufacturing Plan.
     *
     * @param context ENOVIA Context object
     * @return boolean
     * @exception Exception if operation fails.
     */

    public boolean hasRootMPOnBackwardChain(Context context) throws FrameworkException {
        boolean hasRootMP = false;
        try{
            String strObjectId = this.getId(context);

            String sDerivedRel = ManufacturingPlanConstants.RELATIONSHIP_DERIVED_ABSTRACT;
            String sProdRel =  ManufacturingPlanConstants.TYPE_PRODUCTS;

            StringList slObjectSelects = new StringList();
            slObjectSelects.add(DomainConstants.SELECT_ID);
            StringList slRelSelect = new StringList();
            slRelSelect.add("name[connection]");
            String sSelPlan  = "from[" + ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].id";
            slObjectSelects.add(sSelPlan);
            DomainObject modelObj = new DomainObject(strObjectId);
            // A plan connected directly to this product answers true at once, without walking the
            // derivation chain.
            if (modelObj.hasRelatedObjects(context,ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN,true)){
                    hasRootMP = true;
                    return hasRootMP;
                }
            // Collects the products reached from this one through the derived-abstract
            // relationship, each with the ids of its Associated Manufacturing Plan connections.
            MapList mLRootProduct = modelObj.getRelatedObjects(context,
                    sDerivedRel,
                    sProdRel,
                    slObjectSelects,
                    slRelSelect,
                    true,
                    false,
                    (short)0,
                    "",
                    "", (short)0,
                    true,
                    false,
                    (short)1000, null, null, null, "", "", (short) 1);
            Map mAssociatedMPs = null;

            for(Iterator varItr = mLRootProduct.iterator(); varItr.hasNext(); ){
                mAssociatedMPs = (Map)varItr.next();
                // The first product in the chain with at least one plan connection makes the
                // result true.
                if(mAssociatedMPs.containsKey(sSelPlan)) {
                    StringList slMPids = ManufacturingPlanUtil.convertObjToStringList(context,mAssociatedMPs.get(sSelPlan));
                    if(slMPids.size() > 0){
                        hasRootMP = true;
                        break;
                    }
                }
            }
        }catch(Exception e){
            throw new FrameworkException(e.getMessage());
        }
        return hasRootMP;
    }

    /**
     * The method returns 'Boolean' value. It is used to check whether the Product owning the Manufacturing Plan of the given Product is this Product or in its backward chain.
     * @param context: The ENOVIA Context object.
     * @param strOldProdId : id of the old Product
     * @return Boolean
     * @throws FrameworkException
     */
    public boolean hasLatestMPInBackwardChain(Context context,String strOldProdId) throws FrameworkException {
        try{
            // Selects the id of the object on the from side of the Associated Manufacturing Plan
            // connection that points at the old product.
            String sSelPlan  = "to["+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN +"].from.id";
            DomainObject prodObj = new DomainObject(strOldProdId);
            String strOldProdMP = prodObj.getInfo(context,sSelPlan);
            String strNewProdId = getId(context);
            // True when this product itself is that object.
            if(strNewProdId.equals(strOldProdMP))
                return true;
            DomainObject modelObj = new DomainObject(strNewProdId);
            StringList objectSelects_UIClickHistory = new StringList();
            objectSelects_UIClickHistory.add("id");
            String relSelects = "id[connection]";
            StringList relationshipSelects_UIClickHistory = new StringList(relSelects);
            // Otherwise, checks the products reached from this one through the derived-abstract
            // relationship.
            MapList sLRootProduct = modelObj.getRelatedObjects(context, // context
                    ManufacturingPlanConstants.RELATIONSHIP_DERIVED_ABSTRACT, // relationship pattern
                    ManufacturingPlanConstants.TYPE_PRODUCTS, // object pattern
                    objectSelects_UIClickHistory, //object selects
                    relationshipSelects_UIClickHistory, //relationship selects
                    true, //to direction
                    false, //from direction
                    (short) 0, //recursion level
                    "", //object where clause
                    "", 0);
            Map mBasicProdInfo = null;
            for (Iterator iterator = sLRootProduct.iterator(); iterator.hasNext();)
            {
                mBasicProdInfo = (Map) iterator.next();
                String id = (String) mBasicProdInfo.get(DomainConstants.SELECT_ID);
                // Any of them matching the object found for the old product gives true. No match
                // gives false.
                if(strOldProdMP.equals(id))
                    return true;
            }
        }catch(Exception e){
            throw new FrameworkException(e.getMessage());
        }
        return false;
    }

}
