package com.calnera.apps.requirements;

import com.lanvebex.requirements.ReqSchemaUtil;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Utility class for deleting items.
 */
public class DeleteUtil {
	// Select for the user that reserved an object
	public static final String SELECT_RESERVED_BY = "reservedby";

	// Kinds of relationships checked before deleting an object
	public static final int PARENT_CHECK = 0;
	public static final int CHILD_CHECK = 1;
	public static final int REL2REL_CHECK = 2;

	/**
	 * Convenience routine to split each item in the original array into its parts.
	 * This version is specific to the Structure Browser. It will return a Map with four keys:
	 * "ObjId", "RelId", "ParentId", "RowId". Each key will map to an array of the respective
	 * ids.
	 * 
	 * @param relIdObjIdParentId
	 *            - an array of the form "relid|objectId|parentId|rowId" or "objid".
	 * @returns Map
	 */
	public static Map getObjectIdsRelIds(String[] relIdObjIdParentId) {
		HashMap ret = new HashMap(2);
		int len = relIdObjIdParentId.length;
		String[] objIds = new String[len];
		String[] relIds = new String[len];
		String[] parentIds = new String[len];
		String[] rowIds = new String[len];
		String[] strs;

		for (int i = 0; i < len; i++) {
			// The limit of -1 keeps trailing empty fields, so "r1|o1||" still yields four parts,
			// with ParentId and RowId "". Example: "r1|o1|p1|0,1" gives RelId "r1", ObjId "o1",
			// ParentId "p1" and RowId "0,1".
			strs = relIdObjIdParentId[i].split("[|]", -1);
			// A plain id without "|" is taken as the object id, with blank rel and parent ids.
			if (strs.length == 1) {
				objIds[i] = strs[0];
				relIds[i] = "";
				parentIds[i] = "";
			} else {
				if (strs.length >= 2) {
					relIds[i] = strs[0];
					objIds[i] = strs[1];
				} else {
					relIds[i] = "";
					objIds[i] = "";
				}
				if (strs.length >= 3) {
					parentIds[i] = strs[2];
				} else {
					parentIds[i] = "";
				}
				if (strs.length >= 4) {
					rowIds[i] = strs[3];
				} else {
					rowIds[i] = "";
				}
			}
		}

		ret.put("ObjId", objIds);
		ret.put("RelId", relIds);
		ret.put("ParentId", parentIds);
		ret.put("RowId", rowIds);

		return ret;
	}

	/**
	 * Return true if the given id represents a Structure Browser id for the root Object. These ids
	 * are 4-tuples {relId|objectId|parentId|rowId} whose relId is blank.
	 * 
	 * @param relIdObjIdParentId
	 *            - an id of the form "relid|objectId|parentId|rowId".
	 */
	public static boolean isStructureBrowserRoot(String relIdObjIdParentId) {
		boolean ret = false;
		if (relIdObjIdParentId != null) {
			String[] strs = relIdObjIdParentId.split("[|]", -1);
			// The id needs exactly four fields and a blank relId, for example "|o1||0".
			if (strs.length == 4 && "".equals(strs[0])) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Return true if the given id has the Structure Browser form "relid|objectId|parentId|rowId".
	 * 
	 * @param relIdObjIdParentId
	 *            - the id to check.
	 */
	public static boolean isFromStructureBrowse(String relIdObjIdParentId) {
		boolean ret = false;
		// The id needs exactly three "|" separators. A plain object id gives false.
		if (relIdObjIdParentId != null && relIdObjIdParentId.split("[|]", -1).length == 4) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Convenience routine to check if the original array had any Structure Browser roots.
	 * 
	 * @param relIdObjIdParentId
	 *            - an array of the form "relid|objectId|parentId|rowId" or "objid".
	 * @returns boolean - true if any of the elements is a Structure Browser root.
	 */
	public static boolean hasStructureBrowserRoot(String[] relIdObjIdParentId) {
		boolean ret = false;

		for (int i = 0; i < relIdObjIdParentId.length; i++) {
			if (isStructureBrowserRoot(relIdObjIdParentId[i])) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * Gets the parent type of the given type from the type's derived property. Results are cached.
	 * @param ctx
	 * 		User ctx.
	 * @param typeName
	 * 		Type name; null or "" gives "".
	 * @param derivedParentTypeCache
	 * 		Cache of type names to parent types.
	 * @return
	 * 		The parent type name.
	 * @throws FrameworkException
	 */

	public static String getParentType(Context ctx, String typeName, Map derivedParentTypeCache) throws FrameworkException {
		String parentType = (String) derivedParentTypeCache.get(typeName);

		// A cached "" for a top-level type still counts as a hit, since only null triggers the
		// query.
		if (parentType == null) {
			try {
				// A null or empty type name gives "" and is never cached.
				if (typeName != null && typeName.length() > 0) {
					parentType = MqlUtil.mqlCommand(ctx, "print type $1 select $2 dump ", new String[] { typeName, "derived" });
					derivedParentTypeCache.put(typeName, parentType);
				} else {
					parentType = "";
				}
			} catch (MatrixException ex) {
				throw new FrameworkException(ex);
			}
		}

		return parentType;
	}

	/**
	 * Converts a collection into a separator separated string.
	 * @param col
	 *            Collection of strings.
	 * @param separator
	 *            Delimiter.
	 * @return String
	 */
	static String convertCollectionToString(Collection col, String separator) {
		String ret = "";
		boolean first = true;

		// For example, {a, b, c} with "," gives "a,b,c", and an empty collection gives "". Callers
		// rely on "" to skip the related-object query.
		for (Iterator iter = col.iterator(); iter.hasNext();) {
			if (first) {
				first = false;
			} else {
				ret += separator;
			}

			ret += (String) iter.next();
		}

		return ret;
	}

	/**
	 * Returns a list of all the relationships that should be checked when looking at type.
	 * @param ctx
	 *            MA context.
	 * @param typeName
	 *            Type.
	 * @param checkType
	 *            What kind of link should be checked: parent, child, rel to a rel.
	 * @param parentRelCache
	 *            Cache for parent relationship types.
	 * @param childRelCache
	 *            Cache for child relationship types.
	 * @param rel2RelCache
	 *            Cache for rel2rel relationship types.
	 * @param derivedParentTypeCache
	 *            Cache for derived types.
	 * @return Set Names of the relationships that should be checked for this type and its parents.
	 */
	static Set getRelsToCheck(Context ctx, String typeName, int checkType, Map parentRelCache, Map childRelCache, Map rel2RelCache, Map derivedParentTypeCache)
			throws FrameworkException {
		Set types = null;

		// Try to look it up from the proper cache.
		switch (checkType) {
		case PARENT_CHECK:
			types = (Set) parentRelCache.get(typeName);
			break;
		case CHILD_CHECK:
			types = (Set) childRelCache.get(typeName);
			break;
		case REL2REL_CHECK:
			types = (Set) rel2RelCache.get(typeName);
			break;

		default:
			// Should never get here.
			break;
		}

		if (types == null) {
			// The property key uses the type's symbolic alias, for example
			// emxRequirements.<alias>.CheckParentRels.
			String typeAlias = FrameworkUtil.getAliasForAdmin(ctx, "type", typeName, true);
			String relList = "";

			switch (checkType) {
			case PARENT_CHECK:
				try {
					relList = EnoviaResourceBundle.getProperty(ctx, "emxRequirements." + typeAlias + ".CheckParentRels");
				} catch (Exception ex) {
				}
				break;
			case CHILD_CHECK:
				try {
					relList = EnoviaResourceBundle.getProperty(ctx, "emxRequirements." + typeAlias + ".CheckChildRels");
				} catch (Exception ex) {
				}
				break;
			case REL2REL_CHECK:
				try {
					relList = EnoviaResourceBundle.getProperty(ctx, "emxRequirements." + typeAlias + ".CheckRel2Rels");
				} catch (Exception ex) {
				}
				break;

			default:
				// Should never get here.
				break;
			}

			types = getRealRelationshipSet(ctx, relList);

			String parentType = getParentType(ctx, typeName, derivedParentTypeCache);

			// This walks up the type chain, so a type's set holds its own relationships plus those
			// of all its ancestors. The walk ends when getParentType returns "".
			if (!"".equals(parentType)) {
				types.addAll(getRelsToCheck(ctx, parentType, checkType, parentRelCache, childRelCache, rel2RelCache, derivedParentTypeCache));
			}

			// Cache for later use.
			switch (checkType) {
			case PARENT_CHECK:
				parentRelCache.put(typeName, types);
				break;
			case CHILD_CHECK:
				childRelCache.put(typeName, types);
				break;
			case REL2REL_CHECK:
				rel2RelCache.put(typeName, types);
				break;

			default:
				// Should never get here.
				break;
			}
		}

		return types;
	}

	/**
	 * Determines whether or not the object's versions should be deleted based on whether or not
	 * its type is one of the types specified by emxRequirements.DeleteVersion
	 * 
	 * @param ctx
	 * @param obj
	 * @return boolean
	 * @throws FrameworkException
	 */
	static boolean shouldDeleteVersion(Context ctx, DomainObject obj) throws FrameworkException {
		Set deleteVersionTypes = getDeleteVersionTypes(ctx);
		boolean shouldDelete = false;

		// The result is true when the object is a kind of any configured type, derived types
		// included.
		for (Iterator i = deleteVersionTypes.iterator(); i.hasNext();) {
			if (obj.isKindOf(ctx, (String) i.next())) {
				shouldDelete = true;
				break;
			}
		}

		return shouldDelete;
	}

	/**
	 * Finds the JPO to find the versions of an object. The DeleteVersion property
	 * is searched for the type's configured JPO. If it can't find one, the type's
	 * parents are searched. If not found there, emxCommonFileUI:getFileVersions is returned.
	 * The JPO should return a MapList that contains at least an id key.
	 * 
	 * @param ctx
	 * @param type
	 * @return String[] The JPO name and the method name.
	 */
	static String[] getVersionObjectsJPO(Context ctx, String type) throws FrameworkException {
		String typeName = FrameworkUtil.getAliasForAdmin(ctx, "type", type, true);
		String result = null;

		try {
			result = EnoviaResourceBundle.getProperty(ctx, "emxRequirements." + typeName + ".DeleteVersion");
		} catch (Exception ex) {
		}

		if (result != null) {
			// The value has the form "program:method". For example, "progName:methodName" gives
			// {"progName", "methodName"}.
			return result.split(":");
		}

		// A fresh cache is built at each level, so nothing is reused between calls.
		String parentType = getParentType(ctx, type, new HashMap());

		if (!"".equals(parentType)) {
			return getVersionObjectsJPO(ctx, parentType);
		}

		// This is the fallback once no type in the chain has a DeleteVersion entry.
		return new String[] { "emxCommonFileUI", "getFileVersions" };
	}

	/**
	 * Gets the system names of the properties listed, separated by a comma.
	 * @param ctx
	 * 		User ctx.
	 * @param relList
	 * 		String of form "prop1, prop2, ...".
	 * @return
	 * 		Set of the real names.
	 */
	static Set getRealRelationshipSet(Context ctx, String relList) {
		Set ret = new HashSet();

		if (relList != null) {
			// The limit of 0 drops trailing empty pieces, and blank pieces inside the list are
			// skipped below. For example, " rel_A , ,rel_B" gives two names, each mapped to its
			// real schema name.
			String[] relListArr = relList.split("[,]", 0);

			for (int i = 0; i < relListArr.length; i++) {
				String rel = relListArr[i].trim();

				if (rel.length() > 0) {
					rel = PropertyUtil.getSchemaProperty(ctx, rel);

					if (!ret.contains(rel)) {
						ret.add(rel);
					}
				}
			}
		}

		return ret;
	}

	static Set getDeleteVersionTypes(Context context) throws FrameworkException {
		return getRealRelationshipSet(context, EnoviaResourceBundle.getProperty(context, "emxRequirements.DeleteVersion"));
	}

	/**
	 * Deletes a set of objects after checking that they may be deleted. Before deleting an object,
	 * its first incoming clone relationship is disconnected.
	 * <p />
	 * The reserveList will contain one Map for a reserved object. The Map will have 4 keys:
	 * {"id", "name", "revision", "reservedby"} for the object's id, name, revision and reserveby.
	 * <p />
	 * The stateList is always empty.
	 * <p />
	 * The accessList will contain one Map for an object the user may not delete. The Map will
	 * have 3 keys: {"id", "name", "revision"}.
	 * <p />
	 * The parentList will contain one Map for an object that has parent objects linked to it
	 * which are not being deleted. The Map will have 4 keys: {"id", "name", "revision", "type[connection]"}
	 * for the object's id, name, revision and connection types.
	 * <p />
	 * The childList will contain one Map for an object that has child objects linked to it
	 * which are not being deleted. The Map will have 4 keys: {"id", "name", "revision", "type[connection]"}
	 * for the object's id, name, revision and connection types.
	 * <p />
	 * The r2rList will contain one Map for an object that has a connection between its subordinate
	 * objects and a rel. The Map will have 3 keys: {"id", "name", "revision"}.
	 * <p />
	 * The exceptionList will contain one Map for an object that couldn't be deleted with
	 * an exception. The Map will have 4 keys: {"id", "name", "revision", "errorMsg"} for the object's id,
	 * name, revision and exception message.
	 * <p />
	 * The deleteList will contain the ids of the deleted objects.
	 * 
	 * @param ctx
	 *            MA context.
	 * @param objIds
	 *            Array of object ids.
	 * @param relIds
	 *            Relationship ids, one per object. If a relationship's id is not
	 *            known then "" is permissible.
	 * @param parentIds
	 *            Parent ids, one per object.
	 * @param useTransaction
	 *            If true, each object is deleted in its own transaction.
	 * @param excludedRelSet
	 *            Relationships not taken into account in the child check.
	 * @return Map Contains reserveCheck, stateCheck, accessCheck, parentCheck, childCheck, r2rCheck,
	 *         exceptionCheck, and deletedObjects lists, checkFailed and totalObjects.
	 */
	public static Map deleteObjects(Context ctx, String[] objIds, String[] relIds, String[] parentIds, boolean useTransaction, Set excludedRelSet) throws Exception {
		return deleteObjectsInternal(ctx, objIds, relIds, parentIds, useTransaction, excludedRelSet, new ArrayList());
	}

	private static Map deleteObjectsInternal(Context ctx, String[] objIds, String[] relIds, String[] parentIds, boolean useTransaction, Set excludedRelSet, List ignoredIds)
			throws Exception {
		return deleteObjectsInternalImpl(ctx, objIds, relIds, parentIds, useTransaction, excludedRelSet, ignoredIds, false);
	}

	private static Map deleteObjectsInternalImpl(Context ctx, String[] objIds, String[] relIds, String[] parentIds, boolean useTransaction, Set excludedRelSet, List ignoredIds, boolean noCheck)
			throws Exception {
		return deleteObjectsInternalImpl(ctx, objIds, relIds, parentIds, useTransaction, excludedRelSet, ignoredIds, noCheck, false);
	}

	private static Map deleteObjectsInternalImpl(Context ctx, String[] objIds, String[] relIds, String[] parentIds, boolean useTransaction, Set excludedRelSet, List ignoredIds, boolean noCheck,
			boolean checkResultFormatForMobile) throws Exception {
		/* Functionality license check */
		ComponentsUtil.checkLicenseReserved(ctx, "ENO_RMF_TP");
		boolean hasVersionJPO = false;

		MapList fileList = null;
		Map ret = new HashMap();
		HashMap derivedParentTypeCache = new HashMap();
		HashMap parentRelCache = new HashMap();
		HashMap childRelCache = new HashMap();
		HashMap rel2RelCache = new HashMap();

		Vector reserveList = new Vector(); // id, name, revision, reservedby
		Vector accessList = new Vector(); // id, name, revision
		Vector stateList = new Vector(); // id, name, revision
		Vector parentList = new Vector(); // id, name, revision, types
		Vector childList = new Vector(); // id, name, revision, types
		Vector rel2RelList = new Vector(); // id, name, revision
		Vector exceptionList = new Vector(); // id, name, revision, exception
		Vector deletedList = new Vector(); // object ids

		DomainObject dob = DomainObject.newInstance(ctx);
		for (int x = 0; x < objIds.length; x++) {
			Exception exp = null;
			MapList mapList = null;
			boolean failed = false;

			try {
				// The check for the actual object being deleted.
				dob.setId(objIds[x]);
				boolean dupe = false;

				// This is a linear scan of the earlier entries. A repeated id is skipped entirely,
				// yet it is still counted in totalObjects, which is objIds.length.
				for (int i = 0; i < x; i++) {
					if (objIds[i].equals(objIds[x])) {
						dupe = true;
						break;
					}
				}

				if (dupe) {
					continue; // Skip the dupe
				}

				String type = dob.getInfo(ctx, "type");
				/* Check to see if version objects must be deleted */
				hasVersionJPO = shouldDeleteVersion(ctx, dob);

				{
					// Check to make sure object is not reserved
					String reservedBy = dob.getInfo(ctx, SELECT_RESERVED_BY);
					// An object reserved by the current user may still be deleted. Only a
					// reservation held by another user fails the check, and an empty value counts
					// as not reserved.
					if (!"".equals(reservedBy) && !reservedBy.equals(ctx.getUser())) {
						String name = dob.getInfo(ctx, "name");
						String revision = dob.getInfo(ctx, "revision");
						Map errMap = new HashMap(4);

						errMap.put("id", objIds[x]);
						errMap.put("name", name);
						errMap.put("revision", revision);
						errMap.put("reservedby", reservedBy);

						reserveList.add(errMap);
						failed = true;
					}
				}
				{
					// Check to make sure user has delete access
					String deleteAccess = dob.getInfo(ctx, "current.access[delete]");
					if (!deleteAccess.equalsIgnoreCase("TRUE")) {
						String name = dob.getInfo(ctx, "name");
						String revision = dob.getInfo(ctx, "revision");
						Map errMap = new HashMap(3);

						errMap.put("id", objIds[x]);
						errMap.put("name", name);
						errMap.put("revision", revision);
						accessList.add(errMap);
						failed = true;
					}
				}
				{
					// Now check whether any parents link to the object which is not being deleted.
					StringList types = new StringList();
					types.add("id");
					types.add("type");
					types.add("name");
					types.add("revision");
					StringList relSelect = new StringList();
					relSelect.add("id[connection]");
					relSelect.add("type[connection]");
					Vector delObjs = new Vector(Arrays.asList(objIds));

					// Get a listing of all parent relationship types that we should check for parent's.
					String rpt = convertCollectionToString(getRelsToCheck(ctx, type, PARENT_CHECK, parentRelCache, childRelCache, rel2RelCache, derivedParentTypeCache), ",");

					if (rpt.length() > 0) {
						// Only incoming links (the to side) are read, one level deep.
						mapList = dob.getRelatedObjects(ctx, rpt, "*", types, relSelect, true, false, (short) 1, null, null);

						if (mapList.size() > 0) {
							Map errMap = new HashMap(4);
							String name = dob.getInfo(ctx, "name");
							String revision = dob.getInfo(ctx, "revision");
							Vector lrelIds = new Vector();

							// These are the relIds given for this object, gathered across all of
							// its duplicate entries. They are the links the user acted from, so
							// those links alone never block deletion.
							for (int i = 0; i < objIds.length; i++) {
								if (objIds[i].equals(objIds[x])) {
									lrelIds.add(relIds[i]);
								}
							}
							Vector types2 = new Vector();

							for (int i = 0; i < mapList.size(); i++) {
								String relType = (String) ((Map) mapList.get(i)).get("type[connection]");
								String relId = (String) ((Map) mapList.get(i)).get("id[connection]");
								String objId = (String) ((Map) mapList.get(i)).get("id");

								// A parent link counts only if its rel id is not one of those and
								// its parent is neither in this batch nor in ignoredIds. Each rel
								// type is reported once.
								if (!types2.contains(relType) && !lrelIds.contains(relId) && !delObjs.contains(objId) && !ignoredIds.contains(objId)) {
									types2.add(relType);
								}
							}

							if (types2.size() > 0) {
								errMap.put("id", objIds[x]);
								errMap.put("name", name);
								errMap.put("revision", revision);
								errMap.put("type[connection]", types2);
								parentList.add(errMap);
								failed = true;
							}
						}
					}

					// Get a listing of all child relationship types that we should check for child's.
					Set mergedSet = getRelsToCheck(ctx, type, CHILD_CHECK, parentRelCache, childRelCache,
							rel2RelCache, derivedParentTypeCache);
					// Relationships in excludedRelSet are not checked.
					if (excludedRelSet != null && excludedRelSet.size() > 0) {
						// mergedSet is the instance held in childRelCache. This removal persists
						// for later objects of the same type in this call.
						mergedSet.removeAll(excludedRelSet);
					}
					String rct = convertCollectionToString(mergedSet, ",");

					if (rct.length() > 0) {
						// Only outgoing links (the from side) are read, one level deep.
						mapList = dob.getRelatedObjects(ctx, rct, "*", types, relSelect, false, true, (short) 1, null, null);

						if (mapList.size() > 0) {
							Map errMap = new HashMap(4);
							String name = dob.getInfo(ctx, "name");
							String revision = dob.getInfo(ctx, "revision");
							Vector types2 = new Vector();

							for (int i = 0; i < mapList.size(); i++) {
								String relType = (String) ((Map) mapList.get(i)).get("type[connection]");
								String objId = (String) ((Map) mapList.get(i)).get("id");

								if (!types2.contains(relType) && !delObjs.contains(objId) && !ignoredIds.contains(objId)) {
									types2.add(relType);
								}
							}

							if (types2.size() > 0) {
								errMap.put("id", objIds[x]);
								errMap.put("name", name);
								errMap.put("revision", revision);
								errMap.put("type[connection]", types2);
								childList.add(errMap);
								failed = true;
							}
						}
					}

					// Get a listing of all rel2rel relationship types that we should check.
					Set relNames = getRelsToCheck(ctx, type, REL2REL_CHECK, parentRelCache, childRelCache, rel2RelCache, derivedParentTypeCache);
					// Any relationship attached to an incoming link of the listed types blocks
					// deletion. The count is summed over all of those types.
					if (getTotalRel2RelCount(ctx, objIds[x], relNames) > 0) {
						Map errMap = new HashMap(4);
						String name = dob.getInfo(ctx, "name");
						String revision = dob.getInfo(ctx, "revision");

						errMap.put("id", objIds[x]);
						errMap.put("name", name);
						errMap.put("revision", revision);
						rel2RelList.add(errMap);
						failed = true;
					}
				}

				// Check to see if there are any version objects to be deleted or not
				if (hasVersionJPO) {
					HashMap methodargs = new HashMap(1);

					methodargs.put("objectId", objIds[x]);
					String[] mthds = getVersionObjectsJPO(ctx, type);

					// Version objects are gathered before the delete so they can be removed along
					// with it. The JPO must return a MapList whose entries carry an "id" key.
					fileList = (MapList) JPO.invoke(ctx, mthds[0], null, mthds[1], JPO.packArgs(methodargs), Object.class);
				}
			} catch (Exception ex) {
				exp = ex;
			}

			// If any check failed above, or only checking was asked for, don't delete.
			if (!failed && exp == null && !noCheck) {
				try {
					if (useTransaction) {
						// Each object gets its own transaction so that one failed object
						// does not roll back the others.
						ContextUtil.startTransaction(ctx, true);
					}
					try {
						// Switch to admin to disconnect the clone relationship.
						ContextUtil.pushContext(ctx);

						// Disconnect the first clone relationship leading to this object.
						MapList mapListCand = new MapList();
						StringList busSelList = new StringList(1);
						busSelList.addElement("id");
						StringList relSelectList = new StringList("id[connection]");
						String cloneRel = ReqSchemaUtil.getCloneRelationship(ctx);
						// Only incoming clone links are read, one level deep, and only the first
						// one found is disconnected.
						mapListCand = DomainObject.newInstance(ctx, objIds[x]).getRelatedObjects(ctx, cloneRel, // relationship
								// pattern
								"*", // object pattern
								busSelList, // object selects
								relSelectList, // relationship
								// selects
								true, // to direction
								false, // from direction
								(short) 1, // recursion level
								null, // object where clause
								null);// relationship where clause

						if (mapListCand.size() > 0) {
							Map searchResult = (Map) mapListCand.get(0);
							String candidateId = (String) searchResult.get("id");
							String relCandId = (String) searchResult.get("id[connection]");
							DomainRelationship.disconnect(ctx, relCandId);
						}
					} catch (Exception exce) {
						// The outer handler aborts the transaction and records the error.
						throw exce;
					} finally {
						ContextUtil.popContext(ctx);
					}
					// If configured, delete all the version objects as well.
					if (hasVersionJPO && fileList != null) {
						DomainObject fl = DomainObject.newInstance(ctx);
						for (int i = 0; i < fileList.size(); i++) {
							fl.setId((String) ((Map) fileList.get(i)).get("id"));
							fl.deleteObject(ctx, true);
						}
					}

					// Get the name and revision before the object is gone, for the return data.
					String name = dob.getInfo(ctx, "name");
					String revision = dob.getInfo(ctx, "revision");
					Map errMap = new HashMap(3);

					errMap.put("id", objIds[x]);
					errMap.put("name", name);
					errMap.put("revision", revision);

					// The object is deleted after its versions. With useTransaction the commit
					// comes only after both, so a failure in either one aborts the whole
					// transaction.
					dob.deleteObject(ctx, true);
					if (useTransaction) {
						ContextUtil.commitTransaction(ctx);
					}
					// The mobile format stores id, name and revision maps, while the plain format
					// stores bare ids.
					if (checkResultFormatForMobile) {
						deletedList.add(errMap);
					} else {
						deletedList.add(objIds[x]);
					}
				} catch (Exception ex) {
					if (useTransaction) {
						ContextUtil.abortTransaction(ctx);
					}
					exp = ex;
				}
			}

			if (exp != null) {
				Map errMap = new HashMap(4);

				errMap.put("id", objIds[x]);

				// This lookup may fail, for example when the object no longer exists. The entry
				// then holds only id and errorMsg.
				try {
					String name = dob.getInfo(ctx, "name");
					String revision = dob.getInfo(ctx, "revision");

					errMap.put("name", name);
					errMap.put("revision", revision);
				} catch (Exception nex) {
				}

				errMap.put("errorMsg", exp.getMessage());
				exceptionList.add(errMap);
			}
		}

		ret.put("reserveCheck", reserveList);
		ret.put("stateCheck", stateList);
		ret.put("accessCheck", accessList);
		ret.put("parentCheck", parentList);
		ret.put("childCheck", childList);
		ret.put("r2rCheck", rel2RelList);
		ret.put("exceptionCheck", exceptionList);
		// checkFailed is the string "true" or "false". It is "true" when any list other than
		// deletedObjects is non-empty.
		ret.put("checkFailed", (reserveList.size() + stateList.size() + accessList.size() + parentList.size() + childList.size() + rel2RelList.size() + exceptionList.size()) > 0 ? "true"
				: "false");
		ret.put("deletedObjects", deletedList);
		ret.put("totalObjects", new Integer(objIds.length));

		return ret;
	}

	/**
	 * Returns the number of rel's of the given type connected to the subordinated objects.
	 * Returns a count to the caller.
	 * 
	 * @param ctx
	 *            MA context.
	 * @param objId
	 *            object.
	 * @param rel
	 *            relationship type
	 * @return int Number of relationships
	 */
	public static int getRel2RelCount(Context ctx, String objId, String rel) throws FrameworkException {
		// This selects the ids of relationships whose from end is an incoming link of type rel.
		// They are dumped with "|", so "r1|r2" counts 2.
		String rel2rel = MqlUtil.mqlCommand(ctx, "print bus $1 select $2 dump $3", new String[] { objId, "to[" + rel + "].fromrel.id", "|" });

		return FrameworkUtil.split(rel2rel, "|").size();
	}

	/**
	 * Returns the number of rel's of the given types connected to the subordinated objects.
	 * Returns a count to the caller.
	 * 
	 * @param ctx
	 *            MA context.
	 * @param objId
	 *            object.
	 * @param rels
	 *            relationship types
	 * @return int Number of relationships
	 */
	public static int getTotalRel2RelCount(Context ctx, String objId, Set rels) throws FrameworkException {
		int total = 0;

		// One query is run per relationship type, and an empty set gives 0.
		for (Iterator i = rels.iterator(); i.hasNext();) {
			total += getRel2RelCount(ctx, objId, (String) i.next());
		}

		return total;
	}

	/**
	 * Gets all the objects in a structure. Visits all children via the rels given, without
	 * looping. The rootId is the first element in the list.
	 * @param ctx
	 *            User ctx.
	 * @param rootId
	 *            The root object of the structure.
	 * @param parentRels
	 *            Where to search from parent to childs.
	 * @return List A list of all the found id's.
	 */
	private static List getObjectsInStructure(Context ctx, String rootId, String parentRels) throws FrameworkException {
		Stack ids = new Stack();

		ids.push(rootId);

		List ret = getObjectsInStructureInternal(ctx, rootId, parentRels, ids);
		// The root goes first, ahead of all its descendants.
		ret.add(0, rootId);

		return ret;
	}

	/**
	 * Gets all the objects in a structure. Visits all children via the rels given, without
	 * looping. The rootId is NOT in the list.
	 * @param ctx
	 * 		User ctx.
	 * @param rootId
	 * 		The root object of the structure.
	 * @param parentRels
	 *            Where to search from parent to childs.
	 * @param ids
	 * 		Mutable stack of the object ids on the current path.
	 * @return List A list of all the found id's.
	 */
	private static List getObjectsInStructureInternal(Context ctx, String rootId, String parentRels, Stack ids) throws FrameworkException {
		List ret = new ArrayList();

		String relTypes = convertCollectionToString(getRealRelationshipSet(ctx, parentRels), ",");
		StringList types = new StringList();
		types.add("id");
		StringList relSelect = new StringList();
		DomainObject dob = DomainObject.newInstance(ctx);

		dob.setId(rootId);
		MapList children = dob.getRelatedObjects(ctx, relTypes, "*", types, relSelect, false, true, (short) 1, null, null);
		for (int i = 0; i < children.size(); i++) {
			String id = (String) ((Map) children.get(i)).get("id");

			ret.add(id);

			// The stack holds only the current path, so this stops cycles but not repeats. An
			// object reached through two parents is listed twice, together with its subtree.
			// Example: A->B, A->C, B->D and C->D from root A gives [B, D, C, D].
			if (!ids.contains(id)) {
				ids.push(id);
				ret.addAll(getObjectsInStructureInternal(ctx, id, parentRels, ids));
				ids.pop();
			}
		}

		return ret;
	}

	/**
	 * Does a simple "exists bus" check. Nothing fancy.
	 * @param ctx
	 * 		Context.
	 * @param objId
	 * 		Object id.
	 * @return
	 * 		True if the object exists, False otherwise.
	 */
	public static boolean doesObjectExist(Context ctx, String objId) {
		boolean ret = false;

		try {
			// Any exception, such as one from a malformed id, gives false.
			ret = new BusinessObject(objId).exists(ctx);
		} catch (Exception ex) {
			// Do nothing
		}
		return ret;
	}

	/**
	 * Deletes an object and its child objects by following the child links.
	 * @param ctx
	 * 		User context.
	 * @param objId
	 * 		Id of the object whose children are being deleted.
	 * @param relId
	 * 		Id of the relationship that links the object to its parent. Null if
	 * 		the operation was initiated from outside the table.
	 * @param parentId
	 * 		Id of the parent object. Null if the operation was initiated from outside the table.
	 * @param parentRels
	 *            Where to search from parent to childs.
	 * @param checkChildren
	 *            If true, the given object is only checked and not deleted; its children
	 *            are still deleted.
	 * @return Map Contains reserveCheck, stateCheck, accessCheck, parentCheck, childCheck, r2rCheck,
	 *         exceptionCheck, and deletedObjects lists, checkFailed and totalObjects.
	 */
	public static Map deleteChildObjects(Context ctx, String objId, String relId, String parentId, String parentRels, boolean checkChildren) throws Exception {
		// The whole structure, root included, becomes ignoredIds, so links between its members
		// never fail the parent or child checks. checkChildren is passed on as noCheck, so the
		// root is checked but not deleted.
		return deleteChildObjectsInternal(ctx, objId, relId, parentId, parentRels, getObjectsInStructure(ctx, objId, parentRels), checkChildren);
	}

	public static Map deleteChildObjects(Context ctx, String[] objIds, String[] relIds, String[] parentIds, String parentRels, boolean checkChildren, boolean noCheck) throws Exception {
		Map part;
		Map ret;
		String objId = null;
		ret = new HashMap();
		int totalObjects = 0;

		Vector reserveList = new Vector(); // id, name, revision
		Vector accessList = new Vector(); // id, name, revision
		Vector stateList = new Vector(); // id, name, revision
		Vector parentList = new Vector(); // id, name, revision
		Vector childList = new Vector(); // id, name, revision
		Vector rel2RelList = new Vector(); // id, name, revision
		Vector exceptionList = new Vector(); // id, name, revision, exception
		Vector deletedList = new Vector(); // object ids

		for (int x = 0; x < objIds.length; x++) {
			objId = objIds[x];
			// Each entry gets its own structure list as ignoredIds. Links to members of another
			// entry's structure are not ignored.
			Map deleteChildObj = deleteChildObjectsInternal(ctx, objId, relIds[x], objIds[x], parentRels, getObjectsInStructure(ctx, objId, parentRels), checkChildren, noCheck);

			if (((List) deleteChildObj.get("reserveCheck")).size() > 0) {
				reserveList.addAll((List) deleteChildObj.get("reserveCheck"));
			}
			if (((List) deleteChildObj.get("stateCheck")).size() > 0) {
				stateList.addAll((List) deleteChildObj.get("stateCheck"));
			}
			if (((List) deleteChildObj.get("accessCheck")).size() > 0) {
				accessList.addAll((List) deleteChildObj.get("accessCheck"));
			}
			if (((List) deleteChildObj.get("parentCheck")).size() > 0) {
				parentList.addAll((List) deleteChildObj.get("parentCheck"));
			}
			if (((List) deleteChildObj.get("childCheck")).size() > 0) {
				childList.addAll((List) deleteChildObj.get("childCheck"));
			}
			if (((List) deleteChildObj.get("exceptionCheck")).size() > 0) {
				exceptionList.addAll((List) deleteChildObj.get("exceptionCheck"));
			}
			if (((List) deleteChildObj.get("deletedObjects")).size() > 0) {
				deletedList.addAll((List) deleteChildObj.get("deletedObjects"));
			}
			if (((List) deleteChildObj.get("r2rCheck")).size() > 0) {
				rel2RelList.addAll((List) deleteChildObj.get("r2rCheck"));
			}
			totalObjects += ((Integer) deleteChildObj.get("totalObjects")).intValue();

			ret.put("reserveCheck", reserveList);
			ret.put("stateCheck", stateList);
			ret.put("accessCheck", accessList);
			ret.put("parentCheck", parentList);
			ret.put("childCheck", childList);
			ret.put("r2rCheck", rel2RelList);
			ret.put("exceptionCheck", exceptionList);
			ret.put("checkFailed", (reserveList.size() + stateList.size() + accessList.size() + parentList.size() + childList.size() + rel2RelList.size() + exceptionList.size()) > 0 ? "true" : "false");
			ret.put("deletedObjects", deletedList);
			ret.put("totalObjects", new Integer(totalObjects));

			// The top object was only checked above; delete it now.
			if (checkChildren) {
				// The top object is deleted last, in its own transaction, once its children have
				// been handled.
				part = deleteObjects(ctx, new String[] { objIds[x] }, new String[] { relIds[x] }, new String[] { parentIds[x] }, true, null);

				// The result of the final deletion is added to the aggregate. Its checks repeat the
				// top object's checks of the first pass, so they are added only when that pass found
				// nothing; otherwise the same failures would be listed twice.
				if ("false".equals(deleteChildObj.get("checkFailed"))) {
					reserveList.addAll((List) part.get("reserveCheck"));
					stateList.addAll((List) part.get("stateCheck"));
					parentList.addAll((List) part.get("parentCheck"));
					childList.addAll((List) part.get("childCheck"));
					rel2RelList.addAll((List) part.get("r2rCheck"));
				}
				deletedList.addAll((List) part.get("deletedObjects"));

				// Report the failures of the final deletion as access failures.
				try {
					// Exceptions from the final deletion are moved to accessCheck.
					accessList.addAll((List) part.get("exceptionCheck"));
					ret.put("checkFailed", (reserveList.size() + stateList.size() + accessList.size() + parentList.size() + childList.size() + rel2RelList.size() + exceptionList.size()) > 0 ? "true" : "false");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return ret;
	}

	private static Map deleteChildObjectsInternal(Context ctx, String objId, String relId, String parentId, String parentRels, List ignoredIds, boolean noCheck) throws Exception {
		return deleteChildObjectsInternal(ctx, objId, relId, parentId, parentRels, ignoredIds, noCheck, false);
	}

	private static Map deleteChildObjectsInternal(Context ctx, String objId, String relId, String parentId, String parentRels, List ignoredIds, boolean noCheck, boolean checkResultFormatForMobile)
			throws Exception {
		Map ret = new HashMap();
		boolean failed = false;
		int totalObjects = 0;

		Vector reserveList = new Vector(); // id, name, revision
		Vector accessList = new Vector(); // id, name, revision
		Vector stateList = new Vector(); // id, name, revision
		Vector parentList = new Vector(); // id, name, revision
		Vector childList = new Vector(); // id, name, revision
		Vector rel2RelList = new Vector(); // id, name, revision
		Vector exceptionList = new Vector(); // id, name, revision, exception
		Vector deletedList = new Vector(); // object ids

		Set relSet = getRealRelationshipSet(ctx, parentRels);
		String relTypes = convertCollectionToString(relSet, ",");
		StringList types = new StringList();
		types.add("id");
		types.add("type");
		types.add("name");
		types.add("revision");
		StringList relSelect = new StringList();
		relSelect.add("id[connection]");
		relSelect.add("type[connection]");
		DomainObject dob = DomainObject.newInstance(ctx);

		dob.setId(objId);
		// The object may already be gone, because getObjectsInStructure can list one id more than
		// once and an earlier branch may have deleted it. Such an id yields empty lists and adds 0
		// to totalObjects.
		if (doesObjectExist(ctx, objId)) {
			// Children are read before this object is deleted, since its links disappear with it.
			MapList children = dob.getRelatedObjects(ctx, relTypes, "*", types, relSelect, false, true, (short) 1, null, null);
			// The structure relationships are passed as the excluded set, so the links followed
			// here never fail the child check. useTransaction is false, so no per-object
			// transaction is opened at this level.
			Map deleteObj = deleteObjectsInternalImpl(ctx, new String[] { objId }, new String[] { relId == null ? "" : relId }, new String[] { parentId == null ? "" : parentId }, false, relSet,
					ignoredIds, noCheck, checkResultFormatForMobile);

			// Only the top object is kept from deletion; its children are deleted.
			if (noCheck) {
				// noCheck is a local parameter, so clearing it affects only the recursive calls
				// below. Only the top object is kept, and everything under it is deleted.
				noCheck = false;
			}

			reserveList.addAll((List) deleteObj.get("reserveCheck"));
			stateList.addAll((List) deleteObj.get("stateCheck"));
			accessList.addAll((List) deleteObj.get("accessCheck"));
			parentList.addAll((List) deleteObj.get("parentCheck"));
			childList.addAll((List) deleteObj.get("childCheck"));
			exceptionList.addAll((List) deleteObj.get("exceptionCheck"));
			rel2RelList.addAll((List) deleteObj.get("r2rCheck"));
			deletedList.addAll((List) deleteObj.get("deletedObjects"));
			totalObjects += ((Integer) deleteObj.get("totalObjects")).intValue();

			// A failure anywhere in the subtree marks the whole result as failed.
			if ("true".equalsIgnoreCase((String) deleteObj.get("checkFailed"))) {
				failed = true;
			}

			// In the mobile format, an object still used by other parents is only cut from this
			// parent through relId, and its children are left untouched. Errors from that
			// disconnect are dropped.
			if (checkResultFormatForMobile && (((List) deleteObj.get("parentCheck")).size() > 0)) {
				// The object is still used by other parents: only disconnect it from this parent.
				try {
					DomainRelationship.disconnect(ctx, relId);
				} catch (Exception exc) {
				}
			} else {
				// Outside that case, children are visited even when this object failed its own
				// checks.
				for (int x = 0; x < children.size(); x++) {
					Map deleteChildObj = deleteChildObjectsInternal(ctx, (String) ((Map) children.get(x)).get("id"), (String) ((Map) children.get(x)).get("id[connection]"), objId, parentRels,
							ignoredIds, noCheck, checkResultFormatForMobile);

					reserveList.addAll((List) deleteChildObj.get("reserveCheck"));
					stateList.addAll((List) deleteChildObj.get("stateCheck"));
					accessList.addAll((List) deleteChildObj.get("accessCheck"));
					parentList.addAll((List) deleteChildObj.get("parentCheck"));
					childList.addAll((List) deleteChildObj.get("childCheck"));
					exceptionList.addAll((List) deleteChildObj.get("exceptionCheck"));
					rel2RelList.addAll((List) deleteChildObj.get("r2rCheck"));
					deletedList.addAll((List) deleteChildObj.get("deletedObjects"));
					totalObjects += ((Integer) deleteChildObj.get("totalObjects")).intValue();

					if ("true".equalsIgnoreCase((String) deleteChildObj.get("checkFailed"))) {
						failed = true;
					}
				}
			}
		}

		ret.put("reserveCheck", reserveList);
		ret.put("stateCheck", stateList);
		ret.put("accessCheck", accessList);
		ret.put("parentCheck", parentList);
		ret.put("childCheck", childList);
		ret.put("r2rCheck", rel2RelList);
		ret.put("exceptionCheck", exceptionList);
		ret.put("checkFailed", failed ? "true" : "false");
		ret.put("deletedObjects", deletedList);
		ret.put("totalObjects", new Integer(totalObjects));

		return ret;
	}
}
