package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.bom.PackNSetBOMHolder;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to return all pack and set header rows.
 *
 * @@jve:decl-index=0:
 */
public abstract class GetPackNSetBOMAllTask implements Task<MapList>
{

	protected ProgramMap programMap = null;
	protected static final String COMP_ID = "id";
	protected static final String COMP_TYPE = "type";
	protected static final String COMP_DISPLAY = "type.derived";
	/**
	 * Resolved once at class load from schema properties and shared by every subclass.
	 */
	protected static final String SEL_SORT_ORDER;
	protected static final String SEL_MTRL_ID;
	protected static final String SEL_MARKETING_NAME;
	protected static final String REL_COMPONENT_LIST;
	protected static final String TYPE_PRODUCT_COMPONENT;
	protected static final String ATTR_SORT_ORDER;

	static
	{
		SEL_MTRL_ID = new ExpressionBuilder().to().id().toString();
		SEL_MARKETING_NAME = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_MARKETING_NAME);
		REL_COMPONENT_LIST = PropertyUtil.getSchemaProperty("relationship_ComponentList");
		TYPE_PRODUCT_COMPONENT = PropertyUtil.getSchemaProperty("type_ProductComponent");
		ATTR_SORT_ORDER = PropertyUtil.getSchemaProperty("attribute_SortOrder");
		SEL_SORT_ORDER = new ExpressionBuilder().attribute(ATTR_SORT_ORDER);
	}

	/**
	 * Instantiates a new gets the pack and set get bom all task.
	 *
	 * @param map the map
	 */
	public GetPackNSetBOMAllTask(final ProgramMap map)
	{
		this.programMap = map;
	}

	/**
	 * Method to get BOM holder object for selected row id.
	 *
	 * @param objSet the surrogate object
	 * @return BOM Holder id
	 */
	protected String getBOMHolderOID(final SurrogateObject objSet)
	{
		// Id of the object at the far end of the BOM holder relationship. It may be null or empty
		// when no holder is connected.
		return objSet.getData(new ExpressionBuilder().from(BOMColumnConstants.REL_BOM_HOLDER).to().id().toString());
	}

	/*
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	public MapList execute()
	{
		MapList output = new MapList();
		String selectedObjectId = programMap.getObjectId();	// Selected row id
		SurrogateObject objSet = new SurrogateObject(selectedObjectId);
		String selectedSetBOMHolderId = getBOMHolderOID(objSet);

		if (selectedSetBOMHolderId == null || selectedSetBOMHolderId.length() == 0)
			return output;

		PackNSetBOMHolder holder = new PackNSetBOMHolder(selectedSetBOMHolderId);	// Create pack and set BOM holder
		// The holder, not the selected object, is what subclasses receive as objPack or objSet.
		MapList subProductsHeaders = getSubProductsHeaders(holder);
		output.addAll(0, subProductsHeaders);	// Product components and set headers

		List<Map> nonProductDetails = getNonProductEntry(holder);

		Set<String> alreadyProcessedType = new HashSet<String>();

		for (final Map child : nonProductDetails)
		{
			String actualDisplay = "";
			String component_id = (String) child.get("id[connection]");
			String component_type = (String) child.get(COMP_TYPE);
			// Only the first child of each type yields a header. Its object id is used to look up
			// the display name, and its connection id forms the row id.
			if (!alreadyProcessedType.contains(component_type))
			{
				alreadyProcessedType.add(component_type);
				actualDisplay = (String) child.get(COMP_ID);
				// Translate bundle id to display string.
				actualDisplay = getDisplayHeader(actualDisplay);

				Map header = new HashMap();
				// "<holder id>~<connection id>", which the details task splits on '~'.
				header.put(COMP_ID, selectedSetBOMHolderId + "~" + component_id);
				header.put("RowEditable", "readonly");
				header.put("BOMHeaderDisplay", actualDisplay);
				// "true" keeps the pack total quantity column from multiplying these rows by the
				// pack count.
				header.put("IsPackNSetHeaderLevel", "true");
				output.add(header);
			}
		}
		return output;
	}

	/**
	 * Method to translate header.
	 *
	 * @param bundleString the bundle string
	 * @return the string
	 */
	private String translateHeader(final String bundleString)
	{
		try
		{
			String key = FrameworkUtil.findAndReplace(bundleString, " ", "_");
			return EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAcceleratorStringResource",
					RunningState.getContext().getLocale(), "emxFramework.Type.1_" + key);
		} 
		catch (Exception e2)
		{
			throw new FrameworkException(e2);
		}
	}
	
	/**
	 * Method to return the display header
	 *
	 * @param objectId the object id
	 * @return the display header
	 */
	private String getDisplayHeader(final String objectId)
	{
		// Reads type.derived, replaces spaces with underscores and looks up
		// "emxFramework.Type.1_<key>" for the context locale. For example, "Raw Material" becomes
		// "emxFramework.Type.1_Raw_Material". Any failure is rethrown as FrameworkException.
		try
		{
			DomainObject domObject = new DomainObject(objectId);
			String resourceKey = domObject.getInfo(RunningState.getContext(), COMP_DISPLAY);
			resourceKey = FrameworkUtil.findAndReplace(resourceKey, " ", "_");
			return EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAcceleratorStringResource",
					RunningState.getContext().getLocale(), "emxFramework.Type.1_" + resourceKey);
		} catch (Exception e)
		{
			throw new FrameworkException(e);
		}
	}

	/**
	 * Gets the sub products headers.
	 *
	 * @param objPack the obj pack
	 * @return the sub products headers
	 */
	protected abstract MapList getSubProductsHeaders(final SurrogateObject objPack);

	/**
	 * Gets the non product entry.
	 *
	 * @param holderObject the holder object
	 * @return the non product entry
	 */
	protected List<Map> getNonProductEntry(final PackNSetBOMHolder holderObject)
	{
		// These are the default non-product rows. The fabric/trim subclasses override this to use
		// the variant called with true.
		return holderObject.getPackNSetNonProductBOMDetails();
	}

}
