/*
 * Adds nothing to LogoModel; a banner uses the same fields.
 */
package com.dorlevex.tesjorapp.fragment.model.restaurant;

public class BannerModel extends LogoModel {

}
