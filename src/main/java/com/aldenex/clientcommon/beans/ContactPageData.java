/*
 * One page of contacts: the page number, the page size, the total row count, and the
 * CompanyUserInfo items on this page; the class only exposes these values and never assigns them
 * itself.
 */
package com.aldenex.clientcommon.beans;

import java.util.List;

/**
 * 分页实体
 */
public class ContactPageData {

    private int currentPage;
    private List<CompanyUserInfo> items;
    private int pageSize;
    private int totalRowsAmount;

    public int getCurrentPage() {
        return currentPage;
    }

    public List<CompanyUserInfo> getItems() {
        return items;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalRowsAmount() {
        return totalRowsAmount;
    }
}
