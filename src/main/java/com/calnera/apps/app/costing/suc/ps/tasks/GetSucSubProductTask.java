/*
 * Lists the objects related to one object, keeping only the rows at exactly the configured level.
 * It can also mark those rows read-only or drop the ones that lack a further related object.
 * Before execute, callers set the relationship and type to expand, the level, readOnly, the
 * checkHaveExpandObject flag with the expandRelName and expandObjType it uses, any extra selects,
 * and isExpandLevel. Each kept row holds its id, its primary flag, the facility and supplier ids
 * reached through the FG relationships, and any extra selects. When isExpandLevel is set, a marker
 * map is appended after the rows, even if the expansion failed.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>GetSucSubProductTask</code> class is a Task class used to get the
 * related objects of the SUC at the configured level.
 * 
 */

public class GetSucSubProductTask implements Task<MapList>
{
    private ProgramMap programMap = null;

    private String relType = null;

    private String objectType = null;

    /**
     * When true, every kept row gets RowEditable set to "readonly".
     */
    private boolean readOnly = false;

    private String expandRelName = null;

    private String expandObjType = null;

    /**
     * When true, a row is kept only if expandNull finds at least one object through expandRelName
     * and expandObjType.
     */
    private boolean checkHaveExpandObject = false;

    /**
     * Depth of the expansion, and also the only level whose rows are returned.
     */
    private int level = 1;

    /**
     * When true, execute appends a map with expandMultiLevelsJPO set to "true".
     */
    private boolean isExpandLevel = false;

    /**
     * Extra select expressions appended to the fixed object selects.
     */
    private String[] extraSelectItems = null;

    /**
     * execute
     * 
     * @return MapList
     */
    @Override
    public MapList execute()
    {
        String objectId = programMap.getObjectId();
        MapList columnValues = new MapList();

        try
        {
            SurrogateObject sucObject = new SurrogateObject(objectId);
            List<String> objectSelects = new ArrayList<String>();
            List<String> relSelects = new ArrayList<String>();
            
            String isPrimary = new ExpressionBuilder().attribute(RFQConstants.ATTR_IS_PRIMARY);
            
            String refPartFacility = new ExpressionBuilder()
                    .from(SUCConstants.REL_FG_FACILITY).to().id().toString();
            
            String refPartSupplier = new ExpressionBuilder()
                    .from(SUCConstants.REL_FG_SUPPLIER).to().id().toString();
            
            objectSelects.add("id");
            objectSelects.add(isPrimary);
            objectSelects.add(refPartFacility);
            objectSelects.add(refPartSupplier);
            

            if (null != extraSelectItems && extraSelectItems.length > 0) {
                objectSelects.addAll(Arrays.asList(extraSelectItems));
            }
            
            List<Map> mylist = (List<Map>) (List) sucObject.getRelatedObjects(getRelType(),
                getObjectType(), false, true, getLevel(), objectSelects,
                relSelects, "", "", "", "", null);
            for (Map listMap : mylist)
            {
                String subProductId = (String) listMap
                    .get("id");
                String scolarLevel = (String) listMap
                    .get("level");

                // The expansion returns every level up to getLevel(), so a row's "level" text must
                // equal the configured level. For example, with level 2, rows at level "1" are
                // dropped.
                if (String.valueOf(getLevel()).equals(scolarLevel))
                {
                    if (isCheckHaveExpandObject())
                    {
                        // Rows with no object under the expand relationship are skipped. This
                        // branch records no old facility or supplier values.
                        if (!expandNull(subProductId))
                        {
                            if (isReadOnly())
                            {
                                listMap.put("RowEditable", "readonly");
                            }

                            columnValues.add(listMap);
                        }
                    }
                    else
                    {
                        if (isReadOnly())
                        {
                            listMap.put("RowEditable", "readonly");
                        }
                        // parseBoolean treats null and any text other than "true" as false. Only
                        // primary rows get oldFactoryValue and oldSuppplierValue, with "" for
                        // missing ids.
                        boolean refPrimary = Boolean.parseBoolean((String)listMap.get(isPrimary));
                        String facilityValue = (String)listMap.get(refPartFacility);
                        String suplierValue = (String)listMap.get(refPartSupplier);
                        
                        if(refPrimary) {
                            listMap.put("oldFactoryValue", facilityValue ==null ? "" : facilityValue);
                            listMap.put("oldSuppplierValue", suplierValue ==null ? "" : suplierValue);
                        }
                        columnValues.add(listMap);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // On failure, the error is logged and the rows collected so far are returned.
            LogUtil.error(this.getClass().getPackage().getName(), ex.toString(), ex);
        }
        if (isExpandLevel)
        {
            HashMap multiLevelsMap = new HashMap();
            multiLevelsMap.put("expandMultiLevelsJPO", "true");
            columnValues.add(multiLevelsMap);
        }
        return columnValues;
    }

    /**
     * Returns true when the object has no related object of expandObjType through expandRelName
     * one level deep, or when the lookup returns null.
     */
    public boolean expandNull(String objectId) 
    {
        SurrogateObject parentObject = new SurrogateObject(objectId);
        
        List<String> objectSelects = new ArrayList<String>();
        List<String> relSelects = new ArrayList<String>();
        objectSelects.add("id");
        List refPartFacilities = parentObject.getRelatedObjects(getExpandRelName(), getExpandObjType(), false, true,1, objectSelects,relSelects, "", "", "", "", null);
        return (refPartFacilities == null || refPartFacilities.size() == 0) ? true : false;
    }

    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    public String getRelType()
    {
        return relType;
    }

    public void setRelType(String relType)
    {
        this.relType = relType;
    }

    public String getObjectType()
    {
        return objectType;
    }

    public void setObjectType(String objectType)
    {
        this.objectType = objectType;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public boolean isCheckHaveExpandObject()
    {
        return checkHaveExpandObject;
    }

    public void setCheckHaveExpandObject(boolean checkHaveExpandObject)
    {
        this.checkHaveExpandObject = checkHaveExpandObject;
    }

    public String getExpandRelName()
    {
        return expandRelName;
    }

    public void setExpandRelName(String expandRelName)
    {
        this.expandRelName = expandRelName;
    }

    public String getExpandObjType()
    {
        return expandObjType;
    }

    public void setExpandObjType(String expandObjType)
    {
        this.expandObjType = expandObjType;
    }

    public GetSucSubProductTask(ProgramMap programMap)
    {
        this.programMap = programMap;
        this.readOnly = false;
        this.level = 1;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public void setIsExpandLevel(boolean isExpand)
    {
        this.isExpandLevel = isExpand;
    }

    public String[] getExtraSelectItems()
    {
        return extraSelectItems;
    }

    public void setExtraSelectItems(String... extraSelectItems)
    {
        this.extraSelectItems = extraSelectItems;
    }

}
