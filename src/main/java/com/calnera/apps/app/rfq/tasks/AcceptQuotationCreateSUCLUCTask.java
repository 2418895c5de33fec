/*
 * Accepts the selected quotations and, depending on the action level, also creates a supplier unit
 * cost (SUC) and a landed unit cost (LUC), all in one transaction. execute reads idList, relList
 * and parentOID from the request map. It drops quotations already in the Completed state before
 * calling RFQHelper.acceptQuotation. It then reuses the same input map for the SUC step and, at
 * level 3, for the LUC step. prepareLUCAttrValueMap and defaultRFQsPOAToLUC write into the shared
 * requestMap, so they must run before that map is packed for the LUC step. An exception reaching
 * execute's catch aborts the whole transaction and is rethrown as FrameworkException.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUC;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.luc.LUCHelper;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.rfq.Quotation;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.app.rfq.RFQTaskManager;
import com.calnera.apps.app.rfq.RequestForQuote;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

public class AcceptQuotationCreateSUCLUCTask
        implements Task<HashMap<String, String>> {
    /**
     * Action levels checked in execute: 2 adds SUC creation and 3 adds SUC and LUC creation.
     * ACCEPT_LEVEL itself is never compared, so any value other than 2 or 3 only accepts.
     */
    public static final int ACCEPT_LEVEL = 1;
    public static final int ACCEPT_CREATE_SUC_LEVEL = 2;
    public static final int ACCEPT_CREATE_SUC_LUC_LEVEL = 3;

    /**
     * Request-map keys under which attribute values are placed before LUC creation.
     */
    public static final String PROJECTED_DATE_OF_IMPORT = "ProjectedDateOfImport";
    public static final String DISTRIBUTION_CENTER = "DistributionCenter";
    public static final String LUC_SHIP_MODE = "LUCShipMode";
    public static final String COUNTRY_OF_IMPORT_EDIT = "CountryOfImportEdit";
    public static final String COUNTRY_OF_IMPORT_READ = "CountryOfImportRead";
    public static final String COUNTRY_OF_IMPORT = "CountryofImport";
    public static final String HTS_NUMBER_DISPLAY = "HTSNumberDisplay";
    public static final String QUOTA_CATEGORY = "QuotaCategory";
    /**
     * The constructor always overwrites this default.
     */
    private int actionLevel = 1;
    private ProgramMap programMap = null;

    public AcceptQuotationCreateSUCLUCTask(ProgramMap programMap, int actionLevel) {
        this.programMap = programMap;
        this.actionLevel = actionLevel;
    }

    @Override
    public HashMap<String, String> execute() {
        Context context = RunningState.getContext();
        HashMap result = new HashMap();
        try {
            HashMap inputMap = new HashMap();
            Map paramMap = (Map) this.programMap.get("paramMap");
            Map requestMap = (Map) this.programMap.get("requestMap");
            // Each request value is wrapped as a single-element array. The later steps use
            // objectList[0] and relIds[0], which are these raw request strings.
            String[] objectList = {(String) requestMap.get("idList")};
            String[] relIds = {(String) requestMap.get("relList")};
            String parentOID = (String) requestMap.get("parentOID");
            inputMap.put("requestMap", requestMap);
            inputMap.put("paramMap", paramMap);
            inputMap.put("objectList", objectList);
            inputMap.put("relIds", relIds);
            inputMap.put("parentOID", parentOID);

            // Acceptance, SUC and LUC creation all share this transaction, which is committed only
            // at the end or aborted in the catch.
            ContextUtil.startTransaction(context, true);

            ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectList);
            // Reads the current state and id of every requested object so that completed ones can
            // be filtered out.
            List caseData = retriever.getData(new String[]{"current", "id"});
            List filteredIds = new ArrayList();
            if ((caseData != null) && (caseData.size() > 0)) {
                Iterator itr = caseData.iterator();
                while (itr.hasNext()) {
                    Map caseInfo = (Map) itr.next();
                    String currentState = (String) caseInfo.get("current");
                    // Completed objects are skipped. For example, with ids A (Completed) and B (In
                    // Work), only B is accepted and objectList becomes {B}.
                    if (!"Completed".equals(currentState)) {
                        filteredIds.add(caseInfo.get("id"));
                    }
                }
                // filteredIds is never null here. If every object is Completed, acceptQuotation is
                // not called and inputMap keeps the original objectList for the later steps.
                if ((filteredIds != null) && (filteredIds.size() > 0)) {
                    inputMap.put("objectList", filteredIds.toArray(new String[filteredIds.size()]));
                    RFQHelper.acceptQuotation(context, JPO.packArgs(inputMap));
                }
            }
            // Packed after the possible objectList replacement, so the SUC step sees the filtered
            // list.
            String[] newInputs = JPO.packArgs(inputMap);
            String objectId = (String) paramMap.get("objectId");
            // At levels 2 and 3 the returned map comes from SUC processing. At level 1 it stays an
            // empty map.
            if ((this.actionLevel == ACCEPT_CREATE_SUC_LEVEL) || (this.actionLevel == ACCEPT_CREATE_SUC_LUC_LEVEL)) {
                result = RFQTaskManager.processActionsOnSUCCreationFromRFQ(context, newInputs);
                // The object named by paramMap's objectId is moved to Sourcing Estimated only
                // after SUC processing returns without an exception.
                SurrogateObject quotationObj = SurrogateObjectFactory.getInstance().newInstance(objectId);
                quotationObj.setState("Sourcing Estimated");
            }
            if (this.actionLevel == ACCEPT_CREATE_SUC_LUC_LEVEL) {
                // requestMap is the same map object stored in inputMap, so every put here reaches
                // the LUC step when inputMap is repacked. This copy keeps the original objectId,
                // because paramMap's objectId is replaced by the new LUC id below.
                requestMap.put("objectId", objectId);
                // Must run before the paramMap objectId is replaced, because
                // prepareLUCAttrValueMap reads that id to look up the country of import.
                Map sucAttrVals = prepareLUCAttrValueMap(relIds[0]);
                requestMap.putAll(sucAttrVals);
                // Adds ProductionOfficeOrAgent when one is found. Failures there are only logged,
                // so LUC creation continues without it.
                defaultRFQsPOAToLUC(requestMap, context, objectList[0]);
                String costType = new SupplierUnitCost(context, objectId).getSUCCostTypeName(context);
                requestMap.put("CostType", costType);
                LUC luc = new LUC(context);
                String lucId = luc.create(context, "type_LandedUnitCost", null, "", "", null);
                // From here paramMap's objectId names the new LUC while requestMap's objectId
                // still names the original object, and processActionsOnLUCCreationFromSUC receives
                // both.
                paramMap.put("objectId", lucId);
                String[] newLUCInputs = JPO.packArgs(inputMap);
                LUCHelper.processActionsOnLUCCreationFromSUC(context, newLUCInputs);
            }
            ContextUtil.commitTransaction(context);
            return result;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(getClass().getPackage().getName(), e.toString());
            throw new FrameworkException(e);
        }
    }

    /**
     * Reads eight selectables from relationship relId: six through REL_RFQ_QUO_LFD and two through
     * the quotation product attributes. It returns only the non-empty ones under the LUC keys.
     * Country of import comes from the object named by paramMap's objectId. It falls back to the
     * relationship's value when trade terms are FOB and the object's own value is empty or
     * Unassigned.
     */
    private Map<String, String> prepareLUCAttrValueMap(String relId)
            throws Exception {
        String sselStrIncoTerms = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUO_LFD).to()
                .attribute(RFQConstants.ATTR_SHIP_MODE);
        String sselCostingCurrency = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUO_LFD).to()
                .attribute(RFQConstants.ATTR_LUC_CURRENCY);
        String sselCountryOfImport = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUO_LFD).to()
                .attribute(RFQConstants.ATTR_COUNTRY_OF_IMPORT);
        String sselIncotermsLocationCode = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUO_LFD).to()
                .attribute(RFQConstants.ATTR_DISTRIBUTION_CENTER);
        String sselProjectedDateOfImport = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUO_LFD).to()
                .attribute(RFQConstants.ATTR_PROJECTED_DATE_OF_IMPORT);
        String sselSalesChannelName = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUO_LFD).to()
                .attribute(RFQConstants.ATTR_CHANNEL_DEFINITION);
        String sselHTSNumberDisplay = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to()
                .attribute(RFQConstants.ATTR_TARIFF_CODE);
        String sselQuotaCategory = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to()
                .attribute(RFQConstants.ATTR_QUOTA_CATEGORY);
        List selectList = new LinkedList();
        selectList.add(sselStrIncoTerms);
        selectList.add(sselCountryOfImport);
        selectList.add(sselIncotermsLocationCode);
        selectList.add(sselProjectedDateOfImport);
        selectList.add(sselSalesChannelName);
        selectList.add(sselCostingCurrency);
        selectList.add(sselHTSNumberDisplay);
        selectList.add(sselQuotaCategory);
        SurrogateRelationship relObj = new SurrogateRelationship(relId);
        Map attrObj = relObj.getData(selectList);
        Map returnMap = new HashMap();
        // Values are copied only when non-empty. A missing attribute therefore leaves its key
        // absent, and putAll in execute does not overwrite existing request values with empty
        // strings.
        String strHTSNumberDisplay = (String) attrObj.get(sselHTSNumberDisplay);
        if (validateStringValue(strHTSNumberDisplay)) {
            returnMap.put(HTS_NUMBER_DISPLAY, strHTSNumberDisplay);
        }
        String strQuotaCategory = (String) attrObj.get(sselQuotaCategory);
        if (validateStringValue(strQuotaCategory)) {
            returnMap.put(QUOTA_CATEGORY, strQuotaCategory);
        }
        String projectedDateOfImport = (String) attrObj.get(sselProjectedDateOfImport);
        if (validateStringValue(projectedDateOfImport)) {
            returnMap.put(PROJECTED_DATE_OF_IMPORT, projectedDateOfImport);
        }
        String costingCurrency = (String) attrObj.get(sselCostingCurrency);
        if (validateStringValue(costingCurrency)) {
            returnMap.put(LUCConstants.ATTR_CURRENCY, costingCurrency);
        }
        String incotermsLocationCode = (String) attrObj.get(sselIncotermsLocationCode);
        if (validateStringValue(incotermsLocationCode)) {
            returnMap.put(DISTRIBUTION_CENTER, incotermsLocationCode);
        }
        String strIncoTerms = (String) attrObj.get(sselStrIncoTerms);
        if (validateStringValue(strIncoTerms)) {
            returnMap.put(LUC_SHIP_MODE, strIncoTerms);
        }
        // Reads the same paramMap that execute uses. It still holds the original objectId because
        // this method is called before the LUC id is stored.
        String paramId = (String) ((Map) this.programMap.get("paramMap")).get("objectId");
        String cntryOfImportExp = new ExpressionBuilder().attribute(RFQConstants.ATTR_COUNTRY_OF_IMPORT).toString();
        SurrogateObject quoteObj = SurrogateObjectFactory.getInstance().newInstance(paramId);
        String TradeTermsExp = new ExpressionBuilder().attribute(RFQConstants.ATTR_TRADE_TERMS).toString();
        List rfqSelect = Arrays.asList(new String[]{cntryOfImportExp, TradeTermsExp});
        Map mRfq = quoteObj.getData(rfqSelect);
        // The check ignores case, so "fob" counts as FOB. A missing trade-terms value gives false.
        boolean isFOB = "FOB".equalsIgnoreCase((String) mRfq.get(TradeTermsExp));
        String countryOfImport = (String) mRfq.get(cntryOfImportExp);
        // Example: trade terms "Fob", own country "Unassigned" and a relationship value of X give
        // X. With non-FOB terms, "Unassigned" is kept because it is non-empty.
        if ((isFOB) && ((countryOfImport == null) || (countryOfImport.length() == 0)
                || ("Unassigned".equalsIgnoreCase(countryOfImport)))) {
            countryOfImport = (String) attrObj.get(sselCountryOfImport);
        }
        if (validateStringValue(countryOfImport)) {
            // The same country is offered under both the read and the edit keys.
            returnMap.put("CountryOfImportRead", countryOfImport);
            returnMap.put("CountryOfImportEdit", countryOfImport);
        }
        return returnMap;
    }

    /**
     * True for any non-null, non-empty string, including whitespace-only strings.
     */
    private boolean validateStringValue(String strValue) {
        return (strValue != null) && (strValue.length() > 0);
    }

    /**
     * Finds the RFQ linked to quotation strQuotationId and its managing production office, and
     * stores that office's id under ProductionOfficeOrAgent in allParams. Any exception is logged
     * with its message and swallowed, so allParams is simply left without the key.
     */
    private void defaultRFQsPOAToLUC(Map allParams, Context context, String strQuotationId) {
        try {
            Quotation quotation = new Quotation(context, strQuotationId);
            String strRFQId = quotation.getRFQOID(context);
            RequestForQuote rfq = new RequestForQuote(context, strRFQId);
            if (rfq != null) {
                Map poaMap = rfq.getManagingProductionOffice(context);
                if (poaMap != null) {
                    String poaId = (String) poaMap.get("id");
                    if ((poaId != null) && (poaId.length() != 0)) {
                        allParams.put("ProductionOfficeOrAgent", poaId);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(RFQConstants.PACKAGE_NAME, e.getMessage());
        }
    }
}
