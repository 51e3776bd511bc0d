/*
 * Shows CustomAlertDialogFragment from a FragmentActivity that implements IAlertDialogFragment,
 * then checks the views it inflates and the callbacks it makes. CallerActivity records what each
 * button reports. A positive tap passes both the action code and the action, a negative tap passes
 * the code, and either tap dismisses the dialog. The second test uses the shorter factory that
 * takes only flags for the two buttons.
 */
package com.talvolin.commons.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvolin.commons.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomAlertDialogFragmentTest {

    /**
     * Host that the dialog reports clicks to. The codes start at -1 so an unset field differs from
     * any code a test passes.
     */
    public static class CallerActivity extends FragmentActivity implements IAlertDialogFragment {
        int positiveCode = -1;
        String positiveAction;
        int negativeCode = -1;

        @Override
        public void showDialog(String title, String message, int actionCode, String action,
                boolean addPositiveButton, boolean addNegativeButton, int posBtn, int negBtn) {
            CustomAlertDialogFragment.newInstance(title, message, actionCode, action, addPositiveButton,
                    addNegativeButton, posBtn, negBtn).show(getSupportFragmentManager(), "dialog");
        }

        @Override
        public void doPositiveClick(int actionCode, String action) {
            positiveCode = actionCode;
            positiveAction = action;
        }

        @Override
        public void doNegativeClick(int actionCode) {
            negativeCode = actionCode;
        }
    }

    @Test
    public void showsTitleMessageAndButtonsThatReportToTheActivity() {
        CallerActivity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
        activity.showDialog("Update", "A new version is out", 30, "http://link.example", true, true,
                R.string.btn_yes, R.string.btn_no);
        // Showing a dialog fragment commits a transaction that runs later on the main looper.
        // Idling runs it, so the fragment and its view exist before the lookups below.
        shadowOf(Looper.getMainLooper()).idle();

        View view = ((CustomAlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("Update", ((TextView) view.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("A new version is out", ((TextView) view.findViewById(R.id.dialog_body)).getText().toString());
        // With both buttons present, the divider between them is visible.
        assertEquals(View.VISIBLE, view.findViewById(R.id.vertical_divider).getVisibility());
        Button pos = view.findViewById(R.id.dialog_btn_pos);
        Button neg = view.findViewById(R.id.dialog_btn_neg);
        assertEquals("Yes", pos.getText().toString());
        assertEquals("No", neg.getText().toString());

        pos.performClick();
        assertEquals(30, activity.positiveCode);
        assertEquals("http://link.example", activity.positiveAction);
        // The dismissal also goes through the looper, so the fragment is only gone from the
        // manager after another idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));

        // A second dialog under the same tag, with code 31 and an empty action, checks the
        // negative path on its own.
        activity.showDialog("Update", "A new version is out", 31, "", true, true, R.string.btn_yes, R.string.btn_no);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.dialog_btn_neg).performClick();
        assertEquals(31, activity.negativeCode);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void withOnlyThePositiveButtonTheOthersStayHidden() {
        CallerActivity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
        // This factory takes no label resources. The positive button then reads OK, and with the
        // negative flag false the negative button and the divider are both hidden.
        CustomAlertDialogFragment.newInstance("Title", "Body", true, false).show(activity.getSupportFragmentManager(), "d");
        shadowOf(Looper.getMainLooper()).idle();

        View view = activity.getSupportFragmentManager().findFragmentByTag("d").getView();
        assertEquals("OK", ((Button) view.findViewById(R.id.dialog_btn_pos)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.dialog_btn_neg).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.vertical_divider).getVisibility());
    }
}
