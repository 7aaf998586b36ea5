/*
 * Returns the wrapped source's start value, end value, or extent minus offset as a Float, chosen
 * by kind.
 */
package unnamed;

public final class LazyValueSupplier implements Action {
	public final int kind;
	public final LayoutSource block;

	public LazyValueSupplier(LayoutSource source, int i) {
		kind = i;
		block = source;
	}

	@Override
	public final Object invoke() {
		switch (kind) {
		case 0:
			return block.source.startValue();
		case 1:
			return block.source.endValue();
		default:
			// Example: extent 100 with offset 30 yields 70.0.
			return Float.valueOf((float) (block.source.extent() - block.source.offset()));
		}
	}

}
