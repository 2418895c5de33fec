package com.calnera.apps.enterprisechange;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.output.XMLOutputter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.AttributeType;
import matrix.db.AttributeTypeList;
import matrix.db.BusinessInterface;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Static helpers for change disciplines and for building the CfgChangeExpression XML from
 * applicability data. Every method rethrows its exceptions unchanged, except the two feature
 * checks, which turn any failure into false.
 */
public class EnterpriseChangeUtil {

	/**
	 * Checks whether applicability management is enabled through the property emxEnterpriseChange.ApplicabilityManagement.Enable.
	 * 
	 * @param context
	 *            session context of the current user
	 * @return true if the property is set to true, false otherwise (also when it cannot be read)
	 */
	public static boolean isApplicabilityManagementEnabled(Context context) throws Exception {

		try {

			Boolean enable = false;

			try {
				// Boolean.valueOf never returns null and gives true only for "true" in any case. A
				// missing or unreadable property falls to the catch and yields false.
				Boolean propertyOn = Boolean.valueOf(EnoviaResourceBundle.getProperty(context, "emxEnterpriseChange.ApplicabilityManagement.Enable"));
				if (propertyOn != null)
					enable = propertyOn;
			} catch (Exception exception) {
				enable = false;
			}

			return enable;
			
		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Checks whether the appVersionEffectivityFramework suite is registered.
	 * 
	 * @param context
	 *            session context of the current user
	 * @return true if the suite is registered, false otherwise (also when the check fails)
	 */
	public static boolean isCFFInstalled(Context context) throws Exception {

		try {

			Boolean enable = false;

			try {
				// Any failure of the registration check is treated as not installed, not as an
				// error.
				Boolean propertyOn = (Boolean) FrameworkUtil.isSuiteRegistered(context, "appVersionEffectivityFramework", false, null, null);
				if (propertyOn != null)
					enable = propertyOn;

			} catch (Exception exception) {
				enable = false;
			}

			return enable;

		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Returns the names of the attributes of the change discipline interface.
	 * 
	 * @param context
	 *            session context of the current user
	 * @return the change discipline names
	 * @throws Exception
	 *             if operation fails
	 */
	public static StringList getChangeDisciplines(Context context) throws Exception {

		try {

			StringList itemTypesListName = new StringList();
			// Each attribute of the change discipline interface counts as one discipline. The list
			// is read from the database on every call.
			BusinessInterface businessInterface = new BusinessInterface(EnterpriseChangeConstants.INTERFACE_CHANGE_DISCIPLINE, context.getVault());
			AttributeTypeList attributeTypeList = businessInterface.getAttributeTypes(context);

			for (Iterator iterator = attributeTypeList.iterator(); iterator.hasNext();) {

				AttributeType attributeType = (AttributeType) iterator.next();
				String disciplineName = attributeType.getName();

				if (disciplineName != null && !disciplineName.isEmpty())
					itemTypesListName.addElement(disciplineName);
			}

			return itemTypesListName;

		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Checks whether the given name is one of the change disciplines.
	 * 
	 * @param context
	 *            session context of the current user
	 * @param changeDisciplineName
	 *            the name to check
	 * @return true if the name is a change discipline
	 * @throws Exception
	 *             if operation fails
	 */
	public static Boolean isChangeDiscipline(Context context, String changeDisciplineName) throws Exception {

		try {

			Boolean _isChangeDiscipline = false;

			// A null or empty name is never a discipline; it returns false without reading the
			// interface.
			if (changeDisciplineName != null && !changeDisciplineName.isEmpty()) {

				StringList changeDisciplines = EnterpriseChangeUtil.getChangeDisciplines(context);

				if (changeDisciplines != null && changeDisciplines.contains(changeDisciplineName)) {
					_isChangeDiscipline = true;
				}
			}

			return _isChangeDiscipline;

		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Checks whether all the given names are change disciplines.
	 * 
	 * @param context
	 *            session context of the current user
	 * @param changeDisciplines
	 *            the names to check
	 * @return true if every name is a change discipline
	 * @throws Exception
	 *             if operation fails
	 */
	public static Boolean isChangeDiscipline(Context context, StringList changeDisciplines) throws Exception {

		try {

			Boolean _isChangeDiscipline = true;

			// An empty list returns true, and a null list throws. Every name is checked even after
			// one fails, and each check reads the discipline list again.
			for (Iterator iterator = changeDisciplines.iterator(); iterator.hasNext();) {

				String changeDisciplineName = (String) iterator.next();
				if (changeDisciplineName == null || !EnterpriseChangeUtil.isChangeDiscipline(context, changeDisciplineName))
					_isChangeDiscipline = false;
			}

			return _isChangeDiscipline;

		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Function that return the change discipline association to an object (change or change deliverable)
	 * 
	 * @param context
	 *            session context of the current user
	 * @param objectId
	 *            the object id
	 * @return the names of the change disciplines the object is associated with
	 * @throws Exception
	 *             if operation fails
	 */
	public static StringList getObjectChangeDisciplinesAssociation(Context context, String objectId) throws Exception {

		try {

			StringList changeDisciplineNames = new StringList();

			if (objectId != null && !objectId.isEmpty()) {

				/***********************************************************************************
				 * 
				 * If it is a Change : We look the change deliverable types defined by discipline
				 * 
				 * If it is a change deliverable : We look the applicable items types defined by discipline
				 * 
				 ***********************************************************************************/

				// Create a domainObject with the object id
				DomainObject domainObject = new DomainObject(objectId);

				// Check if it is a change object
				Boolean isChange = isChangeObject(context, objectId);

				// For each change discipline - we check if the object is compatible with the discipline or not
				StringList changeDisciplines = EnterpriseChangeUtil.getChangeDisciplines(context);

				for (Iterator iterator = changeDisciplines.iterator(); iterator.hasNext();) {

					String changeDisciplineName = (String) iterator.next();
					if (changeDisciplineName != null && !changeDisciplineName.isEmpty()) {

						// Change discipline name without spaces, used in the property keys
						String disciplineKey = changeDisciplineName.replaceAll(" ", "");
						if (disciplineKey != null && !disciplineKey.isEmpty()) {

							StringList listTypes = new StringList();

							if (isChange) {

								// It is a change

								String part1 = "emxEnterpriseChange." + disciplineKey;
								String part2 = ".DeliverableTypes";
								String typeDeliverable = part1 + part2;

								// The property holds a comma-separated list of symbolic type
								// names, which are resolved through getSchemaProperty before the
								// kind-of test.
								listTypes = FrameworkUtil.split(EnoviaResourceBundle.getProperty(context, typeDeliverable), ",");

							} else {

								// It is a change deliverable

								String part1 = "emxEnterpriseChange." + disciplineKey;
								String part2 = ".ApplicableItemTypes";
								String typeDeliverable = part1 + part2;

								listTypes = FrameworkUtil.split(EnoviaResourceBundle.getProperty(context, typeDeliverable), ",");
							}

							for (Iterator iterator2 = listTypes.iterator(); iterator2.hasNext();) {

								String type = (String) iterator2.next();
								if (type != null && !type.isEmpty()) {

									// A discipline is added at most once, however many of its
									// types the object matches.
									if (domainObject.isKindOf(context, PropertyUtil.getSchemaProperty(context, type)) && !changeDisciplineNames.contains(changeDisciplineName)) {

										changeDisciplineNames.addElement(changeDisciplineName);
									}
								}
							}
						}
					}
				}
			}

			return changeDisciplineNames;

		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Checks whether the object is of one of the change types listed in emxEnterpriseChange.ChangeDiscipline.AllChangeTypes.
	 * 
	 * @param context
	 *            session context of the current user
	 * @param objectId
	 *            the object id
	 * @return true if the object is a change object
	 * @throws Exception
	 *             if operation fails
	 */
	public static Boolean isChangeObject(Context context, String objectId) throws Exception {

		try {

			Boolean _isChangeObject = false;

			if (objectId != null && !objectId.isEmpty()) {

				// Create a domainObject with the object id
				DomainObject domainObject = new DomainObject(objectId);

				String changeTypes = EnoviaResourceBundle.getProperty(context, "emxEnterpriseChange.ChangeDiscipline.AllChangeTypes");
				StringList changeTypesList = FrameworkUtil.split(changeTypes, ",");

				for (Iterator iterator = changeTypesList.iterator(); iterator.hasNext();) {

					String changeType = (String) iterator.next();
					if (changeType != null && !changeType.isEmpty()) {

						// Symbolic names that resolve to nothing are skipped. All listed types are
						// tested, even after a match.
						if ((PropertyUtil.getSchemaProperty(context, changeType)) != null && (!(PropertyUtil.getSchemaProperty(context, changeType)).equalsIgnoreCase(""))) {
							if (domainObject.isKindOf(context, PropertyUtil.getSchemaProperty(context, changeType)))
								_isChangeObject = true;
						}
					}
				}
			}

			return _isChangeObject;

		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Builds the interval string (ids separated by "-" for ranges and ";" between ranges) from the given compatibility list.
	 * 
	 * @param context
	 *            session context of the current user
	 * @param maplist
	 *            the compatibility list
	 * @return the interval string, empty if the list is empty
	 * @throws Exception
	 *             if operation fails
	 */
	protected static String generateInterval(Context context, MapList maplist) throws Exception {

		try {

			String _isIntervalTotalConsecutive = "";

			if (maplist != null && !maplist.isEmpty()) {

				String UNBOUNDED = EnoviaResourceBundle.getProperty(context, "emxEnterpriseChange.Display.Infinity");

				String valueBegin = "";
				String valueEnd = "";
				String lastSeriesValue = "";
				String valueBeginId = "";
				String valueEndId = "";

				Iterator iterator = maplist.iterator();

				StringBuffer series = new StringBuffer();

				while (iterator.hasNext()) {

					Map map = (Map) iterator.next();

					if (map != null && !map.isEmpty()) {

						// Object ID
						String id = (String) map.get("id");
						DomainObject domainObject = new DomainObject(id);

						// Unit Revision index or Build Unit Number
						String unitRevisionIndex = "";

						if (domainObject.isKindOf(context, EnterpriseChangeConstants.TYPE_PRODUCTS) || domainObject.isKindOf(context, EnterpriseChangeConstants.TYPE_MANUFACTURING_PLAN)) {
							// Products and manufacturing plans use their revision index plus one;
							// builds use their build unit number. parseInt throws on a missing or
							// non-numeric value, and the whole call fails.
							unitRevisionIndex = String.valueOf(Integer.parseInt(((String) map.get("revindex"))) + 1);

						} else if (domainObject.isKindOf(context, EnterpriseChangeConstants.TYPE_BUILDS)) {
							unitRevisionIndex = String.valueOf(Integer.parseInt(((String) map.get("attribute[" + EnterpriseChangeConstants.ATTRIBUTE_BUILD_UNIT_NUMBER + "]"))));
						}

						// Upward Compatibility
						String upwardCompatibility = (String) map.get("attribute[" + EnterpriseChangeConstants.ATTRIBUTE_UPWARD_COMPATIBILITY + "]");

						// Items of any other type, or with no upward compatibility value, are left
						// out of the interval.
						if (unitRevisionIndex != null && !unitRevisionIndex.isEmpty() && upwardCompatibility != null && !upwardCompatibility.isEmpty()) {

							// Calculate the interval
							if (valueBegin.isEmpty()) {

								// This is the first value !
								valueBegin = unitRevisionIndex;
								valueBeginId = id;

								valueEnd = unitRevisionIndex;
								valueEndId = id;
							}

							// The list must be in ascending index order. A gap of at most one
							// extends the current run, and a smaller or equal index extends it
							// too. Worked example with three products of revindex 0, 1 and 3 (ids
							// A, B, C): the indexes become 1, 2 and 4. A and B form one run; 4 - 2
							// = 2 closes it as "A-B" and opens a new run at C. If C is not upward
							// compatible, the final flush appends it alone, giving "A-B;C".
							if ((Integer.parseInt(unitRevisionIndex) - Integer.parseInt(valueEnd) <= 1)) {

								valueEnd = unitRevisionIndex;
								valueEndId = id;

							} else {

								if (series != null && !series.toString().isEmpty())
									series.append(";");

								// A run of one item is written as its id alone; a longer run as
								// firstId-lastId.
								if (valueBegin == valueEnd) {
									series.append(valueBeginId);
								} else {
									series.append(valueBeginId + "-" + valueEndId);
								}

								// Records where the run just written ended, so the flush after the
								// loop does not write it a second time.
								lastSeriesValue = valueEnd;

								valueBegin = unitRevisionIndex;
								valueBeginId = id;

								valueEnd = unitRevisionIndex;
								valueEndId = id;
							}

							// An upward-compatible item makes its run open-ended, written as "id-"
							// followed by the infinity display string, and stops the scan. Later
							// items are ignored. In the example above, a "Yes" on C gives "A-B;C-"
							// plus the infinity string, and the final flush then adds nothing.
							if (upwardCompatibility.equalsIgnoreCase("Yes")) {

								// If value is compatible with previous
								// compatibility rule a new interval shall be set
								// from lastIntervalBegin with the current index.
								// As the end of a compatiblity rule limitation
								// is the end of the current rule range the
								// process shall stop
								valueEnd = UNBOUNDED;
								valueEndId = UNBOUNDED;

								if (series != null && !series.toString().isEmpty())
									series.append(";");

								series.append(valueBeginId + "-" + UNBOUNDED);

								lastSeriesValue = UNBOUNDED;

								break;

							} else {

								// Check if it's the last revision
								if (valueEnd.equalsIgnoreCase(UNBOUNDED)) {

									// Remove last processed range from valueBegin
									valueBegin = "";
									valueBeginId = "";
								}
							}
						}
					}
				}

				// Check if the last interval was the last one or not
				if (!(valueBegin.equalsIgnoreCase(lastSeriesValue)) && !(lastSeriesValue.equalsIgnoreCase(UNBOUNDED))) {

					if (series != null && !series.toString().isEmpty())
						series.append(";");

					if (valueBegin == valueEnd) {
						series.append(valueBeginId);
					} else {
						series.append(valueBeginId + "-" + valueEndId);
					}
				}

				_isIntervalTotalConsecutive = series.toString();
			}

			return _isIntervalTotalConsecutive;

		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Generating XML Documents for the given applicability interval. This contains the Context, ChangeDiscipline & Series definitions
	 * 
	 * @param context
	 *            session context of the current user
	 * @param structures
	 *            Map with required informations to create the XML document
	 * @return XML content containing all the required informations to create applicability intervals
	 * @throws Exception
	 *             if operation fails
	 */
	protected static String generateXMLApplicabilityExpression(Context context, Map<String, Map<String, Map<String, MapList>>> structures) throws Exception {

		try {

			String XMLContent = "";

			if (structures != null && !structures.isEmpty()) {

				String UNBOUNDED = EnoviaResourceBundle.getProperty(context, "emxEnterpriseChange.Display.Infinity");

				// Create the document
				Document doc = new Document();

				Namespace namespace = Namespace.getNamespace("urn:com:lanvebex:config");

				// Create the root element
				Element rootNode = new Element("CfgChangeExpression", namespace);

				Namespace xsd = Namespace.getNamespace("xs", "http://www.w3.org/2001/XMLSchema-instance");
				rootNode.addNamespaceDeclaration(xsd);
				// schemaLocation is set in the namespace bound to the "xs" prefix, which is
				// declared on the root just above.
				rootNode.setAttribute("schemaLocation", "urn:com:lanvebex:config CfgChangeExpression.xsd", xsd);

				doc.setRootElement(rootNode);

				Set<String> pairedObjects = structures.keySet();

				// Create the series element
				Element seriesNode = new Element("Expression", namespace);
				rootNode.addContent(seriesNode);

				// Element receiving the context nodes
				Element seriesContextNode = null;

				// With a single holder, Context nodes go directly under Expression; with several,
				// they are wrapped in a MultiContextView node.
				if (pairedObjects.size() == 1) {
					seriesContextNode = seriesNode;

				} else {

					Element seriesMultiContextNode = new Element("MultiContextView", namespace);
					seriesNode.addContent(seriesMultiContextNode);

					seriesContextNode = seriesMultiContextNode;
				}

				for (Iterator iterator = pairedObjects.iterator(); iterator.hasNext();) {

					StringList intervals = new StringList();

					String objectId = (String) iterator.next();
					if (objectId != null && !objectId.isEmpty()) {

						DomainObject domainObject = new DomainObject(objectId);

						Element contextNode = new Element("Context", namespace);
						contextNode.setAttribute("HolderType", domainObject.getInfo(context, "type"));
						contextNode.setAttribute("HolderName", domainObject.getInfo(context, "name"));

						seriesContextNode.addContent(contextNode);

						Map<String, Map<String, MapList>> disciplineIntervals = structures.get(objectId);
						if (disciplineIntervals != null && !disciplineIntervals.isEmpty()) {

							Set<String> disciplines = disciplineIntervals.keySet();
							// True once the OR node has been added to the context node
							Boolean multipleDiscipline = false;

							// One OR node per holder, shared by all its disciplines. It is
							// attached when the holder has more than one discipline, or when a
							// discipline has more than one item type. Once attached, every later
							// series goes into it, including those of disciplines checked earlier
							// that had only one item type.
							Element seriesChangeNode = new Element("OR", namespace);

							if (disciplines.size() > 1) {

								contextNode.addContent(seriesChangeNode);
								multipleDiscipline = true;
							}

							Iterator disciplinesIterator = disciplines.iterator();

							while (disciplinesIterator.hasNext()) {

								String changeDiscipline = (String) disciplinesIterator.next();
								if (changeDiscipline != null && !changeDiscipline.isEmpty()) {

									Map<String, MapList> itemsInterval = disciplineIntervals.get(changeDiscipline);
									if (itemsInterval != null && !itemsInterval.isEmpty()) {

										// Even with a single discipline, several item types still
										// need the OR node to hold their series side by side.
										if (multipleDiscipline == false && itemsInterval.size() > 1) {
											contextNode.addContent(seriesChangeNode);
											multipleDiscipline = true;
										}

										Set<String> itemTypes = itemsInterval.keySet();
										Iterator itemsIterator = itemTypes.iterator();

										while (itemsIterator.hasNext()) {

											String itemType = (String) itemsIterator.next();

											MapList mlCompatibility = itemsInterval.get(itemType);
											if (mlCompatibility != null && !mlCompatibility.isEmpty()) {

												Element seriesCompatibilityNode = null;

												if (itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_PRODUCTS)) {

													seriesCompatibilityNode = new Element("TreeSeries", namespace);
													seriesCompatibilityNode.setAttribute("Type", "ProductState");
													// The series is named after the holder object, not
													// after the items in the compatibility list.
													seriesCompatibilityNode.setAttribute("Name", domainObject.getInfo(context, "name"));

												} else if (itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_MANUFACTURING_PLAN)) {

													seriesCompatibilityNode = new Element("TreeSeries", namespace);
													seriesCompatibilityNode.setAttribute("Type", "ManufPlan");
													seriesCompatibilityNode.setAttribute("Name", domainObject.getInfo(context, "name"));

												} else if (itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_BUILDS)) {

													seriesCompatibilityNode = new Element("Series", namespace);
													seriesCompatibilityNode.setAttribute("Type", "Unit");
													seriesCompatibilityNode.setAttribute("Name", domainObject.getInfo(context, "name"));

												} else if (itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_CONFIGURATION_FEATURE)) {
													// Configuration features are not handled
												}

												// Configuration features and unknown item types
												// produce no series node, and their compatibility
												// list is not read.
												if (seriesCompatibilityNode != null && !itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_CONFIGURATION_FEATURE)) {

													String interval = generateInterval(context, mlCompatibility);
													// An interval string already written for this holder
													// is not written again, even under another
													// discipline or item type. The node is attached
													// before its children are built, so an empty
													// interval adds nothing at all.
													if (interval != null && !interval.isEmpty() && !intervals.contains(interval)) {
														if (multipleDiscipline) {

															seriesChangeNode.addContent(seriesCompatibilityNode);

														} else {

															contextNode.addContent(seriesCompatibilityNode);
														}

														StringList range = FrameworkUtil.split(interval, ";");

														for (Iterator iterator2 = range.iterator(); iterator2.hasNext();) {
															String intv = (String) iterator2.next();
															if (intv != null && !intv.isEmpty()) {

																if (intv.contains("-")) {

																	// The text before the first "-" is the start id and
																	// the text after the last "-" is the end id, so an
																	// id containing "-" would be split wrongly. An end
																	// equal to the infinity string marks an open range.
																	String idFrom = intv.substring(0, intv.indexOf("-"));
																	String idTo = intv.substring(intv.lastIndexOf("-") + 1);

																	if (idFrom != null && !idFrom.isEmpty() && idTo != null && !idTo.isEmpty()) {

																		Element childNode = null;
																		DomainObject domainObject2 = new DomainObject(idFrom);

																		Element startIntervalNode = null;

																		// Products and manufacturing plans become Tree nodes
																		// with a Root and an optional Leaf, named by name
																		// and revision. Builds become Interval nodes with
																		// From and To values taken from the build unit
																		// number.
																		if (itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_PRODUCTS) || itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_MANUFACTURING_PLAN)) {

																			childNode = new Element("Tree", namespace);
																			startIntervalNode = new Element("Root", namespace);
																			startIntervalNode.setAttribute("Name", domainObject2.getInfo(context, "name"));
																			startIntervalNode.setAttribute("Revision", domainObject2.getInfo(context, "revision"));

																		} else if (itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_BUILDS)) {

																			childNode = new Element("Interval", namespace);
																			startIntervalNode = new Element("From", namespace);
																			startIntervalNode.setAttribute("Value", domainObject2.getAttributeValue(context, EnterpriseChangeConstants.ATTRIBUTE_BUILD_UNIT_NUMBER));
																		}

																		seriesCompatibilityNode.addContent(childNode);
																		childNode.addContent(startIntervalNode);

																		// An open range gets a start node only, with no Leaf
																		// or To node.
																		if (!idTo.equalsIgnoreCase(UNBOUNDED)) {

																			DomainObject domainObject3 = new DomainObject(idTo);

																			Element endIntervalNode = null;

																			if (itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_PRODUCTS) || itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_MANUFACTURING_PLAN)) {

																				endIntervalNode = new Element("Leaf", namespace);
																				endIntervalNode.setAttribute("Name", domainObject3.getInfo(context, "name"));
																				endIntervalNode.setAttribute("Revision", domainObject3.getInfo(context, "revision"));

																			} else if (itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_BUILDS)) {

																				endIntervalNode = new Element("To", namespace);
																				endIntervalNode.setAttribute("Value", domainObject3.getAttributeValue(context, EnterpriseChangeConstants.ATTRIBUTE_BUILD_UNIT_NUMBER));
																			}

																			childNode.addContent(endIntervalNode);
																		}
																	}

																} else {

																	DomainObject domainObject2 = new DomainObject(intv);

																	Element childNode = null;

																	// A single-id run becomes a Single node (name and
																	// revision) or a SingleValue node (build unit
																	// number).
																	if (itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_PRODUCTS) || itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_MANUFACTURING_PLAN)) {

																		childNode = new Element("Single", namespace);
																		childNode.setAttribute("Name", domainObject2.getInfo(context, "name"));
																		childNode.setAttribute("Revision", domainObject2.getInfo(context, "revision"));

																	} else if (itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_BUILDS)) {

																		childNode = new Element("SingleValue", namespace);
																		childNode.setAttribute("Value", domainObject2.getAttributeValue(context, EnterpriseChangeConstants.ATTRIBUTE_BUILD_UNIT_NUMBER));
																	}

																	seriesCompatibilityNode.addContent(childNode);
																}
															}
														}

														intervals.addElement(interval);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}

				XMLOutputter outputter = new XMLOutputter();
				XMLContent = outputter.outputString(doc);
			}

			return XMLContent;

		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Generating XML Documents for the given applicability interval. This contains the Context, ChangeDiscipline & Series definitions
	 * 
	 * @param context
	 *            session context of the current user
	 * @param structures
	 *            Map with required informations to create the XML document
	 * @return XML content containing all the required informations to create applicability intervals
	 * @throws Exception
	 *             if operation fails
	 */
	public static String generateDerivationsXMLApplicabilityExpression(Context context, Map<String, Map<String, Map<String, MapList>>> structures) throws Exception {

		try {

			String XMLContent = "";

			if (structures != null && !structures.isEmpty()) {

				String UNBOUNDED = EnoviaResourceBundle.getProperty(context, "emxEnterpriseChange.Display.Infinity");

				// Create the document
				Document doc = new Document();

				Namespace namespace = Namespace.getNamespace("urn:com:lanvebex:config");

				// Create the root element
				Element rootNode = new Element("CfgChangeExpression", namespace);

				Namespace xsd = Namespace.getNamespace("xs", "http://www.w3.org/2001/XMLSchema-instance");

				rootNode.addNamespaceDeclaration(xsd);
				rootNode.setAttribute("schemaLocation", "urn:com:lanvebex:config CfgChangeExpression.xsd", xsd);

				doc.setRootElement(rootNode);

				Set<String> pairedObjects = structures.keySet();

				// Create the series element
				Element seriesNode = new Element("Expression", namespace);
				rootNode.addContent(seriesNode);

				// Element receiving the context nodes
				Element seriesContextNode = null;

				if (pairedObjects.size() == 1) {
					seriesContextNode = seriesNode;

				} else {

					Element seriesMultiContextNode = new Element("MultiContextView", namespace);
					seriesNode.addContent(seriesMultiContextNode);

					seriesContextNode = seriesMultiContextNode;
				}

				for (Iterator iterator = pairedObjects.iterator(); iterator.hasNext();) {

					StringList intervals = new StringList();

					String objectId = (String) iterator.next();
					if (objectId != null && !objectId.isEmpty()) {

						DomainObject domainObject = new DomainObject(objectId);

						Element contextNode = new Element("Context", namespace);
						contextNode.setAttribute("HolderType", domainObject.getInfo(context, "type"));
						contextNode.setAttribute("HolderName", domainObject.getInfo(context, "name"));

						seriesContextNode.addContent(contextNode);

						Map<String, Map<String, MapList>> disciplineIntervals = structures.get(objectId);
						if (disciplineIntervals != null && !disciplineIntervals.isEmpty()) {

							Set<String> disciplines = disciplineIntervals.keySet();
							// True once the OR node has been added to the context node
							Boolean multipleDiscipline = false;

							Element seriesChangeNode = new Element("OR", namespace);

							if (disciplines.size() > 1) {

								contextNode.addContent(seriesChangeNode);
								multipleDiscipline = true;
							}

							Iterator disciplinesIterator = disciplines.iterator();

							while (disciplinesIterator.hasNext()) {

								String changeDiscipline = (String) disciplinesIterator.next();
								if (changeDiscipline != null && !changeDiscipline.isEmpty()) {

									Map<String, MapList> itemsInterval = disciplineIntervals.get(changeDiscipline);
									if (itemsInterval != null && !itemsInterval.isEmpty()) {

										if (multipleDiscipline == false && itemsInterval.size() > 1) {
											contextNode.addContent(seriesChangeNode);
											multipleDiscipline = true;
										}

										Set<String> itemTypes = itemsInterval.keySet();
										Iterator itemsIterator = itemTypes.iterator();

										while (itemsIterator.hasNext()) {

											String itemType = (String) itemsIterator.next();

											MapList mlCompatibility = itemsInterval.get(itemType);
											if (mlCompatibility != null && !mlCompatibility.isEmpty()) {

												Element seriesCompatibilityNode = null;

												if (itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_PRODUCTS)) {

													seriesCompatibilityNode = new Element("TreeSeries", namespace);
													seriesCompatibilityNode.setAttribute("Type", "ProductState");
													seriesCompatibilityNode.setAttribute("Name", domainObject.getInfo(context, "name"));

												} else if (itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_MANUFACTURING_PLAN)) {

													seriesCompatibilityNode = new Element("TreeSeries", namespace);
													seriesCompatibilityNode.setAttribute("Type", "ManufPlan");
													seriesCompatibilityNode.setAttribute("Name", domainObject.getInfo(context, "name"));

												} else if (itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_BUILDS)) {

													seriesCompatibilityNode = new Element("Series", namespace);
													seriesCompatibilityNode.setAttribute("Type", "Unit");
													seriesCompatibilityNode.setAttribute("Name", domainObject.getInfo(context, "name"));

												} else if (itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_CONFIGURATION_FEATURE)) {
													// Configuration features are not handled
												}

												if (seriesCompatibilityNode != null && !itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_CONFIGURATION_FEATURE)) {

													// Only builds are turned into intervals here.
													// Products and manufacturing plans are written one
													// Tree per listed object, in list order.
													if (itemType.equalsIgnoreCase(EnterpriseChangeConstants.TYPE_BUILDS)) {

														String interval = generateInterval(context, mlCompatibility);
														if (interval != null && !interval.isEmpty() && !intervals.contains(interval)) {

															if (multipleDiscipline) {

																seriesChangeNode.addContent(seriesCompatibilityNode);

															} else {

																contextNode.addContent(seriesCompatibilityNode);
															}

															StringList range = FrameworkUtil.split(interval, ";");

															for (Iterator iterator2 = range.iterator(); iterator2.hasNext();) {
																String intv = (String) iterator2.next();
																if (intv != null && !intv.isEmpty()) {

																	if (intv.contains("-")) {

																		String idFrom = intv.substring(0, intv.indexOf("-"));
																		String idTo = intv.substring(intv.lastIndexOf("-") + 1);

																		if (idFrom != null && !idFrom.isEmpty() && idTo != null && !idTo.isEmpty()) {

																			DomainObject domainObject2 = new DomainObject(idFrom);

																			Element childNode = new Element("Interval", namespace);
																			Element startIntervalNode = new Element("From", namespace);
																			startIntervalNode.setAttribute("Value", domainObject2.getAttributeValue(context, EnterpriseChangeConstants.ATTRIBUTE_BUILD_UNIT_NUMBER));

																			seriesCompatibilityNode.addContent(childNode);
																			childNode.addContent(startIntervalNode);

																			if (!idTo.equalsIgnoreCase(UNBOUNDED)) {

																				DomainObject domainObject3 = new DomainObject(idTo);

																				Element endIntervalNode = new Element("To", namespace);
																				endIntervalNode.setAttribute("Value", domainObject3.getAttributeValue(context, EnterpriseChangeConstants.ATTRIBUTE_BUILD_UNIT_NUMBER));

																				childNode.addContent(endIntervalNode);
																			}
																		}

																	} else {

																		DomainObject domainObject2 = new DomainObject(intv);

																		Element childNode = new Element("SingleValue", namespace);
																		childNode.setAttribute("Value", domainObject2.getAttributeValue(context, EnterpriseChangeConstants.ATTRIBUTE_BUILD_UNIT_NUMBER));

																		seriesCompatibilityNode.addContent(childNode);
																	}
																}
															}

															intervals.addElement(interval);
														}

													} else {

														// No duplicate check is made on this path, and
														// nothing is added to the interval list, so the same
														// object can appear under several disciplines.
														if (multipleDiscipline) {

															seriesChangeNode.addContent(seriesCompatibilityNode);

														} else {

															contextNode.addContent(seriesCompatibilityNode);
														}

														// No intervals are generated here: each object of the
														// compatibility list is written as its own tree root.

														Iterator compatibilityIterator = mlCompatibility.iterator();

														while (compatibilityIterator.hasNext()) {

															Map mMapCompatibility = (Map) compatibilityIterator.next();

															if (mMapCompatibility != null && !mMapCompatibility.isEmpty()) {

																String changeUnitId = (String) mMapCompatibility.get("id");

																// Entries without an id are skipped; every other
																// entry yields a Tree with a Root holding its name
																// and revision.
																if (changeUnitId != null && !changeUnitId.isEmpty()) {

																	DomainObject domainObjectChangeUnit = new DomainObject(changeUnitId);

																	Element tree = new Element("Tree", namespace);
																	seriesCompatibilityNode.addContent(tree);

																	Element root = new Element("Root", namespace);
																	root.setAttribute("Name", domainObjectChangeUnit.getInfo(context, "name"));
																	root.setAttribute("Revision", domainObjectChangeUnit.getInfo(context, "revision"));
																	tree.addContent(root);
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}

				XMLOutputter outputter = new XMLOutputter();
				XMLContent = outputter.outputString(doc);
			}

			return XMLContent;

		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Collects the descendant elements whose name matches the given name (case-insensitive, namespace ignored).
	 * Matched elements are not searched further.
	 * 
	 * @param context
	 *            session context of the current user
	 * @param sourceNode
	 *            the source element to search
	 * @param elementName
	 *            the element name to find
	 * @return the matching elements
	 */
	public static List<Element> getElementByName(Context context, Element sourceNode, String elementName) throws Exception {

		try {

			List<Element> nodeList = new ArrayList<Element>();

			if (sourceNode != null && elementName != null && !elementName.isEmpty()) {

				List<Element> children = sourceNode.getChildren();

				for (Element childNode : children) {

					if (childNode != null) {

						String childID = childNode.getName();

						if (childID != null && !childID.isEmpty()) {

							// A matching element is returned without searching its children, so a
							// match nested inside another match is never returned. Elements with
							// an empty name are skipped along with their subtree.
							if (childID.equalsIgnoreCase(elementName)) {

								nodeList.add(childNode);

							} else {

								// Recursion depth follows the depth of the element tree.
								nodeList.addAll(getElementByName(context, childNode, elementName));
							}
						}
					}
				}
			}

			return nodeList;

		} catch (Exception exception) {
			throw exception;
		}
	}
}
