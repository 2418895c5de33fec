/*
 * Renders one text cell per result row from the value stored under VALUE_KEY. When needTranslation
 * is on and attributeName is set, it first swaps a non-empty value for that attribute's range
 * label in the session language.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;

import org.apache.ecs.ConcreteElement;

@SuppressWarnings("nls")
public class GetBMCListHeaderAttributeColumnValue extends TableDisplayColumn {
	
    /**
     * Off by default, so values are shown as stored.
     */
    private boolean needTranslation = false;
    
    /**
     * Attribute whose range labels are used for translation; a null or empty name turns
     * translation off even when needTranslation is true.
     */
    private String attributeName = null;

	@Override
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] columns) 
	{		
		List<ConcreteElement> retList = new ArrayList<ConcreteElement>();
		
		// Cells follow getResultList in order; the columns argument is not read.
		List<Map> dataList = (List)getResultList();
		ConcreteElement cValue;
		        
		for (Map data : dataList) 
		{       
            String attrValue = "";    
            // A missing value renders as empty text, and a present value must be a String.
            Object oAttrValue = data.get(BMMConstants.VALUE_KEY);
            if(oAttrValue != null)
                attrValue = (String) oAttrValue;
            
            if(attrValue != null && attrValue.length() > 0 && needTranslation)
            {
                attrValue = translateDisplayValue(attrValue);                
            }
            
            cValue = new TextElement(attrValue);
            retList.add(cValue);
        }
		return retList;		
    }

    public Boolean getNeedTranslation()
    {
        return needTranslation;
    }

    public void setNeedTranslation(Boolean needTranslation)
    {
        // The value is unboxed into a primitive, so null must not be passed.
        this.needTranslation = needTranslation;
    }

    public String getAttributeName()
    {
        return attributeName;
    }

    public void setAttributeName(String attributeName)
    {
        this.attributeName = attributeName;
    }
    
    private String translateDisplayValue(String value) 
    {
        String translateValue  = value;
        
    	try
        {
    	    if(getAttributeName() == null || getAttributeName().length() <= 0)
    	        return translateValue;
    	    
    		translateValue = i18nNow.getRangeI18NString(attributeName, value,	RunningState.getContext().getSession().getLanguage());
    	}
    	catch (MatrixException e)
        {
    		// A lookup failure is logged with the value and rethrown, which aborts rendering of
    		// the column.
    		LogUtil.error(Constants.PACKAGE_NAME, "cannot translate range value:" + value, e);
    		throw new FrameworkException(e);
    	}
    	return translateValue;
    }
}
