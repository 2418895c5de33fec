package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import matrix.db.JPO;
import matrix.util.StringList;

public class GetRFQLandedQuotationViewLandedCOIRangeFilterTask implements Task<HashMap<String, StringList>> {

    private ProgramMap programMap = null;

    public GetRFQLandedQuotationViewLandedCOIRangeFilterTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public HashMap<String, StringList> execute() {
        StringList range = new StringList();
        StringList actualRange = new StringList();
        range.add("All");
        actualRange.add("All");
        HashMap mapReturn = new HashMap();
        HashMap requestValuesMap = new HashMap();
        requestValuesMap.put("zymRFQSeasonFilterForMyDesk", "*");
        requestValuesMap.put("zymRFQLandedCOIFilterForMyDesk", "All");
        requestValuesMap.put("zymRFQSupplierFilterForMyDesk", "*");
        requestValuesMap.put("zymRFQLandedCOOFilterForMyDesk", "*");
        requestValuesMap.put("zymRFQChannelFilterForMyDesk", "All");
        requestValuesMap.put("zymRFQStatusFilterForMyDesk", "All");
        requestValuesMap.put("zymRFQQuotationStatusFilterForMyDesk", "All");
        requestValuesMap.put("zymRFQStyleNumberFilterForMyDesk", "*");
        requestValuesMap.put("selectedTable", "zymRFQLandedQuotationView");
        try {
            String[] dataArray = JPO.packArgs(requestValuesMap);
            MapList rfqMyDesk = RFQHelper.getRFQMyDesk(RunningState.getContext(), dataArray);
            int rfqMyDeskSize = rfqMyDesk.size();
            if (rfqMyDeskSize > 0) {
                String[] rfqIds = new String[rfqMyDeskSize];
                for (int i = 0; i < rfqMyDeskSize; i++) {
                    Map rfqMyDeskMap = (Map) rfqMyDesk.get(i);
                    rfqIds[i] = (String) rfqMyDeskMap.get("id");
                }

                String landedCOISelect = null;
                String landedCOISelectable = null;
                String quotationIdSelect = new ExpressionBuilder().from(RFQConstants.REL_LINE_ITEM).to().id().toString();

                List lineItemMaps = new ObjectInfoRetriever(rfqIds).getData(new String[] { quotationIdSelect });

                List<String> lineItemIds = new ArrayList();

                if (lineItemMaps.size() > 0) {
                    lineItemIds = wrapIdList(lineItemMaps, quotationIdSelect);

                    // get rfq quotation ids by line item ids.
                    quotationIdSelect = new ExpressionBuilder().from(RFQConstants.REL_LINE_ITEM_QUOTATION).id()
                            .toString();
                    List quotationIdMaps = new ObjectInfoRetriever(lineItemIds.toArray(new String[0]))
                            .getData(new String[] { quotationIdSelect });

                    // get the all quotation ids by line item ids
                    List<String> quotationIdList = new ArrayList();
                    if (quotationIdMaps.size() > 0) {
                        Map map;
                        String idList;
                        String[] ids = new String[] {};
                        for (Iterator it = quotationIdMaps.iterator(); it.hasNext();) {
                            map = (Map) it.next();
                            idList = (String) map.get(quotationIdSelect);
                            ids = idList != null ? idList.split("\u0007")
                                    : new String[] {};
                            if (ids.length > 0)
                                quotationIdList.addAll(Arrays.asList(ids));
                        }

                        if (quotationIdList.size() > 0) {

                            landedCOISelect = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUO_LFD).to()
                                    .attribute(RFQConstants.ATTR_COUNTRY_OF_IMPORT);
                            landedCOISelectable = new ExpressionBuilder().to().current().toString();
                            List resultQuotationLDFList = new RelationshipInfoRetriever(
                                    quotationIdList.toArray(new String[0]))
                                            .getData(new String[] { landedCOISelect, landedCOISelectable });

                            resultQuotationLDFList = Collections.toTranslatedMapList(resultQuotationLDFList,
                                    new TranslationFieldInfo());
                            // sort the list by the country of import
                            Collections.sort(resultQuotationLDFList, true, new String[] { landedCOISelect });
                            resultQuotationLDFList = Collections.toStringMapList(resultQuotationLDFList);

                            String coiName = "";

                            // use COI name to generate range and display range.
                            // Use TreeSet to make sure add the name only once.
                            boolean needIncludeForFilter = false;
                            TreeSet removeDuplicateCoiTreeSet = new TreeSet();
                            for (int i = 0, resultQuotationLDFSize = resultQuotationLDFList
                                    .size(); i < resultQuotationLDFSize; i++) {
                                needIncludeForFilter = false;
                                Map ldfMap = ((Map) resultQuotationLDFList.get(i));

                                // must be excluded Preliminary and Inactive
                                // Status
                                String status = (String) ldfMap.get(landedCOISelectable);
                                needIncludeForFilter = !("Preliminary".equals(status)
                                        || "Inactive".equals(status));

                                if (needIncludeForFilter) {
                                    coiName = (String) ldfMap.get(landedCOISelect);
                                    if (coiName != null && coiName.length() > 0) {
                                        // if coiName has not been put in the
                                        // TreeSet, then
                                        // need put it in the range and display
                                        // range
                                        if (removeDuplicateCoiTreeSet.add(coiName)) {
                                            range.add(coiName);
                                            actualRange.add(coiName);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        // set the range and display range to return map
        mapReturn.put("field_choices", range);
        mapReturn.put("field_display_choices", actualRange);
        return mapReturn;

    }

    /**
     * Collects the comma separated ids from the given maps, stripping brackets and spaces.
     *
     * @param lineItemMaps
     * @param rlt
     */
    private ArrayList<String> wrapIdList(List<Map<String, String>> lineItemMaps, String rlt) {

        ArrayList<String> list = new ArrayList<>();

        for (Map<String, String> map : lineItemMaps) {
            Object id = map.get(rlt);
            if (null != id) {
                String idString = id.toString().replace('[', ' ').replace(']', ' ').replaceAll(" ", "");
                if (null != idString && idString.length() > 0) {
                    list.addAll(Arrays.asList(idString.split(",")));
                }
            }
        }
        return list;
    }

}
