/*
 * Builds the display text of one table column, one element per row of the result list, with the
 * text chosen by each row's "type" value. Delivery summary rows join the AC date with a
 * supplier/factory/origin string. Color level rows describe greige, no-size, trim, other or print
 * color details, followed by the committed quantity. Shipment tracking rows show a precomputed
 * value. Labels come from the sourcing accelerator string resource in the running context's
 * locale, while the country of origin is translated through its attribute range in the session
 * language.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;

import org.apache.ecs.ConcreteElement;

/**
 * <b>GetBMCShipmentTrackingACDateColumnValue<b> class is a program to get the value of "ACDateValue" column in Bulk Material Commit Table
 * 
 *
 */
public class GetBMCShipmentTrackingACDateColumnValue extends TableDisplayColumn
{
    /** Delimiter, used to concatenate values. */
    final public static String DELIMITER_HYPHEN                         = " - ";
    
    /**
     * Joins the parts inside one group, such as supplier, factory and origin, or trim size and
     * finish.
     */
    final public static String DELIMITER_SEPERATOR         				= "/";
    
    /**
     * Separates the committed quantity label from its number in color level rows.
     */
    final public static String DELIMITER_COLON                          = " : ";
    
    @SuppressWarnings("unchecked")
    @Override
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] columnRowInfoArray)
    {
        List<ConcreteElement> elementList = new ArrayList<ConcreteElement>();
        // Each row is a map of string keys to string values, and the unchecked double cast relies
        // on the result list holding only such maps.
        List<Map> dataInfoList = (List<Map>) (List)getResultList();
        // A row whose type matches none of the three cases below adds no element, so the returned
        // list then has fewer entries than the result list.
        for (Map<String, String> dataInfo : dataInfoList)
        {
            String type = dataInfo.get("type");
            
            // Delivery Summary Row - display the AC Date and Finished Goods Supplier Name
            if(BMMConsts.TYPE_BMC_DELIVERY_SUMMARY.equals(type))
            {
                StringBuilder valueString = new StringBuilder();
                StringBuilder supplierString = new StringBuilder();
                String date = dataInfo.get("MateiralACDate");
                String supplier = dataInfo.get("fgSupplier");
                String factory = dataInfo.get("fgFactory");
                String countryOfOriginValue = dataInfo.get("COO");
                String countryOfOriginDisplay = null;
                
                // Each part is added only when it is non-empty, so a missing date leaves the date
                // out rather than writing a stray separator.
                if (isValueExist(date))
                {
                    valueString.append(date);
                }
                
                if (isValueExist(supplier))
                {
                    supplierString.append(supplier);
                }
                
                // The country of origin is looked up and appended only inside this branch, so a
                // row that has an origin but no factory shows no origin.
                if (isValueExist(factory))
                {
                    if(isValueExist(supplierString))
                    {
                    	supplierString.append(DELIMITER_SEPERATOR);
                    	supplierString.append(factory);
                    	
                    }else{
                    	supplierString.append(factory);
                    }
                    

                    if(isValueExist(countryOfOriginValue))
                    {
                    	// Translates the stored range value of the country of origin attribute
                    	// into the session language; a lookup failure ends the whole rendering
                    	// with a FrameworkException.
                    	countryOfOriginDisplay = translateDisplayValue(BMMConsts.ATTR_COUNTRY_OF_ORIGIN, countryOfOriginValue, RunningState.getContext().getSession().getLanguage());
                    	if(supplierString != null && supplierString.length() > 0)
                    	{
                    		supplierString.append(DELIMITER_SEPERATOR);
                    		supplierString.append(countryOfOriginDisplay);
                    	}else{
                    		supplierString.append(countryOfOriginDisplay);
                    	}
                    }
                }
                
                // Example: date D, supplier S1, factory F1 and translated origin O give "D -
                // S1/F1/O". With no date the same row gives "S1/F1/O", and with none of the parts
                // the cell is empty.
                if(isValueExist(supplierString))
                {
                	if(valueString != null && valueString.length() > 0)
                	{
                		valueString.append(DELIMITER_HYPHEN);
                    	valueString.append(supplierString);
                	}else{
                		valueString.append(supplierString);
                	}
                }
                elementList.add(new TextElement(valueString.toString()));
            }
            // Color Level Row,  display IsGreige, ""TrimSize/TrimFinish of NOSize/TrimSize of Other/TrimSize of DTM/TrimSize", with committed quantity
            else if(BMMConsts.TYPE_BMC_DELIVERY_COLOR_LEVEL.equals(type))
            {
            	// Boolean.parseBoolean yields false for a missing value or anything but "true", so
            	// rows without these flags fall into the trim size and print color paths.
            	boolean isNoSize = Boolean.parseBoolean(dataInfo.get("isNoSize"));
            	boolean isOther = Boolean.parseBoolean(dataInfo.get("isOther"));
            	boolean isGreige = Boolean.parseBoolean(dataInfo.get("isGreige"));
            	String trimSize = dataInfo.get("trimSize");
            	String trimFinish = dataInfo.get("trimFinish");
            	String committedQTY = dataInfo.get("totalCommitQty");
            	StringBuilder valueString = new StringBuilder();
            	// Greige Color Level
            	if(isGreige){
            		valueString.append(EnoviaResourceBundle.getProperty(RunningState.getContext(),
                            "emxSourcingAcceleratorStringResource", RunningState.getContext().getLocale(), "emxSourcingAccelerator.BMC.Greige"));
            	}else{
            		if(isNoSize)
            		{
            			valueString.append(EnoviaResourceBundle.getProperty(RunningState.getContext(),
                                "emxSourcingAcceleratorStringResource", RunningState.getContext().getLocale(), "emxSourcingAccelerator.BMC.NoSize"));
            			
            		}else if(isValueExist(trimSize)){
            			// The separator is written even when no finish follows, so a size of 10
            			// with no finish starts the text as "10/".
            			valueString.append(trimSize);
            			valueString.append(DELIMITER_SEPERATOR);
            			if(isValueExist(trimFinish)){
            				valueString.append(trimFinish);
            			}
            		}
            		// Other Color Level
            		if(isOther)
            		{
            			// Example: a no-size row that is also Other reads "<NoSize>/<Other>"
            			// before the quantity part.
            			if(isNoSize){
            				valueString.append(DELIMITER_SEPERATOR);
            			}
            			valueString.append(EnoviaResourceBundle.getProperty(RunningState.getContext(),
                                "emxSourcingAcceleratorStringResource", RunningState.getContext().getLocale(), "emxSourcingAccelerator.BMC.Other"));
            		}
            		// Normal Color Level
            		else if(isValueExist(trimFinish)){
            			
            		}
            		// PrintColor Color Level
            		else{
                		// Reached only for a non-Other row with no trim finish. When a print color
                		// name exists, it follows a separator after the no-size label, or the DTM
                		// label and a separator after a trim size; for example, size 10 and color
                		// Red give "10/<DTM>/Red".
                		String colorPrintName = dataInfo.get("ColorPrintName");
                		if(isValueExist(colorPrintName)){
                    		if(isNoSize){
                				valueString.append(DELIMITER_SEPERATOR);
                			}else if(isValueExist(trimSize)){
                				valueString.append(EnoviaResourceBundle.getProperty(RunningState.getContext(),
                                        "emxSourcingAcceleratorStringResource", RunningState.getContext().getLocale(), "emxSourcingAccelerator.BMC.DTM"));
                				valueString.append(DELIMITER_SEPERATOR);
                			}
                		
                			valueString.append(colorPrintName);
                		}
            		}
            		
            	}
            	
            	// Every color level cell ends with the committed quantity; for example, a trim
            	// 10/Gold row committing 25 reads "10/Gold - <CommittedQty> : 25".
            	valueString.append(DELIMITER_HYPHEN);
        		valueString.append(EnoviaResourceBundle.getProperty(RunningState.getContext(),
               "emxSourcingAcceleratorStringResource", RunningState.getContext().getLocale(), "emxSourcingAccelerator.BMC.CommittedQty"));
            	valueString.append(DELIMITER_COLON);
            	valueString.append(committedQTY);
            	elementList.add(new TextElement(valueString.toString()));
            }
            // Shipment Row, display the shipment tracking value
            else if(BMMConsts.TYPE_BMC_SHIPMENT_TRACKING.equals(type))
            {
            	// Shipment tracking rows show the value stored under this key as is, with no
            	// formatting here.
            	String shipmentRowValue = dataInfo.get("BMCShipmentTrackingDisplay");
            	elementList.add(new TextElement(shipmentRowValue));
            }
        }
        return elementList;
    }
    
    /**
     * Judge whether the string value is exist.
     * 
     * @param stringValue a string value
     * @return boolean value
     */
    private boolean isValueExist(String stringValue)
    {
        // True only for a non-null string with at least one character, so whitespace-only text
        // counts as present.
        return stringValue != null && stringValue.length() > 0;
    }

    /**
     * Judge whether the strinbuilder value is exist.
     * 
     * @param strinbuilderValue a stringbuilder value
     * @return boolean value
     */
    private boolean isValueExist(StringBuilder strinbuilderValue)
    {
        // Same test for a builder; it is used to check whether any supplier part was collected.
        return strinbuilderValue != null && strinbuilderValue.toString().length() > 0;
    }
    
    /**
     * Translate UI display value.
     * 
     * @param attrName an attribute name
     * @param attrValue the value of the attribute
     * @param language the user's select language
     * @return String
     */
    private String translateDisplayValue(String attrName, String attrValue, String language)
    {
        try
        {
            // Returns the range value's display string for the given language. A MatrixException
            // is logged with the raw value and rethrown wrapped in FrameworkException, so the
            // caller gets no fallback text.
            return i18nNow.getRangeI18NString(attrName, attrValue, language);
        }
        catch (MatrixException e)
        {
            LogUtil.error(Constants.PACKAGE_NAME, attrValue, e);
            throw new FrameworkException(e);
        }
    }
   
}
