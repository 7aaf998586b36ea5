/*
 * Contract for turning a Request into a Result.
 */
package unnamed;

public interface ResultProvider {
    Result provideResult(Request request);
}
