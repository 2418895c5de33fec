// Stand-in for the platform wrapper of a kernel object as a knowledge instance, written from the callers.
package com.lanvebex.i3dx.lwc;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweValue;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;

public class LWCKweKernelObjectWrapper implements IKweInstance {
    private final BusinessObjectWithSelect object;

    public LWCKweKernelObjectWrapper(Context context, BusinessObjectWithSelect object) { this.object = object; }

    public IKweValue getValue(Context context, String name) {
        String v = object.getSelectData(name);
        return () -> v;
    }

    public void setValue(Context context, String name, IKweValue value) { }
}
