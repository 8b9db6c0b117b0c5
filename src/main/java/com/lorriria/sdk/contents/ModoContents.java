package com.lorriria.sdk.contents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SDK constants.
 */
public class ModoContents {
    /**
     * Base URL of the pack API; it ends in "/".
     */
    public static final String BASE_PACK_URL = "https://api.sample-host.example/";
    /**
     * Base URLs that the package-config query races; callers replace entries in place.
     */
    public static List<String> BASE_PACK_URL_ARRAY = new ArrayList<>(Collections.singletonList(BASE_PACK_URL));
}
