package com.jalrevex.moodpresence;

class Detection {
	private int flags;

	enum Type {
		/**
		 * Codes index two-element arrays in DecoderThread, so only 0 and 1 are valid.
		 */
		SONIC(0),
		ULTRASONIC(1);
		
		private int code;
		Type(int code) { this.code = code; }
		int getCode() { return this.code; }
	};

	private Type type;
	private long value;
    private int bitCount;
	
	/**
	 * value is the decoded message or -1; bitCount is the decoder's error count. flags starts at
	 * 0.
	 */
	Detection(long value, Type type, int bitCount) {
		this.type= type;
		this.value = value;
        this.bitCount = bitCount;
	}

    //Returns received detection ID, or -1 if error correction failed.
	long getValue() {
		return this.value;
	}
	
	Type getType() {
		return this.type;
	}

    // Number of errors reported by the BCH decoder.
	int getBitCount() {
		return bitCount;
	}

    // Compares if identifiers carried by sonic signals are the same; I.e. if carry the same data.
    boolean isSameAs(Detection candidate) {
		// Only type and value are compared; bitCount and flags are ignored, and two failed
		// detections of one type (value -1) match.
		if(candidate == null) return false;
		
		if(candidate.getType().getCode() != this.type.getCode()) 
			return false;

		if(candidate.getValue() != this.value) 
			return false;
		
		return true;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
}
