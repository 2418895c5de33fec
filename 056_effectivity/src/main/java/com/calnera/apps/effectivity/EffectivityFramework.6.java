package com.calnera.apps.effectivity;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.transform.JDOMSource;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import matrix.db.Context;
import matrix.util.StringList;

public class EffectivityFramework {

	private static boolean _simulationR210 = false;
	/**
	 * When false, vector results from getXMLChangeRef carry no xmlDictionary key, and
	 * _rootElementDD is not refreshed.
	 */
	private boolean _createDictionary = true;
	private Element _rootElementDD;
	private String _cancelChangeId = "";

	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION = "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";
	public static final String SELECT_TO_EFFECTIVITY_USAGE = "to[" + EffectivityFramework.RELATIONSHIP_EFFECTIVITY_USAGE + "]";
	public static final String SELECT_TOREL_EFFECTIVITY_USAGE = "tomid[" + EffectivityFramework.RELATIONSHIP_EFFECTIVITY_USAGE + "].id";
	public static final String ATTRIBUTE_EFFECTIVITY_USAGE_INDEX = PropertyUtil.getSchemaProperty("attribute_EffectivityUsageIndex");
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX = "attribute[" + ATTRIBUTE_EFFECTIVITY_USAGE_INDEX + "]";
	private static final Namespace DEFAULT_NAMESPACE = Namespace.getNamespace("Cfg", "urn:com:lanvebex:config");

	public static String RELATIONSHIP_NAMED_EFFECTIVITY_USAGE = PropertyUtil.getSchemaProperty("relationship_NamedEffectivityUsage");
	public static String SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS = "to[" + RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].fromrel.id";
	public static String SELECT_NAMED_EFFECTIVITY_USAGE_IDS = "to[" + RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].id";
	public static String SELECT_NAMED_EFFECTIVITY_USAGE_INDEX = "to[" + RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "]." + SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX;
	public static String CHANGE_ID_LIST = "changeIdList";
	public static String CHANGE_ID = "changeId";
	public static String PUBLISHED_STATUS = "publicationStatus";
	public static String CHANGE_PUBLISHED_LIST = "changePublishedList";

	/**
	 * These values fill CHANGE_PUBLISHED_LIST, one per usage.
	 */
	public static int CHANGE_RELEASED = 1;
	public static int CHANGE_REJECTED = 2;

	/**
	 * Generates change references XML structure and identifiers.
	 *
	 * @param context
	 *            the context in which the operation is performed.
	 * @param changeId
	 *            the change identifier array.
	 * @param namedEffectivityId
	 *            the named effectivity identifier array.
	 * @return a map containing the generated XML structure with keys:
	 *         <ul>
	 *         <li><b>xmlExpression</b>: the XML structure as a one-element String array.</li>
	 *         <li><b>xmlDictionary</b>: the XML dictionary as a
	 *         StringList.</li>
	 *         </ul>
	 * @throws Exception
	 *             if an error occurs during the process.
	 */

	private Map getXMLChangeRef(Context context, String[] changeId, String[] namedEffectivityId) throws Exception {
		Map libResult = new HashMap();
		String changeXMLExpression = "";
		boolean resultIsVector = false;

		// A null or empty changeId returns an empty map with neither key set.
		if (changeId != null && changeId.length > 0) {
			if (changeId != null && changeId.length > 1) {
				resultIsVector = true;
			}
			Document docXMLExpression = null;
			Element elemXMLExpression = null;
			Element elemRootExpression = null;
			Element elemChildExpression = null;
			// An empty first name marks the initial named effectivity, which has no change
			// reference. Only index 0 of both arrays is ever read; the arrays' length only decides
			// scalar versus vector output.
			if ("".equals(changeId[0])) {
				MapList effectivityMapList = getObjectExpression(context, namedEffectivityId[0]);
				EffectivityExpression expr = new EffectivityExpression(context, (String) ((Map) effectivityMapList.get(0)).get("actualValue"));
				Map mapXML = expr.getXML(context, false, true);
				changeXMLExpression = (String) mapXML.get("xmlExpression");
				StringList dictionary = (StringList) mapXML.get("xmlDictionary");
				// A single entry is returned unchanged. Only a vector result has its first
				// expression child removed.
				if (!resultIsVector) {
					libResult.put("xmlExpression", new String[] { changeXMLExpression });
					libResult.put("xmlDictionary", dictionary);
					return libResult;
				}
				// remove the first child of the <Expression> element
				SAXBuilder builder = new SAXBuilder();
				// The parser rejects DOCTYPE declarations and resolves no external entities, so
				// the expression text cannot pull in outside content.
				builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				docXMLExpression = builder.build(new StringReader(changeXMLExpression));
				elemXMLExpression = docXMLExpression.getRootElement();
				elemRootExpression = elemXMLExpression.getChild("Expression", DEFAULT_NAMESPACE);
				// Assumes <Expression> has at least one child. An empty one makes get(0) throw
				// IndexOutOfBoundsException.
				elemChildExpression = (Element) elemRootExpression.getChildren().get(0);
				elemChildExpression.detach();
				// The dictionary root is kept only when dictionaries are enabled and non-empty.
				// Otherwise _rootElementDD keeps its previous value.
				if (_createDictionary && !dictionary.isEmpty()) {
					SAXBuilder builderR = new SAXBuilder();
					builderR.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					builderR.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builderR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					Document docXMLD = builderR.build(new StringReader((String) dictionary.get(0)));

					_rootElementDD = docXMLD.getRootElement();
				}
				// serialize the modified document back to a string
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				StringWriter strOutput = new StringWriter();
				StreamResult xmlOutput = new StreamResult(strOutput);

				JDOMSource xmlInput = new JDOMSource(docXMLExpression);
				transformer.transform(xmlInput, xmlOutput);

				changeXMLExpression = strOutput.toString();
				libResult.put("xmlExpression", new String[] { changeXMLExpression });

				if (_createDictionary) {
					libResult.put("xmlDictionary", dictionary);
				}
				return libResult;
			}
			EffectivityExpression expression = null;
			changeXMLExpression = "<CfgEffectivityExpression></CfgEffectivityExpression>";
			MapList effectivityMapList = getObjectExpression(context, namedEffectivityId[0]);
			expression = new EffectivityExpression(context, (String) ((Map) effectivityMapList.get(0)).get("actualValue"));
			EffectivityCondition condition = (EffectivityCondition) expression.getEffectivityConditions(context).get(0);
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			elemXMLExpression = builder.build(new StringReader(changeXMLExpression)).getRootElement();
			elemXMLExpression.setNamespace(DEFAULT_NAMESPACE);
			Namespace xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			elemXMLExpression.addNamespaceDeclaration(xsi);
			Attribute xsiAtt = new Attribute("schemaLocation", "urn:com:lanvebex:config CfgChangeExpression.xsd");
			xsiAtt.setNamespace(xsi);
			elemXMLExpression.setAttribute(xsiAtt);

			elemRootExpression = new Element("Expression", DEFAULT_NAMESPACE);
			elemXMLExpression.addContent(elemRootExpression);
			Map mapXML = expression.getXML(context, false, true);
			changeXMLExpression = (String) mapXML.get("xmlExpression");
			StringList dictionary = (StringList) mapXML.get("xmlDictionary");
			mapXML.put("xmlDictionary", dictionary);
			// The expression is wrapped in a one-element array, so callers get the same shape as
			// in the other branches.
			mapXML.put("xmlExpression", new String[] { changeXMLExpression });
			return mapXML;
		}
		return libResult;
	}

	/**
	 * Generates XML structure for the source expression.
	 *
	 * @param context
	 *            the context in which the operation is performed.
	 * @param connectionId
	 *            the connection identifier.
	 * @return a map containing the generated XML structure with keys:
	 *         <ul>
	 *         <li><b>xmlExpression</b>: the XML structure as a one-element String array.</li>
	 *         <li><b>xmlDictionary</b>: the XML dictionary as a
	 *         StringList.</li>
	 *         <li><b>CHANGE_ID_LIST</b>: the change identifier list.</li>
	 *         <li><b>CHANGE_PUBLISHED_LIST</b>: the change published status list.</li>
	 *         </ul>
	 * @throws Exception
	 *             if an error occurs during the process.
	 */
	private Map getXMLSourceExpression(Context context, String connectionId) throws Exception {
		Map effExpMap = null;
		// Prints the physical ids of the Named Effectivity Usage relationships hanging from this
		// connection, separated by "|". An empty result leaves no tokens.
		String strXMLERPkg = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[] { connectionId, "frommid[" + RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].physicalid", "|" });
		StringTokenizer stTokens = new StringTokenizer(strXMLERPkg, "|");
		// Sized before any token is consumed, so the count matches the number of ids read below.
		String[] arrayNamedEff = new String[stTokens.countTokens()];
		StringList changeIds = new StringList();
		StringList namedIds = new StringList();
		StringList changeStatus = new StringList();
		List changePublished = new ArrayList();
		String[] cp = null;
		String[] eId = null;

		int i = 0;
		// No usage yet means an initial named effectivity is created, and it counts as released.
		if (stTokens.hasMoreElements()) {
			while (stTokens.hasMoreTokens()) {
				arrayNamedEff[i] = stTokens.nextToken();
				i++;
			}
			StringList busSelect = new StringList();
			busSelect.add("to.name");
			busSelect.add("to.physicalid");
			busSelect.add("to.to[Named Effectivity].from.id");
			busSelect.add(SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX);
			busSelect.add("to.to[Named Effectivity].from.type");
			busSelect.add("to.to[Named Effectivity].from.current");
			MapList mlEMEs = DomainRelationship.getInfo(context, arrayNamedEff, busSelect);
			for (Iterator iterator = mlEMEs.iterator(); iterator.hasNext();) {
				Map busInfoMap = (Map) iterator.next();
				String propIndex = (String) busInfoMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX);
				String eMEName = (String) busInfoMap.get("to.name");
				String eMEId = (String) busInfoMap.get("to.physicalid");
				String changeRefId = (String) busInfoMap.get("to.to[Named Effectivity].from.id");
				int iPublishedStatus = isChangeReleased(context, changeRefId, (String) busInfoMap.get("to.to[Named Effectivity].from.type"), (String) busInfoMap.get("to.to[Named Effectivity].from.current"));
				// Entries with usage index 0 are inserted at the front of all four lists, so the
				// initial entry comes first, where getXMLChangeRef tests changeId[0]. Everything
				// else is appended. Integer.parseInt throws if the index attribute is empty or not
				// numeric.
				if (Integer.parseInt(propIndex) == 0) {
					// The change id is checked against both null and the literal text "null".
					if (changeRefId != null && !"null".equalsIgnoreCase(changeRefId)) {
						namedIds.add(0, eMEName);
						changeIds.add(0, eMEId);
						changeStatus.add(0, changeRefId);
						// namedIds, changeIds, changeStatus and changePublished stay parallel;
						// entry i in each describes the same usage. changeStatus holds the change
						// reference id, or the usage's own id when there is none.
						changePublished.add(0, iPublishedStatus);
					} else {
						namedIds.add(0, "");
						changeIds.add(0, eMEId);
						changeStatus.add(0, eMEId);
						changePublished.add(0, iPublishedStatus);
					}
				} else {
					namedIds.add(eMEName);
					changeIds.add(eMEId);
					changeStatus.add(changeRefId);
					// Index -1 is written by cancelChange and always yields CHANGE_REJECTED,
					// whatever isChangeReleased returned.
					if (Integer.parseInt(propIndex) == -1) {
						changePublished.add(CHANGE_REJECTED);
					} else {
						changePublished.add(iPublishedStatus);
					}
				}
			}
			// Arrays.copyOf with String[].class turns the Object[] from toArray into a String[].
			cp = Arrays.copyOf(namedIds.toArray(), namedIds.size(), String[].class);
			eId = Arrays.copyOf(changeIds.toArray(), changeIds.size(), String[].class);

		} else {
			// The final argument false and the null third argument are passed through as they
			// stand to ChangeConfiguredEntity.
			ChangeConfiguredEntity changeConfigEntity = new ChangeConfiguredEntity(context, connectionId, null, false);
			String eMeId = (String) changeConfigEntity.createInitialNamedEffectivity(context);
			cp = new String[] { "" };
			eId = new String[] { eMeId };
			changeStatus.add(0, eMeId);
			changePublished.add(0, CHANGE_RELEASED);
		}
		effExpMap = getXMLChangeRef(context, cp, eId);
		effExpMap.put(CHANGE_ID_LIST, changeStatus);
		effExpMap.put(CHANGE_PUBLISHED_LIST, changePublished);
		return effExpMap;
	}

	@Deprecated
	private static Map getChangeRefData(Context context, String changeId) throws Exception {
		MapList changeIds = new MapList();
		Map changeIdP = new HashMap();
		changeIdP.put(CHANGE_ID, changeId);
		// The single change reference is submitted as unpublished, and only the first resulting
		// change reference is returned.
		changeIdP.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED);
		changeIds.add(changeIdP);
		IConfigExpressionServices.ExpressionContext expression = ConfigEngineServices.getCfgExpressionContext(context, changeIds);
		Map libResult = new HashMap();
		libResult.put("changeRefData", expression.listChangeRefs.get(0));
		return libResult;
	}

	/**
	 * Deletes the named effectivity object whose id is given as first argument, as the user agent.
	 *
	 * @param objectName
	 *            arguments; the first one is the business object id
	 */

	public static int deleteNamedEffectivity(Context ctx, String[] objectName) throws Exception {
		int result = 0;
		String strObjectId = objectName[0];

		// A null, empty or "null" id, or one whose object does not exist, is a no-op that returns
		// 0.
		if (strObjectId != null && !"".equals(strObjectId) && !"null".equalsIgnoreCase(strObjectId)) {
			DomainObject namedEffectivityObj = new DomainObject(strObjectId);
			if (namedEffectivityObj.exists(ctx)) {
				boolean isPushed = false;
				// isPushed ensures popContext runs only after pushContext succeeded, so a failed
				// push does not pop someone else's context.
				try {
					ContextUtil.pushContext(ctx, PropertyUtil.getSchemaProperty(ctx, "person_UserAgent"), "", "");
					isPushed = true;

					namedEffectivityObj.deleteObject(ctx, true);
				} catch (Exception e) {
					// Any failure, including a failed push, is reported as a FrameworkException
					// naming the object id.
					throw new FrameworkException("Unable to delete the object '" + strObjectId + "'");
				} finally {
					if (isPushed) {
						ContextUtil.popContext(ctx);
					}
				}
			}
		}
		// The result is always 0. Failures surface only as exceptions.
		return result;
	}

	/**
	 * check if a deletion of object already usage in effectivity expression is legal
	 *
	 * @param args
	 *            business object id and relationship id
	 * @return 1 if the deletion is not allowed, 0 otherwise
	 */

	public static int checkAllowEffectivityContextObjectDelete(Context context, String[] args) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "checkAllowEffectivityContextObjectDelete");
		int iAllowToDelete = 0;
		// args[0] could be either a businessobject id or a relationship id
		java.lang.String sBusId = args[0];
		String sRelId = args[1];

		/**
		 * The check only runs when CFG_CHECKS_AT_DELETE_OLD is set.
		 */

		if (null == System.getenv("CFG_CHECKS_AT_DELETE_OLD")) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return iAllowToDelete;
		}

		// A business object id takes precedence. The relationship id is only examined when args[0]
		// is null, empty or "null".
		if (sBusId != null && !"".equals(sBusId) && !"null".equalsIgnoreCase(sBusId)) {
			DomainObject doBus = new DomainObject(sBusId);
			StringList selectBusStmts = new StringList(3);
			selectBusStmts.add(SELECT_TO_EFFECTIVITY_USAGE);
			selectBusStmts.add("physicalid");
			selectBusStmts.add("type");
			Map m = (Map) doBus.getInfo(context, selectBusStmts);

			String sPid = (String) m.get("physicalid");
			String sType = (String) m.get("type");
			if (sPid != null && !sPid.isEmpty() && sType != null && !sType.isEmpty()) {
				ConfigTrace.Trace("ConfigExpressionModeler", "Trying to delete a businessobject of type " + sType + " ( PID : " + sPid + ", ID : " + sBusId + " )");
			}

			String sConnectedRelatedEffectivityUsage = (String) m.get(SELECT_TO_EFFECTIVITY_USAGE);
			// A to[] select returns "true" or "false". Any other value, or null, allows the
			// deletion.
			if (sConnectedRelatedEffectivityUsage != null && "true".equalsIgnoreCase(sConnectedRelatedEffectivityUsage)) {
				ConfigTrace.Trace("ConfigExpressionModeler", "we found one occurence of Effectivity Usage relationship pointing this object - cannot delete it");
				iAllowToDelete = 1;
			} else {
				ConfigTrace.Trace("ConfigExpressionModeler", "No Effectivity Usage relationship pointing to this object, OK to delete it from ER point of view");
			}
		} else if (sRelId != null && !"".equals(sRelId) && !"null".equalsIgnoreCase(sRelId)) {
			DomainRelationship doRel = new DomainRelationship(sRelId);
			StringList selectRelStmts = new StringList(3);
			selectRelStmts.add(SELECT_TOREL_EFFECTIVITY_USAGE);
			selectRelStmts.add("physicalid");
			selectRelStmts.add("type");
			Map m = doRel.getRelationshipData(context, selectRelStmts);

			StringList sPidList = (StringList) m.get("physicalid");
			StringList sTypeList = (StringList) m.get("type");
			if (sPidList != null && sPidList.size() == 1 && sTypeList != null && sTypeList.size() == 1) {
				ConfigTrace.Trace("ConfigExpressionModeler", "Trying to delete a relationship of type " + (String) sTypeList.get(0) + " ( PID : " + (String) sPidList.get(0) + ", ID : " + sRelId + " )");
			}

			/**
			 * A relationship pointed by Effectivity Usage relationships cannot be deleted.
			 */
			Object oResult = m.get(SELECT_TOREL_EFFECTIVITY_USAGE);
			StringList slPointToRelationships = new StringList();
			// A select that matches one relationship comes back as a String, and one that matches
			// several as a StringList. Both are normalised into one list here.
			if (oResult.getClass().equals(String.class)) {
				slPointToRelationships.add((String) oResult);
			} else if (oResult.getClass().equals(StringList.class)) {
				slPointToRelationships = (StringList) oResult;
			}

			if (!slPointToRelationships.isEmpty()) {
				int size = slPointToRelationships.size();
				ConfigTrace.Trace("ConfigExpressionModeler", " " + size + " Effectivity Usage relationship(s) pointing to this relationship, it is forbidden to delete it from ER point of view");
				for (int k = 0; k < size; k++) {
					ConfigTrace.Trace("ConfigExpressionModeler", "   pointing Effectivity Usage relationship : " + (String) slPointToRelationships.get(k));
				}
				// A return of 1 blocks the deletion and 0 allows it.
				iAllowToDelete = 1;
			} else {
				ConfigTrace.Trace("ConfigExpressionModeler", "No Effectivity Usage relationship pointing to this relationship, OK to delete it from ER point of view");
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return iAllowToDelete;
	}

	public int cancelChange(Context context, String changeRefId) throws Exception {
		int returnCode = 0;
		_cancelChangeId = changeRefId;
		DomainObject namedEffObj = DomainObject.newInstance(context, getNamedEffectivityIdForChange(context, changeRefId));
		StringList objectSelect = new StringList(3);
		objectSelect.add(SELECT_NAMED_EFFECTIVITY_USAGE_IDS);
		objectSelect.add(SELECT_NAMED_EFFECTIVITY_USAGE_INDEX);
		objectSelect.add(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
		StringList relationshipSelect = new StringList();
		relationshipSelect.add(SELECT_NAMED_EFFECTIVITY_USAGE_IDS);
		relationshipSelect.add(SELECT_NAMED_EFFECTIVITY_USAGE_INDEX);
		relationshipSelect.add(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
		MapList changesPid = new MapList();
		try {
			Map objectMap = namedEffObj.getInfo(context, objectSelect, relationshipSelect);
			String relId = "";
			String index = "";
			StringList relIds = null;
			StringList indexes = null;
			StringList meids = null;
			Object meid = "";

			if (objectMap != null && !objectMap.isEmpty()) {
				meids = (StringList) objectMap.get(SELECT_NAMED_EFFECTIVITY_USAGE_IDS);
				relIds = (StringList) objectMap.get(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
				indexes = (StringList) objectMap.get(SELECT_NAMED_EFFECTIVITY_USAGE_INDEX);
				// The three selected lists are parallel and indexed together by i. A null meids
				// list skips the loop.
				for (int i = 0; meids != null && i < meids.size(); i++) {
					meid = (String) meids.get(i);
					index = (String) indexes.get(i);
					// Every usage is marked -1, including index 0. The index was read beforehand
					// from objectMap, so the test below still sees the original value.
					DomainRelationship.setAttributeValue(context, (String) meid, ATTRIBUTE_EFFECTIVITY_USAGE_INDEX, "-1");
					// Only connections whose original index was non-zero are refreshed. The
					// index-0 usage is marked but not refreshed.
					if (!index.equals("0")) {
						relId = (String) relIds.get(i);
						Map m = new HashMap();
						m.put("id[connection]", relId);
						changesPid.add(m);
					}
				}
			}

			if (changesPid.size() > 0) {
				cancelProposedEffectivity(context, changesPid);
			}
			return returnCode;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	private String cancelProposedEffectivity(Context context, MapList relationships) throws Exception, FrameworkException {

		String returnValues = "";
		// The current change id is reset to empty before the proposed effectivity is refreshed.
		setChangeId("");
		returnValues = refreshProposedEffectivity(context, relationships);
		return returnValues;
	}

	public Map getRelValidatedEffectivity(Context context, String sConnectionID) throws Exception, FrameworkException {
		MapList l1 = new MapList(1);
		HashMap m = new HashMap();
		m.put("id[connection]", sConnectionID);
		l1.add(m);
		// The single connection is wrapped in a one-entry list, and only the first result is
		// returned.
		MapList l2 = getRelValidatedEffectivity(context, l1);
		return (Map) l2.get(0);
	}

	public MapList getRelValidatedEffectivity(Context context, MapList l1) throws Exception, FrameworkException {
		TimeZone tz = TimeZone.getTimeZone(context.getSession().getTimezone());
		int rawOffset = tz.getRawOffset();
		// Integer division truncates to whole hours before conversion. A +5:30 zone (19,800,000
		// ms) gives 5.0. A raw offset never includes daylight saving.
		double dbRawOffset = new Double(rawOffset / 3600000).doubleValue();
		MapList relEffectivityMap = getRelExpression(context, l1, dbRawOffset, false);
		for (Iterator iterator = relEffectivityMap.iterator(); iterator.hasNext();) {
			Map iMap = (Map) iterator.next();
			String actualValue = (String) iMap.get("actualValue");
			EffectivityExpression expr = new EffectivityExpression(context, actualValue);
			// The XML map is copied into a new HashMap before its values are read.
			Map mapXML = new HashMap(expr.getXML(context, false, true));
			iMap.put("xmlExpression", mapXML.get("xmlExpression"));
			iMap.put("xmlDictionary", mapXML.get("xmlDictionary"));
			// actualValue and displayValue are dropped, so callers see only the XML form.
			iMap.remove("actualValue");
			iMap.remove("displayValue");
		}
		return relEffectivityMap;
	}

	public void setRelValidatedEffectivity(Context context, String sConnectionId, String sValidatedExpr, String sDictionary) throws Exception, FrameworkException {
		MapList l1 = new MapList(1);
		Map m = new HashMap();
		m.put("id[connection]", sConnectionId);
		m.put("xmlExpression", sValidatedExpr);
		StringList stlist = new StringList();
		// The dictionary string is wrapped in a one-element StringList, the shape the list variant
		// expects.
		stlist.add(sDictionary);
		m.put("xmlDictionary", stlist);
		l1.add(m);
		setRelValidatedEffectivity(context, l1);

	}

	public void setRelValidatedEffectivity(Context context, MapList datas) throws Exception, FrameworkException {
		String actualExpression = "";
		String xmlExpression = "";
		String sConnectionId = "";
		String sClass = "";
		String[] arrConnectionsIDs = new String[datas.size()];
		for (int i = 0; i < datas.size(); i++) {
			arrConnectionsIDs[i] = (String) ((Map) datas.get(i)).get("id[connection]");
		}
		StringList slSelectables = new StringList();
		slSelectables.add("type[connection]");
		MapList mlConnections = DomainRelationship.getInfo(context, arrConnectionsIDs, slSelectables);
		for (int i = 0; i < datas.size(); i++) {
			Map m = (Map) datas.get(i);
			sConnectionId = (String) m.get("id[connection]");
			xmlExpression = (String) m.get("xmlExpression");
			StringList stlist = (StringList) m.get("xmlDictionary");

			// Assumes getInfo returns the connections in the same order as datas. The relationship
			// type is turned into its admin alias to look up its effectivity types.
			sClass = FrameworkUtil.getAliasForAdmin(context, "relationship", (String) ((Map) mlConnections.get(i)).get("type[connection]"), true);
			MapList relEffectivityMap = getRelEffectivity(context, sClass);
			StringList stlistActualValue = new StringList(relEffectivityMap.size());
			for (Iterator iterator = relEffectivityMap.iterator(); iterator.hasNext();) {
				Map iMap = (Map) iterator.next();
				String actualValue = (String) iMap.get("actualValue");
				stlistActualValue.add(actualValue);
			}
			// The relationship's actual effectivity values are passed in, so the XML can be turned
			// into the stored actual expression.
			EffectivityExpression expr = new EffectivityExpression(context, xmlExpression, stlist, stlistActualValue);
			actualExpression = expr.getActualExpr(context);
			setRelExpression(context, sConnectionId, actualExpression);
		}
	}

	public void setEffectivityOnChange(Context context, MapList datas) throws Exception, FrameworkException {
		// The whole update is skipped while _simulationR210 is set.
		if (!_simulationR210) {
			try {
				MapList savedValues = new MapList(datas.size());
				StringList changesPid = new StringList();
				StringList strListPid = new StringList(datas.size());
				for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
					HashMap m = (HashMap) iterator.next();
					String changePid = (String) m.get("id");
					String expression = (String) m.get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
					// Effectivity is created only for changes that do not already have it. Every
					// change still gets its named effectivity looked up below.
					if (!hasChangeEffectivity(context, changePid)) {
						changesPid.add(changePid);
					}
					strListPid.add(changePid);
					Map dinterim = new HashMap();
					dinterim.put(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, expression);
					savedValues.add(dinterim);
				}
				createChangeEffectivity(context, changesPid);
				StringList eIds = getNamedEffectivityIdForChange(context, strListPid);
				for (int i = 0; i < eIds.size(); i++) {
					String eId = (String) eIds.get(i);
					((HashMap) savedValues.get(i)).put("id", eId);
				}
				ChangeConfiguredEntity.setNamedEffectivity(context, savedValues);
			} catch (Exception e) {
				// Only the message of the original exception is carried over.
				throw new FrameworkException(e.getMessage());
			}
		}
	}

}
