/*
 * Copies the template named by the request's object id, using the node copier configuration for
 * this module. The copy then becomes the current object: brands are connected to it, and its type
 * attribute, TnA type and description are written from the request. The new template's id is
 * published in the running state's container under the template type key.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.copy.NodeCopier;
import com.calnera.apps.app.core.data.copy.config.NodeCopyConfigFactory;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.util.Node;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.template.TnATemplate;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyTnATemplate extends AbstractTnATemplateProcess {
  private static final String MODULE_CODE = "TnAA";
  private static final String CONFIG = "copy-template";
  private static final String FIELD_NAME_TNA_TYPE = "TnAType";
  private static final String FIELD_NAME_DESCRIPTION = ApparelSourcingDomainConstants.ATTR_DESCRIPTION;
  private static final String ATTRIBUTE_PREFIX = "attribute_";

  private TnATemplate newTemplateObj = null;

  public Response execute() {
    Response response = new Response();

    // The copy must happen before setObjectId, since connectTnATemplateBrand reads the id that
    // setObjectId sets.
    String newObjectId = copyTnATemplate();
    if (newObjectId != null && newObjectId.length() > 0) {
      newTemplateObj = new TnATemplate(newObjectId);
      setObjectId(newObjectId);
      connectTnATemplateBrand();

      updateType();
    }

    RunningState.getContainer().put(TnAConsts.TYPE_TNA_TEMPLATE, newTemplateObj.getObjectId());

    return response;
  }

  private void updateType() {
    RequestMap requestMap = getRequestMap();
    String description = (String)requestMap.get(FIELD_NAME_DESCRIPTION);
    String tnaType = (String)requestMap.get(FIELD_NAME_TNA_TYPE);
    // typeField and typeAttribute come from configuration and must be set before execute.
    String value = (String)requestMap.get(getTypeField());
    // A type attribute starting with "attribute_" is a symbolic name and is resolved to the schema
    // name; any other value is used as is.
    String attribute = getTypeAttribute().startsWith(ATTRIBUTE_PREFIX)
        ? PropertyUtil.getSchemaProperty(RunningState.getContext(), getTypeAttribute()) : getTypeAttribute();

    Map attributes = new HashMap();
    attributes.put(attribute, value);
    attributes.put(TnAConsts.ATTR_TNA_TYPE, tnaType);
    newTemplateObj.setAttributeValues(attributes);

    newTemplateObj.setDescription(description);
  }

  private String copyTnATemplate() {
    // Reads the source id from the request map rather than from getObjectId.
    String objectId = getRequestMap().getObjectId();
    if (objectId != null && objectId.length() > 0) {
      List objectIds = new ArrayList();
      objectIds.add(objectId);

      // The copy configuration is looked up by the module code and config name constants.
      Node nodeConfig = NodeCopyConfigFactory.getInstance().getObject(MODULE_CODE, CONFIG);
      NodeCopier copier = new NodeCopier();
      copier.setObjectIds(objectIds);

      nodeConfig.traverse(copier);

      // The copier maps each source id to its copy's id, and the copy of this source is returned.
      return copier.getNewObjectIds().get(objectId);
    }

    return null;
  }
}
