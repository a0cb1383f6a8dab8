/*
 * Robolectric tests for the story app's screens. They cover the prompt that copies and loads the
 * story databases behind a progress dialog, the main choice screen, help, and the story pages with
 * narration and tappable areas. setUp installs the stub ad server and resets the static BaseData
 * page lists and State fields, because the activities read and write these statics across tests.
 * Tests move between screens by taking the next started intent and building the target activity
 * from it.
 */
package com.cg.learncarlogo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.tordenix.android.TordenixAdView;

import com.cg.learncarlogo.R;
import com.cg.learncarlogo.database.DBUtil;
import com.cg.learncarlogo.util.BaseData;
import com.cg.learncarlogo.util.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import stubs.AdServer;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class StoryAppTest {

	private AdServer server;

	@Before
	public void setUp() throws Exception {
		server = new AdServer();
		Phone.install(server);
		// Clearing the lists makes startApp wait for a fresh load instead of passing on lists left
		// by an earlier test.
		BaseData.pageListBao = BaseData.pageListTong = BaseData.pageListYou = null;
		// Read-for-me on and page 0 are the starting state that the page and narration checks
		// assume.
		State.isReadForme = true;
		State.pageIndex = 0;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Waits until the last page list is set and the latest dialog, the progress dialog opened on
	 * start, has closed.
	 */
	private PromptActivity startApp() {
		PromptActivity prompt = Robolectric.buildActivity(PromptActivity.class).setup().get();
		Phone.runUntil(() -> BaseData.pageListYou != null && !ShadowDialog.getLatestDialog().isShowing());
		return prompt;
	}

	/**
	 * Checks that the next started intent targets the given class, then builds that activity from
	 * the same intent so its extras reach it.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The sound a player was started on; the phone's clock may have run it to its end. */
	private static int playing(MediaPlayer player) {
		ShadowMediaPlayer.State state = shadowOf(player).getState();
		assertTrue(state.toString(), state == ShadowMediaPlayer.State.STARTED
				|| state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
		// The raw resource id the player was created from, compared with R.raw values.
		return shadowOf(player).getSourceResId();
	}

	/**
	 * The resource id that the view's background drawable was created from.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startCopiesTheDatabasesAndLoadsTheStoriesBehindTheProgressDialog() {
		PromptActivity prompt = Robolectric.buildActivity(PromptActivity.class).setup().get();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("数据加载中...", shadowOf(dialog).getMessage());
		Phone.runUntil(() -> BaseData.pageListYou != null && !dialog.isShowing());
		// nbStory.sqlite is checked along with the three files that DBHelper copies.
		for (String name : new String[] {"nbStory.sqlite", "shiwu1.sqlite", "shiwu2.sqlite", "shiwu3.sqlite"}) {
			assertTrue(name, prompt.getDatabasePath(name).exists());
		}
		// The lists come from the databases: pageListBao has three pages, the first with b01.png
		// and by01.wav.
		assertEquals(3, BaseData.pageListBao.size());
		assertEquals("b01.png", BaseData.pageListBao.get(0).bgName);
		assertEquals("by01.wav", BaseData.pageListBao.get(0).audioName);
		assertEquals("y03.png", BaseData.pageListYou.get(2).bgName);
		assertEquals("ty02.wav", BaseData.pageListTong.get(1).audioName);
	}

	@Test
	public void startButtonOpensTheStoryChoiceWithMusicAndBanner() {
		PromptActivity prompt = startApp();
		prompt.findViewById(R.id.imageView01).performClick();
		MainActivity main = next(prompt, MainActivity.class);
		// player is read by reflection; the choice screen starts the welcome sound.
		assertEquals(R.raw.welcome, playing((MediaPlayer) ReflectionHelpers.getField(main, "player")));
		RelativeLayout banner = main.findViewById(R.id.bannergm4);
		// The first child of bannergm4 is the SDK's ad view.
		assertTrue(banner.getChildAt(0) instanceof TordenixAdView);
	}

	@Test
	public void moreStoriesOpensTheWebPage() {
		PromptActivity prompt = startApp();
		prompt.findViewById(R.id.imageView02).performClick();
		Intent intent = shadowOf(prompt).getNextStartedActivity();
		// An ACTION_VIEW intent with the stories page address is expected, not an activity of the
		// app.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://m.stories.example/android/index.html", intent.getDataString());
	}

	@Test
	public void backKeyOnThePromptAsksBeforeQuitting() {
		PromptActivity prompt = startApp();
		prompt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出应用", shadowOf(dialog).getTitle());
		// The negative button keeps the app: the dialog closes, the activity is not finishing and
		// the process lives. The positive button then kills the process.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Phone.runUntil(() -> !dialog.isShowing());
		assertFalse(prompt.isFinishing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		prompt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.runUntil(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void readForMeAndReadMyselfSwapTheirPictures() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView readForme = main.findViewById(R.id.imageView02);
		ImageView selfRead = main.findViewById(R.id.imageView03);
		// Tapping one choice flips State.isReadForme and swaps both images between their select
		// and unselect drawables.
		selfRead.performClick();
		assertFalse(State.isReadForme);
		assertEquals(R.drawable.main_read_unselect, shadowOf(readForme.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.main_selfread_select, shadowOf(selfRead.getDrawable()).getCreatedFromResId());
		readForme.performClick();
		assertTrue(State.isReadForme);
		assertEquals(R.drawable.main_read_select, shadowOf(readForme.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.main_selfread_unselect, shadowOf(selfRead.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void helpOpensTheHelpScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imageView01).performClick();
		HelpActivity help = next(main, HelpActivity.class);
		// The help picture is the first child of the content frame.
		ImageView picture = (ImageView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.help_bg, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backPictureReturnsToThePromptAndBackKeyLeaves() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// imageView07 starts the prompt and finishes the choice screen; the back key finishes a
		// choice screen on its own.
		main.findViewById(R.id.imageView07).performClick();
		assertEquals(PromptActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());

		MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(other.isFinishing());
	}

	@Test
	public void eachStoryOpensOnItsFirstPageWithItsNarration() {
		startApp();
		int[] buttons = {R.id.imageView04, R.id.imageView05, R.id.imageView06};
		int[] pictures = {R.raw.t01, R.raw.b01, R.raw.y01};
		int[] narrations = {R.raw.ty01, R.raw.by01, R.raw.yy01};
		for (int i = 0; i < 3; i++) {
			// A new MainActivity for each story means getNextStartedActivity on it sees only that
			// story's intent.
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(buttons[i]).performClick();
			StoryPageActivity story = next(main, StoryPageActivity.class);
			assertEquals(pictures[i], background(story.findViewById(R.id.layout)));
			assertEquals(narrations[i], playing(story.player));
		}
	}

	@Test
	public void tappingAnAreaPlaysItsSound() {
		StoryPageActivity story = openStory(R.id.imageView05);
		RelativeLayout layout = story.findViewById(R.id.layout);
		// The first page of this story has 5 children, and the last one is the tappable area.
		assertEquals(5, layout.getChildCount());
		View area = layout.getChildAt(4);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) area.getLayoutParams();
		int width = story.getResources().getDisplayMetrics().widthPixels;
		// Positions scale from a 1024-wide design: x 400 and width 200 become 400*w/1024 and
		// 200*w/1024. With w = 480 these are 187 and 93 after integer division.
		assertEquals(400 * width / 1024, lp.leftMargin);
		assertEquals(200 * width / 1024, lp.width);
		// Clicking the area plays bz01, the sound stored for it.
		area.performClick();
		assertEquals(R.raw.bz01, playing(story.player));
	}

	/**
	 * Loads the data first, then opens the story behind the given button from a new choice screen.
	 */
	private StoryPageActivity openStory(int button) {
		startApp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		return next(main, StoryPageActivity.class);
	}

	@Test
	public void pageButtonsTurnThePagesAndTheBackKeyCloses() {
		StoryPageActivity story = openStory(R.id.imageView06);
		RelativeLayout layout = story.findViewById(R.id.layout);
		// next moves to page 1 (y02 with yy02), last jumps to page 2 (y03), and previous steps
		// back to y02. home then finishes the activity and resets pageIndex to 0.
		story.next.performClick();
		assertEquals(1, State.pageIndex);
		assertEquals(R.raw.y02, background(layout));
		assertEquals(R.raw.yy02, playing(story.player));
		story.last.performClick();
		assertEquals(2, State.pageIndex);
		assertEquals(R.raw.y03, background(layout));
		story.previous.performClick();
		assertEquals(R.raw.y02, background(layout));
		story.home.performClick();
		assertTrue(story.isFinishing());
		assertEquals(0, State.pageIndex);

		// Built without an intent, the page still works from State; after one page turn the back
		// key closes it and resets the index.
		story = Robolectric.buildActivity(StoryPageActivity.class).setup().get();
		story.next.performClick();
		story.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(story.isFinishing());
		assertEquals(0, State.pageIndex);
	}

	@Test
	public void theStoryClosesBeforeItsFirstAndPastItsLastPage() {
		StoryPageActivity story = openStory(R.id.imageView04);
		// previous on page 0 and next past the last page both finish the activity and reset
		// pageIndex, while last alone keeps it open.
		story.previous.performClick();
		assertTrue(story.isFinishing());
		assertEquals(0, State.pageIndex);

		story = Robolectric.buildActivity(StoryPageActivity.class).setup().get();
		story.last.performClick();
		assertFalse(story.isFinishing());
		story.next.performClick();
		assertTrue(story.isFinishing());
		assertEquals(0, State.pageIndex);
	}

	@Test
	public void readingMyselfPlaysNoNarration() {
		State.isReadForme = false;
		StoryPageActivity story = openStory(R.id.imageView05);
		// When reading alone, no player is created, but the page picture is still set.
		assertNull(story.player);
		assertEquals(R.raw.b01, background(story.findViewById(R.id.layout)));
	}

	@Test
	public void dbUtilFiltersByTypeAndPageInPageOrder() {
		PromptActivity prompt = startApp();
		DBUtil db = new DBUtil(prompt, "shiwu1.sqlite");
		db.open();
		Cursor pages = db.fetchData("StoryPage");
		// With one number, StoryPageDetail is filtered by type; with two, by page as well. Results
		// come back in page order, so the loop sees b01 to b03 and by01 to by03 in turn.
		Cursor narrations = db.fetchData("StoryPageDetail", 1);
		assertEquals(3, pages.getCount());
		assertEquals(3, narrations.getCount());
		for (int i = 1; i <= 3; i++) {
			pages.moveToNext();
			narrations.moveToNext();
			assertEquals("b0" + i + ".png", pages.getString(pages.getColumnIndex("sp_bgimage")));
			assertEquals("by0" + i + ".wav", narrations.getString(narrations.getColumnIndex("spd_datasound")));
		}
		// Type 2 on page 2 gives a single area, with sound bz02.wav and x 800 in the 1024-wide
		// design.
		Cursor areas = db.fetchData("StoryPageDetail", 2, 2);
		assertEquals(1, areas.getCount());
		areas.moveToFirst();
		assertEquals("bz02.wav", areas.getString(areas.getColumnIndex("spd_datasound")));
		assertEquals(800, areas.getInt(areas.getColumnIndex("spd_imagex")));
		pages.close();
		narrations.close();
		areas.close();
		db.close();
	}
}
