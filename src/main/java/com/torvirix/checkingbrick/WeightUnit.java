/*
 * Converts weights between four unit codes (gram 0, kg 1, ounce 2, lb 3) and rounds the results
 * with BigDecimal HALF_UP. Conversions into grams round to whole numbers, and those into kg, ounce
 * or lb keep three decimals. getTransWeightUnitResult switches on the source unit, then calls a
 * private helper that switches on the target unit. Same-unit requests return the input unrounded,
 * and unknown codes on either side give 0.0.
 */
package com.torvirix.checkingbrick;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class WeightUnit {
    public static final int GRAM = 0;
    public static final int KG = 1;
    public static final int OUNCE = 2;
    public static final int LB = 3;
    /**
     * The number of unit codes, one more than the highest code.
     */
    public static final int TOTAL_UNIT = 4;

    public static final int NOT_SUPPORTED = -1;
    public static final double GRAM_PER_LB = 453.59237;
    public static final double OZ_PER_LB = 16.0;
    public static final double GRAM_PER_OUNCE = 28.3495231;

    public static final int ONE_TENTH_OUNCE_MAX = 35273;

    /**
     * Neither instance conversion rounds, unlike the static ones.
     */
    public double GramToOunce(double gram) {
        double ounce;

        ounce = gram / GRAM_PER_OUNCE;
        return ounce;
    }

    public double OunceToGram(double ounce) {
        double gram;

        gram = GRAM_PER_OUNCE * ounce;
        return gram;
    }

    public static double GramToOneTenthOunceRound(double gram) {
        double ounce;

        ounce = gram / GRAM_PER_OUNCE;
        // For example, 1000 g / 28.3495231 = 35.27396… rounds to 35.274. new BigDecimal(double)
        // takes the exact binary value, so a value that looks like a tie at the fourth decimal may
        // round down.
        return new BigDecimal(ounce).setScale(3, RoundingMode.HALF_UP).doubleValue();
    }

    public static double OneTenthOzToGramRound(double ounce) {
        double gram = ounce * GRAM_PER_OUNCE;
        // Rounds to whole grams, e.g. 10 oz gives 283.495231, which becomes 283.
        double fixed_gram = new BigDecimal(gram).setScale(0, RoundingMode.HALF_UP).doubleValue();
        return fixed_gram;
    }

    public static double GramtoKilogram(double gram) {
        double kg = gram / 1000.0;
        return new BigDecimal(kg).setScale(3, RoundingMode.HALF_UP).doubleValue();
    }

    public static double OunceToKg(double ounce){
        double kg = GRAM_PER_OUNCE * ounce / 1000;
        return new BigDecimal(kg).setScale(3, RoundingMode.HALF_UP).doubleValue();
    }

    public static double KgToGram(double kg) {
        double gram = 1000 * kg;
        return new BigDecimal(gram).setScale(0, RoundingMode.HALF_UP).doubleValue();
    }

    public static double GramToLb(double gram) {
        double lb = gram / GRAM_PER_LB;
        return new BigDecimal(lb).setScale(3, RoundingMode.HALF_UP).doubleValue();
    }

    public static double OzToLb(double oz) {
        double lb = oz / OZ_PER_LB;
        return new BigDecimal(lb).setScale(3, RoundingMode.HALF_UP).doubleValue();
    }

    public static double LbToGram(double lb) {
        double g = lb * GRAM_PER_LB;
        return new BigDecimal(g).setScale(0, RoundingMode.HALF_UP).doubleValue();
    }

    public static double LbToKg(double lb) {
        // 0.45359237 kg per lb is GRAM_PER_LB / 1000, so 1 lb gives 0.454.
        double kg = lb * 0.45359237;
        return new BigDecimal(kg).setScale(3, RoundingMode.HALF_UP).doubleValue();
    }

    public static double LbToOz(double lb) {
        double oz = lb * OZ_PER_LB;
        return new BigDecimal(oz).setScale(3, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Example: (2, KG, LB) goes to transWeightUnitBaseOnKiloGram, then GramToLb(2000), giving 2000
     * / 453.59237 = 4.40924…, which rounds to 4.409.
     */
    public static double getTransWeightUnitResult(double weight, int originUnit, int currentUnit) {
        double ret = 0.0;

        switch (originUnit) {
            case GRAM:
                ret = transWeightUnitBaseOnGram(weight, currentUnit);
                break;
            case KG:
                ret = transWeightUnitBaseOnKiloGram(weight, currentUnit);
                break;
            case OUNCE:
                ret = transWeightUnitBaseOnOunce(weight, currentUnit);
                break;
            case LB:
                ret = transWeightUnitBaseOnLb(weight, currentUnit);
                break;
        }

        return ret;
    }

    private static double transWeightUnitBaseOnGram (double weight, int currentUnit) {
        double ret = 0.0;

        switch (currentUnit) {
            case GRAM:
                ret = weight;
                break;
            case KG:
                ret = GramtoKilogram(weight);
                break;
            case OUNCE:
                ret = GramToOneTenthOunceRound(weight);
                break;
            case LB:
                ret = GramToLb(weight);
                break;
        }

        return ret;
    }

    private static double transWeightUnitBaseOnKiloGram (double weight, int currentUnit) {
        double ret = 0.0;

        switch (currentUnit) {
            case GRAM:
                ret = KgToGram(weight);
                break;
            case KG:
                ret = weight;
                break;
            case OUNCE:
                // Multiplies by 1000 first so the gram-based helpers can round once at the end. 1
                // kg gives 35.274 oz.
                ret = GramToOneTenthOunceRound(weight * 1000.0);
                break;
            case LB:
                ret = GramToLb(weight * 1000);
                break;
        }

        return ret;
    }

    private static double transWeightUnitBaseOnOunce (double weight, int currentUnit) {
        double ret = 0.0;

        switch (currentUnit) {
            case GRAM:
                // Rounds to whole grams like the other conversions into grams.
                ret = OneTenthOzToGramRound(weight);
                break;
            case KG:
                ret = OunceToKg(weight);
                break;
            case OUNCE:
                ret = weight;
                break;
            case LB:
                ret = OzToLb(weight);
                break;
        }

        return ret;
    }

    private static double transWeightUnitBaseOnLb (double weight, int currentUnit) {
        double ret = 0.0;

        switch (currentUnit) {
            case GRAM:
                ret = LbToGram(weight);
                break;
            case KG:
                ret = LbToKg(weight);
                break;
            case OUNCE:
                ret = LbToOz(weight);
                break;
            case LB:
                ret = weight;
                break;
        }

        return ret;
    }

    /**
     * Used by the adapter for display only, to trim a computed weight to three decimals.
     */
    public static double getLegalWeightNumber(double weight) {
        return new BigDecimal(weight).setScale(3, RoundingMode.HALF_UP).doubleValue();
    }
}
