/*
 * Produces one display string per cost-summary row, in row order, from each row's "name" value,
 * optionally wrapped as a link. execute first reads flags from the supplier unit cost named by
 * objectId (kind, CMT, full package, product pack and set). When a landed unit cost of type
 * "type_LandedUnitCost" exists for that id, it also reads that object's product-set flag, shipping
 * terms and current state. The material dialog URL is built once through getURLStr. Rows with cost
 * type 3 get the dialog, and rows with cost types 13 and 14 get duty or freight links from the two
 * LUC URL helpers. Links are added only when currency conversion is off.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.luc.LUCFactory;
import com.calnera.apps.app.costing.luc.LandedUnitCost;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.util.EscapeChars;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.html.ShowDialogSnippet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;

public class GetCostSummaryItemDisplayTask implements Task<Vector> {
    public Vector execute() {
        Vector<String> results = new Vector<String>();
        Iterator objIterator = programMap.getObjectList().iterator();
        String objectId = (String) programMap.getParamList().get("objectId");
        // Boolean.parseBoolean returns false for null, so a missing convertCurrency parameter
        // means links are shown.
        boolean isConvert = Boolean.parseBoolean((String) programMap.getParamList().get("convertCurrency"));
        boolean isSUC = false;
        boolean isCMT = false;
        boolean isFullPackage = false;
        String shippingTermLUC = "";
        String stateLUC = "";
        boolean isProductSetLUC = false;
        boolean isShowLUCLink = false;
        boolean isProductPack = false;
        boolean isProductSet = false;
        // Any failure is logged and the flags not yet set keep their defaults. For example, if the
        // landed-cost lookup throws, the SUC flags already read stay, isShowLUCLink stays false,
        // and no duty or freight links appear.
        try {
            Context context = RunningState.getContext();
            SupplierUnitCost sucObj = new SupplierUnitCost(context, objectId);
            isSUC = sucObj.isKindOf(RunningState.getContext(), SUCConstants.TYPE_SUPPLIER_UNIT_COST);
            isCMT = sucObj.isCMTSUC(context);
            isFullPackage = sucObj.isFullPackageSUC(context);
            isProductPack = Boolean.parseBoolean(sucObj.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_PACK));
            isProductSet = Boolean.parseBoolean(sucObj.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_SET));
            LandedUnitCost mLandedUnitCost = LUCFactory.newInstance(context, objectId);
            // The null check must come first because getTypeName is called on the result. The type
            // name must match exactly.
            if (null != mLandedUnitCost && mLandedUnitCost.getTypeName().equals("type_LandedUnitCost")) {
                isShowLUCLink = true;
                isProductSetLUC = Boolean.parseBoolean(mLandedUnitCost.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_SET));
                shippingTermLUC = mLandedUnitCost.getAttributeValue(context, LUCConstants.ATTR_SHIPPINGTERMS);
                stateLUC = mLandedUnitCost.getInfo(context, "current");
            }
        } catch (Exception e) {
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
        }
        // The dialog URL is built once for all rows, even when no row uses it. Building it runs
        // the edit-permission check.
        String urlStr = getURLStr(objectId, isCMT, isFullPackage, isProductPack, isProductSet);
        for (int i = 0; objIterator.hasNext(); i++) {
            Map obj = (Map) objIterator.next();
            // Here the cost type is the third segment. An id with fewer than three segments, or
            // with non-numeric parts, throws without being caught.
            String[] rowIds = ((String) obj.get("id")).split("~");
            String objectid = rowIds[0];
            int typeFlag = Integer.valueOf(rowIds[1]);
            int costType = Integer.valueOf(rowIds[2]);
            String result = (String) obj.get("name");
            Object urlValue = result;
            // The material dialog is added only for flag-0, cost-type-3 rows on a supplier unit
            // cost, and only when values are not being converted.
            if (isSUC && (!isConvert) && (typeFlag==0) && costType == 3) {
                urlValue = new ShowDialogSnippet(urlStr, result, null, true).toString();
            }
            // For cost types 13 and 14, urlValue is still the plain name at this point, because
            // only cost type 3 gets the dialog wrap.
            if (isShowLUCLink && (!isConvert)) {
                if (typeFlag==0 && (costType == 13)) {
                    String lucUrlStr = constructLUCDutyCostURLStr(objectId, (String) obj.get("LUC Duty OID"), shippingTermLUC, stateLUC,
                            isProductSetLUC);
                    urlValue = new TableLinkSnippet(lucUrlStr, urlValue.toString(), null, "").toString();
                } else if (typeFlag==0 && (costType == 14)) {
                    String lucUrlStr = constructLUCFreightCostURLStr(objectId, (String) obj.get("LUC Freight OID"), stateLUC);
                    urlValue = new TableLinkSnippet(lucUrlStr, urlValue.toString(), null, "").toString();
                }
            }
            // urlValue is always a String here: either the row name or the rendered snippet.
            results.add((String) (urlValue));
        }

        return results;
    }

    private ProgramMap programMap = null;

    public GetCostSummaryItemDisplayTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * Builds the escaped material-cost dialog URL. CMT takes precedence over full package because
     * of the else-if. If both flags are false, only the shared trailing parameters are added, so
     * the URL has no table or program. Within each branch, a product that is neither pack nor set
     * gets the flat table. Packs and sets get an expandable layout, and the pack table wins when
     * both flags are true.
     */
    public String getURLStr(String objectId, boolean isCMT, boolean isFullPackage, boolean isProductPack, boolean isProductSet) {
        String url = "";
        // Edit mode is used only when the status check returns true. A failed check falls back to
        // "view".
        String mode = checkSUCStatusAllowEdit(objectId) ? "edit" : "view";
        URLBuilder urlBuilder = new URLBuilder("../zym/zymSUCMaterialCostSummaryDialog.jsp");
        urlBuilder.addParameter("objectId", objectId);
        urlBuilder.addParameter("parentOID", objectId);
        if (isCMT) {
            urlBuilder.addHeader("emxSourcingAccelerator.Header.ProductSUCMaterialSummary");
            urlBuilder.addSuiteKey("SourcingAccelerator");
            urlBuilder.addParameter("toolbar", "zymSUCCMTMaterialCostSummaryToolbar");
            urlBuilder.addParameter("selection", "multiple");
            urlBuilder.addParameter("editLink", "false");
            urlBuilder.addParameter("cancelProcessJPO", "zymSUC:execCMTMaterialCostTableCancelProcScript");
            urlBuilder.addParameter("freezePane", "Type,Description,FabricCostModifyIndicator,AllowAlt");
            urlBuilder.addParameter("sortColumnName", "none");
            urlBuilder.addParameter("autoFilter", "false");
            urlBuilder.addParameter("StringResourceFileId", "emxSourcingAcceleratorStringResource");
            urlBuilder.addParameter("SuiteDirectory", "zym");
            urlBuilder.addParameter("mode", mode);
            urlBuilder.addParameter("emxExpandFilter", "2");
            if (!(isProductPack || isProductSet)) {
                urlBuilder.addTable("zymSUCCMTMaterialCostSummaryTable");
                urlBuilder.addProgram("zymSUC:getSUCCMTMatrerialCosting");
                urlBuilder.addPostProcessJPO("zymSUC:postProcessEditCMTMaterialCost");
                urlBuilder.addPreProcessJPO("zymSUC:execCMTMaterialCostTablePreProcScript");
            } else {
                urlBuilder.addParameter("expandByDefault", "true");
                urlBuilder.addTable((isProductPack) ? "zymSUCCMTMaterialCostSummaryPackTable"
                        : "zymSUCCMTMaterialCostSummarySetPackTable");
                urlBuilder.addProgram("zymSUC:getSucSubProductForMaterialCost");
                urlBuilder.addPostProcessJPO("zymSUC:postProcessEditSUCMaterialCost");
                urlBuilder.addExpandProgram("zymSUC:getSUCCMTMatrerialCostingForPackSet");
                urlBuilder.addPreProcessJPO("zymSUC:preProcessEditSUCMaterialCost");
            }
        } else if (isFullPackage) {
            urlBuilder.addHeader("emxSourcingAccelerator.Header.ProductSUCMaterialSummary");
            urlBuilder.addParameter("selection", "multiple");
            urlBuilder.addParameter("pagination", "0");
            urlBuilder.addParameter("toolbar", "zymSUCFullPackageMaterialCostSummaryToolbar");
            urlBuilder.addParameter("sortColumnName", "none");
            urlBuilder.addParameter("editLink", "false");
            urlBuilder.addParameter("freezePane", "MaterialType,MaterialDescription");
            urlBuilder.addParameter("autoFilter", "false");
            urlBuilder.addSuiteKey("SourcingAccelerator");
            urlBuilder.addParameter("StringResourceFileId", "emxSourcingAcceleratorStringResource");
            urlBuilder.addParameter("SuiteDirectory", "zym");
            urlBuilder.addParameter("mode", mode);
            urlBuilder.addParameter("emxExpandFilter", "2");
            if ((!isProductPack) && (!isProductSet)) {
                urlBuilder.addTable("zymSUCFullPackageMaterialCostSummaryReadOnly");
                urlBuilder.addProgram("zymSUC:getSUCFullPackageMaterialCosting");
                urlBuilder.addPostProcessJPO("zymSUC:postProcessEditFullPackageMaterialCost");
            } else {
                urlBuilder.addParameter("expandByDefault", "true");
                urlBuilder.addTable(isProductPack ? "zymSUCFullPackageMaterialCostSummaryPackTable"
                        : "zymSUCFullPackageMaterialCostSummarySetPackReadOnly");
                urlBuilder.addProgram("zymSUC:getSucSubProductForFullMaterialCost");
                urlBuilder.addExpandProgram("zymSUC:getFullPackageSucMaterailCost");
                if (isProductPack) {
                    urlBuilder.addPostProcessJPO("zymSUC:postProcessEditFullPackageMaterialCostForPack");
                } else {
                    urlBuilder.addPostProcessJPO("zymSUC:postProcessEditFullPackageMaterialCostForSet");
                }
            }
        }
        // These trailing parameters are appended in every branch, including when neither CMT nor
        // full package applies.
        urlBuilder.addParameter("calculations", "true");
        urlBuilder.addParameter("objectCompare", "false");
        urlBuilder.addParameter("showChartOptions", "false");
        // Callers receive the EscapeChars.forURL form of the URL, not the raw builder string.
        url = EscapeChars.forURL(urlBuilder.toString());
        return url;
    }

    /**
     * Packs objectId into a JPO argument array and delegates the decision to SUCHelper. Any
     * exception is logged and returns false, so errors lead to a read-only view.
     */
    private boolean checkSUCStatusAllowEdit(String objectId) {
        boolean result = false;
        try {
            HashMap programMap = new HashMap();
            programMap.put("objectId", objectId);
            String[] args = JPO.packArgs(programMap);
            Context context = RunningState.getContext();
            result = SUCHelper.checkStatusAllowEdit(context, args);
        } catch (Exception e) {
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
        }
        return result;
    }

    /**
     * Chooses between two layouts. A product set opens an indented table on the SUC object, and
     * lucOID is not used there. Otherwise a form opens on the LUC object. FOB or CIF shipping
     * terms allow editing, and a Final or Inactive state forces a read-only view.
     */
    private String constructLUCDutyCostURLStr(String sucOID, String lucOID, String shippingTerm, String luc_state,
            boolean isProductSet) {
        String lucDurtyCostURLStr = null;
        // Both tests are exact, case-sensitive string matches.
        boolean isFOB_or_CIF = shippingTerm.equals("FOB") || shippingTerm.equals("CIF");
        boolean isFINAL_or_Inactive = luc_state.equals("Final") || luc_state.equals("Inactive");
        URLBuilder lucURLBuilder = null;
        if (isProductSet) {
            lucURLBuilder = new URLBuilder("../common/emxIndentedTable.jsp");
            if (isFOB_or_CIF) {
                lucURLBuilder.addTable("zymLUCDutyFreightSetFOBCIFTable");
                lucURLBuilder.addParameter("editLink", (isFINAL_or_Inactive) ? "false" : "true");
                lucURLBuilder.addParameter("mode", (isFINAL_or_Inactive) ? "view" : "edit");
                lucURLBuilder.addParameter("postProcessJPO", "zymLUC:postProcessEditDutyCostInSB");
            } else {
                lucURLBuilder.addTable("zymLUCDutyFreightSetLDPDDPTable");
                // For terms other than FOB or CIF, the set table stays read-only whatever the
                // state is.
                lucURLBuilder.addParameter("editLink", "false");
            }
            lucURLBuilder.addParameter("objectId", sucOID);
            lucURLBuilder.addParameter("selection", "multiple");
            lucURLBuilder.addHeader("emxSourcingAccelerator.Header.LUCDutyEdit");
            lucURLBuilder.addParameter("sortColumnName", "Description");
            lucURLBuilder.addParameter("multiColumnSort", "false");
            lucURLBuilder.addParameter("customize", "false");
            lucURLBuilder.addParameter("autoFilter", "false");
            lucURLBuilder.addParameter("calculations", "false");
            lucURLBuilder.addParameter("showClipboard", "false");
            lucURLBuilder.addParameter("program", "zymLUC:retreiveSetProductDuty");
            lucURLBuilder.addParameter("expandByDefault", "false");
            lucURLBuilder.addParameter("freezePane", "Description");
            lucURLBuilder.addParameter("objectCompare", "false");
            lucURLBuilder.addParameter("Export", "false");
        } else {
            lucURLBuilder = new URLBuilder("../common/emxForm.jsp");
            lucURLBuilder.addParameter("objectId", lucOID);
            // For example, terms "CIF" with a state other than Final or Inactive give the edit
            // form in edit mode with its post-process. Terms "CIF" with state "Final" give the
            // edit form with no mode parameter. Any other terms give the read-only summary form.
            lucURLBuilder.addParameter("form",
                    isFOB_or_CIF ? "zymLUCDutyEditForm" : "zymLUCDutySummaryReadOnly");
            lucURLBuilder.addParameter("formHeader", "emxSourcingAccelerator.Header.LUCDutyEdit");
            lucURLBuilder.addParameter("editLink", "false");
            if ((isFOB_or_CIF) && (!isFINAL_or_Inactive)) {
                lucURLBuilder.addParameter("mode", "edit");
                lucURLBuilder.addPostProcessJPO("zymLUC:postProcessEditDutyCost");
            }
            lucURLBuilder.addParameter("HelpMarker", "false");
        }
        // These parameters are shared by both the set and non-set layouts.
        lucURLBuilder.addParameter("parentOID", sucOID);
        lucURLBuilder.addSuiteKey("SourcingAccelerator");
        lucURLBuilder.addParameter("StringResourceFileId", "emxSourcingAcceleratorStringResource");
        lucURLBuilder.addParameter("SuiteDirectory", "zym");
        lucURLBuilder.addParameter("findMxLink", "false");

        lucDurtyCostURLStr = EscapeChars.forURL(lucURLBuilder.toString());
        return lucDurtyCostURLStr;
    }

    /**
     * Always opens the freight edit form on the LUC object, whatever the shipping terms. A Final
     * or Inactive state gives view mode. Any other state gives edit mode with the freight
     * post-process.
     */
    private String constructLUCFreightCostURLStr(String sucOID, String lucOID, String luc_state) {
        String lucFreightCostURLStr = null;
        boolean isFINAL_or_Inactive = luc_state.equals("Final") || luc_state.equals("Inactive");
        URLBuilder lucURLBuilder = new URLBuilder("../common/emxForm.jsp");
        lucURLBuilder.addParameter("objectId", lucOID);
        lucURLBuilder.addParameter("parentOID", sucOID);
        lucURLBuilder.addParameter("form", "zymLUCFreightEditForm");
        lucURLBuilder.addParameter("formHeader", "emxSourcingAccelerator.Header.LUCFreightEdit");
        lucURLBuilder.addSuiteKey("SourcingAccelerator");
        lucURLBuilder.addParameter("editLink", "false");
        if ((isFINAL_or_Inactive)) {
            lucURLBuilder.addParameter("mode", "view");
        } else {
            lucURLBuilder.addParameter("mode", "edit");
            lucURLBuilder.addPostProcessJPO("zymLUC:postProcessEditLUCFreight");
        }
        lucURLBuilder.addParameter("StringResourceFileId", "emxSourcingAcceleratorStringResource");
        lucURLBuilder.addParameter("SuiteDirectory", "zym");
        lucURLBuilder.addParameter("findMxLink", "false");
        lucURLBuilder.addParameter("HelpMarker", "false");
        lucFreightCostURLStr = EscapeChars.forURL(lucURLBuilder.toString());
        return lucFreightCostURLStr;

    }
}
