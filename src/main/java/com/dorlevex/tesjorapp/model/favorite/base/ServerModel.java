package com.dorlevex.tesjorapp.model.favorite.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list response: the items of its "data" array, typed by the subclass.
 */
public class ServerModel<T> {

	@SerializedName("data")
	private List<T> data;

	public List<T> getData(){
		return data;
	}
}
