/*
 * Completion procedure that returns the given synchronization id list unchanged and ignores the
 * context and attached ids.
 */
package com.calnera.apps.library;

import com.lanvebex.i3dx.completion.procedure.CompletionJava;

import java.util.List;

import matrix.db.Context;

public class EKLProcedureCalls_Classification_Detach implements CompletionJava {

    public final List<String> main(Context context, List<String> synchroIDList, List<String> attachedSynchroIDList) {
        return synchroIDList;
    }
}
