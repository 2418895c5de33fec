/*
 * Takes XML snapshots of a supplier unit cost object's cost, shipping and sourcing fields, stores
 * them as revisions of a markup object connected to it, and compares two snapshots into a
 * track-changes XML. createSUCTotalCostMarkup first makes an empty baseline markup if none is
 * connected, then creates or revises the markup object. It builds a DOM with a trackchanges root,
 * an appliedchanges child and one businessobject element per object, writes it to a workspace file
 * named after the markup id, and checks that file in. checkoutSUCTotalCostMarkupFiles copies two
 * markup files into one workspace directory and returns their names plus that directory, which
 * compareXmlDoms joins to read them back. It streams deleted, compared and added business objects
 * through a TrackChangesMarkupWriter. parseJDOM then adds a sort type, a tariff flag and localized
 * column headers to a result file and rewrites it in place.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.util.TrackChangesMarkupWriter;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;
import com.calnera.jdom.xpath.XPath;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.FileList;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Static-only helper; the private constructor keeps it from being instantiated.
 */
public final class SUCTotalCostMarkupHelper {
	/**
	 * Local date and time to the second with no zone offset; stamped on the appliedchanges element
	 * of each new snapshot.
	 */
	private static final String DATETIME_FORMATTER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
	private static final String MARKUP_TEMP_FILE_EXT = ".xml";
	/**
	 * Resolved once when the class loads, without a context, and used as the store for every
	 * markup checkin.
	 */
	private static final String STORE_STORE = PropertyUtil.getSchemaProperty("store_STORE");
	/**
	 * Symbolic vault name; createSUCTotalCostMarkup resolves it through the context each time it
	 * creates a first markup revision.
	 */
	private static final String VAULT_E_SERVICE_PRODUCTION = "vault_eServiceProduction";
	/**
	 * Key attribute of a businessobject element; the compare methods build their XPath lookups
	 * from its value, so both documents must carry it for objects to pair up.
	 */
	private static final String BUSOID = "busoid";
	/**
	 * Change codes written into the compare output: A for added objects and attributes, C for
	 * changed ones, D for deleted ones, and "equal" for attributes whose text did not change.
	 */
	private static final String CHANGE_TYPE_ADDED = "A";
	private static final String CHANGE_TYPE_CHANGED = "C";
	private static final String CHANGE_TYPE_DELETED = "D";
	private static final String CHANGE_TYPE_EQUAL = "equal";
	private static final String BUSINESS_OBJECT = "businessobject";
	/**
	 * Carried on every snapshot element with an empty value; the compare methods skip it when
	 * copying attributes and write a freshly computed value instead.
	 */
	private static final String CHANGE_TYPE = "changetype";

	private SUCTotalCostMarkupHelper() {
	}

	/**
	 * Selectables for reading the related markup object in createSUCTotalCostMarkup, which only
	 * uses the returned "id".
	 */
	public static StringList getSelectBusMarkupStatements(final Context context) {
		final StringList slObjectSelect = new StringList(5);
		slObjectSelect.add("id");
		slObjectSelect.add("revision");
		slObjectSelect.add("name");
		slObjectSelect.add("vault");
		slObjectSelect.add("type");
		return slObjectSelect.unmodifiableCopy();
	}

	/**
	 * Selects only id and revision of a markup business object.
	 */
	public static StringList getSelectBusMarkupUpgradeCheckStatements(final Context context) {
		final StringList slObjectSelect = new StringList(2);
		slObjectSelect.add("id");
		slObjectSelect.add("revision");
		return slObjectSelect.unmodifiableCopy();
	}

	/**
	 * Selects only the relationship id.
	 */
	public static StringList getSelectRelMarkupUpgradeCheckStatements(final Context context) {
		final StringList slRelSelect = new StringList(1);
		slRelSelect.add("id");
		return slRelSelect.unmodifiableCopy();
	}

	/**
	 * Serializes the whole document with a default XMLOutputter. Closing the buffered writer first
	 * flushes its pending output; the file writer is closed as well so it is released even when
	 * the buffered writer was never created.
	 */
	private static void persistToFile(final File xmlFile, final Document beans) throws IOException {
		FileWriter fileWriter = null;
		BufferedWriter bufferedWriter = null;

		try {
			fileWriter = new FileWriter(xmlFile);
			bufferedWriter = new BufferedWriter(fileWriter);

			final XMLOutputter fmt = new XMLOutputter();
			fmt.output(beans, bufferedWriter);
		} finally {
			if (bufferedWriter != null) {
				bufferedWriter.close();
			}

			if (fileWriter != null) {
				fileWriter.close();
			}
		}
	}

	/**
	 * Every total-cost markup is checked in with the same markup XML format and the store resolved
	 * at class load.
	 */
	private static void checkinSUCTotalCostMarkup(final Context context, final File xmlFile,
			final String docId) throws Exception {
		checkinMarkup(context, xmlFile, docId, SUCConstants.FORMAT_SUC_TOTAL_COST_MARKUP_XML,
				STORE_STORE);
	}

	/**
	 * Opens the markup object and checks in exactly one file, registered under the given format,
	 * from the server-side path. The object is closed in the finally block whether or not the
	 * checkin succeeds.
	 */
	private static void checkinMarkup(final Context context, final File xmlFile, final String docId,
			final String format, final String store) throws Exception {
		final BusinessObject bo = new BusinessObject(docId);

		try {
			RunningState.begin(context);
			bo.open(context);

			// The absolute path lets the checkin read the file wherever the workspace directory
			// lies.
			final matrix.db.File file = new matrix.db.File(xmlFile.getAbsolutePath(), format);
			final FileList files = new FileList();
			files.addElement(file);
			bo.checkinFromServer(context, false, false, format, store, files);
		} finally {
			bo.close(context);
		}
	}

	/**
	 * On the first call for an object with no markup, two revisions are made: createZerothMarkup
	 * creates revision "1" holding only the root and appliedchanges, and the later call finds that
	 * related object and revises it for the real snapshot. So the snapshot always has an earlier
	 * revision to be compared with, and comparing against the empty baseline reports every
	 * business object as added.
	 */
	public static void createSUCTotalCostMarkup(final Context context, final String sucId)
			throws Exception {
		final SupplierUnitCost suc = new SupplierUnitCost(context, sucId);

		final boolean hasMarkups = hasSUCTotalCostMarkup(context, suc.getDomainObject());

		if (!hasMarkups) {
			createZerothMarkup(context, suc.getDomainObject());
		}

		// Id of the newly created or revised markup object; it names both the workspace file and
		// the object the file is checked in to.
		final String docId = createSUCTotalCostMarkup(context, suc.getDomainObject());
		final File xmlFile = getTempFile(context, docId);
		final Document sucDocument = createTrackChangesXmlDom(context, sucId);
		// Must run before persistToFile, because the file holds only what has been added to the
		// DOM when it is written.
		appendBusinessObjectElement(context, suc, sucDocument.getRootElement());
		persistToFile(xmlFile, sucDocument);
		checkinSUCTotalCostMarkup(context, xmlFile, docId);
	}

	/**
	 * The packed arguments map "1" to the previous markup file, "2" to the current one and "3" to
	 * the directory holding both. The previous document is walked first so its objects come out as
	 * deleted or compared. A second pass over the current document then adds the objects it alone
	 * holds. The returned file is the one the writer streamed into.
	 */
	public static File compareXmlDoms(final Context context, final String[] args) throws Exception {
		final Map argMap = (Map) JPO.unpackArgs(args);
		final File prevMarkup = (File) argMap.get("1");
		final File currentMarkup = (File) argMap.get("2");
		final String path = (String) argMap.get("3");

		// The directory is joined by plain concatenation, so "3" must end with a separator and the
		// File values must hold bare names inside it; getTempWorkspacePath supplies such a
		// trailing '/'.
		final String prevPath = path + prevMarkup.toString();
		final String currPath = path + currentMarkup.toString();
		final File xmlFile = TrackChangesMarkupWriter.createTempXmlFile(context, path);
		final SAXBuilder builder = new SAXBuilder();
		final Document prevDoc = builder.build(prevPath);
		final Document currDoc = builder.build(currPath);
		final Element root = prevDoc.getRootElement();
		final TrackChangesMarkupWriter writer = new TrackChangesMarkupWriter();
		writer.setOutputFile(xmlFile);
		writer.startDocument();
		writer.startElement("trackchanges");
		writer.appendAppliedChangesElement();

		// Output order is every previous object in document order, then the objects found only in
		// the current document.
		for (final Element pBusObj : (List<Element>) root.getChildren(BUSINESS_OBJECT)) {
			compareBusinessObjectElements(context, pBusObj, currDoc, writer);
		}

		appendNewBusinessObjectElements(prevDoc, currDoc, writer);
		writer.endElement("trackchanges");
		writer.endDocument();
		return xmlFile;
	}

	private static void compareBusinessObjectElements(final Context context,
			final Element prevElement, final Document currDoc, final TrackChangesMarkupWriter writer)
			throws Exception {
		final AttributesImpl attributes = new AttributesImpl();
		String logic = "//" + BUSINESS_OBJECT;

		for (final Attribute attr : (List<Attribute>) prevElement.getAttributes()) {
			final String prevAttrName = attr.getName();
			final String prevAttrValue = attr.getValue();

			if (prevAttrName.equalsIgnoreCase(BUSOID)) {
				logic += "[@" + prevAttrName + "='" + prevAttrValue + "']";
			}

			if (!(prevAttrName.equalsIgnoreCase(CHANGE_TYPE))) {
				attributes.addAttribute("", "", prevAttrName, "CDATA", prevAttrValue);
			}
		}

		final XPath currXpath = XPath.newInstance(logic);
		final Element currElement = (Element) currXpath.selectSingleNode(currDoc);

		if (currElement == null) {
			// No counterpart in the current snapshot: the object is marked D and every one of its
			// attribute children is written with D as well.
			attributes.addAttribute("", "", CHANGE_TYPE, "CDATA", CHANGE_TYPE_DELETED);

			writer.startElement(BUSINESS_OBJECT, attributes);
			expandBusObj(prevElement, writer, CHANGE_TYPE_DELETED);
			writer.endElement(BUSINESS_OBJECT);
		} else {
			// A matched object itself gets the literal text "null" as its change type; the real
			// outcome is carried by each child attribute that compareBusObjs writes.
			attributes.addAttribute("", "", CHANGE_TYPE, "CDATA", "null");

			writer.startElement(BUSINESS_OBJECT, attributes);
			compareBusObjs(prevElement, currElement, writer);
			writer.endElement(BUSINESS_OBJECT);
		}
	}

	/**
	 * Copies each attribute child with its text, dropping any stored changetype and stamping cType
	 * instead. The attribute set is recreated after each child so entries do not pile up from one
	 * element to the next.
	 */
	private static void expandBusObj(final Element element, final TrackChangesMarkupWriter writer,
			final String cType) throws Exception {
		AttributesImpl attributes = new AttributesImpl();

		for (final Element attrElement : (List<Element>) element.getChildren("attribute")) {
			for (final Attribute attr : (List<Attribute>) attrElement.getAttributes()) {
				final String attrName = attr.getName();
				final String attrValue = attr.getValue();

				if (!(attrName.equalsIgnoreCase(CHANGE_TYPE))) {
					attributes.addAttribute("", "", attrName, "CDATA", attrValue);
				}
			}

			attributes.addAttribute("", "", CHANGE_TYPE, "CDATA", cType);

			writer.startElement("attribute", attributes);
			writer.writeCharacters(attrElement.getText());
			writer.endElement("attribute");

			attributes = new AttributesImpl();
		}
	}

	/**
	 * For each XML attribute (other than changetype) of a current attribute child, this scans the
	 * previous children for one holding an attribute with the same value, ignoring case. Snapshot
	 * children carry only name and changetype, so in practice the pairing is by the name value. A
	 * pair whose text is equal, ignoring case, gets "equal"; otherwise it gets C with previousval.
	 * For example, previous text 10 and current text 12 give changetype C, previousval 10 and text
	 * 12. Previous children with no current match are not written, and the output follows the
	 * current document's order.
	 */
	private static void compareBusObjs(final Element prevElement, final Element currElement,
			final TrackChangesMarkupWriter writer) throws Exception {
		AttributesImpl attributes = new AttributesImpl();

		final List prevAttributeList = prevElement.getChildren("attribute");

		for (final Element currAttrElement : (List<Element>) currElement.getChildren("attribute")) {
			for (final Attribute attr : (List<Attribute>) currAttrElement.getAttributes()) {
				final String currAttrName = attr.getName();
				final String currAttrValue = attr.getValue();
				// Reset for each current attribute so one match cannot suppress the fallback for
				// the next.
				boolean foundMatch = false;
				String preAttrValue = "";
				String preAttrElementValue = "";
				String curAttrElementValue = "";

				if (!(currAttrName.equalsIgnoreCase(CHANGE_TYPE))) {
					for (final Element prevAttrElement : (List<Element>) prevAttributeList) {
						for (final Attribute prevAttr : (List<Attribute>) prevAttrElement
								.getAttributes()) {
							final String prevAttrName = prevAttr.getName();
							preAttrValue = prevAttr.getValue();

							if (!(prevAttrName.equalsIgnoreCase(CHANGE_TYPE))
									&& preAttrValue.equalsIgnoreCase(currAttrValue)) {

								attributes.addAttribute("", "", prevAttrName, "CDATA",
										preAttrValue);

								preAttrElementValue = prevAttrElement.getText();
								curAttrElementValue = currAttrElement.getText();

								if (preAttrElementValue.equalsIgnoreCase(curAttrElementValue)) {
									attributes.addAttribute("", "", CHANGE_TYPE, "CDATA",
											CHANGE_TYPE_EQUAL);
								} else {
									attributes.addAttribute("", "", CHANGE_TYPE, "CDATA",
											CHANGE_TYPE_CHANGED);
									attributes.addAttribute("", "", "previousval", "CDATA",
											preAttrElementValue);
								}

								writer.startElement("attribute", attributes);
								writer.writeCharacters(curAttrElementValue);
								writer.endElement("attribute");

								attributes = new AttributesImpl();
								foundMatch = true;
							}
						}

						// Stops at the first previous child that matched, but only after all of
						// that child's own attributes have been checked.
						if (foundMatch) {
							break;
						}
					}

					// A current child with no previous counterpart is reported as C with an empty
					// previousval, not as A.
					if (!foundMatch) {
						final String value = currAttrElement.getText();
						attributes.addAttribute("", "", currAttrName, "CDATA", currAttrValue);
						attributes.addAttribute("", "", CHANGE_TYPE, "CDATA", CHANGE_TYPE_CHANGED);
						attributes.addAttribute("", "", "previousval", "CDATA", "");

						writer.startElement("attribute", attributes);
						writer.writeCharacters(value);
						writer.endElement("attribute");

						attributes = new AttributesImpl();
					}
				}
			}
		}
	}

	/**
	 * For each object in the current snapshot, looks up the same busoid in the previous one. Only
	 * objects missing there are written, as A with all children marked A. Objects found were
	 * already written by compareBusinessObjectElements. The shared attribute set is cleared at the
	 * top of each pass.
	 */
	private static void appendNewBusinessObjectElements(final Document prevDoc,
			final Document currDoc, final TrackChangesMarkupWriter writer) throws Exception {
		AttributesImpl attributes = new AttributesImpl();

		final Element currRoot = currDoc.getRootElement();
		final Iterator businessObjectItr = currRoot.getChildren(BUSINESS_OBJECT).iterator();

		while (businessObjectItr.hasNext()) {
			attributes.clear();
			String logic = "//" + BUSINESS_OBJECT;
			final Element busObj = (Element) businessObjectItr.next();

			for (final Attribute attr : (List<Attribute>) busObj.getAttributes()) {
				final String attrName = attr.getName();
				final String attrValue = attr.getValue();

				if (attrName.equalsIgnoreCase(BUSOID)) {
					logic += "[@" + attrName + "='" + attrValue + "']";
				}

				if (!(attrName.equalsIgnoreCase(CHANGE_TYPE))) {
					attributes.addAttribute("", "", attrName, "CDATA", attrValue);
				}
			}

			final XPath prevXpath = XPath.newInstance(logic);
			final Element prevElement = (Element) prevXpath.selectSingleNode(prevDoc);

			if (prevElement == null) {
				attributes.addAttribute("", "", CHANGE_TYPE, "CDATA", CHANGE_TYPE_ADDED);
				writer.startElement(BUSINESS_OBJECT, attributes);
				expandBusObj(busObj, writer, CHANGE_TYPE_ADDED);
				writer.endElement(BUSINESS_OBJECT);
			}
		}
	}

	/**
	 * Builds the snapshot element for the unit cost object, then, for packs or sets, one more
	 * element per sub product, all appended to root. Each child is an attribute element with a
	 * name, an empty changetype and the value as text. Because compareBusObjs pairs children by
	 * the name value, renaming one here makes its entries in older snapshots and new ones stop
	 * pairing. RunningState.begin at the start is paired with RunningState.end at the end.
	 */
	private static void appendBusinessObjectElement(final Context context,
			final SupplierUnitCost suc, final Element root) throws Exception {
		RunningState.begin(context);

		final String suc_Type = suc.getInfo(context, "type");

		final Element objElement = new Element(BUSINESS_OBJECT); // business object element

		objElement.setAttribute(BUSOID, suc.getInfo(context, "id"));
		objElement.setAttribute("type", suc_Type);
		objElement.setAttribute("name",
				suc.getInfo(context, "name"));
		objElement.setAttribute("description",
				suc.getInfo(context, "description"));
		objElement.setAttribute("revision",
				suc.getInfo(context, "revision"));
		objElement.setAttribute("componenttype", "TEST");
		// Left empty in the stored snapshot; the compare step fills in the real change type.
		objElement.setAttribute(CHANGE_TYPE, "");

		final Element totalCostAttrElement = new Element("attribute");
		totalCostAttrElement.setAttribute("name", SUCConstants.ATTR_TOTAL_COST);
		totalCostAttrElement.setAttribute(CHANGE_TYPE, "");
		totalCostAttrElement.setText(suc.getAttributeValue(context, SUCConstants.ATTR_TOTAL_COST));
		objElement.addContent(totalCostAttrElement);

		final Element totalDutiableCostAttrElement = new Element("attribute");
		totalDutiableCostAttrElement.setAttribute("name", SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
		totalDutiableCostAttrElement.setAttribute(CHANGE_TYPE, "");
		totalDutiableCostAttrElement
				.setText(suc.getAttributeValue(context, SUCConstants.ATTR_TOTAL_DUTIABLE_COST));
		objElement.addContent(totalDutiableCostAttrElement);

		final Element totalNegotiatedCostAttrElement = new Element("attribute");
		totalNegotiatedCostAttrElement.setAttribute("name", SUCConstants.ATTR_TOTAL_NEGOTIATED_COST);
		totalNegotiatedCostAttrElement.setAttribute(CHANGE_TYPE, "");
		totalNegotiatedCostAttrElement
				.setText(suc.getAttributeValue(context, SUCConstants.ATTR_TOTAL_NEGOTIATED_COST));
		objElement.addContent(totalNegotiatedCostAttrElement);

		final Element totalNegotiatedDutiableCostAttrElement = new Element("attribute");
		totalNegotiatedDutiableCostAttrElement.setAttribute("name",
				SUCConstants.ATTR_TOTAL_NEGOTIATED_DUTIABLE_COST);
		totalNegotiatedDutiableCostAttrElement.setAttribute(CHANGE_TYPE, "");
		totalNegotiatedDutiableCostAttrElement
				.setText(suc.getAttributeValue(context, SUCConstants.ATTR_TOTAL_NEGOTIATED_DUTIABLE_COST));
		objElement.addContent(totalNegotiatedDutiableCostAttrElement);

		final Element totalFabricCostAttrElement = new Element("attribute");
		totalFabricCostAttrElement.setAttribute("name", SUCConstants.ATTR_TOTAL_FABRIC_COST);
		totalFabricCostAttrElement.setAttribute(CHANGE_TYPE, "");
		totalFabricCostAttrElement.setText(suc.getAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_COST));
		objElement.addContent(totalFabricCostAttrElement);

		final Element totalCMTCostAttrElement = new Element("attribute");
		totalCMTCostAttrElement.setAttribute("name", SUCConstants.ATTR_TOTAL_CMT_COST);
		totalCMTCostAttrElement.setAttribute(CHANGE_TYPE, "");
		totalCMTCostAttrElement.setText(suc.getAttributeValue(context, SUCConstants.ATTR_TOTAL_CMT_COST));
		objElement.addContent(totalCMTCostAttrElement);

		final Element totalMiscCostAttrElement = new Element("attribute");
		totalMiscCostAttrElement.setAttribute("name", SUCConstants.ATTR_TOTAL_MISC_COST);
		totalMiscCostAttrElement.setAttribute(CHANGE_TYPE, "");
		totalMiscCostAttrElement.setText(suc.getAttributeValue(context, SUCConstants.ATTR_TOTAL_MISC_COST));
		objElement.addContent(totalMiscCostAttrElement);

		final Element totalShippingImportCostAttrElement = new Element("attribute");
		totalShippingImportCostAttrElement.setAttribute("name", SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST);
		totalShippingImportCostAttrElement.setAttribute(CHANGE_TYPE, "");
		totalShippingImportCostAttrElement
				.setText(suc.getAttributeValue(context, SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST));
		objElement.addContent(totalShippingImportCostAttrElement);

		final Element quotaChargeAttrElement = new Element("attribute");
		quotaChargeAttrElement.setAttribute("name", SUCConstants.ATTR_QUOTA_CHARGE);
		quotaChargeAttrElement.setAttribute(CHANGE_TYPE, "");
		quotaChargeAttrElement.setText(suc.getAttributeValue(context, SUCConstants.ATTR_QUOTA_CHARGE));
		objElement.addContent(quotaChargeAttrElement);

		final Element countryOfImportAttrElement = new Element("attribute");
		countryOfImportAttrElement.setAttribute("name", SUCConstants.ATTR_COUNTRY_OF_IMPORT);
		countryOfImportAttrElement.setAttribute(CHANGE_TYPE, "");
		countryOfImportAttrElement.setText(suc.getAttributeValue(context, SUCConstants.ATTR_COUNTRY_OF_IMPORT));
		objElement.addContent(countryOfImportAttrElement);

		final Element countryOfOriginAttrElement = new Element("attribute");
		countryOfOriginAttrElement.setAttribute("name", SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
		countryOfOriginAttrElement.setAttribute(CHANGE_TYPE, "");
		countryOfOriginAttrElement.setText(suc.getAttributeValue(context, SUCConstants.ATTR_COUNTRY_OF_ORIGIN));
		objElement.addContent(countryOfOriginAttrElement);

		final Element pointOfShipmentAttrElement = new Element("attribute");
		pointOfShipmentAttrElement.setAttribute("name", SUCConstants.ATTR_POINT_OF_SHIPMENT);
		pointOfShipmentAttrElement.setAttribute(CHANGE_TYPE, "");
		pointOfShipmentAttrElement.setText(suc.getAttributeValue(context, SUCConstants.ATTR_POINT_OF_SHIPMENT));
		objElement.addContent(pointOfShipmentAttrElement);

		final Element packMethodAttrElement = new Element("attribute");
		packMethodAttrElement.setAttribute("name", SUCConstants.ATTR_PACK_METHOD);
		packMethodAttrElement.setAttribute(CHANGE_TYPE, "");
		packMethodAttrElement.setText(suc.getAttributeValue(context, SUCConstants.ATTR_PACK_METHOD));
		objElement.addContent(packMethodAttrElement);

		final Element lengthAttrElement = new Element("attribute");
		lengthAttrElement.setAttribute("name", SUCConstants.ATTR_LENGTH);
		lengthAttrElement.setAttribute(CHANGE_TYPE, "");
		lengthAttrElement.setText(suc.getAttributeValue(context, SUCConstants.ATTR_LENGTH));
		objElement.addContent(lengthAttrElement);

		final Element widthAttrElement = new Element("attribute");
		widthAttrElement.setAttribute("name", SUCConstants.ATTR_WIDTH);
		widthAttrElement.setAttribute(CHANGE_TYPE, "");
		widthAttrElement.setText(suc.getAttributeValue(context, SUCConstants.ATTR_WIDTH));
		objElement.addContent(widthAttrElement);

		final Element heightAttrElement = new Element("attribute");
		heightAttrElement.setAttribute("name", SUCConstants.ATTR_HEIGHT);
		heightAttrElement.setAttribute(CHANGE_TYPE, "");
		heightAttrElement.setText(suc.getAttributeValue(context, SUCConstants.ATTR_HEIGHT));
		objElement.addContent(heightAttrElement);

		final Element volumeAttrElement = new Element("attribute");
		volumeAttrElement.setAttribute("name", SUCConstants.ATTR_VOLUME);
		volumeAttrElement.setAttribute(CHANGE_TYPE, "");
		volumeAttrElement.setText(suc.getAttributeValue(context, SUCConstants.ATTR_VOLUME));
		objElement.addContent(volumeAttrElement);

		final Element lengthUomAttrElement = new Element("attribute");
		lengthUomAttrElement.setAttribute("name", SUCConstants.ATTR_LENGTH_UOM);
		lengthUomAttrElement.setAttribute(CHANGE_TYPE, "");
		lengthUomAttrElement.setText(suc.getAttributeValue(context, SUCConstants.ATTR_LENGTH_UOM));
		objElement.addContent(lengthUomAttrElement);

		final Element weightCostAttrElement = new Element("attribute");
		weightCostAttrElement.setAttribute("name", SUCConstants.ATTR_WEIGHT);
		weightCostAttrElement.setAttribute(CHANGE_TYPE, "");
		// Stored as input value, a space, then input unit; for example, value 2.5 and unit kg give
		// "2.5 kg".
		weightCostAttrElement
				.setText(suc.getInfo(context, "attribute[" + SUCConstants.ATTR_WEIGHT + "].inputvalue") + " " +
						suc.getInfo(context, "attribute[" + SUCConstants.ATTR_WEIGHT + "].inputunit"));
		objElement.addContent(weightCostAttrElement);

		final Element isFishAndWildAttrElement = new Element("attribute");
		isFishAndWildAttrElement.setAttribute("name", SUCConstants.ATTR_IS_FISH_AND_WILD);
		isFishAndWildAttrElement.setAttribute(CHANGE_TYPE, "");
		// Boolean.parseBoolean is true only for "true" in any letter case, so any other value,
		// including empty or null, is recorded as "No".
		isFishAndWildAttrElement.setText(
				Boolean.parseBoolean(suc.getAttributeValue(context, SUCConstants.ATTR_IS_FISH_AND_WILD)) ? "Yes"
						: "No");
		objElement.addContent(isFishAndWildAttrElement);

		final Element quotaCategoryAttrElement = new Element("attribute");
		quotaCategoryAttrElement.setAttribute("name", SUCConstants.ATTR_QUOTA_CATEGORY);
		quotaCategoryAttrElement.setAttribute(CHANGE_TYPE, "");
		quotaCategoryAttrElement.setText(suc.getAttributeValue(context, SUCConstants.ATTR_QUOTA_CATEGORY));
		objElement.addContent(quotaCategoryAttrElement);

		final Element tariffCodeAttrElement = new Element("attribute");
		tariffCodeAttrElement.setAttribute("name", SUCConstants.ATTR_TARIFF_CODE);
		tariffCodeAttrElement.setAttribute(CHANGE_TYPE, "");
		tariffCodeAttrElement.setText(suc.getAttributeValue(context, SUCConstants.ATTR_TARIFF_CODE));
		objElement.addContent(tariffCodeAttrElement);

		final StringList getObjSelect = new StringList();
		getObjSelect.add("id");
		getObjSelect.add("name");

		final StringList getRelSelects = new StringList();

		final Element supplierAttrElement = new Element("attribute");
		supplierAttrElement.setAttribute("name", ApparelSourcingDomainConstants.ROLE_SUPPLIER);
		supplierAttrElement.setAttribute(CHANGE_TYPE, "");

		// The supplier's "name" is stored when a selected supplier comes back; a null or empty map
		// gives empty text, so the attribute element is always present.
		Map selectedSupplierInfo = suc.getSelectedSupplier(context, getObjSelect, getRelSelects);

		if (selectedSupplierInfo != null && selectedSupplierInfo.size() > 0) {
			supplierAttrElement.setText((String) selectedSupplierInfo.get("name"));
		} else {
			supplierAttrElement.setText("");
		}

		objElement.addContent(supplierAttrElement);

		final Element factoryAttrElement = new Element("attribute");
		factoryAttrElement.setAttribute("name", "Factory");
		factoryAttrElement.setAttribute(CHANGE_TYPE, "");

		// Same rule as the supplier: the factory's name, or empty text when nothing is selected.
		Map selectedFactoryInfo = suc.getSelectedFactory(context, getObjSelect, getRelSelects);

		if (selectedFactoryInfo != null && selectedFactoryInfo.size() > 0) {
			factoryAttrElement.setText((String) selectedFactoryInfo.get("name"));
		} else {
			factoryAttrElement.setText("");
		}

		objElement.addContent(factoryAttrElement);

		// Quoted duty is recorded only when the trade term is neither "FOB" nor "CIF" in exact
		// case; for example, "DDP" adds the element and "FOB" leaves it out. The same flag also
		// governs every sub product below.
		boolean isTariffApplicable = false;
		final String tradeTerm = suc.getAttributeValue(context, SUCConstants.ATTR_TRADE_TERM);

		if (tradeTerm.equals("FOB")
				|| tradeTerm.equals("CIF")) {
			isTariffApplicable = false;
		} else {
			isTariffApplicable = true;
		}

		if (isTariffApplicable) {
			final Element quotedDutyElement = new Element("attribute");
			quotedDutyElement.setAttribute("name", LUCConstants.ATTR_SUC_QUOTED_DUTY);
			quotedDutyElement.setAttribute(CHANGE_TYPE, "");
			quotedDutyElement.setText(suc.getQuotedDuty(false));
			objElement.addContent(quotedDutyElement);
		}

		// Builds the selectable for the marketing name of the product linked over the
		// product/unit-cost relationship; the result is stored as the productname attribute of the
		// element.
		final ExpressionBuilder dateSelector = new ExpressionBuilder();
		dateSelector.to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST)
				.from()
				.attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);

		objElement.setAttribute("productname",
				suc.getInfo(context, dateSelector.toString()));
		// The unit cost's element is appended before any sub product element, so it is always
		// first among the business objects.
		root.addContent(objElement);

		// Pack/Set: add one business object element per sub product
		final boolean isPackSet = (Boolean.parseBoolean(suc
				.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_PACK)) ||
				Boolean.parseBoolean(suc.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_SET)));

		// Each sub product id from the pack/set becomes its own businessobject keyed by that id,
		// so the compare step tracks sub products separately. Its attribute children use the same
		// names as the parent's. Only the fabric, CMT, misc, shipping/import and quota charge
		// costs, plus the quoted duty when applicable, carry values; the rest are empty text.
		if (isPackSet && suc != null) {
			final SUCPackSet packSet = new SUCPackSet(suc.getObjectId());
			final StringList subProductSelect = new StringList();
			subProductSelect.add("id");
			final StringList relSelects = new StringList();

			for (final Map productInfo : (List<Map>) packSet.getSUCSubProduct(subProductSelect, relSelects)) {
				final String productId = (String) productInfo.get("id");
				final SUCSubProduct sucSubProduct = new SUCSubProduct(productId);

				// Append the xml with SUC_SubProduct info
				final Element subProductElement = new Element(BUSINESS_OBJECT);

				subProductElement.setAttribute("busoid", productId);
				subProductElement.setAttribute("type",
						sucSubProduct.getTypeName());
				subProductElement.setAttribute("name",
						sucSubProduct.getName());
				subProductElement.setAttribute("description",
						sucSubProduct.getDescription());
				subProductElement.setAttribute("revision",
						sucSubProduct.getRevision());
				subProductElement.setAttribute("componenttype", "TEST");
				subProductElement.setAttribute(CHANGE_TYPE, "");

				final Element subProdTotalCostAttrElement = new Element("attribute");
				subProdTotalCostAttrElement.setAttribute("name", SUCConstants.ATTR_TOTAL_COST);
				subProdTotalCostAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdTotalCostAttrElement.setText("");
				subProductElement.addContent(subProdTotalCostAttrElement);

				final Element subProdTotalDutiableCostAttrElement = new Element("attribute");
				subProdTotalDutiableCostAttrElement.setAttribute("name", SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
				subProdTotalDutiableCostAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdTotalDutiableCostAttrElement.setText("");
				subProductElement.addContent(subProdTotalDutiableCostAttrElement);

				final Element subProdTotalNegotiatedCostAttrElement = new Element("attribute");
				subProdTotalNegotiatedCostAttrElement
						.setAttribute("name", SUCConstants.ATTR_TOTAL_NEGOTIATED_COST);
				subProdTotalNegotiatedCostAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdTotalNegotiatedCostAttrElement.setText("");
				subProductElement.addContent(subProdTotalNegotiatedCostAttrElement);

				final Element subProdTotalNegotiatedDutiableCostAttrElement = new Element(
						"attribute");
				subProdTotalNegotiatedDutiableCostAttrElement.setAttribute("name",
						SUCConstants.ATTR_TOTAL_NEGOTIATED_DUTIABLE_COST);
				subProdTotalNegotiatedDutiableCostAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdTotalNegotiatedDutiableCostAttrElement.setText("");
				subProductElement.addContent(subProdTotalNegotiatedDutiableCostAttrElement);

				final Element subProdTotalFabricCostAttrElement = new Element("attribute");
				subProdTotalFabricCostAttrElement.setAttribute("name", SUCConstants.ATTR_TOTAL_FABRIC_COST);
				subProdTotalFabricCostAttrElement.setAttribute(CHANGE_TYPE, "");
				// Amounts are rendered with toPlainString, and the compare step then checks these
				// strings as text.
				subProdTotalFabricCostAttrElement.setText(
						sucSubProduct.getTotalMaterialCost().toPlainString());
				subProductElement.addContent(subProdTotalFabricCostAttrElement);

				final Element subProdTotalCMTCostAttrElement = new Element("attribute");
				subProdTotalCMTCostAttrElement.setAttribute("name", SUCConstants.ATTR_TOTAL_CMT_COST);
				subProdTotalCMTCostAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdTotalCMTCostAttrElement.setText(
						sucSubProduct.getTotalCMTCost().toPlainString());
				subProductElement.addContent(subProdTotalCMTCostAttrElement);

				final Element subProdTotalMiscCostAttrElement = new Element("attribute");
				subProdTotalMiscCostAttrElement.setAttribute("name", SUCConstants.ATTR_TOTAL_MISC_COST);
				subProdTotalMiscCostAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdTotalMiscCostAttrElement.setText(
						sucSubProduct.getTotalMiscellaneousCost().toPlainString());
				subProductElement.addContent(subProdTotalMiscCostAttrElement);

				final Element subProdTotalShippingImportCostAttrElement = new Element("attribute");
				subProdTotalShippingImportCostAttrElement
						.setAttribute("name", SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST);
				subProdTotalShippingImportCostAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdTotalShippingImportCostAttrElement
						.setText(sucSubProduct.getTotalShippingImportCost().toPlainString());
				subProductElement.addContent(subProdTotalShippingImportCostAttrElement);

				final Element subProdQuotaChargeAttrElement = new Element("attribute");
				subProdQuotaChargeAttrElement.setAttribute("name", SUCConstants.ATTR_QUOTA_CHARGE);
				subProdQuotaChargeAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdQuotaChargeAttrElement.setText(sucSubProduct.getQuotaCharge().toPlainString());
				subProductElement.addContent(subProdQuotaChargeAttrElement);

				final Element subProdCountryOfImportAttrElement = new Element("attribute");
				subProdCountryOfImportAttrElement.setAttribute("name", SUCConstants.ATTR_COUNTRY_OF_IMPORT);
				subProdCountryOfImportAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdCountryOfImportAttrElement.setText("");
				subProductElement.addContent(subProdCountryOfImportAttrElement);

				final Element subProdCountryOfOriginAttrElement = new Element("attribute");
				subProdCountryOfOriginAttrElement.setAttribute("name", SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
				subProdCountryOfOriginAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdCountryOfOriginAttrElement.setText("");
				subProductElement.addContent(subProdCountryOfOriginAttrElement);

				final Element subProdPointOfShipmentAttrElement = new Element("attribute");
				subProdPointOfShipmentAttrElement.setAttribute("name", SUCConstants.ATTR_POINT_OF_SHIPMENT);
				subProdPointOfShipmentAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdPointOfShipmentAttrElement.setText("");
				subProductElement.addContent(subProdPointOfShipmentAttrElement);

				final Element subProdPackMethodAttrElement = new Element("attribute");
				subProdPackMethodAttrElement.setAttribute("name", SUCConstants.ATTR_PACK_METHOD);
				subProdPackMethodAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdPackMethodAttrElement.setText("");
				subProductElement.addContent(subProdPackMethodAttrElement);

				final Element subProdLengthAttrElement = new Element("attribute");
				subProdLengthAttrElement.setAttribute("name", SUCConstants.ATTR_LENGTH);
				subProdLengthAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdLengthAttrElement.setText("");
				subProductElement.addContent(subProdLengthAttrElement);

				final Element subProdWidthAttrElement = new Element("attribute");
				subProdWidthAttrElement.setAttribute("name", SUCConstants.ATTR_WIDTH);
				subProdWidthAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdWidthAttrElement.setText("");
				subProductElement.addContent(subProdWidthAttrElement);

				final Element subProdHeightAttrElement = new Element("attribute");
				subProdHeightAttrElement.setAttribute("name", SUCConstants.ATTR_HEIGHT);
				subProdHeightAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdHeightAttrElement.setText("");
				subProductElement.addContent(subProdHeightAttrElement);

				final Element subProdVolumeAttrElement = new Element("attribute");
				subProdVolumeAttrElement.setAttribute("name", SUCConstants.ATTR_VOLUME);
				subProdVolumeAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdVolumeAttrElement.setText("");
				subProductElement.addContent(subProdVolumeAttrElement);

				final Element subProdLengthUomAttrElement = new Element("attribute");
				subProdLengthUomAttrElement.setAttribute("name", SUCConstants.ATTR_LENGTH_UOM);
				subProdLengthUomAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdLengthUomAttrElement.setText("");
				subProductElement.addContent(subProdLengthUomAttrElement);

				final Element subProdWeightCostAttrElement = new Element("attribute");
				subProdWeightCostAttrElement.setAttribute("name", SUCConstants.ATTR_WEIGHT);
				subProdWeightCostAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdWeightCostAttrElement.setText("");
				subProductElement.addContent(subProdWeightCostAttrElement);

				final Element subProdIsFishAndWildAttrElement = new Element("attribute");
				subProdIsFishAndWildAttrElement.setAttribute("name", SUCConstants.ATTR_IS_FISH_AND_WILD);
				subProdIsFishAndWildAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdIsFishAndWildAttrElement.setText("");
				subProductElement.addContent(subProdIsFishAndWildAttrElement);

				final Element subProdQuotaCategoryAttrElement = new Element("attribute");
				subProdQuotaCategoryAttrElement.setAttribute("name", SUCConstants.ATTR_QUOTA_CATEGORY);
				subProdQuotaCategoryAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdQuotaCategoryAttrElement.setText("");
				subProductElement.addContent(subProdQuotaCategoryAttrElement);

				final Element subProdTariffCodeAttrElement = new Element("attribute");
				subProdTariffCodeAttrElement.setAttribute("name", SUCConstants.ATTR_TARIFF_CODE);
				subProdTariffCodeAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdTariffCodeAttrElement.setText("");
				subProductElement.addContent(subProdTariffCodeAttrElement);

				final Element subProdSupplierAttrElement = new Element("attribute");
				subProdSupplierAttrElement.setAttribute("name", ApparelSourcingDomainConstants.ROLE_SUPPLIER);
				subProdSupplierAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdSupplierAttrElement.setText("");
				subProductElement.addContent(subProdSupplierAttrElement);

				final Element subProdFactoryAttrElement = new Element("attribute");
				subProdFactoryAttrElement.setAttribute("name", "Factory");
				subProdFactoryAttrElement.setAttribute(CHANGE_TYPE, "");
				subProdFactoryAttrElement.setText("");
				subProductElement.addContent(subProdFactoryAttrElement);

				// Uses the parent's trade-term decision rather than anything read from the sub
				// product.
				if (isTariffApplicable) {
					final Element subProdQuotedDutyElement = new Element("attribute");
					subProdQuotedDutyElement.setAttribute("name", LUCConstants.ATTR_SUC_QUOTED_DUTY);
					subProdQuotedDutyElement.setAttribute(CHANGE_TYPE, "");
					subProdQuotedDutyElement.setText(sucSubProduct.getQuotedDuty(false));
					subProductElement.addContent(subProdQuotedDutyElement);
				}

				final ExpressionBuilder dateSelector1 = new ExpressionBuilder();
				dateSelector1.to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST)
						.from()
						.attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);

				// Read from the parent unit cost, so every sub product element carries the
				// parent's product name.
				subProductElement.setAttribute("productname",
						suc.getInfo(context, dateSelector1.toString()));

				// The subproduct attribute comes from the sub product's own data over the
				// product/sub-product relationship.
				final ExpressionBuilder dateSelector2 = new ExpressionBuilder();
				dateSelector2.from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT)
						.to()
						.attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);

				subProductElement.setAttribute("subproduct",
						sucSubProduct.getData(dateSelector2.toString()));
				root.addContent(subProductElement);
			}
		}

		RunningState.end();
	}

	/**
	 * Reads the markup relationship selectable of the unit cost object; Boolean.parseBoolean makes
	 * the result true only when that text is "true" in any case, so any other text means no markup
	 * yet.
	 */
	private static boolean hasSUCTotalCostMarkup(final Context context, final DomainObject obj)
			throws Exception {
		final String result = obj.getInfo(context,
				"from[" + SUCConstants.REL_SUC_TOTAL_COST_MARKUP + "]");

		return Boolean.parseBoolean(result);
	}

	/**
	 * A new formatter per call, since SimpleDateFormat instances are not safe to share between
	 * threads.
	 */
	private static String getTimeStampString() {
		final SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMATTER_PATTERN);
		final Date timeStamp = new Date();
		return sdf.format(timeStamp);
	}

	/**
	 * Skeleton shared by the baseline and the real snapshot: a trackchanges root holding the
	 * object id, with appliedchanges as its first child. Business object elements are later added
	 * after it.
	 */
	private static Document createTrackChangesXmlDom(final Context context, final String objectId)
			throws Exception {
		final Element appliedChangesElement = new Element("appliedchanges");
		appliedChangesElement.setAttribute("timeStamp", getTimeStampString());

		final Element trackChangesElement = new Element("trackchanges");
		trackChangesElement.setAttribute("objectId", objectId);
		trackChangesElement.addContent(appliedChangesElement);

		return new Document(trackChangesElement);
	}

	/**
	 * Baseline revision with no business objects, stored the same way as a real snapshot.
	 */
	private static void createZerothMarkup(final Context context, final DomainObject obj)
			throws Exception {
		final String sucId = obj.getId();
		final String docId = createSUCTotalCostMarkup(context, obj);
		final File xmlFile = getTempFile(context, docId);
		final Document sucDocument = createTrackChangesXmlDom(context, sucId);
		persistToFile(xmlFile, sucDocument);
		checkinSUCTotalCostMarkup(context, xmlFile, docId);
	}

	/**
	 * With no related markup, creates one whose name is the unit cost's object id and whose
	 * revision is "1", in the production vault under the markup policy, and connects it to the
	 * unit cost with the markup relationship. Otherwise it revises the related markup and works on
	 * the new revision.
	 */
	private static String createSUCTotalCostMarkup(final Context context, final DomainObject obj)
			throws Exception {
		final Map relatedObject = obj.getRelatedObject(context,
				SUCConstants.REL_SUC_TOTAL_COST_MARKUP, true,
				getSelectBusMarkupStatements(context), null);

		BusinessObject bo = null;

		if (relatedObject == null) {
			final String vault = PropertyUtil.getSchemaProperty(context, VAULT_E_SERVICE_PRODUCTION);
			bo = new BusinessObject(SUCConstants.TYPE_SUC_TOTAL_COST_MARKUP, obj.getObjectId(), "1",
					vault);

			final RelationshipType relType = new RelationshipType(
					SUCConstants.REL_SUC_TOTAL_COST_MARKUP);

			bo.create(context, SUCConstants.POLICY_SUC_TOTAL_COST_MARKUP);
			bo.connect(context, relType, false, obj);
		} else {
			bo = DomainObject.newInstance(context, (String) relatedObject.get("id")).reviseObject(
					context, false);
		}

		// Id of the object just created or of the new revision, which is where the snapshot file
		// is checked in.
		return bo.getObjectId();
	}

	/**
	 * Places docId.xml in a workspace directory created through the context, adding a separator
	 * only when the directory lacks one. For example, "/ws" and "/ws/" both give "/ws/ID.xml" for
	 * id ID.
	 */
	private static File getTempFile(final Context context, final String docId) throws Exception {
		String filePath = context.createWorkspace();

		final String fileName = getTempFileName(docId);

		if (filePath.endsWith(File.separator)) {
			filePath += fileName;
		} else {
			filePath += File.separator + fileName;
		}

		final File file = new File(filePath);

		return file;
	}

	/**
	 * The same naming is used for checkin and for checkout, so the name requested from each markup
	 * object matches the file checked in to it; for example, id ID gives "ID.xml".
	 */
	private static String getTempFileName(final String objectId) {
		return objectId + MARKUP_TEMP_FILE_EXT;
	}

	/**
	 * args[0] is the previous markup id and args[1] the current one; both are required.
	 */
	public static StringList checkoutSUCTotalCostMarkupFiles(final Context context,
			final String[] args) throws Exception {
		final String prevMarkupId = args[0];
		final String currMarkupId = args[1];

		return checkoutSUCTotalCostMarkupFiles(context, prevMarkupId, currMarkupId,
				SUCConstants.FORMAT_SUC_TOTAL_COST_MARKUP_XML);
	}

	/**
	 * Returns three strings in a fixed order: the previous file name, the current file name, then
	 * the directory both were checked out to. This is the set of values compareXmlDoms needs to
	 * read the two files back.
	 */
	private static StringList checkoutSUCTotalCostMarkupFiles(final Context context,
			final String prevMarkupId, final String currMarkupId, final String format)
			throws Exception {
		final String previousXml = getTempFileName(prevMarkupId);
		final String currentXml = getTempFileName(currMarkupId);
		final StringList listXml = new StringList();
		listXml.add(previousXml);
		listXml.add(currentXml);

		final DomainObject prevMarkupObj = DomainObject.newInstance(context, prevMarkupId);
		final DomainObject currMarkupObj = DomainObject.newInstance(context, currMarkupId);

		final String path = getTempWorkspacePath(context);

		prevMarkupObj.checkoutFile(context, false, format, previousXml, path);
		currMarkupObj.checkoutFile(context, false, format, currentXml, path);
		// Added after both checkouts, so the list ends with the directory only when both
		// succeeded.
		listXml.add(path);

		return listXml;
	}

	/**
	 * Converts every backslash to '/' and always appends '/'; for example, C:\ws\x becomes
	 * C:/ws/x/. The trailing '/' lets callers join a file name by plain concatenation.
	 */
	private static String getTempWorkspacePath(final Context context) throws Exception {
		String path = context.createWorkspace();

		// treat both file separator within path as '/'
		path = path.replace("\\", "/");
		path += "/";

		return path;
	}

	/**
	 * Reads "sorttype", "XMLFile" and "lucId" from the packed arguments. The root's SortType is
	 * the resolved sort-order attribute name only when sorttype equals "SortOrder" ignoring case;
	 * otherwise it is null. It then adds isDDPLDP and the column headers and writes the document
	 * back over the same file.
	 */
	public static void parseJDOM(final Context context, final String[] args) throws Exception {
		final Map argMap = (Map) JPO.unpackArgs(args);
		final String st = (String) argMap.get("sorttype");

		String SortType = null;

		if (st.equalsIgnoreCase("SortOrder")) {
			SortType = PropertyUtil.getSchemaProperty(context, "attribute_SortOrder");
		}

		final File xmlFile = (File) argMap.get("XMLFile");
		final SAXBuilder builder = new SAXBuilder();
		final Document doc = builder.build(xmlFile);
		final Element root = doc.getRootElement();
		root.setAttribute("SortType", SortType);

		final DomainObject LUC = DomainObject.newInstance(context, (String) argMap.get("lucId"));
		final String tradeTerm = LUC.getAttributeValue(context, SUCConstants.ATTR_TRADE_TERM);

		final Element tariffApplicableElement = new Element("isDDPLDP");
		// True only for trade term "DDP" or "LDP" in exact case; for example, "LDP" gives text
		// "true" and "FOB" gives "false".
		final boolean isTariffApplicable = (tradeTerm.equals("DDP") || tradeTerm
				.equals("LDP"));

		tariffApplicableElement.setText(String.valueOf(isTariffApplicable));
		root.addContent(tariffApplicableElement);

		final String languageStr = context.getSession().getLanguage();
		final XMLOutputter outputter = new XMLOutputter();
		final String resourceBundleName = "emxSourcingAcceleratorStringResource";
		generateMarkupColumnHeaders(
				root,
				languageStr,
				new String[][] { { "emxSourcingAccelerator.ViewSUCChange.ChangeType",
						"colHeaderChangeType" }, { "emxSourcing.SUCViewChange.ProductName",
						"colHeaderProductName" }, { "emxSourcing.SUCViewChange.SubProduct",
						"colHeaderSubProduct" }, { "emxFramework.Basic.Type", "colHeaderType" },
						{ "emxFramework.Basic.Name", "colHeaderName" },
						{ "emxFramework.Basic.Description", "colHeaderDescription" },
						{ "emxSourcing.SUCViewChange.TotalCost", "colHeaderTotalCost" },
						{ "emxSourcing.SUCViewChange.TotalDutiableCost",
								"colHeaderTotalDutiableCost" },
						{ "emxSourcing.SUCViewChange.TotalNegotiatedCost",
								"colHeaderTotalNegotiatedCost" },
						{ "emxSourcing.SUCViewChange.TotalNegoDutiableCost",
								"colHeaderTotalNegoDutiableCost" },
						{ "emxSourcing.SUCViewChange.TotalFabricCost", "colHeaderTotalFabricCost" },
						{ "emxSourcing.SUCViewChange.TotalCMTCost",
								"colHeaderTotalCMTCost" },
						{ "emxSourcing.SUCViewChange.TotalMiscCost", "colHeaderTotalMiscCost" },
						{ "emxSourcing.SUCViewChange.TotalShippingImportCost",
								"colHeaderTotalShippingImportCost" },
						{ "emxSourcing.SUCViewChange.QuotaCharge", "colHeaderQuotaCost" },
						{ "emxSourcing.SUCViewChange.CountryofImport", "colHeaderCOI" },
						{ "emxSourcing.SUCViewChange.CountryofOrigin", "colHeaderCOO" },
						{ "emxSourcing.SUCViewChange.PointofShipment", "colHeaderPointofShipment" },
						{ "emxSourcing.SUCViewChange.ShipMode", "colHeaderShipMode" },
						{ "emxSourcing.SUCViewChange.PackMethod", "colHeaderPackMethod" },
						{ "emxSourcing.SUCViewChange.Length", "colHeaderLength" },
						{ "emxSourcing.SUCViewChange.Width", "colHeaderWidth" },
						{ "emxSourcing.SUCViewChange.Height", "colHeaderHeight" },
						{ "emxSourcing.SUCViewChange.Volume", "colHeaderVolume" },
						{ "emxSourcing.SUCViewChange.ProductDimensionUOM",
								"colHeaderProductDimensionUOM" },
						{ "emxSourcing.SUCViewChange.Weight", "colHeaderWeight" },
						{ "emxSourcing.SUCViewChange.IsFishAndWild", "colHeaderIsFW" },
						{ "emxSourcing.SUCViewChange.QuotaCategory", "colHeaderQuotaCategory" },
						{ "emxSourcing.SUCViewChange.TariffCode", "colHeaderTariffCode" },
						{ "emxSourcing.SUCViewChange.Supplier", "colHeaderSupplier" },
						{ "emxSourcing.SUCViewChange.Factory", "colHeaderFactory" },
						{ "emxSourcingAccelerator.Common.SUCQuotedDuty",
								"colHeaderSucQuotedDuty" } },
				resourceBundleName);
		// The output stream replaces the file that was just parsed; it is closed in the finally
		// block even when output fails.
		final FileOutputStream outputStream = new FileOutputStream(xmlFile);

		try {
			outputter.output(doc, outputStream);
		} finally {
			outputStream.close();
		}
	}

	/**
	 * Each row pairs a resource key (index 0) with the name of the element to create (index 1).
	 * The text is looked up with RunningState's context and that context's locale, and one child
	 * is appended per row in array order. A null or empty array adds nothing. For example,
	 * {"emxFramework.Basic.Name", "colHeaderName"} adds a colHeaderName element holding the
	 * localized text.
	 */
	private static void generateMarkupColumnHeaders(final Element parentElement,
			final String languageStr, final String[][] colDataArray, final String resourceBundle)
			throws Exception {
		String colHeaderValue = null;
		Element colHeaderElement = null;

		if (colDataArray != null && colDataArray.length > 0) {
			for (int i = 0, size = colDataArray.length; i < size; i++) {
				colHeaderValue = EnoviaResourceBundle.getProperty(RunningState.getContext(),
						resourceBundle, RunningState.getContext().getLocale(), colDataArray[i][0]);
				colHeaderElement = new Element(colDataArray[i][1]);
				colHeaderElement.setText(colHeaderValue);
				parentElement.addContent(colHeaderElement);
			}
		}
	}
}
