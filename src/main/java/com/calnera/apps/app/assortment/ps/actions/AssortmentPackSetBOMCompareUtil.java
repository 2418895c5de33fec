package com.calnera.apps.app.assortment.ps.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveObjectsQuery;
import com.calnera.apps.app.core.markup.GenericElementComparator;
import com.calnera.apps.app.core.markup.MarkupCompare;
import com.calnera.apps.app.core.markup.MarkupMerge;
import com.calnera.apps.app.core.markup.MarkupView;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.ps.tasks.RetrievePackSetProductComponent;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;

/**
 * Description : Responsible for comparing 2 XML files
 *
 */
public class AssortmentPackSetBOMCompareUtil {

    /**
     * XML attribute name for the business object id
     */
    private static final String BUSOID = "busoid";
    /**
     * configuration key for the markup view
     */
    private static final String CONFIG_KEY = "bom";
    /**
     * module code used by the markup view
     */
    private String moduleCode = "aaps";
    /**
     * element name to check if the material is primary material or not
     */
    private static final String COL_IS_PRIMARY_MATERIAL = "colHeaderIsPrimaryMaterialShowIcon";
    /**
     * element name to check if the material is dye to match material or not
     */
    private static final String COL_IS_DYE_TO_MATCH = "colHeaderIsDyeToMatchShowIcon";
    /**
     * file extension of the markup files
     */
    private static final String EXTENSION = ".xml";
    /**
     * name of business object element
     */
    private static final String BUSINESS_OBJECT = "businessobject";
    /**
     * this attribute is used in XML to identify the type of component
     */
    private static final String COMPONENTTYPE = "componenttype";
    /**
     * Schema format XML
     */
    private static final String SYMBOLIC_FORMAT_BOM_MARKUP_XML = "format_BOMMarkupXML";
    /**
     * Schema format XML
     */
    private static final String FORMAT_BOM_MARKUP_XML = PropertyUtil.getSchemaProperty(SYMBOLIC_FORMAT_BOM_MARKUP_XML);
    /**
     * XML attribute name for sub-product name
     */
    private static final String COLUMN_SUB_PRODUCT = "subproduct";
    /**
     * element name of business object for Customer Choice
     */
    private static final String BUSINESS_OBJECT_CUSTOMER_CHOICE = "businessobjectcustomerchoice";
    /**
     * Holds one entry per product whose markup pair is merged. mergeMarkupFiles iterates it, so it
     * must be non-null there, but the two-argument constructor leaves it null.
     */
    private List<AssortmentPackSetBOMMarkupInfo> markupInfoList = null;
    /**
     * Both merged files are set by mergeMarkupFiles and read by compareDocument, so merging must
     * run first.
     */
    private File lastRefreshMarkupFile;
    private File recentMarkupFile;
    private String assortmentPSObjectId = null;
    private String productPSObjectId = null;
    /**
     * True as soon as one component of productPSObjectId is an apparel product.
     * parseViewBOMChangesResult writes this value into both header flags.
     */
    private boolean isApparelProducts = false;
    // temporary workspace directory
    private String workspacePath;

    public AssortmentPackSetBOMCompareUtil(
            String assortmentPSObjectId,
            String productPSObjectId,
            List<AssortmentPackSetBOMMarkupInfo> markupInfoList) {
        super();
        this.assortmentPSObjectId = assortmentPSObjectId;
        this.productPSObjectId = productPSObjectId;
        this.markupInfoList = markupInfoList;
        // Each instance creates its own workspace before anything is checked out. Every checkout,
        // merge and compare file of this instance lands in that one directory.
        this.workspacePath = getTempWorkspacePath();
        // Runs a component query on productPSObjectId, so every construction reads from the
        // database.
        initVariables();
    }

    public AssortmentPackSetBOMCompareUtil(String assortmentPSObjectId, String productPSObjectId) {
        this(assortmentPSObjectId, productPSObjectId, null);
    }

    /**
     * checks whether any component of the product pack/set is an apparel product
     */
    private void initVariables() {
        this.isApparelProducts = false;
        RetrievePackSetProductComponent task = new RetrievePackSetProductComponent(productPSObjectId);
        List<Map> componentResultList = (List)task.execute();
        for (Map<?, ?> componentMap : componentResultList) {
            // The select comes back as text. parseBoolean gives false for null or for anything
            // other than "true" in any letter case.
            boolean isApparel = Boolean.parseBoolean((String) componentMap.get(task.getKindOfApparelProductsSelectKey()));
            if (isApparel) {
                // One apparel component is enough, so the loop stops at the first one.
                this.isApparelProducts = isApparel;
                break;
            }
        }
    }
    
    
    /**
     * checks out both markup files of the given markup info
     * 
     * @param markupInfo 
     */
    private void checkoutMarkupFiles(AssortmentPackSetBOMMarkupInfo markupInfo) {
        // Both documents are parsed and stored on the markup info, replacing any it already held.
        String lastRefreshMarkupOID = markupInfo.getLastRefreshMarkupOID();
        String recentMarkupOID = markupInfo.getRecentMarkupOID();
        markupInfo.setLastRefreshMarkupDoc(checkoutFile(lastRefreshMarkupOID));
        markupInfo.setRecentMarkupDoc(checkoutFile(recentMarkupOID));
    }

    /**
     * @param lastRefreshMarkupOID
     * @return
     */
    private Document checkoutFile(String lastRefreshMarkupOID) {
        Document doc = null;

        try {
            SurrogateObject markupObj = new SurrogateObject(lastRefreshMarkupOID);
            // The file is named after the object id. Checking out the same OID twice into this
            // workspace uses the same file name.
            String filename = lastRefreshMarkupOID + EXTENSION;
            markupObj.checkoutFile(false, FORMAT_BOM_MARKUP_XML, filename, workspacePath);

            // workspacePath already ends in "/", so plain concatenation gives the full path, e.g.
            // "C:/ws/" + "<oid>.xml".
            String filepath = workspacePath + filename;
            SAXBuilder builder = createSAXBuilder();
            doc = builder.build(new File(filepath));
        } catch (IOException e) {
            throw new FrameworkException(e);
        } catch (JDOMException e) {
            throw new FrameworkException(e);
        }
        return doc;
    }

    /**
     * creates a SAX builder which does not resolve external entities
     * 
     * @return
     */
    private static SAXBuilder createSAXBuilder() {
        SAXBuilder builder = new SAXBuilder();
        // With external general and parameter entities and external DTD loading off, parsing never
        // fetches files or URLs referenced inside the markup.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builder;
    }


    /**
     * adds the sub-product name to the elements of both markup documents
     */
    private void augmentMarkup(AssortmentPackSetBOMMarkupInfo markupInfo) {
        // Both documents must already be checked out. augmentMarkup is called only after
        // checkoutMarkupFiles in mergeMarkupFiles.
        Element lastRefreshMarkupRoot = markupInfo.getLastRefreshMarkupDoc().getRootElement();
        Element recentMarkupRoot = markupInfo.getRecentMarkupDoc().getRootElement();
        assignSubproductName(lastRefreshMarkupRoot, markupInfo.isProductPS());
        assignSubproductName(recentMarkupRoot, markupInfo.isProductPS());
    }

    /**
     * sets the sub-product name attribute on the business object elements of the markup
     * 
     * @param markupRootElement
     * @param isProductPS
     *            boolean
     */
    private void assignSubproductName(Element markupRootElement, boolean isProductPS) {
        // assortments
        String assortmentSubproductName = "";
        // Product pack/set markup: only product-component elements get a marketing name. Every
        // other business object keeps an empty subproduct.
        if (isProductPS) {// product
            Iterator<?> iterator = markupRootElement.getChildren(BUSINESS_OBJECT).iterator();
            // collect the product component elements by id to read their marketing names in one query
            Map<String, Element> elementMap = new HashMap<String, Element>();
            ArrayList<String> productComponentOIDList = new ArrayList<String>();
            while (iterator.hasNext()) {
                // Every business object first gets an empty subproduct. Product components are
                // overwritten after the batch query below.
                assortmentSubproductName = "";
                Element aBusinessObjectElement = (Element) iterator.next();
                String componentType = aBusinessObjectElement.getAttributeValue(COMPONENTTYPE);
                if (componentType != null && componentType.equals(AAConstants.TYPE_PRODUCT_COMPONENT)) {// product component
                    String productComponentOID = aBusinessObjectElement.getAttributeValue(BUSOID);
                    // Product components without a busoid keep the empty name.
                    if (productComponentOID != null && productComponentOID.length() > 0) {
                        // If two elements share a busoid, the map keeps only the later element, so
                        // only that one receives the marketing name.
                        elementMap.put(productComponentOID, aBusinessObjectElement);
                        productComponentOIDList.add(productComponentOID);
                    }
                }
                aBusinessObjectElement.setAttribute(COLUMN_SUB_PRODUCT, assortmentSubproductName);
            }
            int size = productComponentOIDList.size();
            // No query runs when no product component carries an id.
            if (size > 0) {
                String marketingNameKey = new ExpressionBuilder().attribute(StyleConstants.ATTRIBUTE_MARKETING_NAME);
                // One query covers all collected ids, rather than one query per element.
                RetrieveObjectsQuery objectQuery = new RetrieveObjectsQuery(productComponentOIDList.toArray(new String[size]));
                objectQuery.setSelectObjItems(new String[] { "id", marketingNameKey });
                List<Map> objectMapList = (List)objectQuery.execute();
                for (Map<?, ?> aStringObjectMap : objectMapList) {
                    String id = (String) aStringObjectMap.get("id");
                    String marketingName = (String) aStringObjectMap.get(marketingNameKey);
                    // Result rows are matched back to elements by their "id" value, not by
                    // position.
                    elementMap.get(id).setAttribute(COLUMN_SUB_PRODUCT, marketingName);
                }
            }
        } else { // sub-product
            // Sub-product markup: one name, read through the root's objectId, is shared by every
            // business object. Without an objectId, no subproduct attribute is set at all.
            String assortmentProductPSOID = markupRootElement.getAttributeValue("objectId");
            if (assortmentProductPSOID != null && assortmentProductPSOID.length() > 0) {
                String assortmentPSMarketingNameSelectKey = new ExpressionBuilder().to(AAConstants.REL_BOM_HOLDER).from().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().attribute(StyleConstants.ATTRIBUTE_MARKETING_NAME);
                // Same path reached through the updated-BOM relationship, for a sub-product that
                // is only linked through an updated BOM.
                String updatedASPMarketingNameSelect = new ExpressionBuilder().to(AAConstants.REL_UPDATED_BOM).from().to(AAConstants.REL_BOM_HOLDER).from().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().attribute(StyleConstants.ATTRIBUTE_MARKETING_NAME);
                List<String> parentSelects = new ArrayList<String>();
                parentSelects.add(assortmentPSMarketingNameSelectKey);
                parentSelects.add(updatedASPMarketingNameSelect);
                Map<String, String> assortmentPSMap = new SurrogateObject(assortmentProductPSOID).getData(parentSelects);
                assortmentSubproductName = assortmentPSMap.get(assortmentPSMarketingNameSelectKey);
                // Only a null result falls back. An empty string from the first select is kept.
                if (assortmentSubproductName == null) {// check whether the assortment sub-product present in updated BOM
                    assortmentSubproductName = assortmentPSMap.get(updatedASPMarketingNameSelect);
                }
                for (Object aBusinessObject : markupRootElement.getChildren(BUSINESS_OBJECT)) {
                    ((Element) aBusinessObject).setAttribute(COLUMN_SUB_PRODUCT, assortmentSubproductName);
                }
            }
        }
    }

    /**
     * responsible for merging 2 sets of markup files in list to single markup file
     */
    public void mergeMarkupFiles() {
        // These lists stay index-aligned with markupInfoList. The i-th last-refresh and i-th
        // recent documents belong to the same product.
        List<Document> lastRefreshMarkupList = new ArrayList<Document>();
        List<Document> recentMarkupList = new ArrayList<Document>();
        for (AssortmentPackSetBOMMarkupInfo aMarkupInfo : markupInfoList) {
            checkoutMarkupFiles(aMarkupInfo);
            // augment the markup file elements with additional information
            augmentMarkup(aMarkupInfo);
            lastRefreshMarkupList.add(aMarkupInfo.getLastRefreshMarkupDoc());
            recentMarkupList.add(aMarkupInfo.getRecentMarkupDoc());
        }
        lastRefreshMarkupFile = new MarkupMerge(lastRefreshMarkupList).getMergedMarkup(workspacePath);
        recentMarkupFile = new MarkupMerge(recentMarkupList).getMergedMarkup(workspacePath);
    }

    /**
     * responsible for comparing documents
     * 
     * @return
     */
    public File compareDocument() {
        // create instance to compare documents
        MarkupCompare markupCompare = new MarkupCompare(lastRefreshMarkupFile, recentMarkupFile, workspacePath);
        // add post processor to set some attributes which are necessary for display tree view table
        markupCompare.setPostProcessHandler(new AssortmentPackSetPostProcessHandler(assortmentPSObjectId));
        // register comparator for customer choice
        markupCompare.setElementComparator(BUSINESS_OBJECT_CUSTOMER_CHOICE, new GenericElementComparator(new String[] { "custchoiceoid" }));
        // Needs both merged files from mergeMarkupFiles. Customer-choice elements are paired by
        // their custchoiceoid attribute rather than by the default matching.
        return markupCompare.compareXmlDoms();
    }

    /**
     * responsible for parsing markup using MarkupView
     * 
     * @param markupCompareFile
     * @param xslPageName
     */
    public void parseViewBOMChangesResult(File markupCompareFile, String xslPageName) {
        // parse xsl and map columns
        MarkupView markupView = new MarkupView(xslPageName, markupCompareFile, moduleCode, CONFIG_KEY);
        // The file is read again below, so the two header elements are added to whatever the file
        // holds after the view has been parsed.
        markupView.parseJDOM(null);

        // open the parsed file and add the elements for primary material and
        // dye to match icon display in the header
        SAXBuilder builder = createSAXBuilder();
        try {
            Document markupCompareDoc = builder.build(markupCompareFile);
            Element docRootElement = markupCompareDoc.getRootElement();
            Element colHeaderIsPrimaryMaterialElement = new Element(COL_IS_PRIMARY_MATERIAL);
            // Both header flags carry the same text, "true" or "false", taken from
            // isApparelProducts.
            colHeaderIsPrimaryMaterialElement.setText(Boolean.toString(this.isApparelProducts));
            Element colHeaderIsDyeToMatchElement = new Element(COL_IS_DYE_TO_MATCH);
            colHeaderIsDyeToMatchElement.setText(Boolean.toString(this.isApparelProducts));
            // The flags are appended as the last children of the root, after the existing content.
            docRootElement.addContent(colHeaderIsPrimaryMaterialElement);
            docRootElement.addContent(colHeaderIsDyeToMatchElement);
            XMLOutputter out = new XMLOutputter();
            // Overwrites the same file that was just read.
            try (FileOutputStream outStream = new FileOutputStream(markupCompareFile)) {
                out.output(markupCompareDoc, outStream);
            }
        } catch (JDOMException e) {
            throw new FrameworkException(e);
        } catch (IOException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * creates a temporary workspace and returns its path with forward slashes and a trailing slash
     * 
     * @return
     */
    private static String getTempWorkspacePath() {
        try {
            // Backslashes become forward slashes and a trailing slash is added, e.g. "C:\ws\abc"
            // becomes "C:/ws/abc/".
            String workSpacePath = RunningState.getContext().createWorkspace().replace("\\", "/") + "/";
            return workSpacePath;
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    public String getWorkspacePath() {
        return workspacePath;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    /**
     * Only parseViewBOMChangesResult reads moduleCode, so set it before that call.
     */
    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

}
