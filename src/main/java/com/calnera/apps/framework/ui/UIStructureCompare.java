/*
 * Builds the XML for a side-by-side structure compare table. The children of two objects are
 * fetched, one set per side, and paired by a key made of the match-criteria column values plus the
 * level. They are merged into one list whose maps are tagged common, left or right, and a common
 * map holds its right partner under obj2. Merged maps receive level ids such as "0,2" and are
 * indexed in _CombinedIndexedObjList, which the expansion methods read back to compare and emit a
 * row's children on demand. getRowElements builds the row skeletons; the cell-building getXML then
 * fills cells in a left pass and a right pass, marks compare-criteria cells whose raw values
 * differ, pads one-sided rows with blank cells, and filters rows and sets diff codes for the
 * report type. init has to run first, since it reads the request into the object ids (swapped for
 * the right-unique report), the report format, the match and compare criteria and the
 * entire-structure mode.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Text;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jsystem.util.MxPattern;
import com.calnera.jsystem.util.StringUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.jsp.PageContext;

import matrix.db.AttributeType;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * This UITableIndented is used to display Structure Browser Compare related
 * objects. There are two objects are selected for comparison. one object is
 * considered as parent node and named as object1, on the other hand, the other
 * selected object is regarded as second object and named as object2
 */
public class UIStructureCompare extends UITableIndented
{

    /**
     * Column names whose values identify the same object on both sides. extractMatchListElements
     * joins their values with "|" and appends the level to form each pairing key. init fills the
     * list from the comma-separated matchBasedOn request value, and getChildObjects joins the
     * names with commas as the default sort column name.
     */
    ArrayList _MatchCriteria;
    /**
     * Names of columns whose cell values are compared between a left row and its paired right row.
     * The cell-building getXML marks differing cells "different", and getColumns gives these
     * columns a compareBy attribute. init fills the list from the comma-separated compareBy
     * request value.
     */
    ArrayList _CompareCriteria;
    /**
     * Compare depth kept as a string. The constructor sets "1", and init stores the compareLevel
     * request value, also defaulting to "1" when it is absent.
     */
    String    _CompareLevel;
    /**
     * Holds one of the report constants below. It selects doCompareObjects or
     * doCompareObjectsForCommon, decides whether right-only rows and a second column set appear,
     * and decides which rows hideCommonRows filters. init turns UNIQUE_RIGHT_REPORT into
     * UNIQUE_LEFT_REPORT after swapping the two object ids, so that value does not reach this
     * field through init.
     */
    String    _ReportFormat;
    /**
     * Id of the object whose structure fills the right side; init swaps it with _ObjectId1 for the
     * right-unique report.
     */
    String    _ObjectId2;
    /**
     * Id of the object whose structure fills the left side; in getXMLByOID this object's map
     * becomes the root row when an expand level is given.
     */
    String    _ObjectId1;
    /**
     * Deepest level number seen in the combined top-level list. getXMLByOID raises it and then
     * runs one expansion pass for each value from 0 up to it. It is only ever raised, so a later
     * call on the same bean starts from the largest value reached before.
     */
    int       highestLevel    = 0;
    /**
     * Index of every combined row map by its level id string, such as "0", "0,2" or "0,2,1". The
     * rebuild methods and getXMLByOID write it; the expansion methods and the cell-building getXML
     * read it. Keys compare as strings, so "0,10" sorts before "0,2".
     */
    TreeMap _CombinedIndexedObjList;
    /**
     * Structure compare criteria maps keyed by framework cache id. init reads the entry named by
     * the SCTimeStamp request value to build the criteria sub header. The synchronized wrapper
     * serializes each put, get and remove, so concurrent requests on one bean do not interleave
     * inside a call.
     */
    protected Map _SBuiTableData = Collections
            .synchronizedMap(new HashMap(1));
    /**
     * Active report tab per framework cache id, stored and read only through the two ActiveTab
     * methods.
     */
    protected Map _strActiveTab = Collections
            .synchronizedMap(new HashMap(1));

    /**
     * Constructor, used when calling init and to initialize MatchCriteria, CompareCriteria, CompareLevel and ReportFormat
     * fields.
     * 
     */
    public UIStructureCompare()
    {
        super();
        // The capacity is only an initial size; init replaces this list through setMatchCriteria
        // with the parsed match criteria.
        _MatchCriteria = new ArrayList(3);
        _CompareCriteria = new ArrayList();
        _CompareLevel = "1";
        // Without init the report defaults to the complete summary, which runs doCompareObjects
        // and shows left, common and right rows.
        _ReportFormat = COMPLETE_SUMMARY_REPORT;
        _CombinedIndexedObjList = new TreeMap();
    }

    /**
     * Report names arrive as the reportType request value. init maps any other value to the
     * complete summary, and getFrameForActiveTab maps the same names to frame names.
     */
    static final String   COMPLETE_SUMMARY_REPORT = "Complete_Summary_Report";

    static final String   DIFFERENCE_REPORT       = "Difference_Only_Report";

    static final String   COMMON_COMPONENTS       = "Common_Report";

    static final String   UNIQUE_LEFT_REPORT      = "Unique_toLeft_Report";

    static final String   UNIQUE_RIGHT_REPORT     = "Unique_toRight_Report";

    /**
     * Static, so it is shared by all instances of this class. init sets it to true when a request
     * carries both SortColumnName and SortDirection, and no shown code sets it back. While it is
     * true, getChildObjects uses _sortColumnName instead of the match criteria as the sort column.
     */
    private static boolean hasSortColumnNameURLParam = false;

    /**
     * Sort column taken from the SortColumnName request value; it stays empty until init sees both
     * sort parameters.
     */
    private String         _sortColumnName             = "";

    /**
     * Comma-separated column types whose cells are left out of rows and whose columns are left out
     * of both the columns element and the freeze pane list.
     */
    static final String   COMP_IGNORED_COL_TYPES  = "separator,icon,Dynamic";

    /**
     * When true, expansion uses getEntireXMLByLevelId and right-pane ids are remapped.
     */
    private boolean displayEntireStructure   = false;

    /**
     * Maps a right-only row's level id from before rebuildTreeMap renumbered it to the id it got
     * there; compareExpandedRows uses it to find that row in the document. init creates it only
     * when it switches entire-structure mode on, which is also the only mode in which it is read
     * or written.
     */
    private Map<String, String> rightPaneRowIdMap;

    /**
     * Sets the object id to be compared
     * 
     * @param objectId2
     *            the object id to be compared
     */
    public void setObjectId2(String objectId2)
    {
        _ObjectId2 = objectId2;
    }

    /**
     * Gets the object id for comparison
     * 
     * @return String object id to be compared
     */
    public String getObjectId2()
    {
        return _ObjectId2;
    }

    /**
     * Gets the criteria to be used for compare
     * 
     * @return ArrayList a criteria to be used for compare
     */
    public ArrayList getCompareCriteria()
    {
        return _CompareCriteria;
    }

    /**
     * Sets a criteria to be used for compare
     * 
     * @param compareCriteria
     *            a criteria to be used for compare
     */
    public void setCompareCriteria(ArrayList compareCriteria)
    {
        _CompareCriteria = compareCriteria;
    }

    /**
     * Gets the compare level for this tableBean
     * 
     * @return String compare level
     */
    public String getCompareLevel()
    {
        return _CompareLevel;
    }

    /**
     * Sets the compare level for this table
     * 
     * @param compareLevel
     *            - compare level
     */
    public void setCompareLevel(String compareLevel)
    {
        _CompareLevel = compareLevel;
    }

    /**
     * Gets a matchCriteria
     * 
     * @return ArrayList matchCriteria
     */
    public ArrayList getMatchCriteria()
    {
        return _MatchCriteria;
    }

    /**
     * Sets a matchCriteria
     * 
     * @param matchCriteria
     *            matchCriteria
     */
    public void setMatchCriteria(ArrayList matchCriteria)
    {
        _MatchCriteria = matchCriteria;
    }

    /**
     * Gets report format
     * 
     * @return String report format
     */
    public String getReportFormat()
    {
        return _ReportFormat;
    }

    /**
     * Sets a report format
     * 
     * @param reportFormat
     *            report format
     */
    public void setReportFormat(String reportFormat)
    {
        _ReportFormat = reportFormat;
    }

    /**
     * Adds specified number of blank column cell to 1 row
     * 
     * @param columnCount
     * @return List list of blank column cells List
     */
    private List getBlankColumnList(int columnCount)
    {
        // Each blank cell carries an empty "a" attribute, the same attribute the cell-building
        // getXML uses for a cell's raw value. A count of zero gives an empty list.
        ArrayList blankColumnList = new ArrayList();
        for (int i = 0; i < columnCount; i++)
        {
            Element rc = new Element("c");
            rc.setAttribute("a", "");
            blankColumnList.add(rc);
        }
        return blankColumnList;
    }

    /**
     * Sets the active tab for Structure Browser Compare framework cache id.
     * 
     * @param frameworkCacheId
     *            the framework cache id
     * @param strActiveTab
     *            the active tab
     */
    public void setActiveTabForStructureCompare(String frameworkCacheId,
            String strActiveTab)
    {
        // Overwrites any tab stored earlier for the same cache id.
        _strActiveTab.put(frameworkCacheId, strActiveTab);
    }

    /**
     * Gets the active tab for Structure Browser Compare FramworkCache Id.
     * 
     * @param frameworkCacheId
     * @return String strActiveTab
     */
    public String getActiveTabForStructureCompare(String frameworkCacheId)
    {
        // Returns null for a cache id with no stored tab.
        return ((String) _strActiveTab.get(frameworkCacheId));
    }

    /**
     * Sets the Structure Browser Compare criteria details
     * 
     * @param frameworkCacheId
     * @param SCCriteria
     */
    public void setStructureCompareCriteria(String frameworkCacheId,
            Map SCCriteria)
    {
        // Overwrites any criteria stored earlier for the same cache id.
        _SBuiTableData.put(frameworkCacheId, SCCriteria);
    }

    /**
     * Gets the Map of Structure Browser Compare criteria details
     * 
     * @param frameworkCacheId
     * 
     * @return Map SCCriteria
     */
    public HashMap getSCCriteria(String frameworkCacheId)
    {
        // Returns null when nothing is stored for the id; a stored Map that is not a HashMap makes
        // this cast throw ClassCastException.
        return ((HashMap) _SBuiTableData.get(frameworkCacheId));
    }

    /**
     * Removed the Structure Browser Compare criteria details for the given
     * framework cache id
     * 
     * @param frameworkCacheId
     */
    public void removeSCCriteriaMap(String frameworkCacheId)
    {
        // Removing an id that was never stored leaves the map unchanged.
        _SBuiTableData.remove(frameworkCacheId);
    }

    /**
     * Gets the table Bean frame name based on the active tab.
     * 
     * @param activeTab
     * 
     * @return String tableBeanFrameName
     */
    public String getFrameForActiveTab(String activeTab)
    {
        // The nested conditionals test the tab name in order. Null, or any name not listed here,
        // including the complete summary name itself, falls through to the complete summary frame.
        String tableBeanFrame = DIFFERENCE_REPORT.equals(activeTab) ? "AEFSCDifferenceOnlyReport" :

                COMMON_COMPONENTS.equals(activeTab) ? "AEFSCCompareCommonComponents" :

                        UNIQUE_LEFT_REPORT.equals(activeTab) ? "AEFSCBOM1UniqueComponentsReport" :

                                UNIQUE_RIGHT_REPORT.equals(activeTab) ? "AEFSCBOM2UniqueComponentsReport" :

                                        "AEFSCCompleteSummaryResults";

        return tableBeanFrame;
    }

    /**
     * Compares two unsorted child lists. These are expected to be lists of
     * Strings each one giving the name of the node to compare.
     * 
     * @param childeren1
     *            this is a list of children objects
     * @param childeren2
     *            this is a list of children objects which is to be compared
     *            with the childeren1
     * @returns a HashMap containing set of common nodes in common, unique to the
     *          first list in unique, and the unique second list in right.
     */
    public HashMap getUniqueAndCommonChildrenList(ArrayList childeren1,
            ArrayList childeren2)
    {
        // The result has three keys: "common" for values found on both sides, "unique" for left
        // values without a partner, and "right" for what remains of the right list. Example: left
        // [A, A, B] and right [A, C] give common [A], unique [A, B] and right [C].
        HashMap compareResults = new HashMap(2);
        String one;
        String two;
        boolean isCommon = false;
        ArrayList common = new ArrayList();
        ArrayList unique1 = new ArrayList();
        ArrayList unique2 = new ArrayList();
        // unique2 refers to childeren2 itself; the common entries are removed from it below
        unique2 = childeren2;
        // Right indexes that are already paired, stored as strings so that contains compares by
        // value. Each right entry can pair with at most one left entry, which is how duplicates
        // are counted.
        ArrayList comparedChilderen = new ArrayList(childeren1.size());

        // Left entries are scanned in order, and each takes the first unpaired equal right entry,
        // so pairs form in list order. The cost is the left size times the right size in
        // comparisons.
        for (int absIndex1 = 0; absIndex1 < childeren1.size(); absIndex1++)
        {
            isCommon = false;
            one = (String) childeren1.get(absIndex1);
            for (int absIndex2 = 0; absIndex2 < childeren2.size(); absIndex2++)
            {
                two = (String) childeren2.get(absIndex2);
                // The match keys from extractMatchListElements are built by string concatenation
                // and so are never null; a missing column value shows up as the text null inside
                // the key.
                if (one.equals(two) && !comparedChilderen.contains(absIndex2 + ""))
                {
                    comparedChilderen.add(absIndex2 + "");
                    isCommon = true;
                    break;
                }
            }

            if (isCommon)
                common.add(one);
            else
            {
                unique1.add(one);
            }
        }

        // childeren2 is the same list as unique2, so the caller's right list shrinks here.
        // ArrayList.remove(Object) drops the first equal value each time, and since common holds
        // one value per pair, exactly as many entries leave as were paired. With right [A, C, A]
        // and common [A], only the first A goes, leaving [C, A].
        for (int c = 0; c < common.size(); c++)
            unique2.remove(common.get(c));

        compareResults.put("common", common);
        compareResults.put("unique", unique1);
        compareResults.put("right", unique2);

        return compareResults;

    }

    /**
     * Compares the left and right object lists and returns the combined list,
     * marking each entry as common, left or right.
     * 
     * @param leftObjectList
     *            the children of the left object
     * @param rightObjectList
     *            the children of the right object
     * @returns MapList the combined list of left and right objects
     * @throws Exception
     */
    public MapList doCompareObjects(MapList leftObjectList, MapList rightObjectList)
    throws Exception
    {
        // The result holds all left maps in their own order, followed by copies of the right-only
        // maps in right-list order unless the report is unique to the left.
        MapList combinedObjList = new MapList();
        // retrieve the matchListValue in order to compare left and right object
        // list.
        HashMap objectList1ElementValues = extractMatchListElements(leftObjectList);
        HashMap objectList2ElementValues = extractMatchListElements(rightObjectList);

        // "matchValueList" holds one key per object from the match columns and the level and feeds
        // the pairing; "postionList" maps each key back to its index in the object list.
        ArrayList leftObjMatchvalueList = (ArrayList) objectList1ElementValues
        .get("matchValueList");
        ArrayList rightObjMatchvalueList = (ArrayList) objectList2ElementValues
        .get("matchValueList");
        ArrayList objectList1IndexMap = (ArrayList) objectList1ElementValues.get("postionList");
        ArrayList objectList2IndexMap = (ArrayList) objectList2ElementValues.get("postionList");

        // This call trims the right key list to its unpaired keys. That list is a fresh one from
        // extractMatchListElements, so rightObjectList itself keeps all its maps.
        HashMap uniqueAndCommoChildMap = getUniqueAndCommonChildrenList(leftObjMatchvalueList,
                rightObjMatchvalueList);
        ArrayList common = (ArrayList) uniqueAndCommoChildMap.get("common");
        ArrayList unique = (ArrayList) uniqueAndCommoChildMap.get("unique");
        ArrayList right = (ArrayList) uniqueAndCommoChildMap.get("right");

        // The combined list holds the same map objects as leftObjectList, so the matchresult and
        // obj2 entries written below also change the caller's left maps.
        combinedObjList.addAll(leftObjectList);
        // for the common object, the leftObj contained a property object like
        // the rightobj
        for (int i = 0; i < common.size(); i++)
        {
            String commonMatchValueStr = (String) common.get(i);
            // getCorrespondingPostion consumes the first still-pending index with this key, so two
            // equal keys resolve to two different left rows, in list order.
            Map tempMap = (Map) combinedObjList.get(getCorrespondingPostion(objectList1IndexMap,
                    commonMatchValueStr));
            tempMap.put("matchresult", "common");
            // The paired right map is copied under "obj2" of the left map, and the pair then
            // shares one row.
            copyRightMapInfo(tempMap, (Map) rightObjectList.get(getCorrespondingPostion(
                    objectList2IndexMap, commonMatchValueStr)));

        }

        for (int j = 0; j < unique.size(); j++)
        {
            Map tempMap = (Map) combinedObjList.get(getCorrespondingPostion(objectList1IndexMap,
                    (String) unique.get(j)));
            // Every left map ends up with a matchresult, because common and unique together hold
            // each left key exactly once. Example: left [A, A] and right [A] give common [A] and
            // unique [A], resolving to positions 0 and 1.
            tempMap.put("matchresult", "left");
        }

        // For the unique-to-left report, right-only objects are left out entirely, so only left
        // and common rows remain.
        if (!_ReportFormat.equals(UNIQUE_LEFT_REPORT))
        {
            for (int k = 0; k < right.size(); k++)
            {
                Map m = (Map) rightObjectList.get(getCorrespondingPostion(objectList2IndexMap,
                        (String) right.get(k)));
                // The marker is written into the caller's right map before the copy is made, so
                // the right list also carries "right" afterwards.
                m.put("matchresult", "right");

                // The combined list gets a copy, so later level-id changes on the combined row
                // stay out of the right list's own map. Values inside it, such as a children list,
                // are still shared because the copy is shallow.
                Map tempMap = new HashMap();
                tempMap.putAll(m);
                combinedObjList.add(tempMap);
            }
        }

        return combinedObjList;
    }

    /**
     * Compares the left and right object lists and returns only the objects
     * common to both, each carrying its right counterpart.
     * 
     * @param leftObjectList
     *            the children of the left object
     * @param rightObjectList
     *            the children of the right object
     * @returns MapList the common objects
     * @throws Exception
     */
    public MapList doCompareObjectsForCommon(MapList leftObjectList, MapList rightObjectList)
    throws Exception
    {
        // Only paired objects come back, in the order of the left list; unpaired left and unpaired
        // right objects are both dropped.
        MapList combinedObjList = new MapList();
        // retrieve the matchListValue in order to compare left and right object
        // list.
        HashMap objectList1ElementValues = extractMatchListElements(leftObjectList);
        HashMap objectList2ElementValues = extractMatchListElements(rightObjectList);

        ArrayList leftObjMatchvalueList = (ArrayList) objectList1ElementValues
        .get("matchValueList");
        ArrayList rightObjMatchvalueList = (ArrayList) objectList2ElementValues
        .get("matchValueList");
        ArrayList objectList1IndexMap = (ArrayList) objectList1ElementValues.get("postionList");
        ArrayList objectList2IndexMap = (ArrayList) objectList2ElementValues.get("postionList");

        HashMap uniqueAndCommoChildMap = getUniqueAndCommonChildrenList(leftObjMatchvalueList,
                rightObjMatchvalueList);
        ArrayList common = (ArrayList) uniqueAndCommoChildMap.get("common");

        // for the common object, the leftObj contained a property object like
        // the rightobj
        for (int i = 0; i < common.size(); i++)
        {
            String commonMatchValueStr = (String) common.get(i);
            // These are the caller's left maps themselves, so matchresult and obj2 are written
            // into them.
            Map tempMap = (Map) leftObjectList.get(getCorrespondingPostion(objectList1IndexMap,
                    commonMatchValueStr));
            tempMap.put("matchresult", "common");
            copyRightMapInfo(tempMap, (Map) rightObjectList.get(getCorrespondingPostion(
                    objectList2IndexMap, commonMatchValueStr)));
            combinedObjList.add(tempMap);
        }

        return combinedObjList;
    }

    /**
     * Gets the position of the first pending entry matching the given value
     * and marks that entry as complete.
     * 
     * @param alist
     *            list of [match value, position, status] entries
     * @param postion
     *            the match value to look for
     * @return the position, or 0 if none matches
     */
    public int getCorrespondingPostion(ArrayList alist, String postion)
    {
        // Each entry of alist is [key, index as string, status]. A match needs an equal key and
        // the status PENDING, and the entry is then marked COMPLETE so the next equal key gets the
        // next index. Example: entries [A|1, 0, PENDING] and [A|1, 3, PENDING] give 0, then 3,
        // then 0 once none are pending.
        ArrayList leftIntenalList;
        String substring1 = "";
        int correspongdingPosition = 0;
        // When no entry matches, the result is 0, the same value a match at index 0 gives.
        for (int i = 0; i < alist.size(); i++)
        {
            // the leftIntenalList is like the [3228:ROOT:Su1-27.0, 3]
            leftIntenalList = (ArrayList) alist.get(i);
            substring1 = postion;
            if (substring1.equals(leftIntenalList.get(0))
                    && "PENDING".equals(leftIntenalList.get(2)))
            {
                // extractMatchListElements stores the index as a string, so it is parsed back
                // here.
                correspongdingPosition = Integer.parseInt((String) leftIntenalList.get(1));
                leftIntenalList.set(2, "COMPLETE");
                break;
            }
        }
        return correspongdingPosition;
    }

    /**
     * add right obj info to left obj map info
     * 
     * @param leftMap
     * @param rightMap
     */
    public void copyRightMapInfo(Map leftMap, Map rightMap)
    {
        // A shallow copy: keys put on the right map later do not show up in obj2, but values such
        // as a children list stay the same objects on both.
        Map objmap = new HashMap();
        objmap.putAll(rightMap);
        leftMap.put("obj2", objmap);
    }

    /**
     * Builds the match value of each object from the match criteria and its
     * level, together with the position list used for lookups.
     * 
     * @param nodeA
     *            the object list
     * @return HashMap with "matchValueList" and "postionList"
     */

    public HashMap extractMatchListElements(MapList nodeA)
    {
        // One pass over the list builds a key for each object and a parallel position entry; both
        // lists keep the order of nodeA.
        HashMap compareHashMap = new HashMap();
        ArrayList nodeAList = new ArrayList();

        String matchcriteria = "";
        ArrayList objectPosIndexList = new MapList();
        int size = nodeA.size();
        for (int i = 0; i < size; i++)
        {
            Map objMap = (Map) nodeA.get(i);
            // concantion 3228:ROOT:Su1-27.0
            matchcriteria = "";
            // Match columns are joined with "|", and a column value that is a HashMap contributes
            // its "ActualValue" entry. Example: criteria [Name, Revision] with Name Su1 and
            // Revision A at level 1 give the key "Su1|A|1".
            for (int j = 0; j < _MatchCriteria.size(); j++)
            {
                if (j > 0)
                    matchcriteria = matchcriteria + "|";
                if (objMap.get((String) _MatchCriteria.get(j)) instanceof HashMap)
                    matchcriteria = matchcriteria + (String) ((HashMap) objMap.get((String) _MatchCriteria.get(j)))
                    .get("ActualValue");
                else
                    matchcriteria = matchcriteria + (String) objMap.get((String) _MatchCriteria.get(j));
            }

            // The level is always appended, so the same item at different depths never pairs. With
            // no match columns the key is just "|" plus the level, so objects on one level pair by
            // position.
            matchcriteria = matchcriteria + "|";
            matchcriteria = matchcriteria + (String) objMap.get("level");
            nodeAList.add(matchcriteria);

            // put the index number string into a arraylist in order to speed up
            // the get the right corresponding object later on.
            ArrayList matchcriteriaList = new ArrayList(3);
            // Entry layout read by getCorrespondingPostion: the key, the index as a string, and a
            // status that stays PENDING until the entry is consumed.
            matchcriteriaList.add(matchcriteria);
            matchcriteriaList.add(i + "");
            matchcriteriaList.add("PENDING");

            objectPosIndexList.add(matchcriteriaList);
        }

        compareHashMap.put("postionList", objectPosIndexList);
        compareHashMap.put("matchValueList", nodeAList);

        return compareHashMap;
    }

    /**
     * This method returns the XML Document for the given table.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strTableName
     *            the name of the table
     * @param strExpandLevel
     *            the level that needs to be expanded
     * @param languageStr
     *            the language used for i18n
     * @return Document containing the metadata and data of the indented table
     *         for the given default object of the specified table.
     * @throws FrameworkException
     *             if the table does not have the default object
     */
    @Override
    public Document getXMLByOID(Context context, String strTableName,
            String strExpandLevel, String languageStr) throws FrameworkException
    {
        try
        {
            // Both object ids must already be set, normally by init. The document is built once
            // from both sides' top-level children; when an expand level is given, a root row is
            // added and rows are then expanded level by level.
            Document intialDocument = null;
            HashMap tableMap = getTableData(strTableName);
            HashMap requestMap = getRequestMap(tableMap);
            String leftMostObjectId = _ObjectId1;
            String rightMostObjectId = _ObjectId2;
            // Top-level fetch for each side: a null parent level id makes getChildObjects take its
            // top-level path and cache the list under ObjectList.
            MapList leftObjectList = getChildObjects(context, strTableName, leftMostObjectId,
                    null, "Left");
            MapList rightObjectList = getChildObjects(context, strTableName, rightMostObjectId,
                    null, "Right");

            // to get compared left object list and right object list
            MapList combPfList = null;
            // The complete summary and unique-to-left reports both use doCompareObjects, which
            // itself leaves right-only objects out for unique-to-left. The difference report uses
            // it too, and hideCommonRows filters its rows later. Any other format leaves
            // combPfList null.
            if (COMPLETE_SUMMARY_REPORT.equals(_ReportFormat)
                    || UNIQUE_LEFT_REPORT.equals(_ReportFormat))
            {
                combPfList = doCompareObjects(leftObjectList, rightObjectList);
            }
            else if (COMMON_COMPONENTS.equals(_ReportFormat))
            {
                combPfList = doCompareObjectsForCommon(leftObjectList, rightObjectList);
            }
            else if (DIFFERENCE_REPORT.equalsIgnoreCase(_ReportFormat))
            {
                combPfList = doCompareObjects(leftObjectList, rightObjectList);
            }

            // Entries without a level id get "0," plus their position and level 1, and every entry
            // is indexed in _CombinedIndexedObjList.
            MapList combPfListRebuilt = rebuildTreeMapForSBExpandAll(combPfList, "0");

            getValue(requestMap, "program");

            // Without an expand level, the combined list alone is passed to the inherited getXML,
            // and no root row is added.
            if (strExpandLevel == null || "".equals(strExpandLevel))
            {
                intialDocument = this.getXML(context, combPfListRebuilt);
            }
            else
            {
                // Only id and type of each root object are read. The left root becomes the row
                // map, and the right root becomes its obj2, both at level id "0".
                DomainObject intialObject = DomainObject.newInstance(context, leftMostObjectId);
                StringList objectSelect = new StringList(3);
                objectSelect.add("id");
                objectSelect.add("type");
                DomainObject taskObject = DomainObject.newInstance(context, rightMostObjectId);
                HashMap taskInfo = new HashMap(taskObject.getInfo(context, objectSelect));
                HashMap taskInfo1 = new HashMap(intialObject.getInfo(context, objectSelect));

                ArrayList allIdLlevel = new ArrayList();
                for (Iterator iter = combPfListRebuilt.iterator(); iter.hasNext();)
                {
                    Map objectMap = (Map) iter.next();
                    // The level is parsed as an integer here, so every combined entry needs a
                    // numeric level.
                    int level = Integer.parseInt((String) objectMap.get("level"));
                    if (this.highestLevel < level)
                        this.highestLevel = level;
                    allIdLlevel.add((String) objectMap.get("id[level]"));
                }

                // The combined list becomes the root's children, so getRowElements nests all
                // top-level rows under the root row.
                taskInfo1.put("children", combPfListRebuilt);

                taskInfo1.put("id[level]", "0");
                taskInfo1.put("level", "0");
                taskInfo1.put("Root Node", "true");

                taskInfo1.put("children", combPfListRebuilt);
                taskInfo.put("id[level]", "0");
                taskInfo.put("level", "0");
                taskInfo.put("Root Node", "true");
                taskInfo1.put("obj2", taskInfo);
                // editRootNode false sets RowEditable to false on the root, which getRowElements
                // turns into an editMask on the row and the cell-building getXML into locked
                // cells.
                if ("false".equalsIgnoreCase(getValue(requestMap, "editRootNode")))
                    taskInfo1.put("RowEditable", "false");
                // Indexing the root under "0" lets getWholeXML and later lookups by level id find
                // it.
                this._CombinedIndexedObjList.put(taskInfo1.get("id[level]"), taskInfo1);
                MapList tempList = new MapList(1);
                tempList.add(taskInfo1);
                // expandRows and filterByLevel are on with filter level "1", so rows up to level 1
                // are emitted; languageStr is passed as the language argument, so their cells are
                // filled.
                intialDocument = this.getXML(context, tempList, true, true, "1", strTableName,
                        languageStr);
                // Pass i collects the entries whose level id has exactly i comma-separated parts,
                // so shallower rows are expanded before the deeper rows that need them as parents.
                // "0,3" has two parts and is handled in pass 2, which runs only when highestLevel
                // is at least 2.
                for (int i = 0; i <= this.highestLevel; i++)
                {
                    ArrayList idLlevels = new ArrayList();
                    for (Iterator iter = combPfListRebuilt.iterator(); iter.hasNext();)
                    {
                        Map objectMap = (Map) iter.next();
                        int size = FrameworkUtil.split((String) objectMap.get("id[level]"), ",")
                        .size();
                        if (size == i)
                            idLlevels.add((String) objectMap.get("id[level]"));
                    }
                    intialDocument = compareExpandedRows(context, strTableName, intialDocument,
                            idLlevels, languageStr);
                }

            }

            // Add TimeStamp Element
            Element rowElem = intialDocument.getRootElement();
            // Settings and metadata go under the document's root element only after all rows are
            // built and expanded.
            rowElem.addContent(createSetting("timeStamp", strTableName));

            // Add split setting used in batch operations
            String split = (String) requestMap.get("split");
            // A missing or empty split value defaults to "1".
            if (split == null || split.length() == 0)
                split = "1";
            rowElem.addContent(createSetting("split", split));

            rowElem.addContent(createSetting("isUnix", "false"));

            this.getRequestMap(rowElem, strTableName);

            this.getTableControlMap(rowElem, strTableName);
            // This class's getColumns adds the column definitions, with a second copy for the
            // right side unless the report is unique to the left.
            this.getColumns(context, rowElem, strTableName);

            return intialDocument;

        }
        catch (Exception exc)
        {
            // Any failure is printed and rethrown wrapped in FrameworkException.
            exc.printStackTrace();
            throw new FrameworkException(exc);
        }
    }

    public Document compareExpandedRows(Context context, String strTableName,
            Document document, ArrayList ids) throws FrameworkException
    {
        // A null language reaches the cell-building step as its language argument, so the child
        // rows come back without cell data.
        return compareExpandedRows(context, strTableName, document, ids, null);
    }

    /**
     * Expands the rows with the given level ids in the document, appending the
     * compared child rows under each of them.
     * 
     * @param context
     * @param strTableName
     * @param document
     * @param ids
     *            level ids of the rows to expand
     * @param languageStr
     * @return the updated document
     * @throws FrameworkException
     */

    public Document compareExpandedRows(Context context, String strTableName,
            Document document, ArrayList ids, String languageStr) throws FrameworkException
    {
        // Each id is expanded on its own; its compared children are appended to the row element
        // found for it.
        for (int i = 0; i < ids.size(); i++)
        {
            String parentId = (String) ids.get(i);
            /**
             * ** For the right pane mapping xml level id(since right pane contains 
             * the left pane structure, the levelid is assigned as "1,x,y,z" instead 
             * of "2,x,y,z". when expanding the right pane parent node in the dom 
             * tree, cannot find with the right pane parent levelid. Therefore, 
             * rightPaneRowIdMap has been introduced to find the parent node in document.**/
            if(displayEntireStructure && parentId.startsWith("2"))
            {
            	// When the map has no entry for the id, the id is used as given.
            	String rightPaneParentId = rightPaneRowIdMap.get(parentId);
            	parentId =UIUtil.isNullOrEmpty(rightPaneParentId) ? (String)ids.get(i) : rightPaneParentId; 
            }
            // The search covers the descendants of the first row under "rows", which is the root
            // row built by getXMLByOID; the first element with a matching id attribute wins.
            Element rowsElement = (Element) document.getRootElement();
            Element rowElement = null;
            Object obj = null;
            Iterator itr = rowsElement.getChild("rows").getChild("r").getDescendants();

            while (itr.hasNext())
            {
                obj = itr.next();
                if (!(obj instanceof Element))
                {
                    continue;
                }

                Element element = (Element) obj;
                String elementId = element.getAttributeValue("id");
                if (elementId != null && elementId.equals(parentId))
                {
                    rowElement = element;
                    break;
                }
            }

            // A parent that is not found in the document is skipped without error.
            if (rowElement != null)
            {
                Element childrenElement = null;
                Document childXML = null;

                // The child document is built from the id as passed; any remapped id is used only
                // to locate the row element.
                if (displayEntireStructure)
                    childXML = getEntireXMLByLevelId(context, strTableName, (String) ids.get(i),
                            languageStr);
                else
                    childXML = getXMLByLevelID(context, strTableName, (String) ids.get(i), languageStr);

                // The child rows are the children of the returned document's rows element.
                List rList = childXML.getRootElement().getChild("rows").getChildren();

                if (rList.size() != 0)
                {
                    for (Iterator itr1 = rList.iterator(); itr1.hasNext();)
                    {
                        Element x = (Element) itr1.next();
                        // Each row is cloned because an element can have only one parent, and
                        // these rows still belong to childXML.
                        Element x_new = (Element) x.clone();
                        rowElement.addContent(x_new);
                    }
                }

            }
        }

        return document;

    }

    /**
     * This method returns the XML Document for the given list of rows.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strTableName
     *            the name of the table
     * @param ids
     *            List of level ids of the rows to return XML for
     * @param languageStr
     *            the language used for i18n
     * @return Document containing the metadata and data of the table for the given
     *         rows of the specified table.
     * @throws FrameworkException
     *             if the table does not have the default object
     */
    @Override
    public Document getXMLByLevelIDs(Context context, String strTableName, ArrayList ids,
            String languageStr) throws FrameworkException
    {
        try
        {
            Map objMap = null;
            // Alias of the shared index; entries are read from it, not copied.
            TreeMap TempcombinedIndxObj = this._CombinedIndexedObjList;
            MapList objectList = new MapList();
            HashMap mapObjectList = new HashMap();
            HashMap tableMap = getTableData(strTableName);
            HashMap requestMap = getRequestMap(tableMap);
            for (int i = 0; i < ids.size(); i++)
            {
                // Every id must already be indexed. A missing one gives null here, the following
                // put throws, and the catch below wraps the error as FrameworkException.
                objMap = (Map) TempcombinedIndxObj.get((String) ids.get(i));
                // Maps each row's level id to its position in objectList, the form in which the
                // cell-building getXML locates rows.
                mapObjectList.put((String) objMap.get("id[level]"), i + "");
                objectList.add(objMap);
            }

            // Splits the rows into left and right lists; the obj2 of each common row goes on the
            // right.
            HashMap localMap = this.extractObjLists(objectList);
            // No row elements are passed, so the cell-building getXML creates its own document;
            // every row is skipped there, and its rows element carries only the total count.
            return this.getXML(context, objectList, localMap, strTableName, languageStr,
                    mapObjectList);
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
            throw new FrameworkException(exc);
        }

    }

    /**
     * Assigns level ids to the top-level combined objects and indexes them.
     * 
     * @param combinedObjMapList
     *            the combined list of left and right objects
     * @param parentId
     *            the parent level id
     * @returns the same list with level ids assigned
     */
    public MapList rebuildTreeMapForSBExpandAll(MapList combinedObjMapList, String parentId)
    {

        // Only a top-level list, with parent "0", gets new ids; under any other parent the entries
        // are just indexed under the ids they already carry.
        for (int i = 0; i < combinedObjMapList.size(); i++)
        {
            Map tempCombinedObjMap = (Map) combinedObjMapList.get(i);
            Map objmap = null;
            String match = (String) tempCombinedObjMap.get("matchresult");
            if ("common".equalsIgnoreCase(match))
                objmap = (Map) tempCombinedObjMap.get("obj2");

            if ("0".equals(parentId))
            {
                // "0" has one token, so new entries get level 1. Example: the entry at position 2
                // without an id becomes "0,2" at level 1.
                StringTokenizer itr = new StringTokenizer(parentId, ",");
                int pathLength = itr.countTokens();
                // Entries that already carry a level id, such as those restructured in
                // getChildObjects, keep it.
                String tempLevelId = (String) tempCombinedObjMap.get("id[level]");
                if (tempCombinedObjMap != null && tempCombinedObjMap.get("id[level]") == null)
                {
                    tempCombinedObjMap.put("id[level]", parentId + ","
                            + (new Integer(i)).toString());
                    tempCombinedObjMap.put("level", (new Integer(pathLength)).toString());
                }
                if (tempCombinedObjMap.get("id[level]") == null)
                {
                    tempCombinedObjMap.put("id[level]", parentId + ","
                            + (new Integer(i)).toString());
                    tempCombinedObjMap.put("level", (new Integer(pathLength)).toString());
                }

                // The right half of a common pair gets the same id and level, so both halves
                // resolve to one row. When the left entry came in with an id and the right half
                // carries a different one, the right half takes the left id.
                if (objmap != null)
                {
                    if (objmap.get("id[level]") == null)
                    {
                        objmap.put("id[level]", parentId + "," + (new Integer(i)).toString());
                        objmap.put("level", (new Integer(pathLength)).toString());
                    }
                    else if (tempLevelId != null && !tempLevelId.equals(objmap.get("id[level]")))
                    {
                        objmap.put("id[level]", tempLevelId);
                        objmap.put("level", tempCombinedObjMap.get("level"));
                    }

                }
            }

            // Indexed by level id; a later entry with the same id replaces an earlier one.
            this._CombinedIndexedObjList.put(tempCombinedObjMap.get("id[level]"),
                    tempCombinedObjMap);

        }

        return combinedObjMapList;
    }

    /**
     * Assigns level ids below the given parent to the combined objects and
     * indexes them.
     * 
     * @param combinedObjMapList
     *            the combined list of left and right objects
     * @param parentId
     *            the parent level id
     * @returns the same list with level ids assigned
     */
    public MapList rebuildTreeMap(MapList combinedObjMapList, String parentId)
    {

        // Unlike rebuildTreeMapForSBExpandAll, this method always reassigns ids from the parent id
        // and the entry's position.
        for (int i = 0; i < combinedObjMapList.size(); i++)
        {
            Map tempCombinedObjMap = (Map) combinedObjMapList.get(i);
            Map objmap = null;
            String tempRightId = "";
            String match = (String) tempCombinedObjMap.get("matchresult");
            if ("common".equalsIgnoreCase(match))
                objmap = (Map) tempCombinedObjMap.get("obj2");
            // Keeps a right-only row's id from before renumbering, so the map below can translate
            // it.
            if (displayEntireStructure && "right".equalsIgnoreCase(match))
            	tempRightId = (String) tempCombinedObjMap.get("id[level]");

            // The level is the number of parts in the parent id. Example: parent "0,3" gives its
            // child at position 1 the id "0,3,1" and level 2.
            if (parentId != null && !"null".equalsIgnoreCase(parentId))
            {
                StringTokenizer itr = new StringTokenizer(parentId, ",");
                int pathLength = itr.countTokens();
                tempCombinedObjMap.put("id[level]", parentId + ","
                        + (new Integer(i)).toString());
                tempCombinedObjMap.put("level", (new Integer(pathLength)).toString());
                if (objmap != null)
                {
                    // The right half of a common pair follows the left's new id, so both halves
                    // map to one row.
                    objmap.put("id[level]", parentId + "," + (new Integer(i)).toString());
                    objmap.put("level", (new Integer(pathLength)).toString());
                }

            }

            else
            {
                // A null parent, or the text "null", makes the entries top-level: "0," plus their
                // position, at level 1.
                tempCombinedObjMap.put("id[level]", "0," + (new Integer(i)).toString());
                tempCombinedObjMap.put("level", "1");
                if (objmap != null)
                {
                    objmap.put("id[level]", "0," + (new Integer(i)).toString());
                    objmap.put("level", "1");
                }

            }
            if (displayEntireStructure && "right".equalsIgnoreCase(match))
            {
            	// Records old id to new id; compareExpandedRows reads this to find the right-pane
            	// row in the document.
            	rightPaneRowIdMap.put(tempRightId, (String) tempCombinedObjMap.get("id[level]"));
            }

            // Rows are indexed under their new ids, replacing any entry already stored under that
            // id.
            this._CombinedIndexedObjList.put(tempCombinedObjMap.get("id[level]"),
                    tempCombinedObjMap);

        }

        return combinedObjMapList;
    }

    /**
     * get the parent object of the map list object
     * 
     * @param objecList
     *            the object list
     * @param objPosition
     *            position in list
     * @returns parent object map
     */
    private static Map getTheParent(MapList objecList, int objPosition)
    {
        // Walks back from the given position to the nearest earlier entry with a smaller level,
        // which in a depth-first list is the parent. Example: levels [1, 2, 2, 3, 2] at position 4
        // give entry 0. Returns null when no earlier entry is shallower, as for a first-level row.
        Map correspondingMap = (Map) objecList.get(objPosition);

        for (int i = objPosition - 1; i >= 0; i--)
        {
            Map parentMap = (Map) objecList.get(i);
            if (Integer.parseInt((String) correspondingMap.get("level")) > Integer
                    .parseInt((String) parentMap.get("level")))
                return parentMap;
        }
        return null;
    }

    /**
     * generate the new level
     * 
     * @param rowId
     *            parent node level
     * @return new node level
     */
    private static String generateNewLevelRowId(String rowId)
    {
        // Appends a first child index: "1,0" becomes "1,0,0".
        String correspondingId = rowId + "" + "," + "0";
        return correspondingId;
    }

    /**
     * generate the new row id
     * 
     * @param perviousRowId
     *            previous node level
     * @return new node level
     */
    private static String generateNewRowId(String perviousRowId)
    {
        // Increments the last part: "1,0,4" becomes "1,0,5". The id needs at least one comma;
        // without one, substring gets -1 and throws.
        String correspondingId = perviousRowId;

        int localIndex = perviousRowId.lastIndexOf(",");

        String commonStr = perviousRowId.substring(0, localIndex);
        String lastCin = perviousRowId.substring(localIndex + 1, perviousRowId.length());

        int tempLastNum = (Integer.parseInt(lastCin) + 1);
        correspondingId = commonStr + "," + tempLastNum;
        return correspondingId;
    }

    private static TreeMap restructureMaplist(HashMap columnMap, MapList objecList,
            String expand, String levelId, String parentId, String suite)
    {
        // Turns a flat depth-first list, in which each map has a numeric "level", into a tree in
        // place. Every map gets an id[level] and an id[parent], and parents get a "children"
        // MapList, so the callers' own maps carry the structure afterwards.
        Map perviousMap = null;
        Map parentObj = null;
        MapList listContainer = new MapList();
        TreeMap indexedObjList = new TreeMap();
        String correspondingId = levelId;
        String newRowId = null;
        StringList positionList = new StringList();
        // Holds the last level id given out for each level value, so a row that climbs back to a
        // shallower level continues that level's numbering.
        java.util.HashMap columnLevelIdMapper = new HashMap();
        String firstLevel = null;

        if (objecList.size() > 0)
        {
            Map objMap = (Map) objecList.get(0);
            firstLevel = (String) objMap.get("level");
        }

        for (int i = 0; i < objecList.size(); i++)
        {

            Map objMap = (Map) objecList.get(i);
            String childExist = (String) objMap.get("hasChildren");

            MapList tempChildList = new MapList();
            // Together these two conditions set perviousMap to the entry just before i for every i
            // greater than 0.
            if (i > 0 && i + 1 != objecList.size())
                perviousMap = (Map) objecList.get(i - 1);
            if (i + 1 == objecList.size() && objecList.size() != 1)
                perviousMap = (Map) objecList.get(i - 1);
            if (i == 0)
            {
                // The first row's id depends on expand and on the side: "1,0" or "2,0" when
                // expanding, "111,0" or "222,0" otherwise.
                if ("true".equalsIgnoreCase(expand))
                {
                    if("Left".equalsIgnoreCase(suite))
                    	 newRowId = "1," + i;
                     if("Right".equalsIgnoreCase(suite))
                    	 newRowId = "2," + i;
                     correspondingId = newRowId;
                     objMap.put("id[level]", newRowId);
                     perviousMap = objMap;
                     columnLevelIdMapper.put(objMap.get("level"), newRowId);
                }
                else
                {
                	if("Left".equalsIgnoreCase(suite))
                        correspondingId ="111,0";
                	if("Right".equalsIgnoreCase(suite))
                        correspondingId ="222,0";
                    

                    objMap.put("id[level]", correspondingId);
                    perviousMap = objMap;
                    columnLevelIdMapper.put(objMap.get("level"), correspondingId);

                }
                // The first row's parent is the parentId argument, which getChildObjects passes as
                // the expanded objectId.
                objMap.put("id[parent]", parentId);
            }

            else if (i > 0 && objMap.get("level").equals((String) perviousMap.get("level")))
            {
                // On the same level as the previous row, this row is a sibling: it is numbered one
                // past the previous id and attached to the nearest shallower earlier row.
                correspondingId = (String) perviousMap.get("id[level]");
                newRowId = generateNewRowId(correspondingId);
                objMap.put("id[level]", newRowId);
                parentObj = getTheParent(objecList, i);

                if (parentObj != null)
                {
                    // An empty parent map counts as no parent.
                    if (parentObj.size() == 0)
                        objMap.put("id[parent]", parentId);
                    else
                    {
                        if (parentObj.get("children") == null)
                        {
                            // id[parent] holds the parent's object id, not its level id.
                            objMap.put("id[parent]", parentObj.get("id"));
                            tempChildList.add(objMap);
                            parentObj.put("children", tempChildList);
                            parentObj.put("display", "block");
                        }
                        else
                        {
                            objMap.put("id[parent]", parentObj.get("id"));
                            ((MapList) parentObj.get("children")).add(objMap);

                        }
                    }
                }
                else
                    objMap.put("id[parent]", parentId);
                columnLevelIdMapper.put(objMap.get("level"), newRowId);

            }
            else if (i > 0
                    && Integer.parseInt((String) objMap.get("level")) > Integer
                    .parseInt((String) perviousMap.get("level")))
            {
                // Deeper than the previous row, this row is a child of it: its id is the previous
                // id plus ",0", and the previous row's children list receives it. Example: levels
                // [1, 2, 2, 1] on the left with expand true give "1,0", "1,0,0", "1,0,1" and
                // "1,1".
                correspondingId = (String) perviousMap.get("id[level]");

                newRowId = generateNewLevelRowId(correspondingId);
                objMap.put("id[level]", newRowId);
                if (perviousMap.get("children") == null)
                {
                    objMap.put("id[parent]", perviousMap.get("id"));
                    tempChildList.add(objMap);
                    perviousMap.put("children", tempChildList);
                    perviousMap.put("display", "block");
                }
                else
                {
                    objMap.put("id[parent]", perviousMap.get("id"));
                    ((MapList) perviousMap.get("children")).add(objMap);

                }
                columnLevelIdMapper.put(objMap.get("level"), newRowId);

            }
            else if (Integer.parseInt((String) objMap.get("level")) < Integer
                    .parseInt((String) perviousMap.get("level")))
            {
                // Shallower than the previous row, this row takes the last id used at its own
                // level and increments it, so in the example above the fourth row follows "1,0" as
                // "1,1".
                correspondingId = (String) columnLevelIdMapper.get(objMap.get("level"));
                newRowId = generateNewRowId(correspondingId);

                objMap.put("id[level]", newRowId);
                columnLevelIdMapper.put(objMap.get("level"), newRowId);
                parentObj = getTheParent(objecList, i);
                if (parentObj != null)
                {
                    if (parentObj.size() == 0)
                        objMap.put("id[parent]", parentId);
                    else
                    {
                        if (parentObj.get("children") == null)
                        {
                            objMap.put("id[parent]", parentObj.get("id"));
                            tempChildList.add(objMap);
                            parentObj.put("children", tempChildList);
                            parentObj.put("display", "block");
                        }
                        else
                        {
                            objMap.put("id[parent]", parentObj.get("id"));
                            ((MapList) parentObj.get("children")).add(objMap);

                        }
                    }
                }
                else
                    objMap.put("id[parent]", parentId);
            }

            // hasChildren "false" marks a leaf as shown and already expanded. Other rows start
            // hidden until a child arrives and sets their display to block.
            if ("false".equalsIgnoreCase(childExist))
            {
                objMap.put("display", "block");
                objMap.put("expand", "true");
            }
            else
                objMap.put("display", "none");

        }

        int objListSize = 0;
        if (firstLevel != null)
            objListSize = Integer.parseInt(firstLevel);
        for (int i = 0; i < indexedObjList.size(); i++)
        {
            try
            {
                if (i == 0)
                {
                    listContainer.add((Map) indexedObjList.get(correspondingId));
                }
                else
                {
                    correspondingId = generateNewRowId(correspondingId);
                    listContainer.add((Map) indexedObjList.get(correspondingId));
                }
            }
            catch (Exception exp)
            {
            }

        }
        // The result map holds the list container under returnMapList, and callers remove that key
        // before reading the others; the tree itself lives in the maps of objecList.
        indexedObjList.put("returnMapList", listContainer);

        return indexedObjList;
    }

    /**
     * Offsets the level of every object in the list by the given index level.
     * 
     * @param objectList
     *            the object list to refresh
     * @param indexLevel
     *            the offset added to each level
     * @return the same list
     */
    public static MapList updateLevelIds(MapList objectList, int indexLevel)
    {

        // Shifts each level by indexLevel in place; a map without a level gets indexLevel plus 1.
        // Example: with offset 0, "2" stays "2" and a missing level becomes "1".
        for (int i = 0; i < objectList.size(); i++)
        {
            Map tempObjMap = (Map) objectList.get(i);
            String tempLevelValue = (String) tempObjMap.get("level");
            int level = 0;
            level = 0;
            int newLevel;
            if (tempLevelValue != null)
                newLevel = indexLevel + Integer.parseInt(tempLevelValue);
            else
                newLevel = indexLevel + 1;
            tempObjMap.put("level", "" + newLevel);
        }

        return objectList;
    }

    /**
     * This method is used to get the children for a given object id.
     * 
     * @param ctx
     *            eMatrix <code> Context </code> object.
     * @param tableName
     *            the name of the table
     * @param objectId
     *            String for the expandable object id.
     * @param lzDate
     *            the parent level id, or null for the top-level call
     * @param SBSide
     *            "Left" or "Right"
     * @return Maplist of data containing children for objectId with the request
     *         params.
     */
    public MapList getChildObjects(Context ctx, String tableName, String objectId, String lzDate,
            String SBSide) throws FrameworkException
    {
        try
        {
            // Fetches one side's children, either by database expansion or through a configured
            // program. It then normalizes their levels, builds the level-id tree for the side,
            // sets the sort column and sorts.
            HashMap tableData = this.getTableData(tableName);
            HashMap paramMap = this.getRequestMap(tableData);
            String enableActionMenu = null;
            // firstTime is read and then removed from paramMap. When it is true and a program is
            // given, program replaces selectedProgram.
            String firstTimeParam = getValue(paramMap, "firstTime");
            paramMap.remove("firstTime");
            String requestProgram = getValue(paramMap, "program");
            String selectedProgram = (String) paramMap.get("selectedProgram");
            if (firstTimeParam != null && "true".equalsIgnoreCase(firstTimeParam)
                    && requestProgram != null && requestProgram.length() > 0)
            {
                selectedProgram = requestProgram;
            }

            String mqlCmd = "";
            // Each side keeps its own restructured index in tableData under this key.
            String indexedObjListName = "Left".equals(SBSide) ? "LeftIndexedObjectList"
                    : "RightIndexedObjectList";
            HashMap requestMap = null;
            MapList fWHandle = null;
            // With no program, the children come from a database expansion of objectId.
            if (selectedProgram == null || selectedProgram.length() <= 0)
            {
                short childLevel = 1;
                // compareLevel sets how many levels deep the expansion goes, and its value must
                // fit in a short.
                String sCompareLevel = getValue(paramMap, "compareLevel");
                if (UIUtil.isNotNullAndNotEmpty(sCompareLevel))
                    childLevel = Short.parseShort(sCompareLevel);
                StringList objectSelect = new StringList();
                objectSelect.addElement("id");
                objectSelect.addElement("type");

                StringList relSelect = new StringList();
                relSelect.addElement("id[connection]");
                relSelect.addElement("to.id[direction]");
                String direction = getValue(paramMap, "direction");
                boolean getTo = true;
                boolean getFrom = true;

                // "to" turns off the from direction and "from" turns off the to direction; any
                // other value keeps both.
                if (direction != null && direction.equalsIgnoreCase("to"))
                    getFrom = false;

                if (direction != null && direction.equalsIgnoreCase("from"))
                    getTo = false;

                String selectedRelationship = getValue(paramMap, "selectedRelationship");
                String relationship = getValue(paramMap, "relationship");
                String relationshipPattern = "*";
                // selectedRelationship wins over relationship, and "*" matches everything when
                // neither is set; the type pattern below follows the same rule.
                if (selectedRelationship != null && selectedRelationship.length() != 0)
                {
                    relationshipPattern = selectedRelationship;
                }
                else if (relationship != null && relationship.length() != 0)
                {
                    relationshipPattern = relationship;
                }

                String selectedType = getValue(paramMap, "selectedType");
                String type = getValue(paramMap, "type");
                String typePattern = "*";

                if (selectedType != null && selectedType.length() != 0)
                {
                    typePattern = selectedType;
                }
                else if (type != null && type.length() != 0)
                {
                    typePattern = type;
                }

                DomainObject dmoObject = new DomainObject(objectId);
                // Selects id and type for each object and the connection id and direction for each
                // relationship, with no where clauses.
                MapList objectList = dmoObject.getRelatedObjects(ctx, relationshipPattern,
                        typePattern, objectSelect, relSelect, getTo, getFrom, childLevel, null,
                        null);
                fWHandle = new MapList(objectList.size());
                for (int k = 0; k < objectList.size(); k++)
                {
                    Map objectMap = (Map) objectList.get(k);

                    // Copy each result into a HashMap
                    Map m = new HashMap(objectMap);
                    fWHandle.add(m);
                }

            }
            else
            {
                // The program value has the form program:method; a value without a colon throws at
                // the second nextToken, and the catch below wraps the error.
                StringTokenizer strTokens = new StringTokenizer(selectedProgram, ":");
                String strProg = strTokens.nextToken();
                String strMeth = strTokens.nextToken();
                // The program receives a copy of the request values plus objectId and the side,
                // Left or Right.
                requestMap = new HashMap(paramMap);
                requestMap.put("objectId", objectId);
                requestMap.put("side", SBSide);
                FrameworkUtil.validateMethodBeforeInvoke(ctx, strProg, strMeth, "program");
                fWHandle = (MapList) JPO.invoke(ctx, strProg, new String[0], strMeth, JPO
                        .packArgs(requestMap), MapList.class);
            }
            int listSize = fWHandle.size();

            if (listSize > 0)
            {
                // A trailing map that holds the expandMultiLevelsJPO key is a marker, not a row,
                // and is dropped before the levels are adjusted.
                HashMap partialDataMap = new HashMap((Map) fWHandle.get(listSize - 1));
                if (partialDataMap != null && partialDataMap.containsKey("expandMultiLevelsJPO"))
                {
                    fWHandle.remove(listSize - 1);
                }

                int exlvl = 0;
                if (enableActionMenu != null && !"All".equalsIgnoreCase(enableActionMenu))
                {
                    exlvl = Integer.parseInt(enableActionMenu);
                }

                // With offset 0 the levels stay as returned, and only missing levels become 1.
                fWHandle = updateLevelIds(fWHandle, exlvl);

                // A non-null lzDate means a lower level is being expanded. The rows are
                // restructured without expanding, and their entries go into the side's cached
                // index by level id.
                if (lzDate != null && fWHandle.size() > 0)
                {

                    TreeMap resultMap = restructureMaplist(paramMap, fWHandle, "false", lzDate,
                            objectId, SBSide);

                    fWHandle = (MapList) resultMap.get("returnMapList");
                    TreeMap rebuildMapList = (TreeMap) tableData.get(indexedObjListName);
                    Set restructureMapList = resultMap.keySet();
                    restructureMapList.remove("returnMapList");

                    for (Iterator iter2 = restructureMapList.iterator(); iter2.hasNext();)
                    {
                        Map objectMap = (Map) resultMap.get(iter2.next().toString());
                        rebuildMapList.put(objectMap.get("id[level]").toString(),
                                objectMap);
                    }
                    Map t = (Map) rebuildMapList.get(indexedObjListName);
                    t.put("children", fWHandle);

                }
                else
                {

                    // On a top-level call the side is restructured with expanding on, but only
                    // when no index is cached yet. This writes ids such as "1,0" or "2,0" into the
                    // maps of fWHandle, and the index is stored in tableData for later calls.
                    TreeMap rebuildMapList = (TreeMap) tableData.get(indexedObjListName);
                    if (rebuildMapList == null && fWHandle.size() > 0)
                    {
                        TreeMap resultMap = restructureMaplist(paramMap, fWHandle, "true", lzDate,
                                objectId, SBSide);
                        MapList restructuredList = (MapList) resultMap.get("returnMapList");
                        resultMap.remove("returnMapList");
                        tableData.put(indexedObjListName, resultMap);
                    }
                }
            }

            // Put the sort column name in the control map
            HashMap tableControlMap = this.getControlMap(tableData);
            String sortColumnName = "";
            // The default sort column is the match columns joined with commas; for example, [Name,
            // Revision] gives "Name,Revision".
            if (hasSortColumnNameURLParam)
                sortColumnName = _sortColumnName;
            else
            {
                for (int i = 0; i < _MatchCriteria.size(); i++)
                {
                    if (i != 0)
                        sortColumnName = sortColumnName + ",";
                    sortColumnName = sortColumnName + (String) _MatchCriteria.get(i);
                }
            }
            tableControlMap.put("SortColumnName", sortColumnName);
            // The sort runs only after SortColumnName has been placed in the control map.
            if (sortColumnName != null || sortColumnName.length() > 0)
                sortObjects(ctx, tableName, fWHandle);
            // cache the object list for the top-level call
            if (lzDate == null)
            {
                tableData.put("ObjectList", fWHandle);
            }

            return fWHandle;

        }
        catch (Exception exp)
        {
            exp.printStackTrace();
            throw new FrameworkException(exp);
        }
    }

    public Document getXML(Context context, MapList objectList, boolean expandRows,
            boolean filterByLevel, String filterLevel, String tableName, String lzDate)
    throws Exception
    {
        // Delegates with top-level rows included.
        return getXML(context, objectList, expandRows, filterByLevel, filterLevel, tableName,
                lzDate, true);
    }

    /**
     * This method returns the XML Document for the given list of objects.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectList
     *            List of Maps containing the object data
     * @param filterByLevel
     *            a <code>boolean</code> value representing whether to show this
     *            row
     * @param lzDate
     *            the language used for i18n; when null no cell data is built
     */
    public Document getXML(Context context, MapList objectList, boolean expandRows,
            boolean filterByLevel, String filterLevel, String tableName, String lzDate,
            boolean includeTopLevels) throws Exception
    {
        // Builds row skeletons for the list under mxRoot/rows and, when a language is given, fills
        // in the cells of the top-level rows.
        Element rootElement = new Element("mxRoot");
        Element rowsElement = new Element("rows");
        rootElement.addContent(rowsElement);
        MapList topLevelObjectList = null;
        ArrayList topLevelRowElements = null;
        // A null language skips cell building, so only the row elements and their attributes are
        // produced.
        if (lzDate != null)
        {
            topLevelObjectList = new MapList(objectList.size());
            topLevelRowElements = new ArrayList(objectList.size());
        }

        ArrayList rowElements = getRowElements(context, objectList, expandRows, filterByLevel,
                filterLevel, topLevelObjectList, topLevelRowElements, includeTopLevels);
        for (int i = 0; i < rowElements.size(); i++)
        {
            rowsElement.addContent((Element) rowElements.get(i));
        }

        // get obj mapList by rebuild left and right map list
        TreeMap rebuildMapList = this._CombinedIndexedObjList;

        if (topLevelObjectList != null && topLevelObjectList.size() > 0)
        {
            HashMap tempCombinedStructMapList = extractObjLists(topLevelObjectList);

            HashMap mapObjectList = new HashMap();
            HashMap tableMap = getTableData(tableName);
            HashMap requestMap = getRequestMap(tableMap);
            // Maps each top-level row's level id to its position j, which the cell-building getXML
            // uses as the index into topLevelRowElements. Each id must be present in
            // _CombinedIndexedObjList.
            for (int j = 0, size = topLevelObjectList.size(); j < size; j++)
            {

                Object obj = topLevelObjectList.get(j);
                String id = "";
                if (obj instanceof HashMap)
                {
                    id = (String) ((HashMap) obj).get("id[level]");
                }
                else if (obj instanceof Hashtable)
                {
                    id = (String) ((Hashtable) obj).get("id[level]");

                }
                if (!filterByLevel)
                    mapObjectList.put((String) ((Map) rebuildMapList.get(id)).get("id[level]"), j
                            + "");
                else
                    mapObjectList.put((String) ((Map) rebuildMapList.get(id)).get("id[level]"), j
                            + "");

            }

            // Cells are added into the row elements already placed under rootElement; the document
            // this call returns is not used here.
            this.getXML(context, topLevelObjectList, tempCombinedStructMapList, tableName,
                    lzDate, mapObjectList, topLevelRowElements);
        }

        return new Document(rootElement);
    }

    /**
     * This method returns the row elements for the given list of objects.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectList
     *            List of Maps containing the object data
     * @param filterByLevel
     *            a <code>boolean</code> value representing whether to show this
     *            row
     * @param topLevelRowElements
     *            collects the top-level row elements
     */
    public ArrayList getRowElements(Context context, MapList objectList, boolean expandRows,
            boolean filterByLevel, String filterLevel, MapList topLevelObjectList,
            ArrayList topLevelRowElements) throws FrameworkException
    {
        // Delegates with top-level rows included.
        return getRowElements(context, objectList, expandRows, filterByLevel, filterLevel,
                topLevelObjectList, topLevelRowElements, true);
    }

    public ArrayList getRowElements(Context context, MapList objectList, boolean expandRows,
            boolean filterByLevel, String filterLevel, MapList topLevelObjectList,
            ArrayList topLevelRowElements, boolean includeTopLevels) throws FrameworkException
    {
        try
        {
            // Builds one "r" element per map, recursing into children, and returns rows filtered
            // by level. It also gathers top-level maps and rows for cell building.
            ArrayList rowElements = new ArrayList();
            // The flag is not reset for each row: once one row counts as top level, every later
            // row in this call is gathered as well.
            boolean isTopLevel = false;
            ArrayList tempTopLevelList = new ArrayList();

            for (int j = 0; objectList != null && j < objectList.size(); j++)
            {
                Map localObjectMap = null;
                localObjectMap = (Map) objectList.get(j);

                String id = (String) localObjectMap.get("id");
                String connId = (String) localObjectMap.get("id[connection]");
                String level = (String) localObjectMap.get("level");

                // Levels 0 and 1 count as top level, and with includeTopLevels false every row
                // does.
                if ("0".equals(level) || "1".equals(level) || !includeTopLevels)
                    isTopLevel = true;

                String type = (String) localObjectMap.get("type");
                String relName = (String) localObjectMap.get("relationship");
                String relDir = (String) localObjectMap.get("to.id[direction]");
                String parentId = (String) localObjectMap.get("id[parent]");
                String pId = (String) localObjectMap.get("parentLevel");
                MapList nChildList = (MapList) localObjectMap.get("children");
                Map rightLocalObjectMap = (Map) localObjectMap.get("obj2");
                MapList rightChildList = null;
                if (rightLocalObjectMap != null
                        && (MapList) rightLocalObjectMap.get("children") != null)
                    rightChildList = (MapList) rightLocalObjectMap.get("children");

                String matchresult = (String) localObjectMap.get("matchresult");
                if (relDir == null)
                    relDir = (String) localObjectMap.get("direction");

                String levelId = (String) localObjectMap.get("id[level]");
                String treeNodeColor = (String) localObjectMap.get("selection");
                String rowEditable = (String) localObjectMap.get("RowEditable");
                // The attribute names are short: o is the object id, r the connection id, p the
                // parent object id, d the direction, id the level id and pid the parent level.
                Element rowElement = new Element("r");
                if (id != null)
                    rowElement.setAttribute("o", id);
                if (connId != null)
                    rowElement.setAttribute("r", connId);
                if (parentId != null)
                    rowElement.setAttribute("p", parentId);
                if (relDir != null)
                    rowElement.setAttribute("d", relDir);
                if (levelId != null)
                    rowElement.setAttribute("id", levelId);
                if (type != null)
                    rowElement.setAttribute("type", type);
                if (relName != null)
                    rowElement.setAttribute("rel", relName);
                if (pId != null)
                    rowElement.setAttribute("pid", pId);
                if (matchresult != null)
                {
                    rowElement.setAttribute("matchresult", matchresult);
                    Map obj2 = null;

                    // Common rows also carry the right object's attributes under names ending in
                    // 2, and in the unique-to-left report they get displayRow set to false.
                    if ("common".equalsIgnoreCase(matchresult))
                    {
                        obj2 = (Map) localObjectMap.get("obj2");
                        if (obj2 != null)
                            setSecondObjectInfo(rowElement, obj2);
                        if (this._ReportFormat.equals(UNIQUE_LEFT_REPORT))
                            rowElement.setAttribute("displayRow", "false");

                    }
                    rowElement.setAttribute("display", "block");
                }

                if (level != null)
                {
                    rowElement.setAttribute("level", level);
                }
                else
                {
                    rowElement.setAttribute("editMask", "false");
                }

                if (treeNodeColor != null)
                {
                    // "multiple" becomes s=m and "single" becomes s=s; any other value sets
                    // nothing.
                    if (treeNodeColor.equalsIgnoreCase("multiple"))
                        rowElement.setAttribute("s", "m");
                    else if (treeNodeColor.equalsIgnoreCase("single"))
                        rowElement.setAttribute("s", "s");
                }

                // Any RowEditable value other than empty or "show" locks the row.
                if (rowEditable != null && !"".equals(rowEditable) && !"show".equalsIgnoreCase(rowEditable))
                    rowElement.setAttribute("editMask", "false");

                // The right children of a common row are nested first, with level filtering forced
                // on; the left children follow below.
                if (expandRows && rightChildList != null && filterByLevel)
                {
                    rowElement.setAttribute("expand", "true");
                    ArrayList crElements = getRowElements(context, rightChildList, expandRows, true,
                            filterLevel, topLevelObjectList, topLevelRowElements);
                    for (int index = 0; index < crElements.size(); index++)
                    {
                        rowElement.addContent((Element) crElements.get(index));
                    }
                }

                // Left children keep the caller's filterByLevel value, so they are nested even
                // when filtering is off.
                if (expandRows && nChildList != null)
                {
                    rowElement.setAttribute("expand", "true");
                    ArrayList crElements = getRowElements(context, nChildList, expandRows,
                            filterByLevel, filterLevel, topLevelObjectList, topLevelRowElements);
                    for (int index = 0; index < crElements.size(); index++)
                    {
                        rowElement.addContent((Element) crElements.get(index));
                    }

                }

                String rootNode = (String) localObjectMap.get("Root Node");
                if (rootNode != null)
                {
                    if ("true".equalsIgnoreCase(rootNode))
                    {
                        // The root row's matchresult becomes "parent", replacing any earlier
                        // value, and the row gets the right root's attributes from obj2.
                        rowElement.setAttribute("matchresult", "parent");
                        rowElement.setAttribute("display", "block");

                        rightLocalObjectMap = (Map) localObjectMap.get("obj2");
                        setSecondObjectInfo(rowElement, rightLocalObjectMap);

                    }
                }
                String elementlevel = rowElement.getAttributeValue("level");

                // With filtering on, rows deeper than filterLevel are built but not returned, so
                // they are not nested under their parent either. Example: filterLevel "1" keeps
                // level 0 and level 1 rows and drops level 2 rows.
                if (filterByLevel && Integer.parseInt(elementlevel) <= Integer.parseInt(filterLevel))
                    rowElements.add(rowElement);
                if (!filterByLevel)
                    rowElements.add(rowElement);
                if (topLevelObjectList != null && isTopLevel)
                    tempTopLevelList.add(rowElement);
            }// for

            // The gathered rows are prepended, so an outer call's rows end up before those its
            // nested calls added. Example: when both count as top level, a row R whose child C was
            // gathered by the nested call gives [R, C].
            if (topLevelObjectList != null && isTopLevel)
            {
                topLevelObjectList.addAll(0, objectList);
                topLevelRowElements.addAll(0, tempTopLevelList);
            }

            return rowElements;
        }
        catch (Exception exc)
        {
            throw new FrameworkException(exc);
        }
    }

    /**
     * This method adds the second compare object info to the row element of the
     * first object
     * 
     * @param rowElement -
     *            rowElement
     * @param localObjectMap -
     *            Map of object
     */
    public void setSecondObjectInfo(Element rowElement, Map localObjectMap)
    {
        // Copies the right object's attributes onto the row under names ending in 2, skipping null
        // values; the map itself must not be null.
        String id = (String) localObjectMap.get("id");
        String connId = (String) localObjectMap.get("id[connection]");
        String level = (String) localObjectMap.get("level");
        String type = (String) localObjectMap.get("type");
        String relName = (String) localObjectMap.get("relationship");
        String relDir = (String) localObjectMap.get("to.id[direction]");
        String parentId = (String) localObjectMap.get("id[parent]");
        String pId = (String) localObjectMap.get("parentLevel");
        String levelId = (String) localObjectMap.get("id[level]");

        if (id != null)
            rowElement.setAttribute("o2", id);
        if (connId != null)
            rowElement.setAttribute("r2", connId);
        if (parentId != null)
            rowElement.setAttribute("p2", parentId);
        if (relDir != null)
            rowElement.setAttribute("d2", relDir);
        if (levelId != null)
            rowElement.setAttribute("id2", levelId);
        if (type != null)
            rowElement.setAttribute("type2", type);
        if (relName != null)
            rowElement.setAttribute("rel2", relName);
        if (pId != null)
            rowElement.setAttribute("pid2", pId);
        if (level != null)
            rowElement.setAttribute("level2", level);

    }

    /**
     * Splits the combined object list into the left and right object lists.
     * 
     * @param objlist
     *            a object list of left and right object
     * @return HashMap with "object1Childlist" and "object2Childlist"
     * @exception Exception if operation fails
     */

    public HashMap extractObjLists(MapList objlist) throws Exception
    {
        // Splits combined rows into object1Childlist (left) and object2Childlist (right) in list
        // order; these are the keys the cell-building getXML reads in its two passes.
        HashMap tempObjectMap = new HashMap(2);
        try
        {
            // use list for created objectlist for left hand side and right hand
            // side object
            MapList leftObjList = new MapList();
            MapList rightObjList = new MapList();
            int mapListSize = objlist.size();
            for (int i = 0; i < mapListSize; i++)
            {
                Map objectMap = (Map) objlist.get(i);

                // Null entries are skipped.
                if (objectMap != null)
                {
                    String objMatchResult = (String) objectMap.get("matchresult");
                    // A common row goes to the left list and its obj2 to the right list, so a pair
                    // lands on both sides.
                    if ("common".equalsIgnoreCase(objMatchResult))
                    {
                        leftObjList.add(objectMap);
                        if (objectMap.get("obj2") != null)
                            rightObjList.add(objectMap.get("obj2"));
                    }
                    else if ("right".equalsIgnoreCase(objMatchResult))
                        rightObjList.add(objectMap);
                    else if ("left".equalsIgnoreCase(objMatchResult))
                        leftObjList.add(objectMap);
                    else
                    {
                        // Rows without a known matchresult, such as the root, are handled like
                        // common rows.
                        leftObjList.add(objectMap);
                        if (objectMap.get("obj2") != null)
                            rightObjList.add(objectMap.get("obj2"));
                    }
                }
            }
            tempObjectMap.put("object1Childlist", leftObjList);
            tempObjectMap.put("object2Childlist", rightObjList);

        }
        catch (Exception exp)
        {
            exp.printStackTrace();
            throw exp;
        }
        return tempObjectMap;
    }

    /**
     * This method returns the XML Document for the given list of objects.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectList
     *            List of Maps containing the object data
     * @param ObjList
     *            List of Maps containing both left and right object data.
     */
    public Document getXML(Context context, MapList objectList, HashMap ObjList,
            String tableName, String languageStr, HashMap objectMapPositionIndex)
    throws Exception
    {
        // Delegates with no row elements, so the method builds its own document.
        return getXML(context, objectList, ObjList, tableName, languageStr,
                objectMapPositionIndex, null);
    }

    /**
     * This method returns the XML Document for the given list of objects.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectList
     *            List of Maps containing the object data<code>Context</code>
     * @param ObjList
     *            List of Maps containing both left and right object data.
     * @param tableName
     *            the name of the table
     * @param languageStr
     *            the language used for i18n
     * @param topLevelRowElements
     *            the row elements to fill with cells
     * @return Document containing the metadata and data of the indented table for
     *         the given default object of the specified table.
     * @throws <code>Exception</code>
     *             when operation fails
     */
    public Document getXML(Context context, MapList objectList, HashMap ObjList,
            String tableName, String languageStr, HashMap objectMapPositionIndex,
            ArrayList topLevelRowElements) throws Exception
    {
        // When row elements are supplied, cells are added into them and document stays null. A
        // fresh document is created only when no row elements are given.
        Document document = null;
        // Character code used as a split marker when the combined cell markup has to be split back
        // into one span per cell.
        int delimiter = 8;
        SAXBuilder builder = new SAXBuilder();
        // Cell values built from object data are parsed as markup below; this builder rejects
        // doctype declarations and does not load external entities.
        builder
        .setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        String noAccessString = "";
        // A value of "false" turns off URL formatting of cell values for every column.
        String dynamicURLEnabled = EnoviaResourceBundle.getProperty(context,
        "emxFramework.DynamicURLEnabled");
        try
        {

            StringList ignoredColTypes = FrameworkUtil.split(getIgnoredColumnTypes(), ",");
            HashMap tableMap = this.getTableData(tableName);
            HashMap requestMap = this.getRequestMap(tableMap);
            boolean isDisplayStructureEntire = false;
            // In entire-structure mode, rows start with selection disabled. Rows that are
            // left-only or right-only, or that have a differing compare cell, get selection back.
            if ("true".equals((String) requestMap.get("displayEntireStructure")))
                isDisplayStructureEntire = true;
            HashMap diffCodeReportList = new HashMap();
            String language = getValue(requestMap, "languageStr");
            // This text is shown instead of values on rows without read access and in place of
            // #DENIED! values.
            noAccessString = EnoviaResourceBundle.getProperty(context,
                    "emxFrameworkStringResource", context.getSession().getLocale(),
                    "emxFramework.Access.NoAccess");
            // One slot per indexed row, first filled with "" and then with row elements at their
            // positions. hideCommonRows and setDiffCode read it and skip the placeholder strings
            // through their catch blocks.
            ArrayList localObjectList = new ArrayList(this._CombinedIndexedObjList.size());

            for (int i = 0; i < this._CombinedIndexedObjList.size(); i++)
                localObjectList.add("");

            // Get column list
            MapList columnList = getColumns(tableMap);
            RelationshipWithSelectList relWithSelectList = null;
            BusinessObjectWithSelectList busWithSelectList = null;
            Vector[] vpStdColVector = null;
            Vector[] vpuTableColVector = null;
            Vector[] vpImageColVector = null;
            Vector[] vpFileNameVector = null;
            // objectList must not be empty. A Root Node flag on the first row marks that row's
            // freeze-pane cell with FPRootCol.
            String rootNodeFlag = (String) ((Map) objectList.get(0)).get("Root Node");
            boolean displayRoot = false;
            if (rootNodeFlag != null)
            {
                if ("true".equalsIgnoreCase(rootNodeFlag))
                    displayRoot = true;
            }
            // find the freeze pane column name.
            String freezePaneColumnNameList = this.getValue(requestMap, "freezePane");
            HashMap freezePaneColumn = null;
            // The freeze pane column is the one named in the request, or the first column when
            // none is named.
            if (freezePaneColumnNameList != null && freezePaneColumnNameList.length() > 0)
                freezePaneColumn = getColumn(context, columnList, freezePaneColumnNameList);
            else
                freezePaneColumn = (HashMap) columnList.get(0);

            // Only without supplied row elements is a fresh document built here.
            if (topLevelRowElements == null)
            {
                Element rootElement = new Element("mxRoot");
                document = new Document(rootElement);
                Element rowsElement = new Element("rows");
                rootElement.addContent(rowsElement);
                Element rElements = new Element("r");
                rElements.setAttribute("t", "" + System.currentTimeMillis());
                rowsElement.setAttribute("total", Integer.toString(objectList.size()));
            }

            StringBuffer tempColumnValue = new StringBuffer(120);
            StringBuffer columnDisplayValue = new StringBuffer(120);
            HashMap levelTree = new HashMap();
            HashMap compareColumn = new HashMap();
            // Pass 1 reads object1Childlist (left) and pass 2 reads object2Childlist (right). The
            // unique-to-left report stops after pass 1, matching its single column set.
            int sint = 1;
            int fint = 3;
            if (this._ReportFormat.equals(UNIQUE_LEFT_REPORT))
                fint = 2;
            int idCount = 0;
            HashMap showRangeExist = new HashMap();
            // spanMarkup and spanCells are cleared at the start of each pass and grow together,
            // one entry per queued cell.
            StringBuffer spanMarkup = new StringBuffer(objectList.size() * 10);
            ArrayList spanCells = new ArrayList(objectList.size());
            // flags 66: case-insensitive, Unicode-aware matching
            MxPattern htmlPattern = MxPattern.compile("(mailTo\\s*:|:openDynamicURLWindow)", 66);

            for (int i = sint; i < fint; i++)
            {
                MapList objList = (MapList) ObjList.get("object" + i + "Childlist");

                // Column values for this side's objects. The business object and relationship
                // lists are indexed by j, while the program, image, checkbox and file vectors are
                // indexed by column and then by k.
                HashMap objectColumnVectorMap = this.getColumnValuesMap(context, columnList,
                        objList, tableMap, true);

                if (objectColumnVectorMap != null)
                {
                    busWithSelectList = (BusinessObjectWithSelectList) objectColumnVectorMap
                    .get("Businessobject");
                    relWithSelectList = (RelationshipWithSelectList) objectColumnVectorMap
                    .get("Relationship");
                    vpStdColVector = (Vector[]) objectColumnVectorMap.get("Program");
                    vpImageColVector = (Vector[]) objectColumnVectorMap.get("Image");
                    vpuTableColVector = (Vector[]) objectColumnVectorMap.get("Checkbox");
                    vpFileNameVector = (Vector[]) objectColumnVectorMap.get("File");

                }

                spanMarkup.setLength(0);
                spanCells.clear();
                // k advances only after rows with read access, so it differs from j once a row
                // without access has been seen.
                int k = 0;
                for (int j = 0; j < objList.size(); j++)

                {
                    Map resultMap = (Map) objList.get(j);

                    // This is the level id, not the level number; compareColumn below is keyed by
                    // the same string.
                    String level = (String) resultMap.get("id[level]");
                    // In pass 2 the right half of a common pair shares the left row's id, so its
                    // cells land in the row built in pass 1; right-only ids are new here.
                    Element r_new = (Element) levelTree.get(level);
                    HashMap compareMap = new HashMap();
                    ArrayList rangeList = getCompareCriteria();

                    if (r_new == null)
                    {
                        // The position of this row in topLevelRowElements. idCount caps how many
                        // rows are taken, and once the cap is reached, further unseen ids are
                        // skipped without cells.
                        String indexPostion = (String) objectMapPositionIndex.get(level);

                        if (topLevelRowElements != null && idCount < topLevelRowElements.size())
                        {
                            r_new = (Element) topLevelRowElements.get(Integer
                                    .parseInt(indexPostion));
                            idCount++;
                            localObjectList.set(Integer.parseInt(indexPostion), r_new);
                        }
                        else
                        {
                            continue;
                        }
                    }

                    if (isDisplayStructureEntire)
                        r_new.setAttribute("disableSelection", "true");

                    String levelValue = getValue(resultMap, "level");
                    boolean isAccess = true;
                    // objReadAccess "false" turns access off; a missing or empty value leaves it
                    // on.
                    if (UIUtil.isNotNullAndNotEmpty((String) resultMap.get("objReadAccess")))
                        isAccess = (Boolean.valueOf((String) resultMap.get("objReadAccess")))
                        .booleanValue();

                    r_new.setAttribute("t", "" + System.currentTimeMillis());

                    // In pass 2 only the root row, id "0", gets right-side ids; each row handled
                    // in pass 1 is refreshed with its left-side ids.
                    if (i == 2 && "0".equals(level))
                    {
                        r_new.setAttribute("o2", getValue(resultMap, "id"));
                        r_new.setAttribute("p2", getValue(resultMap, "id[parent]"));
                        r_new.setAttribute("r2", getValue(resultMap, "id[connection]"));
                        r_new.setAttribute("d2", getValue(resultMap, "direction"));
                        r_new.setAttribute("id2", getValue(resultMap, "id[level]"));

                    }
                    else if (i == 1)
                    {
                        r_new.setAttribute("o", getValue(resultMap, "id"));
                        r_new.setAttribute("p", getValue(resultMap, "id[parent]"));
                        r_new.setAttribute("r", getValue(resultMap, "id[connection]"));
                        r_new.setAttribute("d", getValue(resultMap, "direction"));
                        r_new.setAttribute("id", getValue(resultMap, "id[level]"));
                    }
                    // Without access the row gets ra=f and disableSelection, and RowEditable
                    // becomes false, which locks its cells below.
                    if (isAccess)
                        r_new.setAttribute("ra", "t");
                    else
                    {
                        r_new.setAttribute("ra", "f");
                        r_new.setAttribute("disableSelection", "true");
                        resultMap.put("RowEditable", "false");
                    }
                    String treeColor = getValue(resultMap, "selection");
                    if (treeColor != null && treeColor.length() > 0)
                    {
                        // s takes the first letter of the selection value, so "single" gives "s".
                        r_new
                        .setAttribute("s", treeColor.substring(0, 1));
                    }

                    String structureBrowser = getValue(requestMap, "isIndentedView");
                    String match = getValue(resultMap, "matchresult");

                    MapList compareStructBrowserMapList = new MapList();
                    for (int kcol = 0; kcol < columnList.size(); kcol++)
                    {
                        boolean useRootLabel = false;
                        HashMap cMap = (HashMap) columnList.get(kcol);
                        String rootLabelValue = "";
                        boolean rootColumn = false;
                        // The freeze-pane column is the root column for the level-0 row, or for
                        // every row when isIndentedView is false. A Root Label replaces its value,
                        // but only in pass 1.
                        if (freezePaneColumn.equals(cMap)
                                && ("0".equals(levelValue) || "false"
                                        .equalsIgnoreCase(structureBrowser)))
                        {
                            rootColumn = true;
                            rootLabelValue = this.getSetting(freezePaneColumn, "Root Label");
                            if (rootLabelValue != null && !"".equals(rootLabelValue)
                                    && sint == i)
                            {
                                useRootLabel = true;
                                String rootLabelRegSuit = this.getSetting(freezePaneColumn,
                                "Registered Suite");
                                String suiteResource = UINavigatorUtil.getStringResourceFileId(
                                        context, rootLabelRegSuit);
                                try
                                {
                                    // Root Label is a resource key looked up in the column's
                                    // registered suite. A resulting value that contains $< is then
                                    // expanded against the row's object, or without an object when
                                    // the row has no id.
                                    rootLabelValue = EnoviaResourceBundle.getProperty(context,
                                            suiteResource, new Locale(language), rootLabelValue);
                                }
                                catch (Exception e)
                                {
                                    throw new FrameworkException(e.toString());
                                }
                                if (rootLabelValue.indexOf("$<") >= 0)
                                {
                                    String strObjectId = getValue(resultMap, "id");
                                    if (strObjectId != null && strObjectId.length() > 0)
                                        rootLabelValue = UIExpression.substituteValues(context,
                                                rootLabelValue, strObjectId);
                                    else
                                        rootLabelValue = UIExpression.substituteValues(context,
                                                rootLabelValue);
                                }

                                rootLabelValue = UIComponent.getI18nNoAccessStringValue(context,
                                        rootLabelValue, language);
                            }
                        }

                        String typeFlag = getSetting(cMap, "Column Type");
                        String colAType = this.getSetting(cMap, "Admin Type");
                        String href = getHRef(cMap);
                        String compareReport = getSetting(cMap, "Compare Report");
                        tempColumnValue.setLength(0);
                        columnDisplayValue.setLength(0);
                        String dateMS = "";

                        StringList valuesList = new StringList();
                        String editFlagY = "true";
                        StringList sl1 = new StringList();
                        String tempEditFlag = getValue(resultMap, "RowEditable");
                        // check column editability based on expressions
                        if (tempEditFlag != null && !"".equals(tempEditFlag) && !"show".equalsIgnoreCase(tempEditFlag))
                        {
                            // Any RowEditable value other than empty or "show", including the
                            // false set for rows without access, locks every cell of the row.
                            editFlagY = "false";
                        }
                        else
                        {	
	                        // Edit Access Mask lists access names to check on this row's business
	                        // object. Example: "modify,promote" checks current.access[modify] and
	                        // then current.access[promote], and the first "false" locks the cell
	                        // and ends the loop.
	                        boolean goForAccessExpr=true;
	                        // Check if editable properties of the related objects can be
	                        // modified
	                        // .Get the required select and then check.
	                        String sCheckEditable = this.getSetting(cMap,
	                        "Edit Access Mask");
	                        if (sCheckEditable != null)
	                        {
	                            // There are certain selectable on
	                            // the Related Properties which we need to check if the user
	                            // has modify access
	                            StringTokenizer stoken = new StringTokenizer(sCheckEditable, ",");
	
	                            // .go for all the select in the
	                            // setting
	                            while (stoken.hasMoreTokens() && goForAccessExpr)
	                            {
	                                // .prepare the required select
	                                StringBuffer sb = new StringBuffer(64);
	                                // Each name is trimmed and wrapped into the access selectable
	                                // before it is read for row j.
	                                sb.append("current.access[").append(stoken.nextToken().trim()).append("]");
	                                StringList sl = busWithSelectList.getElement(j)
	                                .getSelectDataList(sb.toString());
	                                if (sl != null && "false".equalsIgnoreCase((String) sl.get(0)))
	                                {
	                                    // .No modify access then
	                                    // disallow editing the Primary
	                                    // Column as well.
	                                    editFlagY = "false";
	                                    goForAccessExpr=false;
	                                }
	                            }
	                        }
                        }
                        int assessPos = -1;
                        String tempStrsmatrixColSelectable = "";
                        StringList sl2 = new StringList();
                        String attrTypeName = "";
                        String strFieldType = this.getSetting(cMap, "Field Type");
                        boolean isTNRExpr = false;
                        if (typeFlag.equals("businessobject"))
                        {
                            String sBOSelectable = getBusinessObjectSelect(cMap);
                            isTNRExpr = UIExpression.isTNRExpression(context, sBOSelectable);

                        }
                        // Type-name-revision expressions still show their values on rows without
                        // read access; every other column shows the no-access text.
                        if (!isAccess && !isTNRExpr)
                        {
                            valuesList.add(noAccessString);
                        }
                        else if (typeFlag.equals("businessobject"))
                        {
                            String sBOSelectable = getBusinessObjectSelect(cMap);
                            // The UOM display applies to attribute fields associated with a unit
                            // of measure that are not alphanumeric and are not already a UOM
                            // expression.
                            boolean isUOMAttribute = "true"
                            .equalsIgnoreCase(getValue(cMap, "AssociatedWithUOM"))
                            && strFieldType.equalsIgnoreCase("attribute")
                            && sBOSelectable.indexOf("attribute[") != -1
                            && !isAlphanumericField(cMap)
                            && !UOMUtil.isUOMAttributeExpression(sBOSelectable);
                            BusinessObjectWithSelect curBusObj = (BusinessObjectWithSelect) busWithSelectList
                            .elementAt(j);
                            if (useRootLabel)
                                valuesList.add(rootLabelValue);
                            else if (isUOMAttribute)
                            {
                                String origDBUnit = "";
                                String origInputValue = "";
                                String origDisplayAsIsValue = "";
                                String uomContext = "";
                                String currentValue = "";
                                uomContext = PersonUtil.getUnitOfMeasure(context);
                                String sUOMSystemSelect = getValue(cMap, "UOM System Select");
                                String sUOMInputSelect = getValue(cMap, "UOM Input Select");
                                // The database unit is appended in parentheses only when the
                                // system select is set and the user's unit preference is neither
                                // empty nor As Entered.
                                if (sUOMSystemSelect.length() > 0 && uomContext != null && !"".equals(uomContext)
                                        && !"As Entered".equalsIgnoreCase(uomContext))
                                    origDBUnit = UOMUtil.convertToI18nUnitName(curBusObj.getSelectData(sUOMSystemSelect),language);
                                currentValue = curBusObj.getSelectData(sUOMInputSelect);
                                if(currentValue != null && currentValue.trim().length()>0)
                                {
                                    StringList dimensionInfo = FrameworkUtil.split(currentValue, " ");
                                    origDisplayAsIsValue = (String)dimensionInfo.get(0);
                                    origInputValue = (String)dimensionInfo.get(1);
                                }
                                // The shown value is the whole input-select value with its unit
                                // name translated, followed by the database unit in parentheses
                                // when one was found.
                                origInputValue = UOMUtil.convertToI18nUnitName(currentValue, language);
                                if(origDBUnit != null && origDBUnit.length()>0)
                                    origInputValue += " (" + origDBUnit + ")";

                                valuesList.add(origInputValue);
                            }
                            else
                            {
                                // Other business object columns take every value of the
                                // selectable, so a multi-valued select gives several values.
                                valuesList = curBusObj.getSelectDataList(sBOSelectable);

                            }

                            // An empty first value in the root column is replaced by the object's
                            // translated type, name and revision.
                            if (valuesList != null && "".equals((String) valuesList.firstElement())
                                    && rootColumn && !useRootLabel)
                            {
                                valuesList = new StringList();
                                valuesList.add(getRootTypeNameRevision(context, resultMap,
                                        language));
                            }

                            // For attribute fields the attribute's type name is read to confirm
                            // the attribute exists, and an empty result locks the cell. Example:
                            // "attribute[Weight].value" is cut to "attribute[Weight]" and read as
                            // "attribute[Weight].type.name".
                            if (strFieldType != null && "attribute".equalsIgnoreCase(strFieldType))
                            {
                                int astPosition = sBOSelectable.indexOf("attribute[");
                                if (astPosition >= 0)
                                {
                                    int firstBracket = sBOSelectable.indexOf("]", astPosition);
                                    tempStrsmatrixColSelectable = sBOSelectable.substring(
                                            astPosition, firstBracket + 1)
                                            + ".type.name";
                                }

                                StringList tempbusselect = busWithSelectList.getElement(j)
                                .getSelectDataList(tempStrsmatrixColSelectable);
                                if (tempbusselect != null)
                                {
                                    attrTypeName = (String) tempbusselect.get(0);
                                }

                                if (attrTypeName == null
                                        || "".equals(attrTypeName.trim()))
                                {
                                    editFlagY = "false";
                                }
                            }
                        }
                        // .if no access then disallow editing
                        else if (typeFlag.equals("relationship"))
                        {
                            // Relationship columns read the connection's data table for row j; if
                            // that fails, the table stays empty.
                            String sRelSelectable = getRelationshipSelect(cMap);
                            Hashtable relTable = new Hashtable();

                            try
                            {
                                relTable = ((RelationshipWithSelect) relWithSelectList.elementAt(j))
                                .getRelationshipData();
                            }
                            catch (Exception e)
                            {
                            }

                            try
                            {
                                boolean isUOMAttribute = "true"
                                .equalsIgnoreCase(getValue(cMap, "AssociatedWithUOM"))
                                && strFieldType.equalsIgnoreCase("attribute")
                                && sRelSelectable.indexOf("attribute[") != -1
                                && !isAlphanumericField(cMap)
                                && !UOMUtil.isUOMAttributeExpression(sRelSelectable);

                                if (useRootLabel)
                                    valuesList.add(rootLabelValue);
                                else if (isUOMAttribute)
                                {
                                    String origDBUnit = "";
                                    String origInputValue = "";
                                    String origDisplayAsIsValue = "";
                                    String uomContext = "";
                                    String currentValue = "";
                                    uomContext = PersonUtil.getUnitOfMeasure(context);
                                    String sUOMSystemSelect = getValue(cMap, "UOM System Select");
                                    String sUOMInputSelect = getValue(cMap, "UOM Input Select");
                                    if (sUOMSystemSelect.length() > 0 && uomContext != null && !"".equals(uomContext)
                                            && !"As Entered".equalsIgnoreCase(uomContext))
                                        origDBUnit = UOMUtil.convertToI18nUnitName((String) relTable
                                                .get(sUOMSystemSelect), language);
									currentValue = (String) relTable.get(sUOMInputSelect);

                                    if(currentValue != null)
                                    {
                                        StringList dimensionInfo = FrameworkUtil.split(currentValue, " ");
                                        origDisplayAsIsValue = (String)dimensionInfo.get(0);
                                        origInputValue = (String)dimensionInfo.get(1);
                                    }
                                    origInputValue = UOMUtil.convertToI18nUnitName(currentValue, language);
                                    if(origDBUnit != null && origDBUnit.length()>0)
                                        origInputValue += " (" + origDBUnit + ")";

                                    valuesList.add(origInputValue);
                                }
                                else
                                {
                                    // When the table holds a StringList rather than a String, this
                                    // cast throws, and the catch below takes the StringList itself
                                    // as the value list.
                                    valuesList.add((String) relTable.get(sRelSelectable));
                                }
                            }
                            catch (Exception e)
                            {
                                valuesList = (StringList) relTable.get(sRelSelectable);
                            }

                            if (valuesList != null && "".equals((String) valuesList.firstElement())
                                    && rootColumn && !useRootLabel)
                            {
                                valuesList = new StringList();
                                valuesList.add(getRootTypeNameRevision(context, resultMap,
                                        language));
                            }

                            if (strFieldType != null && "attribute".equalsIgnoreCase(strFieldType))
                            {
                                int astPosition = sRelSelectable.indexOf("attribute[");
                                if (astPosition >= 0)
                                {
                                    int firstBracket = sRelSelectable.indexOf("]", astPosition);
                                    tempStrsmatrixColSelectable = sRelSelectable.substring(
                                            astPosition, firstBracket + 1)
                                            + ".type.name";
                                }

                                try
                                {
                                    sl1.add((String) relTable.get(tempStrsmatrixColSelectable));
                                }
                                catch (Exception e)
                                {
                                    sl1 = (StringList) relTable.get(tempStrsmatrixColSelectable);

                                }

                                if (sl1 != null)
                                    attrTypeName = (String) sl1.get(0);

                                if (attrTypeName == null
                                        || "".equals(attrTypeName.trim()))
                                {
                                    editFlagY = "false";
                                }

                                // A relationship cell on a row without a connection id is locked.
                                String connectionId = getValue(resultMap, "id[connection]");

                                if (connectionId == null || "".equals(connectionId))
                                {
                                    editFlagY = "false";
                                }

                            }
                        }
                        else if (typeFlag.equals("programHTMLOutput") || typeFlag.equals("program"))
                        {
                            if (useRootLabel)
                                valuesList.add(rootLabelValue);
                            else
                            {
                                try
                                {
                                    // Program columns read the vector entry at position k; when
                                    // that entry is a map, the cast fails and its ActualValue is
                                    // used instead.
                                    valuesList.add((String) vpStdColVector[kcol].get(k));
                                }
                                catch (Exception e)
                                {
                                    valuesList
                                    .add((String) ((HashMap) vpStdColVector[kcol]
                                                                            .get(k)).get("ActualValue"));
                                }
                            }
                            if (rootColumn && !useRootLabel)
                            {
                                String val = "";
                                if (valuesList != null)
                                    val = (String) valuesList.firstElement();
                                // In the root column, an empty value or the text "null" falls back
                                // to type, name and revision.
                                if ("".equals(val) || "null".equalsIgnoreCase(val))
                                {
                                    valuesList = new StringList();
                                    valuesList.add(getRootTypeNameRevision(context, resultMap,
                                            language));
                                }
                            }
                        }
                        else if (typeFlag.equalsIgnoreCase("Image"))
                        {
                            if (useRootLabel)
                                valuesList.add(rootLabelValue);
                            else
                            {
                                // Image and file columns fall back to type, name and revision only
                                // in the root column; elsewhere a missing vector gives an empty
                                // value.
                                if (vpImageColVector[kcol] != null)
                                    valuesList.add((String) vpImageColVector[kcol].get(k));
                                else if (vpImageColVector[kcol] == null && rootColumn
                                        && !useRootLabel)
                                {
                                    valuesList.add(getRootTypeNameRevision(context, resultMap,
                                            language));
                                }
                                else
                                    valuesList.add("");
                            }
                        }
                        else if (typeFlag.equals("File"))
                        {
                            if (useRootLabel)
                                valuesList.add(rootLabelValue);
                            else
                            {
                                if (vpFileNameVector[kcol] != null)
                                    valuesList.add((String) vpFileNameVector[kcol].get(k));
                                else if (vpFileNameVector[kcol] == null && rootColumn
                                        && !useRootLabel)
                                {
                                    valuesList.add(getRootTypeNameRevision(context, resultMap,
                                            language));
                                }
                                else
                                    valuesList.add("");
                            }
                        }
                        else
                        {
                            // Other column types produce no value.
                            tempColumnValue.setLength(0);
                        }

                        String alternateOIDExpr = getSetting(cMap,
                        "Alternate OID expression");
                        StringList alternateOIDList = new StringList();
                        String alternateOIDStr = "";
                        // The Alternate OID expression is read only for rows with access, and its
                        // result is set on the cell only when the column has an href.
                        if (isAccess && alternateOIDExpr != null
                                && alternateOIDExpr.length() > 0)
                        {
                            // if this matches a BO select then catch it
                            alternateOIDList = busWithSelectList.getElement(j).getSelectDataList(
                                    alternateOIDExpr);
                            if (alternateOIDList != null)
                            {
                                alternateOIDStr = (String) alternateOIDList.firstElement();
                            }
                        }

                        boolean addIcon = false;
                        String iconFileName = "";
                        String showTypeIcon = getSetting(cMap, "Show Type Icon");
                        String showAlternateIcon = getSetting(cMap, "Show Alternate Icon");
                        StringList iFileList = new StringList();
                        StringList sl = new StringList();
                        // Type icons come from the object's type, and alternate icons from the
                        // Alternate Type expression, the latter only with access. Each name maps
                        // to its icon property under images/, or to the default icon when the
                        // property is empty; only the first icon is set on the cell.
                        if (showTypeIcon != null && showTypeIcon.equals("true"))
                        {// Display type icon
                            sl.addElement(busWithSelectList.getElement(j).getSelectData("type"));
                            addIcon = true;
                        }
                        else
                        { // Display alternate icon
                            if (isAccess && showAlternateIcon != null
                                    && showAlternateIcon.equals("true"))
                            {
                                // get the BO select to get the alternate icon
                                // select field
                                String alternateTypeExpr = getSetting(cMap,
                                "Alternate Type expression");
                                if (alternateTypeExpr != null)
                                {
                                    // if this matches a BO select then catch
                                    // alternate icon
                                    sl = busWithSelectList.getElement(j).getSelectDataList(
                                            alternateTypeExpr);
                                    addIcon = true;
                                }
                            }

                        }
                        if (addIcon && sl != null && sl.size() > 0)
                        {
                            StringItr iFileListItr = new StringItr(sl);
                            while (iFileListItr.next())
                            {
                                StringBuffer sb = new StringBuffer(50);
                                String typeName = (String) iFileListItr.obj();
                                sb.append(UINavigatorUtil.getTypeIconProperty(context, typeName));
                                iconFileName = sb.toString();
                                if (iconFileName == null || iconFileName.length() == 0)
                                {
                                    // No Icon. So using Default icon
                                    sb.setLength(0);
                                    sb.append("images/iconSmallDefault.gif");
                                }
                                else
                                {
                                    // if icon image path is returned, then
                                    // insert "images/"
                                    sb.insert(0, "images/");
                                }
                                iFileList.addElement(sb.toString());
                            }
                        }
                        boolean isFieldmultiVal = false;
                        String multiVal = this.getSetting(cMap, "isMultiVal");
                        // isMultiVal true joins several values with a separator string instead of
                        // ", "; without it, ["a", "b"] gives "a, b".
                        if (UIUtil.isNotNullAndNotEmpty(multiVal))
                            isFieldmultiVal = Boolean.valueOf(multiVal).booleanValue();
                        // Add column values to table's main data
                        if (useRootLabel)
                        {
                            // The value is built one of three ways: a root label is used as is;
                            // with an admin type, every value goes raw into tempColumnValue and
                            // translated into columnDisplayValue; without one, only the first
                            // value fills both.
                            tempColumnValue = new StringBuffer(30);
                            tempColumnValue.append((String) valuesList.firstElement());

                            columnDisplayValue = new StringBuffer(30);
                            columnDisplayValue.append(tempColumnValue.toString());

                        }
                        else if (valuesList != null && colAType != null && valuesList.size() > 0)
                        {
                            int m = 0;
                            StringItr valueItr = new StringItr(valuesList);
                            while (valueItr.next())
                            {
                                // Append separator if there is more than one
                                // entry in StringList
                                if (m > 0)
                                {
                                    StringBuffer tempStringBuffer = new StringBuffer(2);
                                    if (isFieldmultiVal)
                                    {

                                        tempStringBuffer.append("0x08 ");

                                        tempColumnValue.append(tempStringBuffer);
                                        columnDisplayValue.append(tempStringBuffer);
                                        tempStringBuffer.setLength(0);
                                    }
                                    else
                                    {
                                        tempStringBuffer.append(", ");

                                        tempColumnValue.append(tempStringBuffer);
                                        columnDisplayValue.append(tempStringBuffer);
                                        tempStringBuffer.setLength(0);
                                    }
                                }

                                m++;
                                String _pValue = valueItr.obj();

                                // #DENIED! in the raw value becomes the no-access text.
                                tempColumnValue.append(("#DENIED!".equals(_pValue)) ? noAccessString : _pValue);

                                if (!isAccess)
                                {
                                    // Without access only type expressions are translated; other
                                    // values are shown raw.
                                    if (typeFlag.equals("businessobject")
                                            && UIExpression.isTypeExpression(context,
                                                    getBusinessObjectSelect(cMap)))
                                    {
                                        columnDisplayValue.append(UINavigatorUtil
                                                .getAdminI18NString(colAType, _pValue,
                                                        language));
                                    }
                                    else
                                    {
                                        columnDisplayValue.append(_pValue);
                                    }

                                }
                                else
                                {
                                    // State values are translated for a policy, taken from the
                                    // Alternate Policy expression when that is set and otherwise
                                    // from the object's own policy.
                                    if (colAType.equals("State"))
                                    {
                                        String policy = this.getSetting(cMap,
                                        "Alternate Policy expression");
                                        if (policy != null && policy.length() > 0)
                                        {
                                            StringList policyList = busWithSelectList.getElement(j)
                                            .getSelectDataList(policy);

                                            columnDisplayValue
                                            .append(("#DENIED!".equals(_pValue)) ? noAccessString
                                                    : UINavigatorUtil.getStateI18NString(
                                                            (String) policyList.get(0), _pValue,
                                                            language));

                                        }
                                        else
                                        {
                                            columnDisplayValue
                                            .append(UINavigatorUtil
                                                    .getStateI18NString(
                                                            (String) busWithSelectList
                                                            .getElement(j)
                                                            .getSelectDataList("policy")
                                                            .get(0), _pValue, language));

                                        }
                                    }
                                    else if (colAType.startsWith("attribute_"))
                                    {
                                        // attribute_ admin types resolve to an attribute name, and
                                        // the value is translated as one of that attribute's
                                        // ranges.
                                        columnDisplayValue.append(UINavigatorUtil
                                                .getMXI18NString(_pValue, PropertyUtil
                                                        .getSchemaProperty(context, colAType),
                                                        language, "Range"));
                                    }
                                    else
                                    {
                                        columnDisplayValue.append(UINavigatorUtil
                                                .getAdminI18NString(colAType, _pValue, language));
                                    }
                                }
                            }
                        }
                        else if (valuesList != null && valuesList.size() > 0)
                        {
                            // Without an admin type, only the first value is shown.
                            tempColumnValue = new StringBuffer(30);
                            tempColumnValue.append((String) valuesList.firstElement());

                            columnDisplayValue = new StringBuffer(30);
                            columnDisplayValue.append(tempColumnValue.toString());
                        }

                        Element acElement = new Element("c");
                        // The first time a level id is seen, its compare-criteria cells are
                        // remembered by column name, so the other side's row with the same id can
                        // be compared against them.
                        if (levelTree.get((String) resultMap.get("id[level]")) == null)
                        {
                            if (rangeList.contains(this.getName(cMap)))
                                compareMap.put(this.getName(cMap), acElement);
                        }

                        String sFieldFormat = this.getSetting(cMap, "format");
                        // Without access, and outside type-name-revision expressions, both the raw
                        // and the shown value become the no-access text, discarding anything
                        // formatted above.
                        if (!isAccess && isTNRExpr == false)
                        {
                            columnDisplayValue.setLength(0);
                            tempColumnValue.setLength(0);
                            columnDisplayValue.append(noAccessString);
                            tempColumnValue.append(noAccessString);
                        }
                        else
                        {
                            if ("date".equals(sFieldFormat))
                            {
                                // Date cells keep the raw value in "date". When it parses, the
                                // shown text becomes the localized date and msValue gets its
                                // milliseconds; when parsing fails, both are left empty.
                                acElement.setAttribute("date", tempColumnValue.toString());

                                try
                                {
                                    if (tempColumnValue != null
                                            && !"".equalsIgnoreCase(tempColumnValue.toString())
                                            && !"null".equalsIgnoreCase(tempColumnValue
                                                    .toString()))
                                    {
                                        HashMap dateMap = (HashMap) getLzDate(context,
                                                tempColumnValue.toString(), cMap, requestMap,
                                                languageStr);

                                        columnDisplayValue = new StringBuffer(20);
                                        columnDisplayValue.append((String) dateMap.get("value"));
                                        dateMS = (String) dateMap.get("msValue");
                                    }
                                }
                                catch (FrameworkException exc)
                                {
                                    columnDisplayValue.setLength(0);
                                    dateMS = "";
                                }
                                acElement.setAttribute("msValue", dateMS);
                            }

                            if ("user".equals(sFieldFormat))
                            {
                                // User-format cells show the person's full name for the raw value.
                                columnDisplayValue = new StringBuffer();
                                columnDisplayValue.append(PersonUtil.getFullName(context,
                                        tempColumnValue.toString()));
                            }
                        }

                        // "a" holds the raw value, which is what the compare below checks.
                        acElement
                        .setAttribute("a", tempColumnValue.toString());

                        if (compareReport != null)
                        {
                            // A column whose Compare Report setting is "hide" marks its cell, and
                            // the cell is not appended to the row below.
                            if (compareReport.equals("hide"))
                                acElement.setAttribute("comparereport", "false");
                        }

                        if ("false".equals(editFlagY))
                        {
                            acElement.setAttribute("editMask", editFlagY);
                        }

                        if (iFileList != null && iFileList.size() > 0)
                        {
                            acElement.setAttribute("i",
                                    (String) iFileList.firstElement());
                        }
                        if (alternateOIDStr != null && !("".equals(alternateOIDStr))
                                && href != null)
                        {
                            acElement.setAttribute("altOID", alternateOIDStr);
                        }
                        String isDollar = "true";
                        String actualValue = columnDisplayValue.toString();
                        // HTML program output, image and file cells are not escaped and count as
                        // HTML unless a later branch changes iFH.
                        if (typeFlag.equals("programHTMLOutput") || typeFlag.equalsIgnoreCase("Image")
                                || typeFlag.equals("File"))
                        {
                            isDollar = "false";
                        }
                        else
                        {
                            // Non-HTML cells are escaped. The next replacement undoes the double
                            // escape of an already escaped ampersand, so "a &amp; b" becomes "a
                            // &amp;amp; b" and then "a &amp; b" again.
                            actualValue = FrameworkUtil.findAndReplace(actualValue, "&", "&amp;");
                            actualValue = FrameworkUtil.findAndReplace(actualValue, "<", "&lt;");
                            actualValue = FrameworkUtil.findAndReplace(actualValue, ">", "&gt;");
                        }
                        actualValue = FrameworkUtil.findAndReplace(actualValue, "&amp;amp;", "&amp;");

                        String dynamicURL = getSetting(cMap, "Dynamic URL");
                        // URL formatting runs unless it is switched off globally or for this
                        // column; &quot; is turned back into a quote afterwards.
                        if (!"false".equals(dynamicURLEnabled) && !"disable".equals(dynamicURL))
                            actualValue = FrameworkUtil.findAndReplace(UINavigatorUtil.formatEmbeddedURL(
                                    context, actualValue, true, language), "&quot;", "\"");

                        // Text without closing or self-closing tags goes in as plain text. isNF
                        // formats it as a number unless it is empty or the no-access text, and
                        // isPF appends "%", so "12" becomes "12%".
                        if ("true".equals(isDollar) && !actualValue.contains("</") && !actualValue.contains("/>"))
                        {
                            String numberFormat = "";
                            if ("true".equalsIgnoreCase(getSetting(cMap, "isNF"))
                                    && UIUtil.isNotNullAndNotEmpty(actualValue)
                                    && !noAccessString.equalsIgnoreCase(actualValue))
                            {
                                numberFormat = getFormattedNumber(context, actualValue);
                            }
                            else
                            {
                                numberFormat = actualValue.toString();
                            }

                            if ("true".equalsIgnoreCase(getSetting(cMap, "isPF"))
                                    && !UIUtil.isNullOrEmpty(numberFormat))
                            {
                                numberFormat = numberFormat + "%";
                            }

                            acElement.addContent(numberFormat);
                            isDollar = "false";
                        }
                        else if (htmlPattern.matcher(actualValue).find())
                        {
                            // Values with a mailTo or openDynamicURLWindow link get a translated
                            // text node now, and their markup is queued inside mxLink to be parsed
                            // with the other spans after the row loop.
                            spanCells.add(acElement);
                            spanMarkup.append("<spn><mxLink>"+ actualValue +"</mxLink></spn>");
                            acElement.addContent(UINavigatorUtil.formatSymbolicToType(context, columnDisplayValue.toString(), language));
                            isDollar = "false";
                        }
                        else
                        {
                            // Other markup is queued as is; a column with an href is not flagged
                            // as HTML.
                            if (!UIUtil.isNullOrEmpty(getHRef(cMap)))
                            {
                                isDollar = "false";
                            }
                            // Other markup is parsed later together with the rest of this pass's
                            // cells. spanCells and spanMarkup grow in the same order,
                            // so the n-th span goes to the n-th cell.
                            spanCells.add(acElement);
                            spanMarkup.append("<spn>" + actualValue + "</spn>");
                        }

                        // iFH tells whether the cell's content is HTML.
                        acElement.setAttribute("iFH", isDollar);

                        if (freezePaneColumn != null && freezePaneColumn.equals(cMap))
                        {
                            // Only the first row's freeze-pane cell is marked, and only when the
                            // list starts with the root.
                            if (displayRoot && j == 0)
                                acElement.setAttribute("FPRootCol", "true");
                        }

                        // The compare runs when this id already has remembered cells, that is, on
                        // the second side's row of a common pair; the raw values are compared as
                        // strings.
                        if (rangeList.contains(this.getName(cMap)))
                        {
                            String slevelVal = (String) resultMap.get("id[level]");
                            if (compareColumn.get(level) != null)
                            {
                                Element rChild = (Element) ((HashMap) compareColumn
                                        .get(slevelVal)).get(this.getName(cMap));

                                if (!(rChild.getAttributeValue("a")
                                        .equals(tempColumnValue.toString())))
                                {
                                    // column contains diff val add
                                    // diffcode attr.
                                    String diffCode = this.getSetting(cMap, "Diff Code");
                                    // Diff Code has the form priority:code, for example "1:A".
                                    // Only a positive priority records the code for this row, and
                                    // a priority that is not a number gives no code.
                                    if (diffCode != null && diffCode.length() != 0
                                    		&& diffCode.indexOf(":") != -1)
                                    {
                                        // DiffCode should contain priority
                                        // number and DiffCode.ex:"1:A","2:B"
                                        String diffCodePriority = (String) FrameworkUtil
                                        .split(diffCode, ":").elementAt(0);

                                        try
                                        {
                                            if (Integer.parseInt(diffCodePriority) > 0)
                                            {
                                                String diffCodeVal = (String) FrameworkUtil
                                                .split(diffCode, ":").elementAt(1);
                                                HashMap diffMap = new HashMap();
                                                diffMap.put("diffCodePriority", diffCodePriority);
                                                diffMap.put("diffCodeVal", diffCodeVal);
                                                // The row's codes are kept sorted by ascending
                                                // priority number, so getDiffCode reads the lowest
                                                // number first.
                                                compareStructBrowserMapList.add(diffMap);
                                                // sorts the diff codes in ascending
                                                // order of priority.
                                                compareStructBrowserMapList.sort("diffCodePriority",
                                                        "ascending", "integer");
                                                diffCodeReportList.put((String) resultMap
                                                        .get("id[level]"), compareStructBrowserMapList);
                                            }
                                        }
                                        catch (Exception e)
                                        {

                                        }
                                    }
                                    // Both cells are marked different, and unless the row is the
                                    // root, showRangeExist records it as differing.
                                    rChild.setAttribute("compareResult", "different");
                                    acElement.setAttribute("compareResult", "different");
                                    if (isDisplayStructureEntire)
                                        r_new.removeAttribute("disableSelection");
                                    if (!("0".equals(slevelVal)))
                                        showRangeExist.put(slevelVal, "false");
                                }
                            }
                        }

                        // Hidden or ignored-type cells are still built and compared, but they are
                        // not added to the row.
                        if (!"hide".equals(compareReport))
                        {
                            if (!ignoredColTypes.contains(typeFlag))
                                r_new.addContent(acElement);
                        }

                    }

                    if (isAccess)
                        k++;

                    // These are recorded after all columns, so the row's remembered compare cells
                    // are complete before the other side's pass reaches the same id.
                    levelTree.put((String) resultMap.get("id[level]"), r_new);
                    compareColumn.put(level, compareMap);
                    // Left-only rows are marked ADD and padded after their cells, and right-only
                    // rows are marked DEL and padded before them, so each side's cells sit under
                    // its own column set. Example: a left-only row with 3 cells ends with 3 more
                    // blank cells. The unique-to-left report has one column set and no padding.
                    if ("left".equals(match))
                    {
                        r_new.setAttribute("diffcode", "ADD");
                        if (isDisplayStructureEntire)
                            r_new.removeAttribute("disableSelection");
                        if (!(this._ReportFormat.equals(UNIQUE_LEFT_REPORT)))
                            addBlankCells(r_new, "left");
                    }
                    else if ("right".equals(match))
                    {
                        r_new.setAttribute("diffcode", "DEL");
                        if (isDisplayStructureEntire)
                            r_new.removeAttribute("disableSelection");
                        if (!(this._ReportFormat.equals(UNIQUE_LEFT_REPORT)))
                            addBlankCells(r_new, "right");
                    }
                    else if ("common".equals(match))
                    {

                    }
                }

                // All queued spans of the pass are first parsed as one document, and the n-th spn
                // child goes to the n-th queued cell.
                if (spanCells.size() > 0)
                {
                    Object ansObj = null;
                    List parsedSpans;
                    try
                    {
                        Document localD = builder.build(new StringReader("<root>"
                                        + spanMarkup +"</root>"));
                         parsedSpans = localD.getRootElement().getChildren("spn");
                    }
                    catch (Exception e) // parse each span separately when the combined markup is not well-formed
                    {
                        // As a fallback, the boundaries between spans are replaced by the marker
                        // character and split on it, and the outer spn tags are stripped from the
                        // first and last pieces, leaving one cell's markup per piece.
                        StringList spanTexts = FrameworkUtil.split(FrameworkUtil
                                .findAndReplace(spanMarkup.toString(), "</spn><spn>", String.valueOf((char) delimiter)),
                                String.valueOf((char) delimiter));
                        if (spanTexts.size() > 0)
                        {
                            spanTexts.add(0, FrameworkUtil.findAndReplace((String) spanTexts
                                    .remove(0), "<spn>", ""));
                            String lastSpanText = FrameworkUtil.findAndReplace(
                                    (String) spanTexts.remove(spanTexts.size() - 1), "</spn>", "");
                            spanTexts.add(spanTexts.size(), lastSpanText);
                        }
                        parsedSpans = new ArrayList();
                        int span = spanTexts.size();
                        for (int x = 0; x < span; x++)
                        {
                            String spanText = (String) spanTexts.get(x);
                            String spanXml = "<spn>"+ spanText +"</spn>";
                            try
                            {
                                parsedSpans.add(builder.build(new StringReader(spanXml)).getRootElement());
                            }
                            catch (Exception exc) // fall back to plain text for this cell
                            {
                                // An empty span keeps the index alignment with spanCells,
                                // while the cell gets the raw text.
                                parsedSpans.add(
                                        builder.build(new StringReader("<spn/>")).getRootElement());
                                Element acElement = (Element) spanCells.get(x);
                                acElement.addContent((String)spanTexts.get(x));
                                acElement.setAttribute("iFH", "false");
                            }
                        }
                    }

                    // Removing each node through the iterator detaches it from the parsed span so
                    // it can be added to the cell; elements and text are told apart by the cast.
                    for (int a = 0; a < parsedSpans.size(); a++)
                    {
                        Element temp = (Element) parsedSpans.get(a);
                        Element finalEl = (Element) spanCells.get(a);
                        List contentList = temp.getContent();
                        Iterator contentIter = contentList.iterator();

                        while(contentIter.hasNext())
                        {
                            ansObj = contentIter.next();
                            contentIter.remove();
                            try
                            {
                                finalEl.addContent((Element)ansObj);
                            }
                            catch(Exception tt)
                            {
                                finalEl.addContent((Text) ansObj);
                            }
                        }
                    }
                }

            }

            // Only the difference-only and common reports filter rows, based on whether each row
            // differs.
            if (showRangeExist != null
                    && ("Difference_Only_Report".equals(this._ReportFormat)
                            || "Common_Report".equals(this._ReportFormat)))
            {
                localObjectList = hideCommonRows(localObjectList, showRangeExist);
            }
            // Rows with recorded diff codes get the codes of their lowest priority number.
            localObjectList = setDiffCode(localObjectList, diffCodeReportList);

        }
        catch (FrameworkException ex)
        {
            throw ex;
        }
        catch (MatrixException mxe)
        {
            // MatrixException is wrapped as FrameworkException.
            throw new FrameworkException(mxe);

        }

        return document;
    }

    private ArrayList hideCommonRows(ArrayList localObjectList, HashMap showRangeExist)
    {
        MapList mapList = new MapList();
        // Placeholder strings in localObjectList fail the cast and are skipped by the catch.
        for (int x = 0; x < localObjectList.size(); x++)
        // for each row created to be built
        {
            try
            {
                Element elemItr = (Element) localObjectList.get(x);
                String level = elemItr.getAttributeValue("id");
                String isCommonField = (String) showRangeExist.get(level);
                String match = elemItr.getAttributeValue("matchresult");
                // A row counts as unchanged unless the compare marked it "false" in
                // showRangeExist.
                boolean isRangeExist = "false".equals(isCommonField) ? false : true;
                boolean isCommonString = "common".equals(match) ? true : false;
                // The root row, id "0", is never filtered.
                if (!"0".equals(level))
                {
                    // In the difference report, unchanged common rows get filter true, leaving
                    // left-only, right-only and differing rows.
                    if ("Difference_Only_Report".equals(this._ReportFormat))
                    {
                        if (isRangeExist && isCommonString)
                        {
                            elemItr.setAttribute("filter",
                                    (new Boolean("true")).toString());
                        }
                    }
                    else if ("Common_Report".equals(this._ReportFormat))
                    {
                        // In the common report, every row that is not an unchanged common row gets
                        // filter true.
                        if (!(isRangeExist && isCommonString))
                        {
                            elemItr.setAttribute("filter",
                                    (new Boolean("true")).toString());
                        }
                    }
                }
            }
            catch (Exception excep)
            {

            }
        }
        return localObjectList;
    }

    private String getDiffCode(MapList diffCodeList)
    {
        // Groups the codes by priority and returns the codes of the first entry's priority joined
        // with ", ". The list arrives sorted ascending, so that is the lowest number: [1:A, 1:C,
        // 2:B] gives "A, C". setDiffCode only passes lists holding at least one entry.
        String diffCode = "";
        String maxPriority = "";
        HashMap getDiffCodeVal = new HashMap();
        for (int z = 0; z < diffCodeList.size(); z++)
        {
            HashMap diffCodeMap = (HashMap) diffCodeList.get(z);
            if (z == 0)
                maxPriority = (String) diffCodeMap.get("diffCodePriority");
            String diffCodePriority = (String) diffCodeMap.get("diffCodePriority");
            if (getDiffCodeVal.containsKey(diffCodePriority))
            {
                String tempVal = (String) getDiffCodeVal.get(diffCodePriority);
                tempVal = tempVal + ", " + (String) diffCodeMap.get("diffCodeVal");
                getDiffCodeVal.put(diffCodePriority, tempVal);
            }
            else
            {
                getDiffCodeVal.put(diffCodePriority, (String) diffCodeMap.get("diffCodeVal"));
            }
        }

        diffCode = (String) getDiffCodeVal.get(maxPriority);
        diffCode = diffCode.trim();
        return diffCode;
    }

    private ArrayList setDiffCode(ArrayList localObjectList, HashMap diffCodeReportList)
    {
        MapList mapList = new MapList();
        for (int x = 0; x < localObjectList.size(); x++)
        // for each row created to be built
        {
            try
            {
                // Placeholder strings are skipped by the catch; only rows whose compare found a
                // difference in a column with a positive Diff Code have an entry here.
                Element elementItr = (Element) localObjectList.get(x);
                String level = elementItr.getAttributeValue("id");
                MapList diffCode = (MapList) diffCodeReportList.get(level);
                if (diffCode != null)
                {
                    elementItr.setAttribute("diffcode", getDiffCode(
                            diffCode));
                }

            }
            catch (Exception excep)
            {

            }
        }
        return localObjectList;
    }

    /**
     * add blank cells for structure compare UNIQUE report
     * 
     * @param rowElement
     *            Row element.
     * @param queryFrom
     *            indicate the row ADD from left or from right.
     */

    public void addBlankCells(Element rowElement, String queryFrom)
    {
        // getChildren returns the row's live child list, so adding to it adds cells to the row.
        // The blank count equals the existing cell count, which doubles the row.
        List colElements = rowElement.getChildren("c");
        List blankColumnList = getBlankColumnList(colElements.size());
        if ("left".equalsIgnoreCase(queryFrom))
        {
            for (int tempIndex = 0; tempIndex < blankColumnList.size(); tempIndex++)
                colElements.add(blankColumnList.get(tempIndex));
        }
        else if ("right".equalsIgnoreCase(queryFrom))
        {
            // Right-only rows get their blanks in front. Since all blanks are alike, inserting
            // each one at index 0 gives the same row as inserting them as a block.
            for (int tempIndex = 0; tempIndex < blankColumnList.size(); tempIndex++)
                colElements.add(0, blankColumnList.get(tempIndex));
        }

    }

    /**
     * return the ROOT node's type_name_revision.
     * 
     * @param context
     * @param map
     *            - objectMap
     * @param language
     * @return the type, name and revision, or an empty string
     */
    private String getRootTypeNameRevision(Context context, Map map, String language)
    {
        // Reads name, type and revision of the row's object and translates the type. The text
        // "type name revision" is returned only when all three are non-empty, and any failure
        // gives "".
        String desc = "";
        try
        {
            String objID = getValue(map, "id");

            StringList objSelect = new StringList();
            objSelect.add("name");
            objSelect.add("type");
            objSelect.add("revision");

            DomainObject object = new DomainObject(objID);
            Map map1 = object.getInfo(context, objSelect);

            String name = getValue(map1, "name");
            String type = UINavigatorUtil.getAdminI18NString(
                    "Type", getValue(map1, "type"), language);
            String revision = getValue(map1, "revision");

            if (name.length() > 0 && type.length() > 0 && revision.length() > 0)
            {
                String i18nType = i18nNow.getBasicI18NString(type, language);
                desc = i18nType + " " + name + " " + revision;
            }

        }
        catch (Exception ex)
        {
            desc = "";
        }
        return desc;
    }

    /**
     * Returns the XML of the compared children of the row with the given level
     * id, for any match result.
     * 
     * @param context
     *            eMatrix <code> Context </code> object.
     * @param strTableName
     *            the name of the table
     * @param levelId
     *            the level id of the row to expand
     * @param languageStr
     *            the language used for i18n
     * @return Document containing the child rows.
     */
    public Document getEntireXMLByLevelId(Context context, String strTableName, String levelId,
            String languageStr) throws FrameworkException
    {
        try
        {
            // Expands any row, not only common ones: the row's two child lists are compared, ids
            // are rebuilt below levelId, and the child rows are built with cells.
            HashMap tableMap = this.getTableData(strTableName);
            Map objectMap = (Map) this._CombinedIndexedObjList.get(levelId);
            HashMap tempCurrentObjMap = null;
            Map tempCurrentObj2 = null;
            // get matchresul level value
            String matchresult = (String) objectMap.get("matchresult");
            String levelValue = (String) objectMap.get("level");
            Map Obj2 = (Map) objectMap.get("obj2");
            MapList Obj1children = (MapList) objectMap.get("children");
            MapList Obj2children = null;
            // A row without obj2 gets an empty one, so its own children compare against nothing;
            // the new map is not stored on the row.
            if (Obj2 != null)
                Obj2children = (MapList) Obj2.get("children");
            else
                Obj2 = new HashMap();

            boolean updateTableCache = Boolean
            .valueOf(getValue(getRequestMap(tableMap), "updateTableCache"))
            .booleanValue();
            // updateTableCache true discards both cached child lists and replaces them with empty
            // lists stored on the row and on obj2.
            if (updateTableCache)
            {
                Obj1children = null;
                Obj2children = null;
            }

            // check if the child object is expanded or not.
            if (Obj1children == null)
            {
                Obj1children = new MapList();
                objectMap.put("children", Obj1children);
            }

            if (Obj2children == null)
            {
                Obj2children = new MapList();
                Obj2.put("children", Obj2children);
            }

            // get compared left object list and right object list this is list
            // or map
            MapList tempCombinedStructList = null;
            if (COMPLETE_SUMMARY_REPORT.equals(this._ReportFormat)
                    || UNIQUE_LEFT_REPORT.equals(_ReportFormat))
            {
                // For a right-only row, its own children are passed as the left list, so they come
                // back as left rows.
                if ("right".equalsIgnoreCase(matchresult))
                    tempCombinedStructList = doCompareObjects(Obj2children, Obj1children);
                else
                    tempCombinedStructList = doCompareObjects(Obj1children, Obj2children);
            }
            else if (COMMON_COMPONENTS.equals(_ReportFormat))
            {
                tempCombinedStructList = doCompareObjectsForCommon(Obj1children, Obj2children);
            }
            else if (DIFFERENCE_REPORT.equalsIgnoreCase(_ReportFormat))
            {
                tempCombinedStructList = doCompareObjects(Obj1children, Obj2children);
            }

            sortObjects(context, strTableName, tempCombinedStructList);

            MapList rebuildMapList = rebuildTreeMap(tempCombinedStructList, levelId);

            // With expandRows and includeTopLevels both false, every returned row is built flat
            // and gets cells in languageStr.
            return this.getXML(context, rebuildMapList, false, false, levelValue, strTableName,
                    languageStr, false);

        }
        catch (Exception exc)
        {
            throw new FrameworkException(exc);
        }

    }

    /**
     * Returns the XML of the compared children of the row with the given level
     * id; rows that are not common get an empty row list.
     * 
     * @param context
     *            eMatrix <code> Context </code> object.
     * @param strTableName
     *            the name of the table
     * @param levelId
     *            the level id of the row to expand
     * @param languageStr
     *            the language used for i18n
     * @return Document containing the child rows.
     */
    @Override
    public Document getXMLByLevelID(Context context, String strTableName, String levelId,
            String languageStr) throws FrameworkException
    {
        try
        {
            // Only common rows expand, comparing their left and right children; any other row
            // returns an empty rows element.
            Document doc = null;
            HashMap tableMap = this.getTableData(strTableName);
            Map objectMap = (Map) this._CombinedIndexedObjList.get(levelId);
            HashMap tempCurrentObjMap = null;
            Map tempCurrentObj2 = null;
            // get matchresul level value
            String matchresult = (String) objectMap.get("matchresult");
            String levelValue = (String) objectMap.get("level");
            if ("common".equals(matchresult))
            {
                Map Obj2 = (Map) objectMap.get("obj2");
                String obj1Id = (String) objectMap.get("id");
                // A common row must carry obj2; its children list is read from there.
                String obj2Id = (String) Obj2.get("id");
                MapList Obj1children = (MapList) objectMap.get("children");
                MapList Obj2children = (MapList) Obj2.get("children");

                boolean updateTableCache = Boolean
                .valueOf(getValue(getRequestMap(tableMap), "updateTableCache"))
                .booleanValue();
                if (updateTableCache)
                {
                    Obj1children = null;
                    Obj2children = null;
                }

                // check if the child object is expanded or not.
                if (Obj1children == null)
                {
                    Obj1children = new MapList();
                    objectMap.put("children", Obj1children);
                }

                if (Obj2children == null)
                {
                    Obj2children = new MapList();
                    Obj2.put("children", Obj2children);
                }

                // get compared left object list and right object list this is
                // list
                // or map
                MapList tempCombinedStructList = null;
                if (COMPLETE_SUMMARY_REPORT.equals(this._ReportFormat)
                        || UNIQUE_LEFT_REPORT.equals(_ReportFormat))
                {
                    tempCombinedStructList = doCompareObjects(Obj1children, Obj2children);

                }
                else if (COMMON_COMPONENTS.equals(_ReportFormat))
                {
                    tempCombinedStructList = doCompareObjectsForCommon(Obj1children, Obj2children);
                }
                else if (DIFFERENCE_REPORT.equalsIgnoreCase(_ReportFormat))
                {
                    tempCombinedStructList = doCompareObjects(Obj1children, Obj2children);
                }

                sortObjects(context, strTableName, tempCombinedStructList);
                MapList rebuildMapList = rebuildTreeMap(tempCombinedStructList, levelId);
                doc = this.getXML(context, rebuildMapList, false, false, levelValue, strTableName,
                        languageStr, false);

            }
            else
            {
                Element xmlRoot = new Element("mxRoot");
                Element rElements = new Element("rows");
                xmlRoot.addContent(rElements);
                doc = new Document(xmlRoot);
            }

            return doc;

        }
        catch (Exception exc)
        {
            throw new FrameworkException(exc);
        }
    }

    /**
     * Prepare the table bean for display. Build the request HashMap and the
     * columns MapList.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param pc
     *            the page context
     * @param reqMap
     *            the request map
     * @param pStrTableName
     *            the table name
     * @param pcUserPreferences
     *            UserPreference vector
     * @exception <code>FrameworkException</code>
     *                if operation fails
     */
    @Override
    public void init(Context context, PageContext pc, HashMap reqMap, String pStrTableName,
            Vector pcUserPreferences) throws FrameworkException
    {
        try
        {
            // Fixed table options for the compare view, written into the request map before the
            // parent init reads it.
            reqMap.put("expandLevelFilter", "false");
            reqMap.put("cusomize", "false");
            reqMap.put("disableSorting", "true");
            reqMap.put("multiColumnSort", "false");
            reqMap.put("Export", "true");

            String  sIgnoredColumnTypes = getIgnoredColumnTypes();
            String sSCCriteriaSubHeader = ""  ;
            // SCTimeStamp names stored criteria, and their CriteriaHeader entries become the sub
            // header, two per line. Example: A=1, B=2, C=3 in key iteration order give "A = 1 , B
            // = 2 <BR/> C = 3 ,", and the last character, here the comma, is cut off.
            String timeStamp = (String) reqMap.get("SCTimeStamp");
            if(UIUtil.isNotNullAndNotEmpty(timeStamp))
            {
                HashMap map = getSCCriteria(timeStamp);
                HashMap mCriteriaHeader = (HashMap)map.get("CriteriaHeader");
                if(null != mCriteriaHeader)
                {
                    int i = 0 ;
                    Iterator Iter = mCriteriaHeader.keySet().iterator();
                    while (Iter.hasNext())
                    {
                        String key = (String)Iter.next();
                        if(i%2 == 0 )
                            sSCCriteriaSubHeader += key +" = "+mCriteriaHeader.get(key)+" ,"  ;
                        else
                            sSCCriteriaSubHeader = sSCCriteriaSubHeader + " "+ key + " = " + mCriteriaHeader.get(key)+" <BR/> ";
                        i++;
                    }
                }
                if(sSCCriteriaSubHeader.length() > 1)
                    sSCCriteriaSubHeader = sSCCriteriaSubHeader.substring(0,sSCCriteriaSubHeader.length()-1) ;

            }
            String objectId = (String) reqMap.get("objectId");
            String matchBasedOng = (String) reqMap.get("matchBasedOn");
            String compareBy = (String) reqMap.get("compareBy");
            String strObjectId2 = (String) reqMap.get("strObjectId2");
            UITableIndented interemUIComp = new UITableIndented();
            String strObjectId1 = (String) reqMap.get("strObjectId1");
            String reportType = (String) reqMap.get("reportType");
            String compareLevel = (String) reqMap.get("compareLevel");
            String table = (String) reqMap.get("table");
            String SCSortColumnName = (String) reqMap.get("SortColumnName");
            String SCSortDirection = (String) reqMap.get("SortDirection");
            String strDisplayEntireStructure = (String) reqMap.get("displayEntireStructure");
            Vector userRole = PersonUtil.getUserRoles(context);
            // Takes the table's columns for the user's roles plus the additional columns, then
            // processes them with objectId set to ParentobjectId; objectId is restored right
            // after.
            MapList columns = getColumns(context, table, userRole);
            columns = appendAdditionalColumns(context, columns, reqMap, pcUserPreferences);

            reqMap.put("objectId", (String) reqMap.get("ParentobjectId"));
            reqMap.put("userTable", Boolean.valueOf("false"));
            columns = processColumns(context, new HashMap(), columns, reqMap);

            reqMap.put("objectId", objectId);

            // A missing or unknown report type falls back to the complete summary.
            if (null == reportType)
                reportType = COMPLETE_SUMMARY_REPORT;
            else
            {
                if (!(reportType.equals(UNIQUE_RIGHT_REPORT))
                        && !(reportType.equals(UNIQUE_LEFT_REPORT))
                        && !(reportType.equals(COMMON_COMPONENTS))
                        && !(reportType.equals(DIFFERENCE_REPORT))
                        && !(reportType.equals(COMPLETE_SUMMARY_REPORT)))
                    reportType = COMPLETE_SUMMARY_REPORT;
            }
            if (null == compareLevel)
                compareLevel = "1";
            String strResultDisplayOn = i18nNow.getI18nString(
                    "emxFramework.reportType." + reportType, "emxFrameworkStringResource",
                    context.getSession().getLanguage());
            String strCompareReportOn = i18nNow.getI18nString(
                    "emxFramework.FreezePane.SBCompare.ComparisonReport",
                    "emxFrameworkStringResource", context.getSession().getLanguage());

            // The header joins the translated comparison-report label and the translated report
            // name with a space.
            String header = strCompareReportOn + " " + strResultDisplayOn;

            StringList ignoredColumnTypes = FrameworkUtil.split(sIgnoredColumnTypes, ",");

            if (objectId != null && objectId.length() > 0)
            {
                // objectId may carry the pair as "id1,id2", overriding strObjectId1 and
                // strObjectId2. With more tokens the last pair wins, and an odd token count throws
                // at the second nextToken.
                StringTokenizer strTokens = new StringTokenizer(objectId, ",");

                while (strTokens.hasMoreTokens())
                {
                    strObjectId1 = strTokens.nextToken();
                    strObjectId2 = strTokens.nextToken();
                }
            }

            String criteriaSubHeader = sSCCriteriaSubHeader;
            if ("".equals(sSCCriteriaSubHeader))
            {
                String sAndStr = i18nNow.getI18nString(
                        "emxFramework.FreezePane.SBCompare.SubHeader.And",
                        "emxFrameworkStringResource", context.getSession().getLanguage());


                String defaultSubHeader = new DomainObject(strObjectId1).getInfo(context, "name")
                + " "
                + sAndStr
                + " "
                + new DomainObject(strObjectId2).getInfo(context, "name");
            }
            String reportCriteria = i18nNow.getI18nString(
                    "emxFramework.Common.StrucutureCompareCriteria", "emxFrameworkStringResource",
                    context.getSession().getLanguage());
            reqMap.put("header", header);

            // subHeader is the criteria text built above, which stays empty when no stored
            // criteria were found.
            reqMap.put("subHeader", sSCCriteriaSubHeader);
            reqMap.put("subHeaderLabel", reportCriteria + ":");
            reqMap.put("uniqueHeader", i18nNow.getI18nString(
                    "emxFramework.FreezePane.SBCompare.ResultsBasedOn",
                    "emxFrameworkStringResource", context.getSession().getLanguage()));

            String freezePane = "";
            // A right-unique request is shown as a left-unique report with the two objects
            // swapped, so the right object's structure drives the rows.
            if (reportType.equals(UNIQUE_RIGHT_REPORT))
            {
                this._ObjectId1 = strObjectId2;
                this._ObjectId2 = strObjectId1;
                reqMap.put("objectId", strObjectId2);
                reportType = UNIQUE_LEFT_REPORT;
            }
            else
            {
                this._ObjectId1 = strObjectId1;
                this._ObjectId2 = strObjectId2;
                reqMap.put("objectId", strObjectId1);
            }

            // freezePane lists the shown columns, comma-separated; the unique-to-left report gets
            // none.
            if (!reportType.equals(UNIQUE_LEFT_REPORT))
            {
                for (int counter = 0; counter < columns.size(); counter++)
                {
                    Map mCurColumn = (Map) columns.get(counter);
                    Map mCurSettings = (Map) mCurColumn.get("settings");
                    String sColumnType = (String) mCurSettings.get("Column Type");
                    String compareReport = (String) mCurSettings.get("Compare Report");

                    if (ignoredColumnTypes.contains(sColumnType)
                            || "hide".equals(compareReport))
                        continue;

                    if (counter != 0)
                        freezePane = freezePane + ",";
                    freezePane = freezePane + (String) mCurColumn.get("name");
                }
            }
            else
                freezePane = "";
            reqMap.put("freezePane", freezePane);
            reqMap.put("header", header);
            ArrayList matchCriteria = new ArrayList(3);
            // matchBasedOn is split on commas into the match columns.
            if (matchBasedOng != null && matchBasedOng.length() > 0)
            {
                StringTokenizer itr = new StringTokenizer(matchBasedOng, ",");
                while (itr.hasMoreTokens())
                {
                    matchCriteria.add(itr.nextToken());
                }

            }
            // Both the sort column and the sort direction must be given before the sort column is
            // taken over.
            if (UIUtil.isNotNullAndNotEmpty(SCSortColumnName)
                    && UIUtil.isNotNullAndNotEmpty(SCSortDirection))
            {
                hasSortColumnNameURLParam = true;
                _sortColumnName = SCSortColumnName;
            }

            // Entire-structure mode follows the request, and turning it on starts a fresh
            // right-pane id map.
            if (UIUtil.isNotNullAndNotEmpty(strDisplayEntireStructure)
                    && "true".equalsIgnoreCase(strDisplayEntireStructure))
            {
                displayEntireStructure = true;
                rightPaneRowIdMap = new HashMap<>();

            }
            else
                displayEntireStructure = false;
            StringList compareCriteria = FrameworkUtil.split(compareBy, ",");
            // The parent init runs with the updated request map, and the compare fields are set
            // only after it returns.
            super.init(context, pc, reqMap, pStrTableName, pcUserPreferences);

            // The stored report type is the normalized one, which is unique-to-left for a
            // right-unique request.
            this.setReportFormat(reportType);
            this.setCompareLevel(compareLevel);
            this.setMatchCriteria(matchCriteria);
            this.setCompareCriteria(new ArrayList(compareCriteria));
        }
        catch (Exception exc)
        {
            throw new FrameworkException(exc);
        }

    }

    /**
     * Adds the row height setting and the columns element of the compare table
     * to the given element. Unless the report is unique to the left, the
     * columns are added twice, once for each compared structure.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param rowsElement
     *            the element to add the columns to
     * @param tableName
     *            name of the table
     * @throws Exception
     */
    @Override
    public void getColumns(Context context, Element rowsElement, String tableName)
    throws Exception
    {
        try
        {
            // Builds the columns element: each column's settings are adjusted and Dynamic URL is
            // disabled where values are not plain text. Columns that are not ignored or hidden are
            // then added, and repeated for the right side unless the report is unique to the left.
            ArrayList tempColumnStructureList = new ArrayList();
            Element columnsElement = new Element("columns");
            MapList columnList = getColumns(tableName);
            HashMap requestMap = getRequestMap(tableName);
            // Retrieving the active freeze pane columns
            String sFP = getValue(requestMap, "freezePane");

            UIFormCommon uicommon = new UIFormCommon();
            StringList ignoredColumnTypes = FrameworkUtil.split(getIgnoredColumnTypes(), ",");
            String expandLevelFilter = "false";
            try
            {
                // AllowKeyableDates decides whether date columns allow manual edit; a failed
                // lookup counts as false.
                expandLevelFilter = EnoviaResourceBundle.getProperty(context,
                "emxFramework.AllowKeyableDates");
            }
            catch (Exception e)
            {
                expandLevelFilter = "false";
            }
            String selectable = "";
            String columnProperty = "";
            // Row height starts at 16 and rises to the tallest image size; the emitted setting
            // adds 4, so a 32 image gives 36.
            int rowHeightBasedOnImageSize = 16;
            MapList selFreezePaneCol = UITableIndentedUtil.configureForMergedCells(
                    columnList, true, sFP, requestMap);

            for (int k = 0; k < selFreezePaneCol.size(); k++)
            {
                HashMap columnMap = (HashMap) selFreezePaneCol.get(k);
                boolean isUOMAttrColumn = uicommon.isUOMAttributeField(columnMap);

                // UOM columns edit as text boxes, with the database unit as the default unit.
                if(isUOMAttrColumn){
                    String unit = getValue(columnMap, "DB Unit");
                    modifySetting(columnMap, "Input Type", "textbox");
                    modifySetting(columnMap, "Default Unit", unit);
                    modifySetting(columnMap, "Dynamic URL", "disable");
                }
                String allowAccess = "false";
                // flag to store enableManualEdit property for a column
                String allowManualEdit = "";
                String typeFlagValue = getSetting(columnMap, "Column Type");
                String compareReport = getSetting(columnMap, "Compare Report");
                // Get Row height based on images
                if (typeFlagValue.equalsIgnoreCase("Image"))
                {
                    String imageSize = getSetting(columnMap, "Image Size");
                    if (imageSize == null || imageSize.length() == 0)
                    {
                        imageSize = "format_mxSmallImage";
                    }

                    String imageCompareCriteria = "format";
                    String imageCompareName = PropertyUtil.getSchemaProperty(context, imageSize);
                    imageSize = PropertyUtil.getAdminProperty(context, imageCompareCriteria,
                            imageCompareName, "mxImageSize");
                    if (imageSize != null && imageSize.length() > 0)
                    {
                        int imageHeight = java.lang.Integer.parseInt(imageSize);
                        if (imageHeight > rowHeightBasedOnImageSize)
                            rowHeightBasedOnImageSize = imageHeight;
                    }
                    modifySetting(columnMap, "Dynamic URL", "disable");

                }

                if (typeFlagValue.equalsIgnoreCase("programHTMLOutput"))
                {
                    modifySetting(columnMap, "Dynamic URL", "disable");
                }

                String sInputType = getSetting(columnMap, "Input Type");
                String sSuite = getSetting(columnMap, "Registered Suite");
                boolean bIsFieldEditable = uicommon.isFieldEditable(columnMap);
                // Editable columns without an input type default to textbox.
                if (bIsFieldEditable
                        && (sInputType == null || sInputType.length() == 0))
                {
                    modifySetting(columnMap, "Input Type", "textbox");
                }

                // Input types other than textbox and textarea get no dynamic URL.
                if (sInputType != null && sInputType.length() > 0
                        && !"textbox".equals(sInputType)
                        && !"textarea".equals(sInputType))
                {
                    modifySetting(columnMap, "Dynamic URL", "disable");
                }

                // columns with a range program get no dynamic URL
                String sRangeProgram = getSetting(columnMap, "Range Program");
                if (sRangeProgram.length() > 0)
                {
                    modifySetting(columnMap, "Dynamic URL", "disable");
                }

                String sRowGroupingRangeProgram = getSetting(columnMap, "Row Grouping Range Program");
                boolean rowGrouping = sRowGroupingRangeProgram != null && sRowGroupingRangeProgram.length() > 0;
                if(rowGrouping)
                {
                    modifySetting(columnMap, "Dynamic URL", "disable");
                }

                Element columnElements = new Element("column");
                // Compare-criteria columns are flagged, matching the cells that the cell-building
                // getXML compares.
                if (_CompareCriteria.contains(this.getName(columnMap)))
                {
                    columnElements.setAttribute("compareBy", "true");
                }
                columnElements.setAttribute("name", getName(columnMap));
                columnElements.setAttribute("type", typeFlagValue);

                String headerValue = getLabel(columnMap);
                // Labels containing img and src are parsed as markup into an imageHeader child,
                // and the label attribute keeps the text with double quotes changed to single
                // quotes. A label that does not parse goes in as text.
                if (headerValue.indexOf("img")  >  -1 && headerValue.indexOf("src")  >  -1) {
                    Element localEle = new Element("imageHeader");
                    Document localD = null;
                    try {
                        SAXBuilder localSBuilder = new SAXBuilder();
                        localSBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        localSBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        localSBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        localD = localSBuilder.build(new StringReader("<span>" + headerValue + "</span>"));
                        Element localE = localD.getRootElement();
                        List childLst = localE.getContent();
                        if (childLst.size()  >  0){
                            Iterator contentIter = childLst.iterator();
                            while(contentIter.hasNext())
                            {
                                Object ansObj = contentIter.next();
                                contentIter.remove();
                                try
                                {
                                    localEle.addContent((Element)ansObj);
                                }
                                catch(Exception tt)
                                {
                                    localEle.addContent((Text) ansObj);
                                }
                            }
                        }else{
                            localEle.addContent((Element)localE.clone());
                        }
                    } catch (Exception e) {
                        // not well-formed: add the label as plain text
                        localEle.addContent(headerValue);
                    }
                    columnElements.setAttribute("label", StringUtils
                            .replaceAll(headerValue, "\"", "'"));
                    columnElements.addContent(localEle);
                }else{
                    columnElements.setAttribute("label", headerValue);
                }
                columnElements.setAttribute("export", String.valueOf(isColumnExport(columnMap)));
                allowManualEdit = getSetting(columnMap, "Allow Manual Edit");

                // If the field is DATE we check in properties file if
                // export/import of Date I18Nized values is allowed.
                if ("date".equals(getSetting(columnMap, "format")))
                {
                    // Date columns take the AllowKeyableDates value as their manual-edit flag.
                    allowAccess = expandLevelFilter;
                }
                // by default dynamic url will be disable for only
                // non-alphanumeric
                boolean isAlphaNumNeric = isAlphanumericField(columnMap);
                // Non-alphanumeric columns lose dynamic URL.
                if (isAlphaNumNeric == false)
                {
                    modifySetting(columnMap, "Dynamic URL", "disable");
                }

                if ((allowAccess != null && "true".equalsIgnoreCase(allowAccess))
                        || (allowManualEdit != null && "true".equalsIgnoreCase(allowManualEdit)))
                {
                    columnElements.setAttribute("AllowManualEdit", "true");
                }

                String href = getHRef(columnMap);
                if (href != null && href.length() > 0)
                {
                    columnElements.setAttribute("href", href);
                }

                String alt = getAlt(columnMap);
                if (alt != null && alt.length() > 0)
                {
                    columnElements.setAttribute("alt", alt);
                }

                String range = uicommon.getRangeHelperURL(columnMap);
                if (range != null && range.length() > 0)
                {
                    // The range helper URL is resolved against the column's suite and stored back
                    // on the column as "range", even when it resolves to empty.
                    range = UINavigatorUtil.parseHREF(context, range, sSuite);
                    if (range != null && range.length() > 0)
                    {
                        columnElements.setAttribute("rangeHref", range);
                    }
                    columnMap.put("range", range);
                }

                String strSelectable = "";
                if (typeFlagValue.equals("businessobject"))
                {
                    strSelectable = getBusinessObjectSelect(columnMap);
                    columnElements.setAttribute("expression", strSelectable);
                }
                else if (typeFlagValue.equals("relationship"))
                {
                    strSelectable = getRelationshipSelect(columnMap);
                    columnElements.setAttribute("expression", strSelectable);
                }

                if (!strSelectable.equals("")) {
                    // Simple attribute selectables keep dynamic URL only for string attributes
                    // without choices.
                    if (UOMUtil.isSimpleAttributeExpression(strSelectable)) {

                        String sAttrName = UOMUtil.getAttrNameFromSelect(strSelectable);
                        AttributeType attributeType = new AttributeType(sAttrName);
                        if(!"string".equalsIgnoreCase(attributeType.getDataType(context)))
                            modifySetting(columnMap, "Dynamic URL", "disable");
                        if(attributeType.getChoices() != null)
                            modifySetting(columnMap, "Dynamic URL", "disable");
                    } else {
                        // For other selectables, selStr is the text from the last dot on, dot
                        // included, or the whole selectable when it has no dot; only "description"
                        // keeps dynamic URL.
                        String selStr = strSelectable;
                        int lastIndex = strSelectable.lastIndexOf(".");
                        if (lastIndex != -1)
                            selStr = selStr.substring(lastIndex);

                        if (!"description".equalsIgnoreCase(selStr))
                                modifySetting(columnMap, "Dynamic URL", "disable");
                    }
                }

                String curSInputType = getSetting(columnMap, "Input Type");
                String sLanguage = getValue(requestMap, "languageStr");
                String sSortDirection = getSetting(columnMap, "Sort Direction");
                // With an input type, range values go in as RangeValues, or as GroupedRangeValues
                // for row-grouping columns. Sorted versions are used when an Attribute Sort Type
                // is set, and grouped ones also need Sortable true.
                if (curSInputType != null && curSInputType.length() > 0) {
                    Map mRangeValues = uicommon.getRangeValues(context,
                            requestMap, getValue(requestMap, "objectId"),
                            getValue(requestMap, "relId"), columnMap,
                            sLanguage);
                    if (mRangeValues != null && mRangeValues.size() > 0) {
                        String attrSortType = getValue(columnMap, "Attribute Sort Type");
                        boolean isAttributeSortType = attrSortType != null &&
                                !"".equals(attrSortType) && !"null".equals(attrSortType);

                        if(rowGrouping){
                            if ("true".equalsIgnoreCase(getSetting(columnMap, "Sortable")) && isAttributeSortType)
                            {
                                columnElements.addContent(explodeSortMap("GroupedRangeValues", mRangeValues, attrSortType, sSortDirection));
                            } else {
                                columnElements.addContent(explodeMap("GroupedRangeValues", mRangeValues));
                            }
                        } else {
                            if (isAttributeSortType){
                                columnElements.addContent(explodeSortMap("RangeValues",mRangeValues,attrSortType,sSortDirection));
                            } else {
                                columnElements.addContent(explodeMap("RangeValues",mRangeValues));
                            }
                        }
                    }
                }
                try
                {
                    String sValue = (String) requestMap.get("split");
                    if (sValue == null || "".equals(sValue))
                        sValue = "1";

                    String colSpan = "";
                    String groupHeader = getSetting(columnMap, "Group Header");
                    String getGrpHdrString = UINavigatorUtil.getStringResourceFileId(context,
                            sSuite);

                    // Group headers are translated from the column's suite, and unless Row Number
                    // is "2", Col Span is set to the width of the group.
                    if (groupHeader != null && groupHeader.length() > 0)
                    {
                        groupHeader = EnoviaResourceBundle.getProperty(context, getGrpHdrString,
                                new Locale(sLanguage), groupHeader);

                        modifySetting(columnMap, "Group Header", groupHeader);
                        String rowNumberSetting = getSetting(columnMap, "Row Number");
                        if (!"2".equals(rowNumberSetting))
                        {
                            int iColSpan = getGroupHeaderColspan(context, selFreezePaneCol,
                                    columnMap, sValue, tableName);
                            colSpan = new Integer(iColSpan).toString();
                            modifySetting(columnMap, "Col Span", colSpan);

                        }
                    }
                }
                catch (Exception ex)
                {
                    // The error is printed and rethrown as a FrameworkException that carries only
                    // its message.
                    ex.printStackTrace(System.out);
                    throw new FrameworkException(ex.toString());
                }
                HashMap uomRangeValue = new HashMap();

                // For UOM columns the unit list is sorted, and each unit's translated name, looked
                // up with spaces turned into underscores, maps to the unit; each pair is added
                // both as a setting and as a sorted RangeValues entry.
                if (isUOMAttrColumn)
                {
                    modifySetting(columnMap, "UOMAssociated", ((Boolean)isUOMAttrColumn).toString());
                    StringList uomValuesList = (StringList)columnMap.get("DB UnitList");
                    if (uomValuesList.size()>0)
                    {
                        uomValuesList.sort();
                        for (int p = 0 ; p < uomValuesList.size(); p++)
                        {

                            String value = (String)uomValuesList.get(p);
                            String uomDisplay = i18nNow.getDimensionI18NString(FrameworkUtil.findAndReplace(value," ","_"),sLanguage);
                            modifySetting(columnMap, uomDisplay, value);
                            uomRangeValue.put(uomDisplay, value);

                        }
                        columnElements.addContent(explodeSortMap("RangeValues",uomRangeValue,"string", sSortDirection));
                    }

                }

                Map localMap = getSettings(columnMap);
                String columnIcon = (String) localMap.get("Column Icon");
                if (columnIcon != null && columnIcon.length() > 0)
                {
                    columnIcon = UINavigatorUtil.parseHREF(context, columnIcon, sSuite);
                    localMap.put("Column Icon", columnIcon);
                }
                columnElements.addContent(explodeMap("settings", getSettings(columnMap)));
                // Settings are added before this check, so ignored and hidden columns are still
                // adjusted but not emitted.
                if (ignoredColumnTypes.contains(typeFlagValue) || "hide".equals(compareReport))
                    continue;

                columnsElement.addContent(columnElements);
                // A clone is kept for the second column set, because the element itself now
                // belongs to columnsElement.
                tempColumnStructureList.add((Element) columnElements.clone());

            }

            // The right-side columns follow the left ones in the same order, matching the cells
            // that addBlankCells pads.
            if (!this._ReportFormat.equals(UNIQUE_LEFT_REPORT))
            {
                for (int k = 0; k < tempColumnStructureList.size(); k++)
                {
                    columnsElement.addContent((Element) tempColumnStructureList.get(k));
                }

            }
            // The row height setting is added before the columns element.
            rowsElement.addContent(createSetting("rowHeight", new Integer(
                    rowHeightBasedOnImageSize + 4).toString()));
            rowsElement.addContent(columnsElement);
        }
        catch (FrameworkException ex)
        {
            throw ex;
        }

    }

    /**
     * This method returns the XML Document for the given table.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strTableName
     *            the name of the table
     * @return Document containing the metadata and data of the indented table
     *         for the given default object of the specified table.
     * @throws FrameworkException
     *             if the table does not have the default object
     */
    @Override
    public Document getWholeXML(Context context, String strTableName) throws FrameworkException
    {
        try
        {
            // Starts from the root row that getXMLByOID stored under "0"; without that root the
            // list holds null, and the inherited getXML builds the document from it.
            MapList objectList = new MapList();
            objectList.add((Map) this._CombinedIndexedObjList.get("0"));
            Document document = null;
            document = this.getXML(context, objectList, true);
            return document;

        }
        catch (Exception exc)
        {
            throw new FrameworkException(exc);

        }
    }

    /*
     * Returns ignored column list.
     */
    public static String getIgnoredColumnTypes()
    {
        // The cell builder, init and getColumns all read this, so all three skip the same column
        // types.
        return COMP_IGNORED_COL_TYPES;
    }
}
