/*
 * Drives the app's launch screen inside Robolectric from a command line. The run method reads the
 * pipe-separated press property and sends each step to one of four actions: typing, the back key,
 * a fresh start, or a button click. After each step it drains the main looper and prints the
 * field, the result, the dialog and any activity that was started. The tests beside this class
 * reuse start and back, so start must keep resolving the activity through the launch intent.
 */
package an.DecFracPro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: Robolectric stands in for the phone. Run as
 * mvn -q test -Dtest=Launch -Dpress="1|.|5|DEL|2" [-Dscreen=shot.png]
 * It builds StartConverter from the manifest's launch intent and does one step of -Dpress at a
 * time: type:TEXT types at the cursor, back presses the back key, restart starts the app again,
 * anything else presses the button with that caption on the screen or in the open dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

  /**
   * Resolves the activity class from the manifest's launcher intent instead of naming it, and
   * setup takes it through create, start and resume, so its views exist when it returns. The
   * manifest must declare a launcher activity, otherwise the intent is null here.
   */
  static Activity start() {
    Context context = RuntimeEnvironment.getApplication();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    try {
      Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      return Robolectric.buildActivity(screen, intent).setup().get();
    } catch (ClassNotFoundException e) {
      // Wrapped as unchecked so that callers and tests need no throws clause.
      throw new IllegalStateException(e);
    }
  }

  /**
   * Sends both the down and the up event, so handlers that react to either phase see a complete
   * press.
   */
  static void back(Activity activity) {
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  /**
   * Searches depth first and returns the first shown button whose text equals caption exactly, or
   * null if none matches. Hidden buttons are skipped, so a caption repeated on a hidden view
   * cannot win.
   */
  static Button find(View view, String caption) {
    if (view instanceof Button && ((Button) view).getText().toString().equals(caption) && view.isShown()) {
      return (Button) view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        Button found = find(group.getChildAt(i), caption);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void run() throws Exception {
    Activity activity = start();
    String steps = System.getProperty("press", "");
    // An empty property gives no steps, where split would give one empty step; "1|.|5" gives three
    // steps.
    for (String step : steps.isEmpty() ? new String[0] : steps.split("\\|")) {
      // The latest dialog is still returned after it closes, so it only counts while it is
      // showing; while it shows, buttons are searched in the dialog and not in the activity.
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      if (dialog != null && !dialog.isShowing()) {
        dialog = null;
      }
      EditText field = (EditText) activity.findViewById(R.id.num);
      if (step.startsWith("type:")) {
        // Inserts at the cursor; a selection start of -1 (no cursor) is clamped to the start of
        // the text.
        field.getText().insert(Math.max(field.getSelectionStart(), 0), step.substring(5));
      } else if (step.equals("back")) {
        back(activity);
      } else if (step.equals("restart")) {
        // Closed before restarting so the old activity's dialog is not reported as open at the
        // next step.
        if (dialog != null) {
          dialog.dismiss();
        }
        activity = start();
      } else {
        Button button = find(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), step);
        if (button == null) {
          // An unknown caption ends the run without failing the test, and no screenshot is
          // written.
          System.out.println(step + ": no such step or button, stopped");
          return;
        }
        button.performClick();
      }
      // Runs work posted to the main thread, such as showing a dialog, before the state is
      // printed.
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      print(step, activity);
    }
    String screen = System.getProperty("screen", "");
    if (!screen.isEmpty()) {
      View decor = activity.getWindow().getDecorView();
      // The size comes from the layout under the class's screen qualifier; NATIVE graphics mode
      // lets draw render real pixels.
      Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
      decor.draw(new Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream(screen)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
    }
  }

  /**
   * Prints one line per step. The dialog appears only while it shows and the activity is not
   * finishing. getNextStartedActivity consumes the intent it returns, so each started activity is
   * reported once.
   */
  static void print(String step, Activity activity) {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    String shown = "-";
    if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
      shown = Shadows.shadowOf(dialog).getTitle() + ": " + Shadows.shadowOf(dialog).getMessage();
    }
    Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
    System.out.println(step + " -> field: \"" + ((TextView) activity.findViewById(R.id.num)).getText()
        + "\" | result: \"" + ((TextView) activity.findViewById(R.id.status)).getText()
        + "\" | dialog: " + shown + " | closed: " + activity.isFinishing()
        + " | opened: " + (opened == null ? "-" : opened.getDataString()));
  }
}
