/*
 * Builds the choice list for a filter field as sorted, distinct values, with "All" and/or "*"
 * optionally put in front and chosen as the selected value. When selExpr equals the channel
 * definition attribute expression, the values come from dataList. Otherwise they come from a find
 * over the configured type, selecting selExpr. setSelExpr must be called before execute, because
 * execute compares selExpr directly.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.util.StringList;

public class GetRangeValueByFindObject implements Task<HashMap> {
	public static final String ALL1 = "All";
	public static final String ALL2 = "*";
    protected ProgramMap programMap = null;
    private	String type = null;
    private String selExpr = null;
    private boolean hasAll1 = false;
    private boolean hasAll2 = false;

	private StringList dataList = new StringList();

	public StringList getDataList() {
		return dataList;
	}
	public void setDataList(StringList dataList) {
		this.dataList = dataList;
	}

    public GetRangeValueByFindObject(ProgramMap programMap) {
    	this.programMap = programMap;
    }

    public void setType(String type){
    	this.type = type;
    }
    public String getType(){
    	return this.type;
    }

    public void setSelExpr(String selExpr){
    	this.selExpr = selExpr;
    }
    public String getSelExpr(){
    	return this.selExpr;
    }
    public void setAll1(boolean all1){
    	this.hasAll1=all1;
    }
    public void setAll2(boolean all2){
    	this.hasAll2=all2;
    }

	@Override
	public HashMap execute() {
		String defExpr = new ExpressionBuilder().attribute(RFQConstants.ATTR_CHANNEL_DEFINITION);

        HashMap result = new HashMap();

        StringList values = new StringList();
        StringList displayValues = new StringList();
        Set<String> temp = new HashSet<String>();
		// The dataList path keeps empty strings, while the find path below drops them.
		if(this.selExpr.equals(defExpr)){
			for(Iterator<String> iter = dataList.iterator(); iter.hasNext();){
				String value = iter.next();
					temp.add(value);
			}
		}else{
			// get list from object
	        FindObject findObj = new FindObject();
	        findObj.setType(getType());
	        findObj.setSelectableItems(new String[]{getSelExpr()});
			List<Map<String, String>> lst = findObj.getSelectableResults();

	    	for (Object objValue : lst) {
				Map<String, String> value = (Map<String, String>) objValue;
				String temValue = value.get(getSelExpr());
				// The set removes duplicates before sorting, so each value appears once.
				if(0 < temValue.length()){
					temp.add(temValue);
				}
			}
		}
		values.addAll(temp);
		values.sort();
		displayValues.addAll(values);

		String seletItem = "";
        // add "All" option
        if(this.hasAll1){
        	values.add(0, ALL1);
            displayValues.add(0, ALL1);
            seletItem = ALL1;
        }
        // When both flags are set, "*" is inserted after "All" and so ends up first, giving "*",
        // "All", values..., with "*" selected.
        if(this.hasAll2){
        	values.add(0, ALL2);
            displayValues.add(0, ALL2);
            seletItem = ALL2;
        }

        result.put("field_choices", values);
        result.put("field_display_choices", displayValues);
        result.put("SelectedValues", seletItem);
        result.put("SelectedDisplayValues", seletItem);
        return result;
	}
}
