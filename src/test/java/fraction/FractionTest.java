/*
 * Checks that Fraction reduces, keeps the sign on the numerator, and compares by value, and checks
 * FractionFormat's reducing and decimal helpers.
 */
package fraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FractionTest {

  @Test
  public void valuesStayReducedWithTheSignOnTheNumerator() {
    // 6/-4 is reduced by 2 and its sign moved up, giving -3/2; zero prints as 0.
    assertEquals("-3/2", new Fraction(6, -4).toString());
    assertEquals("3/2", new Fraction(-6, -4).toString());
    assertEquals("0", new Fraction(0, -5).toString());
    assertEquals(new Fraction(1, 2), new Fraction(2, 4));
    assertTrue(new Fraction(-1, 2).compareTo(new Fraction(1, 3)) < 0);
    assertEquals("1/2", FractionFormat.normalizeFraction("50/100"));
    assertEquals("0.75", FractionFormat.toDecimal("3/4"));
  }
}
