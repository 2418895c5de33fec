package com.calnera.apps.effectivity;
import com.lanvebex.plm.config.entity.itf.ConfiguredEntitiesFactory;
import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.ConfiguredReferenceServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Reads and writes effectivity expressions on configured objects and relationships, and manages
 * their configuration contexts.
 */
public class EffectivityFramework
{
    /**
     * Key under which getRelatedObjects stores the relationship filter result in each returned
     * map.
     */
    public static String STR_EFFECTIVITY_VALID = "StrEffectivityValid";

    /**
     * Key under which getRelatedObjects stores the object filter result in each returned map.
     */
    public static String ITEM_EFFECTIVITY_VALID = "ItemEffectivityValid";

    /**
     * Selects the ids of objects reached from a change over RELATIONSHIP_NAMED_EFFECTIVITY.
     */
    public static String SELECT_NAMED_EFFECTIVITY_ID = "from[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].to.id";

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION = "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";

    // VIEW related code
    public static String CURRENT_VIEW = "current";

    // Flags for computeEffectivityView
    public static short SIMPLIFIED_EXPR = 0;

    /**
     * Flags are passed together, developed first, to computeEffectivityView.
     */
    public static short DEVELOPED_EXPR = 1;

    public static String CHANGE_ID_LIST = "changeIdList";

    public static String CHANGE_ID = "changeId";

    public static String PUBLISHED_STATUS = "publicationStatus";

    public static String CHANGE_PUBLISHED_LIST = "changePublishedList";

    /**
     * Status codes isChangeReleased returns and CHANGE_PUBLISHED_LIST entries are compared with.
     */
    public static int CHANGE_INWORK = 0;

    public static int CHANGE_RELEASED = 1;

    public static int CHANGE_REJECTED = 2;

    /**
     * Resolved once from the schema property when the class loads.
     */
    public static final String RELATIONSHIP_CONFIGURATION_CONTEXT = PropertyUtil.getSchemaProperty("relationship_ConfigurationContext");

    /**
     * Updates the named effectivity usage of the given entity for each of the supplied changes
     * 
     * @param context The eMatrix <code>Context</code> object
     * @param entityId The identifier of the configured entity
     * @param changeIds A <code>StringList</code> of change identifiers
     * @throws Exception A general exception
     */
    public void connectNamedEffectivityUsage(Context context, String entityId, StringList changeIds) throws Exception, FrameworkException
    {
        for (Iterator changeItr = changeIds.iterator(); changeItr.hasNext();)
        {
            String changeId = (String) changeItr.next();
            ChangeConfiguredEntity changeEntity = new ChangeConfiguredEntity(context, entityId, changeId, false);
            // Only the first effectivity returned for the change is read.
            Map changeEffectivity = (Map) getEffectivityOnChange(context, changeId).get(0);
            // Parses the effectivity expression of the change
            new EffectivityExpression(context, (String) changeEffectivity.get("actualValue"));
            // The named effectivity usage is updated once per change, in the order of changeIds.
            changeEntity.updateNEUsage(context, false);
        }
    }

    /**
     * Recomputes the current effectivity expression of the supplied relationships from their source expressions
     * 
     * @param context The eMatrix <code>Context</code> object
     * @param relList A <code>MapList</code> holding the relationship ids under "id[connection]"
     * @return An empty string
     * @throws Exception A general exception
     */
    public String refreshCurrentRelEffectivity(Context context, MapList relList) throws Exception, FrameworkException
    {
        MapList changeList = new MapList();
        String[] xmlExpressions = new String[relList.size()];
        Map inWorkChangeMap = new HashMap<>();
        StringList xmlDictionary = new StringList();
        String[] relIds = new String[relList.size()];
        for (int i = 0; i < relList.size(); i++)
        {
            String relId = (String) ((Map) relList.get(i)).get("id[connection]");
            relIds[i] = relId;
            Map sourceExpression = getXMLSourceExpression(context, relId);
            StringList changeIds = (StringList) sourceExpression.get(CHANGE_ID_LIST);
            List publishedStatuses = (List) sourceExpression.get(CHANGE_PUBLISHED_LIST);
            boolean hasInWorkChange = false;
            for (int j = 0; j < changeIds.size(); j++)
            {
                Map changeMap = new HashMap<>();
                changeMap.put(CHANGE_ID, changeIds.get(j));
                // changeIds and the publication statuses are parallel lists, so index j of one
                // must describe index j of the other. A status other than the three known codes
                // still adds the change, but without a PUBLISHED_STATUS entry.
                int status = (Integer) publishedStatuses.get(j);
                if (status == CHANGE_INWORK)
                {
                    changeMap.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED);
                    hasInWorkChange = true;
                }
                else if (status == CHANGE_RELEASED)
                {
                    changeMap.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_OFFICIALIZED);
                }
                else if (status == CHANGE_REJECTED)
                {
                    changeMap.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_REJECTED);
                }
                // changeList gathers the changes of every relationship into one list, so a change
                // shared by two relationships appears twice.
                changeList.add(changeMap);
            }
            inWorkChangeMap.put(relId, hasInWorkChange);
            String[] sourceXmlExpression = (String[]) sourceExpression.get("xmlExpression");
            // The first dictionary is taken as is and later ones are merged into it. An empty
            // dictionary from an earlier relationship is replaced by the next one rather than
            // merged.
            if (xmlDictionary.size() == 0)
            {
                xmlDictionary = (StringList) sourceExpression.get("xmlDictionary");
            }
            else
            {
                xmlDictionary = ConfigEngineServices.combineXMLDictionary(context, (StringList) sourceExpression.get("xmlDictionary"), xmlDictionary);
            }
            // Result arrays are matched to relList by position: the i-th binaries map and i-th
            // current expression below are taken as belonging to relIds[i].
            xmlExpressions[i] = sourceXmlExpression[0];
        }

        MapList binaries = ConfigEngineServices.updateBinaries(context, relIds, null, null, changeList, "add");
        short[] viewFlags = { DEVELOPED_EXPR, SIMPLIFIED_EXPR };
        Map currentView = ConfigEngineServices.computeEffectivityView(context, binaries, changeList, CURRENT_VIEW, viewFlags);
        String[] currentXmlExpressions = (String[]) currentView.get("xmlExpression");
        StringList currentXmlDictionary = (StringList) currentView.get("xmlDictionary");

        MapList expressionList = new MapList();
        for (int i = 0; i < relList.size(); i++)
        {
            String relId = (String) ((Map) relList.get(i)).get("id[connection]");
            Map relMap = new HashMap<>();
            relMap.put("id[connection]", relId);
            DomainRelationship relationship = new DomainRelationship(relId);
            relationship.open(context);
            String typeName = relationship.getTypeName();
            relationship.close(context);
            // Only the effectivity types allowed on this relationship's type are passed, so the
            // actual expression is written using those types.
            MapList relEffectivity = getRelEffectivity(context, FrameworkUtil.getAliasForAdmin(context, "relationship", typeName, true));
            StringList effectivityTypes = new StringList(relEffectivity.size());
            for (Iterator effItr = relEffectivity.iterator(); effItr.hasNext();)
            {
                Map effMap = (Map) effItr.next();
                effectivityTypes.add((String) effMap.get("actualValue"));
            }
            String actualExpr = new EffectivityExpression(context, currentXmlExpressions[i], currentXmlDictionary, effectivityTypes).getActualExpr(context);
            relMap.put(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, actualExpr);
            // Binaries are added after the expression, so a binaries key with the same name
            // overrides it.
            relMap.putAll((Map) binaries.get(i));
            expressionList.add(relMap);
        }
        // Each map carries the relationship id under "id[connection]", the recomputed expression
        // and that relationship's binaries, so "connection" tells setExpression to write to
        // relationships.
        setExpression(context, expressionList, "connection");
        return "";
    }

    /**
     * Maps the change to CHANGE_RELEASED or CHANGE_INWORK using the change type's owning
     * application.
     */
    private int isChangeReleased(Context context, String changeId, String changeType, String changeState) throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "isChangeReleased");
        ConfigTrace.Trace("ConfigExpressionModeler", "input data  changeId : " + changeId + "  changeType : " + changeType + "  changeState : " + changeState);
        boolean changeReleased;
        try
        {
            // A null, "null" or empty change id counts as released.
            if (changeId != null && !"null".equalsIgnoreCase(changeId) && !"".equals(changeId))
            {
                // Read type and state from the change when they are not supplied
                if (changeType == null || "null".equalsIgnoreCase(changeType) || "".equals(changeType) || changeState == null || "null".equalsIgnoreCase(changeState)
                        || "".equals(changeState))
                {
                    String[] changeIds = { changeId };
                    StringList selects = new StringList();
                    selects.add("type");
                    selects.add("current");
                    Map changeInfo = (Map) DomainObject.getInfo(context, changeIds, selects).get(0);
                    changeType = (String) changeInfo.get("type");
                    changeState = (String) changeInfo.get("current");
                }
                String owningApp = FrameworkUtil.getTypeApplicationName(context, changeType);
                if (owningApp == null || owningApp.length() <= 0)
                {
                    context.getApplication();
                    String errorMessage = EnoviaResourceBundle.getProperty(context, "Effectivity", "Effectivity.Error.IEffectivityOnChangeNotImplemented",
                            context.getSession().getLanguage());
                    ConfigTrace.TraceOut("ConfigExpressionModeler");
                    // The catch below rewraps this as a FrameworkException carrying only the
                    // message.
                    throw new Exception(errorMessage);
                }
                ConfigTrace.Trace("ConfigExpressionModeler", "owningApp : " + owningApp);
                changeReleased = ((com.calnera.apps.common.IEffectivityOnChange) DomainObject.newInstance(context, changeType, owningApp)).isChangeReleased(context, changeId,
                        changeState);
            }
            else
            {
                changeReleased = true;
            }
        }
        catch (Exception e)
        {
            ConfigTrace.Trace("ConfigExpressionModeler", "exception : " + e.getMessage());
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new FrameworkException(e.getMessage());
        }

        // Only CHANGE_RELEASED or CHANGE_INWORK is ever returned, never CHANGE_REJECTED.
        int changeStatus;
        if (changeReleased)
        {
            ConfigTrace.Trace("ConfigExpressionModeler", "Change is released");
            changeStatus = CHANGE_RELEASED;
        }
        else
        {
            ConfigTrace.Trace("ConfigExpressionModeler", "Change is in work");
            changeStatus = CHANGE_INWORK;
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return changeStatus;
    }

    private StringList getNamedEffectivityIdForChange(Context context, StringList changeIds) throws FrameworkException
    {
        StringList namedEffectivityIds = new StringList(changeIds.size());
        // The ids are copied into a String[] because getInfo takes an array. One entry is returned
        // per map that getInfo returns, in that order.
        MapList changeInfoList = DomainObject.getInfo(context, Arrays.copyOf(changeIds.toArray(), changeIds.size(), String[].class), new StringList(SELECT_NAMED_EFFECTIVITY_ID));
        for (Iterator changeItr = changeInfoList.iterator(); changeItr.hasNext();)
        {
            Map changeInfo = (Map) changeItr.next();
            namedEffectivityIds.add((String) changeInfo.get(SELECT_NAMED_EFFECTIVITY_ID));
        }
        return namedEffectivityIds;
    }

    @Deprecated
    public void validateRelEffectivity(Context context, String changeId, MapList relList) throws FrameworkException, Exception
    {
        // The current effectivity is refreshed before the change id is set and the proposed
        // effectivity is refreshed.
        refreshCurrentRelEffectivity(context, relList);
        setChangeId(changeId);
        refreshProposedEffectivity(context, relList);
    }

    /**
     * Generic call to get related objects for a passed objectId.
     * When a configuration filter is given and the Effectivity Framework is registered, the filter
     * evaluation is added to the selects and its result is stored in each returned map.
     * 
     * @return Maplist : Returns Maplist
     * @throws FrameworkException
     */
    public static MapList getRelatedObjects(Context context, String objectId, String relationshipPattern, String objectPattern, StringList objectSelects, StringList relationSelects, boolean getTo,
            boolean getFrom, short recurseToLevel, String objectWhere, String relationshipWhere, short limit, boolean checkHidden, boolean preventDuplicates, short pageSize,
            matrix.util.Pattern includeType, matrix.util.Pattern includeRelationship, Map includeMap, String relKeyPrefix, String configFilterId, short XACModelDepth, boolean addEffectivityColumn,
            boolean addItemEffectivityColumn)
            throws FrameworkException
    {

        String filterName = "";

        try
        {

            // Create the DomainObject Instance for objectId passed and call getRelatedObjects method of DomainObject
            DomainObject parentObject = DomainObject.newInstance(context, objectId);

            // A null, "null" or empty filter id gives a plain expansion with no filter work.
            if (configFilterId == null || configFilterId.equalsIgnoreCase("null") || configFilterId.equals(""))
            {
                return parentObject.getRelatedObjects(context, relationshipPattern, objectPattern, objectSelects, relationSelects, getTo, getFrom, recurseToLevel, objectWhere, relationshipWhere, limit,
                        checkHidden, preventDuplicates, pageSize, includeType, includeRelationship, includeMap, relKeyPrefix);
            }

            // Without the Effectivity Framework suite the filter id is ignored and no effectivity
            // columns are added.
            if (FrameworkUtil.isSuiteRegistered(context, "appVersionEffectivityFramework", false, null, null))
            {
                filterName = initializeConfigFilter(context, configFilterId);

                String configSelect = constructConfigSelect(context, filterName);

                StringBuffer selectSetExpression = new StringBuffer(250);

                if (addItemEffectivityColumn)
                {
                    // The filter select is added to the caller's own list when one is given, so
                    // that list keeps the extra select after the call.
                    if (objectSelects != null)
                        objectSelects.add(configSelect);
                    else
                        objectSelects = new StringList(configSelect);
                }

                if (addEffectivityColumn)
                {
                    if (relationSelects != null)
                        relationSelects.add(configSelect);
                    else
                        relationSelects = new StringList(configSelect);
                }

                MapList relatedObjects = parentObject.getRelatedObjects(context, relationshipPattern, objectPattern, objectSelects, relationSelects, getTo, getFrom, recurseToLevel, objectWhere,
                        relationshipWhere, limit, checkHidden, preventDuplicates, pageSize, includeType, includeRelationship, includeMap, relKeyPrefix);

                for (int index = 0; index < relatedObjects.size(); index++)
                {
                    Map relatedObj = (Map) relatedObjects.get(index);
                    // Object and relationship values are read under the same select key. Without
                    // either column flag the select is never requested and nothing is stored.
                    String effectivityValue = (String) relatedObj.get(configSelect);

                    if (addItemEffectivityColumn)
                    {
                        relatedObj.put(ITEM_EFFECTIVITY_VALID, effectivityValue);
                    }

                    if (addEffectivityColumn)
                    {
                        relatedObj.put(STR_EFFECTIVITY_VALID, effectivityValue);
                    }
                }

                return relatedObjects;
            }
            else
            {
                MapList relatedObjects = parentObject.getRelatedObjects(context, relationshipPattern, objectPattern, objectSelects, relationSelects, getTo, getFrom, recurseToLevel, objectWhere, relationshipWhere,
                        limit, checkHidden, preventDuplicates, pageSize, includeType, includeRelationship, includeMap, relKeyPrefix);

                return relatedObjects;
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        finally
        {
            // filterName stays empty unless a filter was initialized, so release runs only for a
            // filter this call created. It runs after the expansion has evaluated the filter
            // select, and also when the expansion throws.
            if (filterName != null && !filterName.equals(""))
                releaseConfigFilter(context, filterName);
        }
    }

    private static String initializeConfigFilter(Context context, String configFilterId) throws FrameworkException
    {
        return MqlUtil.mqlCommand(context, "exec program $1 $2", new String[] { "ConfigFiltering_InitFilter", configFilterId });
    }

    private static void releaseConfigFilter(Context context, String filterName) throws FrameworkException
    {
        MqlUtil.mqlCommand(context, "exec program $1 $2", new String[] { "ConfigFiltering_ReleaseFilter", filterName });
    }

    private static String constructConfigSelect(Context context, String filterName) throws FrameworkException
    {
        // The brackets are escaped so the attribute select survives inside evaluate[...]. For a
        // filter named F1 this builds: evaluate[escape execute[ConfigFiltering_ApplyFilter "F1"
        // attribute\[<compiled form attribute>\]]].
        String compiledform = "attribute\\[" + PropertyUtil.getSchemaProperty(context, "attribute_EffectivityCompiledForm") + "\\]";

        StringBuffer selectSetExpression = new StringBuffer(100);
        selectSetExpression.append("evaluate[escape execute[ConfigFiltering_ApplyFilter \"");
        selectSetExpression.append(filterName);
        selectSetExpression.append("\" ");
        selectSetExpression.append(compiledform);
        selectSetExpression.append("]]");

        return selectSetExpression.toString();
    }

    /**
     * Retrieves the configuration context of the supplied object identifier
     * 
     * @param context The eMatrix <code>Context</code> object
     * @param contextObjectId The identifier of the object to retrieve the configuration context of
     * @return An eMatrix <code>MapList</code> containing the configuration context
     * @throws Exception A general exception
     */
    @Deprecated
    public static MapList getConfigurationContexts(Context context, String contextObjectId) throws Exception
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "getConfigurationContexts");
        ConfigTrace.Trace("ConfigExpressionModeler", "contextObjectId : " + contextObjectId);

        MapList localPages = null;
        // Configured-reference types read their contexts from paths; other types expand the
        // Configuration Context relationship in the from direction.
        if (ConfiguredReferenceServices.isConfiguredReferenceActivatedForType(context, new DomainObject(contextObjectId).getInfo(context, DomainConstants.SELECT_TYPE)))
        {
            localPages = new MapList();
            String[] pOIds = new String[] { contextObjectId };
            StringList pSelect = new StringList();
            pSelect.add("paths[Configuration Context].path.element[0]");
            BusinessObjectWithSelectList roots = BusinessObject.getSelectBusinessObjectData(context, pOIds, pSelect, false);
            BusinessObjectWithSelectItr rootsItr = new BusinessObjectWithSelectItr(roots);
            HashMap localMap;
            String log = null;
            while (rootsItr.next())
            {
                // Each path entry is comma separated, and fields 1 and 2 are read as type and
                // physical id. Every qualifying entry overwrites the previous one, so the map
                // keeps the last. An object whose select returns a list adds a map even when no
                // entry qualifies.
                StringList rr = rootsItr.obj().getSelectDataList("paths[Configuration Context].path.element[0]");
                if (null != rr)
                {
                    localMap = new HashMap();
                    for (int i = 0; i < rr.size(); i++)
                    {
                        log = (String) rr.get(i);
                        // Entries with fewer than three fields are skipped.
                        String[] values = log.split(",");
                        if (values != null && values.length > 2)
                        {
                            localMap.put("physicalid", values[2]);
                            localMap.put("type", values[1]);
                        }
                    }
                    localPages.add(localMap);
                }
            }
        }
        else
        {
            DomainObject connectedItem = new DomainObject(contextObjectId);
            StringList busSelect = new StringList();
            busSelect.add(DomainConstants.SELECT_ID);
            busSelect.add(DomainConstants.SELECT_TYPE);
            busSelect.add(DomainConstants.SELECT_NAME);
            busSelect.add("current");
            busSelect.add("physicalid");

            StringList relSelect = new StringList();
            relSelect.add(DomainConstants.SELECT_CONNECTION_ID);
            relSelect.add(DomainConstants.SELECT_CONNECTION_TYPE);

            localPages = connectedItem.getRelatedObjects(context, // context
                    RELATIONSHIP_CONFIGURATION_CONTEXT, // relationship pattern
                    "*", // object pattern
                    busSelect, // object selects
                    relSelect, // relationship selects
                    false, // to direction
                    true, // from direction
                    (short) 0, // recursion level
                    "", // business object where clause
                    "", // relationship where clause
                    0);
        }
        for (int i = 0; i < localPages.size(); i++)
        {
            Map localMap = (Map) localPages.get(i);
            ConfigTrace.Trace("ConfigExpressionModeler", "localMap number " + (i + 1));
            Set<String> localMapKeySet = localMap.keySet();
            for (String localMapKey : localMapKeySet)
            {
                // Values are cast to String for tracing, so every map value is expected to be a
                // String.
                String localMapValue = (String) localMap.get(localMapKey);
                ConfigTrace.Trace("ConfigExpressionModeler", "   localMapKey : " + localMapKey + "  localMapValue : " + localMapValue);
            }
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");

        return localPages;

    }

    /**
     * Retrieves the concatenated types required for a <code>RELATIONSHIP_CONFIGURATION_CONTEXT</code> type search
     * 
     * @param context The eMatrix <code>Context</code> object
     * @param contextObjectId The identifier of the object to retrieve the search types for
     * @return A comma separated string containing the type names
     * @throws Exception A general exception
     */
    public static String getConfigurationContextSearchTypes(Context context, String contextObjectId) throws Exception
    {
        // Collects the object's own effectivity types plus those of every relationship type from
        // its type.
        EffectivityFramework eFrmwrkObj = new EffectivityFramework();
        DomainObject connectedItem = new DomainObject(contextObjectId);
        MapList effectivityTypes = eFrmwrkObj.getObjectEffectivityTypes(context, contextObjectId);
        String objectType = (String) connectedItem.getInfo(context, DomainConstants.SELECT_TYPE);
        effectivityTypes.addAll(eFrmwrkObj.getEffectivityForAllRelTypes(context, objectType));

        StringBuffer actualType = new StringBuffer();
        for (Iterator iterItr = effectivityTypes.iterator(); iterItr.hasNext();)
        {
            Map oidMap = (Map) iterItr.next();
            String typeName = (String) oidMap.get("actualValue");
            actualType.append(",").append(EffectivitySettingsManager.getEffectivitySetting(context, "searchType", typeName, null));
        }

        // Needs at least one effectivity type; with none, substring(1) on an empty string throws
        // StringIndexOutOfBoundsException.
        String sTempTypes = actualType.toString().substring(1);

        StringList slTypes = new StringList();
        // A search type setting may itself hold several comma-separated types, so everything is
        // joined and split again to drop duplicates and "null" values. For example, settings "A,B"
        // and "B" give "A,B".
        for (StringTokenizer stz = new StringTokenizer(sTempTypes, ","); stz.hasMoreTokens();)
        {
            String sType = stz.nextToken();
            if (!slTypes.contains(sType) && !sType.equals("null") && sType != null)
            {
                slTypes.add(sType);
            }
        }

        Iterator iterator = slTypes.iterator();
        StringBuffer sTypes = new StringBuffer();
        while (iterator.hasNext())
        {
            String strType = (String) iterator.next();
            sTypes.append(",");
            sTypes.append(strType);
        }

        // If every token was "null" or duplicated, the buffer is empty and substring(1) throws.
        return sTypes.toString().substring(1);
    }

    /**
     * Adds a configuration context to the supplied object identifier
     * 
     * @param context The eMatrix <code>Context</code> object
     * @param PIds A <code>StringList</code> of objects that need to be added as a configuration context
     * @param contextObjectId The object identifier of the current object
     * @throws Exception A general exception
     */
    @Deprecated
    public static void addConfigurationContext(Context context, StringList PIds, String contextObjectId) throws Exception
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "addConfigurationContext");

        try
        {
            Iterator PIdItr = PIds.iterator();
            // The transaction is started for update. Any failure in either branch aborts it and
            // rethrows the original exception.
            ContextUtil.startTransaction(context, true);
            // Objects with configured references get their models attached through the configured
            // entity API instead of Configuration Context relationships.
            if (ConfiguredReferenceServices.isConfiguredReferenceActivatedForType(context, new DomainObject(contextObjectId).getInfo(context, DomainConstants.SELECT_TYPE)))
            {
                String curObjId = null;
                ArrayList<String> connectIds = new ArrayList<String>();
                StringList busSelect = new StringList();
                busSelect.add("physicalid");
                StringList busSelect1 = new StringList();
                busSelect1.add("physicalid");
                DomainObject obj = DomainObject.newInstance(context, contextObjectId);
                Map objMap = obj.getInfo(context, busSelect1, busSelect);
                if (objMap != null)
                {
                    StringList physicalIDsList = (StringList) objMap.get("physicalid");
                    if (physicalIDsList != null && physicalIDsList.size() > 0)
                    {
                        curObjId = (String) physicalIDsList.get(0);
                    }
                }

                String curConfCtxtId = null;
                for (int i = 0; i < PIds.size(); i++)
                {
                    curConfCtxtId = (String) PIds.get(i);
                    // Null candidate ids are skipped, as are candidates without a physical id, so
                    // connectIds can be shorter than PIds.
                    if (curConfCtxtId != null)
                    {
                        objMap = DomainObject.newInstance(context, curConfCtxtId).getInfo(context, busSelect1, busSelect);
                        if (objMap != null)
                        {
                            StringList physicalIDsList = (StringList) objMap.get("physicalid");
                            if (physicalIDsList != null && physicalIDsList.size() > 0)
                            {
                                connectIds.add((String) physicalIDsList.get(0));
                            }
                        }
                    }
                }

                IConfiguredEntity filteredGraph = null;
                filteredGraph = ConfiguredEntitiesFactory.getConfiguredEntitiesFactory(context).CreateConfiguredEntity(context, curObjId);
                filteredGraph.attachModels(context, connectIds);
                List<ConfigurationConstants.Criteria> lCriteria = new ArrayList<ConfigurationConstants.Criteria>();
                lCriteria.add(ConfigurationConstants.Criteria.STATES);
                lCriteria.add(ConfigurationConstants.Criteria.FEATURES);
                lCriteria.add(ConfigurationConstants.Criteria.MANUFACTURING_PLANS);
                lCriteria.add(ConfigurationConstants.Criteria.UNITS);
                lCriteria.add(ConfigurationConstants.Criteria.CONTEXTUAL_DATE);
                lCriteria.add(ConfigurationConstants.Criteria.MILESTONE);

                // These six criteria are enabled on the entity after its models are attached.
                filteredGraph.enableCriterias(context, lCriteria);
            }
            else
            {

                StringBuffer sb = new StringBuffer(100);
                int count = 0;
                boolean foundInternal = false;

                StringBuffer petListBuffer = new StringBuffer(PIds.size());
                while (PIdItr.hasNext())
                {
                    String objId = (String) PIdItr.next();
                    // An id containing a dot switches the match to to.id for the whole list;
                    // otherwise to.physicalid is compared.
                    if (objId.contains("."))
                        foundInternal = true;

                    // add the comma between each objectid
                    if (count > 0)
                        petListBuffer.append(",");

                    petListBuffer.append(objId);
                    count++;

                }
                if (foundInternal)
                    sb.append("to.id");
                else
                    sb.append("to.physicalid");
                sb.append(" matchlist ");
                sb.append("'");
                sb.append(petListBuffer.toString());
                sb.append("' ");
                sb.append("','");
                // Returns the ids of candidates already connected over Configuration Context,
                // separated by "|".
                String sResult = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", new String[] { contextObjectId,
                        "from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "|" + sb.toString() + ((foundInternal) ? "].to.id" : "].to.physicalid"), "|" });
                MapList ml = new MapList();

                // skip the objects that are already connected
                if (sResult != null && sResult.length() > 0)
                {
                    for (StringTokenizer stz = new StringTokenizer(sResult, "|"); stz.hasMoreTokens();)
                    {
                        // Already connected ids are removed from the caller's PIds, so that list
                        // is changed by this call. Removal compares the returned text with the
                        // supplied ids, so only identical strings are dropped.
                        PIds.remove(stz.nextToken());
                    }
                }
                for (Iterator iter = PIds.iterator(); iter.hasNext();)
                {
                    String curObjId = (String) iter.next();
                    // Each remaining candidate gets a new Configuration Context relationship from
                    // the context object.
                    DomainRelationship.connect(context, contextObjectId, RELATIONSHIP_CONFIGURATION_CONTEXT, curObjId, true);
                }
            }
            ContextUtil.commitTransaction(context);
        }
        catch (Exception exp)
        {
            ContextUtil.abortTransaction(context);
            throw exp;
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");

    }

}
