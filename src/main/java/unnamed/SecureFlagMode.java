/*
 * Lists three modes: Inherit, SecureOn and SecureOff.
 */
package unnamed;

public enum SecureFlagMode {
   Inherit,
   SecureOn,
   SecureOff;

   SecureFlagMode() {
   }
}
