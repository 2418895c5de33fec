/*
 * Connects user-selected documents to a product through the reference-document relationship.
 * execute reads the product id from strId and collects selectObjId from each entry of
 * userSelectObjects into an array, in list order. It then makes one connectTo call for the whole
 * array.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class AddDoucmentsFromProductTask
        implements Task<Void> {
    protected ProgramMap programMap = null;

    public AddDoucmentsFromProductTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public Void execute() {
        String productId = (String) this.programMap.get("strId");
        Context context = RunningState.getContext();
        // The relationship name is resolved from its symbolic schema name at runtime.
        String relTypeName = PropertyUtil.getSchemaProperty(context, "relationship_ReferenceDocument");

        SurrogateObject fromProduct = new SurrogateObject(productId);
        List userSelectObjects = (List) this.programMap.get("userSelectObjects");

        // An empty selection yields a zero-length array, which is still passed to connectTo.
        int docCnt = userSelectObjects.size();
        String[] documentIds = new String[docCnt];
        for (int i = 0; i < docCnt; i++) {
            Map doc = (Map) userSelectObjects.get(i);
            String objId = (String) doc.get("selectObjId");
            documentIds[i] = objId;
        }
        fromProduct.connectTo(relTypeName, documentIds);
        return null;
    }
}
