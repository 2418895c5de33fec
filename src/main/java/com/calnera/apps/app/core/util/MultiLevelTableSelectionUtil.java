package com.calnera.apps.app.core.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Parses table row ids split on '|'. The last part is a comma-separated level path, and parts 1
 * and 2 hold the to and from ids.
 */
public class MultiLevelTableSelectionUtil {
  
    private String[] arrTableRowIds = null;
    
    protected List<String []>selectedLevels  = new ArrayList<String []>();
    
    private List<String> selectedFromIds  = new ArrayList<String>();
    

	public List<String> getSelectedFromIds() {
		return selectedFromIds;
	}

	public void setSelectedFromIds(List<String> selectedFromIds) {
		this.selectedFromIds = selectedFromIds;
	}

	public List<String> getSelectedToIds() {
		return selectedToIds;
	}

	public void setSelectedToIds(List<String> selectedToIds) {
		this.selectedToIds = selectedToIds;
	}

	private List<String> selectedToIds  = new ArrayList<String>();
    
   
    

    private static final int LEVEL_ZERO = 0;
    /**
     * At least two numbers are needed, so "0,1" and "0,1,2" match but "0" does not.
     */
    private static final String LEVEL_REGEX = "^\\d+(,\\d+)*,\\d+$";
    private static Pattern LEVEL_PATTERN = Pattern.compile(LEVEL_REGEX);

    public MultiLevelTableSelectionUtil(String[] arrTableRowIds) {
        this.arrTableRowIds = arrTableRowIds;
        prepare();
    }

    private void prepare() {
        
            if (arrTableRowIds != null) {
                for (String rowId : arrTableRowIds) {
                    // "r|t1|f1|0,1,2" gives level path {"0","1","2"}, to id "t1" and from id "f1".
                    // Rows whose last part does not match are skipped. Matching rows need at least
                    // three parts.
                    String[] arrRowId = rowId.trim().split("[|]");
                    
                    String level = "";
                    if(arrRowId !=  null && arrRowId.length > 0) {
                        level = arrRowId[arrRowId.length-1];
                        
                    }
                
                    if (LEVEL_PATTERN.matcher(level).matches()) {
                        selectedLevels.add(level.split("[,]"));	                      
                        // collect the (To World) and (From World) Ids corresponding to the
                        // selected rows of the table
                        selectedToIds.add(arrRowId[1]);
                        selectedFromIds.add(arrRowId[2]);                      
                        
                    }
                }
            }
        
    }
    /**
     * <p>Determines if the multi-level grid can be submitted.</p>
     * 
     * <p>
     * <code>true</code> is returned if selected rows of the grid are at different levels within the same group.<br>
     * i.e., grid with rows: a.a, a.a.a, b.b, b.b.b are posted back to server side. Here, a.a & a.a.a of same group a is selected.<br />
     * If <code>false</code> is returned as result of this function then proceed. Otherwise, stop processing and alert user.
     * </p>
     * 
     * <p><code>
     * MultiLevelTableSelectionUtil multiLevelSelectionUtil = new MultiLevelTableSelectionUtil(<table row ids since it's multi level table>);<br>
     * if(multiLevelSelectionUtil.hasSelectedMutliLevelInSameGroup())<br>
     * {<br>
     *   throw new Exception(MULTI_LEVEL_SELECT_ERROR);<br>
     * }<br>
     * </code></p>
     * 
     * @return boolean value
     */
    public boolean hasSelectedMutliLevelInSameGroup() 
    {
        return hasSelectedMutliLevelInSameGroup(LEVEL_ZERO);
    }

    /**
     * <p>Determines if the multi-level grid can be submitted.</p>
     * 
     * <p>
     * <code>true</code> is returned if selected rows of the grid are at different levels within the same group.<br>
     * i.e., grid with rows: a.a, a.a.a, b.b, b.b.b are posted back to server side. Here, a.a & a.a.a of same group a is selected.<br />
     * If <code>false</code> is returned as result of this function then proceed. Otherwise, stop processing and alert user.
     * </p>
     * 
     * <p><code>
     * MultiLevelTableSelectionUtil multiLevelSelectionUtil = new MultiLevelTableSelectionUtil(<table row ids since it's multi level table>);<br>
     * if(multiLevelSelectionUtil.hasSelectedMutliLevelInSameGroup(<level>))<br>
     * {<br>
     *   throw new Exception(MULTI_LEVEL_SELECT_ERROR);<br>
     * }<br>
     * </code></p>
     * 
     * @return boolean value
     */
    public boolean hasSelectedMutliLevelInSameGroup(int level) {

        Map<String, Integer> mapMultilevel = new HashMap<String, Integer>();
        Integer levelStack = null;
        // The group key is the path entry at index level+1. With the default level 0, "0,1,1" and
        // "0,1,1,2" share key "1" at index 1. Their lengths 3 and 4 differ, so the result is true.
        level++;// the actual multi-level selection will start from next actual level.

        for (String[] rowLevel : selectedLevels) {
            // Paths too short to hold the group index are ignored.
            if (rowLevel != null && rowLevel.length > level) {
                levelStack = mapMultilevel.get(rowLevel[level]);
                if (levelStack != null) {
                    // levelStack is unboxed here, so the numbers are compared.
                    if (levelStack != rowLevel.length) {
                        return true;
                    }
                } else {
                    mapMultilevel.put(rowLevel[level], rowLevel.length);
                }
            }
        }
        return false;
    }


    /**
     * <p>Determines if the selected level has same level for all the rows.</p>
     * 
     * @param level
     * @return boolean value
     */
    public boolean isSelectedLevel(int level) {
        // True only when every path has exactly level+2 entries, e.g. level 1 needs paths like
        // "0,1,3". It is also true when nothing was selected.
        String[] seq = null;
        for (String rowLevel[] : selectedLevels) {
            seq = rowLevel;
            if (seq == null || seq.length != level + 2) {  // +2 as rows of level 0 already hold two entries, e.g. 0,1
                return false;
            }
        }
        return true;
    }

}
