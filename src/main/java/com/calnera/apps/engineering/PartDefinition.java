package com.calnera.apps.engineering;

import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.PolicyItr;
import matrix.db.PolicyList;
import matrix.db.RelationshipType;
import matrix.util.SelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * A part or specification object, with helpers for its RDO company, its specification policies and
 * spec revision.
 */
public class PartDefinition extends DomainObject {


	private static final long serialVersionUID = 1L;

	/**
	 * Returned by getDefaultRevision when the type defines no default revision.
	 */
	protected static final String DEFAULT_REVISION = "";

	/**
	 * Cache filled by getRDO on the first lookup that finds a company. setRDO clears it after a
	 * committed change.
	 */
	private Company _RDO = null;

	public PartDefinition() { 
	}

	public PartDefinition(String id) throws Exception {
		super(id);
	}

	public PartDefinition(BusinessObject bo) throws Exception {
		super(bo);
	}

	/**
	 * Same as the full create, with no RDO to connect.
	 */
	public void create(Context context, String sType, String sName, String sRev,String sVault,
			boolean autoName, String sPolicy, String sRelType, String newDesc,
			Map parentAttrMap,String specId, String hubassytomap, String sCreateMCAD) throws FrameworkException {
		try {
			create(context,sType, sName, sRev,sVault, autoName, sPolicy, sRelType, newDesc, parentAttrMap, specId, hubassytomap, sCreateMCAD, null);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * The licence check runs before any transaction starts, so a missing licence throws with
	 * nothing created. Every step after it shares one transaction.
	 */
	public void create(Context context, String sType, String sName, String sRev,String sVault,
			boolean autoName, String sPolicy, String sRelType, String newDesc,
			Map parentAttrMap,String specId, String hubassytomap, String sCreateMCAD, String rdoId) throws FrameworkException {

		try {
			// CAD types need the TBE licence, other types the part licence
			String CADModel = PropertyUtil.getSchemaProperty(context, "type_CADModel");
			String CADDrawing = PropertyUtil.getSchemaProperty(context, "type_CADDrawing");
			String DrawingPrint = PropertyUtil.getSchemaProperty(context, "type_DrawingPrint");

			if(EngineeringUtil.isTypeOf(context,sType,CADModel) || EngineeringUtil.isTypeOf(context,sType,CADDrawing) || EngineeringUtil.isTypeOf(context,sType,DrawingPrint)){
				ComponentsUtil.checkLicenseReserved(context, new String[]{"ENO_TBE_TP", "ENO_MFG_TP"});
			}else
			{
				ComponentsUtil.checkLicenseReserved(context, new String[]{"ENO_PRT_TP", "ENO_MFG_TP"});
			}
		}
		catch (Exception e)
		{
			throw new FrameworkException(e);
		}

		try {
			ContextUtil.startTransaction(context, true);
			// With autoName off, sName and sRev are used as given. With it on, sName is ignored,
			// and sRev and sCreateMCAD are passed to autoName.
			if(!autoName) {
				createObject(context, sType, sName, sRev,sPolicy,context.getVault().getName());
			} else {
				String sObjPolicy = FrameworkUtil.getAliasForAdmin(context, DomainConstants.SELECT_POLICY, sPolicy, true);
				String sObjType   = FrameworkUtil.getAliasForAdmin(context, DomainConstants.SELECT_TYPE, sType, true);

				String generatedName   = FrameworkUtil.autoName(
						context,
						sObjType,
						sRev,
						sObjPolicy,
						context.getVault().getName(),
						sCreateMCAD,
						false,
						false);

				// Resets type and policy to the caller's values, because autoName was given their
				// aliases.
				BusinessObject bo = new BusinessObject (generatedName);
				bo.open(context);
				bo.change(context, sType, bo.getName(), bo.getRevision(), bo.getVault(), sPolicy);
				bo.close(context);

				setId(generatedName);
			}
			// Description is written only when it is non-empty and not the text "null".
			if(newDesc != null && !newDesc.equalsIgnoreCase("null") && !newDesc.equals("")) {
				setDescription(context, newDesc);
			}
			if(parentAttrMap != null)  {
				String tit = (String) parentAttrMap.get(ATTRIBUTE_TITLE);

				// A blank title becomes the object's name. This writes into the caller's
				// parentAttrMap.
				if(tit==null || tit.length()<=0) {
					tit = getInfo(context,"name");
					parentAttrMap.put(ATTRIBUTE_TITLE,tit);
				}
				setAttributeValues(context, parentAttrMap);
			}
			// A non-null sVault is passed to setOwner; null leaves the owner unchanged.
			if (sVault != null)
			{
				setOwner(context, sVault);
			}

			if(specId != null && specId.length()>0) {
				this.connect(context, new RelationshipType(RELATIONSHIP_PART_SPECIFICATION) , false, new BusinessObject(specId));
			}
			// added to make the connection between the part and ECO
			if(hubassytomap != null && hubassytomap.length()>0) {
				String ecoId = hubassytomap;
				boolean hasAffectedItemAccess = false;
				BusinessObject eco = null;
				// An ECO id that cannot be opened or does not exist skips the affected-item link
				// instead of failing the creation.
				try {
					eco = new BusinessObject(ecoId);
					eco.open(context);

					hasAffectedItemAccess = eco.exists(context);
				} catch (Exception e) {
					hasAffectedItemAccess = false;
				}

				if(hasAffectedItemAccess) {
					if(eco!=null) {
						ECO ecoObject = new ECO(eco);
						ecoObject.connectAffectedItems(context, new String[] {getObjectId(context)});
					}

					eco.close(context);
				}
			}
			//added to make the connection between the part and its RDO
			if(rdoId != null && rdoId.length()>0) {
				this.connect(context, new RelationshipType(RELATIONSHIP_DESIGN_RESPONSIBILITY) , false, new BusinessObject(rdoId));				
			}

			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}

	/**
	 * Returns the default revision for the given type, or a blank string if there is none.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param type the part type
	 * @return the default revision, or blank if there is no default revision
	 */
	@Override
	public String getDefaultRevision(Context context, String type)
	throws FrameworkException
	{
		String revision = super.getDefaultRevision(context, type);
		// Both null and empty from the superclass become DEFAULT_REVISION.
		return (revision != null && revision.length() > 0) ? revision : DEFAULT_REVISION;
	}

	public String getECORelationshipType() {
		return DomainConstants.RELATIONSHIP_AFFECTED_ITEM;
	}

	/**
	 * Returns one map per type, looked up in the context's vault. Each map holds "type" plus
	 * policy names under "1", "2" and so on, in iteration order. Example: a type with two policies
	 * gives {type=T, 1=P1, 2=P2}. Any failure is rethrown with only the message text.
	 */
	public MapList getSpecificationPolicies(Context context, StringList slTypeList)throws FrameworkException 
	{
		MapList mlPolicyList = new MapList();
		try
		{
			HashMap hmTypePolicyDataMap = null;
			StringItr itrTypeName = new StringItr(slTypeList);
			while(itrTypeName.next()) 
			{
				String sTypeName = itrTypeName.obj();
				hmTypePolicyDataMap = new HashMap();
				BusinessType bt = new BusinessType(sTypeName, context.getVault());
				PolicyList policysList = bt.getPolicies(context);
				PolicyItr policyItr = new PolicyItr(policysList);
				int i = 1;
				hmTypePolicyDataMap.put("type",sTypeName);
				while (policyItr.next()) 
				{
					Policy policy = policyItr.obj();
					hmTypePolicyDataMap.put(String.valueOf(i++), policy.getName());
				}

				if( hmTypePolicyDataMap != null )
				{
					mlPolicyList.add(hmTypePolicyDataMap);
				}

			}

		}
		catch(Exception ex)
		{
			throw new FrameworkException(ex.toString());
		}
		return mlPolicyList;
	}

	/**
	 * A convenience method to get the ID of the RDO for this part.
	 * @param context the eMatrix <code>Context</code> object
	 * @returns String the RDO id, or an empty string if there is no RDO
	 * @throws FrameworkException if the operation fails
	 * @throws Exception if the operation fails
	 */
	public String getRDOId(Context context)
	throws FrameworkException, Exception
	{
		// Empty when the part has no RDO.
		String id = "";

		Company rdo = getRDO(context);

		if (rdo != null) {
			id = rdo.getId();
		}

		return id;
	}// eof-getRDOId()


	/**
	 * A wrapper to call API getRDOId to get the ID of the RDO for this part. If bPushContext is true,
	 * it will push/pop the needed context.
	 * @param context the eMatrix <code>Context</code> object
	 * @param bAsAdmin - not used.
	 * @param bPushContext - push needed context if this parameter is true.
	 * @returns String the RDO id
	 * @throws FrameworkException if the operation fails
	 * @throws Exception if the operation fails
	 */
	public String getRDOId(Context context, boolean bAsAdmin, boolean bPushContext)
	throws FrameworkException, Exception
	{
		String id = "";
		boolean contextPushed = false;

		try {
			if (bPushContext) {
				ContextUtil.pushContext(context);
				contextPushed = true;
			}
			id = getRDOId(context);
			// Popping here and clearing the flag stops the finally block from popping a second
			// time. The finally pop only runs when getRDOId threw.
			if (bPushContext) {
				ContextUtil.popContext(context);
				contextPushed = false;
			}

		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			if (contextPushed) {
				ContextUtil.popContext(context);
			}
		}

		return id;
	}// eof-getRDOId()


	/**
	 * Gets the RDO name for this part. If bPushContext is true,
	 * it will push/pop the needed context.
	 * @param context the eMatrix <code>Context</code> object
	 * @param bAsAdmin - not used.
	 * @param bPushContext - push needed context if this parameter is true.
	 * @returns String the RDO name, or an empty string if there is no RDO
	 * @throws FrameworkException if the operation fails
	 * @throws Exception if the operation fails
	 */
	public String getRDOName(Context context, boolean bAsAdmin, boolean bPushContext)
	throws FrameworkException, Exception
	{
		String rdoName = "";
		boolean contextPushed = false;

		try {
			if (bPushContext) {
				ContextUtil.pushContext(context);
				contextPushed = true;
			}
			Company rdo = getRDO(context);
			if (rdo != null) {
				rdoName = rdo.getName();
			}

			// Same pop-once rule as getRDOId.
			if (bPushContext) {
				ContextUtil.popContext(context);
				contextPushed = false;
			}

		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			if (contextPushed) {
				ContextUtil.popContext(context);
			}
		}

		return rdoName;
	}// eof-getRDOName()


	/**
	 * Gets the RDO company of this part; the result is cached after the first lookup.
	 * @param context the eMatrix <code>Context</code> object
	 * @returns Company
	 * @throws FrameworkException if the operation fails
	 * @throws Exception if the operation fails
	 */
	public Company getRDO(Context context) throws FrameworkException, Exception 
	{
		// A lookup that finds no company leaves the cache null, so the next call queries again.
		if (_RDO == null) {

			SelectList busSelects = new SelectList(1);
			busSelects.addElement(SELECT_COMPANY_ID);

			// The flag returned by openObject is handed back to closeObject in finally, so the
			// close runs even when select throws.
			boolean changedAccess = openObject(context);

			try {
				String rdoId = select(context, busSelects).getSelectData(SELECT_COMPANY_ID);

				if (rdoId != null && !rdoId.equals("")) {
					_RDO = new Company(rdoId);

					boolean changedRDOAccess = _RDO.openObject(context);

					_RDO.closeObject(context, changedRDOAccess);
				}

			} finally {
				closeObject(context, changedAccess);
			}

		}

		return _RDO;

	}// eof-getRDO()


	/**
	 * Gets the design responsibility status of this part.
	 * @param context the eMatrix <code>Context</code> object
	 * @returns String the status value
	 * @throws FrameworkException if the operation fails
	 * @throws Exception if the operation fails
	 */
	public String getRDOStatus(Context context) throws FrameworkException, Exception 
	{
		String id = "";
		SelectList busSelects = new SelectList(1);
		busSelects.addElement(SELECT_RELATIONSHIP_DESIGN_REPSONSIBILITY_STATUS);

		boolean changedAccess = openObject(context);

		try {
			return select(context, busSelects).getSelectData(SELECT_RELATIONSHIP_DESIGN_REPSONSIBILITY_STATUS);
		} finally {
			closeObject(context, changedAccess);
		}
	}// eof-getRDOStatus()


	/**
	 * Sets the design responsibility of this part to the given company.
	 * @param context the eMatrix <code>Context</code> object
	 * @param rdoId - ID for the RDO
	 * @throws FrameworkException if the operation fails
	 * @throws Exception if the operation fails
	 */
	public void setRDO(Context context, String rdoId) throws FrameworkException, Exception 
	{
		// Reads the current RDO through the cache, before the transaction starts.
		Company rdo = getRDO(context);

		try {
			ContextUtil.startTransaction(context, true);
			DomainObject rdoObj = null;
			String newCompanyName = "";
			// A null or empty rdoId leaves newCompanyName empty, so an existing RDO is
			// disconnected and nothing is connected in its place.
			if (rdoId != null && !rdoId.equals("")) {
				rdoObj = new DomainObject(rdoId);
				newCompanyName = rdoObj.getInfo(context,DomainConstants.SELECT_NAME);
			}
			String relType = DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY;
			if (rdo != null) {
				// Companies are compared by name, not id; the same name means no change.
				if (rdo.getName().equals(newCompanyName)==false) {
					this.disconnect(context, new RelationshipType(relType),false,rdo);
					if (rdoObj != null) {
						addRelatedObjects (context, new RelationshipType(relType), false, new String[] {rdoObj.getId ()});
					}
				}
			} else {
				if (rdoObj != null) {
					addRelatedObjects (context, new RelationshipType(relType), false, new String[] {rdoObj.getId ()});
				}
			}
			ContextUtil.commitTransaction(context);
			_RDO = null;

		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			// Rethrows the original exception without wrapping it.
			throw e;
		}
	}// eof-setRDO()


	/**
	 * A wrapper to call API setRDO to set the RDO for this part. If bPushContext is true,
	 * it will push/pop the needed context.
	 * @param context the eMatrix <code>Context</code> object
	 * @param rdoId - ID for the RDO
	 * @param bPushContext - push needed context if this parameter is true.
	 * @throws FrameworkException if the operation fails
	 * @throws Exception if the operation fails
	 */
	public void setRDO(Context context, String rdoId, boolean bPushContext) throws FrameworkException, Exception 
	{
		boolean contextPushed = false;
		try {
			if (bPushContext) {
				ContextUtil.pushContext(context);
				contextPushed = true;
			}
			setRDO(context, rdoId);
			if (bPushContext) {
				ContextUtil.popContext(context);
				contextPushed = false;
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			if (contextPushed) {
				ContextUtil.popContext(context);
			}
		}
	} //eof-setRDO()


	/**
	 * Connects objectId's object to every id in selectedItems using the relType symbolic name. The
	 * whole request is rejected if two entries resolve to the same type and name.
	 */
	public void connectSpec(Context context, HashMap paramMap) throws Exception {
		String id					= (String) paramMap.get("objectId");
		try
		{
			DomainObject dom = DomainObject.newInstance(context, id);
			String inputClassification = dom.getInfo(context,"policy.property[PolicyClassification].value");
			// The licence needed depends on the PolicyClassification property of the object's
			// policy: "Development" needs only the TBE licence.
			if("Development".equalsIgnoreCase(inputClassification))
			{
				ComponentsUtil.checkLicenseReserved(context, new String[]{"ENO_TBE_TP"});
			}
			else
			{
				ComponentsUtil.checkLicenseReserved(context, new String[]{"ENO_PRT_TP", "ENO_MFG_TP"});
			}
		}
		catch(Exception e)
		{
			throw new FrameworkException(e.getMessage());
		}

		String[] strarr_ObjectIds	= (String[]) paramMap.get("selectedItems");
		String strRelationShip  	= (String) paramMap.get("relType");

		String idsConnected		  = "";
		StringList strArrLstTypeName = new StringList ();
		DomainObject bus1		  = DomainObject.newInstance(context);
		DomainObject bus2		  = DomainObject.newInstance(context);
		bus1.setId(id);
		String sError = EnoviaResourceBundle.getProperty(context,"emxEngineeringCentralStringResource", context.getLocale(), "emxEngineeringCentral.AddExistingSpecification.NoMorethanSameSpecification");
		try {
			ContextUtil.startTransaction(context, true);
			ComponentsUtil.checkLicenseReserved(context, new String[]{"ENO_TBE_TP", "ENO_MFG_TP"});
			for (int i=0; i < strarr_ObjectIds.length; i++) {
				String strTypeObject = strarr_ObjectIds[i];
				// Only the text before the first "|" of each entry is used as the object id.
				StringTokenizer strTok = new StringTokenizer(strarr_ObjectIds[i], "|");
				// Get name and type of the object id.
				if(strTok.hasMoreTokens()) {
					String strToken1 = strTok.nextToken();
					DomainObject dobj = new DomainObject(strToken1);
					String strType = dobj.getType(context);
					String strName = dobj.getName(context);
					strArrLstTypeName.add(strType.trim()+strName.trim());
				}
			}

			Iterator inter = strArrLstTypeName.iterator(); 
			boolean isSame = false;

			// Every key matches itself once, so a count above 1 means a duplicate. Example: two
			// entries naming the same object each give the key "PartA1", so the count is 2.
			int k = 0;
			while(inter.hasNext())
			{
				String strVal = (String)inter.next();
				String strVal1;
				Iterator inter_compare = strArrLstTypeName.iterator();
				while(inter_compare.hasNext())
				{
					strVal1 = (String)inter_compare.next();
					if(strVal1.trim().equals(strVal.trim()))
					{
						k = k+1;
					}
				}
				if(k>1)
				{
					isSame=true;
					break;
				}
				k=0;
			}

			if(isSame==true)
			{
				throw new FrameworkException(sError);
			}

			if(strarr_ObjectIds!=null && strRelationShip!=null && !"".equals(strRelationShip) && !"null".equals(strRelationShip) )
			{
				// relType arrives as a symbolic name and is resolved to the real relationship name
				// here.
				strRelationShip = PropertyUtil.getSchemaProperty(context,strRelationShip);
				String strInfo = "";
				for (int i=0; i < strarr_ObjectIds.length; i++) {
					String strTypeObject = strarr_ObjectIds[i];
					StringTokenizer strTok = new StringTokenizer(strarr_ObjectIds[i], "|");

					// Get the object id.
					if(strTok.hasMoreTokens()) {
						String strToken1 = strTok.nextToken();
						bus2.setId(strToken1);
					}
					DomainRelationship.connect(context, bus1, strRelationShip, bus2);
				}
			}
		}
		catch (Exception e)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
		ContextUtil.commitTransaction(context);
	}


	/**
	 * A null newRevId takes the next sequence of the last revision. VC Document objects are
	 * revised through DomainObject.revise, and only that path uses newRevName. All other objects
	 * go through CommonDocument.revise. isCloneFiles is passed on either way.
	 */
	public DomainObject reviseSpec(Context context, String newRevId, String newRevName, boolean isCloneFiles) throws Exception{ 
		ComponentsUtil.checkLicenseReserved(context, new String[]{"ENO_PRT_TP"});
		BusinessObject bo = this.getLastRevision(context);
		if(newRevId == null){
			newRevId = bo.getNextSequence(context);
		}
		String strIsVersionObject = getInfo(context,"interface.kindof[VC Document]");
		DomainObject revObject = new DomainObject ();
		if (null != strIsVersionObject && "true".equalsIgnoreCase(strIsVersionObject)) {
			revObject = new DomainObject(revise(context, null, newRevId, newRevName, isCloneFiles));
		} else {
			CommonDocument doc = new CommonDocument(this.getId(context));
			revObject = 	doc.revise(context, newRevId, isCloneFiles);	
		}
		return revObject;
	}
}
