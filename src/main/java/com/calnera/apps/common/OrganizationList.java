/*
 * Manages organization-list business objects: creating a list with a fixed policy and revision and
 * optionally linking it from a buyer desk, connecting and disconnecting organizations through the
 * list-item relationship, deleting lists, and querying contents and owned lists. Each multi-step
 * write runs in one transaction that is aborted on any exception, which is then rethrown wrapped
 * in a FrameworkException. The public select strings are built once when the class loads, and the
 * query methods keep their latest results in instance fields.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class OrganizationList extends DomainObject
{
	private MapList _organizationList = null;
	
    private BuyerDesk _buyerDesk = null;
	
	private MapList _suppliersList = null;

	public static final String SELECT_ASSIGNED_BUYER_DESK_ID;

	public static final String SELECT_ASSIGNED_BUYER_DESK_NAME;

	public static final String SELECT_ASSIGNED_BUYER_NAME;

	public static final String SELECT_REL_BUYER_DESK_BID_LIST_ID;
	
	public static final String SELECT_REL_ORGANIZATION_LIST_ITEM_ID;

	private static final String REVISION_ORGANIZATION_LIST = "1";
	
	
	/**
	 * One buffer is reused for every select, so setLength(0) must run before each build or the
	 * segments would pile up. For example, SELECT_ASSIGNED_BUYER_NAME comes out as "to[" +
	 * bid-list relationship + "].from.to[" + assigned-buyer relationship + "].from." +
	 * SELECT_NAME.
	 */
	static 
	{
		StringBuffer selectBuffer = new StringBuffer( 512 );
		selectBuffer.append( "to[" ).append( RELATIONSHIP_BUYER_DESK_BID_LIST );
		selectBuffer.append( "].from." ).append( SELECT_ID );
		SELECT_ASSIGNED_BUYER_DESK_ID = selectBuffer.toString( );
		
		selectBuffer.setLength( 0 );
		selectBuffer.append( "to[" ).append( RELATIONSHIP_BUYER_DESK_BID_LIST );
		selectBuffer.append( "].from." ).append( SELECT_NAME );
		SELECT_ASSIGNED_BUYER_DESK_NAME = selectBuffer.toString( );
		
		selectBuffer.setLength( 0 );
		selectBuffer.append( "to[" ).append( RELATIONSHIP_BUYER_DESK_BID_LIST );
		selectBuffer.append( "].from.to[" ).append( RELATIONSHIP_ASSIGNED_BUYER );
		selectBuffer.append( "].from." ).append( SELECT_NAME );
		SELECT_ASSIGNED_BUYER_NAME = selectBuffer.toString( );
		
		selectBuffer.setLength( 0 );
		selectBuffer.append( "to[" ).append( RELATIONSHIP_BUYER_DESK_BID_LIST ).append( "]." );
		selectBuffer.append( SELECT_ID );
		SELECT_REL_BUYER_DESK_BID_LIST_ID = selectBuffer.toString( );
		
		selectBuffer.setLength( 0 );
		selectBuffer.append( "from[" ).append( RELATIONSHIP_ORGANIZATION_LIST_ITEM ).append( "]." );
		selectBuffer.append( SELECT_ID );
		SELECT_REL_ORGANIZATION_LIST_ITEM_ID = selectBuffer.toString( );
	}

    public OrganizationList()
    {
		super( );
    }
    
    public OrganizationList( String id ) throws Exception
    {
        super( id );
    }	
    
    public OrganizationList( BusinessObject object ) throws Exception
    {
        super( object );
    }	
    
	/**
	 * All connections share one transaction, so a failed connect rolls back the ones made before
	 * it. A null array fails inside the try and is also wrapped, and an empty array commits with
	 * no change.
	 */
	public void addOrganizations( Context context, String[] organizationIds )
		throws FrameworkException
	{
		try
		{
			ContextUtil.startTransaction( context, true );
			
			for ( int i = 0; i < organizationIds.length; i ++ )
			{
				DomainRelationship.connect( context,
					       this,
					       RELATIONSHIP_ORGANIZATION_LIST_ITEM,
					       newInstance( context, organizationIds[ i ] ) );
			}
			
			ContextUtil.commitTransaction( context );
		}
		catch ( Exception ex )
        {
			ContextUtil.abortTransaction( context );
            throw new FrameworkException( ex );
        }
	}
	
	/**
	 * The cast throws ClassCastException if newInstance returns something other than a BuyerDesk
	 * for the id. No transaction is started here, so callers that need atomicity must supply one,
	 * as create does.
	 */
	public void connectFromBuyerDesk( Context context, String buyerDeskId )
		throws FrameworkException
	{
		BuyerDesk buyerDesk = (BuyerDesk)newInstance( context, buyerDeskId );
		
		addRelatedObjects( context, RELATIONSHIP_BUYER_DESK_BID_LIST, buyerDesk, true );
	}

    public void create(Context context, String name, String description, String companyId, String idOfBuyerDesk, boolean isShared) throws FrameworkException {
		// Checked before the transaction starts, so nothing is written. A non-shared list may
		// still get a buyer desk when an id is given.
		if(isShared && (idOfBuyerDesk == null))
 		{
 			throw new IllegalArgumentException(this.getClass().toString() + " Buyer desk id can't be null for Shared OrganizationList");
		}
        try {
            // Creation and the buyer-desk link are committed together, so a failed link also
            // undoes the new object.
            ContextUtil.startTransaction(context, true);
            createObject(context, TYPE_ORGANIZATION_LIST, name, null, description, companyId);
            if (idOfBuyerDesk != null) {
                connectFromBuyerDesk(context, idOfBuyerDesk);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

	public void deleteOrganizationLists( Context context, String[] organizationListIds )
		throws FrameworkException
	{
		try
		{
            // The person is bound to the context user and used for the role check below.
            Person person =  (Person)newInstance( context, TYPE_PERSON );
			person.setToContext( context );
			String strCurrentUser = context.getUser( );
			
			ContextUtil.startTransaction( context, true );
			
			for ( int i = 0; i < organizationListIds.length; i ++ )
			{
                // This object is re-pointed at each id in turn, so after the loop it refers to the
                // last list handled.
                setId(organizationListIds[i]);
                String strOwner = getOwner(context).toString();
                // A list the user neither owns nor may administer as buyer administrator throws.
                // That aborts the transaction, so none of the lists are deleted, including any
                // already processed.
                if (person.hasRole(context, ROLE_BUYER_ADMINISTRATOR) || strCurrentUser.equals(strOwner)) {
                super.delete(context, true);
				}
                else
                    throw new FrameworkException("User does not have delete access");
            }

			ContextUtil.commitTransaction( context );
		}
		catch ( Exception ex )
		{
			ContextUtil.abortTransaction( context );
			throw new FrameworkException( ex );
		}
	}

	/**
	 * Expects the id of the bid-list connection, such as one read through
	 * SELECT_REL_BUYER_DESK_BID_LIST_ID, not a buyer-desk id. No transaction is started here.
	 */
	public void disconnectFromBuyerDesk( Context context, String relationshipId )
		throws FrameworkException
	{
		DomainRelationship.disconnect( context, relationshipId );
	}

	/**
	 * Returned for every type argument.
	 */
	@Override
	public String getDefaultPolicy( Context context, String type )
	{
		return POLICY_ORGANIZATION_LIST;
	}

	@Override
	public String getDefaultRevision( Context context, String type )
		throws FrameworkException
	{
		return REVISION_ORGANIZATION_LIST;
	}
    
	public MapList getOrganizations(Context context, StringList objectSelects, StringList relationshipSelects, String objectWhere, boolean checkAccess) throws FrameworkException {
		// Expands one level along the list-item relationship to organizations. The previous
		// _suppliersList is handed to getObjects, and the field is then replaced by the result and
		// returned.
		_suppliersList = getObjects(context, RELATIONSHIP_ORGANIZATION_LIST_ITEM, TYPE_ORGANIZATION, false, true, 1, objectSelects, relationshipSelects, objectWhere, null, null, null, null,_suppliersList, checkAccess);
        return _suppliersList;
    }
	

	public MapList getOwnedSupplierLists(Context context, StringList objSelect, String strWhere, boolean boolCheckAccess) throws FrameworkException {
        
		String strName = context.getUser();
        // Restricts results to lists owned by the context user, whose name is placed inside double
        // quotes in the clause.
        String whereString = "( " + SELECT_OWNER + " == \"" + strName + "\" && !" + OrganizationList.SELECT_REL_BUYER_DESK_BID_LIST_ID + " !~~ \"" + "" + "\" )";

        //append the where string
        if(strWhere != null)
        {
            // The caller's condition is joined onto the built clause with &&.
            whereString = whereString + "&& " + strWhere;    
        }
        // Searches only the default vault and stores the result in _organizationList.
        _organizationList = querySelect(context, TYPE_ORGANIZATION_LIST, null, null, null, getDefaultVault(context, null), whereString, false, objSelect, _organizationList, boolCheckAccess);
        return _organizationList;

    }

	/**
	 * Takes relationship ids, unlike addOrganizations, which takes organization object ids. All
	 * disconnects succeed or roll back together.
	 */
	public void removeOrganizations( Context context, String[] relationshipIds )
		throws FrameworkException
	{
		try
		{
			ContextUtil.startTransaction( context, true );
			
			for ( int i = 0; i < relationshipIds.length; i ++ )
			{
				DomainRelationship.disconnect( context, relationshipIds[ i ] );
			}
			
			ContextUtil.commitTransaction( context );
		}
		catch ( Exception ex )
        {
			ContextUtil.abortTransaction( context );
            throw new FrameworkException( ex );
        }
	}
}
