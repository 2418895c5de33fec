package com.calnera.apps.app.core.map;

import com.calnera.apps.domain.util.MapList;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** 
 * Views the "objectList" value in a paramMap. If the parameter has no
 * object list it will be initialized to an empty array list. Updates to
 * the wrapped list with ObjectMap instances update all of the necessary
 * data structures.
 * </p>
 * @see ObjectMap
 */
public class ObjectMapList extends AbstractList<ObjectMap> {
    
    private List<ObjectMap> list;
    
    @SuppressWarnings("unchecked")
    private MapList objectList;

    /**
     * Constructs and instance of ObjectMapList wrapping the
     * object list given in the parameter map.
     * @param paramMap param map with an objectList key. If the key is no
     * present, an empty array list will be created.
     */
    public ObjectMapList(ParamMap paramMap) {
        // Reads the list stored under "objectList"; it may be absent, leaving this null.
        this.objectList = paramMap.get(paramMap.OBJECTLIST);
        if (this.objectList != null) {
            // One empty slot per raw entry, filled lazily in get()
            this.list = new ArrayList<ObjectMap>(Collections.<ObjectMap>nCopies(this.objectList.size(), null));
        }
        else {
            this.list = new ArrayList<ObjectMap>();
        }
    }
    
    // See description in AbstractList
    public ObjectMap get(int index) {
        ObjectMap ret = this.list.get(index);
        // Wrappers are created on first access and cached, so repeated calls return the same
        // ObjectMap.
        if (ret == null) {
            Map rawObjectMap = (Map)this.objectList.get(index);
            ret = new ObjectMap(rawObjectMap);
            this.list.set(index, ret);
        }
        return ret;
    }

    // See description in AbstractList
    public int size() {
        // The size comes from the raw list, whose entries this view wraps.
        return this.objectList == null ? 0 : this.objectList.size();
    }

}
