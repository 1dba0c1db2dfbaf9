/*
 * Declares no methods, so implementing it adds no behavior.
 */
package com.dorlevex.tesjorapp.interfaces;

public interface OnGetItemOrderList {
}
