package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.core.map.ProgramMap;

import java.util.Map;
import java.util.Vector;

/**
 * This command handles display of pack count.
 * 
 */
public class GetBOMPackCountDisplay extends GetBOMColumnDisplay
{
    /**
     * Constructor.
     * 
     * @param programMap
     */
    public GetBOMPackCountDisplay(String[] args, ProgramMap programMap)
    {
        // With no redirect program, execute always uses the override below for non-header rows.
        super(args, programMap, null, null);
    }

    /**
     * Method to show pack count.
     * 
     */
    @Override
    protected Vector<String> renderDisplayElementByExpression(String[] ids, String[] connectionIds, String[] isPackNSetHeaderLevelFlags) {
        Vector output = new Vector();
        Map requestMap = (Map)programMap.get("paramList");
        String sParentOID = (String)requestMap.get("parentOID");
        String objectId = (String)requestMap.get("objectId");
        // parentOID is the primary id and objectId the fallback.
        BOMPagePackProductUtil pack_product_Util = new BOMPagePackProductUtil(sParentOID, objectId);

        String strPackCount = pack_product_Util.getPackCount();

        for (int i=0; i<ids.length; i++ ) {
            // Pack-and-set header rows show "1". Other rows show the raw pack count text, which
            // may be null and then displays as "".
            Boolean isPackNSetLevel = Boolean.parseBoolean(isPackNSetHeaderLevelFlags[i]);
            
            output.add(isPackNSetLevel ? "1" : strPackCount);
        }
        return output;
    }

    /**
     * Override superclass method for header display.
     * 
     * @param connectionIds String
     * @param allConnectionIds String
     * @param parentOID String
     * @param headerValues String
     * 
     * @return Vector
     */
    @Override
    protected Vector<String> renderDisplayElement(String[] connectionIds, String[] allConnectionIds, String parentOID, String[] headerValues) {
        // Header rows stay blank whatever showHeader is.
        Vector output = new Vector();
        
        int size = connectionIds.length;
        for (int i=0; i<size; i++ ) {
            output.add("");
        }
        return output;
    }

}
