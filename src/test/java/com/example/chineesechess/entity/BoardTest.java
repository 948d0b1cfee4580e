/*
 * Checks the rules of a 3-by-4 Board through its public calls. It runs under Robolectric so that
 * android.graphics.Point works in a plain JVM test. JUnit builds a new instance of the class for
 * each test method, so every test starts from the board's opening layout. endTurn switches which
 * side getCurrentPlayer and getEnemy return. setPos places a figure directly, without the move
 * rules, which lets the tests build a position quickly.
 */
package com.example.chineesechess.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board rules that the game's moves, captures and drops rest on. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	private final Board board = new Board(3, 4);

	/**
	 * Keeps the order Board returned, so assertEquals checks both the cells and their order, as in
	 * the two moves from 1,3.
	 */
	private static List<String> cells(ArrayList<Point> points) {
		List<String> out = new ArrayList<String>();
		for (Point p : points) {
			out.add(p.x + "," + p.y);
		}
		return out;
	}

	@Test
	public void movesStayOnTheBoardOffOwnPiecesAndAreMirroredForTheTop() {
		assertEquals(List.of("1,2"), cells(board.getAllowedMoves(1, 1)));
		assertEquals(List.of(), cells(board.getAllowedMoves(0, 0)));
		assertEquals(List.of("2,1"), cells(board.getAllowedMoves(2, 0)));
		// Before endTurn the piece on 1,2 gives null, unlike the blocked piece on 0,0, which gives
		// an empty list.
		assertNull(board.getAllowedMoves(1, 2));
		// 1,1 is not among the moves listed for 2,0, and move refuses it.
		assertFalse(board.move(2, 0, 1, 1));
		assertFalse(board.move(1, 0, 1, 1));
		// After the turn passes, the other side's pieces answer, and their moves head to lower y.
		board.endTurn();
		assertEquals(List.of("1,1"), cells(board.getAllowedMoves(1, 2)));
		assertEquals(List.of("0,2"), cells(board.getAllowedMoves(0, 3)));
		assertEquals(List.of("2,2", "0,2"), cells(board.getAllowedMoves(1, 3)));
	}

	@Test
	public void takingTheLionEndsTheGameWithoutCapturingItAndTopChickenPromotesOnRowZero() {
		// The piece on 1,1 takes the enemy piece on 1,2, which goes to the mover's cemetery.
		assertTrue(board.move(1, 1, 1, 2));
		board.endTurn();
		assertTrue(board.move(0, 3, 0, 2));
		board.endTurn();
		// No endTurn follows this move, so getCurrentPlayer is still the side that took the piece
		// on 1,3.
		assertTrue(board.move(1, 2, 1, 3));
		assertTrue(board.isGameOver());
		// The cemetery holds only the piece taken first, and the enemy keeps 2 figures, so this
		// last capture removed nothing.
		assertEquals(1, board.getCurrentPlayer().getCemetery().size());
		assertEquals(2, board.getEnemy().getFigures().size());

		Board other = new Board(3, 4);
		other.endTurn();
		Figure chicken = other.getCurrentPlayer().getFigureFromPos(1, 2);
		// Row 0 is the far row for the side moving toward lower y, and setPos puts the chicken
		// there without a move.
		chicken.setPos(1, 0);
		assertTrue(other.tryToConvertChicken(chicken));
		assertEquals(FigureType.TURKEY, chicken.getType());
	}

	@Test
	public void dropsGoOnlyOnEmptyHomeCells() {
		assertEquals(List.of(), cells(board.getZoneForPlacement()));
		board.move(1, 1, 1, 2);
		board.endTurn();
		board.move(0, 3, 0, 2);
		board.endTurn();
		board.move(2, 0, 2, 1);
		Figure enemy = board.getEnemy().getFigureFromPos(0, 2);
		enemy.setPos(2, 0);
		// With the enemy piece set on 2,0, the zone offers nothing.
		assertEquals(List.of(), cells(board.getZoneForPlacement()));
		enemy.setPos(0, 2);
		// Once the enemy piece is back on 0,2, the zone is just 2,0.
		assertEquals(List.of("2,0"), cells(board.getZoneForPlacement()));
		// The first move emptied 1,1, yet 1,1 is outside the zone, so the drop is refused.
		assertFalse(board.addFigure(0, 1, 1));
		assertTrue(board.addFigure(0, 2, 0));
		// The piece taken earlier comes back for the current side as a CHICKEN, and the cemetery
		// empties.
		assertEquals(FigureType.CHICKEN, board.getCurrentPlayer().getFigureFromPos(2, 0).getType());
		assertEquals(0, board.getCurrentPlayer().getCemetery().size());
	}
}
