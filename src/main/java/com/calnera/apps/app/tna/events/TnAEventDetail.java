package com.calnera.apps.app.tna.events;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.program.Task;

import java.io.Serializable;
import java.util.Map;

/**
 * Event detail whose domain object is always handled as a Task; the task field keeps that Task.
 */
public abstract class TnAEventDetail extends AbstractTnAEventDetail implements Serializable {
	 private static final long serialVersionUID = 20090803L;
	 
	//Representation of MX Business Object 
	protected Task task = null;
	
	public TnAEventDetail() {
	}

	public TnAEventDetail(String domId) {
		super(domId);
	}
	
	public TnAEventDetail(SurrogateObject so) {
		super(so.getObjectId());
		// The cast requires the existing domain object to already be a Task.
		task = (Task) getDomainObject();
	}
	
	/**
	 * Return a new DomainObject of type Task. 
	 * 
	 * @return A new Task domain object
	 */
	protected DomainObject newDomainObject()
	{
		return SurrogateObject.newDomainObject(TnAConstants.TYPE_TASK, "PROGRAM");
	}
	
	/**
	 * Sets the underlying domain object, wrapping it as a Task when needed.
	 * 
	 * @param dom The domain object
	 */
	protected void setDomainObject(DomainObject dom) {
		// Any other DomainObject is replaced by a new Task with the same object id, so the
		// superclass always receives a Task. Failing to read the id becomes a FrameworkException.
		if (dom instanceof Task) 
			task = (Task) dom;
		else {
			task = (Task) newDomainObject();
			try {
				task.setId(dom.getObjectId(RunningState.getContext()));
			} catch (Exception e) {
				throw new FrameworkException(e);
			}
		}
		//Set Task
		super.setDomainObject(task);
	}

	/**
	 * Dependency is linked with connectTo. Attributes are set only when a relationship comes back,
	 * and null is returned otherwise.
	 */
	public SurrogateRelationship connectDependency(SurrogateObject to, Map<String, String> attrMap) {
		SurrogateRelationship rel = connectTo(TnAConsts.REL_DEPENDENCY, to);
		if (rel != null) {
			rel.setAttributeValues(attrMap);
		}
		return rel;
	}
}
