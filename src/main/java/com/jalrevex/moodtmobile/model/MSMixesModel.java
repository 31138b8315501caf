/*
 * Declares a class with no fields or methods.
 */
package com.jalrevex.moodtmobile.model;

public class MSMixesModel {

}
