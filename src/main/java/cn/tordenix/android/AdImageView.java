/*
 * Shows one of several bundled assets, chosen by the integer type given to the constructor: type 1
 * is a translucent black background, types 2 and 4 draw a PNG bitmap, and types 3 and 6 play a GIF
 * asset. GIF decoding starts in the constructor. The GifDecoder reports progress back through
 * onStatus, which stores the newest frame and posts a redraw message to the handler, or starts a
 * RefreshThread. onLayout records the view size, computes the GIF target rectangle and rescales
 * the PNG bitmaps, and onDraw depends on those values.
 */
package cn.tordenix.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class AdImageView extends View implements StatusCallback {
	private static final Logger logger = new Logger(
			AdImageView.class.getSimpleName());

	/**
	 * bitmap holds the PNG for types 2 and 4, and onLayout replaces it with a scaled copy.
	 * frameBitmap holds the newest GIF frame, set by onStatus or fetched lazily in onDraw.
	 */
	Bitmap bitmap = null;
	Bitmap frameBitmap = null;

	boolean enabled = true;
	boolean paused = false;

	/**
	 * Both stay -1 until onLayout sets them to the GIF edge length for type 3; onDraw checks
	 * scaleMode != -1 to decide whether to stretch the frame into bounds.
	 */
	private int scaleMode = -1;
	private int rectSize = -1;
	private int logoWidth = 0;
	private int logoHeight = 0;
	private Rect bounds = null;
	private boolean loaded = false;
	/**
	 * Ad height in pixels, set only for type 3; it chooses both the GIF asset and its drawn size
	 * in onLayout.
	 */
	private int screenHeight = 0;

	private RefreshThread playThread = null;

	/**
	 * Selects which branch of onStatus runs; nothing in this class reassigns it.
	 */
	private DecodeMode decodeMode = DecodeMode.SYNC_DECODER;

	GifDecoder gifDecoder = null;
	int width;
	int height;
	Handler handler;

	/**
	 * Returns null if the asset cannot be opened, so callers that cast the result and call
	 * getBitmap need the asset to exist.
	 */
	private static Drawable loadAsset(Context context, String assetName) {
		BitmapDrawable drawable = null;
		try {
			InputStream is = context.getAssets().open(assetName);
			drawable = new BitmapDrawable(BitmapFactory.decodeStream(is));
			is.close();
			return drawable;
		} catch (IOException e) {
			logger.e("Assert" + assetName + "Error");
		}
		return drawable;
	}

	/**
	 * The cast truncates, so 25 dip at density 1.5 gives 37.5, returned as 37.
	 */
	private static int dipToPixels(Context context, float dip) {
		float f = context.getResources().getDisplayMetrics().density;
		return (int) (f * dip);
	}

	/**
	 * Sends an empty message to the handler built in the constructor for this view; nothing is
	 * sent while handler is null.
	 */
	private void postRedraw() {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	}

	int type;

	public AdImageView(Context context, int type) {
		super(context);
		this.type = type;
		handler = new RefreshHandler(this);
		switch (this.type) {
		default:
			break;
		case 1:
			setBackgroundColor(Color.BLACK);
			getBackground().setAlpha(40);
			break;
		case 2:
			this.bitmap = ((BitmapDrawable) loadAsset(context,
					"download_But.png")).getBitmap();
			break;
		case 3:
			try {
				int iPhoneHeight = TordenixAdView
						.stringToHeight(TordenixAdView.STR_SIZE);
				screenHeight = TordenixAdView.dip2px(context,
						iPhoneHeight);

				// Each size band has its own asset, so a height of 60 px falls in the 51–75 band
				// and loads download_75.gif.
				if (this.screenHeight <= 38) {
					InputStream is = context.getAssets().open(
							"download_38.gif");
					startDecoding(is);
				} else if (this.screenHeight > 38 && this.screenHeight <= 50) {
					InputStream is = context.getAssets().open(
							"download_50.gif");
					startDecoding(is);
				} else if (this.screenHeight > 50 && this.screenHeight <= 75) {
					InputStream is = context.getAssets().open(
							"download_75.gif");
					startDecoding(is);
				} else {
					InputStream is = context.getAssets().open(
							"download_100.gif");
					startDecoding(is);
				}
				logger.d("iScreenHeight:" + screenHeight);
				// Reached only when the asset opened without an IOException.
				loaded = true;
			} catch (IOException e) {
				logger.printExceptionStackTrace(e);
			}
			break;
		case 4:
			this.bitmap = ((BitmapDrawable) loadAsset(context, "logo.png"))
					.getBitmap();
			int i = this.bitmap.getWidth();
			int j = this.bitmap.getHeight();
			int adSize_h = 50;
			int adSize_w = 75;
			// Scales the logo by 50/75 using integer division, so a 150x90 logo becomes 100x60
			// dip, or 200x120 px at density 2.
			int w = i * adSize_h / adSize_w;
			int h = j * adSize_h / adSize_w;
			this.logoWidth = dipToPixels(context, w);
			this.logoHeight = dipToPixels(context, h);
			break;

		case 6:
			try {
				startDecoding(context.getAssets().open("login.gif"));
			} catch (IOException e) {
				logger.printExceptionStackTrace(e);
			}
			break;
		}
	}

	private void startDecoding(InputStream inputStream) {

		// Stops the earlier decoder first so that only one decoder feeds frames into this view's
		// callback.
		if (gifDecoder != null) {
			gifDecoder.stop();
			gifDecoder = null;
		}
		gifDecoder = new GifDecoder(inputStream, this);
		gifDecoder.start();
	}

	@Override
	public final void onStatus(boolean success, int status) {
		if (success) {
			if (gifDecoder != null) {
				switch (decodeMode) {
				case WAIT_FINISH:
					if (status == -1) {
						if (gifDecoder.getFrameCount() > 1) {
							// Unlike the other modes, this thread is not stored in playThread, so
							// each final status with several frames starts another thread.
							new RefreshThread(this, (byte) 0).start();
						} else {
							postRedraw();
						}
					}
					break;
				case SYNC_DECODER:
					if (status == 1) {
						frameBitmap = gifDecoder.getFrame();
						postRedraw();
					} else if (status == -1) {
						postRedraw();
					} else if (playThread == null) {
						playThread = new RefreshThread(this, (byte) 0);
						playThread.start();
					}
					break;
				case COVER:
					if (status == 1) {
						frameBitmap = gifDecoder.getFrame();
						postRedraw();
					} else if (status == -1) {
						if (gifDecoder.getFrameCount() > 1) {
							if (playThread == null) {
								playThread = new RefreshThread(this, (byte) 0);
								playThread.start();
							}
						} else {
							postRedraw();
						}
					}
					break;
				}
			} else
				logger.e("Decode Gif Failed");
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// The button sits 25 px from the right edge and is centred vertically: with height 50 and
		// a 36 px bitmap, dy = (50 - 36) / 2 = 7.
		if (this.type == 2 && bitmap != null) {
			int dx = width - bitmap.getWidth() - 25,
					dy = (height - bitmap.getHeight()) / 2;
			canvas.drawBitmap(bitmap, dx, dy, null);
			return;
		}

		if (this.type == 4 && bitmap != null) {
			int dx = width - bitmap.getWidth(), dy = height - bitmap.getHeight();
			canvas.drawBitmap(bitmap, dx, dy, null);
			return;
		}

		if ((this.type == 3 || this.type == 6) && gifDecoder != null) {
			// Before onStatus has delivered a frame, the current frame is taken straight from the
			// decoder.
			if (frameBitmap == null) {
				frameBitmap = gifDecoder.getFrame();
			}
			Bitmap localBitmap = frameBitmap;
			if (localBitmap != null) {
				// Restoring to the saved count undoes the padding translation so that later
				// drawing is not shifted.
				int flag = canvas.getSaveCount();
				canvas.save();
				canvas.translate(getPaddingLeft(), getPaddingTop());
				if (scaleMode != -1) {
					canvas.drawBitmap(localBitmap, null, bounds, null);
				} else {
					canvas.drawBitmap(localBitmap, 0.0F, 0.0F, null);
				}
				canvas.restoreToCount(flag);
			}
			return;
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		this.width = (right - left);
		this.height = (bottom - top);
		logger.d("onLayout leftm_iWidth" + this.width + "m_iHeight"
				+ this.height);
		int iFlag = 0;

		if (this.type == 3) {
			// gif size step chosen from the ad height
			if (this.screenHeight <= 38) {
				iFlag = 21;
			} else if (this.screenHeight > 38 && this.screenHeight <= 50) {
				iFlag = 28;
			} else if (this.screenHeight > 50 && this.screenHeight <= 75) {
				iFlag = 42;
			} else {
				iFlag = 55;
			}
			// With width 320, height 50 and iFlag 28: iLeft = 320 - 28 - 22/3 = 285 and iTop =
			// 22/4 = 5, which gives bounds (285,5)-(313,33).
			int iLeft = this.width - iFlag - (this.height - iFlag) / 3;
			int iTop = (this.height - iFlag) / 4;

			if (iFlag > 0) {
				scaleMode = iFlag;
				rectSize = iFlag;

				bounds = new Rect();
				bounds.left = iLeft;
				bounds.top = iTop;
				bounds.right = (bounds.left + iFlag);
				bounds.bottom = (iFlag + bounds.top);
			}
		}

		if (this.type == 2) {
			if (bitmap != null) {
				// Rescales to a square 73% of the view height, so height 50 gives 36x36. This runs
				// on every layout pass.
				int width = (int) (this.height * 0.73);
				int height = (int) (this.height * 0.73);
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
		} else if (this.type == 4) {
			if (bitmap != null) {
				int i = this.logoWidth;
				int j = this.logoHeight;
				logger.d("iHeight" + j + "iWeight" + i);
				bitmap = Bitmap.createScaledBitmap(bitmap, i, j, true);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		int desiredWidth = 1;
		int desiredHeight = 1;

		// The natural size is the GIF's size when a decoder exists, otherwise 1x1. Padding is then
		// added and the suggested minimum applied.
		if (gifDecoder != null) {
			desiredWidth = gifDecoder.width;
			desiredHeight = gifDecoder.height;
		}

		desiredWidth += paddingLeft + paddingRight;
		desiredHeight += paddingTop + paddingBottom;

		desiredWidth = Math.max(desiredWidth, getSuggestedMinimumWidth());
		desiredHeight = Math.max(desiredHeight, getSuggestedMinimumHeight());

		int widthSize = resolveSize(desiredWidth, widthMeasureSpec);
		int heightSize = resolveSize(desiredHeight, heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
	}
}
