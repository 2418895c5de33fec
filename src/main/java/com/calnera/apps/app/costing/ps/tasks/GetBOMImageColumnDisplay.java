package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.core.map.ProgramMap;

import java.util.Vector;

/**
 * This class will massage the information and handles display for Images
 */
public class GetBOMImageColumnDisplay extends GetBOMColumnDisplay
{

    public GetBOMImageColumnDisplay(String[] args, ProgramMap programMap) {
        // Values come from the image program's function, and headers are shown.
        super(args, programMap, BOMColumnConstants.COL_IMAGE_PROGRAM, BOMColumnConstants.COL_IMAGE_FUNCTION, true);
    }
    
    /**
     * Replaces empty values with a blank and reduces the image height
     * for display.
     * 
     */
    @Override
    public Vector execute()
    {
        // Set before super.execute so that top-level images are wrapped in a div.
        setNeedHandleForPrint(true);
        Vector output = super.execute();
        int size = output.size();
        for (int i=0; i<size; i++)
        {
            String temp = (String)output.get(i);
            // empty values are replaced with a single space
            temp = temp != null && temp.length() != 0 ? temp : " ";
            // Only the exact text height="64" is changed to 20. Other heights pass through
            // unchanged.
            temp = temp.replace("height=\"64\"", "height=\"20\"");
            output.set(i, temp);
        }
        return output;
    }
}
