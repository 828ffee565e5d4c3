/*
 * Stand-in for the Urban Airship push SDK's configuration (not served by any registry here): it
 * keeps the values it is given.
 */
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

    public final boolean inProduction;
    public final int developmentLogLevel;
    public final int productionLogLevel;

    private AirshipConfigOptions(Builder builder) {
        inProduction = builder.inProduction;
        developmentLogLevel = builder.developmentLogLevel;
        productionLogLevel = builder.productionLogLevel;
    }

    public static class Builder {
        private boolean inProduction;
        private int developmentLogLevel;
        private int productionLogLevel;

        /**
         * The stand-in has no properties file to read.
         */
        public Builder applyDefaultProperties(Context context) {
            // The context is ignored and the builder is returned unchanged; the real SDK's builder
            // loads airshipconfig.properties from the app's assets at this call.
            return this;
        }

        public Builder setInProduction(boolean inProduction) {
            this.inProduction = inProduction;
            return this;
        }

        public Builder setDevelopmentLogLevel(int logLevel) {
            developmentLogLevel = logLevel;
            return this;
        }

        public Builder setProductionLogLevel(int logLevel) {
            productionLogLevel = logLevel;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
