/*
 * Abstract base that adds nothing of its own to BaseDelegate; subclasses extend it to get that
 * behaviour.
 */
package unnamed;

public abstract class BaseNode extends BaseDelegate {
}
