/*
 * Packs single bits into bytes, most significant bit first, and writes each byte to the wrapped
 * stream once eight bits have collected. flush pads a partial byte with zero bits, and close
 * flushes before dropping its reference to the stream.
 */
package com.landatro.javase.io;

import java.io.IOException;
import java.io.OutputStream;

public class BitOutputStream {
	private static final int BITS_PER_BYTE = 8;
	
	private OutputStream os;
	private int buffer;
	
	/**
	 * counts how many bits have been written to the
	 * buffer (which is reset every eight bits).
	 */
	private int bitCntr;
	
	/**
	 * @param os an OutputStream
	 */
	public BitOutputStream(OutputStream os) {
		this.os = os;
		this.buffer = 0;
		this.bitCntr = 0;
	}

	/**
	 * @param bit the bit (0/1) which will be the next one written
	 * @throws java.io.IOException
	 */
	public void writeBit(int bit) throws IOException {
	  // Shifts the earlier bits left. The bit must be 0 or 1, so writing 1,0,1 leaves 5 in the
	  // buffer.
	  buffer = 2*buffer + bit;
		bitCntr++;
		
		// a full byte has been collected: write it out
		if ( bitCntr == BITS_PER_BYTE ) { 
	  	os.write(buffer);
			bitCntr = 0;
			buffer = 0;
		}
	}

	/**
	 * flushes the internal buffer of this Bitstream by writing
	 * out bits until the internal bit counter is zero again.
	 * @throws java.io.IOException
	 */
	public void flush() throws IOException {
		// Zero padding: after 1,0,1, the five added zeros emit the byte 160 (10100000).
		while ( bitCntr != 0 ) {
			writeBit(0);
		}
		os.flush();
	}

	/**
	 * calls flush() on and closes the Bitstream.
	 * @throws java.io.IOException
	 */
	public void close() throws IOException {
		flush();
		os = null;
	}	
}
