/*
 * Drives GamepadCursorController under Robolectric with made-up gamepad key events and joystick
 * motion events, then checks the on-screen cursor view and the touch events that reach the
 * activity's content. setUp builds the activity and puts a touch recorder on the content view. It
 * then creates the controller with a back callback that counts its calls, and idles the main
 * looper so the cursor view is in the decor before it is read as the decor's last child. The x()
 * and y() helpers turn the cursor's translation back into the centre point where touches are
 * expected to land.
 */
package com.jaldetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamepadCursorControllerTest {
    /**
     * Each recorded touch is {masked action, raw x, raw y}, stored as floats, so the action code
     * is compared with a zero tolerance.
     */
    private final List<float[]> touches = new ArrayList<>();
    private int backs;
    private Activity activity;
    private GamepadCursorController controller;
    private View cursor;
    private float half;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setOnTouchListener((v, e) -> touches.add(new float[]{e.getActionMasked(), e.getRawX(), e.getRawY()}));
        activity.setContentView(content);
        controller = new GamepadCursorController(activity, () -> backs++);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The cursor is taken to be the last child of the decor view, so this must run after the
        // looper idle above.
        cursor = decor.getChildAt(decor.getChildCount() - 1);
        // Half the cursor's side: 14 dp in pixels. The test treats the translation as the cursor's
        // top-left corner and adds this to get its centre.
        half = 14f * activity.getResources().getDisplayMetrics().density;
    }

    private boolean key(int action, int code, int repeat) {
        KeyEvent event = new KeyEvent(0, 0, action, code, repeat);
        // The source is set to gamepad because a keyboard-sourced event with the same key code is
        // not consumed, as the last check of the first test shows.
        event.setSource(InputDevice.SOURCE_GAMEPAD);
        return controller.dispatchKeyEvent(event);
    }

    private float x() {
        return cursor.getTranslationX() + half;
    }

    private float y() {
        return cursor.getTranslationY() + half;
    }

    @Test
    public void dpadMovesAndButtonsTouchAndGoBack() {
        View decor = activity.getWindow().getDecorView();
        // One D-pad press moves 48 dp, which is 48 px at density 1.
        float step = 48f * activity.getResources().getDisplayMetrics().density;
        assertEquals(View.INVISIBLE, cursor.getVisibility());
        assertEquals(decor.getWidth() / 2f, x(), 0.01f);

        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
        // A key-down with repeat count 1 is consumed but does not move again: after two right
        // presses the cursor is only one step right.
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 1));
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0));
        assertEquals(View.VISIBLE, cursor.getVisibility());
        assertEquals(decor.getWidth() / 2f + step, x(), 0.01f);
        assertEquals(decor.getHeight() / 2f - step, y(), 0.01f);
        // Twenty left steps cover more than half the width, so the centre stops at half and the
        // cursor's left edge stays at 0.
        for (int i = 0; i < 20; i++) {
            key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0);
        }
        assertEquals(half, x(), 0.01f);

        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0));
        // The repeated A press is consumed without a second touch-down, so exactly one down and
        // one up are recorded.
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 1));
        assertTrue(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 0));
        assertEquals(2, touches.size());
        assertEquals(MotionEvent.ACTION_DOWN, touches.get(0)[0], 0f);
        assertEquals(MotionEvent.ACTION_UP, touches.get(1)[0], 0f);
        // The touch lands at the cursor centre in raw screen coordinates.
        assertEquals(x(), touches.get(0)[1], 0.01f);
        assertEquals(y(), touches.get(0)[2], 0.01f);

        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, 0));
        assertEquals(1, backs);

        KeyEvent keyboard = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        keyboard.setSource(InputDevice.SOURCE_KEYBOARD);
        assertFalse(controller.dispatchKeyEvent(keyboard));
    }

    /**
     * Builds a one-pointer joystick move whose event time is the given time in ms and whose only
     * axis value is X.
     */
    private boolean stick(long time, float ax) {
        MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, ax);
        MotionEvent event = MotionEvent.obtain(0, time, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[]{props}, new MotionEvent.PointerCoords[]{coords},
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
        return controller.dispatchGenericMotionEvent(event);
    }

    @Test
    public void stickMovesByDeflectionAndTime() {
        float speed = 900f * activity.getResources().getDisplayMetrics().density;
        float start = x();
        // A deflection of 0.1 lies in the dead zone: the event is not consumed and the cursor
        // stays put.
        assertFalse(stick(1000, 0.1f));
        assertEquals(start, x(), 0.01f);
        // The dead-zone event above set the clock: 16 ms at half deflection.
        assertTrue(stick(1016, 0.59f));
        // At density 1 the expected move is 0.5 × 900 × 0.016 = 7.2 px.
        assertEquals(start + 0.5f * speed * 0.016f, x(), 0.01f);
        assertEquals(View.VISIBLE, cursor.getVisibility());
    }

    @Test
    public void aHeldStickKeepsGlidingUntilCentred() {
        float speed = 900f * activity.getResources().getDisplayMetrics().density;
        assertTrue(stick(SystemClock.uptimeMillis(), 0.59f));
        float moved = x();
        // No further events while the deflection stays the same.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(96));
        // The check asks only for more than the distance of 60 ms, 0.5 × 900 × 0.06 = 27 px at
        // density 1, out of the 96 ms that passed.
        assertTrue(x() > moved + 0.5f * speed * 0.06f);
        // A centred stick is not consumed and stops the glide, so more looper time leaves x
        // unchanged.
        assertFalse(stick(SystemClock.uptimeMillis(), 0f));
        float stopped = x();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(96));
        assertEquals(stopped, x(), 0.01f);
    }
}
