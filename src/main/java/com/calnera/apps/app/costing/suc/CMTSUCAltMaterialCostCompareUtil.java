/*
 * Compares two groups of alternate-material cost markup XML files and adds localized column
 * headers to a result file. Each id in the last list is paired by index with an id in the recent
 * list. Each object's markup file is checked out into this instance's workspace and parsed. The
 * two groups are merged separately by MarkupMerge, and MarkupCompare then diffs the two merged
 * files. parseJDOM rewrites a given XML file in place: it adds a SortType attribute and header
 * elements, and the header set depends on whether the SUC object is a pack or set. Checked IO,
 * parse and Matrix exceptions are rethrown as FrameworkException.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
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
import java.util.Map;

import matrix.util.MatrixException;

public class CMTSUCAltMaterialCostCompareUtil {
	
	/**
	 * Read by index in mergeMarkupFiles, so the two lists must line up entry for entry.
	 */
	private List<String> lastMarkupIdList = new ArrayList<String>();
	private List<String> recentMarkupIdList = new ArrayList<String>();
	/**
	 * Both files are set by mergeMarkupFiles and are only valid after it runs.
	 */
	private File lastRefreshMarkupFile = null;
	private File recentMarkupFile = null;
	private String workspacePath;
	private static final String EXTENSION = ".xml";
	private String sucId = null;
	
	public CMTSUCAltMaterialCostCompareUtil(List<String> lastMarkupIdList, List<String> recentMarkupIdList){
		this.lastMarkupIdList = lastMarkupIdList;
		this.recentMarkupIdList = recentMarkupIdList;
		workspacePath = getTempWorkspacePath();
	}
	
	public CMTSUCAltMaterialCostCompareUtil(String sucId, List<String> lastMarkupIdList, List<String> recentMarkupIdList){
		this.sucId = sucId;
		this.lastMarkupIdList = lastMarkupIdList;
		this.recentMarkupIdList = recentMarkupIdList;
		workspacePath = getTempWorkspacePath();
	}
	/**
	 * Each call creates a new workspace, so each instance has its own directory. Backslashes
	 * become forward slashes, and a trailing slash is added so file names can be appended
	 * directly. For example, "C:\tmp\ws" becomes "C:/tmp/ws/".
	 */
	private static String getTempWorkspacePath() {
	    try {
	        String workspacePath = RunningState.getContext()
	                .createWorkspace();
	        workspacePath = workspacePath.replace(
	                "\\", "/") + "/";
	        return workspacePath;
	    } catch (MatrixException e) {
	        throw new FrameworkException(e);
	    }
	}
	
	public String getWorkspacePath() {
		return workspacePath;
	}
	
	// SAX builder that does not resolve external entities or DTDs
	private static SAXBuilder createSAXBuilder() {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}
	
	/**
	 * When the object has no default file name, objectId plus ".xml" is used. The file is checked
	 * out in the markup XML format and then parsed from workspacePath plus fileName, which relies
	 * on the trailing slash.
	 */
	private Document checkoutFile(String objectId) {
		try {
	        SurrogateObject sObj = new SurrogateObject(objectId);

	        String fileName = sObj.getDefaultFileName();
	        if(fileName == null || fileName.length() == 0){
	        	fileName = objectId + EXTENSION;
	        }
	        sObj.checkoutFile(
	                false,
	                SUCConstants.FORMAT_SUC_CMT_ALT_MATERIAL_COST_MARKUP_XML,
	                fileName,
	                workspacePath);
	        String path = workspacePath+fileName;
	        return createSAXBuilder().build(new File(path));
	    } catch (IOException e) {
	        throw new FrameworkException(e);
	    } catch (JDOMException e) {
	        throw new FrameworkException(e);
	    }
	}
	
	private void mergeMarkupFiles(){
		List<Document> lastRefreshMarkupDocList = new ArrayList<Document>();
		List<Document> recentRefreshMarkupDocList = new ArrayList<Document>();
		
		// The loop runs over the last list's size and reads the recent list at the same index. A
		// shorter recent list throws IndexOutOfBoundsException.
		for ( int i=0;i<lastMarkupIdList.size();i++ ) {
			String lastFileId = lastMarkupIdList.get(i);
			String recentFileId = recentMarkupIdList.get(i);
			
			Document lastMarkeupDoc = checkoutFile(lastFileId);
			Document recentMarkupDoc = checkoutFile(recentFileId);
			
			lastRefreshMarkupDocList.add(lastMarkeupDoc);
			recentRefreshMarkupDocList.add(recentMarkupDoc);
		}
		
		// Both merged files are written into the same workspace.
		lastRefreshMarkupFile = new MarkupMerge(lastRefreshMarkupDocList).getMergedMarkup(workspacePath);
		recentMarkupFile = new MarkupMerge(recentRefreshMarkupDocList).getMergedMarkup(workspacePath);
	}
	
	/**
	 * Every call merges again, so all markup files are checked out and parsed again.
	 */
	public File compareXmlDoms(){
		mergeMarkupFiles();
		MarkupCompare markupCompare = new MarkupCompare(lastRefreshMarkupFile, recentMarkupFile,workspacePath);
		return markupCompare.compareXmlDoms();
	}
	
	public void parseJDOM(File fXmlFile, String sortedField){
		String sortOrderLabel = null;
		// sortedField must not be null. SortType gets the schema name of the SortOrder attribute
		// only when the field equals "SortOrder" ignoring case; otherwise sortOrderLabel stays
		// null.
		if(sortedField.equalsIgnoreCase("SortOrder")){
		 	sortOrderLabel = PropertyUtil.getSchemaProperty(RunningState.getContext(),"attribute_SortOrder");
		}
		
		SAXBuilder docBuilder = createSAXBuilder();
		Document doc;
		try {
			doc = docBuilder.build(fXmlFile);
			Element rootElement = doc.getRootElement();
			rootElement.setAttribute("SortType", sortOrderLabel);
			String language = RunningState.getContext().getSession().getLanguage();
			XMLOutputter xmlOp = new XMLOutputter();
			
			boolean isPack = false;
			boolean	isSet = false;
			
			// With the constructor that takes no sucId, both flags stay false and the non-pack
			// header set is used. Boolean.parseBoolean treats any value other than "true",
			// ignoring case, as false.
			if(sucId != null) {
				Map attributeValueMap = SurrogateObjectFactory.getInstance().newInstance(sucId).getAttributeValues(
						new String[]{
								SUCConstants.ATTR_IS_PRODUCT_PACK,SUCConstants.ATTR_IS_PRODUCT_SET
						});
				isPack = Boolean.parseBoolean((String) attributeValueMap.get(SUCConstants.ATTR_IS_PRODUCT_PACK));
				isSet = Boolean.parseBoolean((String) attributeValueMap.get(SUCConstants.ATTR_IS_PRODUCT_SET));
			}
			String[][] headerProperties = null;
        	// The pack or set layout has ten headers, adding product name after change type. The
        	// other layout has nine.
        	if(isPack || isSet) {
        		headerProperties =
			        new String[][] {
        		            {"emxSourcingAccelerator.ViewSUCChange.ChangeType", "colHeaderChangeType"},
							{"emxSourcing.SUCViewChange.ProductName", "colHeaderProductName"},
							{"emxSourcingAccelerator.Common.Type", "colHeaderType"},
							{"emxSourcingAccelerator.SUC.MaterialDescription", "colHeaderMaterialDescription"},
							{"emxSourcingAccelerator.SUC.AltMaterialDescription", "colHeaderAltMaterialDescription"},
							{"emxSourcingAccelerator.Common.QualityDetails", "colHeaderQualityDetails"},
							{"emxSourcingAccelerator.Common.Qty", "colHeaderQty"},
							{"emxSourcingAccelerator.Common.PurchaseCost", "colHeaderPurchaseCost"},
							{"emxSourcingAccelerator.SUC.TotalMaterialCost", "colHeaderTotalMaterialCost"},
        		            {"emxSourcingAccelerator.Common.Reference", "colHeaderReference"}
        		        };
        	} else {
        		headerProperties =
			        new String[][] {
						{"emxSourcingAccelerator.ViewSUCChange.ChangeType", "colHeaderChangeType"},
						{"emxSourcingAccelerator.Common.Type", "colHeaderType"},
						{"emxSourcingAccelerator.SUC.MaterialDescription", "colHeaderMaterialDescription"},
						{"emxSourcingAccelerator.SUC.AltMaterialDescription", "colHeaderAltMaterialDescription"},
						{"emxSourcingAccelerator.Common.QualityDetails", "colHeaderQualityDetails"},
						{"emxSourcingAccelerator.Common.Qty", "colHeaderQty"},
						{"emxSourcingAccelerator.Common.PurchaseCost", "colHeaderPurchaseCost"},
						{"emxSourcingAccelerator.SUC.TotalMaterialCost", "colHeaderTotalMaterialCost"},
        		         {"emxSourcingAccelerator.Common.Reference", "colHeaderReference"}
        		    };
        	}
		
			String strSource = "emxSourcingAcceleratorStringResource";
		    
		    generateMarkupColumnHeaders(rootElement, language,headerProperties, strSource);
		    // Overwrites the input file with the modified document.
		    try (FileOutputStream outputStream = new FileOutputStream(fXmlFile)) {
		        xmlOp.output(doc, outputStream);
		    }
		} catch (JDOMException e) {
			throw new FrameworkException(e);
		} catch (IOException e) {
			throw new FrameworkException(e);
		}
		
	}
	
	/**
	 * For each row, the key at index 0 is looked up in the resource bundle for the context locale.
	 * The element named at index 1 gets that text and is appended to the root in array order. Any
	 * failure is wrapped in FrameworkException.
	 */
	private void generateMarkupColumnHeaders(Element rootElement, String language, String[][] headerProperties, String resource) {
		try {
	    	
			Element headerElement1 = null;
	    	String property = null;
	    	if(headerProperties != null && headerProperties.length > 0){
	    		int size = headerProperties.length;
	    		for (int requestColumnCount = 0; requestColumnCount < size; requestColumnCount++) {
					property = EnoviaResourceBundle.getProperty(RunningState.getContext(), resource,RunningState.getContext().getLocale(), headerProperties[requestColumnCount][0]);
					headerElement1 = new Element(headerProperties[requestColumnCount][1]);
					headerElement1.setText(property);
					rootElement.addContent(headerElement1);
				}
	    	}
		}
		catch(Exception e){
			throw new FrameworkException(e);
		}
	}
}
