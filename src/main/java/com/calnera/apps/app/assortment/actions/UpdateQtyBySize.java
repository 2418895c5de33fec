/*
 * Saves a quantity entered in a table cell for one size. execute takes the object id and new value
 * from the program map's parameters, finds the size id on the column, and runs an
 * UpdateQtyBySizeField through an UpdateExecutor. setProgramMap must be called first; without it
 * execute does nothing and still returns CONTINUE.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.data.UpdateQtyBySizeField;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.st.StyleTestingConstants;
import com.calnera.apps.app.util.LogUtil;

public class UpdateQtyBySize implements BusinessProcessAction {

    /**
     * Program Map
     */
    protected ProgramMap programMap = null;
    
    /**
     * @return the programMap
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * @param programMap the programMap to set
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    public Response execute() {
        try {
        	if(programMap!=null){
        		ParamMap paramMap = programMap.getParamMap();
        		String objectId = paramMap.getObjectId();
        		String qty = paramMap.getNewValue();
        		ColumnMap cm = programMap.getColumnMap();
        		String sizeId = (String)cm.get("sizeId");
        		// The column's own sizeId entry wins; the settings entry is used only when that
        		// one is null or empty.
        		if (sizeId==null||sizeId.length()==0)
        		{
        			sizeId = (String)cm.getSettings().get("sizeId");
        		}
            	UpdateQtyBySizeField field = new UpdateQtyBySizeField(sizeId, objectId,qty);
            	UpdateExecutor executor = new UpdateExecutor(); 
            	executor.execute(field);
            }
        } catch (RuntimeException re) {
            LogUtil.error(StyleTestingConstants.PACKAGE_NAME, re.toString(), re);
         } catch (Exception e) {
        }
        return new Response(Response.Status.CONTINUE);
    }
}
