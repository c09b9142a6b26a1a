package com.drabefen.nativeapi.adaptor;

/**
 * 投票选项结果
 */
public class VoteItemResult {
}
