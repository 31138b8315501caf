package com.jalrevex.moodpresence;

/**
 * Raw bit field produced by the signal processor for one channel.
 * It still needs BCH decoding.
 */
class RawDetection {
	/**
	 * time holds the packed bit word that DecoderThread hands to the BCH decoder.
	 */
	private long time;
	private Detection.Type type;
	
	long getTime() {
		return time;		
	}
	
	long setTime(long time) {
		this.time = time;
		return this.time;
	}
	
	Detection.Type getType() {
		return type;
	}
	
	Detection.Type setType(Detection.Type type) {
		this.type = type;
		return this.type;
	}
}
