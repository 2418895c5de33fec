/*
 * Runs the processing step for the products of a quotation header. Three strict pre-validation
 * rules run first, and any failure stops the step with their joined messages. Then each table row
 * whose relationship is a line item quotation gets its quota charge cost recalculated and its
 * product attributes volume recomputed from width, height and length. Finally a soft rule checks
 * required fields. The result map always has an "Action" of "refresh" or "Stop", with a "Message"
 * when stopping; the program map must be set before execute.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.core.validation.SimpleSoftValidationRulesExecutor;
import com.calnera.apps.app.rfq.CostCalculator;
import com.calnera.apps.app.rfq.QuotationCheckee;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.ps.tasks.AbstractQuotationSoftStrictRule;
import com.calnera.apps.app.rfq.ps.tasks.CheckQuotationIsPrimarySubProductSoftRule;
import com.calnera.apps.app.rfq.ps.tasks.CheckQuotationPrimarySubProductMatchSoftRule;
import com.calnera.apps.app.rfq.ps.tasks.CheckQuotationSubProductShippingImportSoftRule;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class UpdateQuotationProductsProcessTask implements Task<HashMap<String, String>> {

    private ProgramMap programMap = null;

    protected int dimension = 4;

    /**
     * Key under which each process item stores its product attributes object id.
     */
    protected final static String LINE_ITEM_RELATIONSHIP_ID = "lineItemRelId";

    @Override
    public HashMap execute() {
        HashMap<String, String> outputMap = new HashMap<String, String>();
        try {
            String headerId = programMap.getParamMap().getObjectId();
            SurrogateObject headerObj = new SurrogateObject(headerId);

            // A non-null result means at least one rule failed; it is returned as is, so no row is
            // touched.
            HashMap<String, String> preValidationResult = preValidate(headerObj);
            if (preValidationResult != null)
                return preValidationResult;

            Context context = RunningState.getContext();
            List tableData = (List) programMap.getTableData().getObjectList();
            List<Map<String, String>> processItems = new ArrayList<Map<String, String>>();
            Map<String, String> processItem = new HashMap<String, String>();
            String quotaCategory = RFQConstants.ATTR_QUOTA_CATEGORY;
            String tariffCodeRelType = RFQConstants.REL_TARIFF_CODE_QUOTA_CATEGORY;
            String tariffCode = RFQConstants.ATTR_TARIFF_CODE;
            int dataSize = tableData.size();
            // Relationship types are fetched in one batch; relList is read with the same index as
            // tableData, so the retriever must return one entry per id in input order.
            String[] componentRels = Collections.valuesFromMaps(tableData, "id[connection]", new String[]{});
            RelationshipInfoRetriever relInfoList = new RelationshipInfoRetriever(componentRels);
            final String ATTR_ADAPTER = "type";

            List relList = relInfoList.getData(new String[] { ATTR_ADAPTER });
            for (int i = 0; i < dataSize; i++) {
                Map<String, Object> tableRowMap = (Map<String, Object>) tableData.get(i);
                String id = (String) tableRowMap.get("id[connection]");
                SurrogateRelationship itemRel = new SurrogateRelationship(id);
                String type = (String) ((Map<String, Object>)relList.get(i)).get(ATTR_ADAPTER);

                // Case-insensitive match; rows of any other relationship type are skipped.
                if (type.equalsIgnoreCase(RFQConstants.REL_LINE_ITEM_QUOTATION)) {
                    String lineItemId = (String) tableRowMap.get("id");
                    new SurrogateObject(lineItemId);

                    processItem.put("id[connection]", id);
                    processItem.put("id", lineItemId);

                    // A failed quota charge calculation is only logged, and the row still gets its
                    // volume updated.
                    try {
                        CostCalculator.postProcessQuotaChargeCost(context, id);
                    } catch (Exception e) {
                        LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
                    }

                    // Only the first related object is used; its "id" is the product attributes
                    // object that holds the dimensions and volume.
                    List lineItemlRelationshipList = itemRel.getToRelatedObjects(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES, RFQConstants.TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES);

                    if (lineItemlRelationshipList != null && lineItemlRelationshipList.size() > 0) {
                        Map<String, String> lineItemlRelationship = (Map<String, String>) lineItemlRelationshipList.get(0);
                        String relId = lineItemlRelationship.get("id");
                        processItem.put(LINE_ITEM_RELATIONSHIP_ID, relId);

                        if (relId != null && relId.length() > 0) {
                            SurrogateObject relObj = new SurrogateObject(relId);
                            final String ATTR_PRODUCTS_WIDTH = RFQConstants.ATTR_PRODUCTS_WIDTH;
                            final String ATTR_PRODUCTS_HEIGHT = RFQConstants.ATTR_PRODUCTS_HEIGHT;
                            final String ATTR_PRODUCTS_LENGTH = RFQConstants.ATTR_PRODUCTS_LENGTH;
                            Map attribateValues = relObj.getAttributeValues(new String[] { ATTR_PRODUCTS_WIDTH, ATTR_PRODUCTS_HEIGHT, ATTR_PRODUCTS_LENGTH });

                            String width = (String) attribateValues.get(ATTR_PRODUCTS_WIDTH);

                            String height = (String) attribateValues.get(ATTR_PRODUCTS_HEIGHT);

                            String length = (String) attribateValues.get(ATTR_PRODUCTS_LENGTH);
                            // Empty or non-numeric dimensions become zero here, so the
                            // multiplication below never fails on bad input.
                            BigDecimal widthNumber = getDimensionValue(width);

                            BigDecimal heightNumber = getDimensionValue(height);

                            BigDecimal lengthNumber = getDimensionValue(length);

                            BigDecimal volume = widthNumber.multiply(heightNumber).multiply(lengthNumber);
                            // If any dimension is missing the volume is cleared; a present but
                            // non-numeric one counts as zero, giving volume 0. For width "10",
                            // height "2", length "3.5" the product is 70.0, which is rounded with
                            // the named MathHelper setting.
                            if ((length == null || length.length() <= 0) || (width == null || width.length() <= 0) || (height == null || height.length() <= 0)) {
                                relObj.setAttributeValue(RFQConstants.ATTR_VOLUME, "");
                            } else {

                                String value = volume.toString();
                                volume = MathHelper.round("emxSourcingAccelerator.RFQQuotation.Dimension", new BigDecimal(value));
                                // toPlainString keeps the stored value free of exponent notation,
                                // such as "1E-7" for very small volumes.
                                String volumeFinal = volume.toPlainString();
                                relObj.setAttributeValue(RFQConstants.ATTR_VOLUME, "" + volumeFinal);

                            }
                        }
                    }
                    processItems.add(processItem);
                }
            }

            // Runs after all rows; its outcome does not change the "refresh" result.
            runSoftRules(headerObj);
        } catch (Exception e) {
            LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
            outputMap.put("Action", "Stop");
            outputMap.put("Message", e.toString());
            return outputMap;

        }
        outputMap.put("Action", "refresh");
        return outputMap;
    }

    /**
     * Each rule, built with true, checks a new QuotationCheckee for the header; failure messages
     * are joined with newlines, e.g. rules one and three failing give "msg1\nmsg3". Returns null
     * when all pass, and also when the failing rules' messages are all empty, since the check uses
     * the built text.
     */
    protected HashMap preValidate(SurrogateObject headerObj) {
        HashMap<String, String> preValidationResult = new HashMap<String, String>();

        AbstractQuotationSoftStrictRule[] preValidationRules = { new CheckQuotationIsPrimarySubProductSoftRule(true), new CheckQuotationPrimarySubProductMatchSoftRule(true),
                new CheckQuotationSubProductShippingImportSoftRule(true) };

        StringBuilder errorBuilder = new StringBuilder();
        int errorCount = 0;
        for (AbstractQuotationSoftStrictRule oneRules : preValidationRules) {
            if (!oneRules.validate(new QuotationCheckee(headerObj.getObjectId()))) {
                if (errorCount > 0) {
                    errorBuilder.append("\n");
                }

                errorBuilder.append(oneRules.getMessage().toString());
                errorCount++;
            }
        }

        if (errorBuilder.toString().length() > 0) {
            preValidationResult.put("Action", "Stop");
            preValidationResult.put("Message", errorBuilder.toString());
            return preValidationResult;
        }

        return null;
    }

    /**
     * The executor's result is not checked, so this never stops the step.
     */
    protected void runSoftRules(SurrogateObject headerObj) {
        new SimpleSoftValidationRulesExecutor(new Rule[] { new CheckQuotationRequireFieldSoftRule() }).softValidate(new QuotationCheckee(headerObj.getObjectId()));
    }

    public ProgramMap getProgramMap() {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * Returns zero for null, empty or text that does not match CommonPatterns.numericPattern(), so
     * the BigDecimal constructor only sees values the pattern accepts.
     */
    private BigDecimal getDimensionValue(String width) {
        if (width != null && width.length() > 0 && width.matches(CommonPatterns.numericPattern())) {
            return new BigDecimal(width);
        }
        return BigDecimal.ZERO;
    }
}
