/*
 * Hits are maps with plain-word keys, unlike Google Analytics, whose builders use keys such as
 * "&t".
 */
package com.google.android.gms.analytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' hit builders: each builds the fields of one hit.
 */
public class HitBuilders {
	public static class EventBuilder {
		private final Map<String, String> hit = new LinkedHashMap<String, String>();

		public EventBuilder() {
			hit.put("type", "event");
		}

		public EventBuilder setCategory(String category) {
			hit.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			hit.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			hit.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			return hit;
		}
	}

	public static class AppViewBuilder {
		public Map<String, String> build() {
			return Collections.singletonMap("type", "screenview");
		}
	}
}
