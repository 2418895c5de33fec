/*
 * Produces one display value per table row for a next-commit column and leaves the choice of value
 * to subclasses through three hooks. For colour-level and bulk-material-commit rows that carry
 * child rows, it collects the assortment-line child ids. It then reads their next commit type and
 * both due dates in one retrieval and lets the subclass pick a value from the result. Colour-level
 * and bulk-material-commit rows without child rows read an attribute the subclass names, and every
 * other type goes to a per-row hook. Each value is then range-translated into the session language
 * and stored under DisplayValue.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;

public abstract class RetrieveBMCColorLevelNextCommitColumnValueBase extends
        RetrieveTableColumnDataResultQuery {
    /**
     * These select expressions are built once per instance. They serve both as retrieval selects
     * and as the keys of the returned maps, so subclasses must read results through these same
     * fields.
     */
    protected String selectCommitType = new ExpressionBuilder().attribute(BMMConsts.ATTR_NEXT_COMMIT_TYPE);

    protected String selectGregieDue = new ExpressionBuilder().attribute(BMMConsts.ATTR_GREIGE_COMMIT_DUE_DATE);

    protected String selectColorDue = new ExpressionBuilder().attribute(
            BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE);

    public static final String DISPLAY_VALUE = "DisplayValue";

    @SuppressWarnings("unchecked")
    @Override
    protected List<Map<String, ?>> prepareResultList() {
        List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();
        for (TableColumnRowInfo rowInfo : columnRowInfos) {
            Map<String, String> returnValue = new HashMap<String, String>();
            String objectId = rowInfo.getObjectId();
            // A row whose id contains "z" gets an empty DisplayValue without any query. The row is
            // still added, so the result list stays aligned one-to-one with columnRowInfos.
            if (objectId.indexOf("z")>=0) {
                returnValue.put(DISPLAY_VALUE, "");
                resultList.add(returnValue);
            } else {
                String typeName = rowInfo.getTypeName();
                SurrogateObject obj = new SurrogateObject(objectId);

                // The value stays empty when child rows exist but none of them has the
                // assortment-line type.
                String value = "";
                if (typeName.equals(BMMConsts.TYPE_BMC_COLOR_LEVEL)
                        || typeName.equals(BMMConsts.TYPE_BULK_MATERIAL_COMMIT)) {
                    if (rowInfo.getObjectMap().containsKey("ChildRowMap")) {
                        List<String> assortmentLineIds = new ArrayList<String>();
                        // This is an unchecked cast: ChildRowMap is taken to be a list of maps
                        // that hold "type" and "id" entries.
                        List<Map<String, String>> childRows = (List<Map<String, String>>) rowInfo.getObjectMap()
                                .get("ChildRowMap");
                        for (Map<String, String> childRow : childRows) {
                            if (BMMConsts.TYPE_BMC_ASSORTMENT_LINE.equals(childRow.get("type"))) {
                                assortmentLineIds.add(childRow.get("id"));
                            }
                        }
                        // Retrieval is skipped when no child is an assortment line, so the empty
                        // value is kept.
                        if (assortmentLineIds.size() > 0) {
                            ObjectInfoRetriever retriever = new ObjectInfoRetriever(
                                    assortmentLineIds.toArray(new String[0]));
                            List<Map<String, String>> mapList = retriever
                                .getData(new String[] { selectCommitType,
                                        selectGregieDue,
                                        selectColorDue });
                            value = getValueWithEarliestDueDate(mapList);
                        }
                    } else {
                        // The hook returns an attribute name, not a value; the next line reads
                        // that attribute from the row's own object.
                        value = getAttributeWhenRowInfoWihoutChildRow();
                        value = obj.getAttributeValue(value);
                    }
                } else {
                    // Every type other than the two parent types lands here, and the subclass
                    // decides what to return.
                    value = getReturnValueForBMCAssortmentLine(obj, typeName);
                }
                // Translation always uses the range of the next commit type attribute, whichever
                // subclass produced the value.
                returnValue.put(DISPLAY_VALUE, translateDisplayValue(BMMConsts.ATTR_NEXT_COMMIT_TYPE,value));
                resultList.add(returnValue);
            }
        }
        return resultList;
    }

    /*
     * Translate attribute value into translated Value
     */
    private String translateDisplayValue(String attributeName, String value) {
        String outputValue;
        try {
            outputValue = i18nNow.getRangeI18NString(attributeName,value,
                    RunningState.getContext().getSession().getLanguage());
        } catch (MatrixException e) {
            LogUtil.error(Constants.PACKAGE_NAME, "cannot translate range value:" + value, e);
            throw new FrameworkException(e);
        }
        return outputValue;
    }

    /**
     * Receives one map per assortment-line id, keyed by selectCommitType, selectGregieDue and
     * selectColorDue, and returns the single value to display.
     */
    protected abstract String getValueWithEarliestDueDate(
            List<Map<String, String>> mapList);

    protected abstract String getReturnValueForBMCAssortmentLine(
            SurrogateObject obj, String typeName);

    protected abstract String getAttributeWhenRowInfoWihoutChildRow();
}
