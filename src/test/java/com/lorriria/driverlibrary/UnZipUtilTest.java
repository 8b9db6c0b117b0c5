/*
 * Runs UnZipUtil.unzip on zip files built on the fly in the cache directory, recording every
 * progress percentage and finish call through one shared callback. setUp creates the canonical
 * target folder, with a trailing separator, under the app's files directory. The first test checks
 * that files and folders are written, that progress rises to 100, and that the version is stored
 * and the extracted file names are listed. The second feeds a folder-only zip, a non-zip file and
 * entries whose paths leave the target. It checks the failure messages and that nothing is written
 * outside the target.
 */
package com.lorriria.driverlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnZipUtilTest {
    private Activity activity;
    private String target;
    private final List<Integer> progress = new ArrayList<>();
    private final List<String> finished = new ArrayList<>();

    private final PreloadUtil.UpZipCallback callback = new PreloadUtil.UpZipCallback() {
        @Override
        public void finish(boolean success, String mainPath, String msg) {
            // Each finish call is flattened to success|mainPath|msg, so a whole result can be
            // compared as one string.
            finished.add(success + "|" + mainPath + "|" + msg);
        }

        @Override
        public void progress(int percent) {
            progress.add(percent);
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).get();
        target = new File(activity.getFilesDir(), "game").getCanonicalPath() + File.separator;
        new File(target).mkdirs();
    }

    /** Entries as name, content pairs; a null content makes a folder entry. */
    private File zip(String... entries) throws Exception {
        File file = File.createTempFile("game", ".zip", activity.getCacheDir());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries come in pairs, so an odd argument count would index past the end after the
            // last name.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                if (entries[i + 1] != null) {
                    out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        return file;
    }

    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        java.util.Arrays.fill(chars, c);
        return new String(chars);
    }

    @Test
    public void extractsFilesAndFoldersAndStoresVersion() throws Exception {
        String mainPath = FileUtil.getEgretMainPath(activity, false);
        UnZipUtil unZipUtil = new UnZipUtil();
        unZipUtil.unzip(activity, zip("res/", null, "res/img/a.png", repeat('a', 3000), "index.js", "go()"),
                target, false, callback, "v42");

        assertEquals("true|" + mainPath + "|", finished.get(0));
        assertEquals(repeat('a', 3000), new String(Files.readAllBytes(new File(target, "res/img/a.png").toPath()), StandardCharsets.UTF_8));
        assertEquals("go()", new String(Files.readAllBytes(new File(target, "index.js").toPath()), StandardCharsets.UTF_8));
        assertTrue(progress.size() >= 3);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // The first report is below 50, so progress is reported during extraction, not only at the
        // end.
        assertTrue(progress.get(0) < 50);
        assertEquals("v42", unZipUtil.getUnZipVersion());
        // Only bare file names are listed, without folder entries or the res/img prefix, as a JSON
        // array in entry order.
        assertEquals("[\"a.png\",\"index.js\"]", UnZipUtil.getUnZipFiles(activity));
    }

    @Test
    public void reportsFailuresAndSkipsEntriesOutsideTarget() throws Exception {
        // The flag passed here matches the one passed to unzip below, so every call in this test
        // expects this main path.
        String mainPath = FileUtil.getEgretMainPath(activity, true);
        UnZipUtil unZipUtil = new UnZipUtil();
        File onlyFolders = zip("res/", null);
        unZipUtil.unzip(activity, onlyFolders, target, true, callback, "v1");
        // A zip with only a folder entry fails, and its message carries the version, the zip path
        // and a count in brackets.
        assertEquals("false|" + mainPath + "|v1, No files in " + onlyFolders.getPath() + "(1)", finished.get(0));

        File notZip = new File(activity.getCacheDir(), "broken.zip");
        Files.write(notZip.toPath(), "broken".getBytes(StandardCharsets.UTF_8));
        unZipUtil.unzip(activity, notZip, target, true, callback, "v2");
        assertTrue(finished.get(1).startsWith("false|" + mainPath + "|"));
        // After a failed unzip the stored version is empty.
        assertEquals("", unZipUtil.getUnZipVersion());

        // Each entry resolves outside the target: a file and a folder in the parent, and a sibling
        // folder whose name starts with the target's name but lacks its separator.
        unZipUtil.unzip(activity, zip("../evil.txt", "x", "../evil/", null, "../game2/evil.txt", "x"), target, true, callback, "v3");
        // No entry was written, so the message reports a count of 0 and the path error.
        assertEquals("false|" + mainPath + "|Unzip files success count = 0,Get canonicalPath error", finished.get(2));
        assertFalse(new File(new File(target).getParentFile(), "evil.txt").exists());
        assertFalse(new File(new File(target).getParentFile(), "evil").exists());
        assertFalse(new File(new File(target).getParentFile(), "game2").exists());
    }
}
