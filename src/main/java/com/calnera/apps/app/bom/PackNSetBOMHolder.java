/*
 * Reads the bill of materials of a pack-and-set BOM holder through the getBOMDetails method of the
 * zymStyle program and reshapes the returned rows for callers. The two core readers, getBOMDetails
 * and getBOMDetailsByLevel, invoke that method and then enrich each row map in place with derived
 * type, primary-material, selected-material and marketing-name keys, using per-row database
 * lookups. The other public methods start from those rows and narrow them by type, by raw-material
 * or product kind, or by fabric and trim flags fetched in bulk. Another method merges in the BOMs
 * of referenced holders found through component connections. Errors are printed and swallowed, so
 * callers receive whatever list existed when the failure happened.
 */
package com.calnera.apps.app.bom;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.JPOInvoker;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Wraps one BOM holder object; apart from the holder id this class keeps no state, so each call
 * reads the database again.
 */
public class PackNSetBOMHolder extends SurrogateObject {

    /**
     * Program name and method name invoked by the BOM readers, both through JPOInvoker and through
     * the direct JPO.invoke call in getProductComponents.
     */
    private static final String PRODUCT_JPO = "zymStyle";
    private static final String GET_BOM_METHOD = "getBOMDetails";
    /**
     * Map key under which getProductComponents stores the value of the type selectable.
     */
    private static final String COMPONENT_KEY = "type";

    private static final String TYPE_PRODUCT_COMPONENT = PropertyUtil.getSchemaProperty("type_ProductComponent");

    private static final String REL_COMPONENT_LIST = PropertyUtil.getSchemaProperty("relationship_ComponentList");
    private static final String REL_REFERENCED_BOM_HOLDER = PropertyUtil.getSchemaProperty("relationship_ReferencedBOMHolder");
    /**
     * Also used as the key in component records that carries the referenced BOM holder id read
     * from a connection.
     */
    public static final String SEL_REFERENCED_BOM_HOLDER = new ExpressionBuilder()
                                                                    .frommid(REL_REFERENCED_BOM_HOLDER).to().id().toString();

    private static final String TYPE_FABRIC     = PropertyUtil.getSchemaProperty("type_Fabric");
    private static final String TYPE_TRIM       = PropertyUtil.getSchemaProperty("type_Trim");
    private static final String TYPE_PRODUCTS   = PropertyUtil.getSchemaProperty("type_Products");
    /**
     * The fabric, trim and product checks evaluate to true or false text per object and are read
     * through Boolean.parseBoolean, so a missing value counts as false.
     */
    public static final String SEL_IS_FABRIC    = new ExpressionBuilder().kindof(TYPE_FABRIC).toString();
    public static final String SEL_IS_TRIM      = new ExpressionBuilder().kindof(TYPE_TRIM).toString();
    /**
     * True when the object on the from side of the product EBOM connection into this object is a
     * kind of Products.
     */
    public static final String SEL_IS_PRODUCT   = new ExpressionBuilder().to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from().kindof(TYPE_PRODUCTS).toString();

    private static final String REL_SELECTED_MATERIAL = PropertyUtil.getSchemaProperty("relationship_SelectedMaterial");
    /**
     * Used here only as a map key holding the row's own id; it is never evaluated against the
     * database in this class.
     */
    public static final String SEL_SELECTED_MATERIAL  = new ExpressionBuilder().to().id().toString();
    /**
     * Used only as a map key for the marketing name shown for a row.
     */
    public static final String SEL_MARKETING_NAME  = new ExpressionBuilder().to().attribute(ApparelSourcingDomainConstants.ATTRIBUTE_MARKETING_NAME);

    /**
     * Holder id used by the no-argument getBOMDetails and getBOMDetailsByLevel.
     */
    private String bomHolderOID = null;

    public PackNSetBOMHolder(String objectId){
        super(objectId);
        // Kept apart from the superclass so the no-argument readers can fall back to this holder.
        bomHolderOID = objectId;
    }

    /**
     * To get the BOM of PackNSet based on selectables
     * @param bomHolderId Id of the BOMHolder
     * @return List of Maps with the BOM details
     */
    public List<Map> getBOMDetails(String bomHolderId) {

        // Returned empty when the program yields no materials or fails before the assignment
        // below.
        List<Map> list = new ArrayList<Map>();
        try{
            Map paramMap = new HashMap();

            // The holder id is passed under both objectId and key_ProductId, and mode is set to
            // read.
            paramMap.put("objectId", bomHolderId);
            paramMap.put("key_ProductId", bomHolderId);
            paramMap.put("mode", "read");

            JPOInvoker invoker = new JPOInvoker(PRODUCT_JPO, GET_BOM_METHOD);
            // The invoked method returns the parameter map with results added; key_Materials holds
            // the BOM rows as a MapList.
            paramMap = (HashMap)invoker.invoke(paramMap);
            if( paramMap.get("key_Materials") != null && ((MapList) paramMap.get("key_Materials")).size() > 0 ) {
                // The program's MapList itself becomes the result, so the row maps below are
                // modified in place.
                list = ((MapList) paramMap.get("key_Materials"));
            }
            for( Map map : list ) {
                String sMaterialID = (String) map.get("id");
                String type = (String) map.get("type");
                String relationship = (String) map.get("relationship");
                // Plain Part rows connected through the BOM holder EBOM relationship are replaced
                // by the object on the from side of their product EBOM connection. Example: a Part
                // whose product EBOM parent is a style gets that style's id, and the style's type
                // goes into both type and comp_type.
                if(UIUtil.isNotNullAndNotEmpty(type) && UIUtil.isNotNullAndNotEmpty(relationship)
                        && type.equalsIgnoreCase(DomainConstants.TYPE_PART)
                        && relationship.equalsIgnoreCase(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM)){
                    DomainObject partObj = new DomainObject(sMaterialID);
                    String info = partObj.getInfo(RunningState.getContext(), new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM).from().id().toString());
                    // When the part has no product EBOM parent, the row keeps the part's own id
                    // and type.
                    if(UIUtil.isNotNullAndNotEmpty(info)){
                        map.put("id", info);
                        map.put("type", new DomainObject(info).getInfo(RunningState.getContext(), DomainObject.SELECT_TYPE));
                        map.put("comp_type", new DomainObject(info).getInfo(RunningState.getContext(), DomainObject.SELECT_TYPE));
                    }
                }
                StringList selectList = new StringList();
                selectList.add("type.derived");

                // The lookup uses sMaterialID, read before any replacement, so the derived type is
                // that of the original row object and not the substituted parent.
                String derivedType = (String) new DomainObject(sMaterialID).getInfo(RunningState.getContext(), selectList).get("type.derived");
                // Blank derived types are not written, which leaves any value the program already
                // supplied.
                if (null != derivedType && !derivedType.trim().isEmpty()) {
                    map.put("type.derived", derivedType);
                }

                // Copies the primary-material flag from its select key to its attribute key so
                // both names carry it.
                map.put(ApparelDomainConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL, map.get(ApparelDomainConstants.SELECT_IS_PRIMARY_MATERIAL));
                // Written after the replacement above, so this key carries the substituted parent
                // id when one was found.
                map.put(SEL_SELECTED_MATERIAL, (String) map.get("id"));
                map.put(SEL_MARKETING_NAME, (String) map.get("name")+"");
            }
        } catch (FrameworkException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Like getBOMDetails, but passes a level to the program and does not replace Part rows with
     * their product parent; a Part instead takes its marketing name from that parent.
     */
    public List<Map> getBOMDetailsByLevel(String bomHolderId, String level) {

        List<Map> list = new ArrayList<Map>();
        try{
            Map paramMap = new HashMap();

            paramMap.put("objectId", bomHolderId);
            paramMap.put("key_ProductId", bomHolderId);
            paramMap.put("level", level);
            paramMap.put("mode", "read");

            JPOInvoker invoker = new JPOInvoker(PRODUCT_JPO, GET_BOM_METHOD);
            paramMap = (HashMap)invoker.invoke(paramMap);
            if( paramMap.get("key_Materials") != null && ((MapList) paramMap.get("key_Materials")).size() > 0 ) {
                list = ((MapList) paramMap.get("key_Materials"));
            }
            for( Map map : list ) {
                String sMaterialID = (String) map.get("id");
                // Rebuilt for each row; it reads the marketing name attribute of the object on the
                // from side of the product EBOM connection.
                String marketingName_SELECT = new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM).from().attribute(ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME);
                StringList selectList = new StringList();
                selectList.add("type.derived");
                selectList.add(marketingName_SELECT);
                // A single getInfo call fetches both the derived type and the parent's marketing
                // name.
                Map <String, String>fieldMap = new DomainObject(sMaterialID).getInfo(RunningState.getContext(), selectList);

                String derivedType = fieldMap.get("type.derived");
                if (null != derivedType && !derivedType.trim().isEmpty()) {
                    map.put("type.derived", derivedType);
                }

                map.put(ApparelDomainConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL, map.get(ApparelDomainConstants.SELECT_IS_PRIMARY_MATERIAL));
                map.put(SEL_SELECTED_MATERIAL, (String) map.get("id"));
                // Part rows show the parent product's marketing name and any other type shows its
                // own name. Example: a Part under a style named Tee gets Tee, while a Fabric row
                // gets the fabric's name.
                if(((String) map.get("type")).equalsIgnoreCase(ApparelDomainConstants.TYPE_PART))
                {
                    map.put(SEL_MARKETING_NAME, fieldMap.get(marketingName_SELECT));
                }
                else
                {
                    map.put(SEL_MARKETING_NAME, (String) map.get("name"));
                }
            }
        } catch (FrameworkException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * To get the worker object's BOM Details
     * @return List of Maps with the BOM details
     */
    public List<Map> getBOMDetails() {
        // Uses the holder id given at construction.
        return getBOMDetails(bomHolderOID);
    }

    public List<Map> getBOMDetailsByLevel(String level) {
        return getBOMDetailsByLevel(bomHolderOID, level);
    }

    /**
     * Fetches the non-product BOM entries of the specified "type"
     * @param type
     */
    public List<Map> getPackNSetNonProductBOMDetails(String type) {
        // Starts from the non-product BOM and keeps only rows whose type equals the argument
        // exactly, with case counting.
        List<Map> BOMList = getPackNSetNonProductBOMDetails();

        int size = BOMList.size();

        List<Integer> indexList = new ArrayList<Integer>();
        // Indices are collected from the end down, so removing them in that order never shifts an
        // index still waiting to be removed. Example: removing 4 and then 1 from five rows leaves
        // entries 0, 2 and 3.
        for( int i=size-1; i >= 0; i-- ) {
            Map tempMap = BOMList.get(i);
            String sType = (String) tempMap.get("type");
            if( !sType.equals(type) ) {
                indexList.add(i);
            }
        }
        Iterator itr = indexList.iterator();
        while(itr.hasNext()) {
            // Unboxing to int selects List.remove(int), which removes by position rather than by
            // an equal element.
            int index = (Integer) itr.next();
            BOMList.remove(index);
        }
        return BOMList;
    }

    public List<Map> getPackNSetNonProductBOMDetailsByLevel() {
        // Takes the level 2 rows; only those whose object is a kind of raw material survive.
        List<Map> BOMList = getBOMDetailsByLevel("2");

        int size = BOMList.size();

        List<Integer> indexList = new ArrayList<Integer>();
        try {
            for( int i=size-1; i >= 0; i-- ) {
                Map tempMap = BOMList.get(i);
                String sMaterialID = (String) tempMap.get("id");
                DomainObject obj = new DomainObject(sMaterialID);
                if( !obj.isKindOf(RunningState.getContext(), ApparelDomainConstants.TYPE_RAW_MATERIAL)){
                    indexList.add(i);
                }
            }
        } catch (FrameworkException e) {
            e.printStackTrace();
            }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Removal runs outside the try, so indices found before a failure are still removed and
        // the rows not yet checked are kept.
        Iterator itr = indexList.iterator();
        while(itr.hasNext()) {
            int index = (Integer) itr.next();
            BOMList.remove(index);
        }
        return BOMList;

    }


    /**
     * To get the BOM entries that are neither products nor connected from a product
     */
    public List<Map> getPackNSetNonProductBOMDetails() {
        // Keeps raw materials outright and drops any Products kind. It also drops other rows when
        // the object on the from side of their product EBOM connection is a kind of Products.
        List<Map> BOMList = getBOMDetails();

        int size = BOMList.size();

        List<Integer> indexList = new ArrayList<Integer>();

        try {
            for( int i=size-1; i >= 0; i-- ) {
                Map tempMap = BOMList.get(i);
                String sMaterialID = (String) tempMap.get("id");
                DomainObject obj = new DomainObject(sMaterialID);
                if( obj.isKindOf(RunningState.getContext(), ApparelDomainConstants.TYPE_RAW_MATERIAL)) {
                    continue;
                }
                else if( obj.isKindOf(RunningState.getContext(), ApparelDomainConstants.TYPE_PRODUCTS) ) {
                    indexList.add(i);
                    continue;
                }

                // An empty result means no such connection exists, and the row is kept.
                String isProductKindOf = obj.getInfo(RunningState.getContext(), new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM).from().kindof(ApparelDomainConstants.TYPE_PRODUCTS).toString());

                if( !UIUtil.isNullOrEmpty(isProductKindOf) && isProductKindOf.equalsIgnoreCase("True") ) {
                    indexList.add(i);
                }
            }
        } catch (FrameworkException e) {
            e.printStackTrace();
            }
        catch (Exception e) {
            e.printStackTrace();
        }
        Iterator itr = indexList.iterator();
        while(itr.hasNext()) {
            int index = (Integer) itr.next();
            BOMList.remove(index);
        }
        return BOMList;
    }

    public List<Map> getPackNSetProductBOMDetails() {
        // Reverse selection at level 2: raw materials are dropped, and a row stays only when its
        // product EBOM parent check returns True or nothing.
        List<Map> BOMList = getBOMDetailsByLevel("2");

        int size = BOMList.size();

        try {
            for( int i=size-1; i >= 0; i-- ) {
                Map tempMap = BOMList.get(i);
                String sMaterialID = (String) tempMap.get("id");
                DomainObject obj = new DomainObject(sMaterialID);
                if( obj.isKindOf(RunningState.getContext(), ApparelDomainConstants.TYPE_RAW_MATERIAL)){
                    BOMList.remove(i);
                    // already removed; a second remove at i would drop a different entry
                    continue;
                }

                String isProductKindOf = obj.getInfo(RunningState.getContext(), new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM).from().kindof(ApparelDomainConstants.TYPE_PRODUCTS).toString());

                // An empty result keeps the row and only an explicit non-True answer removes it;
                // the downward loop keeps each remove(i) from shifting rows not yet visited.
                if( !UIUtil.isNullOrEmpty(isProductKindOf) && !isProductKindOf.equalsIgnoreCase("True") ) {

                    BOMList.remove(i);
                }

            }
        } catch (FrameworkException e) {
            e.printStackTrace();
            }
        catch (Exception e) {
            e.printStackTrace();
        }
        return BOMList;
    }

    /**
     * To get the non-product BOM, optionally keeping only fabric/trim parts
     * @param isNonFTFilterReq true to remove the non fabric/trim parts
     */
    public List<Map> getPackNSetNonProductBOMDetails(boolean isNonFTFilterReq) {
        // With false the non-product list is returned unfiltered, although the flags are still
        // fetched.
        List<Map> bomList = getPackNSetNonProductBOMDetails();
        int bomListSize = bomList.size();
        String[] objectIds = new String[bomListSize];
        for (int i = 0; i < bomListSize; ++i) {
            objectIds[i] = (String) bomList.get(i).get(DomainConstants.SELECT_ID);
        }

        String[] selectables = {SEL_IS_FABRIC, SEL_IS_TRIM};
        // Results are read by position, so the retriever must return one map per id in the order
        // of objectIds.
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds);
        List<Map> results = (List<Map>) (List) retriever.getData(selectables);

        List<Integer> removableIndices = new ArrayList<Integer>();
        // The descending loop leaves removableIndices in descending order, which keeps each later
        // removal pointing at the intended row.
        for (int i = bomListSize - 1; i >= 0; --i) {
            Map result = results.get(i);

            boolean isFabric = Boolean.parseBoolean((String) result.get(SEL_IS_FABRIC));
            boolean isTrim = Boolean.parseBoolean((String) result.get(SEL_IS_TRIM));
            if (isNonFTFilterReq && !isFabric && !isTrim) {
                removableIndices.add(i);
                continue;
            }
        }
        for (int removableIndex : removableIndices) {
            bomList.remove(removableIndex);
        }
        return bomList;
    }

    /**
     * Builds one record per BOM row whose connection leads to a Part, reading values from the
     * connection rather than from the row map.
     */
    public List<Map> getProductComponents() {
        List<Map> componentMapList = new ArrayList<Map>();
        try {
            Map paramMap = new HashMap();
            MapList bomList = new MapList();

            String ENTERPRISE_TYPE_SELECT = new ExpressionBuilder().to().type().toString();
            String SUPPLIER_EBOM_ID_SELECT = new ExpressionBuilder().to().to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from().id().toString();

            StringList selectables = new StringList();
            selectables.add(DomainConstants.SELECT_ID);
            selectables.add(DomainObject.SELECT_TYPE);
            selectables.add(ENTERPRISE_TYPE_SELECT);
            selectables.add(SEL_REFERENCED_BOM_HOLDER);
            selectables.add(SUPPLIER_EBOM_ID_SELECT);
            selectables.add("id[connection]");


            StringList relSelectables = new StringList();
            relSelectables.add("id[connection]");

            DomainRelationship relObj = null;


            DomainObject _domObj = new DomainObject(getObjectId());
                Map params = new HashMap();
                params.put("mode", "read");
                params.put("objectId", getObjectId());
                params.put("key_ProductId", getObjectId());
                String []sParamArray = JPO.packArgs(params);
                // Calls the same program method as getBOMDetails, directly through JPO with packed
                // arguments and no level.
                HashMap paramMap1 = (HashMap) JPO.invoke(RunningState.getContext(), PRODUCT_JPO, null, GET_BOM_METHOD, sParamArray, HashMap.class );
                if( paramMap1.get("key_Materials") != null && ((MapList) paramMap1.get("key_Materials")).size() > 0 ) {
                    bomList = ((MapList) paramMap1.get("key_Materials"));
                }
            Iterator itr = bomList.iterator();
            while(itr.hasNext()) {
                Map _tempMap = (Map)itr.next();
                // Rows without a connection id produce no record.
                String relID = (String) _tempMap.get("id[connection]");
                if (relID != null) {
                    Map relData = new HashMap();
                    relObj = new DomainRelationship(relID);
                    // The selectables are evaluated against the relationship, so values on the
                    // connected object are reached through to expressions.
                    Hashtable relDataTable = relObj.getRelationshipData(RunningState.getContext(), selectables);

                    // getValue reduces multi-value results to their first entry and absent ones to
                    // an empty string.
                    String component_type = getValue((relDataTable.get(ENTERPRISE_TYPE_SELECT)));

                    if(!UIUtil.isNullOrEmpty(component_type)) {
                        // Only connections whose to-side object type equals Part, ignoring case,
                        // yield a record.
                        if(component_type.equalsIgnoreCase(DomainConstants.TYPE_PART)) {
                            relData.put(COMPONENT_KEY, getValue(relDataTable.get(DomainObject.SELECT_TYPE)));
                            relData.put(DomainConstants.SELECT_ID, getValue(relDataTable.get(DomainConstants.SELECT_ID)));
                            relData.put("id[connection]",  relID);
                            relData.put(SEL_REFERENCED_BOM_HOLDER, getValue(relDataTable.get(SEL_REFERENCED_BOM_HOLDER)));
                            // The selected-material value is the object on the from side of the
                            // product EBOM connection into the connected part.
                            relData.put(SEL_SELECTED_MATERIAL, getValue(relDataTable.get(SUPPLIER_EBOM_ID_SELECT)));
                            componentMapList.add(relData);
                        }
                    }
                }
            }
        } catch (FrameworkException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return componentMapList;
    }

    /**
     * A StringList result gives its first element, a String is returned as it is, and null or an
     * empty list gives an empty string.
     */
    private String getValue(Object relDataSelectobj) {
        String return_value = "";
        if(relDataSelectobj != null) {
            if(relDataSelectobj instanceof StringList) {
                StringList SL = (StringList) relDataSelectobj;
                if(SL.size() > 0)
                    return_value = (String) SL.get(0);
            }
            else {
                return_value = (String) relDataSelectobj;
            }
        }
        return return_value;
    }

    /**
     * To get the list of parts merged from the product and components of the product
     */
    public List<Map> getPackNSetCombinedBOMDetails() {
        // The holder's own rows come first, followed by each referenced holder's rows in component
        // order. Nothing is deduplicated, so a material present in several BOMs appears once for
        // each.
        List<Map> combinedBOMList = getBOMDetails();
        List<Map> componentList = getProductComponents();
        for (Map tempMap : componentList) {
            String referencedBOMHolderId = (String) tempMap.get(SEL_REFERENCED_BOM_HOLDER);
            if (referencedBOMHolderId != null) {
                List<Map> subBOMList = getBOMDetails(referencedBOMHolderId);
                combinedBOMList.addAll(subBOMList);
            }
        }
        return combinedBOMList;
    }

    /**
     * To get the list of BOM details with isFabric?true/false, isTrim?true/false and isProduct?true/false flags
     * @param productId String The objectId of the product, whose BOM details are needed
     * @param isFTFilterReq boolean
     * @return List<Map> bomListWithFlags
     */
    private List<Map> getSubProductBOMDetails(String productId, boolean isFTFilterReq) {
        // getBOMDetails builds a new list on every call, and its maps are annotated in place
        // below.
        List<Map> bomList = getBOMDetails(productId);
        int bomListSize = bomList.size();

        String[] objectIds = new String[bomListSize];
        for (int i = 0; i < bomListSize; ++i) {
            objectIds[i] = (String) bomList.get(i).get(DomainConstants.SELECT_ID);
        }

        String[] selectables = {SEL_IS_FABRIC, SEL_IS_PRODUCT, SEL_IS_TRIM};
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds);
        // Read by position, like the non-product fabric and trim filter, so results must line up
        // with objectIds.
        List<Map> results = (List<Map>) (List) retriever.getData(selectables);

        List<Map> bomListWithFlags = new ArrayList<Map>();
        for (int i = 0; i < bomListSize; ++i) {
            Map result = results.get(i);

            boolean isFabric = Boolean.parseBoolean((String) result.get(SEL_IS_FABRIC));
            boolean isTrim = Boolean.parseBoolean((String) result.get(SEL_IS_TRIM));
            boolean isProduct = Boolean.parseBoolean((String) result.get(SEL_IS_PRODUCT));

            Map bomRecord = bomList.get(i);
            // The flags are stored as true or false text on every record, including those the
            // filter then skips.
            bomRecord.put(SEL_IS_FABRIC, String.valueOf(isFabric));
            bomRecord.put(SEL_IS_TRIM, String.valueOf(isTrim));
            bomRecord.put(SEL_IS_PRODUCT, String.valueOf(isProduct));
            // With the filter on, a row is kept if it is fabric or trim; with it off, only if it
            // is neither. Example: a row with fabric true and trim false is kept by the
            // fabric/trim variant and dropped by the other. isProduct never affects the selection.
            if (isFTFilterReq) {
                if (!isFabric && !isTrim) {
                    continue;
                }
            } else {
                if (isFabric || isTrim) {
                    continue;
                }
            }
            bomListWithFlags.add(bomRecord);
        }
        return bomListWithFlags;
    }

    /**
     * To get only fabric/trim materials of the specified product
     * @param productId
     */
    public List<Map> getSubProductFabricTrimBOMDetails(String productId) {
        return getSubProductBOMDetails(productId, true);
    }

    /**
     * To get only non fabric/trim materials of the specified product
     * @param productId
     */
    public List<Map> getSubProductNonFabricTrimBOMDetails(String productId) {
        return getSubProductBOMDetails(productId, false);
    }
}
