/*
 * Builds each commons widget in a bare Activity and drives it as a user or layout file would. The
 * clearable field gets taps routed through the window, the error field gets its highlight calls,
 * and the checkbox gets its checked state. The expanded list and grid sit inside a scroll view,
 * the easter egg gets ticks and the swipe flipper gets synthetic flings. show makes a view the
 * content and idles the main looper, so sizes and window positions are set before they are read.
 * setUp gives each test a fresh activity.
 */
package com.talvolin.commons.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talvolin.android.widget.SwipeHandler;
import com.talvolin.android.widget.SwipeViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The commons widgets in a plain activity, set up from code and XML attributes as a caller does. */
@RunWith(RobolectricTestRunner.class)
public class CommonsWidgetsTest {

    /**
     * Recreated by setUp before each test, so no content view carries over between tests.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <V extends View> V show(V view) {
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * Builds a single-pointer event at x with y fixed at 10. All events share down time 0, so a
     * sequence reads as one gesture.
     */
    private static MotionEvent event(int action, float x, long time) {
        return MotionEvent.obtain(0, time, action, x, 10, 0);
    }

    @Test
    public void clearableEditTextShowsClearDrawableOnlyWithTextAndTapOnItClears() {
        // The field sits in a form indented from the screen's left edge.
        NiftyClearableEditText edit = new NiftyClearableEditText(activity, null);
        // The 100 px padding makes the field's own x differ from its window x. That is why tap
        // adds the field's getLocationInWindow offset before dispatching.
        FrameLayout row = new FrameLayout(activity);
        row.addView(edit);
        LinearLayout form = new LinearLayout(activity);
        form.setPadding(100, 0, 0, 0);
        form.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        show(form);
        // The right drawable is set while the text is empty. With no text the widget removes it,
        // and entering text brings it back.
        edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.afl_logo, 0);
        edit.setText("");
        assertNull(edit.getCompoundDrawables()[2]);

        edit.setText("query");
        assertNotNull(edit.getCompoundDrawables()[2]);
        // The icon fills the rightmost bounds-width pixels of the field, so drawableLeft is the
        // first x inside it. For a 300 px field and a 48 px icon that is 252. A tap at 202 lands
        // on the text and leaves it; a tap at 272 lands on the icon and clears it.
        int drawableLeft = edit.getWidth() - edit.getCompoundDrawables()[2].getBounds().width();
        tap(edit, drawableLeft - 50);
        assertEquals("query", edit.getText().toString());
        tap(edit, drawableLeft + 20);
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }

    @Test
    public void errorEditTextSwitchesHighlightOnAndOff() {
        // The attribute set supplies the error text color, the error background and the default
        // background, as a layout XML would. The default background is already applied when the
        // view is constructed.
        ErrorEditText edit = show(new ErrorEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.errorColor, "#FFFF0000")
                .addAttribute(R.attr.errorBackground, "@android:color/holo_orange_light")
                .addAttribute(R.attr.defaultBackground, "@android:color/white")
                .build()));
        // Captured before highlighting, so the reset can be compared with the text color the field
        // started with.
        int normalText = edit.getCurrentTextColor();
        int orange = activity.getResources().getColor(android.R.color.holo_orange_light);
        assertEquals(Color.WHITE, ((ColorDrawable) edit.getBackground()).getColor());

        edit.setErrorHighlight();
        assertEquals(Color.RED, edit.getCurrentTextColor());
        assertEquals(orange, ((ColorDrawable) edit.getBackground()).getColor());

        edit.resetErrorHighlight();
        assertEquals(normalText, edit.getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) edit.getBackground()).getColor());
    }

    @Test
    public void stateCheckBoxBackgroundFollowsCheckedState() {
        NiftyStateCheckBox box = show(new NiftyStateCheckBox(activity));
        // The alpha is applied to the drawable when it is set: 0x73 while unchecked and 255 while
        // checked, switching on every change of state.
        box.setBackgroundDrawable(new GradientDrawable());
        assertEquals(0x73, box.getBackground().getAlpha());
        box.setChecked(true);
        assertEquals(255, box.getBackground().getAlpha());
        box.setChecked(false);
        assertEquals(0x73, box.getBackground().getAlpha());

        // Resource 0 and null clear the drawables.
        box.setButtonDrawable(0);
        assertNull(box.getButtonDrawable());
        box.setBackgroundDrawable(null);
        assertNull(box.getBackground());
    }

    @Test
    public void expandedListAndGridGrowToShowAllRows() {
        String[] rows = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"};
        NiftyExpandedListView list = new NiftyExpandedListView(activity, null);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        showInScrollView(list);
        list.onDraw(new Canvas());
        shadowOf(Looper.getMainLooper()).idle();
        // After the draw and an idle, the list has grown to fit all ten rows, so its last visible
        // position is index 9.
        assertEquals(rows.length - 1, list.getLastVisiblePosition());

        // Four items in three columns take two rows.
        NiftyExpandedGridView grid = new NiftyExpandedGridView(activity, null);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.copyOf(rows, 4)));
        showInScrollView(grid);
        grid.onDraw(new Canvas());
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows of three columns hold positions 0 to 3, so the last visible one is 3.
        assertEquals(3, grid.getLastVisiblePosition());
    }

    /**
     * Lays the list out in a scroll view, where it first measures one row. The tests then call
     * onDraw as a frame would: Robolectric's legacy graphics skip View.draw.
     */
    private void showInScrollView(AbsListView list) {
        LinearLayout column = new LinearLayout(activity);
        column.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(column);
        show(scroll);
        // Before any draw, the list shows only its first row (position 0) and the three-column
        // grid only its first row (positions 0 to 2). The expected value encodes exactly that.
        assertEquals(list instanceof NiftyExpandedGridView ? 2 : 0, list.getLastVisiblePosition());
    }

    @Test
    public void easterEggShowsToastOnEverySeventhTick() {
        // Six ticks show nothing and the seventh shows one toast.
        EasterEgg egg = new EasterEgg(activity);
        for (int i = 0; i < 6; i++) egg.onTick();
        assertEquals(0, ShadowToast.shownToastCount());
        egg.onTick();
        assertEquals(1, ShadowToast.shownToastCount());
        // Seven more ticks reach the fourteenth and a second toast, so the toast repeats every
        // seven ticks rather than firing once.
        for (int i = 0; i < 7; i++) egg.onTick();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void swipeViewFlipperCallsHandlerOnLeftAndRightFling() {
        final List<String> swipes = new ArrayList<>();
        SwipeViewFlipper flipper = show(new SwipeViewFlipper(activity, null));
        flipper.setSwipeHandler(new SwipeHandler() {
            @Override
            public void onSwipeLeft() {
                swipes.add("left");
            }

            @Override
            public void onSwipeRight() {
                swipes.add("right");
            }
        });
        // 250 to 50 moves left and 50 to 250 moves right, each over 40 ms. The handler must record
        // them in that order.
        fling(flipper, 250, 50);
        fling(flipper, 50, 250);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("left", "right"), swipes);
    }

    /** Taps the view at x in it, through the window as a finger would. */
    private void tap(View view, int x) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        // Down and up come 50 ms apart at the same point, 10 px below the view's top. Both go to
        // the decor view, so normal dispatch picks the view under that point.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + 10, 0));
    }

    /**
     * Sends three events: down at fromX at 0 ms, a move at the midpoint at 20 ms, and up at toX at
     * 40 ms. For example, 250 to 50 passes through 150.
     */
    private static void fling(View view, float fromX, float toX) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, fromX, 0));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 20));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toX, 40));
    }
}
