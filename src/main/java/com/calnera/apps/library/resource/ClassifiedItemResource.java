/*
 * Exposes REST endpoints under /classifiedItem that read and change how items are classified under
 * library classes. Every endpoint first authenticates the request against the library product. The
 * read endpoints then check the library user role, and the reclassify and remove endpoints check
 * the librarian role. Read endpoints call server-side JPO methods that return maps or MapLists,
 * convert them into JAXB objects through LibraryCentralResourceUtil, wrap them in a container
 * object and return it as XML or JSON. Unexpected exceptions are wrapped through
 * sendWebApplicationException, except in the remove endpoint, which returns a mapped JSON error
 * with status 400.
 */
package com.calnera.apps.library.resource;

import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.enovia.bps.widget.UIWidgetUtil;
import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.classification.Classification;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.jaxb.AttributeGroup;
import com.calnera.apps.library.jaxb.AttributeGroups;
import com.calnera.apps.library.jaxb.Classes;
import com.calnera.apps.library.jaxb.ClassifiedItem;
import com.calnera.apps.library.jaxb.FetchContentReq;
import com.calnera.apps.library.jaxb.Libraries;
import com.calnera.apps.library.jaxb.Library;
import com.calnera.apps.library.jaxb.ObjectFactory;
import com.calnera.apps.library.jaxb.ObjectId;
import com.calnera.apps.library.jaxb.ObjectIds;
import com.calnera.apps.library.resource.util.FetchContentsUtil;
import com.calnera.apps.library.resource.util.LibraryAuthServices_errorMapping;
import com.calnera.apps.library.resource.util.LibraryCentralRESTService;
import com.calnera.apps.library.resource.util.LibraryCentralResourceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.json.JsonArray;
import javax.json.JsonObject;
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

import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Resource class listed by LibraryCentralModeler; every path below is relative to /classifiedItem.
 */
@Path("/classifiedItem")
public class ClassifiedItemResource extends LibraryCentralRESTService {


    /**
     * Returns one classified item by id. The util JPO's getLBCObject yields a single map, which is
     * wrapped in a one-element MapList so the list-based JAXB converter can be reused; the first
     * converted element is returned.
     */
    @GET
    @Path("/{id}")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response getEndItem(@Context HttpServletRequest HReq, @PathParam("id") String objectId) throws Exception {

        Response response = null;
        try {
            // authenticate supplies the database context that the role check and the JPO call run
            // under, so it has to come first.
            matrix.db.Context context = authenticate(HReq, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
            hasLibraryUserRole(context);
            Map<?, ?> classifiedItemMap = (Map<?, ?>) JPO.invoke(context, LibraryCentralResourceConstants.LIBRARY_CENTRAL_UTIL_JPO, null, "getLBCObject", new String[] { objectId }, Map.class);
            MapList classifiedItemMapList = new MapList();
            classifiedItemMapList.add(classifiedItemMap);
            List<?> classifiedItemlist = LibraryCentralResourceUtil.convertToJAXBObjects(classifiedItemMapList, ClassifiedItem.class);
            ClassifiedItem classifiedItem = (ClassifiedItem) classifiedItemlist.get(0);
            response = Response.ok(classifiedItem).build();
        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            throw new WebApplicationException(sendWebApplicationException(e));
        }

        return response;
    }


    /**
     * Fetches content details for a FetchContentReq. The same FetchContentsUtil instance receives
     * parseRequest and then getResponse, which builds the result for the ClassifiedItem kind and
     * uses the server real path as a prefix.
     */
    @POST
    @Path("/getContentDetails")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getEndItemDataWithCLS(@Context HttpServletRequest HReq, FetchContentReq fetchContentReq) throws WebApplicationException {

        Response response = null;
        try {
            matrix.db.Context context = authenticate(HReq, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
            hasLibraryUserRole(context);

            String prefixURIPath = UIWidgetUtil.getSeverRealPath(HReq);
            FetchContentsUtil fetchContentsUtil = new FetchContentsUtil();

            fetchContentsUtil.parseRequest(context, fetchContentReq);
            response = Response.ok(fetchContentsUtil.getResponse(context, prefixURIPath, "ClassifiedItem")).build();
        } catch (JsonWebApplicationException e) {
            throw e;
        } catch (Exception e) {
            throw new WebApplicationException(sendWebApplicationException(e));
        }
        return response;
    }


    /**
     * Lists the classes an item is classified under by converting the util JPO's getClasses
     * MapList into JAXB Class objects inside a Classes container.
     */
    @GET
    @Path("/{id}/classes")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response getClasses(@Context HttpServletRequest HReq, @PathParam("id") String objectId) throws Exception {

        Response response = null;
        try {
            matrix.db.Context context = authenticate(HReq, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
            hasLibraryUserRole(context);
            MapList classifiedItemMapList = new MapList();
            ObjectFactory objFactory = new ObjectFactory();
            Classes classes = new Classes();
            // The MapList created above is replaced by the JPO result, so only the returned list
            // reaches the converter.
            classifiedItemMapList = (MapList) JPO.invoke(context, LibraryCentralResourceConstants.LIBRARY_CENTRAL_UTIL_JPO, null, "getClasses", new String[] { objectId }, MapList.class);
            List<com.calnera.apps.library.jaxb.Class> parentLibraries = LibraryCentralResourceUtil.convertToJAXBObjects(classifiedItemMapList, com.calnera.apps.library.jaxb.Class.class);
            classes.getClazz().addAll(parentLibraries);
            response = Response.ok(classes).build();
        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            throw new WebApplicationException(sendWebApplicationException(e));
        }
        return response;
    }


    /**
     * Returns the classification attributes of an item as AttributeGroups. Unlike the other reads,
     * the arguments go through JPO.packArgs as a map rather than as a plain string array.
     */
    @GET
    @Path("/{id}/attributes")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response getAttributes(@Context HttpServletRequest HReq, @PathParam("id") String objectId) throws Exception {

        Response response = null;
        try {
            matrix.db.Context context = authenticate(HReq, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
            hasLibraryUserRole(context);
            // The packed program map carries a single entry, and getClassificationAttributes
            // receives the item id under the key objectId.
            Map<String, String> programMap = new HashMap<>();
            programMap.put("objectId", objectId);
            List classifiedItemlist = LibraryCentralResourceUtil.convertToJAXBObjects(
                    (MapList) JPO.invoke(context, "emxLibraryCentralClassificationAttributes", null, "getClassificationAttributes", JPO.packArgs(programMap), MapList.class),
                    AttributeGroup.class);
            AttributeGroups attrgrps = new AttributeGroups();
            attrgrps.getAttributeGroup().addAll(classifiedItemlist);
            response = Response.ok(attrgrps).build();
        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            throw new WebApplicationException(sendWebApplicationException(e));
        }
        return response;
    }


    /**
     * Moves the items listed in the body from the class named by oldParent to the class named by
     * newParent, after checking the librarian role. Both query parameters are trimmed before use,
     * so spaces around the ids in the URL are ignored.
     */
    @POST
    @Path("/reclassify")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response reclassify1(
            @Context HttpServletRequest HReq,
            @QueryParam("newParent") String targetObjectId,
            @QueryParam("oldParent") String sourceObjectId,
            ObjectIds classifiedItemIds) throws Exception {

        Response response = null;
        try {
            matrix.db.Context context = authenticate(HReq, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
            hasLibrarianRole(context);

            List<ObjectId> objectIds = classifiedItemIds.getObjectId();
            // The array is sized from the list and then filled in list order with one id per
            // ObjectId; an empty list passes a zero-length array to Classification.reclassify.
            String[] arrayclassifiedItems = new String[objectIds.size()];

            if (objectIds != null && !objectIds.isEmpty()) {
                int i = 0;
                for (ObjectId objectId : objectIds) {
                    arrayclassifiedItems[i++] = objectId.getId();
                }
            }
            Classification.reclassify(context, arrayclassifiedItems, sourceObjectId.trim(), targetObjectId.trim());
            response = Response.ok().build();
        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            throw new WebApplicationException(sendWebApplicationException(e));
        }
        return response;
    }


    /**
     * Returns the libraries that contain the item, taken from the util JPO's getParentLibrary,
     * inside a Libraries container.
     */
    @GET
    @Path("/{id}/parentLibrary")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response GetParentLibrary(@Context HttpServletRequest HReq, @PathParam("id") String objectId) throws Exception {

        Response response = null;
        try {
            matrix.db.Context context = authenticate(HReq, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
            hasLibraryUserRole(context);
            MapList parentLibraryMapList = new MapList();
            parentLibraryMapList = (MapList) JPO.invoke(context, LibraryCentralResourceConstants.LIBRARY_CENTRAL_UTIL_JPO, null, "getParentLibrary", new String[] { objectId }, MapList.class);
            List<Library> parentLibraryList = LibraryCentralResourceUtil.convertToJAXBObjects(parentLibraryMapList, Library.class);
            Libraries libraries = new Libraries();
            libraries.getLibrary().addAll(parentLibraryList);
            response = Response.ok(libraries).build();
        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            throw new WebApplicationException(sendWebApplicationException(e));
        }
        return response;
    }


    /**
     * Removes every Classified Item relationship between each listed item and its General Class
     * parents. Each item runs in its own transaction, so a failure rolls back only that item and
     * the loop moves on to the next one. Failed ids are collected and reported in a single
     * ErrorMessage entry inside a 200 response; when every item succeeds, the response is an empty
     * 200.
     */
    @POST
    @Path("/removeAllClassification")
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response removeClassifiedItems(@Context HttpServletRequest HReq, ObjectIds objectIds) throws Exception {

        // Authentication and the role check run before the try, so their exceptions skip the JSON
        // error mapping and the popContext in finally, which only pairs with the pushContext
        // inside the try.
        matrix.db.Context context = authenticate(HReq, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
        hasLibrarianRole(context);
        Locale locale = new Locale("en-US");
        try {
            // The pushed context is popped in finally on every path that leaves the try.
            ContextUtil.pushContext(context);
            List<ObjectId> objectIdList = objectIds.getObjectId();
            // Only the first entry of Accept-Language is used, and any quality suffix stays
            // attached to it: for "fr-FR,fr;q=0.9" the locale is built from "fr-FR". That locale
            // is set on the context and also chooses the language of the error message below.
            String language = HReq.getHeader("Accept-Language");
            if (language != null && !"".equals(language)) {
                String[] local = language.split(",");
                locale = new Locale(local[0]);
                context.setLocale(locale);
            }
            Response response = Response.ok().build();
            if (objectIdList != null && !objectIdList.isEmpty()) {
                Iterator<ObjectId> itr = objectIdList.iterator();
                StringList classifiedItemsWithReference = new StringList();
                while (itr.hasNext()) {
                    // isError is reset for each item, so a failed disconnect on one item does not
                    // stop the commit of the next one.
                    boolean isError = false;
                    ObjectId objectId = itr.next();
                    String id = objectId.getId();
                    DomainObject obj = new DomainObject(id);
                    try {
                        // The transaction is started before the related classes are read and is
                        // committed only if every disconnect for this item succeeded.
                        ContextUtil.startTransaction(context, true);
                        // Expands only one level from the item, in one direction only, over
                        // Classified Item relationships to General Class objects, and selects just
                        // their physical ids for the disconnect loop.
                        MapList relatedObjects = obj.getRelatedObjects(context,
                                LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM,
                                LibraryCentralConstants.TYPE_GENERAL_CLASS,
                                new StringList(LibraryCentralResourceConstants.PHYSICAL_ID),
                                null, true, false, (short) 1, null, null, 0);
                        RelationshipType relationshipType = new RelationshipType(LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM);
                        for (Iterator<?> iterator = relatedObjects.iterator(); iterator.hasNext();) {
                            Map<?, ?> findObject = (Map<?, ?>) iterator.next();
                            String parentId = (String) findObject.get(LibraryCentralResourceConstants.PHYSICAL_ID);
                            DomainObject domainObject = new DomainObject(parentId);
                            try {
                                // The relationship is disconnected from the class side to the
                                // item. On the first failure the item id is recorded, its
                                // transaction is aborted and the remaining classes are skipped, so
                                // the item's removals are not committed in part.
                                domainObject.disconnect(context, relationshipType, true, obj);
                            } catch (Exception e) {
                                classifiedItemsWithReference.add(id);
                                ContextUtil.abortTransaction(context);
                                isError = true;
                                break;
                            }
                        }
                        if (!isError) {
                            ContextUtil.commitTransaction(context);
                        }
                    } catch (Exception ex) {
                        classifiedItemsWithReference.add(id);
                        ContextUtil.abortTransaction(context);
                    }
                }
                // The failed ids are appended to the localized CannotRemoveMessage text, and the
                // error map is returned with status 200 rather than as an error status.
                if (classifiedItemsWithReference.size() > 0) {
                    Map<String, String> errMap = new HashMap<>();
                    String errMsg = EnoviaResourceBundle.getProperty(context, "emxLibraryCentralStringResource", locale, "emxLibraryCentral.Message.CannotRemoveMessage");
                    errMap.put("ErrorMessage", errMsg + classifiedItemsWithReference.toString());
                    response = Response.ok(errMap).build();
                }
            }
            return response;
        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            // Errors outside the per-item handling are mapped to a JSON error for the
            // RemoveContent operation and returned, not thrown, as a 400 response with no caching.
            JsonObject jsonErrorObj = LibraryAuthServices_errorMapping.getJsonObject(context, "RemoveContent", e, locale);
            return buildResponseWithNoCache(true, jsonErrorObj.toString(), HttpServletResponse.SC_BAD_REQUEST, "");
        } finally {
            ContextUtil.popContext(context);
        }
    }


    /**
     * Classifies every listed item under every listed class. The JSON body must contain a Classes
     * array and a ClassifyItems array of id strings. Each class id gets one addEndItems call
     * carrying all the item ids, so two classes and three items give two calls of three ids each.
     * A missing key raises an exception that ends up wrapped as a WebApplicationException.
     */
    @POST
    @Path("/addMultipleClassification")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response classifyMultiple(@Context HttpServletRequest HReq, String payload) throws WebApplicationException {

        Response response = null;
        try {
            matrix.db.Context context = authenticate(HReq, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
            JsonObject payloadJson = JsonServices.getJsonObject(payload);
            if ((!payloadJson.containsKey("Classes")) || (!payloadJson.containsKey("ClassifyItems"))) {
                throw new Exception("Invalid Payload!");
            }
            JsonArray classesArray = payloadJson.getJsonArray("Classes");
            JsonArray itemsArray = payloadJson.getJsonArray("ClassifyItems");

            // getString requires each element to be a JSON string; any other element makes it
            // throw, and that exception reaches the generic handler.
            String[] itemIds = new String[itemsArray.size()];
            for (int i = 0; i < itemsArray.size(); i++) {
                itemIds[i] = itemsArray.getString(i);
            }
            for (int j = 0; j < classesArray.size(); j++) {
                com.calnera.apps.library.Classification.addEndItems(context, classesArray.getString(j), itemIds);
            }
            response = Response.ok().build();
        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebApplicationException(sendWebApplicationException(e));
        }
        return response;
    }
}
