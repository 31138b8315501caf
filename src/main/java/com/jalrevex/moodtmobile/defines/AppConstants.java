/*
 * Declares an empty class with no constants, fields or methods.
 */
package com.jalrevex.moodtmobile.defines;

public class AppConstants {
}
