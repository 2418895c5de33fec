/*
 * Evaluates an arithmetic price expression in two parser passes over the same text, with a
 * variable-resolution step between them. In the first pass (collect true), every variable not
 * found in valuesTable is added to temptable and stands in as -1 on argStack. CalculateExpression
 * then turns each collected name into a value string in hash, read from object selects, attribute
 * group values, UDA values or XML documents. In the second pass (collect false), sum, term, exp,
 * unary and element rebuild the result on the static argStack from those values. The static tables
 * are shared by every call, and the static entry points hold the class lock while they use them.
 */
package com.calnera.apps.sourcing;

import com.calnera.apps.common.util.SimpleCharStream;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.jdom.Element;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.StringList;

public class Calculator implements CalculatorConstants
{
  static double total;

  /*
   * Operand stack used while evaluating the expression
   */
  static Stack argStack = new Stack();

  /*
   * Table to store the different variables found in the expression
   */
  static StringList temptable = new StringList();

  /*
   * Hash the results for each variables
   */
  static Hashtable hash = new Hashtable();

  /*
   * Hashtable of precomputed values keyed by variable name
   */
  static Hashtable valuesTable = new Hashtable();

  /**
   *  Begins execution of the parser
   *
   *@param  aContext          context
   *@param  aRequestBasicsId  RequestBasicsId
   *@param  strExp
   *@param  pricescheduleTable
   *@exception  MatrixParseException
   *@return  double
   */
  public static synchronized double CalculateExpression(matrix.db.Context aContext, String aRequestBasicsId,
      String strExp, Hashtable pricescheduleTable) throws MatrixParseException
  {
      // Two readers over identical text are needed because each pass has its own parser, and each
      // parser consumes its stream; the second pass must see exactly the tokens the first pass
      // collected from.
      StringReader reader5 = null;
      StringReader reader6 = null;
      Calculator parser6 = null;
      
     // Only null, empty or a single space short-circuit to 0.0; other whitespace-only text, such
     // as two spaces, still reaches the parser.
     if(strExp == null ||  "".equals(strExp) || " ".equals(strExp))
       return 0.0D;
     reader5 = new StringReader((strExp.toString()) + " \n");
     reader6 = new StringReader((strExp.toString()) + " \n");
     int ger = -1;
     // The caller's table is used by reference, not copied. Its values must be numeric strings,
     // because element parses them with new Double and lets a NumberFormatException escape.
     valuesTable = new Hashtable();
     if (pricescheduleTable != null)
     {
       valuesTable = pricescheduleTable;
     }
    parser6 = new Calculator(reader5);
    try
    {
           // The name list and the resolved values are cleared before the collect pass, so names
           // left over from an earlier call are not resolved again.
           temptable.removeAllElements();
           hash.clear();
           ger = parser6.ParseExp(true);

           // Any exception here is printed and, when variables remain to be fetched, rethrown as a
           // MatrixParseException, so no value is computed.
           try
           {
             RequestToSupplier objRFQRequest = (RequestToSupplier)DomainObject.newInstance(aContext,
                                               DomainConstants.TYPE_REQUEST_TO_SUPPLIER,"Sourcing");
             String name = "";
             String ST = "";

             DomainObject domBasics = DomainObject.newInstance(aContext);
                          domBasics.setId(aRequestBasicsId);
             String sSupplier = domBasics.getInfo(aContext, SupplierLineItem.SELECT_SUPPLIER_NAME);

             StringList arg= new StringList();
             String xy;

             // A name containing ":" is kept verbatim as a formula for the loop below. Any other
             // name becomes a select string, with its underscore tokens mapped to schema names,
             // and hash maps the original name to that select or formula.
             for ( int i = 0 ; i < temptable.size() ; i++)
             {
               xy = (String)temptable.get(i);

               if (!(xy.indexOf(":") != -1) )
               {
                  xy = Calculator.replaceSymbolicTokens(aContext, xy );
                  arg.add(xy);
               }
               hash.put ( (String)temptable.get(i) , xy );
             }


             // One getInfo call fetches all plain selects at once. The returned map is keyed by
             // select string, which is why hash holds selects rather than names at this point.
             Map arg1 = domBasics.getInfo(aContext, arg);


             String temp = "";
             name = "";
             String valutot = "0";
             String test = null;


             // Each key is overwritten in place with its value string; no key is added or removed
             // while the keys are enumerated.
             Enumeration e = hash.keys();
             while (e.hasMoreElements() )
             {
               name = (String)e.nextElement();
               valutot = "0";
               temp = (String)hash.get(name);
               // For a formula containing "UDA", part 1 is the UDA name, and the real value of the
               // first matching cost UDA is used; valutot stays "0" when none match. Any other
               // formula is group:attribute:side.
               if (temp.indexOf(":") != -1)
               {
                  StringList formula = FrameworkUtil.split(temp, ":");

                  if (temp.indexOf("UDA") != -1)
                  {
                    StringList uses = new StringList(2);
                    uses.add(SupplierLineItem.SELECT_VALUE_REAL);
                    uses.add(SupplierLineItem.SELECT_UDA_NAME);
                    String try3 = SupplierLineItem.SELECT_UDA_NAME + " == ";
                    try3 = try3 + (String)formula.get(1);

                    MapList val = SupplierLineItem.getCostUDAs(aContext,aRequestBasicsId, uses,try3);
                      if(val.size() != 0)
                      valutot = (String)((Map)val.get(0)).get(SupplierLineItem.SELECT_VALUE_REAL);
                  }
                  else
                  {
                     String ag = (String) formula.get(0);
                     String at = (String) formula.get(1);
                      xy = (String) formula.get(2);
                     String founddata = "";
                     
                     founddata = domBasics.getInfo(aContext, SupplierLineItem.SELECT_BUYER_LINE_ITEM_ID);

                     // A side of "Buyer" reads the attribute group value from the buyer line item.
                     // Any other side reads it from this request basics object for its supplier.
                     if ("Buyer".equalsIgnoreCase(xy.trim()))
                       valutot = objRFQRequest.getAttributeGroupAttributeValue(aContext, founddata,
                                                                       ag.trim(),Calculator.lookupSymbolicToken(aContext,at.trim()), null);
                     else valutot = objRFQRequest.getAttributeGroupAttributeValue(aContext, aRequestBasicsId,
                                                                               ag.trim(),Calculator.lookupSymbolicToken(aContext, at.trim()), sSupplier);
                  }
               }
               else valutot = (String) arg1.get(temp);
               // A plain select missing from arg1 gives null here, and Hashtable rejects null
               // values; the exception is caught below and, with names collected, becomes a
               // MatrixParseException.
               hash.put(name, valutot);
             }


         }

          catch(Exception x) { x.printStackTrace(); if (temptable.size() > 0) throw new MatrixParseException(); }


       // The second pass uses a fresh parser on the second reader, so element reads the resolved
       // numbers from hash.
       Calculator parser7 = new Calculator(reader6);

       ger = parser7.ParseExp(false);
       double res = -1;
        // A return of -1 (end of input first) terminates the process; 0 (an empty expression)
        // leaves res at -1; 1 means the evaluated value is on top of argStack.
        switch (ger)
        {
           case -1:
             System.exit(0);
             break;
           case 1:
              res = ((Double)argStack.pop()).doubleValue();
              break;
        }
        return res;
    }

    catch (MatrixParseException x)
    {
      // The exception is printed and rethrown unchanged to the caller.
      x.printStackTrace();
      throw(x);
    }
  }

  /**
   *  Begins execution of the parser
   *
   *@param  aContext          context
   *@param  aQuotationId      QuotationId
   *@param  aLineId           LineId
   *@param  strExp
   *@param  pricescheduleTable
   *@exception  MatrixParseException
   *@return  double
   */
  public static synchronized double CalculateExpression(matrix.db.Context aContext, String aQuotationId, String aLineId, String strExp, Hashtable pricescheduleTable) throws MatrixParseException
  {
       // Follows the same two-pass flow as the other overload, but resolves formula variables from
       // the quotation's supplier line item XML, the line item XML and the RFQ header XML instead
       // of from attribute group lookups.
       int ger = -1;
       StringReader reader5 = null;
       StringReader reader6 = null;
       Calculator parser6 = null;

     if(strExp == null ||  "".equals(strExp) || " ".equals(strExp))
       return 0.0D;


    reader5 = new StringReader((strExp.toString()) + " \n");
    reader6 = new StringReader((strExp.toString()) + " \n");
    
     valuesTable = new Hashtable();
     if (pricescheduleTable != null)
     {
       valuesTable = pricescheduleTable;
     }

    parser6 = new Calculator(reader5);
    try
    {
           temptable.removeAllElements();
           hash.clear();
           ger = parser6.ParseExp(true);

           try
           {

            RequestToSupplier objRFQRequest = (RequestToSupplier)DomainObject.newInstance(aContext,
                                            DomainConstants.TYPE_REQUEST_TO_SUPPLIER,"Sourcing");
            String name = "";
            String ST = "";


            RTSQuotation objRTSQ = (RTSQuotation)DomainObject.newInstance(aContext,
                                                               DomainConstants.TYPE_RTS_QUOTATION, "Sourcing");
            // The quotation supplies the supplier line item document, the id of its request to
            // supplier (whose header document holds UDA and attribute group definitions) and the
            // supplier name used to pick buyer values below.
            objRTSQ.setId(aQuotationId);
            Element docRoot = objRTSQ.getSupplierLineItemDataDocument(aContext).getRootElement();
            objRFQRequest.setId(objRTSQ.getInfo(aContext, RTSQuotation.SELECT_RTS_ID));
            String sSupplierName = objRTSQ.getSupplierNameforQuotation (aContext);
            Element docRoott = objRFQRequest.getRFQHeaderDataDocument(aContext).getRootElement();
            StringList arg= new StringList();
            String xy;
            
            for ( int i = 0 ; i < temptable.size() ; i++)
            {
             xy = (String)temptable.get(i);
 
             if (!(xy.indexOf(":") != -1) )
              {
                  xy = Calculator.replaceSymbolicTokens(aContext, xy );
                  arg.add(xy);
              }

               hash.put ( (String)temptable.get(i) , xy );
           }

           LineItem objLI = null ;
           Element docRootLI = null;
           Element docRootSupLI = null;

           // Without a line id, docRootLI and docRootSupLI stay null, so only plain selects and
           // valuesTable entries can be resolved; formula variables need both documents.
           if (aLineId != null)
           {
              objLI = (LineItem)DomainObject.newInstance(aContext,
                    DomainConstants.TYPE_LINE_ITEM, "Sourcing");
              objLI.setId(aLineId);
              docRootLI = objLI.getLineItemDataDocument(aContext).getRootElement();
              String liKey = docRootLI.getAttributeValue("key");
              // The supplier line item whose refli equals the line item's key is used. Only the
              // first match is taken, and at least one must exist or get(0) fails.
              List listSLI =  XMLHelper.findElement(docRoot,
                                        SourcingElement.SUPPLIER_LINE_ITEM_ELEMENT_NAME, "refli",liKey);
              docRootSupLI = (Element)listSLI.get(0);
           }

            Map arg1 = objRTSQ.getInfo(aContext, arg);

            String temp = "";
            String []temptValue = null;

            name = "";
            String valutot = "0";
            String test = null;
            
            Enumeration e = hash.keys();
            while (e.hasMoreElements() )
            {
               name = (String)e.nextElement();
               valutot = "0";
               temp = (String)hash.get(name);
               if (temp.indexOf(":") != -1)
               {
                  StringList formula = FrameworkUtil.split(temp, ":");

                  // Here a UDA formula uses part 1 as the UDA name and part 2 as its type. The
                  // header document maps them to a key, and the value attribute of the first UDA
                  // element with that key in the supplier line item is used.
                  if (temp.indexOf("UDA") != -1)
                  {
                    String ag = (String) formula.get(1);
                    String at = (String) formula.get(2);

                    String attrKey = XMLHelper.findUDAKeyByNameAndType(docRoott, ag.trim(), at.trim());
                    valutot = ((Element)(XMLHelper.findElement(docRootSupLI,
               SourcingElement.UDA_ELEMENT_NAME, "key", attrKey)).get(0)).getAttributeValue(SourcingElement.VALUE_ATTRIBUTE_NAME);
                  }
                  else
                  {
                     String ag = (String) formula.get(0);
                     String at = (String) formula.get(1);
                     String ST1 = (String) formula.get(2);

                     // The attribute key is looked up in the RFQ header document by group and
                     // attribute name.
                     String attrKey = XMLHelper.findAGAttrKeyByName(docRoott, ag.trim(), at.trim());
                     List listAGATElements = null;
                     Element temp1 = null;
                     
                    List listAGAVs = null;
                     // For the buyer side, values come from the line item document. Otherwise the
                     // first matching value element in the supplier line item is used.
                     if ("Buyer".equalsIgnoreCase(ST1.trim()))
                     {
                        listAGAVs = XMLHelper.
                            findElement(docRootLI,
                              SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME,
                               "refattr",
                                      attrKey);
                       // With several buyer values for one attribute, the one whose grandparent
                       // element is named after this quotation's supplier is chosen. If none
                       // matches, valutot stays "0".
                       if(listAGAVs.size() > 1)
                       {
                       
                         
                          for(int k=0; k< listAGAVs.size(); k++)
                          {
                             Element elem1 = (Element)listAGAVs.get(k);
                             if(elem1.getParentElement().getParentElement().
                                      getAttributeValue("name").equals(sSupplierName))
                         {
                        valutot = elem1.getAttributeValue(SourcingElement.VALUE_ATTRIBUTE_NAME);
                        break;
                      }
                   }
                                      
                      }
                        else{
                            valutot = ((Element)listAGAVs.get(0)).getAttributeValue(SourcingElement.VALUE_ATTRIBUTE_NAME);
                        }
                      }
                     else
                     valutot = ((Element)(XMLHelper.findElement(docRootSupLI,
             SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME, "refattr", attrKey)).get(0)).getAttributeValue(SourcingElement.VALUE_ATTRIBUTE_NAME);

                }
               }
               else
                 valutot = (String)arg1.get(temp);

               // Unlike the other overload, a null value can also come from getAttributeValue
               // here, and it fails the same way in Hashtable.put.
               hash.put(name,valutot);

           }

         }

          catch(Exception x) { x.printStackTrace(); if (temptable.size() > 0) throw new MatrixParseException(); }


       Calculator parser7 = new Calculator(reader6);

       ger = parser7.ParseExp(false);
       double res = -1;
        switch (ger)
        {
           case -1:
             System.exit(0);
             break;
           case 1:
              res = ((Double)argStack.pop()).doubleValue();
              break;
        }
        return res;
    }
    catch (MatrixParseException x)
    {
      x.printStackTrace();
      throw(x);
    }
  }
  /**
   *  Checks the expression
   *
   *@param strExp
   *@return true if the expression parses, false otherwise
   *@exception  MatrixParseException
   */
  public static synchronized boolean validateExpression(String strExp)
     throws MatrixParseException
 {

     int  parseVal = -1;
     // strExp must not be null: toString is called before the try, so a NullPointerException
     // escapes instead of returning false.
     StringReader reader5 = new StringReader((strExp.toString()) + " \n");
     Calculator parser = new Calculator(reader5);

    try
    {
           temptable.removeAllElements();
           hash.clear();
        // Only the collect pass runs, so the syntax is checked without resolving any variable. Any
        // exception, parse or otherwise, makes the result false.
        parser.ParseExp(true);
        return true;
     }
      catch(Exception xx)
      {
         return false;
      }
 }

  /**
   * Method to replace the symbolic ids with actual schema names
   *
   * @param context
   * @param xy
   * @return String
   */
  public static String replaceSymbolicTokens(Context context, String xy  )
  {
     String stMsgString = xy;
     // Text without "_" is returned unchanged, without a lookup.
     if( xy.indexOf("_") > -1)
         {
           // Delimiters are returned as tokens too, so spaces, brackets, commas and quotes survive
           // in the output. For example, "attribute[attr_X]" splits into "attribute", "[",
           // "attr_X" and "]", and only "attr_X" is looked up.
           StringTokenizer stTokenizer = new StringTokenizer(xy, " [],'\"", true);
           StringBuffer stbMsgBuffer = new StringBuffer();
           try{
               // The loop has no exit condition; nextToken throws NoSuchElementException after the
               // last token, and the empty catch ends it.
               while (true)
                {
                  String stToken = stTokenizer.nextToken();
                  if (stToken.indexOf("_") > -1)
                     stbMsgBuffer.append( Calculator.lookupSymbolicToken(context, stToken)) ;
                  else
                     stbMsgBuffer.append(stToken);
                }
               }
             catch(NoSuchElementException ex){ }
           stMsgString = stbMsgBuffer.toString();
           }

    return stMsgString;
  }

  /**
   * Method to look up the actual schema name of a symbolic id;
   * returns the symbolic id itself when no name is found
   *
   * @param context
   * @param symbolicToken
   * @return String
   */

  public static String lookupSymbolicToken(Context context, String symbolicToken)
  {
    String xy = null;

    try
    {
      // Any failure, null or empty result falls back to the symbolic token itself, so callers
      // always get a non-null string for a non-null token.
      xy = PropertyUtil.getSchemaProperty(context, symbolicToken);
    }

    catch(Exception ex)
    {
      xy = null;
    }
    if(xy == null || xy.length()== 0 )
       xy = symbolicToken;
    return xy;
  }
  /**
   *  Parsing functionality for expressions as defined in the grammar
   *
   *@param collect
   *@return    1, 0 or -1 depending on the exit status
   *@exception  MatrixParseException
   */
  public final int ParseExp(boolean collect)
     throws MatrixParseException
  {
    // jj_ntk caches the kind of the next token, and -1 means it has not been fetched yet. Kinds 6,
    // 10, 14 and 23 are the tokens that can begin a sum: minus, number, variable and
    // subexpression.
    switch (jj_ntk==-1?jj_ntk():jj_ntk)
    {
      // end of input
      case 0 :
        jj_consume_token(0);

        return(-1);

      // end of expression
      case 4 :
        jj_consume_token(4);

        return(0);

      case 6 :
      case 10 :
      case 14 :
      case 23 :
        sum(collect);

        // The expression must be followed by the end-of-expression token; anything left over, such
        // as a second number, throws here.
        jj_consume_token(4);

        return(1);

      default :
        // Recording the current generation marks this choice point as failed, so
        // generateParseException can list the kinds it would have accepted.
        jj_la1[0] = jj_gen;
        jj_consume_token(-1);
        throw(new MatrixParseException());
    }
  }

  /**
   *  Parsing functionality for expressions as defined in the grammar
   *
   *@param collect
   *@exception  MatrixParseException
   */
  public final void sum(boolean collect) throws MatrixParseException
  {
    Token protoken;

    term(collect);

    while (true)
    {
      switch (jj_ntk==-1?jj_ntk():jj_ntk)
      {
        case 5 :
        case 6 :

          switch (jj_ntk==-1?jj_ntk():jj_ntk)
          {
            case 5 :
              protoken = jj_consume_token(5);

              break;

            case 6 :
              protoken = jj_consume_token(6);

              break;

            default :
              jj_la1[2] = jj_gen;
              jj_consume_token(-1);
              throw(new MatrixParseException());
          }

          term(collect);

          // The right operand is on top of the stack, so it is popped first. The loop makes the
          // operators left-associative: "8-3-2" gives 5 after the first round and 3 after the
          // second.
          double arg2 = ((Double)argStack.pop()).doubleValue();
          double arg1 = ((Double)argStack.pop()).doubleValue();
          // kind 5 adds, kind 6 subtracts
          if (protoken.kind == 5)
             argStack.push(new Double(arg1 + arg2));
          else
             argStack.push(new Double(arg1 - arg2));
          break;

        default :
          jj_la1[1] = jj_gen;



          return;
      }
    }
  }

  /**
   *  Parsing functionality for expressions as defined in the grammar
   *
   *@param collect
   *@exception  MatrixParseException
   */
  public final void term(boolean collect) throws MatrixParseException
  {
     Token protoken;

     exp(collect);

    while (true)
    {
      switch (jj_ntk==-1?jj_ntk():jj_ntk)
      {
        case 7 :
        case 8 :

          switch (jj_ntk==-1?jj_ntk():jj_ntk)
          {
            case 7 :
              protoken = jj_consume_token(7);

              break;

            case 8 :
              protoken = jj_consume_token(8);

              break;

            default :
              jj_la1[4] = jj_gen;
              jj_consume_token(-1);
              throw(new MatrixParseException());
          }

          exp(collect);

          // Division follows IEEE rules and throws nothing: 1/0 yields Infinity and 0/0 yields
          // NaN.
          double arg2 = ((Double)argStack.pop()).doubleValue();
          double arg1 = ((Double)argStack.pop()).doubleValue();
          // kind 7 multiplies, kind 8 divides
          if (protoken.kind == 7)
             argStack.push(new Double(arg1 * arg2));
          else
             argStack.push(new Double(arg1 / arg2));
          break;

        default :
          jj_la1[3] = jj_gen;



          return;
      }
    }
  }

  /**
   *  Parsing functionality for expressions as defined in the grammar
   *
   *@param collect
   *@exception  MatrixParseException
   */
  public final void exp(boolean collect) throws MatrixParseException
  {
    double arg2;

    unary(collect);

    // The lookahead is true only when the next token is the power operator; it inspects tokens
    // without consuming them.
    while (jj_2_1(2147483647))
    {
      // power operator
      jj_consume_token(9);

      // The right side recurses into exp, so power is right-associative: "2^3^2" computes 3^2 = 9
      // first, then 2^9 = 512.
      exp(collect);

      arg2 = ((Double)argStack.pop()).doubleValue();
      double arg1 = ((Double)argStack.pop()).doubleValue();
      argStack.push(new Double(Math.pow(arg1, arg2)));
    }
  }

  /**
   *  Parsing functionality for expressions as defined in the grammar
   *
   *@param collect
   *@exception  MatrixParseException
   */
  public final void unary(boolean collect) throws MatrixParseException
  {
    switch (jj_ntk==-1?jj_ntk():jj_ntk)
    {
      case 10 :
      case 14 :
      case 23 :
        element(collect);

        break;

      case 6 :
        // Unary minus applies to one element, not to a whole unary, so "--2" fails to parse. It
        // also binds tighter than power, so "-2^2" yields (-2)^2 = 4.
        jj_consume_token(6);

        element(collect);

        double arg = ((Double)argStack.pop()).doubleValue();
        argStack.push(new Double(-arg));
        break;

      default :
        jj_la1[5] = jj_gen;
        jj_consume_token(-1);
        throw(new MatrixParseException());
    }
  }

  /**
   *  Parsing functionality for expressions as defined in the grammar
   *
   *@param collect
   *@exception  MatrixParseException
   */
  public final void element(boolean collect) throws MatrixParseException
  {
    switch (jj_ntk==-1?jj_ntk():jj_ntk)
    {
      case 10 :

        // number
        jj_consume_token(10);

        try
        {
           // An image that Double.valueOf rejects becomes -1 instead of raising an error.
           argStack.push(Double.valueOf(token.image));
        }
        catch(NumberFormatException x)
        {
           argStack.push(new Double(-1));
        }
        break;

      case 14 :

        // variable
        jj_consume_token(14);

        // A value supplied in valuesTable is used in both passes, so that name is never collected
        // or looked up.
        if (valuesTable.containsKey(token.image))
        {
           argStack.push(new Double((String)(valuesTable.get(token.image))));
        }
        else if (collect)
        {
           // The -1 pushed here is a placeholder that keeps the stack balanced during the collect
           // pass; a name used twice is collected twice, and hash keeps one entry for it.
           temptable.add(token.image);
           argStack.push(new Double(-1));
        }
        else{
           try {
            // A missing or non-numeric resolved value (new Double of null or of bad text) becomes
            // 0.0.
            argStack.push(new Double((String)(hash.get(token.image))));
           }
           catch(Exception x)
           {
                       argStack.push(new Double(0.0));
           }

          }
           break;

      case 23 :

        // subexpression
        jj_consume_token(23);

        sum(collect);

        // A subexpression must be closed by token kind 24 after its inner sum; the inner sum
        // leaves its value on the stack.
        jj_consume_token(24);

        break;

      default :
        jj_la1[6] = jj_gen;
        jj_consume_token(-1);
        throw(new MatrixParseException());
    }
  }

  /**
   *  Implemetation for look ahead. Check if the token matches the expected
   *  token
   *
   *@param xla
   *@return    !jj_3_1()
   */
  private final boolean jj_2_1(int xla)
  {
    // jj_la is the remaining lookahead budget, and scanning starts just after the current token;
    // tokens fetched while scanning are linked into the token chain for later consumption.
    this.jj_la = xla;
    this.jj_lastpos = this.jj_scanpos = this.token;

    // jj_3_1 returns true when the power operator is absent, so the negation makes this method
    // true exactly when power comes next.
    boolean retval = !jj_3_1();
    // The scan is recorded so that jj_rescan_token can replay it when a parse error is reported.
    jj_save(0, xla);

    return(retval);
  }

  /**
   *  Scans the token to confirm matching
   *
   *@return    true if the next token is not the power operator
   */
  private final boolean jj_3_1()
  {
    // jj_scan_token returns true on a mismatch; both later branches return false, so only this
    // check decides the result.
    if (jj_scan_token(9))
    {
      return(true);
    }

    if (jj_la == 0)
    {
      if (this.jj_scanpos == this.jj_lastpos)
      {
       return(false);
      }
    }

    return(false);
  }

  public boolean lookingAhead = false;
  private boolean jj_semLA;
  private int jj_gen;
  /**
   * Each entry holds the generation at which that choice point last failed; -1 means it never
   * failed in this parser.
   */
  final private int[] jj_la1 = new int[7];
  /**
   * Bit j of entry i is set when token kind j is acceptable at choice point i;
   * generateParseException reads these masks for the failed choice points.
   */
  final private int[] jj_la1_0 = {
              8406097, 96, 96, 384,
          384, 8406080, 8406016, };
  final private JJCalls[] jj_2_rtns = new JJCalls[1];
  private boolean jj_rescan = false;
  private int jj_gc = 0;

  /**
   *  Constructor Declaration
   *
   */
  public Calculator(java.io.InputStream xStream)
  {
    // All three constructors reset the same state: no next token fetched, generation 0, no failed
    // choice points and one empty lookahead record.
    jj_input_stream = new SimpleCharStream(xStream, 1, 1);
    token_source = new CalculatorTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;

    for (int i = 0; i < 7; i++)
    {
      jj_la1[i] = -1;
    }

    for (int i = 0; i < (jj_2_rtns).length; i++)
    {
      jj_2_rtns[i] = new JJCalls();
    }
  }

  /**
   *  Constructor Declaration
   *
   */
  public Calculator(java.io.Reader aReader)
  {
    jj_input_stream = new SimpleCharStream(aReader, 1, 1);
    token_source = new CalculatorTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;

    for (int i = 0; i < 7; i++)
    {
      jj_la1[i] = -1;
    }

    for (int i = 0; i < (jj_2_rtns).length; i++)
    {
      jj_2_rtns[i] = new JJCalls();
    }
  }

  /**
   *  Constructor Declaration
   *
   */
  public Calculator(CalculatorTokenManager tm)
  {
    // No character stream is created here; the given token manager is the only input.
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;

    for (int i = 0; i < 7; i++)
    {
      jj_la1[i] = -1;
    }

    for (int i = 0; i < (jj_2_rtns).length; i++)
    {
      jj_2_rtns[i] = new JJCalls();
    }
  }

  /**
   *  Consume a Token
   *
   *@param kind
   *@return    token
   */
  final private Token jj_consume_token(int kind)
     throws MatrixParseException
  {
    Token oldToken;

    // Tokens already fetched by lookahead are reused from the chain; only at the chain's end is a
    // new one read.
    if ((oldToken = token).next != null)
    {
       token = token.next;
    }
    else
    {
       token = token.next = token_source.getNextToken();
    }

    jj_ntk = -1;

    if (token.kind == kind)
    {
      jj_gen++;

      // After every 100 consumed tokens, lookahead records older than the current generation drop
      // their token reference, so the consumed part of the chain can be released.
      if (++jj_gc > 100)
      {
        jj_gc = 0;

        for (int i = 0; i < (jj_2_rtns).length; i++)
        {
          JJCalls c = jj_2_rtns[i];

          while (c != null)
          {
            if (c.gen < jj_gen)
            {
              c.first = null;
            }

            c = c.next;
          }
        }
      }

      return(token);
    }
    else
    {
      // On a mismatch the parser stays on the previous token, and the expected kind is kept in
      // jj_kind for the exception.
      token = oldToken;
      jj_kind = kind;

      throw(generateParseException());
    }
  }

  /**
   *  Look for a Scan T0Ken
   *
   *@param kind
   *@return    jj_scanpos.kind != kind
   */
  final private boolean jj_scan_token(int kind)
  {
    // At the scan frontier each newly reached token costs one unit of the jj_la budget, and the
    // token is fetched and linked when not already present.
    if (this.jj_scanpos == this.jj_lastpos)
    {
      jj_la--;
      if (this.jj_scanpos.next == null)
      {
        this.jj_lastpos = this.jj_scanpos = this.jj_scanpos.next = token_source.getNextToken();
      }
      else
      {
        this.jj_lastpos = this.jj_scanpos = this.jj_scanpos.next;
      }
    }
    else
    {
      this.jj_scanpos = this.jj_scanpos.next;
    }

    // During error rescans, the distance from the current token to the scanned token is counted,
    // and the expected kind is recorded at that position.
    if (jj_rescan)
    {
      int i = 0;
      Token tok = token;

      while (tok != null && tok != this.jj_scanpos)
      {
        i++;
        tok = tok.next;

      }

      if (tok != null)
         jj_add_error_token(kind, i);

    }

    return(this.jj_scanpos.kind != kind);
  }

  /**
   *  Generate a Token
   *
   *@return    jj_nt.kind
   */
  final private int jj_ntk()
  {
    // Peeks at the next token's kind and caches it in jj_ntk, fetching and linking the token when
    // the chain ends.
    if ((jj_nt = token.next) == null)
    {
      return((jj_ntk = (token.next = token_source.getNextToken()).kind));
    }
    else
    {
      return((jj_ntk = jj_nt.kind));
    }
  }

  private java.util.Vector jj_expentries = new java.util.Vector();
  private int[] jj_expentry;
  private int jj_kind = -1;
  private int[] jj_lasttokens = new int[100];
  private int jj_endpos;

  /**
   *  Add an Error Token
   *
   *@param kind
   *@param pos
   */
  private void jj_add_error_token(int kind, int pos)
  {
    // Positions of 100 or more are dropped because jj_lasttokens holds 100 kinds.
    if (pos >= 100)
    {
       return;
    }

    // A position that follows the current sequence extends it. Any other position closes the
    // sequence, stores it in jj_expentries unless an equal one is already there, and starts a new
    // sequence at pos.
    if (pos == jj_endpos + 1)
    {
      jj_lasttokens[jj_endpos++] = kind;
    }
    else if (jj_endpos != 0)
    {
      jj_expentry = new int[jj_endpos];

      for (int i = 0; i < jj_endpos; i++)
      {
        jj_expentry[i] = jj_lasttokens[i];
      }

      boolean exists = false;
      java.util.Enumeration e = jj_expentries.elements();

      while (e.hasMoreElements())
      {
        int[] oldentry = (int[]) e.nextElement();

        if (oldentry.length == jj_expentry.length)
        {
          exists = true;

          for (int i = 0; i < jj_expentry.length; i++)
          {
            if (oldentry[i] != jj_expentry[i])
            {
              exists = false;
              break;
            }
          }

          if (exists)
          {
             break;
          }
        }
      } // while

      if (!exists)
      {
         jj_expentries.addElement(jj_expentry);
      }

      if (pos != 0)
      {

        jj_lasttokens[(jj_endpos = pos) - 1] = kind;

      } // if (pos != 0)

    } // else if (jj_endpos != 0)

  } // jj_add_error_token


  /**
   * Generate a Parse Exception
   *
   *@return    new MatrixParseException
   */
  final public MatrixParseException generateParseException()
  {
    // The expected set is the failed kind from jj_consume_token plus every kind allowed at choice
    // points that failed in the current generation; each one becomes a one-token sequence.
    jj_expentries.removeAllElements();
    boolean[] la1tokens = new boolean[25];

    for (int i = 0; i < 25; i++)
    {
      la1tokens[i] = false;
    }

    if (jj_kind >= 0)
    {
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }

    for (int i = 0; i < 7; i++)
    {
      if (jj_la1[i] == jj_gen)
      {
        for (int j = 0; j < 32; j++)
        {
          if ((jj_la1_0[i] & (1 << j)) != 0)
          {
            la1tokens[j] = true;
          }
        }
      }
    }

    for (int i = 0; i < 25; i++)
    {
      if (la1tokens[i])
      {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.addElement(jj_expentry);
      }
    }

    jj_endpos = 0;
    // Replaying the saved lookaheads adds longer expected sequences, and the call with position 0
    // flushes any sequence still open.
    jj_rescan_token();

    jj_add_error_token(0, 0);

    int[][] exptokseq = new int[jj_expentries.size()][];

    for (int i = 0; i < jj_expentries.size(); i++)
    {
      exptokseq[i] = (int[]) jj_expentries.elementAt(i);
    }

    return(new MatrixParseException(token, exptokseq, tokenImage));
  }

  /**
   * Enable Tracing
   *
   */
  final public void enable_tracing()
  {
  }

  /**
   * Disable Tracing
   *
   */
  final public void disable_tracing()
  {
  }

  /**
   * ReScan a Token
   *
   */
  final private void jj_rescan_token()
  {
    this.jj_rescan = true;

    for (int i = 0; i < 1; i++)
    {
      JJCalls p = jj_2_rtns[i];
      do
      {
        // Only records still live (gen beyond the current generation) are replayed, from their
        // saved start token and budget.
        if (p.gen > jj_gen)
        {
          this.jj_la = p.arg;
          this.jj_lastpos = this.jj_scanpos = p.first;

          switch (i)
          {
                  case 0 :
                    jj_3_1();
                    break;
          }
        }

        p = p.next;

      } while (p != null);
    }

    this.jj_rescan = false;
  }

  /**
   * Save a Token  occurence;
   *
   *@param index
   *@param xla
   */
  final private void jj_save(int index, int xla)
  {
    JJCalls p = jj_2_rtns[index];

    // Live records are skipped, and the first expired record is reused; when all are live, a new
    // record is appended to the chain.
    while (p.gen > jj_gen)
    {
      if (p.next == null)
      {
        p = p.next = new JJCalls(); break;

      }

      p = p.next;
    }

    // gen equals the current generation plus the number of tokens scanned. For example, with xla
    // 2147483647 and one token scanned, jj_la is 2147483646, so gen is jj_gen + 1.
    p.gen = jj_gen + xla - this.jj_la;
    p.first = token;
    p.arg = xla;

  }

  /**
   *  Inner Class for OccurenceS
   *
   */
  static final class JJCalls
  {
    int gen;
    Token first;
    int arg;
    JJCalls next;
  }

    /*
     * variable containing Token Manager object of
     * type CalculatorTokenManager
     */
   public CalculatorTokenManager token_source;
    /**
     *  SimpleCharStream input
     */
    SimpleCharStream jj_input_stream;
    /**
     *  Current Token
     */
    public Token token;
    /**
     *  Look Ahead Token
     */
    public Token jj_nt;
    /**
     *  Kind of the next token, -1 if not yet fetched
     */
    private int jj_ntk;
    /**
     *  Look ahead Token
     */
    private Token jj_scanpos, jj_lastpos;
    /**
     * Remaining lookahead budget, decremented in jj_scan_token each time the scan reaches a new
     * token.
     */
    private int jj_la;
}
