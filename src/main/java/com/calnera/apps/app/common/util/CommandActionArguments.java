/*
 * Builds action arguments from a ProgramMap over the raw args and turns its object id into a
 * business object.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.CommonPatterns;

public class CommandActionArguments extends ActionArguments {
    private ProgramMap programMap = null;

    public CommandActionArguments(String[] args) throws Exception {
        programMap = new ProgramMap(args);
    }

    @Override
    public ProgramMap getProgramMap() {
        return programMap;
    }

    @Override
    public SurrogateObject getBusinessObject() {
        // 从程序映射中获取对象id
        String objid = programMap.getObjectId();
        if (objid != null && objid.matches(CommonPatterns.objectIdPattern())) {
            // 如果指定了 ID, 根据指定的 id 创建对象实例.
            return SurrogateObjectFactory.getInstance().newInstance(objid);
        }
        // When the id is missing or does not match the object-id pattern, an empty SurrogateObject
        // is returned rather than null.
        return new SurrogateObject();
    }

}
