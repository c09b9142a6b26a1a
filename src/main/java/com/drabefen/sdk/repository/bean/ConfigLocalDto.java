/*
 * Serializable holder for a cached feature configuration: a version number, a flag for whether it
 * is the latest, and a map from string keys to lists of condition/value entries. Each
 * ConditionAndValue pairs a map of string conditions with a value of any type.
 */
package com.drabefen.sdk.repository.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ConfigLocalDto implements Serializable {


    private int  featureVersion;
    private boolean isLatest;

    private HashMap<String, ArrayList<ConditionAndValue>> features;

    public int getFeatureVersion() {
        return featureVersion;
    }

    public void setFeatureVersion(int featureVersion) {
        this.featureVersion = featureVersion;
    }

    public boolean isLatest() {
        return isLatest;
    }

    public void setIsLatest(boolean latest) {
        isLatest = latest;
    }

    public HashMap<String, ArrayList<ConditionAndValue>> getFeatures() {
        return features;
    }

    public void setFeatures(HashMap<String, ArrayList<ConditionAndValue>> features) {
        this.features = features;
    }



    /**
     * Static nested, so instances serialize without carrying a reference to an enclosing
     * ConfigLocalDto.
     */
    public static class ConditionAndValue implements Serializable{
        HashMap<String,String>  conditions;
        /**
         * Typed as Object, so Java serialization of this entry throws NotSerializableException
         * unless the stored value is itself Serializable.
         */
        Object  value;

        public HashMap<String, String> getConditions() {
            return conditions;
        }

        public void setConditions(HashMap<String, String> conditions) {
            this.conditions = conditions;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

}
