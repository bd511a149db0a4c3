/*
 * Represents a 2D rigid transform as a translation plus a rotation kept as the cosine and sine of
 * the yaw. The angle is recovered with atan2 only when it is asked for. compose and inverse write
 * into an optional output pose and allocate one when it is null. The setters change the pose in
 * place and mostly return this for chaining.
 */
package unnamed;

public class Pose2D implements Algebra<Pose2D> {

	public Translation2d translation;
	public double cos;
	public double sin;

	public Pose2D() {
		this.translation = new Translation2d();
		// sin keeps its default 0, so a new pose is the identity.
		cos = 1;
	}

	public Pose2D(double x, double y, double yaw) {
		translation = new Translation2d();
		setFromAngle(x, y, yaw);
	}

	public Pose2D(double x, double y, double cos, double sin) {
		translation = new Translation2d();
		setFromCosSin(x, y, cos, sin);
	}

	public Pose2D(Point23 t, double yaw) {
		this(t.getX(), t.getY(), yaw);
	}

	public void setIdentity() {
		setFromCosSin(0, 0, 1, 0);
	}

	@Override
	public Pose2D compose(Pose2D b, @Nullable2 Pose2D c) {
		if (c == null){
			c = new Pose2D();
		}

		// Applies this pose first and b second; for example, this at (1,0) with b at yaw 90° and
		// origin gives (0,1). c must be neither this nor b, because each field is overwritten
		// before it is read.
		c.setYaw(getYaw() + b.getYaw());
		c.translation.x = b.translation.x + b.cos * translation.x - b.sin * translation.y;
		c.translation.y = b.translation.y + b.sin * translation.x + b.cos * translation.y;
		return c;
	}

	public Pose2D duplicate() {
		return new Pose2D(translation.x, translation.y, cos, sin);
	}

	@Override
	public Pose2D createInstance() {
		return new Pose2D();
	}

	public double getCos() {
		return cos;
	}

	public double getSin() {
		return sin;
	}

	public Translation2d getTranslation() {
		return translation;
	}

	public double getX() {
		return translation.getX();
	}

	@Override
	public int getDimension() {
		return 2;
	}

	public double getY() {
		return translation.getY();
	}

	public double getYaw() {
		return Math.atan2(sin, cos);
	}

	@Override
	public Pose2D inverse(@Nullable2 Pose2D output) {
		if (output == null){
			output = new Pose2D();
		}

		// Rotates the negated translation by minus the yaw; for example, (1,0) at yaw 90° inverts
		// to (0,1) at yaw -90°. output must not be this, since sin is negated before it is used.
		double x = -translation.x;
		double y = -translation.y;

		output.sin = -sin;
		output.cos = cos;

		output.translation.x = cos * (x) + sin * y;
		output.translation.y = -sin * (x) + cos * y;

		return output;
	}

	public Pose2D setFromAngle(double x, double y, double yaw) {
		translation.set(x, y);
		cos = Math.cos(yaw);
		sin = Math.sin(yaw);

		return this;
	}

	public Pose2D setFromCosSin(double x, double y, double cos, double sin) {
		translation.set(x, y);
		this.cos = cos;
		this.sin = sin;

		return this;
	}

	@Override
	public Pose2D set(Pose2D b) {
		this.translation.setTo(b.translation);
		cos = b.cos;
		sin = b.sin;
		return this;
	}

	public void print() {
		System.out.println(this);
	}

	public void setXY(double x, double y) {
		translation.set(x, y);
	}

	/**
	 * Keeps the given object rather than a copy, so later changes to it move this pose.
	 */
	public void setTranslation(Translation2d translation) {
		this.translation = translation;
	}

	public void setX(double x) {
		translation.setX(x);
	}

	public void setY(double y) {
		translation.setY(y);
	}

	public void setYaw(double yaw) {
		cos = Math.cos(yaw);
		sin = Math.sin(yaw);
	}

	@Override
	public void reset() {
		cos = 1;
		sin = 0;
		translation.set(0, 0);
	}

	@Override
	public String toString() {
		return "Se2( x = " + translation.x + " y = " + translation.y + " yaw = " + getYaw() + " )";
	}
}
