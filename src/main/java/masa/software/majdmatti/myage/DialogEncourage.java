/*
 * Builds a page that asks the user to rate the app. Its rate button asks the platform to open the
 * store's details page for this app's package, and its back button pops the back stack through the
 * entry named "encourage". When no installed app can handle the store link, a snackbar message is
 * shown instead of a crash. The rate button fades in when the page first appears.
 */
package masa.software.majdmatti.myage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

/**
 * Full-screen page that asks the user to encourage the app by rating it in the store.
 */
public class DialogEncourage extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_encourage, container, false);
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inclusive, so the "encourage" entry itself goes too and the page closes.
                getActivity().getSupportFragmentManager().popBackStack("encourage", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
        Button btnRate = (Button) view.findViewById(R.id.btnRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market scheme is served only by a store app, so startActivity throws
                    // ActivityNotFoundException when none is installed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (ActivityNotFoundException ex) {
                    // The message is attached to the activity's content view, not to this
                    // fragment's view.
                    SnackBar.CreateMessage(getActivity().findViewById(android.R.id.content), R.id.mainLayout, getString(R.string.encourage_store));
                }
            }
        });
        // setAnimation only attaches the fade, and it plays from the first frame the button is
        // drawn, here when the page appears.
        btnRate.setAnimation(StaticVariables.getAnimation());
        return view;
    }
}
