/*
 * Turns amounts into short display strings for the widget. format picks a sign prefix and currency
 * symbol, then formatting chooses a style by size: two decimals or a whole number below 1,000,
 * grouped whole numbers up to 99,999, and from 100,000 a one-decimal value with a k, M, G or T
 * suffix.
 */
package com.solratia;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class DataFormatting {
    /**
     * Keys are the thresholds where each suffix starts; floorEntry picks the largest key not above
     * the value.
     */
    private final static NavigableMap<Double, String> suffixes = new TreeMap<>();
    static {
        suffixes.put(100_000.0, "k");
        suffixes.put(100_000_000.0, "M");
        suffixes.put(100_000_000_000.0, "G");
        suffixes.put(100_000_000_000_000.0, "T");
    }

    public static String format(double val, boolean diff, String currency, Boolean withDecimal){
        String data;
        if(val > 0 && diff){
            data="+"+currency+formatting(val, withDecimal);
        }else if(val > 0 && !diff){
            data=currency+formatting(val, withDecimal);
        }else if(val < 0){
            // Negative values put the minus before the currency and format the magnitude, so -12.5
            // with "$" gives "-$12.50".
            data="-"+currency+formatting(val*-1, withDecimal);
        }else{
            data=currency+formatDecimal(0, withDecimal);
        }
        return data;
    }

    private static String formatDecimal(double value, boolean withDecimal){

        if(withDecimal && value < 10000){
            DecimalFormat formatter = (DecimalFormat)NumberFormat.getNumberInstance(new Locale("en", "US"));
            formatter.applyPattern("#,##0.00");
            return formatter.format(value);
        } else {
            NumberFormat integerFormat = NumberFormat.getIntegerInstance(Locale.US);
            return integerFormat.format(Math.floor(value));

        }
    }

    private static String formatDecimalThisSuffix(double value){
            DecimalFormat formatter = (DecimalFormat)NumberFormat.getNumberInstance(new Locale("en", "US"));
            formatter.applyPattern("#,##0.0");
            return formatter.format(Math.floor(value*10)/10);
    }


    public static String formatting(double value, boolean withDecimal) {
        if (value == Long.MIN_VALUE) return formatting(Long.MIN_VALUE + 1, false);
        if (value < 1000 ) return formatDecimal(value,withDecimal);
        if (value < 100000 ) return formatDecimal(value,false);
        Map.Entry<Double, String> e = suffixes.floorEntry(value);
        Double key = e.getKey();
        String suffix = e.getValue();
        // Dividing by a tenth of the key, then multiplying by 100 and dividing by 10, scales the
        // value to units of the suffix: 123456 gives 123.456, which is floored to one decimal as
        // "123.4k".
        double truncated = value / (key / 10);
        double differnce = (truncated*100);
        return formatDecimalThisSuffix(differnce/10) + suffix;
    }
}
