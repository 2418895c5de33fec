/*
 * Builds a SearchNextGen from a proxied request whose only parameter is field and checks the
 * precondition query it derives. It then checks ParseFieldParam on its own: the clauses are split
 * at ':' and the last clause gets no boolean operator.
 */
package com.calnera.enovia.bps.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.calnera.apps.KernelSeed;

import org.junit.jupiter.api.Test;

/** SearchNextGen (UI framework): the search the UI opens, its query built from the request's field values. */
class SearchNextGenTest {

    @Test
    void aSearchWithTwoFieldValuesBuildsItsQuery() throws Exception {
        KernelSeed.ensure();
        Map<String, String> params = Map.of("field", "TYPES=type_Document:CURRENT=Review");
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> "getParameter".equals(m.getName()) ? params.get(a[0]) : null);
        SearchNextGen search = new SearchNextGen(KernelSeed.creator(), request, Collections.enumeration(params.keySet()));
        // TYPES=type_Document becomes flattenedtaxonomies:"types/Document" and CURRENT=Review
        // becomes CURRENT:"Review", joined by AND; the two trailing spaces are part of the
        // expected string.
        assertEquals("flattenedtaxonomies:\"types/Document\" AND CURRENT:\"Review\"  ", search.getRefinementForSnN().getString("precond"));
    }

    @Test
    void theLastClauseOfTheFieldStringEndsTheQuery() {
        List<ParseFieldParam> params = ParseFieldParam.parse("TYPES=type_Document:CURRENT=Review||CURRENT=Frozen,Release");
        // Even with || and commas in the last clause, its boolean operator is empty.
        assertEquals("", params.get(params.size() - 1).getBoolOp());
        params = ParseFieldParam.parse("TYPES=type_Document:DESCRIPTION=");
        // A clause with nothing after '=' gives an empty value rather than null or an error.
        assertEquals("", params.get(1).getParamValue());
    }
}
