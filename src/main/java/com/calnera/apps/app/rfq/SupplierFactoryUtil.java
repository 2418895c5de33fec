/*
 * Looks up a supplier's FGFactory choices and, when the result map has exactly two entries and
 * exactly one non-empty factory name, exposes that factory, its country attribute and the
 * commission rate stored on the Subcontractor relationship between supplier and factory. Each of
 * the three public getters calls deriveDefaultValues first. The lookup therefore runs on the first
 * getter call, and its results are kept in fields for later calls on the same instance. In every
 * other case the getters return null, null and zero.
 */
package com.calnera.apps.app.rfq;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;

import matrix.db.Context;
import matrix.util.StringList;

public class SupplierFactoryUtil
{

    private String supplierId = null;
	private Context context = null;
	/**
	 * Set only after the lookup finishes without an exception, so a failed lookup runs again on
	 * the next getter call.
	 */
	private boolean isExecuted = false;
	/**
	 * Stays zero unless the single factory's relationship holds a non-empty rate.
	 */
	private BigDecimal bdCommissionRate = BigDecimal.ZERO;
	private String strCountryOfFactory = null;
	private String strFactory = null;
	
	
	/**
	 * 
	 * @param context
	 * @param supplierId
	 */
	public SupplierFactoryUtil (Context context, String supplierId)
	{
        this.context = context;
		this.supplierId = supplierId;
	}
	
	/**
	 * This method return Factory name if only one factory is connected with a supplier
	 * @return Default Factory Name
	 */
	public String getDefaultFactory()
	{
	    deriveDefaultValues();
		return strFactory;
	}
	
	/**
	 * 
	 * @return Country Of Factory
	 */
	public String getDefaultFactoryCOO()
	{
	    deriveDefaultValues();
        return strCountryOfFactory;
	}
	
	/**
	 * 
	 * @return Commission Rate
	 */
	public BigDecimal getCommissionRate()
	{
	    deriveDefaultValues();
		return bdCommissionRate;
	}
	
	
	@SuppressWarnings("unchecked")
	private void deriveDefaultValues()
	{
		if(!isExecuted)
		{	        
	        try
	        {
	            Object obj = null;
	            String strCommissionRate = "";
	            HashMap supplier = RFQHelper.getSupplierFactories(context,
	            		supplierId, "FGFactory");
	            
	            // The factory names are read from the field_choices entry, and only when the map
	            // has exactly two entries.
	            if(supplier != null && supplier.size() == 2)
	            {
	                StringList factoryNameList = (StringList)supplier.get("field_choices");
	                // Check if factory exists
	                if(factoryNameList!=null && factoryNameList.size()>0)
	                {
	                    int iCtr = 0;
	                    String strFactoryName = "";
	                    
	                    // Counts the non-null, non-empty names and keeps the last one seen. For
	                    // example, choices "", "F1" give a count of 1 and the name F1, while "F1",
	                    // "F2" give a count of 2 and leave every default unset.
	                    for(Iterator itrTxtFactory = factoryNameList.iterator(); itrTxtFactory.hasNext();)
	                    {
	                        obj = itrTxtFactory.next();
	                        if (obj != null && (!"".equals(obj.toString())))
	                        {
	                            strFactoryName = obj.toString();
	                            iCtr++;
	                            
	                        }
	                    }
	                    
	                    // Supplier is related to exact one factory
	                    if(iCtr==1)
	                    {
	                        strFactory = strFactoryName;
	                        
	                        // The same string serves as the stored factory name, as the object
	                        // reference for newInstance and as the far end of the relationship
	                        // lookup below.
	                        DomainObject factory = DomainObject.newInstance(context, strFactoryName);
	                        if(factory != null)
	                        {
	                            // Get factory COO Value
	                            strCountryOfFactory = factory.getAttributeValue(context, RFQConstants.ATTR_COUNTRY);
	                            
	                            //Get Commission Rate from the Subcontractor relationship between Supplier and Factory
	                            strCommissionRate = ConnectionHelper.getRelationshipAttributeValue(context, supplierId, strFactoryName, "relationship_Subcontractor", "attribute_CommissionRate");
	                            
	                            // An empty rate keeps the zero default. A non-numeric rate makes
	                            // the BigDecimal constructor throw NumberFormatException, which
	                            // the catch below logs and rethrows wrapped, leaving isExecuted
	                            // false.
	                            if(!strCommissionRate.equals(""))
	                            {
	                                bdCommissionRate = new BigDecimal(strCommissionRate);
	                            }
	                        }
	                        
	                    }
	                }
	            }
	        }
	        catch(Exception e)
	        {
	            LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
	            throw new FrameworkException(e);
	        }
	        isExecuted = true;
		}
	}
}
