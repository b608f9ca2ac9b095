/*
 * Holds the folder form's state, which the screen sets through the setters, and sends it to
 * DataManager as a JSON body, one create or update call per save action. Each action posts
 * LOADING, then SUCCESS with true or ERROR, to a LiveData, and some actions share one. The batch
 * folder and resource edits both post to folderEdited, and the study folder and test folder edits
 * both post to nameSaved. Tags are fetched separately into tagsLoaded. The companion's three
 * strings are passed to DataManager to name the kind of folder.
 */
package newfolder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.utils.DigitsNormalizer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import rx.SchedulerProvider
import network.Resource
import javax.inject.Inject

/**
 * The new or edited folder of NewFolderActivity. Folder types: 1 a batch folder, 2 a study
 * material folder, 3 one filed under tags, 4 to 6 and 8 edit a batch folder, a study material
 * folder, a folder shared as a batch resource and a test folder; 7 only keeps the name.
 */
class NewFolderViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    /**
     * -1 marks an id or type not yet set. folderBody relies on parentFolderId staying below 1 to
     * leave that field out.
     */
    private var type = -1
    private var name: String? = null
    private var id = -1
    private var tags = ArrayList<NameId>()
    /**
     * picked holds the picker's items with their isSelected flags, and only the selected ones are
     * sent.
     */
    private var picked = ArrayList<NameId>()
    private var testFolderId: String? = null
    private var testParentFolderId: String? = null
    private var parentFolderId = -1
    private var batchResource: String? = null
    private var filterVisible = true
    private var batchResourceId = -1

    private val batchFolderCreated = MutableLiveData<Resource<Boolean?>>()
    private val folderCreated = MutableLiveData<Resource<Boolean?>>()
    private val nameSaved = MutableLiveData<Resource<Boolean?>>()
    private val folderSaved = MutableLiveData<Resource<Boolean?>>()
    private val folderEdited = MutableLiveData<Resource<Boolean?>>()
    private val tagsLoaded = MutableLiveData<Resource<ArrayList<NameId>?>>()

    val folderType get() = type
    val folderName get() = name
    val initialTags get() = tags
    val selectedTags get() = picked
    /**
     * Recomputed from picked on every read.
     */
    val tagsText get() = DigitsNormalizer.join(picked)

    fun setFolderType(type: Int) { this.type = type }
    fun setFolderName(name: String?) { this.name = name }
    fun setFolderId(id: Int) { this.id = id }
    fun setInitialTags(tags: ArrayList<NameId>) { this.tags = tags }
    fun setSelectedTags(tags: ArrayList<NameId>) { picked = tags }
    fun setTestFolderId(id: String?) { testFolderId = id }
    fun setTestParentFolderId(id: String?) { testParentFolderId = id }
    fun setParentFolderId(id: Int) { parentFolderId = id }
    fun setBatchResource(resource: String?) { batchResource = resource }
    fun setFilterVisible(visible: Boolean) { filterVisible = visible }
    fun setBatchResourceId(id: Int) { batchResourceId = id }

    /** The tags button and its label show unless the caller turned the filter off. */
    fun isVisible() = filterVisible

    fun createBatchFolderState(): LiveData<Resource<Boolean?>> = batchFolderCreated
    fun createFolderState(): LiveData<Resource<Boolean?>> = folderCreated
    fun folderNameState(): LiveData<Resource<Boolean?>> = nameSaved
    fun folderSaveState(): LiveData<Resource<Boolean?>> = folderSaved
    fun editFolderState(): LiveData<Resource<Boolean?>> = folderEdited
    fun tagsLoadState(): LiveData<Resource<ArrayList<NameId>?>> = tagsLoaded

    fun saveBatchFolder() {
        // The batch body is the plain folder body plus batchResource, which Gson writes as a JSON
        // null when it was never set.
        val body = folderBody(false).apply { addProperty("batchResource", batchResource) }
        request(batchFolderCreated, dataManager.createFolder(dataManager.accessToken, BATCH, body))
    }

    fun saveFolder() = request(folderCreated, dataManager.createFolder(dataManager.accessToken, STUDY, folderBody(false)))

    /**
     * The same call as saveFolder, but the body carries tagIds and the result goes to folderSaved
     * instead of folderCreated.
     */
    fun saveFolderWithTags() = request(folderSaved, dataManager.createFolder(dataManager.accessToken, STUDY, folderBody(true)))

    fun updateBatchFolder(tagsEdited: Boolean) =
        request(folderEdited, dataManager.updateFolder(dataManager.accessToken, BATCH, id.toString(), updateBody(tagsEdited)))

    fun updateFolder(tagsEdited: Boolean) =
        request(nameSaved, dataManager.updateFolder(dataManager.accessToken, STUDY, id.toString(), updateBody(tagsEdited)))

    /**
     * Edits by batchResourceId rather than id against the batch endpoint, so setBatchResourceId
     * must be called first.
     */
    fun updateFolderResource(tagsEdited: Boolean) =
        request(folderEdited, dataManager.updateFolder(dataManager.accessToken, BATCH, batchResourceId.toString(), updateBody(tagsEdited)))

    fun updateTestFolder(tagsEdited: Boolean) {
        // toIntOrNull turns a missing or non-numeric id into null, which the body then carries as
        // a JSON null parentFolderId.
        val body = updateBody(tagsEdited).apply { addProperty("parentFolderId", testParentFolderId?.toIntOrNull()) }
        request(nameSaved, dataManager.updateFolder(dataManager.accessToken, TESTS, testFolderId.toString(), body))
    }

    fun fetchTags() {
        tagsLoaded.value = Resource.loading()
        compositeDisposable.add(dataManager.getFolderTags(dataManager.accessToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ tagsLoaded.value = Resource.success(it) }, { tagsLoaded.value = Resource.error(withServerMessage(it)) }))
    }

    private fun folderBody(withTags: Boolean) = JsonObject().apply {
        addProperty("name", name)
        // Example: parentFolderId 12 adds the field, while the default -1, or 0, leaves it out.
        if (parentFolderId > 0) addProperty("parentFolderId", parentFolderId)
        if (withTags) add("tagIds", pickedTagIds())
    }

    /** The tags are sent only when the user went through the picker. */
    private fun updateBody(tagsEdited: Boolean) = JsonObject().apply {
        addProperty("name", name)
        // With tagsEdited false the body has no tagIds key at all, rather than an empty array.
        if (tagsEdited) add("tagIds", pickedTagIds())
    }

    /**
     * Example: three picked items of which two are selected give a two-element array of those ids,
     * in picked order.
     */
    private fun pickedTagIds() = JsonArray().apply { picked.filter { it.isSelected }.forEach { add(it.id) } }

    /**
     * Every call joins the shared CompositeDisposable, so only onCleared cancels a request in
     * flight. Starting a second save before the first ends runs both, and whichever finishes later
     * sets the state last.
     */
    private fun request(state: MutableLiveData<Resource<Boolean?>>, call: Observable<JsonObject>) {
        state.value = Resource.loading()
        compositeDisposable.add(call
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ state.value = Resource.success(true) }, { state.value = Resource.error(withServerMessage(it)) }))
    }

    /** The screen shows the error's message: the server's own where it sent one. */
    private fun withServerMessage(error: Throwable): Throwable =
        (error as? RetrofitException)?.errorMessage?.let { Throwable(it, error) } ?: error

    override fun onCleared() {
        // After dispose, any Disposable added is disposed at once, so a request started after
        // onCleared does not run.
        compositeDisposable.dispose()
    }

    companion object {
        private const val STUDY = "study-material"
        private const val BATCH = "batch-resources"
        private const val TESTS = "tests"
    }
}
