/*
 * A feature flag whose isEnabled check reports disabled on every call.
 */
package unnamed;

public final class AlwaysFalseFlag implements FeatureFlag {
	@Override
	public boolean isEnabled() {
		return false;
	}

}
