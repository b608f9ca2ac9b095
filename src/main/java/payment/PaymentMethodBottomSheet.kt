/*
 * Builds a bottom sheet holding a vertical list of tappable text rows, one per gateway method.
 * Tapping a row dismisses the sheet and then passes that row's method to the checkout listener.
 */
package payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dynamiccards.CheckoutListener

/**
 * The ways to pay, one line each; the one tapped goes to the checkout.
 */
class PaymentMethodBottomSheet(
    private val listener: CheckoutListener,
    private val methods: ArrayList<GatewayMethodModel>?
) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // A null method list gives an empty sheet instead of failing.
        methods.orEmpty().forEach { method ->
            list.addView(TextView(requireContext()).apply {
                text = method.name
                // These padding values are raw pixels, not density-independent units.
                setPadding(48, 36, 48, 36)
                setOnClickListener {
                    dismiss()
                    listener.onGatewayMethodSelected(method)
                }
            })
        }
        return list
    }
}
