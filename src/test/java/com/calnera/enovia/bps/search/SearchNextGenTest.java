/*
 * Builds SearchNextGen objects from a proxy HttpServletRequest whose getParameter answers from a
 * fixed map while every other method returns null, then reads the precond string of the
 * refinement. The field parameter lists NAME=value clauses separated by colons. A
 * fieldQueryProgram parameter names class:method of a program whose returned clause joins the
 * query, and only a ProgramCallable method may run. ParseFieldParam is checked on its own for the
 * last clause and an empty value.
 */
package com.calnera.enovia.bps.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.framework.ui.ProgramCallable;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

/** SearchNextGen (UI framework): the search the UI opens, its query built from the request's field values. */
class SearchNextGenTest {

    @Test
    void aSearchWithTwoFieldValuesBuildsItsQuery() throws Exception {
        KernelSeed.ensure();
        Map<String, String> params = Map.of("field", "TYPES=type_Document:CURRENT=Review");
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> "getParameter".equals(m.getName()) ? params.get(a[0]) : null);
        // The parameter names also go to the constructor as an enumeration, alongside the request
        // that answers their values.
        SearchNextGen search = new SearchNextGen(KernelSeed.creator(), request, Collections.enumeration(params.keySet()));
        // TYPES=type_Document becomes flattenedtaxonomies:"types/Document" and CURRENT=Review
        // becomes CURRENT:"Review", joined by AND. The expected text keeps the two trailing spaces
        // the builder leaves.
        assertEquals("flattenedtaxonomies:\"types/Document\" AND CURRENT:\"Review\"  ", search.getRefinementForSnN().getString("precond"));
    }

    @Test
    void onlyAFieldQueryProgramMarkedAsCallableRuns() throws Exception {
        KernelSeed.ensure();
        String programs = QueryPrograms.class.getName();
        // The field holds only the type, so the CURRENT:"Review" part can come only from the
        // clause the program returned.
        assertEquals("flattenedtaxonomies:\"types/Document\" AND CURRENT:\"Review\"  ",
                search(programs + ":reviewState").getRefinementForSnN().getString("precond"));
        // The unannotated method makes getRefinementForSnN throw FrameworkException without
        // invoking it, as the unchanged notMarkedRan shows.
        assertThrows(FrameworkException.class, () -> search(programs + ":notMarked").getRefinementForSnN());
        assertFalse(QueryPrograms.notMarkedRan);
    }

    private static SearchNextGen search(String fieldQueryProgram) throws Exception {
        Map<String, String> params = Map.of("field", "TYPES=type_Document", "fieldQueryProgram", fieldQueryProgram);
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(SearchNextGenTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> "getParameter".equals(m.getName()) ? params.get(a[0]) : null);
        return new SearchNextGen(KernelSeed.creator(), request, Collections.enumeration(params.keySet()));
    }

    /** Field query programs: one marked as callable from a page, one not. */
    static class QueryPrograms {
        static boolean notMarkedRan;

        @ProgramCallable
        public static String reviewState(Context context, String[] args) {
            return "CURRENT=Review";
        }

        public static String notMarked(Context context, String[] args) {
            notMarkedRan = true;
            return "CURRENT=Review";
        }
    }

    @Test
    void theLastClauseOfTheFieldStringEndsTheQuery() {
        List<ParseFieldParam> params = ParseFieldParam.parse("TYPES=type_Document:CURRENT=Review||CURRENT=Frozen,Release");
        // The last parsed clause carries an empty bool op because no operator follows it.
        assertEquals("", params.get(params.size() - 1).getBoolOp());
        params = ParseFieldParam.parse("TYPES=type_Document:DESCRIPTION=");
        // A trailing DESCRIPTION= still yields a second param, and its value is the empty string.
        assertEquals("", params.get(1).getParamValue());
    }
}
