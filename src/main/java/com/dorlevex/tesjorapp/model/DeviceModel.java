/*
 * Describes a device in two ways: the constructor fills every field from this device through
 * Devices and fixes the platform to "Android", and Gson maps the same fields to the device_id,
 * platform, model and other keys in both directions.
 */
package com.dorlevex.tesjorapp.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "device" object of a user, also built from this device for request headers.
 */
public class DeviceModel {
    @SerializedName("device_id")
    @Expose
    private String deviceId;
    @SerializedName("device_name")
    @Expose
    private String deviceName;
    @SerializedName("platform")
    @Expose
    private String devicePlatform;
    @SerializedName("model")
    @Expose
    private String deviceModel;
    @SerializedName("os_version")
    @Expose
    private String deviceOSVersion;
    @SerializedName("app_version")
    @Expose
    private String appVersion;

    /**
     * Gson cannot call this constructor, having no Context to give it, so a model read from JSON
     * holds only the keys the response had.
     */
    public DeviceModel(Context context) {
        deviceId = Devices.getDeviceID(context);
        deviceName = Devices.getDeviceName();
        devicePlatform = "Android";
        deviceModel = Devices.getDeviceModel();
        deviceOSVersion = Devices.getDeviceOSVersion();
        appVersion = Devices.getAppVersionName(context);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceOSVersion() {
        return deviceOSVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
