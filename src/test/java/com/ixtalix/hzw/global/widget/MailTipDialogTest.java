/*
 * Checks that the copy button of MailTipDialog puts the support address on the clipboard, shows
 * the copy-success toast and dismisses the dialog.
 */
package com.ixtalix.hzw.global.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.ixtalix.hzw.global.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MailTipDialogTest {

    @Test
    public void copyPutsSupportAddressOnClipboardAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MailTipDialog dialog = new MailTipDialog(activity);
        dialog.show();

        dialog.findViewById(R.id.tv_copy).performClick();
        // Runs any main-looper work queued by the click, so the clipboard, toast and dismissal are
        // in place before the checks.
        ShadowLooper.idleMainLooper();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.str_copy_success), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
