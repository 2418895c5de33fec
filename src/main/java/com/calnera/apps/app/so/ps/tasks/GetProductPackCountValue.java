/*
 * Builds one pack-count column cell per table row. It finds the sample order's product through the
 * product-sample-order relationship and reads that product's pack-count attribute once. It then
 * fetches two kind-of flags for all row objects in one batched retrieval. Rows whose object is a
 * product or a component get an empty cell, and every other row shows the shared pack count.
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.StyleExtConstants;
import com.calnera.apps.app.so.SampleOrder;
import com.calnera.apps.app.so.SampleOrderConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetProductPackCountValue implements Task<Vector> {
    private ProgramMap programMap = null;

    public GetProductPackCountValue(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public Vector execute() {
        Vector result = new Vector();

        String parentId = (String) programMap.getParamList().get("objectId");
        SampleOrder anfOrder = null;
        String productId = null;
        try {
            anfOrder = new SampleOrder(RunningState.getContext(), parentId);

            // The select goes back along the relationship to the object at its from end. If
            // construction or lookup throws, the error is logged and productId stays null.
            productId = anfOrder.getInfo(RunningState.getContext(), "to[" + SampleOrderConstants.REL_PRODUCT_SAMPLE_ORDER
                    + "].from.id");
        } catch (Exception e) {
            LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
        }

        SurrogateObject product = new SurrogateObject(productId);
        String packCount = product.getAttributeValue(SampleOrderConstants.ATTR_PACK_COUNT);

        List<Map> ret = null;
        List<Map> objectMapList = programMap.getObjectList();

        int length = objectMapList.size();
        // Ids are gathered in row order so both kind-of flags can be fetched for all rows in a
        // single retrieval.
        String[] objectIds = new String[length];
        for (int index = 0; index < length; index++) {
            Map objectMap = objectMapList.get(index);
            objectIds[index] = (String) objectMap.get("id");
        }

        ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
        String select_isProduct = new ExpressionBuilder().kindof(StyleConstants.TYPE_PRODUCTS);
        String select_isProductComponent = new ExpressionBuilder().kindof(StyleExtConstants.TYPE_COMPONENT);
        // Each returned map is keyed by the select expressions themselves, which is why the same
        // strings are used below to read the flags.
        ret = (List<Map>) (List) objectInfoRetriever.getData(new String[] { select_isProduct, select_isProductComponent });

        for (Map objectData : ret) {

            String isProduct = (String) objectData.get(select_isProduct);
            String isComponent = (String) objectData.get(select_isProductComponent);

            boolean bProduct = Boolean.parseBoolean(isProduct);
            boolean bComponent = Boolean.parseBoolean(isComponent);

            // Either flag being "true" blanks the cell. For example, a component row gets "" while
            // a plain material row gets the pack count, such as "6".
            if (bProduct || bComponent) {
                result.add("");
            } else {
                result.add(packCount);
            }

        }

        return result;
    }

}
