/*
 * Resolves small and large icon URLs for business objects. getIconAttributes lists the selectables
 * that a caller adds to its query. getIcons then wraps each returned row, keyed by physical id,
 * calls the icon service and the thumbnail service once each for the whole batch, and prefers a
 * thumbnail over the large icon. getIconsValue reads one id's pair with empty-string defaults.
 * Both lookups share the static options set up once in the static block: subtypes are included and
 * two modelers are mandatory, so the selectables match what the icon lookup reads.
 */
package com.calnera.apps.classificationCommon.resource.util;

import com.lanvebex.attributesmngt.ENOAttributesResourcesServices;
import com.lanvebex.attributesmngt.JsonObjectMaker;
import com.lanvebex.basicServicesClasses.ENONavUtils;
import com.lanvebex.basicServicesClasses.ENOResourcesServices;
import com.lanvebex.basicServicesClasses.beans.Icon;
import com.lanvebex.basicServicesClasses.beans.IconOptions;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IconFetchUtil {

    /**
     * These are the keys of the per-id maps built by getIcons and getIconsValue; getIconsValue
     * reads the same literals when it looks up entries.
     */
    public static final String ICON="icon";
    public static final String LARGEICON="largeicon";
    private static final String SELECT_PHYSICALID = "physicalid";

    /**
     * Shared by all calls and modified only in the static initializer.
     */
    private static IconOptions options = new IconOptions();
    
	static {
		options.setIncludeSubtype(true);
		options.setMandatoryModelers(Arrays.asList("Document", "VPMReference"));
	}

   /* get the icons from the hashmap, refine it*/
   public static HashMap<String,String> getIconsValue(HashMap<String,HashMap<String,String>>iconsMap, String physicalid){
	   // These defaults are returned when the map or the id is null, or when the id has no entry.
	   String iconStr = "";
       String lIconStr = "";
       	
	       // process the icons paths
	       if (null!=iconsMap && null!=physicalid) {
	
	           HashMap<String,String> elmIconMap = iconsMap.get(physicalid);
	
	           if (null!= elmIconMap && !elmIconMap.isEmpty()) {
	
	               iconStr = elmIconMap.get("icon");
	               if(null==iconStr || iconStr.isEmpty())
	            	   iconStr = "";
	
	               lIconStr = elmIconMap.get("largeicon");
	               if(null==lIconStr || lIconStr.isEmpty())
	            	   lIconStr = "";
	           }
	       }
	
	   // Always a new map that holds both keys with non-null values, so callers can call get on it
	   // without a null check.
	   HashMap<String,String> elmIconMap= new HashMap<>();
	   elmIconMap.put(ICON, iconStr);
	   elmIconMap.put(LARGEICON, lIconStr);
	   return elmIconMap;
   }
   
  /*selectables needed for icons and thumbnails; does not include the id field*/
	public static List<String> getIconAttributes(Context context) {
		List<String> select = new ArrayList<String>();

		List<String> selectables = new ArrayList<String>();
		selectables.addAll(ENOAttributesResourcesServices.getThumbnailSelects());
		selectables.addAll(ENOResourcesServices.getModelersIconSelect(context, options));
		select.addAll(selectables);

		return select;
	}
    
    public static HashMap<String, HashMap<String, String>> getIcons(final Context context, final String servlet,
			final StringList select, final MapList allObjects) throws MatrixException {
		HashMap<String, HashMap<String, String>> tempIcons = new HashMap<>();

		// Without objects there is nothing to look up, and without a servlet URL no icon URLs can
		// be built, so an empty map is returned.
		if (null == allObjects || allObjects.isEmpty() || null == servlet || servlet.isEmpty())
			return tempIcons;

		// create the wrapper
		Map<String, ObjectWrapperIcon<JsonObjectMaker>> btchDataForIcon = new HashMap<>();
		int nObjects = allObjects.size();
		// A physical id that occurs twice leaves only its last row in the batch.
		for (int l = 0; l < nObjects; l++) {
			Map elmMap = (Map) allObjects.get(l);
			if (null == elmMap || elmMap.isEmpty())
				continue;

			String type = (null != elmMap.get("type")) ? elmMap.get("type").toString() : "";
			String physicalid = (null != elmMap.get(SELECT_PHYSICALID)) ? elmMap.get(SELECT_PHYSICALID).toString() : "";

			// Rows that lack a type or a physical id are left out of the icon batch.
			if (type.isEmpty() || physicalid.isEmpty())
				continue;

			// create temp attribute values map
			JsonObjectMaker attrValues = new JsonObjectMaker();
			int nAttributes = select.size();
			for (int i = 0; i < nAttributes; ++i) {
				String att_name = (String) select.get(i);
				if (att_name.isEmpty())
					continue;
				// Selectables missing from the row are passed as "".
				String att_value = (null != elmMap.get(att_name)) ? elmMap.get(att_name).toString() : "";
				attrValues.add(att_name, att_value);
			}

			// keep type and needed data
			ObjectWrapperIcon<JsonObjectMaker> objectWrapper = new ObjectWrapperIcon<JsonObjectMaker>(type, attrValues,
					elmMap);

			// map( PHYSICALID -> Object wrapper) for batch processing
			btchDataForIcon.put(physicalid, objectWrapper);

		}

		// get all images for all objects in one go
		Map<String, Icon> icons = ENOResourcesServices.getIcons(context, btchDataForIcon, ENONavUtils.ElementType.BUSINESSOBJECT,
				null, options);

		// If the icon service returns null, thumbnails are not fetched and the result is empty.
		if (null == icons)
			return tempIcons;

		// get all thumbnails for all objects in one go
		HashMap<String, String> batchThumbnailUrl = ENOAttributesResourcesServices.getBatchThumbnailURL(context,
				allObjects, servlet, ENONavUtils.ElementType.BUSINESSOBJECT);

		// new map
		for (Map.Entry<String, Icon> iconData : icons.entrySet()) { // take Icon data

			String physicalid = iconData.getKey();
			// skip entries without a physical id
			if (physicalid.isEmpty())
				continue;

			Icon iconObj = iconData.getValue();

			String smallIcon = iconObj.getSmallUrl(servlet);
			String largeIcon = iconObj.getLargeUrl(servlet);

			// Null when the thumbnail map is null or has no entry for this id.
			String thumbnailUrl = (null != batchThumbnailUrl && null != batchThumbnailUrl.get(physicalid))
					? batchThumbnailUrl.get(physicalid).toString()
					: null;

			// A non-empty thumbnail replaces the large icon; for example, with large icon L and
			// thumbnail T the stored largeicon is T.
			if (!(null == thumbnailUrl || thumbnailUrl.isEmpty()))
				largeIcon = thumbnailUrl;

			HashMap<String, String> idMap = new HashMap<>();
			idMap.put(IconFetchUtil.ICON, smallIcon);
			idMap.put(IconFetchUtil.LARGEICON, largeIcon);

			// Only ids that the icon service returned get an entry, so a thumbnail for any other
			// id is dropped.
			tempIcons.put(physicalid, idMap);
		}

		return tempIcons;
	}
}
