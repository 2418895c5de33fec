/*
 * Finds the parent time and action id for a sub product detail, which is not linked to it
 * directly. The lookup first goes up to the owning product detail and then reads the id from
 * there.
 */
package com.calnera.apps.app.tna;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TnASubProductDetail extends AbstractTnASubProductDetail implements Serializable {

  private static final long serialVersionUID = 20090803;

  public TnASubProductDetail() {
    super();
  }

  public TnASubProductDetail(String id) {
    super(id);
  }

  public TnASubProductDetail(SurrogateObject object) {
    super(object.getObjectId());
  }
  
  @Override
  public String getTnAObjId(){
      String tnaObjId = "";
  
      List<String>selectables = new ArrayList<String>();
      // This select expression follows REL_TNA_DETAIL on the product detail to its from side and
      // returns that object's id. The same string is also the key of the result map below.
      String selectTnADetailID = new ExpressionBuilder().to(TnAConsts.REL_TNA_DETAIL).from().id().toString();
      selectables.add(selectTnADetailID);

      // Only the from direction is followed, so this finds the sub product detail's parents across
      // REL_TNA_SUB_PRODUCT, one level deep and limited to product detail types.
      List tnaProdList = getRelatedObjects(TnAConsts.REL_TNA_SUB_PRODUCT//pattern to match relationships
                                          , TnAConsts.TYPE_TNA_PRODUCT_DETAIL//pattern to match types
                                          , false //don't get To relationships 
                                          , true// get from rel
                                          , 1// recurse 1 level
                                          , selectables//selectStmts
                                          , null // selectRelStmts
                                          , ""//objectWhere
                                          , ""//relationshipWhere
                                          ); 
      if (tnaProdList != null && tnaProdList.size() > 0){
          Map tnaInfo = (Map) tnaProdList.get(0);
          // When several product details match, the first row is used. When none match, the empty
          // string set at the start is returned, not null.
          tnaObjId = (String) tnaInfo.get(selectTnADetailID);
      }
      return tnaObjId;
  }
 
 
}
