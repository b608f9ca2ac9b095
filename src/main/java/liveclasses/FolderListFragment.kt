/*
 * Lists the folders the server returns for a set of course ids under an optional parent folder.
 * They load once the view exists and are shown through an inner adapter. newInstance keeps the ids
 * in the arguments bundle but the listener only in a field, and the listener alone decides what
 * opening or picking a folder does.
 */
package liveclasses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.liveClasses.FolderDetailsResult
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseFragment
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import rx.SchedulerProvider
import javax.inject.Inject

/**
 * The folders of the given courses inside one parent folder (the top level for none). A row tap
 * opens the folder, its radio button picks it; the currently picked parent folder is ticked.
 */
class FolderListFragment : BaseFragment() {

    interface FolderSelectionListener {
        fun onFolderSelected(folderDetailsResult: FolderDetailsResult)
        fun onFolderOpened(folderDetailsResult: FolderDetailsResult)
    }

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val compositeDisposable = CompositeDisposable()
    /**
     * Every tap reaches the listener through ?., so a tap does nothing while no listener is set.
     */
    private var listener: FolderSelectionListener? = null

    companion object {
        private const val ARG_COURSE_IDS = "ARG_COURSE_IDS"
        private const val ARG_SELECTED_PARENT_FOLDER_ID = "ARG_SELECTED_PARENT_FOLDER_ID"
        private const val ARG_PARENT_FOLDER_ID = "ARG_PARENT_FOLDER_ID"

        fun newInstance(
            listener: FolderSelectionListener,
            courseIds: ArrayList<Int>,
            selectedParentFolderId: Int?,
            parentFolderId: Int?
        ) = FolderListFragment().apply {
            this.listener = listener
            arguments = Bundle().apply {
                putIntegerArrayList(ARG_COURSE_IDS, courseIds)
                // A null id is left out of the bundle rather than stored. containsKey can then
                // tell an absent id apart from any real one, including 0.
                selectedParentFolderId?.let { putInt(ARG_SELECTED_PARENT_FOLDER_ID, it) }
                parentFolderId?.let { putInt(ARG_PARENT_FOLDER_ID, it) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_folder_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A fragment the framework restored has lost its listener: the hosting screen is it.
        if (listener == null) listener = activity as? FolderSelectionListener
        // Injection must run before dataManager and schedulerProvider are read below. Reading a
        // lateinit property earlier throws.
        activityComponent.inject(this)
        val args = requireArguments()
        // A missing key gives null, which is passed on to getLiveClassFolders as it is.
        val parentFolderId = if (args.containsKey(ARG_PARENT_FOLDER_ID)) args.getInt(ARG_PARENT_FOLDER_ID) else null
        // The layout's root view itself is cast to RecyclerView. A layout with a different root
        // would throw ClassCastException here.
        val rvFolders = view as RecyclerView
        rvFolders.layoutManager = LinearLayoutManager(context)
        showLoading()
        // The course ids reach the server as one comma-joined string, for example [3, 7] as "3,7".
        compositeDisposable.add(dataManager.getLiveClassFolders(dataManager.accessToken,
            args.getIntegerArrayList(ARG_COURSE_IDS)!!.joinToString(","), parentFolderId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                hideLoading()
                // With no picked parent, the default -1 is compared, so no row is ticked unless a
                // folder has id -1.
                rvFolders.adapter = FolderAdapter(it, args.getInt(ARG_SELECTED_PARENT_FOLDER_ID, -1))
            }, {
                hideLoading()
                // Only a RetrofitException's message is passed on. Any other failure gives onError
                // a null message.
                getBaseActivity().onError((it as? RetrofitException)?.errorMessage)
            }))
    }

    override fun onDestroyView() {
        // clear, not dispose, so the same CompositeDisposable still accepts a new load if the view
        // is created again.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    private inner class FolderAdapter(val folders: List<FolderDetailsResult>, val selectedId: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_live_folder, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val folder = folders[position]
            // Views are found by id on every bind, because the holder is an anonymous ViewHolder
            // that keeps no references to them.
            holder.itemView.findViewById<TextView>(R.id.tv_folder_name).text = folder.getFolderName()
            holder.itemView.findViewById<RadioButton>(R.id.rb_select_folder).apply {
                isChecked = folder.getFolderId() == selectedId
                setOnClickListener { listener?.onFolderSelected(folder) }
            }
            holder.itemView.setOnClickListener { listener?.onFolderOpened(folder) }
        }

        override fun getItemCount() = folders.size
    }
}
