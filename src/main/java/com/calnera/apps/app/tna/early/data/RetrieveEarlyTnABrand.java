/*
 * Returns the brand list for early time-and-action records as maps with "id" and "name". It runs
 * the base query, collects each company reached from a record through its detail and product over
 * the company-product relationship, drops empty ids and the context user's own company, and sorts
 * the rest by name. The context user's company is then put at index 0 unless its type appears in
 * excludeCompanyTypes.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RetrieveEarlyTnABrand extends RetrieveQuery 
{
	/**
	 * Both expressions follow the same path and differ only in selecting the company's id or its
	 * name.
	 */
	private static final String SELECT_ETNA_PRODUCT_BRAND_ID        = new ExpressionBuilder ().from ( TnAConsts.REL_TNA_DETAIL    ).to ().from ( TnAConsts.REL_TNA_PRODUCT ).to ().to ( ProductEnhanceConstants.REL_COMPANY_PRODUCT ).from ().id   ().toString ();
	private static final String SELECT_ETNA_PRODUCT_BRAND_NAME      = new ExpressionBuilder ().from ( TnAConsts.REL_TNA_DETAIL    ).to ().from ( TnAConsts.REL_TNA_PRODUCT ).to ().to ( ProductEnhanceConstants.REL_COMPANY_PRODUCT ).from ().name ().toString ();	

	/**
	 * When null or empty, the context company is always put first.
	 */
	private String[] excludeCompanyTypes = null;
	
	public String[] getExcludeCompanyTypes() {
		return excludeCompanyTypes;
	}
	
	public void setExcludeCompanyTypes(String[] excludeCompanyTypes) {
		this.excludeCompanyTypes = excludeCompanyTypes;
	}

	/**
	 * Entry point for DataSource
	 */	
	public Serializable execute() 
	{
		List brandObjectList = new ArrayList ();
		
		List brandMapList = (List) super.execute (); 

		UserProfile context        = RunningState.getContextUser ();
		String      contextCompany = context.getCompanyId   ();
		String      contextBrand   = context.getCompanyName ();
		
		Map contextCompanyBrand = new HashMap ();
		contextCompanyBrand.put ("name", contextBrand  );
		contextCompanyBrand.put ("id"  , contextCompany);
		
		// Keyed by name, so two companies with the same name collapse to one; because the loop
		// runs from the last row down to index 0, the entry from the lowest-indexed row is the one
		// kept.
		Map brands = new TreeMap ();
		
		for (int i = brandMapList.size () - 1; i >= 0; i--) {
			Map brandMap = (Map) brandMapList.get (i);

			// Rows that reach no company lack the id key and are skipped.
			if (brandMap.containsKey (SELECT_ETNA_PRODUCT_BRAND_ID)) {
				String brandId   = (String) brandMap.get (SELECT_ETNA_PRODUCT_BRAND_ID  );
				String brandName = (String) brandMap.get (SELECT_ETNA_PRODUCT_BRAND_NAME);
				
				// keyed by name so the brands come out sorted by name; the context company is added separately
				if (brandId.length () > 0 && !brandId.equals (contextCompany)) brands.put (brandName, brandId);
			}
		}
		
		Iterator iter = brands.entrySet ().iterator ();
		
		while (iter.hasNext ()) {
			Map.Entry entry = (Map.Entry) iter.next ();
			Map brandObject = new HashMap ();
			brandObject.put ( "id", (String) entry.getValue () );
			brandObject.put ("name", (String) entry.getKey () );
			
			brandObjectList.add (brandObject);
		}
		
		if (excludeCompanyTypes != null && excludeCompanyTypes.length > 0) {
			// The context company's type is looked up only when an exclusion list is given.
			if (!Arrays.asList(excludeCompanyTypes).contains(new SurrogateObject(contextCompany).getData("type")))
				brandObjectList.add (0, contextCompanyBrand);
		} else {
			brandObjectList.add (0, contextCompanyBrand);
		}
		
		return (Serializable) brandObjectList;
	}
	
	/**
	 * Entry point for BaseQuery
	 */
	public String getType () 
	{
	    return TnAConsts.TYPE_EARLY_TNA;
	}
	
	/** requirement to implement abstract method **/
	protected String buildCondition() {return "";}	
	
	/**
	 * list of returned attributes
	 */
	public String [] getSelectObjItems () 
	{
	    // The two brand expressions double as the keys execute reads from each result row.
	    return new String [] 
		{
			"id",
		    SELECT_ETNA_PRODUCT_BRAND_ID, 
		    SELECT_ETNA_PRODUCT_BRAND_NAME
		};
	}
}
