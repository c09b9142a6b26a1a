package com.drabefen.nativeapi.adaptor;

/**
 * 语音参数策略
 */
public class AudioParamPolicy {
}
