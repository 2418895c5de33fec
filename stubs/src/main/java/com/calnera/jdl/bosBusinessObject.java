// Stand-in for the kernel's low-level business-object handle: lists an object's checked-in files,
// grouped by format, from the kernel.
package com.calnera.jdl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.File;
import matrix.util.MatrixException;

public class bosBusinessObject {

    public bosFileSt[] files(Object session, String objectId) throws MatrixException {
        Map<String, List<bosStringSt>> byFormat = new LinkedHashMap<>();
        for (Object o : new BusinessObject(objectId).getFiles(null)) {
            File f = (File) o;
            byFormat.computeIfAbsent(f.getFormat(), k -> new ArrayList<>()).add(new bosStringSt(f.getName()));
        }
        List<bosFileSt> result = new ArrayList<>();
        for (Map.Entry<String, List<bosStringSt>> e : byFormat.entrySet()) {
            result.add(new bosFileSt(e.getKey(), e.getValue().toArray(new bosStringSt[0])));
        }
        return result.toArray(new bosFileSt[0]);
    }
}
