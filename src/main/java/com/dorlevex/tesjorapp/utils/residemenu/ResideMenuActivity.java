/*
 * Base activity that keeps one CustomResideMenu and opens or closes it, doing nothing while no
 * menu is set.
 */
package com.dorlevex.tesjorapp.utils.residemenu;

import com.dorlevex.tesjorapp.activities.BaseActivity;

public abstract class ResideMenuActivity extends BaseActivity {

    private CustomResideMenu resideMenu;

    public CustomResideMenu getResideMenu() {
        return resideMenu;
    }

    public void setResideMenu(CustomResideMenu resideMenu) {
        this.resideMenu = resideMenu;
    }

    public void openMenu() {
        if (resideMenu != null) {
            openMenu(resideMenu);
        }
    }

    /**
     * Stores the passed menu so that later openMenu(), closeMenu() and isOpen() calls act on it;
     * the one-argument form passes direction 1.
     */
    public void openMenu(CustomResideMenu resideMenu, int direction) {
        if (resideMenu != null) {
            this.resideMenu = resideMenu;
            resideMenu.openMenu(direction);
        }
    }

    public void openMenu(CustomResideMenu resideMenu) {
        openMenu(resideMenu, 1);
    }

    public void closeMenu() {
        if (resideMenu != null && resideMenu.isOpened()) {
            resideMenu.closeMenu();
        }
    }

    public boolean isOpen() {
        return resideMenu != null && resideMenu.isOpened();
    }

}
