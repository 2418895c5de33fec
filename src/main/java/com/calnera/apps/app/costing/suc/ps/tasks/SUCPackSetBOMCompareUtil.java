package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.markup.MarkupCompare;
import com.calnera.apps.app.core.markup.MarkupMerge;
import com.calnera.apps.app.core.markup.MarkupView;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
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

/**
 * This Util class to compare product BOM changes.
 */
public class SUCPackSetBOMCompareUtil {
	private static final String BUSOID = "busoid";

	private static final String POBJECTID = "pobjectid";

	private static final String CONFIG_KEY = "bom";

	private static final String MODULE_CODE = "pns";

	private static final String COL_IS_PRIMARY_MATERIAL = "colHeaderIsPrimaryMaterialShowIcon";

	private static final String COL_IS_DYE_TO_MATCH = "colHeaderIsDyeToMatchShowIcon";
	
	private static final String EXTENSION = ".xml";
	
	private static final String BUSINESS_OBJECT = "businessobject";
	
	private static final String COMPONENTTYPE = "componenttype";
	
	private static final String SYMBOLIC_FORMAT_BOM_MARKUP_XML = "format_BOMMarkupXML";
	
	private static final String FORMAT_BOM_MARKUP_XML = PropertyUtil.getSchemaProperty(SYMBOLIC_FORMAT_BOM_MARKUP_XML);

	private List<SUCPackSetBOMMarkupInfo> markupInfoList = null;
	
	private File lastRefreshMarkupFile;
	
	private File recentMarkupFile;
	//The id of SPL.
	private String sucPSObjectId = null;
	//The id of product PS, which is the context of SPL.
	private String productPSObjectId = null;
	//The flag indicates whether the product PS is Apparel
	private boolean isApparelProducts = false;
	//The path of workspace
	private String workspacePath;

	/**
	 * Constructor with parameter of product PS object id and markup info list
	 * @param sucPSObjectId String
	 * @param productPSObjectId String
	 * @param markupInfoList {@link List<SUCPackSetBOMMarkupInfo>}
	 */
	public SUCPackSetBOMCompareUtil(final String sucPSObjectId,
			final String productPSObjectId,
			final List<SUCPackSetBOMMarkupInfo> markupInfoList) {
		this.sucPSObjectId = sucPSObjectId;
		this.productPSObjectId = productPSObjectId;
		// The workspace must exist before anything is checked out, and initVariables runs the
		// component query for the product PS on every construction.
		this.markupInfoList = markupInfoList;
		this.workspacePath = getTempWorkspacePath();
		initVariables();
	}
	
	/**
	 * Constructor with parameter of product PS object id
	 * @param sucPSObjectId
	 * @param productPSObjectId
	 */
	public SUCPackSetBOMCompareUtil(final String sucPSObjectId,
			final String productPSObjectId) {
		// markupInfoList stays null here; mergeMarkupFiles iterates it, so only the three-argument
		// form supports merging.
		this(sucPSObjectId, productPSObjectId, null);
	}
	
	/**
	 * Instance initialization method. This method is called by all constructors.
	 */
	private void initVariables() {
		isApparelProducts = false;
		RetrieveSUCPackSetProductComponent psComp = new RetrieveSUCPackSetProductComponent(
				productPSObjectId);
		List<Map<String, String>> compList = (List<Map<String, String>>) (List) psComp
				.execute();
		String tmpValue = null;
		boolean tmpFlag = false;
		// Apparel is true as soon as one component's flag parses as "true", case ignored; null or
		// other text counts as false.
		for (Map<String, String> compMap : compList) {
			tmpValue = compMap.get(psComp.getKindOfApparelProductsSelectKey());
			tmpFlag = Boolean.parseBoolean(tmpValue);
			if (tmpFlag) {
				isApparelProducts = tmpFlag;
				break;
			}
		}
	}

	/**
	 * Checkout the xml file into local from server
	 * @param markupInfo
	 */
	private void  checkoutMarkupFiles(final SUCPackSetBOMMarkupInfo markupInfo) {
		String lastPObjectId = markupInfo.getLastRefreshMarkupOID();	        
        String recentPObjectId = markupInfo.getRecentMarkupOID();        
        // Both documents are stored on the markup info; augmentMarkup and mergeMarkupFiles read
        // them back from there.
        markupInfo.setLastRefreshMarkupDoc(checkoutFile(lastPObjectId));    
        markupInfo.setRecentMarkupDoc(checkoutFile(recentPObjectId));
	}
	
	/**
	 * Checkout the xml file into local from server
	 * @param oid
	 * @return the parsed xml document
	 */
	private Document checkoutFile(final String oid) {
		try {
			SurrogateObject surObj = new SurrogateObject(oid);
			String fileName = oid + EXTENSION;
			surObj.checkoutFile(false, FORMAT_BOM_MARKUP_XML, fileName, workspacePath);
			// The workspace path always ends in "/", so plain concatenation gives a valid file
			// path.
			String fileNameAndPath = workspacePath + fileName;
			SAXBuilder sb = createSAXBuilder();
			return sb.build(new File(fileNameAndPath));
        } catch (IOException e) {
            throw new FrameworkException(e);
        } catch (JDOMException e) {
        	throw new FrameworkException(e);
        }
	}
	
	/**
	 * Augment the parsed xml document, assign the sub-product name to 
	 * the attribute of sub-product in root element, 
	 * which will be used for rendered the treetable.
	 * @param markupInfo
	 */
	private void augmentMarkup(SUCPackSetBOMMarkupInfo markupInfo) {
		Document lastRfMarkupDoc = markupInfo.getLastRefreshMarkupDoc();
		Document rtMarkupDoc = markupInfo.getRecentMarkupDoc();
		Element lastRfMarkupRoot = lastRfMarkupDoc.getRootElement();
		Element rtMarkupDocRoot = rtMarkupDoc.getRootElement();
		assignSubproductName(lastRfMarkupRoot, markupInfo.isProductPS());
		assignSubproductName(rtMarkupDocRoot, markupInfo.isProductPS());
	}
	
	/**
	 * Assign the sub-product name to the attribute of sub-product in root element,
	 * which will be used to render the treetable.
	 * @param root root element of xml
	 * @param isProductPS if the context product structure
	 */
	private void assignSubproductName(Element root, boolean isProductPS) {
		String subproductName = "";
		String productPSObjectId;
		List<Element> asBILevel1Els = root.getChildren(BUSINESS_OBJECT);
		// For a non-product PS every top-level object gets the marketing name of the root's
		// pobjectid. For a product PS only product components get the name of the object they
		// reference.
		if (!isProductPS) {
			productPSObjectId = root.getAttributeValue(POBJECTID);
			SurrogateObject psObj = new SurrogateObject(
					productPSObjectId);
			 subproductName = psObj
					.getAttributeValue(StyleConstants.ATTRIBUTE_MARKETING_NAME);
			for (Element asBILevel1El : asBILevel1Els) {
				asBILevel1El.setAttribute("subproduct", subproductName);
			}
			
		} else {
			String refPSId;
			String componentType;
			SurrogateObject psObj;
			for (Element asBILevel1El : asBILevel1Els) {
				// Reset per element, so non-component elements still get the attribute, as an
				// empty string.
				subproductName = "";
				componentType = asBILevel1El.getAttributeValue(COMPONENTTYPE);
				if (componentType != null && componentType.equals(SUCConstants.TYPE_PRODUCT_COMPONENT)) {
					refPSId = asBILevel1El.getAttributeValue(BUSOID);
					psObj = new SurrogateObject(refPSId);
					subproductName = psObj.getAttributeValue(StyleConstants.ATTRIBUTE_MARKETING_NAME);
				}
				asBILevel1El.setAttribute("subproduct", subproductName);
			}
			
		}
	}

	/**
	 * Merge the last refresh and the recent markup files of all markup infos
	 *  into 2 documents repectively.
	 */
	public void mergeMarkupFiles() {
		List<Document> mrLrDocList = new ArrayList<Document>();
		List<Document> mrRtDocList = new ArrayList<Document>();
		Document lastRfDoc;
		Document recentDoc;
		for(SUCPackSetBOMMarkupInfo markupInfo : markupInfoList) {
			// Checkout must precede augmentation, which reads the checked-out documents. Both
			// lists keep the order of markupInfoList.
			checkoutMarkupFiles(markupInfo);		
			augmentMarkup(markupInfo);
			lastRfDoc = markupInfo.getLastRefreshMarkupDoc();
			recentDoc = markupInfo.getRecentMarkupDoc();			
			mrLrDocList.add(lastRfDoc);
			mrRtDocList.add(recentDoc);
		}
		// Sets the two files compareDocument reads, so this must be called first.
		lastRefreshMarkupFile = new MarkupMerge(mrLrDocList).getMergedMarkup(workspacePath);        
        recentMarkupFile = new MarkupMerge(mrRtDocList).getMergedMarkup(workspacePath);
	}	
	
	/**
	 * Compare the merged markup documents and return the result document to client.
	 * @return {@link File}
	 */
	public File compareDocument() {
		// Perform comparison across the merged markups
        MarkupCompare mrCp = new MarkupCompare(lastRefreshMarkupFile, recentMarkupFile, workspacePath);
        
        // Set the post processor
        SUCPackSetPostProcessHandler postProcessHandler = new SUCPackSetPostProcessHandler(sucPSObjectId);
        mrCp.setPostProcessHandler(postProcessHandler);
        return mrCp.compareXmlDoms(); 
	}
	
	/**
	 * Parse the result document and then elaborated on dom tree.
	 * @param compareResultFile
	 * @param dateFormatString
	 */
	public void parseViewBOMChangesResult(File compareResultFile, String dateFormatString) {
		// The result file is parsed by the markup view first, then re-read and rewritten in place
		// with the two column flags added.
		MarkupView mkUpView = new MarkupView(dateFormatString, compareResultFile, MODULE_CODE, CONFIG_KEY);
		mkUpView.parseJDOM(null);
		SAXBuilder bulder = createSAXBuilder();
		Document doc;
		
		try {
			doc = bulder.build(compareResultFile);
			Element root = doc.getRootElement();
			Element colIsPrimaryMaterial = new Element(COL_IS_PRIMARY_MATERIAL);
			// Both icon columns follow the same apparel flag.
			colIsPrimaryMaterial.setText(Boolean.toString(isApparelProducts));
			Element colIsDyeToMatch = new Element(COL_IS_DYE_TO_MATCH);
			colIsDyeToMatch.setText(Boolean.toString(isApparelProducts));
			root.addContent(colIsPrimaryMaterial);
			root.addContent(colIsDyeToMatch);
			XMLOutputter xmlOutput = new XMLOutputter();
			try (FileOutputStream outStream = new FileOutputStream(compareResultFile)) {
				xmlOutput.output(doc, outStream);
			}
		} catch (JDOMException e) {
			throw new FrameworkException(e); 
		} catch (IOException e) {
			throw new FrameworkException(e);
		}
		
	}

	/**
	 * Create a parser that does not resolve external entities.
	 * @return sax builder
	 */
	private static SAXBuilder createSAXBuilder() {
		SAXBuilder builder = new SAXBuilder();
		// Every parse in this class uses this builder, including checked-out markup and the
		// compare result.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return builder;
	}
	
	/**
	 * Get product BOM temp work space path
	 * @return temp work space path
	 */
	private static String getTempWorkspacePath() {
		try {
			String path = RunningState.getContext().createWorkspace();
			// Separators become forward slashes with a trailing slash, so "C:\tmp\ws" becomes
			// "C:/tmp/ws/".
			path = path.replace("\\", "/") + "/";
			return path;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
	
	/**
	 * Return temp workspace path for client to consume
	 * @return temp workspace path
	 */
	public String getWorkspacePath() {
		return workspacePath;
	}

}
