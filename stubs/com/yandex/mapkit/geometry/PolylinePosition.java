// Stand-in for Yandex MapKit (a map renderer that can't be had here): a place on a polyline, as a
// segment index and a fraction (0..1) of that segment. Java, because Kotlin callers use both
// `segmentIndex` and `getSegmentIndex()`.
package com.yandex.mapkit.geometry;

public class PolylinePosition {
    private final int segmentIndex;
    private final double segmentPosition;

    public PolylinePosition() {
        this(0, 0.0);
    }

    public PolylinePosition(int segmentIndex, double segmentPosition) {
        this.segmentIndex = segmentIndex;
        this.segmentPosition = segmentPosition;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public double getSegmentPosition() {
        return segmentPosition;
    }

    @Override
    public String toString() {
        return "PolylinePosition(" + segmentIndex + ", " + segmentPosition + ")";
    }
}
