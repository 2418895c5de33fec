// Stand-in for the platform's completion-procedure hook (Java procedures called during expand/detach), written from the callers.
package com.lanvebex.i3dx.completion.procedure;

import java.util.List;
import matrix.db.Context;

public interface CompletionJava {
    List<String> main(Context context, List<String> synchroIDList, List<String> attachedSynchroIDList) throws Exception;
}
