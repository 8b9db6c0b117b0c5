/*
 * Checks UrlNormalizer as plain JUnit: normalize maps a URL to a single https form or to null, and
 * mergeAndDeduplicate keeps the first original spelling of each normalized form.
 */
package com.ixtalix.hzw.global.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UrlNormalizerTest {

    @Test
    public void normalizeGivesOneHttpsForm() {
        // Traced: whitespace is trimmed, http becomes https, the host is lowercased, port 443 is
        // dropped and the trailing slash of the path is removed, while the query keeps its case.
        assertEquals("https://cdn.example.com/game/v1?a=1&B=2",
                UrlNormalizer.normalize("  http://CDN.Example.COM:443/game/v1/?a=1&B=2 "));
        // A non-default port is kept, and a bare root path keeps its slash.
        assertEquals("https://cdn.example.com:8080/", UrlNormalizer.normalize("https://cdn.example.com:8080/"));
        assertNull(UrlNormalizer.normalize("   "));
        assertNull(UrlNormalizer.normalize("not a url"));
        assertNull(UrlNormalizer.normalize("https://bad host/"));
    }

    @Test
    public void mergeKeepsFirstSpellingAndSkipsBadEntries() {
        List<String> a = Arrays.asList("http://A.example.com/x/", "", "::bad::", "https://b.example.com");
        List<String> b = Arrays.asList("https://a.example.com/x", "https://b.example.com:443",
                "https://c.example.com/?q=1", "https://c.example.com/?q=2", null);
        assertEquals(Arrays.asList("http://A.example.com/x/", "https://b.example.com",
                        "https://c.example.com/?q=1", "https://c.example.com/?q=2"),
                UrlNormalizer.mergeAndDeduplicate(a, b));
    }
}
