package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.util.CommonElement;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FormatUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.apps.sourcing.util.SourcingUtil;
import com.calnera.jdom.Element;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class RTSQuotation extends DomainObject implements DocumentHolder, SourcingConstants
{
	
	/**
	 * Sets RTS awardPercentage
	 * @param context Matrix context
	 * @param percentage RTS awardPercentage to set
	 * @param sliKey Supplier Line Item key, or null for all Supplier Line Items
	 * @throws FrameworkException
	 */
	public void setAwardPercentageOnSLI(Context context,String percentage,String sliKey) throws FrameworkException
	{
		try
		{
			com.calnera.jdom.Document lineItemsDoc = null;
			ContextUtil.startTransaction(context, true);
			DebugUtil.debug("Inside the setRTSPercentage:  "+percentage);
			Element root= getSupplierLineItemDataDocument(context).getRootElement();
			List sliElem;
			// The same sliKey string serves two roles: if it contains "sli" it selects one
			// Supplier Line Item by key, otherwise every child of the root is visited. In both
			// cases it is also split on "~" below and used as a list of line item references.
			if(sliKey !=null && sliKey.indexOf("sli") != -1){
				sliElem = XMLHelper.findElement(root, "sli", "key", sliKey);
			}else{
				sliElem = root.getChildren();
			}
			for(int a=0; a<sliElem.size(); a++ )
			{
				Element elem = (Element)sliElem.get(a);
				// The clone keeps the attribute values from before the change, so the comparison
				// below can report old against new.
				Element older=(Element) elem.clone();
				HashMap attributeMap=new HashMap();
				XMLHelper.getXMLAttributeValues(older, attributeMap);
				List selLIKeyList=FrameworkUtil.split(sliKey,"~");
				boolean isSLISelected=selLIKeyList.contains(elem.getAttributeValue("refli"));
				// Elements whose refli appears among the "~"-separated parts of sliKey are left
				// untouched, so a caller can exclude line items by listing their references.
				if(!isSLISelected)// skip the sli whose ref is among the given keys
				{
					DebugUtil.debug("The no Bid reason: "+elem.getAttributeValue("nobidreason"));
					// Only Supplier Line Items with an empty nobidreason receive the percentage,
					// so no-bid responses keep their existing award value.
					if(elem.getAttributeValue("nobidreason").equals(""))
					{
					elem.setAttribute("awardpercentage",percentage);
					HashMap currentAttributeMap=new HashMap();
					XMLHelper.getXMLAttributeValues(elem, currentAttributeMap);
					// History is written only when some attribute actually changed. For example,
					// awardpercentage "0.0" set to "50" logs old "0.0||" and modified
					// "awardpercentage->50||".
					List attrList=compareSLIattributesforSLIElem(attributeMap,currentAttributeMap);	
					if(attrList.size()>0)
					{
						Iterator currentItr=attrList.iterator();
						StringBuffer oldAttrBuff=new StringBuffer();
						StringBuffer modifiedAttrBuff=new StringBuffer();
						while(currentItr.hasNext())
						{

							String currentKey=(String)currentItr.next();
							modifiedAttrBuff.append(currentKey).append("->");
							modifiedAttrBuff.append(currentAttributeMap.get(currentKey)).append("||");
							oldAttrBuff.append(attributeMap.get(currentKey)).append("||");
						}
						String strHeader="emxFrameworkStringResource";
						//get language of the session
						String strLang = context.getSession().getLanguage();

						//history label for attribute modification
						String strHistory  = EnoviaResourceBundle.getProperty(context, strHeader, new Locale(strLang), "emxFramework.History.modify_attribute");

						// The custom history call expects this order: object id, localized history
						// label, old values, new values.
						String[] strArray = new String[4];
						strArray[0]  = this.getId();
						strArray[1]  = strHistory;
						strArray[2] = oldAttrBuff.toString();
						strArray[3] = modifiedAttrBuff.toString();
						JPO.invoke(context, "SourcingCustomHistory",null, "addCustomHistoryRecordForChangeName", strArray);
						
					}
					}
				}
			}
			// The whole document is written back once, after every element is updated. Any
			// exception before the commit aborts the transaction, so no partial percentages are
			// stored.
			setSupplierLineItemDataDocument(context, root.getDocument());
			ContextUtil.commitTransaction(context);
		}
		catch(Exception e)
		{
            ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}
	
	
	/**
	 * Sets RTS awardPercentage
	 * @param context Matrix context
	 * @param percentage RTS awardPercentage to set
	 * @throws FrameworkException
	 */
	public void setAwardPercentageOnSLI(Context context,String percentage) throws FrameworkException
	{
		try {
			
			setAwardPercentageOnSLI(context,percentage,null);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets awardPercentage from SLI
	 * @param context Matrix context
	 * @param sliKey Supplier Line Item key
	 * @return String
	 * @throws FrameworkException
	 */
	public String getAwardPercentageFromSLI(Context context,String sliKey) throws FrameworkException
	{
		String ap=null;
		try
		{
			DebugUtil.debug("Inside the getAwardPercentage: "+sliKey);
			Element elem= getSupplierLineItemDataDocument(context).getRootElement();
			List al=XMLHelper.findElement(elem, "sli", "key", sliKey);
			DebugUtil.debug("The quotation List: "+al.size());
			// If several elements match the key, the value of the last one is returned. The result
			// stays null when none match.
			for(int a=0;a<al.size();a++)
				ap=((Element)al.get(a)).getAttributeValue("awardpercentage");
			DebugUtil.debug("The percenatge from xml: "+ap);
		}	
		catch(Exception e)
		{
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		return ap;
	}
	
	/**
	 * Reset RTS Quotation and Respoonses awardPercentage to zero if exist.
	 * @param context Matrix context
	 * @return void
	 * @throws FrameworkException
	 */
    public void resetQuotationPercentage(Context context, String sliKey) throws FrameworkException{
        try {
        	com.calnera.jdom.Document lineItemsDoc = null;
        	DebugUtil.debug("Inside the resetQuotationPercentage:");
            ContextUtil.startTransaction(context, true);
            Element root= getSupplierLineItemDataDocument(context).getRootElement();
            List al = null;
    
            // A null key resets every sc:sli element; otherwise only those with the matching key
            // are reset. The stored value is always "0.0".
            if(sliKey !=null){
            	al = XMLHelper.findElement(root, "sli", "key", sliKey);
            }else{
            	al =CommonElement.findElems(root,"sc:sli");
            }
            
            DebugUtil.debug("The quotation List:in reset "+al.size());
            for(int a=0;a<al.size();a++)
                ((Element)al.get(a)).setAttribute("awardpercentage", "0.0");
            
            
            setSupplierLineItemDataDocument(context,root.getDocument());
            
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }
	
	  /**
	   * Reset RTS Quotation and Respoonses awardPercentage to zero if exist.
	   * @param context Matrix context
	   * @return void
	   * @throws FrameworkException
	   */
    public void resetQuotationPercentage(Context context) throws FrameworkException{
        this.resetQuotationPercentage(context, null);
    }
	
	/**
	 * True if there is no Percentage set in any Suppliers Line Item, false otherwise
	 * @param context Matrix context
	 * @return boolean
	 * @throws FrameworkException
	 */
	public boolean checkAllPercentageinSLI(Context context) throws FrameworkException {
        float percentage = 0;
        List al=null;
        try {
        	DebugUtil.debug("Inside the checkAllPercentageinSLI:");
            ContextUtil.startTransaction(context, true);
            Element root= getSupplierLineItemDataDocument(context).getRootElement();
           
            al =CommonElement.findElems(root,"sc:sli");
            DebugUtil.debug("The quotation List:in check "+al.size());
            for(int a=0;a<al.size();a++){
            	String ap = ((Element)al.get(a)).getAttributeValue("awardpercentage");
            	// Float.parseFloat fails on a missing or non-numeric awardpercentage. That failure
            	// aborts the transaction and surfaces as a FrameworkException.
            	if (Float.parseFloat(ap) > 0 ) {
                    // Only positive values are summed, so zero and negative entries count as
                    // unset. For example, "0.0" and "25" sum to 25, which returns false.
                    percentage += FormatUtil.parseFloat( ap, '.');
                } else {
                    int x=1;
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
        DebugUtil.debug("checkAllPercentageinSLI:percentage "+percentage);
        // True means no Supplier Line Item carries a positive award percentage.
        if (percentage > 0) {
            return false;
        }
        return true;
    }
	


    /**
     * Sets attribute values on Attribute Group Attribute Values
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param sliKey
     *            The Supplier Line Item key
     * @param resourceSelected
     *            The AG/UDA resource name that is selected
     * @param resourceLevel
     *            Whether it is AG or UDA in Import
     * @param attrVal
     *            String Map containing the attributes and their values
     * @throws FrameworkException
     *             if the operation fails
     */

	public void setAGAttributeValues(Context context,String sliKey,String resourceSelected,String qit,String resourceLevel,HashMap attrVal) throws FrameworkException
	{
		com.calnera.jdom.Document doc = null;
		boolean areSameXMLDocs = false;

		try
		{
			ContextUtil.startTransaction(context,true);
			doc =getSupplierLineItemDataDocument(context);
			if(areSameXMLDocs)
			{
                 doc = new com.calnera.jdom.Document();
			}
			// The unmodified copy is taken before the attribute group is edited in place. The
			// history log can then diff the copy against the edited document.
			com.calnera.jdom.Document togNewdoc =(com.calnera.jdom.Document) doc.clone();

			setAGAttributeValues(doc,sliKey,resourceSelected,qit,resourceLevel,attrVal);

			setSupplierLineItemDataDocument(context,doc);

			if(SourcingUtil.logSLIHistory(context,togNewdoc,doc,sliKey,resourceSelected,resourceLevel,this.getId()))
			{
				DebugUtil.debug("Supplier Line item history log update for agKey:" +resourceSelected);
			}
			ContextUtil.commitTransaction(context);
		}
		catch(FrameworkException e)
		{
			// FrameworkException is rethrown unchanged; any other exception is wrapped. Both paths
			// abort the transaction first.
			ContextUtil.abortTransaction(context);
			throw e;
		}
		catch(Exception e)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}
	

    /**
     * Sets attribute values on Attribute Group Attribute Values
     * 
     * @param doc
     *            Document reference containing the xml data
     * @param sliKey
     *            The Supplier Line Item key
     * @param resourceSelected
     *            The AG/UDA resource name that is selected
     * @param resourceLevel
     *            Whether it is AG or UDA in Import
     * @param attrVal
     *            String Map containing the attributes and their values
     * @throws FrameworkException
     *             if the operation fails
     */

	public void setAGAttributeValues(com.calnera.jdom.Document doc,String sliKey,String resourceSelected,String qit,String resourceLevel,HashMap attrVal) throws FrameworkException
	{

		try
		{
			// Only the first matching attribute group element is updated, even if more match.
			List al =XMLHelper.findAGVal(doc.getRootElement(),resourceSelected,null,sliKey, false);
			if(al.size()>0)
			{
				Element elem=(Element)al.get(0);
				List agAttrList = elem.getChildren(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME,doc.getRootElement().getNamespace());
				Iterator li=agAttrList.iterator();
				while(li.hasNext())
				{
					Element el=(Element)li.next();
					String attId=el.getAttributeValue(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME);
					String value = (String)attrVal.get(attId);
					// Attributes absent from attrVal keep their current value.
					if(value==null)
						continue;
					else
						el.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME,(String)attrVal.get(attId));
				}
			}
		}
		catch(FrameworkException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}


	
	/**
	 * This method used to get UDA details as MapList
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param type
	 *            The UDA type
	 * @param id
	 *            The Line Item Id
	 * @return MapList
	 * @throws FrameworkException
	 */
	public MapList getUDAs(Context context, String type,String id) throws FrameworkException {

		MapList mUDAList = new MapList();

		try
		{
			
			LineItem newLi = (LineItem)DomainObject.newInstance(context,DomainConstants.TYPE_LINE_ITEM, "Sourcing");

            newLi.setId(id);


			// The Supplier Line Item is located by refli equal to the key on the given line item's
			// data document root.
			Element supplierElement = getSupplierLineItemElement(context, "refli", newLi.getLineItemDataDocument(context).getRootElement().getAttributeValue("key"));

            String namespacePrefix = supplierElement.getNamespacePrefix();
	
			StringBuffer sb = new StringBuffer(30);
	
			// The XPath takes the form ".//sc:" + UDA element name + "[@type='R']" when the prefix
			// is "sc". With an empty prefix the colon is omitted. The type is inserted unquoted,
			// so it must not itself contain a single quote.
			sb.append(".//").append(namespacePrefix);
	
			if (!"".equals(namespacePrefix)) {
	
				sb.append(":");
	
			}
	
			sb.append(SourcingElement.UDA_ELEMENT_NAME);
	
			sb.append("[@").append("type").append("='").append(type).append("']");
										
			List udaList = CommonElement.findElems(supplierElement,sb.toString());
			
			for (Iterator iterator = udaList.iterator(); iterator.hasNext();) {
				Element uda = (Element) iterator.next();
	
				HashMap map = new HashMap();
	
				map.put("name", uda.getAttributeValue("name"));
	
				map.put("value", uda.getAttributeValue("value"));
	
				// Currency is collected only for types R and NR.
				if (type.equals("R") || type.equals("NR")) {	
					map.put("currency", uda.getAttributeValue("currency"));
				}	
				map.put("key", uda.getAttributeValue("key"));	
				mUDAList.add(map);
			}
			
		} catch (FrameworkException fe) {
			throw fe;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}

		mUDAList.addSortKey("uda", "ascending", "string");
		mUDAList.sort();
		return (MapList) mUDAList;
	}

	/**
	 * This method used to Set UDA values to SLI details
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
     * @param udaHash           The AG/UDA HashMap table containing value
     * @param sliKey            The Supplier Line Item key
	 * @param type              UDA Type R/NR/T
     * @throws FrameworkException
	 */
	public void setUDAValues(Context context, HashMap udaHash, String sliKey, String type) throws FrameworkException {

		try
		{

			ContextUtil.startTransaction(context, true);

			com.calnera.jdom.Document domDoc = getSupplierLineItemDataDocument(context);

			Element root = domDoc.getRootElement();
			
			// sliKey must match at least one sli element. Otherwise get(0) throws, and the
			// transaction is aborted.
			Element supplierElement = (Element) XMLHelper.findElement(root,"sli", "key",sliKey).get(0);
			String nameValue = supplierElement.getAttributeValue("name");

			// Construct XPATH expression
			String namespacePrefix = supplierElement.getNamespacePrefix();

			StringBuffer sb = new StringBuffer(30);

			sb.append(".//").append(namespacePrefix);

			if (!"".equals(namespacePrefix)) {

				sb.append(":");

			}

			sb.append(SourcingElement.UDA_ELEMENT_NAME);

			sb.append("[@").append("type").append("='").append(type).append("']");

			List udaList = CommonElement.findElems(supplierElement, sb.toString());

			HashMap tempOldValueMap = new HashMap();
			HashMap tempOldCurrencyMap = new HashMap();
			
			HashMap tempNewValueMap = new HashMap();
			HashMap tempNewCurrencyMap = new HashMap();
			
			Iterator itr = udaList.iterator();
			while (itr.hasNext()) {

				String tempValue;
				String tempCurrency;
			
				Element el = (Element) itr.next();
				
				tempValue = el.getAttributeValue("value");
				if(tempValue != null)
				{
					tempOldValueMap.put(el.getAttributeValue("name"), tempValue);
				}
				
				tempCurrency = el.getAttributeValue("currency");
				if(tempCurrency != null)
				{			
					tempOldCurrencyMap.put(el.getAttributeValue("name"), tempCurrency);
				}
				
				String key = el.getAttributeValue("key");

				// udaHash is keyed by UDA key, and each entry is a map that may hold "value" and
				// "currency".
				HashMap map = (HashMap) udaHash.get(key);

				if(map != null)
				{
				
					String val = (String) map.get("value");
					if(val !=null)
						el.setAttribute("value",val); 
				}

				if (type.equals("R") || type.equals("NR")) 
				{
					boolean isCurrencyGUI = false;
					// For R and NR, when no entry exists under the key, a "<key>Currency" entry is
					// tried instead. Its currency may arrive under "value". For example,
					// "k1Currency" -> {value: "USD"} sets currency USD on UDA k1.
					if (map==null)
					{
						isCurrencyGUI = true;
						map = (HashMap) udaHash.get(key + "Currency");
					}

					if (map == null)
						continue;
					
					String val;
					
					val = (String) map.get("currency");
					
					if(val == null && isCurrencyGUI)
					{
						val = (String) map.get("value");
					}

					if(val != null)
					{
						el.setAttribute("currency", val);
					}	
					if (isCurrencyGUI)
						map = null;
				}

				// New values are read back from the element after the updates, so unchanged UDAs
				// record the same value as before.
				tempValue = el.getAttributeValue("value");
				if(tempValue != null)
				{
					tempNewValueMap.put(el.getAttributeValue("name"), tempValue);
				}
				
				tempCurrency = el.getAttributeValue("currency");
				if(tempCurrency != null)
				{			
					tempNewCurrencyMap.put(el.getAttributeValue("name"), tempCurrency);
				}
				
			}
            // The document is saved before the history record is added. Both happen inside the
            // same transaction.
            setSupplierLineItemDataDocument(context,domDoc);			
			// Only value changes drive the history record, so a change to currency alone writes no
			// history entry.
			List changedAttrsList = SourcingUtil.compareAttributeValues(tempOldValueMap, tempNewValueMap);

			StringBuffer changedOldAttrValues = null;
			StringBuffer changedNewAttrValues = null;
			String changedValues = null;
			String logValue = null;
			String attrKey = null;
			changedNewAttrValues=new StringBuffer(50);
			changedOldAttrValues=new StringBuffer(50);

			for (int i=0; i<changedAttrsList.size(); i++)
			{	
			
				attrKey = (String)changedAttrsList.get(i);
			
				// Each changed UDA adds, for example, old "[10 USD]" and new "[UDA -> Freight:12
				// USD]".
				logValue = "[" + tempOldValueMap.get(attrKey) +" "+ tempOldCurrencyMap.get(attrKey) + "]";
				DebugUtil.debug("OLDValue: " + logValue);			
				changedOldAttrValues.append(logValue);
			
				logValue = "[UDA -> " + attrKey + ":" + tempNewValueMap.get(attrKey)+" "+ tempNewCurrencyMap.get(attrKey)+ "]";
				DebugUtil.debug("NEWValue: " + logValue);			
				changedNewAttrValues.append(logValue);
			}
		
			// The new-values text is prefixed with the Supplier Line Item name so the history
			// entry identifies which item changed.
			changedValues = "For Supplier Line Item: " + nameValue + " "+ changedNewAttrValues.toString();
			
	   		String[] strArray = new String[4];
	    	
			if(changedAttrsList.size()>0)
			{	
				String strHeader="emxFrameworkStringResource";
				//get language of the session
				String strLang = context.getSession().getLanguage();

				//history label for attribute modification
				String strHistory  = EnoviaResourceBundle.getProperty(context, strHeader, new Locale(strLang), "emxFramework.History.modify_attribute");

				strArray[0] = this.getId();
            	strArray[1] = strHistory;
            	strArray[2] = changedOldAttrValues.toString();
            	strArray[3] = changedValues;
		      	JPO.invoke(context, "SourcingCustomHistory",null, "addCustomHistoryRecordForChangeName", strArray);
    		}
    		
			
            ContextUtil.commitTransaction(context);
		}
		catch(FrameworkException e)
		{
            ContextUtil.abortTransaction(context);

			throw e;
		}
        catch(Exception e)
		{
        	ContextUtil.abortTransaction(context);

            e.printStackTrace();

			throw new FrameworkException(e);
		}
	}
	
	/**
	 * This method used to Set UDA values to SLI details during ImportAsNew and ImportToEnd Action
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param udaHash HashMap containing the UDA key value pair
	 * @param sliKey Supplier Line Item key reference
	 * @param type UDA Type R/NR/T
	 * @param root XML document root
	 * @throws FrameworkException
	 */
	public void setImportUDAValues(Context context, HashMap udaHash, String sliKey, String type,Element root) throws FrameworkException {

		// This import variant neither starts a transaction nor saves the document. The caller owns
		// root and must persist it.
		try
		{
			
			Element supplierElement = (Element) XMLHelper.findElement(root,"sli", "key",sliKey).get(0);
			String nameValue = supplierElement.getAttributeValue("name");

			// Construct XPATH expression
			String namespacePrefix = supplierElement.getNamespacePrefix();

			StringBuffer sb = new StringBuffer(30);

			sb.append(".//").append(namespacePrefix);

			if (!"".equals(namespacePrefix)) {

				sb.append(":");

			}

			sb.append(SourcingElement.UDA_ELEMENT_NAME);

			sb.append("[@").append("type").append("='").append(type).append("']");

			List udaList = CommonElement.findElems(supplierElement, sb.toString());

			HashMap tempOldValueMap = new HashMap();			
			HashMap tempOldCurrencyMap = new HashMap();
			
			HashMap tempNewValueMap = new HashMap();			
			HashMap tempNewCurrencyMap = new HashMap();
			
			Iterator itr = udaList.iterator();
			while (itr.hasNext()) {

				Element el = (Element) itr.next();

				// Here udaHash is a single flat map describing one UDA. Only the UDA whose key
				// equals udaHash "key" is updated.
				if(! el.getAttributeValue("key").equals((String)udaHash.get("key")))
				continue;
				
				tempOldValueMap.put(el.getAttributeValue("name"), el.getAttributeValue("value"));
				tempOldCurrencyMap.put(el.getAttributeValue("name"), el.getAttributeValue("currency"));
				el.setAttribute("value",(String)udaHash.get("value"));  
				
				// Currency is overwritten only for types R and NR. For other types, the recorded
				// currency is the existing one.
				if (type.equals("R") || type.equals("NR")) {	

					el.setAttribute("currency", (String)udaHash.get("currency") );
				}	
								
				tempNewValueMap.put(el.getAttributeValue("name"), el.getAttributeValue("value"));
				tempNewCurrencyMap.put(el.getAttributeValue("name"), el.getAttributeValue("currency"));	
				
			}
			
            List changedAttrsList = SourcingUtil.compareAttributeValues(tempOldValueMap, tempNewValueMap);
    		
    		StringBuffer changedOldAttrValues = null;
    		StringBuffer changedNewAttrValues = null;
    		String changedValues = null;
    		String logValue = null;
    		String attrKey = null;
    		changedNewAttrValues=new StringBuffer(50);
    		changedOldAttrValues=new StringBuffer(50);

    		for (int i=0; i<changedAttrsList.size(); i++)
    		{	
    		
    			attrKey = (String)changedAttrsList.get(i);
    		
    			logValue = "[" + tempOldValueMap.get(attrKey) +" "+ tempOldCurrencyMap.get(attrKey) + "]";
    			DebugUtil.debug("OLDValue: " + logValue);			
    			changedOldAttrValues.append(logValue);
    		
    			logValue = "[UDA -> " + attrKey + ":" + tempNewValueMap.get(attrKey)+" "+ tempNewCurrencyMap.get(attrKey)+ "]";
    			DebugUtil.debug("NEWValue: " + logValue);			
    			changedNewAttrValues.append(logValue);
    		}
    	
    		changedValues = "For Supplier Line Item: " + nameValue + " "+ changedNewAttrValues.toString();
    		
    		String[] strArray = new String[4];
        	
    		if(changedAttrsList.size()>0)
    		{	
    			String strHeader="emxFrameworkStringResource";
    			//get language of the session
    			String strLang = context.getSession().getLanguage();

    			//history label for attribute modification
    			String strHistory  = EnoviaResourceBundle.getProperty(context, strHeader, new Locale(strLang), "emxFramework.History.modify_attribute");

    			strArray[0] = this.getId();
            	strArray[1] = strHistory;
            	strArray[2] = changedOldAttrValues.toString();
            	strArray[3] = changedValues;
		      	JPO.invoke(context, "SourcingCustomHistory",null, "addCustomHistoryRecordForChangeName", strArray);
    		}
		}
		catch(FrameworkException e)
		{
			throw e;
		}
        catch(Exception e)
		{
			e.printStackTrace();

			throw new FrameworkException(e);
		}
	}

	

	// Removes the Supplier Line Item elements that reference the given line item
	public void deleteSupplierLineItems(Context context, String sRefLi) throws FrameworkException 
	{
		com.calnera.jdom.Document slidoc = null;	
		try 
		{
			// No transaction is opened here, so atomicity depends on the caller.
			slidoc = getSupplierLineItemDataDocument(context);
			Element root = slidoc.getRootElement();
			// Every Supplier Line Item referencing sRefLi is removed, not just the first. The
			// document is saved even when nothing matched.
			List l = XMLHelper.findElement(root, SourcingElement.SUPPLIER_LINE_ITEM_ELEMENT_NAME,"refli", sRefLi);
			Iterator itr = l.iterator();
			while(itr.hasNext()) 
			{
				Element el = (Element) itr.next();
				root.removeContent(el);
			}
			setSupplierLineItemDataDocument(context, slidoc);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}
	
	public RequestToSupplier getRTS(Context context) throws Exception
	{
		StringList selectStmts = new StringList();
		selectStmts.add(DomainConstants.SELECT_ID);
		MapList mlRTS = getRequestToSupplier(context, selectStmts, null);
		Iterator itr = mlRTS.iterator();
		String rtsId = null;
		// Only the first connected Request To Supplier is used. rtsId stays null when none is
		// connected.
		if(itr.hasNext()){rtsId = (String)((Map)itr.next()).get(DomainConstants.SELECT_ID);
		}
		return new RequestToSupplier(rtsId);
	}

}
