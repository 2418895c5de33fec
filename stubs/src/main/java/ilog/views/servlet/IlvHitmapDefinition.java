// Stand-in for the Gantt chart graphics library (ilog.views.servlet.IlvHitmapDefinition), written from the project's callers
// only: plain members, no drawing.
package ilog.views.servlet;

import java.util.HashMap;
import java.util.Map;

/** The generators of the image map regions, by kind ("tooltip", "cursor", ...). */
public class IlvHitmapDefinition {
    private final Map<String, IlvHitmapInfoGenerator> generators = new HashMap<String, IlvHitmapInfoGenerator>();

    public void registerHitmapInfoGenerator(String kind, IlvHitmapInfoGenerator generator) { generators.put(kind, generator); }
}
