/*
 * Unit step offsets for the eight neighbouring squares, seen from the bottom player with UP as +y,
 * plus a helper that mirrors a list of offsets for the top player.
 */
package com.example.chineesechess.entity;

import android.graphics.Point;

import java.util.ArrayList;

public class Direction
{
    // base directions (for bottoms)
    public static Point UP = new Point(0, 1);
    public static Point DOWN = new Point(0, -1);
    public static Point LEFT = new Point(-1, 0);
    public static Point RIGHT = new Point(1, 0);
    public static Point UP_RIGHT = new Point(1, 1);
    public static Point UP_LEFT = new Point(-1, 1);
    public static Point DOWN_RIGHT = new Point(1, -1);
    public static Point DOWN_LEFT = new Point(-1, -1);

    // inverts the list of inputted points
    public static ArrayList<Point> invert(ArrayList<Point> originalPoints)
    {
        ArrayList<Point> newPoints = new ArrayList<>();

        for (Point p: originalPoints)
        {
            // Negates both parts into new Points, so UP (0,1) becomes (0,-1) and the shared
            // constants keep their values.
            newPoints.add(new Point(-p.x, -p.y));
        }

        return newPoints;
    }
}
