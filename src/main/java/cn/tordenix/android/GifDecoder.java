/*
 * Decodes on a thread begun by start(), drawing each image onto the full-screen image buffer and
 * adding a bitmap of that buffer to the frames list. A graphic control block sets delay,
 * transparency and disposal for the next image only, and readImage applies the previous image's
 * disposal before drawing. The frames list is locked on its own monitor, so the view can poll
 * getFrame and nextFrame while decoding goes on. Once stop() is called, no more callbacks are
 * sent.
 */
package cn.tordenix.android;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * GifDecoder decodes a GIF87a/89a stream on its own thread into full-size
 * frames. It reports through its StatusCallback: 1 when the first frame is
 * ready, the frame's number as each later one is ready, -1 when the file is
 * done; success is false when the stream is not a GIF or breaks off.
 */
public class GifDecoder implements Runnable {

	private static final int MAX_CODES = 4096;

	public int width;
	public int height;

	private InputStream in;
	private StatusCallback callback;
	private Thread thread;
	/**
	 * Volatile so that a stop() from another thread is seen by the decode loop and the callback
	 * checks.
	 */
	private volatile boolean stopped = false;

	private final ArrayList<FrameData> frames = new ArrayList<FrameData>();
	private int current = 0;

	private int[] globalTable;
	private int[] image;			// the logical screen as the frames build it up
	private int[] saved;			// the screen to go back to for disposal 3

	// graphic control of the next image
	private int delay = 100;
	private int transIndex = -1;
	private int dispose = 0;

	// the last image, for its disposal
	private int lastDispose = 0;
	private int lastX, lastY, lastW, lastH;

	/**
	 * Holds one data sub-block, whose length is a single byte, so at most 255 bytes.
	 */
	private final byte[] block = new byte[256];

	public GifDecoder(InputStream in, StatusCallback callback) {
		this.in = new BufferedInputStream(in);
		this.callback = callback;
	}

	public final void start() {
		thread = new Thread(this);
		thread.start();
	}

	public final void stop() {
		stopped = true;
		if (thread != null) {
			thread.interrupt();
		}
	}

	public final int getFrameCount() {
		synchronized (frames) {
			return frames.size();
		}
	}

	public final Bitmap getFrame() {
		synchronized (frames) {
			return frames.isEmpty() ? null : frames.get(current).bitmap;
		}
	}

	public final FrameData nextFrame() {
		synchronized (frames) {
			// Wraps after the last frame, e.g. with 3 frames current goes 2 to 0; call only once
			// getFrameCount() is above zero, since the modulo is by the list size.
			current = (current + 1) % frames.size();
			return frames.get(current);
		}
	}

	@Override
	public void run() {
		boolean success;
		try {
			success = decode();
		} catch (IOException e) {
			success = false;
		} catch (RuntimeException e) {
			success = false;
		}
		try {
			in.close();
		} catch (IOException e) {
		}
		// The closing status -1 goes out whether or not decoding succeeded.
		if (!stopped) {
			callback.onStatus(success, -1);
		}
	}

	private boolean decode() throws IOException {
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char) read();
		}
		if (!id.equals("GIF87a") && !id.equals("GIF89a")) {
			return false;
		}
		width = readShort();
		height = readShort();
		int packed = read();
		read();		// background colour index
		read();		// pixel aspect ratio
		if ((packed & 0x80) != 0) {
			// The low three bits n give 2^(n+1) entries, e.g. 5 gives 2 << 5 = 64 colours.
			globalTable = readColorTable(2 << (packed & 7));
		}
		image = new int[width * height];
		while (!stopped) {
			// 0x2C starts an image, 0x21 an extension, and 0x3B ends the file; any other byte
			// fails.
			int code = read();
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				if (read() == 0xF9) {
					readGraphicControl();
				} else {
					skipBlocks();
				}
			} else if (code == 0x3B) {
				// The trailer counts as success only if at least one frame was made.
				return getFrameCount() > 0;
			} else {
				return false;
			}
		}
		return false;
	}

	private void readGraphicControl() throws IOException {
		read();		// block size
		int packed = read();
		dispose = (packed & 0x1C) >> 2;
		// Delays are stored in hundredths of a second, e.g. 7 becomes 70 ms; zero falls back to
		// 100 ms.
		int time = readShort() * 10;
		delay = time > 0 ? time : 100;
		int index = read();
		transIndex = (packed & 1) != 0 ? index : -1;
		read();		// block terminator
	}

	private void readImage() throws IOException {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = read();
		boolean interlace = (packed & 0x40) != 0;
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		if (table == null) {
			throw new IOException("no colour table");
		}
		byte[] pixels = decodeImageData(iw * ih);

		// dispose of the last image
		if (lastDispose == 2) {
			// Disposal 2 clears the last image's rectangle to 0 (transparent), clipped to the
			// screen.
			for (int y = lastY; y < lastY + lastH && y < height; y++) {
				for (int x = lastX; x < lastX + lastW && x < width; x++) {
					image[y * width + x] = 0;
				}
			}
		} else if (lastDispose == 3 && saved != null) {
			System.arraycopy(saved, 0, image, 0, image.length);
		}
		// The snapshot is taken after the last image is disposed of and before this one is drawn,
		// so the next image can go back to it.
		if (dispose == 3) {
			saved = image.clone();
		}

		// Interlaced rows come in four passes, e.g. 10 rows are drawn as 0,8,4,2,6,1,3,5,7,9.
		int pass = 1, inc = 8, iline = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				if (iline >= ih) {
					pass++;
					if (pass == 2) {
						iline = 4;
					} else if (pass == 3) {
						iline = 2;
						inc = 4;
					} else {
						iline = 1;
						inc = 2;
					}
				}
				line = iline;
				iline += inc;
			}
			int y = iy + line;
			if (y >= height) {
				continue;
			}
			for (int j = 0; j < iw && ix + j < width; j++) {
				int index = pixels[i * iw + j] & 0xff;
				// Transparent pixels leave what is under them, and indexes past the table are
				// skipped.
				if (index != transIndex && index < table.length) {
					image[y * width + ix + j] = table[index];
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888);
		int count;
		synchronized (frames) {
			frames.add(new FrameData(bitmap, delay));
			count = frames.size();
		}
		// Keep this image's area and disposal for the next image, then reset the graphic control
		// values.
		lastDispose = dispose;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		delay = 100;
		transIndex = -1;
		dispose = 0;
		if (!stopped) {
			// Status is the frame count, so 1 means the first frame is ready.
			callback.onStatus(true, count);
		}
	}

	/**
	 * Decodes the LZW data of one image into its colour indexes.
	 */
	private byte[] decodeImageData(int count) throws IOException {
		byte[] pixels = new byte[count];
		// E.g. a minimum code size of 8 gives clear 256, end 257, first free code 258 and 9-bit
		// codes.
		int dataSize = read();
		int clear = 1 << dataSize;
		int end = clear + 1;
		int available = clear + 2;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int oldCode = -1;
		int first = 0;
		// Each table code is its prefix code plus one last byte; stack holds a string's bytes in
		// reverse.
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		for (int code = 0; code < clear; code++) {
			suffix[code] = (byte) code;
		}
		int datum = 0, bits = 0, top = 0, blockSize = 0, bi = 0;
		boolean ended = false;
		int pi = 0;
		while (pi < count) {
			if (top == 0) {
				// Bits are taken low-first from the sub-blocks, and a zero-length block marks the
				// end of the data.
				while (bits < codeSize && !ended) {
					if (bi == blockSize) {
						blockSize = readBlock();
						bi = 0;
						ended = blockSize == 0;
						continue;
					}
					datum |= (block[bi++] & 0xff) << bits;
					bits += 8;
				}
				// The data ran out, so the remaining pixels stay at index 0.
				if (bits < codeSize) {
					break;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code > available || code == end) {
					break;
				}
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				// The first code after a clear is a plain colour index.
				if (oldCode == -1) {
					stack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// The code is not in the table yet, so its string is the previous string plus that
				// string's first byte.
				if (code == available) {
					stack[top++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				stack[top++] = (byte) first;
				if (available < MAX_CODES) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					// Codes widen when the next free code reaches a power of two, e.g. at 512 they
					// go from 9 to 10 bits and the mask from 511 to 1023, up to 12 bits.
					if ((available & codeMask) == 0 && available < MAX_CODES) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			pixels[pi++] = stack[--top];
		}
		// Skip any leftover sub-blocks so the stream stands at the next block.
		if (!ended) {
			skipBlocks();
		}
		return pixels;
	}

	private int[] readColorTable(int size) throws IOException {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			// RGB triplets become opaque ARGB colours.
			table[i] = 0xFF000000 | (read() << 16) | (read() << 8) | read();
		}
		return table;
	}

	private int readBlock() throws IOException {
		int size = read();
		for (int n = 0; n < size; n++) {
			block[n] = (byte) read();
		}
		return size;
	}

	private void skipBlocks() throws IOException {
		while (readBlock() > 0) {
		}
	}

	private int readShort() throws IOException {
		return read() | (read() << 8);
	}

	private int read() throws IOException {
		int b = in.read();
		if (b == -1) {
			throw new EOFException();
		}
		return b;
	}
}
