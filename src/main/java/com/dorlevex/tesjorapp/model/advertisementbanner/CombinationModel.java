/*
 * Groups lists of image strings, image ids and advertisement entries with a shown flag. Each list
 * getter creates an empty list on its first call and then returns that same mutable list, so
 * callers fill the lists in place. Nothing here keeps the three lists the same length.
 */
package com.dorlevex.tesjorapp.model.advertisementbanner;

import java.util.ArrayList;
import java.util.List;

public class CombinationModel {
    private List<String> images;
    private List<String> imageIds;
    private List<AdvertisementDataModel> advertisementDataModels;
    /**
     * Starts true for every new instance; only setNotYetShown changes it.
     */
    private boolean notYetShown = true;

    public List<String> getImages() {
        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }

    public List<String> getImageIds() {
        if (imageIds == null) {
            imageIds = new ArrayList<>();
        }
        return imageIds;
    }

    public List<AdvertisementDataModel> getAdvertisementDataModels() {
        if (advertisementDataModels == null) {
            advertisementDataModels = new ArrayList<>();
        }
        return advertisementDataModels;
    }

    public boolean isNotYetShown() {
        return notYetShown;
    }

    public void setNotYetShown(boolean notYetShown) {
        this.notYetShown = notYetShown;
    }
}
