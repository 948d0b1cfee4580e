/*
 * Keeps one side's figures on the board and the enemy figures it has captured and may place again.
 * Board finds figures by position, moves captured ones back into play, and removes figures the
 * enemy takes.
 */
package com.example.chineesechess.entity;

import java.util.ArrayList;

public class Player
{
    private ArrayList<Figure> figures;
    private ArrayList<Figure> capturedFigures = new ArrayList<>();
    private boolean isBottom;

    public Player(boolean isBottomsTurn)
    {
        this.isBottom = isBottomsTurn;

        figures = Figure.initializeFigures(isBottomsTurn);
    }

    /**
     * Scans the list in order and returns the first figure at (x, y), or null when the square is
     * empty.
     */
    public Figure getFigureFromPos(int x, int y)
    {
        Figure selectedFigure = null;

        for (Figure f : figures)
        {
            if (f.getPos().equals(x, y))
            {
                selectedFigure = f;
                break;
            }
        }

        return selectedFigure;
    }

    public ArrayList<Figure> getFigures() {
        return figures;
    }

    public ArrayList<Figure> getCemetery() {
        return capturedFigures;
    }

    public boolean isBottom() {
        return isBottom;
    }

    public void addCaptured(Figure f)
    {
        capturedFigures.add(f);
    }

    public Figure addFigureFromCaptured(int captureIndex, int x, int y)
    {
        // ArrayList.remove throws IndexOutOfBoundsException for an index outside the captured
        // list.
        Figure capturedFigure = capturedFigures.remove(captureIndex);
        // The figure keeps the square it was captured on until this call gives it the new one.
        capturedFigure.setPos(x, y);
        figures.add(capturedFigure);

        return capturedFigure;
    }

    public void killFigure(Figure f)
    {
        // Figure does not override equals, so this removes that exact object; an unknown figure
        // leaves the list unchanged.
        figures.remove(f);
    }
}
