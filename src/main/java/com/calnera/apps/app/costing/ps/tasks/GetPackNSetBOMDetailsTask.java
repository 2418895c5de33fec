package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.bom.PackNSetBOMHolder;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.ds.query.DataException;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Class to return all BOM rows under pack and set BOM page.
 *
 * @@jve:decl-index=0:
 */
public class GetPackNSetBOMDetailsTask implements Task<MapList>
{
	private ProgramMap programMap = null;

	/**
	 * Instantiates a new gets the pack and set bom details task.
	 *
	 * @param programMap the program map
	 */
	public GetPackNSetBOMDetailsTask(final ProgramMap programMap)
	{
		this.programMap = programMap;
	}

	/**
	 * Method to execute the class.
	 *
	 * @return the map list
	 */
	public MapList execute()
	{
		List<Map> masterProductDetails = new ArrayList<Map>();
		boolean isHeaderLevel = true;	// According to selected header row
		try
		{
			String idS = programMap.getObjectId();	// Holder id and relationship id of the selected object
			String setBOMHolderId = idS, relId = "";

			// Get Relationship and Holder ID from selected object id
			if (idS.indexOf("~") > -1)
			{
				// The id is "<holder id>~<rel id>" as built by the header tasks. Only the first
				// two parts are used.
				String ids[] = idS.split("~");
				setBOMHolderId = ids[0];
				relId = ids[1];
			}

			// With no '~' in the id, the whole id is the holder and the rel id comes from "relId"
			// in the program map. A blank value there leaves it empty.
			if (relId == null || relId.length() == 0)
			{
				String tempRelId = (String) programMap.get("relId");
				if (tempRelId == null || tempRelId.trim().isEmpty())
				{

				} else
				{
					relId = tempRelId;
				}

			}

			if (relId != null && relId.length() > 0)
			{
				String targetObjectId, targetObjectType = "";
				DomainRelationship domainRelationship = new DomainRelationship(relId);

				// Object name of the Master master/sub product associated with Pack/Set
				StringList objSelects = new StringList();
				objSelects.add("type");
				objSelects.add(new ExpressionBuilder().to().id().toString());
				objSelects.add(new ExpressionBuilder().to().type().toString());
				Map relDatas = domainRelationship.getRelationshipData(RunningState.getContext(), objSelects);
				getValue(relDatas.get("type"));// Type of the relationship, value not used
				targetObjectId = getValue(relDatas.get(new ExpressionBuilder().to().id().toString()));// Id of the master product associated
																										// with Pack/Set
				targetObjectType = getValue(relDatas.get(new ExpressionBuilder().to().type().toString()));// Type of the master product
																											// associated with Pack/Set

				List<String> objSelects1 = new ArrayList<String>();
				objSelects1.add("id");
				List<String> relSelects = new ArrayList<String>();
				relSelects.add("id[connection]");

				String selRefredBOMHolder = new ExpressionBuilder().frommid(BOMColumnConstants.REL_REFERENCED_BOM_HOLDER).to().id()
						.toString();

				boolean isPartHierarchy = false;
				// A part whose Product EBOM kind-of check is empty or "True" stays the target.
				// Otherwise the product on the Product EBOM replaces the target id and type, and
				// the rows are read as master product rows.
				if (targetObjectType.equalsIgnoreCase(ApparelDomainConstants.TYPE_PART))
				{
					DomainObject domain = new DomainObject(targetObjectId);
					String productExpr = new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM).from()
							.kindof(ApparelDomainConstants.TYPE_PRODUCTS).toString();
					String isMasterProduct = domain.getInfo(RunningState.getContext(), productExpr);
					if (UIUtil.isNullOrEmpty(isMasterProduct) || isMasterProduct.equalsIgnoreCase("True"))
					{
						// Sub Products
					} else
					{
						isPartHierarchy = true;
						// Part Attached with Product Part Hierarchy
						String productId = domain.getInfo(RunningState.getContext(), new ExpressionBuilder()
								.to(ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM).from().id().toString());
						targetObjectId = productId;
						String productType = domain.getInfo(RunningState.getContext(), new ExpressionBuilder()
								.to(ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM).from().type().toString());
						targetObjectType = productType;
					}
				}

				// Defaults to a non-header row. Only the raw material and part-hierarchy branch
				// sets it back to true.
				isHeaderLevel = false;	// Not a header row
				DomainObject domainObject = new DomainObject(targetObjectId);
				if (domainObject.isKindOf(RunningState.getContext(), ApparelDomainConstants.TYPE_RAW_MATERIAL) || isPartHierarchy)
				{
					// Object is Masterproduct
					masterProductDetails = getMasterProductBOMDetails(setBOMHolderId, targetObjectType);
					isHeaderLevel = true;	// Header row
				} else
				{
					// Object is product component
					if (domainObject.isKindOf(RunningState.getContext(), ApparelDomainConstants.TYPE_PART)
							|| domainObject.isKindOf(RunningState.getContext(), ApparelDomainConstants.TYPE_PRODUCTS))
					{
						// The referenced BOM holder is read only for parts and products. When it
						// is empty, no detail rows are returned.
						objSelects.add(selRefredBOMHolder);
						Map productData = domainRelationship.getRelationshipData(RunningState.getContext(), objSelects);
						String refBomHolder = getValue(productData.get(selRefredBOMHolder));

						if (!UIUtil.isNullOrEmpty(refBomHolder))
						{
							masterProductDetails = getSubProductBOMDetails(setBOMHolderId, refBomHolder);
						}
					}
				}
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			// Every failure is printed and then rethrown as DataException.
			throw new DataException(e);
		}

		MapList finaloutput = new MapList();
		for (final Map map : masterProductDetails)
		{
			// This flag decides whether the pack total quantity column multiplies the row by the
			// pack count.
			map.put("IsPackNSetHeaderLevel", String.valueOf(isHeaderLevel));
			map.put("level", "1");	// All details will be at level 1 only. Required by PackNSet BOM page
			finaloutput.add(map);
		}
		// Add map to indicate the type of expansion
		Map expand = new HashMap();
		expand.put("expandMultiLevelsJPO", Boolean.TRUE.toString());
		finaloutput.add(expand);
		return finaloutput;
	}

	/**
	 * Method to get BOM details under Master Product node.
	 *
	 * @param setBOMHolderId the set bom holder id
	 * @param type the type
	 * @return the master product bom details
	 */
	protected List<Map> getMasterProductBOMDetails(final String setBOMHolderId, final String type)
	{
		// Object is Master product
		return new PackNSetBOMHolder(setBOMHolderId).getPackNSetNonProductBOMDetails(type);
	}

	/**
	 * Method to get BOM details under sub product(product component) node.
	 *
	 * @param setBOMHolderId the set bom holder id
	 * @param holderOID the holder oid
	 * @return the sub product bom details
	 */
	protected List<Map> getSubProductBOMDetails(final String setBOMHolderId, final String holderOID)
	{
		// Object is sub component
		return new PackNSetBOMHolder(setBOMHolderId).getBOMDetails(holderOID);
	}

	/**
	 * Gets the value.
	 *
	 * @param tempValue the temp value
	 * @return the value
	 */
	private String getValue(final Object tempValue)
	{
		// Multi-valued selects come back as a StringList, and only the first element is used. Null
		// or an empty list gives "". Any other value is cast to String.
		String value = "";
		if (tempValue != null)
		{
			if (tempValue instanceof StringList)
			{
				StringList l = (StringList) tempValue;
				if (l.size() > 0)
				{
					value = (String) l.get(0);
				}
			} else
			{
				value = (String) tempValue;
			}
		}
		return value;
	}

}
