/*
 * Loads the opposite direction of ReverseSymbolicNameCache from the same property.to output of the
 * eServiceSchemaVariableMapping.tcl program: each real name is cached under its symbolic name
 * alone. A line "property[type_Part].to = type Part" is split into the symbol "type_Part" and the
 * target "type Part". Everything after the first space of the target, here "Part", is stored under
 * the key "type_Part".
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import java.text.MessageFormat;
import java.util.StringTokenizer;

import matrix.db.Context;

public class SymbolicNameCache implements EntityDescriptor<String>
{

    @Override
    public void populateCache(Context inContext, Cache<String> inCache, String...inKeys) throws FrameworkException
    {
        String resultValue = null;
        try {
            resultValue = MqlUtil.mqlCommand(inContext, "print program $1 select $2", new String[] {"eServiceSchemaVariableMapping.tcl", "property.to"});
        } catch (FrameworkException e) {
            e.printStackTrace();
        }

        StringTokenizer tokenizer = new StringTokenizer(resultValue, "\n");
        boolean isFirstLine = false;
        String  token = null;

        MessageFormat setItemParseFormat = new MessageFormat("property[{0}].to = {1}");
        while (tokenizer.hasMoreTokens())
        {
            if (!isFirstLine)
            {
                isFirstLine = true;
                continue; // first pass only sets the flag
            }
            // Blank lines and lines that MessageFormat cannot parse are skipped, as are entries
            // whose target is empty.
            token = tokenizer.nextToken().trim();
            if (token.length() == 0)
            {
                continue;
            }

            Object[] parsedObject = null;
            try {
                parsedObject = setItemParseFormat.parse(token);
            } catch (Exception e) {
                // skip lines that don't match the format
                continue;
            }
            String symbolName = ((String) parsedObject[0]).trim();
            token = ((String) parsedObject[1]).trim();
    
            if (token.length() == 0)
            {
                continue;
            }
            // format: 'type TypeName'
            String namespace = token.substring(0, token.indexOf(' ')); 

            if (namespace.equals("att")) {
            	namespace = "attribute";
            } else if (namespace.equals("lattice")) {
            	namespace = "vault";
            }

            inCache.put(token.substring(token.indexOf(' ') + 1), symbolName);
        }
    }

    /**
     * Reports true because a single call fills every mapping regardless of the keys it receives.
     */
    @Override
    public boolean isFullCache()
    {
        return true;
    }
}
