/*
 * Builds one selectable row per TnAAttributes constant, in declaration order, for the given
 * object. Each row's id joins objectId and the attribute value with a tilde, and DisplayType holds
 * the attribute's resource.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.tna.prod.util.TnAAttributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveApplyTnAAttributesSelectDetailQuery extends BaseQueryDataService {

	private static final String DISPLAY_TYPE = "DisplayType";

	private String objectId;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * Example: objectId "X" and attribute value 3 give the id "X~3"; a null objectId is written as
	 * "null".
	 */
	private static final String FORMAT = "%1$s~%2$s";

	@Override
	public Serializable execute() {
		List list = new ArrayList();

		for (TnAAttributes attr : TnAAttributes.values()) {
			Map map = new HashMap();
			map.put("id", String.format(FORMAT, objectId, attr.value()));
			map.put(DISPLAY_TYPE, attr.getResource());
			list.add(map);
		}
		return (Serializable) list;
	}
}
