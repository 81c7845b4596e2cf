package com.bravadex.api.utils;

/**
 * Post status values as the API writes them: V4 for post sets, V5 for v5 posts, and Query for the
 * statuses filter of the v5 post list. V5 statuses such as "approvals_queued" start with the value
 * of their group, so callers match APPROVALS and QUEUED by prefix.
 */
public class PostStatus {

    public enum V4 {
        DRAFT("draft"),
        APPROVING("approving"),
        SCHEDULED("scheduled"),
        PUBLISHED("published");

        private final String value;

        V4(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public enum V5 {
        DRAFT("draft"),
        QUEUED("queued"),
        APPROVALS("approvals"),
        APPROVALS_DRAFT("approvals_draft"),
        APPROVALS_QUEUED("approvals_queued"),
        LIVE("live");

        private final String value;

        V5(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public enum Query {
        DRAFT("draft"),
        QUEUED("queued"),
        APPROVALS_DRAFT("approvals_draft"),
        APPROVALS_QUEUED("approvals_queued"),
        LIVE("live");

        private final String value;

        Query(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
