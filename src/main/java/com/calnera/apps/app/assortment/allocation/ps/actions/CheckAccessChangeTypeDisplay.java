package com.calnera.apps.app.assortment.allocation.ps.actions;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.map.ProgramMap;

/**
 * For AEF find tool, check if the Pack/Set Change Type commands/table and
 * their corresponding toolbar links are enabled/disabled based on the context
 * object. 
 */
public class CheckAccessChangeTypeDisplay implements SecurityCheckAction
{
	/** The program map. */
	private ProgramMap programMap = null; 
	
	/** determine whether to check pack or set type. */
	private boolean setPack = false;

	/**
	 * @return the programMap
	 */
	public ProgramMap getProgramMap() {
		return programMap;
	}

	/**
	 * @param programMap the programMap to set
	 */
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * Checks if the context object is a pack or set assortment.
	 * 
	 * @return if setPack is {@code true}, whether the object is a pack or set assortment;
	 *         otherwise whether it is neither.
	 */
	@Override
	public Boolean execute()
	{
		// programMap must be set before execute, or this throws NullPointerException.
		String contextObjectId = programMap.getObjectId();
		AssortmentObject contextObject = new AssortmentObject(contextObjectId);
		
		boolean isPackSet = contextObject.isPackAssortment() || contextObject.isSetAssortment();
		
		// Two instances with opposite setPack values give exactly opposite answers for the same
		// object, so the pack/set commands and the plain ones never show together.
		boolean retval = setPack ? isPackSet : !isPackSet;
		return retval;
	}

	/**
	 * @return the setPack
	 */
	public boolean isSetPack() {
		return setPack;
	}

	/**
	 * @param setPack the setPack to set
	 */
	public void setSetPack(boolean setPack) {
		this.setPack = setPack;
	}
}
