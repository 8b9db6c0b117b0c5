/*
 * Draws a round cursor over the activity's decor view and drives it from a game controller. D-pad
 * keys move it in fixed steps. Stick or hat axes move it at a speed set by deflection and elapsed
 * time. The A, Enter or center button injects touchscreen events at the cursor's position. The
 * host activity must forward its key and generic motion events here, call onConfigurationChanged
 * on rotation and call destroy at the end. While the button is held, every move also sends
 * ACTION_MOVE, so press, move and release acts as a drag.
 */
package com.jaldetix.util;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class GamepadCursorController {
    /**
     * Axis values with magnitude below 0.18 count as centered; values above it are rescaled by
     * centeredAxis.
     */
    private static final float STICK_DEAD_ZONE = 0.18f;
    /**
     * Caps the time used for one stick step at 50 ms, so a long gap between events cannot make the
     * cursor jump; at 900 dp/s one step is at most 45 dp.
     */
    private static final float MAX_FRAME_SECONDS = 0.05f;

    private final Activity activity;
    private final Runnable backAction;
    private final CursorView cursorView;
    /**
     * These three sizes are dp values times density; at density 2 the cursor is 56 px, a D-pad
     * step is 96 px and the stick speed is 1800 px/s.
     */
    private final float cursorSizePx;
    private final float dpadStepPx;
    private final float stickSpeedPxPerSecond;

    /**
     * The cursor center, in decor-view pixels; it has meaning only once positionInitialized is
     * true.
     */
    private float cursorX;
    private float cursorY;
    private boolean positionInitialized;
    /**
     * True between an injected DOWN and its UP or CANCEL; while true, each move also sends
     * ACTION_MOVE.
     */
    private boolean primaryButtonDown;
    /**
     * Shared down time for every event of one injected gesture; 0 means no gesture is open.
     */
    private long touchDownTime;
    /**
     * Uptime in milliseconds of the last stick step; it is shared by motion events and
     * stickRepeat, and 0 means no stick event has arrived yet.
     */
    private long lastMotionTime;
    /**
     * The last dead-zoned deflection, from -1 to 1, which stickRepeat keeps applying.
     */
    private float stickX;
    private float stickY;
    /**
     * The stick sends events only when an axis changes, so while it is held the last deflection is
     * repeated about every 16 ms, timed the same way as a motion event.
     */
    private final Runnable stickRepeat = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // Elapsed seconds are clamped to 0 to 0.05; e.g. 16 ms at stickX 0.5 and 1800 px/s
            // moves 0.5 × 1800 × 0.016 = 14.4 px.
            float seconds = Math.min(MAX_FRAME_SECONDS, Math.max(0f, (now - lastMotionTime) / 1000f));
            lastMotionTime = now;
            moveCursor(stickX * stickSpeedPxPerSecond * seconds, stickY * stickSpeedPxPerSecond * seconds);
            // Reschedules itself; the chain stops only when dispatchGenericMotionEvent or destroy
            // removes it.
            activity.getWindow().getDecorView().postDelayed(this, 16);
        }
    };

    public GamepadCursorController(Activity activity, Runnable backAction) {
        this.activity = activity;
        this.backAction = backAction;

        float density = activity.getResources().getDisplayMetrics().density;
        cursorSizePx = 28f * density;
        dpadStepPx = 48f * density;
        stickSpeedPxPerSecond = 900f * density;
        cursorView = new CursorView(activity);
        // Hidden until the first controller input; it cannot be clicked or focused, so it never
        // takes focus from the app's own views.
        cursorView.setVisibility(View.INVISIBLE);
        cursorView.setClickable(false);
        cursorView.setFocusable(false);
        cursorView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        View decorView = activity.getWindow().getDecorView();
        // The cursor is attached only when the decor is a ViewGroup; otherwise its position and
        // visibility changes have no visible effect.
        if (decorView instanceof ViewGroup) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    Math.round(cursorSizePx),
                    Math.round(cursorSizePx));
            // Top-left gravity makes the translation equal the view's top-left offset, which
            // clampAndRender relies on.
            params.gravity = Gravity.START | Gravity.TOP;
            ((ViewGroup) decorView).addView(cursorView, params);
            // Posted because the decor may still be zero-sized during construction;
            // initializePositionIfNeeded waits for a real size.
            decorView.post(this::initializePositionIfNeeded);
        }
    }

    /**
     * Returns true when the key is consumed; it returns false for non-controller sources and for
     * unhandled keys, so the activity can process them.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!isControllerSource(event.getSource())) {
            return false;
        }

        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Auto-repeat downs are ignored, so holding a D-pad key moves the cursor once.
        boolean down = action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;

        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                showCursor();
                // The flag blocks a second DOWN on key repeat and an UP that has no DOWN before
                // it.
                if (action == KeyEvent.ACTION_DOWN && !primaryButtonDown) {
                    primaryButtonDown = true;
                    injectTouch(MotionEvent.ACTION_DOWN);
                } else if (action == KeyEvent.ACTION_UP && primaryButtonDown) {
                    injectTouch(MotionEvent.ACTION_UP);
                    primaryButtonDown = false;
                }
                return true;
            case KeyEvent.KEYCODE_BUTTON_B:
                // Runs once per press; the key is consumed even when there is no back action.
                if (down && backAction != null) {
                    backAction.run();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (down) {
                    moveCursor(0, -dpadStepPx);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (down) {
                    moveCursor(0, dpadStepPx);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (down) {
                    moveCursor(-dpadStepPx, 0);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (down) {
                    moveCursor(dpadStepPx, 0);
                }
                return true;
            default:
                return false;
        }
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Only joystick ACTION_MOVE events are handled; hat axes are read only when the left stick
        // is centered.
        if (!event.isFromSource(InputDevice.SOURCE_JOYSTICK)
                || event.getAction() != MotionEvent.ACTION_MOVE) {
            return false;
        }

        float xAxis = centeredAxis(event, MotionEvent.AXIS_X);
        float yAxis = centeredAxis(event, MotionEvent.AXIS_Y);
        if (xAxis == 0f && yAxis == 0f) {
            xAxis = centeredAxis(event, MotionEvent.AXIS_HAT_X);
            yAxis = centeredAxis(event, MotionEvent.AXIS_HAT_Y);
        }

        long now = event.getEventTime();
        // The first event has no earlier time, so it uses one 60 Hz frame, about 16.7 ms.
        float seconds = lastMotionTime == 0L
                ? 1f / 60f
                : Math.min(MAX_FRAME_SECONDS, Math.max(0f, (now - lastMotionTime) / 1000f));
        lastMotionTime = now;
        stickX = xAxis;
        stickY = yAxis;
        // Any pending repeat is cancelled on each event, so only one chain runs and a centered
        // stick stops it.
        activity.getWindow().getDecorView().removeCallbacks(stickRepeat);
        if (xAxis == 0f && yAxis == 0f) {
            return false;
        }

        moveCursor(xAxis * stickSpeedPxPerSecond * seconds,
                yAxis * stickSpeedPxPerSecond * seconds);
        // Keeps the cursor moving while the stick is held still and sends no new events.
        activity.getWindow().getDecorView().postDelayed(stickRepeat, 16);
        return true;
    }

    public void onConfigurationChanged() {
        // Posted so the decor has its new size before the cursor is clamped; an open gesture is
        // then told the corrected position.
        activity.getWindow().getDecorView().post(() -> {
            initializePositionIfNeeded();
            clampAndRender();
            if (primaryButtonDown) {
                injectTouch(MotionEvent.ACTION_MOVE);
            }
        });
    }

    public void destroy() {
        activity.getWindow().getDecorView().removeCallbacks(stickRepeat);
        if (primaryButtonDown) {
            // A held gesture ends with CANCEL, so views do not wait for an UP that will never
            // come.
            injectTouch(MotionEvent.ACTION_CANCEL);
            primaryButtonDown = false;
        }
        if (cursorView.getParent() instanceof ViewGroup) {
            ((ViewGroup) cursorView.getParent()).removeView(cursorView);
        }
    }

    private void moveCursor(float dx, float dy) {
        // Until the decor has a size, the offsets add up on the initial coordinates, unclamped.
        initializePositionIfNeeded();
        cursorX += dx;
        cursorY += dy;
        clampAndRender();
        showCursor();
        if (primaryButtonDown) {
            injectTouch(MotionEvent.ACTION_MOVE);
        }
    }

    private void initializePositionIfNeeded() {
        // Centers only once; later size changes are handled by clamping. A zero-sized decor leaves
        // the flag unset, so the next call tries again.
        if (positionInitialized) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (decorView.getWidth() <= 0 || decorView.getHeight() <= 0) {
            return;
        }
        cursorX = decorView.getWidth() / 2f;
        cursorY = decorView.getHeight() / 2f;
        positionInitialized = true;
        clampAndRender();
    }

    private void clampAndRender() {
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }

        float half = cursorSizePx / 2f;
        // E.g. a width of 1080 and a 56 px cursor (half 28) keep x between 28 and 1052; the
        // translation puts the view's top-left corner half a size before the center.
        cursorX = Math.max(half, Math.min(width - half, cursorX));
        cursorY = Math.max(half, Math.min(height - half, cursorY));
        cursorView.setTranslationX(cursorX - half);
        cursorView.setTranslationY(cursorY - half);
        // Keeps the cursor above views added to the decor later.
        cursorView.bringToFront();
    }

    private void showCursor() {
        initializePositionIfNeeded();
        cursorView.setVisibility(View.VISIBLE);
        cursorView.bringToFront();
    }

    private void injectTouch(int action) {
        initializePositionIfNeeded();
        // With no known position the touch is dropped, because its coordinates would be
        // meaningless.
        if (!positionInitialized) {
            return;
        }

        long eventTime = SystemClock.uptimeMillis();
        // The down time is fixed at DOWN and reused by MOVE and UP; a non-DOWN event with no open
        // gesture uses the current time.
        if (action == MotionEvent.ACTION_DOWN || touchDownTime == 0L) {
            touchDownTime = eventTime;
        }

        MotionEvent event = MotionEvent.obtain(
                touchDownTime,
                eventTime,
                action,
                cursorX,
                cursorY,
                0);
        // The final 0 is metaState; the touchscreen source makes receivers handle the event like a
        // finger, and it enters through the activity's normal touch dispatch.
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        activity.dispatchTouchEvent(event);
        event.recycle();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Clearing the time marks the gesture closed for the next DOWN.
            touchDownTime = 0L;
        }
    }

    private static float centeredAxis(MotionEvent event, int axis) {
        float value = event.getAxisValue(axis);
        // E.g. 0.59 gives (0.59 − 0.18) / 0.82 = 0.5, -1 gives -1, and 0.1 gives 0; the result
        // always lies in -1..1.
        if (Math.abs(value) < STICK_DEAD_ZONE) {
            return 0f;
        }
        float magnitude = (Math.abs(value) - STICK_DEAD_ZONE) / (1f - STICK_DEAD_ZONE);
        return Math.copySign(Math.min(1f, magnitude), value);
    }

    private static boolean isControllerSource(int source) {
        // Each check needs every bit of the class constant, not just any overlapping bit.
        return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
                || (source & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD;
    }

    /**
     * A translucent white disc with a dark outline and crosshair, sized by its layout params.
     */
    private static final class CursorView extends View {
        private final Paint fillPaint;
        private final Paint strokePaint;

        CursorView(Activity activity) {
            super(activity);
            // Makes sure onDraw is called for this view.
            setWillNotDraw(false);
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(Color.argb(220, 255, 255, 255));
            fillPaint.setStyle(Paint.Style.FILL);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(Color.argb(240, 20, 20, 20));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(2f * activity.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // E.g. a 56 px view gives 28 × 0.62 = 17.36 px.
            float radius = Math.min(cx, cy) * 0.62f;
            canvas.drawCircle(cx, cy, radius, fillPaint);
            canvas.drawCircle(cx, cy, radius, strokePaint);
            canvas.drawLine(cx - radius, cy, cx + radius, cy, strokePaint);
            canvas.drawLine(cx, cy - radius, cx, cy + radius, strokePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Never consumes touches, so touches at the cursor reach the views beneath it.
            return false;
        }
    }
}
