/*
 * View binding of item_collab_member_row (CollabMemberLogAdapter looks the views up itself).
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

public final class ItemCollabMemberRowBinding {
    public final MaterialCardView root;
    public final ImageView removeButton;
    public final TextView avatarView, infoView, nameView, roleView;

    public ItemCollabMemberRowBinding(MaterialCardView root, ImageView removeButton, TextView avatarView,
            TextView infoView, TextView nameView, TextView roleView) {
        this.root = root;
        this.removeButton = removeButton;
        this.avatarView = avatarView;
        this.infoView = infoView;
        this.nameView = nameView;
        this.roleView = roleView;
    }
}
