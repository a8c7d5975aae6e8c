/*
 * Builds the about page from its layout and fills the version view with the version name read from
 * the package manager for the app's own package. Its back button pops the back stack through the
 * entry named "about", so the page has to be added under that name.
 */
package masa.software.majdmatti.myage;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Full-screen page with the app's name, its version name and what it does.
 */
public class DialogAbout extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_about, container, false);
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inclusive flag removes the "about" entry itself as well as anything above
                // it, which drops this page and returns to what was under it.
                getActivity().getSupportFragmentManager().popBackStack("about", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
        TextView tvVersion = (TextView) view.findViewById(R.id.tvVersion);
        try {
            tvVersion.setText(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ex) {
            // The app's own package should always resolve, but on a failed lookup the version view
            // is left blank rather than the page failing to open.
            tvVersion.setText("");
        }
        return view;
    }
}
