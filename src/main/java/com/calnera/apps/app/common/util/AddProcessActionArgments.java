/*
 * Supplies action arguments from a ProgramMap built out of the raw JPO args. It exposes that map
 * and its request and request-table maps, and it makes a business object from the request's object
 * id.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.ReqMap;
import com.calnera.apps.app.core.map.ReqTableMap;

public class AddProcessActionArgments extends ActionArguments {
   protected ProgramMap programMap;

   public AddProcessActionArgments(String[] args) throws Exception {
       programMap = new ProgramMap(args);
   }

   @Override
   public SurrogateObject getBusinessObject() {
       // 从参数 Map 中获取对象id.
       String objectId = programMap.getReqMap().getObjectId();
       if (objectId != null) {
           // 制订了对象id, 根据指定 id 的类型创建对象实例.
           int firstOffset = objectId.indexOf('~');
           if (firstOffset == -1) {
               firstOffset = objectId.indexOf('z');
           }

           if (firstOffset >= 0 ) {
               objectId = objectId.substring(0, firstOffset);
           }
           return SurrogateObjectFactory.getInstance().newInstance(objectId);
       }
       // Without an object id in the request map no object is built, and null is returned.
       return null;
   }

   @Override
   public ProgramMap getProgramMap() {
       // 从参数 Map 中获取参数映射.
       return programMap;
   }

   @Override
   public ReqMap getReqMap() {
       return programMap.getReqMap();
   }

   @Override
   public ReqTableMap getReqTableMap() {
       return programMap.getReqTableMap();
   }
}
