/*
 * Parses "n/d" or a whole number into a Fraction and returns its reduced text, so "25/100" gives
 * "1/4" and "4/2" gives "2"; toDecimal divides the two parts as doubles.
 */
package fraction;

public class FractionFormat {


    public static String normalizeFraction(String input) {

        Fraction fract;


        if (input.contains("/")) {

            fract = new Fraction(Long.parseLong(input.split("/")[0]), Long.parseLong(input.split("/")[1]));

        } else {

            fract = new Fraction(Long.parseLong(input), 1);
        }

        return fract.toString();
    }

    public static String toDecimal(String input) {

        double num = 1;


        if (input.contains("/")) {

            num = Double.parseDouble(input.split("/")[0]);
            double denom = Double.parseDouble(input.split("/")[1]);

            return String.valueOf(num / denom);

        }

        num = Double.parseDouble(input.split("/")[0]);
        return String.valueOf(num);


    }
}
