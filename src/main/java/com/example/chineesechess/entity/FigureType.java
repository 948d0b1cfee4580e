/*
 * Each figure type lists the one-square offsets it may step by. getAllowedDeltaMoves builds them
 * from the bottom player's view and negates them for the top player. Board adds them to a figure's
 * position and then filters for board edges and for the mover's own figures.
 */
package com.example.chineesechess.entity;

import android.graphics.Point;

import java.util.ArrayList;

public enum FigureType
{

    CHICKEN, TURKEY, ELEPHANT, GIRAFFE, LION;

    public ArrayList<Point> getAllowedDeltaMoves(boolean isBottomsTurn)
    {
        // A new list is built on each call, so callers may change it without affecting later
        // calls.
        ArrayList<Point> allowedMoves = new ArrayList<>();

        switch (this)
        {
            case CHICKEN:
                // A chicken only steps one square toward the opponent.
                allowedMoves.add(Direction.UP);
                break;

            // A turkey may step in six directions: every direction except the two backward
            // diagonals.
            case TURKEY:
                allowedMoves.add(Direction.UP);
                allowedMoves.add(Direction.DOWN);
                allowedMoves.add(Direction.LEFT);
                allowedMoves.add(Direction.RIGHT);
                allowedMoves.add(Direction.UP_LEFT);
                allowedMoves.add(Direction.UP_RIGHT);
                break;

            // A giraffe steps orthogonally and an elephant diagonally, so their lists share no
            // offset.
            case GIRAFFE:
                allowedMoves.add(Direction.UP);
                allowedMoves.add(Direction.DOWN);
                allowedMoves.add(Direction.LEFT);
                allowedMoves.add(Direction.RIGHT);
                break;

            case ELEPHANT:
                allowedMoves.add(Direction.UP_LEFT);
                allowedMoves.add(Direction.UP_RIGHT);
                allowedMoves.add(Direction.DOWN_LEFT);
                allowedMoves.add(Direction.DOWN_RIGHT);
                break;

            case LION:
                allowedMoves.add(Direction.UP);
                allowedMoves.add(Direction.DOWN);
                allowedMoves.add(Direction.LEFT);
                allowedMoves.add(Direction.RIGHT);
                allowedMoves.add(Direction.UP_LEFT);
                allowedMoves.add(Direction.UP_RIGHT);
                allowedMoves.add(Direction.DOWN_LEFT);
                allowedMoves.add(Direction.DOWN_RIGHT);
                break;

            default:
                break;
        }

        // For the top player every offset is negated, so a top chicken's UP becomes (0,-1) and it
        // moves toward row 0.
        if (!isBottomsTurn)
        {
            allowedMoves = Direction.invert(allowedMoves);
        }

        return allowedMoves;
    }
}
