// Stand-in for io.appmetrica.analytics.AppMetricaConfig (AppMetrica SDK, not served by any registry
// here): the activation settings, built with newConfigBuilder(apiKey).build().
package io.appmetrica.analytics;

public class AppMetricaConfig {
    public final String apiKey;

    private AppMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;

        Builder(String apiKey) {
            if (apiKey == null || apiKey.trim().isEmpty()) {
                throw new IllegalArgumentException("API key is empty");
            }
            this.apiKey = apiKey;
        }

        public AppMetricaConfig build() {
            return new AppMetricaConfig(apiKey);
        }
    }
}
