/*
 * Tests whether a string is 11 digits starting with 1, and wraps text in an HTML font tag that
 * uses the given number as its color.
 */
package com.zenbelor.aitframework.utils;

public class StringUtils {

    public static boolean isPhoneNumber(String num){
        if (num.length() == 11 && num.matches("1[0-9]{10}")){
            return true;
        }
        return false;
    }

    public static String colorText(String text, int colorRes){
        return "<font color=\""+ colorRes +"\">"+text+"</font>";
    }

}
