package unnamed;

/**
 * <p>
 * Conversión de ángulos a coordenadas cartesianas.
 * </p>
 */

public class Spherical {

	/**
	 * Convierte latitud y longitud en un vector unitario usando senos y cosenos.
	 * @param latitude Latitud
	 * @param longitude  Longitud
	 * @param point Punto de salida; si es nulo se crea uno nuevo
	 * @param <T> tipo del vector
	 * @return el punto calculado
	 */
	public static <T extends Vector3<T>> T fromAngles( float latitude , float longitude , @Nullable2 T point ) {
		if( point == null ) {
			point = (T)new Vector5();
		}

		point.x = (float)Math.cos(latitude)*(float)Math.cos(longitude);
		point.y = (float)Math.cos(latitude)*(float)Math.sin(longitude);
		point.z = (float)-Math.sin(latitude);

		return point;
	}
}
