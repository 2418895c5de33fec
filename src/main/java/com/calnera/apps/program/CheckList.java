/*
 * Routes framework events for a checklist object: action 1 passes the event's source and target
 * ids to the emxChecklist program's createChecklistClone method, and other action codes do
 * nothing.
 */
package com.calnera.apps.program;

import com.calnera.apps.common.EventListener;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DecoratedOid;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;

public class CheckList extends DomainObject implements EventListener {

	public CheckList(){}

	public CheckList(BusinessObject bo) {
		super(bo);
	}

	public CheckList(DecoratedOid decoratedOid) throws Exception {
		super(decoratedOid);
	}

	public CheckList(String id) throws Exception {
		super(id);
	}

	@Override
	public void onEvent(Context context, int action, Map eventMap) throws MatrixException {
		switch(action){
		// clone event
		case 1:
			createChecklistClone(context,  eventMap);
			break;
		}		
	}

	private void createChecklistClone(Context context, Map  eventMap) throws MatrixException  {
		try {
			String sourceObjectId = (String) eventMap.get("sourceId");
			String targetObjectId = (String) eventMap.get("targetId");
			// If either id is missing, a bare Exception is thrown here, and the catch below wraps
			// it into a MatrixException just as it does any failure from the invoke.
			if (null == sourceObjectId || null == targetObjectId) {
				throw new Exception();
			}
			String[] args = new String[2];
			args[0]=sourceObjectId;
			args[1]=targetObjectId;
			// Index 0 carries the source id and index 1 the target id.
			JPO.invoke(context,"emxChecklist",null,"createChecklistClone",args);
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}
}
