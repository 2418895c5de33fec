/*
 * Handles web-service operations under the WEB_SERVICE operation point. internalHandleRequest
 * unpacks argv into a ProgramMap and looks up the operation by module and service identifier. It
 * then builds an operation context and runs the operation through a flow from the execution
 * skeleton. In that skeleton, the "GetData" action supplies the model and the "GetView" action
 * renders HTML.
 */
package com.calnera.apps.app.core.servlet;

import com.calnera.apps.app.core.AbstractDispatcher;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.GetAndRender;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.HashMap;

@Deprecated
public class WebServiceDispatcher
  extends AbstractDispatcher {
	
	// Operation Stages
	private static final String ACTION_MODEL = "GetData";
	private static final String ACTION_VIEW = "GetView";
	
	public WebServiceDispatcher() {
		super(OperationPoint.WEB_SERVICE);
	}
	
	@Override
	protected OperationContext internalHandleRequest(String[] argv, String moduleName) 
	  throws Exception {
		ProgramMap programMap = new ProgramMap(argv);
		String serviceIdentifier = programMap.getServiceIdentifier();
	
		// The operation is located before the context is built, so a failed lookup leaves no
		// context behind.
		Operation operation = findOperation(moduleName, serviceIdentifier);
		OperationContext context = createOperationContext(programMap);
		
		Skeleton execution = getExecutionSkeleton(operation);
		operation.execute(execution.createFlow(), context);
		
		return context;
	}

	protected OperationContext createOperationContext(ProgramMap programMap) {
		String objectId;
		HashMap contextMap = new HashMap();
		
		// A null or empty objectId yields an empty SurrogateObject instead of a factory instance.
		// For example, "" gives new SurrogateObject().
		objectId = programMap.getRequestMap().getObjectId();
		
		contextMap.put("BusinessObject",
				objectId != null && objectId.length() > 0 ? SurrogateObjectFactory.getInstance().newInstance(objectId)
				: new SurrogateObject());
		// The context carries exactly two entries, "BusinessObject" and "RequestMap", which the
		// operation's actions read.
		contextMap.put("RequestMap", programMap.getRequestMap());
		
		return new OperationContext(contextMap);
	}
	
	@Override
	protected Skeleton buildExecutionSkeleton(Operation operation) {
		GetAndRender render = new GetAndRender();
		render.setModelAction(ACTION_MODEL);
		render.setViewAction(ACTION_VIEW);
		// Only HTML is set as acceptable for the view action. build then assembles the flow from
		// the operation's actions.
		render.setViewAcceptable(ActionType.HTML);
		render.build(operation.actions());
		
		return render;
	}
}
