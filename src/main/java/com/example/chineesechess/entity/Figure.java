/*
 * A figure is a type plus a mutable board position. Its type can change through promotion or
 * demotion. initializeFigures builds each side's four starting figures.
 */
package com.example.chineesechess.entity;

import android.graphics.Point;

import java.util.ArrayList;

public class Figure
{
    private Point position;
    private FigureType type;

    public Figure(FigureType type, int xPos, int yPos)
    {
        position = new Point(xPos, yPos);
        this.type = type;
    }

    public Point getPos()
    {
        // Returns the live Point, so later setPos(x, y) calls are visible through any reference a
        // caller keeps.
        return position;
    }

    public FigureType getType()
    {
        return type;
    }

    public void setPos(Point p)
    {
        // Replaces the Point object, unlike setPos(int, int), which overwrites the coordinates of
        // the existing one.
        this.position = p;
    }

    public void setPos(int x, int y)
    {
        position.set(x, y);
    }

    public void setType(FigureType type)
    {
        this.type = type;
    }

    public void convertToTurkey()
    {
        type = FigureType.TURKEY;
    }

    public boolean isInLine(int line)
    {
        return this.position.y == line;
    }

    public static ArrayList<Figure> initializeFigures(boolean isBottomsTurn)
    {
        ArrayList<Figure> figures = new ArrayList<>();

        // The layout fits a board three columns wide and four rows tall. The top side mirrors the
        // bottom, so the elephant and giraffe swap columns and the two chickens face each other on
        // rows 1 and 2.
        if (isBottomsTurn)
        {
            figures.add(new Figure(FigureType.ELEPHANT, 0, 0));
            figures.add(new Figure(FigureType.LION, 1, 0));
            figures.add(new Figure(FigureType.GIRAFFE, 2, 0));
            figures.add(new Figure(FigureType.CHICKEN, 1, 1));
        }
        else
        {
            figures.add(new Figure(FigureType.ELEPHANT, 2, 3));
            figures.add(new Figure(FigureType.LION, 1, 3));
            figures.add(new Figure(FigureType.GIRAFFE, 0, 3));
            figures.add(new Figure(FigureType.CHICKEN, 1, 2));
        }

        return figures;
    }
}
