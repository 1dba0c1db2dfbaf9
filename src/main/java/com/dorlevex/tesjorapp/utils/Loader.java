/*
 * An empty class with no fields or methods.
 */
package com.dorlevex.tesjorapp.utils;

public class Loader {
}
