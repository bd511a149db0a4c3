package unnamed;

import java.io.PrintStream;
import java.util.Set;

public class BundleAdjuster implements Base {

   @Nullable PrintStream out;

   // Optimizes the model's state
   public LeastSquaresOptimizer<DoubleDenseMatrix> solver = Factory.leastSquares(null, false);

   // if true then the aspect ratio will not be adjusted
   public boolean bFixed = false;
   // if true then the offsets will not be adjusted
   public boolean dFixed = false;

   // Convergence tolerance
   public final Tolerance tolerance = new Tolerance(1e-12, 1e-8, 20);

   // Estimate of translation between the first and second view
   public final DoublePoint3D translation = new DoublePoint3D();

   public final ObjectPool<Pose> points = new ObjectPool<>(Pose::new, Pose::reset);

   // input estimates for each view
   ObjectPool<Pose> features = new ObjectPool<>(Pose::new, Pose::reset);
   // initial estimate for translation of camera c for view 1 to camera c for view 2
   DoublePoint3D initialTranslation = new DoublePoint3D();

   IntList viewIndex = new IntList();
   ObjectPool<DenseMatrix> poseMatrices = new ObjectPool<>(BundleAdjuster::newMatrix, DenseMatrix::zero);

   // wrapper for the optimizer
   WrappedObjective model = new WrappedObjective();

   // storage for internal data in the numerical optimizer
   GrowableDoubleArray optimizer = new GrowableDoubleArray();

   DenseMatrix jacobian = new DenseMatrix(3,3);
   DenseMatrix gradient = new DenseMatrix(3,1);
   DenseMatrix residual = new DenseMatrix(3,1);

   private static DenseMatrix newMatrix() {
      return new DenseMatrix(3,4);
   }

   public ObjectPool<Pose> getPoints() {
      return points;
   }

   public Tolerance getTolerance() {
      return tolerance;
   }

   public LeastSquaresOptimizer<DoubleDenseMatrix> getSolver() {
      return solver;
   }

   public DoublePoint3D getTranslation() {
      return translation;
   }

   /**
    * Sets up the bundle adjustment problem. This must be called before anything else is called. Can be called
    * again if the size changes.
    *
    * @param numPoses Total number of views
    * @param numPoints Number of uniquely observed points
    */
   public void resize( int numPoses , int numPoints ) {
      Assertions.checkTrue(numPoses>=1&&numPoses<=numPoints);
      Assertions.checkTrue(numPoints>=2);

      features.reset().resize(numPoses);
      points.reset().resize(numPoses);

      poseMatrices.reset().resize(numPoints);

      viewIndex.reset().resize(numPoints, -1);
   }

   public boolean isBFixed() {
      return bFixed;
   }

   public boolean isDFixed() {
      return dFixed;
   }

   public boolean optimize() {
      Assertions.checkTrue(viewIndex.get(0) != -1, "You must specify view to camera");

      // copy inputs for optimizer
      for (int i = 0; i < features.size ; i++) {
         points.get(i).copyFrom(features.get(i));
      }

      optimizer.resize(model.getNumInputs());
      pack(initialTranslation, features, optimizer.data);

      LeastSquaresOptimizer<DoubleDenseMatrix> opt = solver;
      opt.setFunction(model, new NumericalJacobian(new WrappedObjective()));
      opt.initialize(optimizer.data, tolerance.absolute, tolerance.relative);

      double initialCost = opt.getFunctionValue();
      int iterations = 0;
      for (; iterations < tolerance.maxIterations && !opt.iterate(); iterations++) {}

      if (out != null)
         out.printf("before=%.2e after=%.2e iterations=%d converged=%s\n", initialCost, opt.getFunctionValue(), iterations, opt.isConverged());

      // unpack results
      unpack(opt.getParameters(), points, translation);
      for (int i = 0; i < points.size; i++) {
         Pose p = points.get(i);
         if (p.scale <= 0 || p.aspect <= 0)
            return false;
      }

      return true;
   }

   /**
    * Sets the initial estimate for a view.
    *
    * @param which Index of the view
    */
   public void setFeature(int which, double scale, double offsetX, double offsetY, double aspect) {
      features.get(which).set(scale, aspect, offsetX, offsetY);
   }

   /**
    * If true the aspect ratio will not be adjusted during optimization
    *
    * @param bFixed true to keep it fixed
    */
   public void setBFixed(boolean bFixed) {
      this.bFixed = bFixed;
   }

   /**
    * If true the offsets will not be adjusted during optimization
    *
    * @param dFixed true to keep them fixed
    */
   public void setDFixed(boolean dFixed) {
      this.dFixed = dFixed;
   }

   public void setSolver(LeastSquaresOptimizer<DoubleDenseMatrix> solver) {
      this.solver = solver;
   }

   protected void unpack( double[] data , ObjectPool<Pose> views , DoublePoint3D translation ) {
      translation.set(data[0], data[1], data[2]);

      int index = 3;

      for (int i = 0; i < views.size; i++) {
         Pose v = views.get(i);

         v.scale = data[index++];

         if (!bFixed) {
            v.aspect = data[index++];
         }

         if (!dFixed) {
            v.offsetX = data[index++];
            v.offsetY = data[index++];
         }
      }
   }

   protected void pack( DoublePoint3D translation , ObjectPool<Pose> views , double[] data ) {
      data[0] = translation.x;
      data[1] = translation.y;
      data[2] = translation.z;

      int index = 3;

      for (int i = 0; i < views.size; i++) {
         Pose v = views.get(i);

         data[index++] = v.scale;

         if (!bFixed) {
            data[index++] = v.aspect;
         }

         if (!dFixed) {
            data[index++] = v.offsetX;
            data[index++] = v.offsetY;
         }
      }
   }

   /**
    * Sets the 3x4 camera matrix at the given index.
    *
    * @param pointIdx Index of the matrix
    * @param Pk The 3x4 matrix, copied
    */
   public void setPoseMatrix( int pointIdx , DenseMatrix Pk ) {
      Assertions.checkTrue(3 == Pk.rows);
      Assertions.checkTrue(4 == Pk.cols);

      poseMatrices.get(pointIdx).setTo(Pk);
   }

   /**
    * Specifies which feature view the given view belongs to.
    *
    * @param pointIdx The feature's index
    * @param view The feature view it belongs in
    */
   public void setViewIndex( int pointIdx , int view ) {
      this.viewIndex.set(pointIdx, view);
   }

   /**
    * Specifies the initial estimate of the translation between reference views.
    *
    * @param x Translation x-component
    * @param y Translation y-component
    * @param z Translation z-component
    */
   public void setTranslation( double x , double y , double z ) {
      this.initialTranslation.set(x, y, z);
   }

   @Override
   public void setVerbose( @Nullable PrintStream output , @Nullable Set<String> tab ) {
      this.out = Assertions.addPrefix(this, output);
   }

   protected void buildBlock( Pose rotationView ,
         double t1 , double t2 , double t3 ,
         DenseMatrix block ) {
      gradient.data[0] = t1;
      gradient.data[1] = t2;
      gradient.data[2] = t3;

      computeJacobian(rotationView, jacobian);

      // The upper left 3x3 block is the view's matrix, the last row and column hold
      // the negated product and the bottom right corner its dot product
      MatrixOps.insert(jacobian,block, 0,0);
      MatrixOps.multTransA(gradient,jacobian,residual);
      double kk = MatrixOps.dot(residual,gradient);

      for (int i = 0; i < 3; i++) {
         block.set(i,3, -residual.get(i));
         block.set(3,i, -residual.get(i));
      }

      block.set(3,3, kk);
   }

   protected void computeJacobian( Pose rotationView ,
         DenseMatrix m ) {
      double alpha0 = rotationView.scale;
      double alpha1 = rotationView.aspect*alpha0;
      double offX = rotationView.offsetX;
      double offY = rotationView.offsetY;


      double[] data = m.data;

      data[0] = alpha0*alpha0 + offX*offX;
      data[1] = offX*offY;
      data[2] = offX;

      data[3] = data[1];
      data[4] = alpha1*alpha1 + offY*offY;
      data[5] = offY;

      data[6] = offX;
      data[7] = offY;
      data[8] = 1;
   }

   public static class Pose {
      // scale factor
      public double scale;
      // aspect ratio
      public double aspect;
      // X offset
      public double offsetX;
      // Y offset
      public double offsetY;

      public void reset() {
         scale = 0.0;
         aspect = 1;
         offsetX = offsetY = 0;
      }

      public void set( double scale , double aspect , double offsetX , double offsetY ) {
         this.scale = scale;
         this.aspect = aspect;
         this.offsetX = offsetX;
         this.offsetY = offsetY;
      }

      public void copyFrom( Pose o ) {
         this.scale = o.scale;
         this.aspect = o.aspect;
         this.offsetX = o.offsetX;
         this.offsetY = o.offsetY;
      }
   }

   /**
    * Wrapper around the bundle problem
    */
   private class WrappedObjective implements Problem {

      DenseMatrix R = new DenseMatrix(3,3);
      DenseMatrix transform = new DenseMatrix(4,4);
      DenseMatrix PA = new DenseMatrix(3,4);
      DenseMatrix symA = new DenseMatrix(3, 3);



      @Override
      public int getNumInputs() {
         // translation + per view scale, aspect and two offsets
         int num = 3 + features.size;

         if (!bFixed)
            num += features.size;

         if (!dFixed)
            num += features.size*2;

         return num;
      }

      @Override
      public int getNumOutputs() {
         // 6 values for each possible matrix
         return poseMatrices.size*6;
      }

      @Override
      public void process( double[] input , double[] output ) {
         unpack(input, points, translation);

         // block matrix from the reference view and the translation
         buildBlock(points.get(viewIndex.get(0)), translation.x,
               translation.y,
               translation.z, transform);

         // fill in the features
         int featureIndex = 0;
         for (int ref = 0; ref < poseMatrices.size; ref++) {
            int view = viewIndex.get(ref);
            computeJacobian(points.get(view), R);

            DenseMatrix C = poseMatrices.get(ref);

            MatrixOps.mult(C,transform,PA);
            MatrixOps.multTransB(PA,C,symA);
            MatrixOps.divide(symA,MatrixNorms.norm(symA));
            MatrixOps.divide(R,MatrixNorms.norm(R));

            // compute the difference for each entry. The symmetric matrix only has 6 unique entries
            output[featureIndex++] = R.data[0] - symA.data[0];
            output[featureIndex++] = 2*(R.data[1] - symA.data[1]);
            output[featureIndex++] = 2*(R.data[2] - symA.data[2]);

            output[featureIndex++] = R.data[4] - symA.data[4];
            output[featureIndex++] = 2*(R.data[5] - symA.data[5]);

            output[featureIndex++] = R.data[8] - symA.data[8];
         }
      }
   }
}
