package com.calnera.apps.app.core.compare;

/**
 * An number comparator to compare two number. The numbers to be compared need
 * to be extracted from the string by the regex firstly. E.g. give an
 * itemstring "d100", if we set the regex to "([a-zA-Z]+)(\d+)", we want
 * to extract the numerical value of "100" out, and then compare that with other
 * objects.
 */
public class RecordNumberComparator extends RecordComparator
{
    /**
     * Returns -1, 0 or 1. Values must parse as int; otherwise parseInt throws
     * NumberFormatException.
     */
    @Override
    public int internalCompare(String value1, String value2)
    {
        int result = 0;

        int n1 = Integer.parseInt(value1);
        int n2 = Integer.parseInt(value2);

        if (n1 > n2)
        {
            result = 1;
        }
        else if (n2 > n1)
        {
            result = -1;
        }

        return result;
    }
}
