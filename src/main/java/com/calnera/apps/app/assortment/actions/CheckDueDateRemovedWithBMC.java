/*
 * Validates table rows of BMC detail type whose greige or color commit due date is empty, and
 * fails the rule when the related demand line forbids that. execute bulk-reads each row's BMC
 * type, both due dates, derived assortment type, clone-linked detail id and modification time. For
 * matching rows it then fetches demand line values under impersonation through SuperProcess. The
 * validators set hasDemandLineWhenCheckAOEarlyCommit; execute resets it for each row and reads it
 * to decide whether to fall back to the clone-linked detail.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.action.ValidationAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.util.LogUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CheckDueDateRemovedWithBMC implements ValidationAction {

    private static final String RULE_NAME = "CheckDueDateRemoved";
    /**
     * Compared with each row's derived assortment type; when it equals the assortment allocation
     * type, the clone fallback is never taken.
     */
    private String assortmentType = "";
    /**
     * BMC type whose own demand line is checked, but only on rows whose derived assortment type
     * also equals assortmentType.
     */
    private String validateSelfDemandLineBMCType = "";
    /**
     * BMC type that is checked whatever the assortment type and that may use the clone fallback;
     * null or empty turns that path off.
     */
    private String validateOtherDemandLineBMCType = "";

    /**
     * State shared with the validators: cleared before each BMC detail row and set true once a
     * demand line map holds the attribute being checked.
     */
    private boolean hasDemandLineWhenCheckAOEarlyCommit = false;

    /**
     * greige issued name of attribute.
     */
    private String attrIsGreigeIssued = new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_GREIGE_ISSUED);

    /**
     * greige name of attribute.
     */
    private String attrIsGreige = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().attribute(BMMConsts.ATTR_IS_GREIGE);

    /**
     * The real assortment BMC detail type.
     */
    private String getAssortmentType = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().type().toString()
            .concat(".derived");

    /**
     * Get AA BMC Detail id across two clone relationships.
     */
    private String getAABMCDetail = new ExpressionBuilder()
            .to(BMCConsts.REL_ASSORTMENT_BMC_CLONE)
            .from()
            .to(BMCConsts.REL_ASSORTMENT_BMC_CLONE)
            .from()
            .id()
            .toString();

    /**
     * BMC Greige commit due date.
     */
    private static final String ATTR_GREIGE_COMMIT_DUE_DATE = new ExpressionBuilder().attribute(BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE);

    /**
     * BMC Color commit due date.
     */
    private static final String ATTR_COLOR_COMMIT_DUE_DATE = new ExpressionBuilder().attribute(BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE);

    /**
     * BMC type.
     */
    private static final String ATTR_BMC_TYPE = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);

    /**
     * Program parameter.
     * 
     */
    protected ProgramMap programMap = null;

    /**
     * Results from the bulk read are matched to rows by position, so ObjectInfoRetriever must
     * return one map per id, in the order of objectList.
     */
    public Result execute() {
        Result result = new Result();

        // Becomes true only when a check fails and breaks the loop, which stops the passing merge
        // at the end from running.
        boolean success = false; // set default success flag to false

        List objectList = getProgramMap().getTableData().getObjectList();
        if (objectList != null) {
            // The greige-issued flag on the demand line and the greige flag reached over the BMC
            // demand line relationship; each string is also the key read back from the returned
            // map.
            List<String> selectables = new ArrayList<String>();
            selectables.add(attrIsGreigeIssued);
            selectables.add(attrIsGreige);

            MatrixDateFormat dateFmt = new MatrixDateFormat(Locale.US);

            // Each select string also serves as the key into that row's result map, so the same
            // constants are used again for lookup.
            String[] selectTypes = new String[] { ATTR_BMC_TYPE, ATTR_GREIGE_COMMIT_DUE_DATE, ATTR_COLOR_COMMIT_DUE_DATE,
                    getAssortmentType, getAABMCDetail, "modified" };

            String[] objectIds = Collections.valuesFromMaps(objectList, "id", new String[0]);

            // BulkQuery
            List<Map<String, String>> results = new ObjectInfoRetriever(objectIds).getData(selectTypes);
            int index = 0;
            for (final Object object : objectList) {
                final Map<String, String> objectMap = (Map) object;
                // index advances for every row, including rows of other types, which keeps rows
                // and bulk results aligned.
                final Map resultMap = (Map) results.get(index++);
                String objectType = objectMap.get("type");
                if (BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL.equals(objectType)) {
                    // Cleared for each BMC detail row, so a demand line found for an earlier row
                    // cannot suppress this row's clone fallback.
                    hasDemandLineWhenCheckAOEarlyCommit = false;
                    String id = objectMap.get("id");
                    AssortmentBMCDetail detailBMC = new AssortmentBMCDetail(id);

                    String retrieveTimestampStr = objectMap.get("RetrieveTimestamp");
                    // A row carrying a retrieval timestamp is skipped unless it was modified
                    // strictly later: retrieved 10:00 and modified 09:30 or 10:00 skips, modified
                    // 10:05 is checked. A parse failure is logged and the row is checked anyway.
                    if (retrieveTimestampStr != null && retrieveTimestampStr.length() > 0) {
                        String modificationTimestampStr = (String) resultMap.get("modified");
                        try {
                            Date retrieveDate = dateFmt.parse(retrieveTimestampStr);
                            Date modifyDate = dateFmt.parse(modificationTimestampStr);
                            if (!modifyDate.after(retrieveDate))
                                continue;
                        } catch (ParseException ex) {
                            LogUtil.error(AAConstants.PACKAGE_NAME, ex.toString(), ex);
                        }
                    }

                    String bmcType = (String) resultMap.get(ATTR_BMC_TYPE); // select the bmc type
                                                                             // and validate
                    String strGreigeCommitDueDate = (String) resultMap.get(ATTR_GREIGE_COMMIT_DUE_DATE); // select
                                                                                                         // the
                                                                                                         // greige
                                                                                                         // due
                                                                                                         // date
                    String strColorCommitDueDate = (String) resultMap.get(ATTR_COLOR_COMMIT_DUE_DATE); // select
                                                                                                       // the
                                                                                                       // color
                                                                                                       // due
                                                                                                       // date
                    String typeofassort = (String) resultMap.get(getAssortmentType);

                    // Only rows with at least one empty due date go on; when both dates are set
                    // the row is not checked.
                    if ((strGreigeCommitDueDate == null || strGreigeCommitDueDate.length() <= 0)
                            || (strColorCommitDueDate == null || strColorCommitDueDate.length() <= 0)) {

                        final boolean needCheckThisBMC = typeofassort.equals(assortmentType)
                                && bmcType.equals(validateSelfDemandLineBMCType);
                        final boolean hasCloneBMC = validateOtherDemandLineBMCType != null 
                                && validateOtherDemandLineBMCType.length() > 0
                                && validateOtherDemandLineBMCType.equals(bmcType);
                        final boolean isAODemand = assortmentType.equals(AAConsts.TYPE_ASSORTMENT_ALLOCATION);

                        // The row's own detail is checked first; a failure stops the whole loop,
                        // and its message is already merged.
                        if ((needCheckThisBMC || hasCloneBMC) && !validateCommitDueDate(result, detailBMC, selectables, 
                                strGreigeCommitDueDate, strColorCommitDueDate)) {
                            success = true;
                            break;
                        }
                        // Falls back to the detail two clone hops away only when all of these
                        // hold: the row has the other BMC type, neither validator found demand
                        // line attributes, and the configured type is not assortment allocation.
                        if (hasCloneBMC && !hasDemandLineWhenCheckAOEarlyCommit && !isAODemand) {
                            String clonePubBMCDetailId = (String) resultMap.get(getAABMCDetail);
                            if (clonePubBMCDetailId != null && clonePubBMCDetailId.length() > 0) {
                                detailBMC = new AssortmentBMCDetail(clonePubBMCDetailId);
                                if (!validateCommitDueDate(result, detailBMC, selectables, strGreigeCommitDueDate, strColorCommitDueDate)) {
                                    success = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!success) {
            result.merge(RULE_NAME, true);
        }

        return result;
    }

    /**
     * Fetches the demand line values once and checks only the dates that are empty, greige before
     * color, so the greige message wins if both would fail. A null map passes both checks.
     */
    private boolean validateCommitDueDate(Result result, AssortmentBMCDetail detailBMC, List<String> selectables, 
            String strGreigeCommitDueDate, String strColorCommitDueDate) {
        Map<String, String> demandLineValueMap = getDemandLineData(detailBMC, selectables);
        // against greige due date
        if ((strGreigeCommitDueDate == null || strGreigeCommitDueDate.length() == 0)
                && !validateGreigeCommitDueDate(result, demandLineValueMap, strGreigeCommitDueDate)) {
            return false;
        }
        // against color due date
        if ((strColorCommitDueDate == null || strColorCommitDueDate.length() == 0)
                && !validateColorCommitDueDate(result, demandLineValueMap, strColorCommitDueDate)) {
            return false;
        }
        return true;
    }

    private Map<String, String> getDemandLineData(AssortmentBMCDetail detailBMC, List<String> selectables) {
        SuperProcess process = new SuperProcess(detailBMC, selectables);
        // The map is read from the process after the executor returns, so it is whatever run
        // stored.
        new ImpersonatedExecutor().execute(process);
        return process.getResult();
    }

    private boolean validateGreigeCommitDueDate(Result result, Map<String, String> demandLineValueMap, String dueDate) {
        // A map without the key counts as no demand line and passes; with the key present, the
        // shared flag is set before the value is judged.
        if (demandLineValueMap != null && demandLineValueMap.containsKey(attrIsGreigeIssued)) {
            hasDemandLineWhenCheckAOEarlyCommit = true;
            String isGreigeIssued = demandLineValueMap.get(attrIsGreigeIssued);
            // parseBoolean accepts "true" in any letter case, so "TRUE" blocks an empty greige
            // date, while null, "" or "false" allow it.
            if (isGreigeIssued != null && Boolean.parseBoolean(isGreigeIssued)) {
                Message msg = new Message("E0169", Message.MessageType.ERROR);
                msg.setParameter(0, new Message("emxSourcingAccelerator.Assortment.Common.GreigeCommitDueDate").toString());
                msg.setParameter(1, new Message("emxSourcingAccelerator.Common.GreigeIssued").toString());
                result.merge(RULE_NAME, false, msg);
                return false;
            }
        }
        return true;
    }

    private boolean validateColorCommitDueDate(Result result, Map<String, String> demandLineValueMap, String dueDate) {
        if (demandLineValueMap != null && demandLineValueMap.containsKey(attrIsGreige)) {
            hasDemandLineWhenCheckAOEarlyCommit = true;
            String isGreige = demandLineValueMap.get(attrIsGreige);
            // The reverse of the greige case: a present value other than "true" in any case, such
            // as "false" or "", fails; only null or "true" passes.
            if (isGreige != null && !Boolean.parseBoolean(isGreige)) {
                Message msg = new Message("E0170", Message.MessageType.ERROR);
                msg.setParameter(0, new Message("emxSourcingAccelerator.Assortment.Common.ColorCommitDueDate"));
                msg.setParameter(1, new Message("emxSourcingAccelerator.Assortment.Common.BMC"));
                result.merge(RULE_NAME, false, msg);
                return false;
            }
        }
        return true;
    }

    public ProgramMap getProgramMap() {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * Runnable wrapper that lets the demand line read be handed to ImpersonatedExecutor. run calls
     * getBMCAssortmentLine with a null second argument and keeps the map for getResult.
     */
    private static final class SuperProcess implements Runnable {
        AssortmentBMCDetail objBMCDetail = null;
        Map<String, String> result = null;
        List<String> lstSelect = null;

        public SuperProcess(AssortmentBMCDetail objBMCDetail, List<String> lstSelect) {
            this.objBMCDetail = objBMCDetail;
            this.lstSelect = lstSelect;
        }

        public void run() {
            result = objBMCDetail.getBMCAssortmentLine(lstSelect, null);
        }

        public Map<String, String> getResult() {
            return result;
        }
    }

    public String getValidateSelfDemandLineBMCType() {
        return validateSelfDemandLineBMCType;
    }

    public void setValidateSelfDemandLineBMCType(String validateSelfDemandLineBMCType) {
        this.validateSelfDemandLineBMCType = validateSelfDemandLineBMCType;
    }

    public String getValidateOtherDemandLineBMCType() {
        return validateOtherDemandLineBMCType;
    }

    public void setValidateOtherDemandLineBMCType(String validateOtherDemandLineBMCType) {
        this.validateOtherDemandLineBMCType = validateOtherDemandLineBMCType;
    }

    public String getAssortmentType() {
        return assortmentType;
    }

    public void setAssortmentType(String assortmentType) {
        this.assortmentType = assortmentType;
    }

}
