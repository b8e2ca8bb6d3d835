/*
 * The part of ShapeAppearanceBuilder that the shrinker merged in from material's shape-appearance
 * builder (default parts, clearTreatmentIfNeeded, build). It needs material's package-private
 * classes, so this file stays out of the build (build-excludes.txt); it keeps them as they were.
 */
package app.databinding;

import app.qrcode.CornerTreatment;
import app.qrcode.CornerTreatmentBase;
import app.qrcode.EdgeTreatment;
import app.qrcode.EdgeTreatmentMarker;
import app.qrcode.QrCodeWriter;
import app.qrcode.ShapeAppearanceModel;
import com.google.android.gms.internal.mlkit_vision_common.v4;

final class ShapeAppearanceBuilderParts extends ShapeAppearanceBuilder {
    public ShapeAppearanceBuilderParts() {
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

}
