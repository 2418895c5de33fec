package com.calnera.apps.effectivity;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.util.MxXMLUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class EffectivityFramework {
    public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY;
    public static final String ATTRIBUTE_EFFECTIVITY_COMPILED_FORM;
    public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA;
    public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY;
    public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA;

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM;
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY;
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA;
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY;
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA;

    private static final Namespace DEFAULT_NAMESPACE = Namespace.getNamespace("Cfg", "urn:com:lanvebex:config");

    /**
     * This is the view name passed to the filter expression service.
     */
    public static String CURRENT_VIEW = "current";

    public static final String RELATIONSHIP_CONFIGURATION_CONTEXT = PropertyUtil.getSchemaProperty("relationship_ConfigurationContext");

    public static boolean _debugMigration = false;

    static {
        // Attribute names are resolved from their symbolic schema names once, when the class
        // loads. The select strings are built from these resolved names.
        ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = PropertyUtil.getSchemaProperty("attribute_EffectivityCompiledForm");
        SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = "attribute[" + ATTRIBUTE_EFFECTIVITY_COMPILED_FORM + "]";
        ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = PropertyUtil.getSchemaProperty("attribute_EffectivityExpressionBinary");
        SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = "attribute[" + ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY + "]";
        ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedCriteria");
        SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = "attribute[" + ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA + "]";
        ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY = PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedCriteriaDictionary");
        SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY = "attribute[" + ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY + "]";
        ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA = PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedImpactingCriteria");
        SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA = "attribute[" + ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA + "]";
    }

    @Deprecated
    public static void removeConfigurationContext(Context context, String objectId, String[] relationshipIds) throws Exception {
        try {
            ContextUtil.startTransaction(context, true);

            StringBuffer relBuffer = new StringBuffer(100);
            int i = 0;
            boolean isRelIdFormat = false;
            StringBuffer concatenatedRelIds = new StringBuffer(relationshipIds.length);
            for (String relId : relationshipIds) {
                // A single id containing a dot switches the whole batch to matching on "to.id";
                // otherwise every id is matched against "to.physicalid". Mixed input is all
                // treated as the dotted form.
                if (relId.contains("."))
                    isRelIdFormat = true;
                if (i > 0)
                    concatenatedRelIds.append(",");
                concatenatedRelIds.append(relId);
                i++;
            }

            if (isRelIdFormat)
                relBuffer.append("to.id");
            else
                relBuffer.append("to.physicalid");
            relBuffer.append(" matchlist ");
            relBuffer.append("'");
            relBuffer.append(concatenatedRelIds.toString());
            // Closes the quoted id list and names "," as the matchlist separator, which matches
            // the separator used when joining the ids.
            relBuffer.append("' ','");

            String mqlCommand = "print bus $1 select $2 dump $3";

            String resutls = MqlUtil.mqlCommand(context, mqlCommand,
                    new String[] { objectId, "from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "|" + relBuffer.toString() + (isRelIdFormat ? "].id" : "].physicalid"), "|" });
            StringList relationshipsToDelete = new StringList();
            if (resutls != null && resutls.length() > 0) {
                StringTokenizer stFrom = new StringTokenizer(resutls, "|");
                while (stFrom.hasMoreTokens()) {
                    relationshipsToDelete.add(stFrom.nextToken());
                }
            }

            // The transaction is committed only when at least one connection was disconnected.
            // When nothing matched, it is aborted so that no empty transaction stays open.
            if (!relationshipsToDelete.isEmpty()) {
                DomainRelationship.disconnect(context, Arrays.copyOf(relationshipsToDelete.toArray(), relationshipsToDelete.size(), String[].class));
                ContextUtil.commitTransaction(context);
            } else
                ContextUtil.abortTransaction(context);
        } catch (Exception e) {
            // Any failure aborts the transaction before rethrowing. Only the message text is
            // carried into the new FrameworkException.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * Compiles a time-based filter through an external web-service wrapper loaded by reflection.
     * It does nothing unless the emxEffectivity.applyTimeBasedFiltering property enables it.
     */
    private void applyTimeBasedFiltering(Context context, String xmlExpression, StringList strDDXMLString, Map outputMap) throws FrameworkException {
        String mFuncName = "applyTimeBasedFiltering";
        ConfigTrace.TraceIn("ConfigExpressionModeler", mFuncName);

        String urlODT = "";
        boolean applyTimeBasedFiltering = false;

        try {
            String allow = EnoviaResourceBundle.getProperty(context, "Effectivity", "emxEffectivity.applyTimeBasedFiltering", context.getSession().getLanguage());
            // Any value starting with "true" enables the filter. A missing property, or a failure
            // while reading it, leaves the filter off.
            if (allow.startsWith("true")) {
                applyTimeBasedFiltering = true;
            }
        }

        catch (Exception e) {
            applyTimeBasedFiltering = false;
        }

        if (applyTimeBasedFiltering) { // Needs to be true to allow this method
                                       // to do anything

            try {
                urlODT = EnoviaResourceBundle.getProperty(context, "Effectivity", "emxEffectivity.applyTimeBasedFiltering.ODT", context.getSession().getLanguage());
            } catch (Exception e) {
                urlODT = "";
            }

            boolean doODTLog = false;
            try {
                // ODT must parse as an integer. A value of zero or below clears urlODT but still
                // turns on logging. A non-numeric value clears urlODT and leaves logging off.
                int ODT = Integer.parseInt(urlODT);
                if (ODT <= 0) {
                    urlODT = "";
                }
                doODTLog = true;
            } catch (Exception ex) {
                urlODT = "";
            }

            Class c_WSTest = null;
            String className;
            Constructor constructor_WSTest = null;
            Object objWSTest = null;
            Method method_WSTest = null;
            // This parameter list is the Object[] class, so getMethod resolves invoke(Object[])
            // rather than a varargs form.
            Class args_WSTest[] = new Class[] { (new Object[0]).getClass() };
            Object[] args = null;

            try {

                // urlODT is placed directly in front of the XML. When it is non-empty, it also
                // selects the ODT wrapper class below.
                args = new Object[] { urlODT + xmlExpression };
                Object[] objCCoutArr = null;
                if (doODTLog) {
                    ConfigTrace.Trace("CONFIG_TRACES", "XML input as arg for WS:");
                    ConfigTrace.Trace("CONFIG_TRACES", args[0].toString());
                }

                try {
                    if (urlODT.length() <= 0)
                        className = "com.lanvebex.WSEngine.Configuration_WSCheckAndEditFilterWrapperImpl";
                    else
                        className = "com.lanvebex.WSEngine.Configuration_WSCheckAndEditFilterWrapperForODT";

                    c_WSTest = Class.forName(className);
                    constructor_WSTest = c_WSTest.getConstructor();
                    objWSTest = constructor_WSTest.newInstance();

                    method_WSTest = c_WSTest.getMethod("invoke", args_WSTest);
                    // The wrapped array is the single argument of invoke(Object[])
                    objCCoutArr = (Object[]) method_WSTest.invoke(objWSTest, new Object[] { args });
                }

                catch (Exception ex) {

                    ConfigTrace.Trace("ConfigExpressionModeler", ex);

                    String msg = EnoviaResourceBundle.getProperty(context, "Effectivity", "Effectivity.Error.WebServices.TimeBasedFilter.CannotAccess",
                            context.getSession().getLanguage());

                    ConfigTrace.TraceOut("ConfigExpressionModeler");

                    throw new FrameworkException(msg);
                }

                MapList repMapIn = new MapList();
                // The service must return exactly three values: the result code, the XML, and the
                // user message. Any other shape is reported as an invocation error.
                if (objCCoutArr == null || objCCoutArr.length != 3) {
                    String msg = EnoviaResourceBundle.getProperty(context, "Effectivity", "Effectivity.Error.WebServices.TimeBasedFilter.Invocation.",
                            context.getSession().getLanguage());

                    ConfigTrace.TraceOut("ConfigExpressionModeler");

                    throw new FrameworkException(msg);
                }

                int resultCode = ((Integer) objCCoutArr[0]).intValue();
                String XML = (String) objCCoutArr[1];
                String[] modVaults = new String[] { XML };
                String userMessage = (String) objCCoutArr[2];

                if (doODTLog) {
                    System.out.printf("Output after WS invocation:\n" + " Number of Output Args: %d\n", objCCoutArr.length);

                    if (objCCoutArr.length != 3) {
                        ConfigTrace.Trace("CONFIG_TRACES", "Error: Number of Output Args: should be 3");
                    } else {
                        System.out.printf("  Result Code is: %d\n" + " XML:%s\n" + "  User Message: \"%s\"", resultCode, XML, userMessage);
                    }
                }

                // A result code of zero or below means the service refused the filter. The code
                // and the user message are appended to the localized error text.
                if (resultCode <= 0) {
                    String msg = EnoviaResourceBundle.getProperty(context, "Effectivity", "Effectivity.Error.WebServices.TimeBasedFilter.ErrorReturned",
                            context.getSession().getLanguage());

                    ConfigTrace.TraceOut("ConfigExpressionModeler");

                    throw new FrameworkException(msg + Integer.toString(resultCode) + " : " + userMessage);
                }

                // The user message lists the model names; look up their ids
                String userMessageSplit[] = ((String) userMessage).split(";", -1);
                StringList ModelsID_SL = new StringList();
                String type_pattern = PropertyUtil.getSchemaProperty(context, "type_Model");
                StringList objSelects = new StringList("id");

                StringBuffer sbResultSelect = new StringBuffer("name");
                sbResultSelect.append(" matchlist ");
                sbResultSelect.append("'");

                int cnt = 0;
                String fixedUM0 = "";

                for (int i = 0; i < userMessageSplit.length; i++) {
                    fixedUM0 = userMessageSplit[i].trim();

                    if (fixedUM0.isEmpty())
                        continue;

                    if (cnt++ > 0)
                        sbResultSelect.append(",");

                    sbResultSelect.append(fixedUM0);
                }
                sbResultSelect.append("'");
                sbResultSelect.append("','");

                // Finds Model objects with any name whose name is in the list; only their ids are
                // kept.
                MapList ModelIn = DomainObject.findObjects(context, type_pattern, "*", sbResultSelect.toString(), objSelects);

                for (Object obj1 : ModelIn) {
                    Map objMap = (Map) obj1;
                    ModelsID_SL.add((String) objMap.get("id"));
                }

                IConfigExpressionServices.ExpressionContext knt = ConfigEngineServices.generateExpressionContext(context, ModelsID_SL);

                StringList dictXML = new StringList();

                dictXML.addAll(knt.listDictionaries);
                StringList myDiXML_Fix = new StringList(dictXML.size() + 1);

                // The caller's first dictionary always comes first, followed by the dictionaries
                // of the listed models. strDDXMLString must hold at least one entry.
                String nonXStampXML = (String) strDDXMLString.firstElement();
                myDiXML_Fix.add(nonXStampXML);

                for (Object obj3 : dictXML) {
                    String adxml = (String) obj3;

                    SAXBuilder saxBuilder = new SAXBuilder();
                    // DOCTYPE declarations are rejected and external entities are not resolved
                    // while each dictionary is parsed.
                    saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    Document doc = saxBuilder.build(new StringReader(adxml));
                    Element rootElement = doc.getRootElement();

                    StringWriter OutputterWriter = new StringWriter();
                    // Each model dictionary is re-serialized through the MxXMLUtils outputter
                    // before it is passed on.
                    MxXMLUtils.getOutputter(true).output(rootElement, OutputterWriter);
                    String nuFormat1 = OutputterWriter.toString();

                    myDiXML_Fix.add(nuFormat1);
                }

                if (doODTLog) {
                    System.out.printf("\n\nInput params to generateFilterExpressionData:\n" + " xmlExpression:\n%s\n" + "\n" + "strDDXMLString:\n%s\n\n"
                            + " changeRefs1:\n%s\n", modVaults[0].toString(), myDiXML_Fix.toString(), repMapIn.toString());
                }

                // repMapIn is always empty here. The service's XML is the single expression passed
                // in.
                List compiledBinaryExpression = ConfigEngineServices.generateFilterExpressionData(context, modVaults, myDiXML_Fix, repMapIn, CURRENT_VIEW);


                // Only the first result entry is read.
                Map compiledBinaryExpression1 = (Map) compiledBinaryExpression.get(0);
                if (compiledBinaryExpression1 != null) {

                    // outputMap gains "compiledBinary" only on this path. When filtering is off or
                    // no result came back, the map is left untouched.
                    outputMap.put("compiledBinary", (String) compiledBinaryExpression1.get("compiledBinary")); // The single useful output
                }

                if (doODTLog) {
                    if (compiledBinaryExpression1 != null) {
                        String mqlToTest = (String) compiledBinaryExpression1.get("compiledBinary");
                        System.out.printf("\n\nOutput CompiledBinaryExpression:\n\"%s\"\n\n", mqlToTest.toString());
                    } else {
                        ConfigTrace.Trace("CONFIG_TRACES", "\n\nError: CompiledBinaryExpression: was not generated!");
                    }
                }

            }

            catch (Exception ex) {
                ConfigTrace.Trace("ConfigExpressionModeler", ex);
                ConfigTrace.TraceOut("ConfigExpressionModeler");
                throw new FrameworkException(ex);
            }

        } // end of allow, i.e. applyTimeBasedFiltering

        ConfigTrace.TraceOut("ConfigExpressionModeler");

        return;
    }

    @Deprecated
    public static Map convertEffectivityToBranching(Context context, String[] relationshipIds) throws FrameworkException {
        try {
            // CFF_BINARY_MIGRATION_DEBUG=true
            String inTest = System.getenv("CFF_BINARY_MIGRATION_DEBUG");
            // Any value of the variable other than unset or the text "null" enables migration
            // tracing. The static flag is overwritten on every call.
            _debugMigration = (inTest == null || "null".equalsIgnoreCase(inTest)) ? false : true;

            Map partialDDFromBranch;
            Map branchingOutput;
            Map result;

            branchingOutput = new HashMap();

            Map inputMap = new HashMap();
            Map inputMap1 = new HashMap();

            if (_debugMigration) {
                ConfigTrace.Trace("CONFIG_TRACES", "Calling getChangeRefData");
            }
            partialDDFromBranch = getChangeRefData(context, relationshipIds, inputMap, inputMap1, branchingOutput);

            if (_debugMigration) {
                ConfigTrace.Trace("CONFIG_TRACES", "Calling convertEffectivityExpressionData");
            }
            result = new HashMap();
            // The converted data is read back by position, so entry i belongs to
            // relationshipIds[i].
            MapList convertedExpressionData = ConfigEngineServices.convertEffectivityExpressionData(context, relationshipIds, inputMap, partialDDFromBranch, result);

            String binaryExpr;
            String criteriaKey;
            String criteriaDictionaryKey;
            String impactingCriteriaKey;

            DomainObject.newInstance(context);
            for (int i = 0; i < relationshipIds.length; i++) {

                Map m = (Map) convertedExpressionData.get(i);
                // A null entry leaves that connection's attributes unchanged.
                if (m != null) {
                    String relId = relationshipIds[i];
                    DomainRelationship objRel = new DomainRelationship(relId);
                    Map attrMap = new HashMap();

                    String compiledForm = (String) m.get("compiledBinary");

                    // Attributes are set only for non-empty values. Any attribute without a value
                    // keeps what the connection already holds.
                    if (compiledForm != null && !compiledForm.isEmpty()) {
                        attrMap.put(ATTRIBUTE_EFFECTIVITY_COMPILED_FORM, compiledForm);
                    }

                    binaryExpr = (String) m.get("binaryExpr");

                    if (binaryExpr != null && !binaryExpr.isEmpty()) {
                        attrMap.put(ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, binaryExpr);
                    }

                    // Store the ordered criteria lists as delimited strings on the connection
                    LinkedList linkList = new LinkedList();

                    // Each criteria list must be present in the map; a missing list makes addAll
                    // throw, and the failure is rethrown as FrameworkException. Empty lists are
                    // not written.
                    linkList.addAll((List) m.get("criteriaCfgKey"));
                    if (linkList.size() != 0) {
                        criteriaKey = ConfiguredEntity.getDelimitedString(context, linkList);
                        attrMap.put(ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA, criteriaKey);
                    }

                    // The same list object is reused for the next key, so it is cleared first.
                    linkList.clear();
                    linkList.addAll((List) m.get("criteriaDictionaryKey"));
                    if (linkList.size() != 0) {
                        criteriaDictionaryKey = ConfiguredEntity.getDelimitedString(context, linkList);
                        attrMap.put(ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY, criteriaDictionaryKey);
                    }

                    linkList.clear();
                    linkList.addAll((List) m.get("impactingCriteriaKey"));
                    if (linkList.size() != 0) {

                        impactingCriteriaKey = ConfiguredEntity.getDelimitedString(context, linkList);

                        attrMap.put(ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA, impactingCriteriaKey);
                    }
                    if (_debugMigration) {
                        ConfigTrace.Trace("CONFIG_TRACES", "Setting attribute values for relId=" + relId + " values=" + attrMap);
                    }

                    // One update per connection writes all collected attributes together.
                    objRel.setAttributeValues(context, attrMap);
                }
            }

            return result;

        }

        catch (Exception ex) {
            if (_debugMigration) {
                ConfigTrace.Trace("ConfigExpressionModeler", ex);
            }
            throw new FrameworkException(ex.getMessage());
        }
    }

    public static StringList getChildrenTypes(Context context, String branchType) throws Exception {
        StringList results = new StringList();
        String typeChildStr = "";
        // A null type yields an empty list without querying.
        if (branchType == null)
            return results;
        String mqlCommand = "print type $1 select $2 dump $3";
        // Returns the derivative types of the given type, split on "|".
        typeChildStr = MqlUtil.mqlCommand(context, mqlCommand, true, new String[] { branchType, "derivative", "|" });
        StringTokenizer stFrom = new StringTokenizer(typeChildStr, "|");
        while (stFrom.hasMoreTokens()) {
            results.add(stFrom.nextToken());
        }
        return results;
    }

    public static StringList getModelCriteria(Context context, List<String> modelVaultList) throws Exception {
        ConfigDictionaryServices configDictionaryServices = new ConfigDictionaryServices();
        IConfigExpressionServices.ExpressionContext expressionContext = configDictionaryServices.generateExpressionContextFromModels(context, modelVaultList);
        // Only the first dictionary of the expression context is used. The context must contain at
        // least one.
        String dictionary = (String) expressionContext.listDictionaries.get(0);
        return getCriteriasFromDictionary(context, dictionary);
    }

    public String getXMLExpressionForApplicability(Context context, String[] args) throws Exception {
        // The business object name comes from the "New Value" entry of the unpacked "paramMap".
        String businessObjectName = (String) ((HashMap) ((HashMap) JPO.unpackArgs(args)).get("paramMap")).get("New Value");
        EffectivityExpression activeVariantExpression = new EffectivityExpression(context, businessObjectName);
        String expression = "";

        try {
            expression = activeVariantExpression.getCfgChangeXMLExpression(context);
            // Removes the Cfg prefix and makes its namespace the default, then escapes double
            // quotes. For example, <Cfg:Expression xmlns:Cfg="u"> becomes <Expression
            // xmlns=\"u\">.
            expression = expression.replace("Cfg:", "");
            expression = expression.replace("xmlns:Cfg", "xmlns");
            return expression.replace("\"", "\\\"");
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * Returns an empty string for null or empty input and for any failure; failures are only
     * traced.
     */
    public static String convertXMLtoActualExpression(Context context, String xmlExpression) {
        String actualExpression = "";
        if (xmlExpression != null && !xmlExpression.isEmpty()) {
            try {
                SAXBuilder builder = new SAXBuilder();
                builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                Document doc = (Document) builder.build(new StringReader(xmlExpression));
                Element root = doc.getRootElement();
                // The Expression child is looked up in the Cfg namespace. If it is missing, the
                // model scan fails and the empty result is returned.
                Element xmlExpressionElement = root.getChild("Expression", DEFAULT_NAMESPACE);

                List contextModelIds = parseXMLForModelIDs(context, xmlExpressionElement);
                ConfigDictionaryServices configDictionaryServices = new ConfigDictionaryServices();
                IConfigExpressionServices.ExpressionContext enxovertDictionaryAndEffectivityExpression = configDictionaryServices.generateExpressionContextFromModels(context, contextModelIds);

                StringList strDDXMLString = new StringList();
                StringList changeRefs = new StringList();

                for (int ii = 0; ii < enxovertDictionaryAndEffectivityExpression.listDictionaries.size(); ++ii) {
                    strDDXMLString.add((String) enxovertDictionaryAndEffectivityExpression.listDictionaries.get(ii));
                }

                EffectivityExpression effExpression = new EffectivityExpression(context, xmlExpression, strDDXMLString, changeRefs);
                actualExpression = effExpression.getActualExpr(context);

            } catch (Exception e) {
                ConfigTrace.Trace("ConfigExpressionModeler", e);
            }

        }

        return actualExpression;
    }

    /**
     * Walks the tree depth first and collects one id per Context element, in document order.
     * Duplicates are kept, and the children of a Context element are not visited.
     */
    private static List<String> parseXMLForModelIDs(Context context, Element xmlElement) throws FrameworkException, Exception {
        List<String> resultElements = new Vector();
        String strElementName = xmlElement.getName();
        String strModelName = "";

        List elements;
        if ("Context".equals(strElementName)) {
            strModelName = xmlElement.getAttributeValue("HolderName");
            String strModelType = xmlElement.getAttributeValue("HolderType");
            // The model is looked up by HolderType and HolderName with an empty revision and
            // vault.
            BusinessObject boModel = new BusinessObject(strModelType, strModelName, "", "");
            DomainObject doModel = new DomainObject(boModel);
            String strModelID = doModel.getInfo(context, "id");

            resultElements.add(strModelID);
        } else {
            elements = xmlElement.getChildren();

            for (int i = 0; i < elements.size(); ++i) {
                Element element = (Element) elements.get(i);
                element.getChildren();
                resultElements.addAll(parseXMLForModelIDs(context, element));
            }
        }

        return resultElements;
    }

    public static StringList getCriteriasFromDictionary(Context context, String strDictionaryXML) throws Exception {
        StringList criteriaSL = new StringList();
        // "ContextDate" is the default criterion. With a null dictionary, it is the only entry
        // returned.
        criteriaSL.add("ContextDate");

        if (strDictionaryXML != null) {

            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            Document doc = null;
            try {
                doc = (Document) builder.build(new StringReader(strDictionaryXML));
                Element root = doc.getRootElement();
                List rootEles = root.getChildren();
                Iterator itr = rootEles.iterator();

                while (itr.hasNext()) {

                    Element ele = (Element) itr.next();

                    if (ele != null) {

                        String name = ele.getName();

                        if (name.equals("TreeSeries")) {
                            // Only the ProductState and ManufPlan tree series add a criterion.
                            // Other types are ignored.
                            String tsType = ele.getAttribute("Type").getValue();
                            if (tsType.equals("ProductState")) {
                                criteriaSL.add("ProductRevision");
                            } else if (tsType.equals("ManufPlan"))
                                criteriaSL.add("ManufacturingPlans");

                        }
                        if (name.equals("MilestonesTrack")) {
                            criteriaSL.add("Milestone");
                            // Index 0 holds "ContextDate", which was added first. The first
                            // milestone track therefore drops the date criterion in favour of
                            // "Milestone".
                            criteriaSL.remove(0);
                        }
                        if (name.equals("Series"))
                            criteriaSL.add("Unit");

                    }

                }

            } catch (Exception e) {
                ConfigTrace.Trace("ConfigExpressionModeler", e);
                // Parse and read failures are traced and then rethrown as a plain Exception that
                // carries only the text.
                throw new Exception(e.toString());
            }

        }

        return criteriaSL;
    }

    /**
     * Reads the stored binary and compiled effectivity data, with the three ordered criteria
     * lists, for each connection id.
     */
    public static Map<String, Map<String, Object>> getRelExpressionBinary(Context context, String[] strRel) throws FrameworkException, Exception {
        Map<String, Map<String, Object>> resultMap = new HashMap();
        StringList sbuStringList = new StringList(5);
        sbuStringList.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
        sbuStringList.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA);
        sbuStringList.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY);
        sbuStringList.add(SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
        sbuStringList.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);

        // The returned MapList is read by position, so its order must match strRel.
        MapList mapList = DomainRelationship.getInfo(context, strRel, sbuStringList);

        for (int i = 0; i < strRel.length; i++) {
            String relID = strRel[i];

            Map objMap = (Map) mapList.get(i);
            Map returnMap = new HashMap();

            returnMap.put("compiledBinary", objMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM));
            returnMap.put("binaryExpr", objMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY));
            returnMap.put(
                    "criteriaCfgKey",
                    ConfiguredEntity.getListFromDelimitedString(context, (String) objMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA))
                    );
            returnMap.put(
                    "criteriaDictionaryKey",
                    ConfiguredEntity.getListFromDelimitedString(context, (String) objMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY))
                    );
            returnMap.put(
                    "impactingCriteriaKey",
                    ConfiguredEntity.getListFromDelimitedString(context, (String) objMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA))
                    );

            // The result is keyed by relationship id. A repeated id keeps only its last entry.
            resultMap.put(relID, returnMap);
        }

        return resultMap;

    }

    /**
     * Method returns the Configuration Contexts connected to the effectivity relationship of
     * interest
     *
     * @param context
     * @param strRels
     * @return Configuration Contexts
     * @throws Exception
     */

    @Deprecated
    public static Map<String, StringList> getConfigurationContexts(Context context, String[] strRels) throws Exception {
        Map<String, StringList> resultMap = new HashMap();

        StringList sbuStringList = new StringList(2);
        sbuStringList.add("id");
        sbuStringList.add("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid");

        StringList from = new StringList();
        from.add("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid");

        StringList configurationContexts = null;

        MapList mapList = DomainObject.getInfo(context, strRels, sbuStringList, from);
        int relCounter = 0;
        for (Object obj : mapList) {
            Map objMap = (Map) obj;
            configurationContexts = (StringList) objMap.get("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid");
            if (configurationContexts == null || "null".equals(configurationContexts))
                configurationContexts = new StringList();
            // Results are matched to ids by position, which relies on getInfo returning rows in
            // input order.
            resultMap.put(strRels[relCounter], configurationContexts);
            relCounter++;
        }

        return resultMap;
    }

}
