package com.calnera.apps.engineering;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

public class Part extends DomainObject implements DocumentHolder, IOtbParameter {

    private MapList _engEffSpecList = null;
    private MapList _substitutePartList = null;
    private MapList _whereUsedList = null;
    private MapList _specList = null;
    private Vector _EBOMAttrDisplayList = null;
    private Company _RDO = null;
    private short _levelsExpanded;
    private short _levelsTraversed;

    public static final String TYPE_SUBSTITUTE = PropertyUtil.getSchemaProperty("type_Substitute");

    /**
     * Path from this object across Standard Component to the object at its end, then onto that
     * object's incoming EBOM connections. The two constants below append the parent id and the
     * quantity to this path.
     */
    public static final String SELECT_STANDARD_COMPONENT_EBOM_STRING = "from[" + RELATIONSHIP_STANDARD_COMPONENT + "].to.to[" + RELATIONSHIP_EBOM + "].";
    public static final String SELECT_STANDARD_COMPONENT_EBOM_FROM_ID = SELECT_STANDARD_COMPONENT_EBOM_STRING + "from.id";
    public static final String SELECT_STANDARD_COMPONENT_EBOM_QUANTITY = SELECT_STANDARD_COMPONENT_EBOM_STRING + "attribute[" + ATTRIBUTE_QUANTITY + "]";

    /******************************************************************************
     * Expands the Part Specification relationship of the given object and collects
     * the engineering effectivity revision data of each specification.
     * @param context the eMatrix Context object
     * @param objectId id of the object to expand
     * @param objSelects business objects attributes
     * @param relSelects relationship attributes
     * @param effectivityDate filter by date
     * @param refresh <code>true</code> returns the cached result if there is one, <code>false</code> queries the db
     * @return a maplist with business objects and attributes
     * @throws FrameworkException
     * @throws Exception
     ******************************************************************************/
    public MapList getEngEffectivitySpecReport(Context context,
            String objectId, StringList objSelects, StringList relSelects,
            String effectivityDate, boolean refresh) throws FrameworkException,
            Exception {

        // Same cache rule as the other getters: only refresh true with a filled cache skips the
        // query. Each query replaces the cached list.
        if (refresh == false || _engEffSpecList == null) {

            ExpansionIterator iterator = null;
            String id = null;
            _engEffSpecList = new MapList(1);

            // An empty id caches and returns an empty list without opening a transaction.
            if (objectId.length() == 0)
                return _engEffSpecList;


            
            DomainObject pobject = new DomainObject(objectId);
            String relPattern = RELATIONSHIP_PART_SPECIFICATION;
            String objPattern="*";

            try {
                ContextUtil.startTransaction(context, false);
                pobject.open(context);
                boolean getTo = false;
                boolean getFrom = true;
                short recurseToLevel = 0;

                
                // Outgoing Part Specification connections only (getTo false, getFrom true).
                iterator = pobject.getExpansionIterator(context,relPattern, objPattern, objSelects, relSelects, getTo, getFrom, (short) recurseToLevel, null, null, (short) 0, false, false, (short) 0, false);
                pobject.close(context);
                StringItr relSelItrItr = new StringItr(relSelects);
                StringItr objSelItr = new StringItr(objSelects);
                try {
                    // With no rows, the transaction is committed here because the early return
                    // skips the commit below.
                    if (!iterator.hasNext()) {
                        ContextUtil.commitTransaction(context);
                        return _engEffSpecList;
                    }

                    while (iterator.hasNext()) {
                        RelationshipWithSelect relSelect = (RelationshipWithSelect) iterator.next();
                        Hashtable map = relSelect.getTargetData();

                        // The value is read under the first object select, so objSelects must
                        // begin with the selectable that yields the specification id. The
                        // iterators are reset at the end of each row.
                        objSelItr.next();
                        id = (String) map.get(objSelItr.obj());
                        BusinessObject specification = new BusinessObject(id);
                        specification.open(context);

                        // skip the relationship select of this row
                        relSelItrItr.next();
                        // skip the remaining object selects of this row
                        objSelItr.next();
                        objSelItr.next();
                        BusinessObject effectiveSpec = EngineeringUtil.getEfffectiveObjRev(context, specification, effectivityDate);

                        Object objToAddRel = null;
                        Part part = new Part(id);

                        if (effectiveSpec == null) {
                            objToAddRel = part.getEngEffectivityRevisionData(context, "", null, null, effectivityDate, false);
                        } else {
                            objToAddRel = part.getEngEffectivityRevisionData(context, id, null, null, effectivityDate, false);
                        }

                        // Results of every specification are appended into one list; the list is
                        // rebuilt from empty on each query.
                        _engEffSpecList.addAll((MapList)objToAddRel);
                        relSelItrItr.reset();
                        objSelItr.reset();
                        specification.close(context);
                        id = null;

                    }
                } catch (Exception e7) {
                    throw e7;
                } finally {
                    // The iterator is closed whether or not the loop throws, before the
                    // transaction is committed or aborted.
                    iterator.close();
                }
                ContextUtil.commitTransaction(context);
            } catch (Exception e5) {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e5);
            } finally {
                // Covers a failure between open and the close after the expansion.
                if ((pobject != null) && (pobject.isOpen()))
                    pobject.close(context);
            }

        }
        return _engEffSpecList;
    }

    /******************************************************************************
     * Fetches all levels of the EBOM.
     * @param context the eMatrix Context object
     * @param objSelects business objects attributes
     * @param relSelects relationship attributes
     * @param refresh passed on to getEBOMs
     * @return a maplist with business objects and attributes
     * @throws Exception
     * @throws FrameworkException
     * @throws MatrixException
     * @category EBOM report
     ******************************************************************************/
    public MapList getMultiLevelBomReport(Context context, StringList objSelects, StringList relSelects, boolean refresh) throws Exception, FrameworkException, MatrixException {
        // Depth 0 is passed to getEBOMs for all levels, against 1 for the single-level report.
        return getEBOMs(context, objSelects, relSelects, false, (short) 0, refresh);
    }

    /**
     * Fetches only single level EBOM objects of the EBOM
     * 
     * @param context the eMatrix Context object
     * @param objSelects business objects attributes
     * @param relSelects relationship attributes
     * @param refresh passed on to getEBOMs
     * @return a maplist with business objects of EBOM
     * @throws Exception
     * @throws FrameworkException
     * @throws MatrixException
     */
    public MapList getSingleLevelBomReport(Context context, StringList objSelects, StringList relSelects, boolean refresh) throws Exception, FrameworkException, MatrixException {

        return getEBOMs(context, objSelects, relSelects, false, (short) 1, refresh);

    }

    /******************************************************************************
     * Returns the objects connected to this part by the Part Specification
     * relationship, one level deep.
     * @param context the eMatrix Context object
     * @param objSelects business objects attributes
     * @param relSelects relationship attributes
     * @param refresh passed on to the expansion
     * @return a maplist with business objects and attributes
     ******************************************************************************/
    public MapList getSpecifications(Context context, StringList objSelects, StringList relSelects, boolean refresh) throws FrameworkException,
            MatrixException {

        String relPattern = RELATIONSHIP_PART_SPECIFICATION;
        String objPattern = "*";

        ContextUtil.startTransaction(context, true);
        try {
            // Outgoing Part Specification connections, one level deep. Each call replaces the
            // cached list.
            ExpansionIterator expansionWS = getExpansionIterator(context,relPattern, objPattern, objSelects, relSelects, false, true, (short) 1, null, null, (short) 0, false,
                                                                   false, (short) 0, refresh);
            _specList = com.calnera.apps.domain.util.FrameworkUtil.toMapList(expansionWS, (short) 0, null, null, null, null);
        } catch (FrameworkException e6) {
            ContextUtil.abortTransaction(context);
            throw e6;
        }
        ContextUtil.commitTransaction(context);
        return _specList;
    }

    /****************************************************************************
     * Returns the Substitute objects connected to this part by the Component
     * Substitution relationship. If relSelects contains "ebomQuantity", each row
     * gets the matching EBOM quantity under that key.
     * @param context the eMatrix Context object
     * @param objSelects business objects attributes
     * @param relSelects relationship attributes
     * @param refresh <code>true</code> returns the cached result if there is one, <code>false</code> queries the db;
     * also passed on to the expansion
     * @return a maplist with business objects and attributes
     ****************************************************************************/
    public MapList getSubstituteParts(Context context, StringList objSelects, StringList relSelects, boolean refresh) throws FrameworkException, MatrixException {

        try {
            ContextUtil.startTransaction(context, false);

            // A cached list is returned only when refresh is true and an earlier call filled it.
            // Any other call queries again and replaces the cache.
            if (refresh == false || _substitutePartList == null) {

                final String EBOM_UNIQUENESS = "emxEngineeringCentral.EBOMUniqueness";
                ArrayList<String> listOfEBOMUniquenessAttribute = new ArrayList<String>();
                ArrayList<String> listOfEBOMUniquenessSelectable = new ArrayList<String>();
                boolean isQTYRequested = relSelects.contains("ebomQuantity");

                // The caller's objSelects list is extended in place with the EBOM parent id, the
                // quantity and one selectable per uniqueness attribute.
                if (isQTYRequested) { // select the EBOM data through the standard component

                    objSelects.addElement(SELECT_STANDARD_COMPONENT_EBOM_FROM_ID);
                    objSelects.addElement(SELECT_STANDARD_COMPONENT_EBOM_QUANTITY);
                    final String SELECT_MAIN_PART_FUZZY_ATTR_STRING = "|";

                    // The property lists schema names separated by "|". For example
                    // "attribute_FindNumber|attribute_X" yields two uniqueness selectables. An
                    // empty or missing value falls back to Find Number alone.
                    String attributeUniqueness = FrameworkProperties.getProperty(context, EBOM_UNIQUENESS);

                    if (attributeUniqueness == null || attributeUniqueness.length() == 0) {

                        attributeUniqueness = "attribute_FindNumber";
                    }

                    StringTokenizer st = new StringTokenizer(attributeUniqueness, SELECT_MAIN_PART_FUZZY_ATTR_STRING);
                    if (st.countTokens() > 0) {
                        while (st.hasMoreTokens()) {
                            String attrName = PropertyUtil.getSchemaProperty(context, st.nextToken().trim());
                            listOfEBOMUniquenessAttribute.add("attribute[" + attrName + "]");
                        }
                    }

                    for (int numberEBOMAttr = 0; numberEBOMAttr < listOfEBOMUniquenessAttribute.size(); ++numberEBOMAttr) {
                        String selectable = SELECT_STANDARD_COMPONENT_EBOM_STRING + listOfEBOMUniquenessAttribute.get(numberEBOMAttr);
                        objSelects.addElement(selectable);
                        listOfEBOMUniquenessSelectable.add(selectable);
                    }
                }

                /*
                 * Expand outgoing Component Substitution relationships to Substitute objects
                 */
                Pattern searchPattern = new Pattern(RELATIONSHIP_COMPONENT_SUBSTITUTION);
                String relPattern = searchPattern.getPattern();
                String objPattern = TYPE_SUBSTITUTE;
                boolean getTo = false;
                boolean getFrom = true;
                ExpansionIterator expandWS = null;
                // Only Substitute objects reached by outgoing Component Substitution connections,
                // one level deep.
                expandWS = getExpansionIterator(context, relPattern, objPattern, objSelects, relSelects, getTo, getFrom, (short) 1, null, null, (short) 0, false, false, (short) 0, refresh);
                _substitutePartList = com.calnera.apps.domain.util.FrameworkUtil.toMapList(expandWS, (short) 0, null, null, null, null);

                if (_substitutePartList != null && _substitutePartList.size() > 0) {
                    if (isQTYRequested) {
                        StringList eItrList = null;
                        StringList qItrList = null;

                        String id = getId();

                        boolean eItrListFlag = false;
                        boolean retVal;
                        String tempEItr = "";
                        String lpatternEBOM = "";

                        for (int i = 0; i < _substitutePartList.size(); i++) {
                            Map rowMap = (Map) _substitutePartList.get(i);

                            eItrList = new StringList(1);
                            qItrList = new StringList(1);
                            // A multi-valued select comes back as a StringList and a single value
                            // as a String. The cast fails for a String, and the catch wraps that
                            // single value into a one-element list.
                            Object eItr = rowMap.get(SELECT_STANDARD_COMPONENT_EBOM_FROM_ID);
                            try {
                                eItrList = (StringList) eItr;
                                qItrList = (StringList) rowMap.get(SELECT_STANDARD_COMPONENT_EBOM_QUANTITY);
                            } catch (Exception e) {
                                eItrList.addElement((String) eItr);
                                qItrList.addElement((String) rowMap.get(SELECT_STANDARD_COMPONENT_EBOM_QUANTITY));
                            }

                            retVal = false;

                            // A row takes the quantity of the first EBOM whose parent id is this
                            // part and whose uniqueness attributes all match. If none matches, it
                            // gets an empty string.
                            for (int j = 0; j < eItrList.size(); j++) {
                                tempEItr = (String) eItrList.elementAt(j);

                                // Only EBOM connections whose parent is this part count. The same
                                // standard component may be used under other parents with other
                                // quantities.
                                if (tempEItr.equals(id)) {

                                    retVal = true;

                                    for (int j1 = 0; j1 < listOfEBOMUniquenessSelectable.size(); j1++) {

                                        eItrListFlag = false;

                                        StringList uItrList = new StringList(1);
                                        eItr = rowMap.get(listOfEBOMUniquenessSelectable.get(j1));
                                        try {
                                            uItrList = (StringList) eItr;
                                        } catch (Exception e) {

                                            uItrList.addElement((String) eItr);
                                        }

                                        lpatternEBOM = (String) rowMap.get(listOfEBOMUniquenessAttribute.get(j1));

                                        // The EBOM values and from-ids are parallel lists, so
                                        // index j picks this EBOM's value. It must equal the
                                        // substitute row's own value for the same attribute, read
                                        // under the plain attribute key.
                                        if (!((String) uItrList.elementAt(j)).equals(lpatternEBOM)) {
                                            eItrListFlag = true;
                                        }

                                        if (eItrListFlag)
                                            retVal = false;
                                    }

                                    if (retVal) {
                                        rowMap.put("ebomQuantity", (String) qItrList.elementAt(j));
                                        break;
                                    }
                                }

                            }

                            // Every row gets the "ebomQuantity" key, so callers can read it
                            // without a null check.
                            if (!retVal)
                                rowMap.put("ebomQuantity", "");
                        }

                    }
                }

            }
            ContextUtil.commitTransaction(context);

        } catch (Exception e7) {
            // Any failure, including a bad cast in the matching loop, aborts the transaction and
            // is rethrown as a FrameworkException.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e7);
        }
        return _substitutePartList;
    }

    /****************************************************************************
     * Returns the objects that use this part through the EBOM, Alternate,
     * Spare Part or Substituted Component relationships, one level up.
     * @param context the eMatrix Context object
     * @param objSelects business objects attributes
     * @param relSelects relationship attributes
     * @param refresh passed on to the expansion
     * @return a maplist with business objects and attributes
     ******************************************************************************/
    public MapList getWhereUsed(Context context, StringList objSelects, StringList relSelects, boolean refresh) throws FrameworkException, MatrixException {

        String objPattern = "*";

        Pattern searchPattern = new Pattern(RELATIONSHIP_EBOM);
        searchPattern.addPattern(RELATIONSHIP_ALTERNATE);
        searchPattern.addPattern(RELATIONSHIP_SPARE_PART);
        searchPattern.addPattern(RELATIONSHIP_SUBSTITUTED_COMPONENT);

        String relPattern = searchPattern.getPattern();

        ContextUtil.startTransaction(context, true);

        try {
            // Incoming connections only (getTo true, getFrom false), one level up, over the four
            // relationship types combined into one pattern.
            ExpansionIterator expansionWS = getExpansionIterator(context, relPattern, objPattern, objSelects, relSelects, true, false, (short) 1, null, null, (short) 0, false, false,
                                                                   (short) 0, refresh);
            _whereUsedList = com.calnera.apps.domain.util.FrameworkUtil.toMapList(expansionWS, (short) 0, null, null, null, null);
        } catch (FrameworkException e) {
            ContextUtil.abortTransaction(context);
            throw e;
        }

        ContextUtil.commitTransaction(context);

        return _whereUsedList;
    }

    /**
     * True when more levels were expanded than were traversed.
     */
    public boolean isPartialRollup() {
        return _levelsExpanded > _levelsTraversed;
    }

    /**
     * Reads the Quantity attribute from relationship data. Null data or a missing quantity is
     * reported as a FrameworkException, not as zero.
     */
    private double getQty(Context context, Hashtable relData, char locale_delimiter) throws FrameworkException {
        if (relData == null)
            throw new FrameworkException("relData == null");

        String sQty = (String) relData.get(SELECT_ATTRIBUTE_QUANTITY);
        if (sQty == null)
            throw new FrameworkException("sQty == null");

        try {
            // Stored quantities use the locale decimal delimiter. It is turned into '.' before
            // parsing, e.g. "2,5" with ',' parses as 2.5.
            if (locale_delimiter != '.')
                sQty = sQty.replace(locale_delimiter, '.');

            // A value that is not a number after the delimiter swap is rethrown as a
            // FrameworkException.
            Double qty = new Double(Double.parseDouble(sQty));
            return qty.doubleValue();
        } catch (NumberFormatException e) {
            throw new FrameworkException(e);
        }

    }

    /**
     * Rolls up quantities per type, name and revision. The first occurrence stores the given map
     * itself with its quantity overwritten. Later ones add to the stored value, e.g. stored "2,5"
     * plus 1.5 gives "4,0" with a ',' delimiter.
     */
    private void addToRollup(Context context, Map rollup, Map ht, double dqty, char locale_delimiter) throws FrameworkException {
        String type = (String) ht.get("type");
        String name = (String) ht.get("name");
        String rev = (String) ht.get("revision");
        String key = type + "_" + name + "_" + rev;
        Map elem = (Map) rollup.get(key);

        try {
            if (elem == null) {
                String qty = Double.toString(dqty);
                if (locale_delimiter != '.')
                    qty = qty.replace('.', locale_delimiter);

                ht.put(SELECT_ATTRIBUTE_QUANTITY, qty);
                rollup.put(key, ht);
            } else { // exists
                // The stored value was written with the locale delimiter, so it is converted back
                // to '.' before parsing.
                Double l = new Double(((String) elem.get(SELECT_ATTRIBUTE_QUANTITY)).replace(locale_delimiter, '.'));
                dqty += l.doubleValue();
                String qty = Double.toString(dqty);
                if (locale_delimiter != '.')
                    qty = qty.replace('.', locale_delimiter);
                elem.put(SELECT_ATTRIBUTE_QUANTITY, qty);
                rollup.put(key, elem);
            }
        } catch (NumberFormatException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Collects the map values of the table into a list and sorts it ascending as strings. Null
     * sort keys are skipped. A null key list means the default type, name, rev order.
     */
    private MapList buildMapList(Hashtable h, StringList SORT_KEYS) {
        MapList maplist = new MapList(h.size());

        Enumeration e = h.elements();
        while (e.hasMoreElements()) {
            Map mTemp = (Map) e.nextElement();
            maplist.add(mTemp);
        }

        if (SORT_KEYS == null) {
            maplist.addSortKey("type", "ascending", "String");
            maplist.addSortKey("name", "ascending", "String");
            maplist.addSortKey("rev", "ascending", "String");
        } else {
            // user defined sort
            Enumeration env = SORT_KEYS.elements();
            while (env.hasMoreElements()) {
                String sort_key = (String) env.nextElement();
                if (sort_key != null) // sanity check
                    maplist.addSortKey(sort_key, "ascending", "String");
            }
        }

        maplist.sort();

        return maplist;
    }

    /******************************************************************************
     * Modifes EBOM.
     * @param context the eMatrix Context object
     * @param relationshipId id of relationship
     * @param findNumberAttr find number
     * @param quantityAttr quantity
     * @param usageAttr usage
     * @param refDesignatorAttr reference Designator
     * @param locationAttr location
     * @throws FrameworkException
     * @throws Exception
     ******************************************************************************/
    public void modifyEBOM(Context context, String relationshipId, String findNumberAttr, String quantityAttr, String usageAttr, String refDesignatorAttr, String locationAttr) throws FrameworkException,
            Exception {
        Relationship rel = null;

        try {
            ContextUtil.startTransaction(context, true);

            rel = new Relationship(relationshipId);
            rel.open(context);

            AttributeList retatts = new AttributeList();
            AttributeList atts = rel.getAttributes(context);
            AttributeItr attItr = new AttributeItr(atts);

            String FIND_NUMBER = ATTRIBUTE_FIND_NUMBER;
            String QUANTITY = ATTRIBUTE_QUANTITY;
            String USAGE = ATTRIBUTE_USAGE;
            String LOCATION = ATTRIBUTE_COMPONENT_LOCATION;
            String REF_DESIGNATOR = ATTRIBUTE_REFERENCE_DESIGNATOR;

            // Every attribute of the relationship is written back. Only the five named ones take
            // new values; the rest keep their current values.
            while (attItr.next()) {
                Attribute att = (Attribute) attItr.obj();
                if (att.getName().equals(FIND_NUMBER)) {
                    att.setValue(findNumberAttr);
                }
                if (att.getName().equals(QUANTITY)) {
                    att.setValue(quantityAttr);
                }
                if (att.getName().equals(USAGE)) {
                    att.setValue(usageAttr);
                }
                if (att.getName().equals(REF_DESIGNATOR)) {
                    att.setValue(refDesignatorAttr);
                }
                if (att.getName().equals(LOCATION)) {
                    att.setValue(locationAttr);
                }

                retatts.addElement(att);
            }

            // The attribute change and the update run inside one transaction, which is aborted on
            // any failure.
            rel.setAttributes(context, retatts);
            rel.update(context);
            rel.close(context);

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            if (rel != null && rel.isOpen()) {
                rel.close(context);
            }
        }
    }

    /******************************************************************************
     * Removes relationship to EBOM with relid, deletes relationship, not the
     * objects.
     * @param context the eMatrix Context object
     * @param relationshipId id of relationship
     * @throws FrameworkException
     * @throws Exception
     ******************************************************************************/
    public void removeEBOM(Context context, String relationshipId) throws FrameworkException, Exception {
        // Only the relationship is disconnected from this part; neither end object is deleted.
        Relationship rel = new Relationship(relationshipId);
        BusinessObject parent = new BusinessObject(getId());

        try {
            ContextUtil.startTransaction(context, true);
            parent.open(context);
            parent.disconnect(context, rel);
            parent.close(context);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            if (parent != null && parent.isOpen()) {
                parent.close(context);
            }
        }
    }

    /******************************************************************************
     * Fetch list of the non-hidden attributes of the EBOM relationship
     * @param context the eMatrix Context object
     * @param refresh <code>true</code> returns the cached result if there is one, <code>false</code> queries the db
     * @return a vector with attributes
     ******************************************************************************/
    public Vector getEBOMAttributes(Context context, boolean refresh) throws FrameworkException, Exception {

        if (refresh == false || _EBOMAttrDisplayList == null) {
            final String SEPARATOR = "|";

            String relTypename = RELATIONSHIP_EBOM;

            String dumpResult = MqlUtil.mqlCommand(context, "Print Rel $1 select $2 $3 dump $4", new String[] { relTypename, "attribute", "attribute.hidden", SEPARATOR });
            StringTokenizer multiSelectStrtok = new StringTokenizer(dumpResult, SEPARATOR);

            int numberOfTokens = multiSelectStrtok.countTokens();
            String s = null;
            // On an empty result the cache is left as it was, so a first call with no tokens
            // returns null.
            if (numberOfTokens > 0) {

                // first half of the tokens are the attribute names, second half their hidden flags
                int numberOfAttributes = numberOfTokens / 2;
                int tokenCount = 0;

                Vector attributesVector = new Vector();
                Vector attributesisHiddenVector = new Vector();
                while (multiSelectStrtok.hasMoreTokens()) {
                    tokenCount++;
                    s = multiSelectStrtok.nextToken().trim();
                    if (tokenCount <= numberOfAttributes) {
                        attributesVector.addElement(s);
                    } else if (tokenCount > numberOfAttributes) {
                        attributesisHiddenVector.addElement(s);
                    }
                }

                _EBOMAttrDisplayList = new Vector();

                for (int i = 0; i < attributesVector.size(); i++) {
                    // An attribute is kept only when its hidden flag reads FALSE in any case.
                    if (((String) attributesisHiddenVector.get(i)).equalsIgnoreCase("FALSE")) {
                        _EBOMAttrDisplayList.addElement((String) attributesVector.get(i));
                    }
                }
            }

        }

        return _EBOMAttrDisplayList;
    }

    /**
     * Returns the Id of the Company that is defined as the RDO.
     * @param context the eMatrix <code>Context</code> object
     * @param refresh <code>true</code> returns the cached Company if there is one,
     * <code>false</code> queries the db
     * @return id of Company with Responsibility.
     * @throws Exception if the operation fails.
     * @category public
     */
    public String getRDOId(Context context, boolean refresh) throws FrameworkException, Exception {

        // An empty string is returned when the part has no RDO.
        String id = "";

        Company RDO = getRDO(context, refresh);
        if (RDO != null) {
            id = RDO.getId();
        }

        return id;
    }

    /**
     * Returns the Id of the Company that is the RDO.
     * @param context the eMatrix <code>Context</code> object
     * @param refresh <code>true</code> returns the cached Company if there is one,
     * <code>false</code> queries the db
     * @param pushContext whether to push or pop the context. If context is already pushed, then set pushContext to false
     * @return id of Company with Responsibility.
     * @throws Exception if the operation fails.
     * @category public
     */
    public String getRDOId(Context context, boolean refresh, boolean pushContext) throws FrameworkException, Exception {

        String rdoId = "";

        boolean contextPushed = false;
        try {
            if (pushContext) {
                ContextUtil.pushContext(context);
            }
            // contextPushed stays true until the pop below succeeds, so a failure in between still
            // pops in the finally block.
            contextPushed = true;
            rdoId = getRDOId(context, refresh);
            if (pushContext) {
                ContextUtil.popContext(context);
            }
            contextPushed = false;
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            if (contextPushed) {
                ContextUtil.popContext(context);
            }
        }
        return rdoId;
    }

    /**
     * Returns the Name of the Company that is the RDO.
     * @param context the eMatrix <code>Context</code> object
     * @param refresh <code>true</code> returns the cached Company if there is one,
     * <code>false</code> queries the db
     * @param pushContext whether to push or pop the context. If context is already pushed, then set pushContext to false
     * @return Name of Company with Responsibility.
     * @throws Exception if the operation fails.
     * @category public
     */
    public String getRDOName(Context context, boolean refresh, boolean pushContext) throws FrameworkException, Exception {

        String name = "";
        boolean contextPushed = false;

        try {
            if (pushContext) {
                ContextUtil.pushContext(context);
            }
            // The flag stays true while the RDO is read, so an exception there still pops the
            // context in the finally block.
            contextPushed = true;
            Company company = getRDO(context, refresh);
            if (company != null) {
                name = company.getName();
            }
            if (pushContext) {
                ContextUtil.popContext(context);
            }
            contextPushed = false;
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            if (contextPushed) {
                ContextUtil.popContext(context);

            }
        }
        return name;
    }

    /**
     * Returns the Company(RDO) of the Part.
     * @param context the eMatrix <code>Context</code> object
     * @param refresh <code>true</code> returns the cached Company if there is one,
     * <code>false</code> queries the db
     * @return Company object which is a RDO.
     * @throws Exception if the operation fails.
     * @category public
     */
    public Company getRDO(Context context, boolean refresh) throws FrameworkException, Exception {

        // Only refresh true with a cached Company skips the query.
        if (refresh == false || _RDO == null) {

            SelectList selectStmts = new SelectList(1);
            selectStmts.addElement(SELECT_COMPANY_ID);
            boolean isOpen = openObject(context);

            try {
                String RDOID = select(context, selectStmts).getSelectData(SELECT_COMPANY_ID);
                // An empty or null company id leaves _RDO as it was, and that value is returned.
                if (RDOID != null && !RDOID.equals("")) {
                    _RDO = new Company(RDOID);
                    // The company is opened and closed straight away. closeObject gets the flag
                    // returned by openObject.
                    boolean iscompanyObjectOpen = _RDO.openObject(context);
                    _RDO.closeObject(context, iscompanyObjectOpen);
                }
            } finally {
                // Closes this part using the flag returned by openObject.
                closeObject(context, isOpen);
            }
        }
        return _RDO;
    }

    /**
     * Return Status of the Relationship between the Company and the Part.
     * @param context the eMatrix <code>Context</code> object
     * @return Status of the Relationship.
     * @throws Exception if the operation fails.
     * @category public
     */
    public String getRDOStatus(Context context) throws FrameworkException, Exception {

        SelectList selectStmts = new SelectList(1);
        selectStmts.addElement(SELECT_RELATIONSHIP_DESIGN_REPSONSIBILITY_STATUS);
        // Returns the raw select value of the Design Responsibility status; the part is closed
        // again even if the select throws.
        boolean isOpen = openObject(context);
        String RDOStatus = "";
        try {
            RDOStatus = select(context, selectStmts).getSelectData(SELECT_RELATIONSHIP_DESIGN_REPSONSIBILITY_STATUS);
        } finally {
            closeObject(context, isOpen);
        }
        return RDOStatus;
    }

    /**
     * Setting of a Company will result into:
     * <li> disconnect from current RDO and
     * <li> connect with new RDO
     * @param context the eMatrix <code>Context</code> object
     * @param orgId object id of organization in which we would like to set the responsibility
     * @throws Exception if the operation fails.
     * @category public
     */
    public void setRDO(Context context, String orgId) throws FrameworkException, Exception {
        // get the current owning organization
        Company orgObject = getRDO(context, false);

        try {
            ContextUtil.startTransaction(context, true);
            DomainObject orgSpecification = null;
            String newOrgName = "";
            String relName = RELATIONSHIP_DESIGN_RESPONSIBILITY;

            // A null or empty orgId leaves newOrgName empty. With a current RDO this disconnects
            // it and connects nothing.
            if (orgId != null && !orgId.equals("")) {
                orgSpecification = new DomainObject(orgId);
                newOrgName = orgSpecification.getName(context);
            }
            if (orgObject != null) {
                String currentOrgName = orgObject.getName();
                // The current and new organizations are compared by name, not id. A matching name
                // leaves the connection unchanged.
                if (!currentOrgName.equals(newOrgName)) {
                    // if the current organization is not the same as the new organization,
                    // we disconnect the current organization and connect the new organization.
                    disconnect(context, new RelationshipType(relName), false, orgObject);
                    if (orgSpecification != null) {
                        addRelatedObjects(context, relName, orgSpecification, true);
                    }
                }
            } else {
                if (orgSpecification != null) {
                    addRelatedObjects(context, relName, orgSpecification, true);
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Setting of a Company will result into:
     * <li> disconnect from current RDO and
     * <li> connect with new RDO
     * @param context the eMatrix <code>Context</code> object
     * @param orgId object id of organization in which we would like to set the responsibility
     * @param pushContext whether to push or pop the context. If context is already pushed, then set pushContext to false
     * @throws Exception if the operation fails.
     * @category public
     */
    public void setRDO(Context context, String orgId, boolean pushContext) throws FrameworkException, Exception {

        boolean contextPushed = false;
        try {
            if (pushContext) {
                ContextUtil.pushContext(context);
            }
            // The flag covers setRDO, so a failure there still pops the context in the finally
            // block.
            contextPushed = true;
            setRDO(context, orgId);
            if (pushContext) {
                ContextUtil.popContext(context);
            }
            contextPushed = false;
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            if (contextPushed) {
                ContextUtil.popContext(context);

            }
        }
    }

}
