/* Stand-in for the platform's full-text search criteria: the text searched for. */
package com.torneno.common.query;

public class Search implements Criteria {
    private final String searchQuery;

    public Search(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    @Override
    public String toString() {
        return "search(" + searchQuery + ")";
    }
}
