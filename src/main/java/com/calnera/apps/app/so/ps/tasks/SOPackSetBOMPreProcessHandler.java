/*
 * Rewrites customer-choice data in the product markups of a pack/set before they are merged. The
 * first pack/set info's two documents are scanned into maps, one per side, of componentoid to
 * preciseid to a list of "custchoiceoid~custname" entries. Each product info's two documents are
 * then changed with the map for its component on the matching side. Their componentoid values get
 * the component id appended, customerinfo elements not named in the map are dropped, and the rest
 * are relabelled and cloned to carry every listed choice. Root-level businessobjectcustomerchoice
 * elements are then removed. Every change is made in place on the Document objects the infos hold.
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.JDOMException;
import com.calnera.jdom.xpath.XPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class will take care of constructing customer choice list for all 
 * components(products) under each pack and assigning to all subproducts
 * of that component(product). 
 */
public class SOPackSetBOMPreProcessHandler {

	private final static String BUSINESS_OBJECT = "businessobject";
	private final static String BUSINESS_OBJECT_CUSTOMER_CHOICE = "businessobjectcustomerchoice";
	private static final String CUSTOMER_CHOICE_NAME = "custname";
	private static final String CUSTOMER_CHOICE_ID = "custchoiceoid";
	private static final String CUSTOMER_CHOICE_ATTRIBUTE_ID = "custoid";
	private static final String COMPONENTOID = "componentoid"; 
	private static final String CUSTOMER_CHOICE_INFORMATION = "customerinfo";
	
	/**
	 * Every info must already hold both documents before preProcessMarkup runs.
	 */
	private List<SOPackSetBOMMarkupInfo> markupInfos = null;
	
	public SOPackSetBOMPreProcessHandler(List<SOPackSetBOMMarkupInfo> markupInfos){
		this.markupInfos = markupInfos;
	}
	
	public void preProcessMarkup(){
		//construct CC data for each component in the pack/set.
		Map<String, Map<String, ArrayList<String>>> customerChoiceMap1 = new HashMap<String, Map<String, ArrayList<String>>>();
		Map<String, Map<String, ArrayList<String>>> customerChoiceMap2 = new HashMap<String, Map<String, ArrayList<String>>>();
		
		//Loop only once to get PackSet copy
		for (SOPackSetBOMMarkupInfo info : markupInfos) {
			// When no info is a pack/set the maps stay empty, so product documents only get the
			// componentoid suffix and lose their choice elements.
			if (!info.isProductPS()) continue;
			Document firstDoc = info.getLastRefreshMarkupDoc();
			Document secondDoc = info.getRecentMarkupDoc();
			//Construct data for each component in the pack set
			customerChoiceMap1 = constructPackSetLevelCCData(firstDoc);
			customerChoiceMap2 = constructPackSetLevelCCData(secondDoc);
			break;
		}
		
		for(SOPackSetBOMMarkupInfo info: markupInfos) {
			if (!info.isProductPS()) {
				//get product doc1
				Document firstDoc = info.getLastRefreshMarkupDoc();
				//get product doc2
				Document secondDoc = info.getRecentMarkupDoc();
				
				String componentOID= info.getComponentOID();
				// Last-refresh documents use the map built from the pack/set last-refresh document
				// and recent ones the recent map, keeping each side consistent.
				assignCustomerInfo(firstDoc, componentOID, customerChoiceMap1);
				assignCustomerInfo(secondDoc, componentOID, customerChoiceMap2);
			}
		}
	}

	private void assignCustomerInfo(Document document, String componentOID,
			Map<String, Map<String, ArrayList<String>>> customerChoiceMap) {
		
		Element rootElement = document.getRootElement();
		setSubProductLevelComponentData(rootElement, componentOID);
		setSubProductLevelCCData(document, componentOID, customerChoiceMap);
		// Only direct children of the root are removed, and only from product documents; pack/set
		// documents keep theirs.
		rootElement.removeChildren(BUSINESS_OBJECT_CUSTOMER_CHOICE);
	}

	private String constructXPath(
			Map<String, ArrayList<String>> customerChoiceMap) {
		StringBuilder strBuf = new StringBuilder();
		if (null != customerChoiceMap && customerChoiceMap.size() > 0) {
			Set<String> customerChoiceMapSet = customerChoiceMap.keySet();
			for (String string : customerChoiceMapSet) {
				if (null != strBuf && strBuf.length() > 0) {
					strBuf.append(" and ");
				}
				else {
					strBuf.append(CUSTOMER_CHOICE_INFORMATION);
			    	strBuf.append("[");
				}
				strBuf.append("@" + CUSTOMER_CHOICE_ID);
				strBuf.append("!=");
				strBuf.append("'");
				strBuf.append(string);
				strBuf.append("'");
			}
			strBuf.append("]");
		}
		return strBuf.toString();
	}

	/**
	 * Does nothing unless the map for this component has entries. It uses //businessobject, so
	 * nested rows are changed too, unlike setSubProductLevelComponentData.
	 */
	private void setSubProductLevelCCData(Document document,
			String componentOID, Map<String, Map<String, ArrayList<String>>> map) {
		try {
			Map<String, ArrayList<String>> customerChoiceMap = map.get(componentOID);
			if(customerChoiceMap != null && customerChoiceMap.size() > 0) {
				List<Element> resultList = XPath.newInstance("//" + BUSINESS_OBJECT).selectNodes(document);
				for (Element businessObj : resultList) {
					if(businessObj!=null) {
						// Drops each customerinfo child whose custchoiceoid is not a preciseid key
						// of this component.
						List<Element> resultListCC1 = XPath.newInstance(constructXPath(customerChoiceMap)).selectNodes(businessObj);
				
						for (Element element : resultListCC1) {
							businessObj.removeContent(element);
						}
						
						Set<String> keySet = customerChoiceMap.keySet();
						// For each preciseid key, the customerinfo elements whose custchoiceoid
						// equals that key take the key's list entries in order.
						for (String key: keySet) {
							ArrayList<String> arraList = customerChoiceMap.get(key);
							int counter = 0;
							int arrSize = arraList.size();
							
							StringBuilder strBuf = new StringBuilder();
	        				strBuf.append(CUSTOMER_CHOICE_INFORMATION);
	        				strBuf.append("[");
	        				strBuf.append("@" + CUSTOMER_CHOICE_ID);
	        				strBuf.append("=");
	        				strBuf.append("'");
	        				strBuf.append(key);
	        				strBuf.append("'");
	        				strBuf.append("]");
	        				
	        				//Selecting all Customer info available for the key
	        				@SuppressWarnings("unchecked")
	        				List<Element> resultListCC = XPath.newInstance(strBuf.toString()).selectNodes(businessObj);
	        				// With entries "A~Red", "B~Blue" and one matched element whose custoid
	        				// is "k", the element becomes custchoiceoid "A", custname "Red",
	        				// custoid "k~A", and counter ends at 1.
	        				for (Element element : resultListCC) {
	        					String data = arraList.get(counter++);
	        					String[] customerInfoArray = data.split("~");
	        					String custChoiceId  = customerInfoArray[0];
	        					
	        					element.setAttribute(CUSTOMER_CHOICE_NAME, customerInfoArray[1]);
								element.setAttribute(CUSTOMER_CHOICE_ID, custChoiceId);
								String existingID = element.getAttributeValue(CUSTOMER_CHOICE_ATTRIBUTE_ID);
								element.setAttribute(CUSTOMER_CHOICE_ATTRIBUTE_ID, existingID + "~" + custChoiceId);
	        				}
	        				
	        				//Now generate the new Customer info based on number of choices
	        				if(resultListCC != null && resultListCC.size() > 0 && counter < arrSize) {
	        					Element customerInfo = resultListCC.get(0);
	        					if(customerInfo != null) {
	        						for (int i = counter; i < arrSize; i++) {
	        							Element elem = (Element) customerInfo.clone();
	        							String dataNow = arraList.get(i);
	        		    				String[] customerInfoArrayAgain = dataNow.split("~");
	            						String custchoiceId  = customerInfoArrayAgain[0];
	            						
	            						elem.setAttribute(CUSTOMER_CHOICE_NAME, customerInfoArrayAgain[1]);
	            						elem.setAttribute(CUSTOMER_CHOICE_ID, custchoiceId);
	    								// The template was already updated above, so the clones
	    								// drop its added suffix first: "c1", first X, then Y gives
	    								// "c1~X" and "c1~Y".
	    								String exisID = customerInfo.getAttributeValue(CUSTOMER_CHOICE_ATTRIBUTE_ID);
	    								exisID = exisID.substring(0, exisID.lastIndexOf("~"));
	    								elem.setAttribute(CUSTOMER_CHOICE_ATTRIBUTE_ID, exisID + "~" + custchoiceId);
	            						
	            						businessObj.addContent(elem);
	        						}
	        					}
	        				}
						}
					}
				}
			}
		} catch (JDOMException e) {
			// On an XPath error the stack trace is printed, the document stays as far as
			// processing got, and nothing is thrown to the caller.
			e.printStackTrace();
		}
	}

	/**
	 * Only the root's direct rows are changed; for example componentoid "a" and component id "P9"
	 * give "a~P9".
	 */
	private void setSubProductLevelComponentData(Element element,
			String componentOID) {
		@SuppressWarnings("unchecked")
		List<Element> nodesBuisObj = element.getChildren(BUSINESS_OBJECT);
		for (Element node : nodesBuisObj) {
			String node1 = node.getAttributeValue(COMPONENTOID);
			StringBuilder sb = new StringBuilder();
			sb.append(node1);
			sb.append("~");
			sb.append(componentOID);
			node.setAttribute(COMPONENTOID, sb.toString());
		}
	}

	/*
	 * Construct CC data for each component which is under the pack
	 */
	private Map<String, Map<String, ArrayList<String>>> constructPackSetLevelCCData(
			Document document) {
		// These literals hold the same names as CUSTOMER_CHOICE_NAME and CUSTOMER_CHOICE_ID.
		String customerChoiceInfoName = "custname";
		String customerChoiceInfoId = "custchoiceoid";
		
		Map<String, Map<String, ArrayList<String>>> packLevelCCDataMap = new HashMap<String, Map<String, ArrayList<String>>>();
		
		try {
			// Scans rows at any depth and skips rows without a componentoid; a later row with the
			// same componentoid replaces the earlier row's map.
			List<Element> resultList = XPath.newInstance("//" + BUSINESS_OBJECT).selectNodes(document);
			for (Element element : resultList) {
				if(element!=null) {
					String attributeValue = element.getAttributeValue(COMPONENTOID);
					if(attributeValue!=null && attributeValue.length() > 0) {
						Map<String, ArrayList<String>> customerInfoMap = new HashMap<String, ArrayList<String>>();
						// Reads only the row's direct customerinfo children; the preciseid is the
						// text of a child attribute element named preciseid, and a choice without
						// one is skipped.
						List<Element> customerInfoIdNodes = XPath.newInstance(CUSTOMER_CHOICE_INFORMATION).selectNodes(element);
						for (Element element2 : customerInfoIdNodes) {
							String custChoiceId = element2.getAttributeValue(customerChoiceInfoId);
        					String custChoicename = element2.getAttributeValue(customerChoiceInfoName);
        					String mapKey = custChoiceId + "~" +custChoicename;
        					Element pid = (Element) XPath.newInstance("attribute[@name='preciseid']").selectSingleNode(element2);
        					ArrayList<String> arraList = null;
        					String preciseID = null;
        					if(pid != null) {
        						preciseID = pid.getText();
        					} else {
        						continue;
        					}
        					arraList = new ArrayList<String>();
        					// Duplicate entries are ignored and first-seen order is kept; choices
        					// (c1, Red, P1), (c2, Blue, P1), (c1, Red, P1) give P1 mapped to
        					// ["c1~Red", "c2~Blue"].
        					if(customerInfoMap.containsKey(preciseID)) {
        						arraList = customerInfoMap.get(preciseID);
        						
        						if(!arraList.contains(mapKey)) {
        							arraList.add(mapKey);
            						customerInfoMap.put(preciseID, arraList);	
        						} 
        					} else if(!customerInfoMap.containsKey(preciseID)) {
        						arraList.add(mapKey);
        						customerInfoMap.put(preciseID, arraList);
        					}
						}
						packLevelCCDataMap.put(attributeValue, customerInfoMap);
					}
				}
			}
		} catch (JDOMException e) {
			// On an XPath error the stack trace is printed and the map built so far is returned.
			e.printStackTrace();
		}
		return packLevelCCDataMap;
	}
}
