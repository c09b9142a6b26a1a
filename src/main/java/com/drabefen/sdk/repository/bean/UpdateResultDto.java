package com.drabefen.sdk.repository.bean;

/**
 * 版本检查的结果
 */
public class UpdateResultDto {
}
