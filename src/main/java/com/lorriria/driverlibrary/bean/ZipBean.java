package com.lorriria.driverlibrary.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Uncompressed size of a zip and the names of the files in it.
 */
public class ZipBean {
    public long size;
    public List<String> files = new ArrayList<>();
}
