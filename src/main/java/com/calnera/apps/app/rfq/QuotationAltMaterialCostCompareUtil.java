package com.calnera.apps.app.rfq;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.markup.MarkupCompare;
import com.calnera.apps.app.core.markup.MarkupMerge;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.JDOMException;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import matrix.util.MatrixException;

/**
 * QuotationAltMaterialCostCompareUtil serves as a utility for post processing
 * gernerated markup XMLs on Adding or Removing Alternate Materials for editable quotation.
 *
 */
public class QuotationAltMaterialCostCompareUtil {
    /**
     * Index i of the last list is paired with index i of the recent list. The two merged files
     * below are set only by mergeMarkupFiles.
     */
    private List<String> lastMarkupIdList = new ArrayList<String>();
    private List<String> recentMarkupIdList = new ArrayList<String>();
    private File lastRefreshMarkupFile = null;
    private File recentMarkupFile = null;
    private String workspacePath;
    private static final String EXTENSION = ".xml";
    private boolean isPack = false;
    private boolean isSet = false;

    /**
     * Constructor that serves as a utility for post processing
     * gernerated markup XMLs on Adding or Removing Alternate Materials for editable quotation.
     *
     * @param lastMarkupIdList  document IDs of generated markup XMLs.  There can be the case
     * when more than only one markup XML is generated.
     * @param recentMarkupIdList document IDs of same generated markup XMLs, but different version.
     */
    public QuotationAltMaterialCostCompareUtil(List<String> lastMarkupIdList, List<String> recentMarkupIdList) {
        this.lastMarkupIdList     = lastMarkupIdList;
        this.recentMarkupIdList = recentMarkupIdList;
        // Each instance gets a fresh workspace from the running context.
        workspacePath = getTempWorkspacePath();
    }

    /**
     * Constructor that serves as a utility for post processing
     * gernerated markup XMLs on Adding or Removing Alternate Materials for editable quotation.
     *
     * @param lastMarkupIdList  document IDs of generated markup XMLs.  There can be the case
     * when more than only one markup XML is generated.
     * @param recentMarkupIdList document IDs of same generated markup XMLs, but different version.
     * @param isPack whether the product is a Pack
     * @param isSet whether the product is a Set
     */
    public QuotationAltMaterialCostCompareUtil(List<String> lastMarkupIdList, List<String> recentMarkupIdList, boolean isPack, boolean isSet) {
        this.lastMarkupIdList   = lastMarkupIdList;
        this.recentMarkupIdList = recentMarkupIdList;
        workspacePath = getTempWorkspacePath();
        this.isPack = isPack;
        this.isSet = isSet;
    }

    /**
     * Gets the temp workspace path.
     *
     * @return The temp workspace path
     */
    private static String getTempWorkspacePath() {
        try {
            String path = RunningState.getContext().createWorkspace();
            // Backslashes become forward slashes and a trailing "/" is added, so file names can be
            // appended directly. For example, "C:\tmp\ws" becomes "C:/tmp/ws/".
            path = path.replace("\\", "/") + "/";
            return path;
        } catch (MatrixException e) {
            // The checked MatrixException is wrapped in an unchecked FrameworkException, so
            // constructors declare no exceptions.
            throw new FrameworkException(e);
        }
    }

    /**
     * Gets the workspace path.
     *
     * @return The workspace path
     */
    public String getWorkspacePath() {
        return workspacePath;
    }

    /**
     * Checkout file xml with matched ID from Object
     *
     * @param objectId The object ID
     * @return The matched XML Document
     */
    private Document checkoutFile(String objectId) {
        try {
            SurrogateObject obj = new SurrogateObject(objectId);

            // The checked-out file is named objectId + ".xml" inside the workspace, and the same
            // name is used to parse it back.
            String fileName = objectId + EXTENSION;
            obj.checkoutFile(false, RFQConstants.FORMAT_QUOTATION_ALT_MATERIAL_COST_MARKUP, fileName, workspacePath);
            String realFilePath = workspacePath + fileName;

            SAXBuilder builder = new SAXBuilder();
            Document doc       = builder.build(new File(realFilePath));
            return doc;
        } catch (IOException e) {
            throw new FrameworkException(e);
        } catch (JDOMException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Checks out the last and recent markup documents and merges each group into one markup file.
     */
    private void mergeMarkupFiles() {
        // Each list may hold more than one markup XML; they are merged pairwise by index
        List<Document> lastDocuments = new ArrayList<Document>();
        List<Document> recentDocuments = new ArrayList<Document>();

        // The loop runs over the last list only. The recent list must be at least as long, or
        // get(i) throws IndexOutOfBoundsException. Extra recent IDs are ignored.
        for (int i = 0; i < lastMarkupIdList.size(); i ++) {
            String lastMarkupId = lastMarkupIdList.get(i);
            String recentMarkupId = recentMarkupIdList.get(i);
            lastDocuments.add(checkoutFile(lastMarkupId));
            recentDocuments.add(checkoutFile(recentMarkupId));
        }

        // Each list is merged into a single file in the same workspace, giving one last file and
        // one recent file to compare.
        lastRefreshMarkupFile  = new MarkupMerge(lastDocuments).getMergedMarkup(workspacePath);
        recentMarkupFile = new MarkupMerge(recentDocuments).getMergedMarkup(workspacePath);
    }

    /**
     * Compare XML DOMs to find out changes markup.  Return compared markup file.
     *
     * @return The compared markup file
     */
    public File compareXmlDoms() {
        // The merge must run first, because the comparison reads the two files that the merge
        // sets.
        mergeMarkupFiles();
        MarkupCompare mc = new MarkupCompare(lastRefreshMarkupFile, recentMarkupFile, workspacePath);

        return mc.compareXmlDoms();
    }

    /**
     * Parse JDOM and generate the new XML file to replace old one.
     *
     * @param markupFile The file to be parsed
     * @param sortKey The sort Type key
     */
    public void parseJDOM(File markupFile, String sortKey) {
        String sortTypeValue = null;

        // sortKey must not be null. Only "SortOrder", in any case, sets a value; any other key
        // leaves sortTypeValue null when it is written to the root.
        if (sortKey.equalsIgnoreCase("SortOrder")) {
            sortTypeValue = PropertyUtil.getSchemaProperty(RunningState.getContext(), "attribute_SortOrder");
        }

        SAXBuilder builder = new SAXBuilder();

        try {
            Document doc   = builder.build(markupFile);
            Element topLevel = doc.getRootElement();
            topLevel.setAttribute("SortType", sortTypeValue);

            String emaLang = RunningState.getContext().getSession().getLanguage();

            XMLOutputter xmlOutputter = new XMLOutputter();
            String[][] coluMarkups    = null;
            // Pack and Set products get a ProductName column in second place; other products get
            // nine columns. Header elements are appended in array order.
            if (isPack || isSet) {
                coluMarkups = new String[][]{
                    {"emxSourcingAccelerator.ViewSUCChange.ChangeType", "colHeaderChangeType"},
                    {"emxSourcing.SUCViewChange.ProductName", "colHeaderProductName"},
                    {"emxSourcingAccelerator.Common.Type", "colHeaderType"},
                    {"emxSourcingAccelerator.Quotation.MaterialDescription", "colHeaderMaterialDescription"},
                    {"emxSourcingAccelerator.Quotation.AltMaterialDescription", "colHeaderAltMaterialDescription"},
                    {"emxSourcingAccelerator.Common.QualityDetails", "colHeaderQualityDetails"},
                    {"emxSourcingAccelerator.Common.Qty", "colHeaderQty"},
                    {"emxSourcingAccelerator.Common.PurchaseCost", "colHeaderPurchaseCost"},
                    {"emxSourcingAccelerator.Quotation.TotalMaterialCost", "colHeaderTotalMaterialCost"},
                    {"emxSourcingAccelerator.Common.Reference", "colHeaderReference"}

                };
            } else {
                coluMarkups = new String[][]{
                    {"emxSourcingAccelerator.ViewSUCChange.ChangeType", "colHeaderChangeType"},
                    {"emxSourcingAccelerator.Common.Type", "colHeaderType"},
                    {"emxSourcingAccelerator.Quotation.MaterialDescription", "colHeaderMaterialDescription"},
                    {"emxSourcingAccelerator.Quotation.AltMaterialDescription", "colHeaderAltMaterialDescription"},
                    {"emxSourcingAccelerator.Common.QualityDetails", "colHeaderQualityDetails"},
                    {"emxSourcingAccelerator.Common.Qty", "colHeaderQty"},
                    {"emxSourcingAccelerator.Common.PurchaseCost", "colHeaderPurchaseCost"},
                    {"emxSourcingAccelerator.Quotation.TotalMaterialCost", "colHeaderTotalMaterialCost"},
                    {"emxSourcingAccelerator.Common.Reference", "colHeaderReference"}

                };
            }

            generateMarkupColumnHeaders(topLevel, emaLang, coluMarkups, "emxSourcingAcceleratorStringResource");

            // The parsed file is overwritten in place, and try-with-resources closes the stream
            // even if output fails.
            try (FileOutputStream out = new FileOutputStream(markupFile)) {
                xmlOutputter.output(doc, out);
            }
        } catch (JDOMException e) {
            throw new FrameworkException(e);
        } catch (IOException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Generate an attribute and it's content for markup column headers.
     *
     * @param element The JDOM root element
     * @param emaLang The language, such as "en" or "cs", etc
     * @param coluMarkups Pairs of string resource key and column header element name
     * @param resourceName The string resource bundle name
     */
    private void generateMarkupColumnHeaders(Element element, String emaLang, String coluMarkups[][], String resourceName) {
        try {
            // Column Header for Markup Pages
            if (coluMarkups != null && coluMarkups.length > 0) {
                int len = coluMarkups.length;

                for (int i = 0; i < len; i ++) {
                    String attrVal = EnoviaResourceBundle.getProperty(RunningState.getContext(), resourceName,
                                                                      RunningState.getContext().getLocale(), coluMarkups[i][0]);
                    // The element name comes from the second entry of each pair and its text from
                    // the resource lookup on the first. Each header is appended after the root's
                    // existing children.
                    Element colHeader     = new Element(coluMarkups[i][1]);
                    colHeader.setText(attrVal);
                    element.addContent(colHeader);
                }
            }
        } catch (Exception e) {
            // Any lookup or JDOM failure is rethrown as a FrameworkException.
            throw new FrameworkException(e);
        }
    }
}
