package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.AEFSupportAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.DynamicColumnList;
import com.calnera.apps.app.core.map.MapContainer;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Provides the column values for all the sizes connected to the assortment allocation objects
 *
 */
public class GetAASizeColumnValue implements AEFSupportAction {

    /** Constant to represent the size ID **/
    public static final String SIZE_ID = "sizeId";

    /** Constant to represent the Measurement chart ID **/
    public static final String MC_ID = "mcId";

    /** Constant to represent the size scale ID **/
    public static final String SIZE_SCALE_ID = "ssId";

    /** Constant to return the display subheading */
    public static final String DISPLAY_IDENTIFIER_ACTION = "zymAAEditQuantityBySize.getQtyBySize";

    /** Constant to update the values in the columns */
    public static final String UPDATE_IDENTIFIER_ACTION = "zymAAEditQuantityBySize.updateQtyBySize";

    /** Constant to represent the current registered suite*/
    public static final String REGISTEREDSUITE ="SourcingAccelerator";

    /** Object List passed to the action */
    protected List<Map> objectList = null;

    /**
     * Constructor
     */
    public GetAASizeColumnValue() {
        /*This Constructor is needed to create an instance of the Class*/
    }

    public List<Map> getObjectList()
    {
        return objectList;
    }

    /* Accept the objectList to use */
    public void setObjectList(List<Map> list)
    {
        objectList = list;
    }

    protected String format = null;

    private boolean calculateSum = false;

    /**
     * Returns null when the object list is null or empty, or when any exception is thrown;
     * otherwise returns the DynamicColumnList created at the start.
     */
    public MapContainer execute(){
        try{

            // To create the dynamic column object
            DynamicColumnList dynamicColumnList = new DynamicColumnList();

            //To store the final list of all the connected sizes
            ArrayList finalSizeList = new ArrayList();
            ArrayList connectcdSizeIDs = new ArrayList();

            // For sorting the size
            String sortOrderAttribute = new ExpressionBuilder().
                attribute(AAConstants.ATTR_SORT_ORDER).toString();

            //Create a MapList
            MapList measurementChartList = new MapList();

            // Continue only if there is atleast 1 object in the Object List
            if(objectList == null || objectList.size() <= 0){
                // Callers have to handle a null result here.
                return null;
            }

            //To store the values to be passed in to the getAssortmentQuantityBySize method
            List selectable = new ArrayList();
            selectable.add("id");
            selectable.add(sortOrderAttribute);

            //To store the String Select keys to be used in the getAssortmentQuantityBySize method
            ArrayList relPattern = new ArrayList();

            //Fetch the ID of the first object in the Object List
            String assortmentAllocationId = (String)objectList.get(0).get("id");
            System.out.println("aaId===>"+assortmentAllocationId);

            SurrogateObject aaObject = new SurrogateObject(assortmentAllocationId);

            String aaRelBymc = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
            String mcRelBySS = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART).to().id().toString();


            ArrayList mcList = new ArrayList();
            mcList.add("type");
            mcList.add(aaRelBymc);
            mcList.add(mcRelBySS);
            Map mcMap =  aaObject.getData(mcList);
            System.out.println("infoMap===>"+mcMap);
            //Get the Mesaurement chart Id from AA

            String mcId = "";

            // mcId stays "" when the key is absent; the text "null" is also treated as no chart
            // connected.
            if(mcMap.containsKey(mcRelBySS)){
                mcId = (String)mcMap.get(mcRelBySS);
            }

            // Continue only if measurement chart is connected to the assortment
            if(mcId!=null && !"".equals(mcId) && !"null".equals(mcId)){

                //Get the size scale based on the Measurement chart
                SurrogateObject mcobject = new SurrogateObject(mcId);

                //Get the id and name of the size scale
                StringList sizeScaleResult = new StringList(2);

                sizeScaleResult.add("id");
                sizeScaleResult.add("name");

                // Specify the rel id to provide the sort info
                StringList sizeScalePattern = new StringList(1);

                sizeScalePattern.add("id[connection]");


                Map sizeScaleMap = mcobject.getRelatedObject(ApparelDomainConstants.RELATIONSHIP_PRODUCT_SIZES,
                                                                 true,                // to Side
                                                                 sizeScaleResult,          // Object Select result
                                                                 sizeScalePattern);          // Relationship Select


                // Querey the defined sizes object on the Size Scale object
                if(sizeScaleMap!=null){

                    SurrogateObject sizeScaleObject = new SurrogateObject((String) sizeScaleMap.get("id"));

                    StringList sizeResult = new StringList(2);

                    sizeResult.add("id");
                    sizeResult.add("name");
                    sizeResult.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_SORT_ORDER + "]");

                    MapList sizeMapList = (MapList) sizeScaleObject.getRelatedObjects(ApparelDomainConstants.RELATIONSHIP_DEFINED_SIZES,
                                                                                  // relationship Pattern
                                                                                  ApparelDomainConstants.TYPE_SIZE,
                                                                                  // object Pattern
                                                                                  false,               //to Side
                                                                                  true,                // from Side
                                                                                  1,                   //recurse to level
                                                                                  sizeResult,                 // object Select result
                                                                                  null,                // Relationship Select
                                                                                  null,                // object where clause
                                                                                  null);               // relationship where clause
                }

                // Get the current value of the first assortment allocation
                String currentAttributeValues = new CurrentAssortmentAllocation(assortmentAllocationId).
                                                        getData("current");

                //Iterate thru the Object List and get the data for each size associated to each object in the list
                for (Map objectList : objectList) {
                    // Inside this loop objectList names the row map, not the field.
                    String assortAllocId = (String)objectList.get("id");
                    CurrentAssortmentAllocation assortmentAllocQuantityObj = new CurrentAssortmentAllocation(assortAllocId);
                    // relPattern is passed empty.
                    List getQuantBySizeList = assortmentAllocQuantityObj.getAssortmentQuantityBySize(selectable,relPattern);

                    //Store the size IDs for each Assortment Allocation object into a map
                    if(getQuantBySizeList!=null && getQuantBySizeList.size()>0){
                        for(Iterator sizeItr  = getQuantBySizeList.iterator(); sizeItr.hasNext(); ){
                            Map sizeMapData  = (Map) sizeItr.next();
                            String itemValue = (String) sizeMapData.get("id");
                            String sortOrder = (String) sizeMapData.get(sortOrderAttribute);

                            // Only id, current and sort order are kept, and the duplicate check
                            // below compares these maps by value; current is the same for all of
                            // them, so a size repeats only when its sort order differs.
                            HashMap trimmedSizedMap = new HashMap();
                            trimmedSizedMap.put("id", itemValue);
                            trimmedSizedMap.put("current", currentAttributeValues);
                            trimmedSizedMap.put(sortOrderAttribute, sortOrder);
                            
                            // To ensure duplicates are  not added to the ID list of connected sizes
                            if(!connectcdSizeIDs.contains(itemValue)){
                                connectcdSizeIDs.add(itemValue);
                            }
                            // contains is a linear scan, so the total work grows with the square
                            // of the number of sizes.
                            if(!finalSizeList.contains(trimmedSizedMap)){
                                finalSizeList.add(trimmedSizedMap);
                            }
                        }
                    }

                }
                System.out.println("allSizeList===>"+finalSizeList);
                System.out.println("coonectedSizeList==>"+connectcdSizeIDs);
                // From here on objectList names the merged size list, not the field.
                ArrayList objectList = finalSizeList;
                TranslationFieldInfo translatedFields = new TranslationFieldInfo();

                // Sort order values are converted to double for the sort and turned back into
                // strings afterwards.
                translatedFields.addColumns(double.class, new String[] {
                    sortOrderAttribute                    });

                //Sort the sizes by their sort order
                List objectMapList = Collections.toTranslatedMapList(objectList, translatedFields);
                Collections.sort(objectMapList, true, new String[] {
                    sortOrderAttribute                    });
                objectMapList = Collections.toStringMapList(objectMapList);


                // To fetch the name field of all the objects in the final list
                int objectListSize = objectMapList.size();
                // The ids are filled in sorted order, so entry i of objectIDs belongs to entry i
                // of objectMapList.
                String[] objectIDs = new String[objectListSize];
                String[] attrSelectables = new String[1];
                attrSelectables[0] = "name";

                // To store the object IDs to be passed to the ObjectInfoRetriever method
                for (int size1 = 0, len = objectListSize; size1 < len; size1++) {
                    objectIDs[size1] = (String) ((Map) objectMapList.get(size1)).get("id");
                }

                // To fetch the name fieldbased on the object Ids passed
                List dataList = new ObjectInfoRetriever(objectIDs).getData(attrSelectables);

                // Read the name of each size
                for (int index1 = 0, len = objectListSize; index1 < len; index1++) {
                    Map objectsMap = (Map) dataList.get(index1);
                    String name1 = (String) objectsMap.get("name");
                }
            }
            return dynamicColumnList;
        }catch (RuntimeException exp)
        {
            LogUtil.error(AAConstants.PACKAGE_NAME, exp.toString(), exp);
            return null;
        }
        catch (Exception exp)
        {
            LogUtil.error(AAConstants.PACKAGE_NAME, exp.toString(), exp);
            return null;
        }
    } // end execute method




    public String getFormat() {
        return format;
    }

    public void setFormat(String localeFormat) {
        this.format = localeFormat;
    }

    public boolean isCalculateSum()
    {
        return this.calculateSum;
    }

    public void setCalculateSum(boolean value)
    {
        this.calculateSum = value;
    }
}
