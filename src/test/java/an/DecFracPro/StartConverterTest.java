/*
 * Robolectric tests of the converter screen: each starts the screen with Launch.start, clicks
 * views by id, and checks the field, the status text, the showing dialog and the stored counters.
 * The exit tests seed the StartConverter preferences (keys starts and rated) to choose whether
 * exit asks for a rating or closes at once. The conversion tests go through calc, which overwrites
 * the field and reads the result.
 */
package an.DecFracPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartConverterTest {

  /**
   * The preferences file the app under test is expected to write; reading it after a click shows
   * what the click committed.
   */
  static SharedPreferences stored() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("StartConverter", Context.MODE_PRIVATE);
  }

  static void press(Activity activity, int id) {
    activity.findViewById(id).performClick();
  }

  /**
   * Clicks a button of the latest dialog, such as DialogInterface.BUTTON_POSITIVE, then idles the
   * main looper so the follow-up work of its listener has run before any assertion.
   */
  static void answer(int button) {
    ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    Shadows.shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Null when no dialog was shown or the latest one is closed, so assertNull means nothing is on
   * screen.
   */
  static String dialogTitle() {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    return dialog != null && dialog.isShowing() ? Shadows.shadowOf(dialog).getTitle().toString() : null;
  }

  /**
   * Sets the field directly instead of typing on the keypad, then returns the status text produced
   * by the calculate button.
   */
  static String calc(Activity activity, String input) {
    ((EditText) activity.findViewById(R.id.num)).setText(input);
    press(activity, R.id.buttoncalc);
    return ((TextView) activity.findViewById(R.id.status)).getText().toString();
  }

  @Test
  public void keypadInsertsAtTheCursorAndDeletes() {
    Activity activity = Launch.start();
    EditText field = (EditText) activity.findViewById(R.id.num);
    // The digits give "12"; moving the cursor to 1 puts the point between them. Delete then
    // removes the character before the cursor, which is the point.
    press(activity, R.id.beins3);
    press(activity, R.id.bzwei3);
    field.setSelection(1);
    press(activity, R.id.bpunkt);
    assertEquals("1.2", field.getText().toString());
    press(activity, R.id.bdel);
    assertEquals("12", field.getText().toString());
  }

  @Test
  public void exitOnTheFirstStartAsksForARating() {
    Activity activity = Launch.start();
    press(activity, R.id.exitbutton);
    assertEquals("App bewerten", dialogTitle());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void exitBetweenPromptsClosesAndCountsTheStart() {
    // Three earlier starts put this start between prompts, so exit closes without a dialog and the
    // count becomes 4.
    stored().edit().putInt("starts", 3).commit();
    Activity activity = Launch.start();
    press(activity, R.id.exitbutton);
    assertNull(dialogTitle());
    assertTrue(activity.isFinishing());
    assertEquals(4, stored().getInt("starts", 0));
  }

  @Test
  public void backAsksForARatingThenCloses() {
    Activity activity = Launch.start();
    Launch.back(activity);
    assertEquals("App bewerten", dialogTitle());
    assertFalse(activity.isFinishing());
    // A second back press while the rating dialog shows closes the activity.
    Launch.back(activity);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void ratingStoresRatedAndOpensTheStorePage() {
    Activity activity = Launch.start();
    press(activity, R.id.exitbutton);
    answer(DialogInterface.BUTTON_POSITIVE);
    assertEquals(1, stored().getInt("rated", 0));
    assertEquals("market://details?id=an.DecFracPro",
        Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
  }

  @Test
  public void decliningCountsTheStartAndCloses() {
    Activity activity = Launch.start();
    press(activity, R.id.exitbutton);
    answer(DialogInterface.BUTTON_NEGATIVE);
    assertEquals(1, stored().getInt("starts", 0));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void onceRatedTheNextStartClosesAtOnce() {
    Activity activity = Launch.start();
    press(activity, R.id.exitbutton);
    answer(DialogInterface.BUTTON_POSITIVE);
    // The second start reads the stored rated flag of 1, so exit closes without asking.
    activity = Launch.start();
    press(activity, R.id.exitbutton);
    assertNull(dialogTitle());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void decimalBecomesAReducedFraction() {
    Activity activity = Launch.start();
    // A comma is also accepted as the decimal separator, and a whole number prints with no
    // denominator. Eighteen digits keep full precision: 123456789.123456789 becomes
    // 123456789123456789/10^9, which is already reduced.
    assertEquals("57/100", calc(activity, "0.57"));
    assertEquals("-3/4", calc(activity, "-0.75"));
    assertEquals("1/2", calc(activity, "0,5"));
    assertEquals("2", calc(activity, "2"));
    assertEquals("123456789123456789/1000000000", calc(activity, "123456789.123456789"));
    assertNull(dialogTitle());
    // A second decimal point makes the input invalid, and the dialog titled Ungültiger Wert shows.
    calc(activity, "1.2.3");
    assertEquals("Ungültiger Wert", dialogTitle());
  }

  @Test
  public void fractionBecomesADecimal() {
    Activity activity = Launch.start();
    assertEquals("0.75", calc(activity, "3/4"));
    // A backslash is accepted as the fraction bar: 1\8 gives 0.125.
    assertEquals("0.125", calc(activity, "1\\8"));
    assertNull(dialogTitle());
    calc(activity, "1/");
    assertEquals("Ungültiger Wert", dialogTitle());
  }
}
