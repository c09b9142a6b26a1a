/*
 * Read-only page of results returned by meetingSchedule: current page, page size, total rows and
 * items, plus an extra int item that PageResult lacks.
 */
package com.drabefen.sdk.repository;

import java.util.List;

public class PageResponse<T> {

    private int currentPage;

    private int pageSize;

    private int item;

    private int totalRowsAmount;

    private List<T> items;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getItem() {
        return item;
    }

    public int getTotalRowsAmount() {
        return totalRowsAmount;
    }

    public List<T> getItems() {
        return items;
    }
}
