/*
 * Shows a long snackbar with the given message, made from the view found by viewId inside view,
 * with dark primary text on the accent colour.
 */
package masa.software.majdmatti.myage;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

class SnackBar {
    static void CreateMessage(View view, int viewId, String Msg) {
        final Snackbar snackbar = Snackbar.make(view.findViewById(viewId), Msg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(view.getResources().getColor(R.color.colorPrimaryDark));
        snackbarView.setBackgroundColor(view.getResources().getColor(R.color.colorAccent));
        snackbar.show();
    }
}
