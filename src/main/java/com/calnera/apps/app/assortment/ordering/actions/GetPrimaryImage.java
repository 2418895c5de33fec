/*
 * Renders a 64x64 HTML img tag for the primary image behind a business object, or an empty string
 * when there is none. It chooses one of two relationship paths by type. An assortment sub product
 * goes through its product. Anything else goes through the assortment order and its allocation. It
 * reads the direct primary image id and the image holder id in one call, prefers the direct image,
 * and asks MaterialHelper for the URL using the imageData passed to the constructor.
 * setBusinessObject must be called before execute.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.material.MaterialHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPrimaryImage implements TextAction
{

    private SurrogateObject businessObject = null;

    /**
     * Passed to MaterialHelper.primaryImageURL on each call, unchanged.
     */
    private HashMap imageData = null;

    public GetPrimaryImage(HashMap theImageData)
    {
        imageData = theImageData;
    }

    /**
     * Set the business object.
     *
     * @param theBusinessObject the business object
     */
    public void setBusinessObject(SurrogateObject theBusinessObject)
    {
        businessObject = theBusinessObject;
    }

    /**
     * Get the business object.
     *
     * @return the business object
     */
    public SurrogateObject getBusinessObject()
    {
        return businessObject;
    }

    public String execute()
    {
        String result = "";
        String sOrderID = "";
        List lstWhere = new ArrayList();
        String sSurrogateId = "";
        String sImageId = "";
        String expImageHolder = "";
        String expImage = "";
        // Sub products reach the product through the sub-product relationship. Other objects go
        // through the assortment order to the allocation.
        if (businessObject.isKindOf(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT))
        {
            ExpressionBuilder expBImage = new ExpressionBuilder();
            expImage = expBImage.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().from(
                    AAConstants.REL_PRIMARYIMAGE).to().id().toString();
            ExpressionBuilder expBImageHolder = new ExpressionBuilder();
            expImageHolder = expBImageHolder.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().to(
                    AAConsts.REL_IMAGE_HOLDER).from().id().toString();
        }
        else
        {
            ExpressionBuilder expBImage = new ExpressionBuilder();
            expImage = expBImage.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(
                    AAConsts.REL_ASSORTMENT_ALLOCATION).to().from(AAConstants.REL_PRIMARYIMAGE).to().id()
                    .toString();
            ExpressionBuilder expBImageHolder = new ExpressionBuilder();
            expImageHolder = expBImageHolder.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(
                    AAConsts.REL_ASSORTMENT_ALLOCATION).to().to(AAConsts.REL_IMAGE_HOLDER).from().id()
                    .toString();
        }
        lstWhere.add(expImage);
        lstWhere.add(expImageHolder);
        // Both expressions are fetched together, and the map is keyed by the expression strings.
        Map mImages = businessObject.getData(lstWhere);
        sImageId = (String) mImages.get(expImage);
        // The image holder id is used only when the direct primary image id is null or empty.
        if (sImageId == null || sImageId.length() == 0)
        {
            sImageId = (String) mImages.get(expImageHolder);
        }
        if (sImageId != null && sImageId.length() > 0)
        {
            StringBuffer buf = new StringBuffer();
            try
            {
                String url = MaterialHelper.primaryImageURL(RunningState.getContext(), sImageId, imageData);
                // A null URL gives an empty result instead of an img tag.
                if (url == null)
                {
                    buf.append("");
                }
                else
                {
                    buf.append("<img  width=\"64\" height=\"64\" src=\"");
                    buf.append(url);
                    buf.append("\"/>");
                }
            }
            catch (RuntimeException e)
            {
                // On an exception the error is logged and the buffer, still empty, becomes the
                // result.
                LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
            }
            catch (Exception e)
            {
                LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
            }

            result = buf.toString();
        }

        // This is the empty string when neither image id is found.
        return result;
    }
}
