package co.valmera.app.ui.common.loginV2

import android.os.Bundle
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity

/**
 * Where a signed-out user lands to log in.
 */
class LoginLandingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_landing)
    }
}
