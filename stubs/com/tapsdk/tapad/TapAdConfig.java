// Stand-in for the TapTap ad SDK (no registry here serves it, and an ad service is not rebuilt):
// only the members that YLTapAD and YLTapRewardAD call.
package com.tapsdk.tapad;

/**
 * Nothing here checks the values; build() returns the one config its Builder filled, which
 * TapAdSdk.init only keeps so that later loads succeed.
 */
public class TapAdConfig {
    long mediaId;
    String mediaName;
    String mediaKey;
    String mediaVersion;
    String tapClientId;
    boolean debug;
    String gameChannel;
    TapAdCustomController customController;

    public static class Builder {
        private final TapAdConfig config = new TapAdConfig();

        public Builder withMediaId(long mediaId) {
            config.mediaId = mediaId;
            return this;
        }

        public Builder withMediaName(String mediaName) {
            config.mediaName = mediaName;
            return this;
        }

        public Builder withMediaKey(String mediaKey) {
            config.mediaKey = mediaKey;
            return this;
        }

        public Builder withMediaVersion(String mediaVersion) {
            config.mediaVersion = mediaVersion;
            return this;
        }

        public Builder withTapClientId(String tapClientId) {
            config.tapClientId = tapClientId;
            return this;
        }

        public Builder enableDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder withGameChannel(String gameChannel) {
            config.gameChannel = gameChannel;
            return this;
        }

        public Builder withCustomController(TapAdCustomController customController) {
            config.customController = customController;
            return this;
        }

        public TapAdConfig build() {
            return config;
        }
    }
}
