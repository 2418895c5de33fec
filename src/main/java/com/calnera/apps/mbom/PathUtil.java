/*
 * Keeps four named paths on a path-owner object for a parallel BOM relationship: PLBOMUsage,
 * EndItemPath, ContextPlanPath and PLBOMParentUsage. It also derives quantities and consumption
 * states from those paths. Paths are written from physical-id Path.Element arrays built by the
 * create and construct helpers, and read back through getPathData, which files each path by the
 * text of its element values. Update methods read the stored path data and the end item quantity
 * first, then call deleteAllPaths and add every path again. Many methods repoint this object's id
 * with setId, and several fields are static, so state carries over between calls and instances.
 */
package com.calnera.apps.mbom;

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
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The inherited addPath, deleteAllPaths, getRelatedObjects and getInfo calls act on whatever id
 * was last set on this instance, so interleaved calls on one PathUtil see each other's setId
 * changes; methods such as getMoveQuantityUptoEndItem and the check methods leave the id pointing
 * at the object they last examined.
 */
public class PathUtil extends DomainObject implements MBOMConstants {

    private static final long serialVersionUID = 1L;

    private Map _selectedItems = null;

    private Map _indentedTableData = null;

    private Map<String,StringList> _EBOMEndItemMap = null;
    private MBOMUtil  mbomUtil = null;

    /**
     * Static, so one copy serves every instance; it is reassigned by each getManufacturingTypes
     * call and by filterMapListBasedOnEffectivity, and holds the result of the latest MQL lookup
     * from any caller.
     */
    private static StringList _ManufacturingTypes = null;

     //Added for retaining the source rel ids
     private static StringList sourceRelIds = null;

    /**
     * Static end item id reached through getRootEndItem and setRootEndItem; like isMoveWithin it
     * is shared across instances, so a value set by one flow stays until another flow overwrites
     * it.
     */
    private static String _EndItem = null;
    private static boolean isMoveWithin = false;

    /**
     * Static map from a PLBOM id to a set; setStatusNotShownList replaces the whole map rather
     * than merging into it, and resetStatusNotShownList swaps in a fresh empty map.
     */
    private static Map<String,Set> _statusNotShownMap = new HashMap<String, Set>();

    /**
     * Connection selects filled only by the no-arg constructor; modifyRelTypesAndStatusAttributes
     * reads id[connection], from.id, to.id, type[connection] and the consumption status from rows
     * fetched with them, and the check methods pass them to their expansions.
     */
    private StringList _relSelect       = new StringList(6);
    /**
     * Object selects id, name and type passed to the one-level expansions in the check methods;
     * also filled only by the no-arg constructor.
     */
    private StringList _objSelect  = new StringList(3);
    private PLBOMEffectivity _plbomEffectivity   = null;
    private String _pEffectivityExpression = null;
    /**
     * Builds the select lists and the PLBOMEffectivity helper that getRelCompiledBinary and
     * filterMapListBasedOnEffectivity depend on.
     */
    public PathUtil() {
        mbomUtil = new MBOMUtil();

       _plbomEffectivity = new PLBOMEffectivity();
       _relSelect.addElement("id[connection]");
       _relSelect.addElement("from.id");
       _relSelect.addElement("to.id");
       _relSelect.addElement("type[connection]");
       _relSelect.addElement(SELECT_ATTRIBUTE_QUANTITY);
       _relSelect.addElement(SELECT_ATTRIBUTE_FIND_NUMBER);
       _relSelect.addElement(SELECT_EBOM_REL_FROM_PLBOM);
       _relSelect.addElement("attribute[Effectivity Expression]");
       _relSelect.addElement(SELECT_ATTRIBUTE_CONSUMPTION_STATUS);
       _relSelect.addElement(SELECT_ATTRIBUTE_CONSUMPTION);

       _objSelect.addElement("id");
       _objSelect.addElement("name");
       _objSelect.addElement("type");
    }

    /**
     * Points this object at plbomId but leaves _relSelect and _objSelect empty and
     * _plbomEffectivity null, so methods that use those fields need an instance made by the no-arg
     * constructor.
     */
    public PathUtil(String plbomId) throws Exception {
        super(plbomId);
        mbomUtil = new MBOMUtil();
    }

    /**
     * Runs an MQL print of the derivative types of TYPE_MANUFACTURING_PART, splits the
     * comma-separated output and appends the base type itself, so the list holds the base type
     * even when it has no derivatives. Each call queries the database again and overwrites the
     * static list.
     */
    public static StringList getManufacturingTypes(Context context) throws FrameworkException {
        _ManufacturingTypes = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print type $1 select $2 dump", new String[] {TYPE_MANUFACTURING_PART,"derivative"}), ",");
        _ManufacturingTypes.addElement(TYPE_MANUFACTURING_PART);
        return _ManufacturingTypes;
    }

    /**
     * Replaces the shared map; getStatusNotShownList returns null afterwards for any id that is
     * not a key of the new map.
     */
    public static void setStatusNotShownList(Map<String,Set> map){
        _statusNotShownMap = map;
    }

    public static Set getStatusNotShownList(String plbomId){
        return _statusNotShownMap.get(plbomId);
    }

    public static void resetStatusNotShownList(){
        _statusNotShownMap = new HashMap<String,Set>();
    }

    /**
     * For each given PLBOM connection, reads the EBOM relationship it points to and its quantity.
     * It returns those EBOM ids, then ebomEndItem, then the product of all quantities as text. For
     * two connections with quantities 2 and 3 the result is ebom1, ebom2, ebomEndItem, 6.0.
     * Callers such as addEndItemPath read the last two entries by position.
     */
    public StringList getEBOMListForPLBOMRels(Context context, StringList parallelBOMRels, String ebomEndItem)throws FrameworkException{

        double totalQty = 1;
        StringList ebomRels = null;
        StringList objSelect = new StringList(6);
        objSelect.addElement("from.id");
        objSelect.addElement("to.id");
        objSelect.addElement(SELECT_ATTRIBUTE_QUANTITY);
        objSelect.addElement(SELECT_EBOM_REL_FROM_PLBOM);
        objSelect.addElement("attribute[Effectivity Expression]");
        objSelect.addElement("id[connection]");

        try{

            MapList parallelBOMInfo = DomainRelationship.getInfo(context, (String[]) parallelBOMRels.toArray(new String[parallelBOMRels.size()]), objSelect);

            ebomRels = new StringList(parallelBOMInfo.size());

            for (Iterator iterator = parallelBOMInfo.iterator(); iterator.hasNext();)
            {
                Map connData = (Map) iterator.next();
                String ebomRel = (String) connData.get(SELECT_EBOM_REL_FROM_PLBOM);
                // A missing or non-numeric quantity throws here. The exception is printed and not
                // rethrown, and the method returns the partly filled list, or null if getInfo
                // itself failed.
                totalQty      *= Double.parseDouble((String) connData.get(SELECT_ATTRIBUTE_QUANTITY));
                ebomRels.addElement(ebomRel);
            }

            ebomRels.addElement(ebomEndItem);
            ebomRels.addElement(String.valueOf(totalQty));

        } catch (Exception e)
        {
            System.out.println("Exception occurred in getEBOMListUptoEndItem API");
            e.printStackTrace();
        }
        return ebomRels;
    }

    public StringList getSourceRelIds()
    {
        return this.sourceRelIds;
    }

    public void setSourceRelIds(StringList sourceRels)
    {
        this.sourceRelIds = sourceRels;
    }

    public String getRootEndItem()
    {
        return this._EndItem;
    }

    public void setRootEndItem(String endItem)
    {
        this._EndItem = endItem;
    }

    public static boolean isMoveWithin()
    {
        return isMoveWithin;
    }

    public static void setMoveWithin(boolean val)
    {
        PathUtil.isMoveWithin = val;
    }

    /**
     * Multiplies the rounded quantities of the given key and of all its comma separated prefixes.
     * @param context
     * @param ebomEndItem
     * @param parallelPlbomEBOMMap
     * @return the total quantity up to the end item
     */
    public String getQuantityUptoEndItem(Context context, String ebomEndItem, Map parallelPlbomEBOMMap) throws Exception {

        double totalQty = 1;
        // The property value is parsed as an int and handed to plbomRoundOffValue at every step; a
        // missing or non-numeric property throws before any quantity is read.
        String strQtyDecimalValueSupport = EnoviaResourceBundle.getProperty(context,"emxPLBOM.Quantity.DecimalValueSupport");
        int qtyDecimalVal = Integer.parseInt(strQtyDecimalValueSupport);

        // Walks the comma-separated key from the longest prefix to the shortest, multiplying each
        // entry's formatted quantity into the total, which is re-formatted after each step. Take
        // key r1,r2,r3 with 2 stored under r1,r2,r3 and 3 under r1,r2. The loop multiplies 2, then
        // 3, then stops at r1 because its length is 2, giving 6.0. Every prefix visited must be a
        // key of parallelPlbomEBOMMap.
        while(ebomEndItem.length() > 2){
            Map connData  = (Map) parallelPlbomEBOMMap.get(ebomEndItem);
            double qtyVal = Double.parseDouble((String) connData.get(SELECT_QUANTITY));
            String formatedQty    = mbomUtil.plbomRoundOffValue(qtyDecimalVal, qtyVal);
            qtyVal = Double.parseDouble(formatedQty);
            double totQtyVal = Double.parseDouble((totalQty * qtyVal) + "");
            totalQty = Double.parseDouble(mbomUtil.plbomRoundOffValue(qtyDecimalVal, totQtyVal));
            ebomEndItem = ebomEndItem.substring(0, ebomEndItem.lastIndexOf(","));
        }
        return String.valueOf(totalQty);
    }

    /**
     * Wraps a single relationship id in a list so both overloads share one query.
     */
    public StringList getPathOwner(Context context, String pathType,String value,String vaultPatteren, String plbomRel)throws Exception {

        return getPathOwner( context,  pathType, value, vaultPatteren, new StringList(plbomRel));
    }

    public StringList getPathOwner(Context context, String pathType,String value,String vaultPatteren, StringList plbomRels)throws Exception {

        // Any null or empty argument yields an empty list without opening a transaction.
        if(mbomUtil.isNullOrEmpty(pathType) || mbomUtil.isNullOrEmpty(vaultPatteren) || plbomRels == null || plbomRels.isEmpty() || mbomUtil.isNullOrEmpty(value)){

            return new StringList();
        }

        StringList owners = new StringList();
        PathQueryIterator pathQueryIterator  = null;

        try {
            // The query runs in its own update transaction. On failure the transaction is aborted
            // and the error rethrown as FrameworkException. Otherwise it is committed after the
            // finally block has closed the iterator.
            ContextUtil.startTransaction(context,true);
            PathQuery pathQuery      = new PathQuery();
            pathQuery.setPathType(pathType);
            pathQuery.setVaultPattern(vaultPatteren);
            pathQuery.setCriterion(getPathQuerykind(context,value),plbomRels);
            // Selects only owner.id for each matching path, and owners are appended in iteration
            // order, so an owner holding several matching paths can appear more than once.
            pathQueryIterator = pathQuery.getIterator(context, new StringList("owner.id"), (short)20, new StringList());

            while(pathQueryIterator.hasNext()){

                Path path = pathQueryIterator.next();
                owners.addAll((matrix.util.List) path.getSelectDataList("owner.id"));
            }

        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e.getMessage());
        } finally{
            pathQueryIterator.close();
        }

        ContextUtil.commitTransaction(context);
        return owners;
    }

    /**
     * Picks the query kind by substring. Text containing ending gives ENDS_WITH, text containing
     * starting (as in starting with) gives STARTS_WITH, and anything else, including containing,
     * gives CONTAINS. A null value would throw inside the try and fall through to CONTAINS.
     */
    private PathQuery.QueryKind getPathQuerykind(Context context, String value)throws Exception{

        try {

            if(value.indexOf("ending")>-1){
                return PathQuery.ENDS_WITH;
            } else if(value.indexOf("starting")>-1){
                return PathQuery.STARTS_WITH;
            } else{
                return PathQuery.CONTAINS;
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception occurred in getPathQuerykind");
        }
        return PathQuery.CONTAINS;

    }

    /**
     * Builds the EndItemPath for plbomPathOwner from the EBOM relationships behind the root EBOM
     * id and the given PLBOM rels, followed by the end item object. The product of their
     * quantities is stored as the Quantity attribute.
     */
    public void addEndItemPath(Context context,String rootEBOMId, StringList parallelBOMRels, String endItem,String plbomPathOwner)throws Exception{

        try {

            StringList pathId = new StringList();
            pathId.addAll((matrix.util.List) parallelBOMRels);
            // Puts rootEBOMId first unless it is already in the list, so the root's quantity is
            // part of the product; the caller's list is copied into pathId, not changed.
            if(!pathId.contains(rootEBOMId)){
                pathId.add(0,rootEBOMId);
            }

            StringList elementSelList = getEBOMListForPLBOMRels( context,  pathId,  endItem);

            // getEBOMListForPLBOMRels ends with the end item and the total quantity. Both are
            // taken by position and then removed by value, leaving only the EBOM relationship ids.
            int size                        = elementSelList.size();
            String totalQtyVal        = (String)elementSelList.get(size-1);
            String endItemRelId       =  (String)elementSelList.get(size-2);
            elementSelList.removeElement(endItemRelId);
            elementSelList.removeElement(totalQtyVal);

            // size still counts the two trailing entries, so size-1 slots hold size-2 relationship
            // elements plus the end item. With two rels the list has four entries and the array
            // three slots: rel elements at 0 and 1, the end item object at 2.
            Path.Element[] relElements     = new Path.Element[size - 1];
            Path.Element[] relEles         = createRelPathElementArray(context,elementSelList,RELATIONSHIP_EBOM);
            // The end item value is resolved as an object of TYPE_PART, not as a connection.
            Path.Element[] endItemElements = createObjPathElementArray(context, new StringList(endItemRelId), TYPE_PART);

            for (int j = 0; j < elementSelList.size(); j++) {

                relElements[j] = relEles[j];

            }
            relElements[size-2] = endItemElements[0];

            addPath(context, "EndItemPath",relElements,getAttributeList(ATTRIBUTE_QUANTITY, totalQtyVal),plbomPathOwner);

        } catch (Exception e) {

            System.out.println("Exception occurred in addEndItemPath API");
            e.printStackTrace();
        }

    }

    /**
     * Repoints this object at ownerId and calls the inherited addPath, so the path is stored on
     * the owner. Errors are printed and not rethrown, so callers go on to their next path.
     */
    public void addPath(Context context,String pathName, Path.Element[] elements,AttributeList attributeList,String ownerId)throws Exception{
        try {

            this.setId(ownerId);
            this.addPath(context, pathName,elements,attributeList);
        } catch (Exception e) {
            System.out.println("Exception occurred in addPath ");
            e.printStackTrace();
        }

    }

    /**
     * Stores the given manufacturing plan objects, in order, as the ContextPlanPath with no
     * attributes.
     */
    public void addContextPlanPath(Context context, StringList contextMFGPlanList,String plbomPathOwner)throws Exception{

        try {

             this.addPath(context, "ContextPlanPath", createObjPathElementArray(context, contextMFGPlanList, TYPE_MANFUCATURING_PLAN),new AttributeList(),plbomPathOwner);

        } catch (Exception e) {
            System.out.println("Exception occurred in contextPlanPath API");
            e.printStackTrace();
        }

    }

    private Path.Element[] createRelPathElementArray(Context context,  String plbomRels, String pathType)throws Exception{

        return createRelPathElementArray(context,  new StringList(plbomRels),     pathType);
    }

    /**
     * Reads the physical id, major id, logical id and update stamp of each connection and wraps
     * them in Path.Element entries of the given type, indexed by position in the getInfo result.
     * Null or empty input gives an empty array. A row without a physical id leaves a null slot at
     * its index instead of shortening the array.
     */
    private Path.Element[] createRelPathElementArray(Context context,  StringList pathRels, String pathType)throws Exception{

        if(pathRels==null || pathRels.size() == 0){
            return new Path.Element[0];
        }
        Map connInfo = null;
        StringList objectSelect = new StringList(4);
        objectSelect.addElement("physicalid[connection]");
        objectSelect.addElement("majorid[connection]");
        objectSelect.addElement("logicalid[connection]");
        objectSelect.addElement("updatestamp[connection]");
        MapList objectList = DomainRelationship.getInfo(context, (String[]) pathRels.toArray(new String[pathRels.size()]), objectSelect);

        int size = objectList.size();
        connInfo = new HashMap();

        Path.Element[] elements = new Path.Element[size];
        for (int i = 0; i < size; i++) {
            Map objectData = (Map) objectList.get(i);
            String elementId = (String) objectData.get("physicalid[connection]");

            if (null != elementId && !"".equals(elementId))
            {
                Path.Element element = new Path.Element(i, pathType,
                    elementId,
                    (String) objectData.get("majorid[connection]"),
                    (String) objectData.get("logicalid[connection]"),
                    (String) objectData.get("updatestamp[connection]"),
                    true);
                elements[i] = element;
            }
        }

        return elements;
    }

    private Path.Element[] createObjPathElementArray(Context context,  String objectId,     String pathType)throws Exception {

        return createObjPathElementArray(context,  new StringList(objectId), pathType);

    }

    /**
     * Object counterpart of createRelPathElementArray: the same four selects are read from
     * business objects, but every row becomes an element, even when its physical id is empty.
     */
    private Path.Element[] createObjPathElementArray(Context context,  StringList objectIds, String pathType)throws Exception {

        if(objectIds==null || objectIds.size() == 0){
            return new Path.Element[0];
        }

        StringList objectSelect = new StringList(4);
        objectSelect.addElement("physicalid");
        objectSelect.addElement("majorid");
        objectSelect.addElement("logicalid");
        objectSelect.addElement("updatestamp");

        MapList objectList  = DomainObject.getInfo(context, (String[]) objectIds.toArray(new String[objectIds.size()]), objectSelect);
        int size            = objectList.size();

        Map objectData      = null;
        Map connInfo        = new HashMap();
        Path.Element[] elements = new Path.Element[size];

        for (int i = 0; i < size; i++)
        {
            objectData = (Map) objectList.get(i);

            Path.Element element = new Path.Element(i, pathType,
                (String) objectData.get("physicalid"),
                (String) objectData.get("majorid"),
                (String) objectData.get("logicalid"),
                (String) objectData.get("updatestamp"),
                true);
            elements[i] = element;
        }

        return elements;
    }

    /**
     * Returns null for an empty key; otherwise a one-entry list with the value set exactly as
     * given, so callers pass the quantity already formatted as text.
     */
    private AttributeList getAttributeList(String Key,String Value)throws Exception{

        if(mbomUtil.isNullOrEmpty(Key)){
            return null;
        }

         AttributeType attrType    = new AttributeType(Key);
         Attribute attr            = new Attribute(attrType, Value);
         AttributeList attrList    = new AttributeList();
         attrList.addElement(attr);

         return attrList;

    }

    /**
     * Stores the given PLBOM relationships as the PLBOMUsage path; other methods read the first
     * entry back as the source relationship and the rest as its split relationships.
     */
    public void addPLBOMUsagePath(Context context,StringList parallelBOMRels,String plbomPathOwner)throws Exception{

        try {

            this.addPath(context, "PLBOMUsage", createRelPathElementArray(context, parallelBOMRels, RELATIONSHIP_PLBOM), new AttributeList(), plbomPathOwner);

        } catch (Exception e) {
            System.out.println("Exception occurred in addPLBOMUsagePath API");
            e.printStackTrace();
        }

    }

    /**
     * Stores the parent usage relationships, typed RELATIONSHIP_PLBOM_PENDING, as the
     * PLBOMParentUsage path on the object plbomRel.
     */
    public void addPLBOMParentUsagePath(Context context, StringList elementRels, String plbomRel)throws Exception{

        try {

            this.addPath(context, "PLBOMParentUsage", createRelPathElementArray(context, elementRels, RELATIONSHIP_PLBOM_PENDING), new AttributeList(),plbomRel);

        } catch (Exception e) {
            System.out.println("Exception occurred in addPLBOMParentUsagePath API");
            e.printStackTrace();
        }

    }

    /**
     * Loads the owner's path ids for the four path names, fetches element.value for each and keys
     * the value vector by path kind. The first element value of a path decides the key, so a path
     * whose text names neither EBOM, manufacturing plan nor pending PLBOM is filed as plbom usage
     * data. A second path of the same kind overwrites the first.
     */
    public Map<String,Vector<String>>  getPathData(Context context, String ownerPlbom)throws MatrixException{

        StringList pathList       = this.getPathsForOwner(context,ownerPlbom);

        StringList selectCriteria = new StringList(1);
        selectCriteria.add("element.value");

        Map resultMap             = new HashMap();
        PathWithSelectList paths  = null;
        int size                    = pathList.size();

        paths                     = Path.getSelectPathData(context, (String[]) pathList.toArray(new String[pathList.size()]), selectCriteria);
        for (int i = 0; i < size; i++)
        {
            Vector selectValues = paths.getElement(i).getSelectValues();
            String pathValue = (String) selectValues.get(0);
            // The checks run in this order, so a value matching more than one name lands under the
            // first matching key.
            if (pathValue.contains(RELATIONSHIP_EBOM))
            {
                resultMap.put("ebom end item data", selectValues);
            }
            else if (pathValue.contains(TYPE_MANFUCATURING_PLAN))
            {
                resultMap.put("context plan data", selectValues);
            }
            else if(pathValue.contains(RELATIONSHIP_PLBOM_PENDING)){
                resultMap.put("plbom parent usage data", selectValues);
            }
            else//checking for path type = plbom usage
            {
                resultMap.put("plbom usage data", selectValues);
            }
        }
        return resultMap;
    }

    /**
     * Each of these getters reloads every path of the owner through getPathData; code that needs
     * several kinds reads the map once, as updatePathSchema does.
     */
    public Vector<String> getEBOMPathData(Context context,String ownerPlbom) throws MatrixException {

        Map<String,Vector<String>> pathMap = this.getPathData( context, ownerPlbom);
        return (Vector) pathMap.get("ebom end item data");
    }

    public Vector<String> getPLBOMPathData(Context context,String ownerPlbom) throws MatrixException {

        Map<String,Vector<String>> pathMap = this.getPathData( context, ownerPlbom);
        return (Vector) pathMap.get("plbom usage data");
    }

    public Vector<String> getPLBOMParentUsagePathData(Context context,String rootPlBOMId) throws MatrixException {

        Map<String,Vector<String>> pathMap = this.getPathData( context, rootPlBOMId);
        return (Vector) pathMap.get("plbom parent usage data");
    }

    public Vector<String> getContextPlanData(Context context,String ownerPlbom) throws MatrixException {

        Map<String,Vector<String>> pathMap = this.getPathData( context, ownerPlbom);
        return (Vector) pathMap.get("context plan data");
    }

    /**
     * Prints the path ids of all four path kinds in one MQL call and splits the comma-separated
     * output; an owner without paths gives an empty list.
     */
    public StringList getPathsForOwner(Context context, String plbomRel) throws FrameworkException {

        String mqlOutput = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 $4 $5 dump", new String[] { plbomRel, "paths[PLBOMUsage].path.id", "paths[EndItemPath].path.id","paths[ContextPlanPath].path.id","paths[PLBOMParentUsage].path.id"});
        return mbomUtil.isNullOrEmpty(mqlOutput) ? new StringList() : FrameworkUtil.split(mqlOutput, ",");
    }

    /**
     * Reads, under the pushed context, the Quantity attribute of the owner's path of the given
     * type; the inner finally pops the context even when the query fails. Empty output and any
     * exception both give 0.0, so a missing path reads as zero quantity.
     */
    public Double getEngAvailQtyFromPathInfo(Context context,String ownerObjectId,String pathType)throws Exception{

         try {
             ContextUtil.pushContext(context);
             String qty;
             try {
                 qty = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump",
                         new String[] { ownerObjectId, "paths[" + pathType + "].path." + SELECT_ATTRIBUTE_QUANTITY });
             } finally {
                 ContextUtil.popContext(context);
             }
             return !mbomUtil.isNullOrEmpty(qty) ? Double.parseDouble(qty) : 0.0;
         } catch (Exception e) {
             System.out.println("Exception occurred in getEngAvailQtyFromPathInfo ");
             e.printStackTrace();
         }
         return 0.0;
    }

    /**
     * Returns the physical ids of the PLBOMUsage path of the first non-empty owner containing
     * pBOMRelId. The first id is the source rel and the rest are its split rels. No owner gives an
     * empty list, and an exception is passed on.
     */
    public StringList getSplittedPLBOMRelIds(Context context, String pBOMRelId) throws Exception {

        StringList  plbomRelList      = new StringList();
        StringList  pathOwnerList     = new StringList();
        // Path elements store physical ids, so the connection id is converted before searching for
        // PLBOMUsage paths that contain it.
        String physicalId = mbomUtil.getPhysicalIdFromConnection(context, pBOMRelId);
        ContextUtil.pushContext(context);
        try {
            pathOwnerList = this.getPathOwner(context, "PLBOMUsage", "containing", "eService Production",physicalId);
            int size = pathOwnerList.size();

            for (int i = 0; i < size; i++) {
                String pathOwnerId = (String)pathOwnerList.get(i);
                if(!mbomUtil.isNullOrEmpty(pathOwnerId)){

                    // Only the first non-empty owner is read; later owners of paths holding the
                    // same relationship are ignored.
                    Vector PBOMRelIdList =  getPLBOMPathData(context, pathOwnerId );
                    plbomRelList  = getPhysicalIdListFromElems(PBOMRelIdList);
                    return plbomRelList;
                }
            }
        } finally {
            ContextUtil.popContext(context);
        }
        return plbomRelList;
    }

    /**
     * Works like getSplittedPLBOMRelIds, but the owner comes from the three-argument getPathOwner.
     * That owner must hold a PLBOMUsage path containing the parent relationship and a
     * PLBOMParentUsage path starting with the given parent relationships.
     */
    public StringList getSplittedPLBOMRelIdsForUI(Context context, String parenrPlBOMRelId, String startingWith) throws Exception {

        StringList  plbomRelList     = new StringList();
        ContextUtil.pushContext(context);
        try {

            String pathOwnerId = getPathOwner( context,  parenrPlBOMRelId,  startingWith);
            if(!mbomUtil.isNullOrEmpty(pathOwnerId)){

                Vector PBOMRelIdList =  getPLBOMPathData(context, pathOwnerId );
                plbomRelList  = getPhysicalIdListFromElems(PBOMRelIdList);
                return plbomRelList;
            }

        } finally {
            ContextUtil.popContext(context);
        }
        return plbomRelList;
    }

    /**
     * Computes the quantity still available on a PLBOM relationship: its owner's EndItemPath
     * quantity minus the move quantity of each split relationship, with each step formatted by
     * plbomRoundOffValue. With an end item quantity of 10 and split moves of 2 and 3, the result
     * is the formatted form of 5. No owner, or any exception, gives an empty string.
     */
    public String getResultantAvailableQty(Context context, String pBOMRelId) {

        try {
            StringList  pathOwnerList     = new StringList();

            double resultantAvailableQty = 0;
            String physicalId = mbomUtil.getPhysicalIdFromConnection(context, pBOMRelId);
            ContextUtil.pushContext(context);
            try {
            pathOwnerList = this.getPathOwner(context, "PLBOMUsage", "containing", "eService Production",physicalId);
            } finally {
            ContextUtil.popContext(context);
            }

            String strQtyDecimalValueSupport = EnoviaResourceBundle.getProperty(context,"emxPLBOM.Quantity.DecimalValueSupport");
            int qtyDecimalVal = Integer.parseInt(strQtyDecimalValueSupport);

            if(mbomUtil.isNullOrEmpty(pathOwnerList)){
                return "";
            }

            // Only the first owner found supplies the end item quantity.
            String pathOwnerId = pathOwnerList.get(0).toString();

            // The split ids come from getSplitRelIdsMap, which keeps only relationships whose from
            // side is a manufacturing type; it includes the source relationship when that one
            // passes the same test.
            Map mapData = getSplitRelIdsMap(context, pBOMRelId);
            StringList splitRelIdList = (StringList)mapData.get(pBOMRelId);
            int size = splitRelIdList.size();

            for (int i = 0; i < size; i++) {
                double moveQty = getMoveQuantity(context, (String)splitRelIdList.get(i));
                String moveQtyStr = mbomUtil.plbomRoundOffValue(qtyDecimalVal, moveQty);
                moveQty = Double.parseDouble(moveQtyStr);
                double resQtyVal = moveQty+resultantAvailableQty;
                resultantAvailableQty = Double.parseDouble(mbomUtil.plbomRoundOffValue(qtyDecimalVal, resQtyVal));
            }

            double engAvailableQty = getEngAvailQtyFromPathInfo(context, pathOwnerId,"EndItemPath");
            engAvailableQty = Double.parseDouble(mbomUtil.plbomRoundOffValue(qtyDecimalVal, engAvailableQty));
            double resultantValue = engAvailableQty-resultantAvailableQty;
            String formedResValStr = mbomUtil.plbomRoundOffValue(qtyDecimalVal, resultantValue);
            return formedResValStr;
        } catch (Exception e) {
            System.out.println("Exception occurred in getResultantAvailableQty ");
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Produces key:value pairs joined by commas, one per input entry. Each value is the available
     * quantity from the single-entry overload, re-formatted when not empty. For inputs A~x and B~y
     * giving 4 and an empty result, the output is A~x:4,B~y: with 4 in formatted form. A null or
     * empty list gives an empty string.
     */
    public String getResultantAvailableQtyForUI(Context context, StringList startingWithObjs) throws Exception {

        StringBuilder strBuild = new StringBuilder();
        String result = "";

        String strQtyDecimalValueSupport = EnoviaResourceBundle.getProperty(context,"emxPLBOM.Quantity.DecimalValueSupport");
        int qtyDecimalVal = Integer.parseInt(strQtyDecimalValueSupport);

        if(null != startingWithObjs && !startingWithObjs.isEmpty()){

            for (int i = 0; i < startingWithObjs.size(); i++) {

                // A comma is added before every entry except the first.
                strBuild = strBuild.length() > 0 ? strBuild.append(",") : strBuild;
                String key = (String) startingWithObjs.get(i);
                String objVal = getResultantAvailableQtyForUI(context, (String) startingWithObjs.get(i));

                if(!objVal.isEmpty()){

                    objVal = mbomUtil.plbomRoundOffValue(qtyDecimalVal, Double.parseDouble(objVal));
                }

                strBuild.append( key ).append( ":" ).append( objVal );

            }

        }

        return strBuild.toString();
    }
    /**
     * Splits the entry on ~, passing the first part as the parent relationship id and the second
     * as the parent object id to the three-argument getPathOwner. An entry without ~ throws on
     * get(1), and the catch turns that into an empty string.
     */
    public String getResultantAvailableQtyForUI(Context context, String startingWithObj) {

        try {

            double resultantAvailableQty = 0;

            String strQtyDecimalValueSupport = EnoviaResourceBundle.getProperty(context,"emxPLBOM.Quantity.DecimalValueSupport");
            int qtyDecimalVal = Integer.parseInt(strQtyDecimalValueSupport);

            StringList objTypeId     = FrameworkUtil.split(startingWithObj, "~");
            String type              = (String)objTypeId.get(0);
            String parentId          = (String)objTypeId.get(1);
            ContextUtil.pushContext(context);
            try {
            String pathOwnerId = getPathOwner(context, type, parentId);
            if(!mbomUtil.isNullOrEmpty(pathOwnerId)){

                Vector PBOMRelIdList =  getPLBOMPathData(context, pathOwnerId );
                StringList splitRelIdList  = getPhysicalIdListFromElems(PBOMRelIdList);

                // Drops the first PLBOMUsage element, the source relationship, so only split
                // relationships are summed. Unlike getResultantAvailableQty, no from-type filter
                // is applied, and each move quantity is added unformatted before the running sum
                // is formatted.
                splitRelIdList.removeElementAt(0);

                int size = splitRelIdList.size();
                for (int i = 0; i < size; i++) {
                    double moveQty = getMoveQuantity(context, (String)splitRelIdList.get(i));
                    double resQtyVal = moveQty+resultantAvailableQty;
                    resultantAvailableQty = Double.parseDouble(mbomUtil.plbomRoundOffValue(qtyDecimalVal, resQtyVal));
                }

                double engAvailableQty = getEngAvailQtyFromPathInfo(context, pathOwnerId,"EndItemPath");
                engAvailableQty = Double.parseDouble(mbomUtil.plbomRoundOffValue(qtyDecimalVal, engAvailableQty));
                double resultantValue = engAvailableQty-resultantAvailableQty;
                String formedResValStr = mbomUtil.plbomRoundOffValue(qtyDecimalVal, resultantValue);
                return formedResValStr;
            }
            } finally {
            ContextUtil.popContext(context);
            }
        } catch (Exception e) {
            System.out.println("Exception occurred in getResultantAvailableQty ");
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps each stored element value to its physical id; empty values become empty strings, so
     * positions in the result match positions in the path.
     */
    public StringList getPhysicalIdListFromElems(Vector<String> elements) {

        int size = elements.size();
        StringList physicalIdList = new StringList(size);
        for (int i = 0; i < size; i++) {
            physicalIdList.addElement(getObjOrRelFromPathElement(elements.get(i)));
        }

        return physicalIdList;
    }

    /**
     * After a leading field, element values hold the type, physical id, major id, logical id and
     * update stamp, separated by commas, so index 2 is the physical id; for x,T,p1,m1,l1,u1 it
     * returns p1.
     */
    private String getObjOrRelFromPathElement(String pathElement) {

        return mbomUtil.isNullOrEmpty(pathElement) ? "" : FrameworkUtil.split(pathElement, ",").get(2).toString();
    }

    /**
     * Removes everything up to and including the first comma, so x,T,p1,m1,l1,u1 becomes
     * T,p1,m1,l1,u1, the field order constructElementsFromPathData expects.
     */
    private String trimPathElement(String pathElement) {

        return mbomUtil.isNullOrEmpty(pathElement) ? "" : pathElement.substring(pathElement.indexOf(",") + 1, pathElement.length());
    }

    /**
     * This method rebuilds all paths of the given path owner from the given path data and adds
     * or removes a relationship in its PLBOMUsage path.
     *
     * @param context is the enoviaContext object
     * @param pathOwnerId this parameter holds the Objectid(in this case PLbom object).
     * @param pathDataMap this parameter holds the current data of all paths of the owner
     * @param newRelPhysicalId this parameter holds the physicalId of the relationship to add or remove
     * @param strAction "add" or "remove"
     * @return void
     */
    public void updatePLBOMUsagePath(Context context, String pathOwnerId, Map pathDataMap,String newRelPhysicalId, String strAction) throws Exception {

        // PLBOMUsage data is taken from the caller's map, not reloaded, so the map must hold the
        // owner's paths as they were read before this call.
        Vector newPLBOMUsageData = (Vector) pathDataMap.get("plbom usage data");

        // The EndItemPath Quantity is read before deleteAllPaths removes the paths, and it is
        // written back unchanged as the Quantity of the new EndItemPath.
        String effectivity = String.valueOf(getEngAvailQtyFromPathInfo(context, pathOwnerId,"EndItemPath"));
        setId(pathOwnerId);
        deleteAllPaths(context);

        // EndItemPath
        AttributeList attrList = getAttributeList("Quantity",effectivity);
        addPath(context, "EndItemPath",constructElementsFromPathData(context, (Vector) pathDataMap.get("ebom end item data")), attrList,pathOwnerId);

        // ContextPlanPath
        addPath(context, "ContextPlanPath",constructElementsFromPathData(context, (Vector) pathDataMap.get("context plan data")), new AttributeList(),pathOwnerId);

        // PLBOMParentUsage
        addPath(context, "PLBOMParentUsage",constructElementsFromPathData(context, (Vector) pathDataMap.get("plbom parent usage data")), new AttributeList(),pathOwnerId);

        // Only add and remove, in any letter case, rebuild PLBOMUsage; any other action leaves the
        // owner without a PLBOMUsage path after deleteAllPaths. For add, the new physical id is
        // appended after the source and the existing split relationships.
        if("add".equalsIgnoreCase(strAction)){
            // PLBOMUsage existaing pathOwner.
            StringList plbomUsagelist = getPhysicalIdListFromElems(newPLBOMUsageData);
            plbomUsagelist.addElement(newRelPhysicalId);
            addPath(context, "PLBOMUsage",createRelPathElementArray(context, plbomUsagelist, RELATIONSHIP_PLBOM), new AttributeList(),pathOwnerId);
        }
        if("remove".equalsIgnoreCase(strAction)){
            // PLBOMUsage existaing pathOwner.
            addPath(context, "PLBOMUsage", constructElementsFromPathData(context, removePathElemForMatchingId(newPLBOMUsageData,newRelPhysicalId)), new AttributeList(),pathOwnerId);
        }
    }

    /**
     * Rebuilds Path.Element entries from stored element values, keeping their order and reusing
     * the stored type and ids. Any exception, including one from a null pathData, is printed, and
     * the array built so far, or null, is returned.
     */
    private Path.Element[] constructElementsFromPathData(Context context, Vector pathData)throws Exception {

        Path.Element[] elements     = null;
        try {

            int size                    = pathData.size();
            elements                    = new Path.Element[size];
            String plbomPhysicalId = "";
            String parentPhysicalId = "";
            for (int j = 0; j < size; j++) {

                String elementValue = (String) pathData.get(j);
                elementValue        = trimPathElement(elementValue);

                StringList valueList = FrameworkUtil.split(elementValue, ",");
                Path.Element element = new Path.Element(j,
                                                            (String) valueList.get(0),
                                                            (String) valueList.get(1),
                                                            (String) valueList.get(2),
                                                            (String) valueList.get(3),
                                                            (String) valueList.get(4),
                                                            true);
                elements[j] = element;
            }

        } catch (Exception e) {
            System.out.println("Exception occurred in constructElementsFromPathData ");
            e.printStackTrace();
        }
        return elements;

    }

    /**
     * Removes, from the given vector itself, entries in which pathElem occurs after the first
     * character, and returns that same vector.
     */
    private Vector removePathElemForMatchingId(Vector pathdataList,String pathElem) {
        for (int i = 0; i < pathdataList.size(); i++) {
            String strValue = (String)pathdataList.get(i);
            int index = strValue.indexOf(pathElem);
            if(index > 0){
                pathdataList.removeElement(strValue);
            }
        }
        return pathdataList;
    }

    /**
     * This method sets the type of given connectionId, keeping its attribute values
     *
     * @param context the eMatrix <code>Context</code> object
     * @param connectionId the connection whose type is changed
     * @param sNewPLBOMRelType the new relationship type
     * @throws FrameworkException
     */
    public void setType(Context context, String connectionId,String sNewPLBOMRelType) throws Exception{

        try{

            // Attribute values are read before the type change and written back last, after
            // applyConsumptionData has run, so values that existed before the change are restored.
            Map attributesMap        = DomainRelationship.getAttributeMap(context, connectionId);
            DomainRelationship.setType(context, connectionId, sNewPLBOMRelType);
            String sExtensionFlag = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", new String[] {connectionId,"interface[PLBOM Consumption Data]"});
            // When the PLBOM Consumption Data interface is reported as FALSE,
            // PlanningMBOM.applyConsumptionData runs on the connection before the saved values are
            // restored.
            if("FALSE".equalsIgnoreCase(sExtensionFlag)){

                PlanningMBOM planningMBOM    = new PlanningMBOM();
                planningMBOM.applyConsumptionData( context,  connectionId);
            }

            DomainRelationship.setAttributeValues( context, connectionId, attributesMap );
        } catch(Exception e){
            System.out.println("Exception occurred in setPLBOMConsumedRelType");
            e.printStackTrace();
            throw new FrameworkException(e.getMessage());

        }
    }

    /*
     * This method joins the split relation id strings of all given plbom relations with ","
     */

    public String getSplitRelIdStringForUIEdit(Context context, StringList modifiedPLBOM) throws Exception{

        StringBuilder relIdData = new StringBuilder(100);
        if(modifiedPLBOM != null) {

            int size = modifiedPLBOM.size();

            // Builds one entry per PLBOM relationship with the single-id overload and joins the
            // entries with commas; each entry itself contains | and : separators. A null list
            // gives an empty string.
            for(int i=0; i<size; i++) {

                String plbomId  = (String)modifiedPLBOM.get(i);
                String splitRelIdString = getSplitRelIdStringForUIEdit(context, plbomId);
                relIdData = relIdData.length() > 0 ? relIdData.append(",").append(splitRelIdString) : relIdData.append(splitRelIdString);
            }

        }
        return relIdData.toString();
    }
    /**
     * Returns sourceInfo|id1:id2. sourceInfo comes from getSourceAndParentRelInfoUsingSplitRel;
     * the ids are the split relationships whose from type is a manufacturing type, joined by
     * colons. When only the source relationship is found, the result is a lone |.
     */
    public String getSplitRelIdStringForUIEdit(Context context, String pBOMRelId) throws Exception {
        StringList manufacturingTypes   =  getManufacturingTypes(context);

        Map mapData                     = null;
        StringList objectSelects        = new StringList(2);
        objectSelects.addElement("from.type");
        objectSelects.addElement("id");
        StringBuilder realtionData = new StringBuilder();
        StringBuilder splittedRelIds = new StringBuilder();

        StringList splittedPLBOMs = getSplittedPLBOMRelIds(context, pBOMRelId);
        MapList parallelBOMInfo = DomainRelationship.getInfo(context, (String[]) splittedPLBOMs.toArray(new String[splittedPLBOMs.size()]), objectSelects);
        // idList is taken before the first row is removed, so idList.get(0) is the connection id
        // of the source relationship, resolved only when at least one split row remains; the loop
        // below sees only the split rows.
        StringList idList                 = mbomUtil.getStringListFromMapList(parallelBOMInfo,SELECT_ID);
        if(parallelBOMInfo.size() > 0)
            parallelBOMInfo.remove(0);
        String sourceRels ="";

        if(parallelBOMInfo.size() > 0)
            sourceRels = getSourceAndParentRelInfoUsingSplitRel(context,(String)idList.get(0));

        for (Iterator itr = parallelBOMInfo.iterator(); itr.hasNext();) {
            mapData = (Map) itr.next();
            String type = (String) mapData.get("from.type");
            if (manufacturingTypes.contains(type)) {
                realtionData = realtionData.length()> 0 ? realtionData.append(":") :realtionData;
                realtionData.append((String)mapData.get("id"));
            }
        }

        splittedRelIds.append(sourceRels+"|"+realtionData.toString());

        return splittedRelIds.toString();
    }

    /**
     * Runs both lookups as User Agent. It finds the PLBOMUsage owner of the split relationship,
     * then returns the source relationship id followed by the parent usage connection ids, joined
     * by ~, for example src~par1~par2. No owner gives an empty string.
     */
    private String getSourceAndParentRelInfoUsingSplitRel(Context context, String splitRelId) throws Exception{

        ContextUtil.pushContext(context,"User Agent",null,null);
        StringList plbomRelIdList;
        try {
        plbomRelIdList = getPathOwner(context, "PLBOMUsage", "containing", "eService Production",getPhysicalIdFromConnection(context,splitRelId));
        } finally {
        ContextUtil.popContext(context);
        }
        String sRelId = "";
        String replacedRels ="";
        if (!mbomUtil.isNullOrEmpty(plbomRelIdList)) {
            String pathOwnerId = plbomRelIdList.get(0).toString();

            ContextUtil.pushContext(context,"User Agent",null,null);
            Map pathDataMap;
            try {
            pathDataMap = getPathData( context, pathOwnerId);
            } finally {
            ContextUtil.popContext(context);
            }

            Vector PBOMUsageList = (Vector) pathDataMap.get("plbom usage data");
            StringList  plbomRelList      = getPhysicalIdListFromElems(PBOMUsageList);
            // The first PLBOMUsage element is the source relationship; its physical id is turned
            // back into a connection id for the result.
            String physicalId = (String) plbomRelList.get(0);
            sRelId = getIdFromPhysicalConnectionId(context, physicalId);
            Vector plbomParentUsagelist  =  (Vector) pathDataMap.get("plbom parent usage data");

            StringList plbomParentUsageList      = getPhysicalIdListFromElems(plbomParentUsagelist);
            String[] plbomParentUsageIdList      = getStringArray(plbomParentUsageList);
            StringList sSelectStmts = new StringList("id");

            MapList plbomParentList = DomainRelationship.getInfo(context, plbomParentUsageIdList, sSelectStmts);
            StringList plbomIdList = mbomUtil.getStringListFromMapList(plbomParentList, "id");
            replacedRels = sRelId+"~"+mbomUtil.toString(plbomIdList,"~");
            return replacedRels;
        }
        return replacedRels;
    }

    /**
     * Each entry has the form relId~objIds, and its split relationships come from
     * getSplittedPLBOMRelIdsForUI. It appends entry|id1:id2 with only the ids whose from type is a
     * manufacturing type, and joins entries with commas. An entry with no split relationships
     * still yields entry|, so every input appears in the output.
     */
    public String getSplitRelIdsForUI(Context context, StringList startingWithObjs) throws Exception {

        StringList manufacturingTypes   =  getManufacturingTypes(context);
        Map mapData                     = null;
        StringList objectSelects          = new StringList(2);
        objectSelects.addElement("from.type");
        objectSelects.addElement("id");
        Map<String,StringList> plbomDataMap   = null;
        StringBuilder relIdData = new StringBuilder();
        for(int i=0; i<startingWithObjs.size();i++){

             StringBuilder realtionData = new StringBuilder();
            String objData    = (String)startingWithObjs.get(i);
            // Splits at the first ~ only; the rest, which may hold further ~ separated ids, is
            // passed whole as the parent object ids.
            StringList splittedPLBOMs = getSplittedPLBOMRelIdsForUI(context, objData.substring(0,objData.indexOf("~")), objData.substring(objData.indexOf("~")+1,objData.length()));

            if (splittedPLBOMs.isEmpty() && splittedPLBOMs.size() < 1){

                relIdData = relIdData.length()> 0 ? relIdData.append(",") :relIdData;
                relIdData.append(objData + "|"+ realtionData.toString());
            }else{

                MapList parallelBOMInfo = DomainRelationship.getInfo(context, (String[]) splittedPLBOMs.toArray(new String[splittedPLBOMs.size()]), objectSelects);
                for (Iterator itr = parallelBOMInfo.iterator(); itr.hasNext();) {
                    mapData = (Map) itr.next();
                    String type = (String) mapData.get("from.type");
                    if (manufacturingTypes.contains(type)) {
                        realtionData = realtionData.length()> 0 ? realtionData.append(":") :realtionData;
                        realtionData.append((String)mapData.get("id"));
                    }
                }

                relIdData = relIdData.length()> 0 ? relIdData.append(",") :relIdData;
                relIdData.append(objData + "|"+ realtionData.toString());
            }
        }

        return relIdData.toString();

    }

    /*
     * This method take a relation id and returns a map which contains split relation ids of that relation
     */

    public Map getSplitRelIdsMap(Context context, String pBOMRelId) throws Exception{

        return getSplitRelIdsMap(context, new StringList(pBOMRelId));
    }

/**
 * Returns the first owner, in PLBOMUsage query order, that holds both a PLBOMUsage path containing
 * parentRelId and a PLBOMParentUsage path starting with the given ~ separated parent
 * relationships; empty when no owner qualifies.
 */
public String getPathOwner(Context context, String parentRelId, String parentObjId) throws Exception{
    // Parent relationships are converted to physical ids, the form stored in path elements, before
    // the starts-with query.
    StringList parentRelIdList = getPhysicalIdList( context,  FrameworkUtil.split(parentObjId, "~"));
    StringList  parentPlbomRelIdList     = new StringList();
    StringList  plbomRelIdList           = new StringList();
    ContextUtil.pushContext(context);
    try {
    parentPlbomRelIdList = getPathOwner(context, "PLBOMParentUsage", "starting with", "eService Production",parentRelIdList);

    String physicalId = getPhysicalIdFromConnection(context, parentRelId);
    plbomRelIdList = getPathOwner(context, "PLBOMUsage", "containing", "eService Production",physicalId);
    } finally {
    ContextUtil.popContext(context);
    }

    int size = plbomRelIdList.size();
    for (int i = 0; i < size; i++) {
        String elemId = (String)plbomRelIdList.get(i);
        if(parentPlbomRelIdList.contains(elemId)){
            return elemId;
        }
    }
    return "";
}
private StringList getPhysicalIdList(Context context, StringList pBOMRelId) throws Exception {

    MapList pBOMRelObjMap = DomainRelationship.getInfo(context, (String[]) pBOMRelId.toArray(new String[pBOMRelId.size()]), new StringList("physicalid"));
    return mbomUtil.getStringListFromMapList(pBOMRelObjMap, "physicalid");
}

/**
 * Converts a physical connection id back to a connection id through MQL; empty input gives an
 * empty string without running a query.
 */
public String getIdFromPhysicalConnectionId(Context context, String pBOMRelPhysicalId) throws FrameworkException {

    return !mbomUtil.isNullOrEmpty(pBOMRelPhysicalId) ? MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", new String[] { pBOMRelPhysicalId, "id" }) : "";
}

/**
 * Counterpart of getIdFromPhysicalConnectionId; empty input likewise returns an empty string
 * without a query.
 */
public String getPhysicalIdFromConnection(Context context, String pBOMRelId) throws FrameworkException {
    return !mbomUtil.isNullOrEmpty(pBOMRelId) ? MqlUtil.mqlCommand(context, "print connection $1 select $2 dump",new String[] { pBOMRelId, "physicalid" }) : "";
}

/**
 * Maps each given PLBOM relationship to the connection ids in its PLBOMUsage path whose from side
 * is a manufacturing type. The source relationship is included when its from type qualifies. A
 * relationship without an owner maps to an empty list, so every input id becomes a key.
 */
public Map getSplitRelIdsMap(Context context, StringList modifiedPLBOM) throws Exception {

    // Manufacturing types are fetched once per call and reused for every input relationship.
    StringList manufacturingTypes   =  getManufacturingTypes(context);;
    Map relIdDataMap      = new HashMap();
    Map mapData                     = null;
    StringList objectSelects          = new StringList(2);
    objectSelects.addElement("from.type");
    objectSelects.addElement("id");
    StringList splittedRelIds = new StringList();
    for(int i=0; i < modifiedPLBOM.size();i++){

        String plbomRelId = (String)modifiedPLBOM.get(i);
        splittedRelIds = getSplittedPLBOMRelIds(context, plbomRelId);

        if (splittedRelIds.isEmpty() && splittedRelIds.size() < 1){

            relIdDataMap.put(plbomRelId,new StringList());
        }else{

            StringList idList = new StringList();
            MapList parallelBOMInfo = DomainRelationship.getInfo(context, (String[]) splittedRelIds.toArray(new String[splittedRelIds.size()]), objectSelects);
            for (Iterator itr = parallelBOMInfo.iterator(); itr.hasNext();) {
                mapData = (Map) itr.next();
                String type = (String) mapData.get("from.type");
                if (manufacturingTypes.contains(type)) {
                    idList.addElement((String)mapData.get("id"));
                }
            }
            relIdDataMap.put(plbomRelId, idList);
        }
    }
    return relIdDataMap;
}

/**
 * Filters the expanded rows by effectivity. Rows of manufacturing types are always kept. A first level row
 * is kept when no connection is given or when its compiled effectivity matches the one of the given connection;
 * a deeper row is kept when its compiled effectivity matches the one of the last first level row, otherwise
 * the rows below it are skipped.
 */
public MapList filterMapListBasedOnEffectivity(Context context, MapList fullMapList) throws Exception{

    return filterMapListBasedOnEffectivity(  context,  null,fullMapList);
}

/**
 * conObj, when given, supplies the effectivity that first-level rows are compared with; without it
 * every first-level row is kept.
 */
public MapList filterMapListBasedOnEffectivity(Context context, String conObj, MapList fullMapList) throws Exception{


    MapList filteredList     = new MapList();
    int prevLevel         = 0;
    String prevEffVal         = "";
    String effectivityValue    = "";

    // The compiled effectivity attribute name is resolved from the schema property. The
    // connection's value is read once up front, but each row's value is read inside the loop, one
    // database call per row.
    String interfaceName= PropertyUtil.getSchemaProperty("attribute_EffectivityCompiledForm");
    _ManufacturingTypes =  getManufacturingTypes(context);

    if(UIUtil.isNotNullAndNotEmpty(conObj)){
        effectivityValue = DomainRelationship.getAttributeValue(context, conObj, interfaceName);
    }

    Map fromTOmap             = null;
    String type             = null;
    String connId             = null;
    String compiledEffVal     = "";
    int level                = 0;

    for (int i=0;i<fullMapList.size();i++) {

        fromTOmap     = (Map)fullMapList.get(i);
        type         = (String)fromTOmap.get("type");
        connId         = (String)fromTOmap.get("id[connection]");
        level        = Integer.parseInt((String) fromTOmap.get("level"));
        compiledEffVal = DomainRelationship.getAttributeValue(context, connId, interfaceName);

        // Rows whose type or from type is a manufacturing type are kept without comparison, and
        // their compiled effectivity becomes the value later deeper rows are compared with. A skip
        // set at this row's level or deeper ends here.
        if(_ManufacturingTypes.contains(type) || _ManufacturingTypes.contains(fromTOmap.get("from.type"))){

            if(prevLevel >= level) {

                prevLevel = 0;
            }

            filteredList.add(fromTOmap);
            prevEffVal = compiledEffVal;

        } else{

            if(level==1){

                prevEffVal = compiledEffVal;
                if(UIUtil.isNotNullAndNotEmpty(conObj)){

                     if(_plbomEffectivity.isEffectivityExpressionsAreSame(effectivityValue, compiledEffVal)){

                         filteredList.add(fromTOmap);
                     }
                }else{
                    filteredList.add(fromTOmap);
                }

            } else if(prevLevel > 0 && level > prevLevel){

            } else {
                // Reaching here means no skip is active, or the row is back at or above the
                // skipped level; in the second case the skip is cleared before comparing.
                if(prevLevel >= level){

                    prevLevel = 0;
                }

                // Trace without conObj for levels 1, 2, 3, 2. Row 1 is kept and sets prevEffVal.
                // Row 2 differs, so prevLevel becomes 2 and the row is dropped. Row 3 is deeper
                // than 2 and dropped unchecked. The last row, at level 2, clears prevLevel and is
                // kept if its effectivity matches row 1.
                if(_plbomEffectivity.isEffectivityExpressionsAreSame(prevEffVal, compiledEffVal) && prevLevel == 0){

                    filteredList.add(fromTOmap);
                } else{

                    prevLevel = level;
                }
            }
        }
    }

    return filteredList;
}


/**
 * This method is used to filter maplist to display only those rows that will be available in planning
 * view. Rows with consumption "consumed" are skipped together with the deeper rows following them up to
 * the next first level row; of the other rows only those with an empty or "both" consumption are kept.
 *
 * @param fullMapList contains all the expanded rows
 * @return MapList contains only the rows that will be shown in planning view
 */
public MapList filterPLBOMDataForPlanningView(MapList fullMapList) {

   int prevLevel = 0;
   MapList filteredList = new MapList();
   String prevConsStatusValue = "";

   for (int i = 0;i < fullMapList.size();i++) {

     Map fromTOmap = (Map) fullMapList.get(i);
     String prevConsumptionVal = (String) fromTOmap.get(SELECT_ATTRIBUTE_CONSUMPTION);
     int level      = Integer.parseInt((String) fromTOmap.get("level"));

        // prevLevel is a flag set by a consumed row; while it is set, rows deeper than level 1 are
        // dropped. It clears only when a row is kept, so a first-level row with another non-empty
        // consumption is dropped and leaves it set. For level 1 consumed, 2 both, 1 both, 2 empty,
        // the first two rows are dropped and the last two kept.
        if("consumed".equalsIgnoreCase(prevConsumptionVal) || (prevLevel != 0 && level > 1)){

             prevLevel = 1;

        } else if(!(mbomUtil.isNullOrEmpty(prevConsumptionVal)) && !"both".equalsIgnoreCase(prevConsumptionVal)){

        } else{
          if(prevLevel != 0){

               prevLevel = 0;
          }
             filteredList.add(fromTOmap);
        }

   }

   return filteredList;
}

/**
 * Multiplies the split relationship's own Quantity by the product of quantities found above its
 * from object. With quantity 2 and an upstream product of 3 the move quantity is 6; the product is
 * formatted, but this final multiplication is not.
 */
public double getMoveQuantity(Context context,String splitRelId)throws Exception{

    // The MQL dump returns from.id and the quantity separated by a comma, read back at positions 0
    // and 1.
    StringList quantityList = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print connection $1 select $2 $3 dump", new String[] {splitRelId,"from.id",SELECT_ATTRIBUTE_QUANTITY}), ",");
    double moveQuantity = Double.parseDouble((String)quantityList.get(1)) * getMoveQuantityUptoEndItem(context, (String)quantityList.get(0));
    return moveQuantity;
}

/**
 * Repoints this object at rootEBOMId and expands PLBOM and pending PLBOM connections to parts,
 * with flags true and false and recursion value 0. It multiplies the quantities of all returned
 * connections, each formatted first, then formats the product. Quantities 2 and 5 give 10; no rows
 * give 1.
 */
public double getMoveQuantityUptoEndItem(Context context, String rootEBOMId)throws Exception {

      StringList relSel = new StringList(2);
      StringList ebomObjSel = new StringList(2);
      relSel.addElement("id[connection]");
      relSel.addElement(SELECT_ATTRIBUTE_QUANTITY);

       String strQtyDecimalValueSupport = EnoviaResourceBundle.getProperty(context,"emxPLBOM.Quantity.DecimalValueSupport");
       int qtyDecimalVal = Integer.parseInt(strQtyDecimalValueSupport);
      ebomObjSel.addElement("id");
      ebomObjSel.addElement("name");

      double moveQuantity = 1;
      setId(rootEBOMId);

      MapList ebomExpBOMData = getRelatedObjects(context, RELATIONSHIP_PLBOM_AND_PENDING, TYPE_PART, ebomObjSel, relSel,
          true, false, (short) 0, null, null, 0);

      Map connData = null;
      double qtyVal = 0;

      for (Iterator iterator = ebomExpBOMData.iterator(); iterator.hasNext();) {

         connData = (Map) iterator.next();
         qtyVal = Double.parseDouble((String) connData.get(SELECT_QUANTITY));
         String formatedQty    = mbomUtil.plbomRoundOffValue(qtyDecimalVal, qtyVal);
         qtyVal = Double.parseDouble(formatedQty);
         moveQuantity      *= qtyVal;
      }

      String formatedQty    = mbomUtil.plbomRoundOffValue(qtyDecimalVal, moveQuantity);
      moveQuantity = Double.parseDouble(formatedQty);

      return moveQuantity;
   }

/**
 * Adds the connection from one relationship to another as User Agent, inside its own transaction.
 * A failure aborts the transaction and is rethrown, and the finally block pops the pushed context
 * in both cases.
 */
public void connectRelToRel(Context context,String relationName,String fromRel,String toRel)throws FrameworkException{
    ContextUtil.startTransaction(context, true);
    try {
        ContextUtil.pushContext(context,"User Agent",null,null);
        MqlUtil.mqlCommand(context, "add connection $1 fromrel $2 torel $3", new String[] {relationName,fromRel,toRel});
        ContextUtil.commitTransaction(context);
    } catch (Exception e) {
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(e);
    }finally{
        ContextUtil.popContext(context);
    }
}

// This method gives all the source rel ids for given target Rel Ids.
public StringList getSourceRelIdsFromTargetRelIds(Context context, StringList targetRelIds) throws Exception {

    StringList sourceRelIds = new StringList(targetRelIds.size());
    String sourceAndParent = "";
    for (int i = 0; i < targetRelIds.size(); i++) {

        // One entry per target, in input order, each in the src~parent form of
        // getSourceAndParentRelInfoUsingSplitRel, or empty when the target has no owner.
        sourceAndParent = getSourceAndParentRelInfoUsingSplitRel(context, (String) targetRelIds.get(i));
        sourceRelIds.addElement(sourceAndParent);
    }
    return sourceRelIds;
}

/**
 * Returns null, not an empty array, for a null or empty list; callers pass the result straight to
 * getInfo.
 */
public String[] getStringArray(StringList strList) {
    String[] stringArr = null;
    if(strList != null) {
        if(!strList.isEmpty()) {
            if(strList.size() > 0) {
                stringArr = (String[])strList.toArray(new String[strList.size()]);
            }
        }
    }
    return stringArr;
}


/**
 * Produces id|plans entries joined by commas, one per relationship, with the manufacturing plan
 * ids from PLBOMEffectivity.getMFGPlanIds joined by colons; for r1 with plans p1 and p2 and r2
 * with p3 the result is r1|p1:p2,r2|p3.
 */
public String getRelIdToEffectivityMPIdMapping(Context context, StringList allRelIdsInTree) throws Exception {

    String splitter = "|";
    String mpIdsSplitter = ":";
    String relIdsSplitter = ",";
    StringBuffer wrappedString = new StringBuffer("");
    StringList mpIds = new StringList();
    PLBOMEffectivity plbomEffectivity  = new PLBOMEffectivity();
    Iterator relIdItr = allRelIdsInTree.iterator();

    while(relIdItr.hasNext()) {

        String id = (String) relIdItr.next();
        wrappedString.append(id).append(splitter);
        mpIds = plbomEffectivity.getMFGPlanIds(context, id);
        wrappedString.append(mbomUtil.toString(mpIds, mpIdsSplitter));

        if(relIdItr.hasNext()) {
            wrappedString.append(relIdsSplitter);
        }

    }

    return wrappedString.toString();
}

/**
 * Returns four strings under relType, contextMECO, contextMP and contextMECOState, each made of
 * id|value entries joined by commas. relType holds every relationship's type and contextMP every
 * relationship's plan ids joined by colons. The other two cover pending PLBOM relationships only,
 * with the name and current state of the object connected through RELATIONSHIP_PLBOM_CHANGE.
 */
public Map getRelInfo(Context context, StringList allRelIdsInTree) throws Exception {

    Map relInfoMap = new HashMap();
    PLBOMEffectivity plbomEffectivity  = new PLBOMEffectivity();

    String allRels = "";
    String contextMECOs = "";
    String contextMPs = "";
    String contextMECOStates = "";
    String splitter = "|";
    String mpIdsSplitter = ":";
    String relIdsSplitter = ",";

    // Both selects go through tomid, reading the from object of the RELATIONSHIP_PLBOM_CHANGE
    // connection that points at the relationship.
    String MECO_NAME_SELECT = "tomid[" + MBOMConstants.RELATIONSHIP_PLBOM_CHANGE + "].from.name";
    String MECO_STATE_SELECT = "tomid[" + MBOMConstants.RELATIONSHIP_PLBOM_CHANGE + "].from.current";

    StringList sel = new StringList("type");
    sel.addElement("id");
    sel.addElement(MECO_NAME_SELECT);
    sel.addElement(MECO_STATE_SELECT);

    MapList relInfo = DomainRelationship.getInfo(context, (String[]) allRelIdsInTree.toArray(new String[allRelIdsInTree.size()]), sel);
    Iterator relInfoItr= relInfo.iterator();
    while(relInfoItr.hasNext()) {
        Map relMap = (Map) relInfoItr.next();
        allRels = allRels + (String)relMap.get("id") + splitter + (String)relMap.get("type");
        if(relInfoItr.hasNext()) {
            allRels = allRels + relIdsSplitter;
        }

        if(((String)relMap.get("type")).equals(MBOMConstants.RELATIONSHIP_PLBOM_PENDING)) {
            contextMECOs = contextMECOs + (String)relMap.get("id") + splitter + (String)relMap.get(MECO_NAME_SELECT);
            if(relInfoItr.hasNext()) {
                contextMECOs = contextMECOs + relIdsSplitter;
            }

            contextMECOStates = contextMECOStates + (String)relMap.get("id") + splitter + (String)relMap.get(MECO_STATE_SELECT);
            if(relInfoItr.hasNext()) {
                contextMECOStates = contextMECOStates + relIdsSplitter;
            }
        }

        contextMPs = contextMPs + (String)relMap.get("id") + splitter + mbomUtil.toString(plbomEffectivity.getMFGPlanIds(context, (String)relMap.get("id")), mpIdsSplitter);
        if(relInfoItr.hasNext()) {
            contextMPs = contextMPs + relIdsSplitter;
        }

    }

    relInfoMap.put("relType", allRels);
    relInfoMap.put("contextMECO", contextMECOs);
    relInfoMap.put("contextMP", contextMPs);
    relInfoMap.put("contextMECOState", contextMECOStates);

   return relInfoMap;
}

/**
 * Finds the owners whose PLBOMUsage path contains the connection and rebuilds each one with
 * updatePathSchema. When there are none, it looks for owners whose PLBOMParentUsage path contains
 * it and rebuilds those with updatePathSchemaForNotConsumedRel.
 */
public void updatePathSchema(Context context,DomainObject oldParent,DomainObject newParent,String connectionId,String newConnecionId,String action,boolean isApplicable)throws Exception{

    StringList  plbomRelIdList    = new StringList();
    MBOMUtil mbomUtil               = new MBOMUtil();
    String sRelId = "";
    plbomRelIdList = getPathOwner(context, "PLBOMUsage", "containing", "eService Production",mbomUtil.getPhysicalIdFromConnection( context,  connectionId));

    if(plbomRelIdList.isEmpty()){
         StringList plbomParentUsageList= getPathOwner(context, "PLBOMParentUsage", "containing", "eService Production",mbomUtil.getPhysicalIdFromConnection( context,  connectionId));

         for(int i=0;i<plbomParentUsageList.size();i++){
             updatePathSchemaForNotConsumedRel( context,  oldParent,  newParent,  connectionId,  newConnecionId,  action, (String)plbomParentUsageList.get(i),isApplicable);
         }
    }else{

        for(int i=0;i<plbomRelIdList.size();i++){
            updatePathSchema( context,oldParent,  newParent,  connectionId,  newConnecionId,  action, (String)plbomRelIdList.get(i),isApplicable);
        }
    }

}

/**
 * Rebuilds all four paths of plbomId after newConnecionId replaces the stored relationship,
 * according to action: addParent, addChild or addReplace. The PLBOMUsage entries, parent usage
 * head, second EBOM entry and end item are swapped for their matches under the new parent. The
 * EndItemPath quantity is recalculated, and ContextPlanPath is copied unchanged.
 */
public void updatePathSchema(Context context,DomainObject oldParent,DomainObject newParent,String connectionId,String newConnecionId,String action,String plbomId,boolean isApplicable)throws Exception{

    if(!new MBOMUtil().isNullOrEmpty(plbomId)){

         Map pathData =getPathData( context, plbomId);
         Vector ebomPathList          = (Vector) pathData.get("ebom end item data");
         Vector plbomUsagelist        = (Vector) pathData.get("plbom usage data");
         Vector contextplanlist       =  (Vector) pathData.get("context plan data");
         Vector plbomParentUsagelist  =  (Vector) pathData.get("plbom parent usage data");

        // Entry 0 is the new connection's physical id. Entry 1, when present, is the physical id
        // of the relationship reaching it through a BOM link. The output is split on the | given
        // as dump separator.
        StringList parentsFromTOTab  = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print connection $1 select $2 $3 dump $4",
            new String[] { newConnecionId,"physicalid","tomid[" + MBOMConstants.RELATIONSHIP_BOM_LINK + "].fromrel.physicalid", "|" }), "|");
        StringList prevMapValues = new StringList();

        prevMapValues.addElement(SELECT_ATTRIBUTE_CONSUMPTION_STATUS);

        MapList maplist = new MapList();
        // The new parent's physical id is captured before addReplace may repoint newParent; an
        // applicable addReplace later uses it as the end item.
        String physicalId = newParent.getInfo(context, "physicalid");
        if("addReplace".equals(action)){

            MapList oldMapList = DomainRelationship.getInfo(context, new String[] {connectionId}, prevMapValues);

            if(null != oldMapList ){

                String consumptionStatus = (String)((Map)oldMapList.get(0)).get(SELECT_ATTRIBUTE_CONSUMPTION_STATUS);

                // When the replaced connection is partly or fully consumed, the searches below
                // look under the object at the to side of the new connection instead of under
                // newParent.
                if("Partial Consumed".equalsIgnoreCase(consumptionStatus) ||
                        "Full Consumed".equalsIgnoreCase(consumptionStatus)){

                    MapList newMapList = DomainRelationship.getInfo(context, new String[] {newConnecionId}, new StringList("to.id"));
                    if(newMapList.size() > 0){

                        Map toMap = (Map)newMapList.get(0);
                        newParent = new DomainObject((String)toMap.get("to.id"));
                    }
                }
            }
        }

        StringList plbomRelList      = getPhysicalIdListFromElems(plbomUsagelist);
        String current                 = (String)parentsFromTOTab.get(0);

        String currentBomLinkRel = "";
        if(parentsFromTOTab.size()>1){
         currentBomLinkRel = (String)parentsFromTOTab.get(1);
        }

        PLBOMEffectivity plbomEff        = new PLBOMEffectivity();
        String effString             = plbomEff.getEffectivityExpression(context, newConnecionId);
        // The new connection's effectivity is compiled once and passed to both related-object
        // searches, so only connections valid for it match.
        String compiledEffLinea         =     plbomEff.getMfgPlanCompiledBinaryCode(context, effString);

        // The source slot of PLBOMUsage is replaced by the new connection.
        plbomRelList.remove(0);
        plbomRelList.add(0, current);

        StringList objectSelect = new StringList();
        objectSelect.addElement("from.id[connection]");
        objectSelect.addElement(MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER);
        objectSelect.addElement(MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
        String  replacable ="";
        String  replacer ="";
        String maplistData ="";
        String replacableBomLinkId ="";

        // For addParent and addReplace, each split relationship after the source is searched for
        // one level under newParent. A match is a manufacturing part connection whose id equals
        // the split's from.id[connection] value and whose find number and reference designator
        // agree. A hit replaces the slot with that connection's physical id; a miss keeps the old
        // entry.
        if("addParent".equals(action) || "addReplace".equals(action)){

            for(int i=1; i< plbomRelList.size();i++){

                 String newPblomRel = (String)plbomRelList.get(i);
                String[] connectedConnID = new String[1];
                connectedConnID[0] = newPblomRel;
                maplist = DomainRelationship.getInfo(context, connectedConnID, objectSelect);
                Map tempobjectInfo = (Map)maplist.get(0);
                connectedConnID[0] = (String) tempobjectInfo.get("from.id[connection]");
                String fnVal   = (String)tempobjectInfo.get(MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER);
                String rfVal   = (String)tempobjectInfo.get(MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);

                maplistData= MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER+" == "+fnVal+" && "+
                             MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR+" == \""+
                             rfVal+"\"";

                String whereclause = "id == " + "\"" + connectedConnID[0] + "\"";

                MapList mList = newParent.getRelatedObjects(context, MBOMConstants.CONSUMPTION_VIEW_RELS, MBOMConstants.TYPE_MANUFACTURING_PART, new StringList("id"), new StringList("physicalid"),
                        true, false, (short)1, whereclause, maplistData, (short)0, false, false, (short)0, null, null, null,null, compiledEffLinea);
                if(mList.size()>0){

                    Map objectinfo = (Map)mList.get(0);
                    String resultObj = (String) objectinfo.get("physicalid");
                    plbomRelList.remove(i);
                    plbomRelList.add(i, resultObj);

                }
            }
        }

      StringList parentPendingUsageList =       getPhysicalIdListFromElems(plbomParentUsagelist);

        Path.Element[] plbomUsageElements            = createRelPathElementArray(context, plbomRelList, RELATIONSHIP_PLBOM);
        Path.Element[] contextPlanElements           = constructElementsFromPathData(context, (Vector) pathData.get("context plan data"));

        StringList objectSelects = new StringList(2);

        objectSelects.addElement("tomid[" + MBOMConstants.RELATIONSHIP_BOM_LINK + "].fromrel.physicalid");
        objectSelects.addElement("id[connection]");
        objectSelects.addElement("physicalid");

        // The last EBOM element is the end item object. It is taken off so the list holds only
        // relationships, and added back as a new object element at the end.
        StringList plbomEBOMList        = getPhysicalIdListFromElems(ebomPathList);
        int rootNodePostion        = plbomEBOMList.size()-1;
        String endItem             = (String)plbomEBOMList.get(rootNodePostion);

        plbomEBOMList.remove(rootNodePostion);

        // When the new connection has a BOM link relationship, that relationship takes the first
        // EBOM slot.
        if(parentsFromTOTab.size() > 1) {

            plbomEBOMList.remove(0);
            plbomEBOMList.add(0, currentBomLinkRel);

        }

        String oldParentId="";

        // For addChild and addReplace, the second EBOM relationship is matched under newParent by
        // from connection, find number and reference designator. A hit records its physical id as
        // oldParentId and, when the hit has a BOM link source, puts that in slot 1.
        if("addChild".equals(action) || "addReplace".equals(action)){

            String bomLinkId = "";
            String bomLinkPhysicalId     = "";
            maplist = new MapList();
            maplistData = "";

            if(plbomEBOMList.size() >1){

                bomLinkId = (String)plbomEBOMList.get(1);

                MapList objectinfo = DomainRelationship.getInfo(context, new String[] {bomLinkId}, objectSelect);
                Map tempobjectInfo = (Map)objectinfo.get(0);
                replacable = (String) tempobjectInfo.get("from.id[connection]");
                String fnVal = (String)tempobjectInfo.get(MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER);
                String rfVal = (String)tempobjectInfo.get(MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);

                maplistData= MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER + " == " + fnVal + " && " + MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR + " == \"" + rfVal + "\"";

                String whereclause = "id == " + "\"" + replacable + "\"";
                MapList mList = newParent.getRelatedObjects(context, MBOMConstants.CONSUMPTION_VIEW_RELS, DomainConstants.TYPE_PART, new StringList("id"),
                        objectSelects, true, false, (short) 1, whereclause, maplistData, (short)0, false, false, (short)0, null, null, null, null, compiledEffLinea);

                if(mList.size()>0){

                    Map plbomRel = (Map)mList.get(0);

                    bomLinkPhysicalId     = (String) plbomRel.get("tomid[" + MBOMConstants.RELATIONSHIP_BOM_LINK + "].fromrel.physicalid");
                    oldParentId     = (String) plbomRel.get("physicalid");
                    if(bomLinkPhysicalId != null && !bomLinkPhysicalId.isEmpty()){
                        plbomEBOMList.remove(1);
                        plbomEBOMList.add(1, bomLinkPhysicalId);
                    }

                }
            }
        }

         String fromId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump",
                 new String[] { current, "from.physicalid" });

         String newParentPhysicalid = newParent.getInfo(context, "physicalid");

         // With isApplicable, addReplace uses the parent captured before any repointing as end
         // item; other actions use the current newParent whenever it differs from the stored end
         // item.
         if(isApplicable){

            if("addReplace".equals(action)){
                endItem = physicalId;
            } else if(!endItem.equals(newParentPhysicalid)){
                endItem = newParentPhysicalid;
            }

        }

         // The head of the parent usage path becomes oldParentId when one was found. Otherwise it
         // becomes the new connection, when that connection's from object is the end item or the
         // new parent, or when an applicable addReplace found no match.
         if(null != oldParentId && !"".equals(oldParentId)){

            parentPendingUsageList.remove(0);
            parentPendingUsageList.add(0, oldParentId);

        }else if(null != fromId && (fromId.equals(endItem) || fromId.equals(newParentPhysicalid))){

             parentPendingUsageList.remove(0);
             parentPendingUsageList.add(0, current);

         } else if((null == oldParentId || "".equals(oldParentId)) && "addReplace".equals(action) && isApplicable ){

             parentPendingUsageList.remove(0);
             parentPendingUsageList.add(0, current);

         }

        Path.Element[] plbomPendingParentUsage = createRelPathElementArray(context, parentPendingUsageList, RELATIONSHIP_PLBOM_PENDING);

        StringList parentAndCurrentList = new StringList();
        parentAndCurrentList.addAll((matrix.util.List) parentPendingUsageList);
         if(!parentAndCurrentList.contains(current)){
            parentAndCurrentList.add(current);
        }

        // Quantity is recomputed over the parent usage relationships plus the new connection and
        // taken from the last entry of getEBOMListForPLBOMRels.
        StringList relData = getEBOMListForPLBOMRels(context, parentAndCurrentList, endItem);
        AttributeList endItemAttrList = getAttributeList("Quantity", (String)relData.get(relData.size()-1));

        // one slot more than the remaining rels for the end item
        int plbomRelListSize                 = rootNodePostion + 1;
        // rootNodePostion + 1 equals the stored EBOM element count, so the array holds the
        // remaining relationships plus the end item; with four stored elements, slots 0 to 2 get
        // relationships and slot 3 the end item.
        Path.Element[] endItemElements        = new Path.Element[plbomRelListSize];
        Path.Element[] relEles                 = createRelPathElementArray(context,
            plbomEBOMList, RELATIONSHIP_EBOM);
        Path.Element[] endItemElements2        = createObjPathElementArray(context, new StringList(endItem), TYPE_PART);

        for (int j = 0; j < plbomEBOMList.size(); j++) {
            endItemElements[j] = relEles[j];
        }
        endItemElements[plbomRelListSize-1] = endItemElements2[0];

         // All elements are built before deleteAllPaths runs, so an exception while building them
         // leaves the old paths in place.
         this.setId(plbomId);
        this.deleteAllPaths(context);

        addPath(context, "PLBOMUsage", plbomUsageElements, new AttributeList(), plbomId);
        addPath(context, "EndItemPath", endItemElements, endItemAttrList, plbomId);
        addPath(context, "ContextPlanPath", contextPlanElements, new AttributeList(), plbomId);
        addPath(context, "PLBOMParentUsage", plbomPendingParentUsage, new AttributeList(), plbomId);

    }

}

//To update path schema in case of not consumed new eBOM table
public void updatePathSchemaForNotConsumedRel(Context context,DomainObject oldParent,DomainObject newParent,String oldConnectionId,String newConnecionId,String action,String plbomId, boolean isApplicable)throws Exception{

    // Handles owners that hold the relationship only in PLBOMParentUsage. PLBOMUsage and
    // ContextPlanPath are written back unchanged, and the old BOM link and old parent connection
    // are replaced by the new ones where found. The EndItemPath is rebuilt with a recalculated
    // quantity.
    MBOMUtil mbomUtil = new MBOMUtil();
    if(!mbomUtil.isNullOrEmpty(plbomId)){

         Map pathData =getPathData( context, plbomId);
         Vector ebomPathList          = (Vector) pathData.get("ebom end item data");
         Vector plbomParentUsagelist  =  (Vector) pathData.get("plbom parent usage data");

        // Both dumps give the connection's physical id followed, when present, by the physical id
        // of its BOM link source relationship.
        StringList newParentsFromTOTab  = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print connection $1 select $2 $3 dump $4",
            new String[] { newConnecionId,"physicalid","tomid[" + MBOMConstants.RELATIONSHIP_BOM_LINK + "].fromrel.physicalid", "|" }), "|");

        StringList oldParentsTOTab  = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print connection $1 select $2 $3 dump $4",
                new String[] { oldConnectionId,"physicalid","tomid[" + MBOMConstants.RELATIONSHIP_BOM_LINK + "].fromrel.physicalid", "|" }), "|");

        String oldBomLinkRel = "";
        if(oldParentsTOTab.size()>1){
            oldBomLinkRel = (String)oldParentsTOTab.get(1);
        }

        String newParentBomLinkRel = "";
        if(newParentsFromTOTab.size()>1){
            newParentBomLinkRel = (String)newParentsFromTOTab.get(1);
        }

        StringList plbomEBOMList        = getPhysicalIdListFromElems(ebomPathList);
        int rootNodePostion        = plbomEBOMList.size()-1;
        String endItem             = (String)plbomEBOMList.get(rootNodePostion);

        plbomEBOMList.remove(rootNodePostion);
        // The old BOM link is replaced in place only when it occurs in the EBOM list and the new
        // connection has a BOM link of its own.
        int oldBOMLinkIndex = plbomEBOMList.indexOf(oldBomLinkRel);
        if(oldBOMLinkIndex != -1){

            if(newParentsFromTOTab.size() > 1) {

                plbomEBOMList.remove(oldBOMLinkIndex);
                plbomEBOMList.add(oldBOMLinkIndex, newParentBomLinkRel);

            }
        }

        StringList parentPendingUsageList =       getPhysicalIdListFromElems(plbomParentUsagelist);
        String previousParent = mbomUtil.getPhysicalIdFromConnection( context,  oldConnectionId);
        String newParentRel = mbomUtil.getPhysicalIdFromConnection( context,  newConnecionId);

        // The old connection's physical id is replaced at the same position in the parent usage
        // list, provided the new connection resolved to a non-empty physical id.
        int oldRelIndex = parentPendingUsageList.indexOf(previousParent);
        if(oldRelIndex != -1 && !newParentRel.isEmpty()){

            parentPendingUsageList.remove(oldRelIndex);
            parentPendingUsageList.add(oldRelIndex, newParentRel);

        }

        Vector plbomUsagelist        = (Vector) pathData.get("plbom usage data");
        // The source relationship stays the first PLBOMUsage element, and it is added to the
        // quantity calculation when the parent usage list lacks it.
        String current               = (String)getPhysicalIdListFromElems(plbomUsagelist).get(0);

        StringList parentAndCurrentList = new StringList();
        parentAndCurrentList.addAll((matrix.util.List) parentPendingUsageList);

         if(!parentAndCurrentList.contains(current)){

            parentAndCurrentList.add(current);

        }

         String toPhysicalId = newParent.getInfo(context, "physicalid");
         if(isApplicable){
            endItem = toPhysicalId;
        }

        StringList relData = getEBOMListForPLBOMRels(context, parentAndCurrentList, endItem);
        String                strTotalQtyVal         = ((String)relData.get((relData.size()-1)));

         // PLBOMUsage is rebuilt from the values read before deletion, so its content is
         // unchanged.
         this.setId(plbomId);
         this.deleteAllPaths(context);

        addPath(context, "PLBOMUsage",constructElementsFromPathData(context, plbomUsagelist), new AttributeList(), plbomId);

        AttributeList endItemAttrList = getAttributeList("Quantity", strTotalQtyVal);
        // one slot more than the remaining rels for the end item
        int plbomRelListSize                 = rootNodePostion + 1;
        Path.Element[] endItemElements        = new Path.Element[plbomRelListSize];
        Path.Element[] relEles                 = createRelPathElementArray(context,
            plbomEBOMList, RELATIONSHIP_EBOM);
        Path.Element[] endItemElements2        = createObjPathElementArray(context,
            new StringList(endItem), TYPE_PART);

        for (int j = 0; j < plbomEBOMList.size(); j++) {

            endItemElements[j] = relEles[j];

        }

        endItemElements[plbomRelListSize-1] = endItemElements2[0];
        addPath(context, "EndItemPath", endItemElements, endItemAttrList, plbomId);


        // ContextPlanPath
        addPath(context, "ContextPlanPath",constructElementsFromPathData(context, (Vector) pathData.get("context plan data")), new AttributeList(), plbomId);

        // PLBOMParentUsage
        Path.Element[] updatedPendingParentUsage				 = createRelPathElementArray(context,
                                                                    parentPendingUsageList, RELATIONSHIP_PLBOM_PENDING);
        addPath(context, "PLBOMParentUsage",updatedPendingParentUsage, new AttributeList(), plbomId);

    }

}
//To update Path Schema on Meco Release
public void updatePathSchemaOnMECORelease(Context context,String cutConnectionId,String pasteConnectionId)throws Exception{

    // Moves the path owner of cutConnectionId over to pasteConnectionId. Only the first owner
    // found changes: the cut entry leaves PLBOMUsage and the paste entry is appended at its end.
    // The other three paths are written back from the stored data.
    StringList  plbomRelIdList    = new StringList();
    MBOMUtil mbomUtil               = new MBOMUtil();
    String pathOwnerId = "";
    plbomRelIdList = getPathOwner(context, "PLBOMUsage", "containing", "eService Production",mbomUtil.getPhysicalIdFromConnection( context,  cutConnectionId));
    pathOwnerId = plbomRelIdList.isEmpty() ? "" : (String)plbomRelIdList.get(0);
    if (null != pathOwnerId && !pathOwnerId.isEmpty()) {
        Map pathData =getPathData( context, pathOwnerId);
        Vector plbomUsagelist        = (Vector) pathData.get("plbom usage data");

        // The end item quantity is read before deleteAllPaths and written back to the rebuilt
        // EndItemPath.
        String effectivity = String.valueOf(getEngAvailQtyFromPathInfo(context, pathOwnerId,"EndItemPath"));
        StringList plbomRelList      = getPhysicalIdListFromElems(plbomUsagelist);

        String cutPhysicalId = mbomUtil.getPhysicalIdFromConnection(context, cutConnectionId);
        String pastePhysicalId = mbomUtil.getPhysicalIdFromConnection(context, pasteConnectionId);

        // If the cut relationship is not in the path, PLBOMUsage is rebuilt with its old entries
        // and nothing is appended.
        int index = plbomRelList.indexOf(cutPhysicalId);
        if(index != -1){
            plbomRelList.remove(index);
            plbomRelList.add(pastePhysicalId);
        }

        this.setId(pathOwnerId);
        this.deleteAllPaths(context);

        // PLBOMUsages
        addPath(context, "PLBOMUsage", createRelPathElementArray(context, plbomRelList, RELATIONSHIP_PLBOM), new AttributeList(), pathOwnerId);

        // EndItemPath
        AttributeList attrList                = getAttributeList("Quantity",effectivity);
        addPath(context, "EndItemPath",constructElementsFromPathData(context, (Vector) pathData.get("ebom end item data")), attrList,pathOwnerId);

        // ContextPlanPath
        addPath(context, "ContextPlanPath",constructElementsFromPathData(context, (Vector) pathData.get("context plan data")), new AttributeList(),pathOwnerId);

        // PLBOMParentUsage
        addPath(context, "PLBOMParentUsage",constructElementsFromPathData(context, (Vector) pathData.get("plbom parent usage data")), new AttributeList(),pathOwnerId);
    }
}


/**
 * Delegates with toExpandChild set to true and discards the returned compiled effectivity.
 */
public void modifyRelTypesAndStatusAttributes(Context context, String targetRelId,String updatedSourcePLBOMID,StringList splitRelIds,
        String rootPLBOMRelId, String strStatus, String strConsumption,Map<String,Vector<String>> rootRelPathDataMap ,String compiledBinary) throws Exception {

    modifyRelTypesAndStatusAttributes(context, targetRelId,updatedSourcePLBOMID,splitRelIds,
            rootPLBOMRelId, strStatus, strConsumption,rootRelPathDataMap,true, compiledBinary);
}

/**
 * Sets the consumption status of targetRelId and propagates it. Parent usage relationships are
 * marked and retyped according to strStatus, and each connection found below the target's to
 * object gets an item status and strConsumption. The compiled effectivity used for the searches is
 * returned so a caller can pass it back in rather than recompute it.
 */
public String modifyRelTypesAndStatusAttributes(Context context, String targetRelId,String updatedSourcePLBOMID,StringList splitRelIds,
                String rootPLBOMRelId, String strStatus, String strConsumption,Map<String,Vector<String>> rootRelPathDataMap ,boolean toExpandChild, String compiledBinary) throws Exception {

    try {
      Map targetRelInfo    = (Map) DomainRelationship.getInfo(context, new String[] {targetRelId}, _relSelect).get(0);
      String strOldRel           = (String) targetRelInfo.get("id[connection]");
      String strOldRelType       = (String) targetRelInfo.get("type[connection]");
      String fromId           = (String) targetRelInfo.get("from.id");
      // An empty compiledBinary is replaced by the target connection's own compiled effectivity.
      compiledBinary  = mbomUtil.isNullOrEmpty(compiledBinary) ? getRelCompiledBinary(context,strOldRel) : compiledBinary;
      String toId             = (String) targetRelInfo.get("to.id");
      // Only this status write runs under the first pushed User Agent context; the context is
      // pushed again before the type and status changes below.
      ContextUtil.pushContext(context,"User Agent",null,null);
      DomainRelationship.setAttributeValue(context, strOldRel, ATTRIBUTE_CONSUMPTION_STATUS, strStatus);
      ContextUtil.popContext(context);
      String itemStatus = "";
      String parentRelPhyicalId = "";
      Vector plBOMParentUsageList = null;
      String[] plBOMParentUsages = null;
      // Item status for the lower connections: Not Consumed stays Not Consumed, Partial or Full
      // Consumed becomes Not Manufactured, and any other status gives an empty value.
      if("Not Consumed".equals(strStatus)){
          itemStatus = "Not Consumed";
      }
      else if("Partial Consumed".equals(strStatus) || "Full Consumed".equals(strStatus)){
          itemStatus = "Not Manufactured";
      }
      // Passing the root path data avoids reloading it; with null it is read from rootPLBOMRelId.
      Map  rootRelPathData =  rootRelPathDataMap == null ? getPathData( context, rootPLBOMRelId) : rootRelPathDataMap;
      plBOMParentUsageList    = (Vector) rootRelPathData.get("plbom parent usage data");
      // Explicit split ids win. Otherwise the physical ids of the root's PLBOMParentUsage path are
      // the parents to update; either way they are passed to getInfo as connection ids.
      plBOMParentUsages       =  getStringArray(mbomUtil.isNullOrEmpty(splitRelIds) ?
                                                    getPhysicalIdListFromElems(plBOMParentUsageList) : splitRelIds);
      // Type a consumed relationship reverts to: pending PLBOM when children are expanded, plain
      // PLBOM otherwise.
      String strConsumptionPLBOMRelType = toExpandChild ? RELATIONSHIP_PLBOM_PENDING : RELATIONSHIP_PLBOM;

      ContextUtil.pushContext(context,"User Agent",null,null);
      // Full Consumed retypes the target as consumed when toExpandChild is set; parents are
      // processed only when the target's from object is not updatedSourcePLBOMID.
      if("Full Consumed".equalsIgnoreCase(strStatus)) {

          if(toExpandChild){

              setType(context, strOldRel, RELATIONSHIP_PLBOM_CONSUMED);
          }
          if(!fromId.equals(updatedSourcePLBOMID)) {
              MapList plBOMParentUsageMapList = DomainRelationship.getInfo(context, plBOMParentUsages, _relSelect);

              int plbomParentListSize = plBOMParentUsageMapList.size();
              for (int i1 = 0; i1 < plbomParentListSize; i1++) {
                  Map plBOMParentUsageData = (Map) plBOMParentUsageMapList.get(i1);
                  String plBOMParentUsageRel = (String) plBOMParentUsageData.get("id[connection]");
                  String toObjId = (String)plBOMParentUsageData.get("to.id");
                  if(!"Not Manufactured".equalsIgnoreCase((String)plBOMParentUsageData.get(SELECT_ATTRIBUTE_CONSUMPTION_STATUS))){
                      DomainRelationship.setAttributeValue(context, plBOMParentUsageRel, ATTRIBUTE_CONSUMPTION_STATUS, "Not Manufactured");
                  }
                  // A parent is retyped as consumed only when its to part has no matching PLBOM or
                  // pending PLBOM connection left under the compiled effectivity.
                  boolean  result = checkAllFirstLevelChildsAreFullyConsumedForThisPart(context, toObjId, compiledBinary);
                  if(result && toExpandChild){
                      setType(context, plBOMParentUsageRel, RELATIONSHIP_PLBOM_CONSUMED);
                  }
              }
          }
      } else if("Partial Consumed".equalsIgnoreCase(strStatus)) {

          // Partial Consumed reverts a consumed target and consumed parents to
          // strConsumptionPLBOMRelType, and marks parents Not Manufactured.
          if(strOldRelType.equalsIgnoreCase(RELATIONSHIP_PLBOM_CONSUMED)) {

              setType(context, strOldRel, strConsumptionPLBOMRelType);
          }
          if(!fromId.equals(updatedSourcePLBOMID)){
              MapList plBOMParentUsageMapList = DomainRelationship.getInfo(context, plBOMParentUsages, _relSelect);
              int plbomParentListSize = plBOMParentUsageMapList.size();

              for (int i1 = 0; i1 < plbomParentListSize; i1++) {
                  Map plBOMParentUsageData = (Map) plBOMParentUsageMapList.get(i1);
                  String plBOMParentUsageRel = (String) plBOMParentUsageData.get("id[connection]");
                  String tmpItemStatus = (String)plBOMParentUsageData.get(SELECT_ATTRIBUTE_CONSUMPTION_STATUS);
                  String plbomParentRelType = (String)plBOMParentUsageData.get("type[connection]");
                  if(!"Not Manufactured".equalsIgnoreCase(tmpItemStatus)){
                  DomainRelationship.setAttributeValue(context, plBOMParentUsageRel, ATTRIBUTE_CONSUMPTION_STATUS, "Not Manufactured");
                  }
                  if(plbomParentRelType.equalsIgnoreCase(RELATIONSHIP_PLBOM_CONSUMED)) {
                      setType(context, plBOMParentUsageRel, strConsumptionPLBOMRelType);
                  }
              }
          }

      } else if("Not Consumed".equalsIgnoreCase(strStatus)) {

          if(strOldRelType.equalsIgnoreCase(RELATIONSHIP_PLBOM_CONSUMED)) {

              setType(context, strOldRel, strConsumptionPLBOMRelType);
          }

          // set the status of relatives for the source part

          if(!fromId.equals(updatedSourcePLBOMID)){
              MapList plBOMParentUsageMapList = DomainRelationship.getInfo(context, plBOMParentUsages, _relSelect);
              int plbomParentListSize = plBOMParentUsageMapList.size();
              for (int i1 = 0; i1 < plbomParentListSize; i1++) {

                  Map plBOMParentUsageData = (Map) plBOMParentUsageMapList.get(i1);
                  String partID = (String)plBOMParentUsageData.get("to.id");
                  boolean anyPartOrFullConsumed = checkAnyOfFirstLevelChildsArePartialOrFullConsumedForThisPart(context, partID, compiledBinary);
                  boolean childsConsumed             = checkWhetherAllChildsAreNotConsumed(context, partID, compiledBinary);
                  String childStatus = (String)plBOMParentUsageData.get(SELECT_ATTRIBUTE_CONSUMPTION_STATUS);
                  String plbomParentRelType = (String)plBOMParentUsageData.get("type[connection]");

                  // A Not Manufactured parent returns to Not Consumed only when none of its part's
                  // connections is partly or fully consumed and the rest all read as not consumed;
                  // the continue also skips the retyping step for that parent.
                  if("Not Manufactured".equalsIgnoreCase(childStatus)) {

                      if(anyPartOrFullConsumed){
                          continue;
                      }

                      else if(childsConsumed) {

                          DomainRelationship.setAttributeValue(context,(String)plBOMParentUsageData.get("id[connection]"), ATTRIBUTE_CONSUMPTION_STATUS, "Not Consumed");

                      }

                  }

                  if(plbomParentRelType.equalsIgnoreCase(RELATIONSHIP_PLBOM_CONSUMED)) {

                      setType(context, (String)plBOMParentUsageData.get("id[connection]"), strConsumptionPLBOMRelType);

                  }
              }

          }
      }

      // Finds, under the compiled effectivity, each connection below the target's to object that
      // matches the consumption or both where clauses (flags false and true, recursion 0).
      // itemStatus and strConsumption are written to each one in a call per connection.
      MapList childList = DomainObject.newInstance(context, toId).getRelatedObjects(context,
              RELATIONSHIP_PLBOM_AND_PENDING, TYPE_PART, new StringList(SELECT_ID), new StringList("id[connection]"),
              false, true, (short) 0, null, CONSUMPTION_REL_WHERE + "||" + BOTH_REL_WHERE, (short) 0, false,
              false, (short) 0, null, null, null, null, compiledBinary,(short) 0);

      if (childList != null && childList.size() > 0) {

          Iterator childIterator = childList.iterator();
          Map attrMap = new HashMap();
          attrMap.put(ATTRIBUTE_CONSUMPTION_STATUS, itemStatus);
          attrMap.put(ATTRIBUTE_CONSUMPTION, strConsumption);
          while (childIterator.hasNext()) {
              Map childData = (Map) childIterator.next();
              DomainRelationship.setAttributeValues(context, (String) childData.get("id[connection]"), attrMap);
          }
      }

      ContextUtil.popContext(context);
      return compiledBinary;
    } catch (FrameworkException e) {
      ContextUtil.popContext(context);
      System.out.println("Exception occured while setting Consumption Status");
      e.printStackTrace();
      throw new FrameworkException(e.getMessage());
    }
}

/**
 * Uses _plbomEffectivity, so it needs an instance made by the no-arg constructor.
 */
public String getRelCompiledBinary(Context context, String connectionId) throws Exception{
    String effectivityExp = _plbomEffectivity.getEffectivityExpression(context, connectionId);
    return _plbomEffectivity.getMfgPlanCompiledBinaryCode(context, effectivityExp);
}

/**
 * Repoints this object at newParentObj and checks its one-level connections, consumed ones
 * included. The result is true only when there is at least one and none has status Partial
 * Consumed, Full Consumed or Not Manufactured; no connections give false.
 */
public boolean checkWhetherAllChildsAreNotConsumed(Context context,String newParentObj, String compiledBinary) throws FrameworkException{
    setId(newParentObj);
    boolean state = false;
    MapList allLiveChildList = getRelatedObjects(context, RELATIONSHIP_PLBOM_AND_PENDING+","+RELATIONSHIP_PLBOM_CONSUMED, TYPE_PART, _objSelect,_relSelect,
                                    false, true, (short)1, null, CONSUMPTION_REL_WHERE+"||"+BOTH_REL_WHERE, (short) 0, false,
                                      false, (short) 0, null, null, null, null, compiledBinary,(short) 0);

    if(allLiveChildList != null && allLiveChildList.size()>0){

        StringList allChildsConsumptionStatus  = mbomUtil.getStringListFromMapList(allLiveChildList, SELECT_ATTRIBUTE_CONSUMPTION_STATUS);
        if(!allChildsConsumptionStatus.contains("Partial Consumed") && !allChildsConsumptionStatus.contains("Full Consumed") && !allChildsConsumptionStatus.contains("Not Manufactured")){
            state = true;
        }
    }
    return state;
}

/**
 * True when one or more one-level connections under the part, consumed ones included, have status
 * Partial Consumed or Full Consumed.
 */
public boolean checkAnyOfFirstLevelChildsArePartialOrFullConsumedForThisPart(Context context,String partId, String compiledBinary) throws FrameworkException{
    setId(partId);
    boolean state = false;
    MapList allLiveChildList = getRelatedObjects(context, RELATIONSHIP_PLBOM_AND_PENDING+","+RELATIONSHIP_PLBOM_CONSUMED, TYPE_PART,
                                                _objSelect, _relSelect, false, true, (short)1, null,
                                                CONSUMPTION_REL_WHERE+"||"+BOTH_REL_WHERE, (short) 0, false,
                                                false, (short) 0, null, null, null, null, compiledBinary,(short) 0);

    if(allLiveChildList != null && allLiveChildList.size()>0){

        StringList allChildsConsumptionStatus  = mbomUtil.getStringListFromMapList(allLiveChildList, SELECT_ATTRIBUTE_CONSUMPTION_STATUS);
         if(allChildsConsumptionStatus.contains("Partial Consumed") || allChildsConsumptionStatus.contains("Full Consumed")){
             state = true;
        }
    }
    return state;
}

/**
 * True when the part has no one-level PLBOM or pending PLBOM connection matching the consumption
 * or both clauses; consumed-type connections are not searched, so they do not make the result
 * false.
 */
public boolean checkAllFirstLevelChildsAreFullyConsumedForThisPart(Context context,String partId, String compiledBinary)throws Exception{
    setId(partId);
    boolean checkState = true;
    MapList allLiveChildList = getRelatedObjects(context, RELATIONSHIP_PLBOM_AND_PENDING, TYPE_PART,
                               _objSelect, _relSelect, false, true, (short)1, null, CONSUMPTION_REL_WHERE+"||"+BOTH_REL_WHERE, (short) 0,
                                    false,
                                    false, (short) 0, null, null,        null, null, compiledBinary,(short) 0);

    if(allLiveChildList != null && allLiveChildList.size()>0){
        checkState = false;
    }
    return checkState;
}

/**
 * Same search as checkAllFirstLevelChildsAreFullyConsumedForThisPart but without the relationship
 * where clause, so any PLBOM or pending PLBOM connection valid under the effectivity makes it
 * false.
 */
public boolean checkAllFirstLevelChildsAreFullyConsumed(Context context,String partId, String compiledBinary)throws Exception{
    setId(partId);
    boolean checkState = true;
    MapList allLiveChildList = getRelatedObjects(context, RELATIONSHIP_PLBOM_AND_PENDING, TYPE_PART,
                               _objSelect, _relSelect, false, true, (short)1, null,null, (short) 0, false, false, (short) 0, null, null,
                               null, null, compiledBinary,(short) 0);

    if(allLiveChildList != null && allLiveChildList.size()>0){
        checkState = false;
    }
    return checkState;
}

public boolean checkAnyOfFirstLevelChildsArePartialOrFullConsumedExceptThisPart(Context context,String partId,String connectionId, String compiledBinary) throws FrameworkException{
    setId(partId);
    boolean state = false;
    MapList allLiveChildList = getRelatedObjects(context, RELATIONSHIP_PLBOM_AND_PENDING+","+RELATIONSHIP_PLBOM_CONSUMED, TYPE_PART,
                                                _objSelect, _relSelect, false, true, (short)1, null,
                                                CONSUMPTION_REL_WHERE+"||"+BOTH_REL_WHERE, (short) 0, false,
                                                false, (short) 0, null, null, null, null, compiledBinary,(short) 0);

    if(allLiveChildList != null && allLiveChildList.size()>0){

        StringList allChildsConsumptionStatus  = mbomUtil.getStringListFromMapList(allLiveChildList, SELECT_ATTRIBUTE_CONSUMPTION_STATUS);
        StringList connectionIdsList          = mbomUtil.getStringListFromMapList(allLiveChildList, "id[connection]");
        // The status and id lists come from the same rows, so removing the same index from both
        // drops exactly the given connection's status.
        int index = connectionIdsList.indexOf(connectionId);
        if(index > -1){
            connectionIdsList.remove(index);
            allChildsConsumptionStatus.remove(index);

        }
        if(allChildsConsumptionStatus.contains("Partial Consumed") || allChildsConsumptionStatus.contains("Full Consumed")){
            state = true;
        }
    }
    return state;
}

/**
 * True when there are no matching connections, or the only one is connectionId; false when another
 * remains or connectionId is not among them. With rows c1 and c2 and connectionId c1 the result is
 * false; with only c1 it is true.
 */
public boolean checkAllFirstLevelChildsAreFullyConsumedExceptThisPart(Context context,String partId,String connectionId, String compiledBinary)throws Exception{
    setId(partId);
    boolean checkState = true;
    MapList allLiveChildList = getRelatedObjects(context, RELATIONSHIP_PLBOM_AND_PENDING, TYPE_PART,
                               _objSelect, _relSelect, false, true, (short)1, null,CONSUMPTION_REL_WHERE+"||"+BOTH_REL_WHERE, (short) 0,
                                 false, false, (short) 0, null, null, null, null, compiledBinary,(short) 0);

    if(allLiveChildList != null && allLiveChildList.size()>0){

        StringList connectionIds = mbomUtil.getStringListFromMapList(allLiveChildList, "id[connection]");
        int index = connectionIds.indexOf(connectionId);
        if(index > -1){
            connectionIds.remove(index);
            if(connectionIds.size() > 0){
                return false;
            }
        }else{
            return false;
        }
    }
    return checkState;
}

public boolean checkWhetherAllChildsAreNotConsumedExceptThisPart(Context context,String newParentObj,String connectionId, String compiledBinary) throws FrameworkException{
    setId(newParentObj);
    boolean state = false;
    MapList allLiveChildList = getRelatedObjects(context, RELATIONSHIP_PLBOM_AND_PENDING+","+RELATIONSHIP_PLBOM_CONSUMED, TYPE_PART, _objSelect,_relSelect,
                                    false, true, (short)1, null, CONSUMPTION_REL_WHERE+"||"+BOTH_REL_WHERE, (short) 0, false,
                                    false, (short) 0, null, null, null, null, compiledBinary,(short) 0);
    if(allLiveChildList != null && allLiveChildList.size()>0){

        StringList allChildsConsumptionStatus  = mbomUtil.getStringListFromMapList(allLiveChildList, SELECT_ATTRIBUTE_CONSUMPTION_STATUS);
        StringList connectionIds               = mbomUtil.getStringListFromMapList(allLiveChildList, "id[connection]");
        int index = connectionIds.indexOf(connectionId);
        if(index > -1){
            connectionIds.remove(index);
            allChildsConsumptionStatus.remove(index);
        }
        // Unlike checkWhetherAllChildsAreNotConsumed, a part whose only connection is connectionId
        // yields true, because the status list is empty after the removal.
        if(!allChildsConsumptionStatus.contains("Partial Consumed") && !allChildsConsumptionStatus.contains("Full Consumed") && !allChildsConsumptionStatus.contains("Not Manufactured")){
            state = true;
        }
    }
    return state;
}


    /**
     * This method deletes the owners of all PLBOMUsage paths containing targetConId.
     * @param context the eMatrix <code>Context</code> object
     * @param targetConId The connection ID of the relationship.
     * @return the ids of the deleted path owners
     */
    public StringList updatePathSchemaInCaseOfCut(Context context,String targetConId ) throws Exception
    {
        StringList  plbomRelIdList    = new StringList();
        MBOMUtil mbomUtil               = new MBOMUtil();
        // targetConId is passed unchanged as the path value, so callers must supply the physical
        // id stored in path elements.
        String physicalId = targetConId;
        plbomRelIdList = getPathOwner(context, "PLBOMUsage", "containing", "eService Production",physicalId);
        String[] idsOfPathOwner = null;
        if(plbomRelIdList.size()>0){
            idsOfPathOwner = new String[plbomRelIdList.size()];
        }

         for(int i=0;i<plbomRelIdList.size();i++){
             idsOfPathOwner[i] = (String)plbomRelIdList.get(i);
         }
         // Deletes the owner objects themselves, not just their paths, under the pushed context;
         // the returned list names the deleted owners.
         ContextUtil.pushContext(context);

         if(null != idsOfPathOwner && idsOfPathOwner.length > 0 ){
             DomainObject.deleteObjects(context, idsOfPathOwner);
         }
        ContextUtil.popContext(context);

       return plbomRelIdList;
    }

   
}
