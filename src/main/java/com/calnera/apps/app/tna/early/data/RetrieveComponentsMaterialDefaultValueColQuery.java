/*
 * For each component relationship id, reads the id of its selected material and looks up that
 * material's default value for the configured attribute with RetrieveMaterialDefaultValueQuery.
 * Each result row holds that value under "DefaultValue". When objectList is given, the row also
 * holds every entry of the object map at the same position. setAttribute and setComponentIds must
 * be called before execute, and rows come out in the order getInfo returns them.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectsQuery;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * The <code>RetrieveComponentsMaterialDefaultValueColQuery</code> class represents the Query which has the responsibility to retrieve the material default value for components column.
 * 
 */
public class RetrieveComponentsMaterialDefaultValueColQuery extends ObjectsQuery {

    private String attribute = null;
    private List<Map> objectList = null;

    private static final String DEFAULT_VALUE = "DefaultValue";
    private static final String SELECT_MATERIAL_IS_KIND_OF_TRIM = new ExpressionBuilder().from(BMCConstants.REL_SELECTED_MATERIAL).to().kindof(TrimConstants.TYPE_TRIM);
    private static final String SELECT_MATERIAL_ID = new ExpressionBuilder().from(BMCConstants.REL_SELECTED_MATERIAL).to().id().toString();

    private String[] componentIds = null;

    /**
     * @return the attribute
     */
    public String getAttribute() {
        // A name containing "attribute_" is resolved through the schema with the current context.
        // The resolved name replaces the field, so the lookup made for every row of execute runs
        // only once.
        if (this.attribute.indexOf("attribute_") > -1) {
            this.attribute = PropertyUtil.getSchemaProperty(RunningState.getContext(), this.attribute);
        }
        return attribute;
    }

    /**
     * @param attribute
     *            the attribute to set
     */
    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    /**
     * @return the objectList
     */
    public List<Map> getObjectList() {
        return objectList;
    }

    /**
     * @param objectList
     *            the objectList to set
     */
    public void setObjectList(List<Map> objectList) {
        this.objectList = objectList;
    }

    /**
     * @param componentIds
     *            the componentIds to set
     */
    public void setComponentIds(String[] componentIds) {
        this.componentIds = componentIds;
    }

    public Serializable execute() {

        StringList selects = new StringList();
        selects.add(SELECT_MATERIAL_ID);
        MapList materialCompsInfo;
        try {
            // One call reads the material id for all component relationships.
            materialCompsInfo = DomainRelationship.getInfo(RunningState.getContext(), this.componentIds, selects);
        } catch (FrameworkException e) {
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }
        List<Map<String, String>> defaultMaterialList = new ArrayList<Map<String, String>>();
        int size = materialCompsInfo.size();
        for (int i = 0; i < size; i++) {
            String materialId = (String) ((Map) materialCompsInfo.get(i)).get(SELECT_MATERIAL_ID);
            Map<String, String> defaultMaterial = new HashMap<String, String>();
            // getAttribute is called for each row, but after the first call it returns the cached
            // resolved name.
            defaultMaterial.put(DEFAULT_VALUE, (String) new RetrieveMaterialDefaultValueQuery(materialId, getAttribute()).execute());
            // Entries are merged by index, so objectList must line up with componentIds. Because
            // putAll runs after the put, a "DefaultValue" key in objectList would replace the
            // computed value.
            if (objectList != null && objectList.size() > 0) {
                defaultMaterial.putAll(objectList.get(i));
            }
            defaultMaterialList.add(defaultMaterial);
        }

        return (Serializable) defaultMaterialList;
    }

}
