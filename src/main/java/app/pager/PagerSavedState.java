/*
 * Saved view state for the pager, holding the current item, a pending item and the nested layout
 * state on top of the base saved state.
 */
package app.pager;

import parcel.SavedStateCreator;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class PagerSavedState extends View.BaseSavedState {
    /**
     * Parcels are turned back into instances through a shared creator class, selected by the value
     * passed to it.
     */
    public static final Parcelable.Creator<PagerSavedState> CREATOR = new SavedStateCreator(9);
    public int currentItem;
    public int pendingItem;
    public Parcelable layoutState;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The base state is written first, then currentItem, pendingItem and layoutState. A reader
        // has to consume them in that same order.
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.currentItem);
        parcel.writeInt(this.pendingItem);
        parcel.writeParcelable(this.layoutState, flags);
    }

    public PagerSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.currentItem = parcel.readInt();
        this.pendingItem = parcel.readInt();
        this.layoutState = parcel.readParcelable(classLoader != null ? classLoader : getClass().getClassLoader());
    }

    public PagerSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
