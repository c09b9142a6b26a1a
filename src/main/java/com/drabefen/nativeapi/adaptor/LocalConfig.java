/*
 * Maps one configuration code to a list of alternative values, each guarded by conditions on
 * client properties. A Value applies when all of its conditions hold, and a Condition pairs a
 * property name with the value it must equal. All three are plain beans; getValues returns the
 * stored list itself, so edits made through it change this object.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;

/**
 * 本地配置项：一个配置码对应若干组“条件 + 值”
 */
public class LocalConfig {
    private String code;                // 配置码
    private ArrayList<Value> values;    // 条件与值的列表

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<Value> getValues() {
        return values;
    }

    public void setValues(ArrayList<Value> values) {
        this.values = values;
    }

    /**
     * 一组条件及其满足时使用的值
     */
    public static class Value {
        private String value;           // 配置值
        private Condition[] conditions; // 条件，全部满足时取该值

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public Condition[] getConditions() {
            return conditions;
        }

        /**
         * The array is stored as given, without a copy.
         */
        public void setConditions(Condition[] conditions) {
            this.conditions = conditions;
        }
    }

    /**
     * 条件：客户端属性等于给定值
     */
    public static class Condition {
        private String property;        // 属性名
        private String value;           // 属性值

        public void setProperty(String property) {
            this.property = property;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
