// Stands in for the push SDK's pass activity (not served by any registry): shows the pass of the
// PassbookOpened intent through PassbookViewerFrontFragment, inside a holder fragment that takes its
// callbacks (an error is shown and closes the screen; the back view lists the back fields).
package re.notifica.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import re.notifica.passbook.Passbook;
import re.notifica.passbook.PassbookCallback;
import re.notifica.passbook.PassbookField;
import re.notifica.util.Log;

public class PassbookActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(re.notifica.R.id.notificare_passbook_activity_content);
        setContentView(content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(content.getId(), new PassbookHolderFragment()).commit();
        }
    }

    public static class PassbookHolderFragment extends Fragment implements PassbookCallback {
        private static final String TAG = PassbookHolderFragment.class.getSimpleName();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(getActivity());
            frame.setId(re.notifica.R.id.notificare_passbook_holder);
            if (savedInstanceState == null) {
                Passbook pass = getActivity().getIntent().getParcelableExtra("re.notifica.intent.extra.Passbook");
                getChildFragmentManager().beginTransaction().add(frame.getId(), PassbookViewerFrontFragment.newInstance(pass)).commit();
            }
            return frame;
        }

        @Override
        public void onError(Exception e) {
            Log.e(TAG, "pass not shown", e);
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            getActivity().finish();
        }

        @Override
        public void onBackViewRequested() {
            Passbook pass = getActivity().getIntent().getParcelableExtra("re.notifica.intent.extra.Passbook");
            StringBuilder text = new StringBuilder();
            if (pass.getBackFields() != null) {
                for (PassbookField field : pass.getBackFields()) {
                    text.append(field.getLabel()).append('\n').append(field.getValue()).append("\n\n");
                }
            }
            new AlertDialog.Builder(getActivity()).setTitle(pass.getDescription()).setMessage(text).show();
        }
    }
}
