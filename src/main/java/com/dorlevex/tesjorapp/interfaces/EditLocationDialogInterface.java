/*
 * Callback receiving the title and address entered when a dialog is confirmed.
 */
package com.dorlevex.tesjorapp.interfaces;

public interface EditLocationDialogInterface {
    void btnOkCallBack(String title, String address);
}
