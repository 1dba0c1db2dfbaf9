/*
 * Binds ServerModel's type parameter to MenuFavItemModel, giving menu favorites a concrete
 * response class.
 */
package com.dorlevex.tesjorapp.model.favorite.menu;

import com.dorlevex.tesjorapp.model.favorite.base.ServerModel;

public class MenuFavModel extends ServerModel<MenuFavItemModel> {

}
