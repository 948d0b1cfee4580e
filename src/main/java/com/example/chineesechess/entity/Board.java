/*
 * Holds the state of a two-player game: each side's figures and captured figures, whose turn it
 * is, and whether the game has ended. getAllowedMoves and getZoneForPlacement list the legal
 * target squares. move and addFigure check a request against those lists and then apply it,
 * including capture and chicken promotion. Every rule reads bottomsTurn, so callers must call
 * endTurn after each successful action, because neither move nor addFigure passes the turn.
 */
package com.example.chineesechess.entity;

import android.graphics.Point;

import java.util.ArrayList;

public class Board
{
    /**
     * Index 0 is the bottom player and index 1 the top player; getCurrentPlayer and getEnemy pick
     * between them by bottomsTurn.
     */
    private Player[] players;
    /**
     * Starts true, so the bottom player acts first; only endTurn changes it.
     */
    private boolean bottomsTurn = true;
    private boolean gameOver = false;
    /**
     * Set when the current player's lion lands on its final line; nothing in this class clears it.
     */
    private boolean lionInEnemyZone = false;
    private int sizeX;
    private int sizeY;

    /**
     * sizeX counts columns and sizeY counts rows; the starting figures come from
     * Figure.initializeFigures whatever the size.
     */
    public Board(int sizeX, int sizeY)
    {
        players = new Player[2];
        players[0] = new Player(true);
        players[1] = new Player(false);

        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    // returns the allowed tiles to place a captured figure back onto the board
    public ArrayList<Point> getZoneForPlacement()
    {
        ArrayList<Point> allowedSpots = new ArrayList<Point>();
        Point currentPoint;

        for (int x = 0; x < sizeX; x++)
        {
            // A fresh Point each pass is needed because the list keeps every one; reusing one
            // object would leave all entries equal to the last square.
            currentPoint = new Point();

            // The bottom player places on row 0 and the top player on row sizeY - 1; with sizeX 3
            // on the bottom's turn, the candidates are (0,0), (1,0) and (2,0).
            if (isBottomsTurn())
            {
                currentPoint.set(x, 0);
            }
            else
            {
                currentPoint.set(x, sizeY -1);
            }

            // A spot must be empty: a figure of either player blocks it.
            if (getCurrentPlayer().getFigureFromPos(currentPoint.x, currentPoint.y) == null
                    && getEnemy().getFigureFromPos(currentPoint.x, currentPoint.y) == null)
            {
                allowedSpots.add(currentPoint);
            }
        }

        return allowedSpots;
    }

    public Player[] getPlayers()
    {
        return players;
    }

    // returns the allowed tiles to move the figure onto
    public ArrayList<Point> getAllowedMoves(int figureX, int figureY)
    {
        Player currentPlayer = getCurrentPlayer();
        Figure figure = currentPlayer.getFigureFromPos(figureX, figureY);

        // Returns null when the square holds no figure of the current player, such as an empty
        // square or an enemy figure.
        if (figure == null)
        {
            return null;
        }
        else
        {
            ArrayList<Point> allowedMoves = new ArrayList<>();
            // These offsets are already negated for the top player, so the same addition works for
            // both sides.
            ArrayList<Point> allowedDeltaMoves = figure.getType().getAllowedDeltaMoves(bottomsTurn);

            for (Point delta: allowedDeltaMoves)
            {
                Point originalPoint = figure.getPos();
                int newX = originalPoint.x + delta.x;
                int newY = originalPoint.y + delta.y;

                // run checks if the new coordinates are valid
                if ((newX >= 0 && newX < sizeX) && (newY >= 0 && newY < sizeY))
                {
                    // Only the mover's own figures block a square; squares with enemy figures stay
                    // in the list so they can be captured. For example, the bottom chicken at
                    // (1,1) adds (0,1) and may enter (1,2), even though the top chicken stands
                    // there.
                    if (currentPlayer.getFigureFromPos(newX, newY) == null)
                    {
                        allowedMoves.add(new Point(newX, newY));
                    }
                }
            }

            return allowedMoves;
        }
    }

    public boolean move(Figure selectedFigure, int newX, int newY)
    {
        // Passes on the figure's current coordinates, so the figure must belong to the current
        // player for the lookup to find it.
        return move(selectedFigure.getPos().x, selectedFigure.getPos().y, newX, newY);
    }

    public boolean move(int oldX, int oldY, int newX, int newY)
    {
        boolean success = true;
        boolean isMoveValid = false;

        // The target is legal only if it appears among the squares getAllowedMoves returns for the
        // starting square.
        for (Point p : getAllowedMoves(oldX, oldY))
        {
            if (p.equals(newX, newY))
            {
                isMoveValid = true;
                break;
            }
        }

        if (!isMoveValid)
        {
            success = false;
        }
        else
        {
            Figure selectedFigure = getCurrentPlayer().getFigureFromPos(oldX, oldY);
            // This changes the figure's Point in place, so the enemy lookup below uses the new
            // square.
            selectedFigure.setPos(newX, newY);

            // run checks on the selected figure
            if (selectedFigure.getType() == FigureType.LION)
            {
                // finalLine depends on the turn, so the bottom lion counts on row sizeY - 1 and
                // the top lion on row 0.
                if (selectedFigure.isInLine(finalLine()))
                {
                    lionInEnemyZone = true;
                }
            }

            // Promotion is checked before the capture, so a chicken that captures on the far row
            // still becomes a turkey.
            tryToConvertChicken(selectedFigure);

            // try to kill an enemy figure if any are on the new tile
            Figure enemyFigure = getEnemy().getFigureFromPos(newX, newY);

            if (enemyFigure != null)
            {
                // kill the enemy figure
                if (enemyFigure.getType() != FigureType.LION)
                {
                    // A captured lion is not kept for placement; taking it ends the game instead.
                    getCurrentPlayer().addCaptured(enemyFigure);
                }
                else
                {
                    gameOver = true;
                }

                // The same object was just stored in the captured list, so the captured turkey is
                // kept as a chicken.
                if (enemyFigure.getType() == FigureType.TURKEY)
                {
                    enemyFigure.setType(FigureType.CHICKEN);
                }

                // Removes the figure from the enemy's board list; from now on it exists only in
                // the captor's captured list, unless it was the lion.
                getEnemy().killFigure(enemyFigure);
            }
        }

        // When false, nothing on the board has changed.
        return success;
    }

    // returns true if the action was successful, false if not
    public boolean addFigure(int figureIndexFromCemetery, int x, int y)
    {
        boolean success = true;

        boolean isPlacementValid = false;

        // Placement is legal only on an empty square of the current player's placement row from
        // getZoneForPlacement.
        for (Point p : getZoneForPlacement())
        {
            if (p.equals(x, y))
            {
                isPlacementValid = true;
                break;
            }
        }

        if (!isPlacementValid)
        {
            success = false;
        }
        else
        {
            // Takes the figure at that index out of the current player's captured list and adds it
            // to that player's figures at (x, y).
            Figure addedFigure = getCurrentPlayer().addFigureFromCaptured(figureIndexFromCemetery, x, y);
            // A placed chicken goes through the same promotion check as a chicken that moves.
            tryToConvertChicken(addedFigure);
        }

        return success;
    }

    public boolean tryToConvertChicken(Figure figure)
    {
        boolean isConverted = false;

        // check if the chicken should become a turkey
        if (figure.getType() == FigureType.CHICKEN)
        {
            // Only a chicken standing on the current player's final line becomes a turkey; other
            // types and other rows return false unchanged.
            if (figure.getPos().y == finalLine())
            {
                figure.convertToTurkey();
                isConverted = true;
            }
        }

        return isConverted;
    }

    public Player getCurrentPlayer()
    {
        // While bottomsTurn is true this is players[0]; after endTurn it is players[1].
        return players[bottomsTurn ? 0 : 1];
    }

    public Player getEnemy()
    {
        return players[bottomsTurn ? 1 : 0];
    }

    public int finalLine()
    {
        // With sizeY 4, the bottom player's final line is row 3 and the top player's is row 0.
        return bottomsTurn ? sizeY - 1 : 0;
    }

    public void endTurn()
    {
        // Flips the side whose figures, move directions and final line every other method uses.
        bottomsTurn = !bottomsTurn;
    }

    public boolean isLionInEnemyZone() {
        return lionInEnemyZone;
    }

    public boolean isGameOver() {
        return gameOver;
    }

    public boolean isBottomsTurn()
    {
        return bottomsTurn;
    }

    public boolean isThisCellOwnedByCurrentPlayer(int x, int y)
    {
        // Squares with enemy figures or no figure return false.
        return getCurrentPlayer().getFigureFromPos(x, y) != null;
    }
}
