/*
 * Builds the child rows shown when a bulk material commit is expanded in a table. It checks that
 * the object id names an object of the bulk-material-commit type. It then asks BulkMaterialCommit
 * for its color levels inside the optional commit-due-date range from the list filters. Each color
 * level gets a display value for its material color. A marker map flagged expandMultiLevelsJPO is
 * always appended as the last element, even when there are no children. setProgramMap must be
 * called before execute.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.MatrixDateFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @see com.calnera.apps.app.bmm.BulkMaterialCommit
 *
 */
public class GetBMCExpandList implements DataAction {
    
    private static final String COMMAND_BMM_COMMIT_DUE_FROM_FILTER = "zymBMCListFilterCommitDueFrom";
    private static final String COMMAND_BMM_COMMIT_DUE_TO_FILTER = "zymBMCListFilterCommitDueTo";
    
    /**
     * Select expressions for the greige flag, the trim size and finish, and the name of the object
     * linked through the selected-color-level relationship; they are built once per class.
     */
    private static final String ATTR_IS_GREIGE = new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_GREIGE);
    private static final String ATTR_TRIM_SIZE = new ExpressionBuilder().attribute(BMMConsts.ATTR_TRIM_SIZE);
    private static final String ATTR_TRIM_FINISH = new ExpressionBuilder().attribute(BMMConsts.ATTR_TRIM_FINISH);
    private static final String COLOR_PRINT_NAME = new ExpressionBuilder().from(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL).to().name().toString();
    
    private MatrixDateFormat mdf = new MatrixDateFormat(Locale.US);
    
    protected List<String> selects;
    private ProgramMap programMap;

    /**
     * Builds the default six selects lazily; a list already present in the field is returned as it
     * is.
     */
    protected List<String> getSelectsList() {
        if (selects == null) {
            selects = new ArrayList<String>();
            selects.add("id");
            selects.add("type");
            selects.add(ATTR_IS_GREIGE);
            selects.add(ATTR_TRIM_SIZE);
            selects.add(ATTR_TRIM_FINISH);
            selects.add(COLOR_PRINT_NAME);
        }
        return selects;
    }

    /**
     * A null or empty objectId skips the lookup and returns only the marker map.
     */
    @SuppressWarnings("unchecked")
    @Override
	public Serializable execute() {
        String objectId = (String)programMap.get("objectId");
        
        List<Map> children = new ArrayList<Map>();
        if (objectId != null && objectId.length() > 0)
        {
            BulkMaterialCommit bmc = new BulkMaterialCommit(objectId);
            // An object of any other type returns an empty list with no marker, because the marker
            // is added only after this block.
            if (!bmc.getData("type").equals(BMMConsts.TYPE_BULK_MATERIAL_COMMIT))
            {
                return (Serializable) children;
            }
        
            String commitDueFrom = (String)programMap.get(COMMAND_BMM_COMMIT_DUE_FROM_FILTER);
            String commitDueTo = (String)programMap.get(COMMAND_BMM_COMMIT_DUE_TO_FILTER);
            
            Date fromDate = null;
            Date toDate = null;
            
            // Blank bounds stay null when they are passed to the range query.
            if (commitDueFrom != null && commitDueFrom.length() > 0)
            {
                fromDate = MatrixDateFormat.getFormattedInputDate(commitDueFrom);
            }
            if (commitDueTo != null && commitDueTo.length() > 0)
            {
                toDate = MatrixDateFormat.getFormattedInputDate(commitDueTo);
            }
            children = bmc.getColorLevelWithinCommitDueDateRange(false,                       
                                                       fromDate, 
                                                       toDate, 
                                                       getSelectsList(), 
                                                       null);                                              
        
            // The material-color display value is computed per color level, which costs one extra
            // object lookup for each row.
            for (Map demand : children) {
                BMCColorLevel colorLevel = new BMCColorLevel((String)demand.get("id"));
                demand.put("ColorLevelMaterialColor", colorLevel.getMaterialColorDisplayValue(false));
            }
        }
        
        // Added after the children are filled in, so it is always the last element of the returned
        // list.
        Map groupNode = new HashMap();
        groupNode.put("expandMultiLevelsJPO", Boolean.TRUE.toString());
        children.add(groupNode);
            
        return (Serializable) children;
        
    }

    public ProgramMap getProgramMap() {
       return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
       this.programMap = programMap;     
    }
}
