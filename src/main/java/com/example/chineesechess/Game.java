/*
 * Runs the board game on screen by turning touches into cell coordinates and driving a three-phase
 * state machine. In SELECT the player picks one of their own figures. In MOVE the figure is moved
 * through Board. Tapping a captured figure in a cemetery switches to PLACEMENT, where that figure
 * is dropped back onto the board. After each handled tap, all cell, figure and cemetery sprites
 * and the highlight rectangles are rebuilt from the Board state. The game ends when Board reports
 * game over, or after the lion has been in the enemy zone at the end of two turns. The next touch
 * after that returns to the menu.
 */
package com.example.chineesechess;

import android.graphics.Point;

import com.example.chineesechess.entity.Board;
import com.example.chineesechess.entity.Figure;
import com.example.chineesechess.entity.Player;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public class Game {

	/**
	 * Shared pixel size of one cell (about 126.67). Both drawing and touch-to-cell conversion use
	 * it, so changing it moves both together.
	 */
	public static float pointToPixel = Constants.POINT_TO_PIXEL;
	
	private int xSize = Constants.X_SIZE;
	private int ySize = Constants.Y_SIZE;
	private Figure chosenFigure;
	private Board board = new Board(xSize, ySize);
	public Phase currentPhase = Phase.SELECT;
	private Entity field;
	private Entity bottomCemetery;
	private Entity topCemetery;
	private Entity highlight;
	
	private float fieldMinX = Constants.X_MARGIN;
	private float fieldMaxX = Constants.WIDTH - Constants.X_MARGIN;
	private float fieldMinY = Constants.Y_MARGIN;
	private float fieldMaxY = Constants.HEIGHT - Constants.X_MARGIN;

	/**
	 * Zero-based index into the current player's cemetery, set when a cemetery sprite is tapped
	 * and consumed in PLACEMENT; it stays -1 until the first such tap.
	 */
	private int indexOfDeadFigure = -1;
	/**
	 * Decremented whenever a turn ends with isLionInEnemyZone() true; on reaching 0 the game ends,
	 * so starting at 2 means the second such turn-end finishes it.
	 */
	private int turnCount = 2;

	private Manager manager;

	public enum Phase {
		SELECT, MOVE, PLACEMENT
	}

	public Game(Manager manager) {
		this.field = manager.getField();
		this.manager = manager;
		this.bottomCemetery = manager.getBottomCemetery();
		this.topCemetery = manager.getTopCemetery();
		this.highlight = manager.getHighlight();
		updateField();
	}

	/**
	 * Rebuilds every sprite from scratch: one empty-cell sprite for each of the 12 cells, then
	 * figures (top player's rotated 180°), then tappable cemetery sprites, then highlights.
	 */
	public void updateField() {
		clearSprites();
		ArrayList<Point> allPoints = new ArrayList<Point>();
		for (int i = 0; i < xSize; i++) {
			for (int j = 0; j < ySize; j++) {
				allPoints.add(new Point(i, j));
			}

		}
		for (Point p : allPoints) {
			Sprite sp = manager.getEmpty();
			sp.setScale(0.75f);
			sp.setPosition(p.x * pointToPixel, p.y * pointToPixel);
			this.field.attachChild(sp);
		}
		for (Player player : board.getPlayers()) {
			for (Figure figure : player.getFigures()) {
				Sprite sp = manager.getFigure(figure.getType());
				Point p = figure.getPos();
				sp.setPosition(p.x * pointToPixel, p.y * pointToPixel);
				sp.setScale(0.7f);
				if (!player.isBottom())
					sp.setRotation(180f);
				this.field.attachChild(sp);
			}
		}
		int lft, rgt;
		float ddv = 0.35f;
		for (Player player : board.getPlayers()) {
			lft = 0;
			rgt = 0;
			for (Figure figure : player.getCemetery()) {
				Sprite s = manager.getFigure(figure.getType());
				// Each cemetery figure gets its own Sprite sharing the texture region, so it can
				// carry its own touch handler and tag.
				Sprite sp = new Sprite(0, 0, s.getTextureRegion(),
						manager.getVbom()) {
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if (pSceneTouchEvent.isActionUp()) {
							// positive tags belong to the bottom cemetery, negative to the top one
							if (this.getTag() > 0 && pSceneTouchEvent.getY() > 400
									|| this.getTag() < 0
									&& pSceneTouchEvent.getY() < 400)
								return false;

							// Also requires y < 400 on bottom's turn and y > 400 on top's turn;
							// otherwise the touch is passed on.
							if (board.isBottomsTurn()
									&& pSceneTouchEvent.getY() > 400
									|| !board.isBottomsTurn()
									&& pSceneTouchEvent.getY() < 400)
								return false;

							// Tags are 1-based positions, so bottom tag 3 gives index 2 and top
							// tag -2 gives index 1.
							indexOfDeadFigure = Math.abs(this.getTag()) - 1;
							currentPhase = Phase.PLACEMENT;
							updateHighlight();
						}
						return true;
					}
				};
				manager.getGameScene().registerTouchArea(sp);
				sp.setScale(ddv);
				if (player.isBottom()) {
					lft++;
					// lft is incremented before use, so the first bottom sprite sits at one step
					// of (width*0.35 + 5) to the right; top sprites step the same distance to the
					// left from their cemetery's origin.
					sp.setPosition(lft * (sp.getWidth() * ddv + 5), 0);
					this.bottomCemetery.attachChild(sp);
				} else {
					rgt--;
					sp.setPosition(rgt * (sp.getWidth() * ddv + 5), 0);
					sp.setRotation(180f);
					this.topCemetery.attachChild(sp);
				}
				sp.setTag(player.isBottom() ? lft : rgt);
			}
		}
		updateHighlight();

	}

	private void clearSprites() {
		// Always removes child 0 until none remain, since detaching shifts the remaining children
		// down.
		while (this.field.getChildCount() > 0) {
			this.field.getChildByIndex(0).detachSelf();
		}
		while (this.bottomCemetery.getChildCount() > 0) {
			this.bottomCemetery.getChildByIndex(0).detachSelf();
		}
		while (this.topCemetery.getChildCount() > 0) {
			this.topCemetery.getChildByIndex(0).detachSelf();
		}

	}

	private void updateHighlight() {
		clearHighlight();
		int x, y;
		switch (this.currentPhase) {
		case SELECT:
			highlightMyFigures();
			highlightEnemyFigures();
			break;
		case MOVE:
			x = chosenFigure.getPos().x;
			y = chosenFigure.getPos().y;
			this.highlight.attachChild(createHighlightRectangle(x, y,
					Constants.GREEN));
			boolean onEnemy;
			// Target cells holding an enemy figure (captures) are drawn RED, other allowed cells
			// BLUE; the chosen figure's own cell is GREEN.
			for (Point p : board.getAllowedMoves(x, y)) {
				onEnemy = false;
				for (Figure f : board.getEnemy().getFigures()) {
					if (f.getPos().equals(p.x, p.y)) {
						onEnemy = true;
						break;
					}
				}
				if (onEnemy)
					this.highlight.attachChild(createHighlightRectangle(p.x,
							p.y, Constants.RED));
				else
					this.highlight.attachChild(createHighlightRectangle(p.x,
							p.y, Constants.BLUE));
			}
			break;
		case PLACEMENT:
			highlightAllEmpty();
			break;
		}

	}

	private void clearHighlight() {
		while (this.highlight.getChildCount() > 0) {
			this.highlight.getChildByIndex(0).detachSelf();
		}
	}

	private void highlightMyFigures() {
		int x, y;
		for (Figure f : board.getCurrentPlayer().getFigures()) {
			x = f.getPos().x;
			y = f.getPos().y;
			this.highlight.attachChild(createHighlightRectangle(x, y,
					Constants.GREEN));
		}
	}

	private void highlightEnemyFigures() {
		int x, y;
		for (Figure f : board.getEnemy().getFigures()) {
			x = f.getPos().x;
			y = f.getPos().y;
			this.highlight.attachChild(createHighlightRectangle(x, y,
					Constants.RED));
		}
	}

	private void highlightAllEmpty() {
		int x, y;
		for (Point p : board.getZoneForPlacement()) {
			x = p.x;
			y = p.y;
			this.highlight.attachChild(createHighlightRectangle(x, y,
					Constants.BLUE));
		}

	}

	/**
	 * Coordinates are cell indices; the rectangle covers exactly one cell in field-local pixels,
	 * matching the sprite placement in updateField.
	 */
	public Rectangle createHighlightRectangle(int x, int y, int argb) {
		float x1 = x * pointToPixel;
		float y1 = y * pointToPixel;
		Rectangle rect = new Rectangle(x1, y1, pointToPixel, pointToPixel,
				this.manager.getVbom());
		rect.setColor(argb);
		return rect;
	}

	private void showWinner() {
		Text txtBot;
		Text txtTop;
		// The side reported by isBottomsTurn gets the happy text. For a capture ending, gameOver
		// runs before endTurn, so this is the mover; for the lion-count ending it runs after
		// endTurn.
		if (board.isBottomsTurn()) {
			txtBot = manager.getHappy();
			txtTop = manager.getSad();
		} else {
			txtBot = manager.getSad();
			txtTop = manager.getHappy();
		}
		txtTop.setRotation(180f);
		// The cemetery entities, already emptied by clearSprites, are reused as containers and
		// moved to a quarter and three quarters of the screen height.
		bottomCemetery.setPosition(Constants.WIDTH / 2, Constants.HEIGHT / 4);
		bottomCemetery.attachChild(txtBot);
		topCemetery.setPosition(Constants.WIDTH / 2, Constants.HEIGHT * 3 / 4);
		topCemetery.attachChild(txtTop);
	}

	public boolean tryAction(float x, float y) {
		// Once the game has ended, any touch empties the field's parent scene and switches to the
		// menu.
		if (this.board.isGameOver() || this.turnCount == 0) {
			this.clearSprites();
			IEntity scene = this.field.getParent();
			while (scene.getChildCount() > 0) {
				IEntity se = scene.getChildByIndex(0);
				if (se != null)
					se.detachSelf();
			}
			this.manager.setScene(Manager.SceneType.MENU);
			return true;
		}
		// Touches outside the field bounds are not handled and return false.
		if (!(x > this.fieldMinX && x < this.fieldMaxX && y > this.fieldMinY && y < this.fieldMaxY))
			return false;
		// Example: a tap at (300, 500) gives x1 = (300-50)/126.67 = 1.97 → column 1 and y1 =
		// (500-146.67)/126.67 = 2.79 → row 2.
		int x1 = (int) ((x - this.fieldMinX) / pointToPixel);
		int y1 = (int) ((y - this.fieldMinY) / pointToPixel);
		switch (currentPhase) {
		case SELECT:
			if (board.isThisCellOwnedByCurrentPlayer(x1, y1)) {
				chosenFigure = board.getCurrentPlayer().getFigureFromPos(x1, y1);
				currentPhase = Phase.MOVE;
			}
			break;
		case MOVE:
			// Tapping another own figure just reselects it; a failed move leaves the phase at MOVE
			// with the same figure chosen.
			if (board.isThisCellOwnedByCurrentPlayer(x1, y1)) {
				chosenFigure = board.getCurrentPlayer().getFigureFromPos(x1, y1);
			} else {
				if (board.move(chosenFigure, x1, y1)) {
					// Game over is checked before endTurn so the winner shown is the player who
					// just moved.
					if(board.isGameOver()){
						gameOver();
						return true;
					}
					board.endTurn();
					if(board.isLionInEnemyZone()){
						this.turnCount--;
						if(this.turnCount == 0){
							gameOver();
							return true;
						}
					}
					currentPhase = Phase.SELECT;
				}
			}
			break;
		case PLACEMENT:
			// If placement fails, tapping one's own figure switches to MOVE with it, and any other
			// cell cancels back to SELECT.
			if (board.addFigure(indexOfDeadFigure, x1, y1)) {
				board.endTurn();
				if(board.isLionInEnemyZone()){
					this.turnCount--;
					if(this.turnCount == 0){
						gameOver();
						return true;
					}
				}
				currentPhase = Phase.SELECT;
			} else if (board.isThisCellOwnedByCurrentPlayer(x1, y1)) {
				chosenFigure = board.getCurrentPlayer().getFigureFromPos(x1, y1);
				currentPhase = Phase.MOVE;
			} else {
				currentPhase = Phase.SELECT;
			}
			break;
		}

		// Reached for every in-field tap, even when nothing changed; the game-over paths return
		// earlier so the winner texts are not cleared.
		updateField();
		return true;
	}

	private void gameOver() {
		clearSprites();
		clearHighlight();
		showWinner();
	}

}
