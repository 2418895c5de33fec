/*
 * Returns the choices for a channel field as a map holding "RangeDisplayValues" and "RangeValues"
 * lists. When the form's BOMVariant value is empty, the choices are the sorted range values of the
 * attribute registered as attribute_Definition. When a BOM variant id is given, they are the
 * channel definition values of the channels related to that variant, each value once, after a
 * leading empty entry. Any exception is caught, and the map is returned as far as it was filled,
 * so the caller may get an empty map.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.AttributeType;
import matrix.util.StringList;

/**
 * The GetChannelRangeTask task obtains the range values
 * of the Definition attribute, or the channel definitions of the BOM variant
 *
 */
public class GetChannelRangeTask implements Task<HashMap>
{
    private String productId = null;
    /**
     * These are the keys under which field range tasks return their value and display lists;
     * GetDefaultAttributeRangeTask in this package uses FIELD_CHOICES.
     */
    public static final String FIELD_CHOICES = "field_choices";
    public static final String FIELD_DISPLAY_CHOICES = "field_display_choices";

    /**
     * Store a reference to programMap.
     */
    private ProgramMap programMap = null;

    /**
     * Constructor.
     * 
     * @param programMap a JPO Program map.
     */
    public GetChannelRangeTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * @return Map map of range value task object.
     */
    public HashMap execute()
    {
        Map requestMap = (Map)programMap.get("requestMap");
        // fieldValues holds the current form values; only its BOMVariant entry is read.
        Map fieldValues = (Map)programMap.get("fieldValues");

        StringList rangeDisplayValues = new StringList();
        StringList rangeValues = new StringList();

        // The empty first entry gives the list a blank option; these two lists are returned only
        // on the BOM variant path.
        rangeDisplayValues.add("");
        rangeValues.add("");
        String notImplementedByDerivedClassMsg = "";
        String name = "";
         
        HashMap ranges = new HashMap();
        
        StringList slObjectSelectCopy = new StringList(4);
        slObjectSelectCopy.add(DomainConstants.SELECT_ID);
        slObjectSelectCopy.add(DomainConstants.SELECT_NAME);
        slObjectSelectCopy.add(DomainConstants.SELECT_TYPE);
        
        // The channel definition attribute is selected so that each related channel's value can be
        // read from the result maps below.
        slObjectSelectCopy.add("attribute[" + RFQConstants.ATTR_CHANNEL_DEFINITION + "]");
            
        StringList slRelSelectCopy = new StringList();
        slObjectSelectCopy.add(DomainConstants.SELECT_CONNECTION_ID);
        
        
        StringBuffer typePattern = new StringBuffer();
        StringBuffer whereClause = new StringBuffer();  
        
        String sBOMVariantId = (String)fieldValues.get("BOMVariant");
        
		try {
	        if (sBOMVariantId == null || "".equals(sBOMVariantId)) {	 
	            String attribute_Name = "attribute_Definition";
	            if ((attribute_Name != null)  && (attribute_Name.length() > 0)){
	            	// The symbolic name is resolved to the schema's real attribute name before the
	            	// attribute type is opened.
	            	String attrType = PropertyUtil.getSchemaProperty(RunningState.getContext(),attribute_Name);            	
	            	AttributeType attributetype = new AttributeType(attrType);
	                // The type is opened and closed with the running context, and the name read in
	                // between is what getRanges receives.
	                attributetype.open(RunningState.getContext());
	                attributetype.getDataType();
	                attrType = attributetype.getName();
	                attributetype.close(RunningState.getContext());
	                
	                StringList rangeValues1 = new StringList(1);                
	                rangeValues1.addAll(FrameworkUtil.getRanges(RunningState.getContext(), attrType));
	                rangeValues1.sort();
	                ranges.put("RangeDisplayValues", rangeValues1);
	                // Both keys share one list here, so the display values equal the stored values
	                // and there is no blank option.
	                ranges.put("RangeValues", rangeValues1);
	            }
	        } else {
	            SurrogateObject surroObj = new SurrogateObject(sBOMVariantId);
	            String sWhereClause = "";
	            // Each returned item is read below as a map that holds the selected channel
	            // definition attribute.
	            List sPtResult = surroObj.getRelatedObjects(ApparelDomainConstants.RELATIONSHIP_VARIANT_DEFINITION, 
														      ApparelDomainConstants.TYPE_CHANNEL, 
														      false, 
														      true, 
														      1, 
														      slObjectSelectCopy, 
														      slRelSelectCopy, 
														      "", 
														      "", 
														      "",  
														      "", 
														      null);
	            for( int i =0; i< sPtResult.size(); i++)
	            {
	                Map item = (Map)sPtResult.get(i);
	                String attrValue = (String)item.get("attribute[" + RFQConstants.ATTR_CHANNEL_DEFINITION + "]");
	                // The contains check drops duplicates, so two channels with the definition
	                // "Retail" yield one "Retail" choice; values keep the order of the query
	                // result.
	                if(!rangeValues.contains(attrValue)) {
	                	rangeValues.add(attrValue);
	                	rangeDisplayValues.add(attrValue);
	                }
	            }
	            
	            ranges.put("RangeDisplayValues", rangeDisplayValues);
	            ranges.put("RangeValues", rangeValues);
	        }            
        }
        catch(Exception ex) { }        

        return ranges;
    }
}
