package com.drabefen.sdk.repository.request;

/**
 * 版本检查的请求
 */
public class UpdateRequestDto {
}
