/*
 * Maps each access right to a short code and checks whether the running context holds that right
 * on a given object. checkAgainst first loads the object through a RetrieveDomainObjectTask run by
 * an ImpersonatedExecutor. It then reads the object back from the task and asks it, with the
 * running context, whether this right's code is granted. Checked failures surface as the core
 * FrameworkException.
 */
package com.calnera.apps.app.core.security;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.DomainObject;

import matrix.util.MatrixException;

public enum AccessRight {
	READ		(0), 
	MODIFY		(1),
	DELETE		(2),
	CHECKOUT	(3),
	CHECKIN		(4),
	LOCK		(5),
	UNLOCK		(6),
	GRANT		(7),
	REVOKE		(8),
	CHANGE_OWNER(9),
	CREATE		(10),
	PROMOTE		(11),
	DEMOTE		(12),
	ENABLE		(13),
	DISABLE		(14),
	OVERRIDE	(15),
	SCHEDULE	(16),
	REVISE		(17),
	CHANGE_VAULT(18),
	CHANGE_LATTICE(18),
	CHANGE_NAME	(19),
	CHANGE_POLICY(20),
	CHANGE_TYPE	(21),
	FROM_CONNECT(22),
	TO_CONNECT	(23),
	FROM_DISCONNECT(24),
	TO_DISCONNECT(25),
	FREEZE		(26),
	THAW		(27),
	EXECUTE		(28),
	MODIFY_FORM	(29),
	VIEW_FORM	(30),
	SHOW(31),
	ALL			(36),
	NONE		(37);

    /**
     * Code passed to DomainObject.checkAccess; every declared value, from 0 to 37, fits in a
     * short.
     */
    private short access;
    
    AccessRight(int value) {
    	this.access = (short)value;
    }
    
    public short getValue() {
    	return access;
    }
    
    public boolean checkAgainst(String objectId) {
    	RetrieveDomainObjectTask task = new RetrieveDomainObjectTask(objectId);
    	ImpersonatedExecutor exec = new ImpersonatedExecutor();
    	// The object is read from the task right after this call, so execute must have run the
    	// task to completion by the time it returns.
    	exec.execute(task);
    	
    	DomainObject object = task.getObject();
    	boolean checkAccess = false;
    	try {
			checkAccess = object.checkAccess(RunningState.getContext(), this.access);
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
    	return  checkAccess;
    }
    
    private static final class RetrieveDomainObjectTask implements Runnable {
    	private DomainObject object = null;
    	private String objectId = null;
    	
    	public RetrieveDomainObjectTask(String id) {
    		this.objectId = id;
    	}
    	
		@Override
		public void run() {
			try {
				object = DomainObject.newInstance(RunningState.getContext(), objectId);
			} catch (com.calnera.apps.domain.util.FrameworkException e) {
				throw new com.calnera.apps.app.core.FrameworkException(e);
			}
		}
		
		public DomainObject getObject() {
			return object;
		}
    }
}
