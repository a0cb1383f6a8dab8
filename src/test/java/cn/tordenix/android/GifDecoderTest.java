/*
 * Builds small GIF files byte by byte and checks the statuses GifDecoder reports and the frames it
 * returns. decode starts a decoder on a stream, records each callback as "success status", and
 * polls up to about five seconds for a status of -1 before the frames are read. The second test
 * also gives an AdAnimView a truncated GIF and sets its listener only after the failure, to check
 * that a late listener still hears onError.
 */
package cn.tordenix.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {

	private static final int YELLOW = Color.YELLOW;

	/** LZW data with codes of 3 bits: a clear code before every two pixels keeps the code size. */
	private static void image(ByteArrayOutputStream gif, int[] pixels) {
		// With minimum code size 2, codes 0 to 3 are colours, 4 is clear and 5 is end. Clearing
		// before every two pixels keeps the next free code below 8, so every code fits in 3 bits.
		List<Integer> codes = new ArrayList<Integer>();
		for (int i = 0; i < pixels.length; i++) {
			if (i % 2 == 0) {
				codes.add(4);
			}
			codes.add(pixels[i]);
		}
		codes.add(5);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int bits = 0, count = 0;
		// Codes are packed least significant bit first, and each full byte is written and shifted
		// out. For pixels 0, 0 the codes 4, 0, 0 reach 9 bits and write byte 0x04, leaving one
		// zero bit.
		for (int code : codes) {
			bits |= code << count;
			for (count += 3; count >= 8; count -= 8, bits >>= 8) {
				data.write(bits & 0xff);
			}
		}
		// The remaining bits, fewer than 8, go out as a last partial byte.
		if (count > 0) {
			data.write(bits);
		}
		// Minimum code size 2, then one sub-block whose length byte is the data size, so the data
		// must stay under 256 bytes, then the 0 terminator.
		gif.write(2);
		gif.write(data.size());
		gif.write(data.toByteArray(), 0, data.size());
		gif.write(0);
	}

	private static void write(ByteArrayOutputStream out, int... bytes) {
		for (int b : bytes) {
			out.write(b);
		}
	}

	/**
	 * 4x5, global colours red, green, blue, black. Frame 1: rows red, green, blue, red, green, 100 ms.
	 * Frame 2: interlaced, local colours (-, yellow), index 0 transparent, 250 ms.
	 */
	private static byte[] twoFrames() {
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		gif.write("GIF89a".getBytes(), 0, 6);
		// The screen is 4x5, stored little-endian. Flags 0x81 mark a global colour table of
		// 2^(1+1) = 4 entries.
		write(gif, 4, 0, 5, 0, 0x81, 0, 0);
		write(gif, 255, 0, 0, 0, 255, 0, 0, 0, 255, 0, 0, 0);
		// Graphic control: flags 0x04 set disposal 1, and a delay of 10 hundredths gives 100 ms
		// with no transparency.
		write(gif, 0x21, 0xF9, 4, 0x04, 10, 0, 0, 0);
		// Image at 0,0, size 4x5, with no local table and no interlace.
		write(gif, 0x2C, 0, 0, 0, 0, 4, 0, 5, 0, 0);
		image(gif, new int[] {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 0, 0, 0, 0, 1, 1, 1, 1});
		// A comment extension, which the decoder must skip before the next control block.
		write(gif, 0x21, 0xFE, 2, 'h', 'i', 0);
		// Flags 0x01 make index 0 transparent; a delay of 25 gives 250 ms.
		write(gif, 0x21, 0xF9, 4, 0x01, 25, 0, 0, 0);
		// Flags 0xC0 mark a local table of 2^(0+1) = 2 entries and interlaced rows.
		write(gif, 0x2C, 0, 0, 0, 0, 4, 0, 5, 0, 0xC0);
		write(gif, 255, 255, 255, 255, 255, 0);
		// rows in interlaced order 0, 4, 2, 1, 3
		image(gif, new int[] {1, 1, 1, 1, 1, 1, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0});
		// Trailer byte that ends the stream.
		gif.write(0x3B);
		return gif.toByteArray();
	}

	/**
	 * Written from the decoder's callback and read by the test thread, so additions lock the list.
	 */
	private final List<String> statuses = new ArrayList<String>();

	private GifDecoder decode(byte[] data) throws InterruptedException {
		GifDecoder decoder = new GifDecoder(new ByteArrayInputStream(data), (success, status) -> {
			synchronized (statuses) {
				statuses.add(success + " " + status);
			}
		});
		decoder.start();
		// Stops at the first status ending in -1, after at most 500 × 10 ms.
		for (int i = 0; i < 500 && !statuses.toString().contains(" -1"); i++) {
			Thread.sleep(10);
		}
		return decoder;
	}

	private static int[] row(Bitmap frame, int y) {
		int[] row = new int[frame.getWidth()];
		for (int x = 0; x < row.length; x++) {
			row[x] = frame.getPixel(x, y);
		}
		return row;
	}

	@Test
	public void decodesTheFramesWithTheirColoursAndDelays() throws Exception {
		GifDecoder decoder = decode(twoFrames());
		assertEquals(Arrays.asList("true 1", "true 2", "true -1"), statuses);
		assertEquals(4, decoder.width);
		assertEquals(5, decoder.height);
		assertEquals(2, decoder.getFrameCount());
		Bitmap first = decoder.getFrame();
		assertEquals(4, first.getWidth());
		assertArrayEquals(new int[] {Color.RED, Color.RED, Color.RED, Color.RED}, row(first, 0));
		assertArrayEquals(new int[] {Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE}, row(first, 2));

		// Stream rows go to rows 0, 4, 2, 1, 3, and transparent index 0 lets frame one show
		// through. So row 4 is yellow, yellow, then green from frame one, and row 2 alternates
		// yellow and blue. Rows 1 and 3 are all transparent and keep frame one's green and red.
		FrameData second = decoder.nextFrame();
		assertEquals(250, second.delay);
		assertArrayEquals(new int[] {YELLOW, YELLOW, YELLOW, YELLOW}, row(second.bitmap, 0));
		assertArrayEquals(new int[] {Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN}, row(second.bitmap, 1));
		assertArrayEquals(new int[] {YELLOW, Color.BLUE, YELLOW, Color.BLUE}, row(second.bitmap, 2));
		assertArrayEquals(new int[] {Color.RED, Color.RED, Color.RED, Color.RED}, row(second.bitmap, 3));
		assertArrayEquals(new int[] {YELLOW, YELLOW, Color.GREEN, Color.GREEN}, row(second.bitmap, 4));

		// A third call wraps back to frame one: delay 100, and pixel (3,3) is red, as in row 3 of
		// that frame.
		FrameData wrapped = decoder.nextFrame();
		assertEquals(100, wrapped.delay);
		assertEquals(Color.RED, wrapped.bitmap.getPixel(3, 3));
	}

	@Test
	public void aBrokenOrForeignStreamFailsAndTheViewHearsOnError() throws Exception {
		byte[] gif = twoFrames();
		// Dropping the last 12 bytes leaves frame one whole but breaks frame two. Status 1 still
		// arrives, the last status is false -1, and one frame is kept.
		GifDecoder broken = decode(Arrays.copyOf(gif, gif.length - 12));
		assertEquals("true 1", statuses.get(0));
		assertEquals("false -1", statuses.get(statuses.size() - 1));
		assertEquals(1, broken.getFrameCount());
		statuses.clear();
		// The PNG signature is not a GIF: the only status is false -1, and there is no frame.
		GifDecoder foreign = decode("\u0089PNG\r\n\u001a\n".getBytes("ISO-8859-1"));
		assertEquals(Arrays.asList("false -1"), statuses);
		assertNull(foreign.getFrame());

		AdAnimView view = new AdAnimView(RuntimeEnvironment.getApplication());
		// Twenty bytes end inside the global colour table, since the header, screen and table need
		// 6 + 7 + 12 = 25 bytes.
		view.setInputStream(new ByteArrayInputStream(Arrays.copyOf(gif, 20)));
		// result is private, so it is read by reflection until the decoder has reported.
		for (int i = 0; i < 500 && (int) ReflectionHelpers.getField(view, "result") == 0; i++) {
			Thread.sleep(10);
		}
		final String[] heard = new String[1];
		// The listener arrives after the failure, so setLoadListener must replay the stored result
		// and call onError before it returns.
		view.setLoadListener(new GifLoadListener() {
			public void onReady() {
				heard[0] = "ready";
			}

			public void onError() {
				heard[0] = "error";
			}
		});
		assertEquals("error", heard[0]);
	}
}
