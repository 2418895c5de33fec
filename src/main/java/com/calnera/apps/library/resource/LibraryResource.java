/*
 * Exposes library and classification management as JAX-RS endpoints under /library that return XML
 * or JSON. Every endpoint first calls authenticate with the product trigram to get a database
 * context. All but the attachments-tab endpoint then require the library user role or the
 * librarian role, and every write requires the librarian role. Most work is delegated to
 * server-side JPO programs invoked by name, and their map results become JAXB objects through
 * LibraryCentralResourceUtil. Create, import and property-update calls instead build JSON bodies
 * passed to buildResponseWithNoCache, and most endpoints wrap unexpected errors through
 * sendWebApplicationException.
 */
package com.calnera.apps.library.resource;

import com.lanvebex.basicServicesClasses.ContextHelper;
import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.calnera.apps.classification.AttributeGroup;
import com.calnera.apps.classification.Classification;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.LibraryUtil;
import com.calnera.apps.library.jaxb.Classes;
import com.calnera.apps.library.jaxb.Libraries;
import com.calnera.apps.library.jaxb.Library;
import com.calnera.apps.library.jaxb.ObjectId;
import com.calnera.apps.library.jaxb.ObjectIds;
import com.calnera.apps.library.resource.util.ClassificationTypesPropertiesUtil;
import com.calnera.apps.library.resource.util.LibraryAuthServices_errorMapping;
import com.calnera.apps.library.resource.util.LibraryCentralRESTService;
import com.calnera.apps.library.resource.util.LibraryCentralResourceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import matrix.db.BusinessType;
import matrix.db.BusinessTypeList;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Each endpoint is independent and holds no instance state; the shared helpers authenticate, the
 * role checks, checkStringForBadChars, buildResponseWithNoCache and sendWebApplicationException
 * come from LibraryCentralRESTService.
 */
@Path("/library")
public class LibraryResource extends LibraryCentralRESTService {

	/**
	 * Lists the concrete, dictionary-known business types allowed on one side of a relationship,
	 * keyed by type name with a display name and first parent, plus the general library and class
	 * types.
	 */
	@GET
	@Path("/getTypesOnRelation")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getTypesOnRelation(@Context HttpServletRequest request, @QueryParam("relation") String relation,
			@QueryParam("side") String side) throws Exception {

		matrix.db.Context context;
		try {
			context = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			hasLibraryUserRole(context);
			
			String requestCulture = "en-US";
			// Only the first language tag of the header is kept: "fr-FR,fr;q=0.9" splits on the
			// comma to give "fr-FR". A missing or empty header leaves the "en-US" default.
			String reqLocale = request.getHeader("Accept-Language");
	        if(reqLocale != null && !("".equals(reqLocale))) {
	        	requestCulture = reqLocale.split(",")[0];
	        }
			
			// A blank or missing relation falls back to the classified-item relationship, so the
			// endpoint can be called with no parameters.
			if (relation == null || relation.trim().isEmpty()) {
				relation = LibraryCentralResourceConstants.RELATIONSHIP_CLASSIFIED_ITEM;
			}
			
			Map<String,Map<String,String>> typesMap = new HashMap<>();		
			Map<String,String> typeMap = null;
			String typeName = null;
			
			RelationshipType relationshipType = new RelationshipType(relation);
			// The relationship type is opened before its allowed types are read and closed right
			// after, before the loop works on the returned list.
			relationshipType.open(context);
			BusinessTypeList typeList = null;
			// Only an exact, case-insensitive "FROM" selects the from side; any other value,
			// including null, reads the to side.
			if("FROM".equalsIgnoreCase(side)) {
				typeList = relationshipType.getFromTypes(context, false);
			} else {
				typeList = relationshipType.getToTypes(context, false);
			}
			relationshipType.close(context);
			
			IPLMDictionaryPublicItf dictionaryPublicItf= new IPLMDictionaryPublicFactory().getDictionary();
			for (Iterator typeIt = typeList.iterator(); typeIt.hasNext();) {
				BusinessType businessType = (BusinessType) typeIt.next();
				// Abstract types are skipped because they cannot be instantiated.
				if(businessType.isAbstract(context)){
					continue;
				}
				typeName = businessType.getName();
				
				// Types for which the dictionary returns no class are also left out, so the result
				// holds only types the dictionary describes.
				if(null == dictionaryPublicItf.getClass(context, typeName)) {
					continue;
				}
				
				StringList parentsList = (StringList) businessType.getParents(context);
				String dispName = EnoviaResourceBundle.getTypeI18NString(context, typeName, requestCulture);
				typeMap = new HashMap<>();
				// When the localized string comes back starting with this prefix, the raw type
				// name is shown instead of the returned string.
				if(dispName.startsWith("emxFramework.")) {
					typeMap.put("displayName", typeName);
				} else {
					typeMap.put("displayName", dispName);
				}
				// Only the first parent is reported; a type with no parents gets "" so every entry
				// carries both keys.
				typeMap.put("parent", parentsList.size()>0 ? (String)parentsList.get(0) : "" );
				typesMap.put(typeName, typeMap);
			}
			
			// The general library and general class types are always added with an empty parent,
			// whatever relation was asked for, and overwrite any loop entry of the same name.
			String typeGeneralLibrary = PropertyUtil.getSchemaProperty(context, "type_GeneralLibrary");
			typeMap = new HashMap<>();
			typeMap.put("displayName", EnoviaResourceBundle.getTypeI18NString(context, typeGeneralLibrary, requestCulture));
			typeMap.put("parent", "");
			typesMap.put(typeGeneralLibrary, typeMap);

			String typeGeneralClass = PropertyUtil.getSchemaProperty(context, "type_GeneralClass");
			typeMap = new HashMap<>();
			typeMap.put("displayName", EnoviaResourceBundle.getTypeI18NString(context, typeGeneralClass, requestCulture));
			typeMap.put("parent", "");
			typesMap.put(typeGeneralClass, typeMap);
			
			// The body is a map of maps, for example {"TypeA": {"displayName": "Type A", "parent":
			// "BaseType"}}.
			return Response.ok(typesMap).build();			
		} catch (WebApplicationException webEx) {
			throw webEx;
		} catch (Exception exp) {
			exp.printStackTrace();
			throw new WebApplicationException(sendWebApplicationException(exp));
		}
	}
	
	/**
	 * Exports one library's structure as JSON by calling the export method of a JPO program and
	 * returning its map unchanged.
	 */
	@GET
	@Path("/{id}/exportStructure")
	@Produces(MediaType.APPLICATION_JSON)
	public Response exportLibrary(@Context HttpServletRequest request, @PathParam("id") String objId) throws WebApplicationException {
		matrix.db.Context context;
		try {
			context = authenticate(request, new String[][] {LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
			hasLibrarianRole(context);
			String programName = "emxMultipleClassificationClassification";
			String programMethod = "exportLibraryForWidget";
			// The JPO constructor arguments are a single null entry; the library id travels only
			// in the packed request map.
			String[] args1 = new String[1];
			args1[0] = null;

			HashMap requestMap = new HashMap();
			requestMap.put("LibraryObjectId", objId);

			HashMap libraryDataMap = (HashMap) JPO.invoke(context, programName, args1, programMethod, JPO.packArgs(requestMap), HashMap.class);
			return Response.ok(libraryDataMap).build();
		} catch (WebApplicationException webEx) {
			throw webEx;
		} catch (Exception exp) {
			exp.printStackTrace();
			throw new WebApplicationException(sendWebApplicationException(exp));
		}
	}

	/**
	 * Imports a library structure from XML carried in a JSON body, or only validates it when
	 * isValidate is true.
	 */
	@POST
	@Path("/importStructure")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response importLibrary(@Context HttpServletRequest request, String postBody)
			throws WebApplicationException {
		matrix.db.Context context;
		try {
			context = authenticate(request, new String[][] {LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
			hasLibrarianRole(context);
			HashMap<String, String> returnMap = new HashMap<String, String>();
			JsonObject inputPayload = JsonServices.getJsonObject(postBody);
			// A body without a string fileContent fails inside getString and reaches the generic
			// catch; isValidate is read only when the content is not blank.
			String xmlString = inputPayload.getString("fileContent");
			if (xmlString != null && !xmlString.trim().isEmpty()) {
				boolean isValidate = inputPayload.getBoolean("isValidate");
				// The map returned by the import becomes the response body as is.
				returnMap = new AttributeGroup().importAndValidateXMLForWidget(context, xmlString, isValidate);
			} else {
				// Blank content does not throw: it gets a 200 reply whose map carries ErrorType
				// "ParserError" and a description localized to the session language.
				returnMap.put("ErrorType", "ParserError");
				returnMap.put("ErrorDescription",
						EnoviaResourceBundle.getProperty(context, "emxLibraryCentralStringResource",
								new Locale(context.getSession().getLanguage()),
								"emxMultipleClassification.ImportFile.ParserErrorSyntax"));
			}
			return Response.ok(returnMap).build();
		} catch (WebApplicationException webEx) {
			throw webEx;
		} catch (Exception exp) {
			exp.printStackTrace();
			throw new WebApplicationException(sendWebApplicationException(exp));
		}

	}	
	
	/**
	 * Returns every library that the getLibraries JPO method reports, wrapped in a Libraries JAXB
	 * element.
	 */
	@GET
	@Path("/libraries")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getAllLibraries(@Context HttpServletRequest request) throws Exception {

		matrix.db.Context context;
		try {
			context = authenticate(request, new String[][] {LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
			hasLibraryUserRole(context);
			MapList mlLibraries = new MapList();
			Libraries librariesResult = new Libraries();
			librariesResult.getLibrary();

			// getLibraries is invoked with null constructor and method arguments.
			mlLibraries = (MapList) JPO.invoke(context, "emxLibraryCentralUtil", null, "getLibraries", null, MapList.class);

			List<Library> librariesList = null;
			// Each map in the list is converted to a Library JAXB object, then appended to the
			// live list held by the result.
			librariesList = LibraryCentralResourceUtil.convertToJAXBObjects(mlLibraries, Library.class);
			librariesResult.getLibrary().addAll(librariesList);
			return Response.ok(librariesResult).build();
		} catch (WebApplicationException webEx) {
			throw webEx;
		} catch (Exception exp) {
			throw new WebApplicationException(sendWebApplicationException(exp));
		}
	}

	/**
	 * Returns the subclasses of the given object, as reported by the JPO method, wrapped in a
	 * Classes element.
	 */
	@GET
	@Path("/{id}/classes")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getClasses(@Context HttpServletRequest request, @PathParam("id") String id) throws Exception {

		matrix.db.Context context;
		try {
			context = authenticate(request, new String[][] {LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
			hasLibraryUserRole(context);
			MapList mlClasses = new MapList();
			Classes classesResult = new Classes();

			mlClasses = (MapList) JPO.invoke(context, "emxLibraryCentralUtil", null, "getSubClassesUsingREST", new String[] {id}, MapList.class);

			List<com.calnera.apps.library.jaxb.Class> classList = null;
			classList = LibraryCentralResourceUtil.convertToJAXBObjects(mlClasses, com.calnera.apps.library.jaxb.Class.class);
			classesResult.getClazz().addAll(classList);
			return Response.ok(classesResult).build();
		} catch (WebApplicationException webEx) {
			throw webEx;
		} catch (Exception exp) {
			throw new WebApplicationException(sendWebApplicationException(exp));
		}
	}

	/**
	 * Returns a single library or class object by id.
	 */
	@GET
	@Path("/{id}")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getLibrary(@Context HttpServletRequest request, @PathParam("id") String id) throws Exception {

		matrix.db.Context context;
		try {
			context = authenticate(request, new String[][] {LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
			hasLibraryUserRole(context);
			
			Map libObject = (Map) JPO.invoke(context, "emxLibraryCentralUtil", null,
					"getLBCObject", new String[] {id}, Map.class);

			// The single map is wrapped in a MapList so the list converter can be reused; the
			// first converted element is the result.
			MapList mlLibrary = new MapList();
			mlLibrary.add(libObject);
			List<Library> librariesList = LibraryCentralResourceUtil.convertToJAXBObjects(mlLibrary, Library.class);
			Library result = librariesList.get(0);

			return Response.ok(result).build();
		} catch (WebApplicationException webEx) {
			throw webEx;
		} catch (Exception exp) {
			throw new WebApplicationException(sendWebApplicationException(exp));
		}
	}

	/**
	 * Creates a library, either with the given name or with a generated name, and answers with a
	 * JSON description of the new object.
	 */
	@POST
	@Path("/create")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response createLibrary(@Context HttpServletRequest request, Library library) throws Exception {

		// authenticate runs before the try so the context is available to the FrameworkException
		// handler; a failure here propagates without being wrapped.
		matrix.db.Context context = authenticate(request, new String[][] {LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
		Response result = null;
		try {
			hasLibrarianRole(context);
			
			String checkBadChars = library.getName();
			checkStringForBadChars(context, checkBadChars);
			String result_string = "";
			
			String lbcType = library.getType();

			HashMap requestValuesMap = new HashMap();
			requestValuesMap.put("type", lbcType);
			requestValuesMap.put("usage", library.getUsage());

			// The map is packed once here and packed again after the name is added, because the
			// packed array holds only what the map contained when it was packed.
			String[] methodArgs = (String[]) JPO.packArgs(requestValuesMap);
			Map libraryMap = null;
			String newlyCreatedId = null;
			JsonObjectBuilder returnObj = Json.createObjectBuilder();
			// A non-blank name goes to the createLBCObjectUsingREST JPO method; otherwise the
			// object is created through autoName on the libraries policy.
			if(null != library.getName() && !(library.getName().trim().isEmpty())) {
				String libName = library.getName();
				requestValuesMap.put("name", libName);
				methodArgs = (String[]) JPO.packArgs(requestValuesMap);
				newlyCreatedId = (String) JPO.invoke(context, "emxLibraryCentralCommon", null, "createLBCObjectUsingREST", methodArgs, String.class);
				returnObj.add("libraryName", libName); 
			} else {
				String defaultPolicy = "";
				MapList mlPolicies = new MapList();
				// Policies are only looked up when a real type was sent; an empty string or the
				// literal "null" counts as no type.
				if (lbcType != null && !"null".equals(lbcType) && !"".equals(lbcType)) {
					mlPolicies = mxType.getPolicies(context, lbcType, true);
				}

				// A real type with no available policies for this user is refused with a
				// FrameworkException, which the handler below turns into a JSON error.
				if (mlPolicies.size() == 0 && lbcType != null && !"null".equals(lbcType) && !"".equals(lbcType)) {
					throw new FrameworkException("User does not have the access");
				} else {
					
					// The value autoName returns is used as the new object's id from here on, both
					// for the DomainObject and for the id and physical id lookups.
					String autoName = FrameworkUtil.autoName(context, FrameworkUtil.getAliasForAdmin(context, "type", library.getType(), true), defaultPolicy,
							FrameworkUtil.getAliasForAdmin(context, "policy", LibraryCentralConstants.POLICY_LIBRARIES, true));
					newlyCreatedId = autoName;
					
					DomainObject newLibrary = new DomainObject(autoName);
					// Without a non-blank title, the Title attribute is set to the generated name
					// so the object never has an empty title.
					if(null != library.getTitle() && !(library.getTitle().trim().isEmpty()))
						newLibrary.setAttributeValue(context, DomainConstants.ATTRIBUTE_TITLE, library.getTitle());
					else
						newLibrary.setAttributeValue(context, DomainConstants.ATTRIBUTE_TITLE, newLibrary.getInfo(context, DomainConstants.SELECT_NAME));
					returnObj.add("libraryName", newLibrary.getInfo(context, DomainConstants.SELECT_NAME));
					// The empty last argument means no parent object is passed when the usage
					// interface is added to a library.
					LibraryUtil.addUsageInterface(context, newlyCreatedId, library.getUsage(), "");
					
				}
			}			
			returnObj.add("libraryType", lbcType);
			// Both the physical id and the object id are read back from the new object, whichever
			// branch created it.
			returnObj.add("libraryPhysicalId", new DomainObject(newlyCreatedId).getInfo(context, "physicalid"));
			returnObj.add("libraryObjId", new DomainObject(newlyCreatedId).getInfo(context, DomainConstants.SELECT_ID));
			
			JsonObjectBuilder actualReturn = Json.createObjectBuilder();
			actualReturn.add("createdLibraryObj", returnObj);
			
			// Example body: {"createdLibraryObj": {"libraryName": "...", "libraryType": "...",
			// "libraryPhysicalId": "...", "libraryObjId": "..."}}.
			result = buildResponseWithNoCache(true, actualReturn.build().toString(), Response.Status.OK.getStatusCode(), "");
			
		} catch (FrameworkException e) {
			// A FrameworkException becomes a mapped JSON error under the "CreateObj" key with no
			// locale, still with status 200, so callers must inspect the body rather than the
			// status.
			result = buildResponseWithNoCache(true, LibraryAuthServices_errorMapping.getJsonObject(context, "CreateObj", e, null).toString(),
					Response.Status.OK.getStatusCode(), "");
		} catch (WebApplicationException webEx) {
			throw webEx;
		} catch (Exception exp) {
			throw new WebApplicationException(sendWebApplicationException(exp));
		}

		return result;
	}

	/**
	 * Deletes a library through the deleteLBCObjects JPO method and maps its string result to a
	 * response.
	 */
	@POST
	@Path("/{id}/delete")
	public Response deleteLibrary(@Context HttpServletRequest request, @PathParam("id") String id) throws Exception {

		matrix.db.Context context;
		Response result = null;
		// The locale is taken from the first tag of Accept-Language and is only used to localize
		// the error message when deletion reports "false".
		Locale requestLocale = new Locale("en-US");
		String currentLocale = request.getHeader("Accept-Language");
		if(currentLocale != null && !currentLocale.trim().isEmpty()) {
			requestLocale = new Locale(currentLocale.split(",")[0]);
		}
		try {
			context = authenticate(request, new String[][] {LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
			hasLibrarianRole(context); 
			String status = (String) JPO.invoke(context, "emxLibraryCentralCommon", null,
					"deleteLBCObjects", new String[] {id}, String.class);

			// "true" gives an empty 200; "false" gives a mapped JSON error under "DeleteLibrary"
			// with status 200; any other string gives 304 Not Modified.
			if (status.equalsIgnoreCase("true"))
				result = Response.ok().build();
			else if (status.equalsIgnoreCase("false")) {
				Exception ex = new Exception();
				result = buildResponseWithNoCache(true,
						LibraryAuthServices_errorMapping.getJsonObject(context, "DeleteLibrary", ex, requestLocale).toString(),
						Response.Status.OK.getStatusCode(), "");
			} else
				result = Response.notModified().build();
			return result;
		} catch (WebApplicationException webEx) {
			throw webEx;
		} catch (Exception exp) {
			throw new WebApplicationException(sendWebApplicationException(exp));
		}
	}

	/**
	 * Removes a class from the library identified by the path id.
	 */
	@POST
	@Path("/{id}/removeClass")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response removeClassification(@Context HttpServletRequest request, @PathParam("id") String id, ObjectId ClassID)
			throws Exception {

		matrix.db.Context context;
		try {
			context = authenticate(request, new String[][] {LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
			hasLibrarianRole(context);
			Classification classification = new Classification(ClassID.getId());
			// The class is reparented with the library id as the second argument, null for the
			// others and false as the flag; success is an empty 200.
			classification.reparent(context, null, id, null, false);
			return Response.ok().build();

		} catch (WebApplicationException webEx) {
			throw webEx;
		} catch (Exception exp) {
			throw new WebApplicationException(sendWebApplicationException(exp));
		}
	}

	/**
	 * Attaches existing classes, given as object ids in the body, under the library or class in
	 * the path.
	 */
	@POST
	@Path("/{id}/addClasses")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response addClassification(@Context HttpServletRequest request, @PathParam("id") String id, ObjectIds classIds)
			throws Exception {

		matrix.db.Context context;
		try {
			context = authenticate(request, new String[][] {LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
			hasLibrarianRole(context);

			List<ObjectId> cIds = classIds.getObjectId();
			// The array is sized to the list and filled in list order, so ids[i] is the id of the
			// i-th ObjectId; for an empty list it stays empty.
			String[] ids = new String[cIds.size()];

			if (cIds != null && !cIds.isEmpty()) {
				Iterator<ObjectId> it = cIds.iterator();
				int i = 0;
				while (it.hasNext()) {
					ids[i] = it.next().getId();
					i++;
				}
			}

			// This is the domain-level Libraries class, not the JAXB element of the same name;
			// addClassification reads parentId and classIds from the packed map.
			com.calnera.apps.library.Libraries librariesObj = new com.calnera.apps.library.Libraries(id);

			HashMap requestValuesMap = new HashMap();
			requestValuesMap.put("parentId", id);
			requestValuesMap.put("classIds", ids);
			String[] methodArgs = (String[]) JPO.packArgs(requestValuesMap);
			librariesObj.addClassification(context, methodArgs);

			return Response.ok().build();

		} catch (WebApplicationException webEx) {
			throw webEx;
		} catch (Exception exp) {
			throw new WebApplicationException(sendWebApplicationException(exp));
		}
	}

	/**
	 * Creates a class under the given parent and links it to that parent within one transaction,
	 * then answers with a JSON description.
	 */
	@POST
	@Path("/{id}/createClass")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response createClassUnderParent(@Context HttpServletRequest request, @PathParam("id") String id, com.calnera.apps.library.jaxb.Class newClass)
			throws Exception {

		// The context is obtained outside the try so both catch blocks can abort the transaction
		// on it.
		matrix.db.Context context = authenticate(request, new String[][] {LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
		Response result;
		try {
			hasLibrarianRole(context); 
			String newlyCreatedClassId = null;
			String newlyCreatedClassPhysicalId = null;
			JsonObjectBuilder returnObj = Json.createObjectBuilder();
			Map requestValuesMap = null;
			String name = newClass.getName();
			String usage = newClass.getUsage();
			// The transaction opened here covers both the creation and the link to the parent; it
			// is committed after addClassification or aborted in the catch blocks.
			ContextUtil.startTransaction(context, true);
			if(null != name && !(name.trim().isEmpty())) {
				checkStringForBadChars(context, name);
				returnObj.add("className", name);
				requestValuesMap = new HashMap();
				requestValuesMap.put("type", newClass.getType());
				requestValuesMap.put("name", name);
				// In the named branch the parent id is sent both as revision and as parentId.
				requestValuesMap.put("revision", id);
				requestValuesMap.put("usage", usage);
				requestValuesMap.put("parentId", id);	
				newlyCreatedClassId = (String) JPO.invoke(context, "emxLibraryCentralCommon", null,
						"createLBCObjectUsingREST", JPO.packArgs(requestValuesMap), String.class);
				// In the named branch the value returned by the JPO method serves as the physical
				// id for both the link and the response.
				newlyCreatedClassPhysicalId = newlyCreatedClassId;
			} else {
				
				String defaultPolicy = "";
				MapList mlPolicies = new MapList();
				// Same policy rule as for libraries: only a real type is checked, and a real type
				// with no available policies is refused.
				if (newClass.getType() != null && !"null".equals(newClass.getType()) && !"".equals(newClass.getType())) {
					mlPolicies = mxType.getPolicies(context, newClass.getType(), true);
				}

				if (mlPolicies.size() == 0 && newClass.getType() != null && !"null".equals(newClass.getType()) && !"".equals(newClass.getType())) {
					throw new FrameworkException("User does not have the access");
				} else {
					
					String autoName = FrameworkUtil.autoName(context, FrameworkUtil.getAliasForAdmin(context, "type", newClass.getType(), true), defaultPolicy,
							FrameworkUtil.getAliasForAdmin(context, "policy", LibraryCentralConstants.POLICY_CLASSIFICATION, true));
					newlyCreatedClassId = autoName;
					
					// Unlike library creation, the parent id is passed here when the usage
					// interface is added.
					LibraryUtil.addUsageInterface(context, newlyCreatedClassId, usage, id);					

					DomainObject newClassification = new DomainObject(autoName);
					if(null != newClass.getTitle() && !(newClass.getTitle().trim().isEmpty()))
						newClassification.setAttributeValue(context, DomainConstants.ATTRIBUTE_TITLE, newClass.getTitle());
					else
						newClassification.setAttributeValue(context, DomainConstants.ATTRIBUTE_TITLE, newClassification.getInfo(context, DomainConstants.SELECT_NAME));
					returnObj.add("className", newClassification.getInfo(context, DomainConstants.SELECT_NAME));
					newlyCreatedClassPhysicalId = newClassification.getInfo(context, "physicalid");
				}
			}
			// The new class is linked to the parent by its physical id, reusing the same
			// addClassification call as the add-classes endpoint with a single-entry array.
			String[] relNewClass = new String[1];
			if(newlyCreatedClassId!=null)
				relNewClass[0] = newlyCreatedClassPhysicalId;

			com.calnera.apps.library.Libraries librariesObj = new com.calnera.apps.library.Libraries(id);

			requestValuesMap = new HashMap();
			requestValuesMap.put("parentId", id);
			requestValuesMap.put("classIds", relNewClass);
			String[] methodArgs = (String[]) JPO.packArgs(requestValuesMap);
			librariesObj.addClassification(context, methodArgs);
			ContextUtil.commitTransaction(context);
			
			
			returnObj.add("classType", newClass.getType());
			returnObj.add("classPhysicalId", newlyCreatedClassPhysicalId);
			// The object id is read after commit, from whichever id the chosen branch produced.
			returnObj.add("classObjId", new DomainObject(newlyCreatedClassId).getInfo(context, DomainConstants.SELECT_ID));
			returnObj.add("classParentId", id);
			
			JsonObjectBuilder actualReturn = Json.createObjectBuilder();
			actualReturn.add("createdClassObj", returnObj);
			result = buildResponseWithNoCache(true, actualReturn.build().toString(), Response.Status.OK.getStatusCode(), "");
		} catch (FrameworkException e) {
			// A refused type or other FrameworkException rolls back the whole create-and-link
			// before the mapped JSON error is returned with status 200.
			ContextUtil.abortTransaction(context);
			result = buildResponseWithNoCache(true, LibraryAuthServices_errorMapping.getJsonObject(context, "CreateObj", e, null).toString(),
					Response.Status.OK.getStatusCode(), "");
		} catch (WebApplicationException webEx) {
			throw webEx;
		} catch (Exception exp) {
			// Any failure other than a WebApplicationException aborts the transaction before it
			// is reported.
			ContextUtil.abortTransaction(context);
			throw new WebApplicationException(sendWebApplicationException(exp));
		}
		return result;
	}

	/**
	 * Updates basic attributes of a library or class through the updateLBCObject JPO method.
	 */
	@PUT
	@Path("/{id}/update")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response update(@Context HttpServletRequest request, @PathParam("id") String id, Library library)
			throws Exception {

		matrix.db.Context context;
		try {
			context = authenticate(request, new String[][] {LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
			hasLibrarianRole(context); 
		
			HashMap requestValuesMap = new HashMap();
			requestValuesMap.put("id", id);

			// Fields left null in the body are not put in the map, so only supplied values reach
			// updateLBCObject.
			if (null != library.getName())
				requestValuesMap.put("name", library.getName());
			if (null != library.getTitle())
				requestValuesMap.put("title", library.getTitle());
			if (null != library.getOwner())
				requestValuesMap.put("owner", library.getOwner());
			if (null != library.getDescription())
				requestValuesMap.put("description", library.getDescription());

			// The null return class means the JPO result is not used; success is an empty 200.
			JPO.invoke(context, "emxLibraryCentralCommon", null, "updateLBCObject", JPO.packArgs(requestValuesMap),
					null);

			return Response.ok().build();
		} catch (WebApplicationException webEx) {
			throw webEx;
		} catch (Exception exp) {
			throw new WebApplicationException(sendWebApplicationException(exp));
		}

	}

	/**
	 * Returns the reference documents of an object as a list of object ids, converted from the
	 * JPO's MapList.
	 */
	@GET
	@Path("/{id}/getAttachedDocuments")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getAttachedDocument(@Context HttpServletRequest request, @PathParam("id") String id) throws Exception {

		matrix.db.Context context;
		try {
			context = authenticate(request, new String[][] {LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
			hasLibrarianRole(context); 
		
			MapList mlDocument = new MapList();
			ObjectIds ids = new ObjectIds();

			mlDocument = (MapList) JPO.invoke(context, "emxLibraryCentralUtil", null, "getReferenceDocument",
					new String[] {id}, MapList.class);

			List<ObjectId> objIds = null;
			objIds = LibraryCentralResourceUtil.convertToJAXBObjects(mlDocument, ObjectId.class);
			ids.getObjectId().addAll(objIds);
			return Response.ok(ids).build();
		} catch (WebApplicationException webEx) {
			throw webEx;
		} catch (Exception exp) {
			throw new WebApplicationException(sendWebApplicationException(exp));
		}
	}

	/**
	 * Connects each given document to a library with the reference-document relationship, all in
	 * one transaction.
	 */
	@POST
	@Path("/{id}/setAttachedDocuments")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response setAttachedDocument(@Context HttpServletRequest request, @PathParam("id") String id, ObjectIds documentIds)
			throws Exception {
		matrix.db.Context context = authenticate(request, new String[][] {LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
		try {
			hasLibrarianRole(context); 
			DomainObject fromDomObj = new DomainObject(id);  
			// The from side must be a kind of the libraries type; this check runs before any
			// connection is attempted.
			if (!fromDomObj.isKindOf(context, LibraryCentralConstants.TYPE_LIBRARIES)) {
				throw new Exception("The From side object is not of Type Libraries");
			}
			String relationship = PropertyUtil.getSchemaProperty(context, "relationship_ReferenceDocument");  
			Iterator<ObjectId> documentIt = documentIds.getObjectId().iterator();
			ContextUtil.startTransaction(context, true);
			while (documentIt.hasNext()){
				String documentId = documentIt.next().getId();
				DomainObject toDomObj = new DomainObject(documentId);
				// Each document is type-checked just before it is connected, so a wrong type
				// throws, and the catch aborts the transaction so connections made earlier in this
				// loop are not committed.
				if (!toDomObj.isKindOf(context, LibraryCentralConstants.TYPE_DOCUMENTS)) {
					throw new Exception("The To side object is not of Type DOCUMENTS");
				}
				DomainRelationship.connect(context, fromDomObj, relationship, toDomObj);
			}
			ContextUtil.commitTransaction(context);
			Response result = Response.ok().build();  
			return result;
		} catch (WebApplicationException webEx) {
			throw webEx;
		} catch (Exception exp) {
			ContextUtil.abortTransaction(context);
			throw new WebApplicationException(sendWebApplicationException(exp));
		}
	}
	
	/**
	 * Updates editable properties of a classification object identified by physical id and returns
	 * the JSON produced by ClassificationTypesPropertiesUtil.
	 */
	@POST
	@Path("/{physicalId}/updateClassificationProps")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response setProperties(@Context HttpServletRequest request, @PathParam("physicalId") String physicalId, String jPayload) throws Exception {
		matrix.db.Context context = null;
		Response response = null;
		try {
			// Authenticating
			context = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			hasLibrarianRole(context);

			// Get payload
			JsonObject inputPayload = JsonServices.getJsonObject(jPayload);
			// "properties" holds the values to write and "fetchPayload" is passed through
			// unchanged to the update helper.
			JsonObject payloadProperties = inputPayload.getJsonObject("properties");
			JsonObject fetchPayload = inputPayload.getJsonObject("fetchPayload");

			// These eight keys are dropped before the update: {"title": "A", "type": "B"} leaves
			// only title=A in handlerParams.
			StringList slNonEditableAttr = new StringList(new String[] { "count", "created", "icon", "id", "modified", "policy", "type", "revision" });

			HashMap<String, String> handlerParams = new HashMap<>();

			// Get properties to update
			payloadProperties.forEach((key, value) -> {
				if (!slNonEditableAttr.contains(key)) {
					// Each JSON value is turned into a string through JsonServices.getString
					// before it is stored.
					handlerParams.put(key, JsonServices.getString(value));
				}
			});

			response = buildResponseWithNoCache(true, ClassificationTypesPropertiesUtil.setProperties(context, physicalId, handlerParams,request, fetchPayload).toString(), Response.Status.OK.getStatusCode(), "");
		} catch (Exception e) {
			throw e;
		} finally {
			// This endpoint shuts down its context in a finally block, so it runs on success and
			// on failure alike.
			ContextHelper.shutdownContext(context);
		}

		return response;
	}	
	
	/**
	 * Reports whether the caller holds leader or owner roles and whether the attachments tab
	 * should be read-only.
	 */
	@GET
	@Path("/showAttachmentsTabCommands")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response getRolesAssignedAndReadOnly(@Context HttpServletRequest request) throws Exception {

		matrix.db.Context context = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
		JsonObjectBuilder actualReturn = Json.createObjectBuilder();
		JsonObjectBuilder returnObj = Json.createObjectBuilder();

		// Role membership is decided by substring search of the default security context string
		// for each role name.
		String logedInPerson = PersonUtil.getDefaultSecurityContext(context);
  		String AdminRole = PropertyUtil.getSchemaProperty(context,"role_VPLMProjectAdministrator");
  		String MemberRole = PropertyUtil.getSchemaProperty(context,"role_VPLMProjectLeader");
  		String libOwnerRole = PropertyUtil.getSchemaProperty(context,"role_3DSRestrictedOwner");
  		String libLeaderRole = PropertyUtil.getSchemaProperty(context,"role_3DSRestrictedLeader");
  		
  		// isLeader is true when the context contains the project leader or restricted leader role;
  		// isOwner when it contains the project administrator or restricted owner role.
  		returnObj.add("isLeader", logedInPerson.contains(MemberRole)	|| logedInPerson.contains(libLeaderRole));
  		returnObj.add("isOwner", logedInPerson.contains(AdminRole) || logedInPerson.contains(libOwnerRole));
  		
		JsonObjectBuilder inheritedShowCommands = Json.createObjectBuilder();
  		// readOnly is true only when none of the four roles appears; for example a context
  		// containing just the restricted leader role gives isLeader true, isOwner false and
  		// readOnly false.
  		boolean readOnly1 = (logedInPerson.contains(MemberRole)	|| logedInPerson.contains(libLeaderRole) || logedInPerson.contains(AdminRole) || logedInPerson.contains(libOwnerRole)) ? false : true;
		inheritedShowCommands.add("readOnly", readOnly1);
		
		actualReturn.add("rolesInfo", returnObj); 
		actualReturn.add("showAttachmentsTabCommands", inheritedShowCommands);
   				
		// The body nests the flags as {"rolesInfo": {"isLeader", "isOwner"},
		// "showAttachmentsTabCommands": {"readOnly"}}, sent with status 200.
		Response response = buildResponseWithNoCache(true, actualReturn.build().toString(), Response.Status.OK.getStatusCode(), "");
		return response;
	}  	
}
