/*
 * Shows a user's profile picture in a circular image view, using the image URL and user name
 * passed as intent extras.
 */
package co.valmera.app.ui.common.userprofile

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.R
import co.valmera.app.utils.ImageUtils
import com.github.siyamed.shapeimageview.CircularImageView

class ProfilePictureViewingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_picture_viewing)

        // Without a non-empty image URL nothing is loaded, and the name passed along may be null.
        if (intent.hasExtra("USER_PROFILE_IMAGE") && !TextUtils.isEmpty(intent.getStringExtra("USER_PROFILE_IMAGE"))) {
            val profileImageUrl = intent.getStringExtra("USER_PROFILE_IMAGE")
            val userName = intent.getStringExtra("USER_NAME")
            ImageUtils.loadImage(findViewById<CircularImageView>(R.id.civUserImage), profileImageUrl, userName)
        }
    }
}
