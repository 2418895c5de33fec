/*
 * Produces CSV export text for an indented table from arguments packed by the client. The static
 * entry point creates a new table, initializes it under a timestamp-based table id with the user's
 * assignments, and loads data for the given objectId and timeZone. It then renders CSV using
 * optional row, mode and grouping arguments, unescapes the result for export and removes the
 * stored table data before returning.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PersonUtil;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.Context;

public class UITableIndented extends UITableCustom
{

    // Table Settings
    // Settings specific to indented table.
    private static final String SETTING_UPDATE_PROGRAM = "Update Program";
    private static final String SETTING_UPDATE_FUNCTION = "Update Function";

    private static final String PARAM_SUBHEADER = "subHeader";
    private static final String PARAM_SUBMIT_LABEL = "submitLabel";
    private static final String PARAM_CANCEL_LABEL = "cancelLabel";

    private static final String PARAM_HIDE_HEADER = "hideHeader";
    private static final String PARAM_HIDE_TOOLBAR = "hideToolbar";
    private static final String PARAM_FULL_TEXT_SEARCH = "fullTextSearch";
    private static final String PARAM_SELECTED_OBJECTIDS = "selectedIds";
    private static final String INDEXED_OBJECT_LIST = "IndexedObjectList";
    private static final String IS_INDENTED_VIEW = "isIndentedView";
    private static final String PARAM_RELATIONSHIP_FILTER = "relationshipFilter";
    private static final String DEFAULT_EXPAND_LEVEL_MENU = "AEFFreezePaneExpandLevelFilter";
    private static final String EXPORT_LEVEL_INFO = "exportLevelInfo";
    private static final String ENABLE_SORT = "enableSort";

    /**
     *
     * Gets the string data for the given args so that this data may be subsequently used to gen export file.
     *
     * @param context                   context for authentication
     * @param args                      map holding incoming program packed argument from client
     * @return      Csv data
     * @throws FrameworkException
     * @throws Exception
     */
    public static String getCSVExportData(
                                            Context context,
                                            HashMap args)
                                      throws FrameworkException, Exception{
        // The assignments are passed to init as its last argument.
        Vector inValue = PersonUtil.getAssignments(context);

        UITableIndented table = new UITableIndented();

        // This id keys the table's data, so every later call must receive the same value.
        String sTableId = getTimeStamp();

        //initialization of bean
        table.init(context, null, args, sTableId, inValue);

        table.getXMLByOID((context), sTableId, (String)args.get("objectId"), (String)args.get("timeZone") ,false);

        // When rowIds is absent, an empty string is passed on to getCSVData.
        String rowIds = "";
        if (args.get("rowIds") != null) {
        	rowIds = (String)args.get("rowIds");
        }

        // The mode defaults to "view" unless the caller supplies sbMode.
        String sbMode = "view";
        if(args.get("sbMode") != null) {
        	sbMode = (String)args.get("sbMode");
        }
        int[] groupRowIndex = null;
        // The comma list is parsed into ints, so "0,3,7" becomes {0,3,7}. StringTokenizer skips
        // empty tokens, so "1,,2" gives {1,2}. A non-numeric token throws NumberFormatException.
        if(args.get("groupRowIndex") != null) {
        	String sgroupRowIndex = (String)args.get("groupRowIndex");
        	StringTokenizer st = new StringTokenizer(sgroupRowIndex, ",");
        	groupRowIndex = new int[st.countTokens()];
        	int i = 0;
        	while(st.hasMoreTokens()) {
        		groupRowIndex[i++] = Integer.parseInt(st.nextToken());
        	}
        }
        String[] groupData = null;
        if(args.get("groupData") != null) {
        	// The value must already be a String array, or the cast throws ClassCastException.
        	groupData = (String[])args.get("groupData");
        }
        boolean bGroupingRows = false;
        // Only a case-insensitive "true" turns grouping on; any other value leaves it false.
        if(args.get("bGroupingRows") != null) {
        	if("true".equalsIgnoreCase((String)args.get("bGroupingRows"))) {
        		bGroupingRows = true;
        	}
        }
        String results = table.getCSVData(context, sTableId, rowIds, sbMode, groupRowIndex, groupData, bGroupingRows);

        results = table.unescapeForCSVExport(context, results, sTableId);
        // Removal runs after unescaping because unescapeForCSVExport still reads the data stored
        // under sTableId.
        table.removeTableData(sTableId);
        return results;
    }

}
