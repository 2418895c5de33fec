package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.util.StringList;

/**
 * Abstract class to be extended to Resolve the Product Info to be displayed, needed pertaining lineItems and enterprisePlantBomHolder
 * relationship since only relationship OID is passed
 */
public abstract class AbstractGetRFQProductDisplayTask implements Task<Vector<String>> {
    /**
     * Map contains program eMatrix generic program data
     */
    protected ProgramMap programMap = null;

    /**
     * Display readability of field
     */
    protected boolean readable = true;

    /**
     * Default Constructor
     * @param programMap the context program map
     */
    public AbstractGetRFQProductDisplayTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * Retrieve Program Map
     * @return ProgramMap object
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * Set the Program Map
     * @param programMap a ProgramMap object
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * Retrieve the OGTM product caret expression
     * @return product
     */
    protected abstract String getProductExpression();

    /**
     * Retrieve the RFQ Product display expression
     * @return product
     */
    protected abstract String getSubProductExpression();

    /**
     * Retrieve field display data
     * @return A vector containing display data
     */
    @SuppressWarnings("rawtypes")
    public Vector<String> execute() {
        List objectList = (List) programMap.get("objectList");
        Map paramList = (Map) programMap.get("paramList");
        String parentOID = (String) paramList.get("parentOID");
        Vector<String> customDisplayVector = new Vector<String>();
        // A null object list yields an empty vector. An empty list also yields an empty vector, by
        // either branch.
        if (objectList != null) {
            int size = objectList.size();
            Map objectListMap = null;
            // When the field is not readable, each row gets the text of an empty TextElement, so
            // the column still has one entry per row.
            if (isReadable()) {
                String ids[] = new String[size];
                String connectionIds[] = new String[size];
                String types[] = new String[size];
                for (int i = 0; i < size; i++) {
                    objectListMap = (Map) objectList.get(i);
                    ids[i] = (String) objectListMap.get("id");
                    connectionIds[i] = (String) objectListMap.get("id[connection]");
                    types[i] = (String) objectListMap.get("type");
                }
                customDisplayVector = renderDisplayElement(ids, connectionIds, parentOID, types);
            } else {
                for (int i = 0; i < size; i++) {
                    customDisplayVector.add(new TextElement().toString());
                }
            }
        }
        return customDisplayVector;
    }

    /**
     * Construct the product display data per row
     * @param ids the object ids
     * @param connectionIds the connection ids
     * @param parentOID the parent object id
     * @param types the row types
     * @return A vector containing display data
     * */
    protected Vector<String> renderDisplayElement(String ids[], String connectionIds[], String parentOID, String types[]) {
        String product = getProductExpression();
        String subProduct = getSubProductExpression();

        boolean hasSubProduct = ((subProduct != null) && (subProduct.length() > 0));
        Vector<String> customDisplayVector = new Vector<String>();
        List objectInfos = new MapList();

        ObjectInfoRetriever retriever = null;
        // Rows are fetched one at a time in row order, so objectInfos entry i must describe row i.
        for (int i = 0; i < types.length; i++) {
            // For BOM holder EBOM rows, ids[i] is read as a relationship id through
            // DomainRelationship. The stored map holds "type" and, when set, the sub-product
            // value, but never the product value.
            if (types[i].equalsIgnoreCase(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM)) {
                try {
                    Hashtable hashTable = null;
                    DomainRelationship dRelationShip = new DomainRelationship(ids[i]);

                    StringList selectList = new StringList();
                    selectList.add("type");
                    selectList.add("id");
                    if (hasSubProduct) {
                        selectList.add(subProduct);
                    }

                    // A selected value may come back as a StringList. getValue keeps only its
                    // first element.
                    hashTable = dRelationShip.getRelationshipData(RunningState.getContext(), selectList);
                    Map<String, String> objectId = new HashMap<String, String>();
                    objectId.put("type", getValue(hashTable.get("type")));
                    if (hasSubProduct) {
                        objectId.put(subProduct, getValue(hashTable.get(subProduct)));
                    }
                    objectInfos.add(objectId);
                } catch (Exception e) {
                    e.printStackTrace();
                    FrameworkException fE = new FrameworkException(e);
                    Map<String, String> failedInfo = new HashMap<String, String>();
                    failedInfo.put("type", types[i]);
                    objectInfos.add(failedInfo);
                }
            } else {
                retriever = new ObjectInfoRetriever(new String[] {ids[i]});
                // Every other row is read as an object, and its map includes the product value.
                objectInfos.addAll((hasSubProduct) ? retriever.getData(new String[] {product, subProduct, "type"}) : retriever.getData(new String[] {product,
                        "type"}));
            }
        }

        for(int i = 0; i < ids.length; i++){
            Map objectInfo = (Map) objectInfos.get(i);
            String type = (String) objectInfo.get("type");
            // Types are compared ignoring case. Rows show a blank unless they are line items, or
            // BOM holder EBOM rows when a sub-product expression is set.
            if (!type.equalsIgnoreCase(RFQConstants.TYPE_LINE_ITEM)
                    && (!type.equalsIgnoreCase(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM) || !hasSubProduct)) {
                customDisplayVector.add("");
            } else {
                // Line items show the product value. BOM holder EBOM rows show the sub-product
                // value, and a null value becomes "".
                String productValue = ((type.equalsIgnoreCase(RFQConstants.TYPE_LINE_ITEM)) ? (String) objectInfo.get(product) : (String) objectInfo.get(subProduct));

                customDisplayVector.add(productValue == null ? "" : productValue);
            }
        }
        return customDisplayVector;
    }

    /**
     * Returns "" for null or an empty StringList, and the first element for a non-empty
     * StringList. Any other value is cast to String.
     */
    private String getValue(Object obj) {
        String stringValue = "";
        if (obj != null) {
            if (obj instanceof StringList) {
                StringList subValue = (StringList) obj;
                if (subValue.size() > 0) {
                    stringValue = (String) subValue.get(0);
                }
            } else {
                stringValue = (String) obj;

            }
        }

        return stringValue;
    }

    /**
     * Query if the Task is readable or not
     * @return true false
     */
    public boolean isReadable() {
        return readable;
    }

    /**
     * Set this field to be readable or not
     * @param readable true false
     */
    public void setReadable(boolean readable) {
        this.readable = readable;
    }
}
