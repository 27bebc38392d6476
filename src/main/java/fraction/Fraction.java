package fraction;

import java.io.Serializable;

/**
 * Values are kept reduced with the sign on the numerator, so the denominator is never negative.
 */
public class Fraction implements Cloneable, Comparable, Serializable {


  /**
   * The numerator of this fraction reduced to lowest terms.
   */
  protected final long numerator;
  /**
   * The denominator of this fraction reduced to lowest terms.
   */
  protected final long denominator;

  /**
   * Create a fraction given the numerator and denominator.  The fraction is
   * reduced to lowest terms.
   *
   * @param num the numerator.
   * @param den the denominator.
   */
  public Fraction(long num, long den) {
    // The sign is taken before either value is made positive, so a negative numerator or
    // denominator, but not both, gives a negative fraction. A zero numerator counts as
    // non-negative, so 0/-5 stays 0.
    int sign = ((num >= 0) == (den >= 0)) ? 1 : -1;

    if (num < 0) {
        num = -num;
    }
    if (den < 0) {
        den = -den;
    }

    // The gcd is taken on magnitudes; for 6/-4 it is 2, giving -3/2 once the sign is put back.
    long gcd = Fraction.gcd(num, den);

    num = (sign * num);

    // If both inputs are zero the gcd is zero and this division throws ArithmeticException.
    num /= gcd;
    den /= gcd;


    this.numerator = num;
    this.denominator = den;

  }

  /**
   * Create a fraction from another fraction.
   *
   * @param other Fraction to copy.
   */
  public Fraction(final Fraction other) {

    this.numerator = other.getNumerator();
    this.denominator = other.getDenominator();

  }

  /**
   * Get the greatest common divisor of two numbers using Euclid's algorithm.
   * The signs of the arguments are ignored.
   *
   * @param u a number
   * @param v a number
   * @return the greatest common divisor, zero only if both numbers are zero
   */
  public static long gcd(long u, long v) {

    if (u < 0) {
        u = -u;
    }

    if (v < 0) {
        v = -v;
    }

    // Orders the pair so that u <= v before the remainder loop.
    if (u >= v) {
      long temp = u;
      u = v;
      v = temp;
    }
    long remainder;
    long a   = v;
    long b   = u;

    // Remainder loop: for 12 and 18, (b, a) goes (12, 18), (18, 12), (12, 6), (6, 0), returning 6.
    while (a != 0) {
      remainder = b % a;
      b = a;
      a = remainder;
    }

    return b;
  }

  public final long getDenominator() {

    return this.denominator;
  }

  public final long getNumerator() {

    return this.numerator;
  }

  @Override
  public Object clone() {
    return new Fraction(this);
  }

  /**
   * Compares this object to another based on size.
   * @param object the object to compare to
   * @return -1 if this is less than <tt>object</tt>, +1 if this is greater
   * than <tt>object</tt>, 0 if they are equal.
   */
  public int compareTo(Object object) {

    Fraction other = (Fraction)object;

    long thisN = getNumerator();
    long thisD = getDenominator();
    long otherN = other.getNumerator();
    long otherD = other.getDenominator();
    // Cross-multiplies instead of dividing; both denominators are positive after reduction, so the
    // order of the products matches the order of the values.
    long nOd        = thisN * otherD;
    long dOn        = thisD * otherN;
    return (nOd < dOn) ? -1 : ((nOd == dOn) ? 0 : 1);

  }

  /**
   * Gets a hashCode for the fraction.
   *
   * @return a hash code value for this object.
   */
  public int hashCode() {
    // Reduced form is unique for a value, so equal fractions give equal hashes.
    long result = numerator ^ denominator;
    return (int) result;
  }


  /**
   * Tests this {@link Fraction} for equality with another {@link Fraction}
   * by comparing their values.
   *
   * @param other the object to test for equality with this
   *   {@link Fraction}.
   * @return <code>true</code> if the two fractions are equal;
   *   <code>false</code> otherwise.
   */
  public boolean equals(Object other) {
    // Equality is by value through compareTo, so a non-Fraction argument throws ClassCastException
    // instead of returning false.
    return (compareTo(other) == 0);
  }


  /**
   * Creates a <code>String</code> representation of this fraction.
   * <p>
   * The string format is numerator/denominator, or only the numerator
   * if the denominator is 1.</p>
   *
   * @return a string representation of this fraction.
   */
  public String toString() {
    String str = null;
    if (getDenominator() == 1) {
      str = "" + getNumerator();
    }
    else {
      str = getNumerator() + "/" + getDenominator();
    }
    return str;
  }



}
