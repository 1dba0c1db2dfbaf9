/*
 * A Realm object holding a link together with width, height, posX and posY values. It has no
 * primary key, and AdvertiseRealmObj holds a list of these objects. No unit or range is checked
 * for the four numbers.
 */
package com.dorlevex.tesjorapp.model.realms;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class AdvertiseLinkRealmObj extends RealmObject {

    private double width;

    private double height;

    private double posX;

    private double posY;

    /**
     * Stored as given; nothing here checks its form.
     */
    private String link;

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getPosX() {
        return posX;
    }

    public void setPosX(double posX) {
        this.posX = posX;
    }

    public double getPosY() {
        return posY;
    }

    public void setPosY(double posY) {
        this.posY = posY;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
