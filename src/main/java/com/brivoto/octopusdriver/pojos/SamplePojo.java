/*
 * Declares an empty class with no fields or methods.
 */
package com.brivoto.octopusdriver.pojos;

public class SamplePojo {
}
