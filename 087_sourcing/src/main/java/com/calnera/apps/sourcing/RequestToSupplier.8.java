package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.jdom.Element;
import com.calnera.jdom.output.XMLOutputter;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.util.StringList;

/**
 * Request to supplier business object. Its UDA and line item XML is kept in step with the RFQ
 * header and with its RTS quotations.
 */
public class RequestToSupplier extends DomainObject implements DocumentHolder,
		SourcingConstants {
	/**
	 * Select expressions for getInfo; the folder and quotation selects can return several ids.
	 */
	public static final String SELECT_RTS_PACKAGE_ID = "to["
			+ RELATIONSHIP_PACKAGE_RTS + "].from.id";
	public static final String SELECT_RTS_QUOTATION_IDS = "from["
			+ RequestToSupplier.RELATIONSHIP_RTS_QUOTATION + "].to.id";
	public static final String SELECT_FOLDER_ID = "to["
			+ RequestToSupplier.RELATIONSHIP_VAULTED_DOCUMENTS + "].from.id";
	public static final String SELECT_RELATIONSHIP_PENDING_VERSION_ID = "from["
			+ RELATIONSHIP_PENDING_VERSION + "].to.id";
	public static final String SELECT_ASSIGNED_TO_BUYERSDESK_ID = "to["
			+ RequestToSupplier.RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK
			+ "].from.id";

	// UDA PART : UPDATE REQUEST TO SUPPLIER HEADER XML
	// XMLS ON RTS S AND THEIR LINE ITEMS TO MATCH THOSE OF THE RFQ
	/**
	 * This method is called whenever new UDAs are added as default in the RFQ &
	 * the quotation XMLS of every corresponding RTS need to be updated to have
	 * the same structure. Added UDAs get an empty value and currency.
	 * 
	 * @param context
	 * @param quotationMaster
	 * @param requestToSupplier
	 * @throws Exception
	 */
	public void updateQuotationMasterXMLForUDA(Context context,
			RequestToSupplier quotationMaster, RequestToSupplier requestToSupplier)
			throws Exception {

		new XMLOutputter();
		com.calnera.jdom.Document newmasterDoc = null;
		// get rfq header uda
		com.calnera.jdom.Document masterDoc1 = quotationMaster
				.getRFQHeaderDataDocument(context);
		Element rootElement1 = masterDoc1.getRootElement();
		rootElement1.getNamespace();
		List defaultUdaElements = XMLHelper.findElement(masterDoc1
				.getRootElement(), "uda",
				"isDefault", "Yes");

		Iterator xmlItr = defaultUdaElements.iterator();

		new HashMap();
		StringList masterKeys = new StringList();

		while (xmlItr.hasNext()) {
			Element udaElem = (Element) xmlItr.next();

			masterKeys.add(udaElem.getAttributeValue("key"));
		}

		String udaKey = null;

		List rtsQuotationList = null;

		Element quoteRootElem = null;
		Element newce = null;
		com.calnera.jdom.Document quoteDoc = null;
		Iterator keyItr1 = null;

		rtsQuotationList = requestToSupplier.getInfoList(context, SELECT_RTS_QUOTATION_IDS);

		Iterator rtsQuoteListItr = rtsQuotationList.iterator();
		Object quoteParentLIElem = null;

		while (rtsQuoteListItr.hasNext()) {
			String rtsQuotationId = (String) rtsQuoteListItr.next();

			keyItr1 = masterKeys.iterator();
			RTSQuotation rtsQuotation = (RTSQuotation) DomainObject
					.newInstance(context, rtsQuotationId, "Sourcing");
			quoteDoc = rtsQuotation.getSupplierLineItemDataDocument(context);
			quoteRootElem = quoteDoc.getRootElement();
			Iterator quoteParentLIItr = quoteRootElem.getChildren().iterator();

			while (quoteParentLIItr.hasNext()) {
				quoteParentLIElem = quoteParentLIItr.next();

				// add each missing uda to each quotation

				while (keyItr1.hasNext()) {

					udaKey = (String) keyItr1.next();
					List sli_list = XMLHelper.findElement(
							(Element) quoteParentLIElem, 
							"uda",
							"key", udaKey);

					// A UDA is added only when no UDA with that key exists yet, so running the
					// method again does not add duplicates.
					if (sli_list.size() <= 0) {

						List masterUdaList = XMLHelper.findElement(
								rootElement1, "uda",
								"key", udaKey);
						Iterator masterUdaItr = masterUdaList.iterator();
						while (masterUdaItr.hasNext()) {
							Element masterUdaElem = (Element) masterUdaItr.next();
							// The master element is cloned so that the RFQ header document is left
							// unchanged. The value and currency are then blanked so the supplier
							// starts empty.
							newce = (Element) masterUdaElem.clone();
							newce.setAttribute("currency", "");
							newce.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME, "");
							((Element) quoteParentLIElem).addContent(newce);
						}
					}
				}

			}
			// Each quotation's document is saved once, after all its children have been processed.
			rtsQuotation.setSupplierLineItemDataDocument(context, quoteRootElem.getDocument());
		}

		// addd similarly for the sli at the lineitem level
		List lineItemList = quotationMaster.getAllLineItems(context);

		for (int count = 0; count < lineItemList.size(); count++) {
			// iterate through all lineitems of the RTS & add default uda
			LineItem lineItem = (LineItem) lineItemList.get(count);
			com.calnera.jdom.Document liDoc1 = lineItem.getLineItemDataDocument(context);
			Object masterElement = liDoc1.getRootElement();
			// At line item level, supplier line items are matched by refli equal to the line
			// item's key, and their UDAs are matched by name and type rather than by key.
			String parentKey = ((Element) masterElement).getAttributeValue("key");

			List udaMasterElementList = XMLHelper.findUDAElems(liDoc1
					.getRootElement().getNamespacePrefix(), (Element) masterElement);

			for (int udaCount = 0; udaCount < udaMasterElementList.size(); udaCount++) {

				Element udaMasterElement = (Element) udaMasterElementList.get(udaCount);

				String masterUdaName = udaMasterElement
						.getAttributeValue("name");
				String masterUdaType = udaMasterElement
						.getAttributeValue("type");

				// Each quotation document is read and written again for every line item UDA. For 3
				// UDAs and 2 quotations, that is 6 read/write pairs, and each read sees the
				// earlier writes.
				rtsQuotationList = requestToSupplier.getInfoList(context, SELECT_RTS_QUOTATION_IDS);
				Iterator rtsQuoteItr = rtsQuotationList.iterator();

				while (rtsQuoteItr.hasNext()) {
					String rtsQuotationId = (String) rtsQuoteItr.next();

					RTSQuotation rtsQuotation = (RTSQuotation) DomainObject
							.newInstance(context, rtsQuotationId, "Sourcing");

					newmasterDoc = rtsQuotation.getSupplierLineItemDataDocument(context);
					List sli_list = XMLHelper.findElement(
							newmasterDoc.getRootElement(),
							"sli",
							"refli", parentKey);

					for (int sliCount = 0; sliCount < sli_list.size(); sliCount++) {

						Element sli = (Element) sli_list.get(sliCount);

						Element uda = XMLHelper.getUniqueUDAElementFromNameType(
								sli, masterUdaName, masterUdaType,
								"SLI");

						// Only a UDA missing from the supplier line item is added.
						if (uda == null) {
							Element udaInstance = (Element) udaMasterElement
									.clone();
							udaInstance.setAttribute("currency", "");
							udaInstance.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME, "");
							sli.addContent(udaInstance);
						}
					}
					rtsQuotation.setSupplierLineItemDataDocument(context, newmasterDoc);
				}
			}
		}
	}

	public RequestToSupplier createPendingRTS(Context context)
			throws FrameworkException {
		boolean showTriggers = false;
		RequestToSupplier pendingRTS = null;
		try {
			ContextUtil.startTransaction(context, true);
			String[] args = new String[3];
			StringList objectSelects = new StringList();
			objectSelects.add(SELECT_FOLDER_ID);
			objectSelects.add(SELECT_ASSIGNED_TO_BUYERSDESK_ID);
			objectSelects.add(SELECT_RTS_PACKAGE_ID);
			objectSelects.add("name");
			objectSelects.add("owner");
			Map objMap = this.getInfo(context, objectSelects);
			// The clone and its folder and buyer desk links are made as the RTS owner.
			// showTriggers marks that a pushed context is waiting to be popped, so finally pops it
			// exactly once.
			ContextUtil.pushContext(context, (String) objMap.get("owner"), null,
					null);
			showTriggers = true;
			// The global CLONE_NAME_SUFFIX env variable is set only around the clone call and
			// unset once the clone and its links are done.
			args[0] = "global";
			args[1] = "CLONE_NAME_SUFFIX";
			args[2] = "::Pending";
			MqlUtil.mqlCommand(context, "set env $1 $2 $3", args);
			// The clone is named after the source with "::Pending" appended, e.g. "RTS-0001"
			// becomes "RTS-0001::Pending". deletePendingRTS(Context) relies on this suffix to
			// recognise a pending copy.
			pendingRTS = (RequestToSupplier) this.clone(context, (String) objMap.get("name")
							+ "::Pending");
			pendingRTS.open(context);
			// copy the workspace folders
			StringList folderIds = new StringList();
			// The select returns a StringList when the RTS has several folders and a single String
			// when it has one; the failed cast falls back to adding that one value.
			try {
				folderIds = (StringList) objMap.get(SELECT_FOLDER_ID);
			} catch (Exception exp) {
				folderIds.add(objMap.get(SELECT_FOLDER_ID));
			}
			pendingRTS.setWorkspaceFolders(context, folderIds);
			String buyerDeskId = (String) objMap.get(SELECT_ASSIGNED_TO_BUYERSDESK_ID);
			if (buyerDeskId != null) {

				pendingRTS.setBuyerDesk(context, null, buyerDeskId);
			}
			MqlUtil.mqlCommand(context, "unset env $1 $2", new String[]{"global","CLONE_NAME_SUFFIX"});
			ContextUtil.popContext(context);
			// The flag is cleared between the pop and the next push, so a failing push does not
			// cause an extra pop in finally.
			showTriggers = false;
			this.pushContext(context);
			showTriggers = true;
			// The policy is switched only after the owner context is popped and a new one pushed.
			pendingRTS
					.setPolicy(new Policy(
							POLICY_RTS_PENDING_VERSION));
			pendingRTS.update(context);
			
			String packageId = (String) objMap.get(SELECT_RTS_PACKAGE_ID);
			if(packageId != null)
			{
				Package rtsPackage = (Package) DomainObject.newInstance(context, DomainConstants.TYPE_PACKAGE, "Sourcing");
				rtsPackage.setId(packageId);
				rtsPackage.openObject(context);
				DomainRelationship.connect(context, rtsPackage, RELATIONSHIP_PACKAGE_RTS, pendingRTS);
			}
			
			// The pending copy is linked from this RTS by RELATIONSHIP_PENDING_VERSION, which is
			// what SELECT_RELATIONSHIP_PENDING_VERSION_ID reads back.
			this.addToObjects(context,
					RELATIONSHIP_PENDING_VERSION, pendingRTS);
			pendingRTS.close(context);

			ContextUtil.commitTransaction(context);

		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		} finally {
			if (showTriggers) {
				ContextUtil.popContext(context);
			}
		}
		return pendingRTS;
	}

	public void deletePendingRTS(Context context, RequestToSupplier pendingRTS)
			throws FrameworkException {
		try {
			ContextUtil.startTransaction(context, true);
			String pendingRTSId = pendingRTS.getId();
			// A null id deletes nothing, but the transaction is still committed.
			if (pendingRTSId != null) {
				RequestToSupplier pendingRTSObjection = new RequestToSupplier(pendingRTSId);
				pendingRTSObjection.deleteObject(context);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}

	}

	public void deletePendingRTS(Context context) throws FrameworkException {
		boolean showTriggers = false;
		try {
			ContextUtil.startTransaction(context, true);
			// When no pending version is linked and this object's own name ends in "::Pending",
			// this object is itself the pending copy and is deleted.
			String pendingRTSId = getInfo(context, RequestToSupplier.SELECT_RELATIONSHIP_PENDING_VERSION_ID);
			if (pendingRTSId == null
					&& this.getName().endsWith(
							"::Pending")) {
				pendingRTSId = this.getObjectId();
			}
			if (pendingRTSId != null) {
				RequestToSupplier pendingRTSObjection = new RequestToSupplier(pendingRTSId);
				Object obj1 =pendingRTSObjection.getInfo(context, "owner");
				// The delete runs as the owner of the pending object.
				ContextUtil.pushContext(context, (String)(obj1), null,null);
				showTriggers = true;
				pendingRTSObjection.deleteObject(context);
				ContextUtil.popContext(context);
				showTriggers = false;
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		} finally {
			if (showTriggers) {
				ContextUtil.popContext(context);
			}
		}
	}

	public void delete(Context context) throws FrameworkException {

		this.deleteObject(context);

	}

	/**
	 * Deletes the RTS.
	 * @param context
	 * @throws FrameworkException
	 */
	@Override
	public void deleteObject(Context context) throws FrameworkException {

		try
		{
			// Any failure is logged and rethrown as a FrameworkException.
			super.deleteObject(context);
		}
		catch(Exception e)
		{
			DebugUtil.debug(e.getMessage());
			 throw new FrameworkException(e);
		}
	}

	// UDA PART : DELETE COLUMN OF A DEFAULT UDA AT HEADER & LINEITEM LEVEL
	// Note - dont remove defaults at the quotation column because these if at
	// all edited by
	// suppliers will be treated as edited values & not as defaults
	public void deleteDefaultLineItemUDAs(Context context, StringList udaKeys)
			throws FrameworkException {
		// The context is pushed before the object is opened; finally closes the object and pops
		// the context even on failure.
		this.pushContext(context);
		boolean opened = this.openObject(context);
		List udaNames = new ArrayList();
		try {
			ContextUtil.startTransaction(context, true);
			// loop through each uda key, get the uda at header level &
			// copy to every lineitem
			// delete the header level uda copy
			Iterator udaKeysItr = udaKeys.iterator();
			String key = null;
			com.calnera.jdom.Document xmlDoc = this.getRFQHeaderDataDocument(context);
			Element rootElem = xmlDoc.getRootElement();
			StringList selectRTSQuoteIDs = new StringList(1);
			selectRTSQuoteIDs.add("id");
            MapList liList = this.getLineItems(context,selectRTSQuoteIDs,null,null,null, true);
            MapList rtsQuotationMapList = this.getRTSQuotations(context,selectRTSQuoteIDs,null,true);
			String generatedKey = null;
		    Map oldNewKeyMap = new HashMap();
			 
			while (udaKeysItr.hasNext()) {
				key = (String) udaKeysItr.next();
				List udaElems = XMLHelper.findElement(rootElem,
						"uda", "key",
						key);
				// The key must exist in the header XML; otherwise get(0) throws and the whole
				// transaction is aborted.
				Element udaElem = (Element) udaElems.get(0);
				udaNames.add(udaElem.getAttributeValue("name"));
				Iterator liListItr = liList.iterator();
				while(liListItr.hasNext()){
					Hashtable liMap = (Hashtable)liListItr.next();
					String lineItemObjectId = (String)liMap.get("id");
					LineItem lineItemObject = (LineItem) DomainObject.newInstance(context, TYPE_LINE_ITEM, "Sourcing");
					lineItemObject.setId(lineItemObjectId);
					Element uda = (Element) udaElem.clone();
					// Each line item gets its own freshly generated key with isDefault "No", so
					// the copy is no longer tied to the removed header default.
					generatedKey = this.generateKey("uda");
					uda.setAttribute("key", generatedKey);
					uda.setAttribute("isDefault","No");
					com.calnera.jdom.Document liXML = lineItemObject.getLineItemDataDocument(context);
					Element liXMLRootElem = liXML.getRootElement();		
					liXMLRootElem.addContent(uda);
					lineItemObject.setLineItemDataFromDocument(context,liXML);
					String keyLI = liXMLRootElem.getAttributeValue("key");
					String udaName = udaElem.getAttributeValue("name");
					String udaType = udaElem.getAttributeValue("type");
					// The map key joins the line item key with the UDA name and type, e.g. "LI1" +
					// "Color" + "string" gives "LI1Colorstring". The quotation pass rebuilds the
					// same string from the sli's refli, which holds that line item key.
					String newKeyAndOldKey = keyLI + udaName + udaType;
					oldNewKeyMap.put(newKeyAndOldKey, generatedKey);
				}
				// The header UDA is removed and saved once per key, after it has been copied into
				// every line item.
				rootElem.removeContent(udaElem);
				this.setRFQHeaderDataFromRootElement(context, rootElem);
			}
			Iterator liIterator = rtsQuotationMapList.iterator();
			while (liIterator.hasNext()) {
                Hashtable rtsQuotationElemMap = (Hashtable) liIterator.next();
                String rtsQuotationId = (String) rtsQuotationElemMap.get("id");
                RTSQuotation rtsQuotationObject = (RTSQuotation) DomainObject.newInstance(context, TYPE_RTS_QUOTATION, "Sourcing");
                rtsQuotationObject.setId(rtsQuotationId);
                com.calnera.jdom.Document sliXML = rtsQuotationObject.getSupplierLineItemDataDocument(context);
                Element sliRootElem = sliXML.getRootElement();
                List udaElems = XMLHelper.findUDAElems(sliRootElem.getNamespacePrefix(), sliRootElem);
                Iterator udaElemsItr = udaElems.iterator();
				while(udaElemsItr.hasNext()){
					Element udaElem = (Element) udaElemsItr.next();
					// Only UDAs carrying one of the removed default keys are re-keyed.
					// Supplier-edited values are kept, not deleted, as the note above the method
					// explains.
					if (!udaKeys.contains(udaElem.getAttributeValue("key")))
                        continue;
					String keyLI = udaElem.getParentElement().getAttributeValue("refli");
					String udaName = udaElem.getAttributeValue("name");
					String udaType = udaElem.getAttributeValue("type");
					String liAndkey = keyLI + udaName + udaType;
					generatedKey = (String)oldNewKeyMap.get(liAndkey);
					udaElem.setAttribute("key",generatedKey);
					udaElem.setAttribute("isDefault","No");
				}
				rtsQuotationObject.setSupplierLineItemDataDocument(context, sliXML);
			}
			// The history note is written only after the UDA changes are committed.
			ContextUtil.commitTransaction(context);
			
			//Custom history note creation
			String udaNamesStr="";
			String language= context.getSession().getLanguage();
			String sNoteType = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), "emxFramework.History.remove");
			for(int t=0; t<udaNames.size(); t++)	
			{
				String udaName = (String)udaNames.get(t);
				// Names are joined with "::", e.g. ["A","B"] gives "A::B".
				if((t+1)<udaNames.size()) 
					udaNamesStr+=udaName +"::";
				else
					udaNamesStr+=udaName;
			}
			String custom_note="UDA(s) [" + udaNamesStr + "] removed as Default";

			
			JPO.invoke(context, "SourcingCustomHistory", null, "addCustomHistoryRecordForChangeName", new String[]{this.getId(), sNoteType, null,custom_note });
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} finally {
			this.closeObject(context, opened);
			ContextUtil.popContext(context);
		}
	}

	// UDA PART : DELETE COLUMN FOR ALL UDAs AT HEADER & QUOTATION LEVEL
	public void deleteAllLineItemUDAs(Context context, StringList udaKeys)
	throws FrameworkException {

		List udaNames = new ArrayList();
		
		try {
			ContextUtil.startTransaction(context, true);

			// loop through each uda key, remove the uda from every
			// quotation, then delete the header level uda
			Iterator udaKeysItr = udaKeys.iterator();
			String key = null;
			com.calnera.jdom.Document xmlDoc = this.getRFQHeaderDataDocument(context);
			Element rootElem = xmlDoc.getRootElement();

			StringList selectRTSQuoteIDs = new StringList(1);
			selectRTSQuoteIDs.add("id");
			MapList rtsQuotationMapList = this.getRTSQuotations(context,selectRTSQuoteIDs,null,true);

			// For each key, every quotation UDA with that key is removed first, and then the
			// header UDA.
			while (udaKeysItr.hasNext()) {
				// remove every quotation uda for that key
				key = (String) udaKeysItr.next();
				
				Iterator quoteIterator = rtsQuotationMapList.iterator();

				while (quoteIterator.hasNext()) {
					Hashtable quotationElem = (Hashtable) quoteIterator.next();
					String quotationId = (String) quotationElem.get("id");
					RTSQuotation rtsQuotationObject = (RTSQuotation) DomainObject.newInstance(context, TYPE_RTS_QUOTATION, "Sourcing");
					rtsQuotationObject.setId(quotationId);

					com.calnera.jdom.Document sliXML = rtsQuotationObject.getSupplierLineItemDataDocument(context);
					Element sliRootElem = sliXML.getRootElement();

					List sli_list = XMLHelper.findElement(sliRootElem,
							"uda",
							"key", key);
					
					Iterator lItr = sli_list.iterator();

					Element sliElem;
					Element sliParentElem;
					while (lItr.hasNext()) {

						sliElem = (Element) lItr.next();
						sliParentElem = sliElem.getParentElement();
						sliParentElem.removeContent(sliElem);
					}
					rtsQuotationObject.setSupplierLineItemDataDocument(context, sliXML);
				}
				List udaElems = XMLHelper.findElement(rootElem,
						"uda", "key",
						key);
				Element udaElem = (Element) udaElems.get(0);
				udaNames.add(udaElem.getAttributeValue("name"));
				rootElem.removeContent(udaElem);
			}

			// The header XML is saved once, after all keys have been processed.
			this.setRFQHeaderDataFromRootElement(context, rootElem);
			ContextUtil.commitTransaction(context);
			
			//Custom history note creation
			String language= context.getSession().getLanguage();
			String sNoteType = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), "emxFramework.History.remove");
			String udaNamesStr="";
			for(int t=0; t<udaNames.size(); t++)	{
				String udaName = (String)udaNames.get(t);
				if((t+1)<udaKeys.size()) 
					udaNamesStr+=udaName +"::";
				else
					udaNamesStr+=udaName;
			}
			String custom_note="UDA(s) [" + udaNamesStr + "] removed from all Line Items";

			JPO.invoke(context, "SourcingCustomHistory", null, "addCustomHistoryRecordForChangeName", new String[]{this.getId(), sNoteType, null,custom_note });

		} catch (Exception e) {
			e.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} 
	}

	// Method to delete RTS version
	/**
	 * Deletes the given RTS version as the super user.
	 * @param context
	 * @param requestToSupplierVersionId
	 * @throws FrameworkException
	 */

	public void deleteVersion(Context context,
			String requestToSupplierVersionId) throws FrameworkException {

		boolean opened = false;

		// A null id is rejected before any context is pushed, so nothing needs popping.
		if (requestToSupplierVersionId == null) {
			throw new IllegalArgumentException(this.getClass().toString()
					+ " null requestToSupplierVersionId in delete Version method");
		}
		try {
			ContextUtil.pushContext(context);
			// Set only after the push succeeds, so finally pops only a context that was actually
			// pushed.
			opened = true;
			// Delete the object from the database
			RequestToSupplier requestToSupplierObject = (RequestToSupplier) DomainObject
					.newInstance(context, requestToSupplierVersionId,
							"Sourcing");
			requestToSupplierObject.deleteObject(context);

		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			if (opened) {
				ContextUtil.popContext(context);
			}
		}
	}

	public String exportQuotationCompareReport(Context context,
			OutputStreamWriter out, String fileFormat,
			MapList quoteInfoList, HashMap detailsMap,
			HashMap lineItemObtectivesMap, StringList headerColumns,
			StringList qtnColumns) throws FrameworkException {
		// Delegates to the overload with "csv" as the extra argument; fileFormat is passed through
		// unchanged.
		return this.exportQuotationCompareReport(context, out, fileFormat,
				quoteInfoList, detailsMap, lineItemObtectivesMap,
				headerColumns, qtnColumns, "csv");
	}

}
