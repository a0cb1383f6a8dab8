/*
 * Builds a bottom-aligned horizontal bar of five equal image buttons whose bitmaps are composed at
 * runtime from asset files. For each button state, createStateDrawable calls loadDrawable. That
 * decodes the icon, tileBackground paints a tiled background and centers the icon on it, and
 * drawSeparator may paint a divider at the right edge. setBackEnabled and setForwardEnabled
 * rebuild the back and next drawables, but only when the remembered flag actually changes. All
 * drawing relies on buttonWidth and buttonHeight, which the constructor sets before it creates any
 * button.
 */
package cn.tordenix.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class NavButtonBar extends LinearLayout {
	private final int idBack = 1;
	private final int idForward = 2;
	private final int idReset = 3;
	private final int idBrowse = 4;
	private final int idClose = 5;
	private static Logger log = new Logger(
			NavButtonBar.class.getSimpleName());
	private ImageButton backButton;
	private ImageButton nextButton;
	private ImageButton resetButton;
	private ImageButton browseButton;
	private ImageButton closeButton;
	private Context context;
	private boolean forwardEnabled = false;
	private boolean backEnabled = false;
	private int buttonWidth;
	private int buttonHeight;

	public NavButtonBar(Context context) {
		super(context);
		this.context = context;
		/* View Window */
		android.widget.RelativeLayout.LayoutParams lpView = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		setLayoutParams(lpView);

		setOrientation(LinearLayout.HORIZONTAL);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Each button gets a fifth of the screen width and a fixed 55 px height. On a 480 px
		// screen each is 96 px wide, and integer division can leave up to 4 px unused.
		buttonWidth = metrics.widthPixels / 5;
		buttonHeight = 55;
		/* back */
		backButton = new ImageButton(context);
		LinearLayout.LayoutParams input = new LinearLayout.LayoutParams(
				buttonWidth, buttonHeight);
		// Back and next start with their enable images in every state. This matches backEnabled
		// and forwardEnabled starting false, so the first setter call with true swaps in the
		// normal and press images.
		backButton.setBackgroundDrawable(createStateDrawable(context,
				"btn_goback_enable.png", "btn_goback_enable.png",
				"btn_goback_enable.png", true));
		backButton.setId(idBack);
		addView(backButton, input);

		/* next */
		nextButton = new ImageButton(context);
		input = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		nextButton.setBackgroundDrawable(createStateDrawable(context,
				"btn_gonext_enable.png", "btn_gonext_enable.png",
				"btn_gonext_enable.png", true));
		nextButton.setId(idForward);
		addView(nextButton, input);

		/* reset */
		resetButton = new ImageButton(context);
		input = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		resetButton.setBackgroundDrawable(createStateDrawable(context,
				"btn_reset_normal.png", "btn_reset_press.png",
				"btn_reset_press.png", true));
		resetButton.setId(idReset);
		addView(resetButton, input);

		/* browse */
		browseButton = new ImageButton(context);
		input = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		browseButton.setBackgroundDrawable(createStateDrawable(context,
				"btn_browset_normal.png", "btn_browset_press.png",
				"btn_browset_press.png", true));
		browseButton.setId(idBrowse);
		addView(browseButton, input);

		/* close */
		closeButton = new ImageButton(context);
		input = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		closeButton.setBackgroundDrawable(createStateDrawable(context,
				"btn_close_normal.png", "btn_close_press.png",
				"btn_close_press.png", false));
		closeButton.setId(idClose);
		addView(closeButton, input);
	}

	/**
	 * Tiles the background image across the button and centers the given
	 * bitmap on it.
	 */
	private Bitmap tileBackground(Context context, String srcBackground,
			Bitmap Background) {
		try {
			InputStream is = context.getAssets().open(srcBackground);
			Bitmap bgBitmap = BitmapFactory.decodeStream(is);
			is.close();
			Bitmap tiledBitmap = Bitmap.createBitmap(buttonWidth, buttonHeight,
					Bitmap.Config.RGB_565);
			Canvas tiledCanvas = new Canvas(tiledBitmap);
			Paint paint = null;
			// Copies of the background are drawn at x = 0, w, 2w and so on while x is still inside
			// the button. With a 10 px wide tile and a 96 px button, copies land at 0 through 90
			// and the last one is clipped at the edge.
			for (int i = 0; i < tiledBitmap.getWidth(); i += bgBitmap
					.getWidth()) {
				tiledCanvas.drawBitmap(bgBitmap, i, 0, paint);
				tiledCanvas.save(Canvas.ALL_SAVE_FLAG);
			}
			tiledCanvas.restore();
			/* Background image's origincentre */
			tiledCanvas = new Canvas(tiledBitmap);
			// Integer division centers the icon. A 40 x 30 icon on a 96 x 55 button gets left (96
			// - 40) / 2 = 28 and top (55 - 30) / 2 = 12.
			int left = (buttonWidth - Background.getWidth()) / 2;
			int top = (buttonHeight - Background.getHeight()) / 2;
			tiledCanvas.drawBitmap(Background, left, top, paint);
			tiledCanvas.save(Canvas.ALL_SAVE_FLAG);
			tiledCanvas.restore();
			return tiledBitmap;
		} catch (IOException e) {
			// If the background asset cannot be opened, no bitmap is produced and null is
			// returned.
			return null;
		}
	}

	private Drawable loadDrawable(Context context, String src,
			boolean separatorFlag) {
		try {
			InputStream is = context.getAssets().open(src);
			Bitmap ButtonBitmap = BitmapFactory.decodeStream(is);
			is.close();
			// The order matters: tiling creates a new bitmap, and the separator is then painted on
			// top of it, so the separator stays visible over the background.
			Bitmap bmpForDrawable = tileBackground(context,
					"btn_background.png", ButtonBitmap);
			if (separatorFlag) {
				bmpForDrawable = drawSeparator(context, "btn_separated.png",
						bmpForDrawable);
			}
			Drawable drawable = new BitmapDrawable(bmpForDrawable);
			return drawable;
		} catch (IOException e) {
			// A missing icon asset yields a null drawable for that state.
			return null;
		}
	}

	private StateListDrawable createStateDrawable(Context context,
			String srcForEnable, String srcForPressed, String srcForFocus,
			boolean separatorFlag) {
		StateListDrawable drawable = new StateListDrawable();
		// Each non-null source is decoded and composed separately, so the same file named for
		// several states is loaded several times.
		Drawable EnableDrawable = srcForEnable == null ? null : loadDrawable(
				context, srcForEnable, separatorFlag);
		Drawable PressDrawable = srcForPressed == null ? null : loadDrawable(
				context, srcForPressed, separatorFlag);
		Drawable FocusDrawable = srcForFocus == null ? null : loadDrawable(
				context, srcForFocus, separatorFlag);
		// A StateListDrawable uses the first entry that matches, so a button that is enabled,
		// focused and pressed shows the focus image, because that entry was added before the
		// pressed one.
		drawable.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, FocusDrawable);
		drawable.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, PressDrawable);
		drawable.addState(new int[] { android.R.attr.state_focused },
				FocusDrawable);
		drawable.addState(new int[] { android.R.attr.state_pressed },
				PressDrawable);
		drawable.addState(new int[] { android.R.attr.state_enabled },
				EnableDrawable);
		// The empty state set matches any state and serves as the final fallback to the enable
		// image.
		drawable.addState(new int[] {}, EnableDrawable);
		return drawable;
	}

	private Bitmap drawSeparator(Context context, String srcForSeparator,
			Bitmap background) {
		try {
			InputStream is = context.getAssets().open(srcForSeparator);
			Bitmap SeparatorBitmap = BitmapFactory.decodeStream(is);
			is.close();
			// Draws directly into the given bitmap and returns that same bitmap. If the separator
			// asset is missing, the bitmap is returned unchanged.
			Canvas tiledCanvas = new Canvas(background);
			Paint paint = null;
			tiledCanvas.drawBitmap(SeparatorBitmap, buttonWidth
					- SeparatorBitmap.getWidth(), 0, paint);
			tiledCanvas.save(Canvas.ALL_SAVE_FLAG);
			tiledCanvas.restore();
			return background;
		} catch (IOException e) {
			return background;
		}
	}

	/**
	 * Back button icon change
	 */
	public final void setBackEnabled(boolean enabled) {
		// The drawables are rebuilt only on a real change of state. Repeated calls with the same
		// value, such as one per progress update, do no asset work.
		if (enabled) {
			if (!backEnabled) {
				backEnabled = enabled;
				backButton
						.setBackgroundDrawable(createStateDrawable(
								context, "btn_goback_normal.png",
								"btn_goback_press.png",
								"btn_goback_press.png", true));
			}
		} else {
			if (backEnabled) {
				backEnabled = enabled;
				backButton.setBackgroundDrawable(createStateDrawable(context,
						"btn_goback_enable.png", "btn_goback_enable.png",
						"btn_goback_enable.png", true));
			}
		}
	}

	/**
	 * next button icon change
	 */
	public final void setForwardEnabled(boolean enabled) {
		if (enabled) {
			if (!forwardEnabled) {
				forwardEnabled = enabled;
				nextButton
						.setBackgroundDrawable(createStateDrawable(
								context, "btn_gonext_normal.png",
								"btn_gonext_press.png", "btn_gonext_press.png",
								true));
			}
		} else {
			if (forwardEnabled) {
				forwardEnabled = enabled;
				nextButton.setBackgroundDrawable(createStateDrawable(context,
						"btn_gonext_enable.png", "btn_gonext_enable.png",
						"btn_gonext_enable.png", true));
			}
		}
	}
}
