package com.calnera.apps.app.core.map;

import java.util.Map;

/**
 * Interface used for wrapping sets of maps.
 * @see ColumnList
 */
public interface MapContainer<T> {
    /**
     * Gets a reference to the raw object that contains the maps.
     * @return resolved map container, probably a map or a List.
     */
    public T getContained();
    
    /**
     * Creates a new map of the specified name within this container and
     * returns a reference to the raw map object.
     * @param mapName name to which the new map will be associated.
     * @return a new, empty map within the container.
     */
    public Map<String,?> createMap(String mapName);

}
