/* Stand-in for the platform's query: selected columns or an aggregation, criteria and paging. */
package com.torneno.common.query;

import com.torneno.suiteapi.common.paging.PagingInfo;

public class Query<T> {
    private final Projection projection;
    private final Aggregation aggregation;
    private final Criteria criteria;
    private final PagingInfo pagingInfo;

    protected Query(Builder<T> builder) {
        this.projection = builder.projection == null ? new Projection() : builder.projection;
        this.aggregation = builder.aggregation;
        this.criteria = builder.criteria;
        this.pagingInfo = builder.pagingInfo;
    }

    public Projection getProjection() {
        return projection;
    }

    public Aggregation getAggregation() {
        return aggregation;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public PagingInfo getPagingInfo() {
        return pagingInfo;
    }

    @Override
    public String toString() {
        return "Query{select=" + projection.getColumns() + ", criteria=" + criteria + "}";
    }

    public static class Builder<T> {
        private Projection projection;
        private Aggregation aggregation;
        private Criteria criteria;
        private PagingInfo pagingInfo;

        public Builder() {
        }

        /* A builder holding everything the given query holds. */
        Builder(Query<T> query) {
            this.projection = query.projection;
            this.aggregation = query.aggregation;
            this.criteria = query.criteria;
            this.pagingInfo = query.pagingInfo;
        }

        public Builder<T> select(Column... columns) {
            this.projection = new Projection(columns);
            return this;
        }

        public Builder<T> aggregate(Aggregation aggregation) {
            this.aggregation = aggregation;
            return this;
        }

        public Builder<T> criteria(Criteria criteria) {
            this.criteria = criteria;
            return this;
        }

        public Builder<T> page(PagingInfo pagingInfo) {
            this.pagingInfo = pagingInfo;
            return this;
        }

        public Query<T> build() {
            return new Query<T>(this);
        }
    }
}
