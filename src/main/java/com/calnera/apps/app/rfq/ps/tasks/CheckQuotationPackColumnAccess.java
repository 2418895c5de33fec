/*
 * Decides whether a pack-only column is accessible for the product table's object. It returns true
 * only when the is-product-pack attribute, reached through the RFQ product attributes
 * relationship, parses as true.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

/**
 * Grants column access only when the product is a pack product
 *
 */
public class CheckQuotationPackColumnAccess implements Task<Boolean>
{
    protected ProgramMap programMap = null;

    public CheckQuotationPackColumnAccess(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public Boolean execute()
    {
        Boolean result = false;
        String ProductTableObjectId = programMap.getObjectId();
        SurrogateObject suProduct = new SurrogateObject(ProductTableObjectId);
        String fromPackAttr = (new ExpressionBuilder()).from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_IS_PRODUCT_PACK);
        String fromPack = suProduct.getData(fromPackAttr);
        // parseBoolean gives false for null, an empty value or any text other than a
        // case-insensitive "true", so a product with no such attribute gets no access.
        result = Boolean.parseBoolean(fromPack);
        return result;
    }
}
