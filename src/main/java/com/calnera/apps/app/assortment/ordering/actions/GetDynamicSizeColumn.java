/*
 * Builds the editable size columns of a quantity-by-size table for the given rows. For each row
 * that is a released assortment allocation, it collects the distinct size entries, sorts them by
 * their numeric sort order and looks up each size name. It then creates one column per size, wired
 * to the same dispatch program for display and update. execute runs this work through an inner
 * super-user operation, whose constructor copies objectList and format, so both setters must be
 * called first. Any exception is logged, and the columns built up to that point are returned.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.AEFSupportAction;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.DynamicColumnList;
import com.calnera.apps.app.core.map.MapContainer;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetDynamicSizeColumn implements AEFSupportAction
{
    /**
     * Key that carries the size id both in each column map and in its settings.
     */
    public static final String SIZE_ID = "sizeId";

    /**
     * Stored under "zymUpdate" in every column's settings. It names the action that saves edited
     * quantities.
     */
    public static final String UPDATE_IDENTIFIER_ACTION = "zymAOEditQuantityBySize.updateQtyBySize";

    /**
     * Stored under "zymDisplay" in every column's settings, and it can be changed through its
     * setter.
     */
    private String displayIdentifierAction = "zymAOEditQuantityBySize.getQtyBySize";

    /**
     * Written to the "Column Type" setting of each size column, with "program" as the default.
     */
    private String columnType = "program";

    /**
     * @return String the columnType
     */
    public String getColumnType()
    {
        return columnType;
    }

    /**
     * @param columnType 要设置的 columnType
     */
    public void setColumnType(String columnType)
    {
        this.columnType = columnType;
    }

    /**
     * @return String the displayIdentifierAction
     */
    public String getDisplayIdentifierAction()
    {
        return displayIdentifierAction;
    }

    /**
     * @param displayIdentifierAction 要设置的 displayIdentifierAction
     */
    public void setDisplayIdentifierAction(String displayIdentifierAction)
    {
        this.displayIdentifierAction = displayIdentifierAction;
    }

    /**
     * runs function as super user.
     */
    private class SuperUserGetDynamicSizeColumn extends AbstractSuperUserOperation
    {
        /**
         * Rows that each hold an "id". In the single-row case the map's "id" is overwritten in
         * place, so the caller's map sees the new id.
         */
        List<Map> objectList = null;

        String format = null;

        /**
         * Copies the values at construction, so later setter calls on the outer action do not
         * reach a runner that is already built.
         */
        public SuperUserGetDynamicSizeColumn(List<Map> lstObjectList, String sFormat)
        {
            objectList = lstObjectList;
            format = sFormat;
        }

        /**
         * Both Exception branches log the error and fall through to return lstColumns, which may
         * be empty or hold only the columns built so far.
         */
        @Override
        public Object doAction()
        {
            DynamicColumnList lstColumns = new DynamicColumnList();
            try
            {

                ExpressionBuilder sortOrderBuilder = new ExpressionBuilder();
                String expSortOrder = sortOrderBuilder.attribute(AAConstants.ATTR_SORT_ORDER).toString();

                ArrayList commonsizes = new ArrayList();

                HashMap aaIdMapList = new HashMap();
                // The empty map is published in the running-state container only while sizes are
                // gathered. The finally block removes it even when an exception is thrown.
                RunningState.getContainer().put("aaIdMapList", aaIdMapList);
                try
                {

                    if (objectList != null && objectList.size() > 0)
                    {
                        List selectList = new ArrayList();
                        selectList.add("id");
                        selectList.add(expSortOrder);

                        ArrayList arrWhere = new ArrayList();

                        // With exactly one row, its id is first remapped. A set is replaced by its
                        // assortment order, and a product set is replaced by its first released
                        // allocation.
                        if (objectList.size() == 1)
                        {
                            Map incomingMap = objectList.get(0);
                            String id = (String) incomingMap.get("id");

                            SurrogateObject obj = new SurrogateObject(id);
                            List lstGetData = new ArrayList();
                            ExpressionBuilder builderAssortmentOrderID = new ExpressionBuilder();
                            String expAssortmentOrderID = builderAssortmentOrderID
                                    .from(AAConsts.REL_ASSORTMENT_ORDER).to().id().toString();
                            ExpressionBuilder isSetBuilder = new ExpressionBuilder();
                            String expSetAttr = isSetBuilder
                                    .interfacekindof(AAConstants.INTERFACE_ASSORTMENT_SET);
                            lstGetData.add(expAssortmentOrderID);
                            lstGetData.add(expSetAttr);
                            lstGetData.add("type");
                            Map mOrder = obj.getData(lstGetData);
                            String sSetIndic = (String) mOrder.get(expSetAttr);
                            // parseBoolean gives true only for "true", ignoring case, so a null or
                            // any other value counts as not a set.
                            boolean isSet = Boolean.parseBoolean(sSetIndic);
                            /*
                             * If they Expanded onto a set then we need to use the Assortment Order as
                             * the ID.  This way if the Set has multiple realized Assortment Allocations
                             * we make sure we use the same on each guy.
                             */
                            if (isSet == true)
                            {
                                incomingMap.put("id", (String) mOrder.get(expAssortmentOrderID));
                            }
                            else if (AAConstants.TYPE_PRODUCT_SET.equals(mOrder.get("type")))
                            {
                                /*
                                 * Newly created Products under the set do not yet have Assortment Order
                                 * to ID to use so instead we use the Realized Assortment Allocation they
                                 * end up under
                                 */
                                ArrayList arrRealizedIdSelect = new ArrayList();
                                arrRealizedIdSelect.add("id");
                                // Looks only one level deep for released assortment allocations.
                                // If none is found, the id is left unchanged.
                                List lstRealized = obj.getRelatedObjects(AAConsts.REL_ASSORTMENT_ALLOCATION,
                                        AAConsts.TYPE_RELEASED_ASSORTMENT_ALLOCATION, true, true, 1,
                                        arrRealizedIdSelect, null, "", "", null, null, null);
                                if (lstRealized != null && lstRealized.size() > 0)
                                {
                                    Map mRealized = (Map) lstRealized.get(0);
                                    String sRID = (String) mRealized.get("id");
                                    incomingMap.put("id", sRID);
                                }
                            }
                        }
                        // Rows whose id is not a released assortment allocation add no sizes. This
                        // includes a row remapped to an assortment order.
                        for (Iterator iter = objectList.iterator(); iter.hasNext();)
                        {
                            Map mInfo = (Map) iter.next();
                            String id = (String) mInfo.get("id");
                            ReleasedAssortmentAllocation obj = new ReleasedAssortmentAllocation(id);
                            if (obj.isKindOf(AAConsts.TYPE_RELEASED_ASSORTMENT_ALLOCATION))
                            {
                                List lstGetRealizedAllocationSizes = null;
                                List nsizes = null;
                                // Requests each size's id and sort order with no extra where
                                // clause.
                                nsizes = obj.getAssortmentQuantityBySize(selectList, arrWhere);
                                if (nsizes != null && nsizes.size() > 0)
                                {
                                    Iterator nsizesItr = nsizes.iterator();
                                    while (nsizesItr.hasNext())
                                    {
                                        Map sizeInfo = (Map) nsizesItr.next();
                                        String aaId = (String) sizeInfo.get("id");
                                        String sortOrder = (String) sizeInfo.get(expSortOrder);
                                        HashMap sizeMap = new HashMap();
                                        sizeMap.put("id", aaId);
                                        sizeMap.put(expSortOrder, sortOrder);
                                        // The list check uses map equality on id and sort order.
                                        // The same size coming from two allocations is kept once,
                                        // but the same id with two different sort orders would be
                                        // kept twice.
                                        if (!commonsizes.contains(sizeMap))
                                            commonsizes.add(sizeMap);
                                    }
                                }
                            }
                        }

                        /*
                         * Since we have combined the Size Collections of all selected Assortment Orders we need to sort
                         * the resulting list.  Multiple List of Maps sort method does not sort on numbers so because
                         * the sort order attribute is a double we need to use this method.
                         */
                        if (commonsizes != null && commonsizes.size() > 0)
                        {
                            // The sort order is converted to a double before sorting, so "10" is
                            // placed by its value against "9" rather than as text. The rows are
                            // then turned back into string maps.
                            List lSort = commonsizes;
                            List lSortedSizes = new ArrayList();

                            TranslationFieldInfo fieldData = new TranslationFieldInfo();
                            fieldData.addColumns(Double.TYPE, new String[] { expSortOrder });

                            List mapList = com.calnera.apps.app.core.util.Collections.toTranslatedMapList(				lSort,				fieldData);
                            com.calnera.apps.app.core.util.Collections.sort(mapList, true, new String[] { expSortOrder });

                            lSortedSizes = com.calnera.apps.app.core.util.Collections.toStringMapList(mapList);

                            int size = lSortedSizes.size();
                            String[] sSizeIds = new String[size];
                            for (int i = 0; i < size; i++)
                            {
                                Map mapInfo = (Map) lSortedSizes.get(i);
                                sSizeIds[i] = (String) mapInfo.get("id");
                            }

                            String name = "name";

                            ObjectInfoRetriever iAttr = new ObjectInfoRetriever(sSizeIds);


                            // The name rows are read by index against sSizeIds, so their order
                            // must match the sorted id order.
                            List resultsSizeName = iAttr.getData(new String[] { name });


                            for (int x = 0; x < size; x++)
                            {
                                Map mRow = (Map) resultsSizeName.get(x);
                                final String sSizeName = (String) mRow.get(name);

                                Map sizeInfo = (Map) lSortedSizes.get(x);

                                ColumnMap cmap = lstColumns.createColumnMap();
                                // The column name wraps the size name. For example, size "M" gives
                                // the name "sizeMs" and the label "M".
                                cmap.put("name", "size" + sSizeName + "s");
                                cmap.put("label", sSizeName);
                                cmap.put("expression_businessobject", "empty");
                                cmap.put("relId", (String) sizeInfo.get("id[connection]"));
                                cmap.put(SIZE_ID, (String) sizeInfo.get("id"));

                                ColumnSettingsMap settings = cmap.getSettings();
                                // Every size column is an editable textbox 12 wide and 50 in
                                // width, validated as positive numeric. It reads through
                                // zymAODispatch.getColumnValue and writes through
                                // zymAODispatch.updateColumn.
                                settings.put("Editable", "true");
                                settings.put("Column Type", columnType);
                                settings.put("program", "zymAODispatch");
                                settings.put("function", "getColumnValue");
                                settings.put("zymDisplay", displayIdentifierAction);
                                settings.put("format", format);
                                settings.put("Validate", "checkPositiveNumeric");
                                settings.put("Input Type", "textbox");
                                settings.put("Update Program", "zymAODispatch");
                                settings.put("Update Function", "updateColumn");
                                settings.put("zymUpdate", UPDATE_IDENTIFIER_ACTION);
                                settings.put("Field Size", "12");
                                settings.put(SIZE_ID, (String) sizeInfo.get("id"));
                                settings.put(ColumnSettingsMap.WIDTH, "50");
                            }
                        }
                    }
                }
                finally
                {
                    // Runs whether or not the block above throws.
                    RunningState.getContainer().remove("aaIdMapList");

                }


            }
            catch (RuntimeException e)
            {
                LogUtil.error(AOConstants.PACKAGE_NAME, e.toString(), e);
            }
            catch (Exception e)
            {
                LogUtil.error(AOConstants.PACKAGE_NAME, e.toString(), e);
            }

            return lstColumns;
        }
    }

    protected List<Map> objectList = null;

    protected String format = null;

    public List<Map> getObjectList()
    {
        return objectList;
    }

    public void setObjectList(List<Map> objectList)
    {
        this.objectList = objectList;
    }

    public String getFormat()
    {
        return format;
    }

    public void setFormat(String format)
    {
        this.format = format;
    }

    /**
     * Queries related Size Dimensions of a given Assortment Order Id(s)
     * 
     * @return the size columns
     */
    public MapContainer execute()
    {
        // The super-user operation is cast to ImpersonateRunner to run it, and its result is cast
        // to MapContainer.
        return (MapContainer) ((ImpersonateRunner) new SuperUserGetDynamicSizeColumn(getObjectList(), getFormat())).execute();
    }
}
