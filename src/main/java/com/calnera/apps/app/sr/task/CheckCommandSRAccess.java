package com.calnera.apps.app.sr.task;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.sr.SampleRequestConstants;
import com.calnera.apps.common.Company;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Decides whether a command is available; every path ends by comparing commandType with
 * "sampleRequest", and the superuser and host-company checks only choose which comparison is used.
 */
public class CheckCommandSRAccess implements Task <Boolean>
{
	/** The programMap. */
	private ProgramMap programMap = null;
	
	/** The Constant for key COMMAND_TYPE. */
	private static final String COMMAND_TYPE = "commandType";
	
	/** The Constant for key SETTINGS. */
	private static final String SETTINGS = "SETTINGS";
	
	/** The Constant for key SAMPLE_REQUEST. */
	private static final String SAMPLE_REQUEST = "sampleRequest";
	
	/** The Constant for key SAMPLE_REQUEST_FOR_SA. */
	private static final String SAMPLE_REQUEST_FOR_SA = "sampleRequestforSA";
	
	/**
     * Constructor with parameter
     * 
     * @param programMap
     *            mapping program accesses for mediator node
     */

	public CheckCommandSRAccess( ProgramMap programMap )
	{
		super();
		this.programMap = programMap;
	}

	@Override
	public Boolean execute()
	{
		Boolean results;
		
		Map <String, String> setting = (Map <String, String>) programMap.get( SETTINGS );
    	
    	// SETTINGS must hold a "commandType" entry, since a null value throws at the equals calls
    	// below and nothing here catches it.
    	String commandType = setting.get( COMMAND_TYPE ); 
    	
    	UserProfile user  = new UserProfile();
    	
    	results  = false;
    	
    	List<String> roles = initList();
    	
    	List<String> userRoles = user.getRoleAssignments();
    	
    	if( user.isSuperuser() )
    	{
    		results  = true ;
    	}
    	try
    	{
    		// If the company lookup throws, the error is logged and results keeps the value set by
    		// the superuser check.
    		if(user.getCompanyId().equals( Company.getHostCompany( RunningState.getContext() ) ))
    		{
    			results  = true;
    		}
    	}
    	catch ( Exception e )
        {
			LogUtil.error( SampleRequestConstants.PACKAGE_NAME , e.toString() , e);
        }
    	
    	    	
    	// Reached only by users who are not superuser, not in the host company and hold none of
    	// the listed roles; a sourcing agent then gets every command except "sampleRequest".
    	if( !results && !findRole( roles , userRoles ))
    	{
    		if( user.hasRole( SampleRequestConstants.ROLE_SOURCING_AGENT )) 
    		{
    			results = !commandType.equals( SAMPLE_REQUEST );
    		}
    		else
    		{
    			results = commandType.equals( SAMPLE_REQUEST );
    		}
  
    	}
    	else
    	{
    		results = commandType.equals( SAMPLE_REQUEST );
    	}
    		
    	return results;
	}
	
	
	
	/**
	 * Create a list of role which have access to the SR.
	 * 
	 */
	private List<String> initList()
	{
		List<String> list = new ArrayList();
		list.add( "role_ProductManager" );
		list.add( "role_ApparelDesigner" );
		list.add( "role_SeniorApparelDesigner" );
		list.add( "role_FootwearDesigner" );
		list.add( "role_SeniorFootwearDesigner" );
		list.add( "role_TechnicalDesigner" );		
		list.add( "role_SeniorTechnicalDesigner" );		
		list.add( "role_SourcingManager" );		
		return list; 
	}
	
	/**
	 * methods for finding a role in list.
	 * @param roles - list of roles
	 * @param userRoles - list of user roles.
	 * 
	 */
	private Boolean findRole( List<String> roles , List<String> userRoles )
	{
		// Returns true on the first user role found in the list; an empty userRoles gives false.
		for (String string : userRoles)
		{ 
			if (roles.contains( string )) 
			{
				return  true;
			}
		}
		return false;
	}
}
