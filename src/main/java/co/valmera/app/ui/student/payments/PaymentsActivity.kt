/*
 * Builds the list and its inline adapter in code, then makes one request for fee transactions on
 * the io scheduler. The answer comes back on the ui scheduler, is appended to transactions and
 * redraws the list. The adapter and the subscriber share that list, and it is only changed on the
 * ui thread. The subscription is disposed in onDestroy.
 */
package co.valmera.app.ui.student.payments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.payments.transactions.Transaction
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import data.DataManager
import io.reactivex.disposables.Disposable
import rx.SchedulerProvider

/**
 * The student's fee payments as the backend has them, one row each: its due date and amount.
 */
class PaymentsActivity : BaseActivity() {
    private val transactions = ArrayList<Transaction>()
    private var call: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.payments_title)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_upcoming_fee, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Reuses the upcoming-fee row, whose name field here shows the due date.
                holder.itemView.findViewById<TextView>(R.id.tv_student_name).text = transactions[position].dueDate
                holder.itemView.findViewById<TextView>(R.id.tv_fee_amount).text = transactions[position].amount.toString()
                // Hidden, as this screen offers no reminder.
                holder.itemView.findViewById<View>(R.id.tv_remind).visibility = View.GONE
            }

            override fun getItemCount() = transactions.size
        }
        setContentView(list)
        val dataManager = activityComponent.get(DataManager::class.java)
        val schedulers = activityComponent.get(SchedulerProvider::class.java)
        // A single request capped at LIMIT, with no further pages, so at most 100 rows ever show.
        call = dataManager.getFeeTransactions(dataManager.getAccessToken(), null, null, LIMIT, 0, null, null, null)
            .subscribeOn(schedulers.io()).observeOn(schedulers.ui())
            .subscribe({
                transactions.addAll(it.transactionList)
                list.adapter!!.notifyDataSetChanged()
            }, { onError(RetrofitException.from(it).errorMessage) })
    }

    override fun onDestroy() {
        // Disposing stops a late answer from touching the list of a destroyed activity.
        call?.dispose()
        super.onDestroy()
    }

    companion object {
        private const val LIMIT = 100
    }
}
