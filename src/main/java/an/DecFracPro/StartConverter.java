/*
 * Converts a number typed on an on-screen keypad between decimal and fraction form, and shows the
 * result in the status text view. Invalid input is reported in an error dialog. onCreate loads the
 * stored counters first, then initViews builds the layout and wires every button. The calc
 * listener picks showDecimalResult when the input holds a slash or backslash, and
 * showFractionResult otherwise. The counters "starts" and "rated" live in the activity's private
 * preferences and decide whether leaving the app first asks for a rating.
 */
package an.DecFracPro;

import fraction.FractionFormat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

public class StartConverter extends Activity {


  Button calcButton;
  Button exitButton;
  EditText numberInput;
  String savedText = "";
  Typeface typeface;
  /**
   * Set once the rating dialog has been shown, so a later exit in the same activity instance
   * closes instead of asking again.
   */
  Boolean ratingShown = false;
  String pendingText = "";
  /**
   * Copy of the stored "rated" flag, read at creation; markRated writes only the preference, so
   * this stays 0 until the next launch.
   */
  int ratedCount = 0;
  /**
   * Stored count of exits that went through incrementStarts, read at creation; the exit button and
   * Back both test it modulo 20.
   */
  int startCount = 0;


  /**
   * Edits the input at the cursor: any key other than "del" is inserted and the cursor moves past
   * it, while "del" removes the character before the cursor.
   */
  public void insertKey(String key) {

    EditText field = findViewById(R.id.num);

    int start = field.getSelectionStart();


    // getSelectionStart is negative when the field has no cursor, so editing falls back to the end
    // of the text.
    if (start < 0) {
      start = field.getText().length();

    }

    if (key != "del") {

      String text = field.getText().toString();
      field.setText(text.substring(0, start) + key + text.substring(start, text.length()));
      field.setSelection(start + 1);

    } else if (key == "del") {
      String text = field.getText().toString();

      // At position 0 both substrings cover the whole text, so deleting changes nothing; with
      // "123" and the cursor at 2 it gives "13" with the cursor at 1.
      field.setText(text.substring(0, Math.max(start - 1, 0)) + text.substring(start, text.length()));
      field.setSelection(Math.max(start - 1, 0));

    }
  }


  /**
   * Turns a decimal in the input into a reduced fraction; a comma is accepted as the decimal
   * point, so "0,5" becomes "1/2".
   */
  public void showFractionResult() {

    String text = "";
    try {

      text = numberInput.getText().toString();

      text = text.replace(",", ".").trim();

      try {

        // Parsed only as a check: empty or non-numeric text shows the dialog and returns before
        // BigDecimal is built, while forms that Double accepts but BigDecimal rejects fail below
        // and reach the outer catch.
        Double.parseDouble(text);
      } catch (Exception e) {

        showErrorDialog();
        return;

      }


      // The text is read exactly and the scale is 10 to the power of its decimal digits. For "0.25"
      // it is 100, giving 25/100, which reduces to 1/4; a value beyond long throws and shows the
      // error dialog.
      BigDecimal decimal = new BigDecimal(text).stripTrailingZeros();

      // A negative scale means trailing zeros in a whole number; "2500" strips to 2.5E+3 with
      // scale -3, so the max keeps the denominator at 1 and the numerator becomes 2500.
      long denominator = BigDecimal.ONE.movePointRight(Math.max(decimal.scale(), 0)).longValueExact(); //Fraction denominator!

      long numerator = decimal.multiply(BigDecimal.valueOf(denominator)).longValueExact(); // FractionNumerator!

      // Still unreduced here; normalizeFraction divides by the gcd, so "-0.25" goes from "-25/100"
      // to "-1/4".
      text = numerator + "/" + denominator;

      try {
        text = FractionFormat.normalizeFraction(text);

        TextView result = findViewById(R.id.status);

        result.setText(text);
      } catch (Exception e) {


        showErrorDialog();

      }


    } catch (Exception e) {

      showErrorDialog();
    }
  }


  /**
   * Turns "n/d" into a decimal by double division, so "3/4" shows 0.75; a zero denominator yields
   * the text Infinity or NaN rather than the dialog.
   */
  public void showDecimalResult() {

    try {

      String text = numberInput.getText().toString();


      // The calc button also routes backslash input here, and toDecimal splits only on "/", so
      // backslashes become slashes first.
      text = text.replace("\\", "/");

      text = FractionFormat.toDecimal(text);
      TextView result = findViewById(R.id.status);

      result.setText(text);
    } catch (Exception e) {

      showErrorDialog();
    }
  }


  /**
   * Records that the user chose to rate, which stops the exit prompt from the next launch on.
   */
  public void markRated() {

    SharedPreferences preferences = getPreferences(MODE_PRIVATE);

    SharedPreferences.Editor editor = preferences.edit();

    editor.putInt("rated", 1);
    // apply writes in the background, which suffices because "rated" is read again only by
    // loadPreferences at the next creation.
    editor.apply();

  }

  public void incrementStarts() {

    SharedPreferences preferences = getPreferences(MODE_PRIVATE);

    // Starts from the stored value rather than the field, then keeps the field in step with what
    // is written.
    startCount = preferences.getInt("starts", 0);
    startCount++;

    SharedPreferences.Editor editor = preferences.edit();

    editor.putInt("starts", startCount);
    editor.apply();

  }


  public void showErrorDialog() {

    AlertDialog alertDialog = new AlertDialog.Builder(
        StartConverter.this).create();

    alertDialog.setTitle(getResources().getString(R.string.wert_fehler));

    alertDialog.setMessage(getResources().getString(R.string.wert_fehler_beschreibung));

    // The listener is empty; pressing OK just dismisses the dialog.
    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
      }
    });


    alertDialog.setIcon(R.drawable.ic_launcher_decfrac1);

    alertDialog.show();
  }


  /**
   * Offers a store rating. The positive button marks the app rated and opens its store page
   * without finishing, while the negative one counts the start and closes the activity.
   */
  public void showRatingDialog() {

    ratingShown = true;
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setTitle(getResources().getString(R.string.bewertung_titel));
    builder.setMessage(getResources().getString(R.string.bewertung_text));

    builder.setPositiveButton(getResources().getString(R.string.bewertung_gut), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        markRated();

        // If no app can open the market link, the exception is dropped and only the dialog closes.
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse("market://details?id=an.DecFracPro"));
          startActivity(intent);
        } catch (Exception e) {
        }


      }
    });

    builder.setNegativeButton(getResources().getString(R.string.bewertung_schlecht), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        incrementStarts();
        finish();

      }
    });

    builder.setIcon(R.drawable.ic_launcher_decfrac1);

    builder.show();

  }


  /**
   * Builds the layout, applies the asset font to every label and button, and wires the keypad so
   * each key calls insertKey with its character.
   */
  public void initViews() {


    setContentView(R.layout.main);

    calcButton = findViewById(R.id.buttoncalc);

    exitButton = findViewById(R.id.exitbutton);

    numberInput = findViewById(R.id.num);

    typeface = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

    ((EditText) findViewById(R.id.num)).setTypeface(typeface);
    ((TextView) findViewById(R.id.status)).setTypeface(typeface);
    ((TextView) findViewById(R.id.label1)).setTypeface(typeface);
    ((TextView) findViewById(R.id.label2)).setTypeface(typeface);
    ((TextView) findViewById(R.id.label3)).setTypeface(typeface);
    ((Button) findViewById(R.id.buttoncalc)).setTypeface(typeface);
    ((Button) findViewById(R.id.exitbutton)).setTypeface(typeface);
    ((Button) findViewById(R.id.beins3)).setTypeface(typeface);
    ((Button) findViewById(R.id.bzwei3)).setTypeface(typeface);
    ((Button) findViewById(R.id.bdrei3)).setTypeface(typeface);
    ((Button) findViewById(R.id.bvier3)).setTypeface(typeface);
    ((Button) findViewById(R.id.bfuenf3)).setTypeface(typeface);
    ((Button) findViewById(R.id.bsechs3)).setTypeface(typeface);
    ((Button) findViewById(R.id.bsieben3)).setTypeface(typeface);
    ((Button) findViewById(R.id.bacht3)).setTypeface(typeface);
    ((Button) findViewById(R.id.bneun3)).setTypeface(typeface);
    ((Button) findViewById(R.id.bnull3)).setTypeface(typeface);
    ((Button) findViewById(R.id.bdel)).setTypeface(typeface);
    ((Button) findViewById(R.id.bmin)).setTypeface(typeface);
    ((Button) findViewById(R.id.bpunkt)).setTypeface(typeface);
    ((Button) findViewById(R.id.bdiv)).setTypeface(typeface);


    // Exiting counts a start unless the rating dialog is shown instead. On a fresh install starts
    // is 0, so the first exit asks; declining stores 1, and the prompt returns when the stored
    // count reaches 20, 40 and so on.
    exitButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {

        // Ask for a rating every 20th start until the app has been rated
        if ((ratedCount == 0) && (startCount % 20 == 0)) {

          // After the dialog has appeared in this instance ratedCount still reads 0, so this flag
          // is what lets the next exit close.
          if (ratingShown == false) {
            // Zeige Bewertung

            showRatingDialog();

          } else {
            incrementStarts();
            finish();
          }

        } else {
          incrementStarts();
          finish();

        }


      }
    });

    if (numberInput != null) {

      ((EditText) findViewById(R.id.num)).setText(numberInput.getText().toString());
    }

    calcButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        // Each result method shows its own error dialog, so this catch only guards reading the
        // input.
        try {

          // Input with a slash is a fraction and becomes a decimal, otherwise the decimal becomes a fraction
          if (numberInput.getText().toString().contains("/") || numberInput.getText().toString().contains("\\")) {


            showDecimalResult();
          } else {

            showFractionResult();
          }

        } catch (Exception e) {
        }
      }
    });


    ((Button) findViewById(R.id.beins3)).setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        insertKey("1");

      }
    });

    ((Button) findViewById(R.id.bzwei3)).setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        insertKey("2");

      }
    });

    ((Button) findViewById(R.id.bdrei3)).setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        insertKey("3");

      }
    });

    ((Button) findViewById(R.id.bvier3)).setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        insertKey("4");

      }
    });


    ((Button) findViewById(R.id.bfuenf3)).setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        insertKey("5");

      }
    });

    ((Button) findViewById(R.id.bsechs3)).setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        insertKey("6");

      }
    });

    ((Button) findViewById(R.id.bsieben3)).setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        insertKey("7");

      }
    });

    ((Button) findViewById(R.id.bacht3)).setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        insertKey("8");

      }
    });

    ((Button) findViewById(R.id.bneun3)).setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        insertKey("9");

      }
    });

    ((Button) findViewById(R.id.bnull3)).setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        insertKey("0");

      }
    });

    ((Button) findViewById(R.id.bpunkt)).setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        insertKey(".");

      }
    });


    ((Button) findViewById(R.id.bmin)).setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        insertKey("-");

      }
    });

    ((Button) findViewById(R.id.bdiv)).setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        insertKey("/");

      }
    });

    ((Button) findViewById(R.id.bdel)).setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {


        insertKey("del");


      }
    });


  }


  /**
   * Reads both counters once per creation and logs them; missing keys default to 0.
   */
  public void loadPreferences() {


    SharedPreferences preferences = getPreferences(MODE_PRIVATE);

    ratedCount = preferences.getInt("rated", 0);
    startCount = preferences.getInt("starts", 0);

    Log.i("Prefs Rated start: ", "" + ratedCount);
    Log.i("Prefs Starts", "" + startCount);

  }


  /**
   * Applies the same rating rule as the exit button, except that leaving by Back never adds to the
   * stored start count.
   */
  @Override
  public void onBackPressed() {

    if (pendingText != "") {

      finish();

    } else if ((ratingShown == false) && (ratedCount == 0) && (startCount % 20 == 0)) {

      showRatingDialog();

    } else {
      finish();
    }

  }


  @Override
  protected void onStart() {
    super.onStart();


  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // If reading fails, the counters stay at 0, which makes the first exit ask for a rating.
    try {
      loadPreferences();
    } catch (Exception e) {
    }

    initViews();
  }

  @Override
  protected void onStop() {

    super.onStop();

  }


}
