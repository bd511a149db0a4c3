package unnamed;

/**
 * The algorithms that find a camera's pose from points of known 3D location and where it sees them.
 */
public enum PnpSolverType {
	/** Grunert's P3P: up to four poses from three points */
	P3P_GRUNERT,
	/** Efficient PnP (Lepetit et al.): one pose from four or more points */
	EPNP
}
