/*
 * Builds a display column for an assortment BMC detail table, with one TEXT entry per row that
 * shows the color, or the color/print/trim-finish text, of the component each detail points at.
 * getBatchBMCResults first fetches the component connection id of every BMC detail row in one
 * batch call. prepareResultList then walks the rows in order and, for each detail that has a
 * component, reads that connection's selected-choice and precise-choice data through
 * DomainRelationship calls. Color assignments show their marketing name. Other materials show the
 * names of the Color or Print items on the precise choice, joined with '/' and followed by the
 * formatted trim finish.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.data.GetCCAColorPrintFinish;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class RetrieveAssortmentBMCDetailMaterialColorPrintFinish extends RetrieveTableColumnDataResultQuery {
    private static final String ATTR_ORTHER_EXPR = new ExpressionBuilder().attribute(AAConstants.ATTR_OTHER).toString();
    private static final String ATTR_TRIM_FINISH_EXPR = new ExpressionBuilder().attribute(AAConstants.ATTR_TRIM_FINISH).toString();
    private static final String ATTR_ARTICLE_NUMBER_EXPR = new ExpressionBuilder().attribute(AAConstants.ATTR_TRIM_FINISH).toString();
    /**
     * Select expression for the id of the connection reached from the detail over
     * REL_ASSORTMENT_BMC_COMPONENT; prepareResultList uses it as the component connection id.
     */
    private static final String SELECT_COMPONENT_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().id().toString();

    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
    /**
     * Key under which the display type will be provided to the result list.
     * It can have two possible values: HTML or TEXT
     */
    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";
    /**
     * Possible value for DISPLAY_TYPE field.
     */
    public static final String TEXT = "TEXT";
    /**
     * Possible value for DISPLAY_TYPE field.
     */
    public static final String HTML = "HTML";

    @Override
    protected List<Map<String, ?>> prepareResultList() {

        // The batch query runs once before the loop, so every detail row reads its component id
        // from one map instead of issuing a query per row.
        Map<String, Map<String, ?>> componentAllsAttrs = getBatchBMCResults();

        List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();

        // Any exception inside the loop is rethrown as FrameworkException, so one failing row ends
        // the whole column rather than leaving only that row blank.
        try {
            String columnTypeName = null;
            String columnObjectId = null;
            Map<String, Object> objectMap = null;

            for (TableColumnRowInfo rowInfo : columnRowInfos) {
                columnTypeName = rowInfo.getTypeName();
                columnObjectId = rowInfo.getObjectId();
                objectMap = new HashMap<String, Object>();

                if (columnTypeName != null && columnTypeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
                    // Keyed by the row's object id, as stored by getBatchBMCResults; a detail with
                    // no component connection gets a null id and an empty TEXT cell.
                    String componentROId = (String) componentAllsAttrs.get(columnObjectId).get(SELECT_COMPONENT_EXPR);

                    if (componentROId == null) {
                        objectMap.put(DISPLAY_VALUE, "");
                        objectMap.put(DISPLAY_TYPE, TEXT);
                    } else {

                        // These four selects start at the component connection, follow the
                        // REL_SELECTED_CHOICE connection on it and then the REL_PRECISE_CHOICE
                        // connection on that, reading the choice id, marketing name, type and trim
                        // finish along the way.
                        String expColorMarketingName = new ExpressionBuilder().frommid(AAConstants.REL_SELECTED_CHOICE).frommid(AAConstants.REL_PRECISE_CHOICE)
                                .to().attribute(ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME).toString();
                        String trimFinishExpr = new ExpressionBuilder().frommid(AAConstants.REL_SELECTED_CHOICE).frommid(AAConstants.REL_PRECISE_CHOICE).to()
                                .attribute(ApparelDomainConstants.ATTRIBUTE_TRIM_FINISH).toString();
                        String materialRelExp = new ExpressionBuilder().frommid(AAConstants.REL_SELECTED_CHOICE).frommid(AAConstants.REL_PRECISE_CHOICE).to().type()
                                .toString();
                        String gvChoiceIdExpression = new ExpressionBuilder().frommid(AAConstants.REL_SELECTED_CHOICE).id().toString();

                        DomainRelationship domComponentRelationship = new DomainRelationship(componentROId);
                        StringList selects = new StringList();

                        selects.add(gvChoiceIdExpression);
                        selects.add(expColorMarketingName);
                        selects.add(materialRelExp);
                        selects.add(trimFinishExpr);

                        // One call reads all four selects for the component connection; each value
                        // may come back as a String or a StringList, which getValue reduces to a
                        // single string.
                        Map componentMap = domComponentRelationship.getRelationshipData(RunningState.getContext(), selects);

                        if (componentMap != null) {
                            String colorMarketingName = getValue(componentMap.get(expColorMarketingName));
                            boolean isColor = false;
                            String materialType = getValue(componentMap.get(materialRelExp));
                            // Only a material of the color assignment type, compared
                            // case-insensitively, is shown by its marketing name; any other type
                            // goes to the color/print/trim branch below.
                            if (!UIUtil.isNullOrEmpty(materialType) && materialType.equalsIgnoreCase(ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT)) {
                                isColor = true;
                            }
                            if (!UIUtil.isNullOrEmpty(materialType) && materialType.equalsIgnoreCase(ApparelDomainConstants.TYPE_TRIM_FINISH)) {
                                colorMarketingName = getValue(componentMap.get(trimFinishExpr));
                            }
                            if (isColor == true) {
                                objectMap.put(DISPLAY_VALUE, colorMarketingName);
                                objectMap.put(DISPLAY_TYPE, TEXT);
                            } else {
                                String gvPCObjectID = getValue(componentMap.get(gvChoiceIdExpression));
                                // Without a selected-choice id there is nothing to follow, so the
                                // cell is empty text.
                                if (gvPCObjectID != null && !gvPCObjectID.trim().isEmpty()) {

                                    // These selects start one level lower, at the selected-choice
                                    // connection, and read the trim finish and article number from
                                    // the end of its precise choice.
                                    String trimFinishExprPrecise = new ExpressionBuilder().frommid(AAConstants.REL_PRECISE_CHOICE).to()
                                            .attribute(AAConstants.ATTR_TRIM_FINISH).toString();
                                    String articleNumberPrecise = new ExpressionBuilder().frommid(AAConstants.REL_PRECISE_CHOICE).to()
                                            .attribute(BMMConstants.ATTR_ARTICLE_NUMBER).toString();
                                    DomainRelationship domainPreciseRelationship = new DomainRelationship(gvPCObjectID);
                                    StringList selectPreciseChoice = new StringList();
                                    selectPreciseChoice.add(trimFinishExprPrecise);
                                    selectPreciseChoice.add(articleNumberPrecise);

                                    Map preciseData = domainPreciseRelationship.getRelationshipData(RunningState.getContext(), selectPreciseChoice);

                                    String trimFinish = getValue(preciseData.get(trimFinishExprPrecise));
                                    String articleNumber = getValue(preciseData.get(articleNumberPrecise));
                                    // The trim finish and article number are combined into one
                                    // display string by GetCCAColorPrintFinish.
                                    String displayTrimFinish = GetCCAColorPrintFinish.getTrimFinishDisplayFormat(trimFinish, articleNumber);

                                    // The combined filter keeps connections whose to-side object
                                    // is of the Color type or the Print type; the first condition
                                    // uses NONE because nothing precedes it.
                                    FilterCondition colorFilter = new FilterCondition(new ExpressionBuilder().to().type().toString(), ConditionOperator.EQUAL, BMCConstants.TYPE_COLOR);
                                    FilterCondition printFilter = new FilterCondition(new ExpressionBuilder().to().type().toString(), ConditionOperator.EQUAL, BMCConstants.TYPE_PRINT);
                                    FilterCondition fc = new FilterCondition();
                                    fc.addCondition(LogicalOperator.NONE, colorFilter);
                                    fc.addCondition(LogicalOperator.OR, printFilter);

                                    String strName = (new ExpressionBuilder().to().name()).toString();
                                    QueryConnection qc = new QueryConnection(new String[] { strName });
                                    // Queries the REL_PRECISE_CHOICE connections for the
                                    // selected-choice id with that filter, selecting only the name
                                    // of each to-side object.
                                    List<Map<String, Object>> mapObj = (List)qc.getRelationDetails(null, null, null, gvPCObjectID, AAConstants.REL_PRECISE_CHOICE,
                                            fc.toString());
                                    StringBuilder colorPrintNames = new StringBuilder();
                                    if (mapObj != null) {
                                        // Each name is followed by '/', so the names and the trim
                                        // finish text end up separated by slashes.
                                        for (Map<String, Object> map : mapObj) {
                                            colorPrintNames.append((String) map.get(strName));
                                            colorPrintNames.append("/");
                                        }
                                        colorPrintNames.append(displayTrimFinish);
                                        // Drops a trailing slash, which remains when the trim
                                        // finish text adds nothing. For example, names A and B
                                        // with nothing added give 'A/B/' and then 'A/B', while a
                                        // trim finish X gives 'A/B/X', which is left untouched.
                                        int lastIndex = colorPrintNames.lastIndexOf("/");
                                        if (colorPrintNames.length() > 0) {
                                            if (lastIndex == colorPrintNames.length() - 1) {
                                                colorPrintNames = colorPrintNames.deleteCharAt(lastIndex);
                                            }
                                        }
                                    } else {
                                        // With no query result, only the formatted trim finish is
                                        // shown.
                                        colorPrintNames.append(displayTrimFinish);
                                    }

                                    objectMap.put(DISPLAY_VALUE, colorPrintNames.toString());
                                    objectMap.put(DISPLAY_TYPE, TEXT);

                                } else {
                                   
                                    objectMap.put(DISPLAY_TYPE, TEXT);
                                    objectMap.put(DISPLAY_VALUE, "");
                                }
                            }

                        } else {
                            objectMap.put(DISPLAY_TYPE, TEXT);
                            objectMap.put(DISPLAY_VALUE, "");
                        }

                    }

                } else {
                    objectMap.put(DISPLAY_TYPE, TEXT);
                    objectMap.put(DISPLAY_VALUE, "");
                }

                resultList.add(objectMap);
            }

        } catch (Exception e) {
            throw new FrameworkException(e);
        }

        return resultList;
    }

    /**
     * Collects the object ids of the BMC detail rows only, then fetches each detail's id and
     * component connection id in a single ObjectInfoRetriever call. The result maps are keyed by
     * their 'id' value, so a repeated id keeps the last map.
     */
    private Map<String, Map<String, ?>> getBatchBMCResults() {

        // output variable
        Map<String, Map<String, ?>> objectResults = new HashMap<String, Map<String, ?>>();

        // create the selectExpressionList used to retrieve values for each AssortmentBMCDetail object
        List<String> selectExpressionList = new ArrayList<String>();
        selectExpressionList.add("id");
        selectExpressionList.add(SELECT_COMPONENT_EXPR);

        // retrieve the object Ids for all objects connected to the root object
        List<String> objectIds = new ArrayList<String>();
        String columnTypeName = null;
        String columnObjectId = null;

        for (TableColumnRowInfo rowInfo : columnRowInfos) {
            columnTypeName = rowInfo.getTypeName();
            columnObjectId = rowInfo.getObjectId();
            // avoid invoking expensive queries if row is not BMC Detail
            if (columnTypeName != null && columnTypeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
                objectIds.add(columnObjectId);
            }
        }

        // retrieve the information about all objects
        List<Map<String, ?>> results = (List)new ObjectInfoRetriever(objectIds.toArray(new String[] {}))
                .getData(selectExpressionList.toArray(new String[] {}));

        // organize the results so that they can be easily processed
        for (Map<String, ?> result : results) {
            objectResults.put((String) result.get("id"), result);
        }

        return objectResults;
    }

    /**
     * Returns the first element of a non-empty StringList, or the value cast to String otherwise;
     * null or an empty StringList gives an empty string.
     */
    private String getValue(Object value) {
        String result = "";
        if (value != null) {
            if (value instanceof StringList) {
                StringList strList = (StringList) value;
                if (strList.size() > 0) {
                    return (String) strList.get(0);
                }
            } else {
                result = (String) value;
            }
        }
        return result;
    }

}
