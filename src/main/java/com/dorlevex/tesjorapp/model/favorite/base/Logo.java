package com.dorlevex.tesjorapp.model.favorite.base;

import com.google.gson.annotations.SerializedName;

/**
 * A logo image object; each key holds the URL of one size.
 */
public class Logo {

	@SerializedName("thumbnail")
	private String thumbnail;

	@SerializedName("medium")
	private String medium;

	public String getThumbnail(){
		return thumbnail;
	}

	public String getMedium(){
		return medium;
	}
}
