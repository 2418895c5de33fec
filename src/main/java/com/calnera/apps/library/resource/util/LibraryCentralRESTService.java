package com.calnera.apps.library.resource.util;

import com.lanvebex.platform.restServices.RestService;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import matrix.db.Context;
import matrix.db.Person;
import matrix.util.MatrixException;

/**
 * Base for library REST resources: license and role checks plus shared response builders on top of
 * RestService.
 */
public class LibraryCentralRESTService extends RestService {

	/**
	 * Creates a new context based on the received request
	 * @param httpRequest contains the HTTP Request Object
	 * @param licenses An Array of strings containing licences to check if reserved
	 * @return Created context based on the HTTP Request
	 */
	protected Context authenticate(HttpServletRequest httpRequest,String[]... licenses){
		try {
			// Uses the inherited single-argument overload; the licenses are checked only after
			// that succeeds.
			Context ctx = authenticate(httpRequest);
			// Each vararg element is a whole String[] group, and every group must pass
			// checkLicenseReserved.
			if(licenses.length>0){
				for(int i=0;i<licenses.length;i++){
					try{
						ComponentsUtil.checkLicenseReserved(ctx, licenses[i]);
					}catch(MatrixException e){
						// User does not have the required license
						Response.ResponseBuilder respBuilder = Response.status(Response.Status.FORBIDDEN);
						// The first group that fails stops the loop, so later groups are not
						// checked.
						throw new WebApplicationException(respBuilder.build());
					}
				}
			}
			return ctx;
		}
		catch (WebApplicationException e) {
			throw e;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Throws a WebApplicationException unless the context user has the Librarian,
	 * Project Administrator, Project Leader, Restricted Owner or Restricted Leader role.
	 * @param context
	 *            : Objects context
	 * @throws Exception
	 */
	public void hasLibrarianRole(Context context) throws Exception {
		try
		{
			Person person = new Person(context.getUser());

			boolean hasLibrarianRole = false;
			String strRoleLibrarian = PropertyUtil.getSchemaProperty(context,
					"role_Librarian");
			// An undefined symbolic role name skips the lookup, leaving the flag false instead of
			// querying an empty role.
			if (strRoleLibrarian != null && strRoleLibrarian.length() > 0)
			{
				hasLibrarianRole = person.isAssigned(context,
						strRoleLibrarian);
			}

			// Project Administrator or Project Leader role also grants access
			boolean isProjectAdmin = person.isAssigned(context,
					PropertyUtil.getSchemaProperty(context,
							"role_VPLMProjectAdministrator"));
			boolean isProjectLeader = person.isAssigned(context,
					PropertyUtil.getSchemaProperty(context,
							"role_VPLMProjectLeader"));

			boolean isRestrictedOwnerRole = false;
			String strRoleRestrictedOwner = PropertyUtil.getSchemaProperty(
					context, "role_3DSRestrictedOwner");
			if (!strRoleRestrictedOwner.isEmpty())
			{
				isRestrictedOwnerRole = person.isAssigned(context,
						strRoleRestrictedOwner);
			}

			boolean isRestrictedLeaderRole = false;
			String strRoleRestrictedLeader = PropertyUtil.getSchemaProperty(
					context, "role_3DSRestrictedLeader");
			if (!strRoleRestrictedLeader.isEmpty())
			{
				isRestrictedLeaderRole = person.isAssigned(context,
						strRoleRestrictedLeader);
			}

			// Any single role is enough.
			Boolean isValidUser = (hasLibrarianRole || isProjectAdmin || isProjectLeader
					|| isRestrictedOwnerRole || isRestrictedLeaderRole);

			if (!isValidUser)
			{
				// A bare exception used only to jump to the handler below, which replaces it with
				// the real response.
				throw new WebApplicationException();
			}
		}
		catch (WebApplicationException ex)
		{
			// User does not have librarian role
			Response.ResponseBuilder respBuilder = javax.ws.rs.core.Response
					.serverError();
			respBuilder.type("text/plain");

			respBuilder.entity("User doesnt have Librarian Role");
			// Rejection is reported as HTTP 500 with a plain-text body.
			throw new WebApplicationException(respBuilder.build());

		}
		catch (Exception e)
		{
			// Other failures, such as database errors, propagate unchanged.
			throw e;
		}
	}

	/**
	 * Throws a WebApplicationException unless the context user has one of the
	 * LibraryUser, Reviewer, Project Administrator, Project Leader, Viewer or
	 * Restricted Owner/Leader/Reader roles.
	 * @param context
	 *            : Objects context
	 * @throws Exception
	 */
	public void hasLibraryUserRole(Context context) throws Exception
	{
		try
		{
			Person person = new Person(context.getUser());
			boolean hasLibraryUserRole = false;
			String strRoleLibraryUser = PropertyUtil.getSchemaProperty(context,
					"role_LibraryUser");
			if (strRoleLibraryUser != null && strRoleLibraryUser.length() > 0)
			{
				hasLibraryUserRole = person.isAssigned(context,
						strRoleLibraryUser);
			}

			boolean isReviewer = false;
			String strRoleReviewer = PropertyUtil.getSchemaProperty(context,
					"role_Reviewer");
			if (strRoleReviewer != null && strRoleReviewer.length() > 0)
			{
				isReviewer = person.isAssigned(context, strRoleReviewer);
			}

			// Project Administrator or Project Leader role also grants access
			boolean isProjectAdmin = person.isAssigned(context,
					PropertyUtil.getSchemaProperty(context,
							"role_VPLMProjectAdministrator"));
			boolean isProjectLeader = person.isAssigned(context,
					PropertyUtil.getSchemaProperty(context,
							"role_VPLMProjectLeader"));

			boolean isRestrictedOwnerRole = false;
			String strRoleRestrictedOwner = PropertyUtil.getSchemaProperty(
					context, "role_3DSRestrictedOwner");
			if (!strRoleRestrictedOwner.isEmpty())
			{
				isRestrictedOwnerRole = person.isAssigned(context,
						strRoleRestrictedOwner);
			}

			boolean isRestrictedLeaderRole = false;
			String strRoleRestrictedLeader = PropertyUtil.getSchemaProperty(
					context, "role_3DSRestrictedLeader");
			if (!strRoleRestrictedLeader.isEmpty())
			{
				isRestrictedLeaderRole = person.isAssigned(context,
						strRoleRestrictedLeader);
			}

			boolean isRestrictedReaderRole = false;
			String strRoleRestrictedReader = PropertyUtil.getSchemaProperty(
					context, "role_3DSRestrictedReader");
			if (!strRoleRestrictedReader.isEmpty())
			{
				isRestrictedReaderRole = person.isAssigned(context,
						strRoleRestrictedReader);
			}

			// Viewer role also grants access
			boolean isViewer = false;
			String strRoleViewer = PropertyUtil.getSchemaProperty(context,
					"role_VPLMViewer");
			if (strRoleViewer != null && strRoleViewer.length() > 0)
			{
				isViewer = person.isAssigned(context, strRoleViewer);
			}

			// Broader than hasLibrarianRole: viewer and restricted-reader roles also pass.
			Boolean isValidUser = (hasLibraryUserRole || isReviewer
					|| isProjectAdmin || isProjectLeader || isViewer
					|| isRestrictedOwnerRole || isRestrictedLeaderRole || isRestrictedReaderRole);

			if (!isValidUser)
			{
				throw new WebApplicationException();
			}

		}
		catch (WebApplicationException ex)
		{
			// User does not have any library user role
			Response.ResponseBuilder respBuilder = javax.ws.rs.core.Response
					.serverError();
			respBuilder.type("text/plain");

			respBuilder
			.entity("User should have atleast LibraryUser Role for this particular use case");
			// Same HTTP 500 plain-text rejection as hasLibrarianRole, with its own message.
			throw new WebApplicationException(respBuilder.build());

		}
		catch (Exception e)
		{
			throw e;
		}
	}


	/**
	 * @Description: Builds a server error response with the exception message as plain text entity.
	 * Used in cases of overriding exception objects related to RESTService.
	 * @param e
	 */
	public Response sendWebApplicationException(Exception e) {
		// Always HTTP 500; the body is the exception message as-is.
		Response.ResponseBuilder respBuilder = Response.serverError();
		respBuilder.type("text/plain");

		String exception = e.getMessage();
		respBuilder.entity(exception);
		return respBuilder.build();
	}
	
	/***
	 * This method is used to Cleanse String to check bad characters. It validates the given string with the bad chars supplied in the property "emxFramework.Javascript.NameBadChars".
	 * If it finds any bad chars, then it throws exception.
	 * @param context
	 * @param value String which is to be checked for bad characters.
	 * @throws Exception 
	 */
	public void checkStringForBadChars(Context context, String value) throws Exception {
		try {
				// The property holds the forbidden characters, separated by spaces; each token is
				// matched as a substring of the value.
				String validChars = EnoviaResourceBundle.getProperty(context,"emxFramework.Javascript.NameBadChars");
				String containsBadChars = "";
				// Tokens must be separated by single spaces: an empty token matches index 0 of any
				// value, so every name would be rejected.
				String[] badChars = validChars.split(" ");

				// empty or missing names are rejected
				if (value == null || value.isEmpty() || value.equals(""))
				{
					throw new Exception("Name Field must be present and it should have a valid value");
				}
				
				// Collects every token found; the collected list only decides whether to throw.
				for(int i = 0; i < badChars.length; i++){
					if(value.indexOf(badChars[i]) > -1){
						containsBadChars+=badChars[i]+" ";
					}
				}
				
				if(null != containsBadChars && !containsBadChars.isEmpty() && containsBadChars.length() > 0){
					// Fixed text, independent of the configured property and of the tokens found.
					String errMessage = "Given String has Bad Characters. The List of Bad Characters are: \\\" # $ @ % * , ? \\\\ < > [ ] | :";
					throw new Exception(errMessage);
				}
		} catch (FrameworkException fe) {
			   // The method reports only through exceptions and returns normally when the value is
			   // accepted.
			   throw fe;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * This is a global function used for sending responses from services with no-cache headers
	 * @param success : Flag to identify if the service call is successful / error
	 * @param successResp : The success response
	 * @param statusCode : The http status code for error
	 * @param errorMessage : The error message returned for failed service calls
	 * @return Response
	 */
	public static Response buildResponseWithNoCache(boolean success, String successResp, int statusCode, String errorMessage){
		// maxAge 0 selects the no-cache branch of buildResponseWithCache.
		return buildResponseWithCache(success, successResp, 0, statusCode, errorMessage);
	}

	/**
	 * This is a global function used for sending responses from services
	 * @param success : Flag to identify if the service call is successful / error
	 * @param successResp : The success response
	 * @param maxAge : Cache max-age in seconds for successful responses, 0 for no caching
	 * @param statusCode : The http status code for error
	 * @param errorMessage : The error message returned for failed service calls
	 * @return Response
	 */
	public static Response buildResponseWithCache(boolean success, String successResp, int maxAge, int statusCode, String errorMessage){

		Response.ResponseBuilder respBuilder = null;

		// On success statusCode and errorMessage are ignored and the status is 200 with a JSON
		// body.
		if(success) {
			respBuilder = Response.ok(successResp,MediaType.APPLICATION_JSON);
		}
		else {
			// Error bodies get no media type here.
			respBuilder = Response.status(statusCode).entity(errorMessage);
		}

		// Only successes with a non-zero maxAge are cacheable, e.g. maxAge 300 gives
		// "Cache-Control: max-age=300"; errors are always sent with no-cache, whatever maxAge is.
		if(maxAge!=0 && success) {
			respBuilder.header("Cache-Control","max-age="+maxAge);
		}
		else {
			respBuilder.header("Cache-Control", "max-age=0, no-cache, no-store, must-revalidate");
			respBuilder.header("Pragma", "no-cache");
			respBuilder.expires(new Date(0)); // Proxies.
		}

		return respBuilder.build();
	}

}
