/*
 * Answers the config channel's property queries by using reflection to read the DeviceInfo field
 * whose name equals the requested property, and returns that field's text or null.
 */
package com.drabefen.sdk.configcenter;

import android.util.Log;

import com.drabefen.nativeapi.adaptor.GetClientProperty;
import com.drabefen.sdk.repository.request.DeviceInfo;

import java.lang.reflect.Field;

public class ConfigGetDeviceParam implements GetClientProperty {

    private DeviceInfo target;

    public ConfigGetDeviceParam() {
        target = new DeviceInfo();
    }

    @Override
    public String getPropertyValue(String propertyName) {

        // Lookup is by exact name among DeviceInfo's own declared fields; the value "unknown", a
        // missing field and an access failure all give null.
        try {
            Field field = DeviceInfo.class.getDeclaredField(propertyName);
            String value = field.get(target).toString();

            if("unknown".equals(value)) {
               return  null;
            }

            return value;
        } catch (NoSuchFieldException | IllegalAccessException e) {
           Log.w("catch exception","ConfigGetDeviceParam: " + e.getMessage());
        }
        return null;
    }
}
