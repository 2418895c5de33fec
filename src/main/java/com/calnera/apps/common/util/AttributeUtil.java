package com.calnera.apps.common.util;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.StringList;

/**
 * AttributeUtil is a class which has utility methods for making Attribute specific
 * queries such as retrieving default value, getting a list of ranges for an
 * attribute etc...
 * 
 */

public class AttributeUtil
{

    /** Retrieve the default value of an attribute
     *  @param  context the standard Matrix context.
     *  @param  name the name of the attribute
     *  @return String containing the default value of the attribute
     * @throws FrameworkException
     */
    public static String getDefaultAttributeValue(Context context,String name)
    throws FrameworkException
    {
        String sDefaultValue = "";

        // $1 and $2 are bound from args in order: the attribute name, then "|" as the output
        // separator for the dump.
        String sCommand = "print attribute $1 select default dump $2 ";

        String[] args = new String[2];
        args[0] = name;
        args[1] = "|";

        try
        {
            MQLCommand mqlCommand = new MQLCommand();
            mqlCommand.executeCommand(context, sCommand, args);

            sDefaultValue = mqlCommand.getResult();

            // An empty result counts as failure and is reported with the command's error text, so
            // a caller never gets "" back.
            if(sDefaultValue == null || sDefaultValue.length() == 0)
            {
                throw new FrameworkException(mqlCommand.getError());
            }
        }
        catch (Exception e)
        {
            // Every exception, including the one thrown above, is rethrown as a new
            // FrameworkException that keeps only the message.
            throw new FrameworkException(e.getMessage());
        }

        return sDefaultValue;
    }

    /** Get a list of Attribute's range values in the user's locale
     *  sorted by the translation.
     * @param context the ENOVIA <code>Context</code> object
     * @param attributeName Name of the attribute
     * @param choices the actual range values of the attribute
     * @param lang the user's language
     * @return MapList list of maps. Each map contains the choice (i.e.
     *         English version)and the translation in the user's locale.
     *         The maps are sorted by the translation.
     * @exception Exception
     */
    public static MapList sortAttributeRanges(Context context, String attributeName, StringList choices, String lang)
    throws Exception
    {
        // Capacity is sized to the number of choices, since there is exactly one map per choice.
        MapList mapListRanges = new MapList(choices.size());
        
        // Each map holds the raw range value under "choice" and its translation under
        // "translation". The list is then sorted by translation, ascending as strings, so the
        // order follows the user's language rather than the range values.
        for(Iterator choicesItr=choices.iterator();choicesItr.hasNext();)
        {
            String choice = (String)choicesItr.next();            
            String translation = EnoviaResourceBundle.getRangeI18NString(context,attributeName,choice,lang);
            Map choiceMap = new HashMap();
            choiceMap.put("choice",choice);
            choiceMap.put("translation",translation);
            mapListRanges.add(choiceMap);
        }

        // now sort the map by the translation
        mapListRanges.sort("translation","ascending","string");

        return mapListRanges;
    }

	/**
     * Gets a list of values of the specified delimited attribute.
     * 
     * @param context the DomainContextObject for <code>Context</code> object
     * @param object the DomainObject object.
     * @param listAttrName String attribute name.
     * @param newDelimiter a <code>String</code> value.
     * @param oldDelimiter a <code>String</code> value.
     * @return a <code>String</code> value.
     * @exception FrameworkException if operation fails
     */
    public static String getAttributeListValue(Context context, DomainObject object, String listAttrName,
            String newDelimiter, String oldDelimiter) throws FrameworkException {
        try {
            String attrValueList = null;

            // A null delimiter on either side defaults to "~".
            if (newDelimiter == null)
                newDelimiter = "~";

            if (oldDelimiter == null)
                oldDelimiter = "~";

            String attrValues = object.getAttributeValue(context, listAttrName);
            // Rejoining happens only when the delimiters differ, e.g. "a~b~c" with old "~" and new
            // "," gives "a,b,c". A null attribute value is returned as null.
            if (attrValues != null && !newDelimiter.equals(oldDelimiter)) {
                attrValues = FrameworkUtil.join(FrameworkUtil.split(attrValues, oldDelimiter), newDelimiter);
            }
            return attrValues;

        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

	/**
     * Gets a list of values of the specified delimited attribute.
     * 
     * @param context the DomainContextObject for <code>Context</code> object
     * @param object the DomainObject object.
     * @param listAttrName String attribute name.
     * @param delimiter the delimiter
     * @return StringList a list of values.
     * @exception FrameworkException if operation fails
     */
	public static StringList getAttributeListValueList(Context context, DomainObject object, String listAttrName,
			String delimiter) throws FrameworkException {
		try {
			StringList attributeValueList = null;

			if (delimiter == null)
				delimiter = "~";

			// Returns null, not an empty list, when the attribute value is null.
			String attrValues = object.getAttributeValue(context, listAttrName);
			if (attrValues != null) {
				attributeValueList = FrameworkUtil.split(attrValues, delimiter);
			}
			return attributeValueList;

		} catch (Exception e) {
			throw new FrameworkException(e);
		}

	}

	/**
     * Sets a list of values of the specified delimited attribute.
     * 
     * @param context the DomainContextObject for <code>Context</code> object
     * @param object the DomainObject object.
     * @param listAttrName String attribute name.
     * @param attrValues a list of attribute values.
     * @param clearValue a <code>boolean</code> value.
     * @param delimiter the delimiter
     * @exception FrameworkException If the operation fails, a FrameworkException is thrown.
     * @exception FrameworkException if operation fails
     */
    public static void setAttributeList(Context context, DomainObject object,
    		String listAttrName, StringList attrValues, 
    		boolean clearValue, String delimiter) throws FrameworkException 
    {
    	try
        {
            if (delimiter == null)  delimiter = "~";
            // dlen is used to cut exactly one delimiter from each end, so delimiters longer than
            // one character are handled.
            int dlen = delimiter.length();

            // The transaction is opened before the read so that reading and writing the value
            // happen together. It is committed after the write and aborted on any failure.
            ContextUtil.startTransaction(context, true);
            String currAttrValue = object.getAttributeValue(context, listAttrName);
            String newAttrValue = currAttrValue;

            // unless the current values are kept,
            // reset the currAttrValue to ""
            if(!clearValue) { currAttrValue = ""; }

            // Every entry in the working string ends with the delimiter, so a value is tested as
            // delimiter, value, delimiter against the string with a delimiter put in front.
            // Example with "~": current "a~b" and values b, c gives "a~b~";
            // "~b~" is found and skipped, "c~" is appended, giving "a~b~c~". Trimming the trailing
            // "~" leaves "a~b~c". With an empty or discarded current value it is "~c~", then "~c",
            // then "c". With no values and an empty current value, "~" trims to "".
            newAttrValue = currAttrValue + delimiter;
        	Iterator listItr = attrValues.iterator();
            String value = "";
            while (listItr.hasNext()) {
                value = (String) listItr.next();
                // add the values only if the value is not already in the existing list
                String strMatch = "";
                strMatch = value + delimiter;
                // The test runs against the accumulated string, so repeats inside attrValues are
                // added only once.
                if((delimiter + newAttrValue).indexOf(delimiter + strMatch) < 0) newAttrValue += value + delimiter;
            }

            // remove the trailing delimiter
            newAttrValue = newAttrValue.substring(0, newAttrValue.length() - dlen);

            // remove leading delimiter
            if(newAttrValue.indexOf(delimiter) == 0 ) 
                newAttrValue = newAttrValue.substring(dlen, newAttrValue.length());

            // Written inside the transaction opened above, so a failure here leaves the stored
            // value unchanged.
            object.setAttributeValue(context, listAttrName, newAttrValue);
            
            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
        	// Abort comes before rethrowing so the transaction is not left open.
        	ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

	/**
     * Sets a list of values of the specified delimited attribute.
     * 
     * @param context the DomainContextObject for <code>Context</code> object
     * @param object the DomainObject object.
     * @param listAttrName String attribute name.
     * @param attrValues a string array of attribute values.
     * @param clearValue a <code>boolean</code> value.
     * @param delimiter the delimiter
     * @exception FrameworkException If the operation fails, a FrameworkException is thrown.
     * @exception FrameworkException if operation fails
     */
    public static void setAttributeList(Context context, DomainObject object,
		String listAttrName, String[] attrValues, boolean clearValue, String delimiter) 
		throws FrameworkException 
    {
    	try
        {
            if (delimiter == null)  delimiter = "~";
            int dlen = delimiter.length();

            // Same steps as the StringList overload. The read and write share one transaction.
            ContextUtil.startTransaction(context, true);
            String currAttrValue = object.getAttributeValue(context, listAttrName);
            String newAttrValue = currAttrValue;

            // unless the current values are kept,
            // reset the currAttrValue to ""
            if(!clearValue) { currAttrValue = ""; }

            // Same delimiter-wrapped accumulation as the StringList overload. A value is skipped
            // when it already occurs as a whole entry in the string.
            newAttrValue = currAttrValue + delimiter;
        	String value = "";
            for(int i=0; i<attrValues.length; i++) {
                value = attrValues[i];
                // add the values only if the value is not already in the existing list
                String strMatch = "";
                strMatch = value + delimiter;
                if((delimiter + newAttrValue).indexOf(delimiter + strMatch) < 0) newAttrValue += value + delimiter;
            }

            // remove the trailing delimiter
            newAttrValue = newAttrValue.substring(0, newAttrValue.length() - dlen);

            // remove leading delimiter
            if(newAttrValue.indexOf(delimiter) == 0 ) 
                newAttrValue = newAttrValue.substring(dlen, newAttrValue.length());

            object.setAttributeValue(context, listAttrName, newAttrValue);
            
            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
        	// Abort before rethrow so the transaction is not left open.
        	ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

	/**
     * Gets a list of values of the specified delimited attribute.
     * 
     * @param context the DomainContextObject for <code>Context</code> object
     * @param dmoObj the DomainRelationship object.
     * @param listAttrName String attribute name.
     * @param newDelimiter a <code>String</code> value.
     * @param oldDelimiter a <code>String</code> value.
     * @return a <code>String</code> value.
     * @exception FrameworkException if operation fails
     */
	public static String getAttributeListValue(Context context,
			DomainRelationship dmoObj, String listAttrName,
			String newDelimiter, String oldDelimiter)
			throws FrameworkException {
		try {
			String attrValueList = null;

			if (newDelimiter == null)
				newDelimiter = "~";

			if (oldDelimiter == null)
				oldDelimiter = "~";

			// Same as the DomainObject overload, reading from the relationship instead.
			String attrValues = dmoObj.getAttributeValue(context,
					listAttrName);
			if (attrValues != null && !newDelimiter.equals(oldDelimiter)) {
				attrValues = FrameworkUtil.join(FrameworkUtil.split(
						attrValues, oldDelimiter),
						newDelimiter);
			}
			return attrValues;

		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
     * Gets a list of values of the specified delimited attribute.
     * 
     * @param context the DomainContextObject for <code>Context</code> object
     * @param dmoObj the DomainRelationship object.
     * @param listAttrName String attribute name.
     * @param delimiter a <code>String</code> value.
     * @return a <code>StringList</code> value.
     * @exception FrameworkException if operation fails
     */
	public static StringList getAttributeListValueList(Context context,
			DomainRelationship dmoObj, String listAttrName, String delimiter)
			throws FrameworkException {
		try {
			StringList attributeValueList = null;

			if (delimiter == null)
				delimiter = "~";

			// Returns null, not an empty list, when the relationship's value is null.
			String attrValues = dmoObj.getAttributeValue(context,
					listAttrName);
			if (attrValues != null) {
				attributeValueList = FrameworkUtil.split(attrValues,
						delimiter);
			}
			return attributeValueList;

		} catch (Exception e) {
			throw new FrameworkException(e);
		}

	}

	/**
     * Sets a list of values of the specified delimited attribute.
     * 
     * @param context the DomainContextObject for <code>Context</code> object
     * @param dmoObj the DomainRelationship object.
     * @param listAttrName String attribute name.
     * @param attrValues a list of attribute values.
     * @param clearValue a <code>boolean</code> value.
     * @param delimiter the delimiter
     * @exception FrameworkException If the operation fails, a FrameworkException is thrown.
     * @exception FrameworkException if operation fails
     */
    public static void setAttributeList(Context context,
			DomainRelationship dmoObj, String listAttrName,
			StringList attrValues, boolean clearValue, String delimiter)
			throws FrameworkException {
		try {
			if (delimiter == null)
				delimiter = "~";
			int dlen = delimiter.length();

			// Same steps as the DomainObject overloads. The relationship attribute is read and
			// written in one transaction.
			ContextUtil.startTransaction(context, true);
			String currAttrValue = dmoObj.getAttributeValue(context,
					listAttrName);
			String newAttrValue = currAttrValue;

			// unless the current values are kept,
			// reset the currAttrValue to ""
			if (!clearValue) {
				currAttrValue = "";
			}

			// Each entry ends with the delimiter, and the extra leading and trailing delimiters
			// are cut off below.
			newAttrValue = currAttrValue + delimiter;
			Iterator listItr = attrValues.iterator();
			String value = "";
			while (listItr.hasNext()) {
				value = (String) listItr.next();
				// add the values only if the value is not already in the
				// existing list
				String strMatch = "";
				strMatch = value + delimiter;
				if ((delimiter + newAttrValue).indexOf(delimiter + strMatch) < 0)
					newAttrValue += value + delimiter;
			}

			// remove the trailing delimiter
			newAttrValue = newAttrValue.substring(0, newAttrValue.length()
					- dlen);

			// remove leading delimiter
			if (newAttrValue.indexOf(delimiter) == 0)
				newAttrValue = newAttrValue.substring(dlen, newAttrValue
						.length());

			dmoObj.setAttributeValue(context, listAttrName,
					newAttrValue);

			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			// Abort before rethrow so the transaction is not left open.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}

	/**
     * Sets a list of values of the specified delimited attribute.
     * 
     * @param context the DomainContextObject for <code>Context</code> object
     * @param dmoObj the DomainRelationship object.
     * @param listAttrName String attribute name.
     * @param attrValues a string array of attribute values.
     * @param clearValue a <code>boolean</code> value.
     * @param delimiter the delimiter
     * @exception FrameworkException If the operation fails, a FrameworkException is thrown.
     * @exception FrameworkException if operation fails
     */
	public static void setAttributeList(Context context,
			DomainRelationship dmoObj, String listAttrName,
			String[] attrValues, boolean clearValue, String delimiter)
			throws FrameworkException {
		try {
			if (delimiter == null)
				delimiter = "~";
			int dlen = delimiter.length();

			// The read and write of the relationship attribute share one transaction, committed
			// after the write.
			ContextUtil.startTransaction(context, true);
			String currAttrValue = dmoObj.getAttributeValue(context,
					listAttrName);
			String newAttrValue = currAttrValue;

			// unless the current values are kept,
			// reset the currAttrValue to ""
			if (!clearValue) {
				currAttrValue = "";
			}

			// Same accumulation as the other setAttributeList overloads, so duplicates are
			// skipped.
			newAttrValue = currAttrValue + delimiter;
			String value = "";
			for (int i = 0; i < attrValues.length; i++) {
				value = attrValues[i];
				// add the values only if the value is not already in the
				// existing list
				String strMatch = "";
				strMatch = value + delimiter;
				if ((delimiter + newAttrValue).indexOf(delimiter + strMatch) < 0)
					newAttrValue += value + delimiter;
			}

			// remove the trailing delimiter
			newAttrValue = newAttrValue.substring(0, newAttrValue.length()
					- dlen);

			// remove leading delimiter
			if (newAttrValue.indexOf(delimiter) == 0)
				newAttrValue = newAttrValue.substring(dlen, newAttrValue
						.length());

			dmoObj.setAttributeValue(context, listAttrName,
					newAttrValue);

			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			// Abort before rethrow so the transaction is not left open.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}

	/**
     * Removes the given attrValues from the listAttrName
     *
     * @param context the user's context
     * @param object the object whose list attribute needs updating
     * @param listAttrName the name of the "list" attribute
     * @param attrValues the string of values to be removed from the list
     * @exception FrameworkException
     */
    public static boolean removeAttributeList(Context context, DomainObject object,
			String listAttrName, StringList attrValues, String delimiter)
			throws FrameworkException
	{
		try
		{
			if (delimiter == null) {
				delimiter = "~";
			}

			// The transaction covers the read, the removal and the write, so they apply together
			// or not at all.
			ContextUtil.startTransaction(context, true);
			StringList newAttrValue = FrameworkUtil.split(object
					.getAttributeValue(context, listAttrName), delimiter);

			// removeAll drops every occurrence of each listed value. Values not present are
			// ignored.
			newAttrValue.removeAll(attrValues);

			object.setAttributeValue(context, listAttrName, FrameworkUtil
					.join(newAttrValue, delimiter));

			ContextUtil.commitTransaction(context);

			// The result is always true. Failure is reported only by the exception.
			return true;
		}
		catch (Exception e) {
			// Abort before rethrow so the transaction is not left open.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}

	/**
     * Removes the given attrValues from the listAttrName
     *
     * @param context the user's context
     * @param object the object whose list attribute needs updating
     * @param listAttrName the name of the "list" attribute
     * @param attrValues the string of values to be removed from the list
     * @exception FrameworkException
     */
	public static boolean removeAttributeList(Context context, DomainObject object,
			String listAttrName, String[] attrValues, String delimiter)
			throws FrameworkException
	{
		try
		{
			if (delimiter == null) {
				delimiter = "~";
			}

			// The array is copied into a StringList so the list overload does the work, including
			// its own transaction.
			StringList sl = new StringList(attrValues.length);
			for (int i = 0; i < attrValues.length; i++) {
				sl.addElement(attrValues[i]);
			}
			return removeAttributeList(context, object, listAttrName, sl,
					delimiter);
		}
		catch (Exception e) {
			// Exceptions from the list overload are wrapped a second time.
			throw new FrameworkException(e);
		}
	}

}
