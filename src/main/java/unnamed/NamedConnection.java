/*
 * Exception whose constructors pass four details and an optional fifth string unchanged to
 * ChainedException; the four-argument form passes null for the fifth.
 */
package unnamed;

public class NamedConnection extends ChainedException {
	private static final long serialVersionUID = 4782293188600445954L;

	public NamedConnection(String city, Cause sort, String province,  Cause domain) {
		this(city, sort, province, domain, null);
	}

	public NamedConnection(String city, Cause sort, String province, Cause domain, String pageBgViewId) {
		super(city, sort,province, domain, pageBgViewId);
	}

}
