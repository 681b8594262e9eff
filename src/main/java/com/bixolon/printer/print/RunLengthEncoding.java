package com.bixolon.printer.print;

import android.util.Log;

import com.bixolon.printer.BixolonPrinter;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * RunLengthEncoding class
 * This class is used to compress Bitmap data to be printed.
 */
public class RunLengthEncoding {
	private static final String TAG = RunLengthEncoding.class.getSimpleName();
	
	/**
	 * First header of every band; its trailing zero bytes are sent as they are.
	 */
	private static byte RLE_COMMAND1[] = { 0x08, 0x43, 0x52, 0x00, 0x00, 0x00, 0x00, 0x00 };
	private static byte RLE_COMMAND3[] = { 0x08, 0x43, 0x52, (byte) 0xFF, 0x00 };
	private static int HEIGHT_OFFSET = 600;
	private static int CAPACITY = 172032;
	
	/**
	 * Compresses data.
	 * 
	 * @param data data to compress
	 * @param width width of data
	 * @param height height of data
	 * @return compressed data
	 */
	public static byte[] encode(byte[] data, int width, int height) {
		// The output has a fixed size. Compressed data longer than CAPACITY makes put throw
		// BufferOverflowException.
		ByteBuffer b = ByteBuffer.allocate(CAPACITY);
		int length;
		// Bytes per row, rounded up because each byte holds 8 pixels. For example, a width of 576
		// gives 72 and a width of 570 gives 72.
		if(width % 8  == 0)
			length = width / 8;
		else
			length = width / 8 + 1;
		
		// addressOffset is the end of the current band in data, and rleAddressOffset is its start.
		// Each band is compressed only within these bounds.
		int addressOffset = 0;
		int rleAddressOffset = 0;
		boolean first = true;
		// The first band is 600 rows and every later band is 300 rows.
		int rows = HEIGHT_OFFSET;
		
		while(height > 0) {
			if(height > rows) {
				b.put(RLE_COMMAND1);
				
				int packetLength = length * 8;
				// Values are written low byte first. For example, packetLength 576 is written as
				// 64 then 2.
				b.put((byte) (packetLength % 256));
				b.put((byte) (packetLength / 256));
				b.put((byte) (rows % 256));
				b.put((byte) (rows / 256));
				
				int rlePacketLength = length * rows;
				addressOffset += rlePacketLength;
				
				if(BixolonPrinter.D)
					Log.d(TAG, "compress(" + data + ", " + b.position() + ", " + rlePacketLength + ", " + rleAddressOffset + ", " + addressOffset + ")");
				// compress returns the band length, so rleAddressOffset lands on the start of the
				// next band.
				rleAddressOffset += compress(data, b, rlePacketLength, rleAddressOffset, addressOffset);
				
				b.put(RLE_COMMAND3);
							
				height -= rows;
				if(first) {
					first = false;
					rows = 300;
				}
			} else {
				// The last band holds the remaining rows, which can be all of them when height is
				// at most 600.
				b.put(RLE_COMMAND1);
				
				int packetLength = length * 8;
				b.put((byte) (packetLength % 256));
				b.put((byte) (packetLength / 256));
				b.put((byte) (height % 256));
				b.put((byte) (height / 256));
				
				int rlePacketLength = height * length;
				addressOffset += rlePacketLength;
						
				rleAddressOffset += compress(data, b, rlePacketLength, rleAddressOffset, addressOffset);
				
				b.put(RLE_COMMAND3);
				
				height = 0;
			}
		}
		byte b1[] = Arrays.copyOfRange(b.array(), 0, b.position());
		
		if(BixolonPrinter.D)
			Log.i(TAG, "New array lenght: " + b1.length);
		
		return b1;
	}
	
	/**
	 * Compresses data.
	 * 
	 * @param data original data
	 * @param buffer destination for compressed data
	 * @param length length of original data
	 * @param rleAddressStart start address of original data
	 * @param addressEnd end address of original data
	 * @return size of original data handled 
	 */
	private static int compress(byte[] data, ByteBuffer buffer, int length, int rleAddressStart, int addressEnd) {
		int i;
		for(i = 0; i < length; i++) {
			int count;
			if(data[i + rleAddressStart] == 0x00) {
				count = getCodeCount(data, (byte) 0x00, i + rleAddressStart, addressEnd);
				buffer.put((byte) 0x00);
				buffer.put((byte) count);
				
				// This skips the rest of the run, because the loop's own increment adds the last
				// 1.
				i += (count - 1);
			} else if((data[i + rleAddressStart] & 0xFF) == 0xFF) {
				count = getCodeCount(data, (byte) 0xFF, i + rleAddressStart, addressEnd);
				buffer.put((byte) 0xFF);
				buffer.put((byte) count);
				
				i += (count - 1);
			}else
				buffer.put(data[i + rleAddressStart]);
		}
		
		return i;
	}
		
	/**
	 * Counts consecutive bytes equal to type, at most 255.
	 */
	private static int getCodeCount(byte[] data, byte type, int addressStart, int addressEnd) {
		int i;
		int count = 0;
		
		i = addressStart;
		while(i < addressEnd) {
			if(type == data[i]) {
				count++;
				if(count == 0xFF)
					return count;
			} else
				break;
			
			i = addressStart + count;
		}
		
		return count;
	}
}
