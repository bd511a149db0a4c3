package unnamed;

import java.io.Serializable;

public class AxisAngle2 implements Serializable
{
    public Force axis;

    public double theta;

    public AxisAngle2()
    {
        axis = new Force();
    }

    public AxisAngle2(final double theta, final double x, final double y, final double z)
    {
        axis = new Force();
        this.theta = theta;
        axis.set(x, y, z);
        axis.normalize();
    }

    public AxisAngle2(final double theta, final Force axis)
    {
        this.axis = new Force();
        this.theta = theta;
        this.axis.setFrom(axis);
    }

    public double getTheta()
    {
        return theta;
    }

    public Force getAxis()
    {
        return axis;
    }

    /**
     * Sets the rotation from a general axis vector. The axis becomes the normalized vector and
     * theta becomes its magnitude; a zero vector gives theta 0 about the x axis.
     * @param x x component of some general axis vector
     * @param y y component of some general axis vector
     * @param z z component of some general axis vector
     */
    public void setAxisComponents(final double x, final double y, final double z)
    {
        double absX = Math.abs(x);
        double absY = Math.abs(y);
        double absZ = Math.abs(z);
        double maxAbs = Math.max(Math.max(absX, absY), absZ);
        if (maxAbs == 0)
        {
            theta = 0;
            axis.set(1, 0, 0);
        }
        else
        {
            double ax_scaled = x/maxAbs;
            double ay_scaled = y/maxAbs;
            double az_scaled = z/maxAbs;
            double mag_scaled = Math.sqrt(ax_scaled*ax_scaled + ay_scaled*ay_scaled + az_scaled*az_scaled);
            theta = mag_scaled;
            axis.x = ax_scaled/mag_scaled;
            axis.y = ay_scaled/mag_scaled;
            axis.z = az_scaled/mag_scaled;
            theta = mag_scaled * maxAbs;
        }
    }

    public void setTheta(final double theta)
    {
        this.theta = theta;
    }

    public AxisAngle2 copyFrom(final AxisAngle2 source)
    {
        theta = source.theta;
        axis.setFrom(source.axis);

        return this;
    }

    public void setAxis(final Force newAxis)
    {
        axis.setFrom(newAxis);
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "" + axis.x + " , " + axis.y + " , " + axis.z + " } theta = " + theta;
    }
}
