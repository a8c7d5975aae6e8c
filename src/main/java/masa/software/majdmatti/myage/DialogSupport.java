/*
 * A fragment form for writing to support: name, how the app was heard of, and a message. On send,
 * each separator line is coloured to show whether its field is empty. An email chooser opens only
 * when all three fields hold text after trimming, with the name as subject and the other two in
 * the body. Leaving goes through onDetach, which pops the back-stack entry named "support".
 */
package masa.software.majdmatti.myage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogSupport extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_support, container, false);
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the lifecycle method by hand so its popBackStack removes this fragment
                // from the screen.
                onDetach();
            }
        });
        final TextView tvName = (TextView) view.findViewById(R.id.tvName);
        final TextView tvHow = (TextView) view.findViewById(R.id.tvHow);
        final TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        final LinearLayout llName = (LinearLayout) view.findViewById(R.id.seperatorName);
        final LinearLayout llHow = (LinearLayout) view.findViewById(R.id.seperatorHow);
        final LinearLayout llMessage = (LinearLayout) view.findViewById(R.id.seperatorMsg);
        Button btnSend = (Button) view.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Name = tvName.getText().toString().trim();
                String How = tvHow.getText().toString().trim();
                String Msg = tvMessage.getText().toString().trim();
                // compareTo("") == 0 tests for an empty string after trim. Empty fields get
                // colorYoutube and filled ones colorDividerBlack, so each send resets marks left
                // by an earlier attempt.
                llName.setBackgroundColor(getResources().getColor(Name.compareTo("") == 0 ? R.color.colorYoutube : R.color.colorDividerBlack));
                llHow.setBackgroundColor(getResources().getColor(How.compareTo("") == 0 ? R.color.colorYoutube : R.color.colorDividerBlack));
                // Same test with the branches swapped; the colours match the two lines above.
                llMessage.setBackgroundColor(getResources().getColor(Msg.compareTo("") != 0 ? R.color.colorDividerBlack : R.color.colorYoutube));
                if (Name.compareTo("") != 0 && How.compareTo("") != 0 && Msg.compareTo("") != 0) {
                    Intent email = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that handle email.
                    email.setType("message/rfc822");
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, Name);
                    email.putExtra(Intent.EXTRA_TEXT, "Heard by : " + How + "\n\n" + Msg);
                    try {
                        startActivity(Intent.createChooser(email, "Send email..."));
                    } catch (ActivityNotFoundException ex) {
                        // No app can take the email, so a snackbar shows the support_clients text
                        // instead.
                        SnackBar.CreateMessage(getActivity().findViewById(android.R.id.content), R.id.mainLayout, getString(R.string.support_clients));
                    }
                } else {
                    // At least one field is empty, and the separators above mark which.
                    SnackBar.CreateMessage(getActivity().findViewById(android.R.id.content), R.id.mainLayout, getString(R.string.support_error));
                }
            }
        });
        // The send button gets whatever animation StaticVariables supplies.
        btnSend.setAnimation(StaticVariables.getAnimation());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pops up to and including the entry named "support". The name must match the one used
        // when ActivityMain added this fragment. Once the activity is stopped or its state saved
        // (a rotation, a destroy), the entry stays for the restored activity.
        if (!getActivity().getSupportFragmentManager().isStateSaved())
            getActivity().getSupportFragmentManager().popBackStack("support", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
