/*
 * Holds the settings for a solver: the algorithm to run, DLT unless chosen otherwise, and the
 * convergence tolerance it uses. The static factories each return a new instance preset to one
 * algorithm, and checkValidity checks only the tolerance.
 */
package unnamed;

public class SolverConfig2 implements Validatable2 {
	
	public enum Algorithm {
		/**
		 * Standard direct linear transform.
		 */
		DLT,
		/**
		 * Algebraic solution.
		 */
		ALGEBRAIC,
		/**
		 * This minimizes geometric error.
		 */
		GEOMETRIC 
	}
	
	/**
	 * Which algorithm to use
	 */
	public Algorithm algorithm = Algorithm.DLT;
	
	/**
	 * Convergence criteria
	 */
	public Tolerance convergence = new Tolerance(1e-8, 1e-8, 10);
	
	public SolverConfig2() {
		
	}
	
	public SolverConfig2(Algorithm algorithm) {
		this.algorithm = algorithm;
	}
	
	public static SolverConfig2 algebraic() {
		return new SolverConfig2(Algorithm.ALGEBRAIC);
	}
	public static SolverConfig2 dlt() {
		return new SolverConfig2(Algorithm.DLT);
	}
	public static SolverConfig2 geometric() {
		return new SolverConfig2(Algorithm.GEOMETRIC);
	}

	@Override
	public void checkValidity() {
		convergence.checkValidity();
	}
	/**
	 * The tolerance is copied into this instance's own object, so the two configs share no state
	 * afterwards; returning this allows chained calls.
	 */
	public SolverConfig2 copyFrom( SolverConfig2 that ) {
		this.algorithm = that.algorithm;
		this.convergence.copyFrom(that.convergence);
		return this;
	}

}
