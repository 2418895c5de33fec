/*
 * Builds one display value per table row by reading a column expression from the landed unit cost
 * or channel objects that the rows point to. A first pass maps each row id to a parent id. The
 * parent ids are fetched in one batch through ObjectInfoRetriever or RelationshipInfoRetriever and
 * indexed by id. A second pass then emits each row's value: a link for the name expression, or a
 * placeholder for rows without a parent.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.app.util.html.TableLinkSnippet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetLUCorChannelDetailDisplayTask implements Task<Vector<String>>{
	
    protected ProgramMap programMap = null;
    /**
     * Compared with the landed unit cost type to decide which ~-separated part of a row id is the
     * parent.
     */
    protected String fromType = null;
    
    public GetLUCorChannelDetailDisplayTask(ProgramMap programMap, String fromType){
        this.programMap = programMap;
        this.fromType = fromType;
    }
    
	@Override
	@SuppressWarnings("unchecked")
	public Vector<String> execute() {
        Vector<String> resultValue = new Vector<String>();
        
        HashMap<String, String> columnMap = (HashMap<String, String>) programMap.get("columnMap");
        // expression on the business object, or on the relationship when there is none
        String expBusProperty = columnMap.get("expression_businessobject");
        
        String columnName = columnMap.get("name");
        // A column with a business object expression reads from objects. Otherwise it reads the
        // relationship expression from relationships, using each row's id[connection].
        boolean isBusObject = null != expBusProperty;
        if(!isBusObject){
            expBusProperty = columnMap.get("expression_relationship");
        }
		List<?> objectList = (List<?>)programMap.get("objectList");

		int cnt = objectList.size();
		List<String> sLuClist = new ArrayList<String>();
		// One slot per row keeps the output aligned with objectList; skipped rows leave their slot
		// null.
		String[] parentArray = new String[cnt];
		for(int size=0; size < cnt; size++){
			Map map = (Map)objectList.get(size);
			String strObjectId = isBusObject ? (String)map.get("id") : (String)map.get("id[connection]");
			
			if (isBusObject) {
                // Object ids containing - are skipped. Example: for A~B the parent is A when
                // fromType is the landed unit cost type, and B otherwise; an id without ~ gets a
                // parent only in the landed unit cost case.
                if (strObjectId.indexOf("-") >= 0) {
                    continue;
                }
                String[] ids = strObjectId.split("~");
                if(LUCConstants.TYPE_LANDED_UNIT_COST.equals(fromType)){
                    sLuClist.add(ids[0]);
                    parentArray[size] = ids[0];
                } else if (strObjectId.contains("~")) {
                    sLuClist.add(ids[1]);
                    parentArray[size] = ids[1];
                }
			} else {
			    if (strObjectId == null || strObjectId.length() <= 0) {
			        continue;
                }
                sLuClist.add(strObjectId);
                parentArray[size] = strObjectId;
			}
		}
		
		Map<String, Map<?,?>> LUCInfoMap = new HashMap<String, Map<?,?>>();
		// Duplicate parent ids collapse into one entry of LUCInfoMap, keyed by the id each result
		// returns.
		List<?> objectInfoList = sLuClist.size() > 0
		                         ? (isBusObject ? (new ObjectInfoRetriever(sLuClist.toArray(new String[0]))).getData(new String[]{"id", expBusProperty})
		                                        : (new RelationshipInfoRetriever(sLuClist.toArray(new String[0])).getData(new String[]{"id", expBusProperty})))
		                         : new ArrayList<Map<?, ?>>(); 
		
		for (Map<?, ?> objectInfo : (List<Map<?, ?>>) objectInfoList) {
		    LUCInfoMap.put((String)objectInfo.get("id"), objectInfo);
		}
		
		for(int size=0; size < parentArray.length; size++){
			String parentId = parentArray[size];
			// rows without a parent id get an empty value
			if(parentId != null && parentId.length() > 0){
				String objValue = (String)LUCInfoMap.get(parentId).get(expBusProperty);
				// For the name expression the value becomes a table link to the parent's tree
				// page; any other expression is emitted as the raw value.
				if("name".equals(expBusProperty)){
					HTMLSnippet htmlSnippet = new HTMLSnippet();
					URLBuilder urlBuilder = new URLBuilder("../common/emxTree.jsp?objectId="+parentId);
					htmlSnippet.append(new TableLinkSnippet(urlBuilder.toString(), objValue, null, ""));
					
					resultValue.add(htmlSnippet.toString());
				}else{
					resultValue.add(objValue);
				}
			}else{
			    //if column name is LUCRecordNo, we show the average label as its value.
			    if(columnName.equals("LUCRecordNo")) {
                    Message msg = new Message("emxSourcingAccelerator.Common.Average");
                    resultValue.add("<div>"+msg.toString()+"</div>");
                }else{
                    resultValue.add(""); 
                }
			}
		}
		return resultValue;
	}
   
}
