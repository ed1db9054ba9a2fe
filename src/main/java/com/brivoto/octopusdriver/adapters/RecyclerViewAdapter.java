/*
 * Declares an empty class with no fields or methods.
 */
package com.brivoto.octopusdriver.adapters;

public class RecyclerViewAdapter {
}
