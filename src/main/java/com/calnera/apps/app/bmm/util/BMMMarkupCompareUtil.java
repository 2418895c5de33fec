/*
 * Builds a change comparison between each BMC assortment line's refresh markup XML and its
 * potential markup XML. The calls must run in order. The constructor creates a temporary
 * workspace, and checkoutMarkupFiles checks both files out into it and parses them into two maps
 * keyed by BMC assortment OID. preCompareMarkupFiles rewrites Status and, when there is a SUC
 * update, the freight and invoice values in those parsed documents. mergeMarkupFiles merges each
 * map's documents into one file, and compareDocument diffs the two merged files. A step called
 * before the one it depends on meets null maps or files, and parseViewAssortmentChangesResult
 * renders the resulting diff file.
 */
package com.calnera.apps.app.bmm.util;

import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.markup.MarkupCompare;
import com.calnera.apps.app.core.markup.MarkupMerge;
import com.calnera.apps.app.core.markup.MarkupView;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.JDOMException;
import com.calnera.jdom.input.SAXBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;

public class BMMMarkupCompareUtil {
    /**
     * Parsed refresh markup per BMC assortment OID, filled by checkoutMarkupFiles and edited in
     * place by preCompareMarkupFiles.
     */
    private Map<String, Document> mapRefreshMarkupFile;
    private Map<String, Document> mapPotentialMarkupFile;
    /**
     * Merged files set by mergeMarkupFiles and read by compareDocument.
     */
    private File refreshMarkupFile;
    private File potentialMarkupFile;
    /**
     * Workspace directory using forward slashes with a trailing slash, so a file name can be
     * appended directly.
     */
    private String workspacePath;
    private List<BMMMarkupInfoEntry> lstBMMMarkupInfoEntry;

    private static final String ATTRIBUTE = "attribute";
    private static final String STATUS = "Status";
    private static final String FREIGHT_TERMS = "Freight Terms";
    private static final String FREIGHT_TERMS_LOCATION = "Freight Terms Location";
    private static final String INVOICE_COST = "Invoice Cost";
    /**
     * Suffix added to each checked-out file's OID to form its file name; the short constructor
     * uses ".xml".
     */
    private String extension = "";

    public static final String BUSINESS_OBJECT = "businessobject";

    public BMMMarkupCompareUtil(String extension, List<BMMMarkupInfoEntry> lstBMMMarkupInfoEntry) {
        this.extension = extension;
        this.lstBMMMarkupInfoEntry = lstBMMMarkupInfoEntry;
        // The workspace is created at construction, before any checkout needs it.
        workspacePath = getTempWorkspacePath();
    }

    public BMMMarkupCompareUtil(List<BMMMarkupInfoEntry> lstBMMMarkupInfoEntry) {
        this(".xml", lstBMMMarkupInfoEntry);
    }

    /**
     * Each call starts from empty maps, so documents from an earlier run are not mixed in.
     */
    public void checkoutMarkupFiles() {
        if (mapRefreshMarkupFile == null) {
            mapRefreshMarkupFile = new HashMap<String, Document>();
        } else {
            mapRefreshMarkupFile.clear();
        }

        if (mapPotentialMarkupFile == null) {
            mapPotentialMarkupFile = new HashMap<String, Document>();
        } else {
            mapPotentialMarkupFile.clear();
        }

        try {
            SAXBuilder builder = new SAXBuilder();
            // Each entry yields two checkouts and two parses. An entry whose BMC assortment OID
            // repeats replaces the earlier entry's documents in both maps.
            for (BMMMarkupInfoEntry entry : lstBMMMarkupInfoEntry) {
                String bmcAssortmentOID = entry.getBmcAssortmentOID();
                String refreshMarkupFileOid = entry.getRefreshMarkupFileOID();
                SurrogateObject refreshSo = new SurrogateObject(refreshMarkupFileOid);
                // The file is named after its own OID plus the extension; OID abc with ".xml"
                // gives abc.xml under the workspace.
                String checkOutFileName = refreshMarkupFileOid + extension;
                refreshSo.checkoutFile(false, BMMConstants.FORMAT_BMC_ASSORTMENT_MARKUP_XML,
                        checkOutFileName, workspacePath);

                String filePath = workspacePath + checkOutFileName;
                Document doc = builder.build(new File(filePath));
                mapRefreshMarkupFile.put(bmcAssortmentOID, doc);

                String potentialMarkupFileOid = entry.getPotentialMarkupFileOID();
                SurrogateObject potentialSo = new SurrogateObject(potentialMarkupFileOid);
                checkOutFileName = potentialMarkupFileOid + extension;
                potentialSo.checkoutFile(false,
                        BMMConstants.FORMAT_BMC_ASSORTMENT_MARKUP_POTENTIAL_XML, checkOutFileName,
                        workspacePath);

                filePath = workspacePath + checkOutFileName;
                doc = builder.build(new File(filePath));
                mapPotentialMarkupFile.put(bmcAssortmentOID, doc);
            }
        } catch (IOException e) {
            throw new FrameworkException(e);
        } catch (JDOMException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Prepares the checked-out markup documents for comparison.
     * In the refresh markup the Status attribute is set to the translated current state of the demand line.
     * In the potential markup the Status attribute is set to the translated Review state, or to
     * Cancel Review / Demand Cancel when the last assortment status or the BMC state is cancelled.
     * When there is a SUC update, Freight Terms, Freight Terms Location and Invoice Cost of the
     * potential markup are replaced with the latest SUC data.
     */
    public void preCompareMarkupFiles() {
        for (BMMMarkupInfoEntry entry : lstBMMMarkupInfoEntry) {
            String bmcAssortmentOid = entry.getBmcAssortmentOID();
            BMCAssortmentLine bmcLine = new BMCAssortmentLine(bmcAssortmentOid);
            // For each entry, the refresh helper reports whether a SUC update exists and supplies
            // the assortment BMC detail whose state and last assortment status decide the
            // potential Status.
            DemandLineRefreshUtil refreshUtil = new DemandLineRefreshUtil(bmcLine, false);
            boolean sucUpdate = refreshUtil.hasSUCUpdate();
            AssortmentBMCDetail bmcDetail = refreshUtil.getAssortmentBMCDetail();
            String bmcState = bmcDetail.getData("current");
            String lastAssortementState = bmcDetail
                    .getAttributeValue(BMCConsts.ATTR_LAST_ASSORTMENT_STATUS);
            String demandLineState = bmcLine.getData("current");
            String demandLinePolicy = bmcLine.getData("policy");

            String freightTerms = "";
            String freightTermsLocation = "";
            String invoiceCost = "";
            // The latest SUC values are fetched only when there is an update; otherwise the three
            // values stay empty and are never applied.
            if (sucUpdate) {
                BMMMarkupGenerator actionBean = new BMMMarkupGenerator(bmcLine);
                Map mapSucData = actionBean.getLatestSUCData();
                freightTerms = (String) mapSucData.get("colFreightTerms");
                freightTermsLocation = (String) mapSucData.get("colFreightTermsLocation");
                invoiceCost = (String) mapSucData.get("colInvoiceCost");
            }
            Document refreshDocument = mapRefreshMarkupFile.get(bmcAssortmentOid);
            Element root = refreshDocument.getRootElement();
            List<Element> boList = root.getChildren(BUSINESS_OBJECT);
            // Only the first businessobject element of the refresh document is edited, and only
            // its first Status attribute, hence the break.
            if (boList != null && boList.size() > 0) {
                Element bo = boList.get(0);
                List<Element> attributeList = bo.getChildren(ATTRIBUTE);
                if (attributeList != null && attributeList.size() > 0) {
                    Element attribute;
                    int size = attributeList.size();
                    for (int i = 0; i < size; i++) {
                        attribute = attributeList.get(i);
                        String attributeName = attribute.getAttributeValue("name");
                        if (attributeName.equals(STATUS)) {
                            attribute.setText(translateStateDisplayValue(demandLinePolicy,
                                    demandLineState));
                            break;
                        }
                    }
                }
            }

            Document potentialDocument = mapPotentialMarkupFile.get(bmcAssortmentOid);
            root = potentialDocument.getRootElement();
            boList = root.getChildren(BUSINESS_OBJECT);
            // Unlike the refresh loop, this one does not stop at Status, because the same pass
            // also rewrites the SUC fields.
            if (boList != null && boList.size() > 0) {
                Element bo = boList.get(0);
                List<Element> attributeList = bo.getChildren(ATTRIBUTE);
                if (attributeList != null && attributeList.size() > 0) {
                    Element attribute;
                    int size = attributeList.size();
                    for (int i = 0; i < size; i++) {
                        attribute = attributeList.get(i);
                        String attributeName = attribute.getAttributeValue("name");
                        if (attributeName.equals(STATUS)) {
                            DemandLineStates statePolicy = DemandLineStates.REVIEW;
                            // Example: a cancelled last assortment status with next commit type
                            // "Pending Cancel" gives Cancel Review. A cancelled BMC with any other
                            // commit type gives Demand Cancel, and with neither cancelled the
                            // state stays Review.
                            if (AAStates.CANCELLED.getState().equals(lastAssortementState)
                                    || BMCStates.CANCEL.getState().equals(bmcState)) {
                                statePolicy = "Pending Cancel"
                                        .equals(bmcLine.getAttributeValue(BMMConsts.ATTR_NEXT_COMMIT_TYPE)) ? DemandLineStates.CANCEL_REVIEW
                                        : DemandLineStates.DEMAND_CANCEL;
                            }
                            attribute.setText(translateStateDisplayValue(statePolicy.getPolicy(),
                                    statePolicy.getState()));
                        } else if (sucUpdate) {
                            if (attributeName.equals(FREIGHT_TERMS)) {
                                // A null SUC value leaves the markup as it is. Freight values are
                                // compared in their translated display form, trimmed on both
                                // sides, and written only when they differ; the invoice cost is
                                // compared and written untranslated.
                                if (freightTerms != null) {
                                    freightTerms = translateDisplayValue(
                                            SUCConstants.ATTR_TRADE_TERM, freightTerms);
                                    if (!attribute.getText().trim().equals(freightTerms.trim())) {
                                        attribute.setText(freightTerms);
                                    }
                                }
                            } else if (attributeName.equals(FREIGHT_TERMS_LOCATION)) {
                                if (freightTermsLocation != null) {
                                    freightTermsLocation = translateDisplayValue(
                                            BMMConsts.ATTR_TRADE_POINT, freightTermsLocation);
                                    if (!attribute.getText().trim()
                                            .equals(freightTermsLocation.trim())) {
                                        attribute.setText(freightTermsLocation);
                                    }
                                }
                            } else if (attributeName.equals(INVOICE_COST)) {
                                if (invoiceCost != null) {
                                    if (!attribute.getText().trim().equals(invoiceCost.trim())) {
                                        attribute.setText(invoiceCost);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the state's display name in the session language; a MatrixException is logged and
     * rethrown as the unchecked FrameworkException.
     */
    private String translateStateDisplayValue(String policyName, String state) {
        String displayValue = null;
        try {
            String lang = RunningState.getContext().getSession().getLanguage();
            displayValue = i18nNow.getStateI18NString(policyName, state, lang);
        } catch (MatrixException e) {
            LogUtil.error(Constants.PACKAGE_NAME, "cannot translate policy state:" + policyName
                    + "_" + state, e);
            throw new FrameworkException(e);
        }
        return displayValue;
    }

    /**
     * Works like translateStateDisplayValue but returns the display form of a range value of the
     * named attribute.
     */
    private String translateDisplayValue(String rangeName, String internalValue) {
        String displayValue = null;
        try {
            String lang = RunningState.getContext().getSession().getLanguage();
            displayValue = i18nNow.getRangeI18NString(rangeName, internalValue, lang);
        } catch (MatrixException e) {
            LogUtil.error(Constants.PACKAGE_NAME, "cannot translate range value:" + internalValue,
                    e);
            throw new FrameworkException(e);
        }
        return displayValue;
    }

    /**
     * Merges all refresh documents into one workspace file and all potential documents into
     * another. Documents are taken in HashMap iteration order, which does not follow the order of
     * the entries.
     */
    public void mergeMarkupFiles() {
        MarkupMerge merge = new MarkupMerge(new ArrayList<Document>(
                mapRefreshMarkupFile.values()));
        refreshMarkupFile = merge.getMergedMarkup(workspacePath);

        merge = new MarkupMerge(new ArrayList<Document>(mapPotentialMarkupFile.values()));
        potentialMarkupFile = merge.getMergedMarkup(workspacePath);
    }

    /**
     * Needs mergeMarkupFiles to have run; the returned diff file can be passed to
     * parseViewAssortmentChangesResult.
     */
    public File compareDocument() {
        MarkupCompare compare = new MarkupCompare(refreshMarkupFile, potentialMarkupFile,
                workspacePath);
        return compare.compareXmlDoms();
    }

    //Renders the diff result through the markup view
    public static void parseViewAssortmentChangesResult(File
            diffResultXmlFile, String filename) {
        // Static and independent of instance state: only the diff file and the given file name
        // feed the view.
        MarkupView markupView = new MarkupView(filename, diffResultXmlFile, "bmm", "assortment");
        markupView.parseJDOM(null);
    }

    private static String getTempWorkspacePath() {
        String workspacePath = null;
        try {
            workspacePath = RunningState.getContext().createWorkspace();
            // Backslashes become forward slashes and a slash is appended, so C:\tmp\ws becomes
            // C:/tmp/ws/ and file names concatenate into valid paths.
            workspacePath = workspacePath.replace("\\", "/") + "/";
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        return workspacePath;
    }

    public String getWorkspacePath() {
        return workspacePath;

    }
}
