/*
 * Shows a fixed list of languages in a RecyclerView. Tapping one saves its language and country
 * codes, applies them as the locale on the application context, shows a confirmation and leaves
 * the screen. onCreate inflates the binding and then calls setupRecyclerView, which sets up the
 * toolbar and gives the adapter onLanguageSelected as its click callback.
 */
package co.valmera.app.ui.common.settings.lanuage

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import co.valmera.app.R
import co.valmera.app.data.model.LocaleModel
import co.valmera.app.ui.base.BaseActivity
import databinding.ActivityChangeLanguageBinding
import language.LanguageAdapter
import util.LocaleHelper
import util.LocalePreferences

class ChangeLanguageActivity : BaseActivity() {
    //region Properties
    private lateinit var binding : ActivityChangeLanguageBinding
    //endregion

    //region Methods

    fun loadLanguageOptions():List<LocaleModel>{
        // Each entry pairs a display name with a language code, and every country code is "IN";
        // the list order is the order shown on screen.
        return listOf(
            LocaleModel("English", "en","IN"),
            LocaleModel("Hindi", "hi","IN"),
            LocaleModel("Tamil", "ta","IN"),
            LocaleModel("Telugu", "te","IN"),
            LocaleModel("Malayalam", "ml","IN"),
            LocaleModel("Kannada", "kn","IN"),
            LocaleModel("Marathi", "mr","IN"),
            LocaleModel("Gujarati", "gu","IN")
            )
    }

    /**
     * The adapter calls this with the tapped entry; both codes are stored before the locale is
     * applied.
     */
    fun onLanguageSelected(model: LocaleModel){
        LocalePreferences(this).saveLanguage(model.languageCode)
        LocalePreferences(this).saveCountry(model.countryCode)
        LocaleHelper.setLocale(this.applicationContext,model.languageCode,model.countryCode)

        // The language's display name is formatted into the confirmation string.
        showMessage(getString(R.string.lanuage_updated,model.language))
        onBackPressed()
    }

    private fun setupRecyclerView(){
        setupToolbar()
        // Because the adapter gets onLanguageSelected as its callback, a tap runs the whole
        // save-apply-go-back sequence.
        LanguageAdapter(::onLanguageSelected).also {
            binding.rvLanguages.adapter = it
            it.submitList(loadLanguageOptions())
        }
    }

    /**
     * Adds a back button (Toolbar Navigation) for this activity
     */
    private fun setupToolbar() {
        (findViewById<Toolbar>(R.id.toolbar)).apply {
            setNavigationIcon(co.valmera.app.R.drawable.ic_arrow_back)
            setSupportActionBar(findViewById(R.id.toolbar))
        }
        // supportActionBar exists only after the setSupportActionBar call above, so this block
        // must come after it.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(getString(R.string.change_app_language))
        }
        // The toolbar's back arrow does the same thing as the system back action.
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            onBackPressed()
        }
    }
    //endregion

    //region Fun Dun
     override fun onCreate(savedInstanceState: Bundle?) {
         super.onCreate(savedInstanceState)
         // binding is lateinit and must be set here, before setupRecyclerView reads
         // binding.rvLanguages, or that read throws.
         binding= ActivityChangeLanguageBinding.inflate(layoutInflater).also { setContentView(it.root) }

         setupRecyclerView()
     }
    //endregion
}
