/*
 * Formats numeric strings for display, with grouping separators in the default locale, and turns
 * blank, zero and tiny results into a zero string. The first two methods catch every failure and
 * return "0". getPowerPriceNumber catches nothing, so unparseable input throws to the caller.
 */
package com.telsanex.core.util;

import java.text.DecimalFormat;

public class Utils {

    public static String getFormatNumber(String str) {
        try {
            if (str == null || str.isEmpty()) {
                return "0";
            }
            double num = Double.parseDouble(str);
            DecimalFormat df = null;
            String dfStr = null;
            if (str.equals("0")) {
                dfStr = "0";
                return dfStr;
            }
            // Decimal input keeps two fraction digits and integer input keeps none: "1234.5" gives
            // "1,234.50", and "1234567" gives "1,234,567".
            if (str.contains(".")) {
                df = new DecimalFormat("#,###.00");
            } else {
                df = new DecimalFormat("#,###");
            }
            dfStr = df.format(num);
            // With "#" as the integer part, a value below one loses its leading zero. "0.5"
            // formats to ".50" and is repaired below to "0.50", while "0.001" formats to ".00" and
            // returns "0".
            if (dfStr.equals("0.00")||dfStr.equals(".00")) {
                return "0";
            }
            if (dfStr.startsWith(".")) {
                dfStr = "0" + dfStr;
            }
            return dfStr;
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    public static String getFormatDecimalNumber(String str) {
        try {
            if (str == null || str.isEmpty()) {
                return "0";
            }
            double num = Double.parseDouble(str);
            DecimalFormat df = null;
            String dfStr = null;
            if (str.equals("0")) {
                dfStr = "0";
                return dfStr;
            }

            // Always two fraction digits here, so "12" gives "12.00".
            df = new DecimalFormat("#,###.00");

            dfStr = df.format(num);
            if (dfStr.equals("0.00")||dfStr.equals(".00")) {
                return "0";
            }
            if (dfStr.startsWith(".")) {
                dfStr = "0" + dfStr;
            }
            return dfStr;
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * 格式化报价的数字
     */
    public static String getPowerPriceNumber(String str) {
        if (str == null || str.isEmpty()) {
            return "0.00";
        }
        double num = Double.parseDouble(str);
        DecimalFormat df = null;
        String dfStr = null;
        if (str.equals("0")) {
            dfStr = "0.00";
        } else {


            // Builds one zero into the pattern per digit after the first dot, so the input's
            // precision is kept: "3.1400" yields "#,###.0000" and stays "3.1400".
            if (str.contains(".")) {
                // 保留与输入相同的小数位数
                int size = str.split("\\.")[1].length();
                String tmp = "#,###.";
                for (int i = 0; i < size; i++) {
                    tmp += "0";
                }
                df = new DecimalFormat(tmp);
            } else {
                df = new DecimalFormat("#,###");
            }
            dfStr = df.format(num);
            // Commas are stripped so Float can parse the text. Any result under 1e-07, including
            // "0.000" formatted as ".000", becomes "0.00".
            if (Float.valueOf(dfStr.replace(",", "")).floatValue() < 1e-07) {
                dfStr = "0.00";
            } else {
                if (dfStr.startsWith(".")) {
                    dfStr = "0" + dfStr;
                }

            }
        }
        return dfStr;
    }
}
