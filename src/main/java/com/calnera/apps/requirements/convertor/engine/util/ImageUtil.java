package com.calnera.apps.requirements.convertor.engine.util;

/**
 * Helper class for image conversions
 *
 */
public class ImageUtil
{
  /**
   * Default error icon
   */
  public static final String DEFAULT_PICTURE_ERROR = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAABIAAAASABGyWs+AAAACXZwQWcAAAAQAAAAEABcxq3DAAADxklEQVQ4y1VTbUxTZxQ+hNWun9xye28rLe291gq0tHCb3nYVeq20GimlVCD7SEzMkmUmxmw/TDYSZkyWzTinycyyjf1YCE6nC0yCRT4GlAL9ZCJMXSJ0hAkZ88cWN4bLWNB3b9E/nOTk/Hmf55znnOcFeB6DTudWTUcipdOtrcemm5u/mY5EJrORyFimqakj2dh4eCAQKJpraYFjGg1si0QwCOMHDoimW1pew6CZTH39f+lAAKV8PpTat+9Z7t+/nvT7oyNeryePubh79zPwxMGDMOrz5cHvZkOhv9N+P0oKwmbc4/ntzOWajfH83Qmef5RwuVDS7UZTbvfSjYqKIDp1Ck4qlQALx49Dtrn5VQxeS9XV5cGon+O6P2EY22mtVv2xTqe5umdPzfc221dTHPc46XCgWGXl/a9LS203WBYg2dCgy4bD2eedUbKmBsWdzlxfWZkfHTkC7SQJXQwDZ9TqF0fs9vYUx20kq6pQv9ncEQR4ATKRyOuZQ4f+TQjCk5sc1xvn+cX8uHG7fbHXYAig1lZ4D5P0chxcc7sVierqaMpkQiMGwy+fk6QNMuFwZ7471vzwC5at7rdY6sdMpgdjajUaVipz3xFEHSoshDZMMudwwGR19dHUzp1PYirVRhdBHIVMKDSa3/YYz//4gVZLZeVy6JHLG4ak0gcxuRzhh7k+iqpDmCDt9QKW6LllMq0lKQpdLS5uh3QoNJTAugdZ9t45mUxzgSAA4ev0EkQoRhDLKZJESY1mYbCkxLdUWwtZQRDuVFSs/6DTPb1GUW2QCgY/HWUY1CcSPeqUyWp6pFI4Q1EAOKMUFU5pNCuzOh26bTTOY93eWUF4a95qRbcZ5nEXTb8Msb17mwZUqrVoYSG6LpF0nKZp8UU8xVma3vLJcElJeNZoXFkwm9F9i+XnnNudW7bb0fSuXT99SJIm6Pf7i4b0+uhNkQgNiMXrfcXFJy95PJK+8nJ4BxsFnTgBMaOxcd5iWV3lOPQ7vtCvuA4zzPuYvwDGjUboLyurHVAolod27EAjSuU/4yz77STPN2NfVGV9PueMILyJOy/mwX/hfd212SY+ounSS3o9wJdWKwBC0E0Qh6MSydKIVIriBIFSOt3GLbP5jztW658LlZWbK9g8qw7H03s221SnwcAhlwuK8Xm3ok2tBlF5eUGnQuG8LpdfHlIoHsZVqs00TaMZvR7NsezGjMm0OMqy5y5otQzieSALCrb/SNBq4TOsuY0gJB1FRS9dJoi3u0nyfA9Fnb1C02+cV6utNWKx6BWZbBvsf1P9dcr3IMU0AAAAJXRFWHRkYXRlOmNyZWF0ZQAyMDA5LTA5LTEzVDE1OjM0OjU5KzAyOjAwWBQClQAAACV0RVh0ZGF0ZTptb2RpZnkAMjAwOS0wOS0xM1QxNTozNDo1OSswMjowMClJuikAAAAASUVORK5CYII=";
  public static final String SVG_FORMAT = "SVG_FORMAT";
  public static final String BASE64_FORMAT = "BASE64_FORMAT";
  public static final String ERROR_FORMAT = "ERROR_FORMAT";

  // helper to compute image size: twips to pixels at 96 DPI, at least 1 pixel for a positive size
  public static float convertTwipsToPixels(float twips)
  {
    float result = 96 * twips / 1440;

    if (twips > 0 && result < 1)
    {
        result = 1;
    }

    return result;
  }

  private String _data = "";

  /**
   * Turns picture data into what an HTML page shows: hexadecimal PNG or JPEG data becomes base64,
   * any other picture (or data that cannot be read) the default error icon.
   * @param path the picture data, in hexadecimal
   * @param type the picture type (png, jpeg, ...)
   * @param width the width in pixels
   * @param height the height in pixels
   * @return BASE64_FORMAT, or ERROR_FORMAT when the error icon is given
   */
  public String processImgDataToHTML(String path, String type, float width, float height)
  {
    String format = ERROR_FORMAT;
    _data = DEFAULT_PICTURE_ERROR;
    if (path != null && ("png".equalsIgnoreCase(type) || "jpeg".equalsIgnoreCase(type) || "jpg".equalsIgnoreCase(type)))
    {
      try
      {
        _data = java.util.Base64.getEncoder().encodeToString(java.util.HexFormat.of().parseHex(path.replaceAll("\\s", "")));
        format = BASE64_FORMAT;
      }
      catch (IllegalArgumentException e)
      {
        _data = DEFAULT_PICTURE_ERROR;
      }
    }
    return format;
  }

  /**
   * @return the data of the last picture processed
   */
  public String getData()
  {
    return _data;
  }
}
