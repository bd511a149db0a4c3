package unnamed;

public abstract class AbstractScheme<T extends ImageBase<T>> {
	protected InputType<T> scheme;
	protected byte level = 0;

	protected AbstractScheme(InputType<T> scheme) {
		this.scheme = scheme;
	}
	public InputType<T> getScheme() {
		return scheme;
	}
	/**
	 * @return уровень как беззнаковое 8 битное целое
	 */
	public int getLevel() {
		return level & 0xFF;
	}

	public abstract void reset();

	/**
	 * Установить уровень.
	 * @param level 8 битное целое
	 * @throws IllegalArgumentException - вне диапазона
	 */
	public void setLevel(int level) {
		if (level < 0 || level > 0xFF) {
			throw new IllegalArgumentException("out of range. 0 to 255");
		}
		this.level = (byte) level;
	}


}
