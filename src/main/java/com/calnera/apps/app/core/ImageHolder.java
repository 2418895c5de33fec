package com.calnera.apps.app.core;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.servlet.Framework;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * It encapsulates the image related operations on an object.
 */
public class ImageHolder {
  
  private static final String MCSURL = "MCSURL";
  
  /** Symbolic name of the image type attribute. */
  public static final String SYMBOLIC_ATTR_IMAGETYPE = "attribute_ImageType";
  
  /** Name of the image type attribute. */
  public static final String ATTR_IMAGETYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IMAGETYPE);
  
  /** SRM Symbolic name of relationship between businessobject and image holder. */
  public static final String SYMBOLIC_REL_IMAGE_HOLDER = "relationship_ImageHolder";
  
  /** SRM name of relationship between businessobject and image holder.  */
  public static final String REL_IMAGE_HOLDER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_IMAGE_HOLDER);
  
  /** SRM Symbolic name of format of smallest image.  */
  public static final String SYMBOLIC_FORMAT_MX_SMALL_IMAGE = "format_mxSmallImage";
  
  /** SRM name of format of smallest image.  */
  public static final String FORMAT_MX_SMALL_IMAGE = PropertyUtil.getSchemaProperty(SYMBOLIC_FORMAT_MX_SMALL_IMAGE);
  
  private SurrogateObject object = null;
  
  /**
   * default Constructor
   */
  public ImageHolder() {
  }

  /**
   * Constructor which takes object id.
   * @param objectId
   *          object id.
   */
  public ImageHolder(String objectId) {
    this.object = new SurrogateObject(objectId);
  }
  
  /**
   * Constructor which takes Surrogate Object.
   * @param object
   *          Surrogate Object.
   */
  public ImageHolder(SurrogateObject object) {
    this.object = object;
  }
  
  //-------------------------------------------------------------
  // communication to db
  //-------------------------------------------------------------
  /**
   * method to get image object.
   * @return image object.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public Image getImage() {
    Image image = null;
    List objectSelects = new ArrayList();
    objectSelects.add(DomainConstants.SELECT_ID);
    List relSelects = new ArrayList();
    relSelects.add(ATTR_IMAGETYPE);
    String relPattern = DomainConstants.POLICY_CONTROLLED_FOLDER;
    // Only the SELECT_ID of the returned map is read. The ATTR_IMAGETYPE relationship select is
    // requested but not used here.
    Map imgDetailsMap = object.getRelatedObject(REL_IMAGE_HOLDER, false, objectSelects, relSelects);
    // With no related image holder this returns null rather than throwing.
    if (imgDetailsMap != null && imgDetailsMap.size() > 0) {
      image=new Image((String)imgDetailsMap.get(DomainConstants.SELECT_ID));
    }
    return image;
  }
  
  /**
   * method to get Primary Image url.
   * @param params
   *          image params.
   * @return Primary Image url.
   */
  public String getPrimaryImageURL(Map<String, String> params) {
    String imageUrl = null;
    Image image=getImage();
    if (image != null) {
      // The primary image is always requested in the small image format.
      imageUrl = image.getPrimaryImageURL(FORMAT_MX_SMALL_IMAGE, params);
    }
    // Returns null when the object has no image.
    return imageUrl;
  }
  
  
 
  /**
   * method to get Primary Image url.
   * @param request
   *          HTTP servlet request.
   * @param response
   *          HTTP servlet response.
   * @return Primary Image url.
   */
  public String getPrimaryImageURL(HttpServletRequest request, HttpServletResponse response) {
    Map imgParamMap = new HashMap();
    try {
      // The image URL is built from the full client-side URL passed under the MCSURL key.
      imgParamMap.put(MCSURL, Framework.getFullClientSideURL(request, response, ""));
    } catch (IOException ex) {
      throw new FrameworkException(ex);
    }
    // This is null when there is no image.
    return getPrimaryImageURL(imgParamMap);
  }
  
  /**
   * method to get Primary Image URI.
   * @param request
   *          HTTP servlet request.
   * @param response
   *          HTTP servlet response.
   * @return primary image url without the client side url prefix, or an empty string if there is no image.
   */
  public String getPrimaryImageURI(HttpServletRequest request, HttpServletResponse response) {
    Map imgParamMap = new HashMap();
    String mcsURL = "";
    try {
      mcsURL = Framework.getFullClientSideURL(request, response, "");
      imgParamMap.put(MCSURL, mcsURL);
    } catch (IOException ex) {
      throw new FrameworkException(ex);
    }
    String imageURL = getPrimaryImageURL(imgParamMap);
    if (imageURL == null) {
      return "";
    }
    // replace removes every occurrence of the client-side URL, not only the prefix. For example, a
    // URL built as that prefix plus "/img/a.gif" gives "/img/a.gif".
    return imageURL.replace(mcsURL, "");
  }
}
