/*
 * Captures every argument of one le.a call so the call can be replayed later: g takes a composer,
 * recomputes the two flag words and invokes le.a with the stored values, returning rt1.a. No other
 * state is held, so each g call repeats the same call with the same inputs.
 */
package unnamed;

public final class TextFieldContent implements w50 {
   public final String text;
   public final s50 label;
   public final bq0 modifier;
   public final boolean enabled;
   public final zp1 visualTransformation;
   public final re0 keyboardOptions;
   public final qe0 keyboardActions;
   public final boolean singleLine;
   public final int maxLines;
   public final int minLines;
   public final yj1 interactionSource;
   public final s50 trailingIcon;
   public final lr0 shape;
   public final si1 colors;
   public final x50 content;
   public final int changedFlags;
   public final int flagsPrimary;
   public final int flagsSecondary;

   /**
    * minLines comes before maxLines here and in the le.a call, so swapping them at a call site
    * swaps the limits.
    */
   public TextFieldContent(String text, s50 label, bq0 modifier, boolean enabled, zp1 visualTransformation, re0 keyboardOptions, qe0 keyboardActions, boolean singleLine, int minLines, int maxLines, yj1 interactionSource, s50 trailingIcon, lr0 shape, si1 colors, x50 content, int flagsPrimary, int flagsSecondary, int changedFlags) {
      this.text = text;
      this.label = label;
      this.modifier = modifier;
      this.enabled = enabled;
      this.visualTransformation = visualTransformation;
      this.keyboardOptions = keyboardOptions;
      this.keyboardActions = keyboardActions;
      this.singleLine = singleLine;
      this.minLines = minLines;
      this.maxLines = maxLines;
      this.interactionSource = interactionSource;
      this.trailingIcon = trailingIcon;
      this.shape = shape;
      this.colors = colors;
      this.content = content;
      this.flagsPrimary = flagsPrimary;
      this.flagsSecondary = flagsSecondary;
      this.changedFlags = changedFlags;
   }

   @Override
   public Object g(Object composer, Object num) {
      p60 currentComposer = (p60)composer;
      ((Integer)num).getClass();
      // The lowest bit is forced on in the primary flags before s51.x, so 0b100 becomes 0b101
      // first; secondary flags go through s51.x as stored, and changedFlags is passed unchanged.
      int primary = s51.x(this.flagsPrimary | 1);
      int secondary = s51.x(this.flagsSecondary);
      le.a(this.text, this.label, this.modifier, this.enabled, this.visualTransformation, this.keyboardOptions, this.keyboardActions, this.singleLine, this.minLines, this.maxLines, this.interactionSource, this.trailingIcon, this.shape, this.colors, this.content, currentComposer, primary, secondary, this.changedFlags);
      return rt1.a;
   }
}
