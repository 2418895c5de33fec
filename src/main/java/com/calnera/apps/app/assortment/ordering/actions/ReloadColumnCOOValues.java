package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.ReloadColumnValue;
import com.calnera.apps.app.core.map.ReloadMapContainer;

/**
 * <p>
 * Title: ReloadColumnCOOValues retrieves and returns Country Of Origin value from a surrogate
 * Supplier Factory. This will be used by HTML column to update or reload column value during
 *  modification of Country Of Origin column .
 * </p>
 */
public class ReloadColumnCOOValues extends ReloadColumnValue {

    /**
     * Factory column name.
     */
    private final static String COLUMN_NAME_FACTORY = "Factory";

    @Override
    public ReloadMapContainer execute() {
            // When the row has no factory id, an empty pair is returned.
            ReloadMapContainer container = new ReloadMapContainer("", "");
            // The factory column holds the object id of the supplier factory.
            String oid = getColumnValue(COLUMN_NAME_FACTORY);
            if (oid != null && oid.length() > 0) {
                SurrogateObject sf = new SurrogateObject(oid);
                String country = sf
                                .getAttributeValue(AAConstants.ATTR_COUNTRY);
                // The country is used as both values of the container.
                container = new ReloadMapContainer(country, country);
            }
            return container;
    }

}
