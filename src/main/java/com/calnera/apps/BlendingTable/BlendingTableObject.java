package com.calnera.apps.BlendingTable;

import com.lanvebex.vplm.ProductionSystemNav.interfaces.IVPLMProductionSystemNav;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.vplm.m1mapping.MappingManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>BlendingTableObject</code> class contains the implementation code for Blending Table.
 */
public class BlendingTableObject extends DomainObject {
    /**
     * Default Constructor.
     */
    public BlendingTableObject() {
        super();
    }

    /**
     * Constructs a new BlendingTableObject object.
     *
     * @param objId A String object that represents Blending Table id.
     * @exception Exception if the operation fails.
     */
    public BlendingTableObject(String objId) throws Exception {
        super(objId);
    }

    /**
     * Constructs a new BlendingTableObject object.
     *
     * @param bus A businessObject object that represents Blending Table object.
     * @exception Exception if the operation fails.
     */
    public BlendingTableObject(BusinessObject bus) throws Exception {
        super(bus);
    }

    /**
     * Constructs a new Blending Table object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name A String object that represents Blending Table name.
     * @param rev A String object that represents Blending Table revision.
     * @param policy_name A String object that represents Blending Table policy.
     * @param objectBlendedMaterial the Blended Material object the Blending Table is connected to
     * @param mode the Blending Table mode
     * @exception Exception if the operation fails.
     */
    public void CreateBlendingTable(Context context, String name, String rev, String policy_name,
            DomainObject objectBlendedMaterial,
            BlendingTableConstants.BlendingTableMode mode) throws Exception {
        // Start the transaction
        try {
            // The table, its IsBlending connection to the material and the mode attribute are
            // created in one update transaction. A failure in any step aborts all of them.
            ContextUtil.startTransaction(context, true);

            // GetBlendedMaterial and both searches read the material through the IsBlending
            // to-side select, so the connection direction set here must match that.
            String strRelName = BlendingTableConstants.RELATIONSHIP_DELBT_IsBlending;

            // Calls createAndConnect
            this.createAndConnect(context, BlendingTableConstants.TYPE_BlendingTable, name, rev, policy_name,
                    context.getVault().toString(), strRelName, objectBlendedMaterial, false);

            // The mode is set inside the transaction, because GetConnectedPlugs and
            // GetConnectedMaterials return null while the mode is empty.
            this.SetBlendingTableMode(context, mode);

            // commit the transaction
            ContextUtil.commitTransaction(context);
        } // try block
        catch (Exception ex) {
            // push the exception up to Java UI
            ContextUtil.abortTransaction(context);
            // The transaction is aborted first. The original exception is then rethrown as the
            // cause of a plain Exception.
            throw new Exception(ex);
        }
    }

    /**
     * Retrieves Blending Table id.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return A String object that represents Blending Table id.
     * @exception Exception if the operation fails.
     */
    public String GetBlendingTableObjectId(Context context) throws Exception {

        return (this.getInfo(context, DomainConstants.SELECT_ID));
    }

    /**
     * Retrieves Blending Table name.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return A String object that represents Blending Table name.
     * @exception Exception if the operation fails.
     */
    public String GetBlendingTableName(Context context) throws Exception {

        return (this.getInfo(context, DomainConstants.SELECT_NAME));
    }

    /**
     * Modifies Blending Table name.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param newName A String object that represents the new name.
     * @exception Exception if the operation fails.
     */
    public void SetBlendingTableName(Context context, String newName) throws Exception {

        MqlUtil.mqlCommand(context, "modify bus $1 name $2", new String[] { getObjectId(context), newName });
    }

    /**
     * Retrieves Blending Table revision.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return A String object that represents Blending Table revision.
     * @exception Exception if the operation fails.
     */
    public String GetBlendingTableRevision(Context context) throws Exception {

        return (this.getInfo(context, DomainConstants.SELECT_REVISION));
    }

    /**
     * Modifies Blending Table revision.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param newRevision A String object that represents the new revision.
     * @exception Exception if the operation fails.
     */
    public void SetBlendingTableRevision(Context context, String newRevision) throws Exception {

        MqlUtil.mqlCommand(context, "modify bus $1 revision $2", new String[] { getObjectId(context), newRevision });
    }

    /**
     * Retrieves Blending Table policy.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return A String object that represents Blending Table policy.
     * @exception Exception if the operation fails.
     */
    public String GetBlendingTablePolicy(Context context) throws Exception {

        return (this.getInfo(context, DomainConstants.SELECT_POLICY));
    }

    /**
     * Modifies Blending Table policy.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param newPolicy A String object that represents the new policy.
     * @exception Exception if the operation fails.
     */
    public void SetBlendingTablePolicy(Context context, String newPolicy) throws Exception {

        MqlUtil.mqlCommand(context, "modify bus $1 policy $2", new String[] { getObjectId(context), newPolicy });
    }

    /**
     * Retrieves Blending Table Description.
     *
     * @param context
     * @return the String
     * @throws Exception
     */
    public String GetBlendingTableDescription(Context context) throws Exception {

        return (this.getInfo(context, DomainConstants.SELECT_DESCRIPTION));
    }

    /**
     * Modifies Blending Table Description.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param strDescription
     * @exception Exception if the operation fails.
     */
    public void SetBlendingTableDescription(Context context, String strDescription) throws Exception {

        this.setDescription(context, strDescription);
    }

    /**
     * Retrieves Blending Table mode.
     *
     * @param context
     * @return the string representation of Blending Table mode
     * @throws Exception
     */
    public String GetBlendingTableMode(Context context) throws Exception {

        return (this.getAttributeValue(context, BlendingTableConstants.ATTRIBUTE_DELBT_Mode));
    }

    /**
     * Modifies Blending Table mode.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param mode representing Blending Table mode
     * @exception Exception if the operation fails.
     */
    private void SetBlendingTableMode(Context context, BlendingTableConstants.BlendingTableMode mode) throws Exception {

        // The enum's toString() form is what gets stored, and GetBlendingTableMode returns it
        // unchanged.
        this.setAttributeValue(context, BlendingTableConstants.ATTRIBUTE_DELBT_Mode,
                mode.toString());
    }

    /**
     * Retrieves the applicability date of the Blending Table.
     *
     * @param context
     * @return the applicability date attribute value
     * @throws Exception
     */
    public String GetBlendingTableApplicabilityDate(Context context) throws Exception {

        return (this.getAttributeValue(context, BlendingTableConstants.ATTRIBUTE_DELBT_ApplicabilityDate));
    }

    /**
     * Modifies Blending Table applicability date.
     *
     * @param context
     * @param strApplicabilityDate
     * @throws Exception
     */
    public void SetBlendingTableApplicabilityDate(Context context, String strApplicabilityDate) throws Exception {

        this.setAttributeValue(context, BlendingTableConstants.ATTRIBUTE_DELBT_ApplicabilityDate,
                strApplicabilityDate);
    }

    /**
     * Retrieves the blended material connected to Blending Table.
     *
     * @param context
     * @return the associated Blended Material with Blending Table
     * @throws Exception
     */
    public DomainObject GetBlendedMaterial(Context context) throws Exception {
        DomainObject objBlendedMaterial = null;
        try {
            // Any failure, including one from reading the IsBlending to-id, is rethrown wrapped in
            // a plain Exception.
            objBlendedMaterial = DomainObject.newInstance(context, getInfo(context,
                                BlendingTableConstants.SELECT_RLEATIONSHIP_IsBlending_TO_ID));
        } catch (Exception ex) {
            throw new Exception(ex);
        }
        return objBlendedMaterial;
    }

    /**
     * Search for supplier/Customer plugs possibly connected to Blending Table. Search is limited on Blended material/Receiver capable resources
     *
     * @param context     the eMatrix <code>Context</code> object
     * @param boolSupcol  true: Supplier, false: Customer
     * @return A map list containing the search results
     * @exception Exception if the operation fails.
     */
    public MapList SearchNotConnectedPlugs(Context context, boolean boolSupcol) throws Exception {

        MapList result = null;
        PLMCoreModelerSession objPLMCoreModelerSession = BlendingTableServices.openSession(context);
        if (objPLMCoreModelerSession != null) {
            try {
                // ensure process capable of producing Blended Material exists
                String strBlendedMaterialId = getInfo(context,
                        BlendingTableConstants.SELECT_RLEATIONSHIP_IsBlending_TO_ID);
                // Returns null when the session cannot be opened, no blended material is
                // connected, the navigation modeler is missing, or the material has no
                // implementing process. Returns an empty MapList when processes exist but every
                // plug is already connected or none exists.
                if (UIUtil.isNotNullAndNotEmpty(strBlendedMaterialId)) {
                    IVPLMProductionSystemNav objIVPLMProductionSystemNav = BlendingTableServices.GetProductionSystemNavModeler(objPLMCoreModelerSession);
                    if (objIVPLMProductionSystemNav != null) {
                        // first get implementing processes of blended material
                        StringList slImplementingProcessIds = BlendingTableServices.GetImplementingProcessIdsFromProductId(
                                objPLMCoreModelerSession, strBlendedMaterialId);
                        if (slImplementingProcessIds.size() > 0) {
                            result = new MapList();
                            // get connected plugs
                            String strRelationship = BlendingTableConstants.SELECT_RLEATIONSHIP_ISSUPPLIEDBY_TO_ID;
                            if (!boolSupcol) {
                                strRelationship = BlendingTableConstants.SELECT_RLEATIONSHIP_ISCONSUMEDBY_TO_ID;
                            }
                            StringList slConnectedPlugIds = getInfoList(context, strRelationship);
                            StringList slNotConnectedPlugIds = new StringList();
                            // now get plugs implementing those processes
                            for (int i = 0; i < slImplementingProcessIds.size(); i++) {
                                // convert M1 id to plm id
                                String strPLMProcessId = BlendingTableServices.GetPLMIdFromM1Id(objPLMCoreModelerSession,
                                        (String) slImplementingProcessIds.get(i));
                                // now get process entity
                                PLMxReferenceEntity objEntity = null;
                                // Process ids from the services are M1 ids, but openEntity needs
                                // the PLM id. Plug ids come back as PLM ids and are converted back
                                // to M1 ids below, so they can be compared with getInfoList
                                // results.
                                objEntity = (PLMxReferenceEntity) objIVPLMProductionSystemNav.openEntity(strPLMProcessId);
                                if (objEntity != null) {
                                    // The same flag picks supplier or customer plugs here and the
                                    // relationship at line 302, so both sides of the comparison
                                    // use one role.
                                    StringList slPlugIds = objIVPLMProductionSystemNav.GetPlugIdsImplementingThisProcess(objEntity,
                                            boolSupcol);
                                    for (int j = 0; j < slPlugIds.size(); j++) {
                                        // convert plm to M1 id
                                        String strM1PlugId = BlendingTableServices.GetM1IdFromPLMId(objPLMCoreModelerSession,
                                                (String) slPlugIds.get(j));
                                        if (UIUtil.isNotNullAndNotEmpty(strM1PlugId)) {
                                            // A plug implementing several processes is added once
                                            // per process, so the result can list it more than
                                            // once. PLM ids with no M1 counterpart are dropped.
                                            slNotConnectedPlugIds.add(strM1PlugId);
                                        }
                                    }
                                }
                            }
                            // finally eliminate already connected plugs from the plug ids
                            if (slNotConnectedPlugIds.size() > 0) {
                                // removeAll drops every occurrence of each connected id,
                                // duplicates included.
                                slNotConnectedPlugIds.removeAll(slConnectedPlugIds);
                                // now create the mapList from the not connected plug ids
                                for (int i = 0; i < slNotConnectedPlugIds.size(); i++) {
                                    String strCurrentPlugId = (String) slNotConnectedPlugIds.get(i);
                                    DomainObject objCurrentPlug = DomainObject.newInstance(context, strCurrentPlugId);
                                    if (objCurrentPlug != null) {
                                        Map mapTemp = new HashMap();
                                        mapTemp.put("plugId", strCurrentPlugId);
                                        mapTemp.put("plugName", objCurrentPlug.getInfo(context, DomainConstants.SELECT_NAME));
                                        result.add(mapTemp);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                throw new Exception(ex);
            }
            BlendingTableServices.closeSession(objPLMCoreModelerSession);
        }
        return result;
    }

    /**
     * Retrieves plugs connected to Blending Table as Supplier/Customer
     *
     * @param context    the eMatrix <code>Context</code> object
     * @param boolSupcol true: Supplier, false: Customer
     * @return A map list containing plug ids and plug names
     * @exception Exception if the operation fails.
     */
    public MapList GetConnectedPlugs(Context context, boolean boolSupcol) throws Exception {
        MapList result = null;
        try {
            // ensure blending table mode is set
            String strBlendingTableMode = GetBlendingTableMode(context);
            // Returns null when the mode attribute is empty or nothing is connected. Returns an
            // empty MapList when connections exist but none of them is a plug.
            if (UIUtil.isNotNullAndNotEmpty(strBlendingTableMode)) {
                // get connected plugs
                String strRelationship = BlendingTableConstants.SELECT_RLEATIONSHIP_ISSUPPLIEDBY_TO_ID;
                if (!boolSupcol) {
                    strRelationship = BlendingTableConstants.SELECT_RLEATIONSHIP_ISCONSUMEDBY_TO_ID;
                }
                StringList slConnectedPlugIds = getInfoList(context, strRelationship);
                if (slConnectedPlugIds.size() > 0) {
                    result = new MapList();
                    for (int i = 0; i < slConnectedPlugIds.size(); i++) {
                        String strCurrentPlugId = (String) slConnectedPlugIds.get(i);
                        DomainObject objCurrentPlug = DomainObject.newInstance(context, strCurrentPlugId);
                        if (objCurrentPlug != null) {
                            String strPlugType = objCurrentPlug.getInfo(context, DomainConstants.SELECT_TYPE);
                            // IsSuppliedBy also carries process references (see
                            // GetConnectedMaterials), so this type test keeps only production
                            // plugs. When MappingManager.nameMapping() is true the type name
                            // carries the "VPLMtyp/" prefix, so both spellings must stay in step
                            // with the types the plugs are created with.
                            if (strPlugType.equalsIgnoreCase(MappingManager.nameMapping()
                                    ? "VPLMtyp/DELLmiProductionPlugReferenceCusto"
                                    : "DELLmiProductionPlugReferenceCusto")) {
                                String strPlugName = objCurrentPlug.getInfo(context, DomainConstants.SELECT_NAME);
                                Map mapTemp = new HashMap();
                                mapTemp.put("plugId", strCurrentPlugId);
                                mapTemp.put("plugName", strPlugName);
                                result.add(mapTemp);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            throw new Exception(ex);
        }
        return result;
    }

    /**
     * To chekc if a plug is already connected as Supplier/Customer
     *
     * @param context    the eMatrix <code>Context</code> object
     * @param strPlugId  Id of the plug
     * @param boolSupcol true: Supplier, false: Customer
     * @return true if the plug is already connected, else false
     * @exception Exception if the operation fails.
     */
    public boolean IsPlugAlreadyConnected(Context context, String strPlugId, boolean boolSupcol) throws Exception {

        boolean boolResult = false;
        try {
            StringList slConnectedPlugIds = null;
            String strRelationship = "";
            if (boolSupcol) {
                // list of already connected plugs
                strRelationship = BlendingTableConstants.SELECT_RLEATIONSHIP_ISSUPPLIEDBY_TO_ID;
            } else {
                strRelationship = BlendingTableConstants.SELECT_RLEATIONSHIP_ISCONSUMEDBY_TO_ID;
            }
            // A FrameworkException is printed and swallowed, and the answer is then false. Other
            // exceptions propagate.
            slConnectedPlugIds = getInfoList(context, strRelationship);
            if (slConnectedPlugIds != null && slConnectedPlugIds.size() > 0 && slConnectedPlugIds.contains(strPlugId)) {
                boolResult = true;
            }
        } catch (FrameworkException ex) {
            ex.printStackTrace();
        }

        return boolResult;
    }

    /**
     * Retrieves connected materials as Supplier
     *
     * @param context the eMatrix <code>Context</code> object
     * @return A map list containing material ids and material names
     * @exception Exception if the operation fails.
     */
    public MapList GetConnectedMaterials(Context context) throws Exception {
        MapList result = null;
        try {
            // ensure blending table mode is set and is not by supplier
            String strBlendingTableMode = GetBlendingTableMode(context);
            // The mode counts as "by supplier" only when the stored value equals, ignoring case,
            // the resource string for the session language. In that mode, and when the mode is
            // empty, the method returns null.
            if (UIUtil.isNotNullAndNotEmpty(strBlendingTableMode)
                    && !strBlendingTableMode.equalsIgnoreCase(i18nNow.getI18nString(
                            "emxBlendingTableCentral.DELBT_Mode.BySupplier", "emxBlendingTableSuiteStringResource",
                            context.getSession().getLanguage()))) {
                // get connected materials
                String strRelationship = BlendingTableConstants.SELECT_RLEATIONSHIP_ISSUPPLIEDBY_TO_ID;
                StringList slConnectedIds = getInfoList(context, strRelationship);
                if (slConnectedIds.size() > 0) {
                    result = new MapList();
                    for (int i = 0; i < slConnectedIds.size(); i++) {
                        String strCurrentMaterialId = (String) slConnectedIds.get(i);
                        DomainObject objCurrentMaterial = DomainObject.newInstance(context, strCurrentMaterialId);
                        if (objCurrentMaterial != null) {
                            String strType = objCurrentMaterial.getInfo(context, DomainConstants.SELECT_TYPE);
                            // Only DELFmiProcessReferenceSample objects count as materials, with
                            // or without the "VPLMtyp/" prefix depending on
                            // MappingManager.nameMapping(). Plugs on the same relationship are
                            // filtered out here.
                            if (UIUtil.isNotNullAndNotEmpty(strType)
                                    && strType.equalsIgnoreCase(MappingManager.nameMapping()
                                            ? "VPLMtyp/DELFmiProcessReferenceSample"
                                            : "DELFmiProcessReferenceSample")) {
                                String strName = objCurrentMaterial.getInfo(context, DomainConstants.SELECT_NAME);
                                Map mapTemp = new HashMap();
                                // The "processId" and "processName" keys match
                                // SearchNotConnectedMaterials, so callers can read both lists the
                                // same way.
                                mapTemp.put("processId", strCurrentMaterialId);
                                mapTemp.put("processName", strName);
                                result.add(mapTemp);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            throw new Exception(ex);
        }
        return result;
    }

    /**
     * Search for materials possibly connected to Blending Table. Search is limited on Blended material/Receiver capable resources
     *
     * @param context    the eMatrix <code>Context</code> object
     * @return A map list containing the search results
     * @exception Exception if the operation fails.
     */
    public MapList SearchNotConnectedMaterials(Context context) throws Exception {

        MapList result = null;
        PLMCoreModelerSession objPLMCoreModelerSession = BlendingTableServices.openSession(context);
        if (objPLMCoreModelerSession != null) {
            try {
                // ensure process capable of producing Blended Material exists
                String strBlendedMaterialId = getInfo(context,
                        BlendingTableConstants.SELECT_RLEATIONSHIP_IsBlending_TO_ID);
                if (UIUtil.isNotNullAndNotEmpty(strBlendedMaterialId)) {
                    // first get implementing processes of blended material
                    StringList slImplementingProcessIds = BlendingTableServices.GetImplementingProcessIdsFromProductId(
                            objPLMCoreModelerSession, strBlendedMaterialId);
                    if (slImplementingProcessIds.size() > 0) {
                        StringList slAlreadyConnectedMaterialIds = AlreadyConnectedMaterialsIdList(context);
                        // get not connected materials by eliminating already connected ones
                        StringList slNotConnectedMaterialIds = new StringList(slImplementingProcessIds);
                        // The ids being removed are every IsSuppliedBy target, plugs included.
                        // Only process ids can match, so plugs have no effect on the result.
                        slNotConnectedMaterialIds.removeAll(slAlreadyConnectedMaterialIds);
                        if (slNotConnectedMaterialIds.size() > 0) {
                            result = new MapList();
                            // now create the mapList from the not connected material ids
                            for (int i = 0; i < slNotConnectedMaterialIds.size(); i++) {
                                String strCurrentMaterialId = (String) slNotConnectedMaterialIds.get(i);
                                if (UIUtil.isNotNullAndNotEmpty(strCurrentMaterialId)) {
                                    DomainObject objCurrentMaterial = DomainObject.newInstance(context,
                                            strCurrentMaterialId);
                                    if (objCurrentMaterial != null) {
                                        String strCurrentMaterialName = objCurrentMaterial.getInfo(context,
                                                DomainConstants.SELECT_NAME);
                                        Map mapTemp = new HashMap();
                                        mapTemp.put("processId", strCurrentMaterialId);
                                        mapTemp.put("processName", strCurrentMaterialName);
                                        result.add(mapTemp);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                throw new Exception(ex);
            }
            BlendingTableServices.closeSession(objPLMCoreModelerSession);
        }
        return result;
    }

    /**
     * To chekc if a material is already connected as Supplier.
     *
     * @param context       the eMatrix <code>Context</code> object
     * @param strMaterialId Id of the material
     * @return true if the material is already connected, else false
     * @exception Exception if the operation fails.
     */
    public boolean IsMaterialAlreadyConnected(Context context, String strMaterialId) throws Exception {

        boolean boolResult = false;
        // A null or empty id answers false without reading connections. The check runs against
        // IsSuppliedBy, which also carries plugs, so a plug id can answer true here.
        if (UIUtil.isNotNullAndNotEmpty(strMaterialId)) {
            try {
                StringList slConnectedMaterialIds = null;
                String strRelationship = "";
                // list of already connected materials
                strRelationship = BlendingTableConstants.SELECT_RLEATIONSHIP_ISSUPPLIEDBY_TO_ID;
                slConnectedMaterialIds = getInfoList(context, strRelationship);
                if (slConnectedMaterialIds != null && slConnectedMaterialIds.size() > 0
                        && slConnectedMaterialIds.contains(strMaterialId)) {
                    boolResult = true;
                }
            } catch (FrameworkException ex) {
                ex.printStackTrace();
            }
        }
        return boolResult;
    }

    /**
     * To get the list of already connected materials as supplier.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return a StringList containing ids of already connected materials
     * @exception Exception if the operation fails.
     */
    public StringList AlreadyConnectedMaterialsIdList(Context context) throws Exception {

        StringList slConnectedMaterialIds = null;
        try {
            String strRelationship = "";
            // list of already connected materials
            strRelationship = BlendingTableConstants.SELECT_RLEATIONSHIP_ISSUPPLIEDBY_TO_ID;
            // Despite the name, this returns the id of every object on IsSuppliedBy, plugs and
            // materials alike. A FrameworkException is printed and null is returned.
            slConnectedMaterialIds = getInfoList(context, strRelationship);
        } catch (FrameworkException ex) {
            ex.printStackTrace();
        }
        return slConnectedMaterialIds;
    }

    /**
     * Retrieves Blending Rules of BT
     *
     * @param context the eMatrix <code>Context</code> object
     * @return A map list containing Blending Rule details
     * @exception Exception if the operation fails.
     */
    public MapList GetBlendingRules(Context context) throws Exception {
        MapList result = null;
        try {
            // Rules are found through the IsComposedOf to-side select. CreateBlendingRule and
            // Clone must therefore connect each rule so that it is reached that way from the
            // table.
            StringList slBlendingRuleIds = getInfoList(context,
                    BlendingTableConstants.SELECT_RLEATIONSHIP_IsComposedOf_TO_ID);
            if (slBlendingRuleIds.size() > 0) {
                result = new MapList();
                for (int i = 0; i < slBlendingRuleIds.size(); i++) {
                    String strCurrentBlendingRuleId = (String) slBlendingRuleIds.get(i);
                    DomainObject objCurrentBlendingRule = DomainObject.newInstance(context,
                            strCurrentBlendingRuleId);
                    if (objCurrentBlendingRule != null) {
                        String strBlendingRuleName = objCurrentBlendingRule.getInfo(context,
                                DomainConstants.SELECT_NAME);
                        Map mapTemp = new HashMap();
                        // The "BlendingRuleId" key is read by
                        // ConnectSupplierToExistingBlendingRules,
                        // DisconnectSupplierWithBlendingRules and Clone. Renaming it breaks all
                        // three.
                        mapTemp.put("BlendingRuleId", strCurrentBlendingRuleId);
                        mapTemp.put("BlendingRuleName", strBlendingRuleName);
                        result.add(mapTemp);
                    }
                }
            }
        } catch (Exception ex) {
            throw new Exception(ex);
        }
        return result;
    }

    /**
     * To get the list of ids and names of whatever are connected to Blending Table (plugs and materials)
     *
     * @param context the eMatrix <code>Context</code> object
     * @return an map list containing Ids and names whatever are connected to Blending Table (plugs and materials)
     * @exception Exception if the operation fails.
     */
    public MapList GetAllConnectedPlugsAndMaterials(Context context) throws Exception {
        MapList result = null;
        try {
            // Only IsSuppliedBy is read, so suppliers (plugs and materials) are listed and
            // customers on IsConsumedBy are not. Returns null when nothing is connected. The
            // "objectId" key is what the rule-linking methods read.
            StringList slConnectedIds = getInfoList(
                    context, BlendingTableConstants.SELECT_RLEATIONSHIP_ISSUPPLIEDBY_TO_ID);
            if (slConnectedIds.size() > 0) {
                result = new MapList();
                for (int i = 0; i < slConnectedIds.size(); i++) {
                    // get connected object id
                    String strObjectId = (String) slConnectedIds.get(i);
                    // get object name
                    DomainObject objConnectedObject = DomainObject.newInstance(context, strObjectId);
                    if (objConnectedObject != null) {
                        String strObjectName = objConnectedObject.getInfo(context, DomainConstants.SELECT_NAME);
                        Map mapTemp = new HashMap();
                        mapTemp.put("objectId", strObjectId);
                        mapTemp.put("objectName", strObjectName);
                        result.add(mapTemp);
                    }
                }
            }
        } catch (Exception ex) {
            throw new Exception(ex);
        }
        return result;
    }

    /**
     * To create a blending rule.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param strRuleName Name of the blending rule to be created
     * @return a String containing id of the created object
     * @exception Exception if the operation fails.
     */
    public String CreateBlendingRule(Context context, String strRuleName) throws Exception {
        String strRuleId = "";
        // The rule object, its IsComposedOf connection and its links to existing suppliers are all
        // made in one transaction, committed at the end.
        ContextUtil.startTransaction(context, true);
        try {
        String strRelationshipName = BlendingTableConstants.RELATIONSHIP_DELBT_IsComposedOf;
        // now creation of the blending rule
        DomainObject objDeliverable = DomainObject.newInstance(context);
        String strType = BlendingTableConstants.TYPE_BlendingRule;
        String strRev = "A";
        // The default policy is looked up for the Blending Table type, not the rule type, and the
        // rule is created with it.
        String defaultPolicy = (String) mxType.getDefaultPolicy(context, BlendingTableConstants.TYPE_BlendingTable, false)
                .get("name");
        objDeliverable.createObject(context, strType, strRuleName, strRev, defaultPolicy, context.getVault().toString());
        strRuleId = objDeliverable.getObjectId(context);
        if (UIUtil.isNotNullAndNotEmpty(strRuleId)) {
            // connect the rule with BT using appropriate relationship
            RelationshipType objRel = new RelationshipType(strRelationshipName);
            // Suppliers are linked only after the IsComposedOf connection exists, so a rule that
            // failed to attach gets no IsCombinating links.
            DomainRelationship rel = addToObject(context, objRel, strRuleId);
            if (rel != null) {
                // if the connection is ok then connect the rule to the existing supplier ids
                ConnectBlendingRuleToExistingSuppliers(context, strRuleId);
            }
        }
        ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw ex;
        }
        return strRuleId;
    }

    /**
     * To delete a blending rule.
     *
     * @param context   the eMatrix <code>Context</code> object
     * @param strRuleId Id of the rule
     * @exception Exception if the operation fails.
     */

    public void RemoveBlendingRule(Context context, String strRuleId) throws Exception {
        BlendingTableServices.DeleteBlendingRule(context, strRuleId);
    }

    /**
     * Connect the BT's existing supplier ids to newly created blending rule
     *
     * @param context   the eMatrix <code>Context</code> object
     * @param strRuleId newly created blending rule id
     * @exception Exception if the operation fails.
     */
    private void ConnectBlendingRuleToExistingSuppliers(Context context, String strRuleId) throws Exception {

        if (UIUtil.isNotNullAndNotEmpty(strRuleId)) {
            BlendingRuleObject objBlendingRule = new BlendingRuleObject(strRuleId);
            if (objBlendingRule != null) {
                // Every IsSuppliedBy object, plug or material, is linked to the new rule. An empty
                // or null list links nothing.
                MapList mapConnectedPlugsAndMaterials = GetAllConnectedPlugsAndMaterials(context);
                if (mapConnectedPlugsAndMaterials != null && mapConnectedPlugsAndMaterials.size() > 0) {
                    for (Iterator iterator = mapConnectedPlugsAndMaterials.iterator(); iterator.hasNext();) {
                        Map objMap = (Map) iterator.next();
                        String strObdId = (String) objMap.get("objectId");
                        if (UIUtil.isNotNullAndNotEmpty(strObdId)) {
                            objBlendingRule.ConnectToSupplierOrMaterial(context, strObdId);
                        }
                    }
                }
            }
        }
    }

    /**
     * To connect a supplier to BT
     *
     * @param context     the eMatrix <code>Context</code> object
     * @param strPlugId   Id of the supplier
     * @return            the id of the relationship connecting BT and the supplier
     * @exception Exception if the operation fails.
     */
    public String ConnectSupplier(Context context, String strPlugId) throws Exception {
        String strRelationshipId = "";
        // first get the Blending Table object id
        String strBlendingTableId = GetBlendingTableObjectId(context);
        if (UIUtil.isNotNullAndNotEmpty(strBlendingTableId) && UIUtil.isNotNullAndNotEmpty(strPlugId)) {
            // This passes the symbolic relationship name, while RemoveSupplier queries with
            // BlendingTableConstants.RELATIONSHIP_DELBT_IsSuppliedBy. Both have to name the same
            // relationship, or a supplier connected here cannot be removed there.
            String strRelationshipName = "relationship_DELBT_IsSuppliedBy";
            // Returns "" without connecting anything when the table id or plug id is null or
            // empty, and then no rule is touched either.
            strRelationshipId = BlendingTableServices.connect(context, strBlendingTableId, strPlugId,
                    strRelationshipName, true, false, true, false);
            // This is the other half of the same rule: a new supplier joins every blending rule
            // the table already has. Rules created later pick up existing suppliers through
            // ConnectBlendingRuleToExistingSuppliers.
            ConnectSupplierToExistingBlendingRules(context, strPlugId);
        }
        return strRelationshipId;
    }

    /**
     * Connect a supplier to the BT's existing blending rules
     *
     * @param context   the eMatrix <code>Context</code> object
     * @param strPlugId Id of the supplier
     * @exception Exception if the operation fails.
     */
    private void ConnectSupplierToExistingBlendingRules(Context context, String strPlugId) throws Exception {
        if (UIUtil.isNotNullAndNotEmpty(strPlugId)) {
            MapList mapBlendingRules = GetBlendingRules(context);
            if (mapBlendingRules != null && mapBlendingRules.size() > 0) {
                for (Iterator iterator = mapBlendingRules.iterator(); iterator.hasNext();) {
                    Map objMap = (Map) iterator.next();
                    String strBlendingRuleId = (String) objMap.get("BlendingRuleId");
                    if (UIUtil.isNotNullAndNotEmpty(strBlendingRuleId)) {
                        BlendingRuleObject objBlendingRule = new BlendingRuleObject(strBlendingRuleId);
                        if (objBlendingRule != null) {
                            objBlendingRule.ConnectToSupplierOrMaterial(context, strPlugId);
                        }
                    }
                }
            }
        }
    }

    /**
     * To delete a connected supplier
     *
     * @param context     the eMatrix <code>Context</code> object
     * @param strPlugId   Id of the supplier
     * @exception Exception if the operation fails.
     */
    public void RemoveSupplier(Context context, String strPlugId) throws Exception {
        // fisrt get BT object id
        String strBlendingTableId = GetBlendingTableObjectId(context);
        if (UIUtil.isNotNullAndNotEmpty(strBlendingTableId) && UIUtil.isNotNullAndNotEmpty(strPlugId)) {
            // no need to check process type. as we fire mql query
            // also check for connection existence
            String strRelationshipName = BlendingTableConstants.RELATIONSHIP_DELBT_IsSuppliedBy;
            StringBuffer objRelIdCmd = new StringBuffer();
            objRelIdCmd.append("query connection from ");
            objRelIdCmd.append("$1");

            objRelIdCmd.append(" to ");
            objRelIdCmd.append("$2");

            objRelIdCmd.append(" relationship \"");
            objRelIdCmd.append("$3");
            objRelIdCmd.append("\" select id dump |");
            // The command uses $1, $2 and $3 placeholders, and MqlUtil binds the table id, plug id
            // and relationship name to them from the array, so the ids are never pasted into the
            // command text. "dump |" separates the output fields with '|', and the connection id
            // is the last field, which is why only the text after the last '|' is kept. A line
            // ending in "|4711.2.3.9" yields "4711.2.3.9". Empty output means there is no such
            // connection, and nothing is disconnected. If the pair is connected more than once,
            // only the id at the very end of the output is removed.
            String strExistingRelId = MqlUtil.mqlCommand(context, objRelIdCmd.toString(), new String[] {
                    strBlendingTableId, strPlugId, strRelationshipName });
            // check for existing relationship
            if (strExistingRelId.length() > 0) {
                // now get relationship id
                strExistingRelId = strExistingRelId.substring(strExistingRelId.lastIndexOf("|") + 1);
                // disconnect
                DomainRelationship.disconnect(context, strExistingRelId);
                // Every blending rule is linked through IsCombinating to every object on
                // IsSuppliedBy. Removing the supplier from all rules keeps that rule true. This
                // step is skipped when no IsSuppliedBy connection was found, so the rules are then
                // left as they were.
                DisconnectSupplierWithBlendingRules(context, strPlugId);
            }
        }
    }

    /**
     * Disconnect a supplier from the BT's existing blending rules
     *
     * @param context   the eMatrix <code>Context</code> object
     * @param strPlugId Id of the supplier
     * @exception Exception if the operation fails.
     */
    private void DisconnectSupplierWithBlendingRules(Context context, String strPlugId) throws Exception {

        if (UIUtil.isNotNullAndNotEmpty(strPlugId)) {
            MapList mapBlendingRules = GetBlendingRules(context);
            if (mapBlendingRules != null && mapBlendingRules.size() > 0) {
                for (Iterator iterator = mapBlendingRules.iterator(); iterator.hasNext();) {
                    Map objMap = (Map) iterator.next();
                    String strBlendingRuleId = (String) objMap.get("BlendingRuleId");
                    if (UIUtil.isNotNullAndNotEmpty(strBlendingRuleId)) {
                        BlendingRuleObject objBlendingRule = new BlendingRuleObject(strBlendingRuleId);
                        if (objBlendingRule != null) {
                            objBlendingRule.DisconnectFromSupplierOrMaterial(context, strPlugId);
                        }
                    }
                }
            }
        }
    }

    /**
     * To connect a customer to BT
     *
     * @param context     the eMatrix <code>Context</code> object
     * @param strPlugId   Id of the customer
     * @return            the id of the relationship connecting BT and the customer
     * @exception Exception if the operation fails.
     */
    public String ConnectCustomer(Context context, String strPlugId) throws Exception {
        String strRelationshipId = "";
        // first get the Blending Table object id
        String strBlendingTableId = GetBlendingTableObjectId(context);
        if (UIUtil.isNotNullAndNotEmpty(strBlendingTableId) && UIUtil.isNotNullAndNotEmpty(strPlugId)) {
            // Customers go on IsConsumedBy and are never linked to blending rules, unlike
            // ConnectSupplier.
            String strRelationshipName = "relationship_DELBT_IsConsumedBy";
            strRelationshipId = BlendingTableServices.connect(context, strBlendingTableId, strPlugId,
                    strRelationshipName, true, false, true, false);
        }
        return strRelationshipId;
    }

    /**
     * To delete a connected customer
     *
     * @param context     the eMatrix <code>Context</code> object
     * @param strPlugId   Id of the customer
     * @exception Exception if the operation fails.
     */
    public void RemoveCustomer(Context context, String strPlugId) throws Exception {
        // fisrt get BT object id
        String strBlendingTableId = GetBlendingTableObjectId(context);
        if (UIUtil.isNotNullAndNotEmpty(strBlendingTableId) && UIUtil.isNotNullAndNotEmpty(strPlugId)) {
            // no need to check process type. as we fire mql query
            // also check for connection existence
            String strRelationshipName = BlendingTableConstants.RELATIONSHIP_DELBT_IsConsumedBy;
            // Customers use the same connection query and last-field parsing as RemoveSupplier.
            // They are not linked to blending rules, so there is nothing to disconnect on the rule
            // side.
            StringBuffer objRelIdCmd = new StringBuffer();
            objRelIdCmd.append("query connection from ");
            objRelIdCmd.append("$1");

            objRelIdCmd.append(" to ");
            objRelIdCmd.append("$2");

            objRelIdCmd.append(" relationship \"");
            objRelIdCmd.append("$3");
            objRelIdCmd.append("\" select id dump |");
            String strExistingRelId = MqlUtil.mqlCommand(context, objRelIdCmd.toString(), new String[] {
                    strBlendingTableId, strPlugId, strRelationshipName });
            // check for existing relationship
            if (strExistingRelId.length() > 0) {
                // now get relationship id
                strExistingRelId = strExistingRelId.substring(strExistingRelId.lastIndexOf("|") + 1);
                // disconnect
                DomainRelationship.disconnect(context, strExistingRelId);
            }
        }
    }

    /**
     * To connect newly created blending rule to BT suppliers
     *
     * @param context     the eMatrix <code>Context</code> object
     * @param strRuleId   Id of the newly created blending rule
     * @exception Exception if the operation fails.
     */
    public void ConnectBlendingRules(Context context, String strRuleId) throws Exception {
        StringList slPlugIds = new StringList();
        if (UIUtil.isNotNullAndNotEmpty(strRuleId)) {
            // get list of plugs connected to BT
            MapList mapConnectedPlugs = GetAllConnectedPlugsAndMaterials(context);
            if (mapConnectedPlugs != null) {
                Map mapCurrentPlug = null;
                if (mapConnectedPlugs.size() > 0) {
                    for (int i = 0; i < mapConnectedPlugs.size(); i++) {
                        mapCurrentPlug = (Map) mapConnectedPlugs.get(i);
                        String strPlugId = (String) mapCurrentPlug.get("objectId");
                        if (UIUtil.isNotNullAndNotEmpty(strPlugId)) {
                            slPlugIds.add(strPlugId);
                        }
                    }
                }
            }
            // now connect all plug with this new rule
            String strRelationshipName = "relationship_DELBR_IsCombinating";
            // Does the same linking as ConnectBlendingRuleToExistingSuppliers, but connects
            // IsCombinating directly through BlendingTableServices.connect instead of
            // BlendingRuleObject. Nothing happens for a null or empty rule id.
            for (int i = 0; i < slPlugIds.size(); i++) {
                String strCurrentPlug = (String) slPlugIds.get(i);
                BlendingTableServices.connect(context, strRuleId, strCurrentPlug, strRelationshipName, true, false,
                        true, false);
            }
        }
    }

    /**
     * To clone a BT object
     *
     * @param context     the eMatrix <code>Context</code> object
     * @param strNewName   Newname of the cloned blending table
     * @return strObjectId id of the cloned blending table
     * @exception Exception if the operation fails.
     */
    public String Clone(Context context, String strNewName) throws Exception {
        String strObjectId = "";
        String strBlendingTableId = GetBlendingTableObjectId(context);
        if (UIUtil.isNotNullAndNotEmpty(strBlendingTableId)) {
            DomainObject objSourceBT = DomainObject.newInstance(context, strBlendingTableId);
            String strVault = getInfo(context, DomainConstants.SELECT_VAULT);
            String strLatestRev = "A";
            // The clone always gets revision "A" and the source's vault, whatever the source
            // revision is.
            BusinessObject objBO = cloneObject(context, strNewName, strLatestRev, strVault);
            if (objBO != null) {
                // get the id of the newly created object
                strObjectId = objBO.getObjectId();
                if (UIUtil.isNotNullAndNotEmpty(strObjectId)) {
                    // now set description
                    DomainObject objClonedBT = DomainObject.newInstance(context, strObjectId);
                    if (objClonedBT != null) {
                        Map Attributemap = new HashMap();
                        Attributemap = objSourceBT.getAttributeMap(context);
                        // Only the description is copied onto the cloned table explicitly. Apart
                        // from what cloneObject itself does, this method adds no supplier,
                        // customer or blended-material connection to the clone.
                        objClonedBT.setDescription(context, objSourceBT.getDescription(context));
                        // now get blending rules of source BT
                        MapList mapBlendingRules = GetBlendingRules(context);
                        if (mapBlendingRules != null && mapBlendingRules.size() > 0) {
                            for (Iterator iterator = mapBlendingRules.iterator(); iterator.hasNext();) {
                                Map objMap = (Map) iterator.next();
                                String strBlendingRuleId = (String) objMap.get("BlendingRuleId");
                                String strRelname = "relationship_DELBT_IsComposedOf";
                                DomainObject objSourceRule = DomainObject.newInstance(context, strBlendingRuleId);
                                String strBRtype = "";
                                String strBRName = "";
                                if (objSourceRule != null) {
                                    strBRName = objSourceRule.getInfo(context, DomainConstants.SELECT_NAME);
                                    strBRtype = objSourceRule.getInfo(context, DomainConstants.SELECT_TYPE);
                                    // now use source rule info to create a copy of the rule connected to the cloned BT
                                    DomainObject objClonedBlendingRule = DomainObject.newInstance(context);
                                    // Cloned rule names take a suffix from 0 to 999, so source
                                    // rule "Mix1" becomes, for example, "Mix1_427". The generator
                                    // is seeded anew from the current time for each rule.
                                    Random random = new Random(System.currentTimeMillis());
                                    int n = random.nextInt(1000);
                                    // The true flag and the IsComposedOf relationship attach the
                                    // copy to the cloned table, where GetBlendingRules on the
                                    // clone expects to find it.
                                    objClonedBlendingRule.createAndConnect(context, strBRtype, strBRName + "_" + n,
                                            BlendingTableConstants.RELATIONSHIP_DELBT_IsComposedOf, objClonedBT, true);
                                    if (objClonedBlendingRule != null) {
                                        String strClonedRuleId = objClonedBlendingRule.getObjectId(context);
                                        if (UIUtil.isNotNullAndNotEmpty(strClonedRuleId)) {
                                            // now create the structure
                                            Map mapAttributeMap = new HashMap();
                                            mapAttributeMap = objSourceRule.getAttributeMap(context);
                                            // The rule's attributes and description are copied
                                            // first. After that, each of its IsCombinating links
                                            // is recreated against the same plug, so the cloned
                                            // rule points at the source table's plugs.
                                            objClonedBlendingRule.setAttributeValues(context, mapAttributeMap);
                                            objClonedBlendingRule.setDescription(context,
                                                    objSourceRule.getDescription(context));
                                            StringList slConnectedPlugs = new StringList();
                                            slConnectedPlugs = objSourceRule.getInfoList(context,
                                                    BlendingTableConstants.SELECT_RELATIONSHIP_DELBR_IsCombinating_TO_ID);
                                            if (slConnectedPlugs.size() > 0) {
                                                for (int i = 0; i < slConnectedPlugs.size(); i++) {
                                                    String strCurrentPlugId = (String) slConnectedPlugs.get(i);
                                                    // This helper is given the plain relationship name,
                                                    // while connect below is given the symbolic
                                                    // "relationship_" form.
                                                    String strSourceRelId = BlendingTableServices.GetRelationshipIdBetween(
                                                            context, strBlendingRuleId, strCurrentPlugId,
                                                            "DELBR_IsCombinating");
                                                    // now connect to cloned rule and copy the attribute attached to rel
                                                    String strRelationshipName = "relationship_DELBR_IsCombinating";
                                                    String strRelId = BlendingTableServices.connect(context,
                                                            strClonedRuleId, strCurrentPlugId, strRelationshipName,
                                                            true, false, true, false);
                                                    // now copy attribute
                                                    if (UIUtil.isNotNullAndNotEmpty(strSourceRelId)
                                                            && UIUtil.isNotNullAndNotEmpty(strRelId)) {
                                                        DomainRelationship objSourceRel = new DomainRelationship(
                                                                strSourceRelId);
                                                        DomainRelationship objNewCreatedRel = new DomainRelationship(
                                                                strRelId);
                                                        if (objSourceRel != null && objNewCreatedRel != null) {
                                                            Map mapAttr = new HashMap();
                                                            mapAttr = objSourceRel.getAttributeMap(context);
                                                            // The attributes on the source IsCombinating
                                                            // connection are copied only when both relationship
                                                            // ids are non-empty. Otherwise the new link keeps
                                                            // its defaults.
                                                            objNewCreatedRel.setAttributeValues(context, mapAttr);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returns "" when this table has no id or cloneObject yields no object.
        return strObjectId;
    }

    /**
     * To get the list of supplier plug ids connected to the given system
     *
     * @param context     the eMatrix <code>Context</code> object
     * @param strSupplierId   Id of the supplier system
     * @return a string list containing plug ids
     * @exception Exception if the operation fails.
     */
    public StringList GetListOfPlugIdsConnectedToSupplier(Context context, String strSupplierId) throws Exception {
        StringList slPlugIds = null;
        // get list of connected plugs
        MapList mapConnectedPlugs = GetConnectedPlugs(context, true);
        // Only plugs that GetConnectedPlugs reports as suppliers are considered, so a table with
        // an empty mode returns null. Returns an empty list when plugs exist but none belongs to
        // the given system.
        if (mapConnectedPlugs != null && mapConnectedPlugs.size() > 0) {
            slPlugIds = new StringList();
            for (Iterator iterator = mapConnectedPlugs.iterator(); iterator.hasNext();) {
                Map objMap = (Map) iterator.next();
                String strPlugId = (String) objMap.get("plugId");
                // The contains check skips a plug already added when the same id is listed twice.
                if (!slPlugIds.contains(strPlugId)) {
                    // get connected supplier info plugwise
                    Map mapPlugSystemInfo = BlendingTableServices.GetConnectedSystemInfoPlugId(context, strPlugId);
                    if (mapPlugSystemInfo != null) {
                        String strConnectedSystemId = (String) mapPlugSystemInfo.get("systemId");
                        if (UIUtil.isNotNullAndNotEmpty(strConnectedSystemId)) {
                            // System ids are compared ignoring case.
                            if (strConnectedSystemId.equalsIgnoreCase(strSupplierId)) {
                                slPlugIds.add(strPlugId);
                            }
                        }
                    }
                }
            }
        }
        return slPlugIds;
    }

    /**
     * To get the list of PLUG Ids connected to Material as supplier
     *
     * @param context        the eMatrix <code>Context</code> object
     * @param strMaterialId  Id of the material
     * @return a string list containing plug ids
     * @exception Exception if the operation fails.
     */
    public StringList GetListOfPlugIdsConnectedToMaterial(Context context, String strMaterialId) throws Exception {
        StringList slPlugIds = null;
        PLMCoreModelerSession objPLMCoreModelerSession = BlendingTableServices.openSession(context);
        // Returns null when the modeler session cannot be opened or nothing is supplied to the
        // table. The session is closed once the plug scan finishes.
        if (objPLMCoreModelerSession != null) {
            // get list of connected plugs and materials
            MapList mapConnectedPlugs_and_Materials = GetAllConnectedPlugsAndMaterials(context);
            if (mapConnectedPlugs_and_Materials != null && mapConnectedPlugs_and_Materials.size() > 0) {
                slPlugIds = new StringList();
                for (Iterator iterator = mapConnectedPlugs_and_Materials.iterator(); iterator.hasNext();) {
                    Map objMap = (Map) iterator.next();
                    String strObjectId = (String) objMap.get("objectId");
                    if (!slPlugIds.contains(strObjectId)) {
                        // Materials share IsSuppliedBy with plugs, so non-plug objects are skipped
                        // before their process is looked up.
                        if (BlendingTableServices.IsObjectOfPlugType(context, strObjectId)) {
                            Map mapProcessResourceInfoForObj = new HashMap();
                            mapProcessResourceInfoForObj = BlendingTableServices
                                    .GetProcessNameNdCapableResFromPlugId(context, strObjectId);
                            String strProcessId = (String) mapProcessResourceInfoForObj.get("processObjId");
                            // A plug is kept only when the process it implements matches the given
                            // material id, ignoring case.
                            if (UIUtil.isNotNullAndNotEmpty(strProcessId)
                                    && strProcessId.equalsIgnoreCase(strMaterialId)) {
                                slPlugIds.add(strObjectId);
                            }
                        }
                    }
                }
            }
            BlendingTableServices.closeSession(objPLMCoreModelerSession);
        }
        return slPlugIds;
    }

}
