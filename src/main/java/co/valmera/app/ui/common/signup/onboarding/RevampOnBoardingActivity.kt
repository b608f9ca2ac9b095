/*
 * Runs an onboarding pager whose images, titles and subtitles depend on a role read from the
 * "param_type" extra. onCreate reads the role, inflates the binding, builds the pager and then
 * wires the Next, Skip and Get Started controls. A page listener keeps the text in step with the
 * current page and swaps Next and Skip for Get Started on the last page. Get Started reuses the
 * incoming intent to open either the tutor screen or sign-up, forwards the result and finishes
 * this activity.
 */
package co.valmera.app.ui.common.signup.onboarding

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.registrationtutor.AfterTutorSignupActivity
import co.valmera.app.ui.common.signup.SignUpActivityV2
import co.valmera.app.utils.AppConstants
import databinding.ActivityNewOnboardingBinding
import onboarding.OnboardingPagerAdapter

class RevampOnBoardingActivity: BaseActivity() {

    companion object {
        /**
         * Each list holds four drawables, and only the third one differs between the student and
         * parent lists.
         */
        fun studentImageIds() = arrayListOf<Int>(
            R.drawable.consuming,
            R.drawable.chatannouncements,
            R.drawable.store,
            R.drawable.testanalysis

        )
        fun parentImageIds() = arrayListOf<Int>(
            R.drawable.consuming,
            R.drawable.chatannouncements,
            R.drawable.parentfees,
            R.drawable.testanalysis
        )

    }

    var binding: ActivityNewOnboardingBinding?=null
    /**
     * Holds a UserRole value: a match with STUDENT chooses the content, and a match with TUTOR
     * chooses the next screen.
     */
    var onboardingType=0
    var pagerAdapter : OnboardingPagerAdapter?=null

     override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)


         // If the extra is missing, the role defaults to student.
         onboardingType=intent.getIntExtra("param_type",AppConstants.UserRole.STUDENT.value)
        binding = ActivityNewOnboardingBinding.inflate(layoutInflater).also { setContentView(it.root) }

         setupPager()
         bindClickListeners()
    }

    private fun bindClickListeners() {
        binding?.tvNext?.setOnClickListener {
            advancePage()
        }

        binding?.tvSkip?.setOnClickListener {
            // Jumps straight to index 3, the last of the four images; the page listener then shows
            // Get Started.
            binding?.viewPager?.setCurrentItem(3)
        }

        binding?.btnGetStarted?.setOnClickListener {
            navigateAfterOnboarding()
        }
    }

    private fun setupPager(){
        // Any role other than STUDENT, tutor included, gets the parent text.
        val titleArray = if(onboardingType ==AppConstants.UserRole.STUDENT.value) resources.getStringArray(R.array.onboarding_revamp_text_student)
        else resources.getStringArray(R.array.onboarding_revamp_text_parent)

        val subtitleArray = if(onboardingType ==AppConstants.UserRole.STUDENT.value) resources.getStringArray(R.array.onboarding_revamp_sub_text_student)
        else resources.getStringArray(R.array.onboarding_revamp_sub_text_parent)

        // These lists are indexed by page position, so each needs at least as many entries as the
        // adapter has pages.
        val titles=ArrayList(listOf(*titleArray))

        val subtitles=ArrayList(listOf(*subtitleArray))

        val imageList=if(onboardingType==AppConstants.UserRole.STUDENT.value) studentImageIds() else parentImageIds()

        pagerAdapter= OnboardingPagerAdapter(this,imageList)
        binding?.viewPager?.adapter=pagerAdapter
        binding?.pageIndicator?.setViewPager(binding?.viewPager)
        binding?.tvNext?.setOnClickListener {
            advancePage()
        }
        // The listener is added below, so the first page's text is set directly here.
        binding?.tvTitle?.text=titles[0]
        binding?.tvSubtitle?.text=subtitles[0]
        binding?.viewPager?.setCurrentItem(0,true)
        binding?.viewPager?.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // This runs on every scroll frame. With four pages, position 3 hides Next and Skip
                // and shows Get Started; dragging back reports position 2, which restores them.
                val size=pagerAdapter!!.count
                if(position==size-1){
                    binding?.tvNext?.visibility=View.GONE
                    binding?.tvSkip?.visibility=View.GONE
                    binding?.btnGetStarted?.visibility=View.VISIBLE
                }else{
                    binding?.tvNext?.visibility=View.VISIBLE
                    binding?.tvSkip?.visibility=View.VISIBLE
                    binding?.btnGetStarted?.visibility=View.GONE
                }
            }

            override fun onPageSelected(position: Int) {
                binding?.tvTitle?.text=titles[position]
                binding?.tvSubtitle?.text=subtitles[position]

            }

            override fun onPageScrollStateChanged(state: Int) { }
        })
    }

    private fun advancePage() {
        binding?.let{ //Can execute rest only if it isn't null
            val pagerScreen = it.viewPager ?: return
            // The !! throws if pagerAdapter is unset; setupPager assigns it before any click
            // listener can fire.
            val lastScreenIndex = pagerAdapter?.let { adapter -> adapter.count-1 }!!

            val currentScreen =  pagerScreen.currentItem

            // With four pages, lastScreenIndex is 3: a tap on page 1 moves to page 2, while on
            // page 3 it only swaps the buttons.
            if(currentScreen < lastScreenIndex)
                pagerScreen.setCurrentItem(pagerScreen.currentItem+1,true)
            else if(currentScreen == lastScreenIndex) {
                it.tvNext.visibility=View.GONE
                it.tvSkip.visibility=View.GONE
                it.btnGetStarted.visibility=View.VISIBLE
            }
        }
    }

    //region Navigation
    private fun navigateAfterOnboarding(){
        // Reusing the launching intent carries its extras, including param_type, to the next
        // screen.
        val intent = this.intent

        // Tutors go to AfterTutorSignupActivity; every other role goes to SignUpActivityV2.
        if (onboardingType == AppConstants.UserRole.TUTOR.value) {
            intent.setClass(this,AfterTutorSignupActivity::class.java)
        }
        else {
            intent.setClass(this, SignUpActivityV2::class.java)
        }

        // The next screen answers whoever started the onboarding (the sign-up's back gives the login
        // landing its identifier).
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        startActivity(intent)
        // Finishing takes onboarding off the back stack, so pressing back on the next screen does
        // not return here.
        this.finish()
    }
    //endregion

}
