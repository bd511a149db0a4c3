/*
 * Mutable polar coordinate, a radius and an angle theta, with conversion to and from Cartesian
 * Vertex values through PolarMath.
 */
package unnamed;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PolarPoint {
	/**
	 * Fills this point's fields from the Cartesian vertex.
	 */
	public PolarPoint(Vertex cartesian){
		PolarMath.cartesianToPolar(cartesian, this);
	}

	public float radius, theta;

	public void set(float radius, float theta){
		this.radius = radius;
		this.theta = theta;
	}

	public Vertex toCartesian(){
		Vertex ret = new Vertex();
		PolarMath.polarToCartesian(this, ret);
		return ret;
	}

	public void copyFrom(PolarPoint src){
		this.radius = src.radius;
		this.theta = src.theta;
	}

	@Override
	public String toString() {
		return radius + " theta = " + theta + " )";
	}
}
