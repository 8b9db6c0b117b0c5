/*
 * Checks the saved-login store under Robolectric, against the directory that SaveLoginUtil.getDir
 * returns. The first test reads an empty store, which creates the data file, and then shows that
 * saving a known user name again replaces that user's entry and moves it to the end. The second
 * test writes the file by hand and shows that it is read and extended. setUp must run before
 * either test so that the storage state and the directory are ready.
 */
package com.lorriria.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.lorriria.sdk.bean.SaveLoginBean;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveLoginUtilTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // External storage is marked as mounted before any read or save, so both tests run with
        // the store's directory on available storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The directory must exist first: the FileWriter in the second test would throw
        // FileNotFoundException if its parent folder were missing.
        SaveLoginUtil.getDir().mkdirs();
    }

    @Test
    public void savedLoginsComeBackAndASecondSaveReplacesTheUser() {
        // Reading first creates the user data file in Downloads and remembers its name.
        assertEquals(0, SaveLoginUtil.getUserData(context).size());
        assertTrue(new File(SaveLoginUtil.getDir(), "modo_save_hzw_0.mp4").exists());

        assertTrue(SaveLoginUtil.savePwd(context, "alice", "pw1", "tok1"));
        assertTrue(SaveLoginUtil.savePwd(context, "bob", "pw2", null));
        // A trace of the three saves: alice, bob, alice. The second alice save removes the first
        // alice entry and appends a new one, so the list reads bob, then alice with pw3 and tok3.
        assertTrue(SaveLoginUtil.savePwd(context, "alice", "pw3", "tok3"));

        ArrayList<SaveLoginBean> users = SaveLoginUtil.getUserData(context);
        assertEquals(2, users.size());
        assertEquals("bob", users.get(0).userName);
        assertEquals("pw2", users.get(0).password);
        // A null token is read back as an empty string, not as null.
        assertEquals("", users.get(0).token);
        assertEquals("alice", users.get(1).userName);
        assertEquals("pw3", users.get(1).password);
        assertEquals("tok3", users.get(1).token);
    }

    @Test
    public void aFileLeftFromBeforeClearedDataKeepsTakingSavesAndKeepsOtherUsers() throws Exception {
        FileWriter writer = new FileWriter(new File(SaveLoginUtil.getDir(), "modo_save_hzw_0.mp4"));
        // One line per user, with the name, password and token separated by pipes.
        writer.write("alice|pw1|tok1");
        writer.close();
        assertEquals("alice", SaveLoginUtil.getUserData(context).get(0).userName);

        // "al" is a prefix of "alice" but counts as a different user. The alice entry stays first
        // and al is appended, giving two entries.
        assertTrue(SaveLoginUtil.savePwd(context, "al", "pw2", "tok2"));
        ArrayList<SaveLoginBean> users = SaveLoginUtil.getUserData(context);
        assertEquals(2, users.size());
        assertEquals("alice", users.get(0).userName);
        assertEquals("al", users.get(1).userName);
    }
}
