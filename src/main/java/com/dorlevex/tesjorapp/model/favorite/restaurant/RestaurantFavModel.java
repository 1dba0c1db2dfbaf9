/*
 * Binds ServerModel's type parameter to RestaurantFavItemModel, giving restaurant favorites a
 * concrete response class.
 */
package com.dorlevex.tesjorapp.model.favorite.restaurant;

import com.dorlevex.tesjorapp.model.favorite.base.ServerModel;

public class RestaurantFavModel extends ServerModel<RestaurantFavItemModel> {

}
