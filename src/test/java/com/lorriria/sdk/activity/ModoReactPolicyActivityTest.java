/*
 * Checks the agreement React screen. open() turns each PolicyCallBack call into a "name value"
 * string in calls, so the callbacks from several opens can be compared as one ordered list. The
 * stored isAgreePolicy flag links successive opens, because each open derives its status launch
 * option from it.
 */
package com.lorriria.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorriria.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModoReactPolicyActivityTest extends ReactScreenTest {

    /**
     * Callback calls in order, shared by every open in a test.
     */
    private final List<String> calls = new ArrayList<>();

    private ModoReactPolicyActivity open() {
        ModoReactPolicyActivity.open(app, new PolicyActivity.PolicyCallBack() {
            @Override
            public void look(boolean isSelect) {
                calls.add("look " + isSelect);
            }

            @Override
            public void comfirm(boolean checked) {
                calls.add("comfirm " + checked);
            }

            @Override
            public void cancel(boolean isSelect) {
                calls.add("cancel " + isSelect);
            }
        });
        return started(ModoReactPolicyActivity.class);
    }

    @Test
    public void agreeIsStoredAndShownOnTheNextOpen() {
        ModoReactPolicyActivity activity = open();
        assertEquals("agreement", rootView(activity).getJSModuleName());
        // With no stored agreement the screen starts with status reject. After agreementAgree
        // calls comfirm(true) and stores true, the next open starts with agree.
        assertEquals("reject", launchOptions(activity).getString("status"));
        js("agreementAgree");
        assertEquals("[comfirm true]", calls.toString());
        assertTrue(SPUtil.getInstance(app).getBoolean("isAgreePolicy"));
        assertTrue(activity.isFinishing());

        assertEquals("agree", launchOptions(open()).getString("status"));
    }

    @Test
    public void rejectIsStoredAndCloseOnlyReports() {
        SPUtil.getInstance(app).putBoolean("isAgreePolicy", true);
        ModoReactPolicyActivity activity = open();
        // agreementReject clears a previously stored true, calls cancel(false) and finishes the
        // screen.
        js("agreementReject");
        assertFalse(SPUtil.getInstance(app).getBoolean("isAgreePolicy"));
        assertTrue(activity.isFinishing());

        ModoReactPolicyActivity second = open();
        // agreementClose calls look(true) and finishes, but leaves the stored flag as it was.
        js("agreementClose");
        assertEquals("[cancel false, look true]", calls.toString());
        assertFalse(SPUtil.getInstance(app).getBoolean("isAgreePolicy"));
        assertTrue(second.isFinishing());
    }
}
