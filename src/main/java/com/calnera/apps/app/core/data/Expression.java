package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.framework.ui.UIExpression;

import java.util.regex.Pattern;

/**
 * The <code>Expression</code> class represents a select expression.
 * In MatrixDB, for a given select expression, a column could be changed
 * with different output type. For example, "attribute[xxx]" could be different
 * type (date attribute or string attribute)
 * 
 * This class's main function is to find out the index part of an expression.
 * and which type the target output will be.
 */
public final class Expression
{
    private static final Pattern RELATIONSHIP_CHECK = Pattern.compile("relationship|from|to");

    private static final Pattern TIMESTAMP_FIELD_CHECK = Pattern.compile("originated|modified");
    

	private String selectExpr = null;
	
	private String translatedExpr = null;
	
	private SelectableInfo lastSelectableInfo = null;
	
	
	
	
	public Expression(String expr){
		this.selectExpr = expr;		
	}

	public TranslationFieldInfo toTranslatedFieldInfo(){
	   TranslationFieldInfo info = new TranslationFieldInfo();
	   // The column is registered under the original expression, not the translated one.
	   info.addColumns(this.getSelectableInfo().getOutputType(), selectExpr);
	   return info;
	}
	

	
	/**
	 * Splits the translated expression at top-level '.' and '['. The name is the segment before
	 * the last top-level '[' or '.', and the index is the text in the last top-level brackets. For
	 * example, "attribute[Weight]" gives name "attribute" and index "Weight".
	 */
	private void analysis(){
	   // get the translated one here
	   String expr = this.toActualExpression().trim();
	   // Nested brackets stay inside the index text. Only depth 1 opens and closes an index.
	   int indexDepth = 0 ;
	   // start a char by char analysis here
      // use 2 buffer here, one for outer level text, one for index text
	   StringBuffer indexText = new StringBuffer();
	   StringBuffer targetText = new StringBuffer();
	   String selectableName = null;
	   for(char aChar : expr.toCharArray()){
	      switch(aChar){
	         case '[':
	            indexDepth++;
	            if(indexDepth == 1){
	               indexText.setLength(0); // clean up the buffer
	               // targetText is not cleared here, so "from[Rel]" leaves both the name and
	               // targetText as "from".
	               selectableName = targetText.toString();
	            }else{
	               indexText.append(aChar);
	            }
	            break;
	         case ']':
	            indexDepth--;
	            if(indexDepth > 0){
	               indexText.append(aChar);
	            }
	            break;
	         case '.':
	            // A dot inside brackets is part of the index, not a path separator.
	            if(indexDepth==0){
	               selectableName = targetText.toString();
	               targetText.setLength(0); // clean up the target text
	            }else{
	               indexText.append(aChar);
	            }
	            break;
	         default:
	            if(indexDepth > 0){
	               indexText.append(aChar);
	            }else{
	               targetText.append(aChar);
	            }
	      }
	   }
	   
	   // Without any top-level '[' or '.', the name stays null and the whole expression becomes a
	   // string selectable.
	   if(selectableName != null){
	      // which means an attribute match expression?
	      if(selectableName.equalsIgnoreCase("attribute")){
	         lastSelectableInfo = new AttributeInfo(indexText.toString());
	         
	      }
	      else if(RELATIONSHIP_CHECK.matcher(selectableName).matches() && selectableName.equals(targetText.toString())){
	         // This applies only when the relationship word is also the last segment. For example,
	         // "from[Rel]" is boolean but "from[Rel].id" is not.
	         lastSelectableInfo = new DefaultInfo(selectableName, "boolean");
	      }
	      else if(TIMESTAMP_FIELD_CHECK.matcher(selectableName).matches()){
	         // matches() needs the whole name to be exactly "originated" or "modified",
	         // case-sensitive.
	         lastSelectableInfo = new DefaultInfo(selectableName, "timestamp");
	      }
	      else{
	         lastSelectableInfo = new DefaultInfo(selectableName);//assume it's always string.
	      }
	   }else { // use the english version as name
	      lastSelectableInfo = new DefaultInfo(expr);
	   }
	}
	
	
	public String toActualExpression(){
	   try{
	      // Substituted once through the running context and then cached. A failure is rethrown as
	      // ExpressionParseException and retried on the next call.
	      if(translatedExpr==null){
	         translatedExpr = UIExpression.substituteValues(RunningState.getContext(), selectExpr);
	      }
	   }catch(FrameworkException e){
	      throw new ExpressionParseException("The expression cannot be parsed correctly", e);
	   }
	   return translatedExpr;
	}
	
	public SelectableInfo getSelectableInfo(){
	   // Analysed at most once per instance. Later calls return the cached info.
	   if(lastSelectableInfo == null){
	      analysis();
	   }
	   return lastSelectableInfo;
	}
	
}
