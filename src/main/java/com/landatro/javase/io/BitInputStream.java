/*
 * Reads a byte stream one bit at a time, most significant bit first, by unpacking each byte into
 * an eight-slot array that readBit drains before it fetches the next byte.
 */
package com.landatro.javase.io;

import java.io.IOException;
import java.io.InputStream;

public class BitInputStream {
	private static final int BITS_PER_BYTE = 8;
	private InputStream is;
	private int[] buffer;
	private int bufPos;

	public BitInputStream(InputStream is) {
		this.is = is;
		this.buffer = new int[BITS_PER_BYTE];
		// Starting at eight marks the array as used up, so the first readBit fetches a byte.
		this.bufPos = BITS_PER_BYTE;
	}
	
	public int readBit() throws IOException {
		if ( bufPos == BITS_PER_BYTE ) {
			bufPos = 0;
	    int nextByte = is.read();
	    if ( nextByte == -1 ) {
	    	buffer[bufPos] = -1;
    	} else {
  	    // Fills the slots from the last one backward with the remainders of repeated halving, so
  	    // byte 5 becomes 0,0,0,0,0,1,0,1 and slot 0 holds the high bit.
  	    for ( int i = BITS_PER_BYTE; i != 0; i-- ) {
  	    	buffer[i-1] = nextByte % 2;
  	    	nextByte /= 2;
  	    }
    	}
		}
    int result = buffer[bufPos];
    bufPos++;
    return result;
	}
}
