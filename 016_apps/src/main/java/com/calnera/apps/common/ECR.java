/*
 * Wraps an ECR business object with query and connection helpers built on DomainObject. findECRS
 * and getObjectsToConnectToECR assemble where-clause strings and hand them to findObjects.
 * getItems expands the related objects of this ECR one level deep. getRelTypes and
 * setECRRelationshipAttributes each run in a transaction they open themselves, and abort it on any
 * exception. Methods that expand from or connect to this object use its id, so the instance must
 * be bound to an existing ECR first, through the id or BusinessObject constructor.
 * getSignaturesDetails post-processes the inherited signer list when the group is the ECR review
 * state.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.db.RelationshipTypeItr;
import matrix.db.RelationshipTypeList;
import matrix.db.Vault;
import matrix.util.StringList;

public class ECR extends DomainObject implements MarkupHolder, SketchHolder {

    
    private static final String DELIMITER = "|";

    // select
    //
    public static final String SELECT_RAISEDAGAINST_PART_NAME = "from[" + DomainObject.RELATIONSHIP_RAISED_AGAINST_ECR + "].to.name";

    /**
     * These selectables follow the raised-against relationship outward from the ECR and read the
     * name, revision, type or id of the object at its far end.
     */
    public static final String SELECT_RAISEDAGAINST_PART_REVISION = "from[" + DomainObject.RELATIONSHIP_RAISED_AGAINST_ECR + "].to.revision";

    public static final String SELECT_RAISEDAGAINST_PART_TYPE = "from[" + DomainObject.RELATIONSHIP_RAISED_AGAINST_ECR + "].to.type";

    public static final String SELECT_RAISEDAGAINST_PART_ID = "from[" + DomainObject.RELATIONSHIP_RAISED_AGAINST_ECR + "].to.id";

    // attributes
    //
    public static final String ATTRIBUTE_ECR_EVALUATOR = "ECR Evaluator";

    public static final String ATTRIBUTE_CATEGORY_OF_CHANGE = "Category of Change";

    // ######### Constructors

    public ECR() {
    }

    /**
     * Passes the id straight to the DomainObject constructor; any exception it raises propagates
     * to the caller.
     */
    public ECR(String id) throws Exception {
        super(id);
    }

    public ECR(BusinessObject bo) throws Exception {
        super(bo);
    }

    /**
     * Find ECRs for the given states
     * 
     * @param context
     * @param type
     * @param namepattern
     * @param states
     * @param selectList
     * @return list of the matching ECRs
     * @throws FrameworkException
     */
    public MapList findECRS(Context context, String type, String namepattern, String[] states, StringList selectList)
            throws FrameworkException {
        // Builds an OR of current-state tests. For example, states {"Create","Review"} gives
        // current == 'Create' || current == 'Review'. Each state name is inserted verbatim between
        // single quotes. An empty array leaves whereExpr empty, and a null array throws
        // NullPointerException at states.length.
        String whereExpr = "";
        int dCount = states.length;
        for (int i = 0; i < dCount; i++) {
            if (i == 0)
                whereExpr += "current == '" + states[i] + "'";
            else
                whereExpr += " || current == '" + states[i] + "'";
        }
        // Revision, owner and vault are all wildcards, so only the type, the name pattern and the
        // state expression narrow the search. The true flag and selectList are passed through to
        // findObjects unchanged.
        MapList mlECRList = findObjects(context, type, namepattern, "*", // revision
                "*", // owner
                "*", // vaults
                whereExpr, true, selectList);

        return mlECRList;
    }

    /**
     * This method is used to get the default policy of ECR object.
     * 
     * @param context
     *            The ematrix context of the request.
     * @param type
     *            Type of object.
     * return String Default policy of ECR object.
     *
     */
    public String getDefaultPolicy(Context context, String type) {
        // Ignores both arguments and always returns POLICY_ECR, whatever type is asked for.
        return POLICY_ECR;
    }

    /**
     * This method is used to get the ECO Relationship to ECR.
     * 
     * @return String Symbolic name of the relationship.
     *
     */
    public String getECORelationshipType() {
        return (RELATIONSHIP_ECO_CHANGEREQUESTINPUT);
    }

    /**
     * Overload that drops isTo and delegates to the nine-argument version, so the direction flag
     * never changes the query.
     */
    public MapList getObjectsToConnectToECR(Context context, String typeSelected, String nameSelected, String revSelected, String revHistory,
            String refState, String usage, String excludeIdList, StringList selectList, boolean isTo) throws FrameworkException {
        return getObjectsToConnectToECR(context, typeSelected, nameSelected, revSelected, revHistory, refState, usage, excludeIdList, selectList);
    }

    /**
     * This method is used to get list of Objects to Connect to an ECR by
     * filtering the business objects depending on search String.
     * 
     * @param context
     *            The ematrix context of the request.
     * @param typeSelected
     *            Type of the object.
     * @param nameSelected
     *            Name of the object.
     * @param revSelected
     *            Revision of the object.
     * @param revHistory
     *            Revision History of the object.
     * @param refState
     *            Reference State of the object.
     * @param usage
     *            Main or Alternate of the object.
     * @param excludeIdList
     *            Comma separated ids to exclude from search.
     * return MapList A list of MapList having attribute values of Objects that
     *         satisfies search query.
     *
     */

    public MapList getObjectsToConnectToECR(Context context, String typeSelected, String nameSelected, String revSelected, String revHistory,
            String refState, String usage, String excludeIdList, StringList selectList) throws FrameworkException {

        MapList filteredObjectList = null;
        String whereOption = "";

        try {

            // Unless revHistory equals ALL_REVISIONS (case-insensitive), adds a clause that runs
            // the emxServiceUtils checkRevisions program for each object, with revHistory as its
            // last argument. A null revHistory throws NullPointerException here, and the catch
            // below wraps it in FrameworkException.
            if (!revHistory.equalsIgnoreCase("ALL_REVISIONS")) {
                whereOption = "program[emxServiceUtils -method checkRevisions ${OBJECTID} Release " + revHistory + "] == true";
            }

            // excludeIdList is used verbatim as a where expression. It is skipped when null, the
            // literal text null, or empty. Otherwise it is ANDed in front of any revision clause,
            // so X and R become X&&R.
            if (excludeIdList != null && !excludeIdList.equals("null") && !excludeIdList.equals("")) {
                if (whereOption.equals("")) {
                    whereOption = excludeIdList;
                } else {
                    whereOption = excludeIdList + "&&" + whereOption;
                }
            }
            // The combined clause goes to findObjects with the same trailing true flag and select
            // list as findECRS.
            filteredObjectList = findObjects(context, typeSelected, nameSelected, revSelected, refState, usage, whereOption, true, selectList);

        } catch (Exception e) {
            // Any exception, from building the clause or from running the query, is rethrown
            // wrapped in FrameworkException.
            throw (new FrameworkException(e));
        }

        return filteredObjectList;
    }

    /**
     * Returns the relationship types from ECR that can connect to the given type
     *
     * @param context
     *            the ENOVIA <code>Context</code> object
     * @param typeSelected
     *            type of the object
     * @param excludeOIDprogram
     *            name of the vault
     * @return Vector of valid Relationships
     */
    public Vector getRelTypes(Context context, String typeSelected, String excludeOIDprogram) throws FrameworkException 
    {
        try {
            // Opens the transaction before the schema reads, commits it before returning the
            // Vector, and aborts it in the catch before rethrowing.
            ContextUtil.startTransaction(context, true);

            // excludeOIDprogram is used as the vault name for the TYPE_ECR lookup.
            Vault selectedVault = new Vault(excludeOIDprogram);
            BusinessType thisType = new BusinessType(TYPE_ECR, selectedVault);
            // The type must be opened before getRelationshipTypes is called. It is closed again
            // before the returned list is iterated.
            thisType.open(context);
            RelationshipTypeList rList = thisType.getRelationshipTypes(context, false, true, false);
            thisType.close(context);

            RelationshipTypeItr rItr = new RelationshipTypeItr(rList);

            Vector relTypes = new Vector();

            // Keeps each relationship type whose allowed to-types include one named exactly
            // typeSelected. The break adds a relationship at most once even if the name appears
            // twice. For example, with to-types A and B and typeSelected B, the relationship is
            // added once; if no relationship lists the type, the Vector comes back empty.
            while (rItr.next()) {
                RelationshipType rType = (RelationshipType) rItr.obj();
                BusinessTypeItr tItr = new BusinessTypeItr(rType.getToTypes(context));

                while (tItr.next()) {
                    BusinessType tType = (BusinessType) tItr.obj();
                    if (tType.getName().equals(typeSelected)) {
                        relTypes.add(rType);
                        break;
                    }
                }
            }
            ContextUtil.commitTransaction(context);
            return relTypes;

        } catch (Exception exp) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(exp);
        }
    }

    /**
     * Sets attributes on an ECR item relationship, reconnecting the item with
     * the requested relationship type if it differs.
     *
     * @param context
     *            the ENOVIA <code>Context</code> object
     * @param sRelType - relationship type requested by user
     * @param sItemId - relationship id
     * @param attrValues - attribute map
     * @exception Exception if the operation fails.
     */


    public void setECRRelationshipAttributes(Context context, String sRelType, String sItemId, Map attrValues)
            throws FrameworkException {
        try {
            // Disconnect, reconnect and attribute update share one transaction, so a failure in a
            // later step rolls back the earlier ones.
            ContextUtil.startTransaction(context, true);

            DomainRelationship dRelationship = new DomainRelationship(sItemId);
            dRelationship.open(context);
            String sType = dRelationship.getTypeName();
            // When the relationship's current type differs from sRelType, it is replaced. The
            // to-side object is captured, the old relationship is deleted, and a new sRelType
            // relationship is connected from this ECR to that same object. dRelationship then
            // points at the new connection, so the attributes land on it.
            if (!sRelType.equals(sType)) {
                DomainObject tObject = dRelationship.getTo();
                // The to-object id is read while the relationship still exists, that is, before
                // the disconnect.
                String sTObjId = tObject.getObjectId();
                DomainRelationship.disconnect(context, sItemId);
                DomainObject fObject = new DomainObject(sTObjId);
                dRelationship = DomainRelationship.connect(context, this, sRelType, fObject);
            }

            // Runs in both cases. When the types already match, this simply updates the existing
            // relationship's attributes.
            dRelationship.setAttributeValues(context, attrValues);
            ContextUtil.commitTransaction(context);

        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * This method is used to remove object (context Part) from an ECR, given the
     * relationship Id.
     * 
     * @param context
     *            The ematrix context of the request.
     * @param relId
     *            Relationship Id between the objects.
     *
     */
    public void removeItem(Context context, String relId) throws FrameworkException {

        try {

            // Deletes only the relationship named by relId, and both connected objects remain.
            // Unlike setECRRelationshipAttributes, no transaction is opened here.
            DomainRelationship.disconnect(context, relId);

        } catch (Exception e) {

            throw new FrameworkException(e);
        }
    }

    /**
     * Returns all ECR table information
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relPattern
     *            String contains type pattern which need to get expand
     * @param objSelects
     *            StringList object selectables
     * @param relSelects
     *            StringList relationship selectables
     * @param objWhere
     *            String containing where clause for objects
     * @param relWhere
     *            String containing where clause for relationship
     * return MapList containing the ECR table data;
     * @throws FrameworkException
     */
    public MapList getItems(Context context, String relPattern, StringList objSelects, StringList relSelects, String objWhere,
            String relWhere) throws FrameworkException {
    	// Expands this ECR exactly one level over relPattern with any object type, filtered by
    	// objWhere and relWhere. The false, true pair selects the expansion direction.
    	MapList mlItems = getRelatedObjects(
    			context,
    			relPattern,
    			"*",
    			objSelects,
    			relSelects,
    			false,
    			true,
    			(short)1,
    			objWhere,
    			relWhere);
        return mlItems;
    }
    
    /* Markup Holder Implementation */

    /** 
     * This method returns the relationship to be connected from the MarkupHolder to the
     * markup document.
     */
    public String getMarkupRelationshipType(){
        return RELATIONSHIP_ECR_SUPPORTING_DOCUMENT;
    }
    /* Sketch Holder implementation */
    public String getSketchRelationshipType() {
        // Markups and sketches both use the supporting-document relationship, so both kinds of
        // document attach to the ECR through the same link.
        return RELATIONSHIP_ECR_SUPPORTING_DOCUMENT;
    }
    
    public MapList getSignaturesDetails(Context context,String group,String signatureVersion) throws Exception
    {
        // obtain the actual list of signers
        MapList sigList = super.getSignaturesDetails(context,group,signatureVersion);
        // in the review state, block approve, reject and ignore when the
        // emxECR program does not allow signature approval.
        if (group.equals(STATE_ECR_REVIEW))
        {
            // Calls the emxECR program's allowSignatureApproval method with this object's id as
            // its only argument and casts the result to Boolean.
            Boolean bVal = (Boolean)JPO.invoke(context,"emxECR",null,"allowSignatureApproval",new String[]{getId()},Boolean.class);
            if (!bVal)
            {
                // When approval is refused, each signer map is edited in place: hasapprove,
                // hasreject and hasignore become FALSE and all other keys keep the superclass
                // values. For any other group the list is returned untouched.
                Iterator itr = sigList.iterator();
                while (itr.hasNext())
                {
                    Map map = (Map)itr.next();
                    map.put("hasapprove","FALSE");
                    map.put("hasreject","FALSE");
                    map.put("hasignore","FALSE");
                }
            }
                
        }
        
        return sigList;
    }
}
