/*
 * Source-only annotation with no elements that serves as a holder for four group-type string
 * constants.
 */
package com.drabefen.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroupType {
    String NONE = "";
    String GROUP = "Group";
    String EXTERNAL = "External";
    String COLLECTION = "Collection";
}
