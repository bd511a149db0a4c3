package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeometryTest {

    @Test
    public void circumcircleThroughThreePointsAndPowerOfPoint() {
        FloatPoint2D a = new FloatPoint2D(4, 2), b = new FloatPoint2D(1, 5), c = new FloatPoint2D(-2, 2);
        Circle circle = new Circle();
        assertTrue(CircleGeometry.circumcircle(a, b, c, circle));
        // (x-1)^2 + (y-2)^2 = 9
        assertEquals(1f, circle.center.x, 1e-5f);
        assertEquals(2f, circle.center.y, 1e-5f);
        assertEquals(3f, circle.radius, 1e-5f);
        assertEquals(9f, CircleGeometry.circumcenterDistanceSquared(a, b, c), 1e-4f);
        assertEquals(0f, CircleGeometry.powerOfPoint(1, -1, circle), 1e-4f);
        assertTrue(CircleGeometry.powerOfPoint(5, 2, circle) > 0);
        assertTrue(CircleGeometry.powerOfPoint(1, 2, circle) < 0);
    }

    @Test
    public void collinearPointsHaveNoCircumcircle() {
        Circle circle = new Circle();
        assertFalse(CircleGeometry.circumcircle(new FloatPoint2D(0, 0), new FloatPoint2D(1, 1), new FloatPoint2D(2, 2), circle));
        assertTrue(Float.isNaN(CircleGeometry.circumcenterDistanceSquared(new FloatPoint2D(0, 0), new FloatPoint2D(1, 1), new FloatPoint2D(2, 2))));
    }

    @Test
    public void byteArrayDistanceIsSquaredEuclidean() {
        ByteArrayDistance distance = new ByteArrayDistance(3);
        byte[] p = {(byte) 200, 10, 0}, q = {(byte) 197, 14, 0};
        assertEquals(25.0, distance.squaredDistance(p, q), 0);
        assertEquals(200.0, distance.valueAt(p, 0), 0);
    }

    @Test
    public void trigTableInterpolatesBetweenItsSteps() {
        TrigTable table = new TrigTable(0, (float) (2 * Math.PI), 360); // one entry a degree
        assertEquals(0.5f, table.cos((float) (Math.PI / 3)), 1e-4f);
        assertEquals((float) Math.sin(1.23), table.sin(1.23f), 1e-4f);
    }
}
