/*
 * Turns a list of Row values into a RecyclerView list of banner, guide, income, header, spacer,
 * divider, active invitee and deleted invitee rows. getItemViewType maps each row to a numeric
 * type, onCreateViewHolder builds that type's view, and onBindViewHolder fills it and wires its
 * clicks to the ItemActionListener. The adapter keeps the caller's ArrayList by reference, and
 * addItem, replaceItems and clearItems change it in place and then redraw the whole list. The
 * listener is null until setListener is called, so clicks before that are dropped.
 */
package app.userids.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.model.InviteesListResponse
import app.utils.Logger
import app.util.ResourceUtils
import app.util.ViewUtils
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.ui.profile.tabs.user_ids.self.view.UserIdsFragment.GuideRow
import ir.mimelin.android.ui.profile.tabs.user_ids.self.view.UserIdsFragment.IncomeView
import ir.mimelin.android.ui.profile.tabs.user_ids.self.view.UserIdsFragment.Row
import ir.mimelin.android.widget.HSTextView

class UserIdsAdapter(private val items: ArrayList<Row>,
                     private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The ids only need to be distinct. The same constant must be returned by getItemViewType and
     * matched in both onCreateViewHolder and onBindViewHolder.
     */
    private val viewTypeBanner = 1
    private val viewTypeIncome = 2
    private val viewTypeDivider = 3
    private val viewTypeSpacer = 4
    private val viewTypeHeader = 5
    private val viewTypeInvitee = 6
    private val viewTypeDeleted = 7
    private val viewTypeGuide = 8

    private var listener: ItemActionListener? = null

    /**
     * Each callback fires from a click listener set in onBindViewHolder, and only while a listener
     * is set.
     */
    interface ItemActionListener {
        fun onBannerClicked()
        fun onRowClicked(row: Row)
        fun onInviteeActionClicked(invitee: InviteesListResponse.InviteeItem)
        fun onIncomeClicked()
        fun onGuideClicked()
    }

    /**
     * The list is shared with the caller, so changes made to it outside this adapter are not drawn
     * until a notify call.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The when is an expression, so adding a Row case needs a branch here before it compiles.
        return when (items[position]) {
            Row.BannerRow -> viewTypeBanner
            Row.GuideEntryRow -> viewTypeGuide
            Row.DividerRow -> viewTypeDivider
            Row.SpacerRow -> viewTypeSpacer
            is Row.AllIncome -> viewTypeIncome
            is Row.Header -> viewTypeHeader
            is Row.Invitees -> viewTypeInvitee
            is Row.Deleted -> viewTypeDeleted
        }
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {

        // Header, spacer, divider, income and guide views are built in code rather than inflated.
        // Invitee and deleted rows share one layout. Any unknown type id gets an empty View.
        return when (viewType) {

            viewTypeBanner -> ContentViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_banner, parent, false))

            viewTypeHeader -> HeaderViewHolder(
                    HSTextView(context, R.font.font_bold, 14f, R.color.secondaryTextColor).apply {
                        ViewUtils.applyPadding(this, 16, 16, 16, 8)
                        gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                        setBackgroundColor(Color.WHITE)
                    })

            // The spacer is a transparent gap whose height comes from ResourceUtils.dp(16).
            viewTypeSpacer -> ContentViewHolder(View(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ResourceUtils.dp(16))
                setBackgroundColor(Color.TRANSPARENT)
            })

            viewTypeIncome -> IncomeViewHolder(IncomeView(context))

            viewTypeInvitee, viewTypeDeleted -> InviteeViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.row_invitees, parent, false))

            viewTypeGuide -> GuideViewHolder(GuideRow(context))

            // The divider is a full-width strip with height ResourceUtils.dp(3), drawn with the
            // invitee divider background.
            viewTypeDivider -> ContentViewHolder(View(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ResourceUtils.dp(3))
                setBackgroundResource(R.drawable.background_invitee_divider)
            })

            else -> ContentViewHolder(View(context))
        }
    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
    ) {
        // The type is recomputed from the row, so each holder cast matches the class
        // onCreateViewHolder built for that id. Spacer and divider rows have no branch because
        // they carry no data.
        when (getItemViewType(position)) {
            viewTypeBanner    -> {
                (holder as ContentViewHolder)
                    .contentView.findViewById<ImageView>(R.id.image1).setOnClickListener {
                        Logger.debug("onBannerClick 1")
                        listener?.onBannerClicked()
                    }
            }

            viewTypeIncome    -> {

                val incomeView = (holder as IncomeViewHolder).incomeView
                incomeView.setTitle((items[position] as Row.AllIncome).income)
                incomeView.setButtonClickListener {
                    listener?.onIncomeClicked()
                }
            }

            viewTypeHeader -> {
                val headerView = (holder as HeaderViewHolder).headerView
                headerView.text = (items[position] as Row.Header).text
            }

            viewTypeInvitee -> {
                (holder as InviteeViewHolder).apply {

                    val invitee = (items[position] as Row.Invitees).item
                    titleView?.text = invitee.name
                    // The subtitle formats R.string.sth_invitee with the invitee's count.
                    subtitleView?.text = context.getString(R.string.sth_invitee,
                            invitee.count)
                    actionButton?.visibility = View.VISIBLE
                    actionButton?.setOnClickListener {
                        // The row is looked up again by the bound position when the click happens,
                        // instead of using the invitee read above.
                        listener?.onInviteeActionClicked((items[position] as Row.Invitees).item)
                    }
                    rowView?.setOnClickListener {
                        listener?.onRowClicked(items[position])
                    }
                }
            }

            viewTypeDeleted -> {
                (holder as InviteeViewHolder).apply {
                    val invitee = (items[position] as Row.Deleted).item
                    // A deleted row shows a fixed title and puts the count in the subtitle.
                    titleView?.text = context.getString(R.string.users_ids_text5)
                    subtitleView?.text = context.getString(R.string.users_ids_text6, invitee.count)
                    // INVISIBLE hides the button but keeps its space, so the text lines up with
                    // active invitee rows.
                    actionButton?.visibility = View.INVISIBLE
                    rowView?.setOnClickListener {
                        listener?.onRowClicked(items[position])
                    }
                }
            }

            viewTypeGuide -> {
                (holder as GuideViewHolder).apply {
                    guideRow.setButtonClickListener {
                        listener?.onGuideClicked()
                    }
                }
            }
        }
    }

    /**
     * Every mutator redraws the whole list with notifyDataSetChanged instead of a ranged
     * notification.
     */
    fun addItem(item: Row) {
        items.add(item)
        notifyDataSetChanged()
    }

    fun replaceItems(data: List<Row>) {
        // The list is emptied and refilled in place, so it stays the same instance the caller
        // passed in.
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemActionListener) {
        this.listener = listener
    }

    class ContentViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView)

    class IncomeViewHolder(val incomeView: IncomeView) : RecyclerView.ViewHolder(incomeView)

    class HeaderViewHolder(val headerView: TextView) : RecyclerView.ViewHolder(headerView)

    class GuideViewHolder(val guideRow: GuideRow) : RecyclerView.ViewHolder(guideRow)

    // Shared by invitee and deleted rows; views may be missing from the layout, hence nullable.
    class InviteeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView? = itemView.findViewById(R.id.title)
        var subtitleView: TextView? = itemView.findViewById(R.id.subtitle)
        var actionButton: MaterialButton? = itemView.findViewById(R.id.actionButton)
        var rowView: View? = itemView.findViewById(R.id.rowParent)
    }
}
