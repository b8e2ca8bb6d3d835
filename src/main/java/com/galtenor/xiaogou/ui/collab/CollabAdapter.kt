/*
 * Drives one RecyclerView in one of four modes, fixed by which constructor runs. The modes are
 * images from File objects, images from path strings, invite codes with usage and expiry text, or
 * a drag-reorderable name list. The mode field routes every count, create and bind call through
 * matching when branches, so the item count, holder type and binding always agree. Only the
 * lateinit fields set by the chosen constructor are initialized, and touching another mode's
 * fields throws UninitializedPropertyAccessException. Invites come in through the public invites
 * property and names through setData.
 */
package com.galtenor.xiaogou.ui.collab

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.data.collab.CollabInvite
import com.galtenor.xiaogou.ui.capital.AccountDiffCallback
import com.galtenor.xiaogou.ui.detail.BillDetailActivity
import com.galtenor.xiaogou.ui.detail.DetailImageHolder
import com.galtenor.xiaogou.ui.mine.SettingsRowViewHolder
import app.databinding.ListItemBinding
import app.databinding.MerchantMemoryBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 按构造方式展示协作账单图片、邀请码、账单详情图片或名称列表。 */
class CollabAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are compared only against the private mode field. getItemViewType is not
     * overridden, so RecyclerView's viewType argument is always 0 and plays no part in routing.
     */
    private companion object {
        const val MODE_COLLAB_IMAGES = 0
        const val MODE_INVITE_CODES = 1
        const val MODE_BILL_IMAGES = 2
        const val MODE_NAMES = 3
    }

    private val mode: Int

    private var files: ArrayList<File> = ArrayList()
    private var paths: List<String> = emptyList()
    private var names: ArrayList<String> = ArrayList()

    /**
     * Both count and bind read this list directly, and assigning a new list sends no notification,
     * so the caller must notify after setting it.
     */
    var invites: List<CollabInvite> = emptyList()

    private lateinit var collabActivity: CollabBillDetailActivity
    private lateinit var billActivity: BillDetailActivity
    private lateinit var onImageClick: () -> Unit
    lateinit var onImageLongClick: (Int) -> Unit
    lateinit var inviteActionListener: (CollabInvite) -> Unit
    lateinit var inviteClickListener: (CollabInvite) -> Unit
    private lateinit var dateFormat: SimpleDateFormat
    private lateinit var onNameClick: (String) -> Unit
    private lateinit var onNameRemove: (String) -> Unit
    private lateinit var onStartDrag: (RecyclerView.ViewHolder) -> Unit

    /**
     * In invite-code mode, the first callback fires from the date view and the second from the
     * status view, each with the bound invite.
     */
    constructor(
        inviteActionListener: (CollabInvite) -> Unit,
        inviteClickListener: (CollabInvite) -> Unit
    ) {
        mode = MODE_INVITE_CODES
        this.inviteActionListener = inviteActionListener
        this.inviteClickListener = inviteClickListener
        dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    }

    /**
     * Name mode starts empty, and rows appear only after setData.
     */
    constructor(
        onNameClick: (String) -> Unit,
        onNameRemove: (String) -> Unit,
        onStartDrag: (RecyclerView.ViewHolder) -> Unit
    ) {
        mode = MODE_NAMES
        this.onNameClick = onNameClick
        this.onNameRemove = onNameRemove
        this.onStartDrag = onStartDrag
        names = ArrayList()
    }

    /**
     * The caller's list is kept itself, not a copy, so the caller's later edits show once it
     * notifies; the File constructor below does the same.
     */
    constructor(
        activity: BillDetailActivity,
        paths: List<String>,
        onImageClick: () -> Unit,
        onImageLongClick: (Int) -> Unit
    ) {
        mode = MODE_BILL_IMAGES
        billActivity = activity
        this.paths = paths
        this.onImageClick = onImageClick
        this.onImageLongClick = onImageLongClick
    }

    constructor(
        activity: CollabBillDetailActivity,
        files: ArrayList<File>,
        onImageClick: () -> Unit,
        onImageLongClick: (Int) -> Unit
    ) {
        mode = MODE_COLLAB_IMAGES
        collabActivity = activity
        this.files = files
        this.onImageClick = onImageClick
        this.onImageLongClick = onImageLongClick
    }

    override fun getItemCount(): Int = when (mode) {
        MODE_COLLAB_IMAGES -> files.size
        MODE_INVITE_CODES -> invites.size
        MODE_BILL_IMAGES -> paths.size
        else -> names.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (mode) {
            MODE_COLLAB_IMAGES -> {
                val view = ImageView(parent.context)
                view.layoutParams = ViewGroup.LayoutParams(-1, -1)
                view.scaleType = ImageView.ScaleType.FIT_CENTER
                view.isLongClickable = true
                return ImageHolder(view)
            }
            MODE_INVITE_CODES -> {
                val view = LayoutInflater.from(parent.context).inflate(2131492980, parent, false)
                // missingId always holds the id about to be looked up, so the exception names the
                // first view that came back null. For example, if the icon is found but the next
                // TextView is not, missingId is 2131297278 at the throw.
                var missingId = 2131296418
                val iconView = e4.a(view, 2131296418) as ImageView?
                if (iconView != null) {
                    missingId = 2131297278
                    val firstTextView = e4.a(view, 2131297278) as TextView?
                    if (firstTextView != null) {
                        missingId = 2131297289
                        val secondTextView = e4.a(view, 2131297289) as TextView?
                        if (secondTextView != null) {
                            missingId = 2131297356
                            val thirdTextView = e4.a(view, 2131297356) as TextView?
                            if (thirdTextView != null) {
                                // This is reached only when all four views are non-null. The root
                                // is cast to LinearLayout, which throws ClassCastException if the
                                // layout root is another type.
                                val binding = ListItemBinding(
                                    view as LinearLayout, iconView, firstTextView, secondTextView, thirdTextView
                                )
                                return SummaryHolder(binding)
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
            MODE_BILL_IMAGES -> {
                val view = ImageView(parent.context)
                view.layoutParams = ViewGroup.LayoutParams(-1, -1)
                view.scaleType = ImageView.ScaleType.FIT_CENTER
                view.isLongClickable = true
                return DetailImageHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(2131493000, parent, false)
                // This uses the same chain as the invite branch with three child views, and the
                // first missing one is named in the exception.
                var missingId = 2131296461
                val iconView = e4.a(view, 2131296461) as ImageView?
                if (iconView != null) {
                    missingId = 2131296465
                    val firstTextView = e4.a(view, 2131296465) as TextView?
                    if (firstTextView != null) {
                        missingId = 2131297486
                        val secondTextView = e4.a(view, 2131297486) as TextView?
                        if (secondTextView != null) {
                            val binding = MerchantMemoryBinding(
                                view as LinearLayout, iconView, firstTextView, secondTextView
                            )
                            return SettingsRowViewHolder(binding)
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            MODE_COLLAB_IMAGES -> {
                val imageHolder = holder as ImageHolder
                val absolutePath = files[position].absolutePath
                // The screen width in pixels goes to the activity's loader together with the
                // file's absolute path, and this decode runs on every bind.
                val bitmap = CollabBillDetailActivity.loadScaledBitmap(
                    collabActivity.resources.displayMetrics.widthPixels, absolutePath
                )
                val imageView = imageHolder.binding
                imageView.setImageBitmap(bitmap)
                // Listeners are replaced on every bind, so a recycled holder never keeps the
                // previous item's handlers.
                imageView.setOnClickListener { onImageClick() }
                imageView.setOnLongClickListener {
                    // The position is read when the long click happens, not captured at bind, so
                    // it stays correct after inserts or removals. It is NO_POSITION (-1) while the
                    // holder has no current position.
                    onImageLongClick(imageHolder.bindingAdapterPosition)
                    true
                }
            }
            MODE_INVITE_CODES -> {
                val h = holder as SummaryHolder
                val code = invites[position]
                // Remaining uses never go below zero: maxUses 5 with usedCount 7 gives 0, so the
                // text reads 剩余 0/5 次.
                val remain = (code.maxUses - code.usedCount).coerceAtLeast(0)
                // Expiry is strict, so at exactly expiresAt the code still counts as valid. Expiry
                // also takes priority over the remaining-uses text.
                val expired = System.currentTimeMillis() > code.expiresAt

                h.binding.titleText.text = code.code
                h.binding.valueText.text = if (expired) "已过期" else "剩余 $remain/${code.maxUses} 次"
                h.binding.extraText.text = "有效期至 ${dateFormat.format(Date(code.expiresAt))}"
                h.binding.icon.setOnClickListener { inviteActionListener(code) }
                h.binding.layout.setOnClickListener { inviteClickListener(code) }
            }
            MODE_BILL_IMAGES -> {
                val imageHolder = holder as DetailImageHolder
                val path = paths[position]
                val bitmap = CollabBillDetailActivity.loadScaledBitmap(
                    billActivity.resources.displayMetrics.widthPixels, path
                )
                val imageView = imageHolder.binding
                imageView.setImageBitmap(bitmap)
                imageView.setOnClickListener { onImageClick() }
                imageView.setOnLongClickListener {
                    onImageLongClick(imageHolder.bindingAdapterPosition)
                    true
                }
            }
            else -> {
                val rowHolder = holder as SettingsRowViewHolder
                val name = names[position]
                val binding = rowHolder.binding
                binding.nameText.text = name
                // Both callbacks receive the name string captured at this bind, not its position.
                binding.nameText.setOnClickListener { onNameClick(name) }
                binding.removeButton.setOnClickListener { onNameRemove(name) }
                // 按下拖动手柄时开始拖动排序
                binding.dragHandle.setOnTouchListener { _, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        onStartDrag(rowHolder)
                    }
                    // Returning false leaves the touch unconsumed, so the handle's other touch
                    // handling still runs.
                    false
                }
            }
        }
    }

    /**
     * The old contents are snapshotted with toList before clearing, because names is mutated in
     * place and the diff must compare against the old rows. Updates are dispatched only after
     * names holds the new list.
     */
    fun setData(newData: List<String>) {
        val orig = names.toList()
        val diff = DiffUtil.calculateDiff(AccountDiffCallback(orig, newData))
        names.clear()
        names.addAll(newData)
        diff.dispatchUpdatesTo(this)
    }
}
