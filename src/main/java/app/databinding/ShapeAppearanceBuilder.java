/*
 * Collects twelve shape parts (four edges, four corners and four corner sizes) and copies them
 * into a new ShapeAppearanceModel. The no-argument constructor fills every part with a default,
 * while the int constructor leaves all of them null. The fields are typed Object, so build casts
 * each one to the type the model expects. A value of the wrong type is therefore caught only when
 * build runs.
 */
package app.databinding;

import app.qrcode.CornerTreatment;
import app.qrcode.CornerTreatmentBase;
import app.qrcode.EdgeTreatment;
import app.qrcode.EdgeTreatmentMarker;
import app.qrcode.QrCodeWriter;
import app.qrcode.ShapeAppearanceModel;

import com.google.android.gms.internal.mlkit_vision_common.v4;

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

    public ShapeAppearanceBuilder() {
        topLeftEdge = new EdgeTreatment();
        topRightEdge = new EdgeTreatment();
        bottomLeftEdge = new EdgeTreatment();
        bottomRightEdge = new EdgeTreatment();
        // Each corner gets its own CornerTreatment built with 0.0f, so the four defaults are
        // separate instances.
        topLeftCorner = new CornerTreatment(0.0f);
        topRightCorner = new CornerTreatment(0.0f);
        bottomLeftCorner = new CornerTreatment(0.0f);
        bottomRightCorner = new CornerTreatment(0.0f);
        topLeftCornerSize = new QrCodeWriter();
        topRightCornerSize = new QrCodeWriter();
        bottomLeftCornerSize = new QrCodeWriter();
        bottomRightCornerSize = new QrCodeWriter();
    }

    /**
     * Null matches neither instanceof branch and is ignored; any other type also falls through
     * without a throw.
     */
    public static void clearTreatmentIfNeeded(v4 treatment) {
        if (treatment instanceof EdgeTreatment) {
            ((EdgeTreatment) treatment).getClass();
        } else if (treatment instanceof EdgeTreatmentMarker) {
            ((EdgeTreatmentMarker) treatment).getClass();
        }
    }

    public ShapeAppearanceModel build() {
        // build copies references, not objects, so the model and the builder share the same part
        // instances. Casting null succeeds, so a builder from the int constructor yields a model
        // with all twelve parts null.
        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel(0);
        shapeAppearanceModel.topLeftEdge = (v4) topLeftEdge;
        shapeAppearanceModel.topRightEdge = (v4) topRightEdge;
        shapeAppearanceModel.bottomLeftEdge = (v4) bottomLeftEdge;
        shapeAppearanceModel.bottomRightEdge = (v4) bottomRightEdge;
        shapeAppearanceModel.topLeftCorner = (CornerTreatmentBase) topLeftCorner;
        shapeAppearanceModel.topRightCorner = (CornerTreatmentBase) topRightCorner;
        shapeAppearanceModel.bottomLeftCorner = (CornerTreatmentBase) bottomLeftCorner;
        shapeAppearanceModel.bottomRightCorner = (CornerTreatmentBase) bottomRightCorner;
        shapeAppearanceModel.topLeftCornerSize = (QrCodeWriter) topLeftCornerSize;
        shapeAppearanceModel.topRightCornerSize = (QrCodeWriter) topRightCornerSize;
        shapeAppearanceModel.bottomLeftCornerSize = (QrCodeWriter) bottomLeftCornerSize;
        shapeAppearanceModel.bottomRightCornerSize = (QrCodeWriter) bottomRightCornerSize;
        return shapeAppearanceModel;
    }

    // Leaves every part unset.
    public ShapeAppearanceBuilder(int unused) {}
}
