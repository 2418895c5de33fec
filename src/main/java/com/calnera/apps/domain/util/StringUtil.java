package com.calnera.apps.domain.util;

import com.calnera.util.Security;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import matrix.util.Mime64;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The <code>StringUtil</code> class is used to provide common String utilities.
 *
 */
public abstract class StringUtil {
	private static final String FIELD_SEPARATOR = "~";
	private static final String RECORD_SEPARATOR = ";";

	/**
	 * Package-private constructor.
	 */
	StringUtil ()
	{
		// empty body
	}

	/**
	 * Unique names are comprised of lists of fields (strings).  The fields are
	 * converted to a string for storage.  Unique names are generated from field
	 * values using a delimiting character.  This method accepts a list   of field
	 * values and joins them into a unique name string.
	 *
	 * @param stl list of field values to join
	 * @param separator optional seperator
	 * @return a String joined by the give separator or if none specified the field separator
	 */
	public static final String join(StringList stl, String separator)
	{
		// check special case
		if (stl.size() == 1)
		{
			// A single element is returned as is, without looking at the separator. An empty list
			// gives "".
			return (String)stl.elementAt(0);
		}

		// make sure we have a separator
		if (separator == null)
		{
			separator = FIELD_SEPARATOR;
		}

		// compute length to avoid resizing
		int length = 0;
		// Capacity is the total field length plus one separator per field, one more than is
		// needed. For {"ab", "c"} and a null separator the result is "ab~c".
		StringItr itr = new StringItr(stl);
		while (itr.next())
		{
			length += itr.obj().length();
		}

		// create a new string builder
		StringBuffer sb = new StringBuffer(length + stl.size() * separator.length());

		// append values
		itr.reset();
		if (itr.next())
		{
			sb.append(itr.obj());
		}
		while (itr.next())
		{
			sb.append(separator);
			sb.append(itr.obj());
		}

		// return result when done
		return sb.toString();
	}
    
    /**
     * Unique names are comprised of lists of fields (strings).  The fields are
     * converted to a string for storage.  Unique names are generated from field
     * values using a delimiting character.  This method accepts a list   of field
     * values and joins them into a unique name string.
     *
     * @param stl list of field values to join
     * @param separator optional seperator
     * @return a String joined by the give separator or if none specified the field separator
     */
    public static final String join(String[] stl, String separator)
    {
        // check special case
        if (stl.length == 1)
        {
            // Elements must not be null, since their lengths are read. For {"ab", "c"} and a null
            // separator the result is "ab~c".
            return stl[0];
        }

        // make sure we have a separator
        if (separator == null)
        {
            separator = FIELD_SEPARATOR;
        }

        // compute length to avoid resizing
        int length = 0;
        for (int i = 0; i < stl.length; i++) {
            length += stl[i].length();    
        }

        // create a new string builder
        StringBuffer sb = new StringBuffer(length + stl.length * separator.length());

        // append values
        for (int i = 0; i < stl.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(stl[i]);    
        }

        // return result when done
        return sb.toString();
    }

	/**
	 * Unique names are comprised of lists of fields (strings).  The fields are
	 * converted to a string for storage.  Unique names are generated from field
	 * values using a delimiting character.  This method accepts a list of field
	 * values and joins them into a unique name string.
	 *
	 * @param records a <code>List</code> of <code>StringList</code> objects where each StringList consists of fields to be joined together.
	 * @param fieldSeparator joins the fields of a records using this separator
	 * @param recordsSeparator joins each joined record together using this separator
	 * @return string of fields records
	 */
	public static final String join(
	List records,
	String fieldSeparator,
	String recordsSeparator)
	{
		// make sure we have separators
		if (fieldSeparator == null) fieldSeparator = FIELD_SEPARATOR;
		if (recordsSeparator == null) recordsSeparator = RECORD_SEPARATOR;

		// create a new string builder
		StringBuffer sb = new StringBuffer();

		// append values
		Iterator itr = records.iterator();
		if (itr.hasNext())
		{
			// Every record must be a StringList. Each is joined with fieldSeparator, and records
			// are joined with recordsSeparator with none trailing.
			sb.append(join((StringList) itr.next(), fieldSeparator));
		}
		while (itr.hasNext())
		{
			sb.append(recordsSeparator);
			sb.append(join((StringList) itr.next(), fieldSeparator));
		}

		// return result when done
		return sb.toString();
	}

	/**
	 * Join records from two StringLists of equal size.  Unique names are comprised of lists of fields (strings).  The fields are
	 * converted to a string for storage.  Unique names are generated from field
	 * values using a delimiting character.  This method accepts a list of field
	 * values and joins them into a unique name string.
	 *
	 * @param keys first list of fields to join
	 * @param values second list of field to join
	 * @param fieldSeparator joins the fields of a records using this separator
	 * @param recordSeparator joins each joined record together using this separator
	 * @return String of the joined fields records.
	 */
	public static final String join(StringList keys, StringList values, String fieldSeparator, String recordSeparator)
	{
		// make sure we have separators
		if (fieldSeparator == null) fieldSeparator = FIELD_SEPARATOR;
		if (recordSeparator == null) recordSeparator = RECORD_SEPARATOR;

		// create a new string builder
		StringBuffer sb = new StringBuffer();

		// append values
		Iterator itr0 = keys.iterator();
		Iterator itr1 = values.iterator();
		// Pairs stop at the shorter list, and each pair is followed by recordSeparator, including
		// the last: keys {a, b} and values {1, 2} give "a~1;b~2;".
		while (itr0.hasNext() && itr1.hasNext())
		{
			sb.append((String) itr0.next());
			sb.append(fieldSeparator);
			sb.append((String) itr1.next());
			sb.append(recordSeparator);
		}

		// return result when done
		return sb.toString();
	}

	/**
	 * Unique names are comprised of lists of fields (strings).  The fields are
	 * converted to a string for storage.  Generating unique names requires that
	 * they may be converted back to a list of field values, delimited by a
	 * specific character.  This method parses a unique name string into a list
	 * of fields using the specific delimiter.
	 * @param str a string of comprised of fields delimited by the specified delimiter
	 * @param delimiter a string used to delimitt teh fields in the str
	 * @return a String list of field fields
	 */
	public static final StringList split(String str, String delimiter)
	{
		if (str == null)
		{
			return new StringList(0);
		}

		if (delimiter == null)
		{
			delimiter = FIELD_SEPARATOR;
		}

		// delimiter is expected to be a single character, since StringTokenizer returns each
		// delimiter character as its own token.
		StringTokenizer st = new StringTokenizer(str, delimiter, true);
		StringList sl = new StringList(st.countTokens());
		String last = null;
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			if (delimiter.equals(token))
			{
				// Two delimiters in a row give an empty field, so "a~~b" gives {"a", "", "b"}. A
				// leading delimiter adds no empty field, so "~a" gives {"a"}.
				if (delimiter.equals(last))
				{
					sl.addElement("");
				}
			} else
			{
				sl.addElement(token);
			}
			last = token;
		}
		// A trailing delimiter adds an empty last field, so "a~" gives {"a", ""}.
		if (delimiter.equals(last))
		{
			sl.addElement("");
		}
		return sl;
	}

	/**
	 * Split a string of fields comprised of records.  This method will parse
	 * the field and record separators and return a list of records, each of
	 * which comprises a list of fields.
	 *
	 * @param str a string representing a list of field records separated by the recordSeparator and has a fieldSeparator between fields in the record.
	 * @param fieldSeparator a string used to delimitt teh fields in the str
	 * @param recordSeparator a string used to separate the records
	 * @return a List of a List of strings.
	 */
	public static final List split(
	String str,
	String fieldSeparator,
	String recordSeparator)
	{
		if (str == null)
		{
			// Null input gives an empty StringList, which is also a List.
			return new StringList(0);
		}

		if (fieldSeparator == null)
		{
			fieldSeparator = FIELD_SEPARATOR;
		}

		if (recordSeparator == null)
		{
			recordSeparator = RECORD_SEPARATOR;
		}

		// split the complete list into records
		StringList records = split(str, recordSeparator);

		// create the resulting list
		List list = new ArrayList();

		// split the list into fields and add to the result
		for (Iterator itr = records.iterator(); itr.hasNext();)
		{
			String record = (String) itr.next();

			// split into fields and add to record
			list.add(split(record, fieldSeparator));
		}
		return list;
	}
	/**
	 * Split a string on a delimiter string.  Empty fields are kept and each
	 * token is trimmed.
	 * @param str the string to split
	 * @param delimeter string to tokenize the string on, defaults to the field separator
	 * @throws Exception if the operation fails
	 * @return a StringList of tokenized values from the given string
	 */
	public static final StringList splitString(String str, String delimeter)
	throws Exception
	{
		StringList strTokens = new StringList();
		String tempToken = null;

		int currentIndex = 0;
		int previousIndex = 0;
		int counter = 0;

		if (str == null)
		{
			return strTokens;
		}

		if (delimeter == null)
		{
			delimeter = FIELD_SEPARATOR;
		}
		int delimeterLength = delimeter.length();
		int len = str.length();
		// Empty input gives an empty list. "a, b,,c" with "," gives {"a", "b", "", "c"}, and "a,"
		// gives {"a", ""}.
		while (currentIndex != -1 && len > currentIndex)
		{
			// counter marks the first pass, so a delimiter at index 0 is not skipped: ",a" gives
			// {"", "a"}.
			if (currentIndex == 0 && counter == 0)
			{
				previousIndex = currentIndex;
			}else
			{
				previousIndex = currentIndex + delimeterLength;
			}
			counter++;
			currentIndex = str.indexOf(delimeter,previousIndex);

			if (currentIndex != -1)
			{
				tempToken = str.substring(previousIndex, currentIndex);
			} else
			{
				tempToken = str.substring(previousIndex, len);
			}

			if (tempToken == null)
			{
				tempToken = "";
			}
			tempToken = tempToken.trim();
			strTokens.addElement(tempToken);
		}

		return strTokens;
	}
	
	/** 
	 * encrypts a String
	 *
	 * @param value the value to be encrypted.
	 * @throws Exception if operation fails
	 */
	public static final String encrypt(String value) throws Exception
	{
		// getBytes here and new String in decrypt both use the platform default charset, so a
		// value only round-trips when both run with the same one.
		return Mime64.encode(Security.encrypt(value.getBytes()));
	}
	
	/** 
	 * decrypts an encrypted String.
	 *
	 * @param encryptedValue the encrypted value to be decrypted.
	 * @throws Exception if operation fails
	 */
	public static final String decrypt(String encryptedValue) throws Exception
	{
		// Reverses encrypt: decode the Mime64 text, decrypt the bytes, then build a String.
		return new String(Security.deCrypt(Mime64.decode(encryptedValue)));
	}

	/**
	 * Replaces every occurrence of a string with another.
	 *
	 * @param source the string to change; null gives null
	 * @param target the string to replace; null or empty leaves source as it is
	 * @param replacement the string put in its place
	 * @return source with each target replaced
	 */
	public static final String Replace(String source, String target, String replacement)
	{
		if (source == null || target == null || target.length() == 0)
		{
			return source;
		}
		return source.replace(target, replacement == null ? "" : replacement);
	}
}
