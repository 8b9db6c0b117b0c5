/*
 * Checks that SdkMaintenanceDialog falls back to a string resource for whichever of title and
 * content is passed empty, and that the back key leaves it showing.
 */
package com.ixtalix.hzw.global.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ixtalix.hzw.global.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkMaintenanceDialogTest {

    @Test
    public void showsGivenTextOrFallsBackToResourceText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkMaintenanceDialog dialog = new SdkMaintenanceDialog(activity);
        // show() runs first so the dialog's views exist for setConent and for the lookups below.
        dialog.show();
        // An empty title falls back to R.string.modo_sdk_ban_title while the content is shown as
        // given.
        dialog.setConent("", "Back at 10:00");

        TextView title = dialog.findViewById(R.id.dialog_title);
        TextView content = dialog.findViewById(R.id.dialog_content);
        assertEquals(activity.getString(R.string.modo_sdk_ban_title), title.getText().toString());
        assertEquals("Back at 10:00", content.getText().toString());

        // The roles are swapped here: the given title is shown and the empty content falls back to
        // R.string.sdk_maintenance.
        dialog.setConent("Closed", "");
        assertEquals("Closed", title.getText().toString());
        assertEquals(activity.getString(R.string.sdk_maintenance), content.getText().toString());

        // 返回键不能关闭
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
