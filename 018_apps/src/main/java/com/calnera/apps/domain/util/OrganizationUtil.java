/*
 * Builds vault lists for an organization object and looks up its collaboration partners.
 * getAllVaults joins the primary vault, the secondary vaults (renamed through schema properties
 * when these resolve) and, optionally, the vaults of collaboration list entries into a
 * comma-separated string without duplicates. getAllVaultsDetails and getLocalVaultsList split such
 * strings and look up each vault, and getLocalVaults keeps only the secondary vaults found among
 * the local vaults. getCollaborationPartners combines the partners of the organization and of its
 * business units.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UICache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.Vault;
import matrix.util.StringList;

public final class OrganizationUtil {
	/**
	 * @param context
	 *            use to communicate with eMatrix
	 * @param objectId
	 *            the Organization Object Id
	 * @param flag
	 *            whether the vaults of the collaboration list are included
	 * @return all vaults separated by ','
	 * @exception FrameworkException
	 */
	public static String getAllVaults(Context context, String objectId,
			boolean flag) throws FrameworkException {
		// The primary vault comes first, then each secondary vault. A secondary vault is replaced
		// by its schema property when that is non-empty and not "null". A name is appended only if
		// it is not already one of the names appended so far.
		try {
			DomainObject obj = DomainObject.newInstance(context, objectId);
			// The returned flag is passed to closeObject once the list is built.
			boolean bool = obj.openObject(context);
			StringList objectSelects = new StringList(2);
			objectSelects.add("vault");
			objectSelects.add(DomainConstants.SELECT_SECONDARY_VAULTS);
			Map objectMap = obj.getInfo(context, objectSelects);
			StringList collabVaultsList = FrameworkUtil.split(
					(String) objectMap
							.get(DomainConstants.SELECT_SECONDARY_VAULTS),
					null);
			Iterator itrCollabVaults = collabVaultsList.iterator();
			StringBuffer strBufVaults = new StringBuffer(150);
			strBufVaults.append((String) objectMap.get("vault"));
			String strTempVault = "";
			while (itrCollabVaults.hasNext()) {
				strTempVault = (String) itrCollabVaults.next();
				String schemaTempVault = PropertyUtil.getSchemaProperty(
						context, strTempVault);
				if (schemaTempVault != null && !"".equals(schemaTempVault)
						&& !"null".equals(schemaTempVault)) {
					strTempVault = schemaTempVault;
				}
				// Surrounding both strings with commas makes the check match whole names only.
				// With "vA,vB" the name "v" is appended, because ",v," is not found in ",vA,vB,".
				if (("," + strBufVaults.toString() + ",").indexOf("," + strTempVault + ",") < 0) {
					strBufVaults.append(",");
					strBufVaults.append(strTempVault);
				}
			}
			// Each collaboration list entry is read with the same selects. Its primary vault is
			// used unchanged, while its secondary vaults are renamed through schema properties,
			// and all go through the same duplicate check.
			if (flag) {
				Iterator itrColabList = UICache.colabList(context, objectId,
						objectSelects).iterator();
				while (itrColabList.hasNext()) {
					objectMap = (Map) itrColabList.next();
					strTempVault = (String) objectMap.get("vault");
					if (("," + strBufVaults.toString() + ",").indexOf("," + strTempVault + ",") < 0) {
						strBufVaults.append(",");
						strBufVaults.append(strTempVault);
					}
					Iterator itrColabVaultList = FrameworkUtil.split(
							(String) objectMap
									.get(DomainConstants.SELECT_SECONDARY_VAULTS),
							null).iterator();
					while (itrColabVaultList.hasNext()) {
						strTempVault = (String) itrColabVaultList.next();
						String schemaTempVault = PropertyUtil.getSchemaProperty(
								context, strTempVault);
						if (schemaTempVault != null
								&& !"".equals(schemaTempVault)
								&& !"null".equals(schemaTempVault)) {
							strTempVault = schemaTempVault;
						}
						if (("," + strBufVaults.toString() + ",").indexOf("," + strTempVault + ",") < 0) {
							strBufVaults.append(",");
							strBufVaults.append(strTempVault);
						}
					}
				}
			}
			obj.closeObject(context, bool);

			return strBufVaults.toString();
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Returns the primary vault unfiltered, followed by each secondary vault that
	 * VaultUtil.getLocalVaults reports as local. Duplicates are not removed here.
	 */
	public static String getLocalVaults(Context context, String objectId)
			throws FrameworkException {
		try {
			StringList localVaultsList = VaultUtil.getLocalVaults(context);
			DomainObject obj = DomainObject.newInstance(context, objectId);
			boolean bool = obj.openObject(context);
			StringList objectSelects = new StringList(2);
			objectSelects.add("vault");
			objectSelects.add(DomainConstants.SELECT_SECONDARY_VAULTS);
			Map objectMap = obj.getInfo(context, objectSelects);
			StringList collabVaultsList = FrameworkUtil.split(
					(String) objectMap
							.get(DomainConstants.SELECT_SECONDARY_VAULTS),
					null);
			Iterator itrCollabVaults = collabVaultsList.iterator();
			StringBuffer strBufVaults = new StringBuffer(150);
			strBufVaults.append((String) objectMap.get("vault"));
			String schemaCollaboration = "";
			String strTempVault = "";
			while (itrCollabVaults.hasNext()) {
				strTempVault = (String) itrCollabVaults.next();
				String schemaTempVault = PropertyUtil.getSchemaProperty(
						context, strTempVault);
				// Unlike getAllVaults, the membership test uses the schema name when it resolves
				// and falls back to the raw name otherwise.
				if (schemaTempVault == null || "".equals(schemaTempVault) || "null".equals(schemaTempVault)) {
					schemaTempVault = strTempVault;
				}
				if (localVaultsList.contains(schemaTempVault)) {
					strBufVaults.append(",");
					strBufVaults.append(schemaTempVault);
				}

			}

			obj.closeObject(context, bool);

			return strBufVaults.toString();
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	public static StringList getLocalVaultsList(Context context,
			String objectId) throws FrameworkException {
		try {
			// Splits the comma-joined result of getLocalVaults, so the primary vault is the first
			// element.
			return FrameworkUtil.split(getLocalVaults(context, objectId), ",");
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Lists the collaboration partners of the organization and of its
	 * business units.
	 * @param context
	 * @param objectId
	 * @param objSelects
	 * @param relSelects
	 * @param strObjWhere
	 * @param strRelWhere
	 * @return the related collaboration partners
	 * @throws FrameworkException
	 */
	public static MapList getCollaborationPartners(Context context,
			String objectId, StringList objSelects, StringList relSelects,
			String strObjWhere, String strRelWhere) throws FrameworkException {
		DomainObject domObj = DomainObject.newInstance(context, objectId);
		// Finds the organization's own partners, one level deep, with the caller's selects and
		// where clauses.
		MapList cpList = domObj.getRelatedObjects(context,
				DomainConstants.RELATIONSHIP_COLLABORATION_PARTNER, "*",
				objSelects, relSelects, false, true, (short) 1, strObjWhere,
				strRelWhere);

		MapList divisionList = new MapList();

		StringList temp = new StringList(1);
		temp.add("id");
		// Only the id is selected, because it is used just to open each business unit for its own
		// partner query.
		divisionList = domObj.getRelatedObjects(context,
				DomainConstants.RELATIONSHIP_DIVISION,
				DomainConstants.TYPE_BUSINESS_UNIT, temp, null, false, true,
				(short) 0, null, null);
		Iterator divisionItr = divisionList.iterator();
		Map tempMap;
		MapList tempCpList;

		while (divisionItr.hasNext()) {
			tempMap = (Map) divisionItr.next();
			domObj = DomainObject
					.newInstance(context, (String) tempMap.get("id"));
			tempCpList = domObj.getRelatedObjects(context,
					DomainConstants.RELATIONSHIP_COLLABORATION_PARTNER, "*",
					objSelects, relSelects, false, true, (short) 1,
					strObjWhere, strRelWhere);
			// Partners of each unit are appended after the organization's own; repeated partners
			// are not removed.
			if (tempCpList.size() > 0) {
				cpList.addAll(tempCpList);
			}
		}
		return cpList;
	}

	/**
	 * @param context
	 * @param objectId
	 *            the Organization Object Id
	 * @param flag
	 *            whether the vaults of the collaboration list are included
	 * @return name and description of each vault
	 * @exception FrameworkException
	 */
	public static MapList getAllVaultsDetails(Context context,
			String objectId, boolean flag) throws FrameworkException {
		// Lists the vaults in the order given by getAllVaults and opens each one to read its name
		// and description.
		MapList returnMapList = new MapList();
		try {
			StringList vaultsList = FrameworkUtil.split(getAllVaults(context,
					objectId, flag), ",");

			Iterator itrVaults = vaultsList.iterator();

			Vault tempVault = null;
			Map tempMap = new HashMap();
			while (itrVaults.hasNext()) {

				tempVault = new Vault((String) itrVaults.next());
				tempVault.open(context);
				tempMap = new HashMap();
				tempMap.put("name", tempVault.getName());
				tempMap.put("description", tempVault.getDescription(context));
				tempVault.close(context);
				returnMapList.add(tempMap);

			}

		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		return returnMapList;
	}

	/**
	 *
	 * @param context
	 * @param objectId
	 * @return the secondary vaults separated by ',', or null if there are none
	 * @throws FrameworkException
	 */

	public static String getSecondaryVaults(Context context, String objectId)
			throws FrameworkException {
		try {
			DomainObject obj = DomainObject.newInstance(context, objectId);
			StringList collabVaultsList = FrameworkUtil.split(
					(String) obj
							.getInfo(context,
									DomainConstants.SELECT_SECONDARY_VAULTS),
					null);
			Iterator itrCollabVaults = collabVaultsList.iterator();
			// Starts as null, so an object without secondary vaults yields null rather than an
			// empty string. Unlike getAllVaults, duplicates are kept.
			String strBufVaults = null;
			String strTempVault = "";
			while (itrCollabVaults.hasNext()) {
				strTempVault = (String) itrCollabVaults.next();
				String schemaTempVault = PropertyUtil.getSchemaProperty(
						context, strTempVault);
				if (schemaTempVault != null && !"".equals(schemaTempVault)
						&& !"null".equals(schemaTempVault)) {
					strTempVault = schemaTempVault;
				}
				if (strBufVaults == null) {
					strBufVaults = strTempVault;
				} else {
					strBufVaults = strBufVaults + "," + strTempVault;
				}
			}
			return strBufVaults;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 *
	 * @param context
	 * @param flag
	 *            whether the vaults of the collaboration list are included
	 * @return name and description of each vault
	 * @throws FrameworkException
	 */

	public static MapList getAllVaultsDetails(Context context, boolean flag)
			throws FrameworkException {
		try {
			MapList returnMapList = new MapList();
			// With the person schema present, the vaults come from the user's company. Otherwise
			// every vault listed by "list vault" (one per line) is used, except the vault named by
			// the vault_eServiceAdministration schema property.
			if (PersonUtil.isPersonObjectSchemaExist(context)) {
				returnMapList = getAllVaultsDetails(context, PersonUtil
						.getUserCompanyId(context), flag);
			} else {
				String vaultsStr = MqlUtil.mqlCommand(context, "list vault");
				StringTokenizer vaultsStk = new StringTokenizer(vaultsStr,
						"\n");
				String vaultStr = "";
				Map tempMap = new HashMap();
				Vault tempVault = null;
				while (vaultsStk.hasMoreTokens()) {
					vaultStr = "";
					vaultStr = vaultsStk.nextToken();
					// The schema property is looked up again for every vault in the list.
					if (!vaultStr.equals(PropertyUtil.getSchemaProperty(
							context, "vault_eServiceAdministration"))) {
						tempVault = new Vault(vaultStr);
						tempVault.open(context);
						tempMap = new HashMap();
						tempMap.put("name", tempVault.getName());
						tempMap.put("description", tempVault
								.getDescription(context));
						tempVault.close(context);
						returnMapList.add(tempMap);
					}
				}

			}
			return returnMapList;

		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
}
