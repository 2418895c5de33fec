package com.calnera.apps.requirements.convertor.engine.majix.util;

import com.calnera.apps.requirements.convertor.engine.util.ImageUtil;

/** Processes image data through ImageUtil and keeps the resulting data.
 */
public class PictWriter {
  private String _currentData = "";
  private final ImageUtil _imageUtil = new ImageUtil();

  public static final String SVG_FORMAT = "SVG_FORMAT";
  public static final String BASE64_FORMAT = "BASE64_FORMAT";
  public static final String ERROR_FORMAT = "ERROR_FORMAT";

  /**
   Process image data for HTML output and remember the resulting data.

   @param path image data source
   @param type image type
   @param width image width
   @param height image height
   @return the value returned by ImageUtil
   */
  public String processImgDataToHTML(String path, String type, float width, float height) {
    String name = _imageUtil.processImgDataToHTML(path, type, width, height);
    _currentData = _imageUtil.getData();
    return name;
    }

  public String getData() {
    return _currentData;
    }

  }
