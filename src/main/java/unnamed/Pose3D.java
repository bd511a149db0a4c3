package unnamed;

import java.text.DecimalFormat;

public class Pose3D implements Algebra<Pose3D> {

  public static final long serialVersionUID = 1L;

  public FloatDenseMatrix rotation;
  public Vector5 translation;

  public Pose3D() {
    this.rotation = FloatMatrixOps.identity(3);
    this.translation = new Vector5();
  }

  public Pose3D(FloatDenseMatrix rotation, Vector5 translation) {
    this(rotation, translation, false);
  }

  /**
   *
   * @param rotState rotation part
   * @param tranState translation part
   * @param shareData if true then the data inside of the two states will be shared. if false
   * instances are copied.
   */
  public Pose3D(FloatDenseMatrix rotState, Vector5 tranState, boolean shareData) {
    if (shareData) {
      this.rotation = rotState;
      this.translation = tranState;
    } else {
      this.rotation = rotState.copy();
      this.translation = tranState.copy();
    }
  }

  /**
   * Rotates the vector by the rotational component of this motion.
   *
   * @param v The original vector. Not modified.
   * @param r Where the resulting vector is stored. Modified.
   * @return Transformed vector.
   */
  public Vector5 rotateVector(Vector5 v, @Nullable2 Vector5 r) {
    return Transform2.multiply(rotation, v, r);
  }

  /**
   * Sets this to an identity transform.
   */
  public void setIdentity() {
    rotation.setIdentity();
    translation.reset();
  }

  /**
   * Combines two motions: first this one, then rhs.
   *
   * @param rhs Motion 2 in the transform pipeline
   * @param output Where the result is stored; created if null.
   */
  @Override
  public Pose3D compose(Pose3D rhs, @Nullable2 Pose3D output) {
    if (output == null) {
      output = new Pose3D();
    }
    FloatMatrixOps.multiply(rhs.getRotation(), this.getRotation(), output.getRotation());
    Transform2.multiply(rhs.getRotation(), this.getTranslation(), output.getTranslation());
    Transform2.add(rhs.getTranslation(), output.getTranslation(), output.getTranslation());

    return output;
  }

  public Pose3D copy() {
    Pose3D ret = new Pose3D();
    ret.set(this);

    return ret;
  }

  @Override
  public Pose3D createInstance() {
    return new Pose3D();
  }

  public FloatDenseMatrix getRotation() {
    return rotation;
  }

  public FloatDenseMatrix getRotationMatrix() {
    return rotation;
  }

  public Vector5 getTranslation() {
    return translation;
  }

  public Vector5 getTranslationVector() {
    return translation;
  }

  @Override
  public int getDimension() {
    return 3;
  }

  public float getTx() {
    return translation.x;
  }

  public float getTy() {
    return translation.y;
  }

  public float getTz() {
    return translation.z;
  }

  /**
   * Computes the inverse transformation.
   *
   * @param output If not null then the results are stored here, if null a new instance is created.
   * @return Inverse transform
   */
  @Override
  public Pose3D invert(@Nullable2 Pose3D output) {
    if (output == null) {
      output = new Pose3D();
    }

    Transform2.multiplyTransposed(rotation, translation, output.translation);
    Transform2.negate(output.translation);
    FloatMatrixOps.transpose(rotation, output.rotation);
    return output;
  }

  /**
   * Computes the motion of this one relative to the input motion.
   *
   * @param input Transform from reference to target.
   * @param output If not null the results are stored here, if null a new instance is created.
   * @return output Relative motion
   */
  @Override
  public Pose3D relativeTo(Pose3D input, @Nullable2 Pose3D output) {
    if (output == null) {
      output = new Pose3D();
    }

    FloatMatrixOps.multiplyTransposeA(input.getRotation(), this.rotation, output.rotation);
    Transform2.multiplyTransposed(this.rotation, this.translation, output.translation);

    output.translation.scale(-1.0f);
    Transform2.multiply(input.rotation, output.translation, output.translation);
    Transform2.add(input.translation, output.translation, output.translation);

    return output;
  }

  public void printRotation(RotationType type) {
    System.out.println(formatRotation(type));
  }

  public void print() {
    System.out.println(this);
  }

  public void multiplyRotation(FloatDenseMatrix multiplyOnLeft) {
    FloatDenseMatrix result = new FloatDenseMatrix(3, 3);
    FloatMatrixOps.multiply(multiplyOnLeft, rotation, result);
    rotation.setTo(result);
  }

  @Override
  public Pose3D set(Pose3D e) {
    rotation.setTo(e.getRotation());
    translation.set(e.getTranslation());

    return this;
  }

  public void setEuler(float transx, float transy, float transz, EulerOrder order,
          float angle1, float angle2, float angle3) {
    translation.set(transx, transy, transz);
    RotationConversions.eulerToMatrix(order, angle1, angle2, angle3, rotation);
  }

  public void setRotationFrom(float transx, float transy, float transz, RotationType type,
          float rotX, float rotY, float rotZ, float rotW) {
    translation.set(transx, transy, transz);

    switch (type) {
      case RODRIGUES: {
        RotationConversions.rodriguesToMatrix(rotX, rotY, rotZ, rotW, rotation);
        break;
      }
      case QUATERNION: {
        RotationConversions.quaternionToMatrix(rotX, rotY, rotZ, rotW, rotation);
        break;
      }
      default:
        throw new IllegalArgumentException("Type is not supported. " + type);
    }
  }

  public void setTranslation(float x, float y, float z) {
    translation.set(x, y, z);
  }

  /**
   * Sets the rotation to identity and the translation to zero.
   */
  @Override
  public void reset() {
    FloatMatrixOps.setIdentity(rotation);
    translation.set(0, 0, 0);
  }

  public void translate(Vector5 amountToTranslate) {
    Transform2.add(translation, amountToTranslate, translation);
  }

  @Override
  public String toString() {
    String ret = translation.toString() + "\n";
    ret += rotation;
    return ret;
  }

  public String formatRotation(RotationType type) {
    DecimalFormat format = new DecimalFormat("#");

    String ret = "" + Copier.formatFloat(translation.x, format, false, 11, 4);
    ret += ", " + Copier.formatFloat(translation.y, format, false, 11, 4);
    ret += ", " + Copier.formatFloat(translation.z, format, false, 11, 4) + "), ";

    switch (type) {
      case RODRIGUES: {
        AxisAngle2 axisAngle = RotationConversions.matrixToRodrigues(rotation, null);
        String axisx = Copier.formatFloat(axisAngle.axis.x, format, false, 11, 4);
        String axisy = Copier.formatFloat(axisAngle.axis.y, format, false, 11, 4);
        String axisz = Copier.formatFloat(axisAngle.axis.z, format, false, 11, 4);
        String theta = Copier.formatFloat(axisAngle.theta, format, false, 11, 4);

        ret += "Rodrigues={n=(" + axisx + ", " + axisy + ", " + axisz + "), theta=" + theta + "}";
        break;
      }
      case QUATERNION: {
        Quaternion quat = RotationConversions.matrixToQuaternion(rotation, null);
        String x = Copier.formatFloat(quat.x, format, false, 11, 4);
        String y = Copier.formatFloat(quat.y, format, false, 11, 4);
        String z = Copier.formatFloat(quat.z, format, false, 11, 4);
        String w = Copier.formatFloat(quat.w, format, false, 11, 4);

        ret += "Quaternion=(" + x + ", " + y + ", " + z + ", " + w + ")";
        break;
      }
      case EULER: {
        float euler[] = new float[3];
        RotationConversions.matrixToEuler(rotation, EulerOrder.XYZ, euler);
        String x = Copier.formatFloat(euler[0], format, false, 11, 4);
        String y = Copier.formatFloat(euler[1], format, false, 11, 4);
        String z = Copier.formatFloat(euler[2], format, false, 11, 4);

        ret += "EulerXYZ=(" + x + ", " + y + ", " + z + ")";
        break;
      }
      default:
    }

    return ret;
  }

  public Point2 transformPoint(Point2 point, @Nullable2 Point2 out) {
    return TransformOps.transformPoint(this, point, out);
  }

  public Translation transformNormal(Translation point, @Nullable2 Translation out) {
    return TransformOps.transformNormal(this, point, out);
  }

  /**
   * Multiplies the vector by the rotation of this motion.
   *
   * @param input The original vector. Not modified.
   * @param output Where the resulting vector is stored. Modified.
   * @return Transformed vector.
   */
  public Vector5 translateVector(Vector5 input, @Nullable2 Vector5 output) {
    return Transform2.multiply(rotation, input, output);
  }

  public Point2 transformPointInverse(Point2 point, @Nullable2 Point2 out) {
    return TransformOps.transformPointInverse(this, point, out);
  }

  public Translation transformNormalInverse(Translation point, @Nullable2 Translation out) {
    return TransformOps.transformNormal(invert(null), point, out);
  }
}
