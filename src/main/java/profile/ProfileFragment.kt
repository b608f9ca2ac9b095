/*
 * The profile tab fragment keeps the user's name and a loading flag, which outside code can change
 * only through updateName and setLoading. newInstance puts the user id into the fragment's
 * arguments but sets the name as a plain field, so the name is not in the arguments bundle.
 */
package profile

import android.os.Bundle
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.ui.base.BaseFragment

/**
 * The student's profile tab: the user's name, and progress while their batches load.
 */
class ProfileFragment : BaseFragment() {
    interface Listener {
        fun onProfileNameUpdated(name: String)
        fun getOrganizationDetails(): OrganizationDetails
    }

    var name: String? = null
        private set
    var isLoading = false
        private set

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    fun updateName(name: String) {
        this.name = name
    }

    companion object {
        fun newInstance(userId: Int, name: String) = ProfileFragment().apply {
            arguments = Bundle().apply { putInt("PARAM_USER_ID", userId) }
            this.name = name
        }
    }
}
