package com.calnera.apps.app.assortment.allocation.ps.actions;

import com.calnera.apps.app.core.action.MultiTextAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * This is the MultiTextAction implementation used by AEF searches that allows
 * you to display values from custom Map elements, instead of from Surrogate
 * objects/relationships.
 */
public class GetColumnDisplayValuesFromCustomMaps implements MultiTextAction
{
	/**
	 * The objectList that contains the Map elements whose value will be set
	 * into each row.
	 */
	private List<Map<String, ?>> objectList;


	/**
	 * @return the objectList
	 */
	public List<Map<String, ?>> getObjectList() 
	{
		return objectList;
	}
    
	/**
	 * @param objectList the objectList to set
	 */
	public void setObjectList(List<Map<String, ?>> objectList) 
	{
		this.objectList = objectList;
	}

	
	/**
	 * The key identifier is used to retrieve the correct information from
	 * each of the Map elements.
	 */
	private String keyIdentifier = null;
	
	/**
	 * @return the keyIdentifier
	 */
	public String getKeyIdentifier() 
	{
		return keyIdentifier;
	}

	/**
	 * @param keyIdentifier the keyIdentifier to set
	 */
	public void setKeyIdentifier(String keyIdentifier) 
	{
		this.keyIdentifier = keyIdentifier;
	}

	/**
	 * For display on the page, the attribute for which you want to get
	 * the display value. Example: zymRsnForDelete
	 */
	private String attribute = null;

	
	/**
	 * @return the attribute
	 */
	public String getAttribute() 
	{
		return attribute;
	}

	/**
	 * @param attribute the attribute to set
	 */
	public void setAttribute(String attribute) 
	{
		this.attribute = attribute;
	}


	/**
	 * Get the column display value for each Map element in the objectList. 
	 */
	@Override
	public Collection<String> execute() 
	{		
		List<String> displayVals = new ArrayList<String>();
		
        // A null or empty list gives an empty collection, never null.
        if(objectList != null && objectList.size()>0)
		{
            for(Map<String, ?> map : objectList)
            {
            	// The value must be a String, or the cast throws ClassCastException. A missing
            	// value becomes "", so the output keeps one entry per row, in row order.
            	String columnValue = (String) map.get(keyIdentifier);
            	columnValue = (null == columnValue) ? "" : columnValue;
            	displayVals.add(columnValue);
            }
		}
		return displayVals;
	}
	
	
}
