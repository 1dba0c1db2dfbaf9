/*
 * Click callback passing a row position and the object bound to it.
 */
package com.dorlevex.tesjorapp.interfaces;

public interface RecyclerOnItemClick {
    void onItemClick(int position, Object object);
}
