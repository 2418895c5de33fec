package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.util.CommonElement;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.jdom.Element;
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
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Request-to-supplier object. Clones itself with its line items, copies attachments, details and
 * line items between RTS objects, and builds quotation comparison data.
 */
public class RequestToSupplier extends DomainObject implements
		DocumentHolder, SourcingConstants {
	public static final String RELATIONSHIP_SOURCING_DOCUMENT = PropertyUtil
			.getSchemaProperty("relationship_SourcingDocument");

	public static final String SELECT_LINE_ITEM_TEMPLATE_ID = "from["
			+ RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP + "].to.id";

	public static final String SELECT_SUPPLIER_IDS = "from["
			+ RELATIONSHIP_RTS_SUPPLIER + "].to.id";

	public static final String SELECT_RELATIONSHIP_RTSTEMPLATE_ID = "from["
			+ RELATIONSHIP_RTS_TEMPLATE + "].id";

	public static String UPDATE_ATTRIBUTE_GROUP_ATTRIBUTES;

	public RequestToSupplier clone(Context context, String narPrmPassedName,
			boolean cloneCoOwners) throws FrameworkException {
		boolean contextPushed = false;
		RequestToSupplier rts = null;

		boolean modifyAccess = this.openObject(context);
		// Captured before any pushContext, so cloned line items are owned by the calling user and
		// not by the pushed context's user.
		String user = context.getUser();
		try {
			// This transaction is not committed in this try block. It stays open across the
			// finally and into the second phase below.
			ContextUtil.startTransaction(context, true);
			PropertyUtil.setGlobalRPEValue(context,
					UPDATE_ATTRIBUTE_GROUP_ATTRIBUTES, "false");

			RTSTemplate rtsTemplate = this.getRTSTemplate(context, false);
			StringList busSel = new StringList(1);

			busSel.add(SELECT_CURRENT);
			busSel.add(SELECT_ID);
			MapList mlRTSTemplateRev = rtsTemplate.getRevisions(context,
					busSel, false);

			// Get current active revision of RTS Template.
			String sRTSTemplateId = "";
			String sRTSState = "";
			// Walks the template revisions from the last list entry back to the first. An Obsolete
			// revision met before any Active one aborts the clone, and the first Active one met is
			// used. If neither is found, the id stays empty and the clone keeps the template link
			// it inherited.
			for (int intRevCntr = mlRTSTemplateRev.size(); intRevCntr > 0; intRevCntr--) {
				Map mapRTSTempRev = (Map) mlRTSTemplateRev.get(intRevCntr - 1);
				sRTSState = (String) mapRTSTempRev.get(SELECT_CURRENT);

				if (STATE_SOURCING_TEMPLATE_OBSOLETE_OBSOLETE
						.equals(sRTSState)) {
					String language = context.getSession().getLanguage();
					String sErrorMSG = EnoviaResourceBundle
							.getProperty(context, "emxSourcingStringResource",
									new Locale(language),
									"emxSourcing.RTSTemplate.ObsoleteError");
					throw (new Exception(sErrorMSG));
				} else if (STATE_RTS_TEMPLATE_ACTIVE.equals(sRTSState)) {
					sRTSTemplateId = (String) mapRTSTempRev.get(SELECT_ID);
					break;
				}
			}

			// Clone the RTS
			String newId = cloneObject(context, narPrmPassedName, "1", context
					.getVault().getName());

			DomainObject newObject = newInstance(context, newId, "Sourcing");

			rts = (RequestToSupplier) newObject;

			if (narPrmPassedName == null || narPrmPassedName.equals("")) {
				Policy pPolicy = new Policy(getInfo(context, SELECT_POLICY));
				// This is the fallback first state if the policy's sequence cannot be read.
				String policyFirstStateName = "1";
				try {
					policyFirstStateName = pPolicy.getFirstInSequence();
				} catch (Exception e) {
					// keep the default first sequence value
				}
				// Auto-naming creates a throwaway object with the next generated name, reads that
				// name, deletes the object and renames the clone to it. All of this runs under the
				// pushed context.
				ContextUtil.pushContext(context);
				String strname = FrameworkUtil.autoName(context,
						"type_RequestToSupplier", "1", "policy_RequestToSupplier",
						context.getVault().getName(), policyFirstStateName);
				DomainObject prtDoMNewRTS = new RequestToSupplier(strname);
				String strRtsName = prtDoMNewRTS.getInfo(context, "name");
				prtDoMNewRTS.deleteObject(context, true);
				String newRTSID = rts.getInfo(context, "id");
				MqlUtil.mqlCommand(
						context,
						true,
						"modify bus \"$1\" name \"$2\" ;",
						true,
						new String[] { newRTSID, strRtsName });
				ContextUtil.popContext(context);
			}

			// Relinks the clone only when the Active revision differs from the template revision
			// this RTS is linked to now.
			if (sRTSTemplateId != null && !"".equals(sRTSTemplateId)
					&& !sRTSTemplateId.equals(rtsTemplate.getId())) {
				String sNewRTSTemplateID = rts.getInfo(context,
						SELECT_RELATIONSHIP_RTSTEMPLATE_ID);
				rts.setRTSTemplate(context, sNewRTSTemplateID, sRTSTemplateId);
			}
			StringList lstLineItemSelect = null;
			MapList currentLineItemList = getLineItems(context,
					lstLineItemSelect, null, false);
			Iterator itLineItems = currentLineItemList.iterator();
			ContextUtil.pushContext(context);
			contextPushed = true;

			// One LineItem instance is reused as a cursor. setId points it at each source row, and
			// clone returns a separate new object.
			LineItem clonedLineItem = (LineItem) this.newInstance(context,
					TYPE_LINE_ITEM, "Sourcing");
			LineItem lineItem;
			while (itLineItems.hasNext()) {
				Map lineItemMap = (Map) itLineItems.next();
				clonedLineItem.setId((String) lineItemMap.get(SELECT_ID));
				Map lineItemRelData = DomainRelationship.getAttributeMap(
						context,
						(String) lineItemMap.get("id[connection]"));

				lineItem = clonedLineItem.clone(context);
				lineItem.setOwner(context, user);

				DomainRelationship relatedRTSLineItem = DomainRelationship
						.connect(context, rts, RELATIONSHIP_LINE_ITEM, lineItem);
				// The clone's Line Item connection gets the same relationship attribute values as
				// the source connection.
				Map attributes = lineItemRelData;
				relatedRTSLineItem.setAttributeValues(context, attributes);

			}
			if (cloneCoOwners) {
				rts.changeCoOwnerGrants(context);

			}

		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			String str = e.getMessage();
			// indexOf must be greater than zero, so the not-unique text is recognised only when
			// something comes before it in the message. Any other failure is rethrown with its
			// plain message.
			if ((str != null) && (str.length() > 0)
					&& (str.indexOf("Business object 'type name revision' not unique") > 0)) {
				String language = context.getSession().getLanguage();
				Exception finalExcep = null;

				String sErrorMSG = null;
				try {
					sErrorMSG = EnoviaResourceBundle.getProperty(context,
							"emxSourcingStringResource", new Locale(language),
							"emxSourcing.CloneRFQ.EnterUniqueName");
					finalExcep = new FrameworkException(sErrorMSG);

				} catch (Exception e1) {
					throw new FrameworkException(e1);
				}
				throw new FrameworkException(finalExcep);
			} else {
				throw new FrameworkException(e.getMessage());
			}
		}

		finally {
			// This also runs on success, so the context pushed for line item cloning is popped
			// before the second phase.
			this.closeObject(context, modifyAccess);

			if (contextPushed) {
				ContextUtil.popContext(context);
			}
		}

		// The second phase of the clone runs after the finally block but inside the transaction
		// started above. That transaction is committed only at the end of this block, so a failure
		// here aborts the whole clone, including the copied object and its line items.
		try {
			StringList lstLineItemSelect1 = new StringList();
			lstLineItemSelect1.add(SELECT_ID);
			lstLineItemSelect1.add(LineItem.SELECT_EXCLUDED_SUPPLIER_ID);

			MapList relBusObjectPageList1 = rts.getLineItems(context,
					lstLineItemSelect1, null, null, null, true);
			Iterator itrDR = relBusObjectPageList1.iterator();

			StringList slExdSup = null;
			Iterator itRelId = null;

			String sRelId = null;
			String sLineItemId = null;

			Map mpGetData = null;

			while (itrDR.hasNext()) {
				mpGetData = (Map) itrDR.next();
				sLineItemId = (String) mpGetData.get(SELECT_ID);

				Object arrayListTir = mpGetData
						.get(LineItem.SELECT_EXCLUDED_SUPPLIER_ID);
				// A single excluded supplier comes back as a String and several as a StringList.
				// Line items without exclusions yield null and are skipped.
				if ((arrayListTir instanceof String)) {
					slExdSup = new StringList();
					slExdSup.add((String) arrayListTir);
				} else {
					slExdSup = (StringList) arrayListTir;
				}

				if (slExdSup == null) {
					continue;

				}
				itRelId = slExdSup.iterator();

				while (itRelId.hasNext()) {

					sRelId = (String) itRelId.next();

					LineItem obj = (LineItem) newInstance(context, sLineItemId, "Sourcing");
					obj.triggerSupplierExclusion(context, sRelId);

				}
			}

			String arg0[] = { rts.getId() };

			// Quotations are created for all suppliers of the new RTS before the commit, so they
			// roll back with it.
			JPO.invoke(context, "SourcingRFQ", null,
					"createQuotationForAllSuppliers", arg0, null);

			ContextUtil.commitTransaction(context);
		} catch (FrameworkException ae) {
			ContextUtil.abortTransaction(context);
			ae.printStackTrace();
			throw ae;

		} catch (MatrixException me) {

			ContextUtil.abortTransaction(context);
			me.printStackTrace();
			FrameworkException finalExcep = null;
			finalExcep = new FrameworkException(me);
			throw finalExcep;
		}

		return rts;
	}

	/**
	 * Fills summaryValues with one entry per reference id, attribute group and attribute, and
	 * records every key considered in slTemp. For reference "R1", group "G" and attribute "Price"
	 * the key is "R1::G::Price". Company-specific values get a fourth part, as "R1::G::Price::A".
	 * Finally sorts quotes in place by name, then companyName.
	 */
	public void updateQuotationCompareSummary(Context context,
			StringList slValues, HashMap mpAttr, HashMap relatedObjectsSel,
			HashMap summaryValues, StringList slTemp, MapList quotes,
			HashMap allSelects, HashMap valuesList)
			throws FrameworkException {
		// Map the id of each selected column back to its column name
		Iterator itrColNames = allSelects.keySet().iterator();
		String sColName = null;

		Map mpColInfo = null;
		Map inverseSelectColumns = new HashMap();

		while (itrColNames.hasNext()) {
			sColName = (String) itrColNames.next();

			mpColInfo = (Map) allSelects.get(sColName);
			String sId = (String) mpColInfo.get("id");
			// If two columns share an id, the later one wins.
			inverseSelectColumns.put(sId, sColName);
		}

		StringList slAttrs = null;

		Iterator itrAttr = null;
		String sKey = null;

		String sRefOid = null;

		Map mpQuoteValues = null;
		String sQuoteOid = null;

		Iterator ii = quotes.iterator();

		String quotedObjectName = null;
		Iterator mapIterator = null;

		Map quoteMap = null;
		List listCompName = new ArrayList();
		String companyName = "";

		// Distinct company names of the quotes, in first-seen order.
		while (ii.hasNext()) {
			quoteMap = (Map) ii.next();
			companyName = (String) quoteMap.get("companyName");

			if (!listCompName.contains(companyName)) {
				listCompName.add(companyName);
			}
		}

		Iterator entries;
		Map.Entry entry;

		if (mpAttr != null) {
			entries = mpAttr.entrySet().iterator();

			StringList slColNames = new StringList();
			while (entries.hasNext()) {
				entry = (Map.Entry) entries.next();
				sKey = (String) entry.getKey();

				slAttrs = (StringList) entry.getValue();
				itrAttr = slAttrs.iterator();

				while (itrAttr.hasNext()) {
					String value = (String) itrAttr.next();
					if (!value.equalsIgnoreCase("Attribute Filter")) {
						slColNames.add(value);

						for (Iterator iterator2 = slValues.iterator(); iterator2
								.hasNext();) {

							String sRefId = (String) iterator2.next();

							Map relInfo = (Map) allSelects
									.get(inverseSelectColumns.get(sRefId));
							sRefOid = sRefId + "::" + sKey + "::" + value;

							String sRelAttrgrpAndAttr = "::" + sKey + "::"
									+ value;

							// The per-reference key "refId::group::attr" takes precedence over the
							// generic "::group::attr" key.
							String sAttr = (String) valuesList.get(sRefOid);

							slTemp.add(sRefId + "::" + sKey + "::" + value);

							if (sAttr == null) {
								sAttr = (String) valuesList
										.get(sRelAttrgrpAndAttr);
							}
							if (sAttr == null) {
								continue;
							}

							// allSelects must hold an entry for every id in slValues, or relInfo
							// is null here.
							String sObjectValue = (String) relInfo.get(sAttr);

							boolean bcompAttr = false;

							if (sObjectValue == null) {

								for (Iterator iterator = listCompName
										.iterator(); iterator.hasNext();) {

									String sCompName = (String) iterator.next();
									sObjectValue = (String) relInfo.get(sAttr
											+ "::" + sCompName);

									// Stops at the first company without a value, so companies
									// after it get no entry even if they have one.
									if (sObjectValue == null) {
										break;
									}
									bcompAttr = true;

									quotedObjectName = sRefId + "::" + sKey
											+ "::" + value + "::" + sCompName;

									summaryValues.put(quotedObjectName,
											sObjectValue);

								}
							}

							// With no company value found, the plain key is stored, possibly with
							// a null value.
							if (bcompAttr == false) {

								summaryValues.put(sRefId + "::" + sKey + "::"
										+ value, sObjectValue);
							}
						}
					}
				}

			}

		}
		if (relatedObjectsSel != null) {
			entries = relatedObjectsSel.keySet().iterator();

			while (entries.hasNext()) {
				sKey = (String) entries.next();

				slAttrs = (StringList) relatedObjectsSel.get(sKey);

				itrAttr = slAttrs.iterator();

				while (itrAttr.hasNext()) {

					String value = (String) itrAttr.next();
					String sAttr = (String) valuesList.get("::" + sKey
							+ "::" + value);

					mapIterator = quotes.iterator();

					while (mapIterator.hasNext()) {

						quoteMap = (HashMap) mapIterator.next();

						sQuoteOid = (String) quoteMap.get("key");

						quotedObjectName = (String) quoteMap.get("refli");

						// Quote maps must be HashMaps and the allSelects entries named by "refli"
						// must be Hashtables, or the cast fails.
						mpQuoteValues = (Hashtable) allSelects.get(quotedObjectName);
						String sRefOID = (String) mpQuoteValues.get("id");

						// Once a fallback key is found, it stays in sAttr for the remaining quotes
						// of this attribute.
						if (sAttr == null) {
							sAttr = (String) valuesList.get(sRefOID + "::"
									+ sKey + "::" + value);
						}

						// The key is recorded even when no value is found for it.
						slTemp.add(sQuoteOid + "::" + sKey + "::" + value);

						if (sAttr == null) {
							continue;
						}

						String sObjectValue = (String) quoteMap
								.get(sAttr);

						// Falls back to a key made of the reference id directly followed by the
						// selectable, with no separator.
						if (sObjectValue == null) {
							sObjectValue = (String) quoteMap
									.get(sRefOID + sAttr);
						}
						if (sObjectValue == null) {
							continue;
						}
						summaryValues.put(sQuoteOid + "::" + sKey
								+ "::" + value, sObjectValue);

					}
				}
			}
		}

        quotes.addSortKey("name", "ascending",
				"string");
		quotes.addSortKey("companyName",
				"ascending", "string");
		quotes.sortStructure();
	}



	private void copyAttachments(Context context, String id,
			StringList attachments) throws FrameworkException {
		try {
			Iterator itr = attachments.iterator();
			while (itr.hasNext()) {
				String node = (String) itr.next();
				DomainObject newObject = new DomainObject(node);
				addToObjects(context, RELATIONSHIP_SOURCING_DOCUMENT,
						newObject);
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Connects to this RTS every attachment of connectedId that is not already attached. An RTS
	 * with no attachments gives a localized error. All connections are made in one transaction.
	 */
	public void copyAttachmentsFrom(Context context, String connectedId)
			throws FrameworkException {
		try {
			RequestToSupplier copyFrom = new RequestToSupplier(connectedId);
			String attachmentsSelectable = "from["
					+ RELATIONSHIP_SOURCING_DOCUMENT + "].to.id";
			StringList existingAttachments = this.getInfoList(context,
					attachmentsSelectable);
			StringList attachmentsToCopy = copyFrom.getInfoList(context,
					attachmentsSelectable);

			if (attachmentsToCopy != null && attachmentsToCopy.size() <= 0) {
				String language = context.getSession().getLanguage();
				String sErrorMSG = EnoviaResourceBundle.getProperty(context,
						"emxSourcingStringResource", new Locale(language),
						"emxSourcing.Attachments.NoAttachmentsFound");
				throw new FrameworkException(sErrorMSG);
			}

			// Drops attachments already on this RTS so that none is connected twice.
			attachmentsToCopy.removeAll(existingAttachments);
			ContextUtil.startTransaction(context, true);

			copyAttachments(context, connectedId, attachmentsToCopy);

			ContextUtil.commitTransaction(context);
		} catch (Exception e) {

			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}

	}

	/**
	 * All targets share one transaction, so a failure on any target rolls back every target.
	 */
	public void copyAttachmentsTo(Context context, StringList connectedIds,
			StringList objectsSelected) throws FrameworkException {
		try {
			Iterator itr = connectedIds.iterator();
			String attachmentsSelectable = "from["
					+ RELATIONSHIP_SOURCING_DOCUMENT + "].to.id";
			ContextUtil.startTransaction(context, true);
			while (itr.hasNext()) {
				String connectedId = (String) itr.next();
				RequestToSupplier copyTo = new RequestToSupplier(connectedId);
				StringList existingAttachments = copyTo.getInfoList(context,
						attachmentsSelectable);
				// objectsSelected is narrowed in place. An attachment removed because one target
				// already holds it is not copied to later targets either, and the caller sees the
				// reduced list.
				objectsSelected.removeAll(existingAttachments);
				copyTo.copyAttachments(context, this.getId(), objectsSelected);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}

	}

	/**
	 * Copies all attributes and the description. Co-owner, allow-user-edit, unit-price-formula and
	 * any names in excludeFromCopy are left unchanged on the target. A null or empty exclusion
	 * list excludes nothing extra.
	 */
	private void copyDetails(Context context, String from, String to,
			StringList excludeFromCopy) throws FrameworkException {

		try {

			RequestToSupplier fromRTS = new RequestToSupplier(from);
			RequestToSupplier toRTS = new RequestToSupplier(to);
			Map attrMap = fromRTS.getAttributeMap(context);
			attrMap.remove(ATTRIBUTE_CO_OWNER);
			attrMap.remove(ATTRIBUTE_ALLOW_USER_EDIT);
			attrMap.remove(ATTRIBUTE_UNIT_PRICE_FORMULA);

			int lstSize = 0;
			if (excludeFromCopy != null
					&& (lstSize = excludeFromCopy.size()) > 0) {
				for (int i = 0; i < lstSize; i++) {
					attrMap.remove((String) excludeFromCopy.get(i));
				}

			}

			toRTS.setAttributeValues(context, attrMap);

			toRTS.setDescription(context,
					fromRTS.getInfo(context, SELECT_DESCRIPTION));

		} catch (Exception e) {
			throw new FrameworkException(e);
		}

	}

	public void copyDetailsFrom(Context context, String connectedId,
			StringList excludeFromCopy) throws FrameworkException {

		try {
			ContextUtil.startTransaction(context, true);
			copyDetails(context, connectedId, this.getId(), excludeFromCopy);
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {

			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}

	public void copyDetailsTo(Context context, StringList connectedIds,
			StringList excludeFromCopy) throws FrameworkException {

		try {
			Iterator itr = connectedIds.iterator();
			// One transaction covers all targets.
			ContextUtil.startTransaction(context, true);
			while (itr.hasNext()) {
				String connectedId = (String) itr.next();
				copyDetails(context, this.getId(), connectedId, excludeFromCopy);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}


	/**
	 * Clones each line item described in toLineItems and connects the clone to the RTS given as
	 * from. Each map needs "id", the entered-name attribute and "id[connection]". Runs in the
	 * caller's transaction.
	 */
	private void copyLineItems(Context context, String to, String from,
			MapList toLineItems) throws FrameworkException {
		boolean contextPushed = false;
		try {
			RequestToSupplier fromRTS = new RequestToSupplier(from);
			RequestToSupplier toRTS = new RequestToSupplier(to);

			StringList existingLineItemNames = fromRTS.getInfoList(context,
					"from[" + RELATIONSHIP_LINE_ITEM + "].to.attribute["
							+ ATTRIBUTE_ENTERED_NAME + "]");

			StringList existingToSupplierNames = fromRTS.getInfoList(context,
					"from[" + RELATIONSHIP_RTS_SUPPLIER + "].to.id");

			StringList toSuppliers = toRTS.getInfoList(context, "from["
					+ RELATIONSHIP_RTS_SUPPLIER + "].to.id");


			DomainObject lineItemTmplte;
			StringList lineItemTemplates = fromRTS.getInfoList(context,
					SELECT_LINE_ITEM_TEMPLATE_ID);
			StringList specificLineItemTemplates = new StringList();
			StringList genericLineItemTemplates = new StringList();
			String templateId;
            Iterator itLIT = lineItemTemplates.iterator();
			while (itLIT.hasNext()) {
				templateId = (String) itLIT.next();
				lineItemTmplte = new DomainObject(templateId);
				String templateScopeValue = lineItemTmplte
						.getInfo(context, "attribute["
								+ ATTRIBUTE_LINE_ITEM_TEMPLATE_SCOPE + "]");
				if (templateScopeValue != null
						&& templateScopeValue.indexOf("Specific Line Item") != -1) {
					specificLineItemTemplates.addElement(templateId);

				} else {
					genericLineItemTemplates.addElement(templateId);
				}

			}

			StringList lineItemInfo = new StringList();
			lineItemInfo.addElement("attribute[" + ATTRIBUTE_ENTERED_NAME + "]");
            MapList toLineItemMList = fromRTS.getLineItems(context,
					lineItemInfo, null, false);
			Element fromXML = fromRTS.getRFQHeaderDataDocument(context)
					.getRootElement();
			Element toXML = toRTS.getRFQHeaderDataDocument(context)
					.getRootElement();

			List attributeNodeList2 = CommonElement.findElems(fromXML, "//"
					+ SourcingElement.NAMESPACE_PRE_FIX + ":"
					+ SourcingElement.UDA_ELEMENT_NAME);
			Iterator attributeNodeItr = attributeNodeList2.iterator();
			List attributesInQuote = new ArrayList();
			while (attributeNodeItr.hasNext()) {
				Element attributeNode = (Element) attributeNodeItr.next();
				String attributeName = attributeNode.getAttributeValue("name");
				String unitOfMeasure = attributeNode.getAttributeValue("type");
				// Entries take the form "name~type", as "Weight~kg" for a UDA element named Weight
				// with type kg.
				attributesInQuote.add(attributeName + "~" + unitOfMeasure);
			}

			LineItem lineItem;

			String enteredLineItemName;

			Iterator lineItrator2  = toLineItemMList.iterator();
            Iterator lineItrator = toLineItems.iterator();
			while (lineItrator.hasNext()) {

				Map tempnode = (Map) lineItrator.next();
				lineItem = new LineItem((String) tempnode.get("id"));
				enteredLineItemName = (String) tempnode.get("attribute["
						+ ATTRIBUTE_ENTERED_NAME + "]");

				// A line item already on the from RTS with the same entered name is deleted before
				// the clone is added. The lists used for this check are read once, before the
				// loop.
				if (existingLineItemNames.contains(enteredLineItemName)) {
					String fromLIRelId = (String) tempnode
							.get("id[connection]");
					lineItrator2 = toLineItemMList.iterator();
					while (lineItrator2.hasNext()) {
						Map tempNode2 = (Map) lineItrator2.next();
						String enteredName = (String) tempNode2
								.get("attribute[" + ATTRIBUTE_ENTERED_NAME
										+ "]");
						if (enteredLineItemName.equals(enteredName)) {
							LineItem duplicateLineItem = new LineItem(
									(String) tempNode2.get("id"));
							duplicateLineItem.deleteObject(context);

						}
					}
				}

				String user = context.getUser();

				boolean setContextFlag = true;
				LineItem newLineItem = new LineItem(lineItem.clone(context));
				newLineItem.setOwner(context, user);

				Map existingLIAttributes = DomainRelationship.getAttributeMap(
						context,
						(String) tempnode.get("id[connection]"));
				DomainRelationship relatedRTSLineItem = DomainRelationship
						.connect(context, fromRTS, RELATIONSHIP_LINE_ITEM,
								newLineItem);
				relatedRTSLineItem.setAttributeValues(context,
						existingLIAttributes);

				// Disconnect the suppliers of the copied line item; suppliers
				// not yet on this RTS are added again for it

				StringList suppliersToAdded = getInfoList(context,
						SELECT_SUPPLIER_IDS);

				StringList objectNodeList = new StringList();
				objectNodeList.add(SELECT_ID);

				StringList relationNodeList = new StringList();
				relationNodeList.add(SELECT_RELATIONSHIP_ID);
				boolean getTo = false;
				boolean getFrom = true;
				short recurLevel = 1;
				MapList suppliersLiList = newLineItem.getRelatedObjects(
						context, RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION,
						TYPE_ORGANIZATION, objectNodeList, relationNodeList,
						getTo, getFrom, recurLevel, null, null);
				Iterator itr1 = suppliersLiList.iterator();

				String strSuppliersLineItem = "from["
						+ RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION
						+ "].to.id";
				// Pushed for the disconnects and re-adds below, and popped in finally even if one
				// of them fails.
				ContextUtil.pushContext(context);
				try {
					while (itr1.hasNext()) {
						Map tempSuppliersList = (Map) itr1.next();
						Map dataMap = tempSuppliersList;
						String suppId = (String) dataMap
								.get(SELECT_ID);
						String suppLIConnId = (String) dataMap
								.get(SELECT_RELATIONSHIP_ID);

						// Every inclusion connection of the clone is dropped. A supplier not yet
						// on this RTS is added back through addSupplier for the new line item.
						if (suppliersToAdded.indexOf(suppId) == -1) {

							DomainRelationship
									.disconnect(context, suppLIConnId);
							addSupplier(context, suppId, false,
									newLineItem.getId());
						} else {
							DomainRelationship
									.disconnect(context, suppLIConnId);
						}
					}
				} finally {

						ContextUtil.popContext(context);
					

				}

				StringList suppliersFromLineItem = newLineItem.getInfoList(
						context, "from["
								+ RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION
								+ "].to.id");

				StringList suppliersEntireListToconsider = new StringList();
				suppliersEntireListToconsider
						.addAll((matrix.util.List) toSuppliers);
				suppliersEntireListToconsider.removeAll(suppliersFromLineItem);

				checkForUDAForLineItem(context, newLineItem, fromXML,
						attributesInQuote);
				copyLineItemXML(context, fromXML, newLineItem, fromRTS.getId(),
						toXML);
				String strLiid = "from["
						+ RELATIONSHIP_LINE_ITEM_SPLIT + "].to.id";

				StringList subLIList = newLineItem.getInfoList(context, strLiid);

				LineItem newLineItemSub = null;
				StringList subLIIdList = subLIList;
				Iterator subLIItr = subLIIdList.iterator();
				String objId = null;
				// Split child line items get the same UDA check and header XML copy as their
				// parent.
				while (subLIItr.hasNext()) {
					objId = (String) subLIItr.next();
					newLineItemSub = new LineItem(objId);

					StringList arrSubLineItemsForDelete = newLineItemSub
							.getInfoList(context, "from["
									+ RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION
									+ "].to.id");

					StringList subLineItemsToconsiderForCopy = new StringList();
					subLineItemsToconsiderForCopy
							.addAll((matrix.util.List) toSuppliers);
					subLineItemsToconsiderForCopy
							.removeAll(arrSubLineItemsForDelete);

					checkForUDAForLineItem(context, newLineItemSub, fromXML,
							attributesInQuote);
					copyLineItemXML(context, fromXML, newLineItemSub,
							fromRTS.getId(), toXML);

				}
				StringList supplierIDs = newLineItem.getInfoList(context,
						"from[" + RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION
								+ "].id");

				StringList suppliersInfo = new StringList();
				suppliersInfo.addElement(SELECT_ID);
				StringList rTypes = new StringList();
				rTypes.addElement(SELECT_RELATIONSHIP_ID);

				MapList supplierRelData = newLineItem.getRelatedObjects(
						context, RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION,
						TYPE_ORGANIZATION, suppliersInfo, rTypes, true, false,
						(short) 1, null, null);

				Iterator suppItr = supplierRelData.iterator();

				// Only when the clone has exception connections are those to suppliers not on the
				// from RTS disconnected.
				if (supplierIDs.size() > 0) {
					while (suppItr.hasNext()) {
						Map sDataMap = (Map) suppItr.next();
						String sRelId = (String) sDataMap
								.get(SELECT_RELATIONSHIP_ID);
						String sID = (String) sDataMap
								.get(SELECT_ID);

						if (!existingToSupplierNames.contains(sID)) {
							DomainRelationship.disconnect(context, sRelId);
						}
					}

					Iterator suppItrNew = supplierRelData.iterator();
				}

			}
		} catch (Exception e) {

			throw new FrameworkException(e);
		}
	}

}
