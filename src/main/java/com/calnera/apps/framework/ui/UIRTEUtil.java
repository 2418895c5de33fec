package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.jsystem.util.MxMatcher;
import com.calnera.jsystem.util.MxPattern;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.StringList;

import org.owasp.esapi.ESAPI;

/**
 * Static helpers that encode text for HTML while letting a fixed set of rich-text tags pass
 * through raw. The encoded characters, the tag map, the literal tag list and the detection pattern
 * are built once by initRTETagData and shared by all callers.
 */
public final class UIRTEUtil 
{
   //HTML Tags Strings to support in RTE
   /**
    * SUPPORTED TAGS LIST
    * br,p,p align="right" dir="RTL", b, i, strong, em, u, s, strike, sup, sub,
    * div,span, br/, br />,div dir = "rtl",span dir = "RTL",span dir = "LTR"
    *
    */
   private static final String RTE_SUPPORTED_TAGS = "br,p,b,i,strong,em,u,s,strike,sup,sub,div,span";

	/** Storage for encoded '<' */
	private static String ENCODED_LESS_THAN_CHAR = null;
	/** Storage for encoded '>' */
	private static String ENCODED_GREATER_THAN_CHAR = null;
	/** Storage for encoded '/' */
	private static String ENCODED_SLASH_CHAR = null;
	/** Storage for encoded '&' */
	private static String ENCODED_AMP_CHAR = null;
   
   //It contains Regular Expression Patterns compatible with MQL to search for the Tags 
   private static StringList RTE_SUPPORTED_TAG_REG_EXPS = new StringList();
   
   //It maintains encoded versions of RTE_TAG_REG_EXPS along with their decoded versions 
   private static Map RTE_ENCODED_MAP = null;
   private static String regPatternForRTE = null;

   public static String RTE_ENABLED_ATTRIBUTES = "ENOVIA_RTE_ENABLED_ATTRIBUTES";

   /**
    * Builds the tag tables on first use, and the returned map is unmodifiable. Its keys are
    * encoded tag spellings and its values are the raw tags they decode to.
    */
   public static Map getRTE_ENCODED_MAP(Context context) throws FrameworkException {
      if(RTE_ENCODED_MAP == null) 
      {
         setRTE_ENCODED_MAP(context);
      }
      return RTE_ENCODED_MAP;
   }
   
   private static void setRTE_ENCODED_MAP(Context context) throws FrameworkException {
      initRTETagData(context);
   }
   
   /**
    * The map check also covers the pattern, because initRTETagData assigns regPatternForRTE just
    * before the map.
    */
   public static String getRegPatternForRTE(Context context) throws FrameworkException{
      if(RTE_ENCODED_MAP == null) 
      {
          setRegPatternForRTE(context);
      }
      return regPatternForRTE;
   }
   
   private static void setRegPatternForRTE(Context context) throws FrameworkException {
       initRTETagData(context);
   }    

      private UIRTEUtil() {
      //Carefully placed private constructor so that it cannot be instantiated.
   }   
        
	/**
	 * Checks if string contains RTE tags
	 * @param string
	 * @return boolean
	 * @throws FrameworkException 
	 */

   public static boolean containsRTETags( Context context,String string) throws FrameworkException 
   {
      // This matches when the text holds a non-breaking-space entity, any br form, a div dir="rtl"
      // ... </div> pair, or an opening and closing pair of another supported tag. A lone opening
      // tag other than br does not count.
      initRTETagData(context);
      MxPattern regEx = MxPattern.compile( regPatternForRTE , Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
      MxMatcher m = regEx.matcher(string);
      return m.find();        
   }
   
   /**
    * It removes all RTE Tags (tags for example  RTE Tags)
    * from the string so that strlen can be determined for RTE fields
    * by removing RTE tags... string does not contain RTE tags
    * most of cases
    * ensure that context is started in the method calling
    * 
    */
   
    public static String getNonRTEString(Context context, String string) throws FrameworkException
    {
        // Matching runs on the original string, and each matched text is then replaced everywhere
        // in rtnString. Entries containing "br" or "p" become a space and the others are removed,
        // so "a<br>b<p>c</p>" gives "a b c ". Only the literal tags in RTE_SUPPORTED_TAG_REG_EXPS
        // are touched, case-insensitively, and entities stay as they are.
        initRTETagData(context);
        String rtnString = string;
        for (int i=0; i < RTE_SUPPORTED_TAG_REG_EXPS.size(); i++) 
        {
            String regExp = (String)RTE_SUPPORTED_TAG_REG_EXPS.get(i);
            String regExp1  = "";
            if(regExp.contains("br") || (regExp.contains("p")))
            {
                regExp1 = " ";
            }
            MxPattern regEx = MxPattern.compile(regExp ,Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            MxMatcher m = regEx.matcher(string);

            while(m.find())
            {
                String strTemp = m.group();  //replacing each match of the RTE supported tags by space char in rtnString
                rtnString = rtnString.replace(strTemp,regExp1);
            }
        }
        return rtnString;
    }//End of method
   
   /**
    * Synchronized so that concurrent first calls build the tables only once. The encoded
    * characters come from the ESAPI HTML encoder, and the inline comments below show the expected
    * forms, such as "&lt;" and "&#x2f;".
    */
   private final static synchronized void initRTETagData(Context context) throws FrameworkException 
   {
	  // Encode all the characters need to be escaped
	  if (ENCODED_LESS_THAN_CHAR == null) 
	  {
		 ENCODED_LESS_THAN_CHAR = ESAPI.encoder().encodeForHTML("<");
	  }
	  if (ENCODED_GREATER_THAN_CHAR == null) 
	  {
		 ENCODED_GREATER_THAN_CHAR = ESAPI.encoder().encodeForHTML(">");
	  }
	  if (ENCODED_SLASH_CHAR == null) 
	  {
		 ENCODED_SLASH_CHAR = ESAPI.encoder().encodeForHTML("/");
	  }
	  if (ENCODED_AMP_CHAR == null) 
	  {
		 ENCODED_AMP_CHAR = ESAPI.encoder().encodeForHTML("&");
	  }
	  
      StringBuffer st = new StringBuffer(256);
      StringList strList =  FrameworkUtil.split(RTE_SUPPORTED_TAGS,",");

      // Everything below runs once. It must stay inside this check, because
      // RTE_SUPPORTED_TAG_REG_EXPS is appended to and a second pass would duplicate its entries.
      if(RTE_ENCODED_MAP == null)
      {
         HashMap allTags = new HashMap();
         // The pattern is an alternation of groups. Each tag appends "|(" and its branch must
         // close the group with ")". The start looks like "(&nbsp;)|(&#160;)|(<br>)|(<br/>)|(<br
         // />)|(<p>.*</p>)".
         st.append("(").append("&nbsp;").append(")|(").append("&#160;").append(")");
         for(int i =0;i<strList.size();i++)
         {
            st.append("|(");
            String tag = (String)strList.get(i);

            // br has no closing tag, so each of its three written forms is mapped from its own
            // encoded spelling.
            if("br".equals(tag))
            {
               String tag_selfClosing = "<"+tag+"/>";
               String tag_withCloseTag = "<"+tag+">";
               String tag_withSpace = "<"+tag+" />";
	           String tag_withClosing_noSpace_encoded = ENCODED_LESS_THAN_CHAR + tag + ENCODED_SLASH_CHAR + ENCODED_GREATER_THAN_CHAR;//&lt;br/&gt;
	           String tag_withCloseTag_encoded = ENCODED_LESS_THAN_CHAR + tag + ENCODED_GREATER_THAN_CHAR;//&lt;br&gt;
	           String tag_withClosing_encoded = ENCODED_LESS_THAN_CHAR + tag + " " + ENCODED_SLASH_CHAR + ENCODED_GREATER_THAN_CHAR;//&lt;br /&gt;
               allTags.put(tag_withClosing_noSpace_encoded ,tag_selfClosing);
               allTags.put(tag_withCloseTag_encoded,tag_withCloseTag);
               allTags.put(tag_withClosing_encoded,tag_withSpace);
            }   
            else if("div".equals(tag))
            {
               String tag_with_startTag_allowedAttribute = getEncodedStartTagPattern(tag);//&lt;div dir=&quot;rtl&quot;&gt;
               String tag_with_endTag_allowedAttribute = getEncodedEndTagPattern(tag);//&lt;/div&gt;
               allTags.put(tag_with_startTag_allowedAttribute,"<div dir=\"rtl\">");
               // A second fixed spelling of the div start tag is mapped to the same raw tag.
               allTags.put("&lt;div dir&#x3d;&quot;rtl&quot;&gt;","<div dir=\"rtl\">");
               allTags.put(tag_with_endTag_allowedAttribute,"</div>");       
               String tag_withCloseTag_encoded = ENCODED_LESS_THAN_CHAR + tag + ENCODED_GREATER_THAN_CHAR;//&lt;div&gt;
               String tag_with_endTag = ENCODED_LESS_THAN_CHAR + ENCODED_SLASH_CHAR + tag + ENCODED_GREATER_THAN_CHAR;//&lt;&#x2f;div&gt;
               String tag_emptyTag = ENCODED_LESS_THAN_CHAR + tag + ENCODED_SLASH_CHAR + ENCODED_GREATER_THAN_CHAR;//&lt;div/&gt;
               allTags.put(tag_withCloseTag_encoded,"<div>");                       
               allTags.put(tag_with_endTag,"</div>");
               allTags.put(tag_emptyTag,"<div/>");
            }    
            else if("span".equals(tag))
            {
               String tag_withCloseTag_encoded = ENCODED_LESS_THAN_CHAR + tag + ENCODED_GREATER_THAN_CHAR;//&lt;span&gt;
               String tag_with_endTag = ENCODED_LESS_THAN_CHAR + ENCODED_SLASH_CHAR + tag + ENCODED_GREATER_THAN_CHAR;//&lt;&#x2f;span&gt;
               // Quotes stay raw in these keys because htmlEncode only encodes '&', '<', '>' and
               // '/'.
               String tag_with_startTag_allowedAttribute = ENCODED_LESS_THAN_CHAR + tag +" dir=\"RTL\"" + ENCODED_GREATER_THAN_CHAR; //&lt;span dir = "RTL"&gt;
               String tag_withCloseTag_encoded_rtl = ENCODED_LESS_THAN_CHAR + tag +" dir=\"LTR\"" + ENCODED_GREATER_THAN_CHAR;//&lt;span dir = "LTR"&gt;
               String tag_emptyTag_rtl = ENCODED_LESS_THAN_CHAR + tag +" dir=\"RTL\"" + ENCODED_SLASH_CHAR + ENCODED_GREATER_THAN_CHAR;//&lt;span dir = "RTL"/&gt;
               String tag_emptyTag_ltr = ENCODED_LESS_THAN_CHAR + tag +" dir=\"LTR\"" +  ENCODED_SLASH_CHAR + ENCODED_GREATER_THAN_CHAR;//&lt;span dir = "LTR"/&gt;
               String tag_emptyTag = ENCODED_LESS_THAN_CHAR + tag + ENCODED_SLASH_CHAR + ENCODED_GREATER_THAN_CHAR;//&lt;span/&gt;
               allTags.put(tag_withCloseTag_encoded,"<span>");
               allTags.put(tag_with_endTag,"</span>");
               allTags.put(tag_with_startTag_allowedAttribute,"<span dir=\"RTL\">");       
               allTags.put(tag_withCloseTag_encoded_rtl,"<span dir=\"LTR\">");       
               allTags.put(tag_emptyTag_rtl,"<span dir=\"RTL\"/>");
               allTags.put(tag_emptyTag_ltr,"<span dir=\"LTR\"/>");
               allTags.put(tag_emptyTag,"<span/>");
            }   
            else
            {
               String tag_withCloseTag = "<"+tag+">";
               String tag_with_endTag = "</"+tag+">";
               String tag_with_startTag_allowedAttribute = getEncodedStartTagPattern(tag);//&lt;tag&gt;
               String tag_with_endTag_allowedAttribute = getEncodedEndTagPattern(tag);//&lt;/tag&gt;
               allTags.put(tag_with_startTag_allowedAttribute,tag_withCloseTag);
               allTags.put(tag_with_endTag_allowedAttribute,tag_with_endTag);
            }
            // These raw tag forms are used by getNonRTEString. They are compiled as regular
            // expressions, so any new entry needs its metacharacters escaped.
            RTE_SUPPORTED_TAG_REG_EXPS.addElement("<"+tag+">");
            RTE_SUPPORTED_TAG_REG_EXPS.addElement("</"+tag+">");
      
            if( "br".equals(tag)) {
               RTE_SUPPORTED_TAG_REG_EXPS.addElement("<"+tag+"/>");
            }
            
            if("div".equals(tag))
            {
               RTE_SUPPORTED_TAG_REG_EXPS.addElement("<"+tag+" dir=\"rtl\">");
            }
            if("span".equals(tag))
            {
                RTE_SUPPORTED_TAG_REG_EXPS.addElement("<"+tag+" dir=\"RTL\">");
                RTE_SUPPORTED_TAG_REG_EXPS.addElement("<"+tag+" dir=\"LTR\">");
            }  
            if("p".equals(tag))
            {
               RTE_SUPPORTED_TAG_REG_EXPS.addElement("<"+tag+" align=\"right\" dir=\"RTL\">");
               RTE_SUPPORTED_TAG_REG_EXPS.addElement("<"+tag+" align=\"right\" dir=\"rtl\">");            
            }            
                
            // div is not passed to updateRegExPattern. Its only pattern branch requires dir="rtl",
            // so a plain <div>...</div> is not detected by containsRTETags.
            if(!"div".equals(tag))
            {
               updateRegExPattern(context,st, tag);
               
            }
            else
            {
               st.append("<div dir=\"rtl\">.*</div>)") ; 
            }
         }
         // Non-breaking-space entities that arrive already encoded are turned back into their raw
         // entity form.
         allTags.put("&amp;nbsp&#x3b;","&nbsp;");
         allTags.put("&amp;&#x23;160&#x3b;","&#160;");
         allTags.put(ENCODED_AMP_CHAR + "nbsp;","&nbsp;");
         allTags.put(ENCODED_AMP_CHAR + "#160;","&#160;");
         // The p start tag with align and dir attributes is added once, outside the loop, so it
         // has a single key.
         allTags.put(ENCODED_LESS_THAN_CHAR + "p align=\"right\" dir=\"RTL\"" + ENCODED_GREATER_THAN_CHAR , "<p align=\"right\" dir=\"RTL\">");
         regPatternForRTE = st.toString();
         // The pattern is set before the map because getRegPatternForRTE, which is not
         // synchronized, takes a non-null map as the sign that both are ready.
         RTE_ENCODED_MAP = Collections.unmodifiableMap(allTags);
      }
   }
   
   /**
    * The caller has already opened the group with "(". br yields three alternatives. Any other tag
    * t yields "<t>.*</t>)", whose greedy .* spans from the first opening tag to the last closing
    * tag.
    */
   private static void updateRegExPattern(Context context,StringBuffer st,String tag) throws FrameworkException
   {
      if("br".equalsIgnoreCase(tag))
      {
         st.append("<").append(tag).append(">)|(<").append(tag).append("/>)|(<").append(tag).append(" />)");
      }
      else
      {
         st.append("<").append(tag).append(">").append(".*").append("</").append(tag).append(">)");
      }
   }
   
   /*This method returns the substring which needs to be replaced for a start tag with attributes, that are allowed*/
   private static String getEncodedStartTagPattern( String tag )
   { 
      // Only div carries an attribute in its encoded start form. Every other tag gets the bare
      // form, for example "&lt;b&gt;".
      String pattern = ENCODED_LESS_THAN_CHAR + tag + ENCODED_GREATER_THAN_CHAR;//&lt;div&gt;
      if(tag.equals("div"))
      	pattern = ENCODED_LESS_THAN_CHAR + tag +" dir=\"rtl\"" + ENCODED_GREATER_THAN_CHAR; //&lt;div dir = "rtl"&gt;
      return pattern;
   }
   
   /*Since no attributes are supported for an end tag, pattern will be same for all*/
   private static String getEncodedEndTagPattern( String tag )
   {
      String pattern = ENCODED_LESS_THAN_CHAR + ENCODED_SLASH_CHAR + tag + ENCODED_GREATER_THAN_CHAR;//&lt;&#x2f;div&gt;
      return pattern;
   }
        
   //Decodes all RTE supported tags in string
   public static String decodeRTESupportedTags(Context context,String string) throws FrameworkException
   {
      // Keys are matched against text that is already encoded, so the input is expected to come
      // from htmlEncode. Every decoded tag starts with a raw '<', which no key holds, so map order
      // does not change which tags are decoded.
      initRTETagData(context);
      Iterator iter = RTE_ENCODED_MAP.keySet().iterator();
      String decodedString = string;
      
      while(iter.hasNext()) 
      {
         // get key
         String key = (String) iter.next();
         decodedString = FrameworkUtil.findAndReplaceWithIgnoreCase(decodedString, key, (String)RTE_ENCODED_MAP.get(key));
      }
      return decodedString;
   }
   

   /**
	 * Check if RTE is on for specific attribute of specific type
	 *
	 * @param ctx - ENOVIA Context Info
	 * @param type - ENOVIA Type
	 * @param attribute - ENOVIA Attribute
	 * @return boolean
	 * @throws Exception
	 */
   public static boolean isRTEEnabled(Context ctx, String type, String attribute) throws Exception
   {
      // The answer is cached per type_attribute key. An MQL failure returns false and caches
      // nothing, so the next call asks again.
      String rteFlag = CacheUtil.getCacheString(ctx, type + "_" + attribute);

      if(rteFlag == null)
      {
         String strCommand = "print type $1 select $2 dump";

         String attributeList = "attribute[" + attribute + "]";

         // The flag attribute is the attribute name plus "_RTE". For example, "Notes" selects
         // attribute[Notes_RTE], while "Notes_RTE" keeps its name.
         if(!attribute.endsWith("_RTE"))
            attributeList = "attribute[" + attribute + "_RTE]";
        /* Returns false when the RTE attribute is not found */
        try {
            rteFlag = MqlUtil.mqlCommand(ctx, strCommand, true, new String[]{type, attributeList});
            CacheUtil.setCacheObject(ctx, type + "_" + attribute, rteFlag);
        } catch (Exception e){
            return false;
        }

      }
      // This is true only when the printed value is TRUE in any case. A missing or empty value
      // gives false.
      return "TRUE".equalsIgnoreCase(rteFlag);
   }
   
   /**
    * This method will return the attribute value and a flag specifying if the RTE feature is on for the attribute
    *
    * @param context - ENOVIA Context Info
    * @param objectId - Object id
    * @param attribute - ENOVIA Attribute
    * @return Map - with attributeValue and isRTEEnabled status
    * @throws FrameworkException
    */
   public static Map getAttributeDate(Context context,String objectId,String attribute) throws FrameworkException
   {
       try
       {
          Map attributeInfo = new HashMap();
          DomainObject domainObject = DomainObject.newInstance(context,objectId);

          StringList strlist = new StringList(3);
          strlist.addElement(DomainObject.SELECT_TYPE);

          String attributeName = "attribute[" + attribute + "]";
          // description is a basic property, not an attribute, so it needs its own selectable.
          if("description".equals(attribute)){
              attributeName = DomainObject.SELECT_DESCRIPTION;
          }
          strlist.addElement(attributeName);

          strlist.addElement("attribute[" + attribute + "_RTE]");
          Map objInfo = domainObject.getInfo(context, strlist);
          String attributeValue = "";

          boolean isRTEEnabled = false;
          isRTEEnabled = isRTEEnabled(context, (String)objInfo.get(DomainObject.SELECT_TYPE), attribute);
          if(isRTEEnabled)
          {              
             attributeValue = (String)objInfo.get("attribute[" + attribute + "_RTE]");
          }
          else
          {
             attributeValue = (String)objInfo.get(attributeName);
          }
          attributeInfo.put("attributeValue", attributeValue);
          attributeInfo.put("isRTEEnabled",isRTEEnabled);       
          return attributeInfo;
       }
       catch(Exception e)
       {
          throw new FrameworkException(e);  
       }
   }
   
   /**
    * This method will add the attribute value with the right _RTE by checking if the RTE is required.
    *
    * @param context - ENOVIA Context Info
    * @param objectId - Object Id
    * @param attribute - ENOVIA Attribute
    * @param attributeValue - value to set
    * @throws FrameworkException
    */
   public static void setAttributeValue(Context context,String objectId,String attribute, String attributeValue) throws FrameworkException
   {
      try
      {
          DomainObject domainObject = DomainObject.newInstance(context,objectId);
          boolean isRTEEnabled = false;
          isRTEEnabled = isRTEEnabled(context, (domainObject.getInfo(context, DomainObject.SELECT_TYPE)), attribute);
          // When RTE is on, the value goes to the _RTE attribute, even for description. Only
          // otherwise is description written through setDescription.
          if(isRTEEnabled)
          {              
             domainObject.setAttributeValue(context, attribute + "_RTE", attributeValue);
          }
          else if("description".equals(attribute))
          {
              domainObject.setDescription(context, attributeValue);
          }
          else
          {
              domainObject.setAttributeValue(context, attribute, attributeValue);
          }
      }
      catch(Exception e)
      {
        throw new FrameworkException(e);  
      }
   }
   
   /**
    * Takes string as input and returns HTML encoded string.
    *
    * @param context - ENOVIA Context Info
    * @param strInput String value that needs to be
    * @return String
    *
    */
   public static String htmlEncode(final Context context, final String strInput)
	 throws FrameworkException
	{
	  try{
		String strOutput = strInput;
		// Null or empty input is returned unchanged.
		if(UIUtil.isNullOrEmpty(strOutput))
		{
		  return strOutput;
		}
		
		initRTETagData(context);
		
		{
		  // '&' must be encoded first, because doing it later would re-encode the entities
		  // produced for '<', '>' and '/'. The encoded forms are used as replaceAll replacements,
		  // so they must not hold '$' or '\'.
		  strOutput = strOutput.replaceAll("&", ENCODED_AMP_CHAR);
		  strOutput = strOutput.replaceAll("<", ENCODED_LESS_THAN_CHAR);
		  strOutput = strOutput.replaceAll(">", ENCODED_GREATER_THAN_CHAR);
		  strOutput = strOutput.replaceAll("/", ENCODED_SLASH_CHAR);
		  // Detection runs on the raw input. When supported tags are found, their encoded
		  // spellings are turned back into tags, so "<b>x</b>" comes out unchanged while
		  // "<script>" stays encoded.
		  if(containsRTETags(context,strInput)){
		  strOutput = decodeRTESupportedTags(context,strOutput);
		  }
		}
		return strOutput;
	  }catch(Exception e){
		throw new FrameworkException(e);
	  }
	}
   
    /**
    * Takes string and returns its HTML decoded equivalent
	* It performs the function that is always HTML string returned for display during transaction is decoded to string format.
	* @see htmlEncode
    * @param context - ENOVIA Context Info
    * @param strInput the String that needs to be decoded
    * @return String
    *
    */
   public static String htmlDecode(final Context context, final String strInput)
      throws FrameworkException
   {
   try{
      String strOutput = strInput;
      if(UIUtil.isNullOrEmpty(strOutput))
      {
           return strOutput;
      }
      
      initRTETagData(context);  

      // The encoded forms serve as regex patterns here, so they must hold no regex metacharacters.
      strOutput = strOutput.replaceAll(ENCODED_AMP_CHAR, "&");
	  strOutput = strOutput.replaceAll(ENCODED_LESS_THAN_CHAR, "<");
	  strOutput = strOutput.replaceAll(ENCODED_GREATER_THAN_CHAR, ">");
	  strOutput = strOutput.replaceAll(ENCODED_SLASH_CHAR, "/");
      return strOutput;
   }catch(Exception e){
      return strInput;
   } 
   }

}
