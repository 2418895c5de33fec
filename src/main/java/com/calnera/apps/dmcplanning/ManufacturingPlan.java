/*
 * Wraps a manufacturing plan business object and gathers the plan operations of the planning
 * suite: listing related plans, archiving and reactivating, creating and deriving plans, linking
 * plans to products, features and masters, and building row maps for structure tables. Almost
 * every instance method starts from getId(context), builds select strings of the form
 * to[relationship].from.id, and reads through getInfo, getInfoList or getRelatedObjects, so
 * results are MapLists of maps keyed by those same strings. Instance methods need a wrapper that
 * already holds an object id, from a constructor, createObject or setId; the create and insert
 * methods obtain the new id first and only then apply attributes, description, owner and links.
 * The static DERIVATION_MAP, filled lazily, is shared by every caller and maps a type name to that
 * type plus its child types. Several methods push an elevated context and pop it in a finally
 * block guarded by a flag set right after the push.
 */
package com.calnera.apps.dmcplanning;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.DerivationUtil;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Holds no fields of its own besides the static ones; each constructor passes the id, business
 * object or decorated oid to the base class, and getId(context) later returns that id to the
 * instance methods here.
 */
public class ManufacturingPlan extends ProductLineCommon implements Manufacturing, Archive {

	/**
	 * Key under which packed JPO argument maps carry the object id; the structure methods read it
	 * back after JPO.unpackArgs, and the compliance and composition methods put it in before
	 * JPO.packArgs.
	 */
	public static final String OBJECT_ID = "objectId";
	/**
	 * Select yielding the id of the object on the from side of the Products relationship into a
	 * product; getDesignComposition treats that object as the product's model.
	 */
	public static final String SELECT_MODEL = "to[" + ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS + "].from.id";
	/**
	 * Same lookup over the Main Product relationship; getDesignComposition prefers this key over
	 * SELECT_MODEL when the product's info map contains it.
	 */
	public static final String SELECT_MAIN_PRODUCTS_MODEL = "to[" + ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT
			+ "].from.id";
	/**
	 * Select yielding the master reached backwards over Managed Revision; getDesignComposition
	 * uses it as the grouping key for a logical feature.
	 */
	public static final String SELECT_MASTER_FEATURE = "to[" + ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION
			+ "].from.id";

	/**
	 * Cache from type name to a StringList holding that type and its child types, written by
	 * populateDerivation and read through getDerivedMap. The map is static and mutable, so every
	 * instance and every static caller in the JVM sees the same entries, and nothing in this class
	 * ever removes one.
	 */
	public static Map DERIVATION_MAP = new HashMap();
	public static final String SUITE_KEY = "DMCPlanning";

	/**
	 * Builds a wrapper with no object id. The static helpers, getLatestRevision and
	 * connectManufacturingPlanMaster use such instances only to call methods that receive their
	 * ids as arguments, since the getId-based methods need an id first.
	 */
	public ManufacturingPlan() throws Exception {
	}

	/**
	 * @param objectId
	 * @throws Exception
	 */
	public ManufacturingPlan(String objectId) throws Exception {
		super(objectId);
	}

	/**
	 * @param bus
	 * @throws FrameworkException
	 */
	public ManufacturingPlan(BusinessObject bus) throws FrameworkException {
		super(bus);
	}

	/**
	 * Unwraps the decorated oid so the base class receives a plain object id, exactly as the
	 * String constructor does.
	 */
	public ManufacturingPlan(DecoratedOid objectDecoratedOid) throws Exception {
		super(objectDecoratedOid.getOID());
	}

	/**
	 * Lists the plans hanging off this object over Associated Manufacturing Plan, following
	 * outgoing connections only and leaving out archived plans; getAllManufacturingPlans shows how
	 * the mode string drives the query.
	 */
	@Override
	public MapList getManufacturingPlans(Context context, StringList objectSelects, StringList relSelects,
			int recurseLevel, int limit) throws Exception {
		MapList mapList = getAllManufacturingPlans(context, objectSelects, relSelects,
				"Active", recurseLevel, limit);

		return mapList;

	}

	/**
	 * Same query in Breakdown mode: follows outgoing Manufacturing Plan Breakdown connections, so
	 * it returns the plans this plan breaks down into, again without archived ones.
	 */
	@Override
	public MapList getManufacturingPlanBreakdowns(Context context, StringList objectSelects, StringList relSelects,
			int recurseLevel, int limit) throws Exception {
		MapList mapList = getAllManufacturingPlans(context, objectSelects, relSelects,
				"Breakdown", recurseLevel, limit);

		return mapList;

	}

	/**
	 * Parent mode follows incoming connections of both the associated and the breakdown
	 * relationship, returning the plans that point at this object through either one.
	 */
	@Override
	public MapList getManufacturingPlanWhereUsed(Context context, StringList objectSelects, StringList relSelects,
			int recurseLevel, int limit) throws Exception {
		MapList mapList = getAllManufacturingPlans(context, objectSelects, relSelects,
				"Parent", recurseLevel, limit);

		return mapList;

	}

	/**
	 * Shared query behind the four list methods; the mode string chooses the relationship pattern,
	 * the direction and an optional relationship filter. Active and Breakdown use one relationship
	 * each and look outward; Parent uses both relationships and looks inward; PreferredBreakdown
	 * uses both relationships, looks outward and keeps only connections whose preferred attribute
	 * is Yes. Any other mode string uses both relationships in both directions with no
	 * relationship filter. Archived plans are excluded in every mode.
	 */
	private MapList getAllManufacturingPlans(Context context, StringList objectSelects, StringList relSelects,
			String manufacturingPlanMode, int recurseLevel, int limit) throws Exception {

		MapList mapList = new MapList();

		try {
			// The query starts from this wrapper's own id, so the wrapper must already point at an
			// object.
			String objectId = getId(context);

			DomainObject domainObject = new DomainObject(objectId);

			// Every row carries id, type, name, revision and state, plus the name, revision, id
			// and type of the object that holds the plan over Associated Manufacturing Plan,
			// followed by whatever selects the caller passed in.
			StringList objectSelectTo = new StringList(DomainConstants.SELECT_ID);
			objectSelectTo.addElement(DomainConstants.SELECT_TYPE);
			objectSelectTo.addElement(DomainConstants.SELECT_NAME);
			objectSelectTo.addElement(DomainConstants.SELECT_REVISION);
			objectSelectTo.addElement(DomainConstants.SELECT_CURRENT);
			objectSelectTo.addElement("to[" + ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
					+ "].from.name");
			objectSelectTo.addElement(
					"to[" + ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.revision");

			objectSelectTo.addElement("to[" + ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
					+ "].from.id");
			objectSelectTo.addElement("to[" + ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
					+ "].from.type");

			objectSelectTo.addAll(objectSelects);

			// The connection id and the preferred attribute are always selected, so callers can
			// inspect or update the exact relationship instance behind each row.
			StringList relationshipSelects = new StringList(DomainConstants.SELECT_ID + "[connection]");
			relationshipSelects.add(
					"attribute[" + ManufacturingPlanConstants.ATTRIBUTE_MANUFACTURING_PLAN_PREFERRED + "]");
			relationshipSelects.addAll(relSelects);

			StringBuffer relationshipTypeBuffer = new StringBuffer(50);

			// Builds the relationship pattern as a comma list; Parent mode, for example, yields
			// the associated relationship name, a comma, then the breakdown relationship name.
			// Modes other than Active and Breakdown, PreferredBreakdown included, all land on this
			// two-relationship pattern.
			if (manufacturingPlanMode
					.equalsIgnoreCase("Active")) {
				relationshipTypeBuffer.append(ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN);
			} else if (manufacturingPlanMode
					.equalsIgnoreCase("Breakdown")) {
				relationshipTypeBuffer
						.append(ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN);
			} else {
				relationshipTypeBuffer.append(ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN);
				relationshipTypeBuffer.append(",");
				relationshipTypeBuffer
						.append(ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN);
			}

			// Only plan objects are returned, whichever relationships are walked.
			StringBuffer typePatternBuffer = new StringBuffer(50);
			typePatternBuffer.append(ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN);

			String objectWhere = "";

			boolean getTo = true;

			boolean getFrom = true;

			StringBuffer objectWhereBuffer = new StringBuffer(50);

			// Produces an object filter that compares the policy select with the quoted archived
			// policy name using !=, wrapped in parentheses, so archived plans never appear in
			// these lists; getArchivedManufacturingPlan applies the opposite test.
			objectWhereBuffer.append("(");

			objectWhereBuffer.append(DomainConstants.SELECT_POLICY);

			objectWhereBuffer.append("!=");

			objectWhereBuffer.append('"');

			objectWhereBuffer.append(ManufacturingPlanConstants.POLICY_ARCHIVED);

			objectWhereBuffer.append('"');

			objectWhereBuffer.append(")");

			// Stays empty, meaning no relationship filter, in every mode except
			// PreferredBreakdown.
			StringBuffer relationshipWhere = new StringBuffer(50);

			String vPolicy = null;

			// Sets which directions are walked: Breakdown, Active and PreferredBreakdown clear
			// getTo and Parent clears getFrom, while an unrecognised mode leaves both true and
			// walks both directions.
			if (manufacturingPlanMode
					.equalsIgnoreCase("Breakdown")) {
				vPolicy = ManufacturingPlanConstants.POLICY_MANUFACTURING_PLAN;

				getTo = false;
			} else if (manufacturingPlanMode
					.equalsIgnoreCase("Active")) {
				vPolicy = ManufacturingPlanConstants.POLICY_MANUFACTURING_PLAN;

				getTo = false;
			}

			else if (manufacturingPlanMode
					.equalsIgnoreCase("Parent")) {
				vPolicy = ManufacturingPlanConstants.POLICY_MANUFACTURING_PLAN;

				getFrom = false;
			}

			else if (manufacturingPlanMode
					.equalsIgnoreCase("PreferredBreakdown")) {
				vPolicy = ManufacturingPlanConstants.POLICY_MANUFACTURING_PLAN;

				getTo = false;

				// Appends a test of the preferred attribute against Yes in parentheses, so only
				// connections marked preferred survive.
				relationshipWhere.append("(");

				relationshipWhere.append("attribute[");

				relationshipWhere.append(ManufacturingPlanConstants.ATTRIBUTE_MANUFACTURING_PLAN_PREFERRED);

				relationshipWhere.append("]");

				relationshipWhere.append("==");

				relationshipWhere.append("Yes");

				relationshipWhere.append(")");

			}

			// recurseLevel is narrowed to short for the call, limit bounds the number of rows, and
			// the trailing nulls leave the remaining query options unset.
			mapList = domainObject.getRelatedObjects(context, relationshipTypeBuffer.toString(),
					typePatternBuffer.toString(), objectSelectTo, relationshipSelects, getTo, getFrom,
					(short) recurseLevel, objectWhereBuffer.toString(), relationshipWhere.toString(), limit,
					null, null, null);

		} catch (Exception e) {
			// Any failure, database errors included, is rethrown as FrameworkException carrying
			// only the original message.
			throw new FrameworkException(e.getMessage());
		}

		return mapList;

	}

	/**
	 * Returns only archived plans linked outward over Associated Manufacturing Plan; it is the
	 * counterpart of getManufacturingPlans, which leaves them out.
	 */
	@Override
	public MapList getArchivedManufacturingPlan(Context context, StringList objectSelects, StringList relSelects,
			int recurseLevel, int limit) throws Exception {

		MapList mapList = new MapList();

		try {
			String id = getId(context);

			DomainObject domainObject = new DomainObject(id);

			StringList objectSelectTo = new StringList(DomainConstants.SELECT_ID);
			objectSelectTo.addElement(DomainConstants.SELECT_TYPE);
			objectSelectTo.addElement(DomainConstants.SELECT_NAME);
			objectSelectTo.addElement(DomainConstants.SELECT_REVISION);

			// Caller selects are appended only when present; a null list fails here with
			// NullPointerException, which the catch below turns into a FrameworkException.
			if (objectSelects.size() > 0) {
				objectSelectTo.addAll(objectSelects);
			}

			StringList relationshipSelects = new StringList(DomainConstants.SELECT_ID + "[connection]");

			if (relSelects.size() > 0) {
				relationshipSelects.addAll(relSelects);

			}

			String relationshipType = ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN;
			String typePattern = ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN;

			String objectWhere = "";

			String vPolicy = ManufacturingPlanConstants.POLICY_ARCHIVED;

			StringBuffer stringBuffer = new StringBuffer(50);

			// Builds policy=="archived policy name", with the name in double quotes, the exact
			// inverse of the filter used by getAllManufacturingPlans.
			stringBuffer.append("policy");

			stringBuffer.append("==\"");

			stringBuffer.append(vPolicy);

			stringBuffer.append("\"");

			// The policy filter goes into the object-where position and the empty objectWhere
			// string into the relationship-where position, so connections are not filtered; the
			// flags false and true walk outgoing connections only.
			mapList = domainObject.getRelatedObjects(context, relationshipType, typePattern, objectSelectTo,
					relationshipSelects, false, true, (short) recurseLevel, stringBuffer.toString(), objectWhere,
					limit, null, null, null);

		}

		catch (Exception e) {
			// The message is prefixed with the method label, so the logged error names the query
			// that failed.
			throw new FrameworkException("getArchivedManufacturingPlans===" + e.getMessage());
		}
		return mapList;

	}

	/**
	 * Archives one plan unless it is itself the target of a breakdown, that is, unless some plan
	 * breaks down into it.
	 */
	@Override
	public boolean archive(Context context, String objectId) throws Exception {
		boolean archiveFlag = true;
		try {
			// Arguments for the hasRelationship program: the object id, the direction to and the
			// breakdown relationship name; its String result is compared with the literal true.
			String[] methodArgs = new String[3];
			methodArgs[0] = objectId;
			methodArgs[1] = "to";
			methodArgs[2] = ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN;
			String hasRel = (String) JPO.invoke(context, "emxDomainObject", null, "hasRelationship",
					methodArgs, String.class);

			// A plan reached by an incoming breakdown is refused with the localised error. That
			// exception is caught by the catch below and wrapped again from toString, so the final
			// message begins with the exception class name.
			if ("true".equals(hasRel)) {
				String errMsg = EnoviaResourceBundle.getProperty(context,
						"DMCPlanning",
						"DMCPlanning.Archive.Error",
						context.getSession().getLanguage());
				throw new FrameworkException(errMsg + "");
			}
			// ArchiveUtil performs the actual archiving; its boolean becomes the result.
			ArchiveUtil archiveUtil = new ArchiveUtil();

			archiveFlag = archiveUtil.archive(context, objectId);
		} catch (Exception exp) {
			String errMsg = exp.toString();
			throw new FrameworkException(errMsg + "");
		}
		return archiveFlag;

	}

	/**
	 * Archives each id in order and stops at the first false result; plans archived before that
	 * point stay archived, and an exception from any single archive propagates the same way. An
	 * empty list returns true.
	 */
	@Override
	public boolean archive(Context context, StringList objectId) throws Exception {
		boolean archiveFlag = true;
		for (int i = 0; i < objectId.size(); i++) {
			if (!archive(context, (String) objectId.get(i))) {
				return false;
			}

		}

		return archiveFlag;

	}

	/**
	 * Reactivates an archived plan under an elevated context, allowed only when the caller owns
	 * the plan.
	 */
	@Override
	public boolean reActivate(Context context, String objectId) throws Exception {
		boolean reActiveFlag = false;
		ArchiveUtil archiveUtil = new ArchiveUtil();
		boolean isContextPushed = false;

		try {
			// The caller's name is captured before pushContext, so the owner check compares the
			// owner with the caller rather than with the pushed user.
			String contextUser = context.getUser();
			ContextUtil.pushContext(context);
			isContextPushed = true;
			DomainObject domainObject = new DomainObject(objectId);
			String objectOwner = domainObject.getOwner(context).getName();
			// Owner and caller names are compared ignoring case.
			if (!objectOwner.equalsIgnoreCase(contextUser)) {
				String errMsg = EnoviaResourceBundle.getProperty(context,
						"DMCPlanning",
						"DMCPlanning.ReActivate.ContextUserNOTowner.Error",
						context.getLocale());
				throw new FrameworkException(errMsg + "");
			}

			String type = domainObject.getInfo(context, DomainObject.SELECT_TYPE);
			// With exactly one policy on the type, that policy is used. With several, a property
			// key is built from the type name with spaces turned into underscores, for example
			// type Plan Item gives DMCPlanning.Plan_Item.ReactivatePolicy; its value is a symbolic
			// name resolved to the real policy. A type with no policies fails at get(0) and ends
			// in the wrapped exception below.
			MapList policyList = mxType.getPolicies(context, type, false);
			String reActivationPolicy = (String) ((HashMap) policyList.get(0)).get("name");

			if (policyList.size() > 1) {
				try {
					String newPolicyPropertyTag = "DMCPlanning." + type.replace(" ", "_") + ".ReactivatePolicy";
					newPolicyPropertyTag = EnoviaResourceBundle.getProperty(context, newPolicyPropertyTag);
					reActivationPolicy = PropertyUtil.getSchemaProperty(context, newPolicyPropertyTag);
				} catch (Exception e) {
					// A missing property or symbolic name ends here with the localised error and
					// the type name appended.
					String errorMsg = EnoviaResourceBundle.getProperty(context,
							"DMCPlanning",
							"DMCPlanning.Error.ReactivatePolicy.NotDefined",
							context.getSession().getLanguage());
					throw new FrameworkException(errorMsg + " " + type);
				}
			}
			// ArchiveUtil moves the object to the chosen policy; its boolean is the result.
			reActiveFlag = archiveUtil.reActivate(context, objectId, reActivationPolicy);

		} catch (Exception exp) {
			String errMsg = exp.toString();
			throw new FrameworkException(errMsg + "");

		} finally {
			// Pops only when the push succeeded, so a failure inside pushContext never pops a
			// context that was not pushed.
			if (isContextPushed) {
				ContextUtil.popContext(context);
			}
		}

		return reActiveFlag;

	}

	/**
	 * Same stop-at-first-false behaviour as the list archive; an empty list returns true.
	 */
	@Override
	public boolean reActivate(Context context, StringList objectId) throws Exception {
		boolean reActiveFlag = true;
		for (int i = 0; i < objectId.size(); i++) {
			if (!reActivate(context, (String) objectId.get(i))) {
				return false;
			}

		}

		return reActiveFlag;

	}

	/**
	 * Creates a plan and makes this wrapper point at it. A blank value or the literal string null
	 * counts as missing for name, revision, description, owner and parent id.
	 */
	@Override
	public String createManufacturingPlan(Context context, String type, String name, String revision, String policy,
			String vault, String description, String owner, HashMap attributeMap, String parentId) throws Exception {
		DomainObject domainObject = null;

		try {
			// A missing revision takes the policy's default revision; a missing name is generated
			// by autoName from the type's symbolic alias.
			if (revision == null || "".equalsIgnoreCase(revision) || "null".equalsIgnoreCase(revision)) {
				revision = getDefaultRevision(context, policy);
			}

			if (name == null || "".equalsIgnoreCase(name) || "null".equalsIgnoreCase(name)) {
				String nameAlias = FrameworkUtil.getAliasForAdmin(context,
						DomainConstants.SELECT_TYPE,
						type,
						true);
				name = FrameworkUtil.autoName(context, nameAlias, "", "", "", "", true, false);
			}

			// The code relies on createObject leaving the new object's id in this wrapper: the
			// returned id and every setter below read it through getId.
			createObject(context, type, name, revision, policy, vault);

			String objectId = getId(context);

			// Attributes, description, owner and the Derived link are applied in that order, each
			// only when a value is given.
			if (attributeMap != null && !attributeMap.isEmpty()) {
				setAttributeValues(context, attributeMap);
			}

			if (description != null && ! description.equals("") && ! description.equals("null")) {
				setDescription(context, description);
			}

			if (owner != null && ! owner.equals("") && ! owner.equals("null")) {
				setOwner(context, owner);
			}

			// The parent link runs from this new plan to the parent over the Derived relationship.
			if (parentId != null && ! parentId.equals("") && ! parentId.equals("null")) {
				setDerived(context, parentId);
			}

			return objectId;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Each setter reopens the current object by id and writes through a fresh DomainObject;
	 * failures come back as FrameworkException.
	 */
	public void setDescription(Context context, String description) throws FrameworkException {
		try {
			String id = getId(context);
			DomainObject domainObject = new DomainObject(id);
			domainObject.setDescription(context, description);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Works out the next numeric revision label for a new plan: the context leads to its master,
	 * the master to its plan master, and the plan master to its plan revisions. Returns 1 when no
	 * master or no plan master exists. A throwaway instance does the lookups, so this wrapper's
	 * own id plays no part.
	 */
	public String getLatestRevision(Context context, String derivationRootId) throws FrameworkException {
		try {
			String latestRev = "";
			MapList childs = new MapList();
			MapList masterChilds = new MapList();

			ManufacturingPlan mP = new ManufacturingPlan();

			String masterId = mP.getMasterFromContext(context, derivationRootId);

			String manufacturingPlanMaster = null;

			if (masterId != null && !masterId.equals("") && !masterId.equals("null")) {
				manufacturingPlanMaster = mP.getMPMFromMaster(context, masterId);
			}

			if (manufacturingPlanMaster != null && !manufacturingPlanMaster.equals("")
					&& !manufacturingPlanMaster.equals("null")) {
				ManufacturingPlan manufacturingPlanMasterObj = new ManufacturingPlan(manufacturingPlanMaster);
				// Passes recursion 0, all levels, and limit 0 to getChildsFromMaster, which lists
				// the plan-type objects hanging off the plan master over Manufacturing Plan
				// Revisions.
				masterChilds = manufacturingPlanMasterObj.getChildsFromMaster(context, new StringList(),
						new StringList(), 0, 0, ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN);

			} else {
				return "1";
			}

			// only numeric revisions take part in the next revision number
			for (int j = 0; j < masterChilds.size(); j++) {
				Hashtable child = (Hashtable) masterChilds.get(j);

				Map objectMap = new HashMap();
				try {
					// parseInt only tests whether the revision is numeric; values such as A or
					// 01A, or numbers beyond int range, throw and the row is skipped.
					int k = Integer.parseInt((String) child.get("revision"));
					objectMap.put("revision", (String) child.get("revision"));
					objectMap.put("id", (String) child.get("id"));
					childs.add(objectMap);
				} catch (Exception e) {
					continue;
				}
			}

			if (!childs.isEmpty()) {
				// Sorts numerically, so the last row holds the highest number; revisions 1, 3 and
				// A leave rows 1 and 3, giving 4. Leading zeros do not matter, since 02 parses as
				// 2.
				childs.sort("revision", "ascending", "integer");
				MapList mapRevisions = childs;
				String lastItem = "";
				lastItem = (String) ((HashMap) mapRevisions.get(mapRevisions.size() - 1)).get("revision");
				latestRev = String.valueOf(Integer.parseInt(lastItem) + 1);

			} else {
				// When no revision is numeric the sequence restarts at 1.
				latestRev = String.valueOf("1");
			}

			return latestRev;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	public void setOwner(Context context, String owner) throws FrameworkException {
		try {
			String id = getId(context);
			DomainObject domainObject = new DomainObject(id);
			domainObject.setOwner(context, owner);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	public void setAttributeValues(Context context, HashMap attributeMap) throws FrameworkException {
		try {
			String id = getId(context);
			DomainObject domainObject = new DomainObject(id);
			domainObject.setAttributeValues(context, attributeMap);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Links this plan, on the from side, to the given parent over Derived and returns the new
	 * connection; a blank or literal null id connects nothing and returns null.
	 */
	public DomainRelationship setDerived(Context context, String id) throws Exception {
		DomainRelationship domainRelationship = null;
		try {
			String currentObjectId = getId(context);
			DomainObject domainObjectTo = new DomainObject(id);
			DomainObject domainObjectFrom = new DomainObject(currentObjectId);

			if (id != null && ! id.equals("") && ! id.equals("null")) {
				domainRelationship = DomainRelationship.connect(context, domainObjectFrom,
						ManufacturingPlanConstants.RELATIONSHIP_DERIVED, domainObjectTo);

			}

			return domainRelationship;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}

	}

	/**
	 * Attaches this plan to the given context object over Associated Manufacturing Plan with the
	 * context on the from side, the opposite direction from setDerived; the connect runs under a
	 * pushed context that is popped in finally.
	 */
	public DomainRelationship setContext(Context context, String id) throws Exception {
		DomainRelationship domainRelationship = null;
		boolean isContextPushed = false;
		try {
			ContextUtil.pushContext(context);
			isContextPushed = true;
			String currentObjectId = getId(context);
			DomainObject domainObjectTo = new DomainObject(id);
			DomainObject domainObjectFrom = new DomainObject(currentObjectId);

			if (id != null && ! id.equals("") && ! id.equals("null")) {
				domainRelationship = DomainRelationship.connect(context, domainObjectTo,
						ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN, domainObjectFrom);
			}

			return domainRelationship;
		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			if (isContextPushed) {
				ContextUtil.popContext(context);
			}
		}

	}

	/**
	 * Connects one source to each target with the named relationship, in list order.
	 * preferredValues, when non-empty, is read by the same index as the targets, so it needs at
	 * least as many entries, and each value goes into the preferred attribute of its new
	 * connection. A blank source id skips every connect; connections made before a failing index
	 * are not undone here.
	 */
	public void connectManufacturingPlan(Context context, String fromObjectId, String relationshipName,
			StringList toObjectIds, StringList preferredValues) throws Exception {
		try {
			for (int i = 0; i < toObjectIds.size(); i++) {
				String toObjectId = (String) toObjectIds.get(i);
				DomainObject domainObjectFrom = new DomainObject(fromObjectId);
				DomainObject domainObjectTo = new DomainObject(toObjectId);

				RelationshipType relationshipType = new RelationshipType(relationshipName);
				DomainRelationship domainRelationship = new DomainRelationship();

				if (fromObjectId != null && ! fromObjectId.equals("") && ! fromObjectId.equals("null")) {
					domainRelationship = DomainRelationship.connect(context, domainObjectFrom,
							relationshipType, domainObjectTo);

					if (preferredValues != null && !preferredValues.isEmpty()) {

						String prefferedValue = (String) preferredValues.get(i);

						domainRelationship
								.setAttributeValue(context,
										ManufacturingPlanConstants.ATTRIBUTE_MANUFACTURING_PLAN_PREFERRED,
										prefferedValue);
					}

				}

			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		}

	}

	/**
	 * Removes each connection id in order; the first failure stops the loop and is rethrown, with
	 * earlier removals already done.
	 */
	public void disconnectManufacturingPlan(Context context, StringList relationshipIds) throws Exception {
		try {
			for (int i = 0; i < relationshipIds.size(); i++) {
				DomainRelationship.disconnect(context, (String) relationshipIds.get(i));

			}

		} catch (Exception e) {
			throw new FrameworkException(e);
		}

	}

	/**
	 * Makes sure at least one breakdown per implemented object carries the preferred flag. It
	 * reads one level of outgoing Breakdown and Implements connections and uses this plan's
	 * Manufacturing Intent to decide which breakdowns belong to which implemented object.
	 */
	public void updateMPPrefferedValue(Context context) throws Exception {

		String strCurrentMPId = getId(context);

		DomainObject currentMPObject = new DomainObject(strCurrentMPId);

		// Regular and Retrofit are the only intents the matching below recognises.
		String strMarketingIntent = currentMPObject
				.getAttributeValue(context, ManufacturingPlanConstants.ATTRIBUTE_MANUFACTURING_INTENT);

		String strCurrentMPRelPattern = ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN
				+ "," + ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_IMPLEMENTS;
		String strCurrentMPTypePattern = ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN
				+ ","
				+ ManufacturingPlanConstants.TYPE_PRODUCTS;

		StringList strCurrentMPobjectSelectList = new StringList();
		strCurrentMPobjectSelectList.add(DomainConstants.SELECT_ID);
		strCurrentMPobjectSelectList.add(DomainConstants.SELECT_NAME);

		strCurrentMPobjectSelectList.add("to["
				+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.id");

		StringList strCurrentMPRelSelectList = new StringList();
		strCurrentMPRelSelectList.add(ManufacturingPlanConstants.SELECT_ATTRIBUTE_MANUFACTURING_PLAN_PREFERRED);
		strCurrentMPRelSelectList.add("id[connection]");

		// One level outward with no filters and no limit; each row carries its relationship name
		// under the relationship key, which the loop below uses to split rows.
		MapList fromManufacturingPlanObjects = currentMPObject.getRelatedObjects(context, strCurrentMPRelPattern,
				strCurrentMPTypePattern,
				strCurrentMPobjectSelectList,
				strCurrentMPRelSelectList, false, true, (short) 1, null, null, 0);

		MapList retrofitTrueMPs = new MapList();
		MapList retrofitFalseMPs = new MapList();
		StringList retrofitTrueMPForwardChain = new StringList();

		// Breakdown rows go to retrofitTrueMPs and Implements rows to retrofitFalseMPs; rows of
		// any other relationship are ignored.
		for (int i = 0; i < fromManufacturingPlanObjects.size(); i++) {

			Map relatedMPInfoMap = (Map) fromManufacturingPlanObjects.get(i);
			String sCurrentMPRelationShip = (String) relatedMPInfoMap.get("relationship");

			if (sCurrentMPRelationShip
					.equals(ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN)) {
				retrofitTrueMPs.add(relatedMPInfoMap);
			}
			if (sCurrentMPRelationShip
					.equals(ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_IMPLEMENTS)) {
				retrofitFalseMPs.add(relatedMPInfoMap);
			}

		}

		// A single breakdown is marked preferred directly, whatever its current value and whatever
		// the intent.
		if (retrofitTrueMPs.size() == 1) {

			String strMPBDownReltoUpdate = (String) ((Map) retrofitTrueMPs.get(0))
					.get("id[connection]");

			DomainRelationship mPBreakdownRel = new DomainRelationship(strMPBDownReltoUpdate);

			mPBreakdownRel.setAttributeValue(context,
					ManufacturingPlanConstants.ATTRIBUTE_MANUFACTURING_PLAN_PREFERRED, "Yes");

		} else if (retrofitTrueMPs.size() > 1) {
			// With several breakdowns, each implemented object is handled in turn. A breakdown is
			// kept when its owning context equals the implemented id under Regular intent, or lies
			// in the implemented object's backward derivation chain under Retrofit intent; with
			// any other intent nothing is kept and nothing changes.
			for (int i = 0; i < retrofitFalseMPs.size(); i++) {

				Boolean blnPreferredFound = false;
				MapList mPNextState = new MapList();

				String strModel = (String) ((Map) retrofitFalseMPs.get(i)).get(DomainConstants.SELECT_ID);

				// Under Retrofit the chain is rebuilt for each implemented object and cleared at
				// the end of the pass, so chains of different objects never mix.
				if (strMarketingIntent.equalsIgnoreCase("Retrofit")) {
					retrofitTrueMPForwardChain.addAll(getBackwardDerivationChain(context, strModel));
				}

				for (int j = 0; j < retrofitTrueMPs.size(); j++) {
					Map retrofitTrueMP = (Map) retrofitTrueMPs.get(j);
					String sModel = (String) retrofitTrueMP
							.get("to["
									+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
									+ "].from.id");

					// The owning context is the from side of Associated Manufacturing Plan into
					// the breakdown target, selected in the query above.
					if (strMarketingIntent.equalsIgnoreCase("Regular")) {
						if (strModel.equals(sModel)) {
							mPNextState.add(retrofitTrueMP);
						}
					} else if (strMarketingIntent.equalsIgnoreCase("Retrofit")) {
						if (retrofitTrueMPForwardChain.contains(sModel)) {
							mPNextState.add(retrofitTrueMP);
						}
					}

				}

				// When any kept breakdown is already preferred, nothing is written for this
				// implemented object.
				for (int k = 0; k < mPNextState.size(); k++) {
					if ("Yes".equalsIgnoreCase((String) ((Map) mPNextState.get(k))
							.get(ManufacturingPlanConstants.SELECT_ATTRIBUTE_MANUFACTURING_PLAN_PREFERRED))) {
						blnPreferredFound = true;
					}
				}

				// Otherwise the last kept breakdown is marked preferred. Example: breakdowns B1
				// and B2, both owned by P1 and neither preferred, with P1 implemented under
				// Regular intent: both are kept and B2 becomes preferred.
				if (!blnPreferredFound && mPNextState.size() != 0) {

					String lastMPBreakdownRelId = (String) ((Map) mPNextState.get(mPNextState.size() - 1))
							.get("id[connection]");

					DomainRelationship relMPBreakdown = new DomainRelationship(lastMPBreakdownRelId);
					relMPBreakdown
							.setAttributeValue(context,
									ManufacturingPlanConstants.ATTRIBUTE_MANUFACTURING_PLAN_PREFERRED,
									"Yes");
				}
				retrofitTrueMPForwardChain.clear();
				mPNextState.clear();
			}
		}

	}

	/**
	 * Builds the rows of the feature and plan matrix for the object in objectId. The packed
	 * arguments give objectId as the parent, selectId as a comma list of plan ids, and expandLevel
	 * as All, a number or nothing. Only a parent of a products kind is expanded; any other parent
	 * yields an empty list.
	 */
	public MapList expandManufacturingPlanMatrixStructure(Context context, String[] args) throws Exception {
		MapList relBusObjectPageList = new MapList();
		try {
			String xmlMsg = "";
			StringList busSelects = new StringList(15);
			StringList relSelects = new StringList(1);
			HashMap programMap = (HashMap) JPO.unpackArgs(args);

			String strParentOID = (String) programMap.get(OBJECT_ID);

			String strObjectId = (String) programMap.get("selectId");
			// The limit always ends as 32767 for the queries below.
			int limit = -1;
			if (limit < 0) {
				limit = 32767;
			}

			DomainObject parentObject = new DomainObject(strParentOID);

			// With no selectId, or a single space, the plan ids come from the parent's own
			// outgoing associated plans joined by commas, for example id1,id2.
			if (" ".equalsIgnoreCase(strObjectId) || strObjectId == null) {
				StringList objectSelects = new StringList();
				objectSelects.addElement(DomainConstants.SELECT_ID);
				objectSelects.addElement(DomainConstants.SELECT_TYPE);
				MapList products = parentObject.getRelatedObjects(
						context,
						ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN,
						ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN,
						objectSelects,
						null,
						false,
						true,
						(short) 1,
						null,
						null,
						limit);
				StringBuffer sbProductIds = new StringBuffer();
				for (int ii = 0; ii < products.size(); ii++) {
					if (ii != 0) {
						sbProductIds.append(",");
					}

					Map map = (Map) products.get(ii);
					sbProductIds.append((String) map.get(DomainConstants.SELECT_ID));
				}

				strObjectId = sbProductIds.toString();
			}

			// The parent's type decides both the products test and whether Product Feature List
			// joins the relationship pattern.
			String mode = parentObject.getInfo(context, DomainConstants.SELECT_TYPE);

			String relId = DomainConstants.SELECT_ID;
			String strFeatureName = DomainConstants.SELECT_NAME;
			String strFeatureType = DomainConstants.SELECT_TYPE;
			String strFeatureRevision = DomainConstants.SELECT_REVISION;

			String strFeatureMarketingName = "attribute["
					+ ManufacturingPlanConstants.ATTRIBUTE_MARKETING_NAME
					+ "]";
			String strDisplayPrdName = "attribute["
					+ ManufacturingPlanConstants.ATTRIBUTE_DISPLAY_NAME
					+ "]";

			// True when the row is itself a managed revision; the from-side selects that follow
			// give the master's name, id and revision.
			String strIsManagedRevision = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION
					+ "]";

			String strProdName = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS
					+ "].from.name";

			String strProdId = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS
					+ "].from.id";

			String strMainProdName = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT
					+ "].from.name";

			String strMainProdId = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT
					+ "].from.id";

			String strMasterName = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION
					+ "].from.name";

			String strMasterRelToModelId = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION
					+ "].from.id";
			String strMasterRelToModelRev = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION
					+ "].from.revision";
			String strManufacturingPlanID = "from["
					+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
					+ "].to.id";
			String strManufacturingPlanTitle = "from["
					+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
					+ "].to.attribute["
					+ ManufacturingPlanConstants.ATTRIBUTE_TITLE
					+ "]";
			String strMPbodRel = "from["
					+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
					+ "].to.to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN
					+ "].from.name";

			String strMPbodRelId = "from["
					+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
					+ "].to.to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN
					+ "].from.id";

			// All revisions of this row's master, reached by going back to the master and out
			// again over Managed Revision.
			String strMasterRel = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION
					+ "].from.from["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION
					+ "].to.id";

			// Same round trip over Products, giving every product under this row's model.
			String strProdRel = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS
					+ "].from.from["
					+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS
					+ "].to.id";

			busSelects.addElement(strIsManagedRevision);
			busSelects.addElement(strMasterRelToModelId);
			busSelects.addElement(strMasterName);
			busSelects.addElement(strMasterRelToModelRev);
			busSelects.addElement(strManufacturingPlanTitle);
			busSelects.addElement(strMPbodRel);
			busSelects.addElement(strMPbodRelId);
			busSelects.addElement(strManufacturingPlanID);
			busSelects.addElement(relId);
			busSelects.addElement(strFeatureName);
			busSelects.addElement(strFeatureType);
			busSelects.addElement(strFeatureRevision);
			busSelects.addElement(strFeatureMarketingName);
			busSelects.addElement(DomainConstants.SELECT_ID);
			busSelects.addElement(DomainConstants.SELECT_TYPE);
			busSelects.addElement(strMasterRel);
			busSelects.addElement(strProdName);
			busSelects.addElement(strProdId);
			busSelects.addElement(strProdRel);

			// The parent must be of a products kind for any expansion to happen.
			boolean isProd = mxType.isOfParentType(context, mode, ManufacturingPlanConstants.TYPE_PRODUCTS);

			StringBuffer sbRel = new StringBuffer();
			String strCondition = "";
			// A Product Variant parent also walks Product Feature List; every parent walks Logical
			// Features and Associated Manufacturing Plan.
			if (mode.equalsIgnoreCase(ManufacturingPlanConstants.TYPE_PRODUCT_VARIANT)) {
				sbRel = sbRel.append(ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES)
						.append(",")
						.append(ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST)
						.append(",")
						.append(ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN);
			} else {
				sbRel = sbRel.append(ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES)
						.append(",")
						.append(ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN);
			}

			StringBuffer sbObjects = new StringBuffer();
			sbObjects.append(ManufacturingPlanConstants.TYPE_PRODUCTS);

			int recurseLevel = 1;
			String strExpandLevel = (String) programMap.get("expandLevel");

			// All maps to recursion 0, every level; a number is parsed as a short, and a
			// non-numeric value throws NumberFormatException, which the FrameworkException catch
			// below does not intercept, so it reaches the caller unchanged. A missing or literal
			// null value keeps one level.
			if (strExpandLevel != null && !"".equals(strExpandLevel) && !"null".equals(strExpandLevel)) {
				if (strExpandLevel.equalsIgnoreCase("All")) {
					recurseLevel = 0;
				} else {
					recurseLevel = Short.parseShort(strExpandLevel);
				}
			} else {
				recurseLevel = 1;
			}

			if (isProd) {
				// Returns only products-kind objects reached over the pattern, outward from the
				// parent.
				MapList expandedObjectList = parentObject.getRelatedObjects(context,
						sbRel.toString(),
						sbObjects.toString(),
						busSelects,
						relSelects,
						false,
						true,
						(short) recurseLevel,
						strCondition,
						null,
						limit);

				// prodList and modelList record which models and masters already produced a group
				// row.
				StringList prodList = new StringList(expandedObjectList.size());
				StringList modelList = new StringList(expandedObjectList.size());

				StringList objectSelects = new StringList(15);
				objectSelects.addElement(strMPbodRelId);
				objectSelects.addElement(strManufacturingPlanTitle);
				objectSelects.addElement(strManufacturingPlanID);
				objectSelects.addElement(DomainConstants.SELECT_TYPE);
				objectSelects.addElement(DomainConstants.SELECT_NAME);
				objectSelects.addElement(DomainConstants.SELECT_REVISION);
				objectSelects.addElement(DomainConstants.SELECT_ID);

				objectSelects.addElement("attribute["
						+ ManufacturingPlanConstants.ATTRIBUTE_MARKETING_NAME
						+ "]");
				objectSelects.addElement("attribute["
						+ ManufacturingPlanConstants.ATTRIBUTE_DISPLAY_NAME
						+ "]");

				HashMap strLogicalFeatureMap = null;
				HashMap featureDetailsMap = null;

				// Each expanded row at level 1 or 2 can produce one grouped row, either for the
				// master of a non-product managed revision or for a product's model. Masters are
				// deduplicated by name and models by id, so one reached several times yields a
				// single row.
				for (int i = 0; i < expandedObjectList.size(); i++) {
					Map relBusInfoMap = (Map) expandedObjectList.get(i);

					String sIsManagedRev = (String) relBusInfoMap.get(strIsManagedRevision);
					String sRelBusInfoMap = (String) relBusInfoMap.get(DomainConstants.SELECT_TYPE);
					String sLevel = (String) relBusInfoMap.get("level");
					int intLevel = Integer.parseInt(sLevel);

					// Branch for master revisions: the row must be a managed revision, must not be
					// of a products kind and must sit no deeper than level 2.
					if (sIsManagedRev != null
							&& sIsManagedRev.equalsIgnoreCase("True")
							&& sRelBusInfoMap != null
							&& !mxType.isOfParentType(context,
									sRelBusInfoMap,
									ManufacturingPlanConstants.TYPE_PRODUCTS)
							&& intLevel <= 2) {
						if (!modelList.contains((String) relBusInfoMap
								.get(strMasterName))) {
							modelList.add((String) relBusInfoMap
									.get(strMasterName));

							// The revision list arrives as a String for one value or a StringList
							// for several; both shapes are normalised into slAllProducts.
							final Object objMasterRelId = relBusInfoMap
									.get(strMasterRel);

							StringList slMasterProducts = new StringList(10);
							StringList slAllProducts = new StringList(10);

							if (objMasterRelId instanceof StringList) {
								slAllProducts = (StringList) objMasterRelId;
							} else if (objMasterRelId instanceof String) {
								slAllProducts.add(objMasterRelId);
							}
							for (int j = 0; j < slAllProducts.size(); j++) {
								String productId = (String) slAllProducts
										.get(j);
								DomainObject productBusObj = new DomainObject(
										productId);
								String SELECT_TO_RELATIONSHIP = "to["
										+ ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES
										+ "].tomid["
										+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST
										+ "].from.id";

								StringList relatedProductIdList = productBusObj
										.getInfoList(context,
												SELECT_TO_RELATIONSHIP);

								// Keeps a revision only when the parent is among the objects
								// linked to it through Logical Features with a Product Feature
								// List midpoint, so only revisions used by this parent appear.
								if (!relatedProductIdList.isEmpty()
										&& relatedProductIdList
												.contains(strParentOID)) {
									slMasterProducts.add(productId);
								}

							}
							Map mapList = new HashMap();
							Map featuresMap = null;
							String strFeatureId = "";

							// The group row holds size, then one entry per kept revision under
							// keys k0, k1 and so on, plus flags and the master id; with no kept
							// revision the row is built with size 0 but never added.
							if (!slMasterProducts.isEmpty()) {
								mapList.put("size",
										slMasterProducts.size());
								for (int k = 0; k < slMasterProducts
										.size(); k++) {
									DomainObject LogicalFeaturesBusObj = new DomainObject(
											(String) slMasterProducts
													.get(k));
									Map productMap = LogicalFeaturesBusObj
											.getInfo(context,
													objectSelects);
									featuresMap = new HashMap();
									String SELECT_TO_RELATIONSHIP = "to["
											+ ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES
											+ "].tomid["
											+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST
											+ "].from.id";
									StringList SELECT_TO_RELATIONSHIP_Result = LogicalFeaturesBusObj
											.getInfoList(context,
													SELECT_TO_RELATIONSHIP);

									String SELECT_MANUFACTURINGPLAN = "from["
											+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
											+ "].to.to["
											+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN
											+ "].from.id";

									StringList SELECT_MANUFACTURINGPLAN_Result = LogicalFeaturesBusObj
											.getInfoList(context,
													SELECT_MANUFACTURINGPLAN);

									// Plans reached through breakdowns into the revision's
									// associated plans are used first; when there are none, the
									// plans implementing the revision are read instead.
									if (SELECT_MANUFACTURINGPLAN_Result
											.size() == 0) {
										SELECT_MANUFACTURINGPLAN = "to["
												+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_IMPLEMENTS
												+ "].from.id";

										SELECT_MANUFACTURINGPLAN_Result = LogicalFeaturesBusObj
												.getInfoList(context,
														SELECT_MANUFACTURINGPLAN);
									}

									String SELECT_MANUFACTURINGPLAN_TITLE = "from["
											+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
											+ "].to.attribute["
											+ ManufacturingPlanConstants.ATTRIBUTE_TITLE
											+ "]";

									StringList SELECT_MANUFACTURINGPLAN_TITLE_Result = LogicalFeaturesBusObj
											.getInfoList(context,
													SELECT_MANUFACTURINGPLAN_TITLE);

									String SELECT_MANUFACTURINGPLAN_ID = "from["
											+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
											+ "].to.id";

									StringList SELECT_MANUFACTURINGPLAN_ID_Result = LogicalFeaturesBusObj
											.getInfoList(context,
													SELECT_MANUFACTURINGPLAN_ID);

									strFeatureId = (String) productMap
											.get("id");
									featuresMap
											.put("FeatureType",
													productMap.get(DomainConstants.SELECT_TYPE));

									// The display name wins when present and not blank; otherwise
									// the marketing name is shown.
									if (productMap
											.containsKey("attribute["
													+ ManufacturingPlanConstants.ATTRIBUTE_DISPLAY_NAME
													+ "]")
											&& !((String) productMap
													.get("attribute["
															+ ManufacturingPlanConstants.ATTRIBUTE_DISPLAY_NAME
															+ "]"))
													.trim().isEmpty()) {
										featuresMap
												.put("FeatureName",
														productMap.get(
																"attribute["
																		+ ManufacturingPlanConstants.ATTRIBUTE_DISPLAY_NAME
																		+ "]"));
									} else {
										featuresMap
												.put("FeatureName",
														productMap.get("attribute["
																+ ManufacturingPlanConstants.ATTRIBUTE_MARKETING_NAME
																+ "]"));
									}
									featuresMap
											.put("FeatureRev",
													productMap.get(DomainConstants.SELECT_REVISION));
									featuresMap.put("FeatureId",
											productMap.get(DomainConstants.SELECT_ID));
									featuresMap.put("FeatureParentId",
											SELECT_TO_RELATIONSHIP_Result);
									featuresMap.put("ManufacturingPlanParentId",
											SELECT_MANUFACTURINGPLAN_Result);
									featuresMap.put("ManufacturingPlanTitle",
											SELECT_MANUFACTURINGPLAN_TITLE_Result);
									featuresMap.put("ManufacturingPlanId",
											SELECT_MANUFACTURINGPLAN_ID_Result);
									// The group id is the master's id taken from the expanded row,
									// not the revision's id.
									mapList.put("k" + k,
											featuresMap);
									mapList.put("MasterFeature", true);
									mapList.put("id",
											(String) relBusInfoMap
													.get(strMasterRelToModelId));
									mapList.put("Is Feature in Structure",
											true);
								}
								relBusObjectPageList.add(mapList);
							} else {
								mapList.put("size", 0);
							}
						}

					} else if (sRelBusInfoMap != null
							&& mxType.isOfParentType(context, sRelBusInfoMap,
									ManufacturingPlanConstants.TYPE_PRODUCTS)
							&& intLevel <= 2
							&& (relBusInfoMap.containsKey(strProdId)
									&& relBusInfoMap.get(strProdId) != null
									|| relBusInfoMap.containsKey(strMainProdId)
											&& relBusInfoMap.get(strMainProdId) != null)) {

						// Branch for products rows at level 1 or 2 that have a model over Products
						// or Main Product; the Products model wins when both keys are present.
						String productId = "";
						if (relBusInfoMap.containsKey(strProdId)) {
							productId = (String) relBusInfoMap.get(strProdId);
						} else if (relBusInfoMap.containsKey(strMainProdId)) {
							productId = (String) relBusInfoMap
									.get(strMainProdId);
						}
						if (!prodList
								.contains(productId)) {
							prodList.add(productId);

							// The model's managed revisions take the place of the master's
							// revisions from the first branch and pass the same parent test.
							Model modelObj = new Model(productId);
							StringList slMasterProducts = new StringList(10);
							StringList slAllProducts = new StringList(10);
							slAllProducts = modelObj
									.getManagedRevisions(context);

							for (int k = 0; k < slAllProducts.size(); k++) {
								String productId1 = (String) slAllProducts
										.get(k);
								DomainObject productBusObj = new DomainObject(
										productId1);
								String SELECT_TO_RELATIONSHIP = "to["
										+ ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES
										+ "].tomid["
										+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST
										+ "].from.id";

								StringList relatedProductIdList = productBusObj
										.getInfoList(context,
												SELECT_TO_RELATIONSHIP);

								if (!relatedProductIdList.isEmpty()
										&& relatedProductIdList
												.contains(strParentOID)) {
									slMasterProducts.add(productId1);
								}

							}
							Map mapList = new HashMap();
							Map LogicalFeaturesMap = null;
							String strFeatureId = "";
							if (!slMasterProducts.isEmpty()) {
								mapList.put("size",
										slMasterProducts.size());
								for (int k = 0; k < slMasterProducts
										.size(); k++) {
									DomainObject LogicalFeaturesBusObj = new DomainObject(
											(String) slMasterProducts
													.get(k));

									Map mapFeatures = LogicalFeaturesBusObj
											.getInfo(context,
													objectSelects);

									LogicalFeaturesMap = new HashMap();

									String SELECT_TO_RELATIONSHIP = "to["
											+ ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES
											+ "].tomid["
											+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST
											+ "].from.id";
									StringList SELECT_TO_RELATIONSHIP_Result = LogicalFeaturesBusObj
											.getInfoList(context,
													SELECT_TO_RELATIONSHIP);

									String SELECT_MANUFACTURINGPLAN = "from["
											+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
											+ "].to.to["
											+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN
											+ "].from.id";
									StringList SELECT_MANUFACTURINGPLAN_Result = LogicalFeaturesBusObj
											.getInfoList(context,
													SELECT_MANUFACTURINGPLAN);

									if (SELECT_MANUFACTURINGPLAN_Result
											.size() == 0) {
										SELECT_MANUFACTURINGPLAN = "to["
												+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_IMPLEMENTS
												+ "].from.id";

										SELECT_MANUFACTURINGPLAN_Result = LogicalFeaturesBusObj
												.getInfoList(context,
														SELECT_MANUFACTURINGPLAN);
									}

									String SELECT_MANUFACTURINGPLAN_TITLE = "from["
											+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
											+ "].to.attribute["
											+ ManufacturingPlanConstants.ATTRIBUTE_TITLE
											+ "]";
									StringList SELECT_MANUFACTURINGPLAN_TITLE_Result = LogicalFeaturesBusObj
											.getInfoList(context,
													SELECT_MANUFACTURINGPLAN_TITLE);

									// Unlike the first branch, an empty title list falls back to a
									// select through the Implements relationship.
									if (SELECT_MANUFACTURINGPLAN_TITLE_Result
											.size() == 0) {
										SELECT_MANUFACTURINGPLAN_TITLE = "to["
												+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_IMPLEMENTS
												+ "].to.attribute["
												+ ManufacturingPlanConstants.ATTRIBUTE_TITLE
												+ "]";
										SELECT_MANUFACTURINGPLAN_TITLE_Result = LogicalFeaturesBusObj
												.getInfoList(context,
														SELECT_MANUFACTURINGPLAN_TITLE);
									}

									String SELECT_MANUFACTURINGPLAN_ID = "from["
											+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
											+ "].to.id";

									StringList SELECT_MANUFACTURINGPLAN_ID_Result = LogicalFeaturesBusObj
											.getInfoList(context,
													SELECT_MANUFACTURINGPLAN_ID);

									strFeatureId = (String) mapFeatures
											.get("id");
									LogicalFeaturesMap
											.put("FeatureType",
													mapFeatures.get("type"));

									// This branch always shows the marketing name, never the
									// display name.
									LogicalFeaturesMap
											.put("FeatureName",
													mapFeatures.get("attribute["
															+ ManufacturingPlanConstants.ATTRIBUTE_MARKETING_NAME
															+ "]"));

									LogicalFeaturesMap
											.put("FeatureRev",
													mapFeatures.get(DomainConstants.SELECT_REVISION));

									LogicalFeaturesMap
											.put("FeatureId",
													mapFeatures.get(DomainConstants.SELECT_ID));

									LogicalFeaturesMap
											.put("ManufacturingPlanParentId",
													SELECT_MANUFACTURINGPLAN_Result);

									LogicalFeaturesMap
											.put("ManufacturingPlanTitle",
													SELECT_MANUFACTURINGPLAN_TITLE_Result);
									LogicalFeaturesMap
											.put("ManufacturingPlanId",
													SELECT_MANUFACTURINGPLAN_ID_Result);
									LogicalFeaturesMap
											.put("FeatureParentId",
													SELECT_TO_RELATIONSHIP_Result);

									mapList.put("k" + k,
											LogicalFeaturesMap);

									// The group id is the model id and the Model flag marks it,
									// where the first branch sets MasterFeature instead.
									mapList.put("Model", true);
									mapList.put("id", productId);
									mapList.put(
											"Is Feature in Structure",
											true);

								}

								relBusObjectPageList.add(mapList);
							} else {
								mapList.put("size", 0);
							}

						}

					}

				}

				MapList featureListTF = new MapList();

				// Breakdown plans under the selected plans are appended after the grouped rows,
				// with isFeature false so they show marketing names.
				featureListTF = new ManufacturingPlan().mergeTFList(context, strObjectId, limit, recurseLevel,
						expandedObjectList, false);

				if (!featureListTF.isEmpty()) {
					for (int k = 0; k < featureListTF.size(); k++) {
						Object obj1 = featureListTF.get(k);
						Map map1 = (Map) obj1;
						relBusObjectPageList.add(map1);

					}

				}

			}

		} catch (FrameworkException e) {
			// Only FrameworkException is caught and rewrapped; other exceptions leave the method
			// unchanged.
			throw new FrameworkException(e.getMessage());
		}
		return relBusObjectPageList;

	}

	/**
	 * Builds level-1 rows for plans that own breakdowns under the given plans but are not already
	 * shown. relBusObjectPageList supplies the ids already shown, and strObjectId the
	 * comma-separated plan ids to scan.
	 */
	private MapList mergeTFList(Context context, String strObjectId, int limit, int recurseLevel,
			MapList relBusObjectPageList,
			Boolean isFeature) throws Exception {

		MapList featureList = new MapList();
		String FEATURE_ID = "id";
		StringList IDList = new StringList();
		// Ids of the already expanded rows; a plan found below is skipped when its id is in this
		// list.
		for (int j1 = 0; j1 < relBusObjectPageList.size(); j1++) {
			Map map2 = (Map) relBusObjectPageList.get(j1);
			String productId = (String) map2.get(FEATURE_ID);
			IDList.add(productId);
		}

		MapList featureListTF = new MapList();
		StringList objectSelectslist = new StringList();

		String SELECT_MANUFACTURINGPLAN = "to["
				+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
				+ "].from.id";

		String SELECT_MANUFACTURINGPLAN_TYPE = "to["
				+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
				+ "].from.type";

		String SELECT_MANUFACTURINGPLAN_NAME = "to["
				+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
				+ "].from.name";

		String SELECT_MANUFACTURINGPLAN_MARKETING_NAME = "to["
				+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
				+ "].from."
				+ "attribute["
				+ ManufacturingPlanConstants.ATTRIBUTE_MARKETING_NAME + "]";

		String SELECT_MANUFACTURINGPLAN_REVISION = "to["
				+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
				+ "].from.revision";

		String SELECT_MANUFACTURINGPLAN_REVISIONS = "to["
				+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
				+ "].from.to["
				+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_REVISIONS
				+ "].from.type";

		String strProduct = "to["
				+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
				+ "].from.to["
				+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS
				+ "].from.type";

		String strMainProduct = "to["
				+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
				+ "].from.to["
				+ ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT
				+ "].from.type";

		objectSelectslist.addElement(DomainConstants.SELECT_ID);
		objectSelectslist.addElement(DomainConstants.SELECT_TYPE);
		objectSelectslist.addElement(DomainConstants.SELECT_NAME);
		objectSelectslist.addElement("attribute["
				+ ManufacturingPlanConstants.ATTRIBUTE_TITLE
				+ "]");
		objectSelectslist.addElement(SELECT_MANUFACTURINGPLAN);
		objectSelectslist.addElement(SELECT_MANUFACTURINGPLAN_TYPE);
		objectSelectslist.addElement(SELECT_MANUFACTURINGPLAN_NAME);
		objectSelectslist.addElement(SELECT_MANUFACTURINGPLAN_MARKETING_NAME);
		objectSelectslist.addElement(SELECT_MANUFACTURINGPLAN_REVISION);
		objectSelectslist.addElement(SELECT_MANUFACTURINGPLAN_REVISIONS);
		objectSelectslist.addElement(strProduct);

		StringList objectIdList = new StringList();

		// Splits the comma list into ids, so a,,b gives a and b.
		StringTokenizer strToken = new StringTokenizer(strObjectId, ",");
		String strObjIds;

		while (strToken.hasMoreTokens()) {
			strObjIds = strToken.nextToken();

			if (strObjIds != null && !"".equalsIgnoreCase(strObjIds)) {
				objectIdList.add(strObjIds);
			}
		}

		for (int j = 0; j < objectIdList.size(); j++) {
			String productId1 = (String) objectIdList.get(j);
			DomainObject prod_ID = new DomainObject(productId1);
			String plantBusObjName = prod_ID.getInfo(context,
					DomainConstants.SELECT_NAME);

			// Outgoing breakdowns of each listed plan down to recurseLevel; every row is tagged
			// with that plan's id and name under the Context Parent keys read further down.
			MapList mapManufacturingPlanBreakdownTF = prod_ID.getRelatedObjects(context,
					ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN,
					ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN,
					objectSelectslist,
					null,
					false,
					true,
					(short) recurseLevel,
					null,
					null,
					limit);

			for (int i = 0; i < mapManufacturingPlanBreakdownTF.size(); i++) {
				Map mapTF1 = (Map) mapManufacturingPlanBreakdownTF.get(i);

				// The tags carry the scanned plan's id and name into the built row as
				// Manufacturing Plan Parent Id and Manufacturing Plan Parent.
				mapTF1.put("Context Parent MP Id", productId1);
				mapTF1.put("Context Parent MP Name", plantBusObjName);
				featureListTF.add(mapTF1);

			}

		}

		for (int i = 0; i < featureListTF.size(); i++) {

			Map mapTF2 = (Map) featureListTF.get(i);

			String sManufacturingPlanTFID = (String) mapTF2.get(DomainConstants.SELECT_ID);
			String strManufacturingTitle = (String) mapTF2.get("attribute["
					+ ManufacturingPlanConstants.ATTRIBUTE_TITLE
					+ "]");

			StringList tempTFMPList = new StringList();

			if (tempTFMPList.isEmpty()
					|| (!tempTFMPList.isEmpty() && !tempTFMPList.contains(sManufacturingPlanTFID))) {
				tempTFMPList.add(sManufacturingPlanTFID);

				String strProdREV = (String) mapTF2.get(SELECT_MANUFACTURINGPLAN_REVISIONS);
				String strProdName = "";
				if (mapTF2.containsKey(strProduct)) {
					strProdName = (String) mapTF2.get(strProduct);
				} else if (mapTF2.containsKey(strMainProduct)) {
					strProdName = (String) mapTF2.get(strMainProduct);

				}

				// A row continues only when both the revisions select and the product-type select
				// are null or a single space; an absent product key leaves strProdName as the
				// empty string, which fails this test.
				if ((" ".equalsIgnoreCase(strProdREV) || strProdREV == null)
						&& (" ".equalsIgnoreCase(strProdName) || strProdName == null)) {

					String sManufacturingPlanID = (String) mapTF2.get(SELECT_MANUFACTURINGPLAN);
					String sManufacturingPlanName = (String) mapTF2.get(DomainConstants.SELECT_NAME);

					if (sManufacturingPlanID != null) {

						// The owning plan is skipped when the expanded rows already include it.
						if (!IDList.contains(sManufacturingPlanID)) {

							String sManufacturingPlan_Type = (String) mapTF2.get(SELECT_MANUFACTURINGPLAN_TYPE);
							String sManufacturingPlan_Name = (String) mapTF2.get(SELECT_MANUFACTURINGPLAN_NAME);
							String sManufacturingPlan_Rev = (String) mapTF2.get(SELECT_MANUFACTURINGPLAN_REVISION);
							String sManufacturingPlan_marketingName = (String) mapTF2
									.get(SELECT_MANUFACTURINGPLAN_MARKETING_NAME);

							String contextParentId = (String) mapTF2.get("Context Parent MP Id");

							String contextParentName = (String) mapTF2.get("Context Parent MP Name");

							Map mapManufacturingPlan = new HashMap();
							mapManufacturingPlan.put("level", 1);
							mapManufacturingPlan.put("id", sManufacturingPlanID);
							// isFeature true puts the owner's plain name in name and Managed
							// Revision; otherwise its marketing name fills both.
							if (isFeature) {
								mapManufacturingPlan.put("name", sManufacturingPlan_Name);
								mapManufacturingPlan.put("Managed Revision", sManufacturingPlan_Name);
								mapManufacturingPlan.put("Feature Name Preference", isFeature);
							} else {
								mapManufacturingPlan.put("name", sManufacturingPlan_marketingName);
								mapManufacturingPlan.put("Managed Revision", sManufacturingPlan_marketingName);
								mapManufacturingPlan.put("Feature Name Preference", isFeature);
							}

							mapManufacturingPlan
									.put(DomainConstants.SELECT_TYPE, sManufacturingPlan_Type);

							// Revision is set to null and the owner's revision goes under Managed
							// Revision Revision Sequence instead.
							mapManufacturingPlan.put(DomainConstants.SELECT_REVISION, null);

							mapManufacturingPlan.put("Managed Revision Revision Sequence", sManufacturingPlan_Rev);

							mapManufacturingPlan.put("Manufacturing Plan Title", strManufacturingTitle);
							mapManufacturingPlan.put("Manufacturing Plan Id", sManufacturingPlanTFID);

							mapManufacturingPlan.put("Manufacturing Plan Parent", contextParentName);
							mapManufacturingPlan.put("Manufacturing Plan Parent Id", contextParentId);

							// Marks the row as coming from a plan rather than from the feature
							// structure, unlike the grouped rows, which carry true.
							mapManufacturingPlan.put("Is Feature in Structure", false);

							featureList.add(mapManufacturingPlan);

						}
					}

				}
			} else {
				continue;
			}

		}
		return featureList;
	}

	/**
	 * Accepts one id or a StringList of ids. For each id whose incoming breakdowns come from
	 * strObjectId, adds a label of title, space, revision, a bar, then the id, so title Plan A
	 * with revision 2 gives Plan A 2| followed by the id. Ids that do not match add nothing, so
	 * the output is not aligned with the input.
	 */
	public static StringList whereUsedManufacturingPlan(Context context, Object whereUsedobj, String strObjectId)
			throws Exception {

		DomainObject objectBus;

		String strModel = "";
		StringList objectSelectslist = new StringList(100);
		objectBus = null;
		StringList modelList = new StringList(25);
		StringList objectIdList = new StringList(10);

		if (whereUsedobj instanceof StringList) {
			StringList tempList = (StringList) whereUsedobj;
			for (int i = 0; i < tempList.size(); i++) {
				objectIdList.add((Object) tempList.get(i));
			}
		} else if (whereUsedobj instanceof String) {
			objectIdList.add((String) whereUsedobj);
		}

		for (int j = 0; j < objectIdList.size(); j++) {
			strModel = (String) objectIdList.get(j);
			if (strModel != null && !strModel.equalsIgnoreCase("")) {
				objectBus = new DomainObject(strModel);
			}

			String strRel = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN + "].from.id";

			// Sources of incoming breakdowns into the current id; strObjectId must be one of them.
			StringList manufacturingList = objectBus.getInfoList(context, strRel);

			if (!manufacturingList.isEmpty() && strObjectId != null
					&& !strObjectId.equalsIgnoreCase("")
					&& manufacturingList.contains(strObjectId)) {
				ManufacturingPlan manufacturingPlanObj = new ManufacturingPlan(strModel);
				Map manufacturingPlanMap = manufacturingPlanObj.getManufacturingPlanDetail(context);
				String sMPtitle = (String) manufacturingPlanMap
						.get(ManufacturingPlanConstants.SELECT_ATTRIBUTE_TITLE);
				String sMPRevison = (String) manufacturingPlanMap.get(DomainConstants.SELECT_REVISION);
				String sManufacturingPlanId = (String) manufacturingPlanMap.get(DomainConstants.SELECT_ID);
				modelList.add(sMPtitle + " " + sMPRevison + "|"
						+ sManufacturingPlanId);
			}
		}
		return modelList;
	}

	/**
	 * Static entry point, also reached by name through JPO.invoke from
	 * getConnectedManufacturingPlans; it delegates to a fresh instance, so no object id is needed.
	 */
	public static MapList getTechnicalStructure(Context context, String[] args) throws Exception {

		MapList relBusObjectPageList = new MapList();
		ManufacturingPlan mp = new ManufacturingPlan();
		relBusObjectPageList = mp.getTechFeatAndManufactPlanBreakdown(context, args);

		return relBusObjectPageList;
	}

	/**
	 * Returns the direct logical features, products and plans under objectId, annotated for a
	 * structure table. objectId and parentOID must match for any query to run, and selObjId is the
	 * object whose breakdowns decide which plans are shown. Every kept row has its level lowered
	 * by one; feature rows also get a usage and hasChildren false.
	 */
	private MapList getTechFeatAndManufactPlanBreakdown(Context context, String[] args) throws Exception {
		MapList relBusObjectPageList = new MapList();
		MapList relBusStructuralFeaturesList = new MapList();

		try {
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			String strParentOID = (String) programMap.get("parentOID");

			String strObjectId = (String) programMap.get(OBJECT_ID);

			String selObjId = (String) programMap.get("selObjId");

			String strFilterString = (String) programMap.get("context");
			String strtest = "";

			DomainObject parentObject = new DomainObject(strObjectId);
			String vFilterExpression = "";

			int recurseLevel = 1;

			StringBuffer sbRel = new StringBuffer();

			StringBuffer sbTypes = new StringBuffer();

			StringList busSelects = new StringList();
			StringList relSelects = new StringList();
			String strCondition = "";

			StringList logicalFeaturesList = new StringList();

			String strParentFeatureType = parentObject.getInfo(context, DomainConstants.SELECT_TYPE);

			// For a Product Variant the logical features of its product version are collected, and
			// only those features are kept later.
			if (strParentFeatureType.equalsIgnoreCase(ManufacturingPlanConstants.TYPE_PRODUCT_VARIANT)) {

				String SELECT_PROD_VERSION_PROD_ID = "to["
						+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_VERSION + "].from.id";
				String strProdVersionId = parentObject.getInfo(context, SELECT_PROD_VERSION_PROD_ID);

				DomainObject LogicalFeaturesBusObj = new DomainObject(strProdVersionId);
				String SELECT_TO_RELATIONSHIP = "from["
						+ ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES
						+ "].to.id";

				logicalFeaturesList = LogicalFeaturesBusObj
						.getInfoList(context, SELECT_TO_RELATIONSHIP);

				sbRel = sbRel.append(ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES)
						.append(",").append(ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN);
			} else {

				sbRel = sbRel.append(ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES)
						.append(",").append(ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN);
			}

			sbTypes = sbTypes.append(ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE)
					.append(",").append(ManufacturingPlanConstants.TYPE_PRODUCTS)
					.append(",").append(ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN);

			String strFilterExpression = vFilterExpression;

			// Owners, over Associated Manufacturing Plan, of the plans that break down into this
			// row; used to check that the breakdown belongs to parentOID.
			String strRelToCheck = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN + "].from.to["
					+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.id";

			String strRelToCheckforManufacturingPlanBreakDown = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN + "].from.id";

			String strRelToManufacturingPlanBreakDownName = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN + "].from.name";

			String strRelToManufacturingPlanId = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.id";

			String strRelFromManufacturingPlanId = "from["
					+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].to.id";

			String strSelFeatureName = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES + "].tomid["
					+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST + "].attribute["
					+ ManufacturingPlanConstants.ATTRIBUTE_FEATURE_ALLOCATION_TYPE
					+ "]";

			String strpartIdCheck = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES + "].tomid["
					+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST + "].from.id";

			String tomid = "tomid["
					+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST + "].id";

			String strTomidTo = "tomid["
					+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST + "].to.id";

			String strTomidFeatureUsage = "tomid["
					+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST + "].attribute["
					+ ManufacturingPlanConstants.ATTRIBUTE_FEATURE_ALLOCATION_TYPE
					+ "]";

			// The connection id and the Product Feature List midpoint's id and allocation type are
			// needed for the usage lookup below.
			relSelects.addElement("id[connection]");
			relSelects.addElement(tomid);
			relSelects.addElement(strTomidFeatureUsage);
			String SEL_LOGICALFEATURE_ID = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES + "].id";

			busSelects.addElement(strRelToCheckforManufacturingPlanBreakDown);
			busSelects.addElement(strRelToManufacturingPlanId);
			busSelects.addElement(strRelFromManufacturingPlanId);
			busSelects.addElement(strRelToCheck);
			busSelects.addElement(strRelToCheckforManufacturingPlanBreakDown);
			busSelects.addElement(strRelToManufacturingPlanBreakDownName);
			busSelects.addElement(strSelFeatureName);
			busSelects.addElement(strpartIdCheck);
			busSelects.addElement(SEL_LOGICALFEATURE_ID);

			busSelects.add(ManufacturingPlanConstants.SELECT_FEATURE_TYPE);
			busSelects.add(DomainConstants.SELECT_ID);
			busSelects.add(DomainConstants.SELECT_NAME);
			busSelects.add(DomainConstants.SELECT_TYPE);
			busSelects.add(DomainConstants.SELECT_CURRENT);
			busSelects.add(DomainConstants.SELECT_REVISION);
			int limit = 0;
			// The query runs only when objectId equals parentOID ignoring case; otherwise the
			// result is empty. With recursion 1 every row comes back at level 1, so the level 2
			// tests below always pass and each lowered level is 0.
			if (strObjectId.equalsIgnoreCase(strParentOID)) {
				relBusObjectPageList = parentObject.getRelatedObjects(context,
						sbRel.toString(),
						sbTypes.toString(),
						busSelects,
						relSelects,
						false,
						true,
						(short) recurseLevel,
						strFilterExpression,
						strCondition,
						limit);

			}

			String strLevel = "";
			int intLevel = 0;

			for (int i = 0; i < relBusObjectPageList.size(); i++) {

				Map relBusInfoMap = (Map) relBusObjectPageList.get(i);

				strtest = "";

				Object partIdCheckObj = null;
				Object manufacturingPlanIdObj = null;

				strLevel = (String) relBusInfoMap.get("level");
				intLevel = Integer.parseInt(strLevel);
				String strPartType = (String) relBusInfoMap.get(DomainConstants.SELECT_TYPE);
				String strPartId = (String) relBusInfoMap.get(DomainConstants.SELECT_ID);
				String strLogicalFeaturesGoodsTypes;
				String strLogicalFeaturesvirtualHWTypes;
				strLogicalFeaturesGoodsTypes = ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE;
				strLogicalFeaturesvirtualHWTypes = ManufacturingPlanConstants.TYPE_PRODUCTS;

				// Plan rows, matched against the cached list of the plan type and its child types,
				// are kept when selObjId breaks down into the plan and parentOID owns one of the
				// breakdown sources.
				if (getDerivedMap(context, ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN)
						.contains(strPartType) && intLevel <= 2) {

					Object relIdCheckObj = relBusInfoMap
							.get("to[" + ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN + "].from.id");

					StringList relPartIdCheckList = new StringList(10);

					if (relIdCheckObj instanceof StringList) {
						relPartIdCheckList = (StringList) relIdCheckObj;
					} else if (relIdCheckObj instanceof String) {
						relPartIdCheckList.add(relIdCheckObj);
					}

					Boolean isPartInContext = false;

					for (int j = 0; j < relPartIdCheckList.size(); j++) {
						strtest = (String) relPartIdCheckList.get(j);

						if (strtest != null && strtest.equalsIgnoreCase(selObjId)) {

							isPartInContext = true;

							// The level is lowered as soon as selObjId matches, before the owner
							// check, so a row that then fails the owner check still has its level
							// changed in place.
							relBusInfoMap.put("level", Integer
									.toString((Integer.parseInt((String) relBusInfoMap
											.get("level"))) - 1));

							Object rel2ToCheckObj = relBusInfoMap
									.get("to[" + ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN + "].from.to[" + ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.id");

							StringList rel2PartToCheckList = new StringList(10);
							if (rel2ToCheckObj instanceof StringList) {
								rel2PartToCheckList = (StringList) rel2ToCheckObj;
							} else if (rel2ToCheckObj instanceof String) {
								rel2PartToCheckList.add(rel2ToCheckObj);
							}

							for (int k = 0; k < rel2PartToCheckList.size(); k++) {
								strtest = (String) rel2PartToCheckList.get(k);

								if (strtest != null && strtest.equalsIgnoreCase(strParentOID)) {

									relBusStructuralFeaturesList.add(relBusInfoMap);
									break;

								}

							}

						}
						// Stops at the first breakdown source equal to selObjId.
						if (isPartInContext) {

							break;
						}

					}
				}

				else if (intLevel <= 2) {

					// For a variant parent only features of the product version are kept, and no
					// usage is computed.
					if (strParentFeatureType
							.equalsIgnoreCase(ManufacturingPlanConstants.TYPE_PRODUCT_VARIANT)
							&& logicalFeaturesList != null) {

						if (logicalFeaturesList.contains(strPartId)) {
							relBusInfoMap.put("level", Integer.toString(Integer
									.parseInt((String) relBusInfoMap
											.get("level")) - 1));
							relBusInfoMap.put("hasChildren", "false");
							relBusStructuralFeaturesList.add(relBusInfoMap);
						}

					} else {

						StringList relIdList = new StringList();
						StringList partIdcheck = new StringList();
						String strUsage = "";
						// Usage lookup: the row's incoming Logical Features connection ids are
						// matched against id[connection] of feature or product rows in the same
						// list, and the usage is the allocation type of the matched connection.
						if (relBusInfoMap.get(SEL_LOGICALFEATURE_ID) instanceof StringList) {

							relIdList = (StringList) relBusInfoMap.get(SEL_LOGICALFEATURE_ID);
							for (int k = 0; k < relIdList.size(); k++) {
								for (int l = 0; l < relBusObjectPageList.size(); l++) {
									Map relBusInfoMap2 = (Map) relBusObjectPageList.get(l);

									strPartType = (String) relBusInfoMap2.get(DomainConstants.SELECT_TYPE);
									if (getDerivedMap(context, strLogicalFeaturesGoodsTypes).contains(strPartType)
											|| getDerivedMap(context, strLogicalFeaturesvirtualHWTypes)
													.contains(strPartType)) {
										String strCompareId = (String) relBusInfoMap2.get("id[connection]");

										if (strCompareId.equals((String) relIdList.get(k))) {
											partIdCheckObj = null;
											// The midpoint's allocation type wins; otherwise the
											// select through Logical Features is read.
											if (relBusInfoMap2.get(strTomidFeatureUsage) != null) {
												partIdCheckObj = relBusInfoMap2
														.get(strTomidFeatureUsage);
											} else {
												partIdCheckObj = relBusInfoMap2
														.get(strSelFeatureName); 

											}
											if (partIdCheckObj instanceof String) {
												strUsage = (String) partIdCheckObj;
												break;
											} else {

												// For several values the usage is the one at the
												// index where parentOID appears in the parallel
												// from-id list, or empty when parentOID is absent;
												// from ids P1, P2 with values U1, U2 and parentOID
												// P2 give U2.
												StringList partnameCheckList = (StringList) relBusInfoMap2
														.get(strSelFeatureName);
												partIdcheck = (StringList) relBusInfoMap2
														.get(strpartIdCheck);

												if (partIdcheck.contains(strParentOID)) {

													strUsage = (String) partnameCheckList
															.get(partIdcheck.indexOf(strParentOID));

												} else {

													strUsage = "";
												}

												break;
											}
										}
									}
								}
							}
						}

						else {
							// A single connection id goes through the same matching without the
							// outer loop.
							String strRelId = (String) relBusInfoMap.get(SEL_LOGICALFEATURE_ID);

							for (int j = 0; j < relBusObjectPageList.size(); j++) {
								Map relBusInfoMap2 = (Map) relBusObjectPageList.get(j);

								strPartType = (String) relBusInfoMap2.get(DomainConstants.SELECT_TYPE);
								if (getDerivedMap(context, strLogicalFeaturesGoodsTypes).contains(strPartType)
										|| getDerivedMap(context, strLogicalFeaturesvirtualHWTypes)
												.contains(strPartType)) {

									String strCompareId = (String) relBusInfoMap2.get("id[connection]");

									if (strCompareId.equals(strRelId)) {
										partIdCheckObj = null;
										if (relBusInfoMap2.get(strTomidFeatureUsage) != null) {
											partIdCheckObj = relBusInfoMap2
													.get(strTomidFeatureUsage);

										} else {
											partIdCheckObj = relBusInfoMap2
													.get(strSelFeatureName);
										}
										if (partIdCheckObj instanceof String) {
											strUsage = (String) partIdCheckObj;
											break;
										}

										StringList partnameCheckList = (StringList) partIdCheckObj;
										partIdcheck = (StringList) relBusInfoMap2
												.get(strpartIdCheck);

										if (partIdcheck.contains(strParentOID)) {

											strUsage = (String) partnameCheckList
													.get(partIdcheck.indexOf(strParentOID));

										} else {

											strUsage = "";
										}

										break;
									}
								}
							}
						}
						// Feature rows take their usage and are marked as leaves for the table.
						relBusInfoMap.put("usage", strUsage);
						relBusInfoMap.put("level",
								Integer.toString((Integer.parseInt((String) relBusInfoMap
										.get("level")) - 1)));
						relBusInfoMap.put("hasChildren", "false");
						relBusStructuralFeaturesList.add(relBusInfoMap);
					}

				}

			}

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return relBusStructuralFeaturesList;
	}

	/**
	 * Finds a plan, associated with one of the feature's revisions, that this object breaks down
	 * into and whose breakdown sources include a plan owned by mP. Returns the last such plan id,
	 * or the empty string when none matches.
	 */
	public String getMPInStructure(Context context, String feature, String mP) throws Exception {
		String manufacturingPlanId = "";

		MapList masterProductsWithTFList = new MapList();

		try {
			String strFeature = feature;
			DomainObject domainObj = new DomainObject(strFeature);

			String strFeatureMasterId = domainObj
					.getInfo(context,
							"to["
									+ ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION
									+ "].from.id");
			// With a master, the candidates are the master's revisions that occur as a value in
			// any row connected from mP over Product Feature List at any depth; without a master,
			// the feature's own revision chain is used.
			if (strFeatureMasterId != null) {

				String objectWhere = "";

				StringList objectSelects = new StringList();

				StringList relSelects = new StringList();

				String relationshipWhere = null;

				String strRelId = ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST;

				String strType = ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE
						+ "," + ManufacturingPlanConstants.TYPE_PRODUCTS;

				objectSelects.add(DomainConstants.SELECT_TYPE);

				objectSelects.add(DomainConstants.SELECT_NAME);

				objectSelects.add(DomainConstants.SELECT_ID);

				relSelects.add("id[connection]");

				DomainObject MPBusObj = new DomainObject(mP);
				// Recursion 0 walks every level below mP, and limit 0 places no cap on rows.
				MapList connectedFeatures = MPBusObj.getRelatedObjects(context,
						strRelId,
						strType,
						objectSelects,
						relSelects,
						false,
						true,
						(short) 0,
						objectWhere,
						relationshipWhere,
						0);

				DomainObject masterBusObj = new DomainObject(strFeatureMasterId);
				StringList slfeatures = masterBusObj.getInfoList(context, "from["
						+ ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION + "].to.id");

				for (int i = 0; i < slfeatures.size(); i++) {
					String strfeaturesId = (String) slfeatures.get(i);
					for (int j = 0; j < connectedFeatures.size(); j++) {
						Map ConnectFeaturesMap = new HashMap();
						ConnectFeaturesMap = (Map) connectedFeatures.get(j);
						// containsValue checks the id against every value in the row, so an id
						// showing up under any select counts as connected.
						if (ConnectFeaturesMap.containsValue(strfeaturesId)) {
							masterProductsWithTFList.add(strfeaturesId);
							break;

						}

					}
				}

			} else {

				java.util.List selFeatureRevisionIdList = domainObj.getRevisionsInfo(context,
						new StringList(DomainObject.SELECT_ID),
						new StringList());

				for (int k = 0; k < selFeatureRevisionIdList.size(); k++) {

					String FEATURE_ID = (String) ((Map) selFeatureRevisionIdList
							.get(k)).get(DomainConstants.SELECT_ID);

					if (FEATURE_ID != null) {
						masterProductsWithTFList.add(FEATURE_ID);

					}
				}

			}

			StringList manufacturingPlanIds = new StringList();

			for (int i = 0; i < masterProductsWithTFList.size(); i++) {

				String masterProdId = (String) masterProductsWithTFList
						.get(i);

				DomainObject tfFeatureId = new DomainObject(masterProdId);

				// Plan ids accumulate across revisions and the inner loop rescans the whole list
				// each time; a later match overwrites an earlier one.
				manufacturingPlanIds.addAll(tfFeatureId.getInfoList(context,
						"from["
								+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].to.id"));

				for (int k = 0; k < manufacturingPlanIds.size(); k++) {

					String strmanufacturingPlanId = (String) manufacturingPlanIds
							.get(k);

					DomainObject manPlanBusObj = new DomainObject(strmanufacturingPlanId);

					StringList connectedmanufacturingPlanIdList = manPlanBusObj
							.getInfoList(context,
									"to["
											+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN + "].from.to["
											+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.id");

					StringList connectedModeltoManPlanIdList = manPlanBusObj
							.getInfoList(context,
									"to["
											+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN + "].from.id");

					// The plan must be reached by a breakdown from this object, and mP must own,
					// over Associated Manufacturing Plan, a plan that breaks down into it.
					if (!connectedmanufacturingPlanIdList.isEmpty() && !connectedModeltoManPlanIdList.isEmpty()
							&& connectedmanufacturingPlanIdList.contains(mP)
							&& getId(context) != null
							&& connectedModeltoManPlanIdList.contains(getId(context))) {

						manufacturingPlanId = strmanufacturingPlanId;
					}
				}

			}

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return manufacturingPlanId;

	}

	/**
	 * Builds the XML add-rows message for a structure table: an mxRoot element with action add and
	 * data status pending, then one item per id in toIDList under parent row fromRow, with name,
	 * state and a preferred column. An empty id list yields the wrapper elements with no items.
	 */
	public static String insertManufacturingPlan(Context context, String fromRow, StringList toIDList, String context1,
			String rootModelId) throws Exception {
		boolean isPartInRange = false;
		String CHAR_SPACE = " ";
		String DIRECTION_FROM = "";
		StringBuffer sbXML = new StringBuffer();
		String pid = fromRow;
		Object[] ids = toIDList.toArray();

		StringList objectSelects = new StringList();
		objectSelects.add(DomainConstants.SELECT_TYPE);
		objectSelects.add(DomainConstants.SELECT_NAME);
		objectSelects.add(DomainConstants.SELECT_CURRENT);
		objectSelects.add(DomainConstants.SELECT_REVISION);

		Map manufacturingPlanList = null;

		i18nNow loc = null;

		String objectType = "";
		String objName = "";
		String status = "";
		String vRevision = "";
		String strPartId = "";
		loc = new i18nNow();
		String strLang = context.getSession().getLanguage();

		sbXML.append("<mxRoot>")
				.append("<action>")
				.append("add")
				.append("</action>")
				.append("<data status='pending'>");
		boolean isFirst = true;
		int i = 0;
		String strIsprefferd;
		for (i = 0; i < ids.length; i++) {

			strPartId = (String) ids[i];
			DomainObject domObj = new DomainObject(strPartId);
			manufacturingPlanList = domObj.getInfo(context, objectSelects);
			objectType = (String) manufacturingPlanList.get(DomainConstants.SELECT_TYPE);
			objName = (String) manufacturingPlanList.get(DomainConstants.SELECT_NAME);
			status = (String) manufacturingPlanList.get(DomainConstants.SELECT_CURRENT);
			vRevision = (String) manufacturingPlanList.get(DomainConstants.SELECT_REVISION);

			sbXML.append("<item oid='")
					.append(strPartId)
					.append("' relId='")
					.append("")
					.append("' relType='")
					.append(CHAR_SPACE + "")
					.append("' pid='");
			sbXML.append(pid);
			sbXML.append("' direction=''>");
			sbXML.append("<column name='").append("Name").append("'>");
			// Name and revision are XML-encoded and joined by one space.
			sbXML.append(XSSUtil.encodeForXML(context, objName)).append(" ");
			sbXML.append(XSSUtil.encodeForXML(context, vRevision));
			sbXML.append("</column>");

			sbXML.append("<column name='").append("MasterFeature").append("'>");
			sbXML.append(CHAR_SPACE).append("");
			sbXML.append("</column>");

			sbXML.append("<column name='").append("FeatureUsage").append("'>");
			sbXML.append(CHAR_SPACE).append("");
			sbXML.append("</column>");

			sbXML.append("<column name='").append("Name1").append("'>");
			sbXML.append(XSSUtil.encodeForXML(context, objName));
			sbXML.append("</column>");

			sbXML.append("<column name='").append("State").append("' ").append("actual='" + status + "'>");
			sbXML.append("</column>");

			// Looks for a preferred breakdown from rootModelId into a sibling of this plan; once
			// any row finds one, isPartInRange stays true for every later row.
			String mpBreakDownRelToUpdate = getMPBreakDownRelToUpdate(context, (String) ids[i], rootModelId);

			if (mpBreakDownRelToUpdate != null && !"".equalsIgnoreCase(mpBreakDownRelToUpdate)) {
				isPartInRange = true;
			}

			// Only a row whose id equals the first id, and only while no preferred sibling
			// breakdown has been found, is proposed as preferred. The actual attribute holds Yes
			// or No, while the visible text is the localised label.
			if (((String) ids[i]).equalsIgnoreCase((String) ids[0]) && isPartInRange == false) {
				strIsprefferd = "Yes";

				sbXML.append("<column name='")
						.append("ManufacturingPlanPreferred")
						.append("' ")
						.append("actual='" + strIsprefferd + "'>");

				strIsprefferd = EnoviaResourceBundle.getProperty(context, "DMCPlanning", "DMCPlanning.Range.Preferred.Yes",
						context.getSession().getLanguage());

				sbXML.append(strIsprefferd);

				sbXML.append("</column>");

			} else {
				strIsprefferd = "No";

				sbXML.append("<column name='")
						.append("ManufacturingPlanPreferred")
						.append("' ")
						.append("actual='" + strIsprefferd + "'>");

				strIsprefferd = EnoviaResourceBundle.getProperty(context, "DMCPlanning",
						"DMCPlanning.Range.Preferred.No",
						context.getSession().getLanguage());

				sbXML.append(strIsprefferd);

				sbXML.append("</column>");
			}

			sbXML.append("</item>");
		}
		sbXML.append("</data>");
		sbXML.append("</mxRoot>");
		return sbXML.toString();

	}

	/**
	 * Puts fromObjectId under a plan master tied to the master of toObjectId, creating missing
	 * masters along the way. Lookups use a separate instance, but createObject runs on this
	 * wrapper, so this wrapper ends up on the last object it created.
	 */
	public void connectManufacturingPlanMaster(Context context, String fromObjectId, String toObjectId)
			throws Exception {

		try {
			DomainObject domainObjectFrom = new DomainObject(fromObjectId);
			String strType = ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN_MASTER;
			String strRelPattern = ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_REVISIONS;

			ManufacturingPlan mp = new ManufacturingPlan();

			String masterId = mp.getMasterFromContext(context, toObjectId);

			StringBuffer manufacturingPlanMasterName = new StringBuffer();
			String masterName = "";
			String type = "";

			StringList objectSelects = new StringList(15);

			objectSelects.addElement(DomainConstants.SELECT_TYPE);
			objectSelects.addElement(DomainConstants.SELECT_NAME);

			// An existing master supplies the type and name later used to name the plan master.
			if (masterId != null && !masterId.equals("") && !masterId.equals("null")) {
				DomainObject masterObj = new DomainObject(masterId);
				Map masterInfo = masterObj.getInfo(context, objectSelects);
				type = (String) masterInfo.get(DomainConstants.SELECT_TYPE);
				masterName = (String) masterInfo.get(DomainConstants.SELECT_NAME);
			}

			// With no master, a Master Feature is created with an auto name, its marketing name is
			// set to that name, and it is connected to every revision id of the context object
			// over Manufacturing Plan Revisions in one call.
			if (masterId == null) {

				type = ManufacturingPlanConstants.TYPE_MASTER_FEATURE;
				String strRelTypeNew = ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION;

				masterName = FrameworkUtil.autoName(context,
						FrameworkUtil.getAliasForAdmin(context,
								DomainConstants.SELECT_TYPE,
								type,
								true),
						"",
						"",
						"",
						"",
						true,
						false);

				DomainObject contextObj = new DomainObject(toObjectId);

				createObject(context, type, masterName.toString(), "", null, null);

				// getId right after createObject is taken as the new master's id.
				masterId = getId(context);

				setAttributeValue(context, ManufacturingPlanConstants.ATTRIBUTE_MARKETING_NAME, masterName);

				StringList objSelectables = new StringList();
				objSelectables.addElement(DomainObject.SELECT_ID);
				StringList objSelectables1 = new StringList();
				java.util.List objectList = contextObj.getRevisionsInfo(context, objSelectables, objSelectables1);

				String[] childIds = new String[objectList.size()];

				for (int i = 0; i < objectList.size(); i++) {
					String childObject = (String) ((Map) objectList.get(i))
							.get(DomainConstants.SELECT_ID);

					if (childObject != null) {
						childIds[i] = childObject;
					}

				}

				Map domainRelationship = DomainRelationship.connect(context,
						new DomainObject(masterId),
						ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_REVISIONS,
						true,
						childIds);
			}

			// The plan master is the object on the from side of Series Master into the master.
			String manufacturingPlanMaster = mp.getMPMFromMaster(context, masterId);
			String currentContextMaster = domainObjectFrom
					.getInfo(context,
							"to["
									+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_REVISIONS + "].from.id");

			if ((manufacturingPlanMaster != null) && (!manufacturingPlanMaster.equals(""))
					&& (!manufacturingPlanMaster.equals("null"))) {
				String manufacturingPlanIdMaster = manufacturingPlanMaster;

				// Already under this plan master, so nothing more is done.
				if (manufacturingPlanIdMaster.equals(currentContextMaster)) {
					return;
				}

				DomainObject masterObject = new DomainObject(manufacturingPlanIdMaster);

				// With an existing plan master, the plan is connected from it over Manufacturing
				// Plan Revisions.
				DomainRelationship domainRelationship = DomainRelationship
						.connect(context,
								masterObject,
								ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_REVISIONS,
								domainObjectFrom);

			}

			else {

				// With no plan master yet, one is created and named by concatenating the property
				// prefix, the master's type and the master's name with no separators; a missing
				// type falls back to Master Feature. It is connected to the plan over Managed Root
				// and to the master over Series Master, the link getMPMFromMaster follows.
				String sManufacturingPlanMasterPrefix = EnoviaResourceBundle.getProperty(context,
						"DMCPLanning.ManufacturingPlanMaster.PrefixPattern");
				manufacturingPlanMasterName.append(sManufacturingPlanMasterPrefix);
				if (type == null
						|| (type != null && (type.equals("null") || type.equals("")))) {
					type = ManufacturingPlanConstants.TYPE_MASTER_FEATURE;
				}
				manufacturingPlanMasterName.append(type);
				manufacturingPlanMasterName.append(masterName);

				createObject(context,
						strType,
						manufacturingPlanMasterName.toString(),
						"",
						null,
						null);

				String objectId = getId(context);

				DomainObject masterObject = new DomainObject(objectId);
				DomainRelationship domainRelationshipNew = DomainRelationship.connect(context,
						masterObject,
						ManufacturingPlanConstants.RELATIONSHIP_MANAGED_ROOT,
						domainObjectFrom);

				ManufacturingPlan manufacturingPlan = new ManufacturingPlan(objectId);

				manufacturingPlan.connectWithSeriesMaster(context, masterId);

			}

		} catch (Exception e) {
			// The stack trace is printed and only the message is rethrown.
			e.printStackTrace();
			throw new FrameworkException(e.getMessage());
		}

	}

	/**
	 * Returns the from-side id of one relationship chosen by kind: Manufacturing Plan Revisions
	 * for logical features, Products for products. Any error is printed and swallowed, so callers
	 * get null both on failure and when nothing is linked.
	 */
	public String getMasterFromContext(Context context, String objectId) throws Exception {

		String manufacturingPlanMaster = null;
		try {
			DomainObject domainObject = new DomainObject(objectId);
			String relationName = null;

			if (domainObject.isKindOf(context, ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE)) {
				relationName = ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_REVISIONS;
			} else if (domainObject.isKindOf(context, ManufacturingPlanConstants.TYPE_PRODUCTS)) {
				relationName = ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS;
			}

			StringList objectSelects = new StringList("to[" + relationName + "].from.id");
			Map objectMap = domainObject.getInfo(context, objectSelects);

			if (objectMap.containsKey("to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT + "].from.id")) {
				manufacturingPlanMaster = (String) objectMap.get("to["
						+ ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT + "].from.id");
			} else if (objectMap.containsKey("to["
					+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS + "].from.id")) {
				manufacturingPlanMaster = (String) objectMap.get("to["
						+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS + "].from.id");
			} else if (objectMap.containsKey("to[" + relationName + "].from.id")) {
				manufacturingPlanMaster = (String) objectMap.get("to[" + relationName + "].from.id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return manufacturingPlanMaster;
	}

	/**
	 * Reads the plan master as the from side of Series Master into masterId; errors are printed
	 * and swallowed, giving null.
	 */
	public String getMPMFromMaster(Context context, String masterId) throws Exception {

		String manufacturingPlanMaster = null;
		try {
			DomainObject masterObject = new DomainObject(masterId);
			manufacturingPlanMaster = masterObject.getInfo(context, "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_SERIESMASTER + "].from.id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return manufacturingPlanMaster;
	}

	/**
	 * Links this object, on the from side, to the given master over Series Master, which
	 * getMPMFromMaster later reads from the master's side; a blank or literal null id connects
	 * nothing.
	 */
	public DomainRelationship connectWithSeriesMaster(Context context, String id) throws Exception {
		DomainRelationship domainRelationship = null;
		try {
			String currentObjectId = getId(context);
			DomainObject domainObjectTo = new DomainObject(id);
			DomainObject domainObjectFrom = new DomainObject(currentObjectId);

			if (id != null && ! id.equals("") && ! id.equals("null")) {
				domainRelationship = DomainRelationship.connect(context, domainObjectFrom,
						ManufacturingPlanConstants.RELATIONSHIP_SERIESMASTER, domainObjectTo);

			}

			return domainRelationship;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}

	}

	/**
	 * Lists what hangs off this plan master over Manufacturing Plan Revisions, filtered to type1.
	 * live_recurse is the recursion depth and the parameter named level is passed as the row
	 * limit.
	 */
	public MapList getChildsFromMaster(Context context, StringList busSelects, StringList relSelects,
			int live_recurse, int level, String type1) throws Exception {

		MapList mapList = new MapList();
		boolean isContextPushed = false;

		try {
			String manufacturingPlanId = getId(context);

			DomainObject domainObject = new DomainObject(manufacturingPlanId);

			StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
			objectSelects.addElement(DomainConstants.SELECT_TYPE);
			objectSelects.addElement(DomainConstants.SELECT_NAME);
			objectSelects.addElement(DomainConstants.SELECT_REVISION);

			objectSelects.addAll(busSelects);

			StringList relationshipSelects = new StringList(DomainConstants.SELECT_ID + "[connection]");

			relationshipSelects.addAll(relSelects);

			String relationshipName = ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_REVISIONS;

			String vRelWhereExpression = "";

			// The read runs as the user agent person, resolved from its symbolic name, and the
			// context is popped in finally.
			ContextUtil.pushContext(context,
					PropertyUtil.getSchemaProperty(context, "person_UserAgent"),
					"",
					"");
			isContextPushed = true;

			mapList = domainObject.getRelatedObjects(context, relationshipName, type1, objectSelects,
					relationshipSelects, false, true, (short) live_recurse, null, vRelWhereExpression, level,
					null, null, null);

		}

		catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		} finally {
			if (isContextPushed) {
				ContextUtil.popContext(context);
			}
		}
		return mapList;

	}

	/**
	 * Groups the products and logical features in the design structure under this object by master
	 * or model. This object is the selected object and manufacturingPlanId the parent. Each group
	 * map holds the master id under Master and its rows, sorted by revision, under
	 * relatedProducts.
	 */
	public MapList getDesignComposition(Context context, String manufacturingPlanId) throws Exception {
		MapList finalList = new MapList();
		try {
			String strObjectId = getId(context);

			Map argsMap = new HashMap();
			argsMap.put(OBJECT_ID, manufacturingPlanId);
			argsMap.put("parentOID", manufacturingPlanId);
			argsMap.put("selObjId", strObjectId);
			argsMap.put("expandLevel", "All");

			// Uses the keys getTechFeatAndManufactPlanBreakdown unpacks; objectId and parentOID
			// are equal, so its query runs.
			String[] methodargs = JPO.packArgs(argsMap);

			if (strObjectId == null || strObjectId.equalsIgnoreCase("")) {
				return finalList;
			}

			MapList mapListConnected = getTechnicalStructure(context, methodargs);

			MapList modelMPList = new MapList();
			String modelId = "";

			for (Iterator iterator = mapListConnected.iterator(); iterator.hasNext();) {
				Map productDetails = (Map) iterator.next();

				if (productDetails == null || productDetails.isEmpty())
					continue;

				String productType = (String) productDetails.get(DomainConstants.SELECT_TYPE);
				String productID = (String) productDetails.get(DomainConstants.SELECT_ID);

				// Plan rows and rows with no type are skipped; only products and features are
				// grouped.
				if (productType == null || productType.equalsIgnoreCase("")
						|| mxType.isOfParentType(context, productType,
								ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN))
					continue;

				DomainObject productObject = new DomainObject(productID);
				StringList prodSelectList = new StringList(DomainConstants.SELECT_REVISION);

				prodSelectList.add(SELECT_MODEL);
				prodSelectList.add(SELECT_MASTER_FEATURE);

				Map productInfo = productObject.getInfo(context, prodSelectList);

				// Products map to their model, logical features to their master over Managed
				// Revision.
				if (productObject.isKindOf(context, ManufacturingPlanConstants.TYPE_PRODUCTS)) {
					if (productInfo.containsKey(SELECT_MAIN_PRODUCTS_MODEL)) {
						modelId = (String) productInfo.get(SELECT_MAIN_PRODUCTS_MODEL);

					} else if (productInfo.containsKey(SELECT_MODEL)) {
						modelId = (String) productInfo.get(SELECT_MODEL);
					}

				} else if (productObject
						.isKindOf(context, ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE)) {
					modelId = (String) productInfo.get(SELECT_MASTER_FEATURE);
				}

				if (modelId == null || modelId.equalsIgnoreCase(""))
					continue;
				// Every kept row gains relatedMasterId and its own revision, used for grouping and
				// sorting.
				productDetails.put("relatedMasterId", modelId);
				productDetails.put(DomainConstants.SELECT_REVISION,
						(String) productInfo.get(DomainConstants.SELECT_REVISION));
				modelMPList.add(productDetails);

			}

			StringList modelList = new StringList();

			if (modelMPList == null || modelMPList.isEmpty())
				return finalList;

			for (Iterator iterator = modelMPList.iterator(); iterator.hasNext();) {
				Map prdMPConnectinfoMap = (Map) iterator.next();
				if (prdMPConnectinfoMap == null || prdMPConnectinfoMap.isEmpty())
					continue;
				String prductId = (String) prdMPConnectinfoMap.get(DomainConstants.SELECT_ID);
				String modelTo = (String) prdMPConnectinfoMap.get("relatedMasterId");

				if (modelTo == null || modelTo.equalsIgnoreCase(""))
					continue;
				// Collects distinct masters in first-seen order; each group then scans all rows
				// for that master.
				if (!modelList.contains(modelTo)) {

					modelList.addElement(modelTo);

				}

			}

			for (int i = 0; i < modelList.size(); i++) {

				Map modelTOProductMap = new HashMap();

				String modelTo1 = (String) modelList.get(i);

				if (modelTo1 == null || modelTo1.equalsIgnoreCase(""))
					continue;

				modelTOProductMap.put("Master", modelTo1);
				MapList modelTOProductList = new MapList();

				for (int k = 0; k < modelMPList.size(); k++) {
					Map prdMPConnectinfoMap = (Map) modelMPList.get(k);
					if (prdMPConnectinfoMap == null || prdMPConnectinfoMap.isEmpty())
						continue;

					String prductId = (String) prdMPConnectinfoMap.get(DomainConstants.SELECT_ID);
					String modelTo = (String) prdMPConnectinfoMap.get("relatedMasterId");

					if (modelTo == null || modelTo.equalsIgnoreCase(""))
						continue;

					if (modelTo.equalsIgnoreCase(modelTo1)) {
						modelTOProductList.add(prdMPConnectinfoMap);

					}

				}
				// Revisions sort as strings, so 10 comes before 9.
				modelTOProductList.sort(DomainConstants.SELECT_REVISION, "ascending", "string");

				modelTOProductMap.put("relatedProducts", modelTOProductList);

				finalList.add(modelTOProductMap);

			}
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}

		return finalList;
	}

	/**
	 * Removes Implements connections from this plan to objects that no group in resolvedList lists
	 * under relatedProducts, comparing ids ignoring case. A null or empty resolvedList removes
	 * every Implements connection of this plan. Returns true, or throws on the first failure with
	 * earlier removals already done.
	 */
	public Boolean disconnectUnimplementedObjects(Context context, MapList resolvedList) throws Exception {
		Boolean result = true;
		try {

			MapList impMPlist = getManufacturingPlanImplementsObjects(context, getId(context));

			if (impMPlist != null && !impMPlist.isEmpty()) {
				for (Iterator iterator = impMPlist.iterator(); iterator.hasNext();) {
					Map prdMPConnectinfo = (Map) iterator.next();
					if (prdMPConnectinfo == null || prdMPConnectinfo.isEmpty())
						continue;

					String prdId = (String) prdMPConnectinfo.get(DomainConstants.SELECT_ID);

					String relId = (String) prdMPConnectinfo.get("id[connection]");

					if (prdId == null || prdId.equalsIgnoreCase(""))
						continue;

					Boolean dFlag = true;

					if (resolvedList != null && !resolvedList.isEmpty()) {
						for (Iterator iterator1 = resolvedList.iterator(); iterator1.hasNext();) {
							Map modelTOProductMap = (Map) iterator1.next();
							if (modelTOProductMap == null || modelTOProductMap.isEmpty())
								continue;
							// Groups without related rows are skipped and cannot protect any
							// connection.
							MapList modelTOProductList = (MapList) modelTOProductMap.get("relatedProducts");
							if (modelTOProductList == null || modelTOProductList.isEmpty())
								continue;

							for (Iterator iteratorNew = modelTOProductList.iterator(); iteratorNew.hasNext();) {
								Map relatedProduct = (Map) iteratorNew.next();
								if (relatedProduct == null || relatedProduct.isEmpty())
									continue;

								String prductId = (String) relatedProduct.get(DomainConstants.SELECT_ID);

								if (prductId == null || prductId.equalsIgnoreCase(""))
									continue;

								if (prductId.equalsIgnoreCase(prdId)) {
									dFlag = false;

								}

							}

						}
					}
					// The connection is opened, removed and closed; a row without a connection id
					// is left alone.
					if (dFlag && (relId != null && !relId.equalsIgnoreCase(""))) {
						DomainRelationship dRelships = new DomainRelationship(relId);
						dRelships.open(context);
						dRelships.remove(context);
						dRelships.close(context);

					}

				}

			}
		} catch (Exception e) {
			result = false;
			throw new FrameworkException(e.getMessage());
		}
		return result;
	}

	/**
	 * One level of outgoing Implements to logical features and products, with object id and
	 * connection id; a blank id, or an object not of a plan kind, gives an empty list.
	 */
	private MapList getManufacturingPlanImplementsObjects(Context context, String manufacturingPlanObjID)
			throws Exception {

		MapList finalList = new MapList();
		try {
			if (manufacturingPlanObjID == null || manufacturingPlanObjID.equalsIgnoreCase("")) {
				return finalList;
			} else {
				DomainObject manPlanObj = new DomainObject(manufacturingPlanObjID);

				StringList objectSelects = new StringList();
				objectSelects.add(DomainConstants.SELECT_ID);
				StringList relSelects = new StringList();
				relSelects.add("id[connection]");
				if (manPlanObj
						.isKindOf(context, ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN)) {
					finalList = manPlanObj.getRelatedObjects(context,
							ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_IMPLEMENTS,
							ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE
									+ ","
									+ ManufacturingPlanConstants.TYPE_PRODUCTS,
							objectSelects,
							relSelects,
							false,
							true,
							(short) 1,
							"",
							"",
							0);

				}

			}
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}

		return finalList;

	}

	/**
	 * Connects this plan over Implements to each product or feature in the groups of mapList that
	 * it does not yet implement. Returns true when there is no id or nothing to connect, and
	 * throws on failure with earlier connections kept.
	 */
	public Boolean connectManufacturingPlanImplements(Context context, MapList mapList) throws Exception {
		Boolean result = true;
		try {

			String manufacturingPlanObjID = getId(context);

			MapList resolvedDesignToImplementObjects = getResolvedDesignToImplementObjects(context, mapList);

			if (manufacturingPlanObjID == null || manufacturingPlanObjID.equalsIgnoreCase("")
					|| resolvedDesignToImplementObjects == null || resolvedDesignToImplementObjects.isEmpty()) {
				return result;
			} else {

				for (Iterator iterator1 = resolvedDesignToImplementObjects.iterator(); iterator1.hasNext();) {
					Map modelTOProductMap = (Map) iterator1.next();
					if (modelTOProductMap == null || modelTOProductMap.isEmpty())
						continue;

					String prductId = (String) modelTOProductMap.get(DomainConstants.SELECT_ID);
					if (prductId == null || prductId.equalsIgnoreCase(""))
						continue;

					DomainRelationship dRelation = DomainRelationship
							.connect(context,
									new DomainObject(manufacturingPlanObjID),
									ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_IMPLEMENTS,
									new DomainObject(prductId));

				}

			}
		} catch (Exception e) {
			result = false;
			throw new FrameworkException(e.getMessage());
		}

		return result;
	}

	/**
	 * Flattens relatedProducts of every group and keeps rows whose id this plan does not yet
	 * implement, compared ignoring case; a row listed in two groups is returned twice.
	 */
	public MapList getResolvedDesignToImplementObjects(Context context, MapList mapList) throws Exception {

		MapList finalList = new MapList();
		try {

			MapList impMPList = getManufacturingPlanImplementsObjects(context, getId(context));

			if (mapList != null && !mapList.isEmpty()) {
				for (Iterator iterator = mapList.iterator(); iterator.hasNext();) {
					Map modelTOProductMap = (Map) iterator.next();
					if (modelTOProductMap == null || modelTOProductMap.isEmpty())
						continue;
					MapList modelTOProductList = (MapList) modelTOProductMap.get("relatedProducts");
					if (modelTOProductList == null || modelTOProductList.isEmpty())
						continue;

					for (Iterator iteratorNew = modelTOProductList.iterator(); iteratorNew.hasNext();) {
						Map relatedProduct = (Map) iteratorNew.next();
						if (relatedProduct == null || relatedProduct.isEmpty())
							continue;

						String prductId = (String) relatedProduct.get(DomainConstants.SELECT_ID);
						if (prductId == null || prductId.equalsIgnoreCase(""))
							continue;

						Boolean dFlag = true;

						if (impMPList != null && !impMPList.isEmpty()) {
							for (Iterator iterator1 = impMPList.iterator(); iterator1.hasNext();) {
								Map prdMPConnectinfo = (Map) iterator1.next();
								if (prdMPConnectinfo == null || prdMPConnectinfo.isEmpty())
									continue;

								String prdId = (String) prdMPConnectinfo.get(DomainConstants.SELECT_ID);
								if (prdId == null || prdId.equalsIgnoreCase(""))
									continue;

								if (prdId.equalsIgnoreCase(prductId)) {
									dFlag = false;
								}

							}

						}

						if (dFlag) {
							finalList.add(relatedProduct);
						}

					}

				}

			}

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}

		return finalList;
	}

	/**
	 * Returns whole group maps rather than rows, for groups that are not resolved; a group counts
	 * as resolved when its rows match this plan's Implements list exactly once. Revisions R1 and
	 * R2 with only R1 implemented give a count of 1 and the group is left out; none or both give 0
	 * or 2 and it is returned.
	 */
	public MapList getUnresolvedDesignToImplementObjects(Context context, MapList mapList) throws Exception {

		MapList finalList = new MapList();
		try {

			MapList impMPList = getManufacturingPlanImplementsObjects(context, getId(context));

			if (mapList != null && !mapList.isEmpty()) {
				for (Iterator iterator = mapList.iterator(); iterator.hasNext();) {
					Map prdMPRelation = (Map) iterator.next();
					if (prdMPRelation == null || prdMPRelation.isEmpty())
						continue;

					String masterId = (String) prdMPRelation.get("Master");

					MapList modelTOProductList = (MapList) prdMPRelation.get("relatedProducts");
					if (modelTOProductList == null || modelTOProductList.isEmpty())
						continue;
					int mppCount = 0;
					for (Iterator iteratorNew = modelTOProductList.iterator(); iteratorNew.hasNext();) {
						Map relatedProduct = (Map) iteratorNew.next();
						if (relatedProduct == null || relatedProduct.isEmpty())
							continue;

						String prductId = (String) relatedProduct.get(DomainConstants.SELECT_ID);
						if (prductId == null || prductId.equalsIgnoreCase(""))
							continue;

						if (impMPList != null && !impMPList.isEmpty()) {
							for (Iterator iterator1 = impMPList.iterator(); iterator1.hasNext();) {
								Map prdMPConnectinfo = (Map) iterator1.next();
								if (prdMPConnectinfo == null || prdMPConnectinfo.isEmpty())
									continue;

								String prdId = (String) prdMPConnectinfo.get(DomainConstants.SELECT_ID);
								if (prdId == null || prdId.equalsIgnoreCase(""))
									continue;

								if (prdId.equalsIgnoreCase(prductId)) {
									mppCount++;
								}

							}

						}

					}

					// A count above one also sends the group back, so a group with two implemented
					// revisions is reported.
					if (mppCount != 1) {
						finalList.add(prdMPRelation);

					}

				}

			}

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}

		return finalList;
	}

	/**
	 * Plans reached from productID over Managed Revision in both directions at every depth; plan
	 * master rows are dropped, keeping plan kinds only.
	 */
	private static MapList getMPSibling(Context context, String productID) throws Exception {
		MapList siblingList = new MapList();
		try {
			StringList busSelects = new StringList();
			StringList relSelects = new StringList();
			String sRel = ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION;
			String sObjects = ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN
					+ ","
					+ ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN_MASTER;

			busSelects.add(DomainConstants.SELECT_ID);
			busSelects.add(DomainConstants.SELECT_TYPE);
			busSelects.add(DomainConstants.SELECT_NAME);
			busSelects.add(DomainConstants.SELECT_REVISION);
			relSelects.add(DomainConstants.SELECT_ID + "[connection]");

			DomainObject parentObject = new DomainObject(productID);
			MapList relBusObjectPageList = parentObject.getRelatedObjects(context,
					sRel,
					sObjects,
					busSelects,
					relSelects,
					true,
					true,
					(short) 0,
					null,
					null,
					0);

			if (relBusObjectPageList != null) {
				for (int i = 0; i < relBusObjectPageList.size(); i++) {
					Map relBusMap = (Map) relBusObjectPageList.get(i);
					String objectMPType = (String) relBusMap
							.get(DomainConstants.SELECT_TYPE);
					if (objectMPType != null
							&& mxType.isOfParentType(context, objectMPType,
									ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN)) {
						siblingList.add(relBusMap);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e.getMessage());
		}
		return siblingList;
	}

	/**
	 * Returns the connection id of the first preferred breakdown from strProdId into a sibling of
	 * strMPId, or the empty string. Siblings are scanned in order against the breakdowns one level
	 * out from strProdId, and the first preferred match ends both loops.
	 */
	public static String getMPBreakDownRelToUpdate(Context context, String strMPId, String strProdId)
			throws Exception {

		String strReturnRelID = "";
		boolean relFound = false;
		try {
			StringList busSelects = new StringList();
			StringList relSelects = new StringList();
			MapList relBusObjectPageList = new MapList();
			MapList SiblingMPList = new MapList();

			String sRel = ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN;
			String sObjects = ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN;

			busSelects.add(DomainConstants.SELECT_ID);
			busSelects.add(DomainConstants.SELECT_TYPE);
			busSelects.add(DomainConstants.SELECT_NAME);
			busSelects.add(DomainConstants.SELECT_REVISION);
			relSelects.add("attribute[" + ManufacturingPlanConstants.ATTRIBUTE_MANUFACTURING_PLAN_PREFERRED + "]");
			relSelects.add(DomainConstants.SELECT_ID + "[connection]");
			DomainObject parentObject = new DomainObject(strProdId);
			relBusObjectPageList = parentObject.getRelatedObjects(context,
					sRel,
					sObjects,
					busSelects,
					relSelects,
					false,
					true,
					(short) 1,
					null,
					null,
					0);

			SiblingMPList = getMPSibling(context, strMPId);

			if (SiblingMPList != null) {
				for (int k = 0; k < SiblingMPList.size(); k++) {
					Map siblingMap = (Map) SiblingMPList.get(k);
					String strSiblingId = (String) siblingMap
							.get(DomainConstants.SELECT_ID);
					for (int i = 0; i < relBusObjectPageList.size(); i++) {
						Map relBusMap = (Map) relBusObjectPageList.get(i);
						String strManufacturingPlanId = (String) relBusMap
								.get(DomainConstants.SELECT_ID);
						String strRelId = (String) relBusMap
								.get("id[connection]");
						if (strSiblingId.equals(strManufacturingPlanId)) {
							String strPreferred = (String) relBusMap
									.get("attribute["
											+ ManufacturingPlanConstants.ATTRIBUTE_MANUFACTURING_PLAN_PREFERRED
											+ "]");
							if (strPreferred.equalsIgnoreCase("Yes")) {
								strReturnRelID = strRelId;
								relFound = true;
								break;
							}

						}

					}
					if (relFound)
						break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e.getMessage());
		}

		return strReturnRelID;
	}

	/**
	 * For a hardware product, lists hardware products reached over Products in both directions at
	 * every depth; any other kind gives an empty list.
	 */
	public static MapList getPrdSibling(Context context, String ProdId) throws FrameworkException {
		MapList siblingList = new MapList();
		try {

			StringList busSelects = new StringList();
			StringList relSelects = new StringList();
			String sRel = ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS;
			String sObjects = ManufacturingPlanConstants.TYPE_PRODUCTS
					+ ","
					+ ManufacturingPlanConstants.TYPE_MODEL;

			DomainObject parentObject = new DomainObject(ProdId);
			busSelects.add(DomainConstants.SELECT_ID);
			busSelects.add(DomainConstants.SELECT_TYPE);
			busSelects.add(DomainConstants.SELECT_NAME);
			busSelects.add(DomainConstants.SELECT_REVISION);
			relSelects.add(DomainConstants.SELECT_ID + "[connection]");

			if (parentObject.isKindOf(context,
					ManufacturingPlanConstants.TYPE_HARDWARE_PRODUCT)) {
				MapList relBusObjectPageList = parentObject.getRelatedObjects(context,
						sRel,
						sObjects,
						busSelects,
						relSelects,
						true,
						true,
						(short) 0,
						null,
						null,
						0);
				if (relBusObjectPageList != null) {
					for (int i = 0; i < relBusObjectPageList.size(); i++) {
						Map relBusMap = (Map) relBusObjectPageList.get(i);
						String objectProdType = (String) relBusMap
								.get(DomainConstants.SELECT_TYPE);
						if (objectProdType != null
								&& mxType.isOfParentType(context, objectProdType,
										ManufacturingPlanConstants.TYPE_HARDWARE_PRODUCT)) {
							siblingList.add(relBusMap);
						}
					}
				}

			}

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return siblingList;
	}

	/**
	 * Builds one icon|tooltip string per where-used id that strObjectId breaks down into, judging
	 * objectId against the plan's Manufacturing Intent. Ids that fail the breakdown test add
	 * nothing, so the result is not aligned with the input.
	 */
	public static StringList getIconForCheck(Context context, Object whereUsedobj, String strObjectId, String objectId)
			throws Exception {

		String compliantIcon = EnoviaResourceBundle.getProperty(context,
				"DMCPlanning.StatusImage.MPBCompliant");
		String retrofitIcon = EnoviaResourceBundle.getProperty(context,
				"DMCPlanning.StatusImage.MPBCompliantWithRetrofit");
		String notCompliantIcon = EnoviaResourceBundle.getProperty(context,
				"DMCPlanning.StatusImage.MPBNotCompliant");

		String strInnerWihCase = "";
		String strIsMPBcompliant = "";
		DomainObject objectBus;

		String strAllOertinentMPRetroFit = "";
		String strAllInfluentialCurrentMP = "";
		StringList objectSelectslist = new StringList(100);
		objectBus = null;
		boolean Compliant = false;
		boolean Retrofit = false;
		boolean NotCompliant = false;
		boolean Multiple = false;
		StringList modelList = new StringList(25);
		StringList objectIdList = new StringList(10);

		if (whereUsedobj instanceof StringList) {
			StringList tempList = (StringList) whereUsedobj;
			for (int i = 0; i < tempList.size(); i++) {
				objectIdList.add((Object) tempList.get(i));
			}
		} else if (whereUsedobj instanceof String) {
			objectIdList.add((String) whereUsedobj);
		}
		DomainObject manPlanBusObj = new DomainObject(strObjectId);

		strAllOertinentMPRetroFit = manPlanBusObj
				.getAttributeValue(context,
						ManufacturingPlanConstants.ATTRIBUTE_MANUFACTURING_INTENT);

		// Objects the plan implements; whether objectId is among them decides between the direct
		// check and the sibling check.
		StringList allImplementsMPs = new DomainObject(strObjectId).getInfoList(context,
				"from["
						+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_IMPLEMENTS + "].to.id");

		for (int j = 0; j < objectIdList.size(); j++) {
			strInnerWihCase = (String) objectIdList.get(j);
			Compliant = false;
			Retrofit = false;
			NotCompliant = false;
			if (strInnerWihCase != null && !strInnerWihCase.equalsIgnoreCase("")) {
				objectBus = new DomainObject(strInnerWihCase);
			}

			String strRel = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN + "].from.id";
			StringList manufacturingList = objectBus.getInfoList(context, strRel);
			if (!manufacturingList.isEmpty() && strObjectId != null
					&& !strObjectId.equalsIgnoreCase("")
					&& manufacturingList.contains(strObjectId)) {

				if (allImplementsMPs.contains(objectId)) {

					Map argsMap = new HashMap();
					argsMap.put(OBJECT_ID, objectId);

					String[] methodargs = JPO.packArgs(argsMap);

					// Two lists from ManufacturingPlanSearch: plans of the current revision, and
					// plans of the current and all previous revisions.
					StringList ePP = (StringList) JPO.invoke(context, "ManufacturingPlanSearch", null,
							"getMPofCurrentRevision", methodargs,
							StringList.class);

					StringList esI = (StringList) JPO.invoke(context, "ManufacturingPlanSearch", null,
							"getMPofCurrentAndAllPreviousRevisions",
							methodargs, StringList.class);

					// Retrofit: a current-revision plan gives Compliant, an earlier one Retrofit,
					// anything else NotCompliant. Regular: current revision or NotCompliant. Other
					// intents set no flag.
					if (strAllOertinentMPRetroFit.equalsIgnoreCase("Retrofit")) {
						if (ePP.contains(strInnerWihCase)) {
							Compliant = true;
						} else if (esI.contains(strInnerWihCase)) {
							Retrofit = true;
						} else {
							NotCompliant = true;
						}

					} else if (strAllOertinentMPRetroFit.equalsIgnoreCase("Regular")) {
						if (ePP.contains(strInnerWihCase)) {
							Compliant = true;
						} else {
							NotCompliant = true;
						}

					}

				} else {
					// When objectId itself is not implemented, every hardware sibling the plan
					// implements is checked the same way, and flags from all siblings add up.
					MapList allSiblings = getPrdSibling(context, objectId);

					if (allSiblings != null && !allSiblings.isEmpty()) {
						String Sib = "";
						for (Iterator iterator2 = allSiblings.iterator(); iterator2.hasNext();) {
							Map siblingDetails = (Map) iterator2.next();

							if (siblingDetails != null && !siblingDetails.isEmpty()) {
								Sib = (String) siblingDetails.get(DomainConstants.SELECT_ID);
							}

							if (allImplementsMPs.contains(Sib)) {

								Map argsMap = new HashMap();
								argsMap.put(OBJECT_ID, Sib);

								String[] methodargs = JPO.packArgs(argsMap);

								StringList ePP = (StringList) JPO.invoke(context,
										"ManufacturingPlanSearch",
										null,
										"getMPofCurrentRevision",
										methodargs,
										StringList.class);

								StringList esI = (StringList) JPO.invoke(context,
										"ManufacturingPlanSearch",
										null,
										"getMPofCurrentAndAllPreviousRevisions",
										methodargs,
										StringList.class);

								if (strAllOertinentMPRetroFit.equalsIgnoreCase("Retrofit")) {
									if (ePP.contains(strInnerWihCase)) {
										Compliant = true;
									} else if (esI.contains(strInnerWihCase)) {
										Retrofit = true;
									} else {
										NotCompliant = true;
									}

								} else if (strAllOertinentMPRetroFit.equalsIgnoreCase("Regular")) {
									if (ePP.contains(strInnerWihCase)) {
										Compliant = true;
									} else {
										NotCompliant = true;
									}

								}

							}

						}
					}

				}

				String toolTip = "";
				// NotCompliant outranks Retrofit, which outranks Compliant; with no flag set, the
				// compliant icon is shown.
				if (NotCompliant == true) {

					strIsMPBcompliant = notCompliantIcon;
					toolTip = EnoviaResourceBundle.getProperty(context, "DMCPlanning",
							"DMCPlanning.NotCompliant.ToolTip", context.getSession().getLanguage());
					strIsMPBcompliant = strIsMPBcompliant + "|" + toolTip;

				} else if (Retrofit == true) {

					strIsMPBcompliant = retrofitIcon;
					toolTip = EnoviaResourceBundle.getProperty(context, "DMCPlanning",
							"DMCPlanning.Retrofit.ToolTip", context.getSession().getLanguage());
					strIsMPBcompliant = strIsMPBcompliant + "|" + toolTip;

				} else {

					strIsMPBcompliant = compliantIcon;
					toolTip = EnoviaResourceBundle.getProperty(context, "DMCPlanning",
							"DMCPlanning.Compliant.ToolTip", context.getSession().getLanguage());
					strIsMPBcompliant = strIsMPBcompliant + "|" + toolTip;

				}

				// Each entry is the icon property value, a bar, then the localised tooltip.
				modelList.add(strIsMPBcompliant);
			}
		}
		return modelList;
	}

	/**
	 * Public entry to getConnectedManufacturingPlans.
	 */
	public static Map getMPsConnectedManufacturingPlans(Context context, String sMasterFeature, String sFeatureId)
			throws Exception {

		return getConnectedManufacturingPlans(context, sMasterFeature, sFeatureId);

	}

	/**
	 * Collects breakdown connections from sFeatureId whose target plans belong to model revisions
	 * picked by the Manufacturing Intent rules below. Returns a map with strRemMPRelIds, the
	 * list's string form or null when empty, and bFlag, true when any connection was collected.
	 */
	private static Map getConnectedManufacturingPlans(Context context, String sMasterFeature, String sFeatureId)
			throws Exception {
		Map connectedManufacturingPlansMap = new HashMap();

		try {

			Boolean connectedModelsFlag = false;
			DomainObject modelbus = new DomainObject(sFeatureId);

			StringList implementsMPList = new StringList(
					modelbus.getInfoList(context,
							"from[" + ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_IMPLEMENTS + "].to.id"));

			String sMarketingIntent = modelbus.getInfo(context, "attribute["
					+ ManufacturingPlanConstants.ATTRIBUTE_MANUFACTURING_INTENT + "]");

			StringBuffer relPattern = new StringBuffer(50);
			relPattern.append(ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN);

			String typePattern = ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN;

			StringList listConnectedMP = new StringList();

			listConnectedMP.addElement(DomainConstants.SELECT_ID);
			listConnectedMP.addElement("to["
					+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.id");

			StringList busRelSelects = new StringList(1);

			// Plans one level below sFeatureId over breakdown, each with its owning context over
			// Associated Manufacturing Plan.
			MapList mapListConnectedMP = modelbus.getRelatedObjects(context, relPattern.toString(),
					typePattern, listConnectedMP, busRelSelects, false, true, (short) 1, "", null, 0, null, null,
					null);

			Map methodArgsMap = new HashMap();
			methodArgsMap.put("parentOID", sMasterFeature);
			methodArgsMap.put("selObjId", sFeatureId);
			methodArgsMap.put(OBJECT_ID, sMasterFeature);
			methodArgsMap.put("expandLevel", "All");
			String[] args = new String[1];

			String[] methodargs = JPO.packArgs(methodArgsMap);

			StringList sbFeature = new StringList();

			// Under Retrofit, revisions in the backward derivation chains of the implemented
			// objects count as covered.
			for (int i = 0; i < implementsMPList.size(); i++) {
				sbFeature.addAll(getBackwardDerivationChain(context, (String) implementsMPList.get(i)));
			}

			// Runs getTechnicalStructure through JPO with sMasterFeature as both objectId and
			// parentOID and sFeatureId as selObjId; only product rows are kept from it.
			MapList mapListConnectedProduct = (MapList) JPO.invoke(context, "ManufacturingPlan", null,
					"getTechnicalStructure", methodargs, MapList.class);

			StringList slRelatedProdId = new StringList();
			for (int i = 0; i < mapListConnectedProduct.size(); i++) {

				Map objectInfo = new HashMap();
				objectInfo = (Map) mapListConnectedProduct.get(i);

				String objectType = (String) objectInfo.get(DomainConstants.SELECT_TYPE);
				String ObjectName = "";
				String objectId = (String) objectInfo.get(DomainConstants.SELECT_ID);

				if (null != objectType && !"null".equals(objectType) && !"".equals(objectType)
						&& mxType.isOfParentType(context, objectType,
								ManufacturingPlanConstants.TYPE_PRODUCTS)) {
					slRelatedProdId.addElement(objectId);
				}

			}

			String strProdId = null;
			MapList mapListConnectedModelTemp = new MapList();
			StringList strTempMpId = new StringList();
			StringList strMpRelId = new StringList();
			String strMpId = "";
			StringList modelMPList = new StringList();
			MapList modelList = new MapList();

			for (int j = 0; j < mapListConnectedMP.size(); j++) {

				Map modelTOProductMap = new HashMap();
				modelTOProductMap = (Map) mapListConnectedMP.get(j);
				strProdId = (String) modelTOProductMap.get("to["
						+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.id");

				// A breakdown owner qualifies under Regular when it is missing from the structure
				// or not implemented, and under Retrofit when none of its forward chain is in the
				// structure or it is not implemented.
				if (sMarketingIntent.equalsIgnoreCase("Regular") && !slRelatedProdId.contains(strProdId)
						|| sMarketingIntent.equalsIgnoreCase("Regular") && !implementsMPList.contains(strProdId)
						|| sMarketingIntent.equalsIgnoreCase("Retrofit")
								&& ((!isForwardRevisionChainUsedInLF(context, slRelatedProdId, strProdId))
										|| !implementsMPList.contains(strProdId))) {

					DomainObject mapProds = new DomainObject(strProdId);

					String productType = mapProds.getInfo(context, DomainConstants.SELECT_TYPE);
					String strModelId = "";

					if (mxType.isOfParentType(context, productType,
							ManufacturingPlanConstants.TYPE_PRODUCTS)) {

						String SELECT_TO_PRODUCTS = "to["
								+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS + "].from.id";
						String SELECT_TO_MAIN_PRODUCT = "to["
								+ ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT + "].from.id";

						Map prodMap = mapProds.getInfo(context, new StringList(SELECT_TO_PRODUCTS));

						if (prodMap.containsKey(SELECT_TO_PRODUCTS)) {
							strModelId = (String) prodMap.get(SELECT_TO_PRODUCTS);

						} else if (prodMap.containsKey(SELECT_TO_MAIN_PRODUCT)) {
							strModelId = (String) prodMap.get(SELECT_TO_MAIN_PRODUCT);
						}

						// The owner's model supplies all its managed revisions. Under Regular each
						// revision not implemented contributes its associated plans; under
						// Retrofit each revision outside the backward chains does, provided the
						// chains are non-empty.
						Model modelBusObj = new Model(strModelId);
						StringList slMasterProducts = modelBusObj.getManagedRevisions(context);

						for (int k = 0; k < slMasterProducts.size(); k++) {

							String currentProductId = (String) slMasterProducts.get(k);

							if (sMarketingIntent.equalsIgnoreCase("Retrofit")
									|| implementsMPList.contains(currentProductId)) {

							} else {
								DomainObject mapProdsTemp = new DomainObject(currentProductId);

								strTempMpId.addAll(mapProdsTemp
										.getInfoList(context,
												"from["
														+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].to.id"));
							}

							if (sbFeature.size() != 0 && sMarketingIntent.equalsIgnoreCase("Retrofit")
									&& !sbFeature.contains(currentProductId)) {

								DomainObject mapProdsTemp = new DomainObject(currentProductId);

								strTempMpId.addAll(mapProdsTemp
										.getInfoList(context,
												"from["
														+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].to.id"));

							}

						}

					}

					StringBuffer relPattern1 = new StringBuffer(50);
					relPattern1.append(ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN);

					StringBuffer typePattern1 = new StringBuffer(50);
					typePattern1.append(ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN);

					StringList listConnectedMPTemp = new StringList();

					listConnectedMPTemp.addElement(DomainConstants.SELECT_ID);

					StringList busRelSelects1 = new StringList(1);

					busRelSelects1.addElement(DomainConstants.SELECT_ID + "[connection]");

					// The same breakdown query is re-run for each qualifying owner, and each
					// connection whose plan was collected is recorded once.
					mapListConnectedModelTemp = modelbus.getRelatedObjects(context, relPattern1.toString(),
							typePattern1.toString(), listConnectedMPTemp,
							busRelSelects1, false, true, (short) 1,
							"", null, 0, null, null, null);

					String strMPId = "";

					String sManufacturingPlanId = "";
					String potentialRelId = "";

					for (int k1 = 0; k1 < mapListConnectedModelTemp.size(); k1++) {

						Map modelMPMap = new HashMap();
						modelMPMap = (Map) mapListConnectedModelTemp.get(k1);
						strMPId = (String) modelMPMap.get(DomainConstants.SELECT_ID);
						sManufacturingPlanId = (String) modelMPMap.get(DomainConstants.SELECT_ID);
						if (strTempMpId.contains(strMPId)) {
							potentialRelId = (String) modelMPMap.get(DomainConstants.SELECT_ID + "[connection]");
							connectedModelsFlag = true;

							if (!strMpRelId.contains(potentialRelId)) {

								if (!strMpRelId.contains(potentialRelId)) {

									strMpRelId.addElement(potentialRelId);
								}

							}

						}
					}

				}
			}

			String StrRelId = null;
			StrRelId = null;
			// An empty list is reported as null rather than as an empty string form.
			if (strMpRelId.size() != 0) {
				StrRelId = strMpRelId.toString();
			}

			connectedManufacturingPlansMap.put("strRemMPRelIds", StrRelId);
			connectedManufacturingPlansMap.put("bFlag", connectedModelsFlag);
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return connectedManufacturingPlansMap;
	}

	/**
	 * Ids of the previous derivations of the given object, in the order DerivationUtil returns
	 * them; its rows are Hashtables.
	 */
	public static StringList getBackwardDerivationChain(Context context, String sRootMasterFeature)
			throws FrameworkException {

		StringList backwardDerivationChain = new StringList();

		try {
			MapList mapListPreviousRevisions = DerivationUtil.getPreviousDerivations(context,
					sRootMasterFeature,
					null);

			Map objectInfo = null;

			for (int i = 0; i < mapListPreviousRevisions.size(); i++) {
				objectInfo = (Hashtable) mapListPreviousRevisions.get(i);
				String objectId = (String) objectInfo.get(DomainConstants.SELECT_ID);

				backwardDerivationChain.add(objectId);
			}

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}

		return backwardDerivationChain;
	}

	/**
	 * Makes sure a breakdown from currentObjectId is preferred for each model of the resolved
	 * features. Candidates are objects reached from the model's Series Master source over Managed
	 * Revision, plus that source's Managed Root target, minus ids in getMastersList. When none of
	 * the matching breakdowns is preferred, the first one found is set to Yes.
	 */
	public void checkForMPPreferredAttrVal(Context context, String currentObjectId, StringList resolvedFeatureIDs,
			StringList getMastersList) throws FrameworkException {

		try {
			DomainObject domFeatureObj = new DomainObject(currentObjectId);

			StringList businessSelectList = new StringList();

			String strRelMPBDToCheck = "from["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN + "].to.id";

			businessSelectList.add(strRelMPBDToCheck);

			// Registering the selects in the shared multi-value list makes getInfo return
			// StringLists even for one value, so the casts below hold. The three lists are read by
			// one index, which assumes they come back in matching connection order.
			DomainConstants.MULTI_VALUE_LIST.add(strRelMPBDToCheck);

			String strRelId = "from["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN + "].id";

			businessSelectList.add(strRelId);

			DomainConstants.MULTI_VALUE_LIST.add(strRelId);

			String strMPAttrIsPrefered = "from["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN + "].attribute["
					+ ManufacturingPlanConstants.ATTRIBUTE_MANUFACTURING_PLAN_PREFERRED + "]";
			businessSelectList.add(strMPAttrIsPrefered);

			DomainConstants.MULTI_VALUE_LIST.add(strMPAttrIsPrefered);

			Map mpBDInfo = domFeatureObj.getInfo(context, businessSelectList);

			StringList linkedMPIds = (StringList) mpBDInfo
					.get("from["
							+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN
							+ "].to.id");

			StringList mpBDRelIds = (StringList) mpBDInfo
					.get("from["
							+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN
							+ "].id");

			StringList mpBDIsPreferred = (StringList) mpBDInfo
					.get("from["
							+ ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN + "].attribute["
							+ ManufacturingPlanConstants.ATTRIBUTE_MANUFACTURING_PLAN_PREFERRED + "]");

			StringList businessSelectListForFeature = new StringList();

			String strProductToCheck = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS + "].from.id";

			String strMainProductToCheck = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT + "].from.id";
			businessSelectListForFeature.add(strProductToCheck);
			businessSelectListForFeature.add(strMainProductToCheck);
			// Product and Main Product models of all resolved features are fetched in one call.
			MapList productInfoList = DomainObject.getInfo(context,
					(String[]) resolvedFeatureIDs.toArray(new String[resolvedFeatureIDs.size()]),
					businessSelectListForFeature);

			MapList FyList = new MapList();

			// Each model is collected once, the Products model taken before the Main Product
			// model.
			for (int i = 0; i < productInfoList.size(); i++) {
				Map featureDetails = (Map) productInfoList.get(i);

				if (!FyList
						.contains(featureDetails
								.get(strProductToCheck)) && !FyList
										.contains(featureDetails
												.get(strMainProductToCheck))) {

					if (featureDetails.containsKey(strProductToCheck)) {
						FyList
								.add(featureDetails
										.get(strProductToCheck));
					} else if (featureDetails.containsKey(strMainProductToCheck)) {
						FyList
								.add(featureDetails
										.get(strMainProductToCheck));
					}
				}
			}

			String[] ModelIdList = new String[FyList.size()];
			ModelIdList = (String[]) FyList.toArray(ModelIdList);

			String strSelectableRel = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_SERIESMASTER + "].from.from["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION + "].to.id";

			StringList SelectableRelation = new StringList();

			// Registered only for this getInfo and removed right after.
			DomainConstants.MULTI_VALUE_LIST.add(strSelectableRel);
			SelectableRelation.add(strSelectableRel);
			SelectableRelation.add("to["
					+ ManufacturingPlanConstants.RELATIONSHIP_SERIESMASTER + "].from.from["
					+ ManufacturingPlanConstants.RELATIONSHIP_MANAGED_ROOT + "].to.id");

			MapList mlMasters = DomainObject.getInfo(context, ModelIdList, SelectableRelation);
			DomainConstants.MULTI_VALUE_LIST.remove(strSelectableRel);

			StringList tempSelects = null;
			StringList tempmpBDIsPreferred = null;

			// For each model the Managed Revision list is extended with the Managed Root id to
			// form the candidates.
			for (int i = 0; i < mlMasters.size(); i++) {
				Map relatedIds = (Map) mlMasters.get(i);
				tempSelects = (StringList) relatedIds.get(strSelectableRel);
				tempSelects
						.add((String) relatedIds.get("to["
								+ ManufacturingPlanConstants.RELATIONSHIP_SERIESMASTER + "].from.from["
								+ ManufacturingPlanConstants.RELATIONSHIP_MANAGED_ROOT + "].to.id"));

				Boolean preferredFlag = false;

				tempmpBDIsPreferred = new StringList();

				for (int j = 0; j < tempSelects.size(); j++) {
					String strRevisionId = (String) tempSelects.get(j);

					// Ids in getMastersList are skipped and never produce a candidate breakdown.
					if (getMastersList.contains(strRevisionId))
						continue;

					for (int k = 0; k < linkedMPIds.size(); k++) {

						String availableMPInBD = (String) linkedMPIds.get(k);

						if (strRevisionId.equalsIgnoreCase(availableMPInBD)) {

							HashMap rowEle = new HashMap();
							// Each collected map holds one entry, connection id to preferred
							// value.
							rowEle.put((String) mpBDRelIds.get(k),
									mpBDIsPreferred.get(k));
							tempmpBDIsPreferred.add(rowEle);

						}
					}
				}

				/**
				 * Check whether any breakdown on this path is already preferred
				 */
				for (int l = 0; l < tempmpBDIsPreferred.size(); l++) {
					HashMap rowEle1 = (HashMap) tempmpBDIsPreferred.get(l);
					if (rowEle1.containsValue("Yes")) {
						preferredFlag = true;
						break;
					}
				}

				// Nothing is written when no breakdown matched, or when one already says Yes.
				if (!preferredFlag) {
					if (!tempmpBDIsPreferred.isEmpty()) {
						HashMap rowEle2 = (HashMap) tempmpBDIsPreferred.get(0);
						/**
						 * Mark the first breakdown relationship on this path as preferred
						 */
						Object[] relationshipKeySet = rowEle2.keySet().toArray();
						// The map's single key is the connection id marked below.
						java.util.List relationshipIds = Arrays
								.asList(relationshipKeySet);
						new DomainRelationship((String) relationshipIds.get(0))
								.setAttributeValue(context,
										ManufacturingPlanConstants.ATTRIBUTE_MANUFACTURING_PLAN_PREFERRED,
										"Yes");
					}
				}
			}
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * True when the object's current policy and state match an entry of the property
	 * DMCPlanning.FrozenStates followed by the type's alias. Entries are comma-separated, each a
	 * policy symbolic name, a dot and a state symbolic name, resolved to real names before
	 * comparing.
	 */
	public static boolean isFrozenState(Context context, String objectId) throws FrameworkException {

		String strType = "";
		boolean returnFlag = false;
		try {
			DomainObject BusObj = new DomainObject(objectId);

			StringList objectSelects = new StringList();
			objectSelects.addElement(DomainConstants.SELECT_POLICY);
			objectSelects.addElement(DomainConstants.SELECT_CURRENT);

			Hashtable resultMap = (Hashtable) BusObj
					.getInfo(context, objectSelects);

			String policy_Actual = (String) resultMap
					.get(DomainConstants.SELECT_POLICY);

			String StrCurrent_Actual = (String) resultMap
					.get(DomainConstants.SELECT_CURRENT);

			if (BusObj.isKindOf(context, ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN)) {
				strType = ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN;
			}
			// The alias is computed only after the kind test; a plan kind gives the plan type's
			// alias.
			strType = FrameworkUtil.getAliasForAdmin(context,
					DomainConstants.SELECT_TYPE,
					strType,
					true);

			String parentFrozenState = EnoviaResourceBundle.getProperty(context,
					"DMCPlanning.FrozenStates." + strType);
			StringTokenizer policystateTokens = new StringTokenizer(parentFrozenState, ",");
			String policyname = "";
			String stateName = "";
			String stateText = "";
			String name = "";

			while (policystateTokens.hasMoreTokens()) {
				name = policystateTokens.nextToken();
				// An entry without a dot fails at nameSplits[1] and is rethrown as
				// FrameworkException.
				String nameSplits[] = name.split("\\.");
				policyname = nameSplits[0];
				stateName = nameSplits[1];
				stateText = PropertyUtil.getSchemaProperty(context, policyname);
				stateText = FrameworkUtil.lookupStateName(context, stateText, stateName);

				// Both policy and state must match the same entry.
				if (stateText != null
						&& PropertyUtil.getSchemaProperty(context, policyname) != null) {
					if (stateText.equals(StrCurrent_Actual) && PropertyUtil.getSchemaProperty(context, policyname)
							.equals(policy_Actual)) {
						returnFlag = true;
					}
				}
			}

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}

		return returnFlag;
	}

	/**
	 * Asks ManufacturingPlanSearch for the forward revision chain of strProductId and reports
	 * whether any chain member is in slRelatedProdId.
	 */
	private static boolean isForwardRevisionChainUsedInLF(Context context, java.util.List slRelatedProdId,
			String strProductId) throws FrameworkException {

		boolean blnIsChainPresent = false;

		try {
			HashMap programMap = new HashMap();
			programMap.put("contextObjectId", strProductId);
			String[] args = JPO.packArgs(programMap);

			StringList mlRevChain = (StringList) JPO.invoke(context, "ManufacturingPlanSearch", null,
					"getForwardChainofContext", args,
					StringList.class);

			for (int i = 0; i < mlRevChain.size(); i++) {
				String presString = (String) mlRevChain.get(i);
				if (slRelatedProdId.contains(presString)) {
					blnIsChainPresent = true;
					break;
				}
			}

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}

		return blnIsChainPresent;
	}

	/**
	 * Creates a plan either as a clone of sourceId with the given derivation type or from scratch,
	 * then points this wrapper at it with setId before setting attributes, description and owner.
	 * With a source, the derived link is recorded and, for Revision derivations, the plan joins
	 * the source's revision sequence.
	 */
	public String createManufacturingPlanDerivation(Context context, String type, String name, String revision,
			String policy, String vault, String description, String owner, HashMap attributeMap,
			String derivationType, String sourceId) throws FrameworkException {
		DomainObject domainObject = null;

		try {

			if ((revision == null) || ("".equalsIgnoreCase(revision)) || ("null".equalsIgnoreCase(revision))) {
				revision = getDefaultRevision(context, policy);
			}

			if ((name == null) || ("".equalsIgnoreCase(name)) || ("null".equalsIgnoreCase(name))) {
				String nameAlias = FrameworkUtil.getAliasForAdmin(context,
						DomainConstants.SELECT_TYPE,
						type,
						true);
				name = FrameworkUtil.autoName(context, nameAlias, "", "", "", "", true, false);
			}

			// Only a null vault takes the default; an empty string is kept.
			if (vault == null) {
				vault = getDefaultVault(context, null);
			}

			String objectId = null;
			// A non-null id that is not blank selects the clone path; a null or blank id creates a
			// fresh object.
			if ((sourceId != null) && (sourceId == null || !sourceId.trim().isEmpty())) {

				domainObject = new DomainObject(sourceId);
				objectId = DerivationUtil.cloneDerivation(context,
						derivationType,
						sourceId,
						null,
						type,
						name,
						revision,
						vault);
			} else {
				createObject(context, type, name, revision, policy, vault);
				objectId = getId(context);
			}

			setId(objectId);

			if (attributeMap != null && !attributeMap.isEmpty()) {
				setAttributeValues(context, attributeMap);
			}

			if (ManufacturingPlanUtil.isNotNull(description)) {
				setDescription(context, description);
			}

			if (ManufacturingPlanUtil.isNotNull(owner)) {
				setOwner(context, owner);
			}

			if (ManufacturingPlanUtil.isNotNull(sourceId)) {

				// Derivation links are written last, after the object carries its attributes and
				// owner.
				DerivationUtil.setDerived(context, objectId, sourceId, derivationType);
				if (derivationType.equalsIgnoreCase("Revision")) {
					DerivationUtil.addToRevisionSequence(context, objectId, sourceId);
				}
			}

			return objectId;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Inserts a new plan into a derivation chain just before insertBeforeId, cloned with that
	 * node's derivation type. Nothing can be inserted before the root.
	 */
	public String insertManufacturingPlanDerivation(Context context, String type, String name, String revision,
			String policy, String vault, String description, String owner, HashMap attributeMap, String parentId,
			String insertBeforeId) throws FrameworkException {
		DomainObject domainObject = null;

		try {

			if ((revision == null) || ("".equalsIgnoreCase(revision)) || ("null".equalsIgnoreCase(revision))) {
				revision = getDefaultRevision(context, policy);
			}

			if ((name == null) || ("".equalsIgnoreCase(name)) || ("null".equalsIgnoreCase(name))) {
				String nameAlias = FrameworkUtil.getAliasForAdmin(context,
						DomainConstants.SELECT_TYPE,
						type,
						true);
				name = FrameworkUtil.autoName(context, nameAlias, "", "", "", "", true, false);
			}

			if (vault == null) {
				vault = getDefaultVault(context, null);
			}

			new DomainObject(insertBeforeId);

			String ErrorRootNode = EnoviaResourceBundle.getProperty(context,
					"DMCPlanning",
					"DMCPlanning.InsertBefore.OnRoot",
					context.getSession().getLanguage());

			// A root node is refused with the localised message before anything is created.
			if (DerivationUtil.isRootNode(context, insertBeforeId)) {
				throw new FrameworkException(ErrorRootNode);
			}

			// Without parentId, the parent comes from insertBeforeId's Derived or Main Derived
			// link; with no parent either way, the same root error is thrown.
			if (parentId == null) {
				ManufacturingPlan MP = new ManufacturingPlan(insertBeforeId);
				Map parentInfoMap = MP.getManufacturingPlanParent(context);
				parentId = (String) parentInfoMap.get(DomainConstants.SELECT_ID);
			}

			if (parentId == null) {
				throw new FrameworkException(ErrorRootNode);
			}

			// The clone receives both the parent and insertBeforeId, giving it the position of the
			// node it precedes.
			String objectId = DerivationUtil.cloneDerivation(context,
					DerivationUtil.getDerivationType(context, insertBeforeId),
					parentId,
					insertBeforeId,
					type,
					name,
					revision,
					vault);
			// setId makes the setters below act on the inserted plan.
			setId(objectId);

			if (attributeMap != null && !attributeMap.isEmpty()) {
				setAttributeValues(context, attributeMap);
			}

			if (ManufacturingPlanUtil.isNotNull(description)) {
				setDescription(context, description);
			}

			if (ManufacturingPlanUtil.isNotNull(owner)) {
				setOwner(context, owner);
			}

			if (ManufacturingPlanUtil.isNotNull(insertBeforeId)) {
				DerivationUtil.insertDerivation(context, objectId, parentId, insertBeforeId);
			}

			return objectId;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * True when a plan master exists for the product's master, or for the given object itself when
	 * it is not of a products kind.
	 */
	public boolean isMPMExist(Context context, String product) throws FrameworkException {

		boolean isMPMExist = false;
		try {
			DomainObject productId = new DomainObject(product);

			String masterFeature = product;

			if (productId.isKindOf(context, ManufacturingPlanConstants.TYPE_PRODUCTS)) {
				masterFeature = getMasterFromContext(context, product);
			}

			if (masterFeature != null && !masterFeature.equals("")) {
				String mpMaster = getMPMFromMaster(context, masterFeature);

				if (mpMaster != null && !mpMaster.equals("")) {
					isMPMExist = true;
				}

			}

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return isMPMExist;

	}

	/**
	 * Reads the context holding this plan over Associated Manufacturing Plan: name, revision,
	 * type, id and marketing name, keyed by those selects.
	 */
	public Map getManufacturingPlanContext(Context context) throws FrameworkException {

		Map manufacturingPlanContext = new HashMap();

		try {
			String manufacturingPlanId = getId(context);
			DomainObject domainObject = new DomainObject(manufacturingPlanId);

			String SELECT_MANUFACTURINGPLAN_NAME = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.name";

			String SELECT_MANUFACTURINGPLAN_REVISION = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.revision";

			String SELECT_MANUFACTURINGPLAN_TYPE = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.type";

			String SELECT_MANUFACTURINGPLAN_MANUFACTURING_TITLE = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from."
					+ ManufacturingPlanConstants.SELECT_ATTRIBUTE_MARKETING_NAME;
			String SELECT_MANUFACTURINGPLAN_ID = "to["
					+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.id";

			StringList manufacturingPlanContextDetails = new StringList();
			manufacturingPlanContextDetails.addElement(SELECT_MANUFACTURINGPLAN_NAME);
			manufacturingPlanContextDetails.addElement(SELECT_MANUFACTURINGPLAN_REVISION);
			manufacturingPlanContextDetails.addElement(SELECT_MANUFACTURINGPLAN_TYPE);
			manufacturingPlanContextDetails.addElement(SELECT_MANUFACTURINGPLAN_ID);
			manufacturingPlanContextDetails
					.addElement(SELECT_MANUFACTURINGPLAN_MANUFACTURING_TITLE);

			manufacturingPlanContext = domainObject.getInfo(context, manufacturingPlanContextDetails);

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return manufacturingPlanContext;

	}

	/**
	 * Reads this plan's type, name, title, revision and owning context, plus the targets of its
	 * outgoing breakdowns.
	 */
	public Map getManufacturingPlanDetail(Context context) throws FrameworkException {

		Map manufacturingPlanDetails = new HashMap();

		try {
			String manufacturingPlanId = getId(context);
			DomainObject domainObject = new DomainObject(manufacturingPlanId);

			StringList objectSelects = new StringList();

			objectSelects.addElement(DomainConstants.SELECT_TYPE);
			objectSelects.addElement(DomainConstants.SELECT_NAME);
			objectSelects.addElement(ManufacturingPlanConstants.SELECT_ATTRIBUTE_TITLE);
			objectSelects.addElement(DomainConstants.SELECT_REVISION);
			objectSelects.addElement("to["
					+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.id");

			StringBuffer sbRel = new StringBuffer();
			sbRel.append("from[")
					.append(ManufacturingPlanConstants.RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN)
					.append("].to.id");

			String toRel = sbRel.toString();
			objectSelects.addElement(toRel);
			// The breakdown select is registered as multi-valued only for this getInfo, so it
			// comes back as a list and is removed right after.
			DomainObject.MULTI_VALUE_LIST.add(toRel);

			manufacturingPlanDetails = domainObject.getInfo(context, objectSelects);
			DomainObject.MULTI_VALUE_LIST.remove(toRel);
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}

		return manufacturingPlanDetails;
	}

	/**
	 * Returns the parent plan's type, name, title, revision, id and owning context, with
	 * id[connection] holding the connection to this plan. Derived is preferred over Main Derived
	 * for both the parent id and the connection id.
	 */
	public Map getManufacturingPlanParent(Context context) throws FrameworkException {

		Map parentDetailMap = new HashMap();

		try {
			String manufacturingPlanId = getId(context);
			DomainObject domainObject = new DomainObject(manufacturingPlanId);

			StringList objectSelects = new StringList();

			objectSelects.add("to["
					+ ManufacturingPlanConstants.RELATIONSHIP_DERIVED_ABSTRACT + "].from.id");

			objectSelects.add("to["
					+ ManufacturingPlanConstants.RELATIONSHIP_DERIVED_ABSTRACT + "].id");

			objectSelects.add("to["
					+ ManufacturingPlanConstants.RELATIONSHIP_DERIVED + "].from.id");
			objectSelects.add("to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MAIN_DERIVED + "].from.id");
			objectSelects.add("to["
					+ ManufacturingPlanConstants.RELATIONSHIP_DERIVED + "].id");
			objectSelects.add("to["
					+ ManufacturingPlanConstants.RELATIONSHIP_MAIN_DERIVED + "].id");

			Map map = domainObject.getInfo(context, objectSelects);

			String parentId = (String) map.get("to["
					+ ManufacturingPlanConstants.RELATIONSHIP_DERIVED + "].from.id");

			// Falls back to Main Derived only when Derived gave no value.
			if (parentId == null) {
				parentId = (String) map.get("to["
						+ ManufacturingPlanConstants.RELATIONSHIP_MAIN_DERIVED + "].from.id");
			}

			String relId = (String) map.get("to["
					+ ManufacturingPlanConstants.RELATIONSHIP_DERIVED + "].id");
			if (relId == null) {
				relId = (String) map.get("to["
						+ ManufacturingPlanConstants.RELATIONSHIP_MAIN_DERIVED + "].id");
			}

			DomainObject manufacturingPlanObj = new DomainObject(parentId);
			StringList manufacturingPlanDetails = new StringList();
			manufacturingPlanDetails.addElement(DomainConstants.SELECT_TYPE);
			manufacturingPlanDetails.addElement(DomainConstants.SELECT_NAME);
			manufacturingPlanDetails.addElement(ManufacturingPlanConstants.SELECT_ATTRIBUTE_TITLE);
			manufacturingPlanDetails.addElement(DomainConstants.SELECT_REVISION);
			manufacturingPlanDetails.addElement(DomainConstants.SELECT_ID);
			manufacturingPlanDetails.addElement("to["
					+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.id");
			parentDetailMap = manufacturingPlanObj.getInfo(context, manufacturingPlanDetails);

			// Adds the link id so callers can act on the connection itself.
			parentDetailMap.put("id[connection]", relId);

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}

		return parentDetailMap;
	}

	/**
	 * Single-id form of the list delete.
	 */
	public static boolean delete(Context context, String objectId) throws FrameworkException {
		return ManufacturingPlan.delete(context, new StringList(objectId));
	}

	/**
	 * Deletes all ids in one transaction and returns true on success.
	 */
	public static boolean delete(Context context, StringList objectIds) throws FrameworkException {
		try {
			ContextUtil.startTransaction(context, true);
			String[] ids = (String[]) objectIds.toArray(new String[objectIds.size()]);
			// The derivation update runs before the objects are deleted; the transaction commits
			// only when both succeed.
			DerivationUtil.updateParentNodeAvailableIndexForNodeDeletion(context, ids);
			DomainObject.deleteObjects(context, ids);
			ContextUtil.commitTransaction(context);
			return true;
		} catch (Exception e) {
			// Any failure aborts the whole transaction, so neither the update nor any deletion
			// remains, and the error is rethrown.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}

	/**
	 * Returns the id of the last revision of the plan derivation root of the context's model; for
	 * a product the model comes from getMasterFromContext, otherwise the given id is taken as the
	 * model.
	 */
	public String getLatestManufacturingPlanId(Context context, String contextId) throws FrameworkException {
		String result = "";
		try {
			DomainObject contextObj = new DomainObject(contextId);
			String masterId = contextId;

			if (contextObj.isKindOf(context, ManufacturingPlanConstants.TYPE_PRODUCTS)) {
				masterId = getMasterFromContext(context, contextId);
			}

			Model model = new Model(masterId);
			// Model supplies the derivation root, and the root's last revision is the latest plan.
			String rootId = model.getManufacturingPlanDerivationRoot(context);
			BusinessObject lastRevision = new DomainObject(rootId).getLastRevision(context);
			DomainObject lastRevisionObject = new DomainObject(lastRevision);
			result = lastRevisionObject.getInfo(context, "id");

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}

		return result;

	}

	/**
	 * PreferredBreakdown mode walks both Associated Manufacturing Plan and Breakdown outward and
	 * keeps only connections whose preferred attribute is Yes.
	 */
	public MapList getPreferredManufacturingPlanBreakdowns(Context context, StringList objectSelects,
			StringList relSelects, int recurseLevel, int limit) throws Exception {

		MapList mapList = getAllManufacturingPlans(context, objectSelects, relSelects,
				"PreferredBreakdown", recurseLevel, limit);

		return mapList;

	}

	/**
	 * Stores the type together with its child types; an existing entry for the type is replaced.
	 */
	public static void populateDerivation(Context context, String type) throws FrameworkException {

		StringList derivationList = new StringList();
		derivationList = new StringList();
		try {
			derivationList = ProductLineUtil.getChildrenTypes(context, type);
			derivationList.add(type);
			DERIVATION_MAP.put(type, derivationList);
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * Fills the cache on first use and returns a new list holding the cached entries, so callers
	 * can change the result without touching the cache; a blank type gives an empty list.
	 */
	public static StringList getDerivedMap(Context context, String type) throws FrameworkException {

		StringList derivationList = new StringList();
		if (ProductLineCommon.isNotNull(type)) {

			// Only a type with no entry yet triggers the lookup of child types.
			if (DERIVATION_MAP.get(type) == null) {
				populateDerivation(context, type);
			}
			derivationList.addAll((StringList) DERIVATION_MAP.get(type));
		}
		return derivationList;

	}

}
