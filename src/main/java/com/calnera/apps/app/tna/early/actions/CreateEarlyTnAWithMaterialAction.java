package com.calnera.apps.app.tna.early.actions;

import com.calnera.apps.app.core.data.DataService;
import com.calnera.apps.app.tna.early.EarlyTnA;

import java.util.List;
import java.util.Map;

/**
 * The <code>CreateEarlyTnAWithMaterialAction</code> class allows creating a EarlyTnA product with material
 * detail.
 */
public interface CreateEarlyTnAWithMaterialAction extends DataService {

    /**
     * Set the material rows data.
     *
     * @param data Material rows data. Each Map represents a row.
     */
    public abstract void setData(List<Map<String, ?>> data);

    /**
     * Set the product detail form data.
     *
     * @param productDetailFormData Product detail form data consists of fields and other data values.
     */
    public abstract void setProductDetailFormData(Map<String, ?> productDetailFormData);

    /**
     * Set the client browser time zone offset
     *
     * @param timeZone client browser time zone offset hours.
     */
    public abstract void setTimeZone(Double timeZone);
    
    /**
     * Accessor for the EarlyTnA object this action works with. The rows, form data and time zone
     * are supplied through the setters above.
     */
    public EarlyTnA getEarlyTnAObject();

}
