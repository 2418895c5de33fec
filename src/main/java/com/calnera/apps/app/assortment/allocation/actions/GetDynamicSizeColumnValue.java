/*
 * Builds one quantity column per distinct size found across the allocations in objectList, ordered
 * by the size sort order. The first entry of objectList decides the state and the Assortment Set
 * interface check, and both apply to every column. When that first entry is a product set, its
 * parent allocation is used instead. Sizes are gathered from each allocation's size and quantity
 * list and deduplicated. Their names are then fetched in one call, and each column is configured
 * for display, and for editing unless the state forbids it. An empty or missing objectList yields
 * an empty column list, and any exception is logged and yields null.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.AEFSupportAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.DynamicColumnList;
import com.calnera.apps.app.core.map.MapContainer;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetDynamicSizeColumnValue implements AEFSupportAction
{
    /**
     * Key under which the size id is put in both the column map and its settings.
     */
    public static final String SIZE_ID         = "sizeId";

    public static final String MC_ID           = "mcId";

    public static final String SIZE_SCALE_ID   = "ssId";

    public static final String DISPLAY_IDENTIFIER_ACTION =
        "zymAAEditQuantityBySize.getQtyBySize";

    public static final String UPDATE_IDENTIFIER_ACTION =
        "zymAAEditQuantityBySize.updateQtyBySize";
    public static final String REGISTEREDSUITE   = "SourcingAccelerator";

    /**
     * Maps that each carry an id; they must be set before execute, and the product set case
     * changes the first map and appends it again.
     */
    protected List<Map> objectList = null;
    protected String format = null;
    /**
     * Copied into every column as its Calculate Sum setting; false unless set.
     */
    private boolean calculateSum = false;
    
    public List<Map> getObjectList()
    {
        return objectList;
    }

    public void setObjectList(List<Map> objectList)
    {
        this.objectList = objectList;
    }
    
    public MapContainer execute()
    {
        try
        {
            DynamicColumnList columnList = new DynamicColumnList();
            ArrayList<Map<String, String>> allSizes =
                new ArrayList<Map<String, String>>();
            String expSortOrder =
                new ExpressionBuilder().attribute(AAConstants.ATTR_SORT_ORDER)
                    .toString();
            if (objectList != null && objectList.size() > 0)
            {
                List<String> fastSelects = new ArrayList<String>();
                fastSelects.add("id");
                fastSelects.add(expSortOrder);

                ArrayList<String> selectableList = new ArrayList<String>();

                Iterator allocationIdIter =
                    objectList.iterator();
                // The first entry is read on its own to resolve the type, parent, state and
                // interface.
                Map idMap = (Map) allocationIdIter.next();
                String currentId =
                    (String) idMap.get("id");

                SurrogateObject surrogateObject =
                    new SurrogateObject(currentId);
                String selectParentId =
                    new ExpressionBuilder().to(AAConsts.REL_ASSORTMENT_ALLOCATION).from()
                        .id().toString();
                List<String> selects = new ArrayList<String>();
                selects.add("type");
                selects.add(selectParentId);
                Map map = surrogateObject.getData(selects);

                String type = (String) map.get("type");
                // a product set is replaced by its parent allocation
                if (AAConstants.TYPE_PRODUCT_SET.equals(type))
                {
                    String parentAllocationId = (String) map.get(selectParentId);
                    // The first map now holds the parent id and is appended to the end, so the
                    // parent allocation is visited twice; the duplicate sizes it yields are
                    // dropped by the contains check.
                    idMap.put("id", parentAllocationId);
                    objectList.add(idMap);
                    currentId = parentAllocationId;
                }

                CurrentAssortmentAllocation allocation = new CurrentAssortmentAllocation(currentId);
                ExpressionBuilder builder = new ExpressionBuilder();
				builder.interfacekindof("Assortment Set");
				String queryString =  allocation.getData(builder.toString());
				// parseBoolean is true only for the text true, ignoring case, so a null or other
				// value means the interface is absent.
				Boolean  isASInterface =  Boolean.parseBoolean(queryString);  
                // This single state is copied into every size map and decides editability for all
                // columns.
                String state= allocation.getData("current");
                
                allocationIdIter = objectList.iterator();
                while (allocationIdIter.hasNext())
                {
                    idMap = (Map) allocationIdIter.next();

                    currentId = (String) idMap.get("id");

                    allocation =    	new CurrentAssortmentAllocation(currentId);

                    // Get the size and quantity map list
                    List sizeQuantityList = allocation.getAssortmentQuantityBySize(fastSelects, selectableList);

                    HashMap<String, String> sizeQuantityMap;

                    if(sizeQuantityList != null && sizeQuantityList.size()>0){
	                    Iterator sizeQuantityIterator =
	                        sizeQuantityList.iterator();
	                    while (sizeQuantityIterator.hasNext())
	                    {
	                        Map sizeMapFromList =
	                            (Map) sizeQuantityIterator.next();

	                        String idFromMap =
	                            (String) sizeMapFromList
	                                .get("id");
	                        String attrSortOrder =
	                            (String) sizeMapFromList.get(expSortOrder);	                       	                        

	                        // The maps compare by content, so a size with the same id and sort
	                        // order that is reached through two allocations is kept once.
	                        sizeQuantityMap = new HashMap<String, String>();
	                        sizeQuantityMap.put("id", idFromMap);
	                        sizeQuantityMap.put("current", state);
	                        sizeQuantityMap.put(expSortOrder, attrSortOrder);

	                        if (!allSizes.contains(sizeQuantityMap))
	                        {
	                            allSizes.add(sizeQuantityMap);
	                        }
	                    }
                    }//End of if SQ is not null
                }//End of AllocationIdIter while loop                

                ArrayList<Map<String, String>> sizeList = allSizes;
                TranslationFieldInfo tfi = new TranslationFieldInfo();
                // The sort order is converted to double so that sizes sort numerically; compared
                // as text, 10 would come before 9.
                tfi.addColumns(double.class, new String[] {expSortOrder });
                List<Map<String, Object>> translatedSL =
                	Collections.toTranslatedMapList(sizeList, tfi);
                Collections.sort(translatedSL, true,
                    new String[] { expSortOrder });
                List<Map<String, String>> toStringMapList =
                    Collections.toStringMapList(translatedSL);
                int size = toStringMapList.size();
                String SELECT_NAME = "name";
                String[] ids = new String[size];

                for (int i = 0; i < size; i++)
                {
                    Map o = (Map) toStringMapList.get(i);
                    ids[i] = (String) o.get("id");
                }

                // The names are read back by index i, in the same order as ids.
                List<Map<String, String>> elementList =
                	new ObjectInfoRetriever(ids)
                        .getData(new String[] { SELECT_NAME });
                for (int i = 0; i < size; i++)
                {
                    Map element = (Map) elementList.get(i);
                    String name = (String) element.get(SELECT_NAME);
                    Map sizeMap = (Map) toStringMapList.get(i);

                    ColumnMap columnMap = columnList.createColumnMap();
                    // For example, size M gives the column name sizeMs and the label M, with the
                    // label escaped for HTML.
                    columnMap.put("name", "size" + name + "s");
                    columnMap.put("label", escapeHtml(name));
                    columnMap.put("expression_businessobject", "empty");

                    columnMap.put(SIZE_ID, (String) sizeMap
                        .get("id"));
                    columnMap.put("sorttype", "numeric");
                    String currentState = (String) sizeMap.get("current");
                    // Columns are read-only when the state is cancelled, released or pending
                    // cancel, compared ignoring case. A null state throws here, and the method
                    // returns null.
                    boolean editable =  !(currentState.equalsIgnoreCase(AAStates.CANCELLED.getState())
                    	|| currentState.equalsIgnoreCase(AAStates.RELEASED.getState()) || currentState.equalsIgnoreCase(AAStates.PENDING_CANCEL.getState()));

                    ColumnSettingsMap settings = columnMap.getSettings();
                    // format for the column values
                    settings.put("format", format);
                    settings.put("Editable", String.valueOf(editable));

                    settings.put("Column Type",
                        "program");
                    settings.put("program", "zymAADispatch");
                    settings.put("function",
                        "getColumnValue");
                    settings.put("zymDisplay",
                        DISPLAY_IDENTIFIER_ACTION);//Identifier of the 
                                                        //specific action.

                    settings.put("Calculate Sum", String.valueOf(calculateSum));
                    settings.put(SIZE_ID, (String) sizeMap
                        .get("id"));
                  
                    // Assortment Set objects get a fixed width of 50 and their own registered
                    // suite.
                    if(isASInterface){
                    	settings.put(ColumnSettingsMap.WIDTH, "50");    
                    	settings.put("Registered Suite","SourcingAccelerator");
                    }
                    
                    // Editable columns get a textbox and an update program. Validation is a
                    // positive number check with field size 12, or an integer check for Assortment
                    // Set objects.
                    if (editable)
                    {
	                    settings.put("Input Type", "textbox");
	                    settings.put("Update Program", "zymAADispatch");
	                    settings.put("Update Function", "updateColumn");
	                    settings.put("zymUpdate", UPDATE_IDENTIFIER_ACTION);
	                    if(!isASInterface){                	
		                    settings.put("Field Size", "12");
		                    settings.put("Validate", "checkPositiveNumeric");
	                    }
	                    else{
	                    	// checks the validity of the entered value
	                    	settings.put("Validate", "zymSBIntegerValidate");
	                    }	                    
                    }
                }
            }
            return columnList;
        }
        catch (RuntimeException e)
        {
            // Both catches log the error and fall through to return null.
            LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
        }
        catch (Exception e)
        {
            LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
        }
        return null;
    }//execute    
        
	/**
     * 
     * @return formatting value to be used
     */
    public String getFormat()
    {
        return format;
    }

    /**
     * @param format 
     *            formatting value for column
     */
    public void setFormat(String format)
    {
        this.format = format;
    }
    
    /**
     * Returns the Calculate Sum
     * 
     * @return boolean
     */
    public boolean isCalculateSum()
    {
        return calculateSum;
    }

    /**
     * Sets the calculateSum
     * 
     * @param calculateSum
     *            The calculateSum to set
     */
    public void setCalculateSum(boolean calculateSum)
    {
        this.calculateSum = calculateSum;
    }

    /**
     * Escapes the five HTML-special characters; null stays null. Example: <L> becomes &lt;L&gt;.
     */
    private static String escapeHtml(String text)
    {
        if (text == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
