/*
 * Wraps a DataInput and swaps the byte order of the short, char, int, long, float and double
 * reads, turning DataInput's big-endian values into little-endian ones. Single-byte reads, skips
 * and byte-array reads pass straight through, because byte order does not affect them.
 */
package com.landatro.javase.io;

import java.io.DataInput;
import java.io.IOException;

/**
 * ReverseDataInput is a wrapper of DataInput which reverses the byte order of multi-byte numeric values.
 */
public class ReverseDataInput implements DataInput
{
	/**
	 * Every method reads from this source, so its position advances exactly as it would with
	 * direct reads.
	 */
	DataInput parent;

	public ReverseDataInput(DataInput parent) {
		this.parent = parent;
	}

	@Override
	public void readFully(byte[] b) throws IOException {
		parent.readFully(b);
	}

	@Override
	public void readFully(byte[] b, int off, int len) throws IOException {
		parent.readFully(b, off, len);
	}

	@Override
	public int skipBytes(int n) throws IOException {
		return parent.skipBytes(n);
	}

	@Override
	public boolean readBoolean() throws IOException {
		return parent.readBoolean();
	}

	@Override
	public byte readByte() throws IOException {
		return parent.readByte();
	}

	@Override
	public int readUnsignedByte() throws IOException {
		return parent.readUnsignedByte();
	}

	@Override
	public short readShort() throws IOException {
		// Swaps the two bytes of the signed value, so the result's sign comes from the second byte
		// read.
		return Short.reverseBytes(parent.readShort());
	}

	@Override
	public int readUnsignedShort() throws IOException {
		// The cast keeps all 16 bits, and char is unsigned, so the result stays in 0 to 65535. For
		// example, bytes 0x01 0x02 read as 258 and reverse to 513.
		return Character.reverseBytes((char) parent.readUnsignedShort());
	}

	@Override
	public char readChar() throws IOException {
		return Character.reverseBytes(parent.readChar());
	}

	@Override
	public int readInt() throws IOException {
		return Integer.reverseBytes(parent.readInt());
	}

	@Override
	public long readLong() throws IOException {
		return Long.reverseBytes(parent.readLong());
	}

	@Override
	public float readFloat() throws IOException {
		return Float.intBitsToFloat(Integer.reverseBytes(parent.readInt()));
	}

	@Override
	public double readDouble() throws IOException {
		return Double.longBitsToDouble(Long.reverseBytes(parent.readLong()));
	}

	@Override
	public String readLine() throws IOException {
		// TODO: how to reverse this?
		return parent.readLine();
	}

	@Override
	public String readUTF() throws IOException {
		// TODO: how to reverse this?
		return parent.readUTF();
	}

}
