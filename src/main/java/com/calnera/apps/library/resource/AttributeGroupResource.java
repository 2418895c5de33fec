/*
 * Exposes attribute groups over REST under /attributeGroup: reading one or all groups, creating
 * and deleting groups, changing the attributes in a group, listing the classes that use a group,
 * and checking attributes against keywords. Each endpoint first builds a matrix.db.Context from
 * the servlet request with authenticate, passing the library product trigram. It then packs its
 * inputs into a HashMap and hands them to a JPO program through JPO.invoke, or queries attributes
 * directly with MqlUtil. JAXB request bodies are turned into MapLists with
 * LibraryCentralResourceUtil before the call, and returned MapLists are turned back into JAXB
 * objects for the response. The class has no fields, so each request works only on its own context
 * and maps.
 */
package com.calnera.apps.library.resource;

import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.jaxb.Attribute;
import com.calnera.apps.library.jaxb.AttributeGroup;
import com.calnera.apps.library.jaxb.AttributeGroups;
import com.calnera.apps.library.jaxb.Classes;
import com.calnera.apps.library.jaxb.ObjectId;
import com.calnera.apps.library.jaxb.ObjectIds;
import com.calnera.apps.library.resource.util.LibraryCentralRESTService;
import com.calnera.apps.library.resource.util.LibraryCentralResourceUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import matrix.db.JPO;
import matrix.util.StringList;


/**
 * authenticate and checkStringForBadChars come from LibraryCentralRESTService; every endpoint
 * calls authenticate before any JPO or MQL work, because the context it returns is what those
 * calls take.
 */
@Path("/attributeGroup")
public class AttributeGroupResource extends LibraryCentralRESTService
{
	/**
	 * Returns one group by exact name: 406 Not Acceptable if the name holds '*', 204 No Content if
	 * the JPO finds nothing, otherwise 200 with the first converted group. A missing name query
	 * parameter leaves name null, so name.contains throws a NullPointerException, which the catch
	 * rethrows unchanged.
	 */
	@GET
	@Produces({ "application/xml", "application/json" })
	public Response getAttributeGroup(
			@Context HttpServletRequest request,
			@QueryParam("name") String name
			) throws Exception
	{
		try
		{
			// '*' is the value getAttributeGroups sends to the same JPO method for its list, so
			// this endpoint refuses it rather than answer a list request through a single-group
			// response.
			if (name.contains("*"))
			{
				return Response.notAcceptable(null).build();
			}
			// The wildcard check above runs before authentication, so a rejected name costs no
			// login work.
			matrix.db.Context ctx = authenticate(request, new String[][]{LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("name", name);
			// The args map is packed with JPO.packArgs for getAttributeGroupsDetails in
			// emxLibraryCentralClassificationAttributes, and the result is cast to MapList.
			MapList attributeGroups= (MapList) JPO.invoke(ctx, "emxLibraryCentralClassificationAttributes", null, "getAttributeGroupsDetails", JPO.packArgs(args), MapList.class);
			List<AttributeGroup> attributeGroupList = LibraryCentralResourceUtil.convertToJAXBObjects(attributeGroups, AttributeGroup.class);
			if (attributeGroupList.size() == 0)
				return Response.noContent().build();
			// If the JPO returns more than one group, only the first in its order is sent and the
			// rest are dropped.
			return Response.ok(attributeGroupList.get(0)).build();
		}
		catch (Exception e)
		{
			// The exception is rethrown as is, unlike the POST endpoints below, which wrap
			// failures or replace them with a 500.
			throw e;
		}

	}
	
	/**
	 * Lists every group the JPO returns for the name '*', wrapped in an AttributeGroups element.
	 * An empty result still gives 200 with an empty wrapper, unlike the 204 from
	 * getAttributeGroup.
	 */
	@GET
	@Path("/attributeGroups")
	@Produces({ "application/xml", "application/json" })
	public Response getAttributeGroups(
			@Context HttpServletRequest request
			) throws Exception
	{
		try
		{
			String name = "*";
			matrix.db.Context ctx = authenticate(request, new String[][]{LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("name", name);
			MapList attributeGroups= (MapList) JPO.invoke(ctx, "emxLibraryCentralClassificationAttributes", null, "getAttributeGroupsDetails", JPO.packArgs(args), MapList.class);
			List<AttributeGroup> attributeGroupList = LibraryCentralResourceUtil.convertToJAXBObjects(attributeGroups, AttributeGroup.class);
			AttributeGroups jaxbAttributeGroups = new AttributeGroups();
			// The wrapper is filled through the list its getAttributeGroup() returns.
			jaxbAttributeGroups.getAttributeGroup().addAll(attributeGroupList);
			return Response.ok(jaxbAttributeGroups).build();
		}
		catch (Exception e)
		{
			throw e;
		}

	}
	
	/**
	 * Creates a group with its attributes from the request body and answers 201 Created, with the
	 * group's query URL as the Location. Names are checked before anything is written: the group
	 * name first, then each attribute name, so one bad name stops the whole create.
	 */
	@POST
	@Path("/create")
	@Consumes({ "application/xml", "application/json" })
	public Response create(
			@Context HttpServletRequest request,
			AttributeGroup params) throws Exception
	{
		try
		{
			matrix.db.Context ctx = authenticate(request, new String[][]{LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
			checkStringForBadChars(ctx, params.getName());
			
	    		
			String name = params.getName();
    			String description = params.getDescription();
    	
    			// The loop below relies on each converted map holding the attribute's name under
    			// the key 'name'.
    			MapList attributes = LibraryCentralResourceUtil.convertToEMatrixCollection( params.getAttribute(), Attribute.class);
    	
    			for (Iterator iterator = attributes.iterator(); iterator.hasNext();)
    			{
    				Map<String,Object> attributeMap = (Map<String,Object>) iterator.next();
    				checkStringForBadChars(ctx, (String) attributeMap.get("name"));
    			}
    	
    			// The JPO receives one 'attributeGroup' entry holding name, description and the
    			// attribute MapList, not flat arguments.
    			Map<String, Object> attributeGroupMap = new HashMap<String, Object>();
    			attributeGroupMap.put("name", name);
    			attributeGroupMap.put("description", description);
    			attributeGroupMap.put("attributes", attributes);
    	
    			Map<String, Object> args = new HashMap<String, Object>();
    			args.put("attributeGroup", attributeGroupMap);
    	
    			
    			// The Location is built from the name the JPO returns, not the requested one.
    			String attributeGroupName =(String) JPO.invoke(ctx, "emxLibraryCentralClassificationAttributes", null, "createAttributeGroupWithAttributes", JPO.packArgs(args), String.class);

			// URI.create throws IllegalArgumentException on characters that are illegal in a URI,
			// which would end in the generic 500 below; the name goes through XSSUtil.encodeForURL
			// before it is appended after 'name='.
			return Response.created(
					URI.create("/attributeGroup?name=" + XSSUtil.encodeForURL(ctx, attributeGroupName))
					).build();
		}
		catch (WebApplicationException wae )
		{
			// A WebApplicationException, such as one raised by authenticate or a name check,
			// passes through with its own status instead of becoming a 500.
			throw wae;
		}
		catch (Exception e)
		{
			// Any other failure becomes a 500 with the exception message as a text/plain body, so
			// the caller sees why the create failed.
			Response.ResponseBuilder builder = Response.serverError();
			builder.type(MediaType.TEXT_PLAIN);
			builder.entity(e.getMessage());
			throw new WebApplicationException(builder.build());
		}

	}
	
	/**
	 * Deletes the group named in the query after checking the caller's role through
	 * emxObjectAccessBase.hasLibrarianRole. The check comes after authenticate because it runs in
	 * that context. A false answer throws a plain Exception, which the generic catch turns into a
	 * 500 whose body is that message.
	 */
	@POST
	@Path("/delete")
	public Response delete(
			@Context HttpServletRequest request,
			@QueryParam("name") String name) throws Exception
	{
		try
		{
			matrix.db.Context ctx = authenticate(request, new String[][]{LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
			Map<String,String> args = new HashMap<String,String>();
			args.put("name", name);
			// The cast Boolean is unboxed for the == comparison, so a null result would throw a
			// NullPointerException and also end in the 500 path.
			if (((Boolean) JPO.invoke(ctx, "emxObjectAccessBase", null, "hasLibrarianRole", null, Boolean.class)) == false)
				throw new Exception("No Libraian Role or equivalent role");

			// The delete is done by emxMultipleClassificationAttributeGroup, a different program
			// from the one used to read and create groups. Its return value is not read.
			JPO.invoke(ctx, "emxMultipleClassificationAttributeGroup", null, "delete" , JPO.packArgs(args));
		
			return Response.ok().build();
		}
		catch (WebApplicationException wae )
		{
			throw wae;
		}
		catch (Exception e)
		{
			// Same text/plain 500 wrapping as in create, carrying the role message or any JPO
			// error.
			Response.ResponseBuilder builder = Response.serverError();
			builder.type(MediaType.TEXT_PLAIN);
			builder.entity(e.getMessage());
			throw new WebApplicationException(builder.build());
		}
	}
	
	/**
	 * Adds new attributes from the body to the existing group named by the query parameter, and
	 * answers 201 with that group's URL. Each attribute name is checked before the JPO call, so
	 * one bad name stops all of them.
	 */
	@POST
	@Path("/createNewAttributes")
	@Produces({ "application/xml", "application/json" })
	@Consumes({ "application/xml", "application/json" })
	public Response createNewAttributes(@Context HttpServletRequest request, @QueryParam("name") String name,
			AttributeGroup params) throws Exception {
		try {
			matrix.db.Context ctx = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM }); 
			MapList attributes = LibraryCentralResourceUtil.convertToEMatrixCollection(params.getAttribute(),Attribute.class);

			for (Iterator iterator = attributes.iterator(); iterator.hasNext();) {
				Map<String, Object> attributeMap = (Map<String, Object>) iterator.next();
				checkStringForBadChars(ctx, (String) attributeMap.get("name"));
			}
			Map<String, Object> attributeGroupMap = new HashMap<String, Object>();
			attributeGroupMap.put("name", name);
			attributeGroupMap.put("attributes", attributes);
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("attributeGroup", attributeGroupMap);
			// Sends the same nested 'attributeGroup' map shape as create, without a description.
			MapList attributeList = (MapList) JPO.invoke(ctx, "emxLibraryCentralClassificationAttributes", null,
					"createNewAttributesInAttributeGroup", JPO.packArgs(args), MapList.class);
			return Response
					.created(URI.create("/attributeGroup?name=" + XSSUtil.encodeForURL(ctx, name))).build();
		} catch (WebApplicationException wae) {
			throw wae;
		} catch (Exception e) {
			// Unlike create and delete, a failure here gives a bare 500 with no message body;
			// every endpoint below does the same.
			return Response.serverError().build();
		}
	}

	/**
	 * Removes local attributes from the group named in the query. The body lists them as
	 * ObjectIds, and their id strings are forwarded as a StringList. An empty ObjectIds list still
	 * calls the JPO, with an empty StringList.
	 */
	@POST
	@Path("/deleteLocalAttributes")
	@Produces({ "application/xml", "application/json" })
	@Consumes({ "application/xml", "application/json" })
	public Response deleteLocalAttributes(@Context HttpServletRequest request, @QueryParam("name") String name,
			ObjectIds params) throws Exception {
		try {
			matrix.db.Context ctx = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			List<ObjectId> attributeIds = params.getObjectId();

			StringList attributes = new StringList();
			for (ObjectId f : attributeIds) {
				attributes.add( f.getId());
			}
			Map<String, Object> attributeGroupMap = new HashMap<String, Object>();
			attributeGroupMap.put("name", name);
			// The list is nested under 'attributeGroup' with the key 'attributes', the same shape
			// createNewAttributes sends to this JPO program, but here it holds plain id strings
			// instead of maps.
			attributeGroupMap.put("attributes", attributes);
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("attributeGroup", attributeGroupMap);
			JPO.invoke(ctx, "emxLibraryCentralClassificationAttributes", null, "deleteLocalAttributesInAttributeGroup", JPO.packArgs(args));
			return Response.ok().build();
		} catch (WebApplicationException wae) {
			throw wae;
		} catch (Exception e) {
			return Response.serverError().build();
		}
	}

	@POST
	@Path("/modifyLocalAttributes")
	@Consumes({ "application/xml", "application/json" })
	public Response modifyLocalAttributes(@Context HttpServletRequest request, @QueryParam("name") String name,
			AttributeGroup params) throws Exception {
		try {
			matrix.db.Context ctx = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			MapList attributes = LibraryCentralResourceUtil.convertToEMatrixCollection(params.getAttribute(),Attribute.class);

			Map<String, Object> attributeGroupMap = new HashMap<String, Object>();
			attributeGroupMap.put("name", name);
			attributeGroupMap.put("attributes", attributes);
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("attributeGroup", attributeGroupMap);

			JPO.invoke(ctx, "emxLibraryCentralClassificationAttributes", null, "modifyLocalAttributesInAttributeGroup", JPO.packArgs(args));

			return Response.ok().build();
		} catch (WebApplicationException wae) {
			throw wae;
		} catch (Exception e) {
			return Response.serverError().build();
		}
	}

	/**
	 * Links the attributes whose ids are in the body to the group named in the query, through
	 * emxMultipleClassificationAttributeGroup.addAttributes, and answers 200.
	 */
	@POST
	@Path("/addAttributes")
	@Produces({ "application/xml", "application/json" })
	@Consumes({ "application/xml", "application/json" })
	public Response addAttributes(@Context HttpServletRequest request, @QueryParam("name") String name,
			ObjectIds params) throws Exception {
		try {
			matrix.db.Context ctx = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM }); 
			List<ObjectId> attributeIds = params.getObjectId();

			StringList attributes = new StringList();
			for (ObjectId f : attributeIds) {
				attributes.add( f.getId());
			}
			// This program takes flat 'name' and 'attributeList' keys, not the nested
			// 'attributeGroup' map that the emxLibraryCentralClassificationAttributes methods get,
			// so the key names must match the program being called.
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("name", name);
			args.put("attributeList", attributes);
			JPO.invoke(ctx, "emxMultipleClassificationAttributeGroup", null, "addAttributes", JPO.packArgs(args));
			return Response.ok().build();
		} catch (WebApplicationException wae) {
			throw wae;
		} catch (Exception e) {
			return Response.serverError().build();
		}
	}
	
	/**
	 * Works like addAttributes: the same flat argument map, sent to removeAttributes of the same
	 * program.
	 */
	@POST
	@Path("/removeAttributes")
	@Produces({ "application/xml", "application/json" })
	@Consumes({ "application/xml", "application/json" })
	public Response removeAttributes(@Context HttpServletRequest request, @QueryParam("name") String name,
			ObjectIds params) throws Exception {
		try {
			matrix.db.Context ctx = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			List<ObjectId> attributeIds = params.getObjectId();

			StringList attributes = new StringList();
			for (ObjectId f : attributeIds) {
				attributes.add( f.getId());
			}
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("name", name);
			args.put("attributeList", attributes);
			JPO.invoke(ctx, "emxMultipleClassificationAttributeGroup", null, "removeAttributes", JPO.packArgs(args));
			return Response.ok().build();
		} catch (WebApplicationException wae) {
			throw wae;
		} catch (Exception e) {
			return Response.serverError().build();
		}
	}

	/**
	 * Lists the classes that use the group named in the query, as a Classes element built from the
	 * JPO's MapList.
	 */
	@GET
	@Path("/referencedBy")
	@Produces({ "application/xml", "application/json" })
	public Response referencedBy(@Context HttpServletRequest request, @QueryParam("name") String name) throws Exception {
		try {
			matrix.db.Context ctx = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });

			// The value sent as AGName is the result of FrameworkUtil.encodeURL on the query name.
			String decodedName = FrameworkUtil.encodeURL(name);
			// args is declared with a wildcard value type, so the puts below go through a raw Map
			// cast.
			Map<String, ?> args = new HashMap<String, Object>();
			( (Map) args).put("AGName", decodedName);
			( (Map) args).put("objectSelects", LibraryCentralResourceUtil.getEMatrixProperties(com.calnera.apps.library.jaxb.Class.class));

			// The JAXB Class type drives both the selectables sent as objectSelects and the
			// conversion of the results below, so the two stay in step.
			MapList classMapList = (MapList) JPO.invoke(ctx, "emxMultipleClassificationAttributeGroup", null, "getClassificationsWhereUsed",
					JPO.packArgs(args), MapList.class);
			List<com.calnera.apps.library.jaxb.Class> classList = LibraryCentralResourceUtil.convertToJAXBObjects(classMapList, com.calnera.apps.library.jaxb.Class.class);
			Classes jaxbClasses = new Classes();
			jaxbClasses.getClazz().addAll(classList);

			return Response.ok(jaxbClasses).build();
		} catch (WebApplicationException wae) {
			throw wae;
		} catch (Exception e) {
			return Response.serverError().build();
		}
	}
    /**
     * Reads the classificationAttributes and predicate properties of each attribute named in the
     * body with one MQL print each, and returns a MapList of Name/Predicate pairs in input order.
     * Each attribute has its own try, so a failed lookup marks only that entry and does not fail
     * the request.
     */
    @POST
    @Path("/getAttributesPredicate")
    @Consumes({ "application/xml", "application/json" })
    @Produces({ "application/xml", "application/json" })
    public Response getAttributesPredicate(@Context HttpServletRequest request,
            ObjectIds params) throws Exception
    {
        try
        {
            matrix.db.Context ctx = authenticate(request, new String[][]{LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
            List<ObjectId> attributeIds = params.getObjectId();
            
            String strClassificationAttributes = "classificationAttributes";
            String strPredicate = "predicate";
            
            MapList allAttributesWithPredicage = new MapList();
            
            
            String strUserInput = new String();
            // Declared outside the loop, but every path of each iteration sets it, so no value
            // carries over from one attribute to the next.
            String strPredicateValue = new String();
            Iterator itrAttributes = attributeIds.iterator();
            while(itrAttributes.hasNext())
            {  
               Map mpAttributeWithPredicate = new HashMap();
               String strAttributeName = ((ObjectId) itrAttributes.next()).getId();
              
               String strPredicateString = new String();
               String strIsIPAdvance = new String();
               
               try 
               {
                       // The bound parameters $1 to $3 carry the attribute name and the two
                       // property selects; dump prints the selected values on one comma-separated
                       // line, which the split below relies on.
                       strPredicateString = MqlUtil.mqlCommand(ctx, "print attribute $1 select $2 $3 dump", new String[] {strAttributeName,"property["+strClassificationAttributes +"].value"  ,"property["+ strPredicate  +"].value"});          
                       // A limit of 2 splits only at the first comma, so a predicate containing
                       // commas stays whole; for example, 'true,a,b' gives ['true', 'a,b'] and the
                       // predicate 'a,b'.
                       String[] predicateArray = strPredicateString.split(",",2);
                       // Only the exact string 'true' counts; any other first field, including an
                       // empty one, yields the 'Not A IP Classification attribute' text. An output
                       // of just 'true' with no comma makes predicateArray[1] throw, which lands
                       // in the catch below.
                       if(predicateArray[0].equals("true"))
                   {
                       strIsIPAdvance = predicateArray[0];
                       strPredicateValue = predicateArray[1];
                   }  
                   else
                   {
                       strPredicateValue = "Not A IP Classification attribute";
                   }
                }
                catch (Exception e)
                {
                     // Any exception from the MQL call or the parsing gives this text, so a
                     // missing attribute and an unexpected reply look the same to the caller.
                     strPredicateValue = "Attribute does not exist";  
                }
               
                // The response keys 'Name' and 'Predicate' are capitalised, unlike the lowercase
                // keys sent to the JPOs.
                mpAttributeWithPredicate.put("Name", strAttributeName);
                mpAttributeWithPredicate.put("Predicate",strPredicateValue);
                allAttributesWithPredicage.add(mpAttributeWithPredicate);
            }

            return Response.ok(allAttributesWithPredicage).build();
        }
        catch (WebApplicationException wae )
        {
            throw wae;
        }
        catch (Exception e)
        {
            return Response.serverError().build();
        }
    }
    
    
	//Mapping Keywords and Attributes
    @POST
    @Path("/FindKeywordsCorrespondingAttribute")
    @Consumes({ "application/xml", "application/json" })
    @Produces({ "application/xml", "application/json" })
    public Response FindKeywordsCorrespondingAttribute(@Context HttpServletRequest request,
            ObjectIds params) throws Exception
    {
        // Each body id is 'keyword,type', where type is a data type or a dimension name. The
        // keyword is looked up as an attribute of the same name, and each id gets a JSON object
        // with KeywordName, IsExist, Type, Dimension and ErrorType. ErrorType is 0 on a match, 1
        // on a type or dimension mismatch, 2 when the attribute is not a classification attribute
        // and 3 when the lookup throws.
        try
        {
            matrix.db.Context ctx = authenticate(request, new String[][]{LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
            List<ObjectId> attributeIds = params.getObjectId();
            Iterator it1 = attributeIds.iterator();
            String strClassificationAttributes = "classificationAttributes";
            
			JSONArray JA_AttrKW_Array = new JSONArray(); 
            while(it1.hasNext())
			{
				JSONObject JO_AttrKW_JsonObject = new JSONObject();
                String AttrAndKeyword = ((ObjectId) it1.next()).getId();                
                // An id with no comma leaves only index 0, so every path reads kwNameTypeArr[1]
                // and throws, including the catch below; that second throw escapes to the outer
                // catch and the whole request gets a 500.
                String[] kwNameTypeArr = AttrAndKeyword.split(",",0);
				String attrName = "";  
                 try
                {        
                    // One MQL print returns the classificationAttributes property, the type and
                    // the dimension of the attribute named like the keyword, separated by commas.
                    String MqlResultString = MqlUtil.mqlCommand(ctx, "print attribute $1 select $2 $3 $4 dump", new String[] {kwNameTypeArr[0],"property["+strClassificationAttributes +"].value" ,"type" ,"dimension"});          
                    // Limit 0 drops trailing empty fields, so an empty dimension at the end is not
                    // counted, and the length tests below separate dimensioned reals from
                    // everything else.
                    String[] MqlResultArr = MqlResultString.split(",",0);
                    
                    
                    if(MqlResultArr[0].equals("true")){
                        // Match without a dimension: for example, id 'Count,Integer' against the
                        // output 'true,integer' has equal types ignoring case and two fields,
                        // giving IsExist Yes and ErrorType 0.
                        if(kwNameTypeArr[1].equalsIgnoreCase(MqlResultArr[1]) && MqlResultArr.length <=2){  // Same Name and same datatype or not a real    
                            JO_AttrKW_JsonObject.put("KeywordName", kwNameTypeArr[0]);
                            JO_AttrKW_JsonObject.put("IsExist", "Yes");
                            JO_AttrKW_JsonObject.put("Type", kwNameTypeArr[1]);
                            JO_AttrKW_JsonObject.put("Dimension", "");
							JO_AttrKW_JsonObject.put("ErrorType", "0");
                            
                        }else if (MqlResultArr[1].equalsIgnoreCase("real") && MqlResultArr.length > 2){ // Real type differnet Dimension
                           // A real with a dimension: for example, id 'Weight,Mass' against
                           // 'true,real,DSDim_Mass' strips the prefix to 'Mass', which equals the
                           // keyword type, giving Type Real, Dimension Mass and ErrorType 0.
                           String DimensionName = MqlResultArr[2].replace("DSDim_", "");  // Triming DSDim_                            
                            if(DimensionName.equalsIgnoreCase(kwNameTypeArr[1])){
                                JO_AttrKW_JsonObject.put("KeywordName", kwNameTypeArr[0]);
                                JO_AttrKW_JsonObject.put("IsExist", "Yes");
                                JO_AttrKW_JsonObject.put("Type", "Real");
                                JO_AttrKW_JsonObject.put("Dimension", DimensionName);
                                JO_AttrKW_JsonObject.put("ErrorType", "0");
                                
                            }else{
                                 // Same name but different dimension
                                 JO_AttrKW_JsonObject.put("KeywordName", kwNameTypeArr[0]);
                                 // The dimensions differ, so the keyword's type is reported as the
                                 // wanted Dimension with Type Real, unless it is one of the plain
                                 // types real, String, Integer or Boolean, which the check below
                                 // reports as Type with no dimension.
                                 JO_AttrKW_JsonObject.put("IsExist", "No");
                                 JO_AttrKW_JsonObject.put("Type", "Real");
                                 JO_AttrKW_JsonObject.put("Dimension", kwNameTypeArr[1]);
                                 JO_AttrKW_JsonObject.put("ErrorType", "1");
                                 
                                 if(kwNameTypeArr[1].equalsIgnoreCase("real") || kwNameTypeArr[1].equalsIgnoreCase("String")|| kwNameTypeArr[1].equalsIgnoreCase("Integer")|| kwNameTypeArr[1].equalsIgnoreCase("Boolean")){
                                     JO_AttrKW_JsonObject.put("Type", kwNameTypeArr[1]);
                                     JO_AttrKW_JsonObject.put("Dimension","");
                                 } 
                            }

                        }                        
                        else{
                            
                            // The types differ and no dimension case applies. For example, id
                            // 'Flag,Boolean' against 'true,string' reports Type Boolean, while id
                            // 'Speed,Velocity' against 'true,integer' reports Type Real with
                            // Dimension Velocity, both with ErrorType 1.
                            JO_AttrKW_JsonObject.put("KeywordName", kwNameTypeArr[0]);
							JO_AttrKW_JsonObject.put("IsExist", "No");
                            JO_AttrKW_JsonObject.put("Type", kwNameTypeArr[1]);
                            JO_AttrKW_JsonObject.put("Dimension", "");
							JO_AttrKW_JsonObject.put("ErrorType", "1");
							
                            if(kwNameTypeArr[1].equalsIgnoreCase("real") || kwNameTypeArr[1].equalsIgnoreCase("String")|| kwNameTypeArr[1].equalsIgnoreCase("Integer")|| kwNameTypeArr[1].equalsIgnoreCase("Boolean")){
                                JO_AttrKW_JsonObject.put("Type", kwNameTypeArr[1]);
                                JO_AttrKW_JsonObject.put("Dimension","");
                            }else{
                                JO_AttrKW_JsonObject.put("Type", "Real");
                                JO_AttrKW_JsonObject.put("Dimension", kwNameTypeArr[1]);
                            }
                            
                        }
                    }else{
                        // Not a classification attribute
                        JO_AttrKW_JsonObject.put("KeywordName", kwNameTypeArr[0]);
                        // Any first field other than 'true' gives ErrorType 2, with the keyword's
                        // type reported as given.
                        JO_AttrKW_JsonObject.put("IsExist", "No");
                        JO_AttrKW_JsonObject.put("Type", kwNameTypeArr[1]);
                        JO_AttrKW_JsonObject.put("Dimension", ""); 
						JO_AttrKW_JsonObject.put("ErrorType", "2");
                    }
                    
                    
                }
                catch (Exception e)
                {
                        // Attribute does not exist
                        JO_AttrKW_JsonObject.put("KeywordName", kwNameTypeArr[0]);
                        // A thrown lookup gives ErrorType 3; the type is mapped as in the mismatch
                        // branches, with plain types as Type and anything else as Real with that
                        // Dimension.
                        JO_AttrKW_JsonObject.put("IsExist", "No");                        
                        JO_AttrKW_JsonObject.put("Dimension", "");
						 if(kwNameTypeArr[1].equalsIgnoreCase("real") || kwNameTypeArr[1].equalsIgnoreCase("String")|| kwNameTypeArr[1].equalsIgnoreCase("Integer")|| kwNameTypeArr[1].equalsIgnoreCase("Boolean")){
                                JO_AttrKW_JsonObject.put("Type", kwNameTypeArr[1]);
                                
                            }else{
                                JO_AttrKW_JsonObject.put("Type", "Real");
                                JO_AttrKW_JsonObject.put("Dimension", kwNameTypeArr[1]);
                            }
						JO_AttrKW_JsonObject.put("ErrorType", "3");                        
                }
				JA_AttrKW_Array.put(JO_AttrKW_JsonObject);
           }

            // The array is serialised here with JSONArray.toString, so the body is JSON text
            // rather than a JAXB-mapped entity.
            String sResponse = JA_AttrKW_Array.toString();

            return Response.ok(sResponse).build();
        }
        catch (WebApplicationException wae )
        {
            throw wae;
        }
        catch (Exception e)
        {
            return Response.serverError().build();
        }
    }
	
	//Mapping Keywords and Attributes
    @POST
    @Path("/keywordmapping")
    @Consumes({ "application/xml", "application/json" })
    @Produces({ "application/xml", "application/json" })
    public Response keywordmapping(@Context HttpServletRequest request,
            ObjectIds params) throws Exception
    {
	// Works like FindKeywordsCorrespondingAttribute, except that each id is
	// 'keyword,type,attributeName', so the keyword is checked against the named attribute instead
	// of one with its own name, and each object also carries AttributeName. A missing, empty,
	// 'N/A' or 'N\A' third field yields IsExist NA and ErrorType 4 without any MQL call.
	System.out.println("WEB SERVICE => keywordmapping");
        try
        {
            matrix.db.Context ctx = authenticate(request, new String[][]{LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
            List<ObjectId> attributeIds = params.getObjectId();
            Iterator it1 = attributeIds.iterator();
            String strClassificationAttributes = "classificationAttributes";
            
			JSONArray JA_AttrKW_Array = new JSONArray(); 
            while(it1.hasNext())
			{
				JSONObject JO_AttrKW_JsonObject = new JSONObject();
                String AttrAndKeyword = ((ObjectId) it1.next()).getId();                
                String[] kwNameTypeArr = AttrAndKeyword.split(",",0);
				String attrName = "";  
				System.out.println("kwNameTypeArr len  "+kwNameTypeArr.length);
				System.out.println("kwNameTypeArr len  "+kwNameTypeArr[0]);
				// The short-circuit order matters, because kwNameTypeArr[2] is read only when the
				// length is above 2. Since split drops trailing empty fields, 'Bolt,String,' has
				// length 2 and lands here, and isEmpty only catches an empty third field followed
				// by more, as in 'Bolt,String,,x'.
				if(kwNameTypeArr.length <=2 || "N/A".equals(kwNameTypeArr[2]) || "N\\A".equals(kwNameTypeArr[2]) || kwNameTypeArr[2].isEmpty()){//if there is no matching attribute for Keyword
					System.out.println("Not for MGR  ");
					// For an id with no comma, kwNameTypeArr[1] in this line throws outside the
					// inner try, so the whole request ends in the outer 500.
					System.out.println(" kwNameTypeArr "+kwNameTypeArr[0]+" "+kwNameTypeArr[1]+" "+(kwNameTypeArr.length > 2 ? kwNameTypeArr[2] : ""));
					JO_AttrKW_JsonObject.put("KeywordName", kwNameTypeArr[0]);
                    JO_AttrKW_JsonObject.put("IsExist", "NA");
                    JO_AttrKW_JsonObject.put("Type", kwNameTypeArr[1]);
                    JO_AttrKW_JsonObject.put("Dimension", "");
					JO_AttrKW_JsonObject.put("ErrorType", "4");
					JO_AttrKW_JsonObject.put("AttributeName", "");
				}else if(kwNameTypeArr.length > 2){
                 try
                {     
					System.out.println("Different  Name ");
					// The lookup uses the third field, the mapped attribute name, rather than the
					// keyword.
					String MqlResultString = MqlUtil.mqlCommand(ctx, "print attribute $1 select $2 $3 $4 dump", new String[] {kwNameTypeArr[2],"property["+strClassificationAttributes +"].value" ,"type" ,"dimension"});
					System.out.println("MqlResultString "+MqlResultString);
					System.out.println(" kwNameTypeArr "+kwNameTypeArr[0]+" "+kwNameTypeArr[1]+" "+kwNameTypeArr[2]);
					String[] MqlResultArr = MqlResultString.split(",",0);
					// From here the branches and ErrorType values 0 to 3 follow
					// FindKeywordsCorrespondingAttribute, with AttributeName set to the third
					// field in each.
					if(MqlResultArr[0].equals("true")){
                        if(kwNameTypeArr[1].equalsIgnoreCase(MqlResultArr[1]) && MqlResultArr.length <=2){  // Same Name and same datatype or not a real    
							System.out.println("ALL OK");
                            JO_AttrKW_JsonObject.put("KeywordName", kwNameTypeArr[0]);
                            JO_AttrKW_JsonObject.put("IsExist", "Yes");
                            JO_AttrKW_JsonObject.put("Type", kwNameTypeArr[1]);
                            JO_AttrKW_JsonObject.put("Dimension", "");
							JO_AttrKW_JsonObject.put("ErrorType", "0");
							JO_AttrKW_JsonObject.put("AttributeName", kwNameTypeArr[2]);
                            
                        }else if (MqlResultArr[1].equalsIgnoreCase("real") && MqlResultArr.length > 2){ // Real type differnet Dimension
                           String DimensionName = MqlResultArr[2].replace("DSDim_", "");  // Triming DSDim_                            
                            if(DimensionName.equalsIgnoreCase(kwNameTypeArr[1])){
								System.out.println("ALAL OK");
                                JO_AttrKW_JsonObject.put("KeywordName", kwNameTypeArr[0]);
                                JO_AttrKW_JsonObject.put("IsExist", "Yes");
                                JO_AttrKW_JsonObject.put("Type", "Real");
                                // The keyword's type is echoed as Dimension; it equals the
                                // stripped dimension ignoring case, so 'mass' against DSDim_Mass
                                // reports 'mass'.
                                JO_AttrKW_JsonObject.put("Dimension", kwNameTypeArr[1]);
                                JO_AttrKW_JsonObject.put("ErrorType", "0");
								JO_AttrKW_JsonObject.put("AttributeName", kwNameTypeArr[2]);	
                               
                            }else{
                                 // Same name but different dimension
								System.out.println("Dimension Mismatch");
                                 JO_AttrKW_JsonObject.put("KeywordName", kwNameTypeArr[0]);
                                 JO_AttrKW_JsonObject.put("IsExist", "No");
                                 JO_AttrKW_JsonObject.put("Type", "Real");
                                 JO_AttrKW_JsonObject.put("Dimension", kwNameTypeArr[1]);
                                 JO_AttrKW_JsonObject.put("ErrorType", "1");
																 JO_AttrKW_JsonObject.put("AttributeName", kwNameTypeArr[2]);
                                 if(kwNameTypeArr[1].equalsIgnoreCase("real") || kwNameTypeArr[1].equalsIgnoreCase("String")|| kwNameTypeArr[1].equalsIgnoreCase("Integer")|| kwNameTypeArr[1].equalsIgnoreCase("Boolean")){
                                     JO_AttrKW_JsonObject.put("Type", kwNameTypeArr[1]);
                                     JO_AttrKW_JsonObject.put("Dimension","");
                                 } 
                            }

                        }                        
                        else{   
							System.out.println("Type Mismatch");
                            JO_AttrKW_JsonObject.put("KeywordName", kwNameTypeArr[0]);
							JO_AttrKW_JsonObject.put("IsExist", "No");
                            JO_AttrKW_JsonObject.put("Type", kwNameTypeArr[1]);
                            JO_AttrKW_JsonObject.put("Dimension", "");
							
                            if(kwNameTypeArr[1].equalsIgnoreCase("real") || kwNameTypeArr[1].equalsIgnoreCase("String")|| kwNameTypeArr[1].equalsIgnoreCase("Integer")|| kwNameTypeArr[1].equalsIgnoreCase("Boolean")){
                                JO_AttrKW_JsonObject.put("Type", kwNameTypeArr[1]);
                                JO_AttrKW_JsonObject.put("Dimension","");
                            }else{
                                JO_AttrKW_JsonObject.put("Type", "Real");
                                JO_AttrKW_JsonObject.put("Dimension", kwNameTypeArr[1]);
                            }
							JO_AttrKW_JsonObject.put("ErrorType", "1");
							JO_AttrKW_JsonObject.put("AttributeName", kwNameTypeArr[2]);	
                        }
                    }else{
                        // Not a classification attribute
						
                        JO_AttrKW_JsonObject.put("KeywordName", kwNameTypeArr[0]);
                        JO_AttrKW_JsonObject.put("IsExist", "No");
                        JO_AttrKW_JsonObject.put("Type", kwNameTypeArr[1]);
                        JO_AttrKW_JsonObject.put("Dimension", ""); 
						JO_AttrKW_JsonObject.put("ErrorType", "2");
						JO_AttrKW_JsonObject.put("AttributeName", kwNameTypeArr[2]);
                    }
                }
                catch (Exception e)
                {
					// Every entry built in this catch still carries AttributeName, read from a
					// third field that the branch test above guarantees exists.
					System.out.println("Exception Occur  => "+e);
                        // Attribute does not exist
                        JO_AttrKW_JsonObject.put("KeywordName", kwNameTypeArr[0]);
                        JO_AttrKW_JsonObject.put("IsExist", "No");                        
                        JO_AttrKW_JsonObject.put("Dimension", "");
						 if(kwNameTypeArr[1].equalsIgnoreCase("real") || kwNameTypeArr[1].equalsIgnoreCase("String")|| kwNameTypeArr[1].equalsIgnoreCase("Integer")|| kwNameTypeArr[1].equalsIgnoreCase("Boolean")){
                                JO_AttrKW_JsonObject.put("Type", kwNameTypeArr[1]);
                                
                            }else{
                                JO_AttrKW_JsonObject.put("Type", "Real");
                                JO_AttrKW_JsonObject.put("Dimension", kwNameTypeArr[1]);
                            }
						JO_AttrKW_JsonObject.put("ErrorType", "3"); 	
						JO_AttrKW_JsonObject.put("AttributeName", kwNameTypeArr[2]);
						System.out.println("Exception Occur  End here  ");
                }
				}
				// Entries from both the NA branch and the lookup branch are appended in input
				// order.
				JA_AttrKW_Array.put(JO_AttrKW_JsonObject);
           }

            String sResponse = JA_AttrKW_Array.toString();
			System.out.println("sResponse  ***** "+sResponse);
            return Response.ok(sResponse).build();
        }
        catch (WebApplicationException wae )
        {
            throw wae;
        }
        catch (Exception e)
        {
            return Response.serverError().build();
        }
    }
	
}
