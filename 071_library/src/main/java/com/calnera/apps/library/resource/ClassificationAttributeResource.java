/*
 * Serves a JAX-RS resource that lets librarians read, add and remove classification attributes on
 * an object, list every such attribute, publish their definitions as vocabulary predicates, and
 * mark attributes for search indexing. Every endpoint first authenticates against the library
 * product and checks a role, then takes a Locale from the first Accept-Language entry and hands
 * the data work to ClassificationAttributeUtil. The two indexing endpoints share one path: they
 * reduce their input to a JSON array of Name, Type, SixWTag, Parametric and dimPresent objects,
 * push a user-agent context, write attribute properties through MQL, update the search index and
 * pop the context. The mass variant first pulls a zip out of a raw multipart body and reads its
 * first entry as JSON.
 */
package com.calnera.apps.library.resource;

import com.calnera.apps.classification.ClassificationAttributesIndexManager;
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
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
import javax.ws.rs.core.Response;

/**
 * Uses authenticate, the role checks and sendWebApplicationException from
 * LibraryCentralRESTService; the read and edit endpoints rethrow a WebApplicationException
 * unchanged so its status survives, and wrap any other exception through
 * sendWebApplicationException.
 */
@Path("/ClassAttribute")
public class ClassificationAttributeResource extends LibraryCentralRESTService {

	
	/**
	 * Returns the classification attributes of object id as an Attributes entity, together with
	 * the change-access flag the util reports for that object; timezoneOffset is passed through to
	 * the util unchanged.
	 */
	@GET
	@Path("/{id}/getClassAttributes")
	@Produces("application/json")
	public Response getClassAttributes(@Context HttpServletRequest request, @PathParam("id") String id,
			@QueryParam("timezoneOffset") String timezoneOffset)
			throws Exception {

		try {
			matrix.db.Context context = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			hasLibrarianRole(context); // will throw WebApplicationException if
										// the user doesn't have an Librarian
										// role

			Locale locale = new Locale("en-US"); // default

			String header = request.getHeader("Accept-Language");
			if (!(header == null || "".equals(header))) {
				// Only the first comma-separated entry is kept, so "fr-FR,fr;q=0.9" yields
				// "fr-FR", which is passed whole to the Locale constructor as the language.
				String localeLang = header.split(",")[0];
				locale = new Locale(localeLang);
			}
			// The util answers with a map whose "AttriMapList" entry holds the attribute rows and
			// whose "access" entry holds the access string copied onto the response.
			Map attriMap = ClassificationAttributeUtil.getClassAttributesForWidget(context,id, locale, timezoneOffset);
			MapList attriMapList = (MapList) attriMap.get("AttriMapList");
			String access = (String) attriMap.get("access");
			List classattributes = LibraryCentralResourceUtil.convertToJAXBObjects(attriMapList, Attribute.class);

			Attributes catt = new Attributes();
			catt.getAttribute().addAll(classattributes);
			catt.setChangeaccess(access);
			return Response.ok(catt).build();

		} catch (WebApplicationException wae) {
			// rethrow the exception
			throw wae;
		} catch (Exception ex) {

			throw new WebApplicationException(sendWebApplicationException(ex));
		}

	}

	/**
	 * Removes the listed attributes from object id and echoes back the list the util returns,
	 * wrapped again in a ClassAttributeParam.
	 */
	@POST
	@Path("/{id}/removeAttributes")
	@Consumes("application/json")
	@Produces("application/json")
	public Response removeClassAttributes(@Context HttpServletRequest request, @PathParam("id") String id, ClassAttributeParam classAttribute) throws Exception {
		try {
			matrix.db.Context context = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			hasLibrarianRole(context); // will throw WebApplicationException if
										// the user doesn't have an Librarian
										// role

			Locale locale = new Locale("en-US"); // default

			String header = request.getHeader("Accept-Language");
			if (!(header == null || (header.trim().isEmpty()))) {
				String localeLang = header.split(",")[0];
				locale = new Locale(localeLang);
			}

			List<Attribute> classattris = classAttribute.getAttributes();
			// A null or empty list ends with 304 Not Modified before any database call is made.
			if (classattris == null || classattris.isEmpty() )
				return Response.notModified().build(); // nothing to remove

            // The response carries this returned list, not the list that was posted.
            classattris = ClassificationAttributeUtil.removeClassAttributesForWidget(context, id, classattris, locale);
			ClassAttributeParam classattrparam = new ClassAttributeParam();
			classattrparam.setAttributes(classattris);

			return Response.ok(classattrparam).build();

		} catch (WebApplicationException wae) {
			// rethrow the exception
			throw wae;
		} catch (Exception ex) {

			throw new WebApplicationException(sendWebApplicationException(ex));
		}
	}
	

	/**
	 * Adds the posted attributes to object id; success returns an empty 200, and an empty or null
	 * list returns 304 without touching the object.
	 */
	@POST
	@Path("/{id}/addAttributes")
	@Consumes("application/json")
	@Produces("application/json")
	public Response addClassAttributes(@Context HttpServletRequest request, @PathParam("id") String id,
			ClassAttributeParam attributes) throws Exception {

		try {
			matrix.db.Context context = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			hasLibrarianRole(context); // will throw WebApplicationException if
										// the user doesn't have an Librarian
										// role

			Locale locale = new Locale("en-US"); // default

			String header = request.getHeader("Accept-Language");
			if (!(header == null || (header.trim().isEmpty()))) {
				String localeLang = header.split(",")[0];
				locale = new Locale(localeLang);
			}

			List<Attribute> classattris = attributes.getAttributes();
			if (classattris == null || classattris.isEmpty() ) {
				return Response.notModified().build(); // nothing to add
			}

            ClassificationAttributeUtil.addClassAttributesForWidget(context, id, classattris, locale);
			return Response.ok().build();

		} catch (WebApplicationException wae) {
			// rethrow the exception
			throw wae;
		} catch (Exception ex) {

			throw new WebApplicationException(sendWebApplicationException(ex));
		}
	}

	
	/**
	 * Lists every classification attribute for a librarian as an Attributes entity, with no
	 * change-access flag set.
	 */
	@GET
	@Path("/fetchAttributes")
	@Produces("application/json")
	public Response getAllAttributes(@Context HttpServletRequest request, @QueryParam("timezoneOffset") String timezoneOffset)
			throws Exception {

		try {
			matrix.db.Context context = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			hasLibrarianRole(context); // will throw WebApplicationException if
										// the user doesn't have an Librarian
										// role

			Locale locale = new Locale("en-US"); // default

			String header = request.getHeader("Accept-Language");
			if (!(header == null || "".equals(header))) {
				String localeLang = header.split(",")[0];
				locale = new Locale(localeLang);
			}

			MapList attriMapList = ClassificationAttributeUtil.fetchClassificationAttributes(context,locale, timezoneOffset, false);

			List classattributes = LibraryCentralResourceUtil.convertToJAXBObjects(attriMapList, Attribute.class);

			Attributes catt = new Attributes();
			catt.getAttribute().addAll(classattributes);
			return Response.ok(catt).build();

		} catch (WebApplicationException wae) {
			// rethrow the exception
			throw wae;
		} catch (Exception ex) {

			throw new WebApplicationException(sendWebApplicationException(ex));
		}

	}

	/**
	 * Publishes all classification attributes as vocabulary predicates under a single class entry;
	 * it needs only the Library User role, unlike the librarian-only endpoints.
	 */
	@GET
	@Path("/fetchDefinition")
	@Produces({ "application/json" })
	public Response getClassificationAttributesDefinition(@Context HttpServletRequest request) throws Exception {
		try {
			matrix.db.Context context = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
			hasLibraryUserRole(context); // will throw WebApplicationException if
										// the user doesn't have a Library User
										// role

			Locale locale = new Locale("en-US"); // default

			String header = request.getHeader("Accept-Language");
			if (!(header == null || "".equals(header))) {
				String localeLang = header.split(",")[0];
				locale = new Locale(localeLang);
			}

			MapList attriMapList = ClassificationAttributeUtil.fetchClassificationAttributes(context,locale, null, true);

			ClassPredicatesList predicatesList = new ClassPredicatesList();
			// Interface
			ClassPredicates predicates = new ClassPredicates();
			predicates.setClassName("ds6wg:ClassificationAttributes");
			String prefix = "http://www.w3.org/2001/XMLSchema#";
			for (Iterator iterator = attriMapList.iterator(); iterator.hasNext();) {
				Map<String, Object> objectMap = (Map) iterator.next();
				String name = (String) objectMap.get("name");
				VocabularyPredicateInfo predicatesInfo = new VocabularyPredicateInfo();
				predicatesInfo.setName(name);
				predicatesInfo.setUri((String) objectMap.get("predicate"));
				predicatesInfo.setNlsName((String) objectMap.get("nls_label"));
				// The language tag is the first two characters of the locale string; the default
				// locale gives "en", and a header "de-DE" gives "de".
				predicatesInfo.setLang(locale.toString().substring(0, 2));
				predicatesInfo.setValuetype((String) objectMap.get("valuetype"));
				PredicateRestrictionClasses range = new PredicateRestrictionClasses();

				range.setScope("Range");
				range.setOperator("Union");
				// Each predicate range holds one data type, formed from the XML Schema namespace
				// prefix followed by the row's "type" value.
				range.getDataTypes().add(prefix + (String) objectMap.get("type"));
				predicatesInfo.setRange(range);
				MapList rangeList = (MapList) objectMap.get("range");
				if (null != rangeList) {
					PredicateRestrictionValues rangeValues = new PredicateRestrictionValues();
					for (Iterator iterator2 = rangeList.iterator(); iterator2.hasNext();) {
						Map<String, String> rangemap = (Map) iterator2.next();
						// Only range entries whose operator is "=" become literal values; entries
						// with any other operator are skipped.
						if ("=".equals((String) rangemap.get("operator"))) {
							String val = (String) rangemap.get("value");
							PredicateRestrictionValues.LiteralInfo literalInfo = new PredicateRestrictionValues.LiteralInfo();
							literalInfo.setValue(val);
							String displayValuei18n = EnoviaResourceBundle.getRangeI18NString(context, name, val,
									header);
							// A translation result that still starts with "emxFramework." is taken
							// as untranslated, and the raw range value is shown instead.
							literalInfo.setNlsValue(displayValuei18n.startsWith("emxFramework.") ? val : displayValuei18n);

							rangeValues.getLiteralInfo().add(literalInfo);

						}

					}
					predicatesInfo.setRangeValues(rangeValues);
				}
				String dim = (String) objectMap.get("dimension");
				String unit = (String) objectMap.get("manipulationUnit");

				// The first six characters of the dimension value are dropped; a missing dimension
				// or unit becomes an empty string rather than null.
				predicatesInfo.setDimension(dim == null ? "" : dim.substring(6));
				predicatesInfo.setManipulationUnit(unit == null ? "" : unit);
				predicatesInfo.setNature("attribute");
				predicatesInfo.setSelectable(name);

				predicates.getVocabularyPredicateInfo().add(predicatesInfo);

			}
			predicatesList.getClassPredicates().add(predicates);
			// Content-Language carries only the language part of the resolved locale.
			return Response.ok(predicatesList).header("Content-Language", locale.getLanguage()).build();
		} catch (WebApplicationException wae) {
			// rethrow the exception
			wae.printStackTrace();
			throw wae;
		} catch (Exception ex) {
			ex.printStackTrace();

			throw new WebApplicationException(sendWebApplicationException(ex));
		}
	}

	// Update one or some predicates to make theme search Index enabled
		@POST
		@Path("/UpdateAttributeInfos")
		public Response UpdateAttributeInfos(@Context HttpServletRequest request, String body) {
		  // Expects the body to be a JSON array shaped like the output of buildArray, where each
		  // element has string Name, Type, SixWTag and Parametric and a boolean dimPresent.
		  boolean contextPushed = false;
		  matrix.db.Context context = null;
		  Response res;
	        try {


				context = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
				hasLibrarianRole(context);


					// A null or empty body skips all work and still answers with the success text.
					if (body != null && !body.isEmpty()) {
	                JsonArray attributes;
			        JsonReader reader = Json.createReader(new StringReader(body));
	                attributes = reader.readArray();
	                reader.close(); //Close Json Reader

		            // get user with maximum rights
					String userAgent = PropertyUtil.getSchemaProperty(context, "person_UserAgent");
					String isMultiTenantSystem = Sys.getEnvEx("MX_IS_MULTI_TENANT_SYSTEM");
					if(null !=  isMultiTenantSystem && isMultiTenantSystem.equalsIgnoreCase("TRUE")){
						// get Tenant from urlParameter
						String tenant = request.getParameter("tenant");
						// On a multi-tenant system the tenant request parameter is appended after
						// "@@" to the user-agent name before the context is pushed.
						userAgent +="@@"+tenant;
					}
					ContextUtil.pushContext(context, userAgent, null, null);
					contextPushed = true;

        	        // Both steps run inside the pushed context; if either throws, the catch below
        	        // pops the context only when the push had already happened.
        	        updateAttributeProperties(context, attributes);
					updateSearcIndexCustom(context, attributes);
					ContextUtil.popContext(context);
	        	}
	        	res = Response.ok().entity("Search_Index_Success").build();

	        } catch (Exception ex) {
	        	ex.printStackTrace();
	        	// Every failure, an authentication or role failure included, ends in this 500
	        	// response with a fixed text instead of being rethrown.
	        	res = Response.status(500).entity("Search_Index_Faillure").build();
				try {
					if (contextPushed) {
						ContextUtil.popContext(context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return res;
		}




		/**
		 * Same indexing flow as UpdateAttributeInfos, except that the attributes come from a
		 * zipped JSON export uploaded as multipart form data and are first reduced to the array
		 * format by buildArray.
		 */
		@POST
		@Path("/MassUpdateAttrsInfos")
		public Response MassUpdateAttrsInfos(@Context HttpServletRequest request) {

		  boolean contextPushed = false;
		  matrix.db.Context context = null;
		  Response res;
	        try {

	    		context = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
				hasLibrarianRole(context);

	        	ZipInputStream ziptoJsonByte = parseMultipartZip(request);
	        	ZipEntry ze = ziptoJsonByte.getNextEntry();
	        	// Only the first zip entry is read, and its name must end in ".json"; any later
	        	// entries are ignored.
	        	if (ze == null || !ze.getName().endsWith(".json")) {
					throw new Exception("Invalid file format '" + (ze == null ? "" : ze.getName()) + "' => JSON is excpected");
	        	}
	        	
                JsonObject body;

		        // keep the zip stream open when the reader is closed
		        JsonReader reader = Json.createReader(new FilterInputStream(ziptoJsonByte) {
                    @Override
                    public void close() throws IOException {
                    }

                });

                body = reader.readObject();
				reader.close(); //Close Json Reader
				// The wrapper's no-op close keeps the reader from closing the zip stream, so the
				// zip is closed here explicitly.
				ziptoJsonByte.close();
                if (body != null && !body.isEmpty()) {
                	JsonArray attributes = buildArray(body);

					// get user with maximum rights
					String userAgent = PropertyUtil.getSchemaProperty(context, "person_UserAgent");
					String isMultiTenantSystem = Sys.getEnvEx("MX_IS_MULTI_TENANT_SYSTEM");
					if(null !=  isMultiTenantSystem && isMultiTenantSystem.equalsIgnoreCase("TRUE")){
						// get Tenant from urlParameter
						String tenant = request.getParameter("tenant");
						userAgent +="@@"+tenant;
					}
					ContextUtil.pushContext(context, userAgent, null, null);
					contextPushed = true;

        	        updateAttributeProperties(context,  attributes);
					updateSearcIndexCustom(context, attributes);
					ContextUtil.popContext(context);
	        	}
	        	res = Response.ok().entity("Search_Index_Success").build();

	        } catch (Exception ex) {
	        	ex.printStackTrace();
	        	res = Response.status(500).entity("Search_Index_Faillure").build();
				try {
					if (contextPushed) {
						ContextUtil.popContext(context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return res;
		}

		/**
		 * Finds the Dictionary.Interfaces.ClassificationAttributes.Attributes object either at the
		 * top level or one level down, and maps each attribute in it to a flat object with Name,
		 * Type, SixWTag, Parametric and dimPresent.
		 */
		private JsonArray buildArray(JsonObject body) {

			JsonObject impAttrs = null;
			if (body.getJsonObject("Dictionary") == null) {
				// When several top-level members hold a Dictionary, the one iterated last wins,
				// because impAttrs is overwritten on each match.
				for (Map.Entry<String, JsonValue> entry : body.entrySet()) {
						try {
							// getJsonObject throws ClassCastException for a member that is not an
							// object, such as a plain string; the catch below skips such members.
							JsonObject currObject = body.getJsonObject(entry.getKey());
							JsonObject dict = currObject.getJsonObject("Dictionary");
							if (dict != null){
								JsonObject interf = dict.getJsonObject("Interfaces");
								JsonObject csa = interf.getJsonObject("ClassificationAttributes");
								impAttrs = csa.getJsonObject("Attributes");
							}
						} catch (ClassCastException cs){
						// This is first level and we are not interested in String JsonObject
						}
				}
			
			} else {
				impAttrs = body.getJsonObject("Dictionary").getJsonObject("Interfaces").getJsonObject("ClassificationAttributes").getJsonObject("Attributes");
			}
			
			JsonObject attributes = null;
			if (impAttrs != null)
				attributes = impAttrs;
			
			JsonArrayBuilder jsb = Json.createArrayBuilder();
			if (attributes != null) {
				for (Map.Entry<String, JsonValue> braces : attributes.entrySet()) {
					JsonObject attr = attributes.getJsonObject(braces.getKey());

					String predicate = "";
					// javax.json getString throws NullPointerException for a missing key, so a
					// missing SixWTag leaves the empty string, which the update steps later
					// replace with a derived tag.
					try {
						predicate = attr.getString("SixWPredicate");
					} catch (NullPointerException e) {}
					
					boolean dimensionPresent = false;
					try {
						dimensionPresent = ((attr.getString("Dimension") != null) && !attr.getString("Dimension").isEmpty());
					} catch (NullPointerException e) {}
					
					// A missing Indexation counts as "No"; only a case-insensitive "Yes" makes
					// Parametric "true".
					String indexation = "No";
					try {
						indexation = attr.getString("Indexation");
					} catch (NullPointerException e) {}
					
					// Name and Type have no default, so an attribute without either throws and the
					// whole import ends in the 500 response.
					jsb.add(Json.createObjectBuilder()
							.add("Name", attr.getString("Name"))
							.add("Type", attr.getString("Type"))
							.add("SixWTag", predicate)
							.add("Parametric", (indexation.equalsIgnoreCase("Yes") ? "true" : "false"))
							.add("dimPresent", dimensionPresent)
							.build());
				}
			}
			return jsb.build();
			
		}

	
	/**
	 * Reads the whole request body into memory, finds the uploaded file part by its filename
	 * header, requires a .zip extension, and returns a ZipInputStream over just the file bytes;
	 * any other content type throws.
	 */
	@SuppressWarnings("deprecation")
	private ZipInputStream parseMultipartZip(HttpServletRequest request) throws Exception{
		int contentLength = request.getContentLength();
		ServletInputStream input = request.getInputStream();
		String contentType = request.getContentType();
		String encoding = Framework.getCharacterEncoding(request);
		ZipInputStream returnedZipInputStream = null;
        if (contentType != null && contentType.indexOf("multipart/form-data") >= 0 
        		&& input != null && contentLength != 0) {

            byte[] dataBytes = new byte[contentLength];
            int bytesRead = 0;
            int totalBytesRead = 0;

            // Read file data. The number of bytes read may be less than contentLength fairly often. Do this in a loop until all of the data has been read.
            while (totalBytesRead < dataBytes.length && bytesRead > -1) {
                // The loop stops once the buffer is full or read returns -1, so a short body
                // leaves trailing zero bytes in the buffer.
                bytesRead = input.read(dataBytes, totalBytesRead, contentLength - totalBytesRead);
                if (bytesRead > 0) {
                    totalBytesRead += bytesRead;
                }
            }

            // Convert binary to a string in the format that the server expects. We need the following: - the file name - the mime type - file content
            String file = new String(dataBytes, StandardCharsets.ISO_8859_1);

            // ISO-8859-1 maps each byte to exactly one char, so string indices found here are also
            // byte offsets into dataBytes.
            int filenameLocation = file.indexOf("filename=\"");
            // Adding 10 skips the ten characters of the filename=" marker.
            String filenameStart = file.substring(filenameLocation + 10);
            String filename = filenameStart.substring(0, filenameStart.indexOf("\n"));
            // Path parts up to the last backslash and everything from the closing quote on are
            // cut, so "C:\tmp\attrs.zip" becomes "attrs.zip".
            filename = filename.substring(filename.lastIndexOf("\\") + 1, filename.indexOf("\""));

            int lastDotIdx = filename.lastIndexOf(".");
            if(lastDotIdx < 0){
    			throw new Exception( "Invalid file name for import.");
            }
            String fileType = filename.substring(lastDotIdx + 1);

            // The extension test ignores case, so "ATTRS.ZIP" is accepted.
            if(!fileType.toLowerCase(Locale.ROOT).equals("zip")){
    			throw new Exception( "Invalid file extension for import.");

            }
            int headerSize =0; 
            
            // The boundary is everything after the last "=" in the Content-Type value.
            String boundary = contentType.substring(contentType.lastIndexOf("=") + 1, contentType.length());

            // The file content starts after the filename line, the Content-Type line and the blank line.
            int contentStartIdx = file.indexOf("\n", file.indexOf("\n", file.indexOf("\n", filenameLocation) + 1) + 1) + 1;

            // Drop the line break and the leading hyphens in front of the closing boundary.
            String fileContent = file.substring(0, file.indexOf(boundary, contentStartIdx) - 4);
            
            // The header length is measured in bytes over the same ISO-8859-1 string, so it equals
            // the offset of the first file byte.
            headerSize = file.substring(0, contentStartIdx).getBytes(StandardCharsets.ISO_8859_1).length;
            int newLength = fileContent.getBytes(StandardCharsets.ISO_8859_1).length;
            // For example, with a 1000-byte body, a 200-byte header and the closing boundary found
            // at index 960, fileContent is 956 chars long and the stream covers bytes 200 through
            // 955, which is 756 bytes.
            newLength = Math.min(contentLength, newLength);

            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(dataBytes, headerSize, newLength-headerSize);
            // reset returns to the mark, which this ByteArrayInputStream constructor sets at the
            // headerSize offset, so the position does not change.
            byteInputStream.reset();

            try {
            	// If the request encoding is null or not a known charset, forName throws and the
            	// zip entry names are decoded as UTF-8 instead.
            	Charset cs = Charset.forName(encoding);
                returnedZipInputStream = new ZipInputStream(byteInputStream, cs);            
            
            }catch(Exception ex) {
            	returnedZipInputStream = new ZipInputStream(byteInputStream, StandardCharsets.UTF_8);            
            }
        }else {
			throw new Exception( "Invalid Content Type.");        	
        }
        return returnedZipInputStream;
    }
		
		/**
		 * Sends one index update per attribute, each a single-entry map from the attribute name to
		 * its SixWTag, Type and Parametric values, and passes dimPresent as the last argument.
		 */
		private void updateSearcIndexCustom(matrix.db.Context context, JsonArray attributes) throws Exception {
        for(int i = 0; i < attributes.size(); i++) {
            Map<String, Map<String, String>> update = new HashMap<>();
            JsonObject item = attributes.getJsonObject(i);
            Map<String, String> setFields = new HashMap<>();
            String attributeName = item.getString("Name");
        	String SixWTag = item.getString("SixWTag");
        	if (SixWTag == null || SixWTag.trim().isEmpty()) {
        		// A blank tag is derived from the name with spaces turned into underscores, so
        		// "Max Weight" becomes "ds6wg:Max_Weight"; updateAttributeProperties uses the same
        		// rule, so the stored property and the index agree.
        		SixWTag = "ds6wg:"+attributeName.replaceAll(" ", "_");
        	}
			setFields.put("SixWTag", SixWTag);
			setFields.put("Type", item.getString("Type"));
			setFields.put("Parametric", item.getString("Parametric"));
			update.put(attributeName, setFields);
			// getBoolean needs dimPresent to be present and a JSON boolean; otherwise it throws
			// and the caller answers 500.
			ClassificationAttributesIndexManager.update(context, update, false, item.getBoolean("dimPresent"));
        }
    }
	
   	/**
   	 * Runs one MQL command per attribute, adding three properties to it: a
   	 * classificationAttributes flag set to "true", the predicate tag, and the parametric value.
   	 */
   	private void updateAttributeProperties(matrix.db.Context context, JsonArray attributes) throws Exception {
   		

        String command = 	"mod attribute $1 add " +
        					"property $2 value $3 " +
        					"property $4 value $5 " +
        					"property $6 value $7";
        for(int i = 0; i < attributes.size(); i++) {
            JsonObject item = attributes.getJsonObject(i);
        	String SixWTag = item.getString("SixWTag");
        	String[] params = new String[7];
			final String attributeName = item.getString("Name");
            params[0] = attributeName;
            params[1] = "classificationAttributes";
            params[2] = "true";
            params[3] = "predicate";
            // Uses the same blank-tag fallback as updateSearcIndexCustom, so an attribute named
            // "Max Weight" with no tag gets "ds6wg:Max_Weight".
            params[4] = (SixWTag == null || SixWTag.trim().isEmpty()) ? ("ds6wg:"+attributeName.replaceAll(" ", "_")) : SixWTag;
            params[5] = "parametric";
            params[6] = item.getString("Parametric");

			// params fill the placeholders in order: params[0] goes to $1 (the attribute name) and
			// params[6] goes to $7 (the parametric value).
			MqlUtil.mqlCommand(context, command, params);
        }
	}
}
