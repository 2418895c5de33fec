/*
 * Renders framework JSP tags in a test page and compares their HTML output. render puts an
 * optional user context into the session and copies the given attributes into the page. It then
 * runs the tag's start and requires SKIP_BODY, so everything a tag writes comes from doStartTag
 * alone. FullNameTag needs the connected creator to look up a person; SortColumnHeaderTag needs
 * only page attributes.
 */
package com.calnera.apps.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.framework.taglib.FullNameTag;
import com.calnera.apps.framework.taglib.SortColumnHeaderTag;
import com.calnera.servlet.Framework;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.tagext.Tag;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The tags of WEB-INF/emxFramework.tld, each run in a page of a logged-in user. */
class FrameworkTagsTest {
    private static Context creator;

    /** The person jdoe of the base seed: its business object and its user with an email. */
    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        // A context for user creator is connected once and placed in each page session that needs
        // a user.
        creator = new Context("", "creator", "", null);
        creator.connect();
    }

    @Test
    void fullNameShowsThePersonsNameWithTheEmailAsTooltip() throws Exception {
        FullNameTag tag = new FullNameTag();
        tag.setUserName("jdoe");
        // The person's full name is the label text, and the email shows only as the mouseover
        // title.
        assertEquals("<label onmouseover=\"title='jdoe@example.com'\">Jane Doe</label>", render(tag, creator, Map.of()));
    }

    @Test
    void sortColumnHeaderLinksToTheOtherSortDirection() throws Exception {
        // The page supplies the table uri, the current sort direction and key, and the alt text
        // for the ascend icon.
        Map<String, Object> page = Map.of("emxAppLib.uri", "../common/emxTable.jsp?table=T1&",
                "emxAppLib.currentSortDir", "ascending", "emxAppLib.currentSortKey", "name", "emxAppLib.ascendText", "Ascending");
        SortColumnHeaderTag tag = new SortColumnHeaderTag();
        tag.setTitle("Name");
        tag.setSortKey("name");
        tag.setSortType("string");
        // The current sort is ascending on the same key, so the link asks for descending and shows
        // the ascend icon. The uri is cut to emxTable.jsp, and its query characters are encoded
        // (&#x3f;, &#x3d;, &amp;). The sort parameters appended after it are not encoded.
        assertEquals("<a  href='emxTable.jsp&#x3f;table&#x3d;T1&amp;sortKey=name&sortType=string&sortDir=descending'>Name&nbsp;&nbsp;"
                + "<img src='../common/images/iconAscend.gif' border=0 alt='Ascending' align=absmiddle ></a>", render(tag, null, page));

        tag = new SortColumnHeaderTag();
        tag.setTitle("R&D <script>");
        // With pinfo set, only the title is written, with no link or icon.
        tag.setPinfo(true);
        // The title is HTML-escaped, so & becomes &amp; and < and > become &lt; and &gt;.
        assertEquals("R&amp;D &lt;script&gt;", render(tag, null, page));
    }

    /** Runs tag in a page of user's session with the page attributes given; answers what it wrote. */
    static String render(Tag tag, Context user, Map<String, Object> attributes) throws Exception {
        Map<String, Object> session = new HashMap<>();
        // Without a user, the session has no context attribute at all.
        if (user != null) session.put(Framework.CONTEXT_ATTRIBUTE, user);
        PageDouble page = new PageDouble(XSSInputFilterTest.session(session));
        // The attributes are copied after the page is built, so they are page-scope values the tag
        // reads.
        page.attributes.putAll(attributes);
        tag.setPageContext(page);
        // A tag that asked for its body would fail here, because render never evaluates a body.
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());
        return page.text.toString();
    }
}
