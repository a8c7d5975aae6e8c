/*
 * Shows the age, in years, months and days, of a birth date picked on three number pickers, and
 * opens help screens from the menu. onCreate sizes each picker with InitializeNumberPicker, which
 * styles it through NumberPickerTheme. It also wires listeners that rebuild the day range where
 * needed and then call SetValues. SetValues splits the six-digit string from CalculateAge into the
 * three text views, and today's date is read afresh on each calculation.
 */
package masa.software.majdmatti.myage;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ActivityMain extends AppCompatActivity {

    private TextView txtYears, txtMonths, txtDays;
    /**
     * Kept so the tutorial's OK listener can cancel the dialog; it is replaced each time the
     * tutorial opens.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_main);
        txtYears = (TextView) findViewById(R.id.txtYears);
        txtMonths = (TextView) findViewById(R.id.txtMonths);
        txtDays = (TextView) findViewById(R.id.txtDays);
        // First day of the current month, used only to size the day picker to this month's length.
        // Calendar months count from 0.
        Calendar calendar = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), 1);
        try {
            NumberPicker npDay = InitializeNumberPicker(R.id.npDay, calendar.getActualMaximum(Calendar.DATE), 1);
            NumberPicker npMonth = InitializeNumberPicker(R.id.npMonth, 12, 1);
            // Size = current year - 1950 + 1, so the labels run from 1950 through the current
            // year.
            final NumberPicker npYear = InitializeNumberPicker(R.id.npYear, Calendar.getInstance().get(Calendar.YEAR) - 1950 + 1, 1950);
            npDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    SetValues(npYear.getValue(), npMonth.getValue(), npDay.getValue());
                }
            });
            // After a month change, the day picker is rebuilt to that month's length (a leap-year
            // February gives 29), which sets the day back to 1, and then the age is computed.
            npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Calendar calender = new GregorianCalendar(npYear.getValue(), (npMonth.getValue() - 1), 1);
                    InitializeNumberPicker(R.id.npDay, calender.getActualMaximum(Calendar.DATE), 1);
                    SetValues(npYear.getValue(), npMonth.getValue(), npDay.getValue());
                }
            });
            npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Picker months run 1 to 12, Calendar months 0 to 11. Rebuilding here lets a
                    // year change move February between 28 and 29 days.
                    Calendar calender = new GregorianCalendar(npYear.getValue(), (npMonth.getValue() - 1), 1);
                    InitializeNumberPicker(R.id.npDay, calender.getActualMaximum(Calendar.DATE), 1);
                    SetValues(npYear.getValue(), npMonth.getValue(), npDay.getValue());
                }
            });
            npYear.setValue(Calendar.getInstance().get(Calendar.YEAR));
            npMonth.setValue((Calendar.getInstance().get(Calendar.MONTH)) + 1);
            npDay.setValue(Calendar.getInstance().get(Calendar.DATE));
            // Setting values from code fires no change listener, so the age is shown once by hand.
            // For today's date it is 00, 00, 00.
            SetValues(npYear.getValue(), npMonth.getValue(), npDay.getValue());
        } catch (Exception ex) {
            // A failure in picker setup shows as a long toast, and the toolbar is still set up
            // afterwards.
            Toast.makeText(getBaseContext(), ex.toString(), Toast.LENGTH_LONG).show();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Characters 0-2, 2-4 and 4-6 of CalculateAge's result hold years, months and days.
     */
    private void SetValues(int Y, int M, int D) {
        String Age = CalculateAge(Y, M, D);
        txtYears.setText(Age.substring(0, 2));
        txtMonths.setText(Age.substring(2, 4));
        txtDays.setText(Age.substring(4, 6));
    }

    /**
     * Makes StartNumber to StartNumber + Size - 1 the picker's range, labelled with two-digit
     * strings: Size 12 and StartNumber 1 give 01 to 12, min 1, max 12. Size must be at least 1, or
     * numbers[0] throws. Returns the picker after NumberPickerTheme styles it.
     */
    private NumberPicker InitializeNumberPicker(int nPickerId, int Size, int StartNumber) {
        NumberPicker nPicker = (NumberPicker) findViewById(nPickerId);
        String[] numbers = new String[Size];
        for (int i = StartNumber; i <= (StartNumber + Size - 1); i++) {
            numbers[i - StartNumber] = String.format("%02d", i);
        }
        assert nPicker != null;
        // Drops the old labels first, so the picker does not index the previous, possibly shorter
        // array while min and max change.
        nPicker.setDisplayedValues(null);
        nPicker.setMinValue(Integer.parseInt(numbers[0]));
        nPicker.setMaxValue(Integer.parseInt(numbers[numbers.length - 1]));
        nPicker.setDisplayedValues(numbers);
        nPicker.setWrapSelectorWheel(true);
        // The day and month pickers land on their first entry. onCreate sets the year picker's
        // value itself afterwards.
        nPicker.setValue(1);
        return NumberPickerTheme(nPicker, R.drawable.num_picker_dividers_color);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CardView cvYear = (CardView) findViewById(R.id.cvYear);
        cvYear.setAnimation(StaticVariables.getAnimation());
        CardView cvMonth = (CardView) findViewById(R.id.cvMonth);
        cvMonth.setAnimation(StaticVariables.getAnimation());
        CardView cvDay = (CardView) findViewById(R.id.cvDay);
        cvDay.setAnimation(StaticVariables.getAnimation());
    }

    /**
     * Replaces the picker's divider drawable by reflection on NumberPicker's private
     * mSelectionDivider field, then redraws. This runs once per EditText child, so a picker
     * without one comes back unchanged. If the field can't be found or set, a toast names the
     * exception and the picker is returned as is.
     */
    @SuppressWarnings("ResourceType")
    public NumberPicker NumberPickerTheme(NumberPicker nPicker, int DrawableDividerResource) {
        for (int i = 0; i < nPicker.getChildCount(); i++) {
            View child = nPicker.getChildAt(i);
            if (child instanceof EditText)
                try {
                    Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
                    divider.setAccessible(true);
                    Drawable backgroundDrawable;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        backgroundDrawable = getResources().getDrawable(DrawableDividerResource, getTheme());
                    } else {
                        backgroundDrawable = getResources().getDrawable(DrawableDividerResource);
                    }
                    divider.set(nPicker, backgroundDrawable);
                    nPicker.invalidate();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "NumberPickerTheme : "+e.toString(), Toast.LENGTH_SHORT).show();
                }
        }
        return nPicker;
    }

    /**
     * Gives years, months and days from the birth date to today, each zero-padded to two digits: 2
     * years, 3 months, 5 days gives 020305. Months are 1 to 12. A birth date after today fails the
     * check below and yields 000000.
     */
    private String CalculateAge(int bYear, int bMonth, int bDay) {
        int fYears = 0, fMonths = 0, fDays = 0;
        int nYear = Calendar.getInstance().get(Calendar.YEAR);
        int nMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int nDay = Calendar.getInstance().get(Calendar.DATE);
        // The birth date is today or earlier: an earlier year, the same year with an earlier
        // month, or the same month with a day not after today.
        if (((nYear - bYear > 0) || ((nYear - bYear == 0) && (bMonth < nMonth))) || ((nYear - bYear == 0) && ((bMonth == nMonth) && (bDay <= nDay)))) {
            int DaysInbMonth = new GregorianCalendar(bYear, bMonth - 1, 1).getActualMaximum(Calendar.DATE);
            // Days left in the birth month after the birth day, plus the days gone in this month.
            // The birth-month length counts 29 for a leap February.
            int DaysRemain = (nDay + (DaysInbMonth - bDay));
            // 1 once the birth day is reached (DaysRemain fills a birth-month length), else 0. Only
            // one birth-month length comes off, even when today's day less the birth day reaches it.
            int MonthFilled = Math.min(DaysRemain / DaysInbMonth, 1);
            if (nMonth > bMonth) {
                fYears = nYear - bYear;
                // Counts the whole months strictly between the two months, plus one if DaysRemain
                // fills a birth-month length. Born 10 March, today 15 June: DaysRemain = 15 + 21 =
                // 36, months = 6 - 4 + 1 = 3, days = 36 - 31 = 5.
                fMonths = nMonth - (bMonth + 1) + MonthFilled;
                fDays = DaysRemain - MonthFilled * DaysInbMonth;
            } else if (nMonth == bMonth) {
                // Same month: if the birthday is reached, the result is whole years and the day
                // difference. Otherwise it is one year fewer and 11 months; born 20 March, today
                // 10 March gives 31 - (20 - 10) = 21 days.
                if (nDay >= bDay) {
                    fYears = nYear - bYear;
                    fMonths = 0;
                    fDays = nDay - bDay;
                } else {
                    fYears = (nYear - 1) - bYear;
                    fMonths = 11;
                    fDays = DaysInbMonth - (bDay - nDay);
                }
            } else {
                // The birthday month is not yet reached this year. Born 20 October, today 5 March:
                // DaysRemain = 5 + 11 = 16, MonthFilled = 0, months = 11 - 10 + 3 = 4, days = 16.
                fYears = (nYear - 1) - bYear;
                fMonths = 11 - bMonth + nMonth + MonthFilled;
                fDays = DaysRemain - MonthFilled * DaysInbMonth;
            }
        }
        return String.format("%02d", fYears) + String.format("%02d", fMonths) + String.format("%02d", fDays);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FragmentTransaction transaction;
        // The first three items replace the whole content view with a fragment and push it on the
        // back stack under a name. DialogSupport pops its entry by that exact name.
        switch (item.getItemId()) {
            case R.id.m_encourage:
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in, R.anim.push_right_out, R.anim.push_right_out);
                transaction.replace(android.R.id.content, new DialogEncourage()).addToBackStack("encourage").commit();
                break;
            case R.id.m_support:
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in, R.anim.push_right_out, R.anim.push_right_out);
                transaction.replace(android.R.id.content, new DialogSupport()).addToBackStack("support").commit();
                break;
            case R.id.m_about:
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in, R.anim.push_right_out, R.anim.push_right_out);
                transaction.replace(android.R.id.content, new DialogAbout()).addToBackStack("about").commit();
                break;
            case R.id.m_tutorial:
                // The tutorial is a plain dialog. It is stored in alertDialog before show so the
                // OK listener can cancel it.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DialogBuilderTheme);
                dialogBuilder.setTitle(this.getString(R.string.m_tutorial));
                dialogBuilder.setMessage(this.getString(R.string.intro_about));
                dialogBuilder.setCancelable(true);
                dialogBuilder.setPositiveButton(this.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                    }
                });
                alertDialog = dialogBuilder.create();
                alertDialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
