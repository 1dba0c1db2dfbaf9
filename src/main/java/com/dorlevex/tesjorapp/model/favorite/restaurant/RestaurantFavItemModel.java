/*
 * Carries one restaurant favorite entry in the same shape as the menu favorite entry, but without
 * merchant_id and with coordinates typed as double. Gson fills each field from its @SerializedName
 * key. Callers use the plain getters and setters, and toString prints every field under its JSON
 * key.
 */
package com.dorlevex.tesjorapp.model.favorite.restaurant;

import com.google.gson.annotations.SerializedName;
import com.dorlevex.tesjorapp.model.auction.Banner;
import com.dorlevex.tesjorapp.model.favorite.base.Logo;

public class RestaurantFavItemModel{

	@SerializedName("menu_cuisine_names")
	private String menuCuisineNames;

	@SerializedName("reference_name")
	private String referenceName;

	@SerializedName("reference_id")
	private int referenceId;

	/**
	 * Primitive double, so a missing or null latitude stays 0.0, and a real position of 0.0 cannot
	 * be told apart from an absent one. A non-numeric JSON value makes deserialization fail.
	 */
	@SerializedName("latitude")
	private double latitude;

	/**
	 * Nested JSON object mapped to Banner. It stays null when "banner" is missing, as logo does
	 * when its key is missing.
	 */
	@SerializedName("banner")
	private Banner banner;

	/**
	 * Integer fields discount, referenceId and brandId likewise stay 0 when their keys are
	 * missing.
	 */
	@SerializedName("discount")
	private int discount;

	@SerializedName("reference_type")
	private String referenceType;

	@SerializedName("brand_id")
	private int brandId;

	@SerializedName("city_name")
	private String cityName;

	@SerializedName("video360")
	private String video360;

	@SerializedName("state_name")
	private String stateName;

	@SerializedName("transaction_type_cd")
	private String transactionTypeCd;

	@SerializedName("logo")
	private Logo logo;

	@SerializedName("sector_cd")
	private String sectorCd;

	/**
	 * Read the same way as latitude and defaults to 0.0.
	 */
	@SerializedName("longitude")
	private double longitude;

	public void setMenuCuisineNames(String menuCuisineNames){
		this.menuCuisineNames = menuCuisineNames;
	}

	public String getMenuCuisineNames(){
		return menuCuisineNames;
	}

	public void setReferenceName(String referenceName){
		this.referenceName = referenceName;
	}

	public String getReferenceName(){
		return referenceName;
	}

	public void setReferenceId(int referenceId){
		this.referenceId = referenceId;
	}

	public int getReferenceId(){
		return referenceId;
	}

	public void setLatitude(double latitude){
		this.latitude = latitude;
	}

	public double getLatitude(){
		return latitude;
	}

	public void setBanner(Banner banner){
		this.banner = banner;
	}

	public Banner getBanner(){
		return banner;
	}

	public void setDiscount(int discount){
		this.discount = discount;
	}

	public int getDiscount(){
		return discount;
	}

	public void setReferenceType(String referenceType){
		this.referenceType = referenceType;
	}

	public String getReferenceType(){
		return referenceType;
	}

	public void setBrandId(int brandId){
		this.brandId = brandId;
	}

	public int getBrandId(){
		return brandId;
	}

	public void setCityName(String cityName){
		this.cityName = cityName;
	}

	public String getCityName(){
		return cityName;
	}

	public void setVideo360(String video360){
		this.video360 = video360;
	}

	public String getVideo360(){
		return video360;
	}

	public void setStateName(String stateName){
		this.stateName = stateName;
	}

	public String getStateName(){
		return stateName;
	}

	public void setTransactionTypeCd(String transactionTypeCd){
		this.transactionTypeCd = transactionTypeCd;
	}

	public String getTransactionTypeCd(){
		return transactionTypeCd;
	}

	public void setLogo(Logo logo){
		this.logo = logo;
	}

	public Logo getLogo(){
		return logo;
	}

	public void setSectorCd(String sectorCd){
		this.sectorCd = sectorCd;
	}

	public String getSectorCd(){
		return sectorCd;
	}

	public void setLongitude(double longitude){
		this.longitude = longitude;
	}

	public double getLongitude(){
		return longitude;
	}

	@Override
 	public String toString(){
		// Lists all fifteen fields, each value in single quotes after its JSON key. An unset
		// double prints as 0.0 and an unset int as 0, while null references print as null.
		return 
			"RestaurantFavItemModel{" + 
			"menu_cuisine_names = '" + menuCuisineNames + '\'' + 
			",reference_name = '" + referenceName + '\'' + 
			",reference_id = '" + referenceId + '\'' + 
			",latitude = '" + latitude + '\'' + 
			",banner = '" + banner + '\'' + 
			",discount = '" + discount + '\'' + 
			",reference_type = '" + referenceType + '\'' + 
			",brand_id = '" + brandId + '\'' + 
			",city_name = '" + cityName + '\'' + 
			",video360 = '" + video360 + '\'' + 
			",state_name = '" + stateName + '\'' + 
			",transaction_type_cd = '" + transactionTypeCd + '\'' + 
			",logo = '" + logo + '\'' + 
			",sector_cd = '" + sectorCd + '\'' + 
			",longitude = '" + longitude + '\'' + 
			"}";
		}
}
