/*
 * Robolectric tests that drive the game through its own view: the splash, the menu after about a
 * second, the board and its highlights, moves, captures into the cemeteries, a promotion, putting
 * a captured piece back, and two ways a game is won. The scene manager comes from a private field
 * through reflection. Taps given in scene units are scaled to the view's pixels, and board state
 * is read back as sorted text, so each check compares one string.
 */
package com.example.chineesechess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.chineesechess.entity.FigureType;
import com.galmeza.LionCatch.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TreeSet;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game as a player runs it: MainActivity started by the host, and taps on its view. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Side of one board cell in scene units. Positions divided by it give cell numbers.
	 */
	private static final float P = Constants.POINT_TO_PIXEL;
	/**
	 * The starting pieces as pieces() prints them, TYPE@x,y in sorted order.
	 */
	private static final String START = "[CHICKEN@1,1, CHICKEN@1,2, ELEPHANT@0,0, ELEPHANT@2,3, GIRAFFE@0,3,"
			+ " GIRAFFE@2,0, LION@1,0, LION@1,3]";

	private MainActivity activity;
	private Manager manager;
	private View view;

	@Before
	public void start() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Field field = MainActivity.class.getDeclaredField("sceneManager");
		field.setAccessible(true);
		manager = (Manager) field.get(activity);
		// The first child of the content frame is the view that the engine draws on and that
		// receives the touches.
		view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A press and a release at a point of the 480x800 scene, y up from the bottom. */
	private void tap(float x, float y) {
		// Scales from scene units to view pixels and flips y, since view y grows downward: y =
		// HEIGHT maps to pixel row 0.
		float vx = x * view.getWidth() / Constants.WIDTH;
		float vy = (Constants.HEIGHT - y) * view.getHeight() / Constants.HEIGHT;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, vx, vy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, vx, vy, 0));
		// Runs whatever the taps posted to the main looper before the test reads the state.
		idle(0);
	}

	private void tapCell(int x, int y) {
		// Taps the center of a cell: the margin plus half a cell plus the cell index times P, so
		// cell 1,1 lies at X_MARGIN + 1.5P, Y_MARGIN + 1.5P.
		tap(Constants.X_MARGIN + (x + 0.5f) * P, Constants.Y_MARGIN + (y + 0.5f) * P);
	}

	private void move(int x, int y, int toX, int toY) {
		tapCell(x, y);
		tapCell(toX, toY);
	}

	private void openBoard() {
		// Waits past the one-second splash, then taps the menu at 240,150 to open the board.
		idle(1100);
		tap(240, 150);
	}

	private Scene shown() {
		return activity.getEngine().getScene();
	}

	private String cell(IEntity e) {
		// Rounds each position divided by P, so an entity at 2P,3P prints "2,3".
		return Math.round(((Entity) e).getX() / P) + "," + Math.round(((Entity) e).getY() / P);
	}

	private String type(IEntity e) {
		for (FigureType t : FigureType.values()) {
			// Pieces are told apart by their texture region, compared by identity with each
			// figure's. A sprite that matches none is EMPTY.
			if (((Sprite) e).getTextureRegion() == manager.getFigure(t).getTextureRegion()) {
				return t.toString();
			}
		}
		return "EMPTY";
	}

	/** The pieces on the field, as TYPE@x,y. */
	private String pieces() {
		TreeSet<String> out = new TreeSet<String>();
		for (int i = 0; i < manager.getField().getChildCount(); i++) {
			IEntity e = manager.getField().getChildByIndex(i);
			// EMPTY sprites are left out. At the start the field has 20 children, and 8 of them
			// are pieces.
			if (!type(e).equals("EMPTY")) {
				out.add(type(e) + "@" + cell(e));
			}
		}
		return out.toString();
	}

	/** The highlighted cells, as x,y for the light ones and x,yR for the red ones. */
	private String highlights() {
		TreeSet<String> out = new TreeSet<String>();
		for (int i = 0; i < manager.getHighlight().getChildCount(); i++) {
			Rectangle r = (Rectangle) manager.getHighlight().getChildByIndex(i);
			// A rectangle whose color is the Constants.RED object (compared by identity) gets an R
			// after its cell.
			out.add(cell(r) + (r.getColor() == Constants.RED ? "R" : ""));
		}
		return out.toString();
	}

	private String contents(Entity parent) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < parent.getChildCount(); i++) {
			IEntity e = parent.getChildByIndex(i);
			// Text children print their text and sprites print their type, so a cemetery reads,
			// for example, "CHICKEN" or the victory string.
			out.append(e instanceof Text ? ((Text) e).getText() : type(e)).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void splashThenMenuAfterOneSecond() {
		Scene splash = shown();
		assertEquals(1, splash.getChildCount());
		assertEquals(480f, splash.getChildByIndex(0).getWidth(), 0);
		// At 900 ms the splash is still shown; by 1100 ms the menu has replaced it.
		idle(900);
		assertSame(splash, shown());
		idle(200);
		Scene menu = shown();
		assertNotSame(splash, menu);
		assertEquals(activity.getString(R.string.app_name), ((Text) menu.getChildByIndex(1)).getText());
		IEntity playButton = ((MenuScene) menu.getChildScene()).getChildByIndex(0);
		assertEquals(activity.getString(R.string.play), ((Text) playButton.getChildByIndex(1)).getText());
	}

	@Test
	public void playOpensTheBoard() {
		openBoard();
		assertSame(manager.getGameScene(), shown());
		assertEquals(20, manager.getField().getChildCount());
		assertEquals(START, pieces());
		// At the start the cells of the bottom side's pieces are lit and those of the top side's
		// pieces are red.
		assertEquals("[0,0, 0,3R, 1,0, 1,1, 1,2R, 1,3R, 2,0, 2,3R]", highlights());
	}

	@Test
	public void selectReselectAndMove() {
		openBoard();
		tapCell(1, 1);
		// Selecting the chicken at 1,1 lights its cell and marks its only target, the opposing
		// chicken at 1,2, in red.
		assertEquals("[1,1, 1,2R]", highlights());
		tapCell(1, 0);
		assertEquals("[0,1, 1,0, 2,1]", highlights());
		// Taps outside the board leave the selection as it was.
		tap(20, 400);
		tap(240, 780);
		assertEquals("[0,1, 1,0, 2,1]", highlights());
		tapCell(2, 1);
		// After the lion moves to 2,1 the turn passes: the top side's cells are now lit and the
		// bottom side's red.
		assertEquals("[0,0R, 0,3, 1,1R, 1,2, 1,3, 2,0R, 2,1R, 2,3]", highlights());
		assertEquals("[CHICKEN@1,1, CHICKEN@1,2, ELEPHANT@0,0, ELEPHANT@2,3, GIRAFFE@0,3, GIRAFFE@2,0,"
				+ " LION@1,3, LION@2,1]", pieces());
	}

	@Test
	public void captureGoesToTheCemeteryAndChickenPromotes() {
		openBoard();
		move(1, 1, 1, 2);
		assertEquals("CHICKEN", contents(manager.getBottomCemetery()));
		move(1, 3, 0, 2);
		// The chicken that reaches the far row becomes a TURKEY.
		move(1, 2, 1, 3);
		assertEquals("[ELEPHANT@0,0, ELEPHANT@2,3, GIRAFFE@0,3, GIRAFFE@2,0, LION@0,2, LION@1,0,"
				+ " TURKEY@1,3]", pieces());
		// When the turkey is taken, the top cemetery shows CHICKEN, so the captured piece goes
		// back to being a chicken.
		move(0, 3, 1, 3);
		assertEquals("CHICKEN", contents(manager.getTopCemetery()));
		assertEquals("CHICKEN", contents(manager.getBottomCemetery()));
	}

	@Test
	public void capturedPieceIsDroppedOnAFreeHomeCell() {
		openBoard();
		move(1, 1, 1, 2);
		move(0, 3, 0, 2);
		move(2, 0, 2, 1);
		move(0, 2, 0, 3);
		// The bottom cemetery's first slot, one scaled piece width right of its corner.
		tap(5 + 170 * 0.35f + 5, 110);
		// With the captured chicken picked, 2,0 is the only cell offered for the drop in this
		// position.
		assertEquals("[2,0]", highlights());
		tapCell(2, 0);
		assertEquals("", contents(manager.getBottomCemetery()));
		assertEquals("[CHICKEN@1,2, CHICKEN@2,0, ELEPHANT@0,0, ELEPHANT@2,3, GIRAFFE@0,3, GIRAFFE@2,1,"
				+ " LION@1,0, LION@1,3]", pieces());
		// The drop uses up the turn, so the top side's cells are lit next.
		assertEquals("[0,0R, 0,3, 1,0R, 1,2R, 1,3, 2,0R, 2,1R, 2,3]", highlights());
	}

	@Test
	public void takingTheLionEndsTheGameAndTheNextTapGoesToTheMenu() {
		openBoard();
		move(1, 1, 1, 2);
		move(0, 3, 0, 2);
		move(1, 2, 1, 3);
		assertEquals(activity.getString(R.string.victory), contents(manager.getBottomCemetery()));
		assertEquals(activity.getString(R.string.defeat), contents(manager.getTopCemetery()));
		// After the victory and defeat texts, one tap leaves the game scene, and a tap on play
		// opens a fresh board with empty cemeteries.
		tap(240, 400);
		assertNotSame(manager.getGameScene(), shown());
		tap(240, 150);
		assertEquals(START, pieces());
		assertEquals("", contents(manager.getBottomCemetery()) + contents(manager.getTopCemetery()));
	}

	@Test
	public void lionHoldingTheFarRowWinsAfterTheCount() {
		openBoard();
		move(1, 0, 2, 1);
		move(0, 3, 0, 2);
		move(2, 1, 2, 2);
		move(0, 2, 0, 1);
		// The bottom lion takes the elephant on the far row at 2,3. It is still standing there
		// after the top side's next move, so the game is won.
		move(2, 2, 2, 3);
		assertEquals("ELEPHANT", contents(manager.getBottomCemetery()));
		move(0, 1, 0, 2);
		assertEquals(activity.getString(R.string.victory), contents(manager.getBottomCemetery()));
		assertEquals(activity.getString(R.string.defeat), contents(manager.getTopCemetery()));
	}
}
