/*
 * String constants that tell whether the deployment is public cloud or private, kept only in
 * source.
 */
package com.drabefen.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 部署类型，公有云还是私有化部署
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ServerType {

    String SERVER_PUBLIC = "public";    //公有云

    String SERVER_PRIVATE = "private"; //私有化,不同的版本部署的方式不一样 workstation 的形式等

}
