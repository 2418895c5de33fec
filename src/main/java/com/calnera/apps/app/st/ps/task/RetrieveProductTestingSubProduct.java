/*
 * Lists the components from one product's bill of materials that match a single component type, as
 * read-only table rows. The product id from the program map is packed with read mode into JPO
 * arguments for StyleHelper.getBOMAll, which runs with the context taken from RunningState. Each
 * matching component becomes a row holding only its id and a readonly flag. When the product is a
 * kind of product pack, only the first match is kept.
 */
package com.calnera.apps.app.st.ps.task;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.StyleExtConstants;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.app.st.StyleTestingConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

public class RetrieveProductTestingSubProduct implements Task<MapList>
{
    private ProgramMap programMap = null;
    
    /**
     * Key under which each BOM row carries its component type.
     */
    private static final String COMP_TYPE = "comp_type";
    
    public RetrieveProductTestingSubProduct(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
    
    @SuppressWarnings({ "unused", "unchecked" })
    @Override
    public MapList execute()
    {
        MapList result = new MapList();
        String objectId = (String)programMap.get("objectId");
        SurrogateObject obj = new SurrogateObject(objectId);
        Boolean pack = obj.isKindOf(StyleExtConstants.TYPE_PRODUCT_PACK);
        
        Map paramMap = new HashMap();
        Map requestMap = new HashMap();
        // The object id appears both at the top level and inside the nested requestMap entry of
        // the packed arguments.
        requestMap.put("objectId", objectId);
        paramMap.put("objectId", objectId);
        paramMap.put("mode", "read");
        paramMap.put("requestMap", requestMap);
        MapList returnMapList = null;
        
        try
        {
            String[] methodArgs=JPO.packArgs(paramMap);
            Context context = RunningState.getContext();
            returnMapList =(MapList) StyleHelper.getBOMAll(context, methodArgs);
        }
        catch(Exception e)
        {
            LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
        }

        if(returnMapList == null)
        {
            return result;
        }

        for(Iterator<Map> iterator = returnMapList.iterator(); iterator.hasNext();) 
        {
            Map componentMap = iterator.next() ;
            String id = (String) componentMap.get("id");
            String objType = (String) componentMap.get(COMP_TYPE);
            // Rows whose comp_type is not the one product component type constant are skipped;
            // this includes rows with no comp_type.
            if(!StyleTestingConstants.TYPE_1_PRODUCTD_COMPONENT.equals(objType))
            {
                continue;
            }
            Map placeHolder = new HashMap();
            placeHolder.put("id", id);
            placeHolder.put("RowEditable", "readonly");
            result.add(placeHolder);
            // For a pack, the loop stops after the first matching component, so the result holds
            // at most one row.
            if(pack)
            {
                break;
            }
        }

        return result;
    }
    
}
