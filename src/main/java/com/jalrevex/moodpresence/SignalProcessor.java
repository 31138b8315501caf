package com.jalrevex.moodpresence;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

class SignalProcessor implements Runnable {
	// FFT buffer indices of the nine sonic groups, two bins per group
	private static int[][] sonicBinIndex = new int[9][2]; static {
		// The outer loop runs once. Group j gets bins 884 + 8j and 888 + 8j, e.g. group 8 uses 948
		// and 952. Indices are doubled because computeLogPowers reads each bin as a real/imaginary
		// pair at 2b and 2b + 1.
		for(int i=0, cursor=884; i < sonicBinIndex[0].length; i+=2) {
			for(int j=0; j < sonicBinIndex.length; j++) { 
				sonicBinIndex[j][i  ] = cursor * 2;
				cursor += 4;
				sonicBinIndex[j][i+1] = cursor * 2;
				cursor += 4;
			}
		}
	}

	// Signs of the sonic bins: the elements in the first column are positive
	// and those in the second column are negative:
	private static int[][] sonicSigns = new int[9][2]; static {
		for(int i=0; i<sonicSigns[0].length; i+=2) {
			for(int j=0; j<sonicSigns.length; j++) { 
				sonicSigns[j][i  ] =  1;
				sonicSigns[j][i+1] = -1;
			}
		}
	}
	
	// FFT buffer indices of the ultrasonic bins, combined into a 48×12 matrix as follows:
	private static int[][] ultrasonicBinIndex = new int[48][12]; static {
		// Fills column pairs first, walking all 48 rows: row j of pair p gets bins 46 + 96p + 2j
		// and the next one, so bins 46..621 are used.
		for(int i=0, cursor=46; i<ultrasonicBinIndex[0].length; i+=2) {
			for(int j=0; j<ultrasonicBinIndex.length; j++) { 
				ultrasonicBinIndex[j][i  ] = (cursor++) * 2;
				ultrasonicBinIndex[j][i+1] = (cursor++) * 2;
			}
		}
	}
	
	// Signs of the ultrasonic bins; the signs of each row alternate +,−,+,−,... :
	private static int[][] ultrasonicSigns = new int[48][12]; static {
		for(int i=0; i < ultrasonicSigns[0].length; i+=2) {
			for(int j=0; j < ultrasonicSigns.length; j++) { 
				ultrasonicSigns[j][i  ] =  1;
				ultrasonicSigns[j][i+1] = -1;
			}
		}
	}
	
    private BlockingQueue<SampleBuffer> inputQueue;
    private BlockingQueue<RawDetection> outputQueue;
	
    private int sampleRate, frameSize;
	
	// FFT routine
	private final FloatFFT fft = new FloatFFT();

	// Frame data buffer
	private double[] frameBuffer;
	
	// Accumulated energies of the sonic groups
	private double[][][][] energies = new double[2][7][12][63];
	private double[][] ultrasonicLevels = new double[2][63];
	
	// Values of accumulated bin energies from ultrasonic sequence
	private double[][] binAccum = new double[17+90][48];
	
	// Sonic energy levels
	private double[] sonicLevels = new double[48];
	
	// Pool of reusable detection instances
	private RawDetection[] detectionPool = new RawDetection[64];
	private int poolIndex;
	
	// Current decoding frame position cursor
	private int channel, column, row, bin;
	
	// Current frame type marker
	private boolean ultrasonicFrame;
	
	// Signal Processor constructor
	SignalProcessor(BlockingQueue<SampleBuffer> bufferQueue, BlockingQueue<RawDetection> resultQueue, int sampleRate) {
        // Set input and output queues
        this.inputQueue = bufferQueue;
        this.outputQueue = resultQueue;
        // Both frame sizes exceed the highest buffer index read, 1905 (sonic bin 952, imaginary
        // part).
        this.sampleRate = sampleRate;
        // Set FFT frame size
        if(this.sampleRate == 48000) this.frameSize = 2229;
        else 						 this.frameSize = 2048;
        
        // Initialize other variables
        frameBuffer = new double[frameSize];
        // 64 reused instances, two per output frame: an instance is overwritten 32 output frames
        // later, so consumers must read it before then.
        for(int i = 0; i< 64; i++) detectionPool[i] = new RawDetection();
        poolIndex = 0;
	}
		
    @Override
    public final void run() { try {
    	// Clears accumulated energies before the first frame.
    	resetState();
        while (!Thread.currentThread().isInterrupted()) processFrame(inputQueue.take());
    } catch (InterruptedException e) {
    	Thread.currentThread().interrupt();
    } }

	private synchronized void resetState() {
		// Cursors
		this.ultrasonicFrame = false;	
		// Sonic energies
		for(int i=0; i < energies.length; i++) {
			for(int j=0; j<energies[i].length; j++) {
				for(int k=0; k<energies[i][j].length; k++)
					Arrays.fill(energies[i][j][k], 0);
			}
		}
		for(int i=0; i < binAccum.length; i++)
			Arrays.fill(binAccum[i], 0);
	}
	
    /**
     * Order matters: setFrameIndex sets the cursors accumulateBins writes through, and
     * accumulateBins expects log powers, not raw FFT values.
     */
    private synchronized void processFrame(SampleBuffer buffer) {
		// Beginning of the current frame
    	setFrameIndex(buffer.getCount());
		// Do FFT
		convertToDouble(buffer.getSamples(), frameBuffer);
		// Transforms in place; the spectrum replaces the samples in frameBuffer.
		fft.nativeFFT(frameBuffer); // nativeFFT performs the FFT on the audio data.
		// Log powers of the bins of interest
		computeLogPowers(frameBuffer);
		// Accumulate the bin energies
		accumulateBins(frameBuffer);
        // Grab detections
		if(ultrasonicFrame) {
			RawDetection detection = null;
			long time = 0;

            time = packUltrasonicBits(); // Translate energies into binary form
            detection = detectionPool[poolIndex++]; if(poolIndex == 64) poolIndex = 0;
            detection.setTime(time);
            detection.setType(Detection.Type.ULTRASONIC);
            // offer waits up to one second and drops the detection if the queue stays full; an
            // interrupt is re-flagged so run stops.
            try {
            	if (!Thread.currentThread().isInterrupted())
					outputQueue.offer(detection, 1000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) { Thread.currentThread().interrupt(); };
				
            time = packSonicBits(); // Translate energies into binary form
            detection = detectionPool[poolIndex++]; if(poolIndex == 64) poolIndex = 0;
            detection.setTime(time);
            detection.setType(Detection.Type.SONIC);
            try {
            	if (!Thread.currentThread().isInterrupted())
            		outputQueue.offer(detection, 1000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
	}

	/**
	 * Reads to.length samples, so the sample array must be at least frameSize long.
	 */
	private static void convertToDouble(short[] from, double[] to) {
		for(int i=0; i<to.length; i++)
			to[i] = (double)from[i];	
	}
	
	/**
	 * The offset keeps log10 finite for an empty bin: log10(1.5849e-13) is about -12.8, far below
	 * the -3 threshold.
	 */
	private static double logPower(double real, double imag) { return Math.log10(real*real+imag*imag+ 1.5849e-13); }

	// Replaces the real part of each FFT bin of interest in frameBuffer with the log10 of the bin's power.
    private void computeLogPowers(double[] frameBuffer) {			
	    // Only the real slot of each bin is replaced; the imaginary slot keeps the FFT output.
	    for(int i=0; i<sonicBinIndex   .length; i++)
            for(int j=0; j<sonicBinIndex   [0].length; j++) frameBuffer[sonicBinIndex   [i][j]] =    logPower(frameBuffer[sonicBinIndex   [i][j]] , frameBuffer[sonicBinIndex   [i][j]+1]);

        for(int i=0; i<ultrasonicBinIndex.length; i++) 
            for(int j=0; j<ultrasonicBinIndex[0].length; j++) frameBuffer[ultrasonicBinIndex[i][j]] =    logPower(frameBuffer[ultrasonicBinIndex[i][j]] , frameBuffer[ultrasonicBinIndex[i][j]+1]);
	}
	
	/**
	 * count must be non-negative. Example: count 13 gives channel 1, column 6, row 0, so a cycle
	 * ends whenever count % 14 == 13. bin cycles through the 107 rows of binAccum.
	 */
	private synchronized void setFrameIndex(int count) {
		this.ultrasonicFrame = false;
		this.channel =  count % 2;
		this.column  = (count / 2) % 7;
		this.row     = (count / 14) % 12;
        this.bin     =  count % 107;

		// The last column of channel 1 completes a frame cycle
		if(this.channel  == 1 && this.column  == 6) 
        	this.ultrasonicFrame = true;
	}

	// Adds the signed log powers above the -3 threshold of each group into the energy tables
    // and averages the accumulated energies by the number of bins above the threshold.
    private void accumulateBins(double[] frameBuffer) { synchronized(this) {
	    // Sonic matrix
		for(int i=0; i<sonicBinIndex.length; i++) {
			int count = 0;
			energies[this.channel][this.column][this.row][i] = 0;
			for(int j=0; j<sonicBinIndex[i].length; j++) { 
				// Only bins above log power -3 count, each adding (power + 3) times its sign, e.g.
				// -1 in a negative bin adds -2.
				if(frameBuffer[sonicBinIndex[i][j]] > -3) {
					energies[this.channel][this.column][this.row][i]+= 
						(frameBuffer[sonicBinIndex[i][j]]-(-3))*sonicSigns[i][j];
					count++;
				}
			}

            // column * 9 + i runs 0..62 for columns 0..6, so each column fills its own 9
            // positions, e.g. column 2, group 3 gives 21.
            int posBin = (column * sonicBinIndex.length + i) % ultrasonicLevels[0].length;

			ultrasonicLevels[this.channel][posBin] = 0;
			// Sums all 12 stored rows of this column, while count covers only the current frame's
			// bins (0..2).
			for(int k=0; k<energies[this.channel][this.column].length; k++) {
				ultrasonicLevels[this.channel][posBin] +=
					energies[this.channel][this.column][k][i]; // Sum energies of this group over all rows
			}
			if(count>0) ultrasonicLevels[this.channel][posBin]/=count;
		}
		
		for(int i=0; i<ultrasonicBinIndex.length; i++) {
			int count = 0;
			// Row this.bin of the 107-row ring is replaced; each level then sums all 107 rows and
			// is divided by this frame's count (0..12).
			binAccum[this.bin][i] = 0;
			for(int j=0; j<ultrasonicBinIndex[i].length; j++) { 
				if(frameBuffer[ultrasonicBinIndex[i][j]] > -3) {
					binAccum[this.bin][i]+= 
						(frameBuffer[ultrasonicBinIndex[i][j]]-(-3))*ultrasonicSigns[i][j];
					count++;
				}
			}
			
			// sum over all stored frames, then average
			sonicLevels[i]=0;
			for(int k=0; k<17+90; k++)
				 sonicLevels[i]+=binAccum[k][i];
			if(count>0) sonicLevels[i]/=count;
		}
	}}

	/**
	 * Bit i is set when level i is positive; 63 levels fill bits 0..62, so the result is never
	 * negative.
	 */
	private synchronized Long packUltrasonicBits() {
		long res = 0;
		for(int i=0; i<ultrasonicLevels[channel].length; i++) {
			res += (long)(ultrasonicLevels[this.channel][i]>0?1:0)*(1L<<i); // Set bit i if the level is positive
		}
		return res;
	}
	
	/**
	 * Packs the 48 levels derived from the ultrasonic bin matrix, so bits 48..63 stay clear.
	 */
	private synchronized Long packSonicBits() {
		long res = 0;
		for(int i=0; i<sonicLevels.length; i++) {
			res += (long)(sonicLevels[i]>0?1:0)*(1L<<i);
		};
		return res;
	}

	/**
	 * DecoderThread uses this group count as the bit width of one slot.
	 */
	static int getSonicGroupCount() { return SignalProcessor.sonicBinIndex.length; }
    /**
     * Must match the column count (count / 2) % 7 and the second dimension of energies; 7 slots ×
     * 9 bits = 63.
     */
    static int getSlotCount()       { return 7; }
}
