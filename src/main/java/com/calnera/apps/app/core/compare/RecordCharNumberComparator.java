package com.calnera.apps.app.core.compare;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Comaparator for itemString which consists of a string followed by a number.
 * E.g. drawing a101. The sort order will be decided by the character firstly,
 * and then decided by the number. E.g. a1, a2, a101, b1, b2, b101, c1, c101
 */
public class RecordCharNumberComparator extends RecordNumberComparator
{
    /**
     * Defaults to true when the no-argument constructor is used.
     */
    private boolean ignoreCase = true;

    /**
     * Constructor.
     */
    public RecordCharNumberComparator(boolean ignoreCase)
    {
        this.ignoreCase = ignoreCase;
    }

    /**
     * Constructor.
     */
    public RecordCharNumberComparator()
    {

    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Map<String, ?> m1, Map<String, ?> m2)
    {
        // Always reads "name", not the configured key, and ignores the configured group.
        String nameValue = null;
        String nameValue1 = null;

        int result = 0;
        nameValue = (String) m1.get("name");
        nameValue1 = (String) m2.get("name");

        String c1Value = null;
        String n1Value = null;
        String c2Value = null;
        String n2Value = null;

        Pattern p = Pattern.compile(getRegex());
        Matcher m;

        m = p.matcher(nameValue);

        // The regex must have exactly two groups: group 1 is the character part and group 2 the
        // number part. A name that does not match leaves its parts null.
        if (m.matches() && m.groupCount() == 2)
        {
            c1Value = m.group(1).trim();
            n1Value = m.group(2).trim();
        }

        m = p.matcher(nameValue1);

        if (m.matches() && m.groupCount() == 2)
        {
            c2Value = m.group(1).trim();
            n2Value = m.group(2).trim();
        }

        // check character firstly
        if ((c1Value != null && c2Value != null))
        {
            // if ignore case and not equal, compare
            if (ignoreCase)
            {
                if (!c1Value.equalsIgnoreCase(c2Value))
                {
                    result = internalCompare(c1Value, c2Value);
                }
            }
            else
            {
                if (!c1Value.equals(c2Value))
                {
                    result = internalCompare(c1Value, c2Value);
                }
            }
        }

        if (result == 0)
        {
            // characters are equal, compare the number part now
            if (n1Value != null && n2Value != null)
            {
                // Calls the parent's numeric comparison, because this class overrides
                // internalCompare for the character part. For example, "a2" sorts before "a101"
                // since 2 < 101.
                result = super.internalCompare(n1Value, n2Value);
            }
        }

        // Stays 0 when neither step applies, for example when both names fail to match.
        return result;
    }

    /**
     * Get the real number from the string. If the first character is not number, return max value.
     *
     * @param s
     *            string to be parsed
     * @return int result get
     */
    private int getNumber(String s)
    {
        // A string that does not start with a digit maps to Integer.MAX_VALUE, so at the same
        // position a digit run sorts before a non-digit. A run longer than int range makes
        // parseInt throw.
        int result = Integer.MAX_VALUE;

        int length = 0;

        while (length < s.length() && s.charAt(length) >= '0' && s.charAt(length) <= '9')
        {
            length++;
        }

        if (length > 0)
        {
            result = Integer.parseInt(s.substring(0, length));
        }

        return result;
    }

    /**
     * Compares two strings of the character part: the shorter one sorts first,
     * equal lengths are compared character by character, with digit runs
     * compared by their numeric value.
     */
    @Override
    public int internalCompare(String n1Value, String n2Value)
    {
        int len1 = n1Value.length();
        int len2 = n2Value.length();

        // Length decides first, so "b" sorts before "aa".
        if (len1 > len2)
        {
            return 1;
        }
        else if (len2 > len1)
        {
            return -1;
        }
        else
        {
            if (ignoreCase)
            {
                n1Value = n1Value.toLowerCase();
                n2Value = n2Value.toLowerCase();
            }

            for (int i = 0; i < n1Value.length(); i++)
            {
                if (i == n1Value.length() && i < n2Value.length())
                {
                    return -1;
                }

                if (i == n2Value.length() && i < n1Value.length())
                {
                    return 1;
                }

                char c1 = n1Value.charAt(i);
                char c2 = n2Value.charAt(i);

                if (c1 >= '0' && c1 <= '9')
                {
                    // Compares the full digit runs starting here. For example, in "a12x" vs "a9xx"
                    // the runs are 12 and 9, so the result is positive.
                    int nc1 = getNumber(n1Value.substring(i));
                    int nc2 = getNumber(n2Value.substring(i));

                    if (nc1 != nc2)
                    {
                        // Cannot overflow: nc1 is at least 0 and nc2 is at most Integer.MAX_VALUE.
                        return nc1 - nc2;
                    }
                }
                else if (c1 != c2)
                {
                    return c1 - c2;
                }
            }

            return 0;
        }
    }
}
