package com.drabefen.sdk.repository.bean;

/**
 * 部门
 */
public class DepartmentInfo {
}
