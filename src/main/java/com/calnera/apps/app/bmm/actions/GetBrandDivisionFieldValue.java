package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.actions.ui.FormField;
import com.calnera.apps.app.core.html.TextElement;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.br;

/**
 * < b > GetBrandDivisionFieldValue < /b > class is to show Brand division data on the Bulk Material Commit Dialog
 * 
 *
 */
public class GetBrandDivisionFieldValue extends FormField
{
    /**
     * Render the Brand and division format.
     * 
     * @param objectId Bulk Material Commmit Object ID
     * @param attributeName Attribute Name
     * 
     * @return ConcreteElement TextElement
     */
    protected ConcreteElement renderEditableElement(String objectId, String attributeName)
    {
        // The field is never editable. Edit mode renders the same text as view mode.
        return renderReadOnlyElement(objectId, attributeName);
    }

    /**
     * Render the Brand and division format.
     * 
     * @param objectId Bulk Material Commmit Object ID
     * @param attributeName Attribute Name
     * 
     * @return ConcreteElement TextElement
     */
    @SuppressWarnings("unchecked")
    protected ConcreteElement renderReadOnlyElement(String objectId, String attributeName)
    {
        StringBuilder allDivisions = new StringBuilder();
        BulkMaterialCommit bulkMaterialCommit = new BulkMaterialCommit(objectId);
        // Maps each brand to its set of divisions.
        Map<String, Set<String>> out1 = bulkMaterialCommit.getBMCBrandDivision(); 

        int count = 0;
        
        // The requestMap entry must be present, or the lookup of reportFormat fails.
        HashMap paramMap = (HashMap)programMap.get("requestMap");
    	String reportFormat = (String)paramMap.get("reportFormat");
    	
    	String tempString;

        // On screen, brands are separated by a line break. When a report format is given, they are
        // separated by ", ".
        if(reportFormat == null){
        	br breakTag = new br();
        	tempString = breakTag.toString();   
        }else{
        	tempString = ", ";
        }
        
        for (String brand : out1.keySet())
        {
            StringBuilder conCatenateString  = new StringBuilder();
            Set<String> divisions = out1.get(brand);
            for (String division : divisions)
            {
            	// A comma is added only before a non-empty division that follows earlier text.
            	// Empty divisions add nothing.
            	if(conCatenateString.length() > 0 && division.length() > 0)
            	{
            		conCatenateString.append(",");
            	}
            	conCatenateString.append(division);
            }
            
            // The separator goes before every brand except the first. For example, "B1 - D1,D2",
            // separator, "B2".
            if(count++ > 0)
            {
                allDivisions.append(tempString);
            }
            appendConcatenateBrandDivsion(allDivisions, brand, conCatenateString.toString());
        }
        
        return new TextElement(allDivisions.toString());
    }
    
    /**
     * Append both Brand and Division with blank
     * 
     * @param allDivisions String Builder
     * @param brand Brand String
     * @param division Division Strinst
     */
    private void appendConcatenateBrandDivsion(StringBuilder allDivisions , String brand, String division)
    {
        allDivisions.append(brand);
        // A brand without divisions is shown alone, with no hyphen.
        if(division != null && division.length()>0)
        {
            allDivisions.append(" - ");
            allDivisions.append(division);
        }
    }
}
