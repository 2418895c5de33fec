/*
 * Compares two states of a pack/set bill of materials. For each SOPackSetBOMMarkupInfo it checks
 * out two XML markup documents, the last-refresh one and the recent one, into a per-instance
 * workspace and adds sub-product and product-name attributes to them.
 * SOPackSetBOMPreProcessHandler then rewrites their customer-choice data, and each side is merged
 * into one file. compareDocument diffs the two merged files, with SOPackSetBOMPostProcessHandler
 * attached to MarkupCompare, and parseViewBOMChangesResult runs a MarkupView over the result file
 * and appends two apparel flag elements. Calls must go mergeMarkupFiles, then compareDocument,
 * then parseViewBOMChangesResult on the returned file. The workspace path, the pack/set marketing
 * name and the apparel flag are fixed in the constructor and shared by every step.
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.markup.CompositeElementsComparator;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SOPackSetBOMCompareUtil {

	private static final String BUSOID = "busoid";
	private static final String POBJECTID = "pobjectid";
	private static final String CONFIG_KEY = "bom";
	private static final String MODULE_CODE = "sops";
	private static final String COL_IS_PRIMARY_MATERIAL = "colHeaderIsPrimaryMaterialShowIcon";
	private static final String COL_IS_DYE_TO_MATCH = "colHeaderIsDyeToMatchShowIcon";
	private static final String EXTENSION = ".xml";

	private static final String BUSINESS_OBJECT = "businessobject";
	private static final String BUSINESS_OBJECT_CUSTOMER_CHOICE = "businessobjectcustomerchoice";
	private static final String ELEMENT_SUB_PRODUCT = "subproduct";
	private static final String ELEMENT_PRODUCT_NAME = "productname";
	private static final String COMPONENTTYPE = "componenttype";
	
	/**
	 * Resolved once, when the class loads, from its symbolic name, and passed as the file format
	 * on every checkout.
	 */
	private static final String SYMBOLIC_FORMAT_BOM_MARKUP_XML = "format_BOMMarkupXML";
	private static final String FORMAT_BOM_MARKUP_XML = PropertyUtil
			.getSchemaProperty(SYMBOLIC_FORMAT_BOM_MARKUP_XML);

	/**
	 * Always ends in "/", so file names are appended to it directly.
	 */
	private String workspacePath;

	/**
	 * Left null by the two-argument constructor; mergeMarkupFiles iterates it, so only an instance
	 * built with a list can merge.
	 */
	private List<SOPackSetBOMMarkupInfo> markupInfoList = null;

	/**
	 * Null until mergeMarkupFiles sets them; compareDocument reads both.
	 */
	private File lastRefreshMarkupFile, recentMarkupFile;

	private String soPSObjectId = null;
	private String productPSObjectId = null;

	/**
	 * True when any product returned by RetrievePackSetProductComponent reports the apparel kind;
	 * it becomes the text of both flag columns.
	 */
	private boolean isApparelProducts = false;
	/**
	 * Marketing name of the productPSObjectId object, null when that id is null or empty; it is
	 * copied into the productname attribute of pack/set rows.
	 */
	private String marketingName = null;

	public SOPackSetBOMCompareUtil(String soPSObjectId, String productPSObjectId) {
		this(soPSObjectId, productPSObjectId, null);
	}

	/**
	 * Construction already has side effects: it creates a new workspace through the running
	 * context and reads the pack/set object and its products.
	 */
	public SOPackSetBOMCompareUtil(String soPSObjectId,
			String productPSObjectId, List<SOPackSetBOMMarkupInfo> markupInfoList) {
		this.soPSObjectId = soPSObjectId;
		this.productPSObjectId = productPSObjectId;
		this.markupInfoList = markupInfoList;
		this.workspacePath = getTempWorkspacePath();
		initVariables();
	}

	/**
	 * The marketing name is read only for a non-empty id, but the product query runs either way.
	 */
	private void initVariables() {

		if (productPSObjectId != null && productPSObjectId.length() > 0) {

			SurrogateObject packSetObject = new SurrogateObject(
					productPSObjectId);
			Object value = packSetObject
					.getAttributeValue(StyleConstants.ATTRIBUTE_MARKETING_NAME);
			marketingName = (String) value;

		}

		isApparelProducts = false;

		RetrievePackSetProductComponent products = new RetrievePackSetProductComponent(
				productPSObjectId);

		List<Map> list = (List<Map>) products.execute();

		for (Map map : list) {

			String isAppProduct = (String) map.get(products
					.getKindOfApparelProductsSelectKey());
			// Boolean.parseBoolean is true only for "true" in any case, so null or other text
			// counts as false; for values "false" then "TRUE" the loop sets the flag on the second
			// map and stops there.
			boolean isAppProductFlag = Boolean.parseBoolean(isAppProduct);

			if (isAppProductFlag) {
				isApparelProducts = isAppProductFlag;
				break;
			}
		}
	}

	/**
	 * Checkout the markup file from vault and save in workspace path. Then
	 * convert the file to JDOM Documnet.
	 */
	private void checkoutMarkupFiles(SOPackSetBOMMarkupInfo info) {
		String lastRefreshMarkupOID = info.getLastRefreshMarkupOID();
		String recentMarkupOID = info.getRecentMarkupOID();

		// Both documents are parsed before either is stored, so a failure on the recent markup
		// leaves the info holding neither.
		Document firstDoc = checkoutFile(lastRefreshMarkupOID);
		Document secondDoc = checkoutFile(recentMarkupOID);

		info.setLastRefreshMarkupDoc(firstDoc);
		info.setRecentMarkupDoc(secondDoc);
	}

	/**
	 * Saves the file as oid plus ".xml" under the workspace, for example "C:/ws/" and "abc" give
	 * "C:/ws/abc.xml", then parses it; I/O and parse errors are wrapped in FrameworkException.
	 */
	private Document checkoutFile(String oid) {
		try {
			SurrogateObject productObj = new SurrogateObject(oid);
			String fileName = oid + EXTENSION;
			productObj.checkoutFile(false, FORMAT_BOM_MARKUP_XML,
					fileName, workspacePath);
			String filePath = workspacePath + fileName;
			SAXBuilder builder = new SAXBuilder();
			return builder.build(new File(filePath));
		} catch (IOException e) {
			throw new FrameworkException(e);
		} catch (JDOMException e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Needs checkoutMarkupFiles to have run first; both sides get the same treatment, so the
	 * comparison sees matching attributes.
	 */
	private void augmentMarkup(SOPackSetBOMMarkupInfo info) {
		Document firstDoc = info.getLastRefreshMarkupDoc();
		Document secondDoc = info.getRecentMarkupDoc();

		Element rootElement1 = firstDoc.getRootElement();
		Element rootElement2 = secondDoc.getRootElement();

		String productOID = info.getComponentOID();
		
		assignSubproductName(rootElement1, info.isProductPS(), productOID);
		assignSubproductName(rootElement2, info.isProductPS(), productOID);
	}

	/**
	 * Only the root's direct businessobject children are changed.
	 */
	private void assignSubproductName(Element element, boolean isProductPS,String componentOID) {
		String subproductName = "";

		// A plain product document gives every row the marketing name of the object named by the
		// root's pobjectid attribute.
		if (!isProductPS) {
			
			//For Product Object
			String productOID = element.getAttributeValue(POBJECTID);
			
			SurrogateObject surrogateObj = new SurrogateObject(productOID);
			String productName = surrogateObj.getAttributeValue(StyleConstants.ATTRIBUTE_MARKETING_NAME);
			
			List<Element> elements = element.getChildren(BUSINESS_OBJECT);

			for (Element elem : elements) {
				elem.setAttribute(ELEMENT_SUB_PRODUCT, productName);
			}

		} else {

			// In a pack/set document, rows of product-component type get the marketing name of
			// their own busoid object and all other rows get an empty string; every row also gets
			// the pack/set name read in initVariables.
			List<Element> elements = element.getChildren(BUSINESS_OBJECT);

			Iterator<Element> iterator = elements.iterator();
			while (iterator.hasNext()) {
				// Reset for each row, so a row that is not a product component does not inherit
				// the previous row's name.
				subproductName = "";
				
				Element element2 = iterator.next();
				String type = element2.getAttributeValue(COMPONENTTYPE);
				
				if(type != null && type.equals(StyleConstants.TYPE_PRODUCT_COMPONENT)) {
					String busoid = element2.getAttributeValue(BUSOID);
					
					// GET SUB PRODCUT NAME
					SurrogateObject surrogateObj = new SurrogateObject(busoid);
					Object value = surrogateObj
							.getAttributeValue(StyleConstants.ATTRIBUTE_MARKETING_NAME);
					subproductName = (String) value;
				}
				
				element2.setAttribute(ELEMENT_SUB_PRODUCT, subproductName);
				element2.setAttribute(ELEMENT_PRODUCT_NAME, marketingName);
			}

		}
	}

	/**
	 * The two lists hold the same Document objects as the infos, so changes the pre-process
	 * handler makes through the infos after the loop appear in the merged files.
	 */
	public void mergeMarkupFiles() {
		
		List<Document> firstDocuments = new ArrayList<Document>();
		List<Document> secondDocuments = new ArrayList<Document>();

		for (SOPackSetBOMMarkupInfo info : markupInfoList) {

			checkoutMarkupFiles(info);
			
			augmentMarkup(info);

			firstDocuments.add(info.getLastRefreshMarkupDoc());
			secondDocuments.add(info.getRecentMarkupDoc());

		}

		//Pre Process Markup
		SOPackSetBOMPreProcessHandler preProcessHandler = new SOPackSetBOMPreProcessHandler(
				markupInfoList);
		// This must follow the loop, because the handler reads the pack/set documents of one info
		// and rewrites the documents of the others.
		preProcessHandler.preProcessMarkup();

		
		// Both merges write into the same workspace; the returned files are kept for
		// compareDocument.
		MarkupMerge markupMerge = new MarkupMerge(firstDocuments);
		lastRefreshMarkupFile = markupMerge.getMergedMarkup(workspacePath);

		markupMerge = new MarkupMerge(secondDocuments);
		recentMarkupFile = markupMerge.getMergedMarkup(workspacePath);
	}

	/**
	 * Needs mergeMarkupFiles first; one comparator instance serves both element names.
	 */
	public File compareDocument() {
		MarkupCompare compare = new MarkupCompare(lastRefreshMarkupFile,
				recentMarkupFile, workspacePath);

		CompositeElementsComparator customerChoiceEC = new CompositeElementsComparator();
		compare.setElementComparator(BUSINESS_OBJECT_CUSTOMER_CHOICE,
				customerChoiceEC);
		compare.setElementComparator(BUSINESS_OBJECT, customerChoiceEC);

		SOPackSetBOMPostProcessHandler postProcessHandler = new SOPackSetBOMPostProcessHandler(
				soPSObjectId);
		compare.setPostProcessHandler(postProcessHandler);

		File compareResultFile = compare.compareXmlDoms();
		return compareResultFile;
	}

	/**
	 * The view runs first, and only then is the file parsed again, so the flags are added to
	 * whatever the file holds once the view has finished. Both flags carry the same value, and the
	 * file is overwritten in place, with try-with-resources closing the stream.
	 */
	public void parseViewBOMChangesResult(File file, String businessObjectID) {

		MarkupView markupView = new MarkupView(businessObjectID, file,
				MODULE_CODE, CONFIG_KEY);
		markupView.parseJDOM(null);
		
		SAXBuilder builder = new SAXBuilder();
		try {
			Document document = builder.build(file);
			Element rootElement = document.getRootElement();
			
			Element primaryMat = new Element(COL_IS_PRIMARY_MATERIAL);
			Element dyeToMatch = new Element(COL_IS_DYE_TO_MATCH);
			
			primaryMat.setText(Boolean.toString(isApparelProducts));
			dyeToMatch.setText(Boolean.toString(isApparelProducts));
			
			rootElement.addContent(primaryMat);
			rootElement.addContent(dyeToMatch);
			
			XMLOutputter xmlOutputter = new XMLOutputter();
			try (FileOutputStream outStream = new FileOutputStream(file)) {
				xmlOutputter.output(document, outStream);
			}
		} catch (JDOMException e) {
			throw new FrameworkException(e);
		} catch (IOException e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * 
	 * @return Temporary Workspace path
	 */
	private static String getTempWorkspacePath() {
		String tempWorkSpacePath;
		try {
			// Normalizes separators and adds a trailing slash, for example "C:\tmp\ws" becomes
			// "C:/tmp/ws/"; any exception is wrapped in FrameworkException.
			tempWorkSpacePath = RunningState.getContext().createWorkspace();
			tempWorkSpacePath = tempWorkSpacePath.replace("\\", "/") + "/";
		} catch (Exception e) {
			throw new FrameworkException(e);
		}

		return tempWorkSpacePath;
	}

	/**
	 * The same directory is used for checkouts, merges and the comparison result.
	 */
	public String getWorkspacePath() {
		return workspacePath;
	}

	
	
}
