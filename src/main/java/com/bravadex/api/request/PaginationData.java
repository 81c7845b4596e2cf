/*
 * Every field is a nullable wrapper, where null means the field is left out of the query. The
 * constructors set only page, offset and limit, and the ordering comes from setters. page has no
 * accessor, so only the three-argument constructor sets it.
 */
package com.bravadex.api.request;

import java.util.Map;

/**
 * Paging and ordering of a list request. Only the values that are set go into the query.
 */
public class PaginationData {

    private Integer page;
    private Integer offset;
    private Integer limit;
    private String orderBy;
    private String orderDirection;

    public PaginationData() {
    }

    /**
     * page stays null, so only offset and limit reach the query.
     */
    public PaginationData(Integer offset, Integer limit) {
        this.offset = offset;
        this.limit = limit;
    }

    public PaginationData(Integer page, Integer offset, Integer limit) {
        this.page = page;
        this.offset = offset;
        this.limit = limit;
    }

    /**
     * Adds page, offset, limit, order_by and order_direction, each only when set.
     */
    public void addToParamsMap(Map<String, String> params) {
        // For new PaginationData(20, 10) with orderBy "name", this puts offset=20, limit=10 and
        // order_by=name. Existing entries under these keys are overwritten, and other keys are
        // left alone.
        if (page != null) {
            params.put("page", page.toString());
        }
        if (offset != null) {
            params.put("offset", offset.toString());
        }
        if (limit != null) {
            params.put("limit", limit.toString());
        }
        if (orderBy != null) {
            params.put("order_by", orderBy);
        }
        if (orderDirection != null) {
            params.put("order_direction", orderDirection);
        }
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getOrderDirection() {
        return orderDirection;
    }

    public void setOrderDirection(String orderDirection) {
        this.orderDirection = orderDirection;
    }
}
