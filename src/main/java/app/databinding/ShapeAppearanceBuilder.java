/*
 * Twelve untyped slots. The statistics filter sheet keeps its twelve views in them, made with the
 * int constructor. The shrinker had merged material's shape-appearance builder into this class; its
 * default constructor, clearTreatmentIfNeeded and build reach members material keeps private, so
 * they stand apart, out of the build, in ShapeAppearanceBuilderParts.java.
 */
package app.databinding;



public final class ShapeAppearanceBuilder {
    /**
     * Any object can be stored here; build casts the four edge fields to v4 and throws
     * ClassCastException if one is not.
     */
    public Object topLeftEdge;

    public Object topRightEdge;

    public Object bottomLeftEdge;

    public Object bottomRightEdge;

    public Object topLeftCorner;

    public Object topRightCorner;

    public Object bottomLeftCorner;

    public Object bottomRightCorner;

    /**
     * The size fields are cast to QrCodeWriter in build, so they must hold that type or null.
     */
    public Object topLeftCornerSize;

    public Object topRightCornerSize;

    public Object bottomLeftCornerSize;

    public Object bottomRightCornerSize;

    // Leaves every part unset.
    public ShapeAppearanceBuilder(int unused) {}
}
