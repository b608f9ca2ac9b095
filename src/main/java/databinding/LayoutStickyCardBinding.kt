/*
 * Binds the views inside an already inflated sticky card, taking the card's ConstraintLayout root
 * from the caller instead of inflating anything.
 */
package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import co.valmera.app.R

/**
 * The views of layout_sticky_card.xml.
 */
class LayoutStickyCardBinding(val clStickyCard: ConstraintLayout) {
    /**
     * The !! throws NullPointerException while the binding is built if the card lacks this id, and
     * the same holds for each line below.
     */
    val tvTitle: TextView = clStickyCard.findViewById(R.id.tv_title)!!
    val ivCourse: ImageView = clStickyCard.findViewById(R.id.iv_course)!!
    val tvEmblem: TextView = clStickyCard.findViewById(R.id.tv_emblem)!!
    val tvBuyNow: TextView = clStickyCard.findViewById(R.id.tv_buy_now)!!
    val ivClose: ImageView = clStickyCard.findViewById(R.id.iv_close)!!
}
