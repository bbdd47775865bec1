/*
 * Builder collects the settings, and build creates the instance and attaches the view at once. The
 * position lives only in the view's FrameLayout margins, so getLeft, getTop, moveTo and nearEdge
 * all read or write those. onTouch keeps the gesture state in the down and isDragging fields
 * between events. It decides from the distance moved whether the touch is a drag, which moves the
 * view through moveTo and may end in nearEdge, or a click.
 */
package com.qualeza.allpowerful.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Puts a view over the activity's content (android.R.id.content) at a given position. The user can
 * drag it; with needNearEdge it snaps to the nearer side edge on release. A touch that does not move
 * past the touch slop is handed to the view as a click.
 */
public class SonnyJackDragView implements View.OnTouchListener {

    /**
     * Set once from the builder and never changed.
     */
    private Activity activity;
    private View dragView;
    private int defaultLeft;
    private int defaultTop;
    private int size;
    private boolean needNearEdge;

    /**
     * The platform's scaled touch slop in pixels; a move must exceed it before a drag starts.
     */
    private int touchSlop;
    /**
     * Raw screen coordinates, because the view moves under the finger and view-relative
     * coordinates would shift with it.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Margins at the down event; each move is applied as an offset from these.
     */
    private int downLeft;
    private int downTop;
    private boolean isDragging;

    private SonnyJackDragView(Builder builder) {
        this.activity = builder.activity;
        this.dragView = builder.view;
        this.defaultLeft = builder.defaultLeft;
        this.defaultTop = builder.defaultTop;
        this.size = builder.size;
        this.needNearEdge = builder.needNearEdge;
        // ViewConfiguration needs the activity, so setActivity must be called before build.
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Adds the view to the content frame, size x size, placed by its left and top margins.
     */
    private void attach() {
        // The content root is a FrameLayout, which is why the view can be placed with margins.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        // Left and top gravity makes the margins count from the top-left corner of the content.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.leftMargin = defaultLeft;
        layoutParams.topMargin = defaultTop;
        // addView throws if the view already has a parent, so the view passed in must be detached.
        content.addView(dragView, layoutParams);
        dragView.setOnTouchListener(this);
    }

    public View getDragView() {
        return dragView;
    }

    public int getLeft() {
        // Assumes the view is still in the FrameLayout it was attached to.
        return ((FrameLayout.LayoutParams) dragView.getLayoutParams()).leftMargin;
    }

    public int getTop() {
        return ((FrameLayout.LayoutParams) dragView.getLayoutParams()).topMargin;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downLeft = layoutParams.leftMargin;
                downTop = layoutParams.topMargin;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The straight-line distance from the down point is compared with the slop: with
                // slop 8, a move of (5,5) is about 7.07 and stays a touch, while (6,6) is about
                // 8.49 and starts a drag. Once started, the drag lasts until up or cancel.
                if (!isDragging && Math.sqrt(dx * dx + dy * dy) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // Measured from the down point, so after the slop is passed the view catches
                    // up to the finger in one step.
                    moveTo(downLeft + (int) dx, downTop + (int) dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    if (needNearEdge) {
                        nearEdge();
                    }
                } else {
                    // All touches are consumed here, so the view's click listener only runs
                    // through this call.
                    v.performClick();
                }
                isDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag still snaps, but a cancelled tap is not a click.
                if (isDragging && needNearEdge) {
                    nearEdge();
                }
                isDragging = false;
                break;
        }
        // Returning true for every event keeps the whole gesture coming to this listener.
        return true;
    }

    /**
     * Moves the view, kept inside its parent once the parent has been laid out.
     */
    private void moveTo(int left, int top) {
        View parent = (View) dragView.getParent();
        // Before the parent is laid out its size is 0, so the position is used without clamping.
        if (parent != null && parent.getWidth() > 0 && parent.getHeight() > 0) {
            // Keeps the whole square inside: with a 1080 wide parent and size 150, left ranges
            // over 0..930, and a drag to 1000 stops at 930.
            left = Math.max(0, Math.min(left, parent.getWidth() - size));
            top = Math.max(0, Math.min(top, parent.getHeight() - size));
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dragView.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        dragView.setLayoutParams(layoutParams);
    }

    /**
     * Sends the view to the left edge when its centre is in the left half, otherwise to the right.
     */
    private void nearEdge() {
        View parent = (View) dragView.getParent();
        if (parent == null || parent.getWidth() <= 0) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dragView.getLayoutParams();
        // Compares the view's centre with the parent's middle: left 400 and size 150 give centre
        // 475, under 540 for a 1080 parent, so it goes to 0.
        int centerX = layoutParams.leftMargin + size / 2;
        // Only the horizontal margin changes; the top stays where the drag left it.
        layoutParams.leftMargin = centerX < parent.getWidth() / 2 ? 0 : parent.getWidth() - size;
        dragView.setLayoutParams(layoutParams);
    }

    /**
     * Fields not set stay 0 or false, so a view with size 0 is added with no area.
     */
    public static class Builder {
        private Activity activity;
        private View view;
        private int defaultLeft;
        private int defaultTop;
        private int size;
        private boolean needNearEdge;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setDefaultLeft(int defaultLeft) {
            this.defaultLeft = defaultLeft;
            return this;
        }

        public Builder setDefaultTop(int defaultTop) {
            this.defaultTop = defaultTop;
            return this;
        }

        public Builder setNeedNearEdge(boolean needNearEdge) {
            this.needNearEdge = needNearEdge;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Creates the drag view and attaches it to the activity's content at the default position.
         */
        public SonnyJackDragView build() {
            // Attaching in build means the view is on screen as soon as build returns.
            SonnyJackDragView sonnyJackDragView = new SonnyJackDragView(this);
            sonnyJackDragView.attach();
            return sonnyJackDragView;
        }
    }
}
