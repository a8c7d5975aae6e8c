/*
 * Drives ActivityMain under Robolectric and checks its three date pickers, the age they produce
 * and the pages its menu opens. Picker changes go through pick, which calls the held listener as a
 * user's turn would. The expected age is computed with java.time's Period and compared with the
 * three age views. Menu pages are opened by clicking the item and idling the main looper so the
 * fragment transaction runs before views are read.
 */
package masa.software.majdmatti.myage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /**
     * The reference day for every expected value; the activity is taken to read the same calendar
     * day.
     */
    private final LocalDate today = LocalDate.now();
    private ActivityController<ActivityMain> controller;
    private ActivityMain activity;

    @Before
    public void setUp() {
        // setup runs create, start, resume and visible, so views exist and menu items can be
        // clicked.
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        activity = controller.get();
    }

    @Test
    public void startShowsTodayAndZeroAge() throws Exception {
        // Resumed but not yet drawn: the cards' fade-in has not played out.
        activity = Robolectric.buildActivity(ActivityMain.class).create().start().resume().get();
        for (int card : new int[]{R.id.cvDay, R.id.cvMonth, R.id.cvYear}) {
            assertNotNull(activity.findViewById(card).getAnimation());
        }
        assertNotNull(activity.getSupportActionBar());
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryDark), activity.getWindow().getStatusBarColor());
        // The day picker starts on today and spans only the current month's length.
        assertPicker(R.id.npDay, today.getDayOfMonth(), 1, today.lengthOfMonth());
        assertPicker(R.id.npMonth, today.getMonthValue(), 1, 12);
        // Years run from 1950 up to and starting on the current year.
        assertPicker(R.id.npYear, today.getYear(), 1950, today.getYear());
        assertEquals("00 00 00", age());
        // NumberPicker keeps its divider drawable in a private field, so reflection reads it to
        // compare with the app's divider color.
        Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
        divider.setAccessible(true);
        assertEquals(((ColorDrawable) activity.getDrawable(R.drawable.num_picker_dividers_color)).getColor(),
                ((ColorDrawable) divider.get(picker(R.id.npYear))).getColor());
    }

    @Test
    public void ageFollowsThePickedDate() {
        // Whole years back: expected gives years only unless calendar ends shift the day.
        LocalDate yearsBack = today.minusYears(10);
        assertEquals(expected(yearsBack), ageOf(yearsBack));
        // December of last year takes the year-end branch; in December, October takes the other.
        LocalDate monthsBack = today.minusMonths(today.getMonthValue() == 12 ? 2 : today.getMonthValue());
        assertEquals(expected(monthsBack), ageOf(monthsBack));
        // Last month's last day: a later day than today's in an earlier month, but on month ends.
        LocalDate lastMonthEnd = today.minusDays(today.getDayOfMonth());
        assertEquals(expected(lastMonthEnd), ageOf(lastMonthEnd));
        // The last day of this year lies in the future on every other day, so the activity is
        // expected to show zero, not a negative age.
        assertEquals("00 00 00", ageOf(LocalDate.of(today.getYear(), 12, 31)));
        // Born on the 1st of February: from the 29th on, today's day is February's length past it.
        LocalDate february = LocalDate.of(today.getYear() - (today.getMonthValue() > 2 ? 0 : 1), 2, 1);
        assertEquals(expected(february), ageOf(february));
    }

    @Test
    public void dayPickerTakesTheMonthLength() {
        // 2000 is a leap year, so February offers 29 days.
        pick(R.id.npYear, 2000);
        pick(R.id.npMonth, 2);
        assertPicker(R.id.npDay, 1, 1, 29);
        pick(R.id.npDay, 15);
        // Moving to 2001 shrinks February to 28, and the day resets to 1 even though 15 still
        // fits, with the age following that reset date.
        pick(R.id.npYear, 2001);
        assertPicker(R.id.npDay, 1, 1, 28);
        assertEquals(expected(LocalDate.of(2001, 2, 1)), age());
        pick(R.id.npDay, 15);
        // April's range is 30 days, again with the day reset to 1.
        pick(R.id.npMonth, 4);
        assertPicker(R.id.npDay, 1, 1, 30);
        assertEquals(expected(LocalDate.of(2001, 4, 1)), age());
        // Day labels are zero-padded to two digits.
        assertEquals("01", picker(R.id.npDay).getDisplayedValues()[0]);
    }

    @Test
    public void tutorialShowsTheIntroAndOkClosesIt() {
        shadowOf(activity).clickMenuItem(R.id.m_tutorial);
        // Idling runs the posted work so the dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // alertTitle is the AppCompat dialog's title view.
        assertEquals(activity.getString(R.string.m_tutorial), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.intro_about), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void supportSendsOnlyWithAllFieldsAndBackCloses() {
        View page = open(R.id.m_support, "support");
        // A how field of only a space is rejected: just its separator takes the error color, the
        // others keep the divider color, and the error snackbar shows.
        fill(page, "Ann", " ", "Hello");
        assertEquals(activity.getResources().getColor(R.color.colorDividerBlack), separator(page, R.id.seperatorName));
        assertEquals(activity.getResources().getColor(R.color.colorYoutube), separator(page, R.id.seperatorHow));
        assertEquals(activity.getResources().getColor(R.color.colorDividerBlack), separator(page, R.id.seperatorMsg));
        assertEquals(activity.getString(R.string.support_error), snackbar());

        fill(page, "Ann", "A friend", "Hello");
        // The started intent carries the email in its EXTRA_INTENT extra, as a chooser does.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"contact@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Ann", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body joins the how field and the message with a blank line between them.
        assertEquals("Heard by : A friend\n\nHello", email.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checks on, startActivity fails for intents no registered activity handles,
        // so the next send takes the no-mail-client path.
        shadowOf(activity.getApplication()).checkActivities(true);
        fill(page, "Ann", "A friend", "Hello");
        assertEquals(activity.getString(R.string.support_clients), snackbar());
        // A rotation keeps the page open.
        controller.recreate();
        activity = controller.get();
        assertEquals("support", activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
        // After recreate, the page is looked up in the new activity's fragment manager, because
        // the old views belong to the destroyed activity.
        assertClosedBy(activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView());
    }

    @Test
    public void encourageOpensTheStoreListingAndBackCloses() {
        View page = open(R.id.m_encourage, "encourage");
        page.findViewById(R.id.btnRate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // Same switch as in the support test, so the next rate click hits the missing-store path.
        shadowOf(activity.getApplication()).checkActivities(true);
        page.findViewById(R.id.btnRate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.encourage_store), snackbar());
        assertClosedBy(page);
    }

    @Test
    public void aboutShowsTheVersionNameAndBackCloses() {
        View page = open(R.id.m_about, "about");
        // The version name comes from the app's package info as the build sets it.
        assertEquals("1.0", ((TextView) page.findViewById(R.id.tvVersion)).getText().toString());
        assertClosedBy(page);
    }

    /**
     * Opens a menu page and returns its root view, checking it was added as the first back stack
     * entry under the given name.
     */
    private View open(int menuItem, String name) {
        shadowOf(activity).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    /**
     * Back must leave the back stack empty and remove the page's fragment from the content
     * container.
     */
    private void assertClosedBy(View page) {
        page.findViewById(R.id.btnBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    /**
     * Sets the three support fields and presses send; idling lets the snackbar or the started
     * intent appear.
     */
    private void fill(View page, String name, String how, String message) {
        ((TextView) page.findViewById(R.id.tvName)).setText(name);
        ((TextView) page.findViewById(R.id.tvHow)).setText(how);
        ((TextView) page.findViewById(R.id.tvMessage)).setText(message);
        page.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Separators have plain color backgrounds, so the color is read straight from the drawable.
     */
    private static int separator(View page, int id) {
        return ((ColorDrawable) page.findViewById(id).getBackground()).getColor();
    }

    /**
     * Reads the design library's snackbar text, so a snackbar must be on screen.
     */
    private String snackbar() {
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    private NumberPicker picker(int id) {
        return (NumberPicker) activity.findViewById(id);
    }

    private void assertPicker(int id, int value, int min, int max) {
        NumberPicker picker = picker(id);
        assertEquals(value, picker.getValue());
        assertEquals(min, picker.getMinValue());
        assertEquals(max, picker.getMaxValue());
    }

    /** NumberPicker.setValue calls no listener: call the one the picker holds, as a user's turn does. */
    private void pick(int id, int value) {
        NumberPicker picker = picker(id);
        int old = picker.getValue();
        picker.setValue(value);
        // Passing the old value mirrors what the picker reports after a real scroll.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /**
     * Year and month go first so the day picker's range fits before the day is set, since a range
     * change resets the day to 1.
     */
    private String ageOf(LocalDate birth) {
        pick(R.id.npYear, birth.getYear());
        pick(R.id.npMonth, birth.getMonthValue());
        pick(R.id.npDay, birth.getDayOfMonth());
        return age();
    }

    /**
     * Joins the years, months and days views with spaces, matching the format expected produces.
     */
    private String age() {
        return ((TextView) activity.findViewById(R.id.txtYears)).getText() + " "
                + ((TextView) activity.findViewById(R.id.txtMonths)).getText() + " "
                + ((TextView) activity.findViewById(R.id.txtDays)).getText();
    }

    /**
     * Period splits into whole years, months and leftover days, each padded to two digits. For
     * example, a birth 1 year, 2 months and 3 days back gives "01 02 03".
     */
    private String expected(LocalDate birth) {
        Period period = Period.between(birth, today);
        return String.format("%02d %02d %02d", period.getYears(), period.getMonths(), period.getDays());
    }
}
