package com.jalrevex.moodpresence;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

class DecoderThread implements Runnable {
	/**
	 * Indexed by Detection.Type code (0 or 1): sonic words keep 39 message bits, ultrasonic words
	 * 30.
	 */
	private final static int[] TYPE_SHIFTS = new int[2]; static { // BCH error-correction capability for each channel type
		TYPE_SHIFTS[Detection.Type.ULTRASONIC.getCode()] = 6;
		TYPE_SHIFTS[Detection.Type.SONIC.getCode()]      = 4;
	}
    
    private static int  iterations = SignalProcessor.getSlotCount(); // Number of circular shifts tried on the ultrasonic data.
    private static long timeBits  = SignalProcessor.getSonicGroupCount(); // Number of bits in one group.
    /**
     * With 9 groups the mask is 0x1FF; 7 slots of 9 bits make up the 63-bit word.
     */
    private static long timeMask   = 0L; static { for(int i=0; i < timeBits; i++) timeMask += 1L << i; } // bit mask of the lowest group
		
    private BlockingQueue<RawDetection> inputQueue;
    private BlockingQueue<Detection>    outputQueue;

    /**
     * One decoder per channel type, indexed by Type code.
     */
    private BchDecoder[] decoders = new BchDecoder[2];
    private boolean emitEmpty = false;
	
    DecoderThread(BlockingQueue<RawDetection> inputQueue, BlockingQueue<Detection> outputQueue, boolean emitEmpty) {
		// Create decoders for both channels
		configure(inputQueue, outputQueue, emitEmpty);
	}
	
	/**
	 * Rebuilds both decoders, so their working state starts fresh.
	 */
	void configure(BlockingQueue<RawDetection> inputQueue, BlockingQueue<Detection> outputQueue, boolean emitEmpty) {
		this.inputQueue  = inputQueue;
		this.outputQueue = outputQueue;
		this.emitEmpty   = emitEmpty;
        for(int t=0; t < 2; t++) decoders[t] = new BchDecoder(TYPE_SHIFTS[t]);
     }

    @Override
    public final void run() {
        Detection.Type type; BchDecoder.DecodeResult results; long value;
        try {
            while (!Thread.currentThread().isInterrupted()) {
                RawDetection rawDetection = inputQueue.take();
                // Decode data for each of the channels.
                value   = rawDetection.getTime();
                type    = rawDetection.getType();
                results = decoders[type.getCode()].decode(value); // decode the value with the decoder of this channel type
                value   = results.getValue();
                 // -1 from the decoder marks an uncorrectable word and passes through unchanged.
                 if(value == -1) 
                     ;
                else if(type == Detection.Type.SONIC && ((value & 0x7fff000000000000L) != 0)) // Sonic words must have bits 48..62 clear
                    value = -1;
                else if(type == Detection.Type.ULTRASONIC) { // For the ultrasonic channel try every circular shift by one group
                    // On pass i, value + shift is the word rotated right by 9*i bits within 63
                    // bits; the two parts occupy disjoint bits, so + acts as OR. Pass 0 tests the
                    // word itself.
                    long min = value, shift = 0;
                    for(int i=0; i < iterations; i++) {
                        if(value + shift < min) min = value + shift;
                        shift = (shift>>>timeBits)+((value & timeMask)<<(timeBits*(iterations-1)));
                        value = value >>> timeBits; // Shift ultra data by one group
                    } // End of FOR - iteration via bits
                    // Taking the smallest maps all seven rotations of one word to the same value.
                    value = min; // Keep the smallest rotation
                } // End of ELSE-IF - iteration via ultrasonic bits

                results.setValue(value);
                // getMessage turns -1 and 0 into -1 and otherwise keeps the top message bits.
                value = results.getMessage();
                // With emitEmpty set, failed words are forwarded with value -1 instead.
                if (value == -1 && !this.emitEmpty) continue; // skip processing if empty detection shouldn't be emited 
                Detection det = new Detection(value, type, results.getErrorCount());
                // offer waits up to one second; if the queue stays full, the result is dropped.
                outputQueue.offer(det, 1000, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the exception cleared; the thread then ends.
            Thread.currentThread().interrupt();
        }
    } // end run
} // end class
