/*
 * Stand-in for the old Play services Places API: the filter handed to an autocomplete request (see Places).
 */
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
