/*
 * Converts between a rotated ellipse (center, major and minor axis, angle) and the conic A x² + 2B
 * xy + C y² + 2D x + 2E y + F = 0, and answers point queries: conic value, normalized distance,
 * parametric point and angle, unit normal, tangent points from a point, and ellipse pairs through
 * IntersectionSolver. Methods with a @Nullable2 output fill and return it, allocating one when it
 * is null.
 */
package unnamed;

public class EllipseMath {
    public static EllipseRotated toEllipse(ConicCoefficients conic, @Nullable2 EllipseRotated output) {
        if (output == null) output = new EllipseRotated();
        float a = conic.A, b = conic.B, c = conic.C;
        // D and E hold half the linear coefficients, so they are doubled here. Example: a radius-2
        // circle at the origin has A = C = 0.25, B = D = E = 0, F = -1, giving center (0, 0),
        // scale 1, both eigenvalues 0.25 and both axes 2.
        float d = conic.D * 2f, e = conic.E * 2f, f = conic.F;

        // Center
        float denom = 2f * (b * b - a * c);
        // The center is where the gradient vanishes; denom is zero when b*b equals a*c, so the
        // input must be an ellipse with b*b < a*c.
        float cx = (c * d - b * e) / denom;
        float cy = (a * e - b * d) / denom;
        output.center.x = cx;
        output.center.y = cy;

        // Scale the quadratic part so that the conic translated to the center equals 1
        float scale = 1f / (a * cx * cx + b * 2f * cx * cy + c * cy * cy - f);
        float na = a * scale, nb = b * scale, nc = scale * c;

        // Eigenvalues of the symmetric matrix [na, nb; nb, nc]
        float diff = na - nc;
        float disc = (float) Math.sqrt(diff * diff + 4f * nb * nb);
        float trace = na + nc;
        float lambda1 = (trace + disc) / 2f;

        output.minorAxis = 1f / (float) Math.sqrt(lambda1); // larger eigenvalue gives the smaller axis
        output.majorAxis = 1f / (float) Math.sqrt((trace - disc) / 2f);

        float ex, ey;
        // (ex, ey) is perpendicular to the lambda1 eigenvector, so it lies along the major axis;
        // each branch uses the larger of lambda1 - nc and lambda1 - na, which keeps the vector
        // from collapsing to zero.
        if (na >= nc) {
            ex = nb;
            ey = lambda1 - nc;
        } else {
            ex = lambda1 - na;
            ey = nb;
        }
        output.angle = (float) Math.atan2(-ey, ex);

        // Shifting by π keeps the same axis line; for example, 3π/4 becomes -π/4.
        if (output.angle < -GeometryConstants.ANGLE_EPSILON) output.angle += 3.1415927f;
        else if (output.angle > GeometryConstants.ANGLE_EPSILON) output.angle -= 3.1415927f;

        return output;
    }

    public static ConicCoefficients toConic(EllipseRotated ellipse, @Nullable2 ConicCoefficients output) {
        if (output == null) output = new ConicCoefficients();
        float ox = ellipse.center.x;
        float oy = ellipse.center.y;
        float a = ellipse.majorAxis;
        float b = ellipse.minorAxis;
        float theta = ellipse.angle;

        float cosA = (float) Math.cos(theta);
        float sinA = (float) Math.sin(theta);
        float cosASquared = cosA * cosA;
        float sinASquared = sinA * sinA;
        float aSquared = a * a;
        float bSquared = b * b;

        // These terms expand (local x / a)² + (local y / b)² - 1 about the center, with D and E
        // halved, so the conic is -1 at the center and 0 on the ellipse.
        output.A = cosASquared / aSquared + sinASquared / bSquared;
        output.B = sinA * cosA / aSquared - sinA * cosA / bSquared;
        output.C = sinASquared / aSquared + cosASquared / bSquared;

        // Conic form: A x² + 2B xy + C y² + 2D x + 2E y + F = 0
        output.D = -ox * cosASquared / aSquared - oy * sinA * cosA / aSquared
                - ox * sinASquared / bSquared + oy * sinA * cosA / bSquared;
        output.E = -ox * sinA * cosA / aSquared - oy * sinASquared / aSquared
                + ox * sinA * cosA / bSquared - oy * cosASquared / bSquared;
        output.F = ox * ox * cosASquared / aSquared + ox * 2f * oy * sinA * cosA / aSquared + oy * oy * sinASquared / aSquared
                + ox * ox * sinASquared / bSquared - ox * 2f * oy * sinA * cosA / bSquared + oy * oy * cosASquared / bSquared
                - 1f;
        return output;
    }

    public static float evaluateConic(float pointX, float pointY, ConicCoefficients conic) {
        float x = pointX, y = pointY;
        // For coefficients from toConic, the value is negative inside and positive outside.
        return conic.A * x * x + 2f * conic.B * x * y + conic.C * y * y + 2f * conic.D * x + 2f * conic.E * y + conic.F;
    }

    public static float normalizedDistance(float px, float py, EllipseRotated ellipse) {
        float cosAngle = (float) Math.cos(ellipse.angle);
        float sinAngle = (float) Math.sin(ellipse.angle);
        float dx = px - ellipse.center.x;
        float dy = py - ellipse.center.y;
        float rotX = dx * cosAngle + dy * sinAngle;
        float rotY = -dx * sinAngle + dy * cosAngle;
        // The result is the squared normalized radius: 1 on the ellipse and below 1 inside; a
        // point twice the major axis out along that axis gives 4.
        float normX = rotX / ellipse.majorAxis;
        float normY = rotY / ellipse.minorAxis;
        return normX * normX + normY * normY;
    }

    public static boolean intersects(EllipseRotated ellipse1, EllipseRotated ellipse2,
                                     FloatPoint2D intersection1, FloatPoint2D intersection2,
                                     FloatPoint2D intersection3, FloatPoint2D intersection4,
                                     FloatPoint2D intersection5, FloatPoint2D intersection6,
                                     FloatPoint2D intersection7, FloatPoint2D intersection8) {
        var solver = new IntersectionSolver(GeometryConstants.TOLERANCE, 10);
        return solver.solve(ellipse1, ellipse2, intersection1, intersection2, intersection3, intersection4,
                intersection5, intersection6, intersection7, intersection8);
    }

    /**
     * Finds where the polar line of lineOrigin, psx·x/a² + psy·y/b² = 1 in the local frame, meets
     * the ellipse; for an outside point these are the two tangent touch points. Example: a unit
     * circle at the origin with angle 0 and origin (2, 0) gives delta1 = 0 and delta2 = 48, so the
     * y branch yields ly = ±0.866 and lx = 0.5.
     */
    public static boolean intersectLine(FloatPoint2D lineOrigin, EllipseRotated ellipse, FloatPoint2D outputPoint1, FloatPoint2D outputPoint2) {
        // Work in the ellipse's local, axis-aligned frame
        float cosAngle = (float) Math.cos(ellipse.angle);
        float sinAngle = (float) Math.sin(ellipse.angle);
        float dx = lineOrigin.x - ellipse.center.x;
        float dy = lineOrigin.y - ellipse.center.y;
        float psx = dx * cosAngle + dy * sinAngle;
        float psy = -dx * sinAngle + dy * cosAngle;

        float majorAxisSquared = ellipse.majorAxis * ellipse.majorAxis;
        float minorAxisSquared = ellipse.minorAxis * ellipse.minorAxis;
        float yRatioSquared = psy * psy / minorAxisSquared;
        float xRatioSquared = psx * psx / majorAxisSquared;
        float sum = yRatioSquared + xRatioSquared;

        // delta1 and delta2 are the discriminants of the quadratics in local x and local y; both
        // negative means the polar line misses the ellipse.
        float halfTermA = -2f * psx;
        float sum4 = 4f * sum;
        float delta1 = halfTermA * halfTermA - (1f - yRatioSquared) * majorAxisSquared * sum4;
        float halfTermB = -2f * psy;
        float delta2 = halfTermB * halfTermB - sum4 * ((1f - xRatioSquared) * minorAxisSquared);

        if (delta1 < 0 && delta2 < 0) return false;

        float lx1, ly1, lx2, ly2;
        // The other coordinate comes from the polar line, which divides by psy or psx, so a zero
        // there returns false.
        if (delta1 > delta2) {
            if (psy == 0) return false;
            float radicand = (float) Math.sqrt(delta1);
            float twoSum = sum * 2f;
            lx1 = (-halfTermA + radicand) / twoSum;
            lx2 = (-halfTermA - radicand) / twoSum;
            float offset = minorAxisSquared / psy;
            float scale = psy * majorAxisSquared;
            ly1 = offset - psx * lx1 * minorAxisSquared / scale;
            ly2 = offset - psx * lx2 * minorAxisSquared / scale;
        } else {
            if (psx == 0) return false;
            float radicand = (float) Math.sqrt(delta2);
            float twoSum = sum * 2f;
            ly1 = (-halfTermB + radicand) / twoSum;
            ly2 = (-halfTermB - radicand) / twoSum;
            float offset = majorAxisSquared / psx;
            float scale = psx * minorAxisSquared;
            lx2 = offset - psy * ly2 * majorAxisSquared / scale;
            lx1 = offset - psy * ly1 * majorAxisSquared / scale;
        }

        float osx = lx1 * cosAngle - ly1 * sinAngle;
        float osy = lx1 * sinAngle + ly1 * cosAngle;
        outputPoint1.x = osx + ellipse.center.x;
        outputPoint1.y = osy + ellipse.center.y;
        float osx2 = lx2 * cosAngle - ly2 * sinAngle;
        float osy2 = lx2 * sinAngle + ly2 * cosAngle;
        outputPoint2.x = osx2 + ellipse.center.x;
        outputPoint2.y = osy2 + ellipse.center.y;
        return true;
    }

    /**
     * angle is the parametric angle, not the polar one: the local point is (major cos, minor sin).
     * Example: π/2 gives the center plus minorAxis along the rotated y axis.
     */
    public static FloatPoint2D pointOnEllipse(float angle, EllipseRotated ellipse, @Nullable2 FloatPoint2D output) {
        if (output == null) output = new FloatPoint2D();
        float cosA = (float) Math.cos(angle);
        float sinA = (float) Math.sin(angle);
        float cosR = (float) Math.cos(ellipse.angle);
        float sinR = (float) Math.sin(ellipse.angle);
        float gx = ellipse.majorAxis * cosA;
        float gy = ellipse.minorAxis * sinA;
        output.x = ellipse.center.x + gx * cosR - gy * sinR;
        output.y = ellipse.center.y + gx * sinR + gy * cosR;
        return output;
    }

    public static float pointAngle(FloatPoint2D point, EllipseRotated ellipse) {
        float cosR = (float) Math.cos(ellipse.angle);
        float sinR = (float) Math.sin(ellipse.angle);
        float dx = point.x - ellipse.center.x;
        float dy = point.y - ellipse.center.y;
        float rx = cosR * dx + sinR * dy;
        float ry = -sinR * dx + cosR * dy;
        // Scaling by the axes before atan2 makes this the inverse of pointOnEllipse, with a result
        // in [-π, π].
        return (float) Math.atan2(ry / ellipse.minorAxis, rx / ellipse.majorAxis);
    }

    public static Vector2f normalAt(float angle, EllipseRotated ellipse, @Nullable2 Vector2f output) {
        if (output == null) output = new Vector2f();
        float cosA = (float) Math.cos(angle);
        float sinA = (float) Math.sin(angle);
        float cosR = (float) Math.cos(ellipse.angle);
        float sinR = (float) Math.sin(ellipse.angle);
        // Gradient of implicit ellipse: (2x/a², 2y/b²) rotated
        // dx = b²x, dy = a²y in local, then rotate
        float dx = ellipse.majorAxis * cosA * ellipse.minorAxis * ellipse.minorAxis;
        float hy = ellipse.minorAxis * sinA * ellipse.majorAxis * ellipse.majorAxis;
        float gx = dx * cosR - hy * sinR;
        float gy = dx * sinR + hy * cosR;
        // len is zero, and the result NaN, only when an axis is zero.
        float len = (float) Math.sqrt(gx * gx + gy * gy);
        output.x = gx / len;
        output.y = gy / len;
        return output;
    }
}
