package com.calnera.apps.engineering;

import com.lanvebex.enovia.bom.ReleasePhase;
import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;
import com.lanvebex.enovia.enterprisechangemgt.common.ChangeOrder;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.jsystem.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Access;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.db.RelationshipTypeItr;
import matrix.db.State;
import matrix.db.StateBranchItr;
import matrix.db.StateItr;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * This ECO.java class provides all methods relating to ECO and its data
 */
public class ECO extends DomainObject {

    /**
     * Default constructor
     */
    public ECO()
    {
    }

    /**
     * Constructs a new ECO type object.
     * @param id String object id
     * @throws java.lang.Exception if the operation fails
     */
    public ECO(String id) throws Exception {
        super(id);
    }

    /**
     * Constructs a new ECO type object.
     * @param bo Matrix ECO type business object
     * @throws java.lang.Exception if the operation fails
     */
    public ECO(BusinessObject bo) throws Exception {
        super(bo);
    }

    /**
     * Creates a new ECO type object.
     * @param context the ENOVIA user's context
     * @param type type to assign to the ECO
     * @param policy policy to assign to the ECO
     * @param isAutoName auto name this object or not
     * @throws FrameworkException if the operation fails
     */
    public void create(Context context, String type, String name, String policy, String description, boolean isAutoName)
        throws FrameworkException
    {
        create(context, type, name, policy, description, isAutoName, null);
    }

    /**
     * Creates a new ECO type object.
     * @param context the ENOVIA user's context
     * @param type type to assign to the ECO
     * @param policy policy to assign to the ECO
     * @param description description to assign to the ECO
     * @param isAutoName auto name this object or not
     * @param rdoId Id of the RDO
     * @throws FrameworkException if the operation fails
     */
    public void create(Context context,
                   String  type,
                   String  name,
                   String  policy,
                   String description,
                   boolean isAutoName,
                   String rdoId)
        throws FrameworkException
    {
        try
        {
            // All steps run in one update transaction. Any failure aborts it and is rethrown
            // wrapped.
            ContextUtil.startTransaction(context, true);

            // autoName works from symbolic admin names, so the given type and policy are converted
            // first.
            String eTypeName   = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
            String ePolicyName = FrameworkUtil.getAliasForAdmin(context, "policy", policy, true);
            if (isAutoName)
            {
                // autoName returns the id of the object it creates. That object is then changed to
                // the requested type and policy, keeping its generated name, revision and vault.
                String autoName = FrameworkUtil.autoName(context,
                                                         eTypeName,
                                                         "",
                                                         ePolicyName,
                                                         context.getVault().getName(),
                                                         null,
                                                         false,
                                                         false);

                BusinessObject newECO = new BusinessObject(autoName);
                newECO.open(context);
                newECO.change(context, type, newECO.getName(), newECO.getRevision(), newECO.getVault(), policy);
                newECO.close(context);
                setId(autoName);
            }
            else
            {
                // This branch always uses TYPE_ECO and a generated ECO_ name in the context's
                // vault. Only the policy comes from the arguments.
                super.createObject(context,
                                   TYPE_ECO,
                                   getUniqueName("ECO_"),
                                   null,
                                   policy,
                                   context.getVault().getName());
            }
            // The text "null", in any case, is treated like a null description.
            if ( (description != null) && !description.equalsIgnoreCase("null")  ){
                setDescription(context, description);
            }
            AttributeType atType = new AttributeType(ATTRIBUTE_ORIGINATOR);
            Attribute atr = new Attribute(atType, context.getUser());
            AttributeList atrList = new AttributeList();
            atrList.add(atr);

            // An empty or null rdoId skips this. With direction false this ECO is the to end and
            // the company is the from end, matching the to[...].from.id selects used elsewhere.
            if(rdoId != null && rdoId.length() > 0) {
                RelationshipType rType = new RelationshipType(RELATIONSHIP_DESIGN_RESPONSIBILITY);
                BusinessObject company = new BusinessObject(rdoId);
                boolean direction = false;
                connect(context, rType, direction, company);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Find ECO's that are in one of the given states.
     * @param context the eMatrix <code>Context</code> object
     * @param busType type of the ECO business object
     * @param namePattern name of the ECO business object
     * @param revPattern revision of the ECO business object
     * @throws FrameworkException if the operation fails
     */
    public MapList findECOS(Context context, String busType, String namePattern, String revPattern,
                    String[] excludeStates, StringList objSelects) throws FrameworkException {

        String where = "";
        // Each state becomes an ORed equality test, so {"Create","Review"} gives current ==
        // 'Create' || current == 'Review', and only objects currently in one of those states
        // match. An empty array leaves the clause empty, which applies no state filter. A null
        // array throws.
        int size = excludeStates.length;
        for (int i = 0; i < size; i++) {
            if (i == 0)
                where = where + "current == '" + excludeStates[i] + "'";
            else
                where = where + " || current == '" + excludeStates[i] + "'";
        }

        // Only busType and the name pattern narrow the search; revision, owner and vault are
        // wildcards.
        MapList  list = findObjects(context, busType, namePattern, "*", "*", "*", where, true, objSelects);

        return list;
    }

    /**
     * Retrieve a list of ECR's connected to this ECO
     * @param context the eMatrix <code>Context</code> object
     * @param objSelects The object information to gather.
     * @param relSelects The relationship information to gather.
     * @return MapList containing the results
     * @throws FrameworkException if the operation fails
     */
    public MapList getECRs(Context context, StringList objSelects, StringList relSelects)
        throws FrameworkException
    {
        try {
            // Expands one level in the from direction only, for any type.
            return getRelatedObjects(context, RELATIONSHIP_ECO_CHANGEREQUESTINPUT,
                                                  "*", objSelects, relSelects, false, true, (short) 1, "", "");
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Get Objects Connected by AffectedItem relationship
     * @param context the eMatrix <code>Context</code> object
     * @param type Affected Item type
     * @param name Affected Item Name
     * @param revision Of the Affected Item
     * @param vault vault the objects are to
     * @param busSelects business area to select
     * @param expand Expand affected items
     * @param recurseLevel How many levels to expand
     * @return MapList containing the results
     * @throws FrameworkException if the operation fails
     */
    public MapList getConnectableObjects(Context context,
                                         String type,
                         String name,
                         String revision,
                         String vault,
                         StringList busSelects,
                         boolean expand,
                                         short recurseLevel) throws FrameworkException
    {
        return getConnectableObjects(context, type, name,
                                     revision, vault,
                                     busSelects, recurseLevel);
    }

    /**
     * Get Objects Connected by AffectedItem relationship
     * @param context the eMatrix <code>Context</code> object
     * @param busType Affected Item type
     * @param namePattern Affected Item Name
     * @param revPattern Revision of the Affected Item
     * @param vaultPattern Vault the objects are to
     * @throws FrameworkException if the operation fails
     * @return MapList containing the results
     */
    public MapList getConnectableObjects(Context context,
                                                      String busType,
                                                      String namePattern,
                                                      String revPattern,
                                                      String vaultPattern,
                                                      StringList selects,
                                                      short recurseLevel)
            throws FrameworkException
    {
        try {
           String selWhere = null;
           // ALL_REVISIONS, in any case, applies no filter. Any other value is placed unquoted
           // into a program[] where clause that runs emxServiceUtils checkRevisions with the
           // object id, Release and this value. The revision pattern passed on is always *, so
           // this clause is the only revision filter. A null revPattern throws.
           if (!revPattern.equalsIgnoreCase("ALL_REVISIONS"))
           {
               selWhere = "program[emxServiceUtils -method checkRevisions ${OBJECTID} Release " +
                                  revPattern + "] == true";
           }

           return  getObjectsConnectedToECO(context, busType, namePattern, "*",
                                            vaultPattern, selWhere, selects,
                                            recurseLevel);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Finds Objects of specified type, pattern, and state already connected to ECO
     * @param context the eMatrix <code>Context</code> object
     * @param busType Affected Item type
     * @param namePattern Affected Item Name
     * @param revPattern Revision of the Affected Item
     * @param vaultPattern Vault the objects are to
     * @param whereExp Optional where clause
     * @return MapList containing the results
     * @throws FrameworkException if the operation fails
     */
    public MapList getObjectsConnectedToECO(Context context,
                                          String busType,
                          String namePattern,
                          String revPattern,
                          String vaultPattern,
                          String whereExp,
                          StringList selects,
                                            boolean expandType,
                                          short recurseLevel) throws FrameworkException
    {
        return getObjectsConnectedToECO(context, busType, namePattern,
                                          revPattern, vaultPattern,
                                          whereExp, selects, recurseLevel);
    }

    /**
     * Finds Objects of specified type, pattern, and state already connected to ECO
     * @param context the eMatrix <code>Context</code> object
     * @param busType Affected Item type
     * @param namePattern Affected Item Name
     * @param revPattern Revision of the Affected Item
     * @param vaultPattern Vault the objects are to
     * @param whereExp Optional where clause
     * @return MapList containing the results
     * @throws FrameworkException if the operation fails
     */
    public MapList getObjectsConnectedToECO(Context context,
                                          String busType,
                          String namePattern,
                          String revPattern,
                          String vaultPattern,
                          String whereExp,
                          StringList selects,
                                          short recurseLevel) throws FrameworkException
    {
        try {
            return findObjects(context, busType, namePattern, revPattern, "*",
                               "*", whereExp, null, true, selects, recurseLevel);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * get a MapList of all parts and Specs connected via the passed relationship. If the store marked as New then it
     * will check for all parts in the store that are only newly created or newly revised depends upon the
     * value of param isnewitem. The newly revised parts are then made restricted that is previous revision of these
     * parts are not shown in the list.
     * @param context the eMatrix <code>Context</code> object
     * @param relName the relationship symbolic name.
     * @param objSelects 'SelectList' to retrieve.
     * @param isNewitems whether in UI user has changed the value of filter to New Items in dropdown menu.
     * @throws FrameworkException if the operation fails
     * @return MapList containing the results
     */
    public MapList getParts(Context context,
                            String relName,
                            StringList objSelects,
                            StringList relSelects,
                            boolean isNewitems)
        throws FrameworkException
    {
        // Both series flags default to false, which gives the plain New Items or revised filter.
        return getParts(context, relName, objSelects, relSelects, isNewitems, false);
    }

    /**
     * get a MapList of all parts and Specs connected via the passed relationship. If the store marked as New then it
     * will check for all parts in the store that are only newly created or newly revised depends upon the
     * value of param isnewitem. The newly revised parts are then made restricted that is previous revision of these
     * parts are not shown in the list.
     * @param context the eMatrix <code>Context</code> object
     * @param relName the relationship symbolic name.
     * @param objSelects 'SelectList' to retrieve.
     * @param isNewitems whether in UI user has changed the value of filter to New Items in dropdown menu.
     * @throws FrameworkException if the operation fails
     * @return MapList containing the results
     */
    public MapList getParts(Context context,
                            String relName,
                            StringList objSelects,
                            StringList relSelects,
                            boolean isNewitems,
                            boolean isNewSeries)
        throws FrameworkException
    {
        return getParts(context, relName, objSelects, relSelects, isNewitems, isNewSeries, false);
    }
    /**
     * get a MapList of all parts and Specs connected via the passed relationship. If the store marked as New then it
     * will check for all parts in the store that are only newly created or newly revised depends upon the
     * value of param isnewitem. The newly revised parts are then made restricted that is previous revision of these
     * parts are not shown in the list.
     * @param context the eMatrix <code>Context</code> object
     * @param relName the relationship symbolic name
     * @param objSelects 'SelectList' to retrieve.
     * @param isNewitems whether in UI user has changed the value of filter to New Items in dropdown menu
     * @param isNewSeries boolean to identify the getParts is called from New Series option or NewItems option
     * @param isEquivalentSeries boolean to identify the getParts is called from Equivalent Series option or NewItems option
     * @throws FrameworkException if the operation fails
     * @return MapList containing the results
     */
    public MapList getParts(Context context,
                            String relName,
                            StringList objSelects,
                            StringList relSelects,
                            boolean isNewitems,
                            boolean isNewSeries,
                            boolean isEquivalentSeries)
        throws FrameworkException
    {
        try
        {
            StringList objsList = null;
            // The loop reads current.access[read] on every entry, so it is appended when missing.
            // Copying into a new list leaves the caller's list unchanged.
            if(!objSelects.contains("current.access[read]"))
            {
                objsList = new StringList(objSelects.size() + 1);
                objsList.addAll(objSelects);
                objsList.addElement("current.access[read]");
            }
            else
            {
                objsList = objSelects;
            }
            // false starts a read transaction. It is committed after filtering and aborted on any
            // exception.
            ContextUtil.startTransaction(context, false);
            // Expands one level in both directions for any type; all filtering happens in the loop
            // below.
            MapList tempList = getRelatedObjects(context,
                                                  relName,"*",
                                                  objsList,
                                                  relSelects,
                                                  true, true, (short)1, "", "");
            String revision = "";
            String lastId = "";

            for(int i=0; i < tempList.size(); i++)
            {
                // Only entries whose current.access[read] is TRUE are filtered. Unreadable entries
                // stay in the list unchanged and never get previousRevision. A missing value here
                // would throw, which is why the select is forced in above.
                if(((String) ((Map)tempList.get(i)).get("current.access[read]")).equalsIgnoreCase("TRUE"))
                {
                    BusinessObject part = new BusinessObject((String) ((Map)tempList.get(i)).get("id"));
                    DomainObject obj = new DomainObject(part);
                    String strTypeDoc = PropertyUtil.getSchemaProperty(context, "type_DOCUMENTS");
                    // Documents are dropped whatever the filter flags are.
                    if(obj.isKindOf(context,strTypeDoc)){
                        // Removing at i moves the next entry into slot i, so i is stepped back and
                        // the loop's i++ visits that slot again. When the removed entry was the
                        // last one, i already equals the new size and the loop ends. Every removal
                        // below in this method and in getSpecs follows the same pattern.
                        tempList.remove(i);
                        if(i == tempList.size() ) {
                            continue;
                        } else {
                            i--;
                        }
                    }else{
                        String currentPolicy = part.getPolicy(context).getName();
                        String str = FrameworkUtil.getPolicyClassification(context,currentPolicy);
                        //Condition to show parts on left hand for Related Items option
                        if (isNewSeries && isEquivalentSeries
                                && !("Production".equals(str))
                                && !("Equivalent".equals(str)))
                        {
                            tempList.remove(i);
                            if(i == tempList.size() ) {
                                continue;
                            } else {
                                i--;
                            }
                        } else{
                            if(isNewitems){
                                // New Items filter. With no series flag, only newly created
                                // objects stay. With series flags, an entry is dropped when its
                                // readable previous revision is classified Production (New
                                // Series), Equivalent (Equivalent Series), or either of them (both
                                // flags). An unreadable previous revision leaves the
                                // classification empty, so that entry stays.
                                if(!isNewSeries && !isEquivalentSeries && !FrameworkUtil.isNewBusObj(context, part)){
                                    tempList.remove(i);
                                    if(i == tempList.size() ) {
                                        continue;
                                    } else {
                                        i--;
                                    }
                                }else
                                if(isNewSeries && !isEquivalentSeries){
                                    BusinessObject busObj = part.getPreviousRevision(context);
                                    // A null previous revision and one with an empty type name
                                    // both count as having no previous revision, and the entry is
                                    // kept.
                                    if(busObj != null && (! busObj.getTypeName().equals("")) ) {
                                        DomainObject partObject = DomainObject.newInstance(context, busObj);
                                        String previousPolicyReadAccess = partObject.getInfo(context, "current.access[read]");
                                        String policyClassification = "";
                                        if(previousPolicyReadAccess.equalsIgnoreCase("TRUE")){
                                            String policyName = busObj.getPolicy(context).getName();
                                            policyClassification = FrameworkUtil.getPolicyClassification(context,policyName);
                                        }
                                        if("Production".equals(policyClassification)){
                                            tempList.remove(i);
                                            if(i == tempList.size() ) {
                                                continue;
                                            } else {
                                                i--;
                                            }
                                        }
                                    }

                                }else
                                if(!isNewSeries && isEquivalentSeries){
                                    BusinessObject busObj = part.getPreviousRevision(context);
                                    if(busObj != null && (! busObj.getTypeName().equals("")) ) {
                                        DomainObject partObject = DomainObject.newInstance(context, busObj);
                                        String previousPolicyReadAccess = partObject.getInfo(context, "current.access[read]");
                                        String policyClassification = "";
                                        if(previousPolicyReadAccess.equalsIgnoreCase("TRUE")){
                                            String policyName = busObj.getPolicy(context).getName();
                                            policyClassification = FrameworkUtil.getPolicyClassification(context,policyName);
                                        }
                                        if("Equivalent".equals(policyClassification)){
                                            tempList.remove(i);
                                            if(i == tempList.size() ) {
                                                continue;
                                            } else {
                                                i--;
                                            }
                                        }
                                    }

                                }else
                                if(isNewSeries && isEquivalentSeries){
                                    BusinessObject busObj = part.getPreviousRevision(context);
                                    if(busObj != null && (! busObj.getTypeName().equals("")) ) {
                                        DomainObject partObject = DomainObject.newInstance(context, busObj);
                                        String previousPolicyReadAccess = partObject.getInfo(context, "current.access[read]");
                                        String policyClassification = "";
                                        if(previousPolicyReadAccess.equalsIgnoreCase("TRUE")){
                                            String policyName = busObj.getPolicy(context).getName();
                                            policyClassification = FrameworkUtil.getPolicyClassification(context,policyName);
                                        }
                                        if("Production".equals(policyClassification) || "Equivalent".equals(policyClassification)){
                                            tempList.remove(i);
                                            if(i == tempList.size() ) {
                                                continue;
                                            } else {
                                                i--;
                                            }
                                        }
                                    }

                                }


                            }else{
                                // Revised view. Without series flags, only revised objects stay,
                                // and each gets previousRevision set to the prior revision label,
                                // the key SELECT_PREVIOUSREVISION names. With a series flag, an
                                // entry without a previous revision is dropped and the branches
                                // below decide the rest.
                                if(isNewSeries || isEquivalentSeries || FrameworkUtil.isRevisedBusObj(context, part)){
                                    if(!isNewSeries && !isEquivalentSeries){
                                        BusinessObject busObj = part.getPreviousRevision(context);
                                        revision = busObj.getRevision();
                                        Map relObject = (Map)tempList.get(i);
                                        relObject.put("previousRevision", revision);
                                        tempList.set(i, relObject);

                                    }else
                                    if(isNewSeries && !isEquivalentSeries){
                                        BusinessObject busObj = part.getPreviousRevision(context);
                                        if(busObj != null && (! busObj.getTypeName().equals("")) ) {
                                            String policyName = busObj.getPolicy(context).getName();
                                            String policyClassification = FrameworkUtil.getPolicyClassification(context,policyName);
                                            // New Series: a Development previous revision drops
                                            // the entry, and a Production one adds
                                            // previousRevision. Any other classification keeps the
                                            // entry without previousRevision.
                                            if("Development".equals(policyClassification)){
                                                tempList.remove(i);
                                                if(i == tempList.size() ) {
                                                    continue;
                                                } else {
                                                    i--;
                                                }
                                            }else if("Production".equals(policyClassification) ){
                                                revision = busObj.getRevision();
                                                Map relObject = (Map)tempList.get(i);
                                                relObject.put("previousRevision", revision);
                                                tempList.set(i, relObject);
                                            }
                                        }else{
                                            tempList.remove(i);
                                            if(i == tempList.size() ) {
                                                continue;
                                            } else {
                                                i--;
                                            }
                                        }
                                    }else
                                    if (!isNewSeries && isEquivalentSeries){
                                        BusinessObject busObj = part.getPreviousRevision(context);
                                        if(busObj != null && (! busObj.getTypeName().equals("")) ) {
                                            // This tests the part's own classification from above,
                                            // not that of the previous revision. Only Equivalent
                                            // parts get previousRevision; the others stay without
                                            // it.
                                            if("Equivalent".equals(str)){
                                                revision = busObj.getRevision();
                                                Map relObject = (Map)tempList.get(i);
                                                relObject.put("previousRevision", revision);
                                                tempList.set(i, relObject);
                                            }
                                        }else{
                                            tempList.remove(i);
                                            if(i == tempList.size() ) {
                                                continue;
                                            } else {
                                                i--;
                                            }
                                        }
                                    }else
                                    if(isNewSeries && isEquivalentSeries){
                                        BusinessObject busObj = part.getPreviousRevision(context);
                                        if(busObj != null && (! busObj.getTypeName().equals("")) ) {
                                            String policyName = busObj.getPolicy(context).getName();
                                            String policyClassification = FrameworkUtil.getPolicyClassification(context,policyName);
                                            // Both flags: only a Development previous revision
                                            // drops the entry. Every other previous revision adds
                                            // previousRevision.
                                            if("Development".equals(policyClassification)){
                                                tempList.remove(i);
                                                if(i == tempList.size() ) {
                                                    continue;
                                                } else {
                                                    i--;
                                                }
                                            }else{
                                                revision = busObj.getRevision();
                                                Map relObject = (Map)tempList.get(i);
                                                relObject.put("previousRevision", revision);
                                                tempList.set(i, relObject);
                                            }
                                        }else{
                                            tempList.remove(i);
                                            if(i == tempList.size() ) {
                                                continue;
                                            } else {
                                                i--;
                                            }
                                        }
                                    }

                                }else{
                                    tempList.remove(i);
                                    if(i == tempList.size() ) {
                                        continue;
                                    } else {
                                        i--;
                                    }
                                }

                            }
                        }
                    }
                }
            }

            ContextUtil.commitTransaction(context);

            return tempList;
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Gets a list of relTypes where the target type passed is an acceptable
     * To type
     * @param context the eMatrix <code>Context</code> object
     * @param strType cannonical name of the target type
     * @param strVaultName name of the vault of the ECO type
     * @throws FrameworkException if the operation fails
     * @return Vector of relationship types
     */
    public Vector getRelTypes(Context context, String strType, String strVaultName)
        throws FrameworkException
    {
        try {
            ContextUtil.startTransaction(context, true);

            Vault newVault = new Vault(strVaultName);

            BusinessType businessType = new BusinessType(TYPE_ECO, newVault);
            businessType.open(context);

            RelationshipTypeItr listRel = new RelationshipTypeItr(businessType.getRelationshipTypes(context, false,
                                                                                                   true, false));
            // The relationship types are fetched before the type is closed and are iterated
            // afterwards.
            businessType.close(context);

            Vector relTypes = new Vector();

            while(listRel.next()) {
                RelationshipType relType = listRel.obj();
                BusinessTypeItr listTo = new BusinessTypeItr(relType.getToTypes(context));

                while(listTo.next()) {
                    BusinessType toType = listTo.obj();

                    // The match is on the exact type name, so a relationship that only allows a
                    // parent or child type of strType is not returned. The break adds each
                    // relationship type at most once.
                    if(toType.getName().equals(strType)){
                        relTypes.add(relType);
                        break;
                    }
                }
            }

            ContextUtil.commitTransaction(context);
            return relTypes;
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * get a <code>MapList</code> of Specs and Documents connected via the passed relationship. If the store marked as <code>New</code> then it
     * will check for all Specs and Documents in the store that are only newly created or newly revised.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relName the relationship symbolic type name.
     * @param objSelects <code>StringList</code> to retrieve.
     * @param isNewitems whether in UI user has changed the value of filter to New Items in dropdown menu.
     * @throws FrameworkException if the operation fails
     * @return MapList containing the results
     */
    public MapList getSpecs(Context context,
                                         String relName,
                     StringList objSelects,
                     StringList relSelects,
                     boolean isNewitems)
        throws FrameworkException
    {
        try {
            StringList objsList = null;
            if(!objSelects.contains("current.access[read]")){
                objsList = new StringList(objSelects.size() + 1);
                objsList.addAll(objSelects);
                objsList.addElement("current.access[read]");
            }else{
                objsList = objSelects;
            }
            ContextUtil.startTransaction(context, false);
            // Expands one level in the from direction only, for any type.
            MapList tempList = getRelatedObjects(context,
                                                  relName,"*",
                                                  objsList,
                                                  relSelects,
                                                  false,
                                                  true, (short)1,
                                                  "", "");
            String revision = "";

            for (int i = 0; i < tempList.size() ; i++) {
                if(((String) ((Map)tempList.get(i)).get("current.access[read]")).equalsIgnoreCase("TRUE")){
                  BusinessObject route = new BusinessObject((String) ((Map)tempList.get(i)).get("id"));

                    // Same read-access rule as getParts. New Items keeps only new objects;
                    // otherwise only revised objects stay, each with previousRevision.
                    if(isNewitems) {
                      if(!FrameworkUtil.isNewBusObj(context, route)){
                          tempList.remove(i);
                          if(i == tempList.size() ) {
                              continue;
                          } else {
                              i--;
                          }
                      }
                    }else{
                      if(!FrameworkUtil.isRevisedBusObj(context, route)){
                          tempList.remove(i);
                          if(i == tempList.size() ) {
                              continue;
                          } else {
                              i--;
                          }
                      }else{
                          revision = (route.getPreviousRevision(context)).getRevision();
                          Map relObject = (Map)tempList.get(i);
                          relObject.put("previousRevision", revision);
                          tempList.set(i, relObject);
                      }
                    }
                }
            }

            ContextUtil.commitTransaction(context);

            return tempList;
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Change the relationship between this ECO and the target object. If the requested
     * relationship type differs from the current one, the current relationship is deleted
     * and replaced with a new one of the requested type. The attributes are then set on it.
     * @param context the eMatrix <code>Context</code> object
     * @param relType symbolic type of the new relationship desired
     * @param relId id of the current relationship between these objects
     * @param mapAttrs a map of attributes names to attribute values
     * @throws FrameworkException if the operation fails
     */
    public void setECORelationshipAttributes(Context context,
                                             String relType,
                                             String relId,
                                             Map mapAttrs)
        throws FrameworkException
    {
        try {
            ContextUtil.startTransaction(context, true);

            DomainRelationship thisRel = new DomainRelationship(relId);
            thisRel.open(context);

            // A type change replaces the relationship. The to-side id is read before
            // disconnecting, because the relationship is gone afterwards. The new relationship
            // runs from this ECO to that object. Only mapAttrs are set on it, and relId no longer
            // exists once this branch runs.
            if (!relType.equals(thisRel.getTypeName())) {
                String partId = thisRel.getTo().getObjectId();
                DomainRelationship.disconnect(context, relId);
                thisRel = DomainRelationship.connect(context, this, relType, new DomainObject(partId));

            }
            thisRel.setAttributeValues(context, mapAttrs);

            // close transaction and catch any exceptions
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * disconnect the affected item from the root object
     * @param context the eMatrix <code>Context</code> object
     * @param relId - relationship Id
     * @throws FrameworkException if the operation fails
     */
    public void removeItem(Context context, String relId)
        throws FrameworkException
    {
        try {
            // No transaction is started here, unlike the other updates in this class.
            DomainRelationship.disconnect(context, relId);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Gets the items connected to this ECO via the given relationship.
     * @param context the eMatrix <code>Context</code> object
     * @param relName the relationship symbolic name to expand.
     * @param objSelect a <code>StringList</code> of object selectables to include
     * @param relSelect a <code>StringList</code> of relationship selectables to include
     * @param busWhere SQL expression for filtering on object
     * @param relWhere SQL expression for filtering on relationship
     * @throws FrameworkException if the operation fails
     * @return MapList containing the results
     */
    public MapList getItems(Context context,
                            String relName,
                            StringList objSelect,
                            StringList relSelect,
                            String busWhere,
                            String relWhere)
        throws FrameworkException
    {
        // Expands one level in the from direction only. busWhere and relWhere are passed through
        // unchanged.
        return getRelatedObjects(context,
                            relName,
                            "*",
                            objSelect,
                            relSelect,
                            false,
                            true,
                            (short) 1,
                            busWhere,
                            relWhere);
    }

    /**
     * Gets the RDO companyId of a given ECO.
     * 
     * @param context the eMatrix <code>Context</code> object
     */
    public String getRDOId(Context context)
        throws FrameworkException, Exception
    {
        String fromCompanyId = "";

        // An empty string means the ECO has no RDO.
        Company fromCompany = getRDO(context);
        if(fromCompany != null) {
            fromCompanyId = fromCompany.getId();
        }

        return fromCompanyId;
    }

    /**
     * Gets the RDO company of a given ECO.
     * 
     * @param context the eMatrix <code>Context</code> object
     */
    public Company getRDO(Context context)
        throws FrameworkException, Exception
    {
        // After the first successful lookup the company is cached in _RDO, and later calls return
        // it without querying. When no company is found, nothing is cached and every call queries
        // again.
        if(_RDO == null) {
            SelectList select = new SelectList(1);
            select.addElement(SELECT_COMPANY_ID);

            // openObject reports whether the object was already open, and closeObject uses that
            // flag to leave it as it was found.
            boolean isAlreadyOpen = openObject(context);

            try {
                String fromCompanyId = select(context, select)
                                           .getSelectData(SELECT_COMPANY_ID);

                if(fromCompanyId != null && !fromCompanyId.equals("")) {
                    _RDO = new Company(fromCompanyId);
                    // The same open/close rule, applied to the new company.
                    _RDO.closeObject(context, _RDO.openObject(context));
                }
            } finally {
                closeObject(context, isAlreadyOpen);
            }
        }

        return _RDO;
    }

  /**
   * Gets the RDO status of a given ECO.
   * 
   * @param context the eMatrix <code>Context</code> object
   */
  public String getRDOStatus(Context context)
      throws FrameworkException, Exception
  {
      String sRDOStatus = "";
      
      SelectList selectStmts = new SelectList(1);
      selectStmts.addElement(SELECT_RELATIONSHIP_DESIGN_REPSONSIBILITY_STATUS);
      
      // Same open-state rule. The raw select value is returned.
      boolean isAlreadyOpen = openObject(context);
      try {
          sRDOStatus = select(context, selectStmts)
                              .getSelectData(SELECT_RELATIONSHIP_DESIGN_REPSONSIBILITY_STATUS);

      } finally {
          closeObject(context, isAlreadyOpen);
      }

      return sRDOStatus;
  }

    /**
     * Changes the RDO company of a given ECO.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param newRDOId new RDO Id
     */
    public void setRDO(Context context, String newRDOId)
        throws FrameworkException, Exception
    {
        // The current RDO comes from getRDO's cache and is read before the transaction starts.
        Company rdoCompany = getRDO(context);

        try {
            ContextUtil.startTransaction(context, true);

            DomainObject rdoCompanyObj = new DomainObject(newRDOId);
            String relName = RELATIONSHIP_DESIGN_RESPONSIBILITY;

            if(rdoCompany != null) {
                // Companies are compared by name, and matching names leave the connection as it
                // is. _RDO is cleared once the change is committed.
                if(!rdoCompany.getName().equals(rdoCompanyObj.getName(context))) {
                    RelationshipType relationshipType = new RelationshipType(relName);
                    disconnect(context, relationshipType, false, rdoCompany);
                    addRelatedObjects(context, relName, rdoCompanyObj, true);
                }
            } else {
                addRelatedObjects(context, relName, rdoCompanyObj, true);
            }

            ContextUtil.commitTransaction(context);
            _RDO = null;
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            // The original exception is rethrown as is, not wrapped in FrameworkException.
            throw ex;
        }
    }

    /**
     * Gets the State this object would be cancelled from
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails
     * @return the state object would be cancelled from
     */
    public String getStateCancelledFrom(Context context) throws FrameworkException
    {
        String ret = "";

        try {
            // Returns the first state in policy order that has a taken branch, or an empty string
            // when no branch was taken. The label exits both loops at the first match.
            StateItr stateItr = new StateItr(getStates(context));

            stateFor_loop :
            while (stateItr.next()) {
                State tmpState = stateItr.obj();

                StateBranchItr stateBranchItr = new StateBranchItr(tmpState.getBranches());

                while (stateBranchItr.next()) {
                    if (stateBranchItr.obj().wasTaken()) {
                        ret = tmpState.getName();
                        break stateFor_loop;
                     }
                }
            }

            return ret;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Promotes this ECO to the next state in its Policy
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails
     */
    public void promote(Context context) throws FrameworkException
    {
        try {
            // The id is bound to $1, so it never becomes part of the command text.
            String cmd = "promote bus $1";

            MqlUtil.mqlCommand(context, cmd, new String[]{this.getId()});
        } catch (MatrixException ex) {
            String exString = ex.toString();
            StringTokenizer ST = new StringTokenizer(exString, "\n\r", false);

            while(ST.hasMoreTokens()) {
                String tmp = ST.nextToken();
                // When a line of the error text contains 1500168, only the text from 8 characters
                // after its start is kept. This skips the 7 digits and one following character, so
                // "x1500168:msg" gives "msg". If no line contains it, the whole exception text is
                // rethrown.
                int idx = tmp.indexOf("1500168");
                if(idx != -1){
                    exString = tmp.substring(idx + 8, tmp.length());
                    break;
                }
            }

            throw new FrameworkException(exString);
        }
    }

    /**
     * Move an array containing the affected items to another ECO.
     *
     * @param context The eMatrix <code>Context</code> object
     * @param toECOId The targetted ECO.
     * @param affectedItems Array of IDs to move to the targetted ECO.
     * @throws Exception if operation fails
     */
    public void moveAffectedItems(Context context,
                                  String toECOId,
                                  String[] affectedItems)
       throws Exception
    {
        HashMap hMap = new HashMap();
        hMap.put("sourceECOId", this.getObjectId(context));
        hMap.put("targetECOId", toECOId);
        hMap.put("affectedItems", affectedItems);

        // packArgs serialises the map for the emxECO JPO. The keys must match what its
        // moveAffectedItems method reads.
        String[] args = JPO.packArgs(hMap);
        String jpoName = "emxECO";
        JPO.invoke(context, jpoName, null, "moveAffectedItems", args, void.class);
    }

    /**
     * Connect an array containing the affected items to the ECO.
     *
     * @param context The eMatrix <code>Context</code> object
     * @param affectedItems Array of IDs to move to affect items.
     * @throws Exception if operation fails
     */
    public void connectAffectedItems(Context context,
                                     String[] affectedItems)
                                     throws Exception
    {
      // Check if the necessary license is available.
      try
      {
          String sLicense[] = { "ENO_ENG_TP" };
          // A missing license is rethrown with its message only, before anything is connected.
          ComponentsUtil.checkLicenseReserved(context, sLicense);
      } catch (Exception ex) {
          throw new FrameworkException(ex.getMessage());
      }
      //Calling JPO Method to connect Affected items
      HashMap hMap = new HashMap();
      hMap.put("targetECOId", this.getObjectId(context));
      hMap.put("affectedItems", affectedItems);

      // The keys must match what emxECO's connectAffectedItems reads.
      String[] args = JPO.packArgs(hMap);
      String jpoName = "emxECO";
      JPO.invoke(context, jpoName, null, "connectAffectedItems", args, void.class);
    }

    /**
     * Connects Affected Items to the Action By ID
     *
     * @param context The eMatrix <code>Context</code> object
     * @param paramMap The Parameter Map.    
     * @throws Exception if operation fails
     */
    public HashMap connectAffectedItems(Context context, HashMap paramMap) throws Exception
    {
        try
        {
            // Callers that have already checked the license pass LicenseChecked as "true" to skip
            // this check.
            if(!"true".equals((String)paramMap.get("LicenseChecked")))
            {
                String sLicense[] = { "ENO_ENG_TP" };
                ComponentsUtil.checkLicenseReserved(context, sLicense);
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex.getMessage());
        }
        
        String changeObjectId = (String)paramMap.get("changeId");
        String[] newAffectedItemIdArr = (String[]) paramMap.get("selectedItems");
        String affectedItemRelName = (String)paramMap.get("relType");
        HashMap returnMap = new HashMap();
        
        DomainObject changeObj = DomainObject.newInstance(context);
        DomainObject newItemObj = DomainObject.newInstance(context);
        
        String tmp = "";
        // This localised prefix is always returned as sAccessAlert, even when every item has
        // access. Callers must test strHasNoAccess to know whether the alert applies.
        String sMissingAccess = i18nNow.getI18nString("emxEngineeringCentral.Common.NoToConnectAccess", "emxEngineeringCentralStringResource", context.getSession().getLanguage());
        
        boolean isMissingAccess = false;
        boolean connectRDO = true;
        Access coaccess = null; 
        String strHasNoAccess = "false";        

        StringList objectSelects = new StringList(3);
        objectSelects.add(SELECT_NAME);
        objectSelects.add(SELECT_TYPE);
        objectSelects.add(SELECT_REVISION);

        int index       =0;
        int index1      =0;
        String tmpId = "-1";
        String errorMessage = "";
        if (newAffectedItemIdArr!=null) {
            try
            {
                ContextUtil.startTransaction(context, true);
                changeObj.setId(changeObjectId);
                //Check to connect access on each selected item
                for(index = 0; index < newAffectedItemIdArr.length; index++) 
                {
                    String strNewItemId = newAffectedItemIdArr[index];
                    
                    // An entry may carry extra text after a "|"; only the first token is used as
                    // the id, so "id|rest" gives "id". An empty entry is left as it is.
                    StringTokenizer st = new StringTokenizer(newAffectedItemIdArr[index], "|");
                    if (st.hasMoreTokens())
                    {
                        strNewItemId = st.nextToken();
                    }
                    newItemObj.setId(strNewItemId);
                    Access accessMask = newItemObj.getAccessMask(context);
                    // Every selected item is checked before anything is connected. A single item
                    // without to-connect access blocks the whole request, and its type, name and
                    // revision are added to the alert, e.g. "<prefix> Part P1 A, Part P2 B".
                    if(!accessMask.hasToConnectAccess())
                    {
                        Map all = newItemObj.getInfo(context, objectSelects);
                        
                         if(index1 == 0){
                          sMissingAccess = sMissingAccess + " " + (String) all.get(SELECT_TYPE) + " " +(String) all.get(SELECT_NAME) + " " + (String) all.get(SELECT_REVISION);    
                       }else{                           
                        sMissingAccess = sMissingAccess + ", " + (String) all.get(SELECT_TYPE) + " " +(String) all.get(SELECT_NAME) + " " + (String) all.get(SELECT_REVISION);
                       }
                       index1++;
                        isMissingAccess = true;
                        strHasNoAccess = "true";
                    }
                }
                StringList excludeOIDrdoList= new StringList();
                boolean isRDODifferent = false;
                connectRDO = true;
                // For an ECO, all items must share one RDO. The first RDO id found is kept and
                // items without an RDO are ignored. A second, different RDO stops the scan and
                // blocks all connections.
                if(changeObj.isKindOf(context, TYPE_ECO) && !isMissingAccess)
                {
                    for (index = 0; index < newAffectedItemIdArr.length; index++)
                    {
                        String strAffectedItemId = newAffectedItemIdArr[index];
                        StringTokenizer st = new StringTokenizer(newAffectedItemIdArr[index], "|");
                        if (st.hasMoreTokens())
                        {
                            strAffectedItemId = st.nextToken();
                        }
                        newItemObj.setId(strAffectedItemId);
                        
                        tmpId = newItemObj.getInfo(context, "to[" + RELATIONSHIP_DESIGN_RESPONSIBILITY + "].from.id");
                        
                        if(tmpId != null && !"".equals(tmpId))
                        {
                            if(excludeOIDrdoList.size()==0)
                            {
                                excludeOIDrdoList.add(tmpId);
                            }
                            else if(!excludeOIDrdoList.contains(tmpId))
                            {
                                isRDODifferent = true;
                                connectRDO = false;
                                break;
                            }
                        }
                    }
                }
                if(!isMissingAccess && !isRDODifferent){
                    BusinessObjectList bol = new BusinessObjectList(1);
                    bol.add(changeObj);
                    coaccess = new Access();
                    coaccess.setFromConnectAccess(true);
                    coaccess.setUser(context.getUser());
                    // The grant runs as the workspace access grantor so the current user can be
                    // given from-connect access on the change object. popContext restores the
                    // user's own context before any connection is made.
                    ContextUtil.pushContext(context,DomainConstants.PERSON_WORKSPACE_ACCESS_GRANTOR,null,null);
                    try {
                        BusinessObject.grantAccessRights(context, bol, coaccess);
                    } finally {
                        ContextUtil.popContext(context);
                    }
                    // An empty value, null or the text "null" connects nothing, although access
                    // has already been granted by this point.
                    if(affectedItemRelName != null && !"".equals(affectedItemRelName) && !"null".equals(affectedItemRelName))
                    {
                        // relType is a symbolic name and is resolved here. It is used only when
                        // the change object is not an ECO.
                        String connectionRelName = PropertyUtil.getSchemaProperty(context, affectedItemRelName);
                        //Connecting the AI directly to change object if it is not ECO
                        if(!changeObj.isKindOf(context, TYPE_ECO))
                        {
                            for (index = 0; index < newAffectedItemIdArr.length; index++)
                            {
                                String strAffectedItemId = newAffectedItemIdArr[index];
                                StringTokenizer st = new StringTokenizer(newAffectedItemIdArr[index], "|");
                                if (st.hasMoreTokens())
                                {
                                    strAffectedItemId = st.nextToken();
                                }
                                newItemObj.setId(strAffectedItemId);
                                DomainRelationship.connect(context,
                                        changeObj,
                                        connectionRelName,
                                        newItemObj);
                            }
                        } 
                        // Connect the previous revision of the item also to the change object if its not there.
                        else 
                        {
                            // The ECO path always uses the AffectedItem relationship, whatever
                            // relType names. Entries without a token stay null in this array.
                            String[] strNewItemIdArr = new String[newAffectedItemIdArr.length];
                            for(int newItemIndex = 0; newItemIndex < newAffectedItemIdArr.length; newItemIndex++)
                            {
                                StringTokenizer st = new StringTokenizer(newAffectedItemIdArr[newItemIndex], "|");
                                if (st.hasMoreTokens())
                                {
                                    strNewItemIdArr[newItemIndex] = st.nextToken();
                                }
                            }
                            if(strNewItemIdArr!=null && strNewItemIdArr.length > 0)
                            {
                                StringList newAffectedItemSelectStmts = new StringList();
                                newAffectedItemSelectStmts.add("previous.current");
                                newAffectedItemSelectStmts.add("previous.id");
                                newAffectedItemSelectStmts.add("previous.policy");
                                newAffectedItemSelectStmts.add(SELECT_CURRENT);
                                newAffectedItemSelectStmts.add(SELECT_ID);
                                newAffectedItemSelectStmts.add(SELECT_POLICY);

                                BusinessObject previousItem = null;
                                String previousItemCurrent = "";
                                String previousItemId = "";
                                String previousItemPolicy = "";
                                String currentItem = "";
                                String currentItemId = "";
                                String currentItemPolicy = "";
                                String previousItemReleasePolicyState = "";
                                String currentItemReleasePolicyState = "";

                                String strRel = PropertyUtil.getSchemaProperty(context, "relationship_AffectedItem");
                                String strAttrCategory = PropertyUtil.getSchemaProperty(context,"attribute_AffectedItemCategory");
                                StringList existingAffectedItems = new StringList();
                                // This list is read once before the loop, so relationships created
                                // inside the loop are not in it.
                                existingAffectedItems = changeObj.getInfoList(context, "relationship[" + strRel + "].to.id");

                                MapList attachedObjectsList = DomainObject.getInfo(context, strNewItemIdArr, newAffectedItemSelectStmts);
                                Map attachedObjectInfoMap  = null;
                                Iterator itr = attachedObjectsList.listIterator();
                                while (itr.hasNext()) 
                                {
                                    attachedObjectInfoMap = (Map)itr.next();
                                    previousItemCurrent = (String) attachedObjectInfoMap.get("previous.current");
                                    previousItemId = (String) attachedObjectInfoMap.get("previous.id");
                                    previousItemPolicy = (String) attachedObjectInfoMap.get("previous.policy");
                                    currentItem = (String) attachedObjectInfoMap.get(SELECT_CURRENT);
                                    currentItemId = (String) attachedObjectInfoMap.get(SELECT_ID);
                                    currentItemPolicy = (String) attachedObjectInfoMap.get(SELECT_POLICY);

                                    if (previousItemPolicy != null)
                                    {
                                        // The release state name can differ per policy, so it is
                                        // looked up through each policy's state_Release property.
                                        previousItemReleasePolicyState = PropertyUtil.getSchemaProperty(context, "policy", previousItemPolicy, "state_Release");
                                    }
                                    currentItemReleasePolicyState = PropertyUtil.getSchemaProperty(context, "policy", currentItemPolicy, "state_Release");

                                    newItemObj.setId(currentItemId);
                                    // The selected item is always connected here, even if it is
                                    // already an affected item of this change object.
                                    DomainRelationship newRel = DomainRelationship.connect(context, changeObj, strRel, newItemObj);
                                    if (previousItemId == null || currentItemReleasePolicyState.equals(currentItem) || !previousItemReleasePolicyState.equals(previousItemCurrent))
                                    {
                                        continue; //no previous item, the current is already released or the previous is not released
                                    }

                                    // From here newItemObj holds the previous revision. The
                                    // Indirect category below is still set on newRel, which is the
                                    // selected item's relationship.
                                    newItemObj.setId(previousItemId);

                                    if (!existingAffectedItems.contains(previousItemId))
                                    {
                                        //The Previous Version is not in the Affected Items already
                                        DomainRelationship.connect(context, changeObj, strRel, newItemObj);
                                    }
                                    //
                                    // Category should be set to Indirect
                                    //
                                    newRel.setAttributeValue(context, strAttrCategory, "Indirect");
                                }
                                
                            }
                            
                        }
                    }
                }
    
                if(isRDODifferent)
                {
                    errorMessage += " " + (EngineeringUtil.i18nStringNow(context, "emxEngineeringCentral.Common.DifferentRDO", context.getSession().getLanguage() ));
                }
                if(connectRDO)
                {
                    if(changeObj.isKindOf(context, TYPE_ECO))
                    {
                        if(!isMissingAccess)
                        {
                            if(excludeOIDrdoList.size() > 0)
                            {
                                if(excludeOIDrdoList.get(0) != null)
                                {
                                    DomainObject affectedItemObj = DomainObject.newInstance(context);
                                    DomainObject ecoObj = DomainObject.newInstance(context);
                                    affectedItemObj.setId((String)excludeOIDrdoList.get(0));
                                    ecoObj.setId(changeObjectId);
                                    // The common RDO is connected only when the ECO has none yet.
                                    // The ECO's primary ownership is then set using that company's
                                    // name.
                                    tmp = ecoObj.getInfo(context, "to[" + RELATIONSHIP_DESIGN_RESPONSIBILITY + "].from.id");
                                    if(tmp ==null || tmp.equals("")){
                                       DomainRelationship.connect(context,
                                           affectedItemObj,
                                           RELATIONSHIP_DESIGN_RESPONSIBILITY,
                                           ecoObj);
                                       ecoObj.setPrimaryOwnership(context,ecoObj.getAltOwner2(context).toString(),affectedItemObj.getInfo(context,"name"));
                                    }
                                }
                                
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure aborts the transaction and rethrows only the message text.
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(ex.getMessage());
            }
        }
        ContextUtil.commitTransaction(context);

        // strHasNoAccess is "true" or "false". errorMessage stays empty unless the items had
        // different RDOs.
        returnMap.put("strHasNoAccess", strHasNoAccess);
        returnMap.put("errorMessage",errorMessage);
        returnMap.put("sAccessAlert",sMissingAccess);       
        
        return returnMap;
    }
    
    /**
     * Part-> go to Production Command Method
     * 
     * @param context The eMatrix <code>Context</code> object
     * @param busId
     * @return id of this change object
     * @throws Exception
     */
    public String bomGotoProduction(Context context, String busId) throws Exception{
        // An empty RDO id means no RDO or ownership change is made.
        return bomGotoProduction(context, busId, "");
    }
    
    // Adds the development EC parts of the given list to the affected items list
    private void updateEffectedItemsList(Context context,MapList effecteItemsList,StringBuffer alleffectedItemList,StringList changeItemsIds) throws Exception {
    	Map item = null;
    	String policyName=null;
    	String itemId = null;
    	String currState=null;
    	for (Iterator itrTxtChngItems = effecteItemsList.iterator(); itrTxtChngItems.hasNext();) {
			item = (Map) itrTxtChngItems.next();
			policyName=(String)item.get("policy");
			itemId=(String)item.get("id");
			currState=(String)item.get(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
			// Only items with the EC Part policy (name compared ignoring case) whose release phase
			// is exactly Development are added. Each id is prefixed with a comma, so the buffer
			// must already hold a first id. Ids go to both the buffer and changeItemsIds so the
			// two stay in step.
			if(POLICY_EC_PART.equalsIgnoreCase(policyName)  && "Development".equals(currState)){
				alleffectedItemList.append(",");
				alleffectedItemList.append(itemId);
				changeItemsIds.add(itemId);
			}
		}
    }
    
    /**
     * Part-> go to Production Command Method
     * 
     * @param context The eMatrix <code>Context</code> object
     * @param busId
     * @param rdoId
     * @return id of this change object
     * @throws Exception
     */
    public String bomGotoProduction(Context context, String busId, String rdoId) throws Exception {
    	Map paramMap = new HashMap();
        StringBuffer instanceListBuffer = new StringBuffer();
        StringList instanceOfList = new StringList();
        StringList newInstanceOfList = new StringList();
        String newDevPartId = null;
        StringList instanceOfListSelect = new StringList("policy");
        
	    instanceOfListSelect.addElement(SELECT_ID);
	    instanceOfListSelect.addElement(SELECT_VAULT);
	    instanceOfListSelect.add("last.id");
	    instanceOfListSelect.add("last.policy");
	    instanceOfListSelect.add(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);

	    StringList changeItemsIds = new StringList();
        // The transaction starts before the try. The BOM_GO_TO_PRODUCTION flag is set for the
        // whole operation and removed in the finally block, even on failure.
        ContextUtil.startTransaction(context, true);
        context.setCustomData("BOM_GO_TO_PRODUCTION","TRUE");
		try {
			DomainObject sourcePart      = new DomainObject(busId);
			// Recursion level 0 expands the whole EBOM in the from direction, parts only. This
			// runs before any new revision exists, so the list holds the original children.
			MapList mapEBOM = sourcePart.getRelatedObjects(context,
												RELATIONSHIP_EBOM, // relationship pattern
					TYPE_PART, // object pattern
							  instanceOfListSelect, // object selects
							  null, // relationship selects
							  false, // to direction
							  true, // from direction
							  (short) 0, // recursion level
							  null, // object where clause
							  null, 0);
			Part part = new Part();
			String strChangeMode = "";
			String strPartId = "";
			String strVault = "";
			String policy = "";
			part.setId(busId);
			strVault = part.getInfo(context,SELECT_VAULT);
			// An EC part already in development mode gets no new revision. It and every
			// Development-phase EC part in its EBOM become the affected items.
			if(ReleasePhase.isECPartWithDevMode(context, busId)){
				instanceListBuffer.append(busId);
				changeItemsIds.add(busId);
				updateEffectedItemsList(context, mapEBOM, instanceListBuffer, changeItemsIds);//adding all EBOM parts that are in development
			}else { 
				// Otherwise a new EC part is made from the source part, and its EBOM connections
				// are moved onto the new part.
				newDevPartId = part.triggerPolicyDevelopmentPartStateReviewPromoteAction(context, POLICY_EC_PART,
						null, strVault);
				part.floatEBOMrelationship(context, busId, newDevPartId);
				instanceListBuffer.append(newDevPartId);
				changeItemsIds.add(newDevPartId);
				// iterate through all the parts under this development item
				for (Iterator itrEBOM = mapEBOM.iterator(); itrEBOM.hasNext();) {
					Map map = (Map) itrEBOM.next();
					policy = (String) map.get(SELECT_POLICY);
					// to get mostRecentChild
					String mostRecentChild = (String) map.get("last.id");
					// Only children with the Development Part policy are handled, each id once.
					// instanceOfList and newInstanceOfList stay index-aligned as old/new pairs.
					if (POLICY_DEVELOPMENT_PART.equalsIgnoreCase(policy)) {
						strPartId = (String) map.get(SELECT_ID);
						String mostRecentChildPolicy = (String) map
								.get("last.policy");
						if (!instanceOfList.contains(strPartId)) {
							part.setId(strPartId);
							strVault = (String) map.get(SELECT_VAULT); //if the most recent revision is not an EC part, it is promoted, else the most recent one is used
							String newPartId;
							// A child whose latest revision already has the EC Part policy is
							// reused as is and is not added to the affected items.
							if (!mostRecentChildPolicy
									.equalsIgnoreCase(POLICY_EC_PART)) {
								Part partToChange = new Part(mostRecentChild);
								newPartId = partToChange.triggerPolicyDevelopmentPartStateReviewPromoteAction(context, POLICY_EC_PART,
										null, strVault);
								instanceListBuffer.append(',');
								instanceListBuffer.append(newPartId);
								changeItemsIds.add(newPartId);
							} else {
								newPartId = mostRecentChild;
							}
							instanceOfList.addElement(strPartId);
							newInstanceOfList.addElement(newPartId);
							// When rdoId is given, the RDO and primary ownership are set on every
							// new or reused child.
							if (UIUtil.isNotNullAndNotEmpty(rdoId) && UIUtil.isNotNullAndNotEmpty(newPartId)) {
								Part instancePart = new Part(newPartId);
								instancePart.setRDO(context, rdoId);
								DomainObject pObj = new DomainObject(newPartId);
								pObj.setPrimaryOwnership(context,pObj.getAltOwner2(context).toString(), new DomainObject(rdoId).getInfo(context, "name"));
							}
						}
					}
				}
				// EBOM connections move only after every child has been processed, each old child
				// to its paired replacement.
				for (int i = 0 ; i < instanceOfList.size() ; i ++){
					part.floatEBOMrelationship(context, (String) instanceOfList.get(i), (String) newInstanceOfList.get(i));
				}
			}
			// The buffer starts with the top part id and every later id is comma-prefixed, so
			// splitting gives the id list, e.g. "p1,p2,p3" becomes three ids.
			paramMap.put("selectedItems", StringUtils.split(instanceListBuffer.toString(),","));
            paramMap.put("changeId", getId());
            paramMap.put("relType", "relationship_AffectedItem");
            // Only a new top part gets the RDO here; in development mode the existing top part is
            // left as it is.
            if (UIUtil.isNotNullAndNotEmpty(rdoId) && UIUtil.isNotNullAndNotEmpty(newDevPartId) && !ReleasePhase.isECPartWithDevMode(context, busId)) {
				Part newPart = new Part(newDevPartId);
				newPart.setRDO(context, rdoId);
				DomainObject newPartObj = new DomainObject(newDevPartId);
				newPartObj.setPrimaryOwnership(context,newPartObj.getAltOwner2(context).toString(), new DomainObject(rdoId).getInfo(context, "name"));
			}
			Map hmap = new HashMap();
			String changeObjId = getId();
			DomainObject bom = new DomainObject(changeObjId);
			// Change Orders and Change Requests connect through ChangeOrder with the id list.
			// Other change types go through this class's connectAffectedItems, which also runs the
			// license check because LicenseChecked is not set.
			if(bom.isKindOf(context, ChangeConstants.TYPE_CHANGE_ORDER) || bom.isKindOf(context, ChangeConstants.TYPE_CHANGE_REQUEST)){
				ChangeOrder co = new ChangeOrder(changeObjId);
				hmap = co.connectAffectedItems(context, changeItemsIds);
			}else{
				hmap = connectAffectedItems(context, (HashMap) paramMap);
			}
			// The HashMap overload of connectAffectedItems in this class never puts objIDCAMap in
			// its result, so the block below runs only on the ChangeOrder path.
			Map objIDCAMap = (Map) hmap.get("objIDCAMap");
			//once the relationship is created, add the requested changed as 'For Update'
			if (objIDCAMap != null && objIDCAMap.size() > 0) {
				// The map is keyed by object id; busId selects the source part's relationship.
				// Only its proposed items that are in changeItemsIds get Requested Change "For
				// Update".
				String relID = (String) objIDCAMap.get(busId);
				DomainObject bus = DomainObject.newInstance(context,relID);
				MapList proposedItemsMap = EngineeringUtil.getProposedItems(context, relID, new StringList("id"));
				StringList selectedItemList =  new StringList(changeItemsIds);
				if(selectedItemList == null || selectedItemList.isEmpty()){
					selectedItemList = (StringList)paramMap.get("selectedItems");
				}
				for(int i = 0;i < proposedItemsMap.size(); i++ ){
					Map proposedItemMap = (Map) proposedItemsMap.get(i);
					if(selectedItemList.contains((String) proposedItemMap.get("id"))){
						//update the relationship attribute as "For Update"
						DomainRelationship.setAttributeValue(context,(String) proposedItemMap.get("id[connection]"),ChangeConstants.ATTRIBUTE_REQUESTED_CHANGE, "For Update");
					}
				}
			}
            ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
            ContextUtil.abortTransaction(context);
			ex.printStackTrace();
			// Only the message text is rethrown; the stack trace is printed here.
			throw new FrameworkException(ex.getMessage());
		} finally{
			context.removeFromCustomData("BOM_GO_TO_PRODUCTION");
			
		}
        // This is the change object's id, not a part id.
        return  getId();
    }
    
    /**
     * Creates a new ECO type object.
     * @param context the ENOVIA user's context
     * @param type type to assign to the ECO
     * @param policy policy to assign to the ECO
     * @param isAutoName auto name this object or not
     * @return id of the created ECO
     * @throws FrameworkException if the operation fails
     */
    public String createECO(Context context, String type, String name, String policy, boolean isAutoName) throws FrameworkException {
        String objectId = "";
        try {
            // The license is checked before the transaction starts, so a missing license fails
            // before anything is created.
            String sLicense[] = { "ENO_ENG_TP" };
            ComponentsUtil.checkLicenseReserved(context, sLicense);
            ContextUtil.startTransaction(context, true);          
            String eTypeName = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
            String ePolicyName = FrameworkUtil.getAliasForAdmin(context, "policy", policy, true);
            // Same creation rules as create. The returned id is the autoName result or the id
            // assigned by createObject.
            if (isAutoName)
            {    
                String autoName = FrameworkUtil.autoName(context, eTypeName,"", ePolicyName, context.getVault().getName(),
                        null, false, false);                  
                BusinessObject newECO = new BusinessObject(autoName);
                newECO.open(context);
                newECO.change(context, type, newECO.getName(), newECO.getRevision(), newECO.getVault(), policy);
                newECO.close(context);
                setId(autoName);
                objectId = autoName;
            }
            else
            {    
                super.createObject(context, TYPE_ECO, getUniqueName("ECO_"),null,policy, context.getVault().getName());
                objectId = getObjectId(context);
            }            
            ContextUtil.commitTransaction(context);
            return objectId;
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    // other variables
    /**
     * Company/RDO as Responsible Design Organization
     */
    private com.calnera.apps.common.Company _RDO = null;
    /**
     * Official name of Attribute Originator
     */
    public static final String ATTRIBUTE_ORIGINATOR = "Originator";
    /**
     * To choose a value from Attribute Priority
     */
    public static final String ATTRIBUTE_PRIORITY = "Priority";
    /**
     * To choose a value from Attribute Release Distribution Group
     */
    public static final String ATTRIBUTE_RELEASE_DISTRIBUTION_GROUP = "Release Distribution Group";
    /**
     * To choose a value from Attribute Responsible Design Engineer
     */
    public static final String ATTRIBUTE_RESPONSIBLE_DESIGN_ENGINEER = "Responsible Design Engineer";
    /**
     * To choose a value from Attribute Responsible Manufacturing Engineer
     */
    public static final String ATTRIBUTE_RESPONSIBLE_MANUFACTURING_ENGINEER = "Responsible Manufacturing Engineer";
    /**
     * Branch To Attribute
     */
    public static final String ATTRIBUTE_BRANCH_TO = PropertyUtil.getSchemaProperty("attribute_BranchTo");
    /**
     * Reason For Cancel Attribute
     */
    public static final String ATTRIBUTE_REASON_FOR_CANCEL = PropertyUtil.getSchemaProperty("attribute_ReasonForCancel");
    /**
     * Corporate Person
     */
    public static final String PERSON_CORPORATE = PropertyUtil.getSchemaProperty("person_Corporate");
    /**
     * Select Statement for Disposition Option in Return
     */
    public static final String SELECT_DISPOSITION_FIELD_RETURN = getAttributeSelect(ATTRIBUTE_DISPOSITION_FIELD_RETURN);
    /**
     * Select Statement for Disposition Option in Field
     */
    public static final String SELECT_DISPOSITION_IN_FIELD = getAttributeSelect(ATTRIBUTE_DISPOSITION_IN_FIELD);
    /**
     * Select Statement for Disposition Option in Process
     */
    public static final String SELECT_DISPOSITION_IN_PROCESS = getAttributeSelect(ATTRIBUTE_DISPOSITION_IN_PROCESS);
    /**
     * Select Statement for Disposition Option in Stock
     */
    public static final String SELECT_DISPOSITION_IN_STOCK = getAttributeSelect(ATTRIBUTE_DISPOSITION_IN_STOCK);
    /**
     * Select Statement for Disposition Option in Order
     */
    public static final String SELECT_DISPOSITION_ON_ORDER = getAttributeSelect(ATTRIBUTE_DISPOSITION_ON_ORDER);
    /**
     * Select Statement for Release Distribution Group Attribute
     */
    public static final String SELECT_RELEASE_DISTRIBUTION_GROUP = getAttributeSelect("Release Distribution Group");
    /**
     * Select Statement for Responsible Design Engineer Attribute
     */
    public static final String SELECT_RESPONSIBLE_DESIGN_ENGINEER = getAttributeSelect("Responsible Design Engineer");
    /**
     * Select Statement for Responsible Manufacturing Engineer Attribute
     */
    public static final String SELECT_RESPONSIBLE_MANUFACTURING_ENGINEER = getAttributeSelect("Responsible Manufacturing Engineer");
    /**
     * Select Statement for Effectivity Date Attribute
     */
    public static final String SELECT_EFFECTIVITY_DATE = getAttributeSelect(ATTRIBUTE_EFFECTIVITY_DATE);
    /**
     * Select Statement for Find Number Attribute
     */
    public static final String SELECT_FIND_NUMBER = getAttributeSelect(ATTRIBUTE_FIND_NUMBER);
    /**
     * Select Statement for Originator Attribute
     */
    public static final String SELECT_ORIGINATOR = getAttributeSelect(ATTRIBUTE_ORIGINATOR);
    /**
     * Select Statement for Priority Attribute
     */
    public static final String SELECT_PRIORITY = getAttributeSelect(ATTRIBUTE_PRIORITY);
    /**
     * Key for the Previous Revision
     */
    public static final String SELECT_PREVIOUSREVISION = "previousRevision";
    /**
     * Select Statement for Production Make/Buy Code Attribute
     */
    public static final String SELECT_PRODUCTION_MAKE_BUY_CODE = getAttributeSelect(ATTRIBUTE_PRODUCTION_MAKE_BUY_CODE);
    /**
     * Select Statement for Quantity Attribute
     */
    public static final String SELECT_QUANTITY = getAttributeSelect(ATTRIBUTE_QUANTITY);
    /**
     * Select Statement for Unit of Measure Attribute
     */
    public static final String SELECT_UNIT_OF_MEASURE = getAttributeSelect(ATTRIBUTE_UNIT_OF_MEASURE);
    /**
     * Select Statement for Usage Attribute
     */
    public static final String SELECT_USAGE = getAttributeSelect(ATTRIBUTE_USAGE);
    /**
     * Select Statement for Service Make/Buy Code Attribute
     */
    public static final String SELECT_SERVICE_MAKE_BUY_CODE = getAttributeSelect(ATTRIBUTE_SERVICE_MAKE_BUY_CODE);
    /**
     * Select Statement for Reason For Cancel Attribute
     */
    public static final String SELECT_REASON_FOR_CANCEL = getAttributeSelect(ATTRIBUTE_REASON_FOR_CANCEL);
    /**
     * Select Statement for Route Content
     */
    public static final String SELECT_ROUTE_CONTENT = "to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.name";
    /**
     * Affected Item relationship
     */
    public static final String RELATIONSHIP_AFFECTED_ITEM           = PropertyUtil.getSchemaProperty("relationship_AffectedItem");
}
