/*
 * Checks that TencentFilesBridge.fileOutputStreamCtor opens a writable stream from either a File
 * or a path string, by writing "one" and "two" and reading them back. It also checks that a target
 * inside a folder that does not exist gives FileNotFoundException, instead of the folder being
 * created.
 */
package com.safedk.android.internal.partials;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TencentFilesBridgeTest {

    @Test
    public void opensWritableStreamsAndPassesMissingFoldersOn() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File a = new File(dir, "a.txt");
        // The stream is closed by try-with-resources before the file is read back.
        try (FileOutputStream out = TencentFilesBridge.fileOutputStreamCtor(a)) {
            out.write("one".getBytes(StandardCharsets.UTF_8));
        }
        File b = new File(dir, "b.txt");
        try (FileOutputStream out = TencentFilesBridge.fileOutputStreamCtor(b.getPath())) {
            out.write("two".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("one", new String(Files.readAllBytes(a.toPath()), StandardCharsets.UTF_8));
        assertEquals("two", new String(Files.readAllBytes(b.toPath()), StandardCharsets.UTF_8));
        try {
            TencentFilesBridge.fileOutputStreamCtor(new File(dir, "missing/c.txt"));
            // Reached only if the call returned without throwing, which fails the test.
            throw new AssertionError("no FileNotFoundException");
        } catch (FileNotFoundException expected) {
        }
    }
}
