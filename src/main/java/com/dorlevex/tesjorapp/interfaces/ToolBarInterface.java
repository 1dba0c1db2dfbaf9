/*
 * Screen contract supplying a toolbar title, the toolbar and drawer views, their setup steps, and
 * a result listener.
 */
package com.dorlevex.tesjorapp.interfaces;

import android.view.View;

public interface ToolBarInterface {
    String setToolbarTitle();

    View onInitMainToolBar();

    View onInitDrawer();

    void initMainToolbar();

    void initDrawer();

    void setCallBackListener(ToolBarCallBackInterface listener);
}
