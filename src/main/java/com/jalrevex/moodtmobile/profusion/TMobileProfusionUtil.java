package com.jalrevex.moodtmobile.profusion;

public class TMobileProfusionUtil {

	/** The support service's API key (placeholder, like AppConstants.API_KEY_VALUE). */
	public static final String API_KEY_PRODUCTION = "YOUR_API_KEY";
}
