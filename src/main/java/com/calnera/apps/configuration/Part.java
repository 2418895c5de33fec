/*
 * Manages the GBOM links between a parent part and its child objects. It creates them as plain,
 * custom or inactive links, switches them between active and inactive types, and disconnects them
 * together with any object attached to them through the left expression relationship. It can also
 * replace one child with another, carrying over effectivity and EBOM interface attributes, build
 * EBOM assemblies from a nested structure list, and compose the search URL used by the replace
 * command. Most public operations first check the ENO_CFE_TP license. Writes of relationship type
 * and of the Committed attribute run under a pushed user-agent context that is popped in a finally
 * block. The disconnect, activate and deactivate paths run inside a transaction that is aborted on
 * any exception, and their boolean flags decide whether updateDuplicatePartXML is called
 * afterwards.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineConstants;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Extends the product line Part with static GBOM operations. The constructors only pass the id or
 * business object to the superclass.
 */
public class Part extends com.calnera.apps.productline.Part {

	public Part() throws Exception {
	}

	public Part(String id) throws Exception {
		super(id);
	}

	public Part(BusinessObject busObj) throws Exception {
		super(busObj);
	}

	/**
	 * Only the OID is taken from the decorated id; nothing else from it is kept.
	 */
	public Part(DecoratedOid roleOID) throws Exception {
		super(roleOID.getOID());
	}

	/**
	 * Passes noBGJobs as false, so updateDuplicatePartXML runs for the parent after the children
	 * are connected.
	 */
	public static Map connect(Context context, String sPartId, StringList slChildList)
			throws FrameworkException {
		return connect(context, sPartId, slChildList, false);
	}

	/**
	 * Passes noBGJobs as true, so the parent XML update is skipped; callers that make several
	 * changes in a row, such as replace, rely on this.
	 */
	public static synchronized Map connectNoBGJobs(Context context, String sPartId, StringList slChildList)
			throws FrameworkException {
		return connect(context, sPartId, slChildList, true);
	}

	/**
	 * Creates one GBOM relationship from the parent to each child in a single addRelatedObjects
	 * call, then reads the returned map as child id to new relationship id. It opens no
	 * transaction of its own, so if it fails partway, links already made are not undone here. An
	 * empty child list yields whatever addRelatedObjects returns for no ids.
	 */
	private static synchronized Map connect(Context context, String sPartId, StringList slChildList, boolean noBGJobs)
			throws FrameworkException {
		Map mRelationshipMap = new HashMap();
		try {
			// A license failure is wrapped with its cause, while later failures at the bottom of
			// the method keep only the message.
			ComponentsUtil.checkLicenseReserved(context, new String[] { "ENO_CFE_TP" });
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
		try {

			DomainObject dmoParent = new DomainObject(sPartId);
			
			String[] slChildIDs = (String[]) slChildList.toArray(new String[slChildList.size()]);
			RelationshipType relationshipType = new RelationshipType(ConfigurationConstants.RELATIONSHIP_GBOM);

			mRelationshipMap = dmoParent.addRelatedObjects(context, relationshipType, true, slChildIDs);

			// The keys are copied into a Vector, so the loop walks a snapshot of the child ids
			// rather than the live map.
			Vector vecChildColl = new Vector(mRelationshipMap.keySet());
			for (Iterator iterator = vecChildColl.iterator(); iterator.hasNext();) {
				String sChildId = (String) iterator.next();
				String strRelId = (String) mRelationshipMap.get(sChildId);
				// hasRelationship answers with the text "true" or "false" for whether the child is
				// the from side of an EBOM, so the result is compared as a string and not parsed
				// as a boolean.
				String strEBOMRelexist = ProductLineCommon.hasRelationship(context,
						new String[] { sChildId, "from", ConfigurationConstants.RELATIONSHIP_EBOM });

				// Children without an EBOM are marked as not committed.
				if (strEBOMRelexist.equalsIgnoreCase("false")) {
					DomainRelationship dmoGBOMRelationship = new DomainRelationship(strRelId);
					// The attribute is written as the user agent so that the write does not depend
					// on the caller's access. The finally block pops that context even if the
					// write fails, so the session is never left running as the agent.
					ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"),
							"", "");
					try {
						dmoGBOMRelationship.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_COMMITTED,
								"No");
					} finally {
						ContextUtil.popContext(context);
					}
				}
			}
			if(!noBGJobs)
				updateDuplicatePartXML(context, sPartId);
		} catch (Exception e) {
			// Only the message is kept, so the original stack trace and cause are lost to the
			// caller.
			throw new FrameworkException(e.getMessage());
		}

		// Child id mapped to relationship id, exactly as returned by addRelatedObjects.
		return mRelationshipMap;
	}

	/**
	 * Passes updateXML as false, so this variant skips the parent XML update.
	 */
	public static synchronized boolean disconnectNoBGJobs(Context context, String sParentID, StringList slRelID)
			throws FrameworkException {
		return disconnect(context, sParentID, slRelID, false);
	}

	/**
	 * Passes updateXML as true, so the parent XML update runs after all relationships are removed.
	 */
	public static boolean disconnect(Context context, String sParentID, StringList slRelID)
			throws FrameworkException {
		return disconnect(context, sParentID, slRelID, true);
	}

	/**
	 * Disconnects the given relationships and deletes the objects connected to
	 * them through the left expression relationship.
	 *
	 * @param context   Session Context.
	 * @param sParentID ID of the parent part.
	 * @param slRelID   IDs of the relationships to disconnect.
	 * @param updateXML true to update the duplicate part XML of the parent.
	 * @return true when the operation succeeds.
	 * @throws FrameworkException if operation fails.
	 */
	private static synchronized boolean disconnect(Context context, String sParentID, StringList slRelID, boolean updateXML)
			throws FrameworkException {
		// Reused on each pass of the loop, so it only ever holds the info for the current
		// relationship.
		MapList configuredOfferingList = null;
		try {
			ComponentsUtil.checkLicenseReserved(context, new String[] { "ENO_CFE_TP" });
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
		// Everything below, including the deletes and the XML update, runs in one update
		// transaction, so a failure on any relationship rolls back all earlier ones.
		ContextUtil.startTransaction(context, true);
		boolean bResult = false;
		try {

			// Handles each relationship separately. The left expression lookup must happen before
			// the disconnect, because once the relationship is gone the query can no longer reach
			// it.
			for (Iterator iterator = slRelID.iterator(); iterator.hasNext();) {
				String strRelationshipID = (String) iterator.next();
				String[] arrRelIds = new String[] { strRelationshipID };
				StringList busSelects = new StringList();
				String strBusWhere = "";
				String[] oidsPartArray = null;
				// The select follows relationships whose to side is this connection and returns
				// the id of their from object, which is the object to delete.
				busSelects.addElement("tomid[" + ProductLineConstants.RELATIONSHIP_LEFT_EXPRESSION + "].from.id");
				configuredOfferingList = DomainRelationship.getInfo(context, arrRelIds, busSelects);
				// An empty result or a missing value means no expression object is attached, so
				// only the disconnect happens.
				if (!configuredOfferingList.isEmpty()
						&& ((Map) configuredOfferingList.get(0)).get(busSelects.get(0)) != null) {
					oidsPartArray = new String[1];
					oidsPartArray[0] = (String) ((Map) configuredOfferingList.get(0)).get(busSelects.get(0));
				}
				DomainRelationship.disconnect(context, strRelationshipID);
				if(oidsPartArray != null && oidsPartArray.length > 0)
					deleteObjects(context, oidsPartArray);
			}
			if(updateXML)
				updateDuplicatePartXML(context, sParentID);
			// The flag is set before the commit. If the commit throws, the catch aborts and
			// rethrows, so a true result always means the commit succeeded.
			bResult = true;
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			// Only the message survives the wrap here.
			throw new FrameworkException(ex.getMessage());
		}

		// Never returns false: every failure path throws instead.
		return bResult;
	}

	/**
	 * Reads the old relationship's type and EBOM interface data first, because makeInactive
	 * changes that relationship's type. It then makes the old link inactive, connects the new
	 * child with the matching family of relationship, copies effectivity, and copies the EBOM
	 * interface attributes onto the new connection.
	 */
	public static void replace(Context context, String strParentId, String strRelId, String strNewReplaceId, String languageStr)
			throws FrameworkException {
		try {
			ComponentsUtil.checkLicenseReserved(context, new String[] { "ENO_CFE_TP" });
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
		try {
			// The same flag is passed to makeInactive and to both connect paths, so none of the
			// three steps triggers the parent XML update.
			boolean isNoBGJobs = true;
			//Getting all the information of GBOM relationship to be replaced.
			String[] arrRelIds = new String[] { strRelId };
			StringList busSelects = new StringList("type[connection]");
			busSelects.add("interface[" + ConfigurationConstants.INTERFACE_EBOM + "]");
			busSelects.add("interface[" + ConfigurationConstants.INTERFACE_EBOM + "].attribute");
			// A single id is queried, so the first row of the result holds all the selected
			// values.
			Hashtable htPartInfoListFinal = (Hashtable)DomainRelationship.getInfo(context, arrRelIds, busSelects).get(0);
			String strRelType = (String) htPartInfoListFinal.get("type[connection]");
			String strIsEBOMInterfaceEnabled = (String) htPartInfoListFinal.get("interface[" + ConfigurationConstants.INTERFACE_EBOM + "]");
			
			//Making the existing GBOM inactive.
			StringList slIDs = new StringList(strRelId);
			makeInactive(context, strParentId, slIDs, isNoBGJobs);
			//Adding a new GBOM connection
			Map mRelationshipMap = null;
			StringList slChildList = new StringList(strNewReplaceId);
			// Only GBOM-derived and Custom GBOM-derived types create a new link; the new
			// connection keeps the same kind as the one it replaces.
			if(ProductLineCommon.isOfParentRel(context, strRelType, ConfigurationConstants.RELATIONSHIP_GBOM))
				mRelationshipMap = connect(context, strParentId, slChildList, isNoBGJobs);
			else if (ProductLineCommon.isOfParentRel(context, strRelType, ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM))
				mRelationshipMap = connectCustom(context, strParentId, slChildList, isNoBGJobs);
			
			// The returned map is keyed by child id, so the new relationship is looked up by the
			// replacement child's id.
			String strRelationshipId = mRelationshipMap.get(strNewReplaceId).toString();
			
			if(strRelationshipId != null) {
				//Migrating the Non Decoupled effectivity expression of existing GBOM connection to newly created GBOM connection
				String strEffectivity = "";
				// The boolean pattern of this read differs from the decoupled read further down;
				// each read is written back with its own matching set of flags.
				strEffectivity = ConfigurationUtil.getEffectivityExpression(context, strRelId, false, true, false, true);
				if(strEffectivity.equals("") || strEffectivity == null){
					strEffectivity = "";
				} else {
					ConfigurationUtil.setEffectivityExpression(context, strRelationshipId, strEffectivity, true, false, true);
				}
								
				// The decoupled expression is copied only when the non-decoupled one is blank or
				// is not legacy non-decoupled XML. For example, an empty non-decoupled expression
				// lets the decoupled copy run, while a legacy non-decoupled XML value skips it.
				if (strEffectivity == null || strEffectivity.trim().isEmpty() || !ConfigurationUtil.isLegacyNonDecoupledXML(strEffectivity)) {
					//Migrating the Decoupled effectivity expression of existing GBOM connection to newly created GBOM connection
					String strEffectivityDecoupled = "";
					strEffectivityDecoupled = ConfigurationUtil.getEffectivityExpression(context, strRelId, false, false, true, true);
					if(strEffectivityDecoupled.equals("") || strEffectivityDecoupled == null){
						strEffectivityDecoupled = "";
					} else {
						ConfigurationUtil.setEffectivityExpression(context, strRelationshipId, strEffectivityDecoupled, false, true, true);
					}
				}

				// The interface flag arrives as text and is compared case-insensitively with
				// "true".
				if(ProductLineCommon.isNotNull(strIsEBOMInterfaceEnabled) && strIsEBOMInterfaceEnabled.equalsIgnoreCase("true")){
					Object objAttributesList = htPartInfoListFinal.get("interface[" + ConfigurationConstants.INTERFACE_EBOM + "].attribute");
					// The attribute names are used only when the value is a StringList; any other
					// type skips the attribute copy entirely.
					if(objAttributesList != null && ("StringList").equals(objAttributesList.getClass().getSimpleName())) {
						StringList slRelAttributes = (StringList) objAttributesList;
						Map mAttributesInfo = new HashMap();
						for(int i=0;i<slRelAttributes.size();i++){
							String sAttributeName = (String) slRelAttributes.get(i);
							// Each value is looked up in the same info row under an
							// attribute[name].value key and collected by name.
							String sAttributeValue = (String) htPartInfoListFinal.get("attribute[" + sAttributeName + "].value");
							mAttributesInfo.put(sAttributeName,sAttributeValue);
						}
						// Adds the EBOM interface to the new connection and sets the collected
						// attribute values on it in one call.
						ConfigurationUtil.addInterfaceAndSetAttributes(context, strRelationshipId, "connection", ConfigurationConstants.INTERFACE_EBOM, mAttributesInfo);
					}
				}
			}
		} catch (Exception ex) {
			// Only the message is kept when rethrowing.
			throw new FrameworkException(ex.getMessage());
		}
	}

	/**
	 * Passes noBGJobs as false, so the parent XML update runs after the type switch.
	 */
	public static synchronized boolean makeInactive(Context context, String sParentID, StringList slRelID)
			throws FrameworkException {
		return makeInactive(context, sParentID, slRelID, false);
	}

	/**
	 * Changes the type of each given GBOM (or Custom GBOM) relationship to its
	 * inactive counterpart.
	 *
	 * @param context   Session Context
	 * @param sParentID ID of the parent part
	 * @param slRelID   IDs of the relationships to make inactive
	 * @param noBGJobs  true to skip updating the duplicate part XML
	 * @return true for successful operation
	 * @throws FrameworkException if operation fails or a Part Family is selected
	 */
	private static boolean makeInactive(Context context, String sParentID, StringList slRelID, boolean noBGJobs)
			throws FrameworkException {
		boolean bResult = false;
		MapList configuredOfferingList = null;
		try {
			ComponentsUtil.checkLicenseReserved(context, new String[] { "ENO_CFE_TP" });
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
		ContextUtil.startTransaction(context, true);
		try {
			// To report exception message.
			String strAlertType = EnoviaResourceBundle.getProperty(context, "Configuration",
					"emxProduct.Alert.CanOnlySelectPart", context.getSession().getLanguage());

			String[] arrRelIds = (String[]) slRelID.toArray(new String[slRelID.size()]);
			StringList slBusSelects = new StringList("to.type");
			slBusSelects.add("type[connection]");
			slBusSelects.add("id[connection]");

			// Getting information of child.
			configuredOfferingList = DomainRelationship.getInfo(context, arrRelIds, slBusSelects);

			for (int i = 0; i < configuredOfferingList.size(); i++) {
				Map configuredOfferingMap = (Map) configuredOfferingList.get(i);
				String strNewRelationshipID = "";
				String strType = "";
				// A Part Family child aborts the whole batch. For example, with three
				// relationships where the third points to a Part Family, the first two type
				// switches are rolled back by the abort in the catch.
				if ((configuredOfferingMap.get(slBusSelects.get(0)).toString())
						.equalsIgnoreCase(ProductLineConstants.TYPE_PART_FAMILY)) {
					throw new FrameworkException(strAlertType);
				} else {
					strNewRelationshipID = (String) configuredOfferingMap.get("id[connection]");
					strType = (String) configuredOfferingMap.get("type[connection]");
					// Switch the relationship to its inactive type.
					if (ProductLineCommon.isOfParentRel(context, strType, ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM)){
						ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"),
								"", "");
						try {
							DomainRelationship.setType(context, strNewRelationshipID,
									ConfigurationConstants.RELATIONSHIP_INACTIVE_CUSTOM_GBOM);
						} finally {
							ContextUtil.popContext(context);
						}
					}
					else {
						ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"),
								"", "");
						try {
							DomainRelationship.setType(context, strNewRelationshipID,
									ConfigurationConstants.RELATIONSHIP_INACTIVE_GBOM);
						} finally {
							ContextUtil.popContext(context);
						}
					}
					// This attribute is written under the caller's own context, not the pushed
					// user agent.
					DomainRelationship dmoRelationship = new DomainRelationship(strNewRelationshipID);
					dmoRelationship.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_INACTIVE_FROM_VARIANT,
							"No");
				}
			}
			// The XML update runs inside the transaction, so if it fails the type changes are
			// rolled back too.
			if(!noBGJobs)
				updateDuplicatePartXML(context, sParentID);
			ContextUtil.commitTransaction(context);
			bResult = true;
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			// Wraps the whole exception, keeping its cause, unlike disconnect, which keeps only
			// the message.
			throw new FrameworkException(ex);
		}

		return bResult;
	}

	/**
	 * Passes noBGJobs as true; unlike the public makeInactive above, this variant is not
	 * synchronized.
	 */
	public static boolean makeInactiveNoBGJobs(Context context, String sParentID, StringList slRelID)
			throws FrameworkException {
		return makeInactive(context, sParentID, slRelID, true);
	}

	/**
	 * Changes the type of each given inactive GBOM (or inactive Custom GBOM)
	 * relationship back to its active counterpart.
	 *
	 * @param context     Session Context
	 * @param sParentID   ID of the parent part
	 * @param slChildList IDs of the relationships to make active
	 * @return true for successful operation
	 * @throws FrameworkException if operation fails
	 */
	public static boolean makeActive(Context context, String sParentID, StringList slChildList)
			throws FrameworkException {
		boolean bResult = false;
		try {
			ComponentsUtil.checkLicenseReserved(context, new String[] { "ENO_CFE_TP" });
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
		StringList slCollection = new StringList();
		ContextUtil.startTransaction(context, true);
		HashMap hmResult = new HashMap();
		try {
			String[] arrRelIds = (String[]) slChildList.toArray(new String[slChildList.size()]);
			StringList slBusSelects = new StringList("to.id[connection]");
			slBusSelects.addElement("id[connection]");
			slBusSelects.addElement("type[connection]");

			MapList configuredOfferingList = DomainRelationship.getInfo(context, arrRelIds, slBusSelects);

			String strNewRelationshipID = "";
			String strType = "";
			String strConnectedChildID = "";

			// Builds a map from relationship id to its current type, which the switch loop below
			// then reads by the ids in slChildList.
			for (int i = 0; i < configuredOfferingList.size(); i++) {
				Map configuredOfferingMap = (Map) configuredOfferingList.get(i);

				strConnectedChildID = (configuredOfferingMap.get(slBusSelects.get(0))).toString();
				strNewRelationshipID = (configuredOfferingMap.get(slBusSelects.get(1))).toString();
				strType = (configuredOfferingMap.get(slBusSelects.get(2))).toString();
				hmResult.put(strNewRelationshipID, strType);
			}

			if (slCollection.size() > 0) {
				String strAlertType = EnoviaResourceBundle.getProperty(context, "Configuration",
						"emxConfiguration.Alert.CannotReactivateReplacedParts", context.getSession().getLanguage());
				throw new FrameworkException(strAlertType);
			} else {
				for (int i = 0; i < slChildList.size(); i++) {
					String strRelID = (String) slChildList.get(i);

					// Inactive custom types are restored to Custom GBOM, and every other type,
					// including ones that are not inactive at all, is set to GBOM.
					if (ProductLineCommon.isOfParentRel(context, (String) hmResult.get(strRelID),
							ConfigurationConstants.RELATIONSHIP_INACTIVE_CUSTOM_GBOM)) {
						ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"),
								"", "");
						try {
							DomainRelationship.setType(context, strRelID, ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM);
						} finally {
							ContextUtil.popContext(context);
						}
					}
					else {
						ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"),
								"", "");
						try {
							DomainRelationship.setType(context, strRelID, ConfigurationConstants.RELATIONSHIP_GBOM);
						} finally {
							ContextUtil.popContext(context);
						}
					}
				}

				bResult = true;
			}
			// Runs unconditionally and inside the transaction, so a failure here also undoes the
			// reactivation.
			updateDuplicatePartXML(context, sParentID);
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}

		return bResult;
	}

	// Does nothing.
	public static void updateDuplicatePartXML(Context context, String sParentID) throws FrameworkException {
	}

	/**
	 * Passes noBGJobs as false, so the parent XML update runs after the connections are made.
	 */
	public static Map connectInactiveGBOM(Context context, String sPartId, StringList slChildListId, StringList slChildListType)
			throws FrameworkException {
		return connectInactiveGBOM(context, sPartId, slChildListId, slChildListType, false);
	}

	/**
	 * Connects the children one at a time so that each can get its own inactive type from the
	 * entry at the same index in slChildListType. That list must be at least as long as
	 * slChildListId, or the lookup fails with an index error and the links already made stay in
	 * place.
	 */
	private static synchronized Map connectInactiveGBOM(Context context, String sPartId, StringList slChildListId, StringList slChildListType, boolean noBGJobs)
			throws FrameworkException {
		Map mRelationshipMap = new HashMap();
		try {
			ComponentsUtil.checkLicenseReserved(context, new String[] { "ENO_CFE_TP" });
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
		try {

			DomainObject dmoParent = new DomainObject(sPartId);
			
			RelationshipType relationshipType;
			// One single-element array is reused for every call, holding only the current child
			// id.
			String[] slChildID = new String[1];
			
			for (int i = 0; i < slChildListId.size(); i++) {
				slChildID[0] = (String)slChildListId.get(i);
				
				if (ProductLineCommon.isOfParentRel(context, (String)slChildListType.get(i), ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM)){
					relationshipType = new RelationshipType(ConfigurationConstants.RELATIONSHIP_INACTIVE_CUSTOM_GBOM);
				} else {
					relationshipType = new RelationshipType(ConfigurationConstants.RELATIONSHIP_INACTIVE_GBOM);
				}
			
				Map map = dmoParent.addRelatedObjects(context, relationshipType, true, slChildID);
			
				// Results are merged by child id, so a child listed twice keeps the relationship
				// id from its later connection.
				mRelationshipMap.putAll(map);
			}
			if(!noBGJobs)
				updateDuplicatePartXML(context, sPartId);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}

		return mRelationshipMap;
	}

	/**
	 * Disconnects the Inactive GBOM (Inactive Collaborative or Inactive Custom)
	 * relationship between the parent and the child objects
	 *
	 * @param context            Session Context
	 * @param slRelIdCollection  List of Ids of all connected parts to be
	 *                           disconnected
	 * @return boolean true for successful operation
	 * @throws FrameworkException if operation fails
	 */
	public static boolean disconnectInactiveGBOM(Context context, StringList slRelIdCollection)
			throws FrameworkException {
		boolean bResult = false;
		ContextUtil.startTransaction(context, true);
		try {
			// Follows the same steps as disconnect without a license check or an XML update: read
			// the left expression object, disconnect, then delete that object, all in one
			// transaction.
			for (Iterator iterator = slRelIdCollection.iterator(); iterator.hasNext();) {
				String strRelationshipID = (String) iterator.next();
				String[] arrRelIds = new String[] { strRelationshipID };
				StringList busSelects = new StringList();
				String strBusWhere = "";
				String[] oidsPartArray = null;
				busSelects.addElement(
						"tomid[" + ProductLineConstants.RELATIONSHIP_LEFT_EXPRESSION + "].from.id");
				MapList configuredOfferingList = DomainRelationship.getInfo(context, arrRelIds, busSelects);
				if (!configuredOfferingList.isEmpty()
						&& ((Map) configuredOfferingList.get(0)).get(busSelects.get(0)) != null) {
					oidsPartArray = new String[1];
					oidsPartArray[0] = (String) ((Map) configuredOfferingList.get(0)).get(busSelects.get(0));
				}
				DomainRelationship.disconnect(context, strRelationshipID);
				if(oidsPartArray != null && oidsPartArray.length > 0)
					deleteObjects(context, oidsPartArray);
			}
			// Failures throw instead of returning, so the returned value is only ever true.
			bResult = true;
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}

		return bResult;
	}

	/**
	 * Connects each child in slChildList to the parent with a Custom GBOM
	 * relationship.
	 *
	 * @param context            Session Context
	 * @param sParentID          ID of the parent part for establishing
	 *                           relationship
	 * @param slChildList        List of Ids of all parts that have to be connected
	 * @param isNoBGJobs         true to skip updating the duplicate part XML
	 * @return Map of child ids and their new relationship ids.
	 * @throws FrameworkException if operation fails
	 */
	public static synchronized Map connectCustom(Context context, String sParentID, StringList slChildList, boolean isNoBGJobs)
			throws FrameworkException {
		Map mRelationshipMap = new HashMap();
		try {
			ComponentsUtil.checkLicenseReserved(context, new String[] { "ENO_CFE_TP" });
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
		try {

			DomainObject dmoParent = new DomainObject(sParentID);
			String[] slChildID = (String[]) slChildList.toArray(new String[slChildList.size()]);
			RelationshipType relationshipType = new RelationshipType(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM);

			// Works the same way as connect, but creates Custom GBOM relationships and applies the
			// same Committed rule to children that have no EBOM.
			mRelationshipMap = dmoParent.addRelatedObjects(context, relationshipType, true, slChildID);

			Vector vecChildColl = new Vector(mRelationshipMap.keySet());
			for (Iterator iterator = vecChildColl.iterator(); iterator.hasNext();) {
				String sChildId = (String) iterator.next();
				String strRelId = (String) mRelationshipMap.get(sChildId);
				String strEBOMRelexist = ProductLineCommon.hasRelationship(context,
						new String[] { sChildId, "from", ConfigurationConstants.RELATIONSHIP_EBOM });

				// Children without an EBOM are marked as not committed.
				if (strEBOMRelexist.equalsIgnoreCase("false")) {
					DomainRelationship dmoGBOMRelationship = new DomainRelationship(strRelId);
					ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"),
							"", "");
					try {
						dmoGBOMRelationship.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_COMMITTED,
								"No");
					} finally {
						ContextUtil.popContext(context);
					}
				}
			}
			if(!isNoBGJobs)
				updateDuplicatePartXML(context, sParentID);
		} catch (Exception e) {
			// Only the message is kept when rethrowing.
			throw new FrameworkException(e.getMessage());
		}

		return mRelationshipMap;
	}

	/**
	 * Walks a nested list of maps, each holding an "id" and an optional "children" MapList. For
	 * each node that has an entry in the details table, it connects an EBOM from the current
	 * parent object to that entry's partId, then recurses with the partId as the new parent. There
	 * is no transaction, so EBOM links made before a false return or an exception stay in place.
	 */
	public static boolean addAssembly(Context context, MapList mlStructureList, String strParentRelId,
			Hashtable hathPartDetails) throws Exception {

		boolean isSuccessful = true;
		try {
			for (int i = 0; i < mlStructureList.size(); i++) {
				Map map = (Map) mlStructureList.get(i);
				MapList listChildren = (MapList) map.get("children");
				String strChildId = map.get("id").toString();
				// Holds the same table, not a copy.
				Hashtable htathPartDetails = hathPartDetails;
				DomainObject childBOMDO = new DomainObject(strChildId);

				MapList relBusObjPageList = new MapList();

				StringList objectSelects = new StringList();
				objectSelects.addElement("from[" + ConfigurationConstants.RELATIONSHIP_GBOM + "].to.id");

				StringBuffer objWhereClause = new StringBuffer();
				objWhereClause.append("from[" + ConfigurationConstants.RELATIONSHIP_GBOM + "].to.type==\'"
						+ ProductLineConstants.TYPE_PART_FAMILY + "\'");
				// Children having a GBOM to a Part Family need a part id in the details.
				boolean hasRel = ((List) childBOMDO.getRelatedObjects(context,
						ConfigurationConstants.RELATIONSHIP_GBOM, // relationship pattern
						null, // type pattern
						false, // to direction
						true, // from direction
						1, // recursion level
						objectSelects, // object selectables
						null, // relationship selectables
						objWhereClause.toString(), // object where clause
						null, null, null, null)).size() > 0;
				// A child whose GBOM points to a Part Family needs a details entry: a null details
				// table makes the whole call return false at once.
				if (hasRel) {

					if (htathPartDetails == null) {
						return false;
					} else {
						Map infoMap = (Map) htathPartDetails.get(strChildId);
						String strStandardPartId = null;
						if (infoMap.get("partId").toString() != null) {
							strStandardPartId = infoMap.get("partId").toString();
						} else {
							return false;
						}
					}
				}
				// Nodes without a details entry are skipped along with their entire subtree. For
				// example, a child missing from the table gets no EBOM, and its children are never
				// visited.
				if (htathPartDetails != null && htathPartDetails.containsKey(strChildId)) {
					Map infoMap = (Map) htathPartDetails.get(strChildId);
					String strStandardPartId = null;
					strStandardPartId = infoMap.get("partId").toString();
					// strParentRelId is used as an object id, because it is the from side of the
					// new EBOM.
					DomainObject dmoSourcePart = new DomainObject(strParentRelId);
					DomainObject dmoTargetPart = new DomainObject(strStandardPartId);
					dmoSourcePart.connectTo(context, ProductLineConstants.RELATIONSHIP_EBOM, dmoTargetPart);
					if (listChildren != null && listChildren.size() > 0) {
						// A false result from any depth is passed straight up, which stops the
						// walk over the remaining siblings at every level.
						boolean result = addAssembly(context, listChildren, strStandardPartId, hathPartDetails);
						if (!result) {
							return false;
						}
					}
				}
			}
		} catch (Exception ex) {
			// Wraps the exception with its cause kept.
			throw new FrameworkException(ex);
		}
		return isSuccessful;

	}
	
	/**
	 * Reads the parent's current state and policy, then appends the search parameters in a fixed
	 * order: the allowed types depend on whether the object is a Part Family. The relationship row
	 * id and the parent id are passed through so the replace post-process page can act on the
	 * selection.
	 */
	public static String urlReplaceGBOMCommand(Context context, String parentOid, String emxTableRowId, String table, String objectId) throws Exception {
	    StringBuffer finalGoTo = new StringBuffer();
	    try {
			StringList sList = new StringList("current");
			sList.add("policy");	    
	    	Map infoMap = new DomainObject(parentOid).getInfo(context, sList);
	    	
		    String strParentReleasedState = "";
			String strParentCurrentState = (String) infoMap.get("current");
			// Resolves the Release state name of the parent's own policy, so the comparison with
			// the current state works for any policy.
			strParentReleasedState = PropertyUtil.getSchemaProperty(context, "policy", (String) infoMap.get("policy"), "state_Release");
			boolean bIsReleased = strParentReleasedState.equals(strParentCurrentState) ? true : false;
			
		    String strFieldTypes = "";
		    finalGoTo.append("../common/emxFullSearch.jsp?");
		    finalGoTo.append("objectId=" + objectId);
		    finalGoTo.append("&excludeOID=" + objectId);
		    finalGoTo.append("&contextObjectId=" + parentOid);
		    sList = new StringList("type");
		    Map prodPartType = new DomainObject(objectId).getInfo(context, sList);
		    // Part Family also counts when it is a parent type, and only then is type_PartFamily
		    // added to the searchable types.
		    if (mxType.isOfParentType(context, (String) prodPartType.get("type"), ConfigurationConstants.TYPE_PART_FAMILY)) {
			  strFieldTypes = "type_Part,type_Products,type_PartFamily";
	        } else {
			  strFieldTypes = "type_Part,type_Products";
	        }
	        finalGoTo.append("&suiteKey=Configuration&field=TYPES=" + strFieldTypes);
	        // The filter excludes development, standard and configured part policies, and excludes
	        // objects in the Obsolete state of the listed policies.
	        finalGoTo.append(":POLICY!=policy_DevelopmentPart,policy_StandardPart,policy_ConfiguredPart:CURRENT!=policy_Classification.state_Obsolete,policy_ECPart.state_Obsolete,policy_ManufacturerEquivalent.state_Obsolete,policy_ManufacturingPart.state_Obsolete,policy_Product.state_Obsolete,policy_ProductVariant.state_Obsolete");
	        finalGoTo.append("&table=PLCSearchPartsTable&Registered&Suite=Configuration&selection=single");
	        finalGoTo.append("&hideHeader=true&HelpMarker=emxhelpfullsearch");
	        finalGoTo.append("&submitURL=../configuration/GBOMReplacePostProcess.jsp");
	        finalGoTo.append("&submitAction=doNothing");
	    	finalGoTo.append("&mode=ActionIcon");
	    	// The row id is sent as relId, which the post-process page receives as the
	    	// relationship to replace.
	    	finalGoTo.append("&relId="+emxTableRowId);
	    	finalGoTo.append("&suiteKey="+"configuration");
	    	finalGoTo.append("&SuiteDirectory="+"configuration");
	    	finalGoTo.append("&parentOID="+parentOid);
	    	finalGoTo.append("&objectId="+objectId);
	    	finalGoTo.append("&targetLocation=popup");
			finalGoTo.append("&mode1=fromContext");
	    } catch (Exception ex) {
	        // Any failure while reading the objects is wrapped with its cause kept.
	        throw new com.calnera.apps.domain.util.FrameworkException(ex);
	    }
	    return finalGoTo.toString();
	}
}
