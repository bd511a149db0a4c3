package unnamed;

/**
 * Chooses how points are sampled: all of them in order (UNIFORM), at random from a seed (RANDOM), or a
 * selected number of them (SELECT_N).
 */
public class SamplerOptions {

	public enum Type {
		UNIFORM,
		RANDOM,
		SELECT_N
	}

	public Type type = Type.UNIFORM;

	/** Seed of the RANDOM sampler */
	public long randomSeed;

	/** Options with the default values. */
	public static SamplerOptions defaults() {
		return new SamplerOptions();
	}

	/** Options with the default values. */
	public static SamplerOptions create() {
		return new SamplerOptions();
	}

	public SamplerOptions copyFrom(SamplerOptions other) {
		this.type = other.type;
		this.randomSeed = other.randomSeed;
		return this;
	}

	public SamplerOptions setTo(SamplerOptions other) {
		return copyFrom(other);
	}

}
