/*
 * Shows the same paged review list as ReviewResFragment, but builds its requester with
 * Constant.Type.MENU instead of MERCHANT.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import com.dorlevex.tesjorapp.utils.Constant;

public class ReviewMenuFragment extends ReviewResFragment {
    @Override
    protected Constant.Type getType() {
        return Constant.Type.MENU;
    }
}
