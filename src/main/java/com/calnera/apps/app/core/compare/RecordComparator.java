/*
 * Base for record comparators that order two maps by part of one string field. The field key,
 * regex and capture group are set as XML attributes. compare pulls the group from each record's
 * value, trims it, and passes both parts to the subclass's internalCompare.
 */
package com.calnera.apps.app.core.compare;

import java.util.Comparator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAttribute;

public abstract class RecordComparator implements Comparator<Map<String, ?>>
{
    /**
     * Compiled again on every compare call, so it must be set before any comparison.
     */
    private String regex;
    /**
     * Records are compared on their "name" entry unless another key is set.
     */
    private String key = "name";
    /**
     * Capture group index; the default 0 is the whole match.
     */
    private int group;

    /**
     * getter for regex.
     */
    public String getRegex()
    {
        return regex;
    }

    /**
     * setter for regex.
     *
     * @param regex
     */
    @XmlAttribute(name = "regex")
    public void setRegex(String regex)
    {
        this.regex = regex;
    }

    /**
     * getter for key.
     *
     * @return
     */
    public String getKey()
    {
        return key;
    }

    /**
     * setter for key.
     *
     * @param key
     */
    @XmlAttribute(name = "key")
    public void setKey(String key)
    {
        this.key = key;
    }

    /**
     * getter for group.
     *
     * @return
     */
    public int getGroup()
    {
        return group;
    }

    /**
     * setter for group.
     *
     * @param group
     */
    @XmlAttribute(name = "group")
    public void setGroup(int group)
    {
        this.group = group;
    }

    @Override
    public int compare(Map<String, ?> m1, Map<String, ?> m2)
    {
        int result = 0;
        String value1 = null;
        String value2 = null;


        value1 = (String) m1.get(key);
        value2 = (String) m2.get(key);

        String groupValue1 = null;
        String groupValue2 = null;

        Pattern p = Pattern.compile(regex);
        Matcher m;

        m = p.matcher(value1);

        // The value must match the whole regex, and the regex needs at least one capture group;
        // otherwise this part stays null. E.g. "([a-zA-Z]+)(\d+)" with group 2 turns "d100" into
        // "100".
        if (m.matches() && m.groupCount() > 0)
        {
            groupValue1 = m.group(group).trim();
        }

        m = p.matcher(value2);

        if (m.matches() && m.groupCount() > 0)
        {
            groupValue2 = m.group(group).trim();
        }

        // If either part is missing, the records compare as equal.
        if (groupValue1 != null && groupValue2 != null)
        {
            result = internalCompare(groupValue1, groupValue2);
        }

        return result;
    }

    public abstract int internalCompare(String value1, String value2);
}
