/*
 * Replaces the requirement at the "to" end of a relationship, either with a new revision made from
 * it or with its latest version. replaceByLastNewRevision first finds the latest version through
 * ReqRevisionServices. It then checks the rule for the requested mode, moves the link to the
 * chosen object and, on Sub Requirement connections, resets the link status attribute to its
 * default. The private helpers build comma-joined type and relationship lists for a one-level
 * expansion from the requirement.
 */
package com.calnera.apps.requirements;

import com.lanvebex.requirements.ReqRevisionServices;
import com.lanvebex.requirements.ReqSchemaUtil;
import com.lanvebex.requirements.ReqServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.Map;
import java.util.Objects;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Perfom replace a requirement by a new last version or newer revision.
 */
public class ReplaceServices
{
	/**
	 * Replace last last revision by new last major revision or last revision rev
	 *
	 * @param context
	 *            the eMatrix Context object.
	 * @param reqId
	 *            the oid of the requirement
	 * @param relId
	 *            the oid of the relationship to be changed
	 * @param mode
	 *            the id of the option of replace
	 * @throws Exception
	 */
    public static void replaceByLastNewRevision(Context context, String reqId, String relId, String refMode, String mode) throws Exception
    {
		// transactionStarted records whether this call owns the transaction, so the abort and
		// commit below act only on a transaction opened here and leave a caller's transaction
		// alone.
		boolean transactionStarted = false;
		if (!ContextUtil.isTransactionActive(context)) {
			ContextUtil.startTransaction(context, true);
			transactionStarted = true;
		}

        try
        {
			// Get related objects of the requirement
			MapList childObjList = new MapList();
			StringList busSelect = new StringList(1);
			busSelect.add("id");

			DomainObject domReq = DomainObject.newInstance(context, reqId);
			childObjList = getReqRelatedObjects(context, domReq, busSelect);

			StringList sLTargetIdList = new StringList((childObjList.size()));
			for (int j = 0; j < childObjList.size(); j++)
			{
				Map tempMap = (Map) childObjList.get(j);
				sLTargetIdList.add((String)tempMap.get("id"));
			}

			// Resolves the latest version's physical id from the requirement's own physical id.
			// Comparing the two ids, ignoring case, tells whether the requirement is already the
			// latest.
			DomainObject requirement = DomainObject.newInstance(context, ReqRevisionServices.getLastVersionPid(context, domReq.getPhysicalId(context)));
			requirement.open(context);
			String latestRevisionId = requirement.getPhysicalId(context);
			requirement.close(context);

			// "replaceByNewRevision" needs the requirement to be the latest, or it throws
			// "NewerVersionExists"; it then makes a revision with file copy and points relId at
			// it. Any other mode needs an older requirement, or it throws "AlreadyLastRev", and
			// moves the relationship returned by ReqServices.getLatestRevisionRelId.
			if ("replaceByNewRevision".equals(mode)) {
				if (!(domReq.getPhysicalId(context)).equalsIgnoreCase(latestRevisionId)) {
					throw new Exception("NewerVersionExists");
				}
				BusinessObject busObj = null;
				busObj = ReqRevisionServices.addRevision(context, latestRevisionId,
						ReqRevisionServices.AddVersionsMask.WITH_FILE_COPY,
						ReqRevisionServices.AddVersionsOperations.REVISION);

				// The object is opened only to read its object id and is closed straight after.
				busObj.open(context);
				String id = busObj.getObjectId();
				busObj.close(context);

				DomainRelationship.setToObject(context, relId, DomainObject.newInstance(context, id));
				ResetSubRequirementLinkStatus(context, relId);
			} else {	
				if ((domReq.getPhysicalId(context)).equalsIgnoreCase(latestRevisionId)) {
					throw new Exception("AlreadyLastRev");
				}
				// The link status reset below goes to this returned relationship, which is the one
				// actually moved, rather than to relId.
				String latestVersionLinkRelId = ReqServices.getLatestRevisionRelId(context, relId);
				DomainRelationship.setToObject(context, latestVersionLinkRelId, requirement);
				ResetSubRequirementLinkStatus(context, latestVersionLinkRelId);
			}
        }
        catch(Exception e)
        {
			// Only Exception rethrows, after aborting the transaction started above. Other
			// throwables are printed and execution continues to the commit below.
			if (transactionStarted) {
				ContextUtil.abortTransaction(context);
			}
			throw e;
		}
        catch(Throwable t)
        {
			t.printStackTrace();
		}
			
		// This commits only the transaction started above; one the caller opened is left to the caller.
		if (ContextUtil.isTransactionActive(context))
	    {
           // restoreContext runs whenever any transaction is active, including one the caller
           // opened; only the commit is limited to a transaction started here.
           ContextUtil.restoreContext(context);
	       if (transactionStarted) {
	           ContextUtil.commitTransaction(context);
	       }
	    }
    }

	/**
	 * Joins the requirement, chapter, requirement group and specification type names with commas
	 * to form the type pattern for the expansion.
	 */
	private static StringBuffer getRequirementTypes(Context context) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(ReqSchemaUtil.getRequirementType(context));
		strBuffer.append(",");
		strBuffer.append(ReqSchemaUtil.getChapterType(context));
		strBuffer.append(",");
		strBuffer.append(ReqSchemaUtil.getRequirementGroupType(context));
		strBuffer.append(",");
		strBuffer.append(ReqSchemaUtil.getRequirementSpecificationType(context));
		return strBuffer;
	}
	
	/**
	 * Joins the five requirement relationship names with commas to form the relationship pattern
	 * for the expansion.
	 */
	private static StringBuffer getRequirementRelTypes(Context context) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(ReqSchemaUtil.getSubRequirementRelationship(context));
		strBuffer.append(",");
		strBuffer.append(ReqSchemaUtil.getDerivedRequirementRelationship(context));
		strBuffer.append(",");
		strBuffer.append(ReqSchemaUtil.getSpecStructureRelationship(context));
		strBuffer.append(",");
		strBuffer.append(ReqSchemaUtil.getSubRequirementGroupRelationship(context));
		strBuffer.append(",");
		strBuffer.append(ReqSchemaUtil.getRequirementGroupContentRelationship(context));
		
		return strBuffer;
	}

	/**
	 * Check if policy has a major sequence
	 * @param context
	 * @param relBusObj
	 * @return
	 * @throws MatrixException
	 */
	@Deprecated
	public static boolean isMajorPolicy(Context context, DomainObject relBusObj) throws MatrixException {
		// Returns true when the object's policy has no minor sequence.
		return !relBusObj.getPolicy(context).hasMinorSequence(context);
	}

    /**
     * Gets Major revison
     * @param context
     * @param domObj
     * @return
     * @throws FrameworkException
     */
    public static DomainObject getLastMajorRevision(Context context, DomainObject domObj) throws FrameworkException {
		Objects.requireNonNull(context);
		Objects.requireNonNull(domObj);

		DomainObject domLastMajorRevision = null;
		String lastVersionPid = null;
		
		try {
			// If the lookup throws, the exception is printed and lastVersionPid stays null, and
			// that null is still passed to newInstance below.
			lastVersionPid = ReqRevisionServices.getLastVersionPid(context, domObj.getPhysicalId(context));
		}catch(Exception e) {
			e.printStackTrace();
		}
		domLastMajorRevision = DomainObject.newInstance(context,lastVersionPid);

		return domLastMajorRevision;
	}

	private static MapList getReqRelatedObjects(Context context, DomainObject reqDom, StringList selectStmts)
			throws FrameworkException {
		MapList childObjList;
		StringList connSelects = new StringList(1);
		connSelects.addElement("id[connection]");
		connSelects.addElement("type[connection]");
		// The flags false, true and level 1 follow only relationships on the from side, one level
		// deep, with no object or relationship where clause. Each returned map holds the given
		// selects plus the connection id and type.
		childObjList = reqDom.getRelatedObjects(context, getRequirementRelTypes(context)
				.toString(), getRequirementTypes(context).toString(), selectStmts, connSelects, false, true, (short) 1, null, null);
		return childObjList;
	}


	private static void ResetSubRequirementLinkStatus(Context context, String relId) throws Exception {
		// Reads the relationship type through MQL. Only a "Sub Requirement" connection has its
		// link status set to the default value read from the attribute's own definition.
		String sRelType = MqlUtil.mqlCommand(context, "print connection $1 select type dump", new String[] { relId });
		if(sRelType.equals("Sub Requirement"))
		{
			String linkStatusAttr = ReqSchemaUtil.getLinkStatusAttrubite(context);
			String linkDefaultStatus = MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump", new String[] { linkStatusAttr, "default" });
			
			DomainRelationship.setAttributeValue(context, relId, linkStatusAttr, linkDefaultStatus);
		}
	}
}
