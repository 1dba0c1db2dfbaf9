/*
 * Callback through which a toolbar hands back result data, both untyped.
 */
package com.dorlevex.tesjorapp.interfaces;

public interface ToolBarCallBackInterface {
    void onResult(Object toolBar, Object data);
}
