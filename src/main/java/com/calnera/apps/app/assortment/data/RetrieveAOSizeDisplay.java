/*
 * Builds one display cell per object id for a table column. Rows whose type is a released
 * assortment allocation or a current assortment order are expanded one level through
 * relationshipName to size objects. The size names and ids are then joined with commas into
 * DISPLAY_VALUE and DISPLAY_ID. Rows of any other type get only an empty DISPLAY_VALUE. The
 * returned list follows the order of objectIds.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class RetrieveAOSizeDisplay extends RetrieveTableColumnDataResultQuery {

	public String getRelationshipName() {
  	return relationshipName;
  }
	public void setRelationshipName(String relationshipName) {
  	this.relationshipName = relationshipName;
  }
	/**
	 * Defaults to empty. It must be set before prepareResultList runs, because every select and
	 * the size expansion use it.
	 */
	private String relationshipName = "" ;
	
	/**
	 * Matches the number of entries filled into arrSelects.
	 */
	private static final int ARR_COUNT = 6 ;
	
	public static final String DISPLAY_ID = "DISPLAY_ID";

	@Override
  protected List<Map<String, ?>> prepareResultList() {
		int objCount = objectIds.length;
    HashMap<?,?> programMap = (HashMap<?,?>)this.programMap.get("columnMap");
    
    String strBO = (String)programMap.get("expression_businessobject");
    
    String arrSelects[] = new String[ARR_COUNT];
    arrSelects[0] = new ExpressionBuilder().from(relationshipName).to().id().toString();
    arrSelects[1] = new ExpressionBuilder().from(relationshipName).to().name().toString();
    arrSelects[2] = new ExpressionBuilder().from(relationshipName).to().current().toString();
    arrSelects[3] = "type";
    arrSelects[4] = "id";
    arrSelects[5] = new ExpressionBuilder().from(relationshipName).to().type().toString();
    
    StringList objSelects = new StringList();
    objSelects.add(arrSelects[0]);
    objSelects.add(arrSelects[1]);
    objSelects.add(arrSelects[2]);
    ObjectInfoRetriever oir = new ObjectInfoRetriever(objectIds);
		// The rows of rs are read by the same index i as objectIds, so row i is taken to describe
		// objectIds[i].
		List<Map<String, ?>> rs = (List)oir.getData(arrSelects);
  
    // selects used when expanding to the related sizes
    StringList slObjectSelects = new StringList(2);
    slObjectSelects.add("id");
    slObjectSelects.add("name");
    
    StringList slRelSelects = new StringList(1);
    slRelSelects.add("id[connection]");
    
    List<Map<String, ?>> listReturn = new ArrayList<Map<String,?>>();
    try
    {
      // An exception thrown anywhere in the loop ends it, and the list built so far is returned.
      for (int i = 0; i < objCount; i++)
      {
      	Map<String,Object> mapReturn = new HashMap<String, Object>();
      	Map<String,?> objInfo = rs.get(i);
      	
        String nodeType = (String)objInfo.get("type");
        // The "type" and "id" values come from the plain selects placed at arrSelects[3] and
        // arrSelects[4].
        if(nodeType.equals(AAConsts.TYPE_RELEASED_ASSORTMENT_ALLOCATION)
        		||nodeType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)) {
        	
        	String objectId = (String)objInfo.get("id");
        	
        	DomainObject itemObj = DomainObject.newInstance(RunningState.getContext(), objectId);

        	// Follows relationshipName to objects of the size type, using the object selects (id,
        	// name) and the relationship select (connection id) prepared above.
        	MapList mlChildren = itemObj.getRelatedObjects(RunningState.getContext(),
              relationshipName,
              AAConstants.TYPE_SIZE,
              slObjectSelects,       		
              slRelSelects,                 
              false, 
              true,                                                 
              (short) 1,                                            
              "",                                       
              "", 0);
        	StringList slValues = new StringList(mlChildren.size());
          StringList slIds = new StringList(mlChildren.size());
          int iObjectsReturned = mlChildren.size();
          for( int j=0; j < iObjectsReturned; j++)
          {
	           Map<?,?> mTempMap = (Map<?,?>)mlChildren.get(j);
	           slValues.add(mTempMap.get("name"));
	           slIds.add(mTempMap.get("id"));
          }
        	
            if(slValues != null && slValues.size() > 0)
            {
               StringBuilder sbReturn   = new StringBuilder();
               StringBuilder sbReturnId = new StringBuilder();
               // Names are joined without a trailing comma, but each id is followed by a comma.
               // For example, sizes S and M give DISPLAY_VALUE "S,M" and DISPLAY_ID "id1,id2,".
               // Entries with an empty name add nothing to either string.
               for(int k=0; k< slValues.size(); k++)
               {
                  String sValue = (String)slValues.get(k);
                  String sId = (String)slIds.get(k);
                  if( sValue != null && sValue.length() > 0)
                   { 
                     sbReturn.append(sValue);
                     sbReturnId.append(sId);
                      if(k < slValues.size() - 1)
                     {
                      sbReturn.append(",");
                     }
                      sbReturnId.append(",");
                   }
                  // Both keys are overwritten on every pass, so after the last pass they hold the
                  // complete joined strings.
                  mapReturn.put("DISPLAY_VALUE", sbReturn.toString());
                  mapReturn.put(DISPLAY_ID, sbReturnId.toString());
               }
               listReturn.add(mapReturn);
             }
             else
             {
                // When there are no related sizes, both keys are set to empty strings so the cell
                // still has a value.
                mapReturn.put("DISPLAY_ID", "");
                mapReturn.put("DISPLAY_VALUE", "");
                listReturn.add(mapReturn);
             }
        } else {
        	// Rows of other types get only DISPLAY_VALUE; the map has no DISPLAY_ID key.
        	mapReturn.put("DISPLAY_VALUE", "");
        	listReturn.add(mapReturn);
        }
       
      }//end of for loop
    }//end of try
    catch(Exception e )
    {
       
    }
    return listReturn;
  }//end of method
  
}
