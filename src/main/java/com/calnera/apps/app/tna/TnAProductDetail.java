package com.calnera.apps.app.tna;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TnAProductDetail extends AbstractTnAProductDetail implements Serializable {
  private static final long serialVersionUID = 20090803;

  public TnAProductDetail() {
    super();
  }

  public TnAProductDetail(String id) {
    super(id);
  }

  public TnAProductDetail(SurrogateObject object) {
    super(object.getObjectId());
  }

  /**
   * Get the dependency material detail if present, reported by the relationship TnA Dependency Matetrial
   * @return the material detail, or null if none is connected
   */
  public TnAMaterialDetail getDependencyMaterialDetail() {
    // A null or empty id means no dependency material is connected, and the method returns null.
    String materialDetailId = getData(new ExpressionBuilder().from(TnAConsts.REL_TNA_DEPENDENCY_MATERIAL).to().id().toString());
    TnAMaterialDetail materialDetail = null;
    if (materialDetailId != null && materialDetailId.length() > 0) {
      materialDetail = new TnAMaterialDetail(materialDetailId);
    }

    return materialDetail;
  }

  /**
   * Does nothing when materialDetail is not connected by a TnA Dependency Material relationship.
   */
  public void disconnectTnADependencyMaterial(SurrogateObject materialDetail) {
    String relationshipId = getRelationshipId(materialDetail, TnAConsts.REL_TNA_DEPENDENCY_MATERIAL, true);
    if (relationshipId != null && relationshipId.length() > 0) {
      // disconnect takes an array of ids, so the single relationship id is wrapped.
      String[] ids = new String[1];
      ids[0] = relationshipId;
      SurrogateRelationship.disconnect(ids);
    }
  }

  /**
 * returns sub Products Details, sub products connected by a TnA Sub Product Relationship.
  * @param selects selectables
  * @return List of Maps containing the selectables of the sub product details
  */
 @SuppressWarnings("unchecked")
  public List<Map> getSubProductDetail(List<String> selects) {
    List subProductDetails = null;
    // Only direct sub product details, one level deep, with no where filtering.
    subProductDetails = getRelatedObjects(TnAConsts.REL_TNA_SUB_PRODUCT, TnAConsts.TYPE_TNA_SUB_PRODUCT_DETAIL, true, false, 1, selects, null, "", "");
    return subProductDetails;
  }
 
}
