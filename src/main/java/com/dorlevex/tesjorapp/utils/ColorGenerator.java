package com.dorlevex.tesjorapp.utils;

import android.graphics.Color;

import java.util.Arrays;
import java.util.List;

/**
 * Gives each key a colour from a fixed palette, always the same one for the same key, e.g. one
 * colour per set-menu group.
 */
public class ColorGenerator {

    public static final ColorGenerator TESJOR = new ColorGenerator(Arrays.asList(
            Color.parseColor("#1E88E5"), Color.parseColor("#F57C00"), Color.parseColor("#43A047"),
            Color.parseColor("#8E24AA"), Color.parseColor("#E53935"), Color.parseColor("#00897B"),
            Color.parseColor("#6D4C41"), Color.parseColor("#3949AB")));

    private final List<Integer> mColors;

    private ColorGenerator(List<Integer> colors) {
        mColors = colors;
    }

    public int getColor(Object key) {
        return mColors.get(Math.abs(key.hashCode() % mColors.size()));
    }
}
