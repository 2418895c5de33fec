package com.calnera.apps.app.assortment.ordering;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.util.LogUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * AssortmentOrderGroup
 *
 */
public class AssortmentOrderGroup extends AbstractAssortmentOrderGroup implements Serializable
{

    private static final long serialVersionUID = 20081204L;

    /** Default Constructor. */
    public AssortmentOrderGroup()
    {
        super();
    }

    /**
     * Constructor.
     *
     * @param objectId
     *            String representing the Assortment Order Group to
     *            construct
     */
    public AssortmentOrderGroup(String objectId)
    {
        super(objectId);
    }

    /**
     * Constructor.
     *
     * @param contextObject
     *            SurrogateObject representing the Assortment Order Group
     *            to construct
     */
    public AssortmentOrderGroup(SurrogateObject contextObject)
    {
        // Only the object id is taken from contextObject, so a null argument throws before the
        // superclass constructor runs.
        super(contextObject.getObjectId());
    }

    /**
     * Create AOGroup Line.
     *
     * Creates an Assortment Order Group line.
     *
     * @param cAttributes
     *            Attributes map
     *
     */
    public void createAssortmentOrderGroupLine(Map<String,String> cAttributes)
    {
        try
        {
            // Symbolic type and policy names are passed here rather than resolved names;
            // cAttributes is applied at creation.
            this.create("type_AssortmentOrderGroup", "policy_AssortmentOrderGroup", "", "", "", "", cAttributes);
        }
        catch (FrameworkException e)
        {
            // Logged under the allocation package name, then rethrown wrapped so callers still see
            // the failure.
            LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
            throw new FrameworkException(e);
        }
    }
	
	  /**
     * Update AO Group attribute based on the attribute name.
     * Note that the passed attribute MUST be an AO Group integer attribute
     *
     * @param attrName
     *            Complete attribute name
     * @param addOne
     *            Boolean flag on whether to increase/decrease value by one
     *
     * @return updated int value
     */    
    public int updateAOGroupAttribute(String attrName, Boolean addOne) {
        String value = this.getAttributeValue(attrName);
        
        // Determine appropriate attribute value
        int iResultValue = (value == null || value.length() == 0) ? 0 : Integer.parseInt(value);
        // addOne is unboxed here, so a null flag throws NullPointerException.
        if ( addOne )
        {
        	iResultValue = iResultValue + 1;
        } else {
        	// Decrement stops at zero: 3 becomes 2, and 0 stays 0.
        	iResultValue = (iResultValue > 0) ? (iResultValue - 1) : 0;
        }
        
        // Stored back as a decimal string, and that same value is returned.
        this.setAttributeValue(attrName, String.valueOf(iResultValue));
        
        return iResultValue;
    }

    /**
     * Update the TotalChild of Assortment Order Group Line
     *
     * @param addOne
     *            Boolean flag on whether to increase/decrease value by one
     *
     * @return updated int value
     */    
    public int updateTotalChild(Boolean addOne)
    {
        // All five counters below share the empty-as-zero and floor-at-zero rules of
        // updateAOGroupAttribute.
        return this.updateAOGroupAttribute( AOConsts.ATTR_TOTAL_CHILD, addOne);
    }
    
    /**
     * Update the TotalActiveChild of Assortment Order Group Line
     *
     * @param addOne
     *            Boolean flag on whether to increase/decrease value by one
     *
     * @return updated int value
     */    
    public int updateTotalActiveChild(Boolean addOne)
    {
        return this.updateAOGroupAttribute( AOConsts.ATTR_TOTAL_ACTIVE_CHILD, addOne);
    }
    
    /**
     * Update the TotalReleasingChild of Assortment Order Group Line
     *
     * @param addOne
     *            Boolean flag on whether to increase/decrease value by one
     *
     * @return updated int value
     */    
    public int updateTotalReleasingChild(Boolean addOne)
    {
        return this.updateAOGroupAttribute( AOConsts.ATTR_TOTAL_RELEASING_CHILD, addOne);
    }
    
    /**
     * Update the MaxSortSequence of Assortment Order Group Line
     *
     * @param addOne
     *            Boolean flag on whether to increase/decrease value by one
     *
     * @return updated int value
     */    
    public int updateMaxSortSequence(Boolean addOne)
    {
        return this.updateAOGroupAttribute( AOConsts.ATTR_MAXIMUM_SORT_SEQUENCE, addOne);
    }
    
    /**
     * Update the FirstLineSortSequence of Assortment Order Group Line
     *
     * @param addOne
     *            Boolean flag on whether to increase/decrease value by one
     *
     * @return updated int value
     */    
    public int updateFirstLineSortSequence(Boolean addOne)
    {
        return this.updateAOGroupAttribute( AOConsts.ATTR_FIRST_LINE_SORT_SEQUENCE, addOne);
    }
    
    /**
     * Same empty-as-zero rule as updateAOGroupAttribute, without changing the stored value.
     */
    public int getAOGroupIntegerAttribute(String attrName)
    {
        String value = this.getAttributeValue(attrName);

        // Determine appropriate attribute value
        return (value == null || value.length() == 0) ? 0 : Integer.parseInt(value);
    }
    public int getTotalChild()
    {
        return this.getAOGroupIntegerAttribute(AOConsts.ATTR_TOTAL_CHILD);

    }
    
    public int getTotalActiveChild()
    {
        return this.getAOGroupIntegerAttribute(AOConsts.ATTR_TOTAL_ACTIVE_CHILD);

    }
    
    public int getTotalReleasingChild()
    {
        return this.getAOGroupIntegerAttribute(AOConsts.ATTR_TOTAL_RELEASING_CHILD);

    }
    
    public int getMaxSortSequence()
    {
        return this.getAOGroupIntegerAttribute(AOConsts.ATTR_MAXIMUM_SORT_SEQUENCE);

    }

    public int getFirstLineSortSequence()
    {
        return this.getAOGroupIntegerAttribute(AOConsts.ATTR_FIRST_LINE_SORT_SEQUENCE);

    }
}
