// Stand-in for the Zopim chat SDK (com.zopim.android.sdk): VisitorInfo and its Builder, who the visitor in the chat is.
package com.zopim.android.sdk.model;

public final class VisitorInfo {

    private final String name;

    private VisitorInfo(Builder builder) {
        this.name = builder.name;
    }

    public String getName() {
        return name;
    }

    public static final class Builder {
        private String name;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder email(String email) {
            return this;
        }

        public Builder phoneNumber(String phoneNumber) {
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo(this);
        }
    }
}
