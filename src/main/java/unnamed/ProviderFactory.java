/*
 * Factory that returns a new BaseDelegateImpl on each call, whatever spec and extras it is given.
 */
package unnamed;

public final class ProviderFactory implements TransformerFactory {
   @Override
   public final BaseDelegate createTransformer(KotlinClass spec, Transformer extras) {
      BaseDelegateImpl impl = new BaseDelegateImpl();
      return impl;
   }
}
