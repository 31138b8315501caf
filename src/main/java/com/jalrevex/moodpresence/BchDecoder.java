package com.jalrevex.moodpresence;

import java.util.Arrays;

/**
 * Binary Code BCH decoder implementation
 */
class BchDecoder	{

    // Power (exponent) table for GF(2^6), primitive polynomial x^6 + x + 1
    private static final int[] EXP_TABLE = new int[] { 1,  2,  4,  8, 16, 32,  3,  6, 12, 24, 48, 35,  5, 10, 20, 40,
                                                      19, 38, 15, 30, 60, 59, 53, 41, 17, 34,  7, 14, 28, 56, 51, 37,
                                                       9, 18, 36, 11, 22, 44, 27, 54, 47, 29, 58, 55, 45, 25, 50, 39,
                                                      13, 26, 52, 43, 21, 42, 23, 46, 31, 62, 63, 61, 57, 49, 33 };
    // Log table for GF(2^6)
    private static final int[] LOG_TABLE = new int[64]; static {
        LOG_TABLE[ 0] = -1; // log(0) is undefined
        LOG_TABLE[ 1] =  0; // log(1) = 0
        LOG_TABLE[ 2] =  1;
        LOG_TABLE[ 3] =  6;
        LOG_TABLE[ 4] =  2;
        LOG_TABLE[ 5] = 12;
        LOG_TABLE[ 6] =  7;
        LOG_TABLE[ 7] = 26;
        LOG_TABLE[ 8] =  3;
        LOG_TABLE[ 9] = 32;
        LOG_TABLE[10] = 13;
        LOG_TABLE[11] = 35;
        LOG_TABLE[12] =  8;
        LOG_TABLE[13] = 48;
        LOG_TABLE[14] = 27;
        LOG_TABLE[15] = 18;
        LOG_TABLE[16] =  4;
        LOG_TABLE[17] = 24;
        LOG_TABLE[18] = 33;
        LOG_TABLE[19] = 16;
        LOG_TABLE[20] = 14;
        LOG_TABLE[21] = 52;
        LOG_TABLE[22] = 36;
        LOG_TABLE[23] = 54;
        LOG_TABLE[24] =  9;
        LOG_TABLE[25] = 45;
        LOG_TABLE[26] = 49;
        LOG_TABLE[27] = 38;
        LOG_TABLE[28] = 28;
        LOG_TABLE[29] = 41;
        LOG_TABLE[30] = 19;
        LOG_TABLE[31] = 56;
        LOG_TABLE[32] =  5;
        LOG_TABLE[33] = 62;
        LOG_TABLE[34] = 25;
        LOG_TABLE[35] = 11;
        LOG_TABLE[36] = 34;
        LOG_TABLE[37] = 31;
        LOG_TABLE[38] = 17;
        LOG_TABLE[39] = 47;
        LOG_TABLE[40] = 15;
        LOG_TABLE[41] = 23;
        LOG_TABLE[42] = 53;
        LOG_TABLE[43] = 51;
        LOG_TABLE[44] = 37;
        LOG_TABLE[45] = 44;
        LOG_TABLE[46] = 55;
        LOG_TABLE[47] = 40;
        LOG_TABLE[48] = 10;
        LOG_TABLE[49] = 61;
        LOG_TABLE[50] = 46;
        LOG_TABLE[51] = 30;
        LOG_TABLE[52] = 50;
        LOG_TABLE[53] = 22;
        LOG_TABLE[54] = 39;
        LOG_TABLE[55] = 43;
        LOG_TABLE[56] = 29;
        LOG_TABLE[57] = 60;
        LOG_TABLE[58] = 42;
        LOG_TABLE[59] = 21;
        LOG_TABLE[60] = 20;
        LOG_TABLE[61] = 59;
        LOG_TABLE[62] = 57;
        LOG_TABLE[63] = 58;
    };

    // Decoder's state
    int t      = 0;
    /**
     * With t == 0 the default of 63 keeps every bit, because getMessage then shifts by 63 - 63 =
     * 0.
     */
    int offset = (1 << 6) - 1; // number of message bits kept from the decoded 63-bit word

	private int     syndromeCount;
	private int[]   syndromes;
	private int[]   lambda;
	private int[]   bPoly;
	private int[]   tmp;
	private int[]   errorPositions;

	/**
	 * The argument is stored as t, the number of errors corrected per 63-bit word. Only 0..6 are
	 * accepted, and each t fixes offset, e.g. t = 4 keeps 39 bits.
	 */
	BchDecoder(int messageBits) throws IllegalArgumentException {
		t = messageBits;
             if (t == 1) offset = 57;
        else if (t == 2) offset = 51;
        else if (t == 3) offset = 45;
        else if (t == 4) offset = 39;
        else if (t == 5) offset = 36;
        else if (t == 6) offset = 30;
        else if (t != 0) throw new IllegalArgumentException("'t' must be between 0 and 6 inclusive.");

        // With t == 0 all arrays are empty, but decode returns before touching them.
        syndromeCount = t * 2; // 2t syndromes, since t error correction capability
        syndromes     = new int[syndromeCount];
        lambda        = new int[syndromeCount];
        bPoly         = new int[syndromeCount];
        tmp           = new int[syndromeCount];

        // Logarithms of the error locator coefficients, used in the root search
        errorPositions = new int[syndromeCount];
	}

	/**
	 * Synchronized because all working arrays belong to the instance and are overwritten on every
	 * call. A result value of -1 means the word could not be corrected.
	 */
	synchronized DecodeResult decode(long word) {
        // t == 0 passes the word through unchanged with zero errors.
        if(t == 0) return new DecodeResult(word, 0);

        computeSyndromes(word);
    // If all syndromes are zero, then the data wasn't corrupted
        {
            boolean done = true;
            for(int syndrome: syndromes)
                if(syndrome != 0) {
                    done = false;
                    break;
                }
            if(done) return new DecodeResult(word, 0);
	    }

        // Berlekamp-Massey starts from lambda(x) = 1 and bPoly(x) = x, reset on every call.
        Arrays.fill(lambda, 0);
        lambda[0]   = 1;
        Arrays.fill(bPoly, 0);
        bPoly[1]    = 1;
        int length  = 0; // length of present error locator polynomial
        int kMinusM = -1;

        // Berlekamp-Massey iteration
        for (int k = 0; k < syndromeCount; k++) {
            // calculate discrepancy
            int dscrp = 0;
            // syndromes[k-i] never goes negative: on iteration k, length is at most k, since a
            // length change at step k sets it to at most k + 1.
            for (int i = 0; i <= length; i++) dscrp ^= gfMultiply(lambda[i], syndromes[k-i]);

            if (dscrp != 0) {
                // tmp <- lambda + dscrp * bPoly
                for (int i=0; i < syndromeCount; i++) tmp[i] = lambda[i] ^ gfMultiply(dscrp, bPoly[i]);

                // This must run before lambda is overwritten below, so bPoly takes the previous
                // lambda divided by the discrepancy, not the updated one.
                if(length < k - kMinusM) {
                    int qDegree = k - kMinusM;
                    kMinusM = k - length;
                    length  = qDegree;
                    for (int i = 0; i < syndromeCount; i++) bPoly[i] = gfDivide(lambda[i], dscrp);
                }

                // lambda <- tmp
                for (int i = 0; i < syndromeCount; i++) lambda[i] = tmp[i];
            }

            // bPoly shift right
            for (int i = syndromeCount - 1; i > 0; i--) bPoly[i] = bPoly[i-1];
            // Multiplies bPoly by x; the coefficient above degree 2t - 1 is dropped.
            bPoly[0] = 0;
        }

        // A locator of degree above t means more errors than the code can correct.
        if(length > t) return new DecodeResult(-1L, length); // # of errors exceeded t

        // the following code transforms the indices of the EPL's coefficients into the logarithmic notation
        for(int i=0; i < syndromeCount; i++) errorPositions[i] = LOG_TABLE[lambda[i]];

        int    errorCount = 0;
        long   dataErrors = 0L;
        long   bitValue   = 1L;

        // Chien search: test the powers of alpha from 63 down to 1 as roots of the error locator polynomial (EPL).
        for (int i=63; i > 0; i--) {

            // value of the EPL at the current power of alpha
            long equation = 0L;
            // Term j starts as log(lambda_j) and grows by j per candidate, so on the n-th pass it
            // is lambda_j * alpha^(j*n); the first pass (i = 63) tests alpha^0 = 1.
            for (int j=0; j < syndromeCount; j++) {
                if(errorPositions[j] == -1) continue; // skip zero coefficients

                equation    ^= alphaPow(errorPositions[j]); // add current value of the coefficient to the sum/xor
                // errorPositions is consumed here, which is why it is rebuilt from lambda on each
                // call; alphaPow reduces the growing exponent mod 63.
                errorPositions[j]+=j; // advance this term for the next candidate power
            }
            
            if(equation == 0) {
                // i == 63 stands for alpha^63 = alpha^0 and maps to bit 0, so bit 63 of the word
                // is never flipped.
                dataErrors += (bitValue << (i==63? 0: i)); // root found: mark this bit position as an error

                if(errorCount > t) return new DecodeResult(-1L, errorCount + 1);
                errorCount++;
            }
        }

        // The number of roots must equal the locator degree; otherwise the word is reported as
        // uncorrectable with -1.
        if(errorCount == length) return new DecodeResult(word ^ dataErrors, length);
        else                    return new DecodeResult(-1L, errorCount);
	}

    /**
     * S(i+1) is the XOR of alpha^((i+1)*j) over the bit positions j in 0..62 whose bit is clear;
     * bit 63 is never read.
     */
    void computeSyndromes(long word) {		
    	Arrays.fill(syndromes, 0);
        if(word == 0) return; // all syndromes stay zero
		
		for(int i = 0; i < t*2; i++) {		 
			for(int j = 0; j < 63; j++) {
				if(((word >> j) & 1) == 1) continue;
                int alpha = alphaPow((i+1)*j);
                syndromes[i] ^= alpha; // add multiplied sums together
			}
		}
    }

    /**
     * Exponents are reduced mod 63 first, so negative and large ones both index EXP_TABLE, e.g.
     * alphaPow(-1) = EXP_TABLE[62] = 33 and alphaPow(63) = 1.
     */
    private static int alphaPow(int j) { return EXP_TABLE[mod(j, 63)]; }

    /**
     * Multiplies by adding logs; zero has no log (LOG_TABLE[0] is -1), so it is handled first.
     */
    private static int gfMultiply(int a, int b) {
        if(a == 0 || b == 0) return 0;
        return alphaPow(LOG_TABLE[a] + LOG_TABLE[b]);
    }

    /**
     * The log difference can be negative; alphaPow wraps it. decode only divides by a nonzero
     * discrepancy.
     */
    private static int gfDivide(long dividend, long divisor) {
        if (divisor  == 0) throw new IllegalArgumentException("Argument 'divisor' is 0");
        if (dividend == 0) return 0;
        return alphaPow(LOG_TABLE[(int)dividend] - LOG_TABLE[(int)divisor]);
	}

    /**
     * Java's % keeps the sign of a, so a negative remainder is lifted by n, e.g. mod(-5, 63) = 58.
     */
    private static int mod(int a, int n) {
        return (a < 0) ? a%n + n : a%n;
    }

    // Wrapper class for the decoded word. Includes info about offset so the user doesn't need to cut the data
    class DecodeResult {
        long value;
        int  errorCount;

        DecodeResult(long v, int c) { value = v; errorCount = c; }

        long getValue()               { return value; }
        void setValue(long v)         { value = v; }
        int  getErrorCount()          { return errorCount; }
        /**
         * Both -1 and 0 give -1; otherwise the top offset bits of the 63-bit word are kept, e.g.
         * offset 39 shifts right by 24.
         */
        long getMessage()             { return value == -1 || value == 0? -1: value >>> (63-offset); }
    };

} // End of class
