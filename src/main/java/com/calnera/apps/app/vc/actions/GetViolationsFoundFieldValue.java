/*
 * Shows the violation details linked to the current object as text. Each detail is listed as the
 * value selected through the violation relationship, then "-" and the detail's display name.
 * Read-only mode, and editable mode for a cancelled or completed object, render this as a text
 * element with "<br>" separators. Otherwise editable mode renders a search snippet holding the
 * same text with newline separators. getProcessText also stores the comma-joined detail ids in
 * selectObjIds, and the snippet reads them back as its OID.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.FormField;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.CustomSearchSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.vc.VCConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetViolationsFoundFieldValue extends FormField {
	private String expression = null;
	/**
	 * Comma-joined ids of the related violation details; it is written as a side effect of
	 * getProcessText.
	 */
	private String selectObjIds = null;
	public String getSelectObjIds(){
		return selectObjIds;
	}
	public void setSelectObjIds(String selectObjIds){
		this.selectObjIds = selectObjIds;
	}
	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

    protected ConcreteElement renderEditableElement(String value,
			String columnValue ) {
		// The incoming value is treated as an object id, and its "current" state decides between
		// plain text and the search snippet.
		String state=new SurrogateObject(value).getData("current");
		if("Cancelled".equals(state)|| "Completed".equals(state)){
			TextElement textElement=new TextElement(getProcessText(value,columnValue ,"<br>"));
			return textElement;
		}else{
			URLBuilder sourceBurl=new URLBuilder("../zym/zymVCAuditFS.jsp");
			sourceBurl.addParameter("Functionality","GetViolationList");
			sourceBurl.addParameter("objectId",getObjectId());
			CustomSearchSnippet CustomSearchSnippetValue=new CustomSearchSnippet();				
			CustomSearchSnippetValue.setCols(50);
			CustomSearchSnippetValue.setName("ViolationsFound");
			// The blank value and OID set here are replaced further down, once getProcessText has
			// produced the text and ids.
			CustomSearchSnippetValue.setValue("");
	    	CustomSearchSnippetValue.setOID("");
	    	CustomSearchSnippetValue.setObjectID("");
	    	CustomSearchSnippetValue.setRelID("");
			CustomSearchSnippetValue.setUrl(sourceBurl.toString()); 
	    	CustomSearchSnippetValue.setShowClearLink(true);
	    	CustomSearchSnippetValue.setDisplayBoxEditable(false);
	    	CustomSearchSnippetValue.setDisplayBoxMultiLine(true);
	    	CustomSearchSnippetValue.setValue(getProcessText(value,columnValue ,"\n"));
	    	// Must follow the getProcessText call on the line above, because that call is what
	    	// fills selectObjIds; reading it earlier would give the previous or null value.
	    	CustomSearchSnippetValue.setOID(getSelectObjIds());
			return CustomSearchSnippetValue.getResultElement();
		}
	}
	 
    
	protected ConcreteElement renderReadOnlyElement(String value,
			String columnValue) {
		TextElement textElement=new TextElement(getProcessText(value,columnValue ,"<br>"));
		return textElement;
	}
    private String getProcessText(String value, String columnValue ,String split ){
    	String objectId=getObjectId();
    	SurrogateObject getViolationList=new SurrogateObject(objectId);
    	String selectName = new ExpressionBuilder().attribute(VCConsts.ATTR_DISPLAY_NAME);
    	// Builds a select that starts from each detail, follows the violation relationship and
    	// reads the display name at its far end.
    	String sel = new ExpressionBuilder().to(VCConsts.REL_VIOLATION).from().attribute(VCConsts.ATTR_DISPLAY_NAME);
    	List<String> selectList=new ArrayList<String>();
    	selectList.add("id");
    	selectList.add(selectName);
    	// Fetches detail objects one level away through the violation detail relationship,
    	// returning each one's id and display name.
    	List<Map> list=getViolationList.getRelatedObjects(VCConsts.REL_VIOLATION_DETAIL,VCConsts.TYPE_VIOLATION_DETAIL,false,true,1,selectList,null,null,null);
        String[]  selectObjIds=Collections.valuesFromMaps((List)list,"id",new String[0]);
    	StringBuilder sbIds=new StringBuilder();
      for(String s: selectObjIds){
  	     sbIds.append(s);
  	     sbIds.append(","); 	
        } 
      if(sbIds.length()>0){
   	     // Drops the trailing comma, so ids a and b give "a,b"; with no details the string stays
   	     // empty.
   	     sbIds.deleteCharAt(sbIds.length()-1);
        } 
        setSelectObjIds(sbIds.toString());  
        // Looks up the violation-side name for each detail id; the results are later matched to
        // list by position.
        List<Map> violationNameList=(List)new ObjectInfoRetriever(selectObjIds).getData(new String[]{sel});   
        StringBuilder sbViolation=new StringBuilder();        
        // Pairs row i of both queries by index. With split "<br>", a detail named "D1" whose
        // violation value is "V1" adds "V1<br>-D1<br>".
        for(int i=0;i<list.size();i++){	
		   String violationGroupName=(String)list.get(i).get(selectName);
		   sbViolation.append((String)violationNameList.get(i).get(sel));
       		sbViolation.append(split+"-");
       		sbViolation.append(violationGroupName);
       		sbViolation.append(split);
	    }
	    return sbViolation.toString();

    }

}
