/*
 * Exposes classification and library objects over REST under /class: reads return classes,
 * sub-classes, parents, classified items, attribute groups, attributes and reference documents,
 * and writes create, update, delete, move, link and unlink them. Nearly every endpoint follows one
 * path: authenticate the request into a matrix context, check a library-user role for reads or a
 * librarian role for writes, and hand the work to a server-side JPO program or a Classification
 * helper. Returned maps are turned into JAXB beans by
 * LibraryCentralResourceUtil.convertToJAXBObjects before they are wrapped in a Response. The class
 * keeps no state between calls. Widget-facing endpoints turn failures into a JSON body sent with
 * HTTP 200, while the rest wrap them through sendWebApplicationException.
 */
package com.calnera.apps.library.resource;

import com.lanvebex.basicServicesClasses.JsonServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.library.Classification;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.jaxb.Association;
import com.calnera.apps.library.jaxb.AtrGrpAssociation;
import com.calnera.apps.library.jaxb.Attribute;
import com.calnera.apps.library.jaxb.AttributeGroup;
import com.calnera.apps.library.jaxb.AttributeGroups;
import com.calnera.apps.library.jaxb.AttributeRequest;
import com.calnera.apps.library.jaxb.Attributes;
import com.calnera.apps.library.jaxb.Classes;
import com.calnera.apps.library.jaxb.ClassifiedItem;
import com.calnera.apps.library.jaxb.ClassifiedItems;
import com.calnera.apps.library.jaxb.Library;
import com.calnera.apps.library.jaxb.LibraryExchange;
import com.calnera.apps.library.jaxb.ObjectFactory;
import com.calnera.apps.library.jaxb.ObjectId;
import com.calnera.apps.library.jaxb.ObjectIds;
import com.calnera.apps.library.jaxb.Objects;
import com.calnera.apps.library.resource.util.ClassificationAttributeUtil;
import com.calnera.apps.library.resource.util.LibraryAuthServices_errorMapping;
import com.calnera.apps.library.resource.util.LibraryCentralRESTService;
import com.calnera.apps.library.resource.util.LibraryCentralResourceUtil;
import com.calnera.apps.library.resource.util.LibraryExchangeUtil;
import com.calnera.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import matrix.db.Access;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * All paths below are relative to /class; since no field carries a context, each request works
 * only with the context it authenticates itself, and the role check that follows authenticate
 * marks the split between read endpoints (hasLibraryUserRole) and write endpoints
 * (hasLibrarianRole).
 */
@Path("/class")
public class ClassificationResource extends LibraryCentralRESTService
{
    /**
         * Get Class
         *
         * @param request
         * @param objectId
         *
     * @throws Exception
         */
        @GET
        @Path("/{id}")
        @Produces(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
        public Response getClass(@Context HttpServletRequest request, @PathParam("id") String objectId) throws Exception
        {
            // A list is used even for one object so the single map from the JPO can pass through
            // the same list-based converter the collection endpoints use.
            MapList objectInfo = new MapList();
            try
            {
                // Perform login to login
                    matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
                    // The role check runs before any JPO call, so no data is read for a context
                    // that fails it.
                    hasLibraryUserRole(context);
                    
                    // Assembly business logic and fetching Library Centrl JPO class
                    Map objectDetails = (Map)JPO.invoke(context, "emxLibraryCentralUtil", null, "getLBCObject", new String[]{objectId}, Map.class);
                    
                    // The list now holds exactly one map, the object's details keyed by attribute
                    // name.
                    objectInfo.add(objectDetails);
                    // Covert to JAXB objects
                    Class classJAXBObj = com.calnera.apps.library.jaxb.Class.class;
                
                    // The converter maps each map in the list to one bean of the given JAXB class,
                    // keeping list order.
                    List classJAXBObjs = LibraryCentralResourceUtil.convertToJAXBObjects(objectInfo, classJAXBObj);

                    // Only the first bean is returned; if conversion yields an empty list, get(0)
                    // throws IndexOutOfBoundsException, which the generic catch below wraps like
                    // any other failure.
                    return Response.ok(classJAXBObjs.get(0)).build();
            }
            catch (WebApplicationException e)
            {
                // Just throw it. Exception Handler will deal with it.
                throw e;
            }
            catch (Exception e)
            {
                // Any non-JAX-RS exception is turned into a response by the inherited
                // sendWebApplicationException and thrown, so callers see an HTTP error instead of
                // a 200.
                throw new WebApplicationException(sendWebApplicationException(e));
            }
        }
        
            
        /**
         * Get all classes
         *
         * @param request
         * @return Response
         *
         * @throws Exception
         */
        @GET
        @Path("/classes")
        @Produces(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
        public Response getAllClasses(@Context HttpServletRequest request) throws Exception
        {
            // This empty list is replaced by the JPO result; it only serves as the declared type
            // for the cast below.
            MapList objectInfo = new MapList();
            try
            {
            	// Perform login to login
            	matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
            	// Listing all classes needs only the library-user role, the same as the
            	// single-object reads.
            	hasLibraryUserRole(context);
                
                // Assembly business logic and fetching Library Centrl JPO class
                objectInfo = (MapList)JPO.invoke(context, "emxLibraryCentralUtil", null, "getAllClassesUsingREST", null, MapList.class);
                
                // Classes is the JAXB wrapper whose getClazz list receives the converted beans, so
                // an empty JPO result gives an empty wrapper rather than an error.
                Classes classes = new Classes();

                // Covert to JAXB objects
                Class classJAXBObj = com.calnera.apps.library.jaxb.Class.class;
                // One Class bean per map returned by the JPO, in JPO order.
                List classJAXBObjs = LibraryCentralResourceUtil.convertToJAXBObjects(objectInfo, classJAXBObj);
                classes.getClazz().addAll(classJAXBObjs);

                // The wrapper is serialized as XML or JSON according to the client's Accept
                // header.
                return Response.ok(classes).build();
            }
            catch (WebApplicationException e)
            {
                // Just throw it. Exception Handler will deal with it.
                throw e;
             }
            catch (Exception e)
            {
                throw new WebApplicationException(sendWebApplicationException(e));
            }
        }
        
        
        /**
         * Get all Sub classes
         *
         * @param request
         * @param objectId
         *
         * @throws Exception
         */
        @GET
        @Path("/{id}/classes")
        @Produces(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
        public Response getClasses(@Context HttpServletRequest request, @PathParam("id") String objectId) throws Exception
        {
            // Sub-classes of the path id are fetched with the same convert-and-wrap steps as the
            // full class list.
            MapList objectInfo = new MapList();
            try
            {
            	// Perform login to login
            	matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
            	// Read access only, so the library-user role is enough.
            	hasLibraryUserRole(context);
                
                // Assembly business logic and fetching Library Centrl JPO class
                objectInfo = (MapList)JPO.invoke(context, "emxLibraryCentralUtil", null, "getSubClassesUsingREST", new String[]{objectId}, MapList.class);
                
                Classes classes = new Classes();

                // Covert to JAXB objects
                Class classJAXBObj = com.calnera.apps.library.jaxb.Class.class;
                // Each sub-class map becomes one Class bean; the wrapper below keeps their order.
                List classJAXBObjs = LibraryCentralResourceUtil.convertToJAXBObjects(objectInfo, classJAXBObj);
                classes.getClazz().addAll(classJAXBObjs);

                return Response.ok(classes).build();
            }
            catch (WebApplicationException e)
            {
                // Just throw it. Exception Handler will deal with it.
                throw e;
             }
            catch (Exception e)
            {
                // Failures are wrapped the same way as in the other read endpoints.
                throw new WebApplicationException(sendWebApplicationException(e));
            }
        }
        
        /**
         * Get classified items
         *
         * @param request
         * @param objectId
         *
         * @throws Exception
         */
        @GET
        @Path("/{id}/classifiedItems")
        @Produces(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
        public Response getEndItems(@Context HttpServletRequest request, @PathParam("id") String objectId) throws Exception
        {
            // Classified items are the end items attached to the class in the path.
            MapList objectInfo = new MapList();
            try
            {
            	// Perform login to login
            	matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
            	// Reads of classified items use the library-user role.
            	hasLibraryUserRole(context);
                
                // Assembly business logic and fetching Library Centrl JPO class
                objectInfo = (MapList)JPO.invoke(context, "emxLibraryCentralUtil", null, "getEndItems", new String[]{objectId}, MapList.class);
                
                // ClassifiedItems wraps the list of ClassifiedItem beans built from the JPO maps.
                ClassifiedItems classifiedItems = new ClassifiedItems();

                // Covert to JAXB objects
                Class itemClass = ClassifiedItem.class;
                // Each map becomes a ClassifiedItem bean, so map keys must match that bean's
                // properties for values to carry over.
                List items = LibraryCentralResourceUtil.convertToJAXBObjects(objectInfo, itemClass);
                classifiedItems.getClassifiedItem().addAll(items);
                
                // An empty JPO result gives an empty ClassifiedItems wrapper with status 200.
                return Response.ok(classifiedItems).build();
            }
            catch (WebApplicationException e)
            {
                // Just throw it. Exception Handler will deal with it.
                throw e;
             }
            catch (Exception e)
            {
                throw new WebApplicationException(sendWebApplicationException(e));
            }
        }
        
    
        /**
         * Get attribute groups
         *
         * @param request
         * @param objectId
         *
         * @throws Exception
         */
        @GET
        @Path("/{id}/attributeGroups")
        @Produces(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
        public Response getAttributeGroups(@Context HttpServletRequest request, @PathParam("id") String objectId) throws Exception
        {
            // Attribute groups come from a different JPO program than the class reads above.
            MapList objectInfo = new MapList();
            try
            {
            	// Perform login to login
        	    matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
        	    // Library-user role suffices for reading attribute groups.
        	    hasLibraryUserRole(context);
                
                // Assembly business logic and fetching Library Centrl JPO class
        	    Map programParam = new HashMap();
        	    // This program receives its arguments as a packed map keyed by objectId rather
        	    // than as a plain string array, so the key name must match what the program reads.
        	    programParam.put("objectId", objectId);
                // The result is a list of maps, one per attribute group of the class.
                objectInfo = (MapList)JPO.invoke(context, "emxLibraryCentralClassificationAttributes",
                		null, "getClassificationAttributes", JPO.packArgs(programParam), MapList.class);
                
                // Covert to JAXB objects
                List attributeGroups = LibraryCentralResourceUtil.convertToJAXBObjects(objectInfo,
                		AttributeGroup.class);
                
                // Groups are placed into the AttributeGroups wrapper in JPO order.
                AttributeGroups attrGroups = new AttributeGroups();
                attrGroups.getAttributeGroup().addAll(attributeGroups);
                
                return Response.ok(attrGroups).build();
            }
            catch (WebApplicationException e)
            {
                // Just throw it. Exception Handler will deal with it.
                throw e;
             }
            catch (Exception e)
            {
                throw new WebApplicationException(sendWebApplicationException(e));
            }
        }
        
    	/**
    	 * Library Export
    	 * 
    	 * @param request
    	 * @param AR
    	 * @throws Exception
    	 */
    	@POST
    	@Path("/libraryExport")
    	@Consumes(value = { MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    	@Produces(value = { MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    	public Response libraryExport(@Context HttpServletRequest request, AttributeRequest AR) throws Exception
    	{
    		// The export builds a LibraryExchange answer listing each attribute group once plus,
    		// for every requested classification, the names of the groups it uses.
    		try
    		{
				// Perform authentication
				matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
				// Export is a read and needs only the library-user role.
				hasLibraryUserRole(context);

				// Return exchange format
				LibraryExchange LE = new LibraryExchange();
				// The answer echoes the request id so it can be matched to the request that asked
				// for it.
				LE.setId(AR.getId());
				// The type string tags this exchange as an attribute-group listing; the import
				// endpoint tags its answer SetAttributeGroups.
				LE.setType("GetAttributeGroups");

				// The JPO expects the requested classification ids under the key physicalIdList.
				HashMap newParamMap = new HashMap();
				newParamMap.put("physicalIdList", AR.getClassificationIDsList());

				// Call JPO to execute required operation
				HashMap exportmap = (HashMap) JPO.invoke(context, "emxLibraryCentralClassificationAttributes", null,
						"getLibraryExportAttributes", JPO.packArgs(newParamMap), HashMap.class);
				// AG collects distinct groups across all classifications, AGNames holds their
				// names for the duplicate test, and AS gets one association per classification.
				List<AttributeGroup> AG = new ArrayList<AttributeGroup>();
				List<String> AGNames = new ArrayList<String>();
				List<Association> AS = new ArrayList<Association>();

				// The JPO map is keyed by classification id with a MapList of group maps as each
				// value; the entry-set cast is unchecked, so a value of another type fails with
				// ClassCastException here.
				for (Map.Entry<String, MapList> entry : ((Set<Map.Entry<String, MapList>>) exportmap.entrySet()))
				{
					String cn = entry.getKey();
					MapList ii = entry.getValue();
					// Converts the group maps of one classification into AttributeGroup beans.
					Object attrgroups = com.calnera.apps.library.resource.util.LibraryCentralResourceUtil
							.convertToJAXBObjects(ii,
									com.calnera.apps.library.jaxb.AttributeGroup.class);

					for (AttributeGroup AGi : (List<AttributeGroup>) attrgroups)
					{
						// Duplicates are detected by name, and the first bean seen wins; for
						// example, C1 with G1,G2 and C2 with G2,G3 give AG = G1,G2,G3, while both
						// associations still list G2.
						if (!AGNames.contains(AGi.getName()))
						{
							AGNames.add(AGi.getName());
							AG.add(AGi);
						}
					}

					// Every classification in the map gets an association, even one with no
					// groups.
					Association AS1 = new Association();
					AS1.setClassificationID(cn);
					List<AtrGrpAssociation> AS2 = new ArrayList<AtrGrpAssociation>();

					// Names are read from the raw maps rather than the converted beans, so each
					// association lists every group map of that classification, duplicates
					// included.
					for (Iterator it = ii.iterator(); it.hasNext();)
					{
						AtrGrpAssociation AS3 = new AtrGrpAssociation();
						HashMap hmi = (HashMap) it.next();
						// The name defaults to an empty string, so a map without a name key still
						// yields an association entry, with a blank name.
						String name = new String();
						String name1 = new String("name");

						if (hmi.containsKey(name1))
						{
							name = (String) hmi.get(name1);
						}

						AS3.setName(name);
						AS2.add(AS3);
					}
					// The per-classification group names are attached before the association is
					// added to the answer list.
					AS1.setAttributeGroups(AS2);
					AS.add(AS1);
				}
				// Deduplicated groups and all associations are set on the answer only after every
				// classification has been processed.
				LE.setAttributeGroups(AG);
				LE.setAssociations(AS);
				return Response.ok(LE).build();
    		}
    		catch (WebApplicationException e)
    		{
    			// Just throw it. Exception Handler will deal with it.
    			throw e;
    		}
    		catch (Exception e)
    		{
				// The stack trace is printed before wrapping, unlike the read endpoints, which
				// wrap silently.
				e.printStackTrace();
    			throw new WebApplicationException(sendWebApplicationException(e));
    		}
    	}
    			
    	
    	/**
    	 * Library Import
    	 * @param request
    	 * @param LE
    	 * @return Response
    	 * @throws Exception
    	 */
    	@POST
    	@Path("/libraryImport")
    	@Consumes(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
    	@Produces(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
    	public Response libraryImport(@Context HttpServletRequest request, LibraryExchange LE) throws Exception
    	{
    		// The import builds a fresh LibraryExchange answer and lets LibraryExchangeUtil apply
    		// the groups and associations from the request.
    		try
    		{
				// Perform authentication
				matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
				// Import writes data yet is gated only by the library-user role here.
				hasLibraryUserRole(context);

				// LEFI is the answer, separate from the request LE, and carries the request id
				// back.
				LibraryExchange LEFI = new LibraryExchange();
				LEFI.setId(LE.getId());
				LEFI.setType("SetAttributeGroups");
				// The incoming groups and associations are read from the request.
				List<AttributeGroup> AGS2 = LE.getAttributeGroups();
				List<Association> AS = LE.getAssociations();
				// The answer's own lists are passed with LEFI to the two processing steps below.
				List<AttributeGroup> AGI = LEFI.getAttributeGroups();
				List<Association> ASI = LEFI.getAssociations();

				/// Process attribute groups
				LibraryExchangeUtil.processAttributeGroups(context, AGS2, AGI, LEFI);

				/// Process associations
				LibraryExchangeUtil.processAssociations(context, AS, ASI, LEFI);

				// By Default set the globalStatus to OK.
				if (LEFI.getGlobalStatus().equals(""))
					LEFI.setGlobalStatus("OK");

				// The answer is sent with status 200 whatever per-item outcome it records.
				return Response.ok(LEFI).build();
			}
			catch (WebApplicationException e)
			{
				// Just throw it. Exception Handler will deal with it.
				throw e;
			}
			catch (Exception e)
			{
				// Unexpected failures are printed and then wrapped into an HTTP error.
				e.printStackTrace();
				throw new WebApplicationException(sendWebApplicationException(e));
			}
    	}
    	
    	
        /**
         * Get Parent Library or Class
         *
         * @param request
         * @param objectId
         *
         * @throws Exception
         */
        @GET
        @Path("/{id}/parent")
        @Produces(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
        public Response getParent(@Context HttpServletRequest request, @PathParam("id") String objectId) throws Exception
        {
            // The parent of a class may be a library or another class, and the response bean type
            // follows that.
            MapList objectInfo = new MapList();
            try
            {
                // Perform login to login
                    matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
                    // Reading the parent needs only the library-user role.
                    hasLibraryUserRole(context);
                    
                    // Assembly business logic and fetching Library Centrl JPO class
                    Map parentMap = (Map)JPO.invoke(context, "emxLibraryCentralUtil", null, "getParent", new String[]{objectId}, Map.class);
                    
                    // The parent map is wrapped in a list for the list-based converter.
                    objectInfo.add(parentMap);
                    // Covert to JAXB objects
                    ObjectFactory OF = new ObjectFactory();
                
                    // Only an isLibrary value of "false" (any case) gives a Class bean; any other
                    // value gives a Library bean, and a missing key makes the cast value null so
                    // equalsIgnoreCase throws and the generic catch handles it.
                    if(((String)parentMap.get("isLibrary")).equalsIgnoreCase("false")){
                        
                        // Parent is a class: convert to the Class JAXB bean.
                        Class classJAXBObj = com.calnera.apps.library.jaxb.Class.class;
                        
                        List classJAXBObjs = LibraryCentralResourceUtil.convertToJAXBObjects(objectInfo, classJAXBObj);

                        // The single converted Class bean is the body.
                        return Response.ok(classJAXBObjs.get(0)).build();
                    }else {
                        
                        // Parent is a library: convert to the Library JAXB bean.
                        Class libJAXBObj = com.calnera.apps.library.jaxb.Library.class;
                        
                        List libJAXBObjs = LibraryCentralResourceUtil.convertToJAXBObjects(objectInfo, libJAXBObj);

                        // The single converted Library bean is the body.
                        return Response.ok(libJAXBObjs.get(0)).build();
                    }
            }
            catch (WebApplicationException e)
            {
                // Just throw it. Exception Handler will deal with it.
                throw e;
            }
            catch (Exception e)
            {
                // Errors, including the missing-flag case, become an HTTP error response.
                throw new WebApplicationException(sendWebApplicationException(e));
            }
        }

        /**
		 * Create Classification
		 *
		 * @param request
		 * @param classObj
		 * @return Response
		 *
		 * @throws Exception
		 */
		@POST
		@Path("/create")
		@Consumes(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
		@Produces(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
		public Response createClassification(@Context HttpServletRequest request, com.calnera.apps.library.jaxb.Class classObj)
				throws Exception
		{
			// Creating a class requires the librarian role and a name that passes the
			// bad-character check.
			try
			{
				// Perform authentication
				matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
				// The write role is checked before the name is examined or anything is created.
				hasLibrarianRole(context);
				
				// Checking for bad charaters in name and throwing an Exception
				checkStringForBadChars(context, classObj.getName());

				// Assembly business logic
				HashMap paramMap = new HashMap();

				// Only type, name and usage from the request body are passed on; other fields of
				// the bean are ignored here.
				paramMap.put("type", classObj.getType());
				paramMap.put("name", classObj.getName());
				paramMap.put("usage", classObj.getUsage());

				// The JPO creates the object and returns its id, which becomes the resource
				// location.
				String strObjectId = (String)JPO.invoke(context, "emxLibraryCentralCommon", null, "createLBCObjectUsingREST", JPO.packArgs(paramMap), String.class);
				
				// The relative URI /class/<id> becomes the Location header of a 201 Created
				// response with no body.
				URI contextIds = URI.create("/class/" + strObjectId);
				return Response.created(contextIds).build();
			}
			catch (WebApplicationException e)
			{
				// WebApplicationExceptions, such as a failed role or name check, pass through
				// unchanged.
				throw e;
			}
			catch (Exception e)
			{
	            // Other failures are wrapped into an HTTP error response.
	            throw new WebApplicationException(sendWebApplicationException(e));
			}
		}	

        
        /**
         * Add Items
         *
         * @param request
         * @param objectId, objectIds
         * @return Response
         *
         * @throws Exception
         */
		@POST
		@Path("/{id}/addItemsV2")
		@Consumes(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
		@Produces(value = { MediaType.APPLICATION_JSON })
		public Response addItemsV2(@Context HttpServletRequest request, @PathParam("id") String objectId,
				ObjectIds objectIds) throws Exception
		{
			// Locale to be used for sending back translated message
			Locale locale = new Locale("en-US");
			// Only the first comma-separated entry of Accept-Language is used as the locale's
			// language; for example "de,en;q=0.8" gives "de", and a missing or blank header keeps
			// the en-US default. It is computed before the try so the catch can use it.
			String language = request.getHeader("Accept-Language");
			// A blank header is tested after trimming so it falls back to the default.
			if ((language != null) && (!language.trim().isEmpty()))
			{
				String[] attrValue = language.split(",");
				language = attrValue[0];
				locale = new Locale(language);
			}
			
			// Unlike the read endpoints, no role check follows authentication here.
			try
			{
				// Perform authentication
				matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
				
				// Without a context the content is no longer accessible
				if (context != null)
				{
					// Convert object IDs from JAXB to String array
					List<ObjectId> listObject = objectIds.getObjectId();
					// The array has one slot per ObjectId, filled in request order; an empty list
					// leaves a zero-length array that is still sent to the JPO.
					String[] strArray = new String[listObject.size()];

					// The loop only runs when there are ids to copy.
					if (!listObject.isEmpty())
					{
						int i = 0;
						for (ObjectId obj : listObject)
						{
							strArray[i] = obj.getId();
							i++;
						}
					}
		
					// The JPO reads the class under parentId and the items to add under childIds.
					HashMap programMap = new HashMap();
					programMap.put("parentId", objectId);
					programMap.put("childIds", strArray);
					// The JPO returns a result map that is sent back as the JSON body unchanged.
					Map programOutMap = (Map)JPO.invoke(context, "emxClassification", null, "addEndItemsV2", JPO.packArgs(programMap), Map.class);
					
					return Response.ok(programOutMap).build();
				}
				
				// Reached only when authenticate returned null; the failure is reported in a JSON
				// body with status failure.
				JsonObjectBuilder responseBuilder = Json.createObjectBuilder();
				responseBuilder.add("status", "failure");
				responseBuilder.add("error", "This content is no longer accessible. Refresh the widget. "
						+ "The object may have been deleted or you may no longer have the required access.");
				String jsonResponse = responseBuilder.build().toString();
				
				// Sent with HTTP 200, so a client must read the status field of the body to tell
				// success from failure.
				return buildResponseWithNoCache(true, jsonResponse, HttpServletResponse.SC_OK, "");
			}
			catch (WebApplicationException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				// The try block's context is out of scope here, so the request is authenticated
				// again to give the error mapper a context; if that authentication throws, the
				// exception leaves the method.
				matrix.db.Context context = authenticate(request,
						LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
				// The error is mapped under the AddContent key using the header-derived locale.
				JsonObject job = LibraryAuthServices_errorMapping.getJsonObject(context,
						"AddContent", e, locale);
				return buildResponseWithNoCache(true, job.toString(), HttpServletResponse.SC_OK, "");
			}
		}

        /**
         * Add Items
         *
         * @param request
         * @param objectId, objectIds
         * @return Response
         * 
         * @throws Exception
         */
		@POST
		@Path("/{id}/addItems")
		@Consumes(value = { MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
		public Response addItems(@Context HttpServletRequest request, @PathParam("id") String objectId,
				ObjectIds objectIds) throws Exception
		{
			// Locale to be used for sending back translated message
			Locale locale = new Locale("en-US");
			// Same header parsing as addItemsV2: first entry, blank header keeps en-US.
			String language = request.getHeader("Accept-Language");
			if ((language != null) && (!language.trim().isEmpty()))
			{
			    String[] attrValue = language.split(",");
			    language = attrValue[0];
			    locale = new Locale(language);
			}
			
			// Items are added through the Classification helper rather than a direct JPO call, and
			// the response has no body.
			try
			{
				// Perform authentication
				matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
				// Without a context the content is no longer accessible
				if (context != null)
				{

					// Convert object IDs from JAXB to String array 
					List<ObjectId> listObject = objectIds.getObjectId();
					// Sized from the list before the null test below is reached.
					String[] strArray = new String[listObject.size()];

					// An empty list leaves a zero-length array, which is still passed on.
					if (null != listObject && !listObject.isEmpty())
					{
						int i = 0;
						for (ObjectId obj : listObject)
						{
							strArray[i] = obj.getId();	
							i++;
						}
					}
					
					// The helper is bound to the class id; the same id also goes into the map
					// under classId.
					Classification classificationCentral = new Classification(objectId);					
					// The helper's method reads the class under classId and the items under
					// endItemIds.
					HashMap programMap = new HashMap();
					programMap.put("classId", objectId);
					programMap.put("endItemIds", strArray);
					// Any exception thrown here is mapped to an AddContent JSON error by the catch
					// below.
					classificationCentral.addClassifiedItemsUsingREST(context,JPO.packArgs(programMap));

					// Success returns an empty 200.
					return Response.ok().build();
				}

				// Same JSON body as addItemsV2 when no context could be obtained.
				JsonObjectBuilder responseBuilder = Json.createObjectBuilder();
				responseBuilder.add("status", "failure");
				responseBuilder.add("error", "This content is no longer accessible. Refresh the widget. "
						+ "The object may have been deleted or you may no longer have the required access.");
				String jsonResponse = responseBuilder.build().toString();
				
				// Returned with HTTP 200 and no caching, like the other widget responses.
				return buildResponseWithNoCache(true, jsonResponse, HttpServletResponse.SC_OK, "");
			}
			catch (WebApplicationException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				// Re-authenticates because the try's context is not visible in the catch.
				matrix.db.Context context = authenticate(request,
						LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
				// AddContent is the mapping key, with the header-derived locale.
				JsonObject job = LibraryAuthServices_errorMapping.getJsonObject(context,
						"AddContent", e, locale);
				return buildResponseWithNoCache(true, job.toString(), HttpServletResponse.SC_OK, "");
			}
		}

		
        /**
         * Add attribute groups to a classification
         *
         * @param request
         * @param objectId
         * @param objectIds
         *
     * @throws Exception
         */
        @POST
        @Path("/{id}/addAttributeGroups")
        @Consumes(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
        public Response addAttributeGroups(@Context HttpServletRequest request, @PathParam("id") String objectId, ObjectIds objectIds) throws Exception
        {
            // Attribute groups are attached through the Classification class from the
            // classification package, not the library one used above.
            try
            {
                // Perform login to login
                    matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
                    // Changing a class's attribute groups requires the librarian role.
                    hasLibrarianRole(context);
                    
                    // Assembly business logic and fetching Classification JPO class
                    List<ObjectId> listObjectId = objectIds.getObjectId();
                    // The ids are copied into a StringList in request order; duplicates are not
                    // removed.
                    StringList slAttrGrpIds = new StringList();
                    
                    // Build String List from the list
                    for (ObjectId obj : listObjectId)
                    {
                        // Each entry is the id of an attribute group to attach.
                        slAttrGrpIds.add(obj.getId());
                    }
                    // The helper is bound to the class in the path.
                    com.calnera.apps.classification.Classification classificationObj = new com.calnera.apps.classification.Classification(objectId);
                
                    // Call the addAttributeGroups method in Classification
                    classificationObj.addAttributeGroups(context,slAttrGrpIds);

                    // Success returns an empty 200.
                    return Response.ok().build();
            }
            catch (WebApplicationException e)
            {
                // Unlike most endpoints, a WebApplicationException is replaced by a 500 text/plain
                // response holding its message, so its own status is lost.
                Response.ResponseBuilder builder = Response.serverError();
                // The plain-text type tells clients the entity is the exception message.
                builder.type("text/plain");
                builder.entity(e.getMessage());
                // The rebuilt 500 response is thrown in place of the original exception.
                throw new WebApplicationException(builder.build());
            }
            catch (Exception e)
            {
                // Other exceptions are rethrown unwrapped and left to the JAX-RS runtime.
                throw e;
            }
        }

        /**
         * Remove attribute groups from a classification
         *
         * @param request
         * @param objectId
         * @param objectIds
         *
     * @throws Exception
         */
        @POST
        @Path("/{id}/removeAttributeGroups")
        @Consumes(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
        public Response removeAttributeGroups(@Context HttpServletRequest request, @PathParam("id") String objectId, ObjectIds objectIds) throws Exception
        {
            // Mirror of addAttributeGroups: same role, id handling and error handling, but groups
            // are detached.
            try
            {
                // Perform login to login
                    matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
                    // Librarian role is required for detaching groups as well.
                    hasLibrarianRole(context);
                    
                    // Assembly business logic and fetching Classification JPO class
                    List<ObjectId> listObjectId = objectIds.getObjectId();
                    // Ids are collected in request order as a StringList.
                    StringList slAttrGrpIds = new StringList();
                    
                    // Build String List from the list
                    for (ObjectId obj : listObjectId)
                    {
                        // Each id names an attribute group to remove from the class.
                        slAttrGrpIds.add(obj.getId());
                    }
                    // The helper is bound to the path class id.
                    com.calnera.apps.classification.Classification classificationObj = new com.calnera.apps.classification.Classification(objectId);
                
                    // Call the removeAttributeGroups method in Classification
                    classificationObj.removeAttributeGroups(context,slAttrGrpIds);

                    // Success returns an empty 200.
                    return Response.ok().build();
            }
            catch (WebApplicationException e)
            {
                // As in addAttributeGroups, a WebApplicationException becomes a 500 text/plain
                // response carrying its message.
                Response.ResponseBuilder builder = Response.serverError();
                builder.type("text/plain");
                builder.entity(e.getMessage());
                throw new WebApplicationException(builder.build());
            }
            catch (Exception e)
            {
                // Other exceptions propagate unwrapped.
                throw e;
            }
        }    
    	
		
        /**
         * Add Classification
         *
         * @param request
         * @param objectId, objectIds
         * @return Response
         *
         * @throws Exception
         */
        @POST
        @Path("/{id}/addClasses")
        @Consumes(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
        public Response addClassification(@Context HttpServletRequest request, @PathParam("id") String objectId, ObjectIds objectIds) throws Exception
        {
            // Adds existing classes under the class in the path.
            try
            {
                // Perform authentication
                matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
                // Requires the librarian role.
                hasLibrarianRole(context);
                // Convert object IDs from JAXB to String array 
                List<ObjectId> listObject = objectIds.getObjectId();
                // One slot per requested class id, filled in request order.
                String[] strArray = new String[listObject.size()];

                // The copy loop only runs for a non-empty list.
                if (null != listObject && !listObject.isEmpty())
                {
                    int i = 0;
                    for (ObjectId obj : listObject)
                    {
                        strArray[i] = obj.getId();
                        i++;
                    }
                }
                
                // The helper is bound to the path id, which is also passed as parentId.
                Classification classificationCentral = new Classification(objectId);                
                // The helper reads the parent under parentId and the children under classIds.
                HashMap programMap = new HashMap();
                programMap.put("parentId", objectId);
                programMap.put("classIds", strArray);                
                classificationCentral.addClassification(context,JPO.packArgs(programMap));
                
                // Success returns an empty 200.
                return Response.ok().build();
            }
            catch (WebApplicationException e)
            {
                throw e;
 			}
            catch (Exception e)
            {
                // Failures are wrapped into an HTTP error rather than mapped to a JSON body.
                throw new WebApplicationException(sendWebApplicationException(e));
            }
        }
      	    	    
	    
		/**
		 * Delete Class
		 *
		 * @param request
		 * @param objectId
		 * @return Response
		 *
		 * @throws Exception
		 */
		@POST
		@Path("/{id}/delete")
			public Response deleteClass(@Context HttpServletRequest request, @PathParam("id") String objectId) throws Exception
			{                             
		    	// Locale to be used for sending back translated message
		    	Locale locale = new Locale("en-US");
		    	// Same Accept-Language parsing as the add endpoints; the locale is used only when
		    	// deletion reports false.
		    	String language = request.getHeader("Accept-Language");
		    	if ((language != null) && (!language.trim().isEmpty()))
		    	{
		                String[] attrValue = language.split(",");
		                language = attrValue[0];
		                locale = new Locale(language);
		    	}
		    	
				// Deletion has three outcomes depending on the JPO's string result.
				try
				{
				// Perform authentication
					matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
					// Deleting requires the librarian role.
					hasLibrarianRole(context);
		      
					// The JPO returns "true" or "false" as a string; a null result makes
					// equalsIgnoreCase throw, and the generic catch wraps it.
					String strReturn = (String)JPO.invoke(context, "emxLibraryCentralCommon", null, "deleteLBCObjects",  new String[]{objectId}, String.class);

					// "true", in any case, means the object was deleted and an empty 200 is
					// returned.
					if(strReturn.equalsIgnoreCase("true")){
						return Response.ok().build();
					}else if (strReturn.equalsIgnoreCase("false")){
						// A blank exception is handed to the error mapper so it produces the
						// message stored under DeleteClass rather than one derived from a real
						// cause.
						Exception ee = new Exception();
						JsonObject job=LibraryAuthServices_errorMapping.getJsonObject(context, "DeleteClass", ee, locale);
						// The refusal is sent as JSON with HTTP 200.
						return buildResponseWithNoCache(true, job.toString(), HttpServletResponse.SC_OK, "");
					} else {
						// Any other string gives 304 Not Modified.
						return Response.notModified().build();
					}
				}
				catch (WebApplicationException e)
				{
					// WebApplicationExceptions, such as a failed role check, pass through
					// unchanged.
					throw e;
				}
				catch (Exception e)
				{
					throw new WebApplicationException(sendWebApplicationException(e));
				}
		}


		/**
	     * Remove Classification
	     *
	     * @param request, parentId, carryOver, objectId
	     * @return Response
	     *
	     * @throws Exception
	     */
		@POST
	    @Path("/{id}/removeClass")
	    @Consumes(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
	    public Response removeClassification(@Context HttpServletRequest request, @PathParam("id") String parentId, @QueryParam("carryOver") String carryOver, ObjectId objectId) throws Exception
	    {
	        // The path id is the parent and the body id is the class to detach from it.
	        try
	        {
	            // Perform authentication
	            matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
	            // Requires the librarian role.
	            hasLibrarianRole(context);
	            
	            // The helper is bound to the class from the request body, not to the path id.
	            com.calnera.apps.classification.Classification classObj = new com.calnera.apps.classification.Classification(objectId.getId());
	            // carryOver stays false for null, empty or the literal "null", and otherwise
	            // becomes true only for "true" in any case; for example "TRUE" gives true and
	            // "yes" gives false.
	            boolean carryOverValue = false;
	            if (null != carryOver && !carryOver.isEmpty() && !carryOver.equals("") && !carryOver.equalsIgnoreCase("null")) {
	                carryOverValue = carryOver.equalsIgnoreCase("true");
	            }
	            // reparent is called with nulls where moveClassification passes the moved class
	            // and the new parent, and with the path id where moveClassification passes the
	            // current parent's id.
	            classObj.reparent(context, null, parentId, null, carryOverValue);
	            
	            // Success returns an empty 200.
	            return Response.ok().build();
	        }
	        catch (WebApplicationException e)
	        {
	            throw e;
	         }
	        catch (Exception e)
	        {
	            // Failures are wrapped into an HTTP error.
	            throw new WebApplicationException(sendWebApplicationException(e));
	        }
	    }
		

        /**
         * Remove Parts from Classification
         *
         * @param request, objectId, objectIds
         * @return Response
         *
         * @throws Exception
         */
		@POST
		@Path("/{id}/removeClassifiedItems")
		@Consumes(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
		public Response removeClassifiedItems(@Context HttpServletRequest request, @PathParam("id") String objectId,
				ObjectIds objectIds) throws Exception
		{            
			// Locale to be used for sending back translated message
			Locale locale = new Locale("en-US");
			// Same header parsing; this endpoint's catch passes a null locale, so the parsed
			// locale is only used for the bundle message below.
			String language = request.getHeader("Accept-Language");
			if ((language != null) && (!language.trim().isEmpty()))
			{
				String[] attrValue = language.split(",");
				language = attrValue[0];
				locale = new Locale(language);
			}

			// Items that could not be removed are reported back by name rather than as an HTTP
			// error.
			try
			{
				// Perform authentication
				matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);

				// Without a context the content is no longer accessible
				if (context != null)
				{
					// A helper with no bound object is enough because the class id is passed
					// explicitly to removeObjects.
					Classification classificationCentral = new Classification();
					List<ObjectId> listObject = objectIds.getObjectId();
					String[] strArray;
					// strAction, remResult and strErrorMsg start empty and are filled only on the
					// partial-failure path.
					String strAction = "";
					String remResult = "";
					String strErrorMsg = ""; 
					// A null or empty id list gives 304 Not Modified without calling the helper.
					if (listObject != null && !listObject.isEmpty())
					{
						// One slot per requested item id, in request order.
						strArray = new String[listObject.size()];
						int i = 0;
						for (ObjectId obj : listObject)
						{
							strArray[i] = obj.getId();
							i++;
						}
						// The returned string lists the ids of items not removed before a '|', and
						// may carry a server message after a '%'.
						String pNames = classificationCentral.removeObjects(context, strArray,LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM, objectId, null);
						
						int itemsRemCnt = 0;
						StringBuilder finalItemsRemList = new StringBuilder();
						
						// Everything after the first '%' is the message sent to the client;
						// without a '%' the message stays empty.
						int absPrivNdx = pNames.indexOf('%');
						remResult = (absPrivNdx == -1) ? "" : pNames.substring(absPrivNdx+1); // error message to be sent to the client
						// The string must contain '|'; without it, substring(0, -1) throws and the
						// generic catch reports a RemoveContent error.
						int itemsRemListNdx = pNames.indexOf('|');
						// For example "id1,id2|...%Denied" leaves pNames "id1,id2" and remResult
						// "Denied".
						pNames = pNames.substring(0, itemsRemListNdx);
						
						// Each comma-separated id is trimmed and looked up for its name, and the
						// names are joined by spaces while being counted.
						StringTokenizer st2  = new StringTokenizer(pNames, ",");
						DomainObject domItem;
						while (st2.hasMoreTokens()) {
							domItem = new DomainObject(st2.nextToken().trim());
							// One getInfo call per item left behind, so the cost grows with the
							// number of items not removed.
							finalItemsRemList.append(domItem.getInfo(context, "name")).append(" ");
							itemsRemCnt++;
						}

						// Any name collected means some items stayed, so a failure body is built;
						// an empty list before '|' means every item was removed.
						if(finalItemsRemList.length()>0) {
							// The server message wins when a '%' was present; otherwise a
							// localized bundle text about missing privilege on the parent library
							// is used.
							strErrorMsg= (absPrivNdx != -1) ? remResult : EnoviaResourceBundle.getProperty(context, "emxLibraryCentralStringResource", locale,"RemoveContent.NoAccessPrivilegeOnParentLibrary");
							strAction="failure";
							JsonObjectBuilder errorDetails = Json.createObjectBuilder();
							errorDetails.add("errorMsg", strErrorMsg);
							// itemsNotRemoved holds space-separated names and itemsNotRemovedCount
							// their number; for example two items left give "Part A Part B" and 2.
							errorDetails.add("itemsNotRemoved", finalItemsRemList.toString().trim());
							errorDetails.add("itemsNotRemovedCount", itemsRemCnt);
							JsonObjectBuilder responseBuilder = Json.createObjectBuilder();
							responseBuilder.add("status", strAction);
							responseBuilder.add("error", errorDetails);	
							
							String jsonResponse = responseBuilder.build().toString();
							// Partial failure is still sent with HTTP 200 and no caching.
							return buildResponseWithNoCache(true, jsonResponse, HttpServletResponse.SC_OK, "");
						}
					} else {
						// Nothing to remove: 304 Not Modified.
						return Response.notModified().build();
					}

					// All requested items were removed: empty 200.
					return Response.ok().build();
				}
				
				// Same "no longer accessible" JSON as the add endpoints when no context was
				// obtained.
				JsonObjectBuilder responseBuilder = Json.createObjectBuilder();
				responseBuilder.add("status", "failure");
				responseBuilder.add("error", "This content is no longer accessible. Refresh the widget. "
						+ "The object may have been deleted or you may no longer have the required access.");
				String jsonResponse = responseBuilder.build().toString();
				
				return buildResponseWithNoCache(true, jsonResponse, HttpServletResponse.SC_OK, "");
			}
			catch (WebApplicationException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				// Re-authenticates to give the error mapper a context.
				matrix.db.Context context = authenticate(request,
						LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
				// The RemoveContent message is resolved with a null locale instead of the header
				// locale.
				JsonObject job = LibraryAuthServices_errorMapping.getJsonObject(context,
						"RemoveContent", e, null);
				return buildResponseWithNoCache(true, job.toString(), HttpServletResponse.SC_OK, "");
			}
		}

        /**
		 * Update Classification or Library
		 *
		 * @param request
		 * @param objectId
		 * @param classObj
		 * @return Response
		 *
		 * @throws Exception
		 */
		@POST
		@Path("/{id}/update")
		@Consumes(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
		public Response update(@Context HttpServletRequest request, @PathParam("id") String objectId,
				com.calnera.apps.library.jaxb.Class classObj) throws Exception
		{
			// Updates a class or library from the non-null fields of the request body.
			try
			{
				// Perform authentication
				matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
				// Requires the librarian role.
				hasLibrarianRole(context);
				
				// The path id is always sent; name, title, owner and description are added only
				// when present.
				HashMap paramMap = new HashMap();
				paramMap.put("id", objectId);
				// A null field is left out of the map altogether, so the JPO never receives that
				// key.
				if(null!=classObj.getName()){
					paramMap.put("name", classObj.getName());
				}
				if(null!=classObj.getTitle()){
					paramMap.put("title", classObj.getTitle());
				}
				if(null!=classObj.getOwner()){
					paramMap.put("owner", classObj.getOwner());
				}
				if(null!=classObj.getDescription()){
					paramMap.put("description", classObj.getDescription());
				}

				// The JPO's return value is not used; success is inferred from the absence of an
				// exception.
				JPO.invoke(context, "emxLibraryCentralCommon", null, "updateLBCObject", JPO.packArgs(paramMap), null);
				
				// Success returns an empty 200.
				return Response.ok().build();
			}
			catch (WebApplicationException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw new WebApplicationException(sendWebApplicationException(e));
			}
		}
    	
    	
        /**
		 * Move Classification
		 *
		 * @param request
		 * @param parentId
		 * @param carryOver
		 * @param objectId
		 * @return Response
		 *
		 * @throws Exception
		 */
		@POST
		@Path("/{id}/moveClass")
		@Consumes(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
		public Response moveClassification(@Context HttpServletRequest request, @PathParam("id") String parentId, @QueryParam("carryOver") String carryOver, ObjectId objectId) throws Exception
		{
			// Authenticated outside the try so the catch can abort the transaction on the same
			// context; if authentication throws, no transaction exists and the exception leaves
			// the method.
			matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
			try 
			{	
				// The role check runs inside the try, before the transaction starts.
				hasLibrarianRole(context);				
				// The helper is bound to the path id (parentId); the body id is passed to reparent
				// as a separate argument.
				com.calnera.apps.classification.Classification classObj = new com.calnera.apps.classification.Classification(parentId);
				// getParent on the path id returns a map whose physicalid is that object's current
				// parent.
				Map map = (Map)JPO.invoke(context, "emxLibraryCentralUtil", null, "getParent", new String[]{parentId}, Map.class);
				// This physical id becomes the third argument to reparent.
				String objectParentId = (String)map.get("physicalid");
				// Determine if carryOver is true or false. False value is determined if it is anything but "true"
				boolean carryOverValue = false;
				// Same carryOver rule as removeClassification: only "true" in any case yields
				// true.
				if (null != carryOver && !carryOver.isEmpty() && !carryOver.equals("") && !carryOver.equalsIgnoreCase("null"))
				{
					carryOverValue = carryOver.equalsIgnoreCase("true");
				}
				
				// The transaction covers only the reparent call, after all reads are done.
				ContextUtil.startTransaction(context, true);    
				classObj.reparent(context, parentId, objectParentId, objectId.getId(), carryOverValue);
				// Committed only when reparent returns normally; an exception goes to the abort
				// below.
				ContextUtil.commitTransaction(context);

				return Response.ok().build();
			}
			catch (WebApplicationException e)
			{
				throw e;
				
			}
			catch (Exception e)
			{
				// Aborts the transaction opened above before wrapping the error.
				ContextUtil.abortTransaction(context);
				throw new WebApplicationException(sendWebApplicationException(e));
			}			
		} 
		
		/**
		 * Move Class in Widget
		 *
		 * @param request
		 * @param childId
		 * @param carryOver
		 * @param objectId
		 * @return Response
		 *
		 * @throws Exception
		 */
		@POST
		@Path("/{id}/moveClassification")
		@Consumes(value = { MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
		public Response moveClassInWidget(@Context HttpServletRequest request, @PathParam("id") String childId,
				@QueryParam("carryOver") String carryOver, ObjectId objectId) throws Exception
		{
			// Authenticated outside the try so the catch can abort and map errors with this
			// context.
			matrix.db.Context context = authenticate(request,
					LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
			try
			{
				// Requires the librarian role.
				hasLibrarianRole(context);
				// Both lists start empty so the checks below still work when the target is not a
				// general class.
				List inheritedattributeList = new ArrayList<>();
				List lostAttributeList = new ArrayList<>();
				
				// Locale to be used for sending back translated message
				Locale locale = new Locale("en-US");
				// Same Accept-Language parsing as elsewhere; the locale is used only when
				// inherited attributes are added.
				String language = request.getHeader("Accept-Language");
				if ((language != null) && (!language.trim().isEmpty()))
				{
					String[] attrValue = language.split(",");
					language = attrValue[0];
					locale = new Locale(language);
				}

				// getParent on the path id gives the physical id used as targetClassPhyId for the
				// attribute checks and the reparent call.
				Map map = (Map) JPO.invoke(context, "emxLibraryCentralUtil", null,
						"getParent", new String[] { childId }, Map.class);
				String targetClassPhyId = (String) map.get("physicalid");

				// Determine if carryOver is true or false. False value is determined if it is anything but "true" 
				boolean carryOverValue = false;
				// Only "true" in any case sets carryOverValue; the raw carryOver string is still
				// tested separately below.
				if (null != carryOver && !carryOver.isEmpty() && !carryOver.equals("") && !carryOver.equalsIgnoreCase("null"))
				{
					carryOverValue = carryOver.equalsIgnoreCase("true");
				}

				// The JSON answer is filled step by step and always sent with HTTP 200.
				JsonObjectBuilder jsonObject = Json.createObjectBuilder();
				com.calnera.apps.classification.Classification classObj = new com.calnera.apps.classification.Classification(childId);
				// The recursive count of classified items under the path class is always reported,
				// whether or not a move happens.
				jsonObject.add("noOfClassifiedItemsAffected", classObj.getRecursiveEndItemCount(context));

				// Inherited and lost attributes are computed only when the target object is a kind
				// of general class; otherwise both lists stay empty.
				if (new DomainObject(targetClassPhyId).isKindOf(context, LibraryCentralConstants.TYPE_GENERAL_CLASS)) {
					// Inherited attributes are those that would come from the target when the path
					// class moves there.
					inheritedattributeList = ClassificationAttributeUtil.getInheritedAttributesOnClassMove(context, childId, targetClassPhyId);
					// Lost attributes are derived from the inherited list and the body object id.
					lostAttributeList = ClassificationAttributeUtil.getLostAttributesOnClassMove(context, inheritedattributeList, objectId.getId());
				}

				// An empty carryOver is a preview: it reports hasInheritedAttributes as true when
				// any lost attribute exists, and no move is made.
				if ("".equals(carryOver)) {
					if (lostAttributeList.size() == 0) {
						jsonObject.add("hasInheritedAttributes", false);
					} else {
						jsonObject.add("hasInheritedAttributes", true);
					}
				}

				// The move runs for any carryOver other than "": "true" carries attributes, while
				// "false", other strings or a missing parameter move without them. For example a
				// null carryOver gives false here and a non-empty comparison, so the move still
				// runs.
				if (carryOverValue || (!carryOverValue && !"".equals(carryOver))) {
					// The attribute additions and the reparent share one transaction, so both take
					// effect or neither does.
					ContextUtil.startTransaction(context, true);
					// Inherited attributes are added only for carryOver "true" with a non-empty
					// list.
					if ("true".equalsIgnoreCase(carryOver) && !inheritedattributeList.isEmpty()) {
						ClassificationAttributeUtil.addClassAttributesForWidget(context, childId, inheritedattributeList,
								locale);
					}
					// The widget variant of reparent takes the path id, the resolved physical id
					// and the body id.
					classObj.reparentInWidget(context, childId, targetClassPhyId, objectId.getId());
					ContextUtil.commitTransaction(context);
					// classMoveOperation is present only when the move ran, so its absence marks a
					// preview answer.
					jsonObject.add("classMoveOperation", "Success");
				}
				// Returned as a no-cache JSON body with HTTP 200.
				return buildResponseWithNoCache(true, jsonObject.build().toString(), HttpServletResponse.SC_OK, "");
			}
			catch (WebApplicationException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				// Aborts the transaction, then maps the error under MoveClass with a null locale
				// and still answers with 200.
				ContextUtil.abortTransaction(context);
				JsonObject job=LibraryAuthServices_errorMapping.getJsonObject(context,"MoveClass", e, null);
				return buildResponseWithNoCache(true, job.toString(), HttpServletResponse.SC_OK, "");
			}	
		}
    	    	
    	
        /**
         * Get attached reference documents
         *
         * @param request
         * @param objectId
         *
     * @throws Exception
         */
        @GET
        @Path("/{id}/getAttachedDocuments")
        @Produces(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
        public Response getAttachedDocument(@Context HttpServletRequest request, @PathParam("id") String objectId) throws Exception
        {
            // Lists the reference documents of the path object as ObjectId beans.
            try
            {
                // Perform login to login
                    matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
                    // This read requires the librarian role rather than the library-user role.
                    hasLibrarianRole(context);

                    // The empty list is replaced by the JPO result.
                    MapList attachedDocs = new MapList();

                    // Assembly business logic and fetching Library Centrl JPO class
                    attachedDocs = (MapList)JPO.invoke(context, "emxLibraryCentralUtil", null, 
                    		"getReferenceDocument", new String[]{objectId}, MapList.class);
                    
                    // ObjectIds wraps the converted document ids.
                    ObjectIds objectIds = new ObjectIds();
                    
                    // Covert to JAXB objects
                    List docIds = LibraryCentralResourceUtil.convertToJAXBObjects(attachedDocs, ObjectId.class);
                    objectIds.getObjectId().addAll(docIds);

                    // An empty result gives an empty ObjectIds body with 200.
                    return Response.ok(objectIds).build();
            }
            catch (WebApplicationException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                // Failures are wrapped into an HTTP error.
                throw new WebApplicationException(sendWebApplicationException(e));
            }
        }  
        
    	/**
         * Attach reference documents to a classification
         *
         * @param request
         * @param objectId
         * @param objectIds
         *
     * @throws Exception
         */
        @POST
        @Path("/{id}/setAttachedDocuments")
        @Consumes(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
        public Response setAttachedDocument(@Context HttpServletRequest request, @PathParam("id") String objectId, ObjectIds objectIds) throws Exception
        {                                 
                // Perform login to login
        	matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM); 
        	
        // Connects each listed document to the path class with the reference-document
        // relationship, all or nothing.
        try {   
        	// Requires the librarian role.
        	hasLibrarianRole(context);
        	
            // The path object is the from side of every connection made below.
            DomainObject fromObject = new DomainObject(objectId);
        	// The from object must be a kind of Classification; this check runs before any
        	// transaction starts.
        	if(!fromObject.isKindOf(context, LibraryCentralConstants.TYPE_CLASSIFICATION)) {
        		 throw new Exception("The From side object is not of Type Classification");
        	}
        	
            // The symbolic relationship name is resolved through the schema property to the actual
            // relationship name.
            String relationshipType = PropertyUtil.getSchemaProperty(context, "relationship_ReferenceDocument");
            // The ids come from the request body in order.
            List<ObjectId> listObjectId = objectIds.getObjectId();
            boolean isKindOfDocuments = false;
        
        	Iterator toiterator = listObjectId.iterator();
        	// One transaction spans all connections; for example [docA, partB] connects docA, then
        	// partB throws and the abort below undoes docA's link as well.
        	ContextUtil.startTransaction(context, true);
        	
    		while (toiterator.hasNext())
    		{ 
    			String toObjectId = ((ObjectId) toiterator.next()).getId(); 
    			DomainObject toObjectDO = new DomainObject(toObjectId);
    			// Every to-side object must be a kind of the documents type.
    			isKindOfDocuments = toObjectDO.isKindOf(context, LibraryCentralConstants.TYPE_DOCUMENTS);
    			if(isKindOfDocuments) {
    	            // Each connection goes from the class to the document.
    	            DomainRelationship.connect(context, fromObject, relationshipType, toObjectDO);
    			} else {
       		 		throw new Exception("The To side object is not of Type DOCUMENTS");
       	 		}
    		}

    		// An empty id list still opens and commits an empty transaction and returns 200.
    		ContextUtil.commitTransaction(context);
            return Response.ok().build(); 
         }
            catch (WebApplicationException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                // Aborts before wrapping, so no partial set of links is kept.
                ContextUtil.abortTransaction(context);
                throw new WebApplicationException(sendWebApplicationException(e));
            }           
        }   
        
    	   
    	/**
    	  * Get Parent Library
    	  *
    	  * @param request
    	  * @param objectId
    	  *
    	  * @throws Exception
    	  */
    	  @GET
    	  @Path("/{id}/parentLibrary")
    	  @Produces(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
    	  public Response GetParentLibrary(@Context HttpServletRequest request, @PathParam("id") String objectId) throws Exception
    	  {
    	      // Returns the library that contains the path object.
    	      MapList objectInfo = new MapList();
    	      try
    	      {
    	      	// Perform login to login
    	      	matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
    	      	// Reading the parent library needs only the library-user role.
    	      	hasLibraryUserRole(context);
    	          
    	          // Assembly business logic and fetching Library Centrl JPO class
    	          objectInfo = (MapList)JPO.invoke(context, "emxLibraryCentralUtil", null, "getParentLibrary", new String[]{objectId}, MapList.class);
    	          
    	          // Covert to JAXB objects
    	          Class libJAXBObj = com.calnera.apps.library.jaxb.Library.class;
    	      
    	          // Each map from the JPO becomes a Library bean.
    	          List libJAXBObjs = LibraryCentralResourceUtil.convertToJAXBObjects(objectInfo, libJAXBObj);

    	          // Only the first library is returned; an empty result throws in get(0) and is
    	          // wrapped by the catch.
    	          return Response.ok(libJAXBObjs.get(0)).build();
    	      }
    	      catch (WebApplicationException e)
    	      {
    	          // Just throw it. Exception Handler will deal with it.
    	          throw e;
    	       }
    	      catch (Exception e)
    	      {
    	          // Failures are wrapped into an HTTP error.
    	          throw new WebApplicationException(sendWebApplicationException(e));
    	      }
    	  }  
    	  
        /**
         * Method for updating the classificationAttribute Without the use of JPO. 
         * 
         * @param request
         * @param ItemId
         * @param modifyclassesJobj
         * @throws Exception
         */
		@POST
		@Path("/{ItemId}/ModifyClassificationAttributeValues")
		@Consumes(value = { MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
		public Response modifyClassificationAttributeValues(@Context HttpServletRequest request,
				@PathParam("ItemId") String ItemId, Objects modifyclassesJobj) throws Exception
		{

			// successList collects ids of objects modified, and failedMap maps each failed id to
			// the caught exception or to the access message.
			List<String> successList = new ArrayList<>();
			// The map's values mix exception objects and strings, and both end up in the Failed
			// part of the answer.
			HashMap failedMap = new HashMap();
			// tempAr is declared but not read in this method.
			String tempAr = "";
			JSONObject jsonModified = new JSONObject();

			// Authenticated outside the try; no role check is made, access is tested per object
			// below.
			matrix.db.Context ctx = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
			String emxStringResource = "emxLibraryCentral";
			// The session language, not the request header, selects the language of the access
			// message.
			String lang = ctx.getSession().getLanguage();
			// The access-denied message is fetched once up front and reused for every object
			// without modify access.
			String userMsg = EnoviaResourceBundle.getProperty(ctx, emxStringResource, new Locale(lang),
					"emxLibraryCentral.AllowedAccess.AccessNotAllowed");
			String obResp = "";
			try
			{ 
				HashMap listOfAttributes = new HashMap();
				// The JPO is asked for the attribute names of the path item that may be modified.
				listOfAttributes.put("objectId", ItemId);
				// Getting a Maplist of all the attributeNames which can be modified. 
				MapList attributeDetails = (MapList) JPO.invoke(ctx , "emxLibraryCentralClassificationAttributes", null, "getListOfAttributesNames", JPO.packArgs(listOfAttributes), MapList.class);
				// One transaction spans every object, and the finally block commits it whatever
				// happens, including when an exception escapes.
				ContextUtil.startTransaction(ctx, true);
				List attValues = modifyclassesJobj.getObject();
				// The loop counter is 1-based, so every list read uses i - 1.
				for (int i = 1; i <= attValues.size(); i++)
				{
					StringBuffer sbTemp = new StringBuffer();
					// The command uses positional placeholders: $1 is the object id, then each
					// allowed attribute adds a $n for its name and one for its value.
					sbTemp.append("modify bus ").append("$1");
					List<Attribute> lAttrs;
					// The attributes to set are those carried by the current object of the
					// request.
					lAttrs = ((com.calnera.apps.library.jaxb.Object) attValues.get(i - 1)).getAttributes().getAttribute();
					ArrayList<String> alIDs = new ArrayList();
					alIDs.add(((com.calnera.apps.library.jaxb.Object) attValues.get(i - 1)).getId());
					// iCount starts at 1 because $1 is already taken by the object id.
					int iCount = 1;
					// sbTemp is used in building the argument for modifying. list of names and values. 
					for (int j = 0; j < lAttrs.size(); j++)
					{
						// For example two allowed attributes give "modify bus $1 $2 $3 $4 $5" with
						// alIDs [id, nameA, valueA, nameB, valueB].
						if(attributeDetails.contains(lAttrs.get(j).getName())){ 
								sbTemp.append(" $").append(++iCount);
								alIDs.add(lAttrs.get(j).getName());
								sbTemp.append(" $").append(++iCount);
								// The value written is the one the request carries in the
								// attribute's default field.
								alIDs.add(lAttrs.get(j).getDefault());
						}
						}
					// An object with no allowed attributes still runs the bare "modify bus $1"
					// command.
					String sbTemp1 = sbTemp.toString();
					// Getting the access mask of the object being modified
					Access accessMask = new DomainObject(alIDs.get(0)).getAccessMask(ctx);
					// Without modify access the object goes straight to failedMap with the access
					// message.
					if(accessMask.hasModifyAccess()){
					try
					{	
						// The command runs under the pushed context, and popContext in finally
						// restores the caller's context even when the command throws.
						ContextUtil.pushContext(ctx);
						try
						{
							// The argument list binds the placeholders in order, so names and
							// values reach the command only as bound arguments.
							MqlUtil.mqlCommand(ctx, sbTemp1, true, alIDs);
							// An id is recorded as successful only after its command returns.
							successList.add(((com.calnera.apps.library.jaxb.Object) attValues.get(i - 1)).getId());
						}
						finally
						{
							// Pops whatever pushContext pushed, keeping the context stack balanced
							// per object.
							ContextUtil.popContext(ctx); 
						}
					}
					catch (Exception e)
					{
						// A failure is recorded and the loop continues, so one failing object does
						// not stop the others.
						failedMap.put( ((com.calnera.apps.library.jaxb.Object) attValues.get(i - 1)).getId(),e);// updating the failedMap with the list of failed modification and error thrown during that operation
					}
					}else {
						// Objects lacking modify access are listed with the localized message
						// instead of an exception.
						failedMap.put( ((com.calnera.apps.library.jaxb.Object) attValues.get(i - 1)).getId(),userMsg);// updating the failedMap with the list of failed modification and error thrown during that operation
					}

				}

				// The answer is JSON with Failed and Success keys and is sent with 200 even when
				// every object failed.
				jsonModified.put("Failed",failedMap);
				jsonModified.put("Success", successList);
				obResp = jsonModified.toString();
				// The body is a JSON string set as the response entity.
				return Response.ok().entity(obResp).build();
			}
			finally
			{
				// Commits all successful modifications together, whether the loop finished or an
				// exception is on its way out.
				ContextUtil.commitTransaction(ctx);
			}
		}

        /**
         * Returns the attributes of the path object with labels in the caller's language, sorted
         * by label.
         */
        @GET
        @Path("/{id}/getclassificationattributes")
        @Produces(value = { MediaType.APPLICATION_XML,  MediaType.APPLICATION_JSON })
        public Response getAllAttributes(@Context HttpServletRequest request, @PathParam("id") String objectId) throws Exception
        {
            // The empty list is replaced by the JPO result.
            MapList objectInfo = new MapList();
            try
            {
                // Reading attributes needs only the library-user role.
                matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
                hasLibraryUserRole(context);
                                
                // Pass User Locale from request header 
                Locale locale = new Locale("en-US");
            	String language = request.getHeader("Accept-Language");
            	// Unlike the other endpoints, the header is not trimmed here, so a header of
            	// spaces is used as the language.
            	if((language != null) && !("".equals(language))){
            		String []attrValues = language.split(",");
            		language = attrValues[0];
            		// The first entry of the header becomes the locale's language string.
            		locale = new Locale(language);
            	}
                
            	Map listOfAttributes = new HashMap();
            	listOfAttributes.put("objectId", objectId);
            	// The locale travels to the JPO inside the packed map under the key locale.
            	listOfAttributes.put("locale", locale);
    			
                // The JPO builds one map per attribute, with labels resolved for the given locale.
                objectInfo = (MapList)JPO.invoke(context, "emxLibraryCentralClassificationAttributes", null, "getListOfAttributes", JPO.packArgs(listOfAttributes), MapList.class);
                              
                // Covert to JAXB objects
                List attributes = LibraryCentralResourceUtil.convertToJAXBObjects(objectInfo, Attribute.class);
                // Attributes are sorted by NLS label in natural String order; a null label makes
                // the comparator throw, and the generic catch wraps it.
                attributes.sort(Comparator.comparing(Attribute::getNls_label));
                // The sorted list becomes the Attributes wrapper's content.
                Attributes attrsList = new Attributes();
                attrsList.getAttribute().addAll(attributes);

                return Response.ok(attrsList).build();
            }
            catch (WebApplicationException e)
            {
                // Just throw it. Exception Handler will deal with it.
                throw e;
             }
            catch (Exception e)
            {
                throw new WebApplicationException(sendWebApplicationException(e));
            }
        }          
        
		/**
		 * Replace content By Revision
		 *
		 * @param request
		 * @param objectId, jsobj
		 * @return Response
		 *
		 * @throws Exception
		 */
		@POST
		@Path("/{id}/replaceByRevision")
		@Consumes(value = { MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
		public Response replaceByRevision(@Context HttpServletRequest request, @PathParam("id") String objectId,
				String jsobj) throws Exception
		{
			// Locale to be used for sending back translated message
			Locale locale = new Locale("en-US");
			// Same header parsing as the add endpoints; the locale is used only for the error
			// message.
			String language = request.getHeader("Accept-Language");
			if ((language != null) && (!language.trim().isEmpty()))
			{
				String[] attrValue = language.split(",");
				language = attrValue[0];
				locale = new Locale(language);
			}
			
			// Swaps classified items: the ids in IDsRemoved are taken off and those in IDsAdded
			// are put on, in one helper call.
			try
			{
				// Perform authentication
				matrix.db.Context context = authenticate(request, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);

				// Without a context the content is no longer accessible
				if (context != null)
				{
					// The helper is bound to the path class, which is also passed under classId.
					Classification classificationCentral = new Classification(objectId);
					// The body arrives as a raw JSON string and is parsed here rather than bound
					// to a JAXB bean.
					JsonObject jObject = JsonServices.getJsonObject(jsobj);
					// Both fields are read as single strings and split into id arrays by
					// Classification.splitIds.
					String itemsRemoved = JsonServices.getString(jObject, "IDsRemoved");
					String IDsAdded  = JsonServices.getString(jObject, "IDsAdded");
					String[] splitObjectIdsRemoved = Classification.splitIds(itemsRemoved);
					String[] splitObjectIdsAdded = Classification.splitIds(IDsAdded);
					
					// The helper reads classId, splitObjectIdsRemoved and splitObjectIdsAdded from
					// the packed map.
					HashMap programMap = new HashMap();
					programMap.put("classId", objectId);
					programMap.put("splitObjectIdsRemoved", splitObjectIdsRemoved);
					programMap.put("splitObjectIdsAdded", splitObjectIdsAdded);
					// Any failure here is reported as an AddContent JSON error by the catch below.
					classificationCentral.replaceByContentUsingREST(context,JPO.packArgs(programMap));

					// Success returns an empty 200.
					return Response.ok().build();
				}
				
				// Same "no longer accessible" JSON as the other widget endpoints when no context
				// was obtained.
				JsonObjectBuilder responseBuilder = Json.createObjectBuilder();
				responseBuilder.add("status", "failure");
				responseBuilder.add("error", "This content is no longer accessible. Refresh the widget. "
						+ "The object may have been deleted or you may no longer have the required access.");
				String jsonResponse = responseBuilder.build().toString();
				
				// Sent with HTTP 200 and no caching.
				return buildResponseWithNoCache(true, jsonResponse, HttpServletResponse.SC_OK, "");
			}
			catch (WebApplicationException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				// Re-authenticates because the try's context is out of scope in the catch.
				matrix.db.Context context = authenticate(request,
						LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
				JsonObject job = LibraryAuthServices_errorMapping.getJsonObject(context,
						"AddContent", e, locale);
				// Replace errors are mapped under the AddContent key with the header locale.
				return buildResponseWithNoCache(true, job.toString(), HttpServletResponse.SC_OK, "");
			}
		}    	
    	
    	    	
}
