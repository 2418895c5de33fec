/*
 * Wraps an engineering change request object and gives callers queries and edits around it.
 * findECRS and getObjectsToConnectToECR build a where clause and pass it to findObjects. The
 * relationship helpers list, retype or remove links to other objects, and they wrap write steps in
 * a transaction that is aborted on failure. getSignaturesDetails takes the inherited signature
 * rows and, in the review state, switches off the approve, reject and ignore flags when a JPO
 * check says no.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.engineering.SketchHolder;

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
import matrix.db.Vault;
import matrix.util.StringList;

public class ECR extends DomainObject
        implements MarkupHolder, SketchHolder {
    private static final String DELIMITER = "|";
    /**
     * These selects follow Raised Against ECR out from this ECR, so each one gives the name,
     * revision, type or id of the objects on the to side.
     */
    public static final String SELECT_RAISEDAGAINST_PART_NAME = "from[" +
            RELATIONSHIP_RAISED_AGAINST_ECR + "].to.name";

    public static final String SELECT_RAISEDAGAINST_PART_REVISION = "from[" +
            RELATIONSHIP_RAISED_AGAINST_ECR + "].to.revision";

    public static final String SELECT_RAISEDAGAINST_PART_TYPE = "from[" +
            RELATIONSHIP_RAISED_AGAINST_ECR + "].to.type";

    public static final String SELECT_RAISEDAGAINST_PART_ID = "from[" +
            RELATIONSHIP_RAISED_AGAINST_ECR + "].to.id";

    public static final String ATTRIBUTE_ECR_EVALUATOR = "ECR Evaluator";

    public static final String ATTRIBUTE_CATEGORY_OF_CHANGE =
            "Category of Change";

    public ECR() {
        super();
    }

    public ECR(String sObjectID)
            throws Exception {
        super(sObjectID);
    }

    public ECR(BusinessObject boObject)
            throws Exception {
        super(boObject);
    }

    /**
     * The states are joined into one OR clause. For example, {"Create","Review"} gives "current ==
     * 'Create' || current == 'Review'". An empty array leaves the clause empty. The search uses
     * wildcard patterns in the three fixed positions.
     */
    public MapList findECRS(Context context, String sType, String sPolicy, String states[], StringList slectablesList)
            throws FrameworkException {
        String sCurrent = "";
        int iLen = states.length;
        for (int iCount = 0; iCount < iLen; iCount++) {
            if (iCount == 0)
                sCurrent = sCurrent + "current == '" + states[iCount] + "'";
            else
                sCurrent = sCurrent + " || current == '" + states[iCount] + "'";
        }
        return findObjects(context, sType, sPolicy, "*", "*", "*", sCurrent, true, slectablesList);
    }

    public MapList getConnectedParts(Context context, StringList partResults, StringList busSelectsList, boolean getPartLevel) throws FrameworkException {
        // Expands Affected Item one level in both directions and returns the selected object and
        // relationship data.
        return expandSelect(context, RELATIONSHIP_AFFECTED_ITEM, "*", partResults, busSelectsList, true, true, (short) 1, null, null, null, getPartLevel, "rel");
    }

    public String getDefaultPolicy(Context context, String strVault) {
        return POLICY_ECR;
    }

    public String getECORelationshipType() {
        return RELATIONSHIP_ECO_CHANGEREQUESTINPUT;
    }

    /**
     * The flag is ignored, and the call goes to the overload without it.
     */
    public MapList getObjectsToConnectToECR(Context context, String sObjectType, String sPolicy, String sVault, String sRevision, String sObjectName,
            String sObjectOwner, String sExpr, StringList slectablesList, boolean flag)
            throws FrameworkException {
        return getObjectsToConnectToECR(context, sObjectType, sPolicy, sVault, sRevision, sObjectName, sObjectOwner, sExpr, slectablesList);
    }

    public MapList getObjectsToConnectToECR(Context context, String sObjectType, String sPolicy, String sVault, String sRevision, String sObjectName,
            String sObjectOwner, String sExpr, StringList slectablesList)
            throws FrameworkException {
        String sWhere = "";
        try {
            // Any revision value other than "ALL_REVISIONS" (case ignored) adds a program check on
            // each object. A null sRevision throws here, and the catch below wraps the error in
            // FrameworkException.
            if (!sRevision.equalsIgnoreCase("ALL_REVISIONS")) {
                sWhere = "program[emxServiceUtils -method checkRevisions ${OBJECTID} Release " + sRevision + "] == true";
            }
            // The literal text "null" counts as no expression. For example, sExpr "owner==x" with
            // revision "Latest" gives "owner==x&&program[emxServiceUtils -method checkRevisions
            // ${OBJECTID} Release Latest] == true".
            if((sExpr != null) && !sExpr.equals("null") && !sExpr.equals("")) {
                sWhere = sWhere.equals("") ? sExpr : sExpr + "&&" + sWhere;
            }

            return findObjects(context, sObjectType, sPolicy, sVault, sObjectName, sObjectOwner, sWhere, true, slectablesList);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }

    }

    public Vector getRelTypes(Context context, String sType, String sVault) throws
            FrameworkException {
        try {
            // The ECR type's relationship types are read from the schema in the given vault. A
            // relationship type is kept when any of its to-side types is named sType. The break
            // stops the inner scan at the first match, so each relationship type is added at most
            // once.
            ContextUtil.startTransaction(context, true);

            Vault oVault = new Vault(sVault);
            BusinessType busType = new BusinessType(TYPE_ECR, oVault);
            busType.open(context);
            RelationshipTypeItr relItr = new RelationshipTypeItr(busType
                    .getRelationshipTypes(context, false, true, false));
            busType.close(context);

            Vector vec = new Vector();

            while (relItr.next()) {
                RelationshipType relType = relItr.obj();
                BusinessTypeItr busItr = new BusinessTypeItr(relType.getToTypes(context));
                while (busItr.next()) {
                    BusinessType bt = busItr.obj();
                    if (bt.getName().equals(sType)) {
                        vec.add(relType);
                        break;
                    }
                }
            }
            ContextUtil.commitTransaction(context);
            return vec;
        }
        catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    public void setECRRelationshipAttributes(Context context, String sRelationshipName, String sRelId, Map attrMap) throws FrameworkException {
        try {
            ContextUtil.startTransaction(context, true);

            DomainRelationship relation = new DomainRelationship(sRelId);
            relation.open(context);
            // When the stored type differs from the requested name, the link is rebuilt. The
            // to-object id is read before the disconnect because the old relationship is gone
            // after it. The new link runs from this ECR, and attributes are then written to it.
            // The transaction lets a failure undo both steps.
            if(!sRelationshipName.equals(relation.getTypeName())) {
                String sToObjectId = relation.getTo().getObjectId();
                DomainRelationship.disconnect(context, sRelId);
                relation = relation.connect(context, this, sRelationshipName, new DomainObject(sToObjectId));
            }
            relation.setAttributeValues(context, attrMap);

            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    public void removeItem(Context context, String sRelId) throws FrameworkException {
        try {
            // No transaction is started here, so the disconnect stands on its own and any error is
            // only wrapped.
            DomainRelationship.disconnect(context, sRelId);
        }
        catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    public MapList getItems(Context context, String relationshipPattern, StringList objectSelects, StringList relationshipSelects, String objectWhere, String relationshipWhere) throws FrameworkException{
        // One level in the from direction, with the caller's pattern and both where clauses passed
        // through.
        return getRelatedObjects(context, relationshipPattern, "*", objectSelects, relationshipSelects, false, true, (short) 1, objectWhere, relationshipWhere);
    }
    public String getMarkupRelationshipType() {
        // Markups and sketches share the same supporting-document relationship, so both kinds are
        // stored under one link type.
        return RELATIONSHIP_ECR_SUPPORTING_DOCUMENT;
    }


    public String getSketchRelationshipType() {
        return RELATIONSHIP_ECR_SUPPORTING_DOCUMENT;
    }

    public MapList getSignaturesDetails(Context context, String state, String policy) throws Exception {
        MapList signaturesMapList = super.getSignaturesDetails(context, state, policy);

        // In any state but review, the inherited rows are returned unchanged. In review, the
        // emxECR JPO is asked whether this ECR allows signature approval. If it answers false,
        // every row is set to "FALSE" for approve, reject and ignore.
        if(state.equals(STATE_ECR_REVIEW)) {
            Boolean allowBioControl = (Boolean)JPO.invoke(context, "emxECR", null, "allowSignatureApproval", new String[] { getId() }, Boolean.class);
            if(!allowBioControl.booleanValue()) {
                Iterator signaturesMapListItr = signaturesMapList.iterator();
                Map tempMap;

                while (signaturesMapListItr.hasNext()) {
                    tempMap = (Map) signaturesMapListItr.next();
                    tempMap.put("hasapprove", "FALSE");
                    tempMap.put("hasreject", "FALSE");
                    tempMap.put("hasignore", "FALSE");
                }
            }
        }

        return signaturesMapList;
    }

}
