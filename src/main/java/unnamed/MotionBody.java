/*
 * Rigid-body adapter that keeps mass, drag, damping, density and a grid in one BodyState and
 * exposes them through the Scalable setters. configure reshapes and clears that grid for an image
 * size and stores the inverse of the given motion. Density is kept as its reciprocal.
 */
package unnamed;

public abstract class MotionBody <T extends ImageBase<T>, Motion extends Algebra<Motion>> extends AbstractSolidBody< T, Motion > implements Scalable {

	BodyState state;

	protected MotionBody( float mass , float drag , int dim , Integrator< Motion > integrator , InputType< T > inputType ) {
		super( integrator , inputType );

		state = new BodyState( mass , drag , dim , inputType );
	}

	@Override
	public float getMass() {
		return state.mass;
	}

	@Override
	public void setMass( float m ) {
		state.mass = m;
	}

	@Override
	public void setDamping( float drag ) {
		// Writes state.damping. setDrag writes a separate field, state.drag.
		state.damping = drag;
	}

	@Override
	public void setDensity( float density ) {
		// Stored as a reciprocal. For density 0, inverseDensity becomes Infinity and getDensity
		// then returns 0.
		state.inverseDensity = 1.0f / density;
	}

	@Override
	public float getDensity() {
		return 1.0f / state.inverseDensity;
	}

	@Override
	public void reset() {
		state.grid.reset();
	}

	@Override
	public void configure( int x, int y, Motion motor ) {
		// The grid gets y rows and stride * x columns. With stride 3 and x = 640, each row holds
		// 1920 values.
		this.state.grid.reshape( y, this.state.stride * x );
		this.state.grid.reset();
		worldMotion.set( motor );
		// worldMotion takes the given motion and its inverse is written into stateTemp.
		worldMotion.invert( this.stateTemp );

		this.imageWidth = x;
		this.imageHeight = y;
	}

	public BodyState getState() {
		return this.state;
	}

	public float getDrag() {
		return this.state.drag;
	}

	public void setDrag( float drag ) {
		this.state.drag = drag;
	}
}
