/*
 * Escapes text for embedding in HTML or XML by scanning it one character at a time and replacing
 * selected characters with entity references. URL encoding is handed to XSSUtil.encodeForURL. The
 * methods are static and share no state, and forHTML replaces a wider set of characters than
 * forXML.
 */
package com.calnera.apps.app.util;

import com.calnera.apps.domain.util.XSSUtil;

import java.text.StringCharacterIterator;

public final class EscapeChars
{
     /**
      * The private constructor keeps the class from being instantiated, since every member is
      * static.
      */
     private EscapeChars() { }
    
    /**
     * HTML定义了一些与标记规则保留供自己使用的字符 （markup-significant characters）
     * <br>例如：&#039; 等同于 ' 
     * <br>&gt; 等同于 >
     *
     * @param s:需要进行过滤的文字
     * @return string 过滤后的字符串
     */

    public static String forHTML(String s)
    {
        // Output is never shorter than input: in forHTML each listed character grows to an entity
        // of four to six characters, as ')' to '&#041;'.
        StringBuilder builder = new StringBuilder();

        // The loop stops when current() returns CharacterIterator.DONE, the value 65535; for an
        // empty string that happens at once, so the result is empty.
        for(StringCharacterIterator iterator = new StringCharacterIterator(s), it = iterator; it.current() != 65535; it.next())
          if(it.current() == '<')
            builder.append("&lt;");
          else
          if(it.current() == '>')
            builder.append("&gt;");
          else
          if(it.current() == '&')
            builder.append("&amp;");
          else
          if(it.current() == '"')
            builder.append("&quot;");
          else
          if(it.current() == '\'')
            builder.append("&#039;");
          else
          if(it.current() == '(')
            builder.append("&#040;");
          else
          if(it.current() == ')')
            builder.append("&#041;");
          else
          if(it.current() == '#')
            builder.append("&#035;");
          else
          if(it.current() == '%')
            builder.append("&#037;");
          else
          if(it.current() == ';')
            builder.append("&#059;");
          else
          if(it.current() == '+')
            builder.append("&#043;");
          else
          if(it.current() == '-')
            builder.append("&#045;");
          else if(it.current() == ',')
              builder.append("&#044;");
          else
          if(it.current() == '$')
              builder.append("&#036;");
          else
            builder.append(it.current());

        // Every listed character becomes an entity, for example "f(a,b)" becomes
        // "f&#040;a&#044;b&#041;".
        return builder.toString();
    }

    //对XML中的特殊字符进行转义
    public static String forXML(String s)
    {
        StringBuilder builder = new StringBuilder();
        // Only the five XML-predefined characters are escaped, for example "a<b & c" becomes
        // "a&lt;b &amp; c".
        for(StringCharacterIterator iterator = new StringCharacterIterator(s), it = iterator; it.current() != 65535; it.next())
        {
            // Each input character is tested once and its replacement is never rescanned, so text
            // that already holds an entity is escaped again: "&lt;" becomes "&amp;lt;".
            if(it.current() == '<')
                builder.append("&lt;");
            else if(it.current() == '>')
                builder.append("&gt;");
            else if(it.current() == '"')
                builder.append("&quot;");
            else if(it.current() == '\'')
                builder.append("&#039;");
            else if(it.current() == '&')
                builder.append("&amp;");
            else
                builder.append(it.current());
        }
        return builder.toString();
    }

    //对网址进行转义处理
    public static String forURL(String s) {
        String[] illegalCode = null;
        // Encoding is left wholly to XSSUtil.encodeForURL and its result is returned as is.
        return XSSUtil.encodeForURL(s);
    }
}
