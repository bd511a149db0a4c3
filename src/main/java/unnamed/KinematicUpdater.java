package unnamed;

public class KinematicUpdater
{
	double scale;
	Candidate state = new Candidate();
	AxisAngle2 delta = new AxisAngle2();
	Force acceleration = new Force();
	DoubleDenseMatrix jacobian = new DoubleDenseMatrix(3,3);

	/**
	 * Writes the state advanced by the specified lapse of time into next
	 * @param dt Lapse of time
	 */
	public void integrate( double dt , Candidate next )
	{
		delta.setTheta(scale*dt);
		VectorOps.toMatrix(delta,jacobian);

		next.translation.x = state.translation.x + acceleration.x*dt;
		next.translation.y = state.translation.y + acceleration.y*dt;
		next.translation.z = state.translation.z + acceleration.z*dt;

		LinearAlgebra.mult(state.rotation,jacobian,next.rotation);
	}

	/**
	 * Computes the acceleration and angle delta needed to move from keyframe
	 * @param frame1 Keyframe
	 * @param frame2 Keyframe
	 */
	public void computeDelta( Candidate frame1 , Candidate frame2 )
	{
		state.setTo(frame1);

		acceleration.x = frame2.translation.x - frame1.translation.x;
		acceleration.y = frame2.translation.y - frame1.translation.y;
		acceleration.z = frame2.translation.z - frame1.translation.z;

		LinearAlgebra.multTransA(frame1.getRotation(),frame2.getRotation(),jacobian);
		VectorOps.fromMatrix(jacobian,delta);

		scale = delta.theta;
	}
}
