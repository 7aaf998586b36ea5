/*
 * Produces text data or a positioned rectangle for a PositionerContext, selected by kind. Kinds 0
 * and 1 run named work in the context's engine under a key, with a SwitchAction writing the
 * outcome into a ResultRef that is read back afterwards. Kind 1 passes a kind 2 task as that work.
 * Kind 2 resolves a rectangle from the provider's current position.
 */
package unnamed;

public final class DataPositionerTask implements Action {
    public final int kind;
    public final PositionerContext builder;
    public final LayoutProvider layoutProvider;

    public DataPositionerTask(PositionerContext positionerContext, LayoutProvider layoutProvider, int kind) {
        this.kind = kind;
        this.builder = positionerContext;
        this.layoutProvider = layoutProvider;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                PositionerContext positionerContext = this.builder;
                PositionerKey dataKey = positionerContext.dataKey;
                DataBuilderFn dataBuilder = new DataBuilderFn(1, this.layoutProvider);
                ResultRef result = new ResultRef();
                // The work is keyed by dataKey; a result still null once run returns is reported
                // as uninitialized.
                positionerContext.engine.run("dataBuilder", dataKey, new SwitchAction(5, result, dataBuilder));
                Object value = result.value;
                if (value == null) {
                    // throwUninitialized reports the missing result, and the throw after it keeps
                    // control from reaching the cast.
                    SignupUiKt.throwUninitialized("result");
                    throw null;
                }
                return (TextData) value;
            }
            case 1: {
                PositionerContext positionerContext2 = this.builder;
                PositionerKey positionKey = positionerContext2.positionKey;
                DataPositionerTask positioner = new DataPositionerTask(positionerContext2, this.layoutProvider, 2);
                ResultRef result = new ResultRef();
                positionerContext2.engine.run("positioner", positionKey, new SwitchAction(5, result, positioner));
                Object value = result.value;
                if (value == null) {
                    SignupUiKt.throwUninitialized("result");
                    throw null;
                }
                return (FloatRect) value;
            }
            default: {
                Object current = this.builder.provider.current();
                // An invalid position counts as none and yields FloatRect.ZERO; otherwise the
                // resolved rectangle is shifted by the position's packedAt(0L) offset.
                TextPosition base = ((TextPosition) current).isValid() ? (TextPosition) current : null;
                return base == null
                        ? FloatRect.ZERO
                        : this.layoutProvider.resolve(base).translate(base.packedAt(0L));
            }
        }
    }
}
