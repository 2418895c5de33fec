package com.calnera.apps.program;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Risk Priority Number (RPN) Class
 * Implements Risk Priority Number functionality
 */
class RPN extends DomainObject {

    public RPN() {
        super();
    }

    public RPN(String rpID) throws Exception {
        super(rpID);
    }

    public RPN(BusinessObject rpnObject) throws Exception {
        super(rpnObject);
    }

    /**
     * @see com.calnera.apps.domain.DomainObject#clear()
     */
    public void clear()
        throws FrameworkException {
        super.clear();
    }

    /**
     * Creates a single RPN object and connects it through a
     * "Risk RPN" relationship to the Risk object
     * @param  context
     * @param  rpnName
     * @param  rpnDescription
     * @param  rpnRisk
     * @return
     * @throws FrameworkException
     */    
    protected RiskRPNRelationship create(Context context, String rpnName, String rpnDescription, RiskManagement rpnRisk)
        throws FrameworkException 
    {
    	try {
			// The license check runs before anything is created. A MatrixException is rethrown
			// wrapped as a FrameworkException.
			ComponentsUtil.checkLicenseReserved(context,ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
        // The unique name is used as the revision. When no name is given, the last six characters
        // of the unique name are used, for example "...A1B2C3" gives "RPN-A1B2C3". This needs a
        // unique name of at least six characters.
        String nextPartId = getUniqueName("");
        String name="";
        
        name= rpnName;
        if(name==null || name.equals("")){
        	 name = "RPN-" + nextPartId.substring(nextPartId.length() -6);
        }
        // Creates the RPN and connects it to the risk through Risk RPN in a single call.
        DomainRelationship relToCreate = createAndConnect(context, TYPE_RPN, name, nextPartId, rpnDescription, null, Risk.RELATIONSHIP_RISK_RPN, rpnRisk, true);
        return new RiskRPNRelationship(relToCreate);
    }
        
    
    public String getDefaultPolicy(Context context, String type) {
    	// The type argument is ignored; every RPN gets the same policy.
    	return POLICY_RPN;
    }

    
    public static MapList getTypeAttributes(Context context) throws FrameworkException{
    	return getTypeAttributes(context, TYPE_RPN);
    }   
}
