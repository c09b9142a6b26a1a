/*
 * Read-only page of results returned by the paged employee query, holding current page, page size,
 * total row count and the items.
 */
package com.drabefen.sdk.repository;

import java.util.List;

public class PageResult<T> {

    private int currentPage;

    private int pageSize;

    private int totalRowsAmount;

    private List<T> items;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalRowsAmount() {
        return totalRowsAmount;
    }

    public List<T> getItems() {
        return items;
    }
}
