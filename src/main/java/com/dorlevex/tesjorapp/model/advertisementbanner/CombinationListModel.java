/*
 * Wraps a combination list that is created empty on first access, so the getter never returns null
 * and callers fill the list directly.
 */
package com.dorlevex.tesjorapp.model.advertisementbanner;

import java.util.ArrayList;
import java.util.List;

public class CombinationListModel {

    private List<CombinationModel> combinationModels;

    public List<CombinationModel> getCombinationModels() {
        if (combinationModels == null) {
            combinationModels = new ArrayList<>();
        }
        return combinationModels;
    }
}
