package com.calnera.apps.engineering;

import com.calnera.apps.common.Company;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.db.RelationshipTypeItr;
import matrix.db.Vault;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * The <code>ECR</code> is the class representing a Engineering Change Request.
 */
public class ECR extends DomainObject {
	/**
	 * Cached result of getRDO, and only getRDO assigns it. setRDO clears it after committing, so
	 * the next getRDO reads the company again.
	 */
	private Company _RDO = null;

	public static final String ATTRIBUTE_ECR_EVALUATOR = "ECR Evaluator";

	/**
	 * Constructor.
	 *
	 */
	public ECR() {
		super();
	}

	/**
	 * Constructor.
	 *
	 * @param id
	 *            the Object id of this ECR Object.
	 * @throws Exception
	 *             if the operation fails.
	 */
	public ECR(String id) throws Exception {
		super(id);
	}

	/**
	 * Constructor.
	 *
	 * @param bus
	 *            the Business Object representing this ECR Object.
	 * @throws Exception
	 *             if the operation fails.
	 */
	public ECR(BusinessObject bus) throws Exception {
		super(bus);
	}

	/**
	 * Set the Responsible Design Organization company connected to this Change
	 * with a Design Responsibility relationship.
	 *
	 * @param context
	 *            the ENOVIA <code>Context</code> object.
	 * @param rdoId
	 *            Company OID of the Responsible Design Organization to set.
	 * @throws FrameworkException
	 *             if the operation fails.
	 * @throws Exception
	 *             if the operation fails.
	 */
	public void setRDO(Context context, String rdoId) throws FrameworkException, Exception {
		// Read before the transaction starts, so it may come from the cache rather than from the
		// database.
		Company oldRDO = this.getRDO(context);

		try {
			ContextUtil.startTransaction(context, true);

			DomainObject newRDO = new DomainObject(rdoId);

			String relationshipName = EngineeringConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY;

			if (oldRDO != null) {
				// Companies are compared by name, not by id. A new company with the same name as
				// the current one leaves the relationship untouched.
				if (!oldRDO.getName().equals(newRDO.getName(context))) {
					RelationshipType relType = new RelationshipType(relationshipName);

					// Disconnect before connecting so the Change keeps a single Design
					// Responsibility relationship.
					this.disconnect(context, relType, false, oldRDO);
					this.addRelatedObjects(context, relationshipName, newRDO, true);
				}
			} else {
				this.addRelatedObjects(context, relationshipName, newRDO, true);
			}

			ContextUtil.commitTransaction(context);
			this._RDO = null;
		} catch (Exception e) {
			// Abort so neither the disconnect nor the connect stays half done, then rethrow the
			// original exception.
			ContextUtil.abortTransaction(context);
			throw e;
		}
	}

	/**
	 * Get the default policy.
	 *
	 * @param context
	 *            the ENOVIA <code>Context</code> object.
	 * @param type
	 *            type for which the policy needs to be found.
	 * @return default policy for the ECR.
	 */
	@Override
	public String getDefaultPolicy(Context context, String type) {
		// The type argument is ignored; every type gets the ECR policy.
		return EngineeringConstants.POLICY_ECR;
	}

	/**
	 * Get the Responsible Design Organization company connected to this ECR
	 * with an Design Responsibility Relationship.
	 *
	 * @param context
	 *            the ENOVIA <code>Context</code> object.
	 * @return the Company.
	 * @throws FrameworkException
	 *             if the operation fails.
	 * @throws Exception
	 *             if the operation fails.
	 */
	public Company getRDO(Context context) throws FrameworkException, Exception {
		// Only a non-empty company id is cached. When none is found the field stays null and every
		// call queries again.
		if (this._RDO == null) {
			String companyId = null;

			SelectList selects = new SelectList(1);

			selects.addElement(EngineeringConstants.SELECT_COMPANY_ID);

			boolean isFrom = this.openObject(context);

			try {
				BusinessObjectWithSelect parentInfo = this.select(context, selects);

				companyId = parentInfo.getSelectData(EngineeringConstants.SELECT_COMPANY_ID);

				if ((companyId != null) && (!companyId.equals(""))) {
					this._RDO = new Company(companyId);

					boolean isFromCompany = this._RDO.openObject(context);

					this._RDO.closeObject(context, isFromCompany);
				}

			} finally {
				// Closes with the flag returned by openObject, even when the select throws.
				this.closeObject(context, isFrom);
			}
		}

		return this._RDO;
	}

	/**
	 * Disconnects the single end item relationships for each affected item.
	 *
	 * @param context
	 *            the eMatrix Context object.
	 * @param objectId
	 *            String containing the parent ECR Change Object Id.
	 * @param relIds
	 *            String array containing the end item relationship ids.
	 * @return the processed affected item ids, each followed by ";".
	 *
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	public String disconnectRelRaisedECR(Context context, String objectId, String[] relIds) throws FrameworkException {
		String errStr = "";
		// Null input returns an empty string and disconnects nothing.
		if (relIds != null) {
			String[] affectedItemRelationshipIds = new String[relIds.length];

			try {
				for (int i = 0; i < relIds.length; i++) {
					// Each entry is an end item relationship id followed by affected item ids,
					// split on single pipes. An empty entry makes nextToken throw, which ends the
					// whole call.
					StringTokenizer st = new StringTokenizer(relIds[i], EngineeringConstants.PIPE);
					String cAffectedItemId = st.nextToken();

					affectedItemRelationshipIds[i] = cAffectedItemId;

					while (st.hasMoreTokens()) {
						cAffectedItemId = st.nextToken();

						DomainObject ecrObject = new DomainObject(objectId);

						StringList objectSelects = new StringList(2);
						objectSelects.addElement(DomainConstants.SELECT_ID);

						String relPattern = "*";

						String objectWhere = DomainConstants.SELECT_ID + " == " + cAffectedItemId;

						MapList parentChangeeList = ecrObject.getRelatedObjects(context, DomainConstants.RELATIONSHIP_RAISED_AGAINST_ECR,
								// pattern to match
								relPattern,
								// object pattern
								null,
								// object selects
								objectSelects,
								// relationship selects
								true,
								// to direction
								false,
								// from direction
								(short) 1,
								// recursion level
								objectWhere,
								// object where clause
								null);

						// relationship where clause

						if (parentChangeeList.size() > 0) {
							for (int j = 0; j < parentChangeeList.size(); j++) {
								Map map = (Map) parentChangeeList.get(j);
								String relId = (String) map.get(DomainConstants.SELECT_ID);

								DomainRelationship.disconnect(context, relId);
							}
						}
					}

					// Appends the last token of the entry: "r1|a|b" adds "b;", and "r1" alone adds
					// "r1;".
					errStr += cAffectedItemId + ";";
				}

				// One batch disconnect runs after the loop. If any entry throws, this step is
				// skipped and the exception is rethrown to the caller.
				DomainRelationship.disconnect(context, affectedItemRelationshipIds);
			} catch (Exception ex) {
				throw new FrameworkException(ex);
			}
		}
		return errStr;
	}

	/**
	 * Assign the ECR items to an ECO.
	 *
	 * @param context
	 *            the ENOVIA <code>Context</code> object.
	 * @param ecoId
	 *            OID of the ECO to connect to.
	 * @param objectsList
	 *            the OIDs of the ECR items.
	 * @param connectEcrEco
	 *            flags if the ECR is to be connected to the ECO
	 * @throws Exception
	 *             if the operation fails.
	 */
	public void assignAffectedItems(Context context, String ecoId, String[] objectsList, boolean connectEcrEco) throws Exception {
		String sourceChangeObjectId = this.getObjectId(context);

		HashMap inputMap = new HashMap();
		// These key names and the boxed Boolean are what the emxECR assignAffectedItems method
		// receives through packArgs.
		inputMap.put("sourceECRId", sourceChangeObjectId);
		inputMap.put("targetECOId", ecoId);
		inputMap.put("affectedItems", objectsList);
		inputMap.put("connectECRECO", Boolean.valueOf(connectEcrEco));

		String methodName = "assignAffectedItems";

		JPO.invoke(context, "emxECR", null, methodName, JPO.packArgs(inputMap), java.lang.Void.TYPE);
	}

	public void connectAffectedItems(Context context, String[] objectsList) throws Exception {

		String sLICENSE_CPN[] = { "ENO_ENG_TP" };
		try {
			// The license check runs before anything is connected. On failure only the message is
			// kept, not the original exception.
			ComponentsUtil.checkLicenseReserved(context, sLICENSE_CPN);
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}

		// Adding Affected Items to ECR
		String targetChangeObjectId = this.getObjectId(context);

		HashMap inputMap = new HashMap();
		inputMap.put("targetECRId", targetChangeObjectId);
		inputMap.put("affectedItems", objectsList);

		String methodName = "connectAffectedItems";

		JPO.invoke(context, "emxECR", null, methodName, JPO.packArgs(inputMap), java.lang.Void.TYPE);

	}

	/**
	 * Get the list of possible legal relationship types between ECR type and
	 * the type provided by the to type name argument.
	 *
	 * @param context
	 *            the ENOVIA <code>Context</code> object.
	 * @param toTypeName
	 *            Name of the to type.
	 * @param vaultName
	 *            Name of the vault to use.
	 * @return Vector of possible relationship types.
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	public Vector getRelTypes(Context context, String toTypeName, String vaultName) throws FrameworkException {
		try {
			// Committed on success; any failure aborts the transaction and is rethrown wrapped in
			// a FrameworkException.
			ContextUtil.startTransaction(context, true);

			Vault vault = new Vault(vaultName);

			BusinessType busType = new BusinessType(EngineeringConstants.TYPE_ECR, vault);
			busType.open(context);

			RelationshipTypeItr relTypeItr = new RelationshipTypeItr(busType.getRelationshipTypes(context, false, true, false));

			busType.close(context);

			Vector vector = new Vector();
			RelationshipType relType;
			BusinessTypeItr toTypeItr;
			BusinessType toType;

			while (relTypeItr.next()) {
				relType = relTypeItr.obj();

				toTypeItr = new BusinessTypeItr(relType.getToTypes(context));

				while (toTypeItr.next()) {
					toType = toTypeItr.obj();

					// Exact, case-sensitive match on the type name. The break makes sure each
					// relationship type is added at most once.
					if (toType.getName().equals(toTypeName)) {
						vector.add(relType);

						break;
					}
				}
			}

			ContextUtil.commitTransaction(context);

			return vector;
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}
} // class ECR
