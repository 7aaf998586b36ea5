/*
 * Holds text and its layout options as a value that builds TextNode instances and updates existing
 * ones in place. equals covers all seven fields, so elements with equal fields count as the same.
 * update compares the new values with the node's, writes the changed ones, and refreshes the
 * node's layout params when text or layout inputs changed. Only while the node is attached does it
 * also invalidate semantics, measurement and drawing as needed.
 */
package unnamed;

public final class TextElement extends Element {
    public final String text;
    public final TextStyle textStyle;
    public final FontFamily fontFamily;
    public final int overflow;
    public final boolean softWrap;
    public final int maxLines;
    public final int minLines;

    @Override
    public final ElementNode create() {
        TextNode textNode = new TextNode();
        textNode.text = this.text;
        textNode.textStyle = this.textStyle;
        textNode.fontFamily = this.fontFamily;
        textNode.overflow = this.overflow;
        textNode.softWrap = this.softWrap;
        textNode.maxLines = this.maxLines;
        textNode.minLines = this.minLines;
        return textNode;
    }

    @Override
    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof TextElement) {
                TextElement other = (TextElement) object;
                if (SignupUiKt.areEqual(this.text, other.text) && SignupUiKt.areEqual(this.textStyle, other.textStyle)
                        && SignupUiKt.areEqual(this.fontFamily, other.fontFamily) && this.overflow == other.overflow
                        && this.softWrap == other.softWrap && this.maxLines == other.maxLines && this.minLines == other.minLines) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int n = this.text.hashCode() * 31;
        int n2 = HashUtils.combineObject(this.textStyle, n, 31);
        int n3 = (this.fontFamily.hashCode() + n2) * 31;
        // Folds every field compared by equals, in declaration order, using multiplier 31.
        return ((HashUtils.combineBoolean(HashUtils.combineInt(this.overflow, n3, 31), 31, this.softWrap) + this.maxLines) * 31 + this.minLines) * 31;
    }

    @Override
    public final void update(ElementNode elementNode) {
        TextNode node = (TextNode) elementNode;
        // The old style is captured before node.textStyle is overwritten below. drawChanged
        // compares layout specs only when the style object itself differs.
        TextStyle oldStyle = node.textStyle;
        boolean textChanged = false;
        boolean layoutChanged = true;
        TextStyle textStyle = this.textStyle;
        boolean drawChanged;
        if (textStyle != oldStyle) {
            drawChanged = !textStyle.layoutSpec.matches(oldStyle.layoutSpec);
        } else {
            drawChanged = false;
        }
        String text = this.text;
        if (!SignupUiKt.areEqual(node.text, text)) {
            node.text = text;
            // A new text drops the cached layout.
            node.layoutCache = null;
            textChanged = true;
        }
        // Compared against the node's old style before it is replaced. Any change to min or max
        // lines, softWrap or font family also sets this flag.
        boolean styleChanged = !node.textStyle.sameLayoutAs(textStyle);
        node.textStyle = textStyle;
        if (node.minLines != this.minLines) {
            node.minLines = this.minLines;
            styleChanged = true;
        }
        if (node.maxLines != this.maxLines) {
            node.maxLines = this.maxLines;
            styleChanged = true;
        }
        if (node.softWrap != this.softWrap) {
            node.softWrap = this.softWrap;
            styleChanged = true;
        }
        if (!SignupUiKt.areEqual(node.fontFamily, this.fontFamily)) {
            node.fontFamily = this.fontFamily;
            styleChanged = true;
        }
        // layoutChanged is true when overflow changed; otherwise it follows styleChanged.
        if (node.overflow == this.overflow) {
            layoutChanged = styleChanged;
        } else {
            node.overflow = this.overflow;
        }
        if (textChanged || layoutChanged) {
            LayoutParams params = node.obtainParams();
            params.text = node.text;
            params.textStyle = node.textStyle;
            params.fontFamily = node.fontFamily;
            params.overflow = node.overflow;
            params.softWrap = node.softWrap;
            params.maxLines = node.maxLines;
            params.minLines = node.minLines;
            // Shifts the previous flags two bits left and sets bit 1, so flags of 1 become 6.
            params.flags = params.flags << 2 | 2L;
            params.commit();
        }
        // A detached node is not invalidated at all. Semantics are refreshed on a text change, or
        // on a draw change when a paint cache exists. A draw change alone only triggers a redraw.
        if (node.attached) {
            if (textChanged || drawChanged && node.paintCache != null) {
                DebugUtilsKotlinKt.invalidateSemantics(node);
            }
            if (textChanged || layoutChanged) {
                PdfUtils.invalidateMeasurement(node);
                FastServerUtKt0.invalidateDraw(node);
            }
            if (drawChanged) {
                FastServerUtKt0.invalidateDraw(node);
            }
        }
    }

    public TextElement(String text, TextStyle textStyle, FontFamily fontFamily, int overflow, boolean softWrap, int maxLines, int minLines) {
        this.text = text;
        this.textStyle = textStyle;
        this.fontFamily = fontFamily;
        this.overflow = overflow;
        this.softWrap = softWrap;
        this.maxLines = maxLines;
        this.minLines = minLines;
    }
}
