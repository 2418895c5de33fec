package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * The <code>UIMatrixExpressionHandler</code> class ... Handles Normal MQL expressions defined
 * by language, but consisting of pairs of tokens separated by an undescore ('_'). 
 * Uses the Map data structure as data source for replacing the token values.		
 */
public class UIMatrixExpressionHandler extends UIExpressionHandler 
{   
    /** special character that marks the boundary of a token in the middle of the string */
    // package protected, have access change if this class gets put into another package
    char[] delims = {'.','[',']',' '};
    
	/**
	 * An underscore marks a symbolic name to be resolved before lookup.
	 */
	String mapMarker = "_";
    
	/** The main constuctor - initializes the base class with the correct values */
	public UIMatrixExpressionHandler()
	{
		// Handles $<...> expressions and reads values from the first Map in the data source list.
		super ("<" , ">", Map.class);
	}

    /** The main get value method.  This process the full expression string
     *  using the data sources to get values.   Throws an exception if the given data source list
     *  is invalid.  This should return the original token string if it cannot be evaluated. 
     */

	
	public String getValue(String aToken, ArrayList dataSources)
	throws FrameworkException
	{
		Map map = (Map) getRelevantDataSource(dataSources);
		// Keys in the map are resolved names, so symbolic names are resolved before the lookup.
		String newToken = preProcess(aToken);
		String fieldValue =  (String) map.get(newToken);		
		
		//if resource value is not found, return the token
		if (fieldValue==null)
			fieldValue =newToken;
		
		return fieldValue;
	} 

	/** Returns true.  This handler will replace inner string tokens that 
	 * have the form: SOMETHING_ELSE with the schema property value of SOMETHING_ELSE
	 */
    public boolean canPreProccess() { return true; }
    
	/** Pre-process an expression string.  This handler will replace inner string tokens that 
	 * have the form: SOMETHING_ELSE with the schema property value of SOMETHING_ELSE.
	 * If no schema property value of 'SOMETHING_ELSE' is found, 
	 * leaves the 'SOMETHING_ELSE' unchanged */  
    public String preProcess(String expression) throws FrameworkException 
    {
        int index;
		int preIndex; 
		int postIndex;
		
		String token="";
		String pre="";
		String post="";
		String returnStr="";		
			
		boolean gotpre;
		boolean gotpost;


		// Each "_" widens to the nearest delimiter on each side, and that word is resolved.
		// "attribute[abc_de].value" gives "attribute[" + lookup("abc_de"), then ".value" is left
		// to scan.
		while ((index = expression.indexOf(mapMarker))>=0)
		{
			 gotpre = false;
			 gotpost= false; 
			
			 pre = expression.substring(0,index);
			 
			 post = expression.substring(index+1);
		
			 for (preIndex=pre.length()-1;(gotpre==false) && (preIndex>=0);preIndex--)
			 {
				    char currChar = pre.charAt(preIndex);
					for (int tokenIndex=0;((gotpre==false) && (tokenIndex < delims.length));tokenIndex++)
					{
						if (currChar == delims[tokenIndex] )
						{
							// pre keeps its trailing delimiter so the text around the word is
							// rebuilt exactly.
							pre=pre.substring(0,preIndex+1);
							gotpre=true;
						}
					}
			 }
			 if (gotpre==false){ pre="";}
			
			 for (postIndex=0;(gotpost==false) && (postIndex< post.length());postIndex++)
			 {
				    char currChar = post.charAt(postIndex);
					for (int tokenIndex=0;((gotpost==false) &&(tokenIndex < delims.length));tokenIndex++)
					{
						if (currChar == delims[tokenIndex] )
						{
							// post starts at its delimiter. With no delimiter, the word runs to
							// the end of the input.
							post=post.substring(postIndex);
							gotpost=true;
						}
					}
			 }
			 if (gotpost==false) {post="";}
			
			 token=expression.substring (pre.length(),expression.length()-post.length());

			 returnStr=returnStr+pre+lookupToken(token);//lookup
			 // Scanning continues after the word, so a resolved value that contains "_" is not
			 // resolved again.
			 expression =   post;
				
		 }
		 // The text after the last symbolic name is appended unchanged. This is the whole input
		 // when there is no symbolic name.
		 if (!expression.equals("")){
			 returnStr=returnStr+expression;
		 }
		 
		if(returnStr=="")  returnStr=expression;
	 	return returnStr; 
    }
    
    /**
     * Returns the token unchanged when the lookup fails or gives an empty value.
     */
    private String lookupToken (String token)
    {
		String returnToken =null;
    	try 
		{
	    	returnToken= PropertyUtil.getSchemaProperty(token);	    	
		}
    	catch (Exception ex)
    	{

		}

    	if (( returnToken == null) || ( returnToken.length() == 0))
		{
			returnToken = token;
		}
    	return returnToken;
    }
	
    // Test the pre processor
    // For debugging purposes of testing the token substitution of this handler
    public static void main(String[] args) 
    {
    	// Prints the pre-processed first argument. With no arguments, it runs two built-in
    	// samples.
    	UIMatrixExpressionHandler hnd = new UIMatrixExpressionHandler();
    	try
		{
    		if (args.length > 0)
    		{
    			System.out.println(hnd.preProcess(args[0]));
    		}
    		else
    		{
    	    	System.out.println(hnd.preProcess("abc_abcd abc_abcd"));
    	    	System.out.println(hnd.preProcess("abcefg"));	 
    		}
		}
    	catch (Exception ex)
		{
    		ex.printStackTrace();
		}

    }

}
