/*
 * Exposes REST endpoints under /ClassAttribute that list, add and remove the classification
 * attributes of a class, describe every classification attribute as vocabulary predicates, report
 * which attributes are used by classified items, and register attribute properties and
 * search-index settings from a JSON body or an uploaded zip. Every endpoint first authenticates
 * the request against the Library Central product trigram and then checks a role before touching
 * data. The update endpoints share one pipeline: candidate JSON objects carrying Name, Type,
 * SixWTag, Parametric and dimPresent are passed first to updateAttributeProperties and then to
 * updateSearcIndexCustom, while the context is pushed to the user agent. For the zip upload,
 * parseMultipartZip cuts the file bytes out of the raw multipart body and buildArray turns the
 * dictionary JSON inside it into those candidates.
 */
package com.calnera.apps.library.resource;

import com.calnera.apps.classification.ClassificationAttributesIndexManager;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.cainfo.ClassPredicates;
import com.calnera.apps.library.cainfo.ClassPredicatesList;
import com.calnera.apps.library.cainfo.PredicateRestrictionClasses;
import com.calnera.apps.library.cainfo.PredicateRestrictionValues;
import com.calnera.apps.library.cainfo.VocabularyPredicateInfo;
import com.calnera.apps.library.jaxb.Attribute;
import com.calnera.apps.library.jaxb.Attributes;
import com.calnera.apps.library.jaxb.ClassAttributeParam;
import com.calnera.apps.library.resource.util.ClassificationAttributeUtil;
import com.calnera.apps.library.resource.util.LibraryCentralRESTService;
import com.calnera.apps.library.resource.util.LibraryCentralResourceUtil;
import com.calnera.jsystem.util.Sys;
import com.calnera.servlet.Framework;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonValue;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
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

import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * All JSON endpoints follow one error pattern: a WebApplicationException is rethrown unchanged so
 * its status survives, and any other exception is wrapped through sendWebApplicationException; the
 * string-body endpoints instead answer 500 with a fixed text.
 */
@Path("/ClassAttribute")
public class ClassificationAttributeResource extends LibraryCentralRESTService {
	

	/**
	 * Returns the attributes of the class identified by the path id, together with the caller's
	 * change access, as a JAXB Attributes entity.
	 */
	@GET
	@Path("/{id}/getClassAttributes")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getClassAttributes(@Context HttpServletRequest httprequest, @PathParam("id") String sId,@QueryParam("timezoneOffset") String timezoneOffset) throws Exception {
		try {
			// Authentication must come first because the role check and every later call need the
			// returned context.
			matrix.db.Context context = authenticate(httprequest, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			hasLibrarianRole(context);
			Locale locale = new Locale("en-US");
			String sLanguage = httprequest.getHeader("Accept-Language");  
			if (sLanguage != null && !"".equals(sLanguage)) {
				// Only the first comma-separated entry of Accept-Language is used, and it is
				// passed whole as the language argument, so "fr-FR,fr;q=0.9" yields new
				// Locale("fr-FR").
				locale = new Locale(sLanguage.split(",")[0]);
			}
			// The util result is a map whose "AttriMapList" entry holds the attribute rows and
			// whose "access" entry holds the access flag copied into the response.
			Map attributeMap = ClassificationAttributeUtil.getClassAttributesForWidget(context, sId,locale, timezoneOffset);
			MapList attributes = (MapList) attributeMap.get("AttriMapList");
			String access = (String)attributeMap.get("access");
			List attributeList = LibraryCentralResourceUtil.convertToJAXBObjects(attributes, Attribute.class);
			Attributes attrSet=new Attributes();
			attrSet.getAttribute().addAll(attributeList);
			attrSet.setChangeaccess(access);
			return Response.ok(attrSet).build();
		} catch (WebApplicationException e) {
			// Rethrown as is so that an authentication or role failure keeps its own HTTP status
			// instead of being rewrapped.
			throw e;
		} catch (Exception e) {
			throw new WebApplicationException(
					sendWebApplicationException(e));
		}

	}


	@POST
	@Path("/{id}/removeAttributes")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response removeClassAttributes(@Context HttpServletRequest httprequest,@PathParam("id") String sId,ClassAttributeParam ClassAttributeParam) throws Exception {
		try {
			matrix.db.Context context = authenticate(httprequest, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			hasLibrarianRole(context);
			Locale locale = new Locale("en-US");
			String sLanguage = httprequest.getHeader("Accept-Language");	 
			if (sLanguage != null && !sLanguage.trim().isEmpty()) {
				locale = new Locale(sLanguage.split(",")[0]);
			}
			
			List attributeList = ClassAttributeParam.getAttributes();
			if(attributeList == null || attributeList.isEmpty()){
				// A missing or empty attribute list answers 304 Not Modified without calling the
				// util.
				return Response.status(Response.Status.NOT_MODIFIED).build();
			}
			
			List updatedAttributes = ClassificationAttributeUtil.removeClassAttributesForWidget(context,sId,attributeList,locale);
			ClassAttributeParam updatedParams = new ClassAttributeParam();
			updatedParams.setAttributes(updatedAttributes);
			return Response.ok(updatedParams).build();
		} catch (WebApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw new WebApplicationException(
					sendWebApplicationException(e));
		}

	}

	/**
	 * Adds the listed attributes to the class; success is a bare 200 with no entity.
	 */
	@POST
	@Path("/{id}/addAttributes")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response addClassAttributes(@Context HttpServletRequest httprequest,@PathParam("id") String sId,ClassAttributeParam ClassAttributeParam) throws Exception {
		try {
			matrix.db.Context context = authenticate(httprequest, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			hasLibrarianRole(context);
			Locale locale = new Locale("en-US");
			String sLanguage = httprequest.getHeader("Accept-Language");	 
			if (sLanguage != null && !sLanguage.trim().isEmpty()) {
				locale = new Locale(sLanguage.split(",")[0]);
			}
			
			List attributeList = ClassAttributeParam.getAttributes();
			if(attributeList == null || attributeList.isEmpty()){
				// As with removal, an absent or empty list short-circuits to 304 before any
				// database work.
				return Response.status(Response.Status.NOT_MODIFIED).build();
			}
			
			ClassificationAttributeUtil.addClassAttributesForWidget(context,sId,attributeList,locale);
			
			return Response.ok().build();
		} catch (WebApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw new WebApplicationException(
					sendWebApplicationException(e));
		}

	}
	
	/**
	 * Returns the rows for the class attributes tab, converted to JAXB Attribute objects.
	 */
	@GET
	@Path("/getDataForClassAttributesTab")
	@Produces(MediaType.APPLICATION_JSON)
	public Response fetchDataForClassAttributesTab(@Context HttpServletRequest httprequest,@QueryParam("timezoneOffset") String timezoneOffset) throws Exception {
		try {
			matrix.db.Context context = authenticate(httprequest, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			hasLibrarianRole(context);
			
			// Unlike the sibling endpoints, the fallback locale here is plain "en" when no
			// Accept-Language header is sent.
			Locale locale = new Locale("en");
			String sLanguage = httprequest.getHeader("Accept-Language");    
			if (sLanguage != null && !"".equals(sLanguage)) {
				locale = new Locale(sLanguage.split(",")[0]);
			}
			MapList attributesData = ClassificationAttributeUtil.fetchDataForClassAttributesTab(context, locale, timezoneOffset);
			List classList = LibraryCentralResourceUtil.convertToJAXBObjects(attributesData, Attribute.class);
			Attributes classes=new Attributes();
			classes.getAttribute().addAll(classList);
			return Response.ok(classes).build();
			
		} catch (WebApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw new WebApplicationException(
					sendWebApplicationException(e));
		}

	}

	/**
	 * Lists all classification attributes; the false flag selects the widget form of the rows
	 * rather than the definition form used by fetchDefinition.
	 */
	@GET
	@Path("/fetchAttributes")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getAllAttributes(@Context HttpServletRequest httprequest,@QueryParam("timezoneOffset") String timezoneOffset) throws Exception {
		try {
			matrix.db.Context context = authenticate(httprequest, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			hasLibrarianRole(context);
			Locale locale = new Locale("en-US");
			String sLanguage = httprequest.getHeader("Accept-Language");    
			if (sLanguage != null && !"".equals(sLanguage)) {
				locale = new Locale(sLanguage.split(",")[0]);
			}
			MapList allAttributes = ClassificationAttributeUtil.fetchClassificationAttributes(context, locale, timezoneOffset, false);
			List attributeList = LibraryCentralResourceUtil.convertToJAXBObjects(allAttributes, Attribute.class);
			Attributes attrSet=new Attributes();
			attrSet.getAttribute().addAll(attributeList);
			return Response.ok(attrSet).build();
		} catch (WebApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw new WebApplicationException(
					sendWebApplicationException(e));
		}
	}
	
	/**
	 * Describes every classification attribute as a vocabulary predicate of the single class
	 * "ds6wg:ClassificationAttributes", in the requested language.
	 */
	@GET
	@Path("/fetchDefinition")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getClassificationAttributesDefinition(@Context HttpServletRequest httprequest) throws Exception {
		try {
			matrix.db.Context context = authenticate(httprequest, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			// Only the library user role is required here, so this read is open to more users than
			// the librarian-only endpoints.
			hasLibraryUserRole(context);
			Locale locale = new Locale("en-US");
			String sLanguage = httprequest.getHeader("Accept-Language");    
			if (sLanguage != null && !"".equals(sLanguage)) {
				locale = new Locale(sLanguage.split(",")[0]);
			}
			// Passing true asks the util for the definition rows, which carry the predicate,
			// valuetype, type, range, dimension and manipulationUnit keys read below.
			MapList allAttributes = ClassificationAttributeUtil.fetchClassificationAttributes(context, locale, null, true);
			ClassPredicatesList classPredicatesList = new ClassPredicatesList();
			ClassPredicates classPredicates = new ClassPredicates();
			classPredicates.setClassName("ds6wg:ClassificationAttributes");
			String xmlSchemaURI = "http://www.w3.org/2001/XMLSchema#";
			for (Iterator<Map> iterator = allAttributes.iterator(); iterator.hasNext();) {
				Map attr = iterator.next();
				String attrName = (String) attr.get("name");
				VocabularyPredicateInfo vocabularyPredicateInfo = new VocabularyPredicateInfo();
				vocabularyPredicateInfo.setName(attrName);
				vocabularyPredicateInfo.setUri((String) attr.get("predicate"));
				vocabularyPredicateInfo.setNlsName((String) attr.get("nls_label"));
				// The language tag is the first two characters of the locale text; the default
				// Locale("en-US") prints as "en-us", giving "en".
				vocabularyPredicateInfo.setLang(locale.toString().substring(0,2));
				vocabularyPredicateInfo.setValuetype((String) attr.get("valuetype"));
				PredicateRestrictionClasses ranges = new PredicateRestrictionClasses();
				ranges.setScope("Range");
				ranges.setOperator("Union");
				// The range data type is the XML Schema namespace followed by the row's type, so a
				// row typed "string" gets that namespace plus "string".
				ranges.getDataTypes().add(xmlSchemaURI + (String) attr.get("type"));
				vocabularyPredicateInfo.setRange(ranges);
				MapList rangeValues = (MapList) attr.get("range");
				if (null != rangeValues) {
					PredicateRestrictionValues rangeVals = new PredicateRestrictionValues();
					for (Iterator<Map> it = rangeValues.iterator(); it.hasNext();) {
						Map rangeVal = it.next();
						String operator = (String) rangeVal.get("operator");
						// Only equality entries become literal values; range entries with any
						// other operator are skipped.
						if ("=".equals(operator)) {
							String value = (String) rangeVal.get("value");
							PredicateRestrictionValues.LiteralInfo literalInfo = new PredicateRestrictionValues.LiteralInfo();
							literalInfo.setValue(value);
							String nlsValue = EnoviaResourceBundle.getRangeI18NString(context, attrName, value, sLanguage);
							// When the NLS lookup returns text starting with "emxFramework.", the
							// raw range value is shown instead of that text.
							literalInfo.setNlsValue(nlsValue.startsWith("emxFramework.") ? value : nlsValue);
							rangeVals.getLiteralInfo().add(literalInfo);
						}
					}
					vocabularyPredicateInfo.setRangeValues(rangeVals);
				}

				String dimensions = (String) attr.get("dimension");
				String unit = (String) attr.get("manipulationUnit");
				// When a dimension is present, its first six characters are dropped; an absent
				// dimension or unit becomes an empty string.
				vocabularyPredicateInfo.setDimension(null == dimensions ? "" : dimensions.substring(6));
				vocabularyPredicateInfo.setManipulationUnit(null == unit ? "" : unit);
				vocabularyPredicateInfo.setNature("attribute");
				vocabularyPredicateInfo.setSelectable(attrName);
				classPredicates.getVocabularyPredicateInfo().add(vocabularyPredicateInfo);
			}
			classPredicatesList.getClassPredicates().add(classPredicates);
			// Content-Language carries only the language part of the locale, matching the
			// two-letter tag set on each predicate.
			return Response.ok(classPredicatesList).header("Content-Language", locale.getLanguage()).build();
		} catch (WebApplicationException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new WebApplicationException(
					sendWebApplicationException(e));
		}
	}
	
	/**
	 * Returns a {"Name": attributeName} object when the object identified by nextElement has any
	 * related rows through the subclass or classified-item relationships, otherwise null.
	 */
	private JsonObject checkIfAttributeReferenced(matrix.db.Context context, String nextElement, String attributeName) throws Exception{
		JsonObject retObj = null;
		Pattern relPattern = new Pattern(LibraryCentralConstants.RELATIONSHIP_SUBCLASS);
		relPattern.addPattern(LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM);
		Pattern typePattern = new Pattern(LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM);
		StringList busSelectList = new StringList(1);
		busSelectList.addElement("type[connection]");
		MapList relMap = DomainObject.newInstance(context, nextElement).getRelatedObjects(
				context,
				relPattern.getPattern(), 
				"*", 
				false, 
				true, 
				0,
				null, 
				busSelectList, 
				null, 
				null, 
				typePattern.getPattern(), 
				null, 
				null);
		// Any returned row counts as a reference; the row contents are not inspected.
		if (null != relMap && relMap.size() > 0) {
			retObj = Json.createObjectBuilder().add("Name", attributeName).build();
		}
		return retObj;
	}
	
	@POST
	@Path("/hasClassifiedItems")
	public Response hasClassifiedItems(@Context HttpServletRequest request, String body){
		
		JsonArrayBuilder arrayBuilder = null;
		Response retVal = null;
		matrix.db.Context context = null;
		try{
			arrayBuilder = Json.createArrayBuilder();
			
			context = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			hasLibrarianRole(context);
					
			// A null or empty body skips the check and answers 200 with an empty array.
			if(null != body && !body.isEmpty()) {
				StringReader sReader = null;
				JsonReader jreader = null;
				JsonObject jObject = null;
				sReader = new StringReader(body);
				jreader = Json.createReader(sReader);
				jObject = jreader.readObject();
				jreader.close();
				Set<java.util.Map.Entry<String, JsonValue>> attributeEntry = jObject.entrySet();
				
				for(java.util.Map.Entry<String, JsonValue> enTry : attributeEntry) {
					// Only the values matter; each one must be a JSON string, otherwise getString
					// throws and the request ends in the 500 response.
					String attributeName = jObject.getString(enTry.getKey());
					String command = "print attribute $1 select $2 dump";
					// Asks MQL for the interfaces of the attribute; the dump output is a
					// comma-separated list of interface names.
					String result = MqlUtil.mqlCommand(context, command, attributeName, "interface");
					if(null != result){
						String[] arr = result.split(",");
						boolean referenced = false; // reset for each iteration;
						// The loop stops at the first referencing interface, so each attribute is
						// added to the array at most once.
						for(int i=0; !referenced && i < arr.length; i++){
							String nextElement = arr[i];
							if(nextElement.startsWith("Generated")){
								// Only interfaces whose name starts with "Generated" are checked;
								// the nine-character prefix is removed and the rest is used to
								// open the object.
								nextElement = nextElement.substring(9);
								JsonObject return_ = checkIfAttributeReferenced(context, nextElement, attributeName);
								if(null != return_){
									referenced = true;
									arrayBuilder.add(return_);
								}
							} 
						}
					}
				}
			} 
			retVal = Response.ok().entity(arrayBuilder.build()).build();
		} catch(Exception e){
			e.printStackTrace();
			// Any failure, including bad JSON or a failed role check, is reported as 500 with this
			// fixed text rather than through sendWebApplicationException.
			retVal = Response.status(500).entity("Failled_TO_CHECK_ATTR_IS_REFERENCED").build();
		} 
		return retVal;
	}
	@POST
	@Path("/UpdateAttributeInfos")
	public Response UpdateAttributeInfos(@Context HttpServletRequest request, String body){
		
		Response retVal = null;
		matrix.db.Context context = null;
	    boolean isPushed = false;
		try{
			context = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			hasLibrarianRole(context);
			
			if(null != body && !body.isEmpty()){
				StringReader sReader = null;
				JsonReader jreader = null;
				JsonArray candidates = null;
				sReader = new StringReader(body);
				jreader = Json.createReader(sReader);
				candidates = jreader.readArray();
				jreader.close();
				
				// Writes run as the user agent person; on a multi-tenant system the tenant is
				// appended after "@@", e.g. "agent@@tenantA".
				String user = PropertyUtil.getSchemaProperty(context,"person_UserAgent");
	            String isMultiTenantLabel = Sys.getEnvEx("MX_IS_MULTI_TENANT_SYSTEM");
	            if(null != isMultiTenantLabel && (isMultiTenantLabel.toString()).equalsIgnoreCase("TRUE")) {
	                String tenant = context.getTenant();
	                user = user + "@@" + tenant;
	            }
	            // isPushed is set only after the push succeeds, so the error path pops only a
	            // context that was really pushed.
	            ContextUtil.pushContext(context, user, null, null);
	            isPushed = true;
				
				// Properties are written for all candidates before any index update, so a failure
				// in the property loop leaves the index untouched.
				updateAttributeProperties(context, candidates);
				updateSearcIndexCustom(context, candidates);
				
				ContextUtil.popContext(context);
			} 
			// An empty body also answers this success text, without pushing the context or
			// changing anything.
			retVal = Response.ok().entity("Search_Index_Success").build();
		} catch(Exception e){
			e.printStackTrace();
			retVal = Response.status(500).entity("Search_Index_Faillure").build();
			// The pop in the error path has its own try so that a failing pop cannot replace the
			// 500 response already built.
			try{
				if(isPushed){
					ContextUtil.popContext(context);
				}
			} catch(Exception e2){
				e2.printStackTrace();
			}
		} 
		return retVal; 
	}

	@POST
	@Path("/MassUpdateAttrsInfos")
	public Response MassUpdateAttrsInfos(@Context HttpServletRequest request){
		
		Response retVal = null;
		matrix.db.Context context = null;
	    boolean isPushed = false;
		try{
			context = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			hasLibrarianRole(context);
			// Only the first entry of the zip is read; it must be a file whose name ends with
			// ".json".
			ZipInputStream zipInput = parseMultipartZip(request);
			
			ZipEntry zipEntry = zipInput.getNextEntry();
			if(null != zipEntry && (zipEntry.getName()).endsWith(".json")){
				// The wrapper turns close into a no-op so that closing the JSON reader leaves the
				// zip stream open; the zip stream is closed explicitly just after.
				JsonReader jreader = Json.createReader(new FilterInputStream(zipInput) {
				 // json reader tries to close inputstream !!!
				 @Override
				 public void close() throws IOException {}
				});
				 JsonObject zipObject = jreader.readObject();
				 jreader.close();
				 zipInput.close();
				 
				 // An empty JSON object answers success before the context is pushed.
				 if(null == zipObject || zipObject.isEmpty()){
					 return Response.ok().entity("Search_Index_Success").build();
				 }
				 JsonArray candidates = buildArray(zipObject);
				 
			
				String user = PropertyUtil.getSchemaProperty(context,"person_UserAgent");
		        String isMultiTenantLabel = Sys.getEnvEx("MX_IS_MULTI_TENANT_SYSTEM");
		        if(null != isMultiTenantLabel && (isMultiTenantLabel.toString()).equalsIgnoreCase("TRUE")) {
		            String tenant = context.getTenant();
		            user = user + "@@" + tenant;
		        }
		        ContextUtil.pushContext(context, user, null, null);
		        isPushed = true;
			
				updateAttributeProperties(context, candidates);
				updateSearcIndexCustom(context, candidates);
			
				ContextUtil.popContext(context);
			 }
			else{
				// A first entry without the ".json" suffix is rejected here; a zip with no entries
				// also ends in the 500 response.
				throw new Exception("Invalid file format '" + zipEntry.getName() + "' => JSON is excpected");
			}
			 retVal = Response.ok().entity("Search_Index_Success").build();
		} catch(Exception e){
			e.printStackTrace();
			retVal = Response.status(500).entity("Search_Index_Faillure").build();
			try{
				if(isPushed){
					ContextUtil.popContext(context);
				}
			} catch(Exception e2){
				e2.printStackTrace();
			}
		} 
		return retVal; 
	}
	/**
	 * Finds the Dictionary.Interfaces.ClassificationAttributes.Attributes object and turns each
	 * attribute node in it into a candidate object for the update pipeline.
	 */
	private JsonArray buildArray(JsonObject zipObject){
		JsonObject attributes = null;
		// The Dictionary may sit at the top level or one level down under any top-level key.
		JsonObject test = zipObject.getJsonObject("Dictionary");
		if(null == test){
			Set<java.util.Map.Entry<String, JsonValue>> entries_ = zipObject.entrySet();
			for(java.util.Map.Entry<String, JsonValue> entry_ : entries_){
				try{
					// Values that are not JSON objects throw ClassCastException and are skipped;
					// if several top-level objects hold a Dictionary, the last one read wins.
					JsonObject test_ = zipObject.getJsonObject(entry_.getKey());
					test = test_.getJsonObject("Dictionary");
					if(null != test){
						attributes = test.getJsonObject("Interfaces").getJsonObject("ClassificationAttributes").getJsonObject("Attributes");
					}
				} catch(ClassCastException ex){/* nothing to do */}
			}
		} else {
			attributes = test.getJsonObject("Interfaces").getJsonObject("ClassificationAttributes").getJsonObject("Attributes");
		}
		
		JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
		if(null != attributes){
			Set<java.util.Map.Entry<String, JsonValue>> entries = attributes.entrySet();
			for(java.util.Map.Entry<String, JsonValue> enTry : entries){
				JsonObject attributeNode = attributes.getJsonObject(enTry.getKey());
				
				// javax.json getString throws NullPointerException for a missing key, so these
				// catches keep the defaults: empty predicate, no dimension, and "No" for
				// indexation.
				String predicate = "";
				try{
					predicate = attributeNode.getString("SixWPredicate");
				} catch(NullPointerException ex){ /* ignore */ }
				boolean dimension = false;
				try{
					dimension = attributeNode.getString("Dimension") != null && !attributeNode.getString("Dimension").isEmpty();
				} catch(NullPointerException ex){ /* ignore */ }
				String index = "No";
				try{
					index = attributeNode.getString("Indexation");
				} catch(NullPointerException ex){ /* ignore */ }
				
				// Name and Type have no default, so a node missing either makes the whole upload
				// fail; e.g.
				// {"Name":"Weight","Type":"Double","Indexation":"yes","Dimension":"Mass"} gives
				// Parametric "true" and dimPresent true with an empty SixWTag.
				JsonObjectBuilder classAttributeBuilder = Json.createObjectBuilder()
						.add("Name", attributeNode.getString("Name"))
						.add("Type", attributeNode.getString("Type"))
						.add("SixWTag", predicate)
						.add("Parametric", index.equalsIgnoreCase("Yes") ? "true" : "false")
						.add("dimPresent", dimension);
				arrayBuilder.add(classAttributeBuilder.build());
			}
		}
		return arrayBuilder.build();
	}
	/**
	 * Reads the whole multipart body into memory, checks that the uploaded file name ends in
	 * ".zip", and returns a ZipInputStream over just the file part's bytes.
	 */
	private ZipInputStream parseMultipartZip(HttpServletRequest request) throws Exception {

		int length = request.getContentLength();
		ServletInputStream input = request.getInputStream();
		String contentType = request.getContentType();
		String encoding = Framework.getCharacterEncoding(request);

		// make sure it is a multi part request
		if (null == contentType || contentType.indexOf("multipart/form-data") < 0) {
			throw new Exception("Invalid Content Type.");
		}
		// A missing stream or zero length is rejected with the same message as a wrong content
		// type.
		if (null == input || 0 == length) {
			throw new Exception("Invalid Content Type.");
		}

		byte[] binaryData = new byte[length];
		int computedLength = 0;
		int readLength = 0;

		// Reads until the buffer is full or the stream ends; if it ends early, the rest of the
		// buffer keeps its zero bytes.
		while (computedLength < binaryData.length && readLength > -1) {
			readLength = input.read(binaryData, computedLength, length - computedLength);
			if (readLength > 0) {
				computedLength += readLength;
			}
		}

		// ISO-8859-1 maps each byte to exactly one char, so char positions in this string equal
		// byte offsets in binaryData.
		String dataLine = new String(binaryData, StandardCharsets.ISO_8859_1);
		int fileIndex = dataLine.indexOf("filename=\"");
		// Reduce data to the file name line.
		dataLine = dataLine.substring(fileIndex + 10);
		dataLine = dataLine.substring(0, dataLine.indexOf("\n"));
		String fileName = (dataLine.substring(dataLine.lastIndexOf("\\") + 1, dataLine.indexOf("\"")));

		// make sure is file Zip one
		int idx = fileName.lastIndexOf(".");
		if (idx < 0) {
			throw new Exception("Invalid file name for import.");
		}
		String fileSystemExtension = fileName.substring(idx + 1);
		// The extension test ignores case, so "ATTRS.ZIP" is accepted as well.
		if (!fileSystemExtension.toLowerCase(Locale.ROOT).equals("zip")) {
			throw new Exception("Invalid file extension for import.");
		}

		// The boundary is everything after the last "=" of the content type, e.g.
		// "multipart/form-data; boundary=XYZ" gives "XYZ".
		String boundary = contentType.substring(contentType.lastIndexOf("=") + 1, contentType.length());

		dataLine = new String(binaryData, StandardCharsets.ISO_8859_1);
		// The file content starts after the third line break following the file name
		int loc = fileIndex;
		int seperator = 0;
		// Two passes move past the end of the Content-Disposition line and the next header line;
		// the blank line after that ends the part headers, so the file bytes begin right after it.
		while (seperator < 2) {
			int newLoc = dataLine.indexOf("\n", loc);
			loc = newLoc + 1;
			seperator++;
		}
		int start = dataLine.indexOf("\n", loc) + 1;
		// Four characters are removed before the closing boundary, the CR LF and "--" that the
		// multipart format places ahead of every boundary.
		int end = dataLine.indexOf(boundary, start) - 4;
		String line = dataLine.substring(0, end);

		// Because of the one-byte charset, these lengths are the start offset and end offset of
		// the file inside binaryData.
		int byteLen = dataLine.substring(0, start).getBytes(StandardCharsets.ISO_8859_1).length;
		int byteEndLen = Math.min(length, line.getBytes(StandardCharsets.ISO_8859_1).length);

		// Get the file bytes out of binaryData
		ByteArrayInputStream bis = null;
		bis = new ByteArrayInputStream(binaryData, byteLen, (byteEndLen - byteLen));
		ZipInputStream zipIn = null;
		// On a fresh ByteArrayInputStream, reset returns to the offset given to the constructor,
		// so reading still starts at the first file byte.
		bis.reset();
		try {
			// The request's character encoding decodes zip entry names; if it cannot be resolved
			// as a charset, UTF-8 is used instead.
			Charset charset = Charset.forName(encoding);
			zipIn = new ZipInputStream(bis, charset);
		} catch (Exception ex) {
			zipIn = new ZipInputStream(bis, StandardCharsets.UTF_8);
		}
		
		return zipIn;
	}
	
	/**
	 * Pushes every candidate to ClassificationAttributesIndexManager one at a time, each as a map
	 * holding one attribute name and its tag, internal type and parametric flag.
	 */
	private void updateSearcIndexCustom(matrix.db.Context context, JsonArray candidates) throws Exception {
		Map<String, String> classAttrsData = null;
		for (int i = 0; i < candidates.size(); i++) {
			JsonObject candidate = candidates.getJsonObject(i);
			HashMap<String, Map> classAttributes = new HashMap<String, Map>();
			classAttrsData = new HashMap<String, String>();
			String name = candidate.getString("Name");
			String sixWTag = candidate.getString("SixWTag");
			if (null == sixWTag || sixWTag.trim().isEmpty()) {
				// A blank tag defaults to "ds6wg:" plus the name with spaces replaced, so "Max
				// Load" gets "ds6wg:Max_Load", the same default that updateAttributeProperties
				// writes.
				sixWTag = "ds6wg:" + name.replaceAll(" ", "_");
			}
			String type = candidate.getString("Type");
			// "date/time" and "date" become "timestamp", "Double" becomes "real", and any other
			// type is just lowercased, e.g. "String" becomes "string".
			String internType = ("date/time".equalsIgnoreCase(type) || "date".equalsIgnoreCase(type)) ? "timestamp"
					: "Double".equalsIgnoreCase(type) ? "real" : type.toLowerCase();
			classAttrsData.put("SixWTag", sixWTag);
			classAttrsData.put("Type", internType);
			classAttrsData.put("Parametric", candidate.getString("Parametric"));
			classAttributes.put(name, classAttrsData);

			// Each candidate is a separate call, so a failure stops the loop and leaves the
			// candidates before it already updated.
			ClassificationAttributesIndexManager.update(context, classAttributes, false,
					candidate.getBoolean("dimPresent"));
		}
	}
	
	/**
	 * Sets three properties on each attribute through MQL: the classificationAttributes marker set
	 * to true, the predicate, and the parametric flag taken from the candidate.
	 */
	private void updateAttributeProperties(matrix.db.Context context,JsonArray candidates) throws Exception {
		// Values are passed as $1 to $7 parameters instead of being joined into the command text,
		// so names that contain spaces reach MQL whole.
		String modifyAttributeCommand = "mod attribute $1 add "
				+ "property $2 value $3 "
				+ "property $4 value $5 " 
				+ "property $6 value $7";
		for (int i = 0; i < candidates.size(); i++) {
			JsonObject candidate = candidates.getJsonObject(i);
			String sixWTag = candidate.getString("SixWTag");
			String[] commandParams = new String[7];
			String name = candidate.getString("Name");
			commandParams[0] = name;
			commandParams[1] = "classificationAttributes";
			commandParams[2] = "true";
			commandParams[3] = "predicate";
			commandParams[4] = null == sixWTag || sixWTag.trim().isEmpty() ? "ds6wg:" + name.replaceAll(" ","_") : sixWTag;
			commandParams[5] = "parametric";
			commandParams[6] = candidate.getString("Parametric");
			
			// Commands run one by one, and a failing command ends the loop with the earlier
			// attributes already modified.
			MqlUtil.mqlCommand(context, modifyAttributeCommand, commandParams);
		}
	}
}
