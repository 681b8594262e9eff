// Stand-in for the Bixolon Android SDK's BixolonPrinter (not served by any registry): builds ESC/POS commands for a
// Bixolon receipt printer and sends them over a Bluetooth serial (RFCOMM) socket; results go to the handler as the SDK's
// messages (4 connected device name, 5 toast on failure, 8 print complete).
package com.bixolon.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

public class BixolonPrinter {
	/** Debug logging switch of the SDK. */
	public static boolean D = false;

	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_PRINT_COMPLETE = 8;
	public static final String KEY_STRING_DEVICE_NAME = "device_name";
	public static final String KEY_STRING_TOAST = "toast";

	public static final int ALIGNMENT_LEFT = 0;
	public static final int ALIGNMENT_CENTER = 1;
	public static final int ALIGNMENT_RIGHT = 2;

	public static final int FONT_A = 0;
	public static final int FONT_B = 1;
	public static final int FONT_C = 2;

	// Character size as the ESC/POS "GS !" byte: width in the high nibble, height in the low one.
	public static final int TEXT_SIZE_HORIZONTAL1 = 0x00;
	public static final int TEXT_SIZE_HORIZONTAL2 = 0x10;
	public static final int TEXT_SIZE_HORIZONTAL3 = 0x20;
	public static final int TEXT_SIZE_HORIZONTAL4 = 0x30;
	public static final int TEXT_SIZE_HORIZONTAL5 = 0x40;
	public static final int TEXT_SIZE_HORIZONTAL6 = 0x50;
	public static final int TEXT_SIZE_HORIZONTAL7 = 0x60;
	public static final int TEXT_SIZE_HORIZONTAL8 = 0x70;
	public static final int TEXT_SIZE_VERTICAL1 = 0x00;
	public static final int TEXT_SIZE_VERTICAL2 = 0x01;
	public static final int TEXT_SIZE_VERTICAL3 = 0x02;
	public static final int TEXT_SIZE_VERTICAL4 = 0x03;
	public static final int TEXT_SIZE_VERTICAL5 = 0x04;
	public static final int TEXT_SIZE_VERTICAL6 = 0x05;
	public static final int TEXT_SIZE_VERTICAL7 = 0x06;
	public static final int TEXT_SIZE_VERTICAL8 = 0x07;

	public static final int BAR_CODE_TEXT_POSITION_NONE = 0;
	public static final int BAR_CODE_TEXT_POSITION_ABOVE = 1;
	public static final int BAR_CODE_TEXT_POSITION_BELOW = 2;

	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final Handler handler;
	private final Handler worker;
	private final boolean ownWorker;
	private final ByteArrayOutputStream commands = new ByteArrayOutputStream();
	private BluetoothSocket socket;
	private boolean pageMode;

	/**
	 * @param looper the looper the device work runs on; null gives the SDK its own thread
	 */
	public BixolonPrinter(Context context, Handler handler, Looper looper) {
		this.handler = handler;
		ownWorker = looper == null;
		if (looper == null) {
			android.os.HandlerThread thread = new android.os.HandlerThread("BixolonPrinter");
			thread.start();
			looper = thread.getLooper();
		}
		worker = new Handler(looper);
	}

	/**
	 * Only a device name or a toast is reported, while the SDK also sends MESSAGE_STATE_CHANGE
	 * messages as the connection state moves.
	 */
	public void connect(final String address) {
		worker.post(new Runnable() {
			@Override
			public void run() {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				if (adapter == null || !adapter.isEnabled()) {
					toast("Bluetooth is not available");
					return;
				}
				try {
					BluetoothDevice device = adapter.getRemoteDevice(address);
					BluetoothSocket s = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
					s.connect();
					synchronized (BixolonPrinter.this) {
						socket = s;
					}
					String name = device.getName();
					Message msg = handler.obtainMessage(MESSAGE_DEVICE_NAME);
					Bundle data = new Bundle();
					data.putString(KEY_STRING_DEVICE_NAME, name != null ? name : address);
					msg.setData(data);
					handler.sendMessage(msg);
				} catch (IOException | RuntimeException e) {
					toast("Unable to connect device");
				}
			}
		});
	}

	public void initialize() {
		synchronized (commands) {
			commands.reset();
			pageMode = false;
			put(0x1B, 0x40);
		}
	}

	public void setPageMode() {
		pageMode = true;
		put(0x1B, 0x4C);
	}

	public void setPrintArea(int x, int y, int width, int height) {
		put(0x1B, 0x57, x & 0xFF, x >> 8 & 0xFF, y & 0xFF, y >> 8 & 0xFF, width & 0xFF, width >> 8 & 0xFF,
				height & 0xFF, height >> 8 & 0xFF);
	}

	public void setPrintDirection(int direction) {
		put(0x1B, 0x54, direction);
	}

	public void setAbsolutePrintPosition(int position) {
		put(0x1B, 0x24, position & 0xFF, position >> 8 & 0xFF);
	}

	public void setAbsoluteVerticalPrintPosition(int position) {
		put(0x1D, 0x24, position & 0xFF, position >> 8 & 0xFF);
	}

	/**
	 * Selects the printer's character code table for double-byte text.
	 */
	public void setDoubleByteEncodeing(int codeTable) {
		put(0x1B, 0x74, codeTable);
	}

	/**
	 * getResponse is ignored here, as in the other print calls below. The SDK answers a true value
	 * with MESSAGE_PRINT_COMPLETE, which this stub sends only from formFeed.
	 */
	public void printText(String text, int alignment, int font, int size, boolean getResponse) {
		put(0x1B, 0x61, alignment);
		put(0x1B, 0x4D, font);
		put(0x1D, 0x21, size);
		// Text always goes out as UTF-8 bytes, whatever table setDoubleByteEncodeing chose, while
		// the SDK encodes text by the selected code page.
		put(text.getBytes(Charset.forName("UTF-8")));
	}

	public void print1dBarcode(String data, int barCodeSystem, int alignment, int width, int height,
			int characterPosition, boolean getResponse) {
		byte[] bytes = data.getBytes(Charset.forName("US-ASCII"));
		put(0x1B, 0x61, alignment);
		put(0x1D, 0x48, characterPosition);
		put(0x1D, 0x77, width);
		put(0x1D, 0x68, height);
		put(0x1D, 0x6B, barCodeSystem, bytes.length);
		put(bytes);
		put(0x0A);
	}

	/**
	 * @param model the QR model byte (50 is model 2)
	 * @param size the module size in dots
	 */
	public void printQrCode(String data, int alignment, int model, int size, boolean getResponse) {
		byte[] bytes = data.getBytes(Charset.forName("UTF-8"));
		int length = bytes.length + 3;
		put(0x1B, 0x61, alignment);
		put(0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, model, 0x00);
		put(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, size);
		put(0x1D, 0x28, 0x6B, length & 0xFF, length >> 8 & 0xFF, 0x31, 0x50, 0x30);
		put(bytes);
		put(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30);
	}

	/**
	 * Prints the bitmap scaled to width dots as a raster image; level (0-100) is the brightness, the
	 * higher the fewer pixels print black.
	 */
	public void printBitmap(Bitmap bitmap, int alignment, int width, int level, boolean getResponse) {
		if (bitmap == null || width <= 0) {
			return;
		}
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		int bytesPerRow = (width + 7) / 8;
		int threshold = 255 * (100 - level) / 100;
		put(0x1B, 0x61, alignment);
		put(0x1D, 0x76, 0x30, 0x00, bytesPerRow & 0xFF, bytesPerRow >> 8 & 0xFF, height & 0xFF, height >> 8 & 0xFF);
		byte[] row = new byte[bytesPerRow];
		for (int y = 0; y < height; y++) {
			java.util.Arrays.fill(row, (byte) 0);
			for (int x = 0; x < width; x++) {
				int pixel = scaled.getPixel(x, y);
				int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
				if (Color.alpha(pixel) > 127 && luminance < threshold) {
					row[x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
			put(row);
		}
	}

	/**
	 * Ends the job (prints the page in page mode, else feeds a line) and sends everything built
	 * since initialize to the printer.
	 */
	public void formFeed(final boolean getResponse) {
		final byte[] job;
		synchronized (commands) {
			put(pageMode ? 0x0C : 0x0A);
			job = commands.toByteArray();
			commands.reset();
		}
		worker.post(new Runnable() {
			@Override
			public void run() {
				BluetoothSocket s;
				synchronized (BixolonPrinter.this) {
					s = socket;
				}
				if (s == null || !s.isConnected()) {
					toast("Printer is not connected");
					return;
				}
				try {
					s.getOutputStream().write(job);
					s.getOutputStream().flush();
					if (getResponse) {
						handler.sendEmptyMessage(MESSAGE_PRINT_COMPLETE);
					}
				} catch (IOException e) {
					toast("Print failed: " + e.getMessage());
				}
			}
		});
	}

	public void shutDown() {
		BluetoothSocket s;
		synchronized (this) {
			s = socket;
			socket = null;
		}
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				throw new IllegalStateException("Close failed", e);
			}
		}
		if (ownWorker) {
			worker.getLooper().quitSafely();
		}
	}

	private void toast(String text) {
		Message msg = handler.obtainMessage(MESSAGE_TOAST);
		Bundle data = new Bundle();
		data.putString(KEY_STRING_TOAST, text);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private void put(int... bytes) {
		synchronized (commands) {
			for (int b : bytes) {
				commands.write(b);
			}
		}
	}

	private void put(byte[] bytes) {
		synchronized (commands) {
			commands.write(bytes, 0, bytes.length);
		}
	}
}
