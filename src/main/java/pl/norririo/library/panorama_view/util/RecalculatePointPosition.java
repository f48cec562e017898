/*
 * Converts a point on an equirectangular panorama into 3D coordinates on the sphere the mesh
 * describes. The constructor records the image's pixel size and the mesh radius. calculateByScale
 * turns width and height fractions into pixels and calls calculate, which maps pixels to latitude
 * and longitude and then to x, y and z.
 */
package pl.norririo.library.panorama_view.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import pl.norririo.library.panorama_view.viewer.Mesh;

public class RecalculatePointPosition {

    private int photoHeight, photoWidth;
    private double radius;

    public RecalculatePointPosition(Context context, Drawable drawable, int objectResource) {
        photoHeight = drawable.getIntrinsicHeight();
        photoWidth = drawable.getIntrinsicWidth();
        Mesh mesh = Mesh.getMesh(objectResource, context.getResources(), drawable);
        float[] positionsData = mesh.getPositionsData();
        float radius = 0;
        // Takes the largest single coordinate value over every axis as the radius, which equals
        // the true radius for a sphere centred on the origin.
        for (float position : positionsData) {
            if (position > radius) {
                radius = position;
            }
        }
        this.radius = radius;
    }

    public double[] calculateByScale(double xScale, double yScale) {
        double x = xScale * photoWidth;
        double y = yScale * photoHeight;
        // Fractions are truncated to whole pixels; 0.75 of a 4000 pixel width gives 3000.
        return calculate((int) x, (int) y);
    }

    /**
     * y = 0 is latitude 90 and x = 0 is longitude -180. For W = 4000 and H = 2000, the pixel
     * (3000, 500) gives lat 45 and lon 90, which yields Y ≈ 0.707r, X ≈ 0.707r and Z ≈ 0, a point on
     * the sphere.
     */
    public double[] calculate(int x, int y) {
        double latitudeDegrees = (-y + photoHeight) / (photoHeight / 180.0) - 90;
        double degreesToCircleLength = Math.cos(Math.toRadians(latitudeDegrees));
        double longitudeDegrees = (x) / (photoWidth / 360.0) - 180;
        double theY = radius * Math.sin(Math.toRadians(latitudeDegrees));
        // Dividing by 2π again reduces this to cos(latitude) × radius, the radius of that
        // latitude's circle.
        double circleLength = degreesToCircleLength * radius * (2.0 * Math.PI);
        double theRadius = circleLength / (2.0 * Math.PI);
        double theX = theRadius * Math.sin(Math.toRadians(longitudeDegrees));
        double theZ = theRadius * Math.cos(Math.toRadians(longitudeDegrees));
        double[] theDoubles = new double[3];
        theDoubles[0] = theX;
        theDoubles[2] = theZ;
        theDoubles[1] = theY;
        return theDoubles;
    }

}
